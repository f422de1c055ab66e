/*
 * Supplies the two registration pages to a ViewPager. Position 0 is a FragmenRegisterPhone and
 * position 1 is a FragmenRegisterName. Each page is created on first request and then cached.
 */
package com.cydavio.company.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cydavio.company.fragment.FragmenRegisterName;
import com.cydavio.company.fragment.FragmenRegisterPhone;
import com.cydavio.company.fragment.base.RegisterFragment;

/**
 * 注册fragment
 * */
public class MyRegesterPagerAdapter extends FragmentStatePagerAdapter {

	protected static final String[] SUB_FRAGMENT = new String[] { "FragmenRegisterPhone", "FragmenRegisterName" };
	private int mCount = SUB_FRAGMENT.length;

	/**
	 * The cache is sized to match SUB_FRAGMENT's length. Adding a page means growing both
	 * together, or getItem will index past the end.
	 */
	private RegisterFragment[] fragment = new RegisterFragment[2];

	public MyRegesterPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		RegisterFragment rf = fragment[position];
		if (rf == null) {
			if (position == 0) {
				rf = new FragmenRegisterPhone();
			} else if (1 == position) {
				rf = new FragmenRegisterName();
			}
			fragment[position] = rf;
		}
		return rf;
	}

	@Override
	public int getCount() {
		return mCount;
	}

}
