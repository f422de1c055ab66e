/*
 * Builds a paged view: a row of text tabs above a ViewPager of fragments, with an underline that
 * follows the swipe. Use it in this order: construct it, call putFragment for each page, then call
 * getView and add the returned view to a layout. getView builds the tabs and the adapter only on
 * its first call, so pages added after that get no tab. A tab click moves the pager. Selecting a
 * page colours the tabs, records the index and makes that page's fragment start loading its data.
 */
package com.cydavio.company.utils;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavio.company.R;
import com.cydavio.company.fragment.base.BaseFragment;
import com.cydavio.company.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * 作用：Tab(仅支持TextView) + 多个Fragment滑动切换页面
 */
public class FragmentPageUtils implements View.OnClickListener {
    private ArrayList<String> tabsData;//tab内容
    private ArrayList<BaseFragment> fragmentData;//fragment内容
    private ArrayList<TextView> tabsViewData;//包含tab的view

    private BaseActivity activity;
    private LayoutInflater inflater;

    private View contentView;
    private ViewGroup pageTabs;
    private View tabLine;
    private ViewPager viewPager;

    /**
     * This is the index of the last selected page. The underline position is worked out from it
     * while a swipe is in progress.
     */
    private int mCurrentPageIndex;

    public FragmentPageUtils(BaseActivity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        initView();
    }

    private void initView() {
        // The view is inflated without a parent, so the caller decides where it goes.
        contentView = inflater.inflate(R.layout.activity_base_fragment_page, null);
        pageTabs = (ViewGroup) contentView.findViewById(R.id.id_ll_page_tabs);
        tabLine = contentView.findViewById(R.id.id_iv_tabline);
        viewPager = (ViewPager) contentView.findViewById(R.id.id_viewpager);
        // Up to 10 pages on each side of the current one are kept alive, so fragments are not
        // rebuilt while the user swipes among small tab sets.
        viewPager.setOffscreenPageLimit(10);
        tabsData = new ArrayList<>();
        fragmentData = new ArrayList<>();
    }

    /**
     * @param title    页面的展示内容
     * @param fragment 页面的fragment
     */
    public void putFragment(String title, BaseFragment fragment) {
        tabsData.add(title);
        fragmentData.add(fragment);
    }

    /**
     * 获取当前包含FragmentPageUtils的View
     *
     * @return
     */
    public View getView() {
        if (tabsViewData == null) {
            tabsViewData = new ArrayList<>();
            for (int i = 0; i < tabsData.size(); i++) {
                TextView tv = (TextView) inflater.inflate(R.layout.text_auto, pageTabs, false);

                tv.setText(tabsData.get(i));
                // The tab stores its index as a tag, and onClick reads it back to choose the page.
                tv.setTag(i);
                tv.setOnClickListener(this);
                pageTabs.addView(tv);

                tabsViewData.add(tv);
            }
            /*设置tabLine的宽度*/
            Display display = activity.getWindow().getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            // The underline is one tab wide. For example, 1080 px split over 3 tabs gives 360 px.
            // At least one page must have been added, or this division by zero throws.
            final int lineWidth = outMetrics.widthPixels / tabsViewData.size();

            // The cast requires tabLine to sit in a LinearLayout.
            final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
            lp.width = lineWidth;
            tabLine.setLayoutParams(lp);
            /*初始化viewPager*/
            viewPager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
                @Override
                public int getCount() {
                    return fragmentData.size();
                }

                @Override
                public Fragment getItem(int position) {
                    return fragmentData.get(position);
                }
            });
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int positon, float positionOffset, int positionOffsetPx) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLine.getLayoutParams();

                    /*处理tabLine滑动的位置算法*/
                    if (mCurrentPageIndex == positon) {
                        lp.leftMargin = (int) (mCurrentPageIndex * lineWidth + lineWidth * positionOffset);
                    } else {
                        lp.leftMargin = (int) (mCurrentPageIndex * lineWidth + (positionOffset - 1) * lineWidth);
                    }
                    tabLine.setLayoutParams(lp);
                }

                @Override
                public void onPageSelected(int position) {

                    for (int i = 0; i < tabsViewData.size(); i++) {
                        tabsViewData.get(i).setTextColor(Color.BLACK);
                    }
                    // The selected tab turns blue and all others turn black.
                    tabsViewData.get(position).setTextColor(Color.parseColor("#1281F4"));
                    mCurrentPageIndex = position;
                    // Loading is started only when a page is selected, not when the adapter
                    // creates the fragment.
                    setPageSelected(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

        }
        return contentView;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        setCurrentItem(position);
    }

    /**
     * 手动setPage
     *
     * @param position
     */
    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
    }

    public void setPageSelected(int position) {
        // An index out of range or an error thrown while loading is logged instead of being passed
        // to the pager.
        try {
            BaseFragment fragment = fragmentData.get(position);
            fragment.startLoadingData();
        } catch (Exception e) {
            Tools.catchException(e);
        }
    }
}
