/*
 * Turns a pull-down on the home grid into a call to MainFragment.onRefresh, and ignores pull-up.
 */
package app.home.function;

import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshBase;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshDragHeaderGridView;

/**
 * Pulling the home grid down logs in again; LoginResultListener ends the pull.
 */
class GridRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
	final MainFragment fragment;

	GridRefreshListener(MainFragment fragment, PullToRefreshDragHeaderGridView pullView) {
		this.fragment = fragment;
	}

	@Override
	public void onPullDownToRefresh() {
		// The fragment's own refreshView is passed on, so every pull-down starts the same refresh
		// path.
		fragment.onRefresh(fragment.refreshView);
	}

	@Override
	public void onPullUpToRefresh() {
	}
}
