package com.handmark.pulltorefresh.library;

/**
 * Stand-in for Android-PullToRefresh's ILoadingLayout: the labels of a pull header or footer,
 * reached through PullToRefreshBase.getLoadingLayoutProxy.
 */
public interface ILoadingLayout {
	void setLastUpdatedLabel(CharSequence label);

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);
}
