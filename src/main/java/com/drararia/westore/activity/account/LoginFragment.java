/*
 * Signs the user in from a name and password form and closes with RESULT_OK once the login
 * succeeds.
 */
package com.drararia.westore.activity.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drararia.westore.ApiClient;
import com.drararia.westore.BaseFragment;
import com.nanhu.androidclient.R;

import network.ApiExecutor;

/**
 * The login screen: name, password and a button.
 */
public class LoginFragment extends BaseFragment implements LoginHelper.LoginListener {

	@Override
	public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The title is set in initView, after attach, so titleBar is already the host activity.
		titleBar.setTitle("登录");
		rootView = inflater.inflate(R.layout.fragment_login, null);
		findView(R.id.login_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The login button is the only registered view, so any click starts a login; the
		// verification code is always sent empty.
		ApiClient.execute(new ApiExecutor(), new LoginHelper.LoginTask(activity,
				((TextView) findView(R.id.login_name)).getText().toString(),
				((TextView) findView(R.id.login_password)).getText().toString(), "", this));
	}

	@Override
	public void onLoginResult(boolean success) {
		if (success) {
			// RESULT_OK is set before finishing so the opening screen can tell success apart; on
			// failure the screen stays open and checkResponse has already shown the server's
			// message.
			activity.setResult(Activity.RESULT_OK);
			finish();
		}
	}
}
