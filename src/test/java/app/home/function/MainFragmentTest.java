/*
 * Tests the home screen: the one-time launcher shortcut, and the login screen it opens when nobody
 * is logged in. It also covers the function grid and its buttons, edit mode with its delete icon,
 * dragging functions into a new order, and the pull-down refresh. fragment.prefs holds one key per
 * function, and deleting a function stores the negative of its value. Each startHome builds a
 * fresh activity, so a second call shows what persisted.
 */
package app.home.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.drararia.westore.ShopTestCase;
import com.drararia.westore.activity.AgentActivity;
import com.drararia.westore.activity.MainTabFragmentActivity;
import com.drararia.westore.activity.MyChartActivity;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshBase;
import com.google.zxing.CaptureActivity;
import com.nanhu.androidclient.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MainFragmentTest extends ShopTestCase {

	private MainTabFragmentActivity home;
	private MainFragment fragment;
	private PullToRefreshBase pullView;

	private void startHome() {
		home = Robolectric.setupActivity(MainTabFragmentActivity.class);
		fragment = (MainFragment) fragment(home);
		pullView = (PullToRefreshBase) home.findViewById(R.id.pull_refresh_gridview);
	}

	/**
	 * The grid cell of the function at index, or of the 更多 cell after the functions.
	 */
	private View cell(int index) {
		// index + 3 skips the three cells of the grid's top row; getChildAt counts only visible
		// children, so this holds while the grid is scrolled to its top.
		return fragment.gridView.getChildAt(index + 3);
	}

	/**
	 * Shared with MoreFunctionFragmentTest; every item must be a FunctionItem, and the names are
	 * joined by single spaces.
	 */
	static String names(List items) {
		StringBuilder names = new StringBuilder();
		for (Object item : items) {
			names.append(((FunctionItem) item).name).append(' ');
		}
		return names.toString().trim();
	}

	@Test
	public void firstStartCreatesTheShortcutOnce() {
		startHome();
		startHome();
		// Counting across both starts shows that the second start sends no second install-shortcut
		// broadcast.
		int sent = 0;
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			sent += "com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction()) ? 1 : 0;
		}
		assertEquals(1, sent);
	}

	@Test
	public void loginScreenLogsInAndLeavingItClosesTheApp() {
		startHome();
		IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
		// Without a login, home starts the login screen for result with request code 17, and
		// cancelling that screen finishes home.
		assertEquals(17, login.requestCode);
		assertEquals(262, code(login.intent));
		shadowOf(home).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		assertTrue(home.isFinishing());

		startHome();
		// Robolectric records started activities instead of running them, so the login screen is
		// built from the recorded intent and its result is handed back to home by hand.
		AgentActivity screen = Robolectric.buildActivity(AgentActivity.class, login.intent).setup().get();
		((TextView) screen.findViewById(R.id.login_name)).setText("shop");
		((TextView) screen.findViewById(R.id.login_password)).setText("654321");
		screen.findViewById(R.id.login_submit).performClick();
		await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
		((TextView) screen.findViewById(R.id.login_password)).setText("123456");
		screen.findViewById(R.id.login_submit).performClick();
		await(screen::isFinishing);
		shadowOf(home).receiveResult(login.intent, shadowOf(screen).getResultCode(), null);
		// Waits for the last statistic to show 2, then compares the other fields in one string.
		await(() -> text(home, R.id.main_statistics4_tv).equals("2"));
		assertEquals("南湖小店 浙江 嘉兴 shop 12.00 345.60 2", text(home, R.id.main_shop_name_tv) + " "
				+ text(home, R.id.main_address_tv) + " " + text(home, R.id.main_account_tv) + " "
				+ text(home, R.id.main_statistics1_tv) + " " + text(home, R.id.main_statistics2_tv) + " "
				+ text(home, R.id.main_statistics3_tv));
	}

	@Test
	public void functionsAndButtonsOpenTheirScreens() {
		login();
		startHome();
		assertEquals("收钱 商品管理 我的店铺 订单管理 客户管理 邀请合伙人 统计 银行卡 学院", names(fragment.functionItems));
		// Cells 8 and 6 hold the last and the seventh names of the list above.
		cell(8).findViewById(R.id.ll_main_funct).performClick();
		assertEquals(402, code(shadowOf(home).getNextStartedActivity()));
		cell(6).findViewById(R.id.ll_main_funct).performClick();
		assertEquals(MyChartActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// Pairs of a view id and the code() that the screen started by clicking it should carry.
		int[][] buttons = { { R.id.main_shop_avatar_rl, 288 }, { R.id.fragment_main_set, 276 },
				{ R.id.main_account_rl, 403 }, { R.id.main_statistics4_ll, 4377 }, { R.id.main_good_add_btn, 4369 } };
		for (int[] button : buttons) {
			home.findViewById(button[0]).performClick();
			assertEquals(button[1], code(shadowOf(home).getNextStartedActivity()));
		}
		home.findViewById(R.id.main_scan_btn).performClick();
		assertEquals(CaptureActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void longPressEditsAndTheDeleteIconMovesAFunctionToMore() {
		login();
		startHome();
		// Dragging a cell onto itself is a long press with no move; it enters edit mode and shows
		// the delete icon.
		drag(pullView, cell(1), cell(1));
		View delete = cell(1).findViewById(R.id.iv_main_delect);
		assertEquals(View.VISIBLE, delete.getVisibility());
		// While editing, a tap on a function only leaves edit mode and opens nothing.
		cell(4).findViewById(R.id.ll_main_funct).performClick();
		idle();
		assertEquals(View.GONE, delete.getVisibility());
		assertEquals(null, shadowOf(home).getNextStartedActivity());

		drag(pullView, cell(1), cell(1));
		cell(1).findViewById(R.id.iv_main_delect).performClick();
		idle();
		// Deleting the function at index 1 stores -2 under key 0x02, and the eight left shift up
		// so the more cell lands at index 8.
		assertEquals(-2, fragment.prefs.getInt("0x02", 0));
		assertEquals("更多", ((TextView) cell(8).findViewById(R.id.tv_main_funct_name)).getText().toString());
		drag(pullView, cell(8), cell(8));
		// Position 11 is the more cell (3 top cells plus index 8), and the grid reports no item
		// there; after the long press, a tap on it still opens the more screen, code 4385.
		assertEquals(null, fragment.gridView.getItemAtPosition(11));
		cell(8).findViewById(R.id.ll_main_funct).performClick();
		assertEquals(4385, code(shadowOf(home).getNextStartedActivity()));
	}

	@Test
	public void draggingMovesAFunctionAndTheOrderStays() {
		login();
		startHome();
		drag(pullView, cell(0), cell(2));
		drag(pullView, cell(8), cell(6));
		// Dropping onto a top-row cell leaves the order as the two earlier drags left it.
		drag(pullView, cell(0), fragment.gridView.getChildAt(0));
		assertEquals("商品管理 我的店铺 收钱 订单管理 客户管理 邀请合伙人 学院 统计 银行卡", names(fragment.functionItems));
		// A fresh start that reads the same order shows the order was stored.
		startHome();
		assertEquals("商品管理 我的店铺 收钱 订单管理 客户管理 邀请合伙人 学院 统计 银行卡", names(fragment.functionItems));
	}

	@Test
	public void pullingDownLogsInAgainAndFlingingPausesImages() {
		login();
		startHome();
		((TextView) home.findViewById(R.id.main_shop_name_tv)).setText("");
		// A pull down on the layout starts a refresh at once; when it ends, the cleared shop name
		// is back, so the refresh reloaded the home data.
		touch(pullView, 0, 100, 10, 100, 400);
		assertTrue(pullView.isRefreshing());
		await(() -> !pullView.isRefreshing());
		assertEquals("南湖小店", text(home, R.id.main_shop_name_tv));

		// Reflection reaches the grid's scroll listener and Universal Image Loader's pause flag: a
		// fling pauses image loading and idle resumes it.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(fragment.gridView, "mOnScrollListener");
		AtomicBoolean paused = ReflectionHelpers.callInstanceMethod(
				ReflectionHelpers.getField(ImageLoader.getInstance(), "engine"), "getPause");
		scroll.onScrollStateChanged(fragment.gridView, GridView.OnScrollListener.SCROLL_STATE_FLING);
		assertTrue(paused.get());
		scroll.onScrollStateChanged(fragment.gridView, GridView.OnScrollListener.SCROLL_STATE_IDLE);
		assertFalse(paused.get());
	}
}
