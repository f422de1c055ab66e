/*
 * Shows a paged, pull-to-refresh list of talents who follow the company, lets the user tick rows,
 * and passes the ticked member ids either to the invite screen or to a request that adds them to
 * the talent pool. loadingData finds the views, sets the pull labels and listener, and requests
 * the first page. Pulling down calls refresh, which resets paging and clears the list; pulling up
 * calls loadMore; both go through getNetData, which appends parsed TalentEntity rows to
 * mListItems, the list MyAdapter reads. Tick state lives on each TalentEntity, so it outlives row
 * recycling and is read back by invite and addTalent.
 */
package com.cydavio.company.fragment.talent;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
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

public class FollowTalentFragment extends BaseFragment implements View.OnClickListener{
	private BaseActivity parentActiviy;
	protected static final int REFRESHING = 0;
	protected static final int LOADMOREING = 1;
	/**
	 * Shared by getView; on each bind it is overwritten with the holder of the row being bound, so
	 * it only means something inside that call.
	 */
	ViewHolder holder = null;
	/**
	 * Backing list for MyAdapter; a row's position in this list is the tag that onClick reads back
	 * from the head image and the select area.
	 */
	private LinkedList<TalentEntity> mListItems = new LinkedList<TalentEntity>();
	MyAdapter adapter = null;
	private ListView lvShow = null;
	private PullToRefreshListView mPullRefreshListView;
	private FinalBitmap fb;
	private TextView tv_talent_follow_invite;
	private TextView tv_talent_follow_addtalent;
	private EmptyTip emptyTip;
	/**
	 * Set by the refresh listener before each request: 0 for a pull-down, the current row count
	 * for a pull-up. The NetControl end callback reads it.
	 */
	private int scrollPosition=0;
	/**
	 * 分页实用工具
	 */
	private PageUtil pageUtil;
	/**
	 * 网络控制工具
	 */
	private NetControl netControl;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps mListItems, pageUtil and netControl across activity
		// recreation instead of rebuilding them.
		setRetainInstance(true);
		parentActiviy = (BaseActivity) getActivity();
		pageUtil = new PageUtil();
		netControl = new NetControl(parentActiviy, true);
		// Runs when a request through netControl ends. It uses mPullRefreshListView and lvShow, so
		// it needs loadingData to have assigned both.
		netControl.setEndBack(new NetControl.EndBack() {
			@Override
			public void endProcess() {
				mPullRefreshListView.getLoadingLayoutProxy(true, false)
						.setLastUpdatedLabel("最后更新于:" + Tools.getTime());
				mPullRefreshListView.onRefreshComplete();
				// After a load-more, scrollPosition holds the row count from before the new page,
				// so this scrolls to the first newly added row, 40 px below the top. For example,
				// with 20 rows loaded, scrollPosition is 20 and row 20 is shown first.
				lvShow.setSelectionFromTop(scrollPosition, 40);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tab_talent_fragment_follow, container, false);
	}
	/**
	 * 刷新
	 */
	public void refresh() {
		// Returns without touching the list when NetControl forbids a refresh, so the current rows
		// stay on screen.
		if (netControl.banRefresh()) {
			return;
		}
		netControl.setRefresh(true);
		pageUtil.pageDefault();
		// Clearing before the fetch makes the first page replace the old rows instead of being
		// appended after them; the notify keeps the adapter's count in step with the emptied list.
		mListItems.clear();
		adapter.notifyDataSetChanged();
		getNetData();
	}

	/**
	 * 加载更多
	 */
	public void loadMore() {
		// Unlike refresh, pageUtil is not reset and the list is not cleared, so the fetched rows
		// are appended after the existing ones.
		if (netControl.banLoadMore()) {
			return;
		}
		netControl.setLoadMore(true);
		getNetData();
	}

	/**
	 * 获取网络数据
	 */
	private void getNetData() {
		// The URL is built from pageUtil, so refresh and load-more share this path and differ only
		// in the paging state.
		parentActiviy.getJSON(UrlUtil.init("/company_parttime/attention", pageUtil),
				new Network.NetworkJsonCallback() {
					@Override
					public void jsonLoaded(JSONObject jsonObject, int state) {
						// 处理获取到的json对象
						if (state == StatusConfig.success) {
							// A success hides the empty tip even when the data array has no
							// entries.
							showEmpty(false);
							try {
								JSONArray jsonArray = Tools.getJJsonArr(
										jsonObject, "data");
								// A missing data array adds nothing and leaves the current rows as
								// they are.
								if (!Tools.isNull(jsonArray)) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject json = (JSONObject) jsonArray
												.get(i);
										TalentEntity te = new TalentEntity();
										te.setId(Tools.getJStr(json, "member_id"));
										te.setParttime_id(Tools.getJStr(json,
												"parttime_id"));
										te.setTrue_name(Tools.getJStr(json,
												"true_name"));
										// Every fetched row starts unticked, so a refresh drops
										// earlier selections along with the old rows.
										te.setSelect(false);
										te.setSex(Tools.getJStr(json, "sex"));
										te.setHead_img(Tools.getJStr(json,
												"head_img"));
										te.setPost_name(Tools.getJStr(json, "post_name"));
										te.setBirthday_year(Tools.getJStr(json,
												"birthday_year"));
										te.setSchool_name(Tools.getJStr(json,
												"school_name"));
										te.setParttime_empiric(Tools.getJStr(json,
												"parttime_empiric"));
										te.setCredit(Tools.getJStr(json,
												"credit"));
										te.setEvaluate(Tools.getJStr(json,
												"evaluate"));
										mListItems.add(te);
										adapter.notifyDataSetChanged();
									}
								}
							} catch (JSONException e) {
								// A parse error stops the loop; rows added before the failing
								// entry stay in the list.
								e.printStackTrace();
							}
						} else {
							// Only no_records shows the empty tip, but every non-success state
							// shows the server's info text through showError.
							if (state == StatusConfig.no_records)
								showEmpty(true);
							parentActiviy.showError(Tools.getJStr(jsonObject,
									"info"));
						}
					}
				}, netControl);
	}	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.tv_talent_follow_invite){
			invite();
		}else if(v.getId() == R.id.tv_talent_follow_addtalent){
			addTalent();
		}else if(v.getId() == R.id.rl_talent_follow_select){
			// The tag is the row position set in getView, so it indexes mListItems directly.
			int position = (Integer) v.getTag();
			TalentEntity te = mListItems.get(position);
			// Flips the entity's flag and updates the icon in place. getView reads the same flag,
			// so a rebound row shows the same state.
			if(te.getSelect()){
				te.setSelect(false);
				ImageView iv = (ImageView) ((RelativeLayout) v).findViewById(R.id.iv_talent_follow_select);
				iv.setImageResource(R.drawable.notchoose);
			}else{
				te.setSelect(true);
				ImageView iv = (ImageView) ((RelativeLayout) v).findViewById(R.id.iv_talent_follow_select);
				iv.setImageResource(R.drawable.choose);
			}
		}else if(v.getId() == R.id.iv_talent_follow_head){
		// A bad tag or an out-of-range position is passed to Tools.catchException instead of
		// crashing the click.
		try {
			TalentEntity entity = mListItems.get((Integer) v.getTag());
			ResumeActivity.actionStart(parentActiviy,entity.getId());
		} catch (Exception e) {
			Tools.catchException(e);
		}
	}
}
	/**
	 * Collects the ids of ticked rows in list order. ArrayList.toString joins them in brackets, so
	 * ids 12 and 34 are passed as "[12, 34]".
	 */
	private void invite() {
		ArrayList<String> memberArr = new ArrayList<String>();
		for(int i=0;i<mListItems.size();i++){
			TalentEntity te = mListItems.get(i);
			if(te.getSelect()){
				memberArr.add(te.getId());
			}
		}
		if(!memberArr.isEmpty()){
			String memberArrInfo = memberArr.toString();
			InviteActivity.actionStart(parentActiviy, memberArrInfo);
		}else{
			Tools.showToast(parentActiviy, "请选择邀请的人!");
		}
	}
	/**
	 * Uses the same selection scan and bracketed id string as invite, posted as member_id. Both
	 * the success and failure branches only toast the server's info text.
	 */
	private void addTalent() {
		ArrayList<String> memberArr = new ArrayList<String>();
		for(int i=0;i<mListItems.size();i++){
			TalentEntity te = mListItems.get(i);
			if(te.getSelect()){
				memberArr.add(te.getId());
			}
		}
		String member_id = memberArr.toString();
		if(!memberArr.isEmpty()){
			AjaxParams params = new AjaxParams();
			params.put("member_id", member_id);
			parentActiviy.postJSON(UrlUtil.init("/company_parttime/talent_add_resume"),new Network.NetworkJsonCallback() {
				@Override
				public void jsonLoaded(JSONObject jsonObject, int state) {
					// 处理获取到的json对象
					if (state == StatusConfig.success) {
						String info= Tools.getJStr(jsonObject, "info");
						Tools.showToast(parentActiviy, info);
					}else{
						String info= Tools.getJStr(jsonObject, "info");
						Tools.showToast(parentActiviy, info);
					}
				}
			}, null, params);
		}else{
			Tools.showToast(parentActiviy, "请选择人才!");
		}
	}
	@Override
	protected void loadingData() {
		// Views are found through the parent activity, so this needs the fragment's layout to be
		// attached there already.
		fb = FinalBitmap.create(parentActiviy); // 初始化FinalBitmap模块
		mPullRefreshListView = (PullToRefreshListView) parentActiviy
				.findViewById(R.id.pull_refresh_list_fragment_talent_follow);
		tv_talent_follow_invite = (TextView) parentActiviy.findViewById(R.id.tv_talent_follow_invite);//邀请面试
		tv_talent_follow_invite.setOnClickListener(this);
		tv_talent_follow_addtalent = (TextView) parentActiviy.findViewById(R.id.tv_talent_follow_addtalent);//加入人才库
		tv_talent_follow_addtalent.setOnClickListener(this);
		// BOTH enables the pull-down header for refresh and the pull-up footer for load-more. The
		// proxies below take (header, footer) flags to pick which one gets each label.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);// 设置两端都可以下拉
		// Only the first header label uses DateUtils; later updates from the end callback use
		// Tools.getTime.
		String label = DateUtils.formatDateTime(parentActiviy,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// 设置下拉刷新文本
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setLastUpdatedLabel("最后更新于:" + label);
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setPullLabel("");// 刚下拉时，显示的提示
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在刷新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("放开以刷新");// 下来达到一定距离时，显示的提示
		// 设置上拉刷新文本
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setLastUpdatedLabel("上拉加载");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				"");// 刚上拉时，显示的提示
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载");
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("放开以加载");
		// 下拉刷新，上拉加载更多
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// The shown header means a pull-down. scrollPosition is recorded before
						// the request starts so the end callback can restore it.
						if (refreshView.isHeaderShown()) {
							scrollPosition = 0;
							refresh();
						} else {
							scrollPosition = mListItems.size();
							loadMore();
						}
						adapter.notifyDataSetChanged();
					}
				});
		// 获取网络数据
		getNetData();
		lvShow = mPullRefreshListView.getRefreshableView();
		adapter = new MyAdapter(parentActiviy);
		lvShow.setAdapter(adapter);
	}	
	/**
	 * The EmptyTip is created on first use, bound to lvShow and the empty-content view, then
	 * reused for every later toggle.
	 */
	private void showEmpty(Boolean showEmpty) {
		if (emptyTip == null) {
			emptyTip = new EmptyTip(parentActiviy, lvShow,
					R.id.empty_content_fragment_myemp_follow);
		}
		emptyTip.showEmpty(showEmpty);
		emptyTip.setText("");
		emptyTip.setTextFirstLine("暂时还没有同学关注你哦！");
		adapter.notifyDataSetChanged();
	}	
	/**
	 * Reads mListItems directly, so the row count is always that list's current size and changes
	 * show up after notifyDataSetChanged.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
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
			TalentEntity te = mListItems.get(position);
			// A new row view is inflated only when there is none to recycle; its looked-up
			// children are cached in a ViewHolder stored as the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_talent_follow_listview,
						null);
				holder.rl_select = (RelativeLayout) convertView.findViewById(R.id.rl_talent_follow_select);
				holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_talent_follow_select);
				holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_talent_follow_head);
				holder.tv_sex = (TextView) convertView.findViewById(R.id.tv_talent_follow_sex);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_follow_talent_find_ing);
				holder.tv_school = (TextView) convertView.findViewById(R.id.tv_follow_talent_job_school);
				holder.tv_school.setSelected(true);
				holder.tv_parttime_empiric = (TextView) convertView.findViewById(R.id.tv_follow_talent_parttime_empiric);
				holder.tv_credit = (TextView) convertView.findViewById(R.id.tv_follow_talent_credit);
				holder.tv_evaluate = (TextView) convertView.findViewById(R.id.tv_follow_talent_evaluate);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(te.getTrue_name());
			// The sex badge shows the birth year as its text. The sex value "1" picks the boy
			// background and any other value picks the girl one.
			holder.tv_sex.setText(te.getBirthday_year());
			if(te.getSex().equals("1")){
				holder.tv_sex.setBackgroundResource(R.drawable.boy);
			}else{
				holder.tv_sex.setBackgroundResource(R.drawable.girl);
			}
			holder.tv_school.setText(te.getSchool_name());
			holder.tv_parttime_empiric.setText(te.getParttime_empiric());
			
			holder.tv_credit.setText(te.getCredit());
			holder.tv_evaluate.setText(te.getEvaluate());
			
			fb.display(holder.iv_head, te.getHead_img());
			// Tags and listeners are set on every bind because a recycled view still carries the
			// position of the row it showed before.
			holder.iv_head.setTag(position);
			holder.iv_head.setOnClickListener(FollowTalentFragment.this);
			holder.rl_select.setTag(position);
			holder.rl_select.setOnClickListener(FollowTalentFragment.this);
			// The select icon is set from the entity on every bind, so a recycled view does not
			// keep the previous row's tick.
			if(!te.getSelect()){
				holder.iv_select.setImageResource(R.drawable.notchoose);
			}else {
				holder.iv_select.setImageResource(R.drawable.choose);
			}
			return convertView;
		}
	}
	/**
	 * Holds one row view's child views so getView looks them up only once per inflated view.
	 */
	public final class ViewHolder {
		public ImageView iv_head;
		public TextView tv_name;
		public TextView tv_sex;
		public TextView tv_school;
		private TextView tv_parttime_empiric;
		private TextView tv_credit;
		private TextView tv_evaluate;
		public ImageView iv_select;
		public RelativeLayout rl_select;
	}
}
