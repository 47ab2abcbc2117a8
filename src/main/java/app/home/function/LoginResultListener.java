/*
 * Closes the home grid's pull-to-refresh once a login attempt ends, and refreshes the shop info
 * only when the login succeeded.
 */
package app.home.function;

import com.drararia.westore.activity.account.LoginHelper;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshBase;
import com.nanhu.androidclient.R;

/**
 * Ends the home grid's pull and shows the shop info that the new login brought.
 */
class LoginResultListener implements LoginHelper.LoginListener {
	final MainFragment fragment;

	LoginResultListener(MainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoginResult(boolean success) {
		((PullToRefreshBase) fragment.findView(R.id.pull_refresh_gridview)).onRefreshComplete();
		// The pull is ended on failure too, so the spinner never stays open; only the shop info
		// waits on success.
		if (success) {
			fragment.showShopInfo();
		}
	}
}
