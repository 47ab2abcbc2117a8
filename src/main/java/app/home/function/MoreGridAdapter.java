/*
 * Shows the same function cells as the home grid adapter but with the count cut back to the items
 * alone.
 */
package app.home.function;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/**
 * The home grid's adapter without the 更多 cell.
 */
public class MoreGridAdapter extends FunctionGridAdapter {

	public MoreGridAdapter(Context context, List items, SharedPreferences prefs) {
		super(context, items, prefs);
	}

	@Override
	public int getCount() {
		// The count is exactly the list size, so no trailing cell is added.
		return items.size();
	}
}
