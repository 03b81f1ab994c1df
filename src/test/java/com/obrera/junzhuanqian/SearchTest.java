/*
 * Drives SearchShopActivity with the intent that MainActivity's search header starts, with 北京
 * stored as the city. The FIND answer returns ten businesses per page, named by keyword and
 * numbered 1-10 for page 1 and 11-20 for any other page. The tests cover a search, loading more
 * through the list footer, and a new search replacing the rows. They also cover opening a row's
 * business, a failed page being asked for again, and empty or blank keywords being refused without
 * a request.
 */
package com.obrera.junzhuanqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestBase {

	private SearchShopActivity activity;
	private EditText keyword;
	private ListView list;

	@Before
	public void start() {
		storeCity("北京");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.header_layout_main_search).performClick();
		Intent search = nextStarted(main);
		// Cleared after MainActivity has started, so that index 0 in each test is the first search
		// request.
		requests.clear();
		// With page 1 giving rows 1-10 and later pages rows 11-20, the twentieth name after one
		// load-more is the keyword followed by 20.
		answers.put(FIND, p -> page(businesses(p.get("keyword"), p.get("page").equals("1") ? 1 : 11, 10)));
		activity = Robolectric.buildActivity(SearchShopActivity.class, search).setup().get();
		keyword = (EditText) activity.findViewById(R.id.et_shop_search);
		list = (ListView) activity.findViewById(R.id.list_shop_content);
	}

	@Test
	public void searchListsMatchesAndLoadsMoreAndANewSearchReplacesThem() {
		keyword.setText("火锅");
		activity.findViewById(R.id.btn_shop_search).performClick();
		assertEquals("火锅", requests.get(0).get("keyword"));
		// The city stored before MainActivity started is the one sent with the search.
		assertEquals("北京", requests.get(0).get("city"));
		assertEquals(10, names(list).size());

		// A footer click loads the next page: request 1 must ask for page 2, and the rows grow
		// from 10 to 20.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		assertEquals("2", requests.get(1).get("page"));
		assertEquals("火锅20", names(list).get(19));

		keyword.setText("电影");
		// The IME go action must search like the button: it starts again at page 1, and the ten 电影
		// rows replace the twenty 火锅 rows.
		keyword.onEditorAction(EditorInfo.IME_ACTION_GO);
		assertEquals("1", requests.get(2).get("page"));
		assertEquals(10, names(list).size());
		assertEquals("电影1", names(list).get(0));

		// Adapter position 1 maps to the first business, whose id is 1, so the list adapter holds
		// one row ahead of the businesses.
		View row = list.getAdapter().getView(1, null, list);
		list.performItemClick(row, 1, 1);
		Intent detail = nextStarted(activity);
		assertEquals(BusinessActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("businessId"));
	}

	@Test
	public void aFailedPageIsAskedForAgainAndDealsFewerThanTheirCountStillList() {
		// Page 1 claims a deal_count of 2 for each business while listing fewer deals, and any
		// later page is an empty object. The ten rows must still show.
		answers.put(FIND, p -> p.get("page").equals("1")
				? page(businesses("火锅", 1, 10)).replace("\"deal_count\":1", "\"deal_count\":2") : "{}");
		keyword.setText("火锅");
		activity.findViewById(R.id.btn_shop_search).performClick();
		assertEquals(10, names(list).size());

		list.findViewById(R.id.xlistview_footer_content).performClick();
		assertEquals("2", requests.get(1).get("page"));
		// The empty reply adds no rows. The footer returns to its load-more hint with no dialog
		// showing, so the same page can be asked for again.
		assertEquals(10, names(list).size());
		assertEquals("查看更多", ((TextView) list.findViewById(R.id.xlistview_footer_hint_textview)).getText().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		answers.put(FIND, p -> page(businesses("火锅", 11, 10)));
		list.findViewById(R.id.xlistview_footer_content).performClick();
		// The retry asks for page 2 again rather than 3, and this time appends rows 11-20.
		assertEquals("2", requests.get(2).get("page"));
		assertEquals("火锅20", names(list).get(19));
	}

	@Test
	public void clearedOrBlankKeywordToastsAndSendsNothing() {
		keyword.setText("火锅");
		// An ACTION_UP one pixel left of the right padding edge must empty the field. Searching
		// right after that must be refused with the keyword toast.
		float right = keyword.getWidth() - keyword.getPaddingRight() - 1;
		keyword.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, right, 5, 0));
		assertEquals("", keyword.getText().toString());
		activity.findViewById(R.id.btn_shop_search).performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		// A whitespace-only keyword is refused the same way, and neither attempt may add a
		// request.
		keyword.setText("  ");
		activity.findViewById(R.id.btn_shop_search).performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		assertTrue(requests.isEmpty());
	}
}
