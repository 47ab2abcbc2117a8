/*
 * Shows the articles of one category in a pull-to-refresh list. initView inflates the layout and
 * wires up the adapter, the category radio group and the refresh listener, then starts the first
 * load. Each load goes through ArticleListCallback: its request carries categoryIds, and its
 * response refills the shared articles list that ArticleAdapter renders. SchoolCategoryListener
 * and SchoolRefreshListener start the same callback, so every reload replaces the list rather than
 * appending to it.
 */
package com.drararia.westore.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nanhu.androidclient.R;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.ApiClient;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import image.ImageLoader2;
import network.ApiCallback;
import network.ApiExecutor;
import network.ApiRequest;

public class SchoolFragment extends BaseFragment {

	/**
	 * Backing list for the adapter; it is filled by ArticleListCallback and also cleared by
	 * SchoolCategoryListener before a reload.
	 */
	List<JSONObject> articles = new ArrayList<JSONObject>();
	private PullToRefreshListView listView;
	ArticleAdapter adapter;
	private ImageLoader2 imageLoader;
	private RadioGroup radioGroup;
	/**
	 * Sent as the ids request parameter; it starts at the first category and is changed by
	 * SchoolCategoryListener.
	 */
	String categoryIds = "22";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar.setShowHomeView(true);
		titleBar.setTitle("学院");
		titleBar.setShowBackButton(true);
		imageLoader = AgentApplication.getApp(activity).getImageLoader();
	}

	@Override
	public void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_school, null);
		listView = (PullToRefreshListView) findView(R.id.listview);
		adapter = new ArticleAdapter();
		listView.getRefreshableView().setAdapter(adapter);
		radioGroup = (RadioGroup) findView(R.id.school_radioGroup);
		radioGroup.setOnCheckedChangeListener(new SchoolCategoryListener(this));
		listView.setOnRefreshListener(new SchoolRefreshListener(this));
		// The first load starts only after the adapter exists, because the response notifies it.
		ApiClient.executeTask(new ApiExecutor(),new ArticleListCallback());
	}
	class ArticleListCallback implements ApiCallback {

		@Override
		public void onResponse(String result) {
			try {
				// The list is cleared and the loading and refresh states are reset before parsing.
				// A failed or empty response therefore leaves an empty list rather than stale
				// rows.
				articles.clear();
				hideLoading();
				updateEmptyView();
				listView.onRefreshComplete();
				JSONObject object = new JSONObject(result);
				if (ApiClient.checkResponse(activity, object)) {
					// Articles sit under data[0].article; for example, {data:[{article:[a,b]}]}
					// yields two rows. Only the first data element is read.
					JSONArray array = object.getJSONArray("data");
					if (array!=null&&array.length()>0) {
						JSONObject data = array.optJSONObject(0);
						if (data != null) {
							array = data.optJSONArray("article");
							if (array!=null&&array.length()>0) {
								for (int i = 0; i < array.length(); i++) {
									articles.add(array.getJSONObject(i));
								}
							}
						}
						// This notify runs only when data is non-empty; otherwise the notify in
						// updateEmptyView has already shown the cleared list.
						adapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public ApiRequest createRequest() {
			// A pull-to-refresh already shows its own indicator, so the loading view appears only
			// for other loads.
			if (!listView.isRefreshing()) {
				showLoading();
			}
			ApiRequest request = new ApiRequest("http://www.store.example/index.php/api", "mobileapi.article.get_article_list");
			request.addParam("ids", categoryIds);
			return request;
		}
	}
	/**
	 * Shows the list's rows as they stand now, or the empty view when there are none.
	 */
	void updateEmptyView() {
		adapter.notifyDataSetChanged();
		listView.getRefreshableView().setEmptyView(findView(R.id.school_empty));
	}

	/**
	 * Each row's read view carries the article id as its tag and the link under tag_object, for
	 * ArticleClickListener.
	 */
	public class ArticleAdapter extends BaseAdapter{

		// outer fragment, used by ArticleClickListener
		final SchoolFragment fragment = SchoolFragment.this;

		@Override
		public int getCount() {
			return articles.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ArticleViewHolder viewHolder;
			// Rows are recycled: a new row is inflated and its holder stored as the view tag,
			// while a reused row gets its holder back from that tag.
			if (convertView == null) {
				convertView = getHostActivity().getLayoutInflater().inflate(R.layout.item_school_view, null);
				viewHolder = new ArticleViewHolder();
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.readView =  (TextView) convertView.findViewById(R.id.tv_read);
				viewHolder.thumbView = (ImageView) convertView.findViewById(R.id.imageview);
				viewHolder.descriptionView = (TextView) convertView.findViewById(R.id.seo_description);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ArticleViewHolder) convertView.getTag();
			}
			JSONObject jsonObject = articles.get(position);
			// pubtime must be a numeric string; a missing value gives an empty string, which makes
			// Long.parseLong throw NumberFormatException.
			viewHolder.timeView.setText(ApiClient.formatDate(Long.parseLong(jsonObject.optString("pubtime"))));
			viewHolder.titleView.setText(jsonObject.optString("title"));
			viewHolder.readView.setTag(jsonObject.optString("article_id"));
			viewHolder.descriptionView.setText(jsonObject.optString("seo_description"));
			viewHolder.readView.setTag(R.id.tag_object, jsonObject.optString("linkurl"));
			imageLoader.displayImage(viewHolder.thumbView, jsonObject.optString("image"));
			// The listener reads the read view's tags at click time, so a recycled row opens the
			// article it currently shows.
			viewHolder.readView.setOnClickListener(new ArticleClickListener(this));
			return convertView;
		}
		
		
		class ArticleViewHolder{
			TextView titleView;
			TextView timeView;
			ImageView thumbView;
			TextView readView;
			TextView descriptionView;
		}
		
	}
	
}
