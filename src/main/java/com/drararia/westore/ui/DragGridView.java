/*
 * Recognises a long press by posting a delayed task on ACTION_DOWN and cancelling it when the
 * finger lifts or moves beyond the touch slop. When the task runs, the grid enters drag mode:
 * later events are consumed, the pressed cell follows the finger by translation, and ACTION_UP
 * puts it back and reports the move. Positions at or after topViewCount are the only ones that can
 * start or receive a drag.
 */
package com.drararia.westore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * A grid whose items move by a long press and a drag. The long press selects the item
 * (onSelect, with its position in the adapter); letting it go over another cell reports both
 * positions in the grid (onChange). The first topViewCount cells don't move.
 */
public class DragGridView extends GridView {

	public interface OnChangeListener {
		void onChange(int from, int to);

		void onSelect(int position);
	}

	/**
	 * Starts at 0 and is set from inside the package; it offsets grid positions to adapter
	 * positions in onSelect.
	 */
	int topViewCount;
	private OnChangeListener listener;
	private int pressPosition = INVALID_POSITION;
	private int dragPosition = INVALID_POSITION;
	private float downX;
	private float downY;
	private final Runnable longPress = new Runnable() {
		@Override
		public void run() {
			// Runs on the UI thread after the long-press timeout and switches the grid into drag
			// mode.
			dragPosition = pressPosition;
			// onSelect receives the adapter position, e.g. grid cell 5 with topViewCount 2 is
			// reported as 3.
			listener.onSelect(dragPosition - topViewCount);
		}
	};

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnChangeListener(OnChangeListener listener) {
		this.listener = listener;
	}

	public boolean isDragging() {
		return dragPosition != INVALID_POSITION;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			// pointToPosition gives INVALID_POSITION (-1) over a gap, which is below any
			// topViewCount, so no long press is scheduled there.
			pressPosition = pointToPosition((int) downX, (int) downY);
			if (listener != null && pressPosition >= topViewCount) {
				postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
			}
		}
		// Once dragging, drag returns true, so the grid takes the events away from its child
		// views.
		return drag(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return drag(ev) || super.onTouchEvent(ev);
	}

	/**
	 * Moves the dragged cell with the finger and drops it; false when there is no drag.
	 */
	private boolean drag(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (!isDragging()) {
			// DOWN never cancels, and MOVE cancels only beyond the slop: with a 24 px slop, a 10
			// px move keeps the long press pending but 30 px or any UP or CANCEL removes it.
			if (action != MotionEvent.ACTION_DOWN && (action != MotionEvent.ACTION_MOVE
					|| Math.hypot(ev.getX() - downX, ev.getY() - downY)
							> ViewConfiguration.get(getContext()).getScaledTouchSlop())) {
				removeCallbacks(longPress);
			}
			return false;
		}
		// Child views are indexed from the first visible position, so the grid position is turned
		// into a child index.
		View cell = getChildAt(dragPosition - getFirstVisiblePosition());
		if (action == MotionEvent.ACTION_MOVE) {
			// The cell is shifted by the finger's offset from the down point, without being relaid
			// out.
			cell.setTranslationX(ev.getX() - downX);
			cell.setTranslationY(ev.getY() - downY);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			cell.setTranslationX(0);
			cell.setTranslationY(0);
			int from = dragPosition;
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			// Drag mode ends before the listener runs, so the grid is idle again if the listener
			// changes the adapter.
			dragPosition = INVALID_POSITION;
			// CANCEL only resets, and a drop on a gap (-1), on a fixed top cell or back on the
			// same cell reports nothing; onChange gets grid positions, not adapter positions.
			if (action == MotionEvent.ACTION_UP && to >= topViewCount && to != from) {
				listener.onChange(from, to);
			}
		}
		return true;
	}
}
