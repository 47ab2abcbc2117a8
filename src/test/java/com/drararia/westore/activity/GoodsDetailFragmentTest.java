/*
 * Tests the detail screen of goods 1 after logging in: its name, price and page, the share button,
 * adding picked specs to the cart, and buying at once. Each test gets a fresh server, so the cart
 * and stock start from the seed every time.
 */
package com.drararia.westore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import analytics.Analytics;

import com.drararia.westore.ShopTestCase;
import com.nanhu.androidclient.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GoodsDetailFragmentTest extends ShopTestCase {

	private AgentActivity detail;
	private GoodsDetailFragment fragment;

	@Before
	public void openGoods1() {
		login();
		detail = open(AgentActivity.GOODS_DETAIL, GoodsDetailFragment.EXTRA_GOODS_ID, "1");
		fragment = (GoodsDetailFragment) fragment(detail);
		// Both spec groups must be built before any test, because buy picks one option in each
		// group.
		await(() -> fragment.specGroups.size() == 2);
	}

	/**
	 * Opens the buy panel with button, picks an option of each spec group and confirms.
	 */
	private void buy(int button, int... options) {
		// The options of spec group i are children of child 2*i+1 of the specs layout. When no
		// options are passed, the confirm uses whatever was picked before, and the second and
		// third adds below rely on that.
		detail.findViewById(button).performClick();
		// The overlay is visible only while the buy panel is open.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.translucent).getVisibility());
		ViewGroup specs = (ViewGroup) detail.findViewById(R.id.goods_detail_specs);
		for (int i = 0; i < options.length; i++) {
			((ViewGroup) specs.getChildAt(2 * i + 1)).getChildAt(options[i]).performClick();
		}
		detail.findViewById(R.id.goods_detail_buy_confirm).performClick();
	}

	@Test
	public void showsTheGoodsAndItsPageTakesTheRestOfTheScreen() {
		assertEquals("经典纯棉T恤 ¥99.00", text(detail, R.id.goods_detail_name) + " " + text(detail, R.id.goods_detail_price));
		WebView page = (WebView) detail.findViewById(R.id.goods_detail_webview);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("柔软透气"));
		// Robolectric's WebView renders nothing, so the finished-page callback is called by hand.
		// After it, the show area must have height 0 and weight 1 so that it fills the rest of the
		// layout.
		shadowOf(page).getWebViewClient().onPageFinished(page, null);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) detail.findViewById(R.id.goods_detail_showarea).getLayoutParams();
		assertEquals("0 1.0", params.height + " " + params.weight);
	}

	@Test
	public void shareRecordsTheEventAndSharesNameAndLink() {
		detail.findViewById(R.id.action_bar_titlebar_right_ib).performClick();
		// events is static and nothing here clears it, so only its newest entry is compared.
		assertEquals("1_12_2", Analytics.events.get(Analytics.events.size() - 1));
		// Sharing starts a chooser, and the text to share is inside the intent held in its
		// EXTRA_INTENT.
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals("经典纯棉T恤 http://www.shop.example/goods/1.html",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void specsPickTheProductAndTheCartCountsIt() {
		buy(R.id.goods_detail_addcart, 1, 1);
		// Options 1 and 1 pick the product priced 109.00 with a stock of 2. The server adds each
		// new quantity to the cart's count: the adds give 1, then 2, then 3. Since 3 is more than
		// the stock of 2, the third add fails with 库存不足 (not enough stock).
		assertEquals("¥109.00  库存2", text(detail, R.id.goods_detail_buy_price));
		await(() -> "购物车 1".equals(text(detail, R.id.goods_detail_cart_num)));
		assertEquals(detail.getString(R.string.add_to_shoping_car_success), ShadowToast.getTextOfLatestToast());
		// The panel must close before buy can open it again.
		await(() -> detail.findViewById(R.id.translucent).getVisibility() == View.GONE);
		buy(R.id.goods_detail_addcart);
		await(() -> "购物车 2".equals(text(detail, R.id.goods_detail_cart_num)));
		buy(R.id.goods_detail_addcart);
		await(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void buyingNowSubmitsTheOrder() {
		buy(R.id.goods_detail_justbuy, 0, 0);
		// The server numbers orders as 2026121500001 plus the number of orders it already holds.
		// So ...003 means the seed holds two orders.
		await(() -> "下单成功，订单号：2026121500003".equals(ShadowToast.getTextOfLatestToast()));
	}
}
