package com.cydavio.company.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cydavio.company.fragment.FragmentEmployIng;
import com.cydavio.company.fragment.FragmentEmployPrevious;
import com.cydavio.company.fragment.FragmentEvaluateIng;
import com.cydavio.company.fragment.base.BaseFragment;

/**
 * The pager has three fixed pages. Each fragment is built on its first getItem() call and kept in
 * fragments, so later calls, including selectedFragment(), reach the same instance.
 */
public class FragmentEmpPagerAdapter extends FragmentStatePagerAdapter {

	private BaseFragment[] fragments = new BaseFragment[3];

	public FragmentEmpPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		BaseFragment	f =fragments[position];
		if(f == null){
			if (position == 0)
				f = new FragmentEmployIng();
			else if (1 == position)
				f = new FragmentEvaluateIng();
			else if (2 == position)
				f = new FragmentEmployPrevious();
			fragments[position] = f;
		}
		return f;
	}
	
	public void selectedFragment(int position){
        BaseFragment f = (BaseFragment) getItem(position);
        f.startLoadingData();
	}

	@Override
	public int getCount() {
		return fragments.length;
	}
}
