/*
 * Feeds an expandable list of past job postings: each group row is one JobEntity from jobs, and
 * its children come from that entity's getInfoForJobs() list, one row per entry. Group rows show
 * the job's name, city, area, sex and date, with an arrow that follows the expanded state. Child
 * rows show five counts, each opening MyEmployActivity on a different tab, plus copy or edit
 * actions chosen by the job's work status. The adapter is also the click listener for the status
 * text and the edit action, and both find their job through the group position stored as the
 * view's tag. Every callback reads the shared jobs list again at click time, so after setGroupData
 * later clicks open entries from the new list.
 */
package com.cydavio.company.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydavio.company.R;
import com.cydavio.company.entity.JobEntity;
import com.cydavio.company.ui.MyEmployActivity;
import com.cydavio.company.ui.PublishWorkActivity;
import com.cydavio.company.ui.ShowParttimeActivity;
import com.cydavio.company.ui.base.BaseActivity;
import com.cydavio.company.utils.SetDrawableLeft;
import com.cydavio.company.utils.Tools;

import java.util.List;

public class ExpandableAdapterPrevious extends BaseExpandableListAdapter implements OnClickListener {

	/**
	 * Used to inflate rows, start activities and show toasts; it must be a BaseActivity because
	 * getChildView calls its getLayoutInflater.
	 */
	private BaseActivity context;
	/**
	 * Group data. Each entry's getInfoForJobs() list supplies that group's children, so that list
	 * has to be present for every job the list asks about.
	 */
	private List<JobEntity> jobs;

	public ExpandableAdapterPrevious(BaseActivity context, List<JobEntity> jobs) {
		this.context = context;
		this.jobs = jobs;
	}

	public List<JobEntity> getGroupData() {
		return this.jobs;
	}

	/**
	 * Swaps only the list reference; the list view shows the new data after the caller notifies
	 * the adapter of the change.
	 */
	public void setGroupData(List<JobEntity> jobs) {
		this.jobs = jobs;
	}

	@Override
	public int getGroupCount() {
		return jobs.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A job whose info list is empty shows no child rows when expanded.
		return jobs.get(groupPosition).getInfoForJobs().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return jobs.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return jobs.get(groupPosition)
				.getInfoForJobs().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are plain positions, and with stable ids off the list does not use them to follow rows
	 * across data changes.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled row brings its cached holder through the tag; a new row inflates the group
		// layout and caches its views once. Every view is then set again below, because a recycled
		// row still shows the previous job.
		GroupViewHolder holder;
		if (convertView != null) {
			holder = (GroupViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.tab_previous_group_item_layout, null);
			holder = new GroupViewHolder();
			holder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_parentitem_previous);
			holder.dividers_ll = (LinearLayout) convertView.findViewById(R.id.dividers_ll_previous);
			holder.tvJobName = (TextView) convertView.findViewById(R.id.tv_emp_jobname_previous);
			holder.tvJobCity = (TextView) convertView.findViewById(R.id.tv_job_city_previous);
			holder.tvJobArea = (TextView) convertView.findViewById(R.id.tv_job_area_previous);
			holder.tvJobSex = (TextView) convertView.findViewById(R.id.tv_job_sex_previous);
			holder.tvJobDate = (TextView) convertView.findViewById(R.id.tv_job_date_previous);

			convertView.setTag(holder);
		}
		// The dividers layout is hidden for the first group only and shown for all others, so a
		// row recycled from group 0 gets it back.
		if (groupPosition == 0) {
			holder.dividers_ll.setVisibility(View.GONE);
		} else {
			holder.dividers_ll.setVisibility(View.VISIBLE);
		}
		if (isExpanded) {
			holder.ivArrow.setBackgroundResource(R.drawable.down);
		} else {
			holder.ivArrow.setBackgroundResource(R.drawable.up);
		}

		final JobEntity entity = jobs.get(groupPosition);

		// The icon left of the job name is chosen by an exact match of the job group against "12";
		// any other value gets the small icon.
		if (entity.getJobGroup().equals("12")) {
			SetDrawableLeft.setDrawableLeft(context, holder.tvJobName,R.drawable.parttime_status);
		} else {
			SetDrawableLeft.setDrawableLeft(context, holder.tvJobName,R.drawable.small_parttime_status);
		}

