/*
 * Shows a job's applicants in a pull-to-refresh list and lets the employer mark each one as on
 * position or not on position, call them, or open their résumé. Pages of applicants arrive as JSON
 * from the apply endpoint. Each applicant adds one entity to listItem and one style map to each of
 * workList and notWorkList, so the three lists stay index-aligned and the adapter reads all three
 * by row. Taps reach onClick through view tags that hold the row index, and marking posts to
 * work_sign and restyles that row when the post succeeds. setJobIdAndType must run before
 * loadingData, and netControl and pageUtil from onCreateView must exist before any request.
 */
package com.cydavio.company.fragment.myemp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.cydavio.company.interfaces.imp.checkpad.CheckPadAtPhone;
import com.cydavio.company.ui.ResumeActivity;
import com.cydavio.company.ui.base.BaseActivity;
import com.cydavio.company.utils.EmptyTip;
import com.cydavio.company.utils.PageUtil;
import com.cydavio.company.utils.Tools;
import com.cydavio.company.utils.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkingTabMyEmpFragment extends BaseFragment implements View.OnClickListener{
	
	private BaseActivity parentActiviy;
	private PullToRefreshListView mPullRefreshListView;
	private PageUtil pageUtil;
	private NetControl netControl;
	private EmptyTip emptyTip;
	private ArrayList<ApplyPersonInfoEntity> listItem;
	/**
	 * Style of each row's on-position button: bgcolor holds an Integer drawable id and textcolor a
	 * hex color string, both read back by casting in getView. Index i belongs to row i of
	 * listItem.
	 */
	List<Map<String, String>> workList = new ArrayList<Map<String, String>>();
	/**
	 * Same shape as workList, for each row's not-on-position button; refresh clears the two lists
	 * together.
	 */
	List<Map<String, String>> notWorkList = new ArrayList<Map<String, String>>();
	MyAdapter adapter = null;
	private FinalBitmap fb;
	private ListView lvShow = null;
	private int jobId;
	private int showType;
	private String jobName;
	private TextView tv_myemp_working_jobname;
	/**
	 * Held in a field so the dialog's click listener reads the number of the row whose call icon
	 * was tapped last.
	 */
	private String mobile;
	/**
	 * Row index of the last mark tap; operator's reply sets it again to wherever the applicant now
	 * sits before markOnPosition or markNotOnPosition read it.
	 */
	private int position;
	/**
	 * Set by onRefresh before each request: 0 for a pull-down, the current row count for a
	 * pull-up; endProcess scrolls to it.
	 */
	private int scrollPosition = 0;

	/**
	 * Stores the job id and show type sent with every apply request, plus the name loadingData
	 * shows above the list.
	 */
	public void setJobIdAndType(int jobId,int showType,String jobName) {
		this.jobId = jobId;
		this.showType = showType;
		this.jobName = jobName;
	}
	
	@Override
	public View onCreateView(LayoutInflater  inflater, ViewGroup container,
			Bundle savedInstanceState) {
		pageUtil = new PageUtil();
		netControl = new NetControl(getActivity());
		netControl.setEndBack(new NetControl.EndBack() {
			@Override
			public void endProcess() {
				// Runs after each request ends. It stamps the header time, closes the pull
				// indicator and scrolls to the row saved in scrollPosition.
				mPullRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("最后更新于:" + Tools.getTime());
				mPullRefreshListView.onRefreshComplete();
				// For example, with 20 rows loaded before pulling up, scrollPosition is 20. After
				// the next page arrives, index 20 (the first new row) sits 40 pixels below the top
				// of the list.
				lvShow.setSelectionFromTop(scrollPosition, 40);	
			}
		});
		return inflater.inflate(R.layout.tab_myemp_working, null);
	}

	
	/**
	 * Does nothing while netControl.banRefresh() is true. Otherwise it resets paging and clears
	 * the entity list and both style lists together, so indices stay aligned when the first page
	 * is appended again.
	 */
	public void refresh(){
		if(!netControl.banRefresh()){
			netControl.setRefresh(true);
			pageUtil.pageDefault();
			listItem.clear();
			workList.clear();
			notWorkList.clear();
			getNetData();
		}
	}
	
	
	/**
	 * Unlike refresh, nothing is cleared and pageUtil is not reset, so the fetched rows are
	 * appended after the existing ones.
	 */
	public void loadMore(){
		if(!netControl.banLoadMore()){
			netControl.setLoadMore(true);
			getNetData();
		}
	}
	
	
	/**
	 * Requests one page of applicants for jobId and showType, with paging taken from pageUtil, and
	 * appends what comes back; netControl is passed along with the request.
	 */
	private void getNetData() {
		parentActiviy.getJSON(
				UrlUtil.init("/company_parttime/apply?parttime_id="+jobId+"&show_type="+showType, pageUtil),
				new Network.NetworkJsonCallback() {
					@Override
					public void jsonLoaded(JSONObject jsonObject, int status) {
						// On success every element of data adds exactly one map to each style
						// list, whatever is_sign holds, keeping both lists as long as listItem.
						if(status  ==  StatusConfig.success){
							showEmpty(false);
							try {
								JSONArray jsonArray = Tools.getJJsonArr(jsonObject, "data");
								for(int i = 0; i < jsonArray.length();i++){
									JSONObject json = (JSONObject)jsonArray.get(i);
									ApplyPersonInfoEntity aPersonInfo = new ApplyPersonInfoEntity();
									aPersonInfo.setMember_id(Tools.getJStr(json, "member_id"));
									aPersonInfo.setHeadImgUrl(Tools.getJStr(json, "head_img"));
									aPersonInfo.setIsWorking(Tools.getJStr(json, "is_bepresent"));
									// is_sign "1" highlights the on-position button and leaves
									// not-on-position plain; "2" does the reverse, matching the
									// values operator sends.
									if(Tools.getJStr(json, "is_sign").equals("1")){
										Map map_Woring = new HashMap<String,Object>();
										Map map_notWoring = new HashMap<String,Object>();
										
										map_Woring.put("bgcolor", R.drawable.tvborder_click);
										map_Woring.put("textcolor", "#FFFFFD");
										
										map_notWoring.put("bgcolor", R.drawable.tvborder_normal);
										map_notWoring.put("textcolor", "#B2B2B2");
										
										workList.add((Map<String, String>) map_Woring);
										notWorkList.add((Map<String, String>) map_notWoring);
										
									}else if(Tools.getJStr(json, "is_sign").equals("2")){
										Map map_Woring = new HashMap<String,Object>();
										Map map_notWoring = new HashMap<String,Object>();
										
										map_notWoring.put("bgcolor", R.drawable.tvborder_click);
										map_notWoring.put("textcolor", "#FFFFFD");
										
										map_Woring.put("bgcolor", R.drawable.tvborder_normal);
										map_Woring.put("textcolor", "#B2B2B2");
										
										workList.add((Map<String, String>) map_Woring);
										notWorkList.add((Map<String, String>) map_notWoring);
									}else{
										// Not marked yet: both buttons plain, so the three lists
										// keep one entry per row.
										Map map_Woring = new HashMap<String,Object>();
										Map map_notWoring = new HashMap<String,Object>();
										
										map_Woring.put("bgcolor", R.drawable.tvborder_normal);
										map_Woring.put("textcolor", "#B2B2B2");
										map_notWoring.put("bgcolor", R.drawable.tvborder_normal);
										map_notWoring.put("textcolor", "#B2B2B2");
										
										workList.add((Map<String, String>) map_Woring);
										notWorkList.add((Map<String, String>) map_notWoring);
									}
									aPersonInfo.setApplyPersonName(Tools.getJStr(json, "true_name"));
									aPersonInfo.setApplyPersonHeight(Tools.getJStr(json, "height"));
									// Shown as school name and campus name joined by a hyphen, so
									// "A" and "B" become "A-B".
									aPersonInfo.setApplyPersonSchool(Tools.getJStr(json, "school_name")+"-"+Tools.getJStr(json, "school_ampus_name"));
									aPersonInfo.setApplyPersonSex(Tools.getJStr(json, "sex"));
									aPersonInfo.setMobile(Tools.getJStr(json, "mobile"));
									listItem.add(aPersonInfo);
								}
								// The adapter is notified once, after the whole page has been
								// appended.
								adapter.notifyDataSetChanged();
								mPullRefreshListView.onRefreshComplete();
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							// no_records also shows the empty tip; every non-success status shows
							// the server's info message.
							if(status == StatusConfig.no_records){
								showEmpty(true);
							}
							parentActiviy.showError(Tools.getJStr(jsonObject, "info"));
						}
					}
				}, netControl);
	
	}
	
	/**
	 * Holds a row's child views on the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	public final class ViewHolder {
		public ImageView iv_head_img;
		public TextView tv_working_name;
		public TextView tv_working_height;
		public TextView tv_working_school;
		public TextView tv_working_sex;
		public TextView tv_working_not_onposition;
		public TextView tv_working_on_position;
		public ImageView iv_working_call;
		public RelativeLayout rl_myemp_working_personinfo;
	}

	/**
	 * The row count comes from listItem, yet getView also indexes workList and notWorkList at the
	 * same position, so those lists must be at least as long.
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

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			final ApplyPersonInfoEntity apInfo = listItem.get(position);
			
			// Both styles are read before any view is bound, using the maps built in getNetData or
			// edited by the mark methods.
			Map workMap=workList.get(position);
			int bgcolor =(Integer) workMap.get("bgcolor");
			String textColor=(String) workMap.get("textcolor");
			final Map notWorkMap=notWorkList.get(position);
			int bgcolor2 =(Integer) notWorkMap.get("bgcolor");
			String textColor2=(String) notWorkMap.get("textcolor");
			
			final int mPosition = position;
	
			// Only a new row is inflated and looked up; a recycled one takes its holder from the
			// tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_myemp_working_listview,null);
				
				holder.iv_head_img = (ImageView) convertView.findViewById(R.id.iv_myemp_working_headimage);
				holder.tv_working_name = (TextView) convertView.findViewById(R.id.tv_myemp_working_name);
				holder.tv_working_height = (TextView) convertView.findViewById(R.id.tv_myemp_working_height);
				holder.tv_working_school = (TextView) convertView.findViewById(R.id.tv_myemp_working_school);
				holder.tv_working_school.setSelected(true);
				holder.tv_working_sex = (TextView) convertView.findViewById(R.id.tv_myemp_working_sex);
				
				holder.iv_working_call = (ImageView) convertView.findViewById(R.id.iv_myemp_working_call);
				
				holder.tv_working_not_onposition = (TextView) convertView.findViewById(R.id.tv_myemp_working_not_on_position);
				holder.tv_working_on_position = (TextView) convertView.findViewById(R.id.tv_myemp_working_on_position);
				holder.rl_myemp_working_personinfo = (RelativeLayout) convertView.findViewById(R.id.rl_myemp_working_personinfo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Every field is set on each call, new or recycled, because a recycled view still
			// shows the previous row's data.
			fb.display(holder.iv_head_img, apInfo.getHeadImgUrl());
			holder.tv_working_name.setText(apInfo.getApplyPersonName());
			holder.tv_working_height.setText(apInfo.getApplyPersonHeight());
			holder.tv_working_school.setText(apInfo.getApplyPersonSchool());
			// Sex "1" and "2" map to the two labels; any other value clears the text so a recycled
			// row shows none.
			if(apInfo.getApplyPersonSex().equals("1")){
				holder.tv_working_sex.setText("男");
			}else if(apInfo.getApplyPersonSex().equals("2")){
				holder.tv_working_sex.setText("女");
			}else{
				holder.tv_working_sex.setText("");
			}
			
			//打电话
			holder.iv_working_call.setTag(mPosition);
			// Each clickable view carries its row index as its tag. The fragment is the one
			// listener for all of them, and onClick tells them apart by view id.
			holder.iv_working_call.setOnClickListener(WorkingTabMyEmpFragment.this);
			
			//状态1在岗2 未到岗
			holder.tv_working_not_onposition.setTextColor(Color.parseColor(textColor2));
			// The not-on-position button takes notWorkList's style and the on-position button
			// takes workList's.
			holder.tv_working_not_onposition.setBackgroundResource(bgcolor2);
			holder.tv_working_not_onposition.setTag(mPosition);
			holder.tv_working_not_onposition.setOnClickListener(WorkingTabMyEmpFragment.this);
			
			holder.tv_working_on_position.setTextColor(Color.parseColor(textColor));
			holder.tv_working_on_position.setBackgroundResource(bgcolor);
			holder.tv_working_on_position.setTag(mPosition);
			holder.tv_working_on_position.setOnClickListener(WorkingTabMyEmpFragment.this);
			
			//跳转学生详情
			holder.rl_myemp_working_personinfo.setTag(mPosition);
			holder.rl_myemp_working_personinfo.setOnClickListener(WorkingTabMyEmpFragment. this);
			
			return convertView;
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_myemp_working_not_on_position) {
			TextView view = (TextView) v;
			// The field, not a local, is set here because operator takes the row from it, and
			// markOnPosition and markNotOnPosition read it when the reply has set it to that row
			// again.
			position =  (Integer) v.getTag();
			ApplyPersonInfoEntity apInfo = listItem.get(position);
			String member_id = apInfo.getMember_id();
			// 2 is sent for not on position here and 1 for on position below, the same is_sign
			// values getNetData reads.
			this.operator(2, member_id);
		}else if (v.getId() == R.id.tv_myemp_working_on_position) {
			TextView view = (TextView) v;
			position =  (Integer) v.getTag();
			ApplyPersonInfoEntity apInfo = listItem.get(position);
			String member_id = apInfo.getMember_id();
			this.operator(1, member_id);
		}else if(v.getId() == R.id.rl_myemp_working_personinfo){
			// A local is used here, so opening a résumé leaves the position field unchanged.
			int position =  (Integer) v.getTag();
			ApplyPersonInfoEntity apInfo = listItem.get(position);
			String member_id = apInfo.getMember_id();
			String parttime_id = String.valueOf(jobId);
			// Opens the résumé with the member id and the job id as a string.
			ResumeActivity.actionStart(parentActiviy, member_id, parttime_id);
			
		}else if (v.getId() == R.id.iv_myemp_working_call){
			ApplyPersonInfoEntity apInfo = listItem.get((Integer) v.getTag());
			mobile = apInfo.getMobile();
			// The confirmation dialog is offered only when the number is none of the three listed
			// values; otherwise the tap does nothing.
			if(!mobile.equals("110") && !mobile.equals("120") && !mobile.equals("119")){
				parentActiviy.showDialog("是否拨打该学生的电话", new View.OnClickListener() {		
					@Override
					public void onClick(View v) {
						Tools.showToast(parentActiviy, "打电话");
						setCheckPad(new CheckPadAtPhone());
						// The dialer opens only when performCheckPad with a CheckPadAtPhone
						// returns false; true shows the can't-dial tip instead.
						if (!performCheckPad(parentActiviy)){
							// ACTION_DIAL opens the dialer with the number filled in but does not
							// place the call.
							Intent intent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+mobile));
							parentActiviy.startActivity(intent);
						}else{
							Tools.showToast(parentActiviy, parentActiviy.getString(R.string._tip_your_phone_not_dial));
						}
						
					}
				});

			}	
		
		}
		
	}
	
	
	/**
	 * Posts the mark for one applicant; isWorking goes out as is_sign, 1 for on position and 2 for
	 * not. The applicant is captured before the post so the reply can find its row.
	 */
	private void operator(int isWorking,String member_id){

		final int isSign = isWorking;
		// The tapped row's applicant: other taps or a refresh may move the position before the reply.
		final ApplyPersonInfoEntity applicant = listItem.get(position);
		String parttime_id = String.valueOf(jobId);
	
		AjaxParams params = new AjaxParams();
		params.put("member_id", member_id);
		params.put("parttime_id", parttime_id);
		params.put("is_sign", String.valueOf(isWorking));
			
		// parttime_id comes from String.valueOf of an int, so only a null member_id reaches this
		// branch, which shows a prompt and sends nothing.
		if(member_id == null || parttime_id == null){
			Tools.showToast(parentActiviy, "请选择人才!");
		}else{
			parentActiviy.postJSON(
					UrlUtil.init("/company_parttime/work_sign"),
							new Network.NetworkJsonCallback() {
							@Override
							public void jsonLoaded(JSONObject jsonObject,
								int status) {
								if (status == StatusConfig.success) {
									String info = Tools.getJStr(jsonObject,"info");
									Tools.showToast(parentActiviy, info);
									// A refreshed list no longer holds the row; it shows the mark.
									position = listItem.indexOf(applicant);
									if(position >= 0){
										// isSign 1 restyles the row as on position; any other
										// value restyles it as not on position.
										if(isSign == 1){
											markOnPosition();
										}else{
											markNotOnPosition();
										}
									}
				
									
								} else {
									// On failure only the server's info is shown, and the row's
									// styles stay as they were.
									Tools.showToast(
											parentActiviy,Tools.getJStr(jsonObject, "info"));
								}
						
							
							}
						}, null, params);
		}

	}
	

	@Override
	protected void loadingData() {
		// Sets up the list state and views, then fires the first request. Views are looked up in
		// the activity, and jobName must already be set for the title.
		parentActiviy = (BaseActivity)this.getActivity();
		fb = FinalBitmap.create(parentActiviy);
		listItem = new ArrayList<ApplyPersonInfoEntity>();
	
		mPullRefreshListView = (PullToRefreshListView)parentActiviy.findViewById(R.id.pull_refresh_list_myemp_working);		
		
		tv_myemp_working_jobname = (TextView)parentActiviy.findViewById(R.id.tv_myemp_working_jobname);
		tv_myemp_working_jobname.setText(jobName);
		tv_myemp_working_jobname.setSelected(true); 
		
		// BOTH lets a pull-down refresh and a pull-up load more; onRefresh tells them apart with
		// isHeaderShown.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The header first shows the setup time; endProcess later replaces it with Tools.getTime()
		// after each request.
		String label = DateUtils.formatDateTime(parentActiviy, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
				"最后更新于:" + label);
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");
		
		// The footer proxy, (false, true), gets its own labels, separate from the header's.
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
		
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// scrollPosition is set before the request starts, so endProcess reads the value
				// for this pull.
				if (refreshView.isHeaderShown()) {
					scrollPosition = 0;
					refresh();
				} else {
					scrollPosition = listItem.size();
					loadMore();
				}
				adapter.notifyDataSetChanged();
			}
		});
		
		getNetData();
		
		// lvShow is the ListView inside the pull-to-refresh wrapper; the adapter, the empty tip
		// and endProcess's scroll all use it.
		lvShow = mPullRefreshListView.getRefreshableView();
		adapter = new MyAdapter(parentActiviy);
		lvShow.setAdapter(adapter);
	}

	/**
	 * The EmptyTip is built on the first call only, tied to lvShow and the empty view id; later
	 * calls just toggle it, reset its text and redraw the list.
	 */
	private void showEmpty(Boolean showEmpty) {
		if (emptyTip == null) {
			emptyTip = new EmptyTip(parentActiviy, lvShow,
					R.id.empty_content_fragment_myemp_working);
		}
		emptyTip.showEmpty(showEmpty);
		emptyTip.setText("");
		emptyTip.setTextFirstLine("暂时无人工作！");
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Highlights the not-on-position button and plains the on-position one in the row at the
	 * position field, then redraws. position must be a valid index, which operator's reply checks
	 * first.
	 */
	private void markNotOnPosition(){
			
			Map notWorkMap=notWorkList.get(position);
			notWorkMap.put("bgcolor", R.drawable.tvborder_click);
			notWorkMap.put("textcolor", "#FFFFFD");
			
			Map workMap=workList.get(position);
			workMap.put("bgcolor", R.drawable.tvborder_normal);
			workMap.put("textcolor", "#B2B2B2");
			
			adapter.notifyDataSetChanged();
	}
	
	/**
	 * Marks the row at the current position as on position, the reverse of markNotOnPosition.
	 */
	private void markOnPosition(){

			Map workMap=workList.get(position);
			workMap.put("bgcolor", R.drawable.tvborder_click);
			workMap.put("textcolor", "#FFFFFD");
			adapter.notifyDataSetChanged();
		
			// Plains the not-on-position button, so only one of the row's two buttons stays
			// highlighted.
			Map notWorkMap=notWorkList.get(position);
			notWorkMap.put("bgcolor", R.drawable.tvborder_normal);
			notWorkMap.put("textcolor", "#B2B2B2");
	}
	
}
