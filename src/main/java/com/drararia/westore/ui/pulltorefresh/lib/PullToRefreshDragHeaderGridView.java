/*
 * Puts a DragHeaderGridView under the pull-to-refresh indicator; the grid is built with null
 * attributes, so XML attributes apply only to the wrapping layout.
 */
package com.drararia.westore.ui.pulltorefresh.lib;

import android.content.Context;
import android.util.AttributeSet;

import com.drararia.westore.ui.DragHeaderGridView;

public class PullToRefreshDragHeaderGridView extends PullToRefreshBase<DragHeaderGridView> {

	public PullToRefreshDragHeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected DragHeaderGridView createRefreshableView(Context context) {
		return new DragHeaderGridView(context, null);
	}
}
