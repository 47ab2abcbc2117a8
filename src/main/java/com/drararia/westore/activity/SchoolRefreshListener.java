/*
 * Reloads the school article list when the user pulls down, by starting a new ArticleListCallback
 * request; pulling up does nothing.
 */
package com.drararia.westore.activity;

import com.drararia.westore.ApiClient;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshBase;

import network.ApiExecutor;

class SchoolRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
	
	final SchoolFragment schoolFragment;
	
	SchoolRefreshListener(SchoolFragment schoolFragment){
		this.schoolFragment = schoolFragment;
	}
	
	@Override
	public void onPullDownToRefresh() {
		ApiClient.executeTask(new ApiExecutor(),schoolFragment.new ArticleListCallback());
	}

	@Override
	public void onPullUpToRefresh() {
	}

}
