/*
 * Shows the applicants of one job as a pull-to-refresh list fetched from the server page by page.
 * The host sets job id, show type and job name through setJobIdAndType, and onCreateView prepares
 * the request controller. Then loadingData, reached through BaseFragment.startLoadingData, binds
 * views from the host activity and issues the first request. Each successful response appends rows
 * to listItem, which MyAdapter renders; pulling down clears the list and starts over, while
 * pulling up appends. Taps on a row's call icon or body come back to onClick, which finds the
 * row's entity by the position stored in the view's tag.
 */
package com.cydavio.company.fragment.myemp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

/** 
 * 显示录取人员情况的Fragment*/
public class AdmitTabMyEmpFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Paging state passed with every request URL to UrlUtil.init; refresh resets it with
	 * pageDefault.
	 */
	private PageUtil pageUtil;
	/**
	 * Passed to every getJSON call; its banRefresh and banLoadMore checks keep a second refresh or
	 * load-more from starting, and its end callback runs after each request.
	 */
	private NetControl netControl;
	private EmptyTip emptyTip;
	private BaseActivity parentActiviy;

	private PullToRefreshListView mPullRefreshListView;
	private FinalBitmap fb;
	/**
	 * Rows shared by the adapter and onClick; the position tags set in getView index into this
	 * list.
	 */
	private ArrayList<ApplyPersonInfoEntity> listItem;
	
	/**显示录取人员或面试人员的类型 */
	private int showType;
	/**列表项的适配器*/
	MyAdapter adapter = null;
	/** 岗位id，岗位名*/
	private int jobId;
	 /**
	  * mobile keeps the number from the last call-icon tap, so the dialog's listener dials the
	  * number chosen when the dialog opened.
	  */
	 private String jobName,mobile;
	 private TextView tv_myemp_admit_person_num,tv_myemp_admit_jobname;
	private ListView lvShow = null;
	/**停在的位置的索引*/
	private int scrollPosition = 0;

	/**
	 * Must be called before loadingData, since getNetData builds its URL from jobId and showType
	 * and loadingData shows jobName.
	 */
	public void setJobIdAndType(int jobId,int showType, String jobName) {
		this.jobId=jobId;
		this.showType = showType;
		this.jobName=jobName;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		pageUtil=new PageUtil();
		// Created here rather than in loadingData, so onCreateView must run before
		// startLoadingData.
		netControl=new NetControl(getActivity());
		// Runs after each request ends. It scrolls back to row scrollPosition, 40 px from the top,
		// so the first newly loaded row is visible after a load-more.
		netControl.setEndBack(new NetControl.EndBack() {
			@Override
			public void endProcess() {
				mPullRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("最后更新于:" +Tools.getTime());
				mPullRefreshListView.onRefreshComplete();
				lvShow.setSelectionFromTop(scrollPosition, 40);
			}});
		return inflater.inflate(R.layout.tab_myemp_admit, null);
	}

	@Override
	protected void loadingData() {
		// Views are looked up through the activity, not the inflated fragment view, so this works
		// only once the fragment's layout is attached to the activity.
		parentActiviy = (BaseActivity) getActivity();
		fb = FinalBitmap.create(parentActiviy);
		listItem = new ArrayList<ApplyPersonInfoEntity>();
		
		mPullRefreshListView = (PullToRefreshListView) parentActiviy.findViewById(R.id.pull_refresh_list_myemp_admit);
		tv_myemp_admit_person_num=(TextView) parentActiviy.findViewById(R.id.tv_myemp_admit_person_num);
		tv_myemp_admit_jobname=(TextView) parentActiviy.findViewById(R.id.tv_myemp_admit_jobname);
		tv_myemp_admit_jobname.setText(jobName);
		tv_myemp_admit_jobname.setSelected(true);
		// BOTH turns on the header pull (refresh) and the footer pull (load more) handled by the
		// listener below.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		String label = DateUtils.formatDateTime(parentActiviy, System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// 得到下拉列表刷新的视图,并设置刷新的标签
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
				"最后更新于:" + label);
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");
		// 得到上拉刷新的视图，并设置相应的提示标签
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(
				"上拉加载");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"放开以加载");

		// 在刷新时执行的方法体... 可以在被上拉或者下拉时被调用
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A shown header means the user pulled down from the top.
				if (refreshView.isHeaderShown()) {
					scrollPosition = 0;
					refresh();
				} else {
					// Row count before appending. With 20 rows loaded, scrollPosition = 20, so the
					// view returns to the first row of the new page.
					scrollPosition = listItem.size();
					loadMore();
				}
				
				// This notify runs before the new data arrives; after refresh has cleared
				// listItem, the list shows empty until the response comes back.
				adapter.notifyDataSetChanged();
			}
		});
		// The response handlers use lvShow and adapter, which are assigned just below, so this
		// order relies on the response arriving after this method returns.
		getNetData();
		lvShow = mPullRefreshListView.getRefreshableView();
		adapter = new MyAdapter(parentActiviy);
		lvShow.setAdapter(adapter);
	}

	public void refresh() {
		// Skipped while the controller bans a refresh; otherwise the page is reset and old rows
		// are dropped before the new request.
		if (!netControl.banRefresh()) {
			netControl.setRefresh(true);
			pageUtil.pageDefault();
			listItem.clear();
			getNetData();
		}
	}

	public void loadMore() {
		// Does not clear listItem, so the new rows are appended after the ones already shown.
		if (!netControl.banLoadMore()) {
			netControl.setLoadMore(true);
			getNetData();
		}
	}

	private void getNetData() {
		// For example, jobId 7 and showType 2 give
		// "/company_parttime/apply?parttime_id=7&show_type=2" before UrlUtil.init adds the paging
		// from pageUtil.
		parentActiviy.getJSON(UrlUtil.init("/company_parttime/apply?parttime_id="+jobId+"&show_type="+showType, pageUtil), new Network.NetworkJsonCallback() {
					@Override
					public void jsonLoaded(JSONObject jsonObject, int status) {
						// On success, each element of the "data" array becomes one
						// ApplyPersonInfoEntity appended to listItem.
						if (status == StatusConfig.success) {
							showEmpty(false);
							try {
								JSONArray jsonArray = Tools.getJJsonArr(jsonObject, "data");
								for(int i=0;i<jsonArray.length();i++){
									JSONObject json = (JSONObject) jsonArray.get(i);
									ApplyPersonInfoEntity aPersonInfo=new ApplyPersonInfoEntity();
									aPersonInfo.setMember_id(Tools.getJStr(json, "member_id"));//获取录取人员的member_id  传送给我的简历界面
									aPersonInfo.setHeadImgUrl(Tools.getJStr(json, "head_img"));
									aPersonInfo.setMobile(Tools.getJStr(json, "mobile"));
									aPersonInfo.setApplyPersonName(Tools.getJStr(json, "true_name"));
									aPersonInfo.setApplyPersonHeight(Tools.getJStr(json, "height"));
									// School and campus are joined with a hyphen, for example "X"
									// and "Y" become "X-Y".
									aPersonInfo.setApplyPersonSchool(Tools.getJStr(json, "school_name")
											+"-"+Tools.getJStr(json, "school_ampus_name"));
									aPersonInfo.setApplyPersonSex(Tools.getJStr(json, "sex"));
									listItem.add(aPersonInfo);
								}
								// Shows the number of rows loaded so far, not a server total; two
								// pages of 20 rows show 40.
								tv_myemp_admit_person_num.setText(listItem.size()+"");
								adapter.notifyDataSetChanged();
								mPullRefreshListView.onRefreshComplete();							
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// Only the no_records status shows the empty tip; every non-success
							// status shows the server's "info" text as an error.
							if(status==StatusConfig.no_records){
								showEmpty(true);
							}
							parentActiviy.showError(Tools.getJStr(jsonObject, "info"));
						}
					}
				}, netControl);
	}

	private void showEmpty(Boolean showEmpty) {
		// Created on first use and bound to lvShow, so lvShow must already be set.
		if(emptyTip==null){
			emptyTip=new EmptyTip(parentActiviy, lvShow, R.id.empty_content_fragment_myemp_admit);
		}
		emptyTip.showEmpty(showEmpty);
		emptyTip.setText("");
		emptyTip.setTextFirstLine("暂时无录取人员！");
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Caches a row's subviews in the row's tag so that recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public RelativeLayout rl_admitperson_info;
		public ImageView iv_head_img,iv_admit_call;
		public TextView tv_admit_name, tv_admit_height, tv_admit_sex, tv_admit_school;
	}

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
			ViewHolder holder = null;
			ApplyPersonInfoEntity apInfo=listItem.get(position);
			final int mPosition = position;
			// A null convertView means a new row must be inflated; otherwise the recycled row's
			// holder is reused.
			if (convertView == null) {

				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.item_myemp_admit_listview, null);
				holder.rl_admitperson_info = (RelativeLayout) convertView.findViewById(R.id.rl_myemp__admit_personinfo);
				holder.iv_head_img = (ImageView) convertView.findViewById(R.id.iv_myemp_admit_headimage);
				holder.tv_admit_name = (TextView) convertView.findViewById(R.id.tv_myemp_admit_name);
				holder.tv_admit_height = (TextView) convertView.findViewById(R.id.tv_myemp_admit_height);
				holder.tv_admit_school = (TextView)convertView.findViewById(R.id.tv_myemp_admit_school);
				holder.tv_admit_school.setSelected(true);//启动跑马灯效果
				holder.tv_admit_sex = (TextView)convertView.findViewById(R.id.tv_myemp_admit_sex);
				holder.iv_admit_call=(ImageView)convertView.findViewById(R.id.iv_myemp_admit_call);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The image, texts and tags below are rebound on every call, because a recycled row
			// still shows the previous entity.
			fb.display(holder.iv_head_img, apInfo.getHeadImgUrl());
			holder.tv_admit_name.setText(apInfo.getApplyPersonName());
			holder.tv_admit_height.setText(apInfo.getApplyPersonHeight());
			holder.tv_admit_school.setText(apInfo.getApplyPersonSchool());
			// "1" shows 男, "2" shows 女, and any other code shows nothing; a null sex value would
			// throw here.
			if(apInfo.getApplyPersonSex().equals("1")){
				holder.tv_admit_sex.setText("男");
			}else if(apInfo.getApplyPersonSex().equals("2")){
				holder.tv_admit_sex.setText("女");
			}else{
				holder.tv_admit_sex.setText("");
			}
			
			// Both clickable views carry the row position and share the fragment as their
			// listener, which tells them apart by view id.
			holder.iv_admit_call.setTag(mPosition);
			holder.iv_admit_call.setOnClickListener(AdmitTabMyEmpFragment.this);
			holder.rl_admitperson_info.setTag(mPosition);
			holder.rl_admitperson_info.setOnClickListener(AdmitTabMyEmpFragment.this);

			return convertView;
		}

	}

	@Override
	public void onClick(View v) {
		
		if(v.getId()==R.id.iv_myemp_admit_call){
			// Tapping a row's call icon reads that row's number into the mobile field.
			mobile=listItem.get((Integer) v.getTag()).getMobile();
			// If the number equals one of these three values, the tap does nothing; any other
			// number gets a confirmation dialog.
			if(mobile.equals("110")||mobile.equals("120")||mobile.equals("119")){
				
			}else{
				parentActiviy.showDialog("是否拨打该学生的电话", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Tools.showToast(parentActiviy, "打电话");
						// ACTION_CALL places the call directly rather than opening the dialer,
						// which on Android requires the CALL_PHONE permission.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
						parentActiviy.startActivity(intent);
					}
				});
			}
			
		}else if(v.getId()==R.id.rl_myemp__admit_personinfo){
			// Tapping a row's body opens ResumeActivity with the applicant's member_id and this
			// job's id as a string.
			int position=(Integer) v.getTag();
			ApplyPersonInfoEntity apInfo=listItem.get(position);
			String member_id=apInfo.getMember_id();
			String parttime_id=String.valueOf(jobId);
			ResumeActivity.actionStart(parentActiviy, member_id,parttime_id);
		}
		
	}
}
