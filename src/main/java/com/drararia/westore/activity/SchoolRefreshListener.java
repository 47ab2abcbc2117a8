package com.drararia.westore.activity;

import com.drararia.westore.ApiClient;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshBase;

import network.ApiExecutor;

/**
 * Pull-to-refresh hook for SchoolFragment.
 */
class SchoolRefreshListener implements PullToRefreshBase.b_2 {
	
	final SchoolFragment schoolFragment;
	
	SchoolRefreshListener(SchoolFragment schoolFragment){
		this.schoolFragment = schoolFragment;
	}
	
	@Override
	public void a() {
		ApiClient.executeTask(new ApiExecutor(),schoolFragment.new ArticleListCallback());
	}

	@Override
	public void b() {
	}

}
