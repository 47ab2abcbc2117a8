/*
 * Runs after the goods detail fragment's buy request succeeds. It first replays a click on the
 * cancel button through the owner's onClick. Then it branches on the owner's buyAction: the
 * just-buy action starts the just-buy request, and any other action shows a success toast and
 * starts the added-to-cart request.
 */
package com.drararia.westore.activity;

import com.nanhu.androidclient.R;
import com.drararia.westore.ApiClient;

import network.ApiExecutor;
import network.ApiRequest;

/**
 * 加入购物车的回调
 *
 */
class BuyActionCallback implements ApiRequest.ApiRequestCallback {
	
	final GoodsDetailFragment owner;
	
	BuyActionCallback(GoodsDetailFragment owner){
		this.owner = owner;
	}

	@Override
	public void onResponse(String result) {
		//先取消购买
		owner.onClick(owner.findView(R.id.goods_detail_buy_cancel));
		//判断是不是立即购买
		if (owner.buyAction == R.id.goods_detail_justbuy) {
			ApiClient.executeTask(new ApiExecutor(),
					owner.new JustBuyCallback());
		} else {
			//加入购物车成功
			ApiClient.showToast(owner.activity, R.string.add_to_shoping_car_success);
			ApiClient.executeTask(new ApiExecutor(),
					owner.new AddedToCartCallback());
		}
	}

}
