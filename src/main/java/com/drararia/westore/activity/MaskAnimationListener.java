/*
 * When the mask animation ends, hides both the owner's translucent layer and the mask view passed
 * in at construction. Both stay visible until the animation has fully played.
 */
package com.drararia.westore.activity;

import android.view.View;
import android.view.animation.Animation;

import com.nanhu.androidclient.R;
import com.drararia.westore.AnimationListener;

class MaskAnimationListener extends AnimationListener {
	
	final GoodsDetailFragment owner;
	
	private final View maskView;
	
	MaskAnimationListener(GoodsDetailFragment owner,View maskView){
		this.owner = owner;
		this.maskView = maskView;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.findView(R.id.translucent).setVisibility(View.GONE);
		maskView.setVisibility(View.GONE);
	}
	
	
}
