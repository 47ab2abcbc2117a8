package com.drararia.westore.activity;

import android.view.View;

import com.nanhu.androidclient.R;

class ArticleClickListener implements View.OnClickListener {
	
	final SchoolFragment.ArticleAdapter adapter;

	ArticleClickListener(SchoolFragment.ArticleAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View view) {
		// Opens the article screen with the row's tags set in getView: the id, and the link as data.
		adapter.fragment.startActivity(AgentActivity
				.createIntent(adapter.fragment.activity,
						1643058)
				.putExtra("com.drararia.westore.EXTRA_ARTICLE_ID",
						String.valueOf(view.getTag()))
				.putExtra("com.drararia.westore.EXTRA_DATA", (String) view.getTag(R.id.tag_object)));
	}

}
