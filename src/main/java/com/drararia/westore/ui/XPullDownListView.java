/*
 * Adds a text header and footer, each wrapped in a frame and added as a non-selectable list item,
 * and follows each gesture from press to release. On release, the vertical travel in dp decides
 * the action. More than 60 dp down while at the top shows the header and calls onRefresh. More
 * than 60 dp up at the end, with pull-load on, changes the footer's text and calls onLoadMore. The
 * caller ends each with stopRefresh or stopLoadMore.
 */
package com.drararia.westore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that refreshes when pulled down from its top and, while pull-load is enabled, loads
 * more when pulled up from its end. A header and a footer show what runs.
 */
public class XPullDownListView extends ListView {

	public interface PullDownListener {
		void onRefresh();

		void onLoadMore();
	}

	private final TextView header;
	private final TextView footer;
	private PullDownListener listener;
	/**
	 * Starts false, so pulling up does nothing until setPullLoadEnable(true).
	 */
	private boolean pullLoadEnable;
	private float downY;

	public XPullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = addBar(true);
		footer = addBar(false);
		header.setText("正在刷新");
		stopRefresh();
		stopLoadMore();
	}

	private TextView addBar(boolean top) {
		TextView text = new TextView(getContext());
		text.setGravity(Gravity.CENTER);
		text.setPadding(0, 24, 0, 24);
		FrameLayout frame = new FrameLayout(getContext());
		frame.addView(text);
		if (top) {
			addHeaderView(frame, null, false);
		} else {
			addFooterView(frame, null, false);
		}
		return text;
	}

	public void setXPullDownListViewListener(PullDownListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footer.setVisibility(enable ? VISIBLE : GONE);
	}

	public void stopRefresh() {
		header.setVisibility(GONE);
	}

	public void stopLoadMore() {
		footer.setText("上拉加载更多");
	}

	public void setRefreshTime(String time) {
		header.setText("正在刷新，上次刷新：" + time);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
			// Dividing by density keeps the threshold the same on every screen: 200 px at density
			// 2 is 100 dp, past 60.
			float pulled = (ev.getY() - downY) / getResources().getDisplayMetrics().density;
			if (pulled > 60 && !canScrollVertically(-1)) {
				header.setVisibility(VISIBLE);
				listener.onRefresh();
			} else if (pulled < -60 && pullLoadEnable && !canScrollVertically(1)) {
				footer.setText("正在加载");
				listener.onLoadMore();
			}
		}
		// Every event still reaches the list, so the pull also scrolls it as usual.
		return super.dispatchTouchEvent(ev);
	}
}
