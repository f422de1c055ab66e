/*
 * Shows a paged, pull-to-refresh list of the people who applied to one part-time job, filtered by
 * a show type. The caller sets the job id, type, name and date through setJobIdAndType before
 * loadingData runs, because loadingData and every request read those fields. loadingData binds the
 * header and list views, wires the pull listener and starts the first request. getNetData appends
 * parsed JSON rows to listItem, which MyAdapter renders. refresh clears the list and resets paging
 * while loadMore keeps both, and tapping a row opens ResumeActivity for that applicant and job.
 */
package com.cydavio.company.fragment.myemp;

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
import com.cydavio.company.entity.myemp.ApplyPersonInfoEntity;
import com.cydavio.company.fragment.base.BaseFragment;
import com.cydavio.company.https.NetControl;
import com.cydavio.company.https.Network;
import com.cydavio.company.ui.ResumeActivity;
import com.cydavio.company.ui.base.BaseActivity;
import com.cydavio.company.utils.EmptyTip;
import com.cydavio.company.utils.PageUtil;
import com.cydavio.company.utils.Tools;
import com.cydavio.company.utils.UrlUtil;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusTabMyEmpFragment extends BaseFragment {

	private BaseActivity parentActiviy;
	private ArrayList<ApplyPersonInfoEntity> listItem;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Stays null until loadingData creates it, so showEmpty and the response callback depend on
	 * loadingData having run.
	 */
	MyAdapter adapter = null;
	private FinalBitmap fb;

	private int jobId;// 以获取兼职ID和页面类型
	private int showType;

	private TextView tv_myemp_status_date; // 兼职发布日期
	private TextView tv_myemp_status_jobname;// 兼职名称

	private String date;
	private String jobName;

	private PageUtil pageUtil;
	private NetControl netControl;
	private ListView lvShow = null;
	private EmptyTip emptyTip;

	/**
	 * Row index that the end hook scrolls to. It is 0 after a pull-down and listItem.size() before
	 * a load-more, so with 20 rows loaded the view lands on row 20, the first appended row.
	 */
	private int scrollPosition = 0;

	/**
	 * Only stores values. jobId and showType go into every request URL, while jobName and date are
	 * copied into the header only once, by loadingData.
	 */
	public void setJobIdAndType(int jobId, int showType, String jobName,
			String date) {
		this.jobId = jobId;
		this.showType = showType;
		this.jobName = jobName;
		this.date = date;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// pageUtil and netControl are created here, and refresh, loadMore and getNetData all use
		// them, so the view must be created before any of those run.
		pageUtil = new PageUtil();
		netControl = new NetControl(getActivity());
		// This hook closes the pull indicator and scrolls to row scrollPosition, 40 px from the
		// top. For load-more, that puts the first newly added row near the top of the list.
		netControl.setEndBack(new NetControl.EndBack() {

			@Override
			public void endProcess() {
				mPullRefreshListView
						.getLoadingLayoutProxy(true, false)
						.setLastUpdatedLabel("最后更新于:" + Tools.getTime());// 设置最后刷新时间
				mPullRefreshListView.onRefreshComplete();
				lvShow.setSelectionFromTop(scrollPosition, 40);
			}
		});
		return inflater.inflate(R.layout.tab_myemp_status, null);
	}

	/**
	 * The banRefresh check stops a second refresh while one is running. Paging is reset and the
	 * list emptied before the request, so the response replaces the old rows instead of appending
	 * to them.
	 */
	public void refresh() {
		if (!netControl.banRefresh()) {
			netControl.setRefresh(true);
			pageUtil.pageDefault();
			listItem.clear();
			getNetData();
		}
	}

	/**
	 * Leaves listItem and pageUtil as they are, so the response callback appends its rows after
	 * the existing ones.
	 */
	public void loadMore() {
		if (!netControl.banLoadMore()) {
			netControl.setLoadMore(true);
			getNetData();
		}
	}

	/**
	 * 获取报名人员列表
	 */
	@SuppressWarnings("deprecation")
	private void getNetData() {
		// The URL carries jobId, showType and the paging state from pageUtil. netControl is handed
		// to the call along with the callback.
		parentActiviy.getJSON(
				UrlUtil.init("/company_parttime/apply?parttime_id=" + jobId
						+ "&show_type=" + showType, pageUtil),
				new Network.NetworkJsonCallback() {
					@Override
					public void jsonLoaded(JSONObject jsonObject, int status) {
						// On success the empty tip is hidden, and each element of "data" becomes
						// one entity appended to listItem.
						if (status == StatusConfig.success) {
							showEmpty(false);
							try {
								JSONArray data = Tools.getJJsonArr(jsonObject,
										"data");
								for (int i = 0; i < data.length(); i++) {
									JSONObject json = (JSONObject) data
											.get(i);
									ApplyPersonInfoEntity aPersonInfo = new ApplyPersonInfoEntity();
									aPersonInfo.setMember_id(Tools.getJStr(
											json, "member_id"));
									aPersonInfo.setHeadImgUrl(Tools.getJStr(
											json, "head_img"));
									aPersonInfo.setApplyPersonName(Tools
											.getJStr(json, "true_name"));
									aPersonInfo.setApplyPersonHeight(Tools
											.getJStr(json, "height"));
									// Joins the two school fields with "-": "A" and "B" become
									// "A-B".
									aPersonInfo.setApplyPersonSchool(Tools
											.getJStr(json, "school_name")
											+ "-"
											+ Tools.getJStr(json,
													"school_ampus_name"));
									aPersonInfo.setApplyPersonSex(Tools
											.getJStr(json, "sex"));
									aPersonInfo.setWage(Tools.getJStr(
											json, "wage"));
									listItem.add(aPersonInfo);
								}
								adapter.notifyDataSetChanged();
								mPullRefreshListView.onRefreshComplete();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// Only no_records shows the empty tip, but every non-success status,
							// no_records included, shows the server's "info" text as an error.
							if (status == StatusConfig.no_records) {
								showEmpty(true);
							}
							parentActiviy.showError(Tools.getJStr(jsonObject,
									"info"));
						}
					}
				}, netControl);

	}

	// 初始化页面入口
	@SuppressWarnings("deprecation")
	protected void loadingData() {
		// Views are looked up through the host activity, so this fragment's layout must already be
		// attached to it.
		parentActiviy = (BaseActivity) getActivity();
		fb = FinalBitmap.create(parentActiviy);
		listItem = new ArrayList<ApplyPersonInfoEntity>();
		mPullRefreshListView = (PullToRefreshListView) parentActiviy
				.findViewById(R.id.pull_refresh_list_myemp_status);
		tv_myemp_status_date = (TextView) parentActiviy
				.findViewById(R.id.tv_myemp_status_date);
		tv_myemp_status_jobname = (TextView) parentActiviy
				.findViewById(R.id.tv_myemp_status_jobname);
		tv_myemp_status_date.setText(date);
		tv_myemp_status_jobname.setText(jobName);
		// setSelected(true) is what starts marquee scrolling on a TextView whose layout uses
		// marquee ellipsizing.
		tv_myemp_status_jobname.setSelected(true);

		// 上拉刷新
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The pull-down label starts with the time of this first load. The end hook later replaces
		// it after each request.
		String label = DateUtils.formatDateTime(parentActiviy,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// A proxy from (true, false) changes the pull-down header only, and one from (false, true)
		// changes the pull-up footer only.
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setLastUpdatedLabel("最后更新于:" + label);// 设置最后刷新时间
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setPullLabel("");// 设置下拉刷新标签
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在刷新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("放开以刷新");

		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setLastUpdatedLabel("上拉加载");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				"");// 设置上拉加载标签
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载");
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("放开以加载");

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 判断滚动方向
						if (refreshView.isHeaderShown()) {
							scrollPosition = 0;
							refresh();// 刷新
						} else {
							// The size is read before loadMore appends anything, so it points at
							// the first new row.
							scrollPosition = listItem.size();
							loadMore();// 加载
						}
						adapter.notifyDataSetChanged();
					}
				});
		// 上拉刷新结束

		getNetData();
		lvShow = mPullRefreshListView.getRefreshableView();
		adapter = new MyAdapter(parentActiviy);
		lvShow.setAdapter(adapter);

	}

	/**
	 * 根据是否须要显示项目进行信息改变
	 * */
	private void showEmpty(Boolean showEmpty) {
		// Created on the first response, then reused. It is bound to lvShow and to this layout's
		// empty-content view.
		if (emptyTip == null) {
			emptyTip = new EmptyTip(parentActiviy, lvShow,
					R.id.empty_content_fragment_myemp_status);
		}
		emptyTip.showEmpty(showEmpty);
		emptyTip.setText("");
		emptyTip.setTextFirstLine("暂时无相关数据！");
		adapter.notifyDataSetChanged();
	}

	/**
	 * Reads the fragment's listItem directly rather than keeping its own copy. getItem returns
	 * null and every id is 0, so nothing that looks rows up by item or id gets data.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listItem.size();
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
			ViewHolder holder;
			final ApplyPersonInfoEntity apInfo = listItem.get(position);
			// Captured so the click listener can find its row when the tap happens.
			final int mPosition = position;
			// 页面初始化
			if (convertView == null) {
				// The holder is created only for a newly inflated row. Recycled rows reuse the
				// holder stored in their tag, so findViewById runs once per row view.
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.item_myemp_status_listview, null);
				holder.rl_myemp__status_personinfo = (RelativeLayout) convertView
						.findViewById(R.id.rl_myemp__status_personinfo);
				holder.iv_head_img = (ImageView) convertView
						.findViewById(R.id.iv_myemp_status_headimage);
				holder.tv_status_name = (TextView) convertView
						.findViewById(R.id.tv_myemp_status_name);
				holder.tv_status_height = (TextView) convertView
						.findViewById(R.id.tv_myemp_status_height);
				holder.tv_status_school = (TextView) convertView
						.findViewById(R.id.tv_myemp_status_school);
				holder.tv_status_school.setSelected(true);
				holder.tv_status_sex = (TextView) convertView
						.findViewById(R.id.tv_myemp_status_sex);
				holder.tv_status_money_num = (TextView) convertView
						.findViewById(R.id.tv_myemp_status_money_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 页面初始化 end
			/**
			 * 页面数据区
			 * */
			fb.display(holder.iv_head_img, apInfo.getHeadImgUrl());
			holder.tv_status_name.setText(apInfo.getApplyPersonName());
			holder.tv_status_height.setText(apInfo.getApplyPersonHeight());
			holder.tv_status_school.setText(apInfo.getApplyPersonSchool());
			// Only "1" and "2" set the text; any other value clears what a reused row still shows.
			if (apInfo.getApplyPersonSex().equals("1")) {
				holder.tv_status_sex.setText("男");
			} else if (apInfo.getApplyPersonSex().equals("2")) {
				holder.tv_status_sex.setText("女");
			} else {
				holder.tv_status_sex.setText("");
			}
			holder.tv_status_money_num.setText(apInfo.getWage());
			// The listener is replaced on every bind, so a recycled row opens the resume for its
			// current position, not the one it first showed.
			holder.rl_myemp__status_personinfo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads listItem when the tap happens, using the position from the last bind.
					ApplyPersonInfoEntity apInfo = listItem.get(mPosition);
					String member_id = apInfo.getMember_id();
					String parttime_id = String.valueOf(jobId);
					ResumeActivity.actionStart(parentActiviy, member_id,
							parttime_id);
				}
			});
			/**
			 * 页面数据区End
			 * */
			return convertView;
		}
	}

	/**
	 * 数据存放类
	 * */
	public final class ViewHolder {
		/**
		 * Holds the child views of one list row. It is stored in the row's tag so getView can
		 * reuse them.
		 */
		public RelativeLayout rl_myemp__status_personinfo;// 人物信息区域
		public ImageView iv_head_img; // 人物头像
		public TextView tv_status_name; // 人物名字
		public TextView tv_status_sex; // 人物性别
		public TextView tv_status_school;
		public TextView tv_status_height;
		public TextView tv_status_money_num;
	}
}
