/*
 * Handles a tap on a cell's delete icon. It removes the item from the adapter's list at the
 * position captured when the cell was bound, then has the listener save the change.
 */
package app.home.function;

import android.view.View;

class RemoveClickListener implements View.OnClickListener {
	private final int position;
	final FunctionGridAdapter adapter;

	RemoveClickListener(FunctionGridAdapter functionGridAdapter, int position) {
		this.adapter = functionGridAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		// With no listener set, the tap does nothing and the list is left unchanged.
		if (this.adapter.listener != null) {
			// The item is read from the delete icon's tag before the list changes, so the listener
			// still receives the removed item.
			FunctionItem functionItem = (FunctionItem) view.getTag();
			this.adapter.items.remove(this.position);
			this.adapter.listener.onItemRemove(functionItem, this.adapter.prefs);
		}
	}
}
