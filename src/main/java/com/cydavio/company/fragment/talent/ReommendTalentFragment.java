/*
 * Shows a paged, pull-to-refresh list of recommended candidates loaded as JSON, lets the user tick
 * rows, and sends the ticked member ids either to an invite screen or to a server call that adds
 * them as resumes. loadingData wires up the list, labels and refresh listener, then requests the
 * first page. refresh and loadMore are gated by netControl and paging is held in pageUtil;
 * getNetData appends parsed TalentEntity rows to mListItems, which MyAdapter renders. The tick
 * state lives on each entity, so onClick and getView both read and write it, and clickable row
 * views carry their row position as a tag.
 */
package com.cydavio.company.fragment.talent;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cydavio.company.R;
import com.cydavio.company.config.StatusConfig;
import com.cydavio.company.entity.talent.TalentEntity;
import com.cydavio.company.fragment.base.BaseFragment;
import com.cydavio.company.https.NetControl;
import com.cydavio.company.https.Network;
import com.cydavio.company.ui.InviteActivity;
import com.cydavio.company.ui.ResumeActivity;
import com.cydavio.company.ui.base.BaseActivity;
import com.cydavio.company.utils.EmptyTip;
import com.cydavio.company.utils.PageUtil;
import com.cydavio.company.utils.Tools;
import com.cydavio.company.utils.UrlUtil;

