package com.velterex.globalweather;

import android.support.v4.widget.SwipeRefreshLayout;

class SwipRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	final USGSWorldFragment fragment;
	private SwipeRefreshLayout layout;
	private boolean refreshing;

	public SwipRefreshListener(USGSWorldFragment fragment, SwipeRefreshLayout layout) {
		this.fragment = fragment;
		refreshing = false;
		this.layout = layout;
	}
	/**
	 * Keeps the flag in step with the spinner. Passing false is what lets onRefresh start another
	 * download.
	 */
	public void setSwipeLayoutRefresh(boolean bool) {
		layout.setRefreshing(bool);
		refreshing = bool;
	}
	@Override
	public void onRefresh() {
		if (refreshing)
			return;// 只启动一次线程
		refreshing = true;
		fragment.refreshUsgsData();
	}

}
