package com.obrera.junzhuanqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BusinessActivityTest extends AppTestBase {

	@Before
	public void serve() {
		initImageLoader();
		answers.put("/v1/business/get_single_business", p -> page(Arrays.asList(business(
				Integer.parseInt(p.get("business_id")), "老码头火锅", "朝阳区", "仅售88元，价值128元双人套餐", "免费停车"))));
	}

	private BusinessActivity open() {
		Intent intent = new Intent(context(), BusinessActivity.class).putExtra("businessId", "7");
		return Robolectric.buildActivity(BusinessActivity.class, intent).setup().get();
	}

	@Test
	public void detailShowsTheBusinessAndItsDeals() {
		context().getSharedPreferences(MainActivity.SP_NAME, 0).edit().putFloat("latitude", 39.95f)
				.putFloat("longitude", 116.4f).commit();
		BusinessActivity activity = open();
		assertEquals("7", requests.get(0).get("business_id"));
		assertEquals("老码头火锅", text(activity, R.id.tv_shopname_business));
		assertEquals("朝阳区 商圈7 ", text(activity, R.id.tv_region_business));
		assertEquals("010-12347", text(activity, R.id.tv_phone_business));
		assertEquals("地址7", text(activity, R.id.tv_address_business));
		assertEquals("5.6公里", text(activity, R.id.tv_dist_business));
		assertEquals(1, ((FrameLayout) activity.findViewById(R.id.banner)).getChildCount());

		idle();
		ListView deals = (ListView) activity.findViewById(R.id.lv_favorable_business);
		assertEquals(2, deals.getChildCount());
		TextView deal = (TextView) deals.getChildAt(0);
		assertTrue(deal.isShown() && deal.getHeight() > 0 && deal.getBottom() <= deals.getHeight());
		assertEquals("免费停车", ((TextView) deals.getChildAt(1)).getText().toString());
		Spanned text = (Spanned) deal.getText();
		ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
		assertEquals(2, spans.length);
		assertEquals(Color.RED, spans[0].getForegroundColor());
		assertEquals("88", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());

		deals.performItemClick(deal, 0, 0);
		assertEquals("获取更多优惠信息", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void phoneDialsMapOpensAndBackFinishes() {
		BusinessActivity activity = open();
		assertEquals("0公里", text(activity, R.id.tv_dist_business));

		activity.findViewById(R.id.tv_phone_business).performClick();
		Intent dial = nextStarted(activity);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-12347", dial.getDataString());

		activity.findViewById(R.id.iv_map_business).performClick();
		Intent map = nextStarted(activity);
		assertEquals(BaiduMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(39.9, map.getDoubleExtra("latitude", 0), 0);
		assertEquals(116.4, map.getDoubleExtra("longitude", 0), 0);
		assertEquals("地址7", map.getStringExtra("address"));

		activity.findViewById(R.id.iv_shop_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