import java.util.ArrayList;
import java.util.LinkedList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReommendTalentFragment extends BaseFragment implements View.OnClickListener {

	protected static final int REFRESHING = 0;
	protected static final int LOADMOREING = 1;
	private BaseActivity parentActiviy;
	private TextView tv_talent_commend_invite, tv_talent_commend_addtalent; // 邀请、添加简历按钮
	private PullToRefreshListView mPullRefreshListView;
	ViewHolder holder = null;
	/**
	 * Backing data for MyAdapter and the only source for selection; refresh empties it and each
	 * successful reply appends to it.
	 */
	private LinkedList<TalentEntity> mListItems = new LinkedList<TalentEntity>();
	MyAdapter adapter = null;
	private ListView lvShow = null;
	private NetControl netControl;
	private PageUtil pageUtil;
	private int scrolledX;
	private int scrolledY;
	/**
	 * Row index the list returns to after each load; the refresh listener sets it to 0 for a
	 * pull-down and to the first visible row for a pull-up.
	 */
	private int scrollPosition = 0;
	Parcelable listStat;

	private EmptyTip emptyTip;// 空页面提示
	private FinalBitmap fb;

	public ReommendTalentFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeping the instance across configuration changes also keeps mListItems and the users'
		// ticks.
		setRetainInstance(true);
		parentActiviy = (BaseActivity) getActivity();
		pageUtil = new PageUtil();
		netControl = new NetControl(parentActiviy, true);
		// Runs after each request made through netControl ends. It closes the pull indicator and
		// scrolls back to row scrollPosition, keeping the first visible child's current top offset,
		// or 0 when the list has no children.
		netControl.setEndBack(new NetControl.EndBack() {
			@Override
			public void endProcess() {
				mPullRefreshListView.getLoadingLayoutProxy(true, false)
						.setLastUpdatedLabel("最后更新于:" + Tools.getTime());
				mPullRefreshListView.onRefreshComplete();
				// 假如你需要刷新完毕后回到刷新前的位置，则进行如下处理
				View v = lvShow.getChildAt(0);
				int top = v != null ? v.getTop() : 0;
				lvShow.setSelectionFromTop(scrollPosition, top);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tab_talent_fragment_recommend,
				container, false);
	}

	/**
	 * Runs only when netControl allows it; resets paging and empties the list before fetching, so
	 * the reply replaces the rows instead of extending them.
	 */
	public void refresh() {
		if (!netControl.banRefresh()) {
			netControl.setRefresh(true);
			pageUtil.pageDefault();
			mListItems.clear();
			getNetData();
		}
	}

	/**
	 * Leaves mListItems intact so the reply's rows are appended; the page requested is whatever
	 * pageUtil currently holds.
	 */
	public void loadMore() {
		if (!netControl.banLoadMore()) {
			netControl.setLoadMore(true);
			getNetData();
		}
	}

	/**
	 * Builds the URL from the path plus pageUtil and passes netControl, so the end callback set in
	 * onCreate runs once the request finishes.
	 */
	private void getNetData() {
		parentActiviy.getJSON(
				UrlUtil.init("/company_parttime/recommend_talent", pageUtil),
				new Network.NetworkJsonCallback() {
					@Override
					public void jsonLoaded(JSONObject jsonObject, int status) {
						// On success the empty tip is hidden even when "data" is missing, in which
						// case no rows are added.
						if (status == StatusConfig.success) {
							showEmpty(false);
							try {
								JSONArray jsonArray = Tools.getJJsonArr(
										jsonObject, "data");
								if(!Tools.isNull(jsonArray)){
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject json = (JSONObject) jsonArray
											.get(i);
									TalentEntity te = new TalentEntity();
									te.setTrue_name(Tools.getJStr(json,
											"true_name"));
									te.setId(Tools.getJStr(json, "member_id"));
									te.setParttime_id(Tools.getJStr(json,
											"parttime_id"));
									// New rows start unticked, so invite and addTalent only pick
									// rows the user has ticked since they loaded.
									te.setSelect(false);
									te.setSex(Tools.getJStr(json, "sex"));
									te.setHead_img(Tools.getJStr(json,
											"head_img"));
									te.setPost_name(Tools.getJStr(json,
											"post_name"));
									te.setBirthday_year(Tools.getJStr(json,
											"birthday_year"));
									te.setSchool_name(Tools.getJStr(json,
											"school_name"));
									te.setParttime_empiric(Tools.getJStr(json,
											"parttime_empiric"));
									te.setCredit(Tools.getJStr(json, "credit"));
									te.setEvaluate(Tools.getJStr(json,
											"evaluate"));
									mListItems.add(te);
									// Each appended row redraws the list and jumps back to
									// scrollPosition, keeping the first child's top offset.
									adapter.notifyDataSetChanged();
									mPullRefreshListView.onRefreshComplete();
									// 假如你需要刷新完毕后回到刷新前的位置，则进行如下处理
									View v = lvShow.getChildAt(0);
									int top = v == null ? 0 : v.getTop();
									lvShow.setSelectionFromTop(scrollPosition, top);
								}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// Only no_records shows the empty tip; every non-success status toasts
							// the server's "info" text and leaves the current rows as they are.
							if (status == StatusConfig.no_records) {
								showEmpty(true);
							}
							Tools.showToast(parentActiviy,
									Tools.getJStr(jsonObject, "info"));
						}
					}
				}, netControl);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; the two row targets are tagged with their row
		// position in getView.
		if (v.getId() == R.id.tv_talent_commend_invite) {
			invite();
		} else if (v.getId() == R.id.tv_talent_commend_addtalent) {
			addTalent();
		} else if (v.getId() == R.id.rl_talent_recommend_select) {
			// The tag indexes mListItems; the entity flag is toggled and the row's check image is
			// swapped in place, without notifying the adapter.
			int position = (Integer) v.getTag();
			TalentEntity te = mListItems.get(position);
			if (te.getSelect()) {
				te.setSelect(false);
				RelativeLayout rl = (RelativeLayout) v;
				ImageView iv = (ImageView) rl
						.findViewById(R.id.iv_talent_recommend_select);
				iv.setImageResource(R.drawable.notchoose);
			} else {
				te.setSelect(true);
				RelativeLayout rl = (RelativeLayout) v;
				ImageView iv = (ImageView) rl
						.findViewById(R.id.iv_talent_recommend_select);
				iv.setImageResource(R.drawable.choose);
			}
		} else if (v.getId() == R.id.iv_talent_recommend_head) {
			// Any failure here, such as a tag that is not an Integer or a stale position, is
			// passed to Tools.catchException instead of crashing.
			try {
				TalentEntity entity = mListItems.get((Integer) v.getTag());
				ResumeActivity.actionStart(parentActiviy, entity.getId());
			} catch (Exception e) {
				Tools.catchException(e);
			}
		}
	}

	// 邀请面试
	private void invite() {
		// Collects the ids of ticked rows in list order.
		ArrayList<String> memberArr = new ArrayList<String>();
		for (int i = 0; i < mListItems.size(); i++) {
			TalentEntity te = mListItems.get(i);
			if (te.getSelect()) {
				memberArr.add(te.getId());
			}
		}
		// 将ArrayList转成String
		if (!memberArr.isEmpty()) {
			// ArrayList.toString gives the bracketed, comma-separated form, so ids 12 and 15
			// become "[12, 15]", which is the string handed to InviteActivity.
			String memberArrInfo = memberArr.toString();
			InviteActivity.actionStart(parentActiviy, memberArrInfo);
		} else {
			Tools.showToast(parentActiviy, "请选择邀请的人!");
		}
	}

	// 添加简历
	private void addTalent() {
		ArrayList<String> memberArr = new ArrayList<String>();
		for (int i = 0; i < mListItems.size(); i++) {
			TalentEntity te = mListItems.get(i);
			if (te.getSelect()) {
				memberArr.add(te.getId());
			}
		}
		// Same bracketed format as in invite, sent as the member_id form parameter.
		String member_id = memberArr.toString();
		if (!memberArr.isEmpty()) {
			AjaxParams params = new AjaxParams();
			params.put("member_id", member_id);

			// Both outcomes toast the server's "info" text; the list and the ticks are left
			// unchanged either way.
			parentActiviy.postJSON(
					UrlUtil.init("/company_parttime/talent_add_resume"),
					new Network.NetworkJsonCallback() {
						@Override
						public void jsonLoaded(JSONObject jsonObject, int status) {
							if (status == StatusConfig.success) {
								String info = Tools
										.getJStr(jsonObject, "info");
								Tools.showToast(parentActiviy, info);
							} else {
								Tools.showToast(parentActiviy,
										Tools.getJStr(jsonObject, "info"));
							}
						}
					}, null, params);
		} else {
			Tools.showToast(parentActiviy, "请选择人才!");
		}
	}

	/**
	 * Views are looked up through the parent activity, not the fragment's own view, so the
	 * fragment layout must already be in the activity's hierarchy.
	 */
	@Override
	protected void loadingData() {
		fb = FinalBitmap.create(parentActiviy);
		mPullRefreshListView = (PullToRefreshListView) parentActiviy
				.findViewById(R.id.pull_refresh_list_fragment_talent_recommend);
		tv_talent_commend_invite = (TextView) parentActiviy
				.findViewById(R.id.tv_talent_commend_invite);
		tv_talent_commend_invite.setOnClickListener(this);
		tv_talent_commend_addtalent = (TextView) parentActiviy
				.findViewById(R.id.tv_talent_commend_addtalent);
		tv_talent_commend_addtalent.setOnClickListener(this);

		// BOTH enables the pull-down header and the pull-up footer; the proxy for (true, false)
		// configures the header and (false, true) the footer.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		String label = DateUtils.formatDateTime(parentActiviy,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setLastUpdatedLabel("最后更新于:" + label);
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("");
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在刷新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("放开以刷新");

		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setLastUpdatedLabel("上拉加载");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("");
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载");
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("放开以加载");
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A visible header means a pull-down, which reloads from the top;
						// otherwise it is a pull-up, which keeps the current first visible row.
						if (refreshView.isHeaderShown()) {
							scrollPosition = 0;
							refresh();
						} else {
							scrollPosition = lvShow.getFirstVisiblePosition();
							loadMore();
						}
						adapter.notifyDataSetChanged();
					}
				});

		// The first page is requested here; lvShow and adapter, which the reply handling and end
		// callback use, are assigned right after.
		getNetData();

		lvShow = mPullRefreshListView.getRefreshableView();
		adapter = new MyAdapter(parentActiviy);
		lvShow.setAdapter(adapter);
	}

	/**
	 * The EmptyTip is created on first use, bound to lvShow and the empty-content view; its texts
	 * are reset on every call.
	 */
	private void showEmpty(Boolean showEmpty) {
		if (emptyTip == null) {
			emptyTip = new EmptyTip(parentActiviy, lvShow,
					R.id.empty_content_fragment_myemp_recommend);
		}
		emptyTip.showEmpty(showEmpty);
		emptyTip.setText("");
		emptyTip.setTextFirstLine("暂时无推荐人员！");
		adapter.notifyDataSetChanged();
	}

	/**
	 * Rows are read by position from mListItems; getItem returns null and getItemId returns 0, so
	 * row lookup goes through the position tags, as onClick does.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private LinearLayout delete;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mListItems.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows through the ViewHolder stored as the view's tag; holder is the
			// fragment's shared field and is overwritten on every call.
			TalentEntity te = mListItems.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.item_talent_recommend_listview, null);
				holder.rl_select = (RelativeLayout) convertView
						.findViewById(R.id.rl_talent_recommend_select);
				holder.iv_select = (ImageView) convertView
						.findViewById(R.id.iv_talent_recommend_select);
				holder.iv_head = (ImageView) convertView
						.findViewById(R.id.iv_talent_recommend_head);
				holder.tv_sex = (TextView) convertView
						.findViewById(R.id.tv_talent_recommend_sex);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_recomment_talent_find_ing);
				holder.tv_post_name = (TextView) convertView
						.findViewById(R.id.tv_recomment_talent_job_name);
				holder.tv_school = (TextView) convertView
						.findViewById(R.id.tv_recomment_talent_job_school);
				holder.tv_school.setSelected(true);
				holder.tv_parttime_empiric = (TextView) convertView
						.findViewById(R.id.tv_recomment_talent_parttime_empiric);
				holder.tv_credit = (TextView) convertView
						.findViewById(R.id.tv_recomment_talent_credit);
				holder.tv_evaluate = (TextView) convertView
						.findViewById(R.id.tv_recomment_talent_evaluate);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(te.getTrue_name());
			holder.tv_post_name.setText("在找 [" + te.getPost_name() + "]");
			// The sex view shows the birth year as its text, with a background chosen from the sex
			// value.
			holder.tv_sex.setText(te.getBirthday_year());
			// Only "1" selects the boy background; any other value selects the girl one.
			if (te.getSex().equals("1")) {
				holder.tv_sex.setBackgroundResource(R.drawable.boy);
			} else {
				holder.tv_sex.setBackgroundResource(R.drawable.girl);
			}
			holder.tv_school.setText(te.getSchool_name());
			holder.tv_parttime_empiric.setText(te.getParttime_empiric());
			holder.tv_credit.setText(te.getCredit());
			holder.tv_evaluate.setText(te.getEvaluate());
			fb.display(holder.iv_head, te.getHead_img());
			// Tags are reset on every bind because a recycled view can move to a different
			// position, and onClick relies on them to find the entity.
			holder.iv_head.setTag(position);
			holder.iv_head.setOnClickListener(ReommendTalentFragment.this);
			holder.rl_select.setTag(position);
			holder.rl_select.setOnClickListener(ReommendTalentFragment.this);
			// The check image is set from the entity on every bind so a recycled row does not keep
			// another row's tick.
			if (!te.getSelect()) {
				holder.iv_select.setImageResource(R.drawable.notchoose);
			} else {
				holder.iv_select.setImageResource(R.drawable.choose);
			}
			return convertView;
		}
	}

	/**
	 * Holds a row's child views once found, kept as the row view's tag so getView can skip the
	 * findViewById calls on reuse.
	 */
	public final class ViewHolder {
		public ImageView iv_head;
		public TextView tv_name;
		public TextView tv_post_name;
		public ImageView iv_select;
		public TextView tv_sex;
		public TextView tv_school;
		private RelativeLayout rl_select;
		private TextView tv_parttime_empiric, tv_credit, tv_evaluate;
	}
}
