/*
 * Stops the fragment's shared image loader during fling scrolls and restarts it in every other
 * scroll state.
 */
package app.home.function;

import android.widget.AbsListView;

/**
 * Pauses the fragment's image loader while the grid flings.
 */
class GridScrollListener implements AbsListView.OnScrollListener {
	final MainFragment fragment;

	GridScrollListener(MainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a fling pauses loading; idle and finger-held scrolling both resume it, so images
		// still load while the user drags slowly.
		if (scrollState == SCROLL_STATE_FLING) {
			fragment.imageLoader.pause();
		} else {
			fragment.imageLoader.resume();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
