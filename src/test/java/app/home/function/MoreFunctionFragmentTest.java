/*
 * Tests the more screen, code 4385, with three functions taken off the home grid through negative
 * values in the FunctBean preferences. It checks which functions the screen lists and opens, that
 * the delete icon makes a value positive again, and that a dragged order persists across
 * reopening.
 */
package app.home.function;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.drararia.westore.ShopTestCase;
import com.drararia.westore.activity.AgentActivity;
import com.drararia.westore.activity.MyChartActivity;
import com.nanhu.androidclient.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MoreFunctionFragmentTest extends ShopTestCase {

	private SharedPreferences prefs;
	private AgentActivity more;
	private MoreFunctionFragment fragment;

	/**
	 * 商品管理, 客户管理 and 统计 are on the "more" screen, the rest on the home grid.
	 */
	@Before
	public void takeThreeOffTheHomeGrid() {
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("FunctBean", Context.MODE_PRIVATE);
		for (int i = 1; i <= 9; i++) {
			// Keys 0x01 to 0x09 hold i, or -i for functions 2, 5 and 7; commit writes
			// synchronously, so the screen opened next reads these values.
			prefs.edit().putInt("0x0" + i, i == 2 || i == 5 || i == 7 ? -i : i).commit();
		}
		openMore();
	}

	private void openMore() {
		more = open(4385);
		fragment = (MoreFunctionFragment) fragment(more);
	}

	private View cell(int index) {
		// The + 3 skips the three empty cells of the grid's top row.
		return ((android.widget.GridView) more.findViewById(R.id.more_grid)).getChildAt(index + 3);
	}


	@Test
	public void listsTheFunctionsOffTheHomeGridAndOpensThem() {
		assertEquals("更多", text(more, R.id.action_bar_title));
		assertEquals("商品管理 客户管理 统计", MainFragmentTest.names(fragment.items));
		cell(0).findViewById(R.id.ll_main_funct).performClick();
		assertEquals(594195, code(shadowOf(more).getNextStartedActivity()));
		cell(2).findViewById(R.id.ll_main_funct).performClick();
		assertEquals(MyChartActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theDeleteIconPutsAFunctionBackOnTheHomeGrid() {
		// A drag onto the same cell is a long press that shows the delete icons; cell 1 is
		// function 5, whose stored value turns back to 5.
		drag(more.findViewById(R.id.more_grid), cell(1), cell(1));
		idle();
		cell(1).findViewById(R.id.iv_main_delect).performClick();
		assertEquals(5, prefs.getInt("0x05", 0));
		assertEquals("商品管理 统计", MainFragmentTest.names(fragment.items));
	}

	@Test
	public void draggingMovesAFunctionAndTheOrderStays() {
		drag(more.findViewById(R.id.more_grid), cell(0), cell(2));
		assertEquals("客户管理 统计 商品管理", MainFragmentTest.names(fragment.items));
		openMore();
		assertEquals("客户管理 统计 商品管理", MainFragmentTest.names(fragment.items));
	}
}
