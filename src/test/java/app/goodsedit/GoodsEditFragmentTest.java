/*
 * Drives the goods edit screen, opened for a special given as JSON, against the test server. It
 * checks the counter of selected goods, the tags on each row, paging by pulls, saving and closing.
 * Every test waits for the first page of 20 goods before touching any row.
 */
package app.goodsedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drararia.westore.ShopTestCase;
import com.drararia.westore.activity.AgentActivity;
import com.drararia.westore.ui.XPullDownListView;
import com.nanhu.androidclient.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GoodsEditFragmentTest extends ShopTestCase {

	private AgentActivity edit;
	private GoodsEditFragment fragment;
	private XPullDownListView list;

	private void openEdit(String special) {
		edit = open(AgentActivity.GOODS_EDIT, "com.drararia.westore.EXTRA_DATA", special);
		fragment = (GoodsEditFragment) fragment(edit);
		list = (XPullDownListView) edit.findViewById(R.id.goods_edit_listview);
		// Rows exist only once the first page of 20 is loaded, so row lookups wait for it.
		await(() -> fragment.goods.size() == 20);
		idle();
	}

	private View row(int index) {
		// The +1 skips the list's refresh header, and subtracting the first visible position turns
		// an item index into a child index; only rows on screen can be reached.
		return list.getChildAt(index + 1 - list.getFirstVisiblePosition());
	}

	private String tags(int index) {
		ViewGroup tags = (ViewGroup) row(index).findViewById(R.id.edit_tag_rel);
		String text = "";
		for (int i = 0; i < tags.getChildCount(); i++) {
			// Each tag is followed by a semicolon, so a row with no tags gives an empty string and
			// one tag gives that tag plus one semicolon.
			text += ((TextView) tags.getChildAt(i)).getText() + ";";
		}
		return text;
	}

	@Test
	public void opensWithTheSpecialsGoodsAndTapsToggleThem() {
		openEdit("{\"special_id\":\"1\",\"special_name\":\"新品\"}");
		assertEquals("新品", text(edit, R.id.goods_edit_name));
		assertEquals("选择商品(6/20)", text(edit, R.id.goods_edit_num));
		assertEquals("新品;|热卖;|", tags(0) + "|" + tags(2) + "|" + tags(4));
		// Tapping row 0 deselects it: the count drops from 6 to 5 and the row loses this special's
		// tag.
		row(0).performClick();
		idle();
		assertEquals("选择商品(5/20)", text(edit, R.id.goods_edit_num));
		assertEquals("", tags(0));
	}

	@Test
	public void pullingUpLoadsTheNextPageAndPullingDownStartsAgain() {
		openEdit("{\"special_id\":\"1\",\"special_name\":\"新品\"}");
		row(0).performClick();
		// Flick up to the end of the list, where a pull up loads the next page
		for (int i = 0; i < 4 && fragment.goods.size() < 25; i++) {
			// The loop makes at most four flicks and stops as soon as the second page of 5 has
			// arrived.
			touch(list, 0, 100, 900, 100, 100);
			idle();
		}
		await(() -> fragment.goods.size() == 25);
		assertEquals("选择商品(6/25)", text(edit, R.id.goods_edit_num));
		// Pulling down reloads only the first page, so the list shrinks back to 20 goods.
		for (int i = 0; i < 4 && fragment.goods.size() > 20; i++) {
			touch(list, 0, 100, 100, 100, 900);
			idle();
		}
		await(() -> fragment.goods.size() == 20);
		// The selection starts again too, so saving now changes nothing
		assertEquals(6, fragment.selectedGoods.size());
	}

	@Test
	public void saveSendsTheChangesAndAnEmptyNameIsRefused() {
		openEdit("{\"special_id\":\"1\",\"special_name\":\"新品\"}");
		row(0).performClick();
		row(7).performClick();
		((TextView) edit.findViewById(R.id.goods_edit_name)).setText("新品上市");
		edit.findViewById(R.id.goods_edit_save).performClick();
		// The save is checked once three toasts have shown and the screen is finishing.
		await(() -> ShadowToast.shownToastCount() == 3);
		assertTrue(edit.isFinishing());
		// Reopening shows the saved state: the special still holds 6 goods, row 7 now carries the
		// new name, and another special's screen shows that tag on row 7 too.
		openEdit("{\"special_id\":\"1\",\"special_name\":\"新品上市\"}");
		assertEquals("选择商品(6/20)|新品上市;", text(edit, R.id.goods_edit_num) + "|" + tags(7));
		openEdit("{\"special_id\":\"2\",\"special_name\":\"热卖\"}");
		assertEquals("新品上市;", tags(7));

		((TextView) edit.findViewById(R.id.goods_edit_name)).setText("");
		edit.findViewById(R.id.goods_edit_save).performClick();
		assertEquals("类名不能为空", ShadowToast.getTextOfLatestToast());

		// A save on a screen opened with unparsable JSON still answers with a toast; the count of
		// five covers every toast since the test began.
		edit = open(AgentActivity.GOODS_EDIT, "com.drararia.westore.EXTRA_DATA", "{");
		edit.findViewById(R.id.goods_edit_save).performClick();
		assertEquals(5, ShadowToast.shownToastCount());
	}

	@Test
	public void backAndALongPressOnBackClose() {
		openEdit("{\"special_id\":\"1\",\"special_name\":\"新品\"}");
		edit.findViewById(R.id.goods_edit_back).performClick();
		assertTrue(edit.isFinishing());
		openEdit("{\"special_id\":\"1\",\"special_name\":\"新品\"}");
		edit.findViewById(R.id.goods_edit_back).performLongClick();
		// A long press closes the screen only later, so the test waits for it instead of asserting
		// at once.
		await(edit::isFinishing);
	}
}
