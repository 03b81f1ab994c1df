/*
 * Shows businesses from a remote business-search API in a pull-to-refresh XListView, one page at a
 * time. onActivityCreated builds the list and adapter, reads the city and coordinates from shared
 * preferences, and asks for page 1. onRefresh and onLoadMore change mPage and go through
 * setParamNearBy, which builds the request parameters. queryShopData calls DemoApiTool.requestApi
 * directly, parses the returned JSON into string maps, and then replaces or extends mList, which
 * the adapter also holds. A local "MovieSearh" broadcast delivers a filter map that replaces the
 * default parameters from then on, and tapping a row opens BusinessActivity.
 */
package com.obrera.junzhuanqian;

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

public class MovieFragment extends Fragment implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener {

	private ShopListAdapter mShopListAdapter;
	/**
	 * The same list object is handed to mShopListAdapter, so queryShopData edits it in place and
	 * then calls notifyDataSetChanged.
	 */
	private List<Map<String, String>> mList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.fragment_movie, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView needs getView(), which exists once onCreateView has returned. init must run
		// before setParamNearBy because queryShopData shows the progress dialog that init creates.
		initView();
		init();
		setParamNearBy(false);
		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		// Only broadcasts sent with exactly this action string reach the receiver.
		intentFilter.addAction("MovieSearh");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);
		init();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onActivityCreated so the receiver is not left registered
		// after the fragment is gone.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
	}
	
	private MyBroadcastReceiver  receiver = new MyBroadcastReceiver();
	public class MyBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// 获取传递参数deliveryParams
			mSerializableMap = (SerializableMap) intent.getExtras().get("deliveryParams");
			// Keeping the filter map lets later refreshes and load-more pages reuse it. The page
			// resets to 1 and the result replaces the list, because isLoadMore is false.
			mDeliveryParams = mSerializableMap.getMap();
			mPage = 1;
			queryShopData(false,mSerializableMap.getMap());
		}
	}

	private SerializableMap mSerializableMap; // 序列化的map  
	private float mLatitude = 0;
	private float mLongitude = 0;
	/**
	 * One-based page number. onLoadMore raises it before the request, and queryShopData lowers it
	 * again when a load-more fails.
	 */
	private int mPage;
	private String mCityName;
	private Map<String, String> mDeliveryParams;
	private ProgressDialog progress;
	
	private void init() {
		mPage = 1;
		// If a key is missing, the city falls back to an empty string and the coordinates fall
		// back to 0.
		SharedPreferences mSharedPreferences = getActivity().getSharedPreferences(MainActivity.SP_NAME, Context.MODE_PRIVATE);
		mCityName = mSharedPreferences.getString("city", "");
		mLatitude = mSharedPreferences.getFloat("latitude", 0);
		mLongitude = mSharedPreferences.getFloat("longitude", 0);
		progress = new ProgressDialog(getActivity());
		progress.setMessage("加载中，请稍候");
		progress.setCanceledOnTouchOutside(false);
	}
	
	private XListView mXListView;
	private void initView() {
		mList = new ArrayList<Map<String, String>>();
		mXListView = (XListView) getView().findViewById(R.id.list_movie_content);
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		mXListView.pullRefreshing();
		mShopListAdapter = new ShopListAdapter(
				getActivity(), mList);
		mXListView.setAdapter(mShopListAdapter);
		mXListView.setOnItemClickListener(this);
	}
		
	/**
	 * Default query: for mPage 3 it sends "page"="3" with a limit of 20 rows.
	 */
	private void setParamNearBy(boolean isLoadMore) {	
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("city",mCityName);
		paramMap.put("category", "电影");
		paramMap.put("sort", "1");
		paramMap.put("platform", "2");
		paramMap.put("has_deal", "1");
		paramMap.put("page", "" + mPage);
		paramMap.put("limit", "20");
		// 有筛选条件时沿用筛选条件，只换页号
		if (mDeliveryParams != null) {
			// paramMap becomes the stored filter map itself, so writing the page number here also
			// updates mDeliveryParams.
			paramMap = mDeliveryParams;
			paramMap.put("page", "" + mPage);
		}
		queryShopData(isLoadMore,paramMap);
	}
	private void queryShopData(boolean isLoadMore,Map<String, String> paramMap) {
		progress.show();
		// With no network, the method stops the header or footer spinner. For a load-more it also
		// undoes the page increment, so the next pull asks for the same page again.
		if(!CommonUtils2.isNetworkAvailable(getActivity())) {
			Log.e(MainActivity.SP_NAME,"没有网络");
			if (progress != null ) progress.dismiss();
			if (!isLoadMore) {
				mXListView.stopRefresh();
			} else {
				mXListView.stopLoadMore();
				mPage--;
			}
			return;
		}
		String apiUrl = "http://api.dianping.com/v1/business/find_businesses";		
		String requestResult = DemoApiTool.requestApi(apiUrl,
				getResources().getString(R.string.app_key), 
				getResources().getString(R.string.app_secret),				
				paramMap);
			
		Map<String, String> map;
		JSONObject business;
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			Log.e(MainActivity.SP_NAME,"JSONTokener-------------------");
			// The reply must hold "status", "count" and "businesses". A missing key, or any
			// business missing a field read below, throws JSONException and drops the whole page.
			JSONTokener jsonParser = new JSONTokener(requestResult);
			// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。如果此时的读取位置在"name" : 了，那么nextValue就是"美食" （String）
			JSONObject ret = (JSONObject) jsonParser.nextValue();
			String  statusStr= ret.getString("status");	
			Log.e(MainActivity.SP_NAME,"statusStr ="+statusStr);
			Integer nCount= ret.getInt("count");
			Log.e(MainActivity.SP_NAME,"nCount ="+nCount);
			JSONArray businesses= ret.getJSONArray("businesses");
			for(int i = 0; i < businesses.length(); i++){
				map = new HashMap<String, String>();
				business = (JSONObject)businesses.get(i);
				map.put("business_id", business.getString("business_id"));
				map.put("name", business.getString("name"));
				
				map.put("s_photo_url", business.getString("s_photo_url"));
				map.put("phoneNum", business.getString("telephone"));
				
				// Region names are joined with a trailing space each, so ["A","B"] becomes "A B ".
				String region = "";
				JSONArray regions = business.getJSONArray("regions");
				for(int j = 0; j < regions.length(); j++){
					region = region + regions.get(j)+" ";
				}
				map.put("region", region);
				
				double latitude = business.getDouble("latitude");
				double longitude = business.getDouble("longitude");
				map.put("latitude", String.valueOf(latitude));
				map.put("longitude", String.valueOf(longitude));			
				// The user's stored location is copied into every row beside the business
				// coordinates.
				map.put("currLatitude", String.valueOf(mLatitude));
				map.put("currLongitude", String.valueOf(mLongitude));

				map.put("rating_img_url", business.getString("rating_img_url"));
				map.put("deal_count", "" + business.getInt("deal_count"));
				map.put("city", business.getString("city"));
				map.put("address", business.getString("address"));
				
				// 处理特价信息,存入map中				
				String description = "";
				String desStr = "";
				JSONArray mDeals = business.getJSONArray("deals");
				// Deal descriptions are stored under the keys "0", "1", … in deal order.
				for(int j = 0; j < mDeals.length(); j++){
					description = ((JSONObject)mDeals.get(j)).getString("description");
					desStr = "" + j;
					map.put(desStr, description);
				}	 
				// 解析特价信息中的价格
				int priceCount = 0;
				// Prices go into price1, price2, … and deals are scanned only while fewer than
				// four prices are stored. Each description is split on "元", and trailing empty
				// parts are kept. For example, "仅售45元，价值80元" gives ["仅售45","，价值80",""], which
				// yields "45" then "80". The empty part is skipped, and a description without "元"
				// has fewer than two parts and is skipped too.
				for(int j = 0; j < mDeals.length() && priceCount <4; j++) {
					description = ((JSONObject)mDeals.get(j)).getString("description");
					boolean bIsNum = true;
					if(description!=null && description.length()>0) {
						String [] strList = description.split("元", -1);
						if(strList.length==0 || strList.length<2) continue;
				     for (String str : strList) {  
				    	  if(str.length()<=0) continue;
				    	   int priceLength = 0;				    	  
					    	// The suffix grows one character at a time, k=1,2,…, and the loop
					    	// stops at the first suffix that contains a character other than a
					    	// digit or '.'.
					    	for (int k =1;k<=str.length();k++) {
					    		 String checkStr =  str.substring(str.length()-k,str.length());
					    		 bIsNum = isValidPriceNum(checkStr);
					    		 if(bIsNum) {
					    			 priceLength++;
					    		 } else {
					    			 break;
					    		 }
					    	} 
					    	if(priceLength>0) {
					    		String priceStr = str.substring(str.length()-priceLength, str.length());
					    		map.put("price"+(priceCount+1),priceStr);
					    		priceCount++;
					    	} else {
					    		continue;
					    	}
						 }   
					}
				}
				map.put("cooperationFlag", "0");
				map.put("weight", "0");
				list.add(map);	
			}			
			// 刷新数据相关
			if (list.size()>=10) {
				mXListView.setPullLoadEnable(true);
			} else {
				mXListView.setPullLoadEnable(false);
				Toast.makeText(getActivity(), "没有更多信息", Toast.LENGTH_SHORT).show();
			}
			// A refresh replaces the rows and a load-more appends to them.
			if (!isLoadMore && mList.size() > 0) {
				mList.clear();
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
			// A parse failure rolls back exactly like the no-network path.
			if (!isLoadMore) {
				mXListView.stopRefresh();
			} else {
				mXListView.stopLoadMore();
				mPage--;
			}
			Log.e("JSONException",e.getMessage());
		}
		if (progress != null ) progress.cancel();
	}
	
	/**
	 * Returns true when every character is a digit or '.', so "4.5" is true, "a5" is false, and ""
	 * is true because the loop never runs.
	 */
	public static boolean isValidPriceNum(String str) {    
	     String strTemp = "0123456789.";    
	     for (int i = 0; i < str.length(); i++) {    
		     if (strTemp.indexOf(str.charAt(i)) == -1) {
		          return false;    
		     }    
	     }    
	     return true;    
	} 
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent(
				getActivity(),
				BusinessActivity.class);

		Bundle bundle = new Bundle();
		// Subtracts one from the clicked position to index mList.
		intent.putExtra("businessId", mList.get(
				position - 1).get("business_id"));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// A refresh always restarts at the first page.
		mPage = 1;
		setParamNearBy(false);
	}

	@Override
	public void onLoadMore() {
		mPage++;
		setParamNearBy(true);
	}

}
