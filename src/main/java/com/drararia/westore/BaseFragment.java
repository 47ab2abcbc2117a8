/*
 * Carries one screen's logic for a DoActivity, which calls attach, onCreate, onCreateView and then
 * the resume, pause and result hooks in that order. Subclasses override the empty hooks and must
 * set rootView in initView, because the host adds rootView to its content and findView reads from
 * it. Messages posted to handler are delivered on the main thread to handleMessage, and
 * navigation, loading and resource calls are passed through to the host activity.
 */
package com.drararia.westore;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One screen's logic, driven by the DoActivity that hosts it; host, actionBar and titleBar all
 * name that activity's title bar.
 */
public class BaseFragment implements View.OnClickListener {

	public DoActivity activity;
	protected DoActivity host;
	protected DoActivity actionBar;
	protected DoActivity titleBar;
	public View rootView;
	/**
	 * The handler is bound to the main looper, so handleMessage runs on the UI thread even when
	 * messages come from other threads.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			BaseFragment.this.handleMessage(msg.what, msg);
		}
	};

	void attach(DoActivity activity) {
		// All four references point at the same activity, so calls such as titleBar.setTitle and
		// activity.finish reach one object.
		this.activity = host = actionBar = titleBar = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		// onCreate only forwards to onFragmentCreate, which is where subclasses do their setup.
		onFragmentCreate(savedInstanceState);
	}

	public void onFragmentCreate(Bundle savedInstanceState) {
	}

	public void onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initView is where a subclass must assign rootView before the host adds it.
		initView(inflater, container, savedInstanceState);
	}

	public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	}

	public void onFragmentResume() {
	}

	public void onFragmentPause() {
	}

	public void onFragmentResult(int requestCode, int resultCode, Intent data) {
	}

	public void handleMessage(int messageType, Message msg) {
	}

	@Override
	public void onClick(View v) {
	}

	public View findView(int id) {
		// rootView is null until initView sets it, so this must not be called earlier.
		return rootView.findViewById(id);
	}

	public void launch(Intent intent) {
		activity.startActivity(intent);
	}

	public void startActivity(Intent intent) {
		// startActivity only forwards to launch, so both open the intent from the host activity.
		launch(intent);
	}

	public void launchForResult(Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	public void finish() {
		activity.finish();
	}

	public Activity getHostActivity() {
		return activity;
	}

	public Resources getHostResources() {
		return activity.getResources();
	}

	public void showLoading() {
		activity.showLoading();
	}

	public void hideLoading() {
		activity.hideLoading();
	}
}
