/*
 * Shows applicants to one part-time job as a pull-to-refresh list with their evaluation state, and
 * lets the user open a resume, start an evaluation or add a person to a talent pool.
 * setJobIdAndType must run before loadingData, because its values feed the request URL and the
 * header label. loadingData binds the views, wires the pull handlers and makes the first request.
 * getNetData appends each response page to listItem, which MyAdapter reads directly. Row buttons
 * carry their position as a tag and route clicks to this fragment's onClick, while scrollPosition
 * links the pull handler to the end-of-request callback.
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
import com.cydavio.company.ui.EvaluateActivity;
import com.cydavio.company.ui.ResumeActivity;
import com.cydavio.company.ui.base.BaseActivity;
import com.cydavio.company.utils.EmptyTip;
import com.cydavio.company.utils.PageUtil;
import com.cydavio.company.utils.Tools;
import com.cydavio.company.utils.UrlUtil;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的员工-待评价
 */
public class EvaluateTabMyEmpFragment extends BaseFragment implements
		View.OnClickListener {
	private PullToRefreshListView mPullRefreshListView;
	private FinalBitmap fb;
	private PageUtil pageUtil;
	/**
	 * Rows backing the adapter; getNetData only appends to it and refresh only clears it, so pages
	 * pile up until a pull-down.
	 */
	private ArrayList<ApplyPersonInfoEntity> listItem;
	MyAdapter adapter = null;
	private EmptyTip emptyTip;
	private ListView lvShow = null;
	private BaseActivity parentActiviy;
	/**
	 * Sent as parttime_id in the list request, and passed as text to the evaluation and resume
	 * screens.
	 */
	private int jobId;
	private String member_id;
	private String jobName;
	private TextView tv_myemp_evaluate_num, tv_myemp_evaluate_jobname;
	private NetControl netControl;

	/**
	 * Sent unchanged as the show_type query parameter.
	 */
	private int showType;

	/**
	 * Only stores values, so it must be called before loadingData reads jobName and getNetData
	 * builds the URL.
	 */
	public void setJobIdAndType(int jobId, int showType, String jobName) {
		this.jobId = jobId;
		this.showType = showType;
		this.jobName = jobName;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Paging state is created here so that refresh can reset it and getNetData can hand it to
		// UrlUtil.init.
		pageUtil = new PageUtil();
		netControl = new NetControl(getActivity());

		netControl.setEndBack(new NetControl.EndBack() {
			@Override
			public void endProcess() {
				mPullRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("最后更新于:" + Tools.getTime());
				mPullRefreshListView.onRefreshComplete();
				// After a load-more, scrollPosition holds the row count from before the request, so
				// the first newly appended row lands 40 px below the top. For example, with 10 rows
				// loaded, scrollPosition is 10 and row 10 is scrolled into view.
				lvShow.setSelectionFromTop(scrollPosition, 40);
			}

		});
		// Inflated without a parent; loadingData finds the widgets through the activity, not
		// through this returned view.
		return inflater.inflate(R.layout.tab_myemp_evaluate, null);
	}

	/**
	 * Does nothing when netControl.banRefresh() is true; otherwise resets paging and empties the
	 * list first, so the response replaces the old rows.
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
	 * Unlike refresh, keeps both the existing rows and the paging state, so the response is
	 * appended below what is shown.
	 */
	public void loadMore() {
		if (!netControl.banLoadMore()) {
			netControl.setLoadMore(true);
			getNetData();
		}
	}

	/**
	 * For example, jobId 12 and showType 3 give
	 * "/company_parttime/apply?parttime_id=12&show_type=3", which UrlUtil.init combines with
	 * pageUtil. Passing netControl ties the request to the refresh or load-more flag set before
	 * it.
	 */
	private void getNetData() {
		parentActiviy.getJSON(UrlUtil.init("/company_parttime/apply" + "?parttime_id=" + jobId + "&show_type="
				+ showType, pageUtil), new Network.NetworkJsonCallback() {
			@Override
			public void jsonLoaded(JSONObject jsonObject, int status) {
				// Success appends the rows; no_records also shows the empty tip; every non-success
				// status shows the server's info text.
				if (status == StatusConfig.success) {
					showEmpty(false);
					try {
						JSONArray jsonArray = Tools.getJJsonArr(jsonObject, "data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = (JSONObject) jsonArray.get(i);
							ApplyPersonInfoEntity aPersonInfo = new ApplyPersonInfoEntity();
							aPersonInfo.setMember_id(Tools.getJStr(json, "member_id"));
							aPersonInfo.setHeadImgUrl(Tools.getJStr(json, "head_img"));
							aPersonInfo.setApplyPersonName(Tools.getJStr(json, "true_name"));
							aPersonInfo.setApplyPersonHeight(Tools.getJStr(json, "height"));
							// School and campus are joined with a dash, so "A" and "B" display as
							// "A-B".
							aPersonInfo.setApplyPersonSchool(Tools.getJStr(json, "school_name") + "-"
									+ Tools.getJStr(json, "school_ampus_name"));
							aPersonInfo.setApplyPersonSex(Tools.getJStr(json, "sex"));
							// This value later decides the evaluate button: "1" and "2" each get
							// their own style.
							aPersonInfo.setIsWorking(Tools.getJStr(json, "is_evaluate"));
							aPersonInfo.setMember_id(Tools.getJStr(json, "member_id"));
							listItem.add(aPersonInfo);
						}
						// Counts every row loaded so far across all pages, not a total reported by
						// the server.
						tv_myemp_evaluate_num.setText(listItem.size() + "个待评价");
						adapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
					} catch (JSONException e) {
						// A parse error only prints; rows added before it stay in listItem, but
						// the count label and adapter are not updated.
						e.printStackTrace();
					}
				} else {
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
		// The tag is the row position set in getView, so it indexes listItem as it was when the
		// row was bound.
		int position = (Integer) v.getTag();
		ArrayList<String> list = new ArrayList<String>();
		int id = v.getId();
		String member_id = listItem.get(position).getMember_id();
		list.add(member_id);
		if (id == R.id.tv_myemp_evaluate_evaluate) {
			EvaluateActivity.actionStart(parentActiviy, member_id, String.valueOf(jobId));
		} else if (id == R.id.tv_myemp_evaluate_add_talent) {
			// list.toString() wraps the id in brackets, so member id 42 is sent as "[42]".
			addTalent(list.toString());
		}
	}

	/**
	 * The server's info text is toasted whatever the status, so the user sees both the success and
	 * the failure messages.
	 */
	private void addTalent(String member_id) {// add人才库
		if (member_id != null) {
			AjaxParams params = new AjaxParams();
			params.put("member_id", member_id);
			parentActiviy.postJSON(UrlUtil.init("/company_parttime/talent_add_resume"),
					new Network.NetworkJsonCallback() {
						@Override
						public void jsonLoaded(JSONObject jsonObject, int status) {
							if (status == StatusConfig.success) {
								String info = Tools.getJStr(jsonObject, "info");
								Tools.showToast(parentActiviy, info);
							} else {
								Tools.showToast(parentActiviy, Tools.getJStr(jsonObject, "info"));
							}
						}
					}, null, params);
		} else {
			Tools.showToast(parentActiviy, "请选择人才!");
		}
	}

	/**
	 * Written by the pull handler before each request and read by the end callback: 0 after a
	 * pull-down, the old row count after a pull-up.
	 */
	private int scrollPosition = 0;// listview当前偏离

	@Override
	protected void loadingData() {
		// Widgets are looked up in the activity, so the fragment layout must already be attached
		// when this runs.
		parentActiviy = (BaseActivity) getActivity();
		fb = FinalBitmap.create(parentActiviy);
		listItem = new ArrayList<ApplyPersonInfoEntity>();
		mPullRefreshListView = (PullToRefreshListView) parentActiviy
				.findViewById(R.id.pull_refresh_list_myemp_evaluate);
		tv_myemp_evaluate_num = (TextView) parentActiviy.findViewById(R.id.tv_myemp_evaluate_num);
		tv_myemp_evaluate_jobname = (TextView) parentActiviy.findViewById(R.id.tv_myemp_evaluate_jobname);
		tv_myemp_evaluate_jobname.setText(jobName);
		tv_myemp_evaluate_jobname.setSelected(true);
		// BOTH turns on the header pull (refresh) and the footer pull (load more).
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The first label uses the system's date and time format, and later updates use
		// Tools.getTime().
		String label = DateUtils.formatDateTime(parentActiviy, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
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
				// A visible header means the user pulled down, so the list is reloaded from the
				// first page and the scroll goes back to the top.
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
		// The first request is sent before the adapter is attached, yet its callback calls adapter
		// and lvShow.
		getNetData();
		lvShow = mPullRefreshListView.getRefreshableView();
		adapter = new MyAdapter(parentActiviy);
		lvShow.setAdapter(adapter);
	}

	/**
	 * Creates the EmptyTip once, on first use, bound to lvShow. It then sets the visibility and
	 * resets both text lines on every call.
	 */
	private void showEmpty(Boolean showEmpty) {
		if (emptyTip == null) {
			emptyTip = new EmptyTip(parentActiviy, lvShow, R.id.empty_content_fragment_myemp_evaluate);
		}
		emptyTip.showEmpty(showEmpty);
		emptyTip.setText("");
		emptyTip.setTextFirstLine("暂时无待评价人员！");
		adapter.notifyDataSetChanged();
	}

	/**
	 * Reads listItem live, so callers just call notifyDataSetChanged after changing it. Rows are
	 * handled by position alone, because getItem and getItemId return fixed values.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ApplyPersonInfoEntity apInfo = listItem.get(position);
			final int mPosition = position;
			ViewHolder holder = null;
			// Inflates a row and caches its widgets only for new views; recycled views get their
			// holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_myemp_evaluate_listview, null);
				holder.rl_myemp_evaluate_personinfo = (RelativeLayout) convertView
						.findViewById(R.id.rl_myemp_evaluate_personinfo);
				holder.iv_head_img = (ImageView) convertView.findViewById(R.id.iv_myemp_evaluate_headimage);
				holder.tv_evaluate_name = (TextView) convertView.findViewById(R.id.tv_myemp_evaluate_name);
				holder.tv_evaluate_height = (TextView) convertView.findViewById(R.id.tv_myemp_evaluate_height);
				holder.tv_evaluate_school = (TextView) convertView.findViewById(R.id.tv_myemp_evaluate_school);
				holder.tv_evaluate_school.setSelected(true);
				holder.tv_evaluate_sex = (TextView) convertView.findViewById(R.id.tv_myemp_evaluate_sex);
				holder.tv_myemp_evaluate_evaluate = (TextView) convertView
						.findViewById(R.id.tv_myemp_evaluate_evaluate);
				holder.tv_myemp_evaluate_add_talent = (TextView) convertView
						.findViewById(R.id.tv_myemp_evaluate_add_talent);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			fb.display(holder.iv_head_img, apInfo.getHeadImgUrl());
			holder.tv_evaluate_name.setText(apInfo.getApplyPersonName());
			holder.tv_evaluate_height.setText(apInfo.getApplyPersonHeight());
			holder.tv_evaluate_school.setText(apInfo.getApplyPersonSchool());
			// The sex code "1" shows 男, "2" shows 女, and any other value clears the text so a
			// reused row loses its old label.
			if (apInfo.getApplyPersonSex().equals("1")) {
				holder.tv_evaluate_sex.setText("男");
			} else if (apInfo.getApplyPersonSex().equals("2")) {
				holder.tv_evaluate_sex.setText("女");
			} else {
				holder.tv_evaluate_sex.setText("");
			}
			member_id = apInfo.getMember_id();
			// Looks up the entry at click time from the captured position, then opens the resume
			// with that member and the job id.
			holder.rl_myemp_evaluate_personinfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ApplyPersonInfoEntity apInfo = listItem.get(mPosition);
					String member_id = apInfo.getMember_id();
					String parttime_id = String.valueOf(jobId);
					ResumeActivity.actionStart(parentActiviy, member_id, parttime_id);
				}
			});
			// A value of "1" gives the evaluated style without a click handler. Only "2" makes the
			// button open the evaluation screen. Both set style and handler, since a reused row
			// still has those of its last one.
			if (apInfo.getIsWorking().equals("1")) {
				holder.tv_myemp_evaluate_evaluate.setText("已评价");
				holder.tv_myemp_evaluate_evaluate.setBackgroundResource(R.drawable.tvborder_click);
				holder.tv_myemp_evaluate_evaluate.setTextColor(Color.WHITE);
				holder.tv_myemp_evaluate_evaluate.setOnClickListener(null);
			} else if (apInfo.getIsWorking().equals("2")) {
				holder.tv_myemp_evaluate_evaluate.setText("评价");
				holder.tv_myemp_evaluate_evaluate.setBackgroundResource(R.drawable.tvborder_normal);
				holder.tv_myemp_evaluate_evaluate.setTextColor(Color.parseColor("#1284F7"));
				holder.tv_myemp_evaluate_evaluate.setTag(mPosition);
				holder.tv_myemp_evaluate_evaluate.setOnClickListener(EvaluateTabMyEmpFragment.this);
			}
			// Unlike the evaluate button, add-to-talent is active on every row, whatever the
			// evaluation state.
			holder.tv_myemp_evaluate_add_talent.setTag(mPosition);
			holder.tv_myemp_evaluate_add_talent.setOnClickListener(EvaluateTabMyEmpFragment.this);
			return convertView;
		}
	}

	/**
	 * Holds one row's widgets so getView can skip findViewById on recycled rows.
	 */
	public final class ViewHolder {
		public RelativeLayout rl_myemp_evaluate_personinfo;
		public ImageView iv_head_img;
		public TextView tv_evaluate_name;
		public TextView tv_evaluate_sex;
		public TextView tv_evaluate_height;
		public TextView tv_evaluate_school;
		public TextView tv_myemp_evaluate_evaluate;
		public TextView tv_myemp_evaluate_add_talent;
	}

}
