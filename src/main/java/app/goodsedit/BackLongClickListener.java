package app.goodsedit;

import android.view.View;

import com.drararia.westore.activity.MainTabFragmentActivity;

/**
 * Long press on back pauses one second, then closes the screen.
 */
class BackLongClickListener implements View.OnLongClickListener {
	final GoodsEditFragment fragment;
	
	BackLongClickListener(GoodsEditFragment fragment){

		this.fragment =fragment;
	}
	@Override
	public boolean onLongClick(View v) {
		try {
			Thread.sleep(1000);
			fragment.containsSpecial(MainTabFragmentActivity.getSpecials(fragment.activity));
			fragment.activity.finish();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} 
		// False reports the long press as not consumed.
		return false;
	}
}
