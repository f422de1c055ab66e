/*
 * Shows the part-time candidates that match the filter values passed in the launching Intent,
 * fetched page by page from the search endpoint into a pull-to-refresh list. onCreate reads the
 * filters, then loadingData sets up the list and sends the first search. Pulling down clears
 * talentList and reloads from the default page, while pulling up appends the next page; the
 * NetControl end callback stops the spinner and restores the scroll position. Tapping a row
 * toggles its selection, the two action buttons send the selected member ids on, and tapping an
 * avatar opens that candidate's resume.
 */
package com.cydavio.company.ui;

import android.annotation.SuppressLint;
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
import com.cydavio.company.entity.talent.TalentEntity;
import com.cydavio.company.https.NetControl;
import com.cydavio.company.https.Network;
import com.cydavio.company.ui.base.TwoBaseActivity;
import com.cydavio.company.utils.CustomDialog;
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

public class SearchResumeActivity extends TwoBaseActivity implements View.OnClickListener {
	/**
	 * Search filters copied from the launch extras by getData; any of them may be null when its
	 * extra was absent.
	 */
	private String sex;
	private String is_head;
	private String school;
	private String professional;
	private String height_one;
	private String height_two;
	private String age_one;
	private String age_two;
	private String parttime_num;
	private String work_type;
	
	protected static final int REFRESHING = 0;
	protected static final int LOADMOREING = 1;
	
	private NetControl netControl;
	/**
	 * Paging state handed to UrlUtil.init with every search; refresh resets it with pageDefault
	 * before reloading.
	 */
	private PageUtil pageUtil;
	private FinalBitmap fb;
	private TextView tv_talent_search_invite; 
	private TextView tv_talent_search_addtalent; 
	private PullToRefreshListView mPullRefreshListView;
	private ListView lvShow = null;
	/**
	 * Row index that the end callback scrolls to; the refresh listener sets it before each request
	 * starts.
	 */
	private int scrollPosition = 0;
	/**
	 * Assigned in loadingData right after the first search is sent; the search callback notifies
	 * it when rows arrive.
	 */
	MyAdapter adapter = null;
	/**
	 * Backing data for the adapter and the only store of each row's selection flag, read by
	 * getView, onClick, invite and addTalent by position.
	 */
	private LinkedList<TalentEntity> talentList = new  LinkedList<TalentEntity>();

	/**
	 * The bundle should carry the filter keys read by getData; absent keys come back as null and
	 * are sent as empty parameters.
	 */
	public static void actionStart(Context context, Bundle bundle) {
		Intent intent = new Intent(context, SearchResumeActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_result_search_resume);
		titleManager.setTitleText("搜索");
		pageUtil = new PageUtil();
		// The end callback is registered before any request is sent, so the first search also
		// completes through it.
		netControl = new NetControl(this);
		netControl.setEndBack(new NetControl.EndBack() {
			@Override
			public void endProcess() {
				mPullRefreshListView.getLoadingLayoutProxy(true, false)
						.setLastUpdatedLabel("最后更新于:" + Tools.getTime());
				mPullRefreshListView.onRefreshComplete();
				// Restores scrollPosition with a 40 px top offset. After a
				// load-more, scrollPosition is the old list size, so the first newly appended row is shown near
				// the top.
				lvShow.setSelectionFromTop(scrollPosition, 40);
			}
		});
		// getData reads the extras bundle directly, so this screen expects to be started with
		// extras, as actionStart does.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Filters must be read before loadingData, because loadingData sends the first search and
		// it builds its URL from these fields.
		getData(bundle);
		loadingData();
	}
	
