/*
 * Supplies the pages of a view pager. The page count is the length of CONTENT, which holds one
 * drawable per page, and each page is an OpenFragment created with its position.
 */
package com.cydavio.company.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cydavio.company.R;
import com.cydavio.company.fragment.OpenFragment;

/**
 * The first-run guide pages: one OpenFragment per picture in CONTENT.
 */
public class OpenFragmentAdapter extends FragmentPagerAdapter {

	public static int[] CONTENT = { R.drawable.start1, R.drawable.start2, R.drawable.start3,
			R.drawable.start4 };

	public OpenFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls getItem only when it holds no fragment for that position yet,
		// so a new instance on each call is expected.
		return new OpenFragment(position);
	}

	@Override
	public int getCount() {
		return CONTENT.length;
	}
}
