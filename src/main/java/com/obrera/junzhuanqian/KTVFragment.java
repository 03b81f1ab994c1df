/*
 * Loads KTV businesses that have group deals from the Dianping find_businesses API and shows them
 * in a pull-to-refresh list that can also load more pages. Each JSON business becomes a flat
 * string map in mList, which ShopListAdapter renders. The map holds basic fields, deal
 * descriptions, up to a few prices cut out of those descriptions, and the stored current
 * coordinates. Refresh, load-more and filter broadcasts from MainActivity all end in
 * queryShopData. mPage and mDeliveryParams are shared between these paths, so a filter picked once
 * is reused for every later page. Tapping a row opens BusinessActivity with that shop's id.
 */
package com.obrera.junzhuanqian;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dianping.locate.utils.DemoApiTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class KTVFragment extends Fragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private String mCityName;
	private float mLatitude, mLongitude;
	/**
	 * Filter parameters from the last "KTVSearh" broadcast. The field stays null until a filter is
	 * chosen, and the default nearby query is used until then.
	 */
	private Map<String, String> mDeliveryParams;
	private ShopListAdapter mShopListAdapter;
	private List<Map<String, String>> mList;
	/**
	 * 1-based page number sent as the "page" parameter. onLoadMore raises it before the request,
	 * and a failed load-more lowers it back.
	 */
	private int mPage;
	private XListView mXListView;
	private ProgressDialog progress;
	private MyBroadcastReceiver receiver = new MyBroadcastReceiver();
	private SerializableMap mSerializableMap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mv = inflater.inflate(R.layout.fragment_ktv, container, false);
		return mv;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first because init reads nothing from the view, but setParamNearBy
		// needs both the list view and the progress dialog that init creates. It also needs the
		// city that init reads from preferences.
		initView();
		init();
		setParamNearBy(false);

		IntentFilter filter = new IntentFilter();
		filter.addAction("KTVSearh");
		// Registered on the local broadcast manager, so only broadcasts sent in-process through
		// LocalBroadcastManager reach this fragment. The receiver is undone in onDestroy.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
	}

	private void init() {
		mPage = 1;
		// Reads the city and coordinates that MainActivity writes under SP_NAME. A missing city
		// becomes an empty string and missing coordinates become 0.
		SharedPreferences mSharedPreferences = getActivity()
				.getSharedPreferences(MainActivity.SP_NAME, Activity.MODE_PRIVATE);
		mCityName = mSharedPreferences.getString("city", "");
		mLatitude = mSharedPreferences.getFloat("latitude", 0);
		mLongitude = mSharedPreferences.getFloat("longitude", 0);
		progress = new ProgressDialog(getActivity());
		progress.setMessage("加载中，请稍候"); 
		progress.setCanceledOnTouchOutside(false);
	}

	private void initView() {
		mList = new ArrayList<Map<String, String>>();
		mXListView = (XListView) getView().findViewById(R.id.list_ktv_content);
		// Load-more stays off until a response returns at least 10 shops.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		// 第一次进来进行下拉刷新
		mXListView.pullRefreshing();
		mShopListAdapter = new ShopListAdapter(getActivity(), mList);
		mXListView.setAdapter(mShopListAdapter);
		mXListView.setOnItemClickListener(this);
	}

	private void setParamNearBy(boolean isLoadMore) {
		// 组装查询条件
		Map<String, String> paramMap = new HashMap<String, String>();
		// 城市
		paramMap.put("city", mCityName);
		// 分类
		paramMap.put("category", "KTV");
		// 排列方式
		paramMap.put("sort", "1");
		// 请求来源的平台编号
		paramMap.put("platform", "2");
		// 只查询有团购的商户
		paramMap.put("has_deal", "1");
		// 页号
		paramMap.put("page", mPage + "");
		// 每页的记录数
		paramMap.put("limit", "20");
		// 有筛选条件时沿用筛选条件，只换页号
		if (mDeliveryParams != null) {
			// Replaces the whole default map with the filter map and writes the current page into
			// it. The filter's page therefore follows mPage on refresh and load-more.
			paramMap = mDeliveryParams;
			paramMap.put("page", mPage + "");
		}
		queryShopData(isLoadMore, paramMap);
	}

	private void queryShopData(boolean isLoadMore,
			Map<String, String> paramMap) {
		progress.show();

		// 假如无网络，直接返回
		if (!CommonUtils2.isNetworkAvailable(getActivity())) {
			Log.e(MainActivity.SP_NAME, "没有网络");
			// 关闭进度条
			if (progress != null)
				progress.dismiss();
			if (!isLoadMore) {
				mXListView.stopRefresh();
			} else {
				mXListView.stopLoadMore();
				// Undoes the increment from onLoadMore so the same page is requested on the next
				// attempt.
				mPage--;
			}
			return;
		}
		String apiUrl = "http://api.dianping.com/v1/business/find_businesses";
		// The request runs on the calling thread and the method waits for its text, which is then
		// parsed below.
		String requestResult = DemoApiTool.requestApi(apiUrl, getResources()
				.getString(R.string.app_key), getResources().getString(
				R.string.app_secret), paramMap);
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			// 解析JSONObject对象
			Log.e(MainActivity.SP_NAME, "JSONTokener-------------------");
			JSONTokener jsonParser = new JSONTokener(requestResult);
			JSONObject ret = (JSONObject) jsonParser.nextValue();
			// 结果状态
			String statusStr = ret.getString("status");
			Log.e(MainActivity.SP_NAME, "statusStr =" + statusStr);
			// 一共有多少条数据
			Integer nCount = ret.getInt("count");
			Log.e(MainActivity.SP_NAME, "nCount =" + nCount);
			// 解析businesses
			JSONArray businesses = ret.getJSONArray("businesses");

			for (int i = 0; i < businesses.length(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				JSONObject business = (JSONObject) businesses.get(i);
				// 商户id
				map.put("business_id", business.getString("business_id"));
				// 商户名字
				map.put("name", business.getString("name"));
				// 商户封面图地址
				map.put("s_photo_url", business.getString("s_photo_url"));

				//电话
				map.put("phoneNum", business.getString("telephone"));
				// 行政区域
				String region = "";
				JSONArray regions = business.getJSONArray("regions");
				for (int j = 0; j < regions.length(); j++) {
					// Joins the region names with a trailing space each, so regions ["A","B"] give
					// "A B ".
					region += (regions.get(j) + " ");
				}
				map.put("region", region);
				// 纬度坐标
				 double latitude = business.getDouble("latitude");
				// 经度坐标
				 double longitude = business.getDouble("longitude");

				map.put("latitude", String.valueOf(latitude));
				map.put("longitude", String.valueOf(longitude));
				map.put("currLatitude", String.valueOf(mLatitude));
				map.put("currLongitude", String.valueOf(mLongitude));
				//评级图片
				map.put("rating_img_url",business.getString("rating_img_url"));
				//票数量
				map.put("deal_count",String.valueOf(business
						.getInt("deal_count")));
				//城市
				map.put("city",business.getString("city"));
				//位置
				map.put("address",
						business.getString("address"));

				JSONArray mDeals = business.getJSONArray("deals");
				int priceCount = 0;
				for (int j = 0; j < mDeals.length(); j++) {
					String description = ((JSONObject) mDeals.get(j)).getString("description");
					String desStr = String.valueOf(j);
					// Deal descriptions are stored under the keys "0", "1", … in deal order, next
					// to the named fields in the same map.
					map.put(desStr, description);
				}


				//提取价格
				for (int j = 0; j < mDeals.length() && priceCount < 4; j++) {
					String description = ((JSONObject) mDeals.get(j)).getString("description");
					if (null == description || description.length() <= 0) {
						continue;
					}
					//按元字 拆分字符串 - 得到所有的可疑价格
					String[] strList = description.split("元", -1);
					// Split with limit -1 returns one part when the description contains no "元",
					// so such descriptions are skipped.
					if (0 == strList.length || strList.length < 2) {
						continue;
					}
					//extractValue变量，假如找到符合价格的字符串，extractValue不为空
					String extractValue = "";
					boolean bIsNum = false;
					for (String str : strList) {
						if (str.length() <= 0) {
							continue;
						}
						int priceLength = 0;
						//找出字符串中带数字了
						for (int k = 1; k <= str.length(); k++) {
							// Grows a suffix one character at a time from the end and stops at the
							// first character that is not a digit or '.'. For "worth 9.9" the
							// suffixes "9", ".9" and "9.9" pass, and " 9.9" fails, so priceLength
							// is 3.
							String checkStr = str.substring(str.length() -k, str.length());
							bIsNum = isValidPriceNum(checkStr);
							if(!bIsNum) {
								break;
							}
							priceLength++;
						}
						if(priceLength >0) {
							extractValue = str.substring(str.length() - priceLength, str.length());
							map.put("price" + String.valueOf(priceCount + 1), extractValue);
							priceCount++;
						}
					}

				}

				map.put("cooperationFlag", "0");
				//权重
				map.put("weight", "0");
				list.add(map);
			}

			// With a limit of 20 per page, a page of 10 or more shops keeps load-more on. A
			// shorter page turns it off and shows the "no more" toast.
			if (list.size() >= 10) {
				mXListView.setPullLoadEnable(true);
			} else {
				mXListView.setPullLoadEnable(false);
				Toast.makeText(getActivity(), "没有更多信息", Toast.LENGTH_SHORT)
						.show();
			}
			// A refresh or a new filter replaces the list, while load-more appends to it.
			if (!isLoadMore) {
				if (mList.size() > 0) {
					mList.clear();
				}
			}
			mList.addAll(list);
			if (!isLoadMore) {
				mXListView.stopRefresh();
			} else {
				mXListView.stopLoadMore();
			}
			mShopListAdapter.notifyDataSetChanged();

		} catch (JSONException e) {
      		e.printStackTrace();
      		if (!isLoadMore) {
         		mXListView.stopRefresh();
      		} else {
         		mXListView.stopLoadMore();
         		// Restores the page number after a failed load-more, just as in the no-network
         		// path.
         		mPage--;
      		}
         	Log.e("JSONException", e.getMessage());
      	}
		// canceling ProgressDialog
		if (progress != null)
			progress.cancel();
	}

	/**
	 * Returns true only if every character is a digit or '.', so "12.5" passes and "12元" fails. An
	 * empty string also returns true because the loop never runs.
	 */
	public static boolean isValidPriceNum(String str) {
		boolean bIsNum = true;
		String strTemp = "0123456789.";
		char chTemp = 0;
		for(int i=0; i<str.length(); i++) {
			chTemp = str.charAt(i);
			if(strTemp.indexOf(chTemp) == -1){
				bIsNum = false;
				break;
			}
		}
		return bIsNum;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), BusinessActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("businessId",
				mList.get(position - 1).get("business_id"));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 接收点击分类的广播
	 */
	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Expects a SerializableMap under "deliveryParams", as built by MainActivity.getMap.
			// It stores the map for later pages and restarts at page 1 with a full list
			// replacement.
			mSerializableMap = (SerializableMap) intent.getExtras().get(
					"deliveryParams");
			mDeliveryParams = mSerializableMap.getMap();
			mPage = 1;
			queryShopData(false,mSerializableMap.getMap());
		}

	}

	@Override
	public void onRefresh() {
		// A pull-down always restarts from page 1, with the filter kept if one is set.
		mPage = 1;
		setParamNearBy(false);
	}

	@Override
	public void onLoadMore() {
		// Raises the page first, so the request asks for the next page.
		mPage++;
		setParamNearBy(true);
	}

}
