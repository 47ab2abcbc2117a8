/*
 * Measures each child no wider than the layout, then runs one placement pass for both measuring
 * and layout. That pass starts a new row whenever the next child would cross the right edge and
 * returns the total height.
 */
package com.drararia.westore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, wrapping into a new row where one is full.
 */
public class FlowLayout extends ViewGroup {

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		setMeasuredDimension(width, place(width, false));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		place(r - l, true);
	}

	/**
	 * Walks the children row by row, laying them out when asked; gives the height they take.
	 */
	private int place(int width, boolean layout) {
		int x = 0;
		int y = 0;
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			// Because of x > 0, a child wider than the layout starts its own row instead of
			// leaving an empty one. Example: width 300 and widths 120, 120, 100; the third would
			// start at 240, and 340 > 300, so it wraps to a y equal to the taller of the first
			// two.
			if (x > 0 && x + w > width) {
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			if (layout) {
				child.layout(x, y, x + w, y + child.getMeasuredHeight());
			}
			x += w;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		// The last row is never added inside the loop, so it is added here; with no children the
		// height is 0.
		return y + rowHeight;
	}
}
