/*
 * Lets the pull-to-refresh container wrap a ListViewCompat. The base class calls
 * createRefreshableView to build the inner list, and this class returns it with the standard list
 * id and a header row already added.
 */
package com.cydavio.company.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cydavio.company.view.myview.ListViewCompat;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 可下拉刷新、上拉加载的ListViewCompat(消息列表用)。
 */
public class PullToRefreshListViewCompat extends PullToRefreshBase<ListViewCompat> {

	public PullToRefreshListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListViewCompat createRefreshableView(Context context, AttributeSet attrs) {
		ListViewCompat listView = new ListViewCompat(context, attrs);
		// 外层保留布局里的id，列表用自己的id
		listView.setId(android.R.id.list);
		// 和PullToRefreshListView一样列表带一个头部行(不可点)，所以点击位置从1开始
		listView.addHeaderView(new View(context), null, false);
		return listView;
	}
}
