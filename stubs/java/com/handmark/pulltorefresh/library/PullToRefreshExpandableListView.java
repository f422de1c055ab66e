package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/** Stand-in for Android-PullToRefresh's PullToRefreshExpandableListView: an ExpandableListView that can be pulled to refresh. */
public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		// A plain ExpandableListView; the library builds its own subclass that handles overscroll.
		ExpandableListView list = new ExpandableListView(context, attrs);
		list.setId(android.R.id.list);
		return list;
	}
}
