/*
 * Toggles one goods entry in or out of the selection when its row is tapped, keeping isStatue,
 * selectedGoods and selectedCount in step, then refreshes the header count and the list.
 */
package app.goodsedit;

import android.annotation.SuppressLint;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class GoodsItemClickListener implements View.OnClickListener {
	final GoodsEditFragment.GoodsAdapter adapter;
	private final JSONObject item;

	GoodsItemClickListener(GoodsEditFragment.GoodsAdapter adapter, JSONObject item){
		this.adapter = adapter;
		this.item = item;
	}
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// A ticked entry is unticked: a count of 3 becomes 2, and remove drops the same object by
		// identity.
		if (item.optBoolean("isStatue")) {
			adapter.fragment.selectedCount -= 1;
			adapter.fragment.selectedGoods.remove(item);
			item.remove("isStatue");
			try {
				item.put("isStatue", false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			// An unticked entry is ticked and appended, even one from originalGoods, which save
			// then treats as unchanged.
			adapter.fragment.selectedCount += 1;
			adapter.fragment.selectedGoods.add(item);
			item.remove("isStatue");
			try {
				item.put("isStatue",true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// refreshWhat refreshes the header count; the adapter redraws the check icons and tags.
		adapter.fragment.handler.sendEmptyMessage(GoodsEditFragment.refreshWhat);
		adapter.notifyDataSetChanged();
	}

}