		holder.tvJobName.setText(entity.getJobName());
		// A fresh listener is attached on every bind, so the click opens the job shown now. Any
		// exception from Tools.toNumber or from starting the activity goes to Tools.catchException
		// instead of escaping the click handler.
		holder.tvJobName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					ShowParttimeActivity.actionStart(context, Tools.toNumber(entity.getId()), 1);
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
	 * Group row views cached as the row's tag so recycled rows skip findViewById.
	 */
	private class GroupViewHolder {
		ImageView ivArrow;
		LinearLayout dividers_ll;
		TextView tvJobName, tvJobCity, tvJobArea, tvJobSex, tvJobDate;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		// All children of a group read the same JobEntity for status, id and job group; only the
		// counts below vary by child position.
		final int mGroupPosition = groupPosition;
		final JobEntity jobInfo = jobs.get(groupPosition);
		String work_status = jobInfo.getWorkStatus();
		String aduitContents = jobInfo.getAduitContents();
		final String parttime_id = jobInfo.getId();

		LayoutInflater inflater = context.getLayoutInflater();
		ChildViewHolder holder;
		if (convertView != null) {
			holder = (ChildViewHolder) convertView.getTag();
		} else {
			// Passing parent with attachToRoot false gives the row the list's layout params
			// without adding it to the parent here.
			convertView = inflater.inflate(R.layout.item_previous_child_layout, parent, false);

			holder = new ChildViewHolder();
			holder.tvApplyNum = (TextView) convertView.findViewById(R.id.tv_apply_num_previous);
			holder.tvAdmitNum = (TextView) convertView.findViewById(R.id.tv_admit_num_previous);
			holder.tvStateNum = (TextView) convertView.findViewById(R.id.tv_state_num_previous);
			holder.tvEvaluateNum = (TextView) convertView.findViewById(R.id.tv_evaluate_num_previous);
			holder.tvCopyJob = (TextView) convertView.findViewById(R.id.tv_copy_job_previous);
			holder.tvEditJob = (TextView) convertView.findViewById(R.id.tv_edit_job_previous);
			holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info_job_previous);
			
			holder.tvWorking = (TextView) convertView.findViewById(R.id.tv_working_num_previous);
			convertView.setTag(holder);
		}
		//进入我的招聘
		final JobEntity entity = jobs.get(groupPosition);
		// Each count is shown as text, and its background takes the _null border drawable at zero
		// and the _click one otherwise; for example a join count of 0 shows "0" on the _null
		// border.
		holder.tvApplyNum.setText(entity.getInfoForJobs().get(childPosition).getJoinNum()+"");
		if(entity.getInfoForJobs().get(childPosition).getJoinNum() == 0){
			holder.tvApplyNum.setBackgroundResource(R.drawable.tvborder_appnum_null);
		}else{
			holder.tvApplyNum.setBackgroundResource(R.drawable.tvborder_appnum_click);
		}
		holder.tvAdmitNum.setText(entity.getInfoForJobs().get(childPosition).getEnrollNum()+"");
		if(entity.getInfoForJobs().get(childPosition).getEnrollNum() == 0){
			holder.tvAdmitNum.setBackgroundResource(R.drawable.tvborder_appnum_null);
		}else{
			holder.tvAdmitNum.setBackgroundResource(R.drawable.tvborder_appnum_click);
		}
		holder.tvWorking.setText(entity.getInfoForJobs().get(childPosition).getWorkingNum()+"");
		if(entity.getInfoForJobs().get(childPosition).getWorkingNum() == 0){
			holder.tvWorking.setBackgroundResource(R.drawable.tvborder_appnum_null);
		}else{
			holder.tvWorking.setBackgroundResource(R.drawable.tvborder_appnum_click);
		}
		holder.tvStateNum.setText(entity.getInfoForJobs().get(childPosition).getUnPayoffNum()+"");
		if(entity.getInfoForJobs().get(childPosition).getUnPayoffNum() == 0){
			holder.tvStateNum.setBackgroundResource(R.drawable.tvborder_appnum_null);
		}else{
			holder.tvStateNum.setBackgroundResource(R.drawable.tvborder_appnum_click);
		}
		holder.tvEvaluateNum.setText(entity.getInfoForJobs().get(childPosition).getUnEvaluateNum()+"");
		if(entity.getInfoForJobs().get(childPosition).getUnEvaluateNum() == 0){
			holder.tvEvaluateNum.setBackgroundResource(R.drawable.tvborder_appnum_null);
		}else{
			holder.tvEvaluateNum.setBackgroundResource(R.drawable.tvborder_appnum_click);
		}
		MyEmployActivity mTempActivity = new MyEmployActivity();
		
