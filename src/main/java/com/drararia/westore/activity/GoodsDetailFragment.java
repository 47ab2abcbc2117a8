/*
 * Shows one goods item and lets the user pick a spec and buy it. On create it sets up the title
 * bar and share button, then initView inflates the layout, wires the four buy-panel buttons and
 * sends the detail request. DetailCallback fills the name, price, images and HTML description,
 * indexes the products by their properties text and builds one RadioGroup per spec group. Choosing
 * options ends in updateSpecGoods, which sets product, and the confirm button needs product before
 * it sends the cart request. Every request carries the logged-in member's id, so a member must be
 * logged in before this screen opens.
 */
package com.drararia.westore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drararia.westore.AgentApplication;
import com.drararia.westore.ApiClient;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.ui.CircleImageView;
import com.nanhu.androidclient.R;

import image.ImageLoader2;
import network.ApiCallback;
import network.ApiExecutor;
import network.ApiRequest;
import util.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One goods: its name, price, image and description page, its specs, the cart and buying now.
 * AgentActivity opens it with the goods id in EXTRA_GOODS_ID.
 */
public class GoodsDetailFragment extends BaseFragment {

	/**
	 * DetailCallback reads this as a String extra from the host activity's intent, so callers must
	 * put the id as a String.
	 */
	public static final String EXTRA_GOODS_ID = "com.drararia.westore.EXTRA_GOODS_ID";
	/**
	 * Every request from this screen goes to this endpoint, with the method name chosen per call.
	 */
	private static final String API = "https://www.shop.example/index.php/api";

	ImageLoader2 imageLoader;
	ShareAction actionCallback = new ShareAction();
	/**
	 * The button that opened the buy panel: goods_detail_addcart or goods_detail_justbuy.
	 */
	int buyAction;
	/**
	 * One third of the screen height, e.g. 1920 px tall gives 640.
	 */
	int showAreaMinHeight;
	/**
	 * The chosen option of each spec group, by the group's tag_spec_id.
	 */
	Map<String, JSONObject> selectedSpecs = new HashMap<String, JSONObject>();
	/**
	 * The products, by their joined properties.
	 */
	Map<String, JSONObject> specGoodsMap = new HashMap<String, JSONObject>();
	/**
	 * Kept in the order the groups arrive; a group's index i is the number in its "floor" + i tag,
	 * and an empty list after loading means the goods has no specs.
	 */
	List<JSONObject> specGroups = new ArrayList<JSONObject>();
	/**
	 * Set only when the detail answer succeeds; ShareAction reads it, so sharing needs a loaded
	 * goods.
	 */
	private JSONObject goods;
	/**
	 * Null until a product is chosen, or until loading picks the only product of a goods with no
	 * specs; confirm refuses to proceed while it is null.
	 */
	private JSONObject product;

	@Override
	public void onFragmentCreate(Bundle savedInstanceState) {
		// setTitle reaches DoActivity.onTitleChanged, which shows the text in the custom title
		// bar.
		titleBar.setTitle("商品详情");
		titleBar.setShowBackButton(true);
		imageLoader = AgentApplication.getApp(activity).getImageLoader();
		// getScreenSize returns pixels, and y is the display height.
		showAreaMinHeight = ApiClient.getScreenSize(activity.getWindowManager()).y / 3;
		View share = activity.findViewById(R.id.action_bar_titlebar_right_ib);
		share.setVisibility(View.VISIBLE);
		share.setOnClickListener(new ActionBarRightClickListener(this));
	}

