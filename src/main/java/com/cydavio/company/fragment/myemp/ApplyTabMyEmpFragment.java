/*
 * Lists the applicants for one part-time job in a pull-to-refresh list and lets the company admit
 * or pass each one. loadingData binds the views, sets up the pull gestures and issues the first
 * request. getNetData appends one applicant entity to listItem and one style map each to admitList
 * and passList for every returned record, so the three lists stay index-aligned for MyAdapter to
 * read by position. Taps on a row's buttons update that row's style maps, redraw the list and post
 * the decision through operator. setJobIdAndType should run before loadingData, because the first
 * request and the header text read its values.
 */
package com.cydavio.company.fragment.myemp;

import android.content.Context;
import android.graphics.Color;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One click listener serves every row: admit, pass and info views are told apart by id, and each
 * carries its row index as its tag.
 */
public class ApplyTabMyEmpFragment extends BaseFragment implements View.OnClickListener {
	
	private PullToRefreshListView mPullRefreshListView;
	private int jobId = 0;
	private int showType = 0;
	private String jobName;
	private TextView tv_myemp_apply_person_num,tv_myemp_apply_jobname;
	/**
	 * Each map holds "bgcolor" (a drawable resource id as a decimal string), "text" and
	 * "textcolor" (a hex string for Color.parseColor); index i styles the buttons of listItem row
	 * i.
	 */
	List<Map<String, String>> admitList = new ArrayList<Map<String,String>>();
	List<Map<String, String>> passList = new ArrayList<Map<String, String>>();
	MyAdapter adapter = null;
	private int scrollPosition=0;
	private ListView lvShow = null;

	/**
	 * Only stores the values; the list and header pick them up on the next load.
	 */
	public void setJobIdAndType(int jobId,int showType,String jobname) {
		this.jobId = jobId;
		this.showType = showType;
		this.jobName = jobname;
	}
	