	/**
	 * Copies the ten filter extras into fields by key.
	 */
	private void getData(Bundle bundle){
		sex = bundle.getString("sex");
		is_head = bundle.getString("is_head");
		school = bundle.getString("school");
		professional = bundle.getString("professional");
		work_type = bundle.getString("work_type");
		height_one = bundle.getString("height_one");
		height_two = bundle.getString("height_two");
		age_one = bundle.getString("age_one");
		age_two = bundle.getString("age_two");
		parttime_num = bundle.getString("parttime_num");
	}
	/**
	 * Shows a non-cancelable loading dialog, requests the current page through netControl, and
	 * appends the parsed rows.
	 */
	private void searchInfo() {
		final CustomDialog dialog = CustomDialog.createDialog(this);
		dialog.setCancelable(false);
		dialog.setMessage("加载中，请稍候……");
		dialog.show();
		// The filter values go into the query string encoded, and a missing extra is sent empty.
		// Rows are appended to talentList, so callers that want fresh results must clear it first
		// (refresh() does).
		getJSON(UrlUtil.init("/company_parttime/search_result?sex="+encode(sex)+"&is_head="+encode(is_head)+
				"&school="+encode(school)+"&professional="+encode(professional)+"&height_one="+encode(height_one)+"&height_two="+encode(height_two)+
				"&age_one="+encode(age_one)+"&age_two="+encode(age_two)+"&parttime_num="+encode(parttime_num)+"&work_type="+encode(work_type),pageUtil), new Network.NetworkJsonCallback() {
			
			@Override
			public void jsonLoaded(JSONObject json, int status) {
				// The dialog is dismissed whatever the status, before the reply is handled.
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				if (status == StatusConfig.success) {
					try {
						// Each element of "data" becomes one TalentEntity with its selection
						// cleared; fields are read as strings by key.
						JSONArray array = Tools.getJJsonArr(json, "data");
						for(int i=0;i<array.length();i++){
							JSONObject obj = (JSONObject) array.get(i);
							TalentEntity te = new TalentEntity();
							te.setTrue_name(Tools.getJStr(obj, "true_name"));
							te.setId(Tools.getJStr(obj, "member_id"));
							te.setParttime_id(Tools.getJStr(obj, "parttime_id"));
							te.setSelect(false);
							te.setSex(Tools.getJStr(obj, "sex"));
							te.setHead_img(Tools.getJStr(obj, "avatar"));
							te.setBirthday_year(Tools.getJStr(obj, "birthday_year"));
							te.setPost_name(Tools.getJStr(obj, "post_name"));
							te.setSchool_name(Tools.getJStr(obj, "school_name"));
							te.setParttime_empiric(Tools.getJStr(obj, "parttime_empiric"));
							te.setCredit(Tools.getJStr(obj, "credit"));
							te.setEvaluate(Tools.getJStr(obj, "evaluate"));
							talentList.add(te);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					adapter.notifyDataSetChanged();
				} else {
					// On a failed status the server's "info" text is shown and talentList is left
					// as it was.
					Tools.showToast(SearchResumeActivity.this, Tools.getJStr(json, "info"));
				}
			}
		}, netControl);
	}

	/** A filter value for the query string: "" when it was never set. */
	private static String encode(String value) {
		// Uri.encode escapes reserved characters; for example "a b&c" becomes "a%20b%26c", so a
		// value can't split the query string.
		return value == null ? "" : Uri.encode(value);
	}

	/**
	 * Shared holder that getView reassigns on every call; it only carries views for the row being
	 * bound.
	 */
	ViewHolder holder = null;
	
	/**
	 * Builds rows from talentList; getItem and getItemId return null and 0, so click handling maps
	 * rows back through view tags instead.
	 */
	public class MyAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		
		public MyAdapter(Context context){
			this.mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return talentList.size();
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
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TalentEntity te = talentList.get(position);
			// A new row is inflated and its views cached in a holder stored as the view's tag; a
			// recycled row reuses that holder.
			if (convertView == null) {
				holder=new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_talent_search_listview, null);
				holder.rl_select = (RelativeLayout) convertView.findViewById(R.id.rl_talent_search_select);
				holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_talent_search_select);
				holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_talent_search_head);
				holder.tv_sex = (TextView) convertView.findViewById(R.id.tv_talent_search_sex);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_search_talent_name);
				holder.tv_school = (TextView) convertView.findViewById(R.id.tv_search_talent_job_school);
				holder.tv_school.setSelected(true);
				holder.tv_parttime_empiric = (TextView) convertView.findViewById(R.id.tv_search_talent_parttime_empiric);
				holder.tv_credit = (TextView) convertView.findViewById(R.id.tv_search_talent_credit);
				holder.tv_evaluate = (TextView) convertView.findViewById(R.id.tv_search_talent_evaluate);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			holder.tv_name.setText(te.getTrue_name());
			// This view shows the birth year as text, while its background marks sex: "1" gives
			// the boy drawable and any other value the girl drawable.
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
			// FinalBitmap loads the avatar from the entity's head image value into the row.
			fb.display(holder.iv_head, te.getHead_img());
			// Positions are re-tagged on every bind because recycled views move between rows;
			// onClick reads these tags.
			holder.iv_head.setTag(position);
			holder.iv_head.setOnClickListener(SearchResumeActivity.this);
			holder.rl_select.setTag(position);
			holder.rl_select.setOnClickListener(SearchResumeActivity.this);
			// The icon is set from the entity flag on each bind so a recycled row never shows
			// another row's selection.
			if (!te.getSelect()) {
				holder.iv_select .setImageResource(R.drawable.notchoose);
			}else{
				holder.iv_select.setImageResource(R.drawable.choose);
			}
			return convertView;
		}
		
	}
	
	
	public final class ViewHolder {
		private RelativeLayout rl_select;
		public TextView tv_name;
		public TextView tv_sex;
		public TextView tv_school;
		private TextView tv_parttime_empiric;
		private TextView tv_credit;
		private TextView tv_evaluate;
		public ImageView iv_head;
		public ImageView iv_select;
	}
	
	/**
	 * Dispatches by view id: the two action buttons, a row's selection area, or a row's avatar.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_talent_search_invite) {
			invite();
		} else if (v.getId() == R.id.tv_talent_search_addtalent) {
			addTalent();
		} else if (v.getId() == R.id.rl_talent_search_select) {
			// Toggles the entity flag and updates only this row's icon directly, without notifying
			// the adapter.
			int position = (Integer) v.getTag();
			TalentEntity te = talentList.get(position);
			if (te.getSelect()) {
				te.setSelect(false);
				((ImageView)((RelativeLayout) v).findViewById(R.id.iv_talent_search_select)).setImageResource(R.drawable.notchoose);
			} else {
				te.setSelect(true);
				((ImageView)((RelativeLayout) v).findViewById(R.id.iv_talent_search_select)).setImageResource(R.drawable.choose);
			}
		}else if(v.getId() == R.id.iv_talent_search_head){
			// Any exception while opening the resume goes to Tools.catchException instead of
			// propagating.
			try {
				int position = (Integer) v.getTag();
				TalentEntity entity = talentList.get(position);
				ResumeActivity.actionStart(this, entity.getId());
			} catch (Exception e) {
				Tools.catchException(e);
			}
		}
	}
	
	/**
	 * Collects ids of selected rows; ArrayList.toString turns ids 12 and 34 into the single string
	 * "[12, 34]" for InviteActivity.
	 */
	private void invite() {
		ArrayList<String> memberArr = new ArrayList<String>();
		for (int i = 0; i < talentList.size(); i++) {
			TalentEntity te = talentList.get(i);
			if (te.getSelect()) {
				memberArr.add(te.getId());
			}
		}
		if(!memberArr.isEmpty()){
			String memberArrInfo = memberArr.toString();
			InviteActivity.actionStart(this, memberArrInfo);
		}else {
			Tools.showToast(this, "请选择邀请的人!");
		}
	}

	private void addTalent() {
		ArrayList<String> selectedIds = new ArrayList<String>();
		for (int i = 0; i < talentList.size(); i++) {
			TalentEntity te = talentList.get(i);
			if (te.getSelect()) {
				selectedIds.add(te.getId());
			}
		}
		// Built before the empty check; with no selection it would be "[]" but is never posted.
		String member_id = selectedIds.toString();
		if (!selectedIds.isEmpty()) {
			AjaxParams params = new AjaxParams();
			params.put("member_id", member_id);
			// Passes null where searchInfo passes netControl, so this post neither shows the
			// loading dialog nor takes part in refresh and load-more handling.
			postJSON(UrlUtil.init("/company_parttime/talent_add_resume"), new Network.NetworkJsonCallback() {
				@Override
				public void jsonLoaded(JSONObject json, int status) {
					if (status == StatusConfig.success) {
						String info = Tools.getJStr(json, "info");
						Tools.showToast(SearchResumeActivity.this, info);
					} else {
						Tools.showToast(SearchResumeActivity.this, Tools.getJStr(json, "info"));
					}
				}
			}, null, params);
		} else {
			Tools.showToast(this, "请选择人才!");
		}
	}

	/**
	 * Looks up the two action buttons, the image loader and the list view, the same lookups
	 * loadingData performs itself.
	 */
	private void initView() {
		tv_talent_search_invite = (TextView)findViewById(R.id.tv_talent_search_invite);
		tv_talent_search_invite.setOnClickListener(this);
		tv_talent_search_addtalent = (TextView)findViewById(R.id.tv_talent_search_addtalent);
		tv_talent_search_addtalent.setOnClickListener(this);
		fb = FinalBitmap.create(this);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list_fragment_search_talent);
	}

	/**
	 * Binds the views, configures pull labels for both ends, registers the refresh listener, sends
	 * the first search and attaches the adapter.
	 */
	protected void loadingData() {
		fb = FinalBitmap.create(this);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list_fragment_search_talent);	
		tv_talent_search_invite = (TextView)findViewById(R.id.tv_talent_search_invite);
		tv_talent_search_invite.setOnClickListener(this);
		tv_talent_search_addtalent = (TextView)findViewById(R.id.tv_talent_search_addtalent);
		tv_talent_search_addtalent.setOnClickListener(this);
		// BOTH enables pulling down from the top and pulling up from the bottom.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		String label = DateUtils.formatDateTime(this,System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME|
						DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("最后更新于:" + label);
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");
		// The (false, true) proxy addresses the bottom loading layout used for load-more.
		mPullRefreshListView.getLoadingLayoutProxy(false, true) .setLastUpdatedLabel("上拉加载");
		mPullRefreshListView.getLoadingLayoutProxy(false, true) .setPullLabel("");
		mPullRefreshListView.getLoadingLayoutProxy(false, true) .setRefreshingLabel("正在加载");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh( PullToRefreshBase<ListView> refreshView) {

				// A shown header means the user pulled down; otherwise the pull came from the
				// bottom.
				if (refreshView.isHeaderShown()) {
					// the reloaded list starts at its top
					scrollPosition = 0;
					refresh();
				} else {
					// keep the current end of the list as scroll position after loading more
					scrollPosition = talentList.size() ;
					loadMore() ;
				}
				// Runs right after the request starts; after refresh the cleared list is shown
				// empty until the reply arrives.
				adapter.notifyDataSetChanged();
			}
		});
		// The first search starts before the adapter is attached; its reply arrives later and
		// notifies the adapter.
		searchInfo();
		// The adapter is attached only after the first search is sent.
		lvShow = mPullRefreshListView.getRefreshableView();
		adapter = new MyAdapter(this);
		lvShow.setAdapter(adapter);
	}
	/**
	 * Returns early when NetControl forbids a refresh; otherwise it resets paging and clears rows
	 * before searching, so the reply replaces the old results.
	 */
	public void refresh() {
		if (netControl.banRefresh())
			return;
		netControl.setRefresh(true);
		pageUtil.pageDefault();
		talentList.clear();
		searchInfo();

	}
    
	/**
	 * Unlike refresh, neither paging nor rows are reset, so the reply's rows are appended after
	 * the existing ones.
	 */
	public void loadMore(){
		if (netControl.banLoadMore())
			return;
		netControl.setLoadMore(true);
		searchInfo();
	}
	
}
