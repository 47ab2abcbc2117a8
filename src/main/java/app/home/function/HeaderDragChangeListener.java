/*
 * Filters the drag callbacks so that cells past the function items are neither moved nor selected
 * before the base DragChangeListener sees them.
 */
package app.home.function;

/**
 * DragChangeListener for the home grid, whose cell after the functions can be 更多: that cell
 * neither moves nor takes a drop.
 */
class HeaderDragChangeListener extends DragChangeListener {

	HeaderDragChangeListener(MainFragment fragment) {
		super(fragment.adapter);
	}

	@Override
	public void onChange(int dragIndex, int dropIndex) {
		// Indices arrive as grid positions; with 5 items a drop at 7 passes (7 - 3 = 4 < 5) but a
		// drop at 8 is ignored (5 is not below 5).
		if (Math.max(dragIndex, dropIndex) - 3 < adapter.items.size()) {
			super.onChange(dragIndex, dropIndex);
		}
	}

	@Override
	public void onSelect(int position) {
		if (position < adapter.items.size()) {
			super.onSelect(position);
		}
	}
}