	@Override
	public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent the root's own layout parameters are not applied; DoActivity.show
		// adds the view to content_frame afterwards.
		rootView = inflater.inflate(R.layout.goods_detail, null);
		((WebView) findView(R.id.goods_detail_webview)).setWebViewClient(new DetailWebViewClient(this));
		for (int id : new int[] { R.id.goods_detail_addcart, R.id.goods_detail_justbuy,
				R.id.goods_detail_buy_cancel, R.id.goods_detail_buy_confirm }) {
			// All four buttons share this fragment's onClick, which tells them apart by id.
			findView(id).setOnClickListener(this);
		}
		// The request goes out only after every view exists, because the answer writes straight
		// into them.
		ApiClient.execute(new ApiExecutor(), new DetailCallback());
	}

	@Override
	public void onClick(View v) {
		View panel = findView(R.id.goods_detail_buy_panel);
		switch (v.getId()) {
		case R.id.goods_detail_addcart:
		case R.id.goods_detail_justbuy:
			// The chosen button's id is kept so that later steps know whether the panel was opened
			// to add to the cart or to buy at once.
			buyAction = v.getId();
			findView(R.id.translucent).setVisibility(View.VISIBLE);
			panel.setVisibility(View.VISIBLE);
			break;
		case R.id.goods_detail_buy_cancel:
			// The panel slides down by its own height over 300 ms; hiding it afterwards is left to
			// MaskAnimationListener.
			TranslateAnimation slide = new TranslateAnimation(0, 0, 0, panel.getHeight());
			slide.setDuration(300);
			slide.setAnimationListener(new MaskAnimationListener(this, panel));
			panel.startAnimation(slide);
			break;
		case R.id.goods_detail_buy_confirm:
			// With no product chosen, a toast asks for a spec and nothing is sent.
			if (product == null) {
				ApiClient.showToast(activity, "请选择规格");
			} else {
				ApiClient.execute(new ApiExecutor(), new CartCallback());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the chosen product's price and stock; buying takes this product.
	 */
	void updateSpecGoods(JSONObject product) {
		// Storing the product is what enables confirm, and productRequest reads it.
		this.product = product;
		((TextView) findView(R.id.goods_detail_buy_price)).setText(
				"¥" + product.optString("price") + "  库存" + product.optString("store"));
	}

	private ApiRequest request(String method) {
		// getMemberId reads the stored member_info, which must exist, or the call fails before any
		// request is made.
		return new ApiRequest(API, method).addParam("member_id",
				AgentApplication.getLoginUser(activity).getMemberId());
	}

	/**
	 * A request for one of the chosen product.
	 */
	private ApiRequest productRequest(String method) {
		// Needs product to be non-null, and the quantity is always 1.
		return request(method).addParam("product_id", product.optString("product_id")).addParam("num", "1");
	}

	/**
	 * Each spec group becomes a RadioGroup: text options are RadioButtons, image options a
	 * CircleImageView over a TextView.
	 */
	private void addSpecs(JSONArray groups) {
		LinearLayout area = (LinearLayout) findView(R.id.goods_detail_specs);
		SpecOptionClickListener listener = new SpecOptionClickListener(this);
		for (int i = 0; i < groups.length(); i++) {
			JSONObject group = groups.optJSONObject(i);
			specGroups.add(group);
			TextView name = new TextView(activity);
			name.setText(group.optString("spec_name"));
			area.addView(name);
			RadioGroup options = new RadioGroup(activity);
			options.setOrientation(LinearLayout.HORIZONTAL);
			JSONArray values = group.optJSONArray("values");
			for (int j = 0; j < values.length(); j++) {
				JSONObject value = values.optJSONObject(j);
				View option;
				if ("image".equals(group.optString("spec_type"))) {
					LinearLayout box = new LinearLayout(activity);
					box.setOrientation(LinearLayout.VERTICAL);
					CircleImageView image = new CircleImageView(activity, null);
					imageLoader.displayImage(image, value.optString("spec_goods_images"));
					box.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ScreenUtil.dpToPx(activity, 40)));
					TextView text = new TextView(activity);
					text.setText(value.optString("spec_value"));
					box.addView(text);
					option = box;
				} else {
					RadioButton button = new RadioButton(activity);
					button.setText(value.optString("spec_value"));
					option = button;
				}
				// Each option gets a generated id because a RadioGroup tracks its checked child by
				// view id.
				option.setId(View.generateViewId());
				// The same tag on every option in group i, e.g. "floor1" for the second group,
				// lets the click listener tell which group an option belongs to.
				option.setTag(R.id.tag_spec_id, "floor" + i);
				// The option's JSON travels with the view, so the listener needs no index lookup.
				option.setTag(R.id.tag_spec_jsonobject, value);
				// One listener instance serves every option in every group.
				option.setOnClickListener(listener);
				options.addView(option);
			}
			area.addView(options);
		}
	}

	/**
	 * Shares the goods' name and link through the share chooser.
	 */
	class ShareAction {
		void execute() {
			// The text is the goods name and its url joined by a space, sent through the system
			// chooser.
			launch(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
					.putExtra(Intent.EXTRA_TEXT, goods.optString("name") + " " + goods.optString("url")),
					"分享"));
		}
	}

	class DetailCallback implements ApiCallback {

		@Override
		public ApiRequest createRequest() {
			// Loading is shown when the request is built, and onResponse hides it before parsing
			// so an error cannot leave it showing.
			showLoading();
			return new ApiRequest(API, "mobileapi.goods.get_item").addParam("goods_id",
					activity.getIntent().getStringExtra(EXTRA_GOODS_ID));
		}

		@Override
		public void onResponse(String response) {
			hideLoading();
			try {
				JSONObject json = new JSONObject(response);
				if (ApiClient.checkResponse(activity, json)) {
					// getJSONObject throws when data is missing; the catch below then leaves the
					// screen empty.
					goods = json.getJSONObject("data");
					((TextView) findView(R.id.goods_detail_name)).setText(goods.optString("name"));
					((TextView) findView(R.id.goods_detail_price)).setText("¥" + goods.optString("price"));
					imageLoader.displayImage((CircleImageView) findView(R.id.goods_detail_buy_thumb),
							goods.optString("image"));
					imageLoader.displayImage((ImageView) findView(R.id.goods_detail_image),
							goods.optString("image"));
					((WebView) findView(R.id.goods_detail_webview)).loadDataWithBaseURL(null,
							goods.optString("intro"), "text/html", "utf-8", null);
					JSONArray products = goods.getJSONArray("products");
					for (int i = 0; i < products.length(); i++) {
						// Products are keyed by their properties text; if two share the same text,
						// the later one replaces the earlier.
						specGoodsMap.put(products.getJSONObject(i).optString("properties"),
								products.getJSONObject(i));
					}
					// Specs are added only after the product map is filled, so any option clicked
					// can already be resolved to a product.
					addSpecs(goods.getJSONArray("spec"));
					if (specGroups.isEmpty()) {
						// Without spec groups there is nothing to pick, so the first product is
						// chosen at once; an empty products array throws here and is only logged.
						updateSpecGoods(products.getJSONObject(0));
					}
				}
			} catch (Exception e) {
				// Any failure part way stops filling the screen, and what was set before it stays
				// visible.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Puts the chosen product in the cart, then hands the answer to BuyActionCallback.
	 */
	class CartCallback implements ApiCallback {

		@Override
		public ApiRequest createRequest() {
			return productRequest("mobileapi.cart.add");
		}

		@Override
		public void onResponse(String response) {
			try {
				// The answer is parsed once here to check it and passed on as raw text only when
				// it succeeded.
				if (ApiClient.checkResponse(activity, new JSONObject(response))) {
					new BuyActionCallback(GoodsDetailFragment.this).onResponse(response);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Submits the order for the chosen product and shows its number.
	 */
	class JustBuyCallback implements ApiCallback {

		@Override
		public ApiRequest createRequest() {
			return productRequest("mobileapi.order.create");
		}

		@Override
		public void onResponse(String response) {
			try {
				JSONObject json = new JSONObject(response);
				if (ApiClient.checkResponse(activity, json)) {
					// The order id comes from the data object of the answer.
					ApiClient.showToast(activity, "下单成功，订单号："
							+ json.getJSONObject("data").optString("order_id"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Asks the cart's count and shows it.
	 */
	class AddedToCartCallback implements ApiCallback {

		@Override
		public ApiRequest createRequest() {
			return request("mobileapi.cart.get_cart_number");
		}

		@Override
		public void onResponse(String response) {
			try {
				JSONObject json = new JSONObject(response);
				if (ApiClient.checkResponse(activity, json)) {
					((TextView) findView(R.id.goods_detail_cart_num)).setText("购物车 " + json.optString("data"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
