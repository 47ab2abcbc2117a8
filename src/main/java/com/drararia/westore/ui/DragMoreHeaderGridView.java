/*
 * Sets topViewCount to 3 and adds no header, so the first three positions are zero-height blank
 * cells and items start at position 3.
 */
package com.drararia.westore.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The "more" screen's grid: a DragHeaderGridView with an empty top row of three cells.
 */
public class DragMoreHeaderGridView extends DragHeaderGridView {

	public DragMoreHeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTopViewCount(3);
	}
}
