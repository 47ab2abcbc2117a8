/*
 * Base class for Robolectric tests that run the app against a local HTTP shop server. The server
 * is started on a free port before each test and stopped after it, and its address is put into the
 * system property shop.api. The static helpers then drive the app: open builds and shows an
 * AgentActivity, login runs the login task, and await pumps the main looper until the server's
 * answers have been handled. touch and drag send finger gestures to views.
 */
package com.drararia.westore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.drararia.westore.activity.AgentActivity;
import com.drararia.westore.activity.MyChartActivity;
import com.drararia.westore.activity.account.LoginHelper;
import com.sun.net.httpserver.HttpServer;
import shop.ShopServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import network.ApiExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Each test runs the app on its own stub shop server (stubs/server), with a tall screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public abstract class ShopTestCase {

	/**
	 * A new server is made for every test, so state the server changed never carries into the next
	 * test. A test may stop it early to make later calls fail.
	 */
	protected HttpServer server;

	@Before
	public void startServer() {
		// Port 0 lets the system choose a free port, which is why the next line reads the real
		// port back from the address.
		server = ShopServer.start(0);
		System.setProperty("shop.api", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * Runs the main looper until done holds, as the answers of the API calls come in.
	 */
	public static void await(BooleanSupplier done) {
		// Each round moves the looper clock 10 ms and also sleeps 10 ms of real time, because the
		// server answers on its own thread in real time. Idling alone would only run the work
		// already queued. The 500 rounds give about 5 to 10 seconds before giving up.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// done is checked once more after the loop, so a condition that becomes true in the last
		// round still passes.
		assertTrue("timed out", done.getAsBoolean());
	}

	public static BaseFragment fragment(DoActivity activity) {
		return activity.fragment;
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The AgentActivity for code, with the extra when one is given, set up and shown.
	 */
	public static AgentActivity open(int code, String... extra) {
		Intent intent = AgentActivity.createIntent(RuntimeEnvironment.getApplication(), code);
		// Only extra[0] and extra[1] are read, so at most one key and value pair is added. A
		// single odd argument throws. setup() takes the activity through create, start and resume,
		// so it is visible when returned.
		return Robolectric.buildActivity(AgentActivity.class, extra.length == 0 ? intent
				: intent.putExtra(extra[0], extra[1])).setup().get();
	}

	public static int code(Intent intent) {
		// Gives 0 when the intent has no such extra.
		return intent.getIntExtra("com.drararia.westore.EXTRA_CODE", 0);
	}

	/**
	 * Logs in as the seed's shop owner, as the login screen does.
	 */
	public static void login() {
		// A one-element array, because the anonymous listener can only capture a final local but
		// must still hand back its result.
		final boolean[] result = new boolean[1];
		ApiClient.execute(new ApiExecutor(), new LoginHelper.LoginTask(
				Robolectric.setupActivity(MyChartActivity.class), "shop", "123456", "",
				new LoginHelper.LoginListener() {
					@Override
					public void onLoginResult(boolean success) {
						result[0] = success;
					}
				}));
		// Only a successful login ends the wait. A refused login leaves false, and the test then
		// fails with "timed out" rather than with a login error.
		await(() -> result[0]);
	}

	/**
	 * A finger's gesture on view: down at the first point, held for holdMillis, moved through the
	 * others and lifted at the last.
	 */
	public static void touch(View view, long holdMillis, float... xy) {
		// All events share the down time. The move at index i is stamped at time + holdMillis + i,
		// and the up at time + holdMillis + xy.length, so the times always increase. For example,
		// a 600 ms hold over four values gives down at t, move at t+602 and up at t+604. Two
		// values give no move, only a down and an up at the same point.
		long time = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
		// Moving the looper clock by the hold between down and the moves lets timers such as a
		// long-press fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
		for (int i = 2; i < xy.length; i += 2) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + holdMillis + i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + holdMillis + xy.length,
				MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
	}

	/**
	 * A long press on the grid cell from, dragged onto the cell to; view holds the grid at its top.
	 */
	public static void drag(View view, View from, View to) {
		// 600 ms is longer than Android's default long-press timeout of 500 ms. Each point is a
		// cell's centre in its parent's coordinates: a cell spanning left 0 to right 120 and top 0
		// to bottom 100 gives (60, 50).
		touch(view, 600, (from.getLeft() + from.getRight()) / 2f, (from.getTop() + from.getBottom()) / 2f,
				(to.getLeft() + to.getRight()) / 2f, (to.getTop() + to.getBottom()) / 2f);
	}

	public static void idle() {
		// Moves only the looper clock, with no real sleep, so it runs queued work such as layout
		// without waiting for the network.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}
}
