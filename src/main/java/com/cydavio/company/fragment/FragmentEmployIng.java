/*
 * Shows job postings from the company_parttime index endpoint in a pull-to-refresh expandable
 * list, one group per job with one child of applicant counts. loadingData finds the views, starts
 * the first request and attaches an adapter built over the jobs list, and every response appends
 * into that same list. Pulling down clears the list and resets paging before fetching. Pulling up
 * fetches again without clearing. NetControl decides whether a pull may start, and its end
 * callback closes the header or footer and scrolls to scrollPosition.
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
import com.cydavio.company.adapter.ExpandableAdapter;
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

public class FragmentEmployIng extends BaseFragment {
	private PullToRefreshExpandableListView lv;// 下拉刷新布局
	private View emptyView;// 空白内容布局
	private PageUtil pageUtil;// 分页工具
	private NetControl netControl;// 网络控制
	protected static final int REFRESHING = 0;// 正在刷新
	protected static final int LOADMOREING = 1;// 正在加载更多
	private MainActivity acitivity;// 主界面
	private EmptyTip emptyTip;// 空白提示帮助类
	private ExpandableAdapter adapter;
	/**
	 * Passed to the adapter in loadingData; refresh clears this same instance and the response
	 * callback appends to it, so it is never replaced.
	 */
	private List<JobEntity> jobs = new ArrayList<JobEntity>();
	private ExpandableListView lvShow=null;
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		Tools.showLog("Fragment1_1.onCreate");
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps jobs, pageUtil and scrollPosition across configuration changes, so the
		// list is not refetched from scratch.
		setRetainInstance(true);
		acitivity = (MainActivity) getActivity();
		// 分页工具初始化
		pageUtil = new PageUtil();
		// 网络控制初始化
		netControl = new NetControl(acitivity, true);
		// Runs when NetControl finishes a request; it uses lv and lvShow, which are assigned only
		// in loadingData, so that must have run first.
		netControl.setEndBack(new NetControl.EndBack() {

			@Override
			public void endProcess() {
				// 更新刷新时间文字
				lv.getLoadingLayoutProxy(true, false)
						.setLastUpdatedLabel(
								"最后更新于:" + Tools.getTime());
				// 刷新完毕
				lv.onRefreshComplete();
				// After a load-more, scrollPosition is the old group count. The first newly appended group
				// therefore lands 40 pixels below the top.
				lvShow.setSelectionFromTop(scrollPosition, 40);
			}
		});
	}
	/**
	 * Group index to scroll to when a request ends. It is updated before loading more, and set
	 * back to 0 before a refresh.
	 */
	int scrollPosition=0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.tab_fragment_emp_ing, container,
				false);
		return v;
	}

	/**
	 * Views are looked up on the activity, not on the inflated fragment view, so the fragment
	 * layout must already be attached when loadingData calls this.
	 */
	private void initView() {
		lv = (PullToRefreshExpandableListView) acitivity.findViewById(R.id.lv);
		emptyView = acitivity.findViewById(R.id.empty_content_fragmentemping);

		// 允许上拉和下拉
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		// 下拉刷新时间设置
		lv.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
				"最后更新于:" + Tools.getTime());
		// The (true, false) proxy sets the labels of the top header; the (false, true) proxy below
		// sets those of the bottom footer.
		lv.getLoadingLayoutProxy(true, false).setPullLabel("");
		lv.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
		lv.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");

		// 上拉加载更多时间设置
		lv.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
		lv.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
		lv.getLoadingLayoutProxy(false, true).setPullLabel("");
		lv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");

		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				// The shown header means a pull-down refresh and the footer means a pull-up load;
				// for example, with 10 jobs loaded, scrollPosition becomes 10 before loading more.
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
		// When NetControl bans a refresh the pull does nothing; otherwise the refresh flag is set
		// on the NetControl that getNetData hands to getJSON.
		if(!netControl.banRefresh()){//允许刷新
			netControl.setRefresh(true);
			// Paging is reset and the list emptied before the request, so the response replaces
			// what was shown instead of extending it.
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
		// Unlike refresh, pageUtil is not reset and jobs are kept, so the response is appended
		// after the existing groups.
		if(!netControl.banLoadMore()){//允许上拉加载更多
			netControl.setLoadMore(true);
			getNetData();
		}
	}

	/**
	 * 获取网络数据
	 */
	private void getNetData() {
		// The request URL combines the path with pageUtil's paging state. The callback parses data
		// on success, shows the empty tip on no_records, and otherwise shows the server's info
		// text.
		acitivity.getJSON(UrlUtil.init("/company_parttime/index", pageUtil), new Network.NetworkJsonCallback() {

			@Override
			public void jsonLoaded(JSONObject jsonObject, int stateCode) {
				if (stateCode == StatusConfig.success) {
					showEmpty(false);
					try {
						// Each element of data becomes one JobEntity group whose child list holds
						// exactly one InfoForJobEntity of counts, each converted with
						// Tools.toNumber.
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
						// Expands the first group so its counts are visible without a tap.
						lvShow.expandGroup(0);
					} catch (JSONException e) {
						// A malformed element ends the loop; jobs added before it stay in the
						// list, but the notify and expand calls above are skipped.
						Tools.catchException(e);
					}
					
				} else if (stateCode == StatusConfig.no_records) {
					showEmpty(true);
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
		// initView must run first because it assigns lv, which getRefreshableView needs.
		initView();
		lvShow= lv.getRefreshableView(); 
		getNetData();
		adapter =new ExpandableAdapter(acitivity, jobs);
		lvShow.setAdapter(adapter); 
	}

	/**
	 * The EmptyTip is built on first use and reused; each call also sets its first text line and
	 * notifies the adapter.
	 */
	private void showEmpty(Boolean showEmpty) {
		if (emptyTip == null) {
			emptyTip = new EmptyTip(acitivity, lvShow,
					R.id.empty_content_fragmentemping);
		}
		emptyTip.showEmpty(showEmpty);
		emptyTip.setTextFirstLine(getActivity().getString(R.string.emping_empty_tip_firstline));
		adapter.notifyDataSetChanged();
	}
}
