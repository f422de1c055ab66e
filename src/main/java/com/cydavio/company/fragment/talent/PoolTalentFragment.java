/*
 * Shows the talent pool as a paged, pull-to-refresh list of TalentEntity rows fetched as JSON from
 * the talent_pool endpoint, and lets the user select rows to invite or delete. Pulling down calls
 * refresh, which resets paging and clears the list. Pulling up calls loadMore, which keeps the
 * existing rows. Both go through getNetData, whose callback appends the parsed entities. Selection
 * lives in each entity's select flag: row clicks toggle it, and invite and the delete confirmation
 * read it. netControl can block refresh and load-more through its ban checks, and its end callback
 * finishes the pull animation and restores scrollPosition.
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
import android.widget.Button;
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
 * One onClick serves the two action buttons, the per-row select area and the head image, and tells
 * them apart by view id.
 */
public class PoolTalentFragment extends BaseFragment implements View.OnClickListener{
	
	private BaseActivity parentActiviy;
	private NetControl netControl;
	private PageUtil pageUtil;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * MyAdapter.getView overwrites this shared holder on every bind, so it refers to the holder of
	 * the row bound most recently.
	 */
	ViewHolder holder = null;
	private FinalBitmap fb;
	private Button btn_talent_library_invite;
	private Button btn_talent_library_delete;
	private EmptyTip emptyTip;
	protected static final int REFRESHING = 0;
	protected static final int LOADMOREING = 1;
	/**
	 * The adapter's backing list; the row positions stored as view tags index into it.
	 */
	private LinkedList<TalentEntity> mListItems = new LinkedList<TalentEntity>();
	MyAdapter adapter = null;
	private ListView lvShow = null;
	/**
	 * The row restored with setSelectionFromTop after data arrives; the refresh listener sets it
	 * to 0 or to the row count before a load.
	 */
	private int scrollPosition = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps mListItems, pageUtil and netControl across configuration
		// changes.
		setRetainInstance(true);
		parentActiviy = (BaseActivity) getActivity();
		pageUtil = new PageUtil();
		netControl = new NetControl(parentActiviy, true);
		// The end callback resets the header's timestamp, ends the pull animation and scrolls back
		// to scrollPosition, 40 px from the top.
		netControl.setEndBack(new NetControl.EndBack() {

			@Override
			public void endProcess() {
				// Only the header (pull-down) layout gets the new timestamp; the footer keeps its
				// fixed label.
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
		return inflater.inflate(R.layout.tab_talent_fragment_pool, container,
				false);
	}
	public void refresh() {
		//刷新
				if (netControl.banRefresh()) {
					return;
				}
				netControl.setRefresh(true);
				// Paging is reset and the list cleared before fetching, because getNetData only
				// appends; this makes the response replace the old rows.
				pageUtil.pageDefault();
				mListItems.clear();
				getNetData();
	}
	
	
	public void loadMore() {
		//加载
				if (netControl.banLoadMore()) {
					return;
				}
				netControl.setLoadMore(true);
				getNetData();
	}
	private void getNetData() {
		// The URL is built from pageUtil, so the page requested depends on its current state.
		String url = UrlUtil.init(
				"/company_parttime/talent_pool", pageUtil);
		parentActiviy.getJSON(url, new Network.NetworkJsonCallback() {

			@Override
			public void jsonLoaded(JSONObject jsonObject, int status) {
				if (status == StatusConfig.success) {
					showEmpty(false);
					JSONArray jsonArray;
					try {
						jsonArray = Tools.getJJsonArr(jsonObject, "data");
						// Each object in the data array becomes one entity, appended with its
						// selection cleared. After each append the adapter is notified, the pull
						// view is completed and the list scrolls to scrollPosition.
						if (!Tools.isNull(jsonArray)) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject json = (JSONObject) jsonArray.get(i);
								TalentEntity te  = new TalentEntity();
								te.setId(Tools.getJStr(json, "member_id"));
								te.setParttime_id(Tools.getJStr(json, "parttime_id"));
								te.setTrue_name(Tools.getJStr(json, "true_name"));
								te.setSelect(false);
								te.setSex(Tools.getJStr(json, "sex"));
								te.setHead_img(Tools.getJStr(json, "head_img"));
								te.setPost_name(Tools.getJStr(json, "post_name"));
								te.setBirthday_year(Tools.getJStr(json, "birthday_year"));
								te.setSchool_name(Tools.getJStr(json, "school_name"));
								te.setParttime_empiric(Tools.getJStr(json, "parttime_empiric"));
								te.setCredit(Tools.getJStr(json, "credit"));
								te.setEvaluate(Tools.getJStr(json, "evaluate"));
								mListItems.add(te);
								adapter.notifyDataSetChanged();
								mPullRefreshListView.onRefreshComplete();
								lvShow.setSelectionFromTop(scrollPosition, 40);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// Any non-success status shows the server's info text; only no_records also
					// shows the empty tip.
					if (status == StatusConfig.no_records) {
						showEmpty(true);
					}
					parentActiviy.showError(Tools.getJStr(jsonObject, "info"));
				}
			}

		}, netControl);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_talent_library_invite) {
			invite();
		}else if (v.getId() == R.id.btn_talent_library_delete) {
			deletTalent();
		}else if(v.getId() == R.id.rl_talent_pool_select){
			// The tag holds the row position set in getView. Toggling flips the entity's flag and
			// swaps the check image in place, without notifying the adapter.
			int position = (Integer)v.getTag();
			TalentEntity te = mListItems.get(position);
			if(te.getSelect()){
				te.setSelect(false);
				((ImageView) ((RelativeLayout)v).findViewById(R.id.iv_talent_pool_select)).setImageResource(R.drawable.notchoose);
			}else{
				te.setSelect(true);
				((ImageView) ((RelativeLayout)v).findViewById(R.id.iv_talent_pool_select)).setImageResource(R.drawable.choose);
			}
		}else if (v.getId() == R.id.iv_talent_pool_head) {
			try {
				// The head image's tag is the row position; Tools.catchException receives any
				// exception from the lookup or the launch.
				TalentEntity entity = mListItems.get(((Integer)v.getTag()).intValue());
				ResumeActivity.actionStart(parentActiviy, entity.getId());
			} catch (Exception e) {
				Tools.catchException(e);
			}
		}
		
	}
	//删除人才库简历
	private void deletTalent() {
		// The selected ids are collected inside the confirm listener, so nothing is sent unless
		// the dialog is confirmed. With no selection, a toast is shown and no request is made.
		parentActiviy.showDialog("是否确定删除！", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArrayList<String> memberArr = new ArrayList<String>();
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < mListItems.size(); i++) {
					TalentEntity te = mListItems.get(i);
					if(te.getSelect()){
						memberArr.add(te.getId());
					}
				}
				if (memberArr.isEmpty()) {
					Tools.showToast(parentActiviy, "请选择人才!");
					return;
				}
				// The ids are joined with commas and no trailing comma; for example, selected ids
				// 7 and 9 give 7,9.
				for (int x = 0; x < memberArr.size(); x++) {
					if(x<memberArr.size()-1){
						buffer.append(memberArr.get(x)+",");
					}else{
						buffer.append(memberArr.get(x));
					}
				}
				String member_id = buffer.toString();
				// The joined ids go into the query string of a GET. This request is given null
				// instead of netControl.
				String url = UrlUtil.init("/company_parttime/talent_del_resume?member_id="+member_id);
				parentActiviy.getJSON(url, new Network.NetworkJsonCallback() {
					
					@Override
					public void jsonLoaded(JSONObject jsonObject, int status) {
						if (status == StatusConfig.success) {
							Tools.showToast(parentActiviy, Tools.getJStr(jsonObject, "info"));
							// Reloading rebuilds every entity with select false, so a successful
							// delete also clears the selection.
							refresh();
						} else {
							Tools.showToast(parentActiviy, Tools.getJStr(jsonObject, "info"));
						}
					}
				}, null);
			}
		});
	}


	private void invite(){
		//邀请面试
		ArrayList<String> memberArr = new ArrayList<String>();
		for (int i = 0; i < mListItems.size(); i++) {
			TalentEntity te = mListItems.get(i);
			if(te.getSelect()){
				memberArr.add(te.getId());
			}
		}
		if(!memberArr.isEmpty()){
			// ArrayList.toString formats the ids as a bracketed list separated by a comma and a
			// space, so ids 7 and 9 reach InviteActivity as [7, 9].
			String memberArrInfo = memberArr.toString();
			InviteActivity.actionStart(parentActiviy, memberArrInfo);
		}else{
			Tools.showToast(parentActiviy, "请选择邀请的人!");
		}
	}
	private void addTalent(){//将选择的人添加到人才库中
		ArrayList<String> memberArr = new ArrayList<String>();
		for (int i = 0; i < mListItems.size(); i++) {
			TalentEntity te = mListItems.get(i);
			if(te.getSelect()){
				memberArr.add(te.getId());
			}
		}
		String member_id = memberArr.toString();
		Log.i("abc", "member_id"+member_id);
		if(member_id!=null){
			AjaxParams params = new AjaxParams();
			params.put("member_id", member_id);
			parentActiviy.postJSON(UrlUtil.init("/company_parttime/talent_add_resume"), new Network.NetworkJsonCallback() {
				
				@Override
				public void jsonLoaded(JSONObject jsonObject, int status) {
					if (status == StatusConfig.success) {
						JSONObject jsonBase = Tools.getJJson(jsonObject, "data");
						String info = Tools.getJStr(jsonBase, "info");
						Tools.showToast(parentActiviy, info);
					} else {
						Tools.showToast(parentActiviy, Tools.getJStr(jsonObject, "info"));
					}
				}
			},null, params);
		}else{
			Tools.showToast(parentActiviy, "请选择人才!");
		}
	}
	@Override
	protected void loadingData() {
		// The views are looked up through the parent activity rather than the fragment's own view,
		// so these ids must exist in the activity's hierarchy.
		fb = FinalBitmap.create(parentActiviy);
		mPullRefreshListView = (PullToRefreshListView) parentActiviy
				.findViewById(R.id.pull_refresh_list_fragment_talent_library);
		btn_talent_library_invite = (Button) parentActiviy.findViewById(R.id.btn_talent_library_invite);
		btn_talent_library_invite.setOnClickListener(this);
		btn_talent_library_delete = (Button) parentActiviy.findViewById(R.id.btn_talent_library_delete);
		btn_talent_library_delete.setOnClickListener(this);
		// Mode BOTH enables both the pull-down header and the pull-up footer; each gets its own
		// labels through a separate loading-layout proxy below.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		// The first header timestamp is the device's current time, with the date and time
		// abbreviated; later ones come from Tools.getTime in the end callback.
		String label = DateUtils.formatDateTime(parentActiviy,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setLastUpdatedLabel("最后更新于:" + label);
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setPullLabel(""); // 刚下拉时，显示的提示
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在刷新"); // 刷新时
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("放开以刷新");// 下来达到一定距离时，显示的提示

		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setLastUpdatedLabel("上拉加载");
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setPullLabel(""); // 刚上拉时，显示的提示
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载"); // 加载时
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("放开以加载");// 上拉达到一定距离时，显示的提示

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// For load-more, scrollPosition takes the row count before the new page
						// arrives, so afterwards setSelectionFromTop puts the first appended row
						// 40 px below the top. For example, with 20 rows loaded, row 20 is
						// scrolled into view.
						if (refreshView.isHeaderShown()) {// 下拉刷新
							scrollPosition = 0;
							refresh();
						} else {
							// 上拉加载更多
							scrollPosition = mListItems.size();
							loadMore();
						}
						adapter.notifyDataSetChanged();
					}
				});
		getNetData();
		// lvShow is the inner ListView of the pull view; the adapter is attached to it and reads
		// mListItems directly.
		lvShow = mPullRefreshListView.getRefreshableView();
		adapter = new MyAdapter(parentActiviy);
		lvShow.setAdapter(adapter);
	}
	private void showEmpty(Boolean showEmpty) {
		/** 显示或隐藏无结果提示 **/
		if (emptyTip == null) {
			// The empty tip is created on first use and reused afterwards; its texts are set again
			// on every call.
			emptyTip = new EmptyTip(parentActiviy, lvShow,
					R.id.empty_content_fragment_myemp_library);
		}
		emptyTip.showEmpty(showEmpty);
		emptyTip.setText("");
		emptyTip.setTextFirstLine("您还没有加同学到人才库哦！");
		adapter.notifyDataSetChanged();
	}
	
	
	/**
	 * getItem returns null and getItemId returns 0, so rows are read by position straight from
	 * mListItems.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mListItems.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			TalentEntity te = mListItems.get(position);
			// Row views are inflated once and then recycled; the holder kept as the view's tag
			// caches the child lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.item_talent_pool_listview, null);
				holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_talent_pool_select);
				holder.rl_select = (RelativeLayout) convertView.findViewById(R.id.rl_talent_pool_select);
				holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_talent_pool_head);
				holder.tv_sex = (TextView) convertView.findViewById(R.id.tv_talent_pool_sex);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_pool_talent_find_ing);
				holder.tv_school = (TextView) convertView.findViewById(R.id.tv_pool_talent_job_school);
				holder.tv_school.setSelected(true);
				holder.tv_parttime_empiric = (TextView) convertView.findViewById(R.id.tv_pool_talent_parttime_empiric);
				holder.tv_credit = (TextView) convertView.findViewById(R.id.tv_pool_talent_credit);
				holder.tv_evaluate = (TextView) convertView.findViewById(R.id.tv_pool_talent_evaluate);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_name.setText(te.getTrue_name());
			// tv_sex shows the birth year as its text, and the sex value only picks the
			// background: "1" gives the boy drawable and any other value gives the girl drawable.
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
			// Tags and listeners are set again on every bind, because a recycled view still
			// carries the position of the row it showed before.
			holder.iv_head.setTag(position);
			holder.iv_head.setOnClickListener(PoolTalentFragment.this);
			holder.rl_select.setTag(position);
			holder.rl_select.setOnClickListener(PoolTalentFragment.this);
			// The check image is redrawn from the entity's flag, so a recycled row never shows
			// another row's selection.
			if(te.getSelect() == false){
				holder.iv_select.setImageResource(R.drawable.notchoose);
			}else{
				holder.iv_select.setImageResource(R.drawable.choose);
			}
			
			return convertView;
		}

	}
	/**
	 * Caches the child views of one row, so a recycled row skips repeated findViewById calls.
	 */
	public final class ViewHolder {
		public ImageView iv_head;
		public TextView tv_sex;
		public TextView tv_school;
		public TextView tv_name;
		private TextView tv_parttime_empiric;
		private TextView tv_credit;
		private TextView tv_evaluate;
		public RelativeLayout rl_select;
		public ImageView iv_select;
}

}
