/*
 * Wraps whatever adapter it is given so that the grid's first topViewCount positions form a header
 * row. Position 0 shows the header added through addHeader, and the other top positions are blank
 * cells. Positions from topViewCount on go to the given adapter, shifted down by topViewCount. The
 * given adapter's change notices are forwarded so the grid redraws. topViewCount is read on every
 * call and changing it notifies nothing, so set it before setAdapter.
 */
package com.drararia.westore.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

/**
 * A DragGridView whose first row of topViewCount cells holds one header as wide as the grid.
 */
public class DragHeaderGridView extends DragGridView {

	private FrameLayout headerCell;

	public DragHeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeader(View header) {
		headerCell = new FrameLayout(getContext()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// EXACTLY at the grid's own width lets the header reach past its single column;
				// before the grid is laid out, getWidth() is 0.
				super.onMeasure(MeasureSpec.makeMeasureSpec(DragHeaderGridView.this.getWidth(),
						MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		};
		headerCell.addView(header);
	}

	public void setTopViewCount(int count) {
		topViewCount = count;
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		super.setAdapter(new BaseAdapter() {
			{
				adapter.registerDataSetObserver(new DataSetObserver() {
					@Override
					public void onChanged() {
						notifyDataSetChanged();
					}

					@Override
					public void onInvalidated() {
						notifyDataSetInvalidated();
					}
				});
			}

			@Override
			public int getCount() {
				// Example: topViewCount 3 and 9 wrapped items give 12 positions, and position 5 is
				// wrapped item 2.
				return topViewCount + adapter.getCount();
			}

			@Override
			public Object getItem(int position) {
				return position < topViewCount ? null : adapter.getItem(position - topViewCount);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public int getItemViewType(int position) {
				// Ignored types keep the header and blank cells out of recycling, so they are
				// never handed to the wrapped adapter as convertView.
				return position < topViewCount ? IGNORE_ITEM_VIEW_TYPE : 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (position >= topViewCount) {
					return adapter.getView(position - topViewCount, convertView, parent);
				}
				// Without a header, position 0 also becomes a blank cell, and every blank cell
				// measures 0 tall.
				if (position == 0 && headerCell != null) {
					return headerCell;
				}
				// The rest of the header's row: empty cells as tall as the header
				return new View(getContext()) {
					@Override
					protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
						setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
								headerCell == null ? 0 : headerCell.getMeasuredHeight());
					}
				};
			}
		});
	}
}
