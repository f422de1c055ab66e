/*
 * Shows job postings from the company_parttime before_work endpoint in a pull-to-refresh
 * expandable list. Each job is one group with one child of applicant counts, and each job also
 * carries its work status and audit contents. loadingData finds the views, starts the first
 * request and attaches an adapter over the shared jobs list, which every response appends to.
 * Pulling down resets paging and clears the list before fetching. Pulling up fetches again keeping
 * what is shown. NetControl decides whether a pull may start, and its end callback closes the
 * header or footer and scrolls to scrollPosition.
 */
package com.cydavio.company.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.cydavio.company.R;
import com.cydavio.company.adapter.ExpandableAdapterPrevious;
import com.cydavio.company.config.StatusConfig;
import com.cydavio.company.entity.InfoForJobEntity;
import com.cydavio.company.entity.JobEntity;
import com.cydavio.company.fragment.base.BaseFragment;
import com.cydavio.company.https.NetControl;
import com.cydavio.company.https.Network;
import com.cydavio.company.ui.MainActivity;
import com.cydavio.company.utils.EmptyTip;
import com.cydavio.company.utils.PageUtil;
import com.cydavio.company.utils.Tools;
import com.cydavio.company.utils.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentEmployPrevious extends BaseFragment {
	private PullToRefreshExpandableListView lv_previous;// 下拉刷新布局
	private View emptyView;// 空白内容布局
	private PageUtil pageUtil;// 分页工具
	private NetControl netControl;// 网络控制
	protected static final int REFRESHING = 0;// 正在刷新
	protected static final int LOADMOREING = 1;// 正在加载更多
	private MainActivity acitivity;// 主界面
	private EmptyTip emptyTip;// 空白提示帮助类
	private ExpandableAdapterPrevious adapter;
	/**
	 * Given to the adapter in loadingData; refresh clears this same instance and the callback
	 * appends to it, so it is never reassigned.
	 */
	private List<JobEntity> jobs = new ArrayList<JobEntity>();
	/**
	 * Group index to scroll to when a request ends. It is set before loading more, and back to 0
	 * before a refresh.
	 */
	int scrollPosition=0;
	private ExpandableListView lvShow=null;
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		Tools.showLog("Fragment1_1.onCreate");
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps jobs, pageUtil and scrollPosition across configuration changes.
		setRetainInstance(true);
		acitivity = (MainActivity) getActivity();
		// 分页工具初始化
		pageUtil = new PageUtil();
		// 网络控制初始化
		netControl = new NetControl(acitivity, true);
		// 网络控制 - 结束处理
		netControl.setEndBack(new NetControl.EndBack() {

			@Override
			public void endProcess() {
				// 更新刷新时间文字
				lv_previous.getLoadingLayoutProxy(true, false)
						.setLastUpdatedLabel(
								"最后更新于:" + Tools.getTime());
				// 刷新完毕
				lv_previous.onRefreshComplete();
				// After a load-more, scrollPosition is the group count before appending. The first new group is
				// therefore placed 40 pixels from the top.
				lvShow.setSelectionFromTop(scrollPosition, 40);
			}
		});
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.tab_fragment_employ_previous,
				container, false);
		return v;
	}

	private void initView() {
		// Looked up on the activity rather than the inflated fragment view, so the fragment layout
		// must already be attached when loadingData calls this.
		lv_previous = (PullToRefreshExpandableListView) acitivity
				.findViewById(R.id.lv_previous);
		
		// BOTH enables the top header for refresh and the bottom footer for loading more; the
		// (true, false) proxies below label the header and the (false, true) proxies label the
		// footer.
		lv_previous.setMode(PullToRefreshBase.Mode.BOTH);
		// 下拉刷新时间设置
		lv_previous.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
				"最后更新于:" + Tools.getTime());
		lv_previous.getLoadingLayoutProxy(true, false).setPullLabel("");
		lv_previous.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在刷新");
		lv_previous.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"放开以刷新");

		// 上拉加载更多时间设置
		lv_previous.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(
				"上拉加载");
		lv_previous.getLoadingLayoutProxy(false, true).setPullLabel("");
		lv_previous.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载");
		lv_previous.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"放开以加载");

		lv_previous
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						// The header being shown marks a pull-down refresh; otherwise it is a
						// pull-up load. For example, with 8 jobs shown, scrollPosition becomes 8
						// before loading more.
						if (refreshView.isHeaderShown()) {
							scrollPosition=0;
							refresh();// 下拉刷新
						} else {
							scrollPosition=jobs.size();
							loadMore();// 上拉加载
						}
						adapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * 下拉刷新数据
	 */
	public void refresh() {
		// A banned refresh is ignored; otherwise the refresh flag is set on the NetControl that
		// getNetData passes to getJSON.
		if(!netControl.banRefresh()){//允许刷新
			netControl.setRefresh(true);
			// Resetting paging and clearing the list before the request makes the response replace
			// the shown groups rather than follow them.
			pageUtil.pageDefault();
			jobs.clear();
			adapter.notifyDataSetChanged();
			getNetData();
		}
	}

	/**
	 * 上拉加载更多
	 */
	public void loadMore() {
		// Paging is not reset and jobs are kept here, so new groups land after the existing ones.
		if(!netControl.banLoadMore()){//允许上拉加载更多
			netControl.setLoadMore(true);
			getNetData();
		}
		
	}

	/**
	 * 获取网络数据
	 */
	private void getNetData() {
		// The URL combines the path with pageUtil's paging state. Success parses data, no_records
		// shows the empty tip, and any other code shows the server's info text.
		acitivity.getJSON(UrlUtil.init("/company_parttime/before_work", pageUtil), new Network.NetworkJsonCallback() {

			@Override
			public void jsonLoaded(JSONObject jsonObject, int stateCode) {
				if (stateCode == StatusConfig.success) {
					shoEmpty(false);
					try {
						// Each data element becomes one JobEntity whose child list holds a single
						// InfoForJobEntity of counts, each parsed with Tools.toNumber.
						JSONArray array=Tools.getJJsonArr(jsonObject, "data");
						for(int i=0;i<array.length();i++){
							JSONObject json=(JSONObject) array.get(i);
							JobEntity job=new JobEntity(); 
							job.setId(String.valueOf(Tools.getJStr(json, "id")));
							job.setJobName(Tools.getJStr(json, "post_name"));
							job.setJobCity(Tools.getJStr(json, "city_name"));
							job.setJobArea(Tools.getJStr(json, "area_name"));
							job.setJobSex(Tools.getJStr(json, "sex_limit"));
							job.setJobDate(Tools.getJStr(json, "pub_date"));
							// These two fields are read only by this list; the other list does not
							// set them.
							job.setWorkStatus(Tools.getJStr(json, "work_status"));
							job.setAduitContents(Tools.getJStr(json, "audit_contents"));
							job.setJobGroup(Tools.getJStr(json, "job_group"));
						
							List<InfoForJobEntity> ps=new ArrayList<InfoForJobEntity>();
							InfoForJobEntity info=new InfoForJobEntity();
							info.setJoinNum(Tools.toNumber(Tools.getJStr(json, "apply_num")));
							info.setEnrollNum(Tools.toNumber(Tools.getJStr(json, "admit_num")));
							info.setUnPayoffNum(Tools.toNumber(Tools.getJStr(json, "state_num")));
							info.setUnEvaluateNum(Tools.toNumber(Tools.getJStr(json, "evaluate_num")));
							info.setWorkingNum(Tools.toNumber(Tools.getJStr(json, "working_num")));
							
							ps.add(info);
							job.setInfoForJobs(ps);
							
							jobs.add(job);
						}
						adapter.notifyDataSetChanged();
						// Expands the first group so its counts show without a tap.
						lvShow.expandGroup(0);
					} catch (JSONException e) {
						// A malformed element stops the loop; jobs parsed before it remain in the
						// list, but the notify and expand calls are skipped.
						Tools.catchException(e);
					}
					
				} else if (stateCode == StatusConfig.no_records) {
					shoEmpty(true);
				} else {
					acitivity.showError(Tools.getJStr(jsonObject, "info"));
				}
			}
		}, netControl);
	}

	/**
	 * 加载网络数据-进入界面时
	 */
	@Override
	protected void loadingData() {
		// initView assigns lv_previous, which the next line needs, so it must come first.
		initView();
		lvShow= lv_previous.getRefreshableView(); 
		getNetData();
		adapter =new ExpandableAdapterPrevious(acitivity, jobs);
		lvShow.setAdapter(adapter); 
	}

	/**
	 * The EmptyTip is created on first use and then reused; unlike the other list, no first-line
	 * text is set here.
	 */
	private void shoEmpty(Boolean showEmpty) {
		if (emptyTip == null) {
			emptyTip = new EmptyTip(acitivity, lvShow,
					R.id.empty_content_fragmentprevious);
		}
		emptyTip.showEmpty(showEmpty);
		adapter.notifyDataSetChanged();
	}
}