	private FinalBitmap fb;
	private ArrayList<ApplyPersonInfoEntity> listItem;
	private BaseActivity parentActiviy;
	private PageUtil pageUtil;
	private NetControl netControl;
	private EmptyTip emptyTip;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// PageUtil and NetControl are created here, but endProcess uses mPullRefreshListView and
		// lvShow, which are only assigned in loadingData.
		pageUtil = new PageUtil();
		netControl = new NetControl(getActivity());
		netControl.setEndBack(new NetControl.EndBack() {
			
			@Override
			public void endProcess() {
				mPullRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("最后更新于:" + Tools.getTime());
				mPullRefreshListView.onRefreshComplete();
				// scrollPosition is the row count before a load-more, and 0 after a pull-down
				// refresh.
				lvShow.setSelectionFromTop(scrollPosition, 40);
			}
		});
		return inflater.inflate(R.layout.tab_myemp_apply, null);
	}
	
	public void refresh() {
		// Skipped when NetControl bans a refresh; otherwise paging is reset and all three lists
		// are cleared together, so indices stay aligned before the fetch.
		if (!netControl.banRefresh()) {
			netControl.setRefresh(true);
			pageUtil.pageDefault();
			listItem.clear();
			admitList.clear();
			passList.clear();
			getNetData();
		}
	}
	public void loadMore() {
		// Nothing is cleared here, so the new page's rows are appended after the existing ones,
		// keeping old indices and their button tags valid.
		if (!netControl.banLoadMore()) {
			netControl.setLoadMore(true);
			getNetData();
		}
	}

	private  void getNetData(){
		
		// The query carries the job id and show type, and UrlUtil.init also receives pageUtil for
		// the paging state; netControl is passed so its end callback runs after the request.
		parentActiviy.getJSON(UrlUtil.init("/company_parttime/apply" + "?"+ "parttime_id=" + jobId+"&"+"show_type="+showType
				,pageUtil),
				new Network.NetworkJsonCallback() {

					@Override
					public void jsonLoaded(JSONObject jsonObject, int status) {
						if (status == StatusConfig.success) {
							showEmpty(false);
							JSONArray jsonArray;
							try {
								jsonArray = Tools.getJJsonArr(jsonObject,"data");
								// Every record adds exactly one entity and exactly one map to each
								// style list, in all three is_admit branches, which keeps the
								// lists the same length.
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject json = (JSONObject) jsonArray.get(i);
									ApplyPersonInfoEntity aPersonInfo = new ApplyPersonInfoEntity();
									aPersonInfo.setHeadImgUrl(Tools.getJStr(json, "head_img"));
									aPersonInfo.setMember_id(Tools.getJStr(json, "member_id"));
									aPersonInfo.setApplyPersonName(Tools.getJStr(json, "true_name"));
									aPersonInfo.setApplyPersonHeight(Tools.getJStr(json, "height"));
									// The school line joins two fields with a dash, e.g. school
									// "A" and campus "B" give "A-B".
									aPersonInfo.setApplyPersonSchool(Tools.getJStr(json, "school_name")+"-"+Tools.getJStr(json, "school_ampus_name"));
									aPersonInfo.setApplyPersonSex(Tools.getJStr(json, "sex"));
									// A parttime_nums of 3 gives "我有3次工作经验".
									aPersonInfo.setApplyPersonSay("我有"+Tools.getJStr(json,"parttime_nums")+"次工作经验");
									aPersonInfo.setApplyDate(Tools.getJStr(json,"apply_time"));
									aPersonInfo.setApplyPersonState("录取");
									listItem.add(aPersonInfo);
									//is_admit 为2表示已经录取 1表示pass 其他表示没有处理
									if (Tools.getJStr(json, "is_admit").equals("2")) {
										Map<String, String> admitMap = new HashMap<String, String>();
										// The drawable id is stored as a string because the maps
										// hold only strings; getView parses it back with
										// Integer.parseInt.
										admitMap.put("bgcolor", R.drawable.tvborder_click+"");
										admitMap.put("text","已录取");
										admitMap.put("textcolor","#FFFFFD");
										Map<String, String> passMap = new HashMap<String, String>();
										passMap.put("bgcolor", R.drawable.tvborder_normal+"");
										passMap.put("text","PASS");
										passMap.put("textcolor","#B2B2B2");
										admitList.add(admitMap);
										passList.add(passMap);
									}else if (Tools.getJStr(json, "is_admit").equals("1")) {
										Map<String, String> passMap = new HashMap<String, String>();
										passMap.put("bgcolor", R.drawable.tvborder_click+"");
										passMap.put("text","已PASS");
										passMap.put("textcolor","#FFFFFD");
										Map<String, String> admitMap = new HashMap<String, String>();
										admitMap.put("bgcolor", R.drawable.tvborder_normal+"");
										admitMap.put("text","录取");
										admitMap.put("textcolor","#B2B2B2");
										admitList.add(admitMap);
										passList.add(passMap);
									}else {
										Map<String, String> admitMap = new HashMap<String, String>();
										admitMap.put("bgcolor", R.drawable.tvborder_normal+"");
										admitMap.put("text","录取");
										admitMap.put("textcolor","#A0A0A0");
										admitList.add(admitMap);
										Map<String, String> passMap = new HashMap<String, String>();
										passMap.put("bgcolor", R.drawable.tvborder_normal+"");
										passMap.put("text","PASS");
										passMap.put("textcolor","#A0A0A0");
										passList.add(passMap);
									}
								}
								
								// The header count is the number of rows loaded so far across
								// pages, not a server total.
								tv_myemp_apply_person_num.setText(listItem.size()+"");
								adapter.notifyDataSetChanged();
								mPullRefreshListView.onRefreshComplete();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}else {
							// A no-records status shows the empty tip; the server's info message
							// is shown for every non-success status, including that one.
							if(status == StatusConfig.no_records){showEmpty(true);}
							parentActiviy.showError(Tools.getJStr(jsonObject, "info"));
						}
					}
				}, netControl);
	}



	@Override
	public void onClick(View v) {
		// The row index comes from the tag set in getView. Admitting highlights the admit map and
		// resets the pass map at that row, so a row never shows both as chosen; the new styles
		// stay even if the server call fails.
		if (v.getId() == R.id.tv_myemp_apply_admit) {
			TextView view = (TextView) v;
			int position = ((Integer) v.getTag()).intValue();
			ApplyPersonInfoEntity apInfo = listItem.get(position);
			String member_id = apInfo.getMember_id();
			Map<String, String> admitMap = admitList.get(position);
			admitMap.put("bgcolor", R.drawable.tvborder_click+"");
			admitMap.put("text","已录取");
			admitMap.put("textcolor","#FFFFFD");
			Map<String, String> passMap = passList.get(position);
			passMap.put("bgcolor", R.drawable.tvborder_normal+"");
			passMap.put("text","PASS");
			passMap.put("textcolor","#B2B2B2");
			adapter.notifyDataSetChanged();
			operator(2,member_id);
		}else if (v.getId() == R.id.tv_myemp_apply_pass) {
			TextView view = (TextView) v;
			int position = ((Integer) v.getTag()).intValue();
			ApplyPersonInfoEntity apInfo = listItem.get(position);
			String member_id = apInfo.getMember_id();
			Map<String, String> passMap = passList.get(position);
			passMap.put("bgcolor", R.drawable.tvborder_click+"");
			passMap.put("text","已PASS");
			passMap.put("textcolor","#FFFFFD");
			adapter.notifyDataSetChanged();
			Map<String, String> admitMap = admitList.get(position);
			admitMap.put("bgcolor", R.drawable.tvborder_normal+"");
			admitMap.put("text","录取");
			admitMap.put("textcolor","#B2B2B2");
			operator(1,member_id);
		}else if (v.getId() == R.id.rl_myemp_apply_personinfo) {
			// Opens the applicant's resume for this job, passing the job id as a string.
			int position = ((Integer) v.getTag()).intValue();
			ApplyPersonInfoEntity apInfo = listItem.get(position);
			String member_id = apInfo.getMember_id();
			String parttime_id = String.valueOf(jobId);
			ResumeActivity.actionStart(parentActiviy, member_id, parttime_id);
		}
	}

	/**
	 * Posts the decision as member_id, parttime_id and parttime_admit. Both success and failure
	 * show the server's info text as a toast, and the list is not reloaded.
	 */
	private void operator(int parttime_admit,String member_id) {
		AjaxParams params = new AjaxParams();
		params.put("member_id", member_id);
		params.put("parttime_id", String.valueOf(jobId));
		params.put("parttime_admit", String.valueOf(parttime_admit));
		parentActiviy.postJSON(UrlUtil.init("/company_parttime/admit_operator"), new Network.NetworkJsonCallback(){

			@Override
			public void jsonLoaded(JSONObject jsonObject, int status) {
				if(status == StatusConfig.success){
					String info = Tools.getJStr(jsonObject, "info");
					Tools.showToast(parentActiviy, info);
				}else{
					Tools.showToast(parentActiviy, Tools.getJStr(jsonObject, "info"));
				}
			}
			
		}, null, params);
		
	}

	@Override
	protected void loadingData() {
		// Views are looked up through the host activity, not the inflated fragment view, so the
		// layout must be attached to that activity.
		parentActiviy = (BaseActivity) getActivity();
		fb = FinalBitmap.create(parentActiviy);
		listItem = new ArrayList<ApplyPersonInfoEntity>();
		mPullRefreshListView = (PullToRefreshListView) parentActiviy.findViewById(R.id.pull_refresh_list_myemp_apply);
		tv_myemp_apply_person_num = (TextView) parentActiviy.findViewById(R.id.tv_myemp_apply_person_num);
		tv_myemp_apply_jobname =(TextView) parentActiviy.findViewById(R.id.tv_myemp_apply_jobname);
		tv_myemp_apply_jobname.setText(jobName);
		tv_myemp_apply_jobname.setSelected(true);
		// BOTH enables pull-down at the header and pull-up at the footer; onRefresh tells them
		// apart with isHeaderShown.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		String label = DateUtils.formatDateTime(parentActiviy, System
				.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// Proxy (true, false) sets the header labels, and the calls below with (false, true) set
		// the footer labels.
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("最后更新于:" + label);
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");

		mPullRefreshListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
		
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down resets scrollPosition to 0 so that endProcess returns to the top
				// after reloading.
				if(refreshView.isHeaderShown()){
					scrollPosition = 0;
					refresh();
				}else {
					// This remembers how many rows existed before loading more. endProcess then
					// scrolls to that index with a 40px top offset, so the first newly loaded row
					// appears near the top. With 20 rows loaded, scrollPosition is 20.
					scrollPosition = listItem.size();
					loadMore();
				}
				adapter.notifyDataSetChanged();
			}
		});
		// The request is issued before lvShow and adapter are assigned below, yet its callbacks
		// use both, so the response must arrive after this method returns.
		getNetData();
		lvShow = mPullRefreshListView.getRefreshableView();
		adapter = new MyAdapter(parentActiviy);
		lvShow.setAdapter(adapter);
	}
	
	/**
	 * EmptyTip is built once, bound to lvShow, and then reused; its texts are set again on every
	 * call.
	 */
	private void showEmpty(Boolean showEmpty){
		if(emptyTip == null){
			emptyTip = new EmptyTip(parentActiviy,  lvShow,  R.id.empty_content_fragment_myemp_apply);
		}
		emptyTip.showEmpty(showEmpty);
		emptyTip.setText("");
		emptyTip.setTextFirstLine("暂时无人申请！");
		adapter.notifyDataSetChanged();
	}
	
	public class MyAdapter extends BaseAdapter {

		
		private LayoutInflater mInflater;
		
		public  MyAdapter(Context context){
			this.mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			// The row count comes from listItem alone, so admitList and passList must have at
			// least as many entries, or getView fails on the lookup.
			return listItem.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are reached by the position stored in view tags, so getItem and getItemId are
			// not used for lookups.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int mPosition = position;
			ApplyPersonInfoEntity apInfo = listItem.get(position);
			Map<String, String> admitMap = admitList.get(position);
			// Parses the drawable id string back into an int for setBackgroundResource.
			final int bgcolor = Integer.parseInt(admitMap.get("bgcolor"));
			final String text = admitMap.get("text");
			final String textColor = admitMap.get("textcolor");
			Map<String, String> passMap = passList.get(position);
			final int bgcolor2 = Integer.parseInt(passMap.get("bgcolor"));
			final String text2 = passMap.get("text");
			final String textColor2 = passMap.get("textcolor");
			ViewHolder holder = null;
			// New row views are inflated once and their child views cached in a ViewHolder;
			// recycled views reuse the holder stored in their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.item_myemp_apply_listview, null);

				holder.iv_head_img = (ImageView) convertView
						.findViewById(R.id.iv_myemp_apply_headimage);
				holder.tv_apply_name = (TextView) convertView
						.findViewById(R.id.tv_myemp_apply_name);
				holder.tv_apply_height = (TextView) convertView
						.findViewById(R.id.tv_myemp_apply_height);
				holder.tv_apply_school = (TextView) convertView
						.findViewById(R.id.tv_myemp_apply_school);
				holder.tv_apply_sex = (TextView) convertView
						.findViewById(R.id.tv_myemp_apply_sex);
				holder.tv_apply_say = (TextView) convertView
						.findViewById(R.id.tv_myemp_apply_say);
				holder.rl_myemp_apply_personinfo = (RelativeLayout) convertView.findViewById(R.id.rl_myemp_apply_personinfo);
				holder.tv_apply_date = (TextView) convertView
						.findViewById(R.id.tv_myemp_apply_time);
				
				holder.tv_apply_sex2 = (TextView) convertView
						.findViewById(R.id.tv_myemp_apply_sex2);
				
				holder.tv_apply_admit = (TextView) convertView
						.findViewById(R.id.tv_myemp_apply_admit);
				holder.tv_apply_pass = (TextView) convertView
						.findViewById(R.id.tv_myemp_apply_pass);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// FinalBitmap loads the avatar from its URL into the recycled ImageView.
			fb.display(holder.iv_head_img,apInfo.getHeadImgUrl());
			holder.tv_apply_name.setText(apInfo.getApplyPersonName());
			holder.tv_apply_height.setText(apInfo.getApplyPersonHeight());
			holder.tv_apply_date.setText(apInfo.getApplyDate());
			holder.tv_apply_school.setText(apInfo.getApplyPersonSchool());
			// Only "1" and "2" set the prefix text. Any other value clears it, since a reused row
			// still shows the last one.
			if (apInfo.getApplyPersonSex().equals("1")) {//1男
				holder.tv_apply_sex.setText("他说\"");
			}else if (apInfo.getApplyPersonSex().equals("2")) {//2为女
				holder.tv_apply_sex.setText("她说\"");
			}else {
				holder.tv_apply_sex.setText("");
			}
			
			holder.tv_apply_say.setText(apInfo.getApplyPersonSay());
			holder.tv_apply_admit.setText(text);
			holder.tv_apply_admit.setTextColor(Color.parseColor(textColor));
			holder.tv_apply_admit.setBackgroundResource(bgcolor);
			// Tags and listeners are set on every bind, because a recycled view would otherwise
			// report its previous row's index on click.
			holder.tv_apply_admit.setTag(mPosition);
			holder.tv_apply_admit.setOnClickListener(ApplyTabMyEmpFragment.this);
			holder.tv_apply_pass.setText(text2);
			holder.tv_apply_pass.setTextColor(Color.parseColor(textColor2));
			holder.tv_apply_pass.setBackgroundResource(bgcolor2);
			holder.tv_apply_pass.setTag(mPosition);
			holder.tv_apply_pass.setOnClickListener(ApplyTabMyEmpFragment.this);
			holder.rl_myemp_apply_personinfo.setTag(mPosition);
			holder.rl_myemp_apply_personinfo.setOnClickListener(ApplyTabMyEmpFragment.this);
			return convertView;
		}
	}
	/**
	 * Holds child view references for one row layout so that getView avoids repeated findViewById
	 * calls on recycled views.
	 */
	public final class ViewHolder {
		public ImageView iv_head_img;
		public TextView tv_apply_name;
		public TextView tv_apply_height;
		public TextView tv_apply_school;
		public TextView tv_apply_say;
		public TextView tv_apply_sex;
		public TextView tv_apply_date;
		public TextView tv_apply_sex2;
		public TextView tv_apply_admit;
		public TextView tv_apply_pass;
		public RelativeLayout rl_myemp_apply_personinfo;
	}
}
