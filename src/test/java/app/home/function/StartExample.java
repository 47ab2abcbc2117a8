/*
 * Runs the app's start once as a single test and prints what the home screen shows. When shop.api
 * is unset, it starts ShopServer on port 0 so the system picks a free port, then points shop.api
 * at that server. ApiRequest.resolve then sends every request and image fetch there. The property
 * stays set for the rest of the JVM, so later tests in the same run use the same server.
 */
package app.home.function;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.drararia.westore.ShopTestCase;
import com.drararia.westore.activity.AgentActivity;
import com.drararia.westore.activity.MainTabFragmentActivity;
import com.nanhu.androidclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shop.ShopServer;

/**
 * The start, under Robolectric: the launcher on the stub shop server (shop.api, or one started
 * here), logged in through the login screen as the seed's shop owner; prints the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() {
		if (System.getProperty("shop.api") == null) {
			System.setProperty("shop.api", "http://127.0.0.1:" + ShopServer.start(0).getAddress().getPort());
		}
		MainTabFragmentActivity home = Robolectric.setupActivity(MainTabFragmentActivity.class);
		// Robolectric records the login screen's intent instead of starting it, so the screen is
		// built from that intent and its result is passed back to home by hand.
		Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
		AgentActivity login = Robolectric.buildActivity(AgentActivity.class, intent).setup().get();
		((TextView) login.findViewById(R.id.login_name)).setText("shop");
		((TextView) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login_submit).performClick();
		ShopTestCase.await(login::isFinishing);
		shadowOf(home).receiveResult(intent, shadowOf(login).getResultCode(), null);
		TextView payMessages = (TextView) home.findViewById(R.id.main_statistics4_tv);
		// Waits for the pay-message count, as MainFragmentTest does, before reading the other
		// fields.
		ShopTestCase.await(() -> payMessages.length() > 0);
		System.out.println("shop: " + text(home, R.id.main_shop_name_tv) + " (" + text(home, R.id.main_address_tv)
				+ "), account " + text(home, R.id.main_account_tv));
		System.out.println("today " + text(home, R.id.main_statistics1_tv) + ", total " + text(home, R.id.main_statistics2_tv)
				+ ", orders " + text(home, R.id.main_statistics3_tv) + ", pay messages " + payMessages.getText());
		StringBuilder functions = new StringBuilder("functions:");
		for (Object item : ((MainFragment) ShopTestCase.fragment(home)).functionItems) {
			functions.append(' ').append(((FunctionItem) item).name);
		}
		System.out.println(functions);
	}

	/**
	 * This class does not extend ShopTestCase and uses its helpers statically, so it reads a
	 * view's text with its own helper.
	 */
	private static CharSequence text(MainTabFragmentActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText();
	}
}
