/*
 * Binds the function list to grid cells. Below nine entries, it adds one extra "more" cell that
 * opens the full function screen. `items` and `prefs` belong to the adapter, and the click
 * listeners it creates read and change both. A cell's container and delete icon carry its
 * FunctionItem as a tag, so the listeners can find the item from the clicked view. An item marked
 * `selected` shows its delete icon and a grey background. This marks edit mode, which
 * hasSelectedItem detects.
 */
package app.home.function;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nanhu.androidclient.R;

import java.util.List;

public class FunctionGridAdapter extends BaseAdapter {

	Context context;
	/**
	 * This is the same list instance the owning fragment fills, so listeners that edit it change
	 * what the grid shows after a notify.
	 */
	List items;
	SharedPreferences prefs;
	ActionListener listener;
	/**
	 * This is one shared holder that each getView call overwrites, so it only holds the views of
	 * the cell currently being bound.
	 */
	private ViewHolder holder;

	public FunctionGridAdapter(Context context, List items,
			SharedPreferences prefs) {
		this.context = context;
		this.items = items;
		this.prefs = prefs;
	}

	public List getItems() {
		return items;
	}

	@Override
	public int getCount() {
		// Below nine functions an extra "more" cell is appended
		if (items.size() < 9) {
			// Example: 7 functions give 8 cells, and position 7 is the "more" cell. With 9
			// functions there is no extra cell.
			return items.size() + 1;
		}
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// The "more" cell has no backing item, so it reports null here and id -1 below.
		return position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position < items.size() ? ((FunctionItem) items.get(position)).id : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.item_main_grid_function, null);
			holder.container = (LinearLayout) convertView
					.findViewById(R.id.ll_main_funct);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.iv_main_funct_icon);
			holder.addIcon = (ImageView) convertView
					.findViewById(R.id.iv_main_add);
			holder.deleteIcon = (ImageView) convertView
					.findViewById(R.id.iv_main_delect);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.tv_main_funct_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// This is the same test getCount uses, so the last position is drawn as "more" only when
		// that extra cell exists.
		if (items.size() < 9 && position == items.size()) {
			holder.deleteIcon.setVisibility(View.GONE);
			holder.icon.setImageResource(R.drawable.more_item);
			holder.nameText.setText("更多");
			holder.container.setOnClickListener(new MoreClickListener(this));
		} else {
			holder.nameText.setVisibility(View.VISIBLE);
			final FunctionItem item = (FunctionItem) items.get(position);
			if (item.selected) {
				holder.deleteIcon.setVisibility(View.VISIBLE);
				holder.container.setBackgroundColor(Color.parseColor("#F5F5F5"));
			} else {
				holder.container.setBackgroundColor(Color.parseColor("#FFFFFF"));
				holder.deleteIcon.setVisibility(View.GONE);
			}
			holder.icon.setImageResource(item.iconRes);
			holder.nameText.setText(item.name);
			holder.container.setTag(item);
			// RemoveClickListener reads the item back from this tag, and ItemClickListener reads
			// it from the container tag.
			holder.deleteIcon.setTag(item);
			// The position is captured when the cell is bound, and the listener later removes by
			// that index.
			holder.deleteIcon.setOnClickListener(new RemoveClickListener(this,
					position));
			holder.container.setOnClickListener(new ItemClickListener(this));
		}
		return convertView;
	}

	public void setListener(ActionListener actionListener) {
		this.listener = actionListener;
	}

    public interface ActionListener {
		void onItemClick(View view, FunctionItem functionItem);

		void onItemRemove(FunctionItem functionItem,
				SharedPreferences sharedPreferences);
	}

	private class ViewHolder {
		public ImageView addIcon;
		public ImageView deleteIcon;
		public ImageView icon;
		public LinearLayout container;
		public TextView nameText;
	}

	/**
	 * Returns true as soon as one item is selected. It returns false for an empty list or when
	 * nothing is selected.
	 */
	boolean hasSelectedItem(List list) {
		boolean hasSelected = false;
		for (int i = 0; i < list.size(); i++) {
			if (((FunctionItem) list.get(i)).selected) {
				hasSelected = true;
				break;
			}
		}
		return hasSelected;
	}
}
