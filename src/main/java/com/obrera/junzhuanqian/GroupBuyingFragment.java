/*
 * Shows a paged, pull-to-refresh list of businesses with deals in the user's saved city. The data
 * comes from a remote business-search API and is parsed into string maps for ShopListAdapter.
 * onActivityCreated loads page 1, and onRefresh and onLoadMore reset or advance mPage and go
 * through setParamNearBy into queryShopData. A local broadcast with action "GroupBuyingSearh"
 * supplies filter parameters that replace the default query for that load and all later ones. A
 * failed load-more steps mPage back.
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

public class GroupBuyingFragment extends Fragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener{
	
	private XListView mXListView;
	/**
	 * Rows for the adapter: business fields, deal descriptions under "0", "1" and so on, and
	 * extracted prices under "price1" upward.
	 */
	private List<Map<String, String>> mList;
	private ShopListAdapter mShopListAdapter;
	
	/**
	 * One-based page sent as "page"; a failed load-more decrements it so the next attempt retries
	 * the same page.
	 */
	private int mPage;
	private String mCityName;
	
	private float mLongitude;
	private float mLatitude;
	
	private SerializableMap mSerializableMap;
	/**
	 * Null until a filter broadcast arrives; once set, it replaces the default query on every
	 * later refresh and load-more.
	 */
	private Map<String,String> mDeliveryParams;
	private ProgressDialog progress;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_groupbuying, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// initView must come first because it creates mList and the adapter that queryShopData
		// fills.
		initView();
		init();
		
		setParamNearBy(false);
		
		IntentFilter filter=new IntentFilter();
        filter.addAction("GroupBuyingSearh");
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
		
		// Missing preferences fall back to an empty city and a position of 0, 0.
		SharedPreferences mSharedPreferences = getActivity().getSharedPreferences(
				MainActivity.SP_NAME, Context.MODE_PRIVATE);
		
		mCityName = mSharedPreferences.getString("city", "");
		mLatitude = mSharedPreferences.getFloat("latitude", 0);
		mLongitude = mSharedPreferences.getFloat("longitude", 0);
		
		progress = new ProgressDialog(getActivity());
		progress.setMessage("加载中，请稍候");
		progress.setCanceledOnTouchOutside(false);
		
	}

	private void initView() {
		mList = new ArrayList<Map<String,String>>();
		
		mXListView = (XListView) getView().findViewById(R.id.list_groupbuying_content);
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		mXListView.pullRefreshing();
		
		mShopListAdapter = new ShopListAdapter(getActivity(), mList);
		mXListView.setAdapter(mShopListAdapter);
		mXListView.setOnItemClickListener(this);
		

	}
	
	private void setParamNearBy(boolean isLoadMore) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("city", mCityName);
		paramMap.put("sort", "1");
		paramMap.put("platform", "2");
		paramMap.put("has_deal", "1");
		paramMap.put("page", String.valueOf(mPage));
		paramMap.put("limit", "20");
		
		// 有筛选条件时沿用筛选条件，只换页号
		if (mDeliveryParams != null) {
			// Reuses the filter map object itself, so setting "page" here also changes the stored
			// filter.
			paramMap = mDeliveryParams;
			paramMap.put("page", String.valueOf(mPage));
		}
		
		queryShopData(isLoadMore, paramMap);
	}
	
	/**
	 * With no network it only stops the active indicator. Otherwise it parses the reply into rows,
	 * replaces mList on a refresh or appends on load-more, and notifies the adapter. A
	 * JSONException, such as one business missing a field, drops the whole page and leaves mList
	 * unchanged.
	 */
	private void queryShopData(boolean isLoadMore, Map<String, String> paramMap) {

		progress.show();
		
		// 本方法为同步HTTP请求
		// 请求大众点评的商户接口
		if (!CommonUtils2.isNetworkAvailable(getActivity())) {
			Log.e(MainActivity.SP_NAME, "没有网络");
			if (progress != null) {
				progress.dismiss();
			}
			if (!isLoadMore) {
				mXListView.stopRefresh();
			} else {
				mXListView.stopLoadMore();
				mPage--;
			}
		}else{
			String apiUrl = "http://api.dianping.com/v1/business/find_businesses";
			String jsonString = DemoApiTool.requestApi(apiUrl, getResources().getString(R.string.app_key), getResources().getString(R.string.app_secret), paramMap);
			final List<Map<String, String>> list = new ArrayList<Map<String,String>>();
			
			try {
				Log.e(MainActivity.SP_NAME, "JSONTokener-------------------");
				JSONTokener jsonParser = new JSONTokener(jsonString);
				JSONObject ret  = (JSONObject) jsonParser.nextValue();
				String statusStr = ret.getString("status");
				Log.e(MainActivity.SP_NAME, "statusStr =" + statusStr);
				Integer nCount = ret.getInt("count");
				Log.e(MainActivity.SP_NAME, "nCount =" + nCount);

				JSONArray businesses = ret.getJSONArray("businesses");
				
				for (int i = 0; i < businesses.length(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					
					// getString, getDouble and getInt throw on a missing key, which sends the
					// whole page to the catch below.
					JSONObject business = (JSONObject) businesses.get(i);
					map.put("business_id", business.getString("business_id"));//商家id
					map.put("name", business.getString("name"));//商家名称
					map.put("s_photo_url", business.getString("s_photo_url"));//商家缩略图
					map.put("phoneNum", business.getString("telephone"));//电话
					
					String region = "";
					JSONArray regions = business.getJSONArray("regions");
					for (int j = 0; j < regions.length(); j++) {
						// Each region gets a trailing space, so ["A", "B"] becomes "A B ".
						region += regions.get(j) + " ";
					}
					map.put("region", region);//商圈
					
					double latitude = business.getDouble("latitude"); //纬度
					double longitude = business.getDouble("longitude"); //经度
					map.put("latitude", String.valueOf(latitude));//纬度
					map.put("longitude", String.valueOf(longitude));//经度
					map.put("currLatitude", String.valueOf(mLatitude));//当前纬度
					map.put("currLongitude", String.valueOf(mLongitude));//当前经度
					
					map.put("rating_img_url", business.getString("rating_img_url"));//星级评分图片
					map.put("deal_count", business.getInt("deal_count") + "");//商家团购数量
					map.put("city", business.getString("city"));//商家所在城市
					map.put("address", business.getString("address"));//商家地址
					
					JSONArray mDeals = business.getJSONArray("deals");//团购单具体描述
					for (int j = 0; j < mDeals.length(); j++) {
						String description = ((JSONObject) mDeals.get(j)).getString("description");
						String desStr = j + "";
						map.put(desStr, description);
					}
					
					// Prices come from deal descriptions split on "元": each non-empty piece gives
					// the digits and dots at its end, so "A58元B88元" gives price1 "58" and price2
					// "88". The limit of four is checked only before each deal.
					int priceCount = 0;
					
					// 从描述中取出"元"之前的数字作为价格
					for (int j = 0; j < mDeals.length() && priceCount < 4; j++) {
						
						String description = ((JSONObject) mDeals.get(j)).getString("description");
						
						if (description != null && description.length() > 0) {
							
							// The -1 limit keeps trailing empty pieces; two or more pieces means
							// "元" occurs.
							String[] strList = description.split("元", -1);
							
							if (strList.length != 0 && strList.length >= 2) {
								
								for (String str : strList) {
									
									if (str.length() > 0) {
										
										int priceLength = 0;
										
										// Suffixes grow from the end until one fails
										// isValidPriceNum; for "A58", "8" and "58" pass and "A58"
										// stops it, so priceLength is 2.
										for (int k = 1; k <= str.length(); k++) {
											
											String checkStr = str.substring(str.length() - k, str.length());
											
											boolean bIsNum = isValidPriceNum(checkStr);
											
											if (bIsNum) {
												
												priceLength++;
												
											}else{
												
												break;
												
											}
										}
										
										if (priceLength > 0) {
											
											String priceStr = str.substring(str.length() - priceLength, str.length());
											
											map.put("price" + (priceCount+1), priceStr);
											
											priceCount++;
											
										}
										
										 
									}
								}
							}
						}
					}
					
					map.put("cooperationFlag", "0");//是否进行合作判断
					map.put("weight", "0");//权重
					
					list.add(map);
				}
				
				// Ten or more rows enable load-more; fewer, such as 8 of the 20 requested, disable
				// it and show a no-more-data toast.
				if (list.size() >= 10) {
					
					mXListView.setPullLoadEnable(true);
					
				}else{
					
					mXListView.setPullLoadEnable(false);
					
					Toast.makeText(getActivity(), "没有更多信息", Toast.LENGTH_SHORT).show();
					
				}
				
				// A refresh replaces earlier rows; a load-more appends to them.
				if (!isLoadMore && mList.size() > 0) {
					
					mList.clear();
					
				}
				
				mList.addAll(list);
				
				if (!isLoadMore) {
					
					mXListView.stopRefresh();
					
				}else{
					
					mXListView.stopLoadMore();
					
				}
				
				mShopListAdapter.notifyDataSetChanged();
				
			} catch (JSONException e) {
				e.printStackTrace();
				
				if (!isLoadMore) {
					
					mXListView.stopRefresh();
					
				}else{
					
					mXListView.stopLoadMore();
					mPage--;
					
				}
				Log.e("JSONException", e.getMessage());
			}
			
			if (progress != null) {
				progress.cancel();
			}
			
		}
	}
	
	/**
	 * True when every character is a digit or '.', and also for an empty string; "1.5" passes,
	 * "5元" fails.
	 */
	public static boolean isValidPriceNum(String str){
		
		boolean bIsNum=true;
		String strTemp = "0123456789.";
		
		for(int i=0;i<str.length();i++){
			
			if(strTemp.indexOf(str.charAt(i))==-1){
				bIsNum=false;
				break;
			}
			
		}
		
		return bIsNum;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		Intent intent = new Intent(getActivity(), BusinessActivity.class);
		Bundle bundle = new Bundle();
		
		// Positions run one ahead of mList indexes, so position 1 opens mList.get(0).
		intent.putExtra("businessId", mList.get(position - 1).get("business_id"));
		intent.putExtras(bundle);
		startActivity(intent);
		
	}

	@Override
	public void onRefresh() {
		mPage = 1;
		setParamNearBy(false);
	}

	@Override
	public void onLoadMore() {
		// Advanced before the request; queryShopData steps it back if this page fails.
		mPage++;
		setParamNearBy(true);
	}
	
	/**
	 * Built with the fragment, so it exists before onActivityCreated registers it.
	 */
	private MyBroadcastReceiver receiver = new MyBroadcastReceiver();
    
    public class MyBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Needs a "deliveryParams" extra holding a SerializableMap; the list then reloads from
			// page 1 as a refresh using that filter.
			mSerializableMap = (SerializableMap) intent.getExtras().get("deliveryParams");
			mDeliveryParams = mSerializableMap.getMap();
			mPage = 1;
			
			queryShopData(false,mSerializableMap.getMap());
			
		}
    	
    }

}