		// The five count listeners differ only in the tab index and showType passed to
		// MyEmployActivity.actionStart: apply 0/1, admit 1/2, working 2/5, state 3/3, evaluate
		// 4/4. Each looks up jobs at click time through the captured group position.
		holder.tvApplyNum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = Tools.toNumber(jobs.get(mGroupPosition).getId());
				String jobName = jobs.get(mGroupPosition).getJobName();
				int showType = 1;
				String date = jobs.get(mGroupPosition).getJobDate();
				MyEmployActivity.actionStart(context, 0, id, showType, jobName, date);
			}
		});
		holder.tvAdmitNum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = Tools.toNumber(jobs.get(mGroupPosition).getId());
				String jobName = jobs.get(mGroupPosition).getJobName();
				int showType = 2;
				String date = jobs.get(mGroupPosition).getJobDate();
				String is_hidden = jobs.get(mGroupPosition).getIs_hidden();
				MyEmployActivity.actionStart(context, 1, id, showType, jobName, date);
			}
		});
		
		holder.tvWorking.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = Tools.toNumber(jobs.get(mGroupPosition).getId());
				int showType = 5;
				String jobName = jobs.get(mGroupPosition).getJobName();
				String date = jobs.get(mGroupPosition).getJobDate();
				String is_hidden = jobs.get(mGroupPosition).getIs_hidden();
				MyEmployActivity.actionStart(context, 2, id, showType, jobName, date);
			}
		});
		
		holder.tvStateNum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = Tools.toNumber(jobs.get(mGroupPosition).getId());
				int showType = 3;
				String jobName = jobs.get(mGroupPosition).getJobName();
				String date = jobs.get(mGroupPosition).getJobDate();
				String is_hidden = jobs.get(mGroupPosition).getIs_hidden();
				MyEmployActivity.actionStart(context, 3, id, showType, jobName, date);
			}
		});
		holder.tvEvaluateNum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = Tools.toNumber(jobs.get(mGroupPosition).getId());
				int showType = 4;
				String jobName = jobs.get(mGroupPosition).getJobName();
				String date = jobs.get(mGroupPosition).getJobDate();
				String is_hidden = jobs.get(mGroupPosition).getIs_hidden();
				MyEmployActivity.actionStart(context, 4, id, showType, jobName, date);
			}
		});
		//审核状态
		if (work_status.equals("2")) {//审核失败
			// Status "2" shows edit instead of copy and turns the info text into a link; its tag
			// holds the group position that onClick uses to toast the job's audit contents.
			holder.tvCopyJob.setVisibility(View.GONE);
			holder.tvEditJob.setVisibility(View.VISIBLE);
			holder.tv_info.setText("审核失败[点击查看]");
			holder.tv_info.setTag(mGroupPosition);
			holder.tv_info.setOnClickListener(this);
		} else if (work_status.endsWith("1")) {
			holder.tvCopyJob.setVisibility(View.VISIBLE);
			holder.tvEditJob.setVisibility(View.GONE);
			holder.tv_info.setText("招聘成功");
			holder.tv_info.setClickable(false);
		}else if (work_status.endsWith("3")) {
			holder.tvCopyJob.setVisibility(View.VISIBLE);
			holder.tvEditJob.setVisibility(View.GONE);
			holder.tv_info.setText("您已取消工作了！");
			holder.tv_info.setClickable(false);
		}

		/**
		 * 复制
		 */
		holder.tvCopyJob.setTag(parttime_id);
		// Copy passes mode 3 and the job id read back from the view's tag. The last argument is 2
		// when the job group is "12" and 1 otherwise, the same rule edit follows with mode 2.
		holder.tvCopyJob.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (jobInfo.getJobGroup().equals("12")) {
					PublishWorkActivity.actionStart(context, 3, (String) v.getTag(), 2);
				} else {
					PublishWorkActivity.actionStart(context, 3, (String) v.getTag(), 1);
				}
			}
		});
		/**
		 * 修改
		 */
		holder.tvEditJob.setTag(mGroupPosition);
		// Edit goes to this adapter's onClick, which reads the group position from the tag set
		// just above.
		holder.tvEditJob.setOnClickListener(this);
		
		return convertView;
	}

	/**
	 * Dispatches on view id. The status text toasts the job's audit contents, and edit opens
	 * PublishWorkActivity in mode 2 for the job at the tagged position. Both casts rely on
	 * getChildView having stored an Integer group position as the tag.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_info_job_previous:
			int mGroupPosition = (Integer) v.getTag();
			String info = jobs.get(mGroupPosition).getAduitContents();
			Toast.makeText(context, info, Toast.LENGTH_LONG).show();
			break;
		case R.id.tv_edit_job_previous:
			int groupPosition = (Integer) v.getTag();
			String parttime_id = jobs.get(groupPosition).getId();
			if (jobs.get(groupPosition).getJobGroup().equals("12")) {
				PublishWorkActivity.actionStart(context, 2, parttime_id, 2);
			} else {
				PublishWorkActivity.actionStart(context, 2, parttime_id, 1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Child row views cached as the row's tag so recycled rows skip findViewById.
	 */
	private class ChildViewHolder {
		TextView tvApplyNum, tvAdmitNum, tvStateNum, tvEvaluateNum, tvCopyJob, tvEditJob, tv_info,tvWorking;
	}
}
