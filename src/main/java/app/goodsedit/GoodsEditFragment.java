/*
 * Lets the user choose which loaded goods belong to one special, the JSON record passed in the
 * intent extra, and rename that special. onCreateView resets page and calls loadPage, whose
 * GoodsPageCallback appends each entry to goods, flags it with isStatue, and copies entries
 * already in the special into both originalGoods and selectedGoods. GoodsItemClickListener then
 * flips isStatue and edits selectedGoods, while handler messages redraw the count header. On save,
 * onClick diffs selectedGoods against originalGoods and fires the removal, save and rename
 * requests independently; the save or rename callback that succeeds first closes the screen.
 */
package app.goodsedit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.nanhu.androidclient.R;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.ApiClient;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.ui.FlowLayout;
import com.drararia.westore.ui.XPullDownListView;

import image.ImageLoader2;
import network.ApiCallback;
import network.ApiExecutor;
import network.ApiRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsEditFragment extends BaseFragment implements XPullDownListView.PullDownListener{

	private BaseAdapter adapter;
	private LayoutInflater inflater;
	private XPullDownListView listView;
	private ImageLoader2 imageLoader;

	/**
	 * Parsed from the intent extra; stays null when there is no intent or parsing throws, a case
	 * onCreateView and the rename check guard against.
	 */
	private JSONObject special;
	private EditText nameEdit;
	/**
	 * Package-private so GoodsEditHandler can write the selected/total count into it.
	 */
	TextView countText;
	private ApiExecutor request;
	/**
	 * Number of the page last requested, starting at 1; loadPage increments it before the request
	 * is built, so createRequest sends the new value.
	 */
	private int page;
	/**
	 * Set once a page comes back shorter than pageSize; loadPage then sends nothing until a
	 * refresh starts over at page 1.
	 */
	private boolean allLoaded;
	/**
	 * The message that refreshes the header count, sent by GoodsItemClickListener and handled in
	 * GoodsEditHandler.
	 */
	static final int refreshWhat = 256;
	
	/**
	 * Every loaded entry in list order, each carrying an isStatue flag; the adapter, handler and
	 * click listener all read it.
	 */
	ArrayList goods = new ArrayList();
	/**
	 * Entries that were already in the special when loaded; save compares selectedGoods against
	 * it, and nothing here changes it after loading.
	 */
	private ArrayList originalGoods = new ArrayList();
	/**
	 * Entries currently ticked; starts equal to originalGoods and is then changed by
	 * GoodsItemClickListener.
	 */
	ArrayList selectedGoods = new ArrayList();
	/**
	 * Kept in step with selectedGoods by hand rather than read from its size; shown in the header.
	 */
	int selectedCount;
	
	Handler handler = new GoodsEditHandler(this);

	/**
	 * Sent as page_size; a response with at least this many entries keeps pull-to-load-more on.
	 */
	public int pageSize = 20;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = ((AgentApplication) activity.getApplication()).getImageLoader();

		host.setShowTitleBar(false);
		Intent intent = activity.getIntent();
		if (intent != null) {
			String specialStr = intent
					.getStringExtra("com.drararia.westore.EXTRA_DATA");
			try {
				// A parse failure is only printed, leaving special null.
				special = new JSONObject(specialStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.goods_edit_main, null);
		listView = (XPullDownListView) findView(R.id.goods_edit_listview);
		countText =(TextView) findView(R.id.goods_edit_num);
		nameEdit =(EditText) findView(R.id.goods_edit_name);
		listView.setXPullDownListViewListener(this);
		// Load-more stays off until a page response shows a full page.
		listView.setPullLoadEnable(false);
		findView(R.id.goods_edit_save).setOnClickListener(this);
		findView(R.id.goods_edit_back).setOnClickListener(this);
		findView(R.id.goods_edit_back).setOnLongClickListener(new BackLongClickListener(this));
		
		if (special != null) {
			String name = special.optString("special_name");
			nameEdit.setText(name);
			nameEdit.setSelection(name.length());
		}
		
		adapter = new GoodsAdapter();
		listView.setAdapter(adapter);
		// Zero so the increment in loadPage makes this page 1, which clears all lists and flags
		// first.
		page = 0;
		loadPage();
	}

	private void loadPage() {
		// Page 1 means a fresh load, so the count, the end flag, the list and the selection start over.
		if (++page == 1) {
			selectedCount = 0;
			allLoaded = false;
			goods.clear();
			selectedGoods.clear();
			originalGoods.clear();
		}
		// After the last page, load-more requests are dropped; onRefresh resets page, so the step
		// above clears allLoaded before this check.
		if (!allLoaded) {
			ApiClient.execute(new ApiExecutor(), new ApiCallback[]{new GoodsPageCallback()});
		}
	}
		
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// A plain click closes at once without saving.
		case R.id.goods_edit_back:
			activity.finish();
			break;
		case R.id.goods_edit_save:
			int i;
			// goods that were in the special and have been deselected
			List removedGoods = new ArrayList();
			// goods that have been newly selected
			List addedGoods = new ArrayList();
			JSONObject item;
			// removedGoods holds original minus selected; addedGoods holds selected minus original.
			for (i = 0; i < originalGoods.size(); i++) {
				JSONObject obj = (JSONObject) originalGoods.get(i);
				// contains matches by identity, as JSONObject does not override equals; this works
				// because both lists hold the very objects kept in goods.
				if (!selectedGoods.contains(obj)){
					removedGoods.add(obj);
				}
			}
			for (i = 0; i < selectedGoods.size(); i++) {
				JSONObject obj = (JSONObject) selectedGoods.get(i);
				if (!originalGoods.contains(obj)){
					addedGoods.add(obj);
				}
			}
			// Ids are joined with commas and no trailing comma: added ids 3 and 7 give "3,7", as
			// j=0 appends 3 and a comma and j=1, the last index, appends only 7.
			String addedIds ="";
			String removedIds ="";
			for (int j = 0; j < addedGoods.size(); j++) {
				item=(JSONObject) addedGoods.get(j);
				addedIds += item.optString("goods_id");
				if (j != addedGoods.size() - 1) {
					addedIds += ",";
				}
			}
			// With nothing added only the removal request is sent; otherwise removal and save go
			// out together, neither waiting for the other.
			if (TextUtils.isEmpty(addedIds)) {
				if(removedGoods.size()> 0){
					for (int j = 0; j < removedGoods.size(); j++) {
						item=(JSONObject) removedGoods.get(j);
						removedIds += item.optString("goods_id");
						if (j != removedGoods.size() - 1) {
							removedIds += ",";
						}
					}
					if (!TextUtils.isEmpty(removedIds)) {
						// The removal request carries only the goods ids, no special_id.
						ApiClient.execute(new ApiExecutor(), new ApiCallback[]{new EditProductsCallback(removedIds)});
					}
				}
			}else {
				if(removedGoods.size()> 0){
					for (int j = 0; j < removedGoods.size(); j++) {
						item=(JSONObject) removedGoods.get(j);
						removedIds += item.optString("goods_id");
						if (j != removedGoods.size() - 1) {
							removedIds += ",";
						}
					}
					
					if (!TextUtils.isEmpty(removedIds)) {
						ApiClient.execute(new ApiExecutor(), new ApiCallback[]{new EditProductsCallback(removedIds)});
					}
				}
				// Sent even when nothing was removed; its callback closes the screen on success.
				ApiClient.execute(new ApiExecutor(), new ApiCallback[]{new SaveProductsCallback(addedIds)});
			}
			String newName=nameEdit.getText().toString();
			// Rename only when the name is non-empty and differs from the loaded one; the return
			// leaves the empty-name check below unreached.
			if(special != null && !special.optString("special_name").equals(newName)&&!TextUtils.isEmpty(newName)){
				ApiClient.execute(new ApiExecutor(), new ApiCallback[]{new RenameCallback(newName)});
				return;
			}
			// An empty name is only warned about; any removal or save requests above have already
			// been sent.
			if(TextUtils.isEmpty(newName)){
				ApiClient.showToast(activity, "类名不能为空");
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Sends the removed goods ids to the edit_products action and shows a toast on success,
	 * leaving the screen open.
	 */
	class EditProductsCallback implements ApiCallback {
		String goodsId;
		public EditProductsCallback(String goodsId) {
			this.goodsId =goodsId;
		}

		@Override
		public void onResponse(String response) {

			try {
				// Hiding the spinner before parsing clears it even when the response does not
				// parse.
				hideLoading();
				JSONObject jsonObj = new JSONObject(response);
				if (ApiClient.checkResponse(activity, jsonObj)) {
					ApiClient.showToast(activity, "修改成功");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Redraws the list whether the request succeeded, failed the check or threw.
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public ApiRequest createRequest() {
			showLoading();
			ApiRequest api = new ApiRequest("http://www.shop.example/index.php/api",
					"microshop.special.edit_products");
			api.addParam("goods_id", goodsId);
			return api;
		}

	}
	/**
	 * Sends the added goods ids with this special's special_id to the edit_products action and
	 * closes the screen on success.
	 */
	class SaveProductsCallback implements ApiCallback {
		String goodsIds;
		public SaveProductsCallback(String goodsIds) {
			this.goodsIds =goodsIds;
		}

		@Override
		public void onResponse(String response) {

			try {
				hideLoading();
				JSONObject jsonObj = new JSONObject(response);
				if (ApiClient.checkResponse(activity, jsonObj)) {
					ApiClient.showToast(activity, "保存成功");
					activity.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public ApiRequest createRequest() {
			showLoading();
			ApiRequest api = new ApiRequest("http://www.shop.example/index.php/api",
					"microshop.special.edit_products");
			api.addParam("special_id", special.optString("special_id"));
			api.addParam("goods_id", goodsIds);
			return api;
		}

	}

	
	/**
	 * Sends the new name with the special_id to the edit action and closes the screen on success;
	 * with a save also in flight, whichever succeeds first closes it.
	 */
	class RenameCallback implements ApiCallback {
		String name;
		public RenameCallback(String name) {
			this.name =name;
		}

		@Override
		public void onResponse(String response) {

			try {
				hideLoading();
				JSONObject jsonObj = new JSONObject(response);
				if (ApiClient.checkResponse(activity, jsonObj)) {
					ApiClient.showToast(activity, "修改类名成功");
					activity.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public ApiRequest createRequest() {
			showLoading();
			ApiRequest api = new ApiRequest("http://www.shop.example/index.php/api",
					"microshop.special.edit");
			api.addParam("special_id", special.optString("special_id"));
			api.addParam("special_name", name);
			return api;
		}

	}
	/**
	 * Appends one page of entries to goods, marks which are already in the special, and updates
	 * the load-more state.
	 */
	class GoodsPageCallback implements ApiCallback {

		@Override
		public void onResponse(String response) {

			try {
				hideLoading();
				JSONObject jsonObj = new JSONObject(response);
				if (ApiClient.checkResponse(activity, jsonObj)) {
					JSONArray jsonArray = jsonObj.optJSONArray("data");
					if (jsonArray != null && jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = jsonArray.optJSONObject(i);
							// Lists the specials this entry already belongs to; containsSpecial
							// checks it against this special.
							JSONArray array = json.optJSONArray("special_id");
							
							if (containsSpecial(array)) {
								selectedGoods.add(json);
								originalGoods.add(json);
								selectedCount += 1;
								// put replaces an existing value, so either branch leaves isStatue
								// true.
								if (json.isNull("isStatue")) {
									json.put("isStatue",true);
								}else{
									json.remove("isStatue");
									json.put("isStatue",true);
								}
							}else {
								if (json.isNull("isStatue")) {
									json.put("isStatue",false);
								}else{
									json.remove("isStatue");
									json.put("isStatue",false);
								}
							}
							goods.add(json);
						}
					}
					// With pageSize 20, a page of 20 keeps load-more on, while 12 entries or a
					// missing array mark the list complete.
					if (jsonArray != null && jsonArray.length() >= pageSize){
						listView.setPullLoadEnable(true);
					}else {
						allLoaded =true;
						listView.setPullLoadEnable(false);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs even after a failed check or exception, so the refresh indicators stop and
				// the count header and list always redraw.
				finishRefresh();
				handler.sendEmptyMessage(refreshWhat);
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public ApiRequest createRequest() {
			// Reads page when the request is built, after loadPage has already incremented it.
			showLoading();
			return new ApiRequest("http://www.shop.example/index.php/api",
					"microshop.special.get_goods_sp")
					.addParam("page_no", String.valueOf(page))
					.addParam("page_size", String.valueOf(pageSize));
		}

	}
	
	/**
	 * True when any entry's special_id equals this special's special_id. An empty or missing array
	 * gives false.
	 */
	public boolean containsSpecial (JSONArray array){
		// The null check in the loop condition makes a missing array return false without entering
		// the loop.
		boolean found = false;
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			String special_id = obj.optString("special_id");
			// Compares as strings from optString, so an id stored as the number 12 matches the
			// string "12".
			if (special.optString("special_id").equals(special_id)) {
				found =true;
				break;
			}
		}
		return found;
	}
	
	/**
	 * Called after every page response to stop both pull indicators and stamp the refresh time.
	 */
	private void finishRefresh(){
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}
	@Override
	public void onRefresh() {
		// Starting from zero makes loadPage request page 1 and discard everything loaded.
		page = 0;
		loadPage();
	}
	
	@Override
	public void onLoadMore() {
		// Requests the next page, or nothing once allLoaded is set.
		loadPage();
	}
	/**
	 * Binds goods to rows; each row shows a tick icon, tag chips, name and image, and gets its own
	 * click listener.
	 */
	class GoodsAdapter extends BaseAdapter implements View.OnClickListener {

		final GoodsEditFragment fragment = GoodsEditFragment.this;

		private GoodsAdapter() {
		}

		@Override
		public int getCount() {
			return goods.size();
		}

		@Override
		public Object getItem(int position) {
			return getGoods(position);
		}

		public JSONObject getGoods(int position) {
			return (JSONObject) goods.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup group) {
			ViewHolder holder;
			View view = convertView;
			// Rows are recycled: a view is inflated and its children cached in a ViewHolder only
			// when none is passed in.
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.goods_edit_item, null);
				holder.iconSelect = (ImageView) view
						.findViewById(R.id.edit_icon_select);
				holder.icon = (NetworkImageView) view
						.findViewById(R.id.edit_icon);
				holder.nameText=(TextView) view.findViewById(R.id.edit_name);
				holder.tagLayout =(FlowLayout) view.findViewById(R.id.edit_tag_rel);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			final JSONObject goodsObject =  getGoods(position);
			view.setTag(R.id.tag_object, goodsObject);
			
			JSONArray array = goodsObject.optJSONArray("special_id");
			// Cleared first so a recycled row does not keep tags from its previous entry.
			holder.tagLayout.removeAllViews();
			if (array != null && array.length()>0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					// Tags are added only for entries whose marketable flag is false or missing.
					if(obj!= null&&!goodsObject.optBoolean("marketable")){
						TextView tagView = (TextView) inflater.inflate(R.layout.fragement_tag, null);
						tagView.setText(obj.optString("special_name"));
						holder.tagLayout.addView(tagView);
					}
				}
			}
			// A ticked row drops those tags and shows only this special's name.
			if (goodsObject.optBoolean("isStatue")) {
				holder.iconSelect.setImageResource(R.drawable.goods_select);
				holder.tagLayout.removeAllViews();
				TextView text = (TextView) inflater.inflate(R.layout.fragement_tag, null);
				text.setText(special.optString("special_name"));
				holder.tagLayout.addView(text);
			}else {
				holder.iconSelect.setImageResource(R.drawable.goods_no_select);
			}
			// The name and one image come from the nested goods object, a second image from the
			// entry itself.
			JSONObject object = goodsObject.optJSONObject("goods");
			imageLoader.loadImage(holder.icon, object.optString("img"));
			holder.nameText.setText(object.optString("name"));
			view.setOnClickListener(new GoodsItemClickListener(this ,goodsObject));
			//商品图
			imageLoader.loadImage(holder.icon, goodsObject.optString("ipad_image_url"));
			return view;
		}

		@Override
		public void onClick(View v) {
			
		}

	}

	private class ViewHolder {
		private ImageView iconSelect;
		private NetworkImageView icon;
		private TextView nameText;
		private FlowLayout tagLayout;
	}
}
