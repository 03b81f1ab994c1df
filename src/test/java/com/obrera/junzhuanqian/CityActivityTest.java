package com.obrera.junzhuanqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CityActivityTest extends AppTestBase {

	@Before
	public void serve() {
		answers.put("/v1/metadata/get_cities_with_businesses", p -> "{\"status\":\"OK\",\"cities\":[\"北京\",\"上海\"]}");
		answers.put(FIND, p -> page(businesses(p.get("city"), 1, 1)));
	}

	/** Taps the city at position on the city list that intent opens and returns that activity. */
	private CityActivity pick(Intent intent, int position) {
		CityActivity city = Robolectric.buildActivity(CityActivity.class, intent).setup().get();
		ListView list = (ListView) city.findViewById(R.id.list_city);
		assertEquals(2, list.getCount());
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return city;
	}

	@Test
	public void firstRunPicksACityAndShowsItsFoodList() {
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		CityActivity city = pick(nextStarted(first), 1);
		assertTrue(city.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(city)).setup().get();
		idle();
		assertEquals("上海", text(main, R.id.btn_city));
		assertEquals(Collections.singletonList("上海1"), names((ListView) main.findViewById(R.id.list_food_content)));
	}

	@Test
	public void cityButtonChangesTheCityAndReturns() {
		storeCity("北京");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().findViewById(R.id.btn_city).performClick();
		Intent intent = nextStarted(controller.get());
		assertEquals(false, intent.getBooleanExtra("startMain", true));

		CityActivity city = pick(intent, 1);
		assertNull(nextStarted(city));
		assertTrue(city.isFinishing());
		controller.pause().resume();
		assertEquals("上海", text(controller.get(), R.id.btn_city));
	}
}
