/*
 * Binds a list of job records to a two-level expandable list: each group row shows one job's name,
 * city, area, sex and date, and each child row shows five counters from an entry of that job's
 * getInfoForJobs() list. Tapping the job name opens ShowParttimeActivity. Tapping a counter opens
 * MyEmployActivity with its own tab index and showType. The edit button is routed to the adapter's
 * own onClick, which opens PublishWorkActivity. Cancel asks for confirmation in a dialog, calls
 * the server and, on success, removes the job. Listeners capture positions at bind time and look
 * the job up again in the shared list when clicked.
 */
package com.cydavio.company.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavio.company.R;
import com.cydavio.company.config.StatusConfig;
import com.cydavio.company.entity.JobEntity;
import com.cydavio.company.https.Network;
import com.cydavio.company.ui.MyEmployActivity;
import com.cydavio.company.ui.PublishWorkActivity;
import com.cydavio.company.ui.ShowParttimeActivity;
import com.cydavio.company.ui.base.BaseActivity;
import com.cydavio.company.utils.SetDrawableLeft;
import com.cydavio.company.utils.Tools;
import com.cydavio.company.utils.UrlUtil;

import java.util.List;

import org.json.JSONObject;

/**
 *         功        能：我要招聘适配器 
 */
public class ExpandableAdapter extends BaseExpandableListAdapter implements
		OnClickListener {

	/**
	 * The hosting activity is used for inflation, preferences, dialogs, network calls and starting
	 * activities; it must be a BaseActivity because showDialog, getJSON and showError are called
	 * on it.
	 */
	private BaseActivity context;
	/**
	 * One entry per group, and each entry's getInfoForJobs() list supplies that group's children;
	 * the adapter reads this list in place.
	 */
	private List<JobEntity> jobs;

	public ExpandableAdapter(BaseActivity context, List<JobEntity> infos) {
		this.context = context;
		jobs = infos;
	}

	/**
	 * Returns the same list instance the adapter reads, so changes made through it show up after
	 * the next notifyDataSetChanged.
	 */
	public List<JobEntity> getGroupData() {
		return jobs;
	}

	/**
	 * Only swaps the reference and does not call notifyDataSetChanged, so the caller must trigger
	 * the refresh.
	 */
	public void setGroupData(List<JobEntity> infos) {
		jobs = infos;
	}

	@Override
	public int getGroupCount() {
		return jobs.size();
	}

	/**
	 * Children come from the job's own info list; an empty list gives a group that expands to
	 * nothing.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		
			return jobs.get(groupPosition).getInfoForJobs().size();
			
	}

	@Override
	public Object getGroup(int groupPosition) {
		return jobs.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		
			return jobs.get(groupPosition).getInfoForJobs().get(childPosition);
			
	}

	/**
	 * Ids are plain positions, which is why hasStableIds reports false: after a removal, every
	 * later group takes a new id.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Returning true lets the list report child clicks, in addition to the per-view listeners
	 * bound in getChildView.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
		
			
	}

	/**
	 * Reuses a recycled row through the holder kept in its tag; every field is rewritten on each
	 * bind, so a recycled row keeps nothing from the job it showed before.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView != null) {
			holder = (GroupViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.tab_group_item_layout,
					null);
			holder = new GroupViewHolder();
		
			holder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_parentitem);
			holder.dividers_ll = (LinearLayout) convertView.findViewById(R.id.dividers_ll);
			holder.tvJobName = (TextView) convertView.findViewById(R.id.tv_emp_jobname);
			holder.tvJobCity = (TextView) convertView.findViewById(R.id.tv_job_city);
			holder.tvJobArea = (TextView) convertView.findViewById(R.id.tv_job_area);
			holder.tvJobSex = (TextView) convertView.findViewById(R.id.tv_job_sex);
			holder.tvJobDate = (TextView) convertView.findViewById(R.id.tv_job_date);
			convertView.setTag(holder);
		}
		// The divider is hidden only for the first group, so no separator appears above the top
		// row.
		if(groupPosition==0){
			holder.dividers_ll.setVisibility(View.GONE);
		}else{
			holder.dividers_ll.setVisibility(View.VISIBLE);
		}
		// The arrow drawable follows the expansion state the list passes in on each bind.
		if (isExpanded) {
			holder.ivArrow.setBackgroundResource(R.drawable.down);
		} else {
			holder.ivArrow.setBackgroundResource(R.drawable.up);
		}
		final JobEntity entity = jobs.get(groupPosition);
		// Group "12" gets the parttime_status icon to the left of the name, and any other value
		// gets the small variant.
		if (entity.getJobGroup().equals("12")) {
			SetDrawableLeft.setDrawableLeft(context,
					holder.tvJobName, R.drawable.parttime_status);
		}else{
			SetDrawableLeft.setDrawableLeft(context,
					holder.tvJobName, R.drawable.small_parttime_status);
		}
		
		holder.tvJobName.setText(entity.getJobName());
		// The listener closes over this bind's entity, so a tap opens the job shown at bind time;
		// failures from parsing the id or starting the activity go to Tools.catchException instead
		// of propagating.
		holder.tvJobName.setOnClickListener(new OnClickListener() {
			

			@Override
			public void onClick(View v) {
				try {
					ShowParttimeActivity.actionStart(context,
							Tools.toNumber(entity.getId()), 1);
				} catch (Exception e) {
					Tools.catchException(e);
				}

			}
		});
		
		holder.tvJobCity.setText(entity.getJobCity());
		
		holder.tvJobArea.setText(entity.getJobArea());
		
		
		holder.tvJobSex.setText(entity.getJobSex());
		
		
		holder.tvJobDate.setText(entity.getJobDate());
		return convertView;
	}

	/**
	 * Each of the five counters is printed as text and gets the null border when zero and the
	 * click border otherwise; for example, a join count of 0 shows "0" on tvborder_appnum_null,
	 * and 3 shows "3" on tvborder_appnum_click.
	 */
	@Override
	public View getChildView(final int groupPosition,final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		ChildViewHolder holder;
		if (convertView != null) {
			holder = (ChildViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.item_child_layout, parent,
					false);
			holder = new ChildViewHolder();

			holder.tvApplyNum = (TextView) convertView.findViewById(R.id.tv_apply_num);// 报名人数
			holder.tvAdmitNum = (TextView) convertView.findViewById(R.id.tv_admit_num);// 入职人数
			holder.tvStateNum = (TextView) convertView.findViewById(R.id.tv_state_num);// 待结算
			holder.tvEvaluateNum = (TextView) convertView.findViewById(R.id.tv_evaluate_num);// 待评价
			holder.tvCancleJob = (TextView) convertView.findViewById(R.id.tv_cancel_job);// 取消兼职
			holder.tvEditWork = (TextView) convertView.findViewById(R.id.tv_emping_edit_job);// 是否显示编辑
			// The credit flag is read only when a row view is first inflated, so recycled rows
			// keep the visibility set at that time. A missing key yields "2", which hides the edit
			// button; only "1" shows it.
			SharedPreferences sp = context.getSharedPreferences("empcogfig", Context.MODE_PRIVATE);
			String CompanyIscredit = sp.getString("is_credit", "2");
			if (CompanyIscredit.equals("1")) {
				// 相当于显示编辑
				holder.tvEditWork.setVisibility(View.VISIBLE);
			} else {
				holder.tvEditWork.setVisibility(View.GONE);
			}
			holder.tvWorking = (TextView) convertView.findViewById(R.id.tv_working_num);// 在岗人数
			convertView.setTag(holder);
		}

		final JobEntity entity = jobs.get(groupPosition);
		holder.tvApplyNum.setText(new StringBuilder().append(
				entity.getInfoForJobs().get(childPosition).getJoinNum())
				.toString());
		if(entity.getInfoForJobs().get(childPosition).getJoinNum()==0){
			holder.tvApplyNum.setBackgroundResource(R.drawable.tvborder_appnum_null);
		}else{
			holder.tvApplyNum.setBackgroundResource(R.drawable.tvborder_appnum_click);
		}
		
		holder.tvAdmitNum.setText(new StringBuilder().append(
				entity.getInfoForJobs().get(childPosition).getEnrollNum())
				.toString());
		if(entity.getInfoForJobs().get(childPosition).getEnrollNum()==0){
			holder.tvAdmitNum.setBackgroundResource(R.drawable.tvborder_appnum_null); 
		}else{
			holder.tvAdmitNum.setBackgroundResource(R.drawable.tvborder_appnum_click);
		}
		holder.tvWorking.setText(new StringBuilder().append(
				entity.getInfoForJobs().get(childPosition).getWorkingNum())
				.toString());
		if(entity.getInfoForJobs().get(childPosition).getWorkingNum()==0){
			holder.tvWorking.setBackgroundResource(R.drawable.tvborder_appnum_null); 
		}else{
			
			holder.tvWorking.setBackgroundResource(R.drawable.tvborder_appnum_click);
			
		}
		holder.tvStateNum.setText(new StringBuilder().append(
				entity.getInfoForJobs().get(childPosition).getUnPayoffNum())
				.toString());
		if(entity.getInfoForJobs().get(childPosition).getUnPayoffNum()==0){
			holder.tvStateNum.setBackgroundResource(R.drawable.tvborder_appnum_null); 
		}else{
			
			holder.tvStateNum.setBackgroundResource(R.drawable.tvborder_appnum_click);
			
		}
		holder.tvEvaluateNum.setText(new StringBuilder().append(entity
				.getInfoForJobs().get(childPosition).getUnEvaluateNum())
				.toString());
		if(entity.getInfoForJobs().get(childPosition).getUnEvaluateNum()==0){
			holder.tvEvaluateNum.setBackgroundResource(R.drawable.tvborder_appnum_null);
		}else{
			
			holder.tvEvaluateNum.setBackgroundResource(R.drawable.tvborder_appnum_click);
			
		}
		// The five counter listeners differ only in the tab index and showType they pass: apply
		// 0/1, admit 1/2, working 2/5, unpaid 3/3, unevaluated 4/4. Each reads the job from jobs
		// at click time, using the group position captured at bind time.
		holder.tvApplyNum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int parttime_id = Tools.toNumber(jobs.get(groupPosition)
						.getId());
				String jobname = jobs.get(groupPosition).getJobName();
				int showType = 1;
				String jobDate = jobs.get(groupPosition).getJobDate();
				MyEmployActivity.actionStart(context, 0, parttime_id,
						showType, jobname, jobDate);
			}
		});
		holder.tvAdmitNum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int parttime_id = Tools.toNumber(jobs.get(groupPosition)
						.getId());
				String jobname = jobs.get(groupPosition).getJobName();
				int showType = 2;
				String jobDate = jobs.get(groupPosition).getJobDate();
				jobs.get(groupPosition).getIs_hidden();
					MyEmployActivity.actionStart(context, 1, parttime_id,
							showType, jobname, jobDate);
			}
		});
		
		holder.tvWorking.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int parttime_id = Tools.toNumber(jobs.get(groupPosition)
						.getId());
				int showType = 5;
				String jobname = jobs.get(groupPosition).getJobName();
				String jobDate = jobs.get(groupPosition).getJobDate();
				jobs.get(groupPosition).getIs_hidden();
					MyEmployActivity.actionStart(context, 2, parttime_id,
							showType, jobname, jobDate);
			}
		});
		holder.tvStateNum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int parttime_id = Tools.toNumber(jobs.get(groupPosition)
						.getId());
				int showType = 3;
				String jobname = jobs.get(groupPosition).getJobName();
				String jobDate = jobs.get(groupPosition).getJobDate();
				jobs.get(groupPosition).getIs_hidden();
					MyEmployActivity.actionStart(context, 3, parttime_id,
							showType, jobname, jobDate);
			
			}
		});
		holder.tvEvaluateNum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int parttime_id = Tools.toNumber(jobs.get(groupPosition)
						.getId());
				int showType = 4;
				String jobname = jobs.get(groupPosition).getJobName();
				String jobDate = jobs.get(groupPosition).getJobDate();
				jobs.get(groupPosition).getIs_hidden();
					MyEmployActivity.actionStart(context, 4, parttime_id,
							showType, jobname, jobDate);

			}
		});
		holder.tvCancleJob.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 取消兼职操作
				// The job is taken when the dialog opens: an earlier cancel's reply may shift
				// the positions before this one is confirmed or answered.
				final JobEntity job = jobs.get(groupPosition);
				// The cancel request is sent only when the dialog's confirm listener fires;
				// dismissing the dialog sends nothing.
				context.showDialog("是否取消该兼职", new OnClickListener() {
					private void cancelJob() {
						int parttime_id = Tools.toNumber(job.getId());
						// The id is parsed with Tools.toNumber and appended to the query. On any
						// non-success type, the reply's content is not shown; a fixed error string
						// from resources is shown instead.
						context.getJSON(UrlUtil.init("/company_parttime/cancel_job?parttime_id=" + parttime_id),
								new Network.NetworkJsonCallback() {

									@Override
									public void jsonLoaded(JSONObject json,
											int type) {
										if (type == StatusConfig.success) {
											Tools.showToast(context,
													Tools.getJStr(json,
															"info"));
											// The adapter shares the caller's list, so the
											// removal is visible to the caller too.
											// notifyDataSetChanged makes every row rebind, which
											// renews the captured positions in the listeners.
											jobs.remove(job);
											notifyDataSetChanged();
										} else {
											context.showError(context.getResources().getString(R.string.cancel_job_error));
										}
									}
								}, null);

					}
					@Override
					public void onClick(View v) {
						cancelJob();
					}
				});

			}
		});

		// The group position is stored in the tag so the shared onClick below can find the job;
		// the adapter itself is the listener for every edit button.
		holder.tvEditWork.setTag(groupPosition);
		holder.tvEditWork.setOnClickListener(this);

		return convertView;
	}

	/**
	 * Caches a child row's views so getChildView skips findViewById when a view is recycled.
	 */
	private class ChildViewHolder {

		TextView tvStateNum;
		TextView tvEvaluateNum;
		TextView tvCancleJob;
		TextView tvEditWork;
		TextView tvAdmitNum;
		TextView tvApplyNum;
		TextView tvWorking;// 在岗人数

	}

	/**
	 * Caches a group row's views for the same reuse in getGroupView.
	 */
	private class GroupViewHolder {

		ImageView ivArrow;
		TextView tvJobName;
		TextView tvJobCity;
		TextView tvJobArea;
		TextView tvJobSex;
		TextView tvJobDate;
		LinearLayout dividers_ll;

	}

	/**
	 * Only the edit button is handled here; any other id reaches the empty default. The tag set in
	 * getChildView supplies the group position.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_emping_edit_job:// 点击编辑
			int position = (Integer) v.getTag();

			String parttime_id = jobs.get(position).getId();
			// Group "12" passes 2 as the last argument and any other group passes 1; the 4 and the
			// string id are passed unchanged.
			if (jobs.get(position).getJobGroup().equals("12")) {
				PublishWorkActivity.actionStart(context, 4, parttime_id,2);
			} else {
				PublishWorkActivity.actionStart(context, 4, parttime_id,1);
			}
			break;

		default:
			break;
		}

	}

}
