/*
 * Shows a pull-to-refresh list of people who have worked for the company. Rows are fetched page by
 * page from the worked_talent endpoint. The user can tick rows and either open the invite screen
 * with their ids or post them to talent_add_resume. Each response is parsed into TalentEntity
 * objects and appended to mListItems, which MyAdapter reads directly; the tick state lives on each
 * entity, so it survives view recycling. NetControl decides whether a refresh or load-more may
 * start, and its end callback closes the pull animation and restores the scroll position.
 */
package com.cydavio.company.fragment.talent;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

/**
 * Acts as the click listener for the two action buttons and for the tick area and head image in
 * every row, telling them apart by view id.
 */
public class WorkedTalentFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Shared by all rows: getView reassigns it on each call, so it only holds the current row's
	 * views during that call.
	 */
	ViewHolder holder = null;

	private PullToRefreshListView mPullRefreshListView;// 下来加载listView
	/**
	 * Positions stored as view tags index into this list, so it is cleared only just before a
	 * fresh first page is requested.
	 */
	private LinkedList<TalentEntity> mListItems = new LinkedList<TalentEntity>();// 数据

	MyAdapter adapter = null;
	private BaseActivity parentActiviy;
	private FinalBitmap fb;// 图片控制类
	private TextView tv_talent_worked_invite, tv_talent_worked_addtalent;
	private PageUtil pageUtil;// 分页类
	private NetControl netControl;
	private EmptyTip emptyTip;
	private ListView lvShow = null;
	/**
	 * Set to 0 on pull-down and to the current row count on pull-up, then read by endProcess once
	 * the request ends.
	 */
	private int scrollPosition = 0;// 加载更多后列表定位的位置

	protected static final int REFRESHING = 0;
	protected static final int LOADMOREING = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this fragment instance, and with it mListItems and pageUtil, when the host
		// activity is re-created.
		setRetainInstance(true);
		// The host must be a BaseActivity, because getJSON and postJSON are called on it.
		parentActiviy = (BaseActivity) getActivity();
		pageUtil = new PageUtil();
		netControl = new NetControl(parentActiviy, true);
		// endProcess uses mPullRefreshListView and lvShow, which loadingData assigns, so they must
		// be set before a request handled by this netControl ends.
		netControl.setEndBack(new NetControl.EndBack() {
			@Override
			public void endProcess() {
				// The proxy (true, false) targets only the pull-down header, so only its timestamp
				// changes.
				mPullRefreshListView.getLoadingLayoutProxy(true, false)
						.setLastUpdatedLabel("最后更新于:" + Tools.getTime());
				mPullRefreshListView.onRefreshComplete();
				// Scrolls to scrollPosition with a 40 px offset. This runs for every request that
				// ends; a refresh sets scrollPosition back to 0, the top.
				lvShow.setSelectionFromTop(scrollPosition, 40);
			}
		});

	}

	/**
	 * 通过布局文件创建view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tab_talent_fragment_worked, container,
				false);
	}

	/**
	 * 刷新
	 */
	public void refresh() {
		// The paging reset must come before getNetData so the URL asks for the first page.
		// Clearing the list first keeps old rows from being shown twice.
		if (!netControl.banRefresh()) {
			netControl.setRefresh(true);
			pageUtil.pageDefault();
			mListItems.clear();
			getNetData();
		}
	}

	/**
	 * 加载更多
	 */
	public void loadMore() {
		// Unlike refresh, this neither resets pageUtil nor clears the list, so new rows are
		// appended after the existing ones.
		if (!netControl.banLoadMore()) {
			netControl.setLoadMore(true);
			getNetData();
		}
	}

	private void getNetData() {
		// The URL is built from pageUtil, so the current paging state picks which slice of rows
		// comes back. netControl is passed so the request counts toward refresh or load-more.
		parentActiviy.getJSON(
				UrlUtil.init("/company_parttime/worked_talent", pageUtil),
				new Network.NetworkJsonCallback() {
					@Override
					public void jsonLoaded(JSONObject jsonObject, int status) {
						// On success the empty tip is hidden even if the data array is null, in
						// which case the list is left unchanged.
						if (status == StatusConfig.success) {
							showEmpty(false);
							try {
								JSONArray jsonArray = Tools.getJJsonArr(
										jsonObject, "data");
								if (!Tools.isNull(jsonArray)) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject json = (JSONObject) jsonArray
												.get(i);
										// Every field is read as a string, and each row starts
										// unticked regardless of any earlier selection.
										TalentEntity te = new TalentEntity();// 实例化实体类
										te.setTrue_name(Tools.getJStr(json,
												"true_name"));// 名字
										te.setId(Tools.getJStr(json,
												"member_id"));// 人才id
										te.setParttime_id(Tools.getJStr(json,
												"parttime_id"));// 兼职id
										te.setSelect(false);// 是否选中
										te.setAdmit_time(Tools.getJStr(json,
												"admit_time"));// 工作时间
										te.setSex(Tools.getJStr(json,
												"sex"));// 性别
										te.setHead_img(Tools.getJStr(json,
												"head_img"));// 头像
										te.setPost_name(Tools.getJStr(json,
												"post_name"));// 岗位
										te.setBirthday_year(Tools.getJStr(json,
												"birthday_year"));// 出生年份
										te.setSchool_name(Tools.getJStr(json,
												"school_name"));// 学校名称
										te.setParttime_empiric(Tools.getJStr(json,
												"parttime_empiric"));// 工作经验
										te.setCredit(Tools.getJStr(json,
												"credit"));// 信用
										te.setEvaluate(Tools.getJStr(json,
												"evaluate"));// 工作评价
										mListItems.add(te);// 添加数据到容器
										adapter.notifyDataSetChanged();// 更新数据
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// Only no_records shows the empty tip. On any non-success status the
							// server's info text is toasted and the existing rows are kept.
							if (status == StatusConfig.no_records)
								showEmpty(true);
							Tools.showToast(parentActiviy,
									Tools.getJStr(jsonObject, "info"));
						}
					}
				}, netControl);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_talent_worked_invite) {// 邀请
			invite();
		} else if (v.getId() == R.id.tv_talent_worked_addtalent) {// 添加人才
			addTalent();
		} else if (v.getId() == R.id.rl_talent_worked_select) {// 取出选中对象
			// The tag holds the position set in getView, so the flag is flipped on the matching
			// entity in mListItems.
			int position = (Integer) v.getTag();
			TalentEntity te = mListItems.get(position);
			// Both the entity flag and the icon are updated here, so the row changes at once
			// without a full redraw. getView later draws the same icon from the flag.
			if (te.getSelect()) {// 已经选中
				te.setSelect(false);
				((ImageView) ((RelativeLayout) v)
						.findViewById(R.id.iv_talent_worked_select))
						.setImageResource(R.drawable.notchoose);
			} else {// 未选中
				te.setSelect(true);
				((ImageView) ((RelativeLayout) v)
						.findViewById(R.id.iv_talent_worked_select))
						.setImageResource(R.drawable.choose);
			}
		} else if (v.getId() == R.id.iv_talent_worked_head) {// 点击跳转到简历详情
			try {
				// An exception here, such as an out-of-range tag, goes to Tools.catchException
				// instead of propagating.
				TalentEntity entity = mListItems.get((Integer) v.getTag());
				ResumeActivity.actionStart(parentActiviy, entity.getId());

			} catch (Exception e) {
				Tools.catchException(e);
			}

		}
	}

	/**
	 * 邀请兼职
	 */
	private void invite() {
		// Collects the member ids of ticked rows in list order.
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < mListItems.size(); i++) {
			TalentEntity te = mListItems.get(i);
			if (te.getSelect()) {
				list.add(te.getId());
			}
		}
		if (!list.isEmpty()) {
			// ArrayList.toString gives a bracketed, comma-separated form: ids 3 and 7 become "[3,
			// 7]", and that string is passed to InviteActivity as is.
			String memberArrInfo = list.toString();

			InviteActivity.actionStart(parentActiviy, memberArrInfo);

		} else {
			// With nothing ticked, only a toast is shown and no screen opens.
			Tools.showToast(parentActiviy, "请选择邀请的人!");
		}

	}

	/**
	 * 添加人才到建立的简历
	 */
	private void addTalent() {
		ArrayList<String> memberArr = new ArrayList<String>();
		for (int i = 0; i < mListItems.size(); i++) {
			TalentEntity te = mListItems.get(i);
			if (te.getSelect()) {
				memberArr.add(te.getId());
			}
		}

		// 放置member_id的集合

		String member_id = memberArr.toString();
		Log.i("abc", "member_id" + member_id);
		if (!memberArr.isEmpty()) {
			AjaxParams params = new AjaxParams();
			params.put("member_id", member_id);
			// null is passed where getNetData passes netControl, so this post is not tied to the
			// list's refresh state.
			parentActiviy.postJSON(
					UrlUtil.init("/company_parttime/talent_add_resume"),
					new Network.NetworkJsonCallback() {
						@Override
						public void jsonLoaded(JSONObject jsonObject, int status) {
							// Both branches toast the server's info text, and the ticks are left
							// as they were.
							if (status == StatusConfig.success) {
								String info = Tools.getJStr(jsonObject,
										"info");
								Tools.showToast(parentActiviy, info);
							} else {
								Tools.showToast(parentActiviy,
										Tools.getJStr(jsonObject,
												"info"));
							}
						}
					}, null, params);
		} else {
			Tools.showToast(parentActiviy, "请选择人才!");
		}

	}

	@Override
	protected void loadingData() {
		// Used by getView to load each row's head image.
		fb = FinalBitmap.create(parentActiviy);

		// Views are looked up through the activity, so this fragment's layout must already be in
		// the activity's view tree when this runs.
		mPullRefreshListView = (PullToRefreshListView) parentActiviy
				.findViewById(R.id.pull_refresh_list_fragment_talent_worked);
		tv_talent_worked_invite = (TextView) parentActiviy
				.findViewById(R.id.tv_talent_worked_invite);// 邀请
		tv_talent_worked_invite.setOnClickListener(this);
		tv_talent_worked_addtalent = (TextView) parentActiviy
				.findViewById(R.id.tv_talent_worked_addtalent);// 添加人才
		tv_talent_worked_addtalent.setOnClickListener(this);

		// BOTH enables the pull-down header for refresh and the pull-up footer for load-more.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		String label = DateUtils.formatDateTime(parentActiviy,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		// Update the LastUpdatedLabel
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setLastUpdatedLabel("最后更新于:" + label);

		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("");
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在刷新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"放开以刷新");

		// The proxy (false, true) targets only the pull-up footer, so these labels do not affect
		// the header.
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setLastUpdatedLabel("上拉加载");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("");
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"放开以加载");

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// isHeaderShown tells a pull-down from a pull-up.
						if (refreshView.isHeaderShown()) {
							scrollPosition = 0;
							refresh();
						} else {
							// Record how many rows existed before loading more. endProcess scrolls
							// to this index, so the first newly appended row lands 40 px below the
							// top. With 20 rows loaded, scrollPosition = 20.
							scrollPosition = mListItems.size();
							loadMore();
						}
						adapter.notifyDataSetChanged();
					}
				});

		// The first page is requested with pageUtil's initial state, without setting the refresh
		// or load-more flag on netControl.
		getNetData(); // 获取网络数据

		lvShow = mPullRefreshListView.getRefreshableView();

		// The adapter reads mListItems directly, so it shows whatever rows the callback has
		// appended.
		adapter = new MyAdapter(parentActiviy);
		lvShow.setAdapter(adapter);

	}

	/**
	 * The EmptyTip is created on first use and bound to lvShow, and its texts are set again on
	 * every call.
	 */
	private void showEmpty(Boolean showEmpty) {
		if (emptyTip == null) {
			emptyTip = new EmptyTip(parentActiviy, lvShow,
					R.id.empty_content_fragment_myemp_worked);
		}
		emptyTip.showEmpty(showEmpty);
		emptyTip.setText("");
		emptyTip.setTextFirstLine("暂时无工作过人员数据！");
		adapter.notifyDataSetChanged();
	}

	/**
	 * 自定义适配器
	 * 
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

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

		/**
		 * Inflates a row only when no recycled view is given, caches its children in a ViewHolder
		 * stored as the view's tag, then binds every field from the entity at this position.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			TalentEntity te = mListItems.get(position);

			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mInflater.inflate(
						R.layout.item_talent_worked_listview, null);

				holder.rl_select = (RelativeLayout) convertView
						.findViewById(R.id.rl_talent_worked_select);
				holder.iv_select = (ImageView) convertView
						.findViewById(R.id.iv_talent_worked_select);
				holder.iv_head = (ImageView) convertView
						.findViewById(R.id.iv_talent_worked_head);
				holder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_worked_talent_time);
				holder.tv_sex = (TextView) convertView
						.findViewById(R.id.tv_talent_worked_sex);
				holder.tv_post_name = (TextView) convertView
						.findViewById(R.id.tv_worked_talent_job_name);
				holder.tv_school = (TextView) convertView
						.findViewById(R.id.tv_worked_talent_job_school);
				holder.tv_school.setSelected(true);
				holder.tv_parttime_empiric = (TextView) convertView
						.findViewById(R.id.tv_worked_talent_parttime_empiric);
				holder.tv_credit = (TextView) convertView
						.findViewById(R.id.tv_worked_talent_credit);
				holder.tv_evaluate = (TextView) convertView
						.findViewById(R.id.tv_worked_talent_evaluate);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Wraps the post name in brackets, e.g. post "Waiter" shows as " [Waiter]".
			holder.tv_post_name.setText(" [" + te.getPost_name() + "]");
			holder.tv_date.setText(te.getTrue_name() + " "
					+ te.getAdmit_time());
			holder.tv_sex.setText(te.getBirthday_year());
			// Only the string "1" selects the boy background; any other value gets the girl
			// background.
			if (te.getSex().equals("1")) {// 男
				holder.tv_sex.setBackgroundResource(R.drawable.boy);
			} else {
				holder.tv_sex.setBackgroundResource(R.drawable.girl);
			}

			holder.tv_school.setText(te.getSchool_name());
			holder.tv_parttime_empiric.setText(te.getParttime_empiric());
			holder.tv_credit.setText(te.getCredit());
			holder.tv_evaluate.setText(te.getEvaluate());

			fb.display(holder.iv_head, te.getHead_img()); // 把图片加载到iv_head上（是一个头像图片）
			// Tags and listeners are set on every bind, not only on inflation, so a recycled view
			// always points to its current row.
			holder.iv_head.setTag(position);
			holder.iv_head.setOnClickListener(WorkedTalentFragment.this);

			holder.rl_select.setTag(position);
			holder.rl_select.setOnClickListener(WorkedTalentFragment.this);

			// The icon is reset from the flag on each bind because a recycled view may still show
			// the previous row's state.
			if (!te.getSelect()) {// 未选中
				holder.iv_select.setImageResource(R.drawable.notchoose);
			} else {// 选中
				holder.iv_select.setImageResource(R.drawable.choose);
			}

			return convertView;
		}

	}

	/**
	 * 优化效率
	 * 
	 */
	public final class ViewHolder {

		public RelativeLayout rl_select;
		public ImageView iv_select;
		public ImageView iv_head;// 头像
		public TextView tv_date;// 包含姓名和加入时间
		public TextView tv_sex;// 背景为性别，文字为出生年份
		public TextView tv_post_name;// 岗位
		public TextView tv_school;// 学校
		private TextView tv_parttime_empiric, tv_credit, tv_evaluate;// 工作经验
																	// 信用
																	// 评价

	}

}
