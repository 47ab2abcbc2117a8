/*
 * Runs the home screen. It shows a pull-to-refresh draggable grid with a header of shop details
 * and statistics, followed by up to nine function cells. The function order lives in the
 * "FunctBean" preferences under keys "0x01" to "0x09". loadFunctions turns the stored values into
 * items in the shared `functionItems` list, which the adapter displays. A positive value places a
 * function on this screen, and onItemRemove negates it to move it off. Each resume reloads that
 * list, posts message 0 after `refreshDelay` and checks the login. A failed login result closes
 * the task's activities.
 */
package app.home.function;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import network.ApiCallback;
import network.ApiExecutor;
import network.ApiRequest;

import com.google.zxing.CaptureActivity;
import com.nanhu.androidclient.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.ApiClient;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.DoActivity;
import com.drararia.westore.LoginUser;
import com.drararia.westore.activity.AgentActivity;
import com.drararia.westore.activity.MyChartActivity;
import com.drararia.westore.activity.account.LoginHelper;
import com.drararia.westore.activity.main.RefreshScrollView.RefreshableView;
import com.drararia.westore.ui.DragHeaderGridView;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshDragHeaderGridView;

import image.ImageOptions;

import util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainFragment extends BaseFragment implements
		RefreshableView.RefreshListener, FunctionGridAdapter.ActionListener {

	DragHeaderGridView gridView;
	RefreshableView refreshView;
	View headerView;
	LoginUser loginUser;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	private LayoutInflater inflater;
	/**
	 * This is the delay in milliseconds before message 0 is posted on each resume. onFragmentPause
	 * removes message 0 again.
	 */
	private final int refreshDelay = 5000;
	private boolean loggedIn = true;
	private boolean pendingRefresh = false;
	SharedPreferences prefs;
	FunctionGridAdapter adapter;
	/**
	 * The adapter holds this exact instance. loadFunctions clears and refills it in place instead
	 * of replacing it.
	 */
	List functionItems = new ArrayList();
	private Point screenSize;
	private float screenWidth;

	@Override
	public void onFragmentCreate(Bundle savedInstanceState) {
		super.onFragmentCreate(savedInstanceState);
		this.loginUser = AgentApplication.getLoginUser(this.activity);
		this.screenSize = ApiClient.getScreenSize(this.activity.getWindowManager());
		this.inflater = this.activity.getLayoutInflater();
		WindowManager wm = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// The screen width is read from the default display's metrics, in pixels.
		screenWidth = dm.widthPixels;
		boolean shortcutInstalled = ApiClient.getBooleanPreference(this.activity,
				"shortcut_installed", false);
		// The flag is stored before the shortcut is created, so this branch runs at most once per
		// stored preference.
		if (!shortcutInstalled) {
			ApiClient.putPreference(this.activity, "shortcut_installed",
					true);
			ApiClient.createShortcut(this.activity);
		}
	}

	@Override
	public void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		actionBar.setShowTitleBar(false);
		actionBar.setShowHomeView(false);
		rootView = inflater.inflate(R.layout.fragment_xiyoumianshui_main, null);
		// This must run before the adapter is built, because `prefs` is only assigned inside
		// loadFunctions.
		loadFunctions();
		adapter = new FunctionGridAdapter(activity, functionItems, prefs);
		adapter.setListener(this);
		PullToRefreshDragHeaderGridView pullView = (PullToRefreshDragHeaderGridView) findView(R.id.pull_refresh_gridview);
		gridView = (DragHeaderGridView) pullView
				.getRefreshableView();
		gridView.setBackgroundResource(R.color.fragment_background_color);
		gridView.setSelector(R.color.transparent);
		gridView.setNumColumns(3);
		pullView.setLongClickable(true);
		gridView.setHorizontalSpacing(ScreenUtil.dpToPx(activity, 1.0F));
		gridView.setVerticalSpacing(ScreenUtil.dpToPx(activity, 1.0F));
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

		headerView = LayoutInflater.from(activity).inflate(
				R.layout.header_main_grid_function, null, true);
		// The header is added before the adapter is attached, so it appears above the function
		// cells.
		gridView.addHeader(headerView);
		gridView.setAdapter(adapter);
		// The grid is told about three top views. DragChangeListener subtracts the same 3 to turn
		// grid positions into list indices.
		gridView.setTopViewCount(3);
		gridView.setOnChangeListener(new HeaderDragChangeListener(this));
		pullView.setOnRefreshListener(new GridRefreshListener(this, pullView));
		pullView.setOnScrollListener(new GridScrollListener(this));

		// These views route their taps to onClick below.
		findView(R.id.fragment_main_set).setOnClickListener(this);
		headerView.findViewById(R.id.main_scan_btn).setOnClickListener(this);
		headerView.findViewById(R.id.main_good_add_btn).setOnClickListener(this);
		headerView.findViewById(R.id.main_statistics1_ll).setOnClickListener(this);
		headerView.findViewById(R.id.main_statistics2_ll).setOnClickListener(this);
		headerView.findViewById(R.id.main_statistics3_ll).setOnClickListener(this);
		headerView.findViewById(R.id.main_statistics4_ll).setOnClickListener(this);
		headerView.findViewById(R.id.main_account_rl).setOnClickListener(this);
		findView(R.id.main_shop_avatar_rl).setOnClickListener(
				this);
		initImageLoader();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// The list is reread from preferences so that changes stored on another screen appear when
		// this one returns.
		loadFunctions();
		adapter.notifyDataSetChanged();
		handler.sendEmptyMessageDelayed(0, refreshDelay);
		checkLogin();
	}

	void showShopInfo() {
		JSONObject shopInfo = this.loginUser.getMemberInfo();
		if (shopInfo != null) {
			((TextView) this.headerView
					.findViewById(R.id.main_account_tv)).setText(this.loginUser
					.getAccount());

			String area = shopInfo.optString("area");
			// Android's optString returns the text "null" for a JSON null, so that text is treated
			// as empty and shown as "未设置".
			if ("null".equals(area)) {
				area = "";
			}
			((TextView) this.findView(R.id.main_address_tv))
					.setText(TextUtils.isEmpty(area) ? "未设置" : area);
			ImageLoader
					.getInstance()
					.displayImage(
							this.loginUser.getAvatarUrl(),
							(ImageView) this
									.findView(R.id.main_shop_avatar_iv),
									ImageOptions.getDisplayOptions());
			((TextView) this.findView(R.id.main_shop_name_tv)).setText(this.loginUser
					.getShopName());
			((TextView) this.headerView
					.findViewById(R.id.main_statistics3_tv))
					.setText(this.loginUser.getOrderCount());
			JSONObject jsonObject = shopInfo.optJSONObject("advances");
			if (jsonObject != null) {
				((TextView) this.headerView
						.findViewById(R.id.main_statistics1_tv)).setText(jsonObject
						.optString("advance_td"));
				((TextView) this.headerView
						.findViewById(R.id.main_statistics2_tv)).setText(jsonObject
						.optString("sum"));
			}
			// The last statistic is fetched separately, and PayMsgCallback fills it in when the
			// response arrives.
			ApiClient.runTask(new ApiExecutor(),
					new ApiCallback[] { new PayMsgCallback() });
		}
	}

	void checkLogin() {
		this.loggedIn = this.loginUser.isLoggedIn();

		if (!this.loggedIn) {
			// Request code 17 ties the login screen's result to onFragmentResult.
			this.launchForResult(AgentActivity.createIntent(this.activity, 262),
					17);
		} else {
			this.showShopInfo();
		}
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();

		this.handler.removeMessages(0);
	}

	@SuppressLint("NewApi")
	@Override
	public void onFragmentResult(int requestCode, int resultCode, Intent data) {
		super.onFragmentResult(requestCode, resultCode, data);

		// Result of the login screen opened by checkLogin()
		if (requestCode == 17) {
			if (resultCode == Activity.RESULT_OK) {
				this.showShopInfo();
				return;
			}

			// Any result other than OK closes this fragment and every activity in the task.
			// finishAffinity is why NewApi is suppressed.
			this.finish();
			this.activity.finishAffinity();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Each view id opens its own screen. Taps on other ids are ignored.
		switch (v.getId()) {
		case R.id.main_shop_avatar_rl:// 商店头像
			this.launch(AgentActivity.createIntent(this.activity, 288));
			break;
		case R.id.fragment_main_set:
			this.launch(AgentActivity
					.createIntent(this.activity, 276));
			break;
		case R.id.main_account_rl:
			this.launch(AgentActivity.createIntent(this.activity,
					403));
			break;
		case R.id.main_statistics4_ll:
			this.launch(AgentActivity.createIntent(this.activity,
					4377));
			break;
			case R.id.main_scan_btn:
				this.launch(new Intent(activity, CaptureActivity.class));
				break;
			case R.id.main_good_add_btn:
				this.launch(AgentActivity.createIntent(this.activity, 4369));
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(View view, FunctionItem functionItem) {
		// A tap on a selected cell opens nothing.
		if (!functionItem.selected) {
			switch (functionItem.id) {
			case TYPE_MONEY:
				this.launch(AgentActivity.createIntent(this.activity, 4373));
				break;
			case TYPE_GOODS:
				this.launch(AgentActivity.createIntent(this.activity,
						594195));
				break;
			case TYPE_SHOP:
				this.launch(AgentActivity.createIntent(this.activity ,
						4369));
				break;
			case TYPE_ORDER:
				this.launch(AgentActivity
						.createIntent(this.activity, 594211));
				break;
			case TYPE_CUSTOMER:
				this.launch(AgentActivity
						.createIntent(this.activity, 308));
				break;
			case TYPE_PARTNER:
				this.launch(AgentActivity.createIntent(this.activity, 4929).putExtra("com.drararia.westore.EXTRA_VALUE", true));
				break;
			case TYPE_STATISTICS:
				this.launch(new Intent(this.getHostActivity(), MyChartActivity.class));
				break;
			case TYPE_BANKCARD:
				this.launch(AgentActivity.createIntent(this.activity, 400));
				break;
			case TYPE_COLLEGE:
				this.launch(AgentActivity.createIntent(this.activity, 402));
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void handleMessage(int messageType, Message msg) {
	}

	/**
	 * The global ImageLoader is set up with this app's configuration, and the display options are
	 * kept for later use.
	 */
	void initImageLoader() {
		this.imageLoader = ImageLoader.getInstance();
		this.imageLoader.init(ImageOptions.createConfiguration(this.activity));
		this.displayOptions = ImageOptions.getDisplayOptions();
	}

	public class PayMsgCallback implements ApiCallback {

		@Override
		public void onResponse(String responseString) {
			// A parse or request failure is printed and swallowed, so the statistic keeps its
			// previous text.
			try {
				JSONObject response = new JSONObject(responseString);
				if (ApiClient.isRequestSuccess(MainFragment.this.activity, response)) {
					String paymsg = response.optString("data");
					((TextView) MainFragment.this.headerView
							.findViewById(R.id.main_statistics4_tv)).setText(paymsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public ApiRequest createRequest() {
			ApiRequest request = new ApiRequest(
					"https://shop.example/index.php/api", "mobileapi.mymessage.paymsg");
			// The request identifies the member and sends type "0".
			request.addParam("member_id", loginUser.getMemberId());
			request.addParam("type", "0");
			return request;
		}

	}

	/**
	 * Refreshing runs the login task again with the stored username and password, falling back to
	 * empty strings. LoginResultListener receives the outcome.
	 */
	@Override
	public void onRefresh(RefreshableView mRefreshableView) {
		// Log in again with the stored credentials to refresh the data
		ApiClient.runTask(new ApiExecutor(),
				new ApiCallback[] { new LoginHelper.LoginTask(
						(DoActivity) this.activity,
						ApiClient.getStringPreference(
								this.activity,
								"logined_username",
								""),
						ApiClient.getStringPreference(
								this.activity,
								"logined_user_password",
								""), "", new LoginResultListener(
						this)) });
	}

	private void loadFunctions() {
		// Items are cleared first, so repeated calls from onFragmentResume do not duplicate
		// entries.
		functionItems.clear();
		prefs = activity.getSharedPreferences("FunctBean", Context.MODE_PRIVATE);
		// A fresh install puts all nine functions on the home grid, slot 0x0N holding N
		if (!prefs.contains("0x01")) {
			for (int i = 1; i <= 9; i++) {
				prefs.edit().putInt("0x0" + i, i).commit();
			}
		}
		// Slots are read in key order, so the grid order follows the keys. A slot that is missing
		// or holds a negative value adds nothing.
		addFunction(prefs.getInt("0x01", 0), "0x01");
		addFunction(prefs.getInt("0x02", 0), "0x02");
		addFunction(prefs.getInt("0x03", 0), "0x03");
		addFunction(prefs.getInt("0x04", 0), "0x04");
		addFunction(prefs.getInt("0x05", 0), "0x05");
		addFunction(prefs.getInt("0x06", 0), "0x06");
		addFunction(prefs.getInt("0x07", 0), "0x07");
		addFunction(prefs.getInt("0x08", 0), "0x08");
		addFunction(prefs.getInt("0x09", 0), "0x09");
	}

	@Override
	public void onItemRemove(FunctionItem functionItem,
			SharedPreferences sharedPreferences) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// The function leaves this screen by negating its value. Example: a value of 7 stored
		// under "0x07" becomes -7, which addFunction here ignores and MoreFunctionFragment shows.
		// RemoveClickListener has already taken the item out of the adapter's list.
		editor.putInt(functionItem.key, -functionItem.storedValue);
		editor.commit();
		adapter.notifyDataSetInvalidated();
	}

	/**
	 * Only types 1 to 9 add an item. Each item's id is the matching TYPE constant, and onItemClick
	 * switches on that id.
	 */
	public void addFunction(int type, String key) {
		switch (type) {
		case 1:
			functionItems.add(new FunctionItem(TYPE_MONEY, R.drawable.main_money,
					"收钱", key, false, TYPE_MONEY));
			break;
		case 2:
			functionItems.add(new FunctionItem(TYPE_GOODS, R.drawable.main_good,
					"商品管理", key, false, TYPE_GOODS));
			break;
		case 3:
			functionItems.add(new FunctionItem(TYPE_SHOP, R.drawable.main_carrier,
					"我的店铺", key, false, TYPE_SHOP));
			break;
		case 4:
			functionItems.add(new FunctionItem(TYPE_ORDER, R.drawable.main_order,
					"订单管理", key, false, TYPE_ORDER));
			break;
		case 5:
			functionItems.add(new FunctionItem(TYPE_CUSTOMER, R.drawable.main_customer,
					"客户管理", key, false, TYPE_CUSTOMER));
			break;
		case 6:
			functionItems.add(new FunctionItem(TYPE_PARTNER, R.drawable.main_partner,
					"邀请合伙人", key, false, TYPE_PARTNER));
			break;
		case 7:
			functionItems.add(new FunctionItem(TYPE_STATISTICS,
					R.drawable.main_statistics, "统计", key, false, TYPE_STATISTICS));
			break;
		case 8:
			functionItems.add(new FunctionItem(TYPE_BANKCARD, R.drawable.main_bankcard, "银行卡",
					key, false, TYPE_BANKCARD));
			break;
		case 9:
			functionItems.add(new FunctionItem(TYPE_COLLEGE, R.drawable.main_college, "学院",
					key, false, TYPE_COLLEGE));
			break;
		default:
			break;
		}
	}

	private static final int TYPE_MONEY = 1;
	private static final int TYPE_GOODS = 2;
	private static final int TYPE_SHOP = 3;
	private static final int TYPE_ORDER = 4;
	private static final int TYPE_CUSTOMER = 5;
	private static final int TYPE_PARTNER = 6;
	private static final int TYPE_STATISTICS = 7;
	private static final int TYPE_BANKCARD = 8;
	private static final int TYPE_COLLEGE = 9;
}
