/*
 * Once the detail page finishes loading, gives the show area height 0 and weight 1, so it fills
 * the LinearLayout's leftover space, while the owner's minimum height sets its floor.
 */
package com.drararia.westore.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.nanhu.androidclient.R;

class DetailWebViewClient extends WebViewClient {
	
	
	final GoodsDetailFragment owner;
	
	DetailWebViewClient(GoodsDetailFragment owner){
		this.owner=owner;
	}

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        
        View showArea = owner.rootView.findViewById(R.id.goods_detail_showarea);
        // The cast holds only while the show area's parent is a LinearLayout; any other parent
        // throws ClassCastException here.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) 
        		showArea.getLayoutParams();
        lp.height = 0;
        lp.weight = 1;
        showArea.setLayoutParams(lp);
        showArea.setMinimumHeight(owner.showAreaMinHeight);
    }

}
