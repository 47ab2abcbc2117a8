/*
 * Reorders function cells after a drag and persists the new order to the adapter's preferences.
 * onChange takes grid positions and subtracts 3 to get list indices. It rotates the `key` strings
 * so each slot position keeps its key. It then moves the dragged item and writes every key with
 * that item's stored value. onSelect marks exactly one item as selected, which puts the grid in
 * edit mode.
 */
package app.home.function;

import android.content.SharedPreferences;

import com.drararia.westore.ui.DragGridView;

import java.util.List;

class DragChangeListener implements DragGridView.OnChangeListener {
	final FunctionGridAdapter adapter;

	DragChangeListener(FunctionGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onChange(int dragIndex, int dropIndex) {
		// A negative index means there is no valid drag or drop, so nothing changes and nothing is
		// saved.
		if (dragIndex >= 0 && dropIndex >= 0) {
			List list = this.adapter.getItems();
			String key;
			// Example with drag 5 and drop 3, which are list indices 2 and 0. The keys of items 0
			// to 2 shift one place left, and item 2 takes item 0's old key. After the move below,
			// each list position again carries the key it started with.
			if (dragIndex > dropIndex) {
				key = ((FunctionItem) list.get(dropIndex - 3)).key;
				for (int i = dropIndex; i < dragIndex; i++) {
					((FunctionItem) list.get(i - 3)).key = ((FunctionItem) list
							.get(i + 1 - 3)).key;
				}
				((FunctionItem) list.get(dragIndex - 3)).key = key;
			} else {
				key = ((FunctionItem) list.get(dropIndex - 3)).key;
				for (int i = dropIndex; i > dragIndex; i--) {
					((FunctionItem) list.get(i - 3)).key = ((FunctionItem) list
							.get(i - 1 - 3)).key;
				}
				((FunctionItem) list.get(dragIndex - 3)).key = key;
			}
			// The selection is cleared so the moved cell does not show its delete icon after the
			// drop.
			FunctionItem functionItem = (FunctionItem) list.get(dragIndex - 3);
			functionItem.selected = false;
			list.remove(functionItem);
			list.add(dropIndex - 3, functionItem);
			// Persist the new order
			SharedPreferences.Editor editor = this.adapter.prefs.edit();
			// Every item is rewritten, not just the two that moved, because every item between
			// drag and drop received a new key.
			for (int i = 0; i < list.size(); i++) {
				FunctionItem item = (FunctionItem) list.get(i);
				editor.putInt(item.key, item.storedValue);
			}
			editor.commit();
			this.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onSelect(int position) {
		for (int i = 0; i < this.adapter.items.size(); i++) {
			((FunctionItem) this.adapter.items.get(i)).selected = false;
		}
		((FunctionItem) this.adapter.items.get(position)).selected = true;
		this.adapter.notifyDataSetChanged();
	}
}
