package com.obrera.junzhuanqian;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;

/**
 * 地图页面：以商家位置为中心并标记出来，标题显示商家地址
 */
public class BaiduMapActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidumap);
		Intent intent = getIntent();
		double latitude = intent.getDoubleExtra("latitude", 0);
		double longitude = intent.getDoubleExtra("longitude", 0);
		((TextView) findViewById(R.id.title)).setText(intent.getStringExtra("address"));
		MapView mapView = (MapView) findViewById(R.id.bmapView);
		mapView.setCenter(latitude, longitude);
		mapView.setMarker(latitude, longitude);
	}
}
