package com.obrera.junzhuanqian;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapTest extends AppTestBase {

	@Test
	public void rowMapIconShowsTheBusinessOnTheMap() {
		storeCity("北京");
		answers.put(FIND, p -> page(businesses("店", 1, 1)));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		ListView list = (ListView) main.findViewById(R.id.list_food_content);
		shops(list).getView(0, null, list).findViewById(R.id.iv_map_shop).performClick();

		Intent intent = nextStarted(main);
		BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class, intent).setup().get();
		assertEquals("地址1", text(map, R.id.title));
		assertEquals("39.9,116.4", map.findViewById(R.id.bmapView).getContentDescription().toString());
	}
}
