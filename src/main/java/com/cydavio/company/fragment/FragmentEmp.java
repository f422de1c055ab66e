/*
 * Shows three pages in a ViewPager above a row of tab labels with indicator icons, and keeps the
 * two in step. Tapping a label moves the pager, and swiping fires the page-change listener. Both
 * paths call setCurrent, which clears every tab and highlights the chosen one, but only the
 * listener calls the adapter's selectedFragment. Other code can pick a page through
 * showCurrentFragment from ShowViewInterface. setRetainInstance keeps the fragment object across
 * configuration changes, while the adapter, pager and views are rebuilt in each onCreateView.
 */
package com.cydavio.company.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavio.company.R;
import com.cydavio.company.adapter.FragmentEmpPagerAdapter;
import com.cydavio.company.fragment.base.BaseFragment;
import com.cydavio.company.interfaces.ShowViewInterface;

public class FragmentEmp extends BaseFragment implements View.OnClickListener,ShowViewInterface{
	private Activity parentActivity;
	
	/**
	 * PagerAdatper
	 */
	private FragmentEmpPagerAdapter mAdapter;

	/**
	 * ViewPager显示所有Fragment
	 */
	private ViewPager mPager;
	
	
	/**
	 * 正在招聘
	 */
	private TextView tv_fragment_emp_emping;
	private ImageView iv_fragment_emp_emping;
	
	/**
	 * 待评价
	 */
	private TextView tv_fragment_emp_evalute;
	private ImageView iv_fragment_emp_evalute;
	
	/**
	 * 已聘
	 */
	private TextView tv_fragment_emp_emped;
	private ImageView iv_fragment_emp_emped;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragmentemp, container, false);
		parentActivity = getActivity();

		// The adapter is built on the fragment manager from getFragmentManager, and a new one is
		// made each time the view is created.
		mAdapter = new FragmentEmpPagerAdapter(getFragmentManager());
		mPager = (ViewPager) root.findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		// A limit of 3 pages on each side of the current one keeps all three pages alive, so
		// switching tabs does not destroy and recreate them.
		mPager.setOffscreenPageLimit(3);
		
		initView(root);
		return root;
	}


	private void initView(View root) {
		
		tv_fragment_emp_emping = (TextView) root.findViewById(R.id.tv_fragment_emp_emping);
		tv_fragment_emp_emping.setOnClickListener(this);
		tv_fragment_emp_evalute = (TextView) root.findViewById(R.id.tv_fragment_emp_evalute);
		tv_fragment_emp_evalute.setOnClickListener(this);
		tv_fragment_emp_emped = (TextView) root.findViewById(R.id.tv_fragment_emp_emped);
		tv_fragment_emp_emped.setOnClickListener(this);
		
		iv_fragment_emp_emping = (ImageView) root.findViewById(R.id.iv_fragment_emp_emping);
		iv_fragment_emp_evalute = (ImageView) root.findViewById(R.id.iv_fragment_emp_evalute);
		iv_fragment_emp_emped = (ImageView) root.findViewById(R.id.iv_fragment_emp_emped);
		
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				
				setCurrent(position);
				
				mAdapter.selectedFragment(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		// 第一个Pager
		setCurrent(0);
		// The first page is marked by hand because the listener does not fire for the page shown
		// at start.
		mAdapter.selectedFragment(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_fragment_emp_emping:
			// setCurrent is called directly because setCurrentItem fires no page-change callback
			// when the page is already showing. In that case the adapter is not told again.
			mPager.setCurrentItem(0);
			setCurrent(0);
			break;
		case R.id.tv_fragment_emp_evalute:
			mPager.setCurrentItem(1);
			setCurrent(1);
			break;
		case R.id.tv_fragment_emp_emped:
			mPager.setCurrentItem(2);
			setCurrent(2);
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Clears all three tabs first, then highlights one. Position 1, for example, gives the
	 * evaluate label a light-blue background and shows its icon. A position outside 0 to 2 leaves
	 * all three cleared, and the text stays white in every case.
	 */
	public void setCurrent(int position){
		// 复原文字颜色和背景
		tv_fragment_emp_emping.setTextColor(Color.WHITE);
		tv_fragment_emp_emping.setBackgroundResource(R.color.transparent);
		
		tv_fragment_emp_evalute.setTextColor(Color.WHITE);
		tv_fragment_emp_evalute.setBackgroundResource(R.color.transparent);
			
		tv_fragment_emp_emped.setTextColor(Color.WHITE);
		tv_fragment_emp_emped.setBackgroundResource(R.color.transparent);
		
		//隐藏选中指示图标
		iv_fragment_emp_emping.setVisibility(View.GONE);
		iv_fragment_emp_evalute.setVisibility(View.GONE);
		iv_fragment_emp_emped.setVisibility(View.GONE);
		
		switch (position) {
		case 0:
			tv_fragment_emp_emping.setBackgroundResource(R.color.blue_light);	
			iv_fragment_emp_emping.setVisibility(View.VISIBLE);
			break;
		case 1:
			tv_fragment_emp_evalute.setBackgroundResource(R.color.blue_light);	
			iv_fragment_emp_evalute.setVisibility(View.VISIBLE);
			break;

		case 2:
			tv_fragment_emp_emped.setBackgroundResource(R.color.blue_light);	
			iv_fragment_emp_emped.setVisibility(View.VISIBLE);
			break;		
		default:
			break;
		}
	}

	@Override
	protected void loadingData() {
		
	}
	/**
	 * Returns null until onCreateView has run.
	 */
	public ViewPager getmPager() {
		return mPager;
	}
	
	@Override
	public void showCurrentFragment(int page) {
		
		// Only pages 0 to 2 exist, so any other value, such as 3 or -1, changes nothing.
		if(page>=0 && page <=2)
		{
			mPager.setCurrentItem(page);
			
			setCurrent(page);
		}
		
	}
}
