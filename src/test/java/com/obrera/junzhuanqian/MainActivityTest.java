package com.obrera.junzhuanqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

	@Test
	public void startWithStoredCityShowsFoodRows() {
		storeCity("北京");
		answers.put(FIND, p -> page(businesses(p.get("category") + "店", 1, 2)));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		ListView list = (ListView) activity.findViewById(R.id.list_food_content);
		assertEquals(Arrays.asList("美食店1", "美食店2"), names(list));
		assertEquals("北京", requests.get(0).get("city"));
		assertEquals("北京", text(activity, R.id.btn_city));
	}

	@Test
	public void startWithoutCityOpensCityPickerAndFinishes() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = nextStarted(activity);
		assertEquals(CityActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void reportedPositionIsStoredAndRowsMeasureFromIt() {
		storeCity("北京");
		reportPosition(39.95, 116.4);
		answers.put(FIND, p -> page(businesses("店", 1, 1)));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		assertEquals(39.95f, context().getSharedPreferences(MainActivity.SP_NAME, 0).getFloat("latitude", 0), 0);
		assertEquals(116.4f, context().getSharedPreferences(MainActivity.SP_NAME, 0).getFloat("longitude", 0), 0);
		for (int[] tab : TABS) {
			activity.findViewById(tab[0]).performClick();
			idle();
			ListView list = (ListView) activity.findViewById(tab[1]);
			TextView distance = (TextView) shops(list).getView(0, null, list).findViewById(R.id.tv_dist_shop);
			assertEquals("5.6公里", distance.getText().toString());
		}
	}

	@Test
	public void moreAppsOpensTheWallAndKeepsTheTab() {
		storeCity("北京");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.btn_gdtwall).performClick();
		assertEquals("暂无推荐应用", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.findViewById(R.id.btn_food).isSelected());
	}
}
