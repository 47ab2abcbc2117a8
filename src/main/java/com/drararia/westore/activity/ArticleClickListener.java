package com.drararia.westore.activity;

import android.view.View;

class ArticleClickListener implements View.OnClickListener {
	
	final SchoolFragment.ArticleAdapter adapter;

	ArticleClickListener(SchoolFragment.ArticleAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View view) {
		// Opens the article screen with the row tag set in getView as the id and the fragment's
		// linkUrl as data.
		adapter.fragment.startActivity(AgentActivity
				.createIntent(adapter.fragment.activity,
						1643058)
				.putExtra("com.drararia.westore.EXTRA_ARTICLE_ID",
						String.valueOf(view.getTag()))
				.putExtra("com.drararia.westore.EXTRA_DATA", adapter.fragment.linkUrl));
	}

}
