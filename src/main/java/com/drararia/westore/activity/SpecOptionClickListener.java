/*
 * Handles a tap on one spec option of the goods detail fragment. It marks the option as chosen: it
 * checks a RadioButton, or highlights a LinearLayout option's text and image border while
 * resetting its siblings. It then records the option's JSON under its spec id in the owner's
 * selectedSpecs. Once the selection count reaches the number of spec groups, the chosen options'
 * properties are joined in spec-id order into a key for specGoodsMap, and any match is passed to
 * updateSpecGoods.
 */
package com.drararia.westore.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nanhu.androidclient.R;
import com.drararia.westore.ApiClient;
import com.drararia.westore.ui.CircleImageView;

import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONObject;

/**
 * 商品属性的点击事件
 */
class SpecOptionClickListener implements View.OnClickListener {
	
	final GoodsDetailFragment owner;
	
	SpecOptionClickListener(GoodsDetailFragment owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
        if (v instanceof RadioButton) {
			RadioButton button = (RadioButton) v;
			button.setChecked(true);
		} else if (v instanceof LinearLayout) {
			// Layout-style options sit directly in a RadioGroup, each with the image at child 0
			// and the text at child 1. The loop restyles every sibling so only the tapped one
			// stays highlighted.
			RadioGroup group = (RadioGroup) v.getParent();
			int count = group.getChildCount();
			for (int i = 0; i < count; i++) {
				LinearLayout child = (LinearLayout) group.getChildAt(i);
				TextView textView = (TextView) child.getChildAt(1);
				CircleImageView imageView = (CircleImageView) child.getChildAt(0);
				if (v.getId() == child.getId()) {
					textView.setTextColor(owner.getHostResources().getColor(R.color.goods_detail_pink_textcolor));
					imageView.setBorderWidth(1);
				}else {
					textView.setTextColor(owner.getHostResources().getColor(R.color.goods_detail_primary_textcolor));
					imageView.setBorderWidth(0);
				}
				
			}
		}
        if (v.getTag(R.id.tag_spec_id) != null
                && v.getTag(R.id.tag_spec_jsonobject) != null) {
            JSONObject specItem = (JSONObject) v.getTag(R.id.tag_spec_jsonobject);
            String specId = (String) v.getTag(R.id.tag_spec_id);
            // Put replaces any earlier choice for the same spec id, so only the latest option per
            // spec is kept.
            owner.selectedSpecs.put(specId, specItem);
            // Only layout-style options with a non-empty spec image update the buy thumbnail and
            // give it a red border.
            if (specItem.has("spec_goods_images")
                    && !TextUtils.isEmpty(specItem.optString("spec_goods_images"))
                    && v instanceof LinearLayout) {
            	CircleImageView buyThumb = (CircleImageView) owner.findView(R.id.goods_detail_buy_thumb);
            	buyThumb.setBorderColor(owner.getHostActivity().getResources().getColor(R.color.red));
            	buyThumb.setBorderWidth(1);
            	owner.imageLoader.displayImage(buyThumb, specItem.optString("spec_goods_images"));
            }
            // This compares counts, so a lookup happens only once selections cover as many spec
            // ids as there are groups.
            if (owner.selectedSpecs.size() >= owner.specGroups.size()) {
                Object[] keys = owner.selectedSpecs.keySet().toArray();
                // Keys are "floor" followed by a number and are sorted by that number, so floor2
                // comes before floor10, which plain string order would reverse.
                Arrays.sort(keys, new Comparator<Object>() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        float o1 = Float.parseFloat(((String) lhs)
                                .replace("floor", ""));
                        float o2 = Float.parseFloat(((String) rhs)
                                .replace("floor", ""));
                        return (int) (o1 - o2);
                    }
                });
                String specPro = "";
                for (Object key : keys) {
                    JSONObject obj = owner.selectedSpecs.get(key);
                    // The separator is empty for the first item and ';' after it, so the key never
                    // starts with a separator.
                    specPro = ApiClient.concat(specPro, specPro.isEmpty() ? "" : ";",
                            obj.optString("properties"));
                }
                JSONObject obj = owner.specGoodsMap.get(specPro);
                // When no spec goods match the joined key, the goods shown stay unchanged.
                if (obj != null) {
                    owner.updateSpecGoods(obj);
                }
            }
        }
	}

}
