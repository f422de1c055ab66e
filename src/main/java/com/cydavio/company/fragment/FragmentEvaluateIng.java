/*
 * Lists the company's part-time jobs from /company_parttime/audit in a pull-to-refresh list, paged
 * through pageUtil, with an edit and a delete action on each row. onAttach registers a receiver
 * whose broadcast calls refresh(). onCreate builds the NetControl whose end callback stops the
 * spinner. loadingData binds the views, creates the adapter and starts the first refresh.
 * refresh() and loadMore() both go through getNetData, which appends parsed rows to mListItems.
 * The adapter, the click handlers and the delete callback all read and change that one list.
 * refresh() empties it before fetching, while loadMore() keeps it and appends.
 */
package com.cydavio.company.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cydavio.company.R;
import com.cydavio.company.config.StatusConfig;
import com.cydavio.company.entity.evaluateing.JobForEvaluateEntity;
import com.cydavio.company.fragment.base.BaseFragment;
import com.cydavio.company.https.NetControl;
import com.cydavio.company.https.Network;
import com.cydavio.company.ui.PublishWorkActivity;
import com.cydavio.company.ui.ShowParttimeActivity;
import com.cydavio.company.ui.base.BaseActivity;
import com.cydavio.company.utils.EmptyTip;
import com.cydavio.company.utils.PageUtil;
import com.cydavio.company.utils.SetDrawableLeft;
import com.cydavio.company.utils.Tools;
import com.cydavio.company.utils.UrlUtil;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentEvaluateIng extends BaseFragment {

	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Backing rows for MyAdapter: adapter row i is mListItems.get(i), while list-view click
	 * positions are one higher because of the header row.
	 */
	private LinkedList<JobForEvaluateEntity> mListItems = new LinkedList<JobForEvaluateEntity>();
	private TextView tv_emp_evaluate_immediately;
	MyAdapter adapter;
	private ListView lvShow = null;
	/**
	 * Row index the list is scrolled to when a request ends; onRefresh sets it before each
	 * request.
	 */
	private int scrollPosition = 0;
	protected static final int REFRESHING = 0;
	protected static final int LOADMOREING = 1;
	private BaseActivity parentActiviy;
	private PageUtil pageUtil;
	/**
	 * Gates requests through banRefresh and banLoadMore, and runs endProcess after each getNetData
	 * request.
	 */
	private NetControl netControl;
	private EmptyTip emptyTip;
	private ReceiveBroadCast receiveBroadCast;

	/**
	 * The adapter stays null until loadingData, so the notifyDataSetChanged calls in getNetData,
	 * onRefresh and showEmpty need loadingData to have run first.
	 */
	public FragmentEvaluateIng() {
		super();
		adapter = null;
	}

	// 注册出广播
	@Override
	public void onAttach(Activity activity) {

		// Registered against the attaching activity and unregistered in onDetach, so the two
		// calls stay paired even when the view is destroyed and made again.
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.cydavio.company.refresh.fragmentevluateIng");
		activity.registerReceiver(receiveBroadCast, filter);
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast is needed because getJSON, showError and showDialog are BaseActivity methods; a
		// host of another type throws ClassCastException here.
		parentActiviy = (BaseActivity) getActivity();
		pageUtil = new PageUtil();
		netControl = new NetControl(parentActiviy, true);
		netControl.setEndBack(new NetControl.EndBack() {

			@Override
			public void endProcess() {

				// Runs after each request finishes. It stamps the header, stops the spinner and
				// scrolls so row scrollPosition sits 40 px from the top. With 20 rows, a load-more sets scrollPosition to
				// 20, so the first new row is shown. A pull-down refresh sets scrollPosition back to 0, the
				// top.
				mPullRefreshListView.getLoadingLayoutProxy(true, false)
						.setLastUpdatedLabel("最后更新于:" + Tools.getTime());
				mPullRefreshListView.onRefreshComplete();
				lvShow.setSelectionFromTop(scrollPosition, 40);
			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tab_fragment_evaluate_ing, container,
				false);
	}

	public void refresh() {
		if (!netControl.banRefresh()) {// 如果没有被禁止刷新执行下面
			netControl.setRefresh(true);
			// 设置好默认的pageUtil
			pageUtil.pageDefault();
			// 清除之前的数据
			mListItems.clear();

			getNetData();
		}
	}

	// 加载更多数据
	public void loadMore() {
		// Same gate as refresh, but pageUtil and mListItems are left as they are, so the new rows
		// are appended after the current ones.
		if (!netControl.banLoadMore()) {
			netControl.setLoadMore(true);

			getNetData();
		}
	}

	private void getNetData() {
		// pageUtil supplies the paging for the query; refresh resets it with pageDefault before
		// calling here.
		String url = UrlUtil.init("/company_parttime/audit", pageUtil);

		parentActiviy.getJSON(url, new Network.NetworkJsonCallback() {

			@Override
			public void jsonLoaded(JSONObject jsonObject, int status) {

				// There are three outcomes. On success the empty tip is hidden and rows are
				// appended; no_records shows the empty tip and leaves the list unchanged; any
				// other status shows the server's info text.
				if (status == StatusConfig.success) {
					showEmpty(false);
					try {
						// A JSONException ends the loop early: rows parsed before it stay in
						// mListItems, but the notifyDataSetChanged below is skipped.
						JSONArray jsonArray = Tools.getJJsonArr(jsonObject,
								"data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = (JSONObject) jsonArray.get(i);
							JobForEvaluateEntity eInfo = new JobForEvaluateEntity();
							eInfo.setJobId(Tools.getJStr(json, "id"));
							eInfo.setJobName(Tools.getJStr(json, "post_name"));
							eInfo.setJobContent(Tools.getJStr(json,
									"job_content"));
							eInfo.setJobWorkDate(Tools
									.getJStr(json, "add_time"));
							eInfo.setJobGroup(Tools.getJStr(json, "job_group"));

							// Rows are appended, not inserted, so after a load-more the first new
							// row lands at the old size saved in scrollPosition.
							mListItems.add(eInfo);
						}
						adapter.notifyDataSetChanged();

					} catch (JSONException e) {

						e.printStackTrace();
					}

				} else if (status == StatusConfig.no_records) {

					// mListItems is not touched here; after a refresh it was already cleared in
					// refresh().
					showEmpty(true);

				} else {
					parentActiviy.showError(Tools.getJStr(jsonObject, "info"));
				}

			}
		}, netControl);

	}

	@Override
	protected void loadingData() {
		mPullRefreshListView = (PullToRefreshListView) parentActiviy
				.findViewById(R.id.pull_refresh_list_fragmentemp_evaluate);
		tv_emp_evaluate_immediately = (TextView) parentActiviy
				.findViewById(R.id.tv_emp_evaluate_immediately);
		// BOTH enables the pull-down header and the pull-up footer, which onRefresh tells apart
		// with isHeaderShown.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The (true, false) proxy sets the pull-down header labels; the (false, true) calls below
		// set the pull-up footer labels.
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setLastUpdatedLabel("最后更新于:" + Tools.getTime());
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
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {
							// the list has a header row, so shift by one
							JobForEvaluateEntity entity = mListItems
									.get(position - 1);
							ShowParttimeActivity.actionStart(parentActiviy,
									Tools.toNumber(entity.getJobId()), 0);
						} catch (Exception e) {
							Tools.catchException(e);
						}
					}
				});

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {

			// Before a load-more, the current row count is saved in scrollPosition, which is the index the
			// first appended row will get.
			if (refreshView.isHeaderShown()) {
				scrollPosition = 0;
				refresh();
			} else {
				scrollPosition = mListItems.size();

				loadMore();
			}
			// Redraws at once. When refresh() got past its ban check, mListItems was just cleared,
			// so the old rows leave the screen before the new data arrives.
			adapter.notifyDataSetChanged();
		}
				});

		// The inner ListView, which endProcess scrolls with setSelectionFromTop.
		lvShow = mPullRefreshListView.getRefreshableView();

		adapter = new MyAdapter(parentActiviy);
		lvShow.setAdapter(adapter);

		// Loaded as a refresh, so that the refresh broadcast is skipped while it runs.
		refresh();
	}

	/**
	 * Reads mListItems directly and getCount follows its size, so any change to that list must be
	 * followed by notifyDataSetChanged.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// Fetched before the convertView branch, so a recycled view is rebound to this
			// position's job.
			final JobForEvaluateEntity jobInfo = mListItems.get(position);
			final String parttime_id = jobInfo.getJobId();
			// A new view looks up its five TextViews once and stores them as its tag; a recycled
			// view reads them back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.item_emp_evaluate_listview, null);
				holder.tv_jobname = (TextView) convertView
						.findViewById(R.id.tv_emp_evaluate_immediately_jobname);
				holder.tv_jobDate = (TextView) convertView
						.findViewById(R.id.tv_emp_evaluate_immediately_job_publish_date);
				holder.tv_jobContent = (TextView) convertView
						.findViewById(R.id.tv_emp_evaluate_immediately_jobContent);
				holder.tv_jobContent.setSelected(true);
				holder.tv_update = (TextView) convertView
						.findViewById(R.id.tv_emp_evaluate_immediately_update);
				holder.tv_delete = (TextView) convertView
						.findViewById(R.id.tv_emp_evaluate_immediately_delete);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Job group "12" picks the parttime_status icon and, in the edit handler below, the
			// last PublishWorkActivity argument 2 instead of 1.
			if (jobInfo.getJobGroup().equals("12")) {
				SetDrawableLeft.setDrawableLeft(parentActiviy,
						holder.tv_jobname, R.drawable.parttime_status);
			} else {
				SetDrawableLeft.setDrawableLeft(parentActiviy,
						holder.tv_jobname, R.drawable.small_parttime_status);

			}
			holder.tv_jobname.setText(jobInfo.getJobName());

			holder.tv_jobDate.setText(jobInfo.getJobWorkDate());
			holder.tv_jobContent.setText(jobInfo.getJobContent());
			// The job id travels as the view's tag, so the click handler reads the id of the row
			// bound now, even on a recycled view.
			holder.tv_update.setTag(parttime_id);
			// A new listener is set on every bind and replaces the one from the row this view
			// showed before.
			holder.tv_update.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (jobInfo.getJobGroup().equals("12")) {

						PublishWorkActivity.actionStart(parentActiviy,
								2,
								(String) v.getTag(),
								2);
					} else {

						PublishWorkActivity.actionStart(parentActiviy,
								2,
								(String) v.getTag(),
								1);
					}

				}
			});

			holder.tv_delete.setTag(parttime_id);
			holder.tv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Parsed once per click, before the confirmation dialog opens, and captured
					// for the cancel URL.
					final int id = Tools.toNumber((String) v.getTag());
					parentActiviy.showDialog("是否删除该兼职",
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									cancelJob();

								}

								private void cancelJob() {
                                   // parttime_id goes in the query string. No NetControl is
                                   // passed, so the list's refresh and load-more gates and
                                   // endProcess take no part in this request.
                                   String url=UrlUtil.init("/company_parttime/audit_cancel_job?parttime_id="+id);
									parentActiviy.getJSON(url ,new Network.NetworkJsonCallback() {
										
										@Override
										public void jsonLoaded(JSONObject jsonObject, int status) {
											if(status == StatusConfig.success){
												
												Tools.showToast(parentActiviy, Tools.getJStr(jsonObject, "info"));
												// The row's own job: the positions may have shifted
												// since the row was bound.
												mListItems.remove(jobInfo);
												// Only the deleted row leaves the list; no page is
												// fetched again.
												MyAdapter.this.notifyDataSetChanged();
												
												
											}else{
												
												// On failure a local string resource is shown rather
												// than the server's info text.
												parentActiviy.showError(parentActiviy.getResources().getString(R.string.cancel_job_error));
											}

										}
									}, null);

								}
							});

				}

			});

			return convertView;
		}
	}

	@Override
	public void onDetach() {

		getActivity().unregisterReceiver(receiveBroadCast);
		super.onDetach();
	}

	/**
	 * The EmptyTip is built on first use and reused after that; it is tied to lvShow, so this must
	 * not run before loadingData has set that field.
	 */
	private void showEmpty(Boolean showEmpty) {

		if (emptyTip == null) {
			emptyTip = new EmptyTip(parentActiviy, lvShow,
					R.id.empty_content_fragment_evaluateing);
			emptyTip.setText(getResources().getString(
					R.string._empty_tip_employ_evaluateing2));
			emptyTip.setTextFirstLine(getResources().getString(
					R.string._empty_tip_employ_evaluateing));
		}
		emptyTip.showEmpty(showEmpty);
		adapter.notifyDataSetChanged();
	}

	 /**
	  * Any broadcast with the action registered in onAttach reloads the list from the first page,
	  * through the same ban check as a pull-down.
	  */
	 class ReceiveBroadCast extends BroadcastReceiver {

		 @Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	}

	/**
	 * 自定义控件集合
	 */
	public final class ViewHolder {
		public TextView tv_jobname;
		public TextView tv_jobDate;
		public TextView tv_jobContent;
		public TextView tv_update;
		public TextView tv_delete;

	}
}
