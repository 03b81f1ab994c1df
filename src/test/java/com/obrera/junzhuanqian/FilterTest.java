package com.obrera.junzhuanqian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterTest extends AppTestBase {

	private MainActivity activity;

	@Before
	public void start() {
		storeCity("北京");
		reportPosition(30.25, 120.15);
		answers.put(FIND, p -> page(businesses(p.getOrDefault("region", "全城"), 1, 1)));
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
	}

	/** Opens the filter list of a button, picks a row and returns the request that the pick caused. */
	private Map<String, String> pick(int button, int position) {
		activity.findViewById(button).performClick();
		ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.performItemClick(popup.getAdapter().getView(position, null, popup), position, position);
		idle();
		return requests.get(requests.size() - 1);
	}

	@Test
	public void pickedDistrictReloadsTheFoodTabWithItsRows() {
		answers.put("/v1/metadata/get_regions_with_businesses", p -> "{\"status\":\"OK\",\"cities\":[{\"city_name\":\""
				+ p.get("city") + "\",\"districts\":[{\"district_name\":\"朝阳区\"},{\"district_name\":\"海淀区\"}]}]}");
		Map<String, String> request = pick(R.id.btn_near, 1);
		assertEquals("海淀区", request.get("region"));
		assertEquals("美食", request.get("category"));
		assertEquals(Collections.singletonList("海淀区1"), names((ListView) activity.findViewById(R.id.list_food_content)));
	}

	@Test
	public void picksMapToCategorySortAndRadius() {
		Map<String, String> kind = pick(R.id.btn_kind, 0);
		assertEquals("火锅", kind.get("category"));
		assertEquals("1", kind.get("sort"));
		Map<String, String> sort = pick(R.id.btn_sorting, 7);
		assertEquals("美食", sort.get("category"));
		assertEquals("8", sort.get("sort"));
		String[] radius = { "500", "1000", "2000", "5000" };
		for (int i = 0; i < radius.length; i++) {
			Map<String, String> scope = pick(R.id.btn_scope, i);
			assertEquals(radius[i], scope.get("radius"));
			assertEquals("30.25", scope.get("latitude"));
			assertEquals("120.15", scope.get("longitude"));
		}
	}

	@Test
	public void eachTabKeepsItsPickWhenLoadingMoreAndANewPickStartsAtPageOne() {
		answers.put(FIND, p -> page(businesses(p.get("category") + p.get("sort") + "-", 1, p.get("page").equals("1") ? 10 : 3)));
		for (int[] tab : TABS) {
			activity.findViewById(tab[0]).performClick();
			idle();
			ListView list = (ListView) activity.findViewById(tab[1]);
			for (int sort = 2; sort <= 3; sort++) {
				pick(R.id.btn_sorting, sort - 1);
				list.findViewById(R.id.xlistview_footer_content).performClick();
				Map<String, String> more = requests.get(requests.size() - 1);
				assertEquals("" + sort, more.get("sort"));
				assertEquals("2", more.get("page"));
				assertEquals(13, names(list).size());
			}
		}
	}

	@Test
	public void pickOnTheKtvTabReloadsIt() {
		activity.findViewById(R.id.btn_ktv).performClick();
		idle();
		answers.put(FIND, p -> page(businesses(p.get("category") + "排序" + p.get("sort") + "-", 1, 1)));
		pick(R.id.btn_sorting, 1);
		assertEquals(Collections.singletonList("KTV排序2-1"), names((ListView) activity.findViewById(R.id.list_ktv_content)));
	}
}
