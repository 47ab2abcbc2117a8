/*
 * Gives every screen a shared layout with a title bar, a back button and a loading indicator, and
 * hosts at most one BaseFragment. show attaches the fragment, runs its create hooks and inserts
 * its root view, and from then on resume, pause and activity results are forwarded to it. The
 * title set through setTitle is copied into the custom title view.
 */
package com.drararia.westore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nanhu.androidclient.R;

/**
 * The base activity: a title bar over one hosted BaseFragment, and a loading indicator.
 */
public class DoActivity extends Activity implements View.OnClickListener {

	BaseFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_do);
		// The back button is the only view this activity registers as a listener, which is why
		// onClick can finish without checking the view.
		findViewById(R.id.action_bar_back).setOnClickListener(this);
	}

	protected void show(BaseFragment fragment, Bundle savedInstanceState) {
		this.fragment = fragment;
		// attach comes before onCreate so the fragment can already use titleBar and activity
		// inside onFragmentCreate.
		fragment.attach(this);
		fragment.onCreate(savedInstanceState);
		ViewGroup content = (ViewGroup) findViewById(R.id.content_frame);
		fragment.onCreateView(getLayoutInflater(), content, savedInstanceState);
		// By this point the fragment's initView must have set rootView; adding it at index 0
		// places it beneath any view already in content_frame.
		content.addView(fragment.rootView, 0);
	}

	@Override
	public void onClick(View v) {
		// Every click that reaches here comes from the back button, so it simply closes the
		// screen.
		finish();
	}

	public void setShowTitleBar(boolean show) {
		setShown(R.id.action_bar_titlebar, show);
	}

	public void setShowHomeView(boolean show) {
		setShown(R.id.action_bar_home, show);
	}

	public void setShowBackButton(boolean show) {
		setShown(R.id.action_bar_back, show);
	}

	public void showLoading() {
		setShown(R.id.loading, true);
	}

	public void hideLoading() {
		setShown(R.id.loading, false);
	}

	private void setShown(int id, boolean show) {
		// GONE rather than INVISIBLE, so hidden bar parts and the loading view take up no space.
		findViewById(id).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		// Activity.setTitle ends up here, so titles set by fragments appear in the custom title
		// bar.
		super.onTitleChanged(title, color);
		((TextView) findViewById(R.id.action_bar_title)).setText(title);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The null check covers activities, such as a bare DoActivity, that never call show.
		if (fragment != null) {
			fragment.onFragmentResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (fragment != null) {
			fragment.onFragmentPause();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		fragment.onFragmentResult(requestCode, resultCode, data);
	}
}
