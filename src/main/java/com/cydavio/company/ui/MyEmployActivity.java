/*
 * Shows one job's hires in five tabs. Each tab is a fragment given the job id, a fixed type code
 * and the job name, and the pending-pay tab also gets the date. actionStart packs the extras,
 * onCreate reads them with defaults, and initView builds the pager and opens the tab at pagerId.
 */
package com.cydavio.company.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cydavio.company.R;
import com.cydavio.company.fragment.myemp.AdmitTabMyEmpFragment;
import com.cydavio.company.fragment.myemp.ApplyTabMyEmpFragment;
import com.cydavio.company.fragment.myemp.EvaluateTabMyEmpFragment;
import com.cydavio.company.fragment.myemp.StatusTabMyEmpFragment;
import com.cydavio.company.fragment.myemp.WorkingTabMyEmpFragment;
import com.cydavio.company.ui.base.TwoBaseActivity;
import com.cydavio.company.utils.FragmentPageUtils;

public class MyEmployActivity extends TwoBaseActivity {
	
	/**
	 * Index of the tab shown first; it is 0 when the extra is missing.
	 */
	private int pagerId;
	private int jobId;
	private int showType;
	private String jobName;
	private String date;
	
	public static void actionStart(Context context, int pagerId, int jobId, int showType, String jobName, String date){
		Intent intent = new Intent(context, MyEmployActivity.class);
		intent.putExtra("pagerId", pagerId);
		intent.putExtra("jobId", jobId);
		intent.putExtra("showType", showType);
		intent.putExtra("jobName", jobName);
		intent.putExtra("date", date);
		
		context.startActivity(intent);
	}
	
	private FragmentPageUtils fragmentPageUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_my_employ);
		titleManager.setTitleText("我的招聘");
		
		// 获取传递过来的参数
		Intent intent = getIntent();
		pagerId = intent.getIntExtra("pagerId", 0);
		jobId = intent.getIntExtra("jobId", 0);
		showType = intent.getIntExtra("showType", 1);
		jobName = intent.getStringExtra("jobName");
		date = intent.getStringExtra("date");
		
		initView();
	}
	
	private void initView(){
		
		fragmentPageUtils = new FragmentPageUtils(this);
		
		// The type codes passed are 1, 2, 5, 3, 4 for the tabs in the order they are added, so a
		// code does not match its tab position: the working tab is third but uses 5.
		ApplyTabMyEmpFragment apf = new ApplyTabMyEmpFragment();
		apf.setJobIdAndType(jobId, 1, jobName);
		
		AdmitTabMyEmpFragment adf = new AdmitTabMyEmpFragment();
		adf.setJobIdAndType(jobId, 2, jobName);
		
		WorkingTabMyEmpFragment wf = new WorkingTabMyEmpFragment();
		wf.setJobIdAndType(jobId, 5, jobName);
		
		StatusTabMyEmpFragment sf = new StatusTabMyEmpFragment();
		sf.setJobIdAndType(jobId, 3, jobName, date);
		
		EvaluateTabMyEmpFragment ef = new EvaluateTabMyEmpFragment();
		ef.setJobIdAndType(jobId, 4, jobName);
		
		// Tabs appear in insertion order, with index 0 the applied tab and index 4 the evaluate
		// tab, which is the range pagerId should fall in.
		fragmentPageUtils.putFragment("已申请", apf);
		fragmentPageUtils.putFragment("已录取", adf);
		fragmentPageUtils.putFragment("工作中", wf);
		fragmentPageUtils.putFragment("待发工资", sf);
		fragmentPageUtils.putFragment("待评价", ef);
		
		// The pager view replaces the layout set in onCreate.
		setContent(fragmentPageUtils.getView());
		// Both the selected-tab marker and the pager's current page are set, so the header and the
		// page agree on pagerId.
		fragmentPageUtils.setPageSelected(pagerId);
		fragmentPageUtils.setCurrentItem(pagerId);
		
	}
}
