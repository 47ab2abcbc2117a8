/*
 * Stacks a hidden progress bar above a list or grid that a subclass builds in
 * createRefreshableView, and measures each gesture from press to release in dp. A downward pull of
 * more than 60 dp at the top sets refreshing, shows the bar and calls onPullDownToRefresh. An
 * upward pull of more than 60 dp at the end calls onPullUpToRefresh and leaves the state alone.
 * While refreshing, no pull in either direction reaches the listener until onRefreshComplete.
 */
package com.drararia.westore.ui.pulltorefresh.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.drararia.westore.ui.DragGridView;

/**
 * A list or grid under an indicator: pulling it down from its top starts a refresh
 * (onPullDownToRefresh; isRefreshing() is true and the indicator shows until onRefreshComplete());
 * pulling it up from its end calls onPullUpToRefresh.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

	public interface OnRefreshListener2 {
		void onPullDownToRefresh();

		void onPullUpToRefresh();
	}

	private final T refreshableView;
	private final View indicator;
	private OnRefreshListener2 listener;
	private boolean refreshing;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		indicator = new ProgressBar(context);
		indicator.setVisibility(GONE);
		addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// This runs inside the superclass constructor, before a subclass's own field initializers,
		// so createRefreshableView must not depend on subclass fields.
		refreshableView = createRefreshableView(context);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context);

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2 listener) {
		this.listener = listener;
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		refreshableView.setOnScrollListener(listener);
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void onRefreshComplete() {
		refreshing = false;
		indicator.setVisibility(GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && listener != null && !refreshing
				&& !(refreshableView instanceof DragGridView && ((DragGridView) refreshableView).isDragging())) {
			// This is skipped when the wrapped DragGridView reports isDragging(), so dropping a
			// dragged cell never counts as a pull.
			float pulled = (ev.getY() - downY) / getResources().getDisplayMetrics().density;
			if (pulled > 60 && !refreshableView.canScrollVertically(-1)) {
				refreshing = true;
				indicator.setVisibility(VISIBLE);
				listener.onPullDownToRefresh();
			} else if (pulled < -60 && !refreshableView.canScrollVertically(1)) {
				listener.onPullUpToRefresh();
			}
		}
		// Every event is still passed on, so the list scrolls and the grid drags as usual.
		return super.dispatchTouchEvent(ev);
	}
}
