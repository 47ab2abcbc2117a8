/*
 * Shows the functions removed from the home grid, meaning the "FunctBean" slots whose value is
 * negative. It reads the same keys as MainFragment. It shares the list with a MoreGridAdapter and
 * lets DragChangeListener reorder and persist it. Removing an item here negates its value back to
 * positive, which returns the function to the home grid on MainFragment's next reload. The
 * preferences are not seeded here, so a slot that was never written reads as 0 and shows nothing.
 */
package app.home.function;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nanhu.androidclient.R;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.activity.AgentActivity;
import com.drararia.westore.activity.MyChartActivity;
import com.drararia.westore.ui.DragMoreHeaderGridView;

import java.util.ArrayList;
import java.util.List;

public class MoreFunctionFragment extends BaseFragment implements
		MoreGridAdapter.ActionListener {

	private DragMoreHeaderGridView gridView;
	MoreGridAdapter adapter;
	List items = new ArrayList();
	SharedPreferences prefs;

	@Override
	public void onFragmentCreate(Bundle savedInstanceState) {
		super.onFragmentCreate(savedInstanceState);
		actionBar.setTitle("更多");
	}

	@Override
	public void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.initView(inflater, container, savedInstanceState);

		rootView = inflater.inflate(R.layout.fragment_more_main, null);
		gridView = (DragMoreHeaderGridView) findView(R.id.more_grid);
		// This must run before the adapter is built, because `prefs` is only assigned inside
		// loadFunctions.
		loadFunctions();
		adapter = new MoreGridAdapter(activity, items, prefs);
		adapter.setListener(this);
		gridView.setAdapter(adapter);
		// Drops are saved to the same preference keys that the home grid reads.
		gridView.setOnChangeListener(new DragChangeListener(adapter));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

	}

	private void loadFunctions() {
		// The list is not cleared first, so each call appends to `items`. This method is only
		// called from initView.
		prefs = activity.getSharedPreferences("FunctBean", Context.MODE_PRIVATE);
		addFunction(prefs.getInt("0x01", 0), "0x01");
		addFunction(prefs.getInt("0x02", 0), "0x02");
		addFunction(prefs.getInt("0x03", 0), "0x03");
		addFunction(prefs.getInt("0x04", 0), "0x04");
		addFunction(prefs.getInt("0x05", 0), "0x05");
		addFunction(prefs.getInt("0x06", 0), "0x06");
		addFunction(prefs.getInt("0x07", 0), "0x07");
		addFunction(prefs.getInt("0x08", 0), "0x08");
		addFunction(prefs.getInt("0x09", 0), "0x09");
	}

	@Override
	public void onItemClick(View view, FunctionItem item) {
		// A tap on a selected cell opens nothing, which matches the home screen.
		if (!item.selected) {
			switch (item.id) {
			case 1:// 收钱
				this.launch(AgentActivity.createIntent(activity, 4373));
				break;
			case 2:// 商品管理
				this.launch(AgentActivity.createIntent(activity, 594195));
				break;
			case 3:// 我的店铺
				this.launch(AgentActivity.createIntent(activity, 4369));
				break;
			case 4:// 订单管理
				// The order and partner entries pass different screen codes from the home screen's
				// entries with the same id.
				this.launch(AgentActivity.createIntent(activity, 594194));
				break;
			case 5:// 客户管理
				this.launch(AgentActivity.createIntent(activity, 308));
				break;
			case 6:// 芝麻开门
				this.launch(AgentActivity.createIntent(activity, 150));
				break;
			case 7:// 统计
				this.launch(new Intent(getHostActivity(), MyChartActivity.class));
				break;
			case 8://银行卡
				this.launch(AgentActivity.createIntent(activity, 400));
				break;
			case 9:
				this.launch(AgentActivity.createIntent(activity, 402));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Only negative types -1 to -9 add an item. The item id is the positive TYPE constant, and the
	 * value passed alongside is negative. Example: "0x07" holding -7 shows "统计" with id 7.
	 */
	public void addFunction(int type, String key) {
		switch (type) {
		case -1:
			items.add(new FunctionItem(TYPE_MONEY, R.drawable.main_money, "收钱",
					key, false, -TYPE_MONEY));
			break;
		case -2:
			items.add(new FunctionItem(TYPE_GOODS, R.drawable.main_good,
					"商品管理", key, false, -TYPE_GOODS));
			break;
		case -3:
			items.add(new FunctionItem(TYPE_SHOP, R.drawable.main_carrier,
					"我的店铺", key, false, -TYPE_SHOP));
			break;
		case -4:
			items.add(new FunctionItem(TYPE_ORDER, R.drawable.main_order,
					"订单管理", key, false, -TYPE_ORDER));
			break;
		case -5:
			items.add(new FunctionItem(TYPE_CUSTOMER, R.drawable.main_customer,
					"客户管理", key, false, -TYPE_CUSTOMER));
			break;
		case -6:
			items.add(new FunctionItem(TYPE_PARTNER, R.drawable.main_partner,
					"芝麻开门", key, false, -TYPE_PARTNER));
			break;
		case -7:
			items.add(new FunctionItem(TYPE_STATISTICS,
					R.drawable.main_statistics, "统计", key, false,
					-TYPE_STATISTICS));
			break;
		case -8:
			items.add(new FunctionItem(TYPE_BANKCARD, R.drawable.main_bankcard, "银行卡",
					key, false, -TYPE_BANKCARD));
			break;
		case -9:
			items.add(new FunctionItem(TYPE_COLLEGE, R.drawable.main_college, "学院",
					key, false, -TYPE_COLLEGE));
			break;
		default:
			break;
		}
	}

    @Override
	public void onItemRemove(FunctionItem item,
			SharedPreferences prefs) {
		SharedPreferences.Editor editor = prefs.edit();
		// Negating turns the negative value back into a positive one. Example: -7 under "0x07"
		// becomes 7, so the function reappears on the home grid.
		editor.putInt(item.key, -item.storedValue);
		editor.commit();
		adapter.notifyDataSetChanged();
	}

	private static final int TYPE_MONEY = 1;
	private static final int TYPE_GOODS = 2;
	private static final int TYPE_SHOP = 3;
	private static final int TYPE_ORDER = 4;
	private static final int TYPE_CUSTOMER = 5;
	private static final int TYPE_PARTNER = 6;
	private static final int TYPE_STATISTICS = 7;
	private static final int TYPE_BANKCARD = 8;
	private static final int TYPE_COLLEGE = 9;
}
