/*
 * When a category radio button is checked, stores its category id on the school fragment. It then
 * empties the shown article list and starts a new article-list request, which sends that id.
 */
package com.drararia.westore.activity;

import android.widget.RadioGroup;

import com.nanhu.androidclient.R;
import com.drararia.westore.ApiClient;

import network.ApiExecutor;

class SchoolCategoryListener implements RadioGroup.OnCheckedChangeListener {

	final SchoolFragment schoolFragment;
	
	SchoolCategoryListener(SchoolFragment schoolFragment){
		this.schoolFragment = schoolFragment;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.school_wei_dian:
			schoolFragment.categoryIds = "22";
			break;
		case R.id.school_changjin:
			schoolFragment.categoryIds = "25";
			break;
		case R.id.school_caozuo:
			schoolFragment.categoryIds = "23";
			break;
		case R.id.school_image:
			schoolFragment.categoryIds = "24";
			break;

		// An unknown button id keeps the previous category, but the list is still cleared and
		// reloaded.
		default:
			break;
		}
		schoolFragment.articles.clear();
		schoolFragment.adapter.notifyDataSetChanged();
		ApiClient.executeTask(new ApiExecutor(),schoolFragment.new ArticleListCallback());
	}

}
