/*
 * On long press, schedules a delayed task that runs containsSpecial on MainTabFragmentActivity's
 * specials and then finishes the activity; returning false leaves the long press unconsumed.
 */
package app.goodsedit;

import android.view.View;

import com.drararia.westore.activity.MainTabFragmentActivity;

/**
 * Long press on back closes the screen one second later.
 */
class BackLongClickListener implements View.OnLongClickListener {
	final GoodsEditFragment fragment;
	
	BackLongClickListener(GoodsEditFragment fragment){

		this.fragment =fragment;
	}
	@Override
	public boolean onLongClick(View v) {
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				fragment.containsSpecial(MainTabFragmentActivity.getSpecials(fragment.activity));
				fragment.activity.finish();
			}
		}, 1000);
		return false;
	}
}
