/*
 * Opens one screen chosen by the integer code in the intent: login, school, more functions, goods
 * edit or goods detail. createIntent builds the intent with the code, and the switch makes the
 * matching fragment and shows it. An unknown or missing code finishes the activity before anything
 * is shown.
 */
package com.drararia.westore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.goodsedit.GoodsEditFragment;
import app.home.function.MoreFunctionFragment;

import com.drararia.westore.BaseFragment;
import com.drararia.westore.DoActivity;
import com.drararia.westore.activity.account.LoginFragment;

/**
 * Hosts the screen that the intent's code names. The codes of screens that are not in this app
 * finish at once.
 */
public class AgentActivity extends DoActivity {

	public static final int GOODS_EDIT = 4386;
	public static final int GOODS_DETAIL = 4387;
	static final String EXTRA_CODE = "com.drararia.westore.EXTRA_CODE";

	public static Intent createIntent(Context context, int code) {
		return new Intent(context, AgentActivity.class).putExtra(EXTRA_CODE, code);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseFragment fragment;
		// A missing extra reads as 0, which matches no case and falls through to finishing.
		switch (getIntent().getIntExtra(EXTRA_CODE, 0)) {
		case 262:
			fragment = new LoginFragment();
			break;
		case 402:
			fragment = new SchoolFragment();
			break;
		case 4385:
			fragment = new MoreFunctionFragment();
			break;
		case GOODS_EDIT:
			fragment = new GoodsEditFragment();
			break;
		case GOODS_DETAIL:
			fragment = new GoodsDetailFragment();
			break;
		default:
			// The return skips show, so no fragment is attached when the code is unknown.
			finish();
			return;
		}
		show(fragment, savedInstanceState);
	}
}
