/*
 * Updates the count header on the fragment's behalf when a refreshWhat message arrives.
 */
package app.goodsedit;

import android.os.Handler;
import android.os.Message;

class GoodsEditHandler extends Handler {

	final GoodsEditFragment fragment;

	GoodsEditHandler(GoodsEditFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case GoodsEditFragment.refreshWhat:
			// With 3 of 20 loaded entries ticked the header reads 选择商品(3/20).
			fragment.countText.setText("选择商品("+fragment.selectedCount+"/"+fragment.goods.size()+")");
			break;

		default:
			break;
		}
	}

}
