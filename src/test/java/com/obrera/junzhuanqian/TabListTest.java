/*
 * Starts MainActivity with 北京 stored as the city and checks its business lists. Each tab shows its
 * own list holding the row its category query returned. The food list loads further pages through
 * its footer until a short page hides the footer, and a downward drag reloads page 1. A row's
 * price, coupon and region fields are filled from the business's offer strings and area.
 */
package com.obrera.junzhuanqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabListTest extends AppTestBase {

	private MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idled after setup so the queries started while the activity was created have been
		// answered before any check.
		idle();
		return activity;
	}

	@Before
	public void city() {
		storeCity("北京");
	}

	@Test
	public void eachTabListsItsOwnRows() {
		// Each query is labelled by its category parameter, so rows read category + 店1. A query
		// sent without a category is labelled 团购, which is the row the group-buying tab must show.
		answers.put(FIND, p -> page(businesses(p.getOrDefault("category", "团购") + "店", 1, 1)));
		MainActivity activity = start();
		int[][] tabs = { { R.id.btn_movie, R.id.list_movie_content }, { R.id.btn_group_buying, R.id.list_groupbuying_content },
				{ R.id.btn_hotel, R.id.list_hotle_content }, { R.id.btn_ktv, R.id.list_ktv_content },
				{ R.id.btn_food, R.id.list_food_content } };
		String[] rows = { "电影店1", "团购店1", "酒店店1", "KTV店1", "美食店1" };
		// Each tab is clicked in turn. It must become selected, show its list holding exactly its
		// one row, and open business 1 from adapter position 1.
		for (int i = 0; i < tabs.length; i++) {
			activity.findViewById(tabs[i][0]).performClick();
			idle();
			assertTrue(activity.findViewById(tabs[i][0]).isSelected());
			ListView list = (ListView) activity.findViewById(tabs[i][1]);
			assertTrue(list.isShown());
			assertEquals(Collections.singletonList(rows[i]), names(list));
			list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
			assertEquals("1", nextStarted(activity).getStringExtra("businessId"));
		}
	}

	@Test
	public void loadMoreAppendsTheNextPageUntilAShortPageAndRefreshReloadsPageOne() {
		// Page 1 is full at ten rows, and any later page has three, 店11 to 店13. That short page is
		// what ends loading more.
		answers.put(FIND, p -> p.get("page").equals("1") ? page(businesses("店", 1, 10)) : page(businesses("店", 11, 3)));
		ListView list = (ListView) start().findViewById(R.id.list_food_content);
		View footer = list.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, footer.getVisibility());

		footer.performClick();
		assertEquals("2", requests.get(requests.size() - 1).get("page"));
		assertEquals(13, names(list).size());
		assertEquals("店13", names(list).get(12));
		// After the three-row page the footer is gone, so no further page can be requested.
		assertEquals(View.GONE, footer.getVisibility());

		long now = SystemClock.uptimeMillis();
		// A down, two moves to y 200 and 400, and an up make a 390-pixel downward drag over 150
		// ms, which must trigger a refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 10, 400, 0));
		// The refresh asks for page 1, the list drops back to ten rows, and the footer shows
		// again.
		assertEquals("1", requests.get(requests.size() - 1).get("page"));
		assertEquals(10, names(list).size());
		assertEquals(View.VISIBLE, footer.getVisibility());
	}

	@Test
	public void rowShowsPricesTakenFromDealDescriptions() {
		// One business with three offer strings after its region. The first gives 88 and 128, the
		// second gives 100 and 20, and all three are counted in the coupon text.
		answers.put(FIND, p -> page(Arrays.asList(business(1, "店1", "朝阳区", "仅售88元，价值128元双人套餐", "满100元减20元", "免费WiFi"))));
		ListView list = (ListView) start().findViewById(R.id.list_food_content);
		// Position 0 of this adapter is the single business, rendered directly rather than through
		// a list click.
		View row = shops(list).getView(0, null, list);
		String[][] shown = { { "88元/", "" + R.id.tv_selling_price }, { "128元", "" + R.id.tv_selling_value },
				{ "100元/", "" + R.id.tv_selling_price2 }, { "20元", "" + R.id.tv_selling_value2 },
				{ "3条优惠信息", "" + R.id.tv_coupon_shop }, { "朝阳区 商圈1 ", "" + R.id.tv_region_shop } };
		// Each field must both hold its expected text and be visible.
		for (String[] expected : shown) {
			TextView view = (TextView) row.findViewById(Integer.parseInt(expected[1]));
			assertEquals(expected[0], view.getText().toString());
			assertEquals(View.VISIBLE, view.getVisibility());
		}
	}
}
