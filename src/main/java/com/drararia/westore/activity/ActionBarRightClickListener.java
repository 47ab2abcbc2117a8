/*
 * Handles clicks on the title bar's right button by logging an analytics event, then running the
 * owner fragment's action callback; other views are ignored.
 */
package com.drararia.westore.activity;

import android.view.View;

import com.nanhu.androidclient.R;

class ActionBarRightClickListener implements View.OnClickListener {
	
	
	final GoodsDetailFragment owner;
	
	ActionBarRightClickListener(GoodsDetailFragment owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.action_bar_titlebar_right_ib) {
			analytics.Analytics.onEvent(owner.activity, "1_12_2");
			owner.actionCallback.execute();
		}
		
	}

}
