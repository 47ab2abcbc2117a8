/*
 * Handles a tap on a function cell. If any cell is selected, the tap only clears all selections
 * and redraws. Otherwise it passes the tapped item to the adapter's listener.
 */
package app.home.function;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
	final FunctionGridAdapter adapter;

	ItemClickListener(FunctionGridAdapter functionGridAdapter) {
		this.adapter = functionGridAdapter;
	}

	@Override
	public void onClick(View view) {
		// The item comes from the tag that getView put on the container.
		FunctionItem functionItem = (FunctionItem) view.getTag();
		// A click while in edit mode only leaves edit mode
		if (this.adapter.hasSelectedItem(this.adapter.items)) {
			for (int i = 0; i < this.adapter.items.size(); i++) {
				((FunctionItem) this.adapter.items.get(i)).selected = false;
			}
			this.adapter.notifyDataSetChanged();
		} else if (this.adapter.listener != null) {
			this.adapter.listener.onItemClick(view, functionItem);
		}
	}
}
