package com.obrera.junzhuanqian;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dianping.locate.utils.DemoApiTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 城市选择页面
 */
public class CityActivity extends Activity implements AdapterView.OnItemClickListener {

	private List<String> mCities = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		findViewById(R.id.header_layout_city_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		queryCities();
		ListView listView = (ListView) findViewById(R.id.list_city);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_city, R.id.tv_city_name, mCities));
		listView.setOnItemClickListener(this);
	}

	// 查询有商户的城市列表
	private void queryCities() {
		// 假如无网络，直接返回
		if (!CommonUtils2.isNetworkAvailable(this)) {
			Toast.makeText(this, "请检查网络是否连接上?", Toast.LENGTH_SHORT).show();
			return;
		}
		String apiUrl = "http://api.dianping.com/v1/metadata/get_cities_with_businesses";
		String requestResult = DemoApiTool.requestApi(apiUrl, getResources().getString(R.string.app_key),
				getResources().getString(R.string.app_secret), new HashMap<String, String>());
		try {
			JSONObject ret = (JSONObject) new JSONTokener(requestResult).nextValue();
			JSONArray cities = ret.getJSONArray("cities");
			for (int i = 0; i < cities.length(); i++) {
				mCities.add(cities.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, "获取信息错误请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		getSharedPreferences(MainActivity.SP_NAME, MODE_PRIVATE).edit()
				.putString("city", mCities.get(position)).commit();
		if (getIntent().getBooleanExtra("startMain", true)) {
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}
}
