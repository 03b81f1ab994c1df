/*
 * Checks that each screen skips its query when there is no active network. MainActivity starts
 * with an empty food list, and its nearby button shows the network-check toast. A search leaves
 * its list empty with no dialog showing, BusinessActivity leaves the shop name blank, and
 * CityActivity shows the toast. The final check that requests is still empty covers the whole run,
 * so any screen that sent a query while offline fails it.
 */
package com.obrera.junzhuanqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest extends AppTestBase {

	@Test
	public void everyQueryTakesItsNoNetworkBranch() {
		// A null active NetworkInfo is how Robolectric's ConnectivityManager shadow reports being
		// offline. It is set before any activity is built, so each onCreate already sees it.
		shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		storeCity("北京");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		assertTrue(names((ListView) main.findViewById(R.id.list_food_content)).isEmpty());
		main.findViewById(R.id.btn_near).performClick();
		assertTrue(ShadowToast.showedToast("请检查网络是否连接上?"));

		SearchShopActivity search = Robolectric.buildActivity(SearchShopActivity.class).setup().get();
		((EditText) search.findViewById(R.id.et_shop_search)).setText("火锅");
		search.findViewById(R.id.btn_shop_search).performClick();
		assertTrue(names((ListView) search.findViewById(R.id.list_shop_content)).isEmpty());
		// The latest dialog must not be left open once the offline search has returned.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		Intent detail = new Intent(context(), BusinessActivity.class).putExtra("businessId", "1");
		BusinessActivity business = Robolectric.buildActivity(BusinessActivity.class, detail).setup().get();
		assertEquals("", text(business, R.id.tv_shopname_business));

		// The reset ensures the latest toast read below can only come from CityActivity, not from
		// the nearby button clicked earlier.
		ShadowToast.reset();
		Robolectric.buildActivity(CityActivity.class).setup();
		assertEquals("请检查网络是否连接上?", ShadowToast.getTextOfLatestToast());
		assertTrue(requests.isEmpty());
	}
}
