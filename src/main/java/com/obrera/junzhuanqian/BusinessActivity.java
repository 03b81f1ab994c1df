/*
 * Shows one business's details. onCreate starts loading an interstitial ad, then queryData fetches
 * the business synchronously using the id from the launching intent and stores its fields. Only
 * when every field parses does it call initView, which binds the views, starts the banner ad and
 * fills the views through initSetText. The click handlers reuse the stored coordinates, address
 * and telephone to open the map screen or the dialer. Both ad objects are created lazily and
 * released in onDestroy.
 */
package com.obrera.junzhuanqian;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dianping.locate.utils.DemoApiTool;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BusinessActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	
	private String[] text = {"知道了"};
	private String businessId;
	private String name;
	private String address;
	private String telephone;
	private double latitude;
	private double longitude;
	private String rating_img_url;
	private String s_photo_url;
	private Integer deal_count;
	private String city;
	private JSONArray mDeals;
	private String description;
	private List<String> list; 
	private Map<String, String> mMap;
private	ImageView avatar_business;
private	TextView tv_shopname_business;
private	TextView tv_dist_business;
private	TextView tv_phone_business;
private	TextView tv_address_business;
private LinearLayout layout_all;
private ImageView iv_grade_business;
private ImageView iv_map_business;
private String business_id;
/**
 * Region names are joined with a trailing space after each one, so ["A","B"] gives "A B ". It
 * starts empty so the appending in queryData and the length check in initSetText always have a
 * value.
 */
private String region ="";


private List<String> mlist;

private ListView lv_favorable_business;
private ImageView iv_shop_back;
private TextView tv_region_business;
private FrameLayout mFlBanner;
private BannerView mBannerView;
	/**
	 * Created by the first getIAD call, which showAsPopup makes during onCreate, so closeAsPopup
	 * in onDestroy finds it set.
	 */
	InterstitialAD iad;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business);
		// Allowing everything on this thread lets queryData below make its blocking HTTP request
		// from onCreate on the main thread.
		StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		Intent intent=getIntent();
		businessId=intent.getStringExtra("businessId");
		Log.i("BusinessActivity", "BusinessActivity onCreate: "+businessId);
		// Starts the interstitial load first. The ad shows itself whenever it arrives, whatever
		// happens to the business query.
		showAsPopup();			
		// 查询失败时initView不会执行，返回键仍要能用
		findViewById(R.id.iv_shop_back).setOnClickListener(this);
		queryData();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The banner exists only if initView ran, which needs a successful query.
		if (mBannerView != null) {
			closeBanner();
		}
		closeAsPopup();
	}
	
	/**
	 * 获取商家信息
	 */
	private void queryData() {
		String apiUrl = "http://api.dianping.com/v1/business/get_single_business";
		Intent intent=getIntent();
		businessId=intent.getStringExtra("businessId");
		Log.d("businessId", businessId);
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("business_id", businessId);
		paramMap.put("out_offset_type","1");
		paramMap.put("platform", "2");
		// Without a network nothing is requested, and the views keep their layout defaults.
		if(CommonUtils2.isNetworkAvailable(BusinessActivity.this)){
			// This blocking call is signed with the app key and secret from resources and returns
			// the raw response text.
			String requestResult = DemoApiTool.requestApi(apiUrl,
					getResources().getString(R.string.app_key), getResources()
							.getString(R.string.app_secret), paramMap);
			try {
				JSONTokener jsonParser = new JSONTokener(requestResult);
				JSONObject ret = (JSONObject) jsonParser.nextValue();
				Integer nCount = ret.getInt("count");
		        JSONArray businesses = ret.getJSONArray("businesses");
		        // Only the first entry of businesses is used. An empty array or a missing key
		        // throws JSONException, and then initView is skipped.
		        JSONObject business = (JSONObject)businesses.get(0);
		        	business_id=business.getString("business_id");
		        	name=business.getString("name");
		        	address=business.getString("address");
		        	telephone=business.getString("telephone");
		        	latitude = business.getDouble("latitude");
		        	longitude = business.getDouble("longitude");
		        	rating_img_url=business.getString("rating_img_url");
		        	s_photo_url=business.getString("s_photo_url");
		        	deal_count=business.getInt("deal_count");
		        	city=business.getString("city");	
		        	// Each deal contributes only its description text, which BusinessListAdapter
		        	// later colours.
		        	mlist= new ArrayList<String>();
		        	mDeals = business.getJSONArray("deals");
		        	for(int i=0;i<mDeals.length();i++){
		        		String description = ((JSONObject)mDeals.get(i)).getString("description");
		        		mlist.add(description);
		        	}
		        	JSONArray regions = business.getJSONArray("regions");
		        	for(int i=0;i<regions.length();i++){
		        		region += regions.get(i)+" ";
		        	}
		        // Runs only after every field above has parsed, so initSetText can rely on them.
		        initView();
	  			Log.d("business_id", business_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		tv_shopname_business = (TextView) findViewById(R.id.tv_shopname_business);
		tv_region_business = (TextView) findViewById(R.id.tv_region_business);
		tv_dist_business = (TextView) findViewById(R.id.tv_dist_business);
		tv_phone_business = (TextView) findViewById(R.id.tv_phone_business);
		tv_address_business = (TextView) findViewById(R.id.tv_address_business);
		mFlBanner=(FrameLayout) findViewById(R.id.banner);
		avatar_business = (ImageView) findViewById(R.id.avatar_business);
		iv_grade_business = (ImageView) findViewById(R.id.iv_grade_business);
		iv_map_business=(ImageView) findViewById(R.id.iv_map_business);
		iv_shop_back=(ImageView) findViewById(R.id.iv_shop_back);
		lv_favorable_business=(ListView) findViewById(R.id.lv_favorable_business);
			// An empty deal list leaves the ListView without an adapter.
			if(mlist!=null&&mlist.size()>0){
				lv_favorable_business.setAdapter(new BusinessListAdapter(BusinessActivity.this,mlist));
			}
			// Hidden by default. initSetText makes it visible only when a region was parsed.
			tv_region_business.setVisibility(View.INVISIBLE);
			lv_favorable_business.setOnItemClickListener(this);
			iv_map_business.setOnClickListener(this);
			tv_phone_business.setOnClickListener(this);
			iv_shop_back.setOnClickListener(this);
			refreshBanner();
			initSetText();
	}
	/**
	 * 设置控件内容
	 */
	private void initSetText() {
			tv_shopname_business.setText(name);
				// A length of 1 or less means no region name was appended, because each name adds
				// at least a trailing space. In that case the view stays invisible.
				if(region==null||region.length()<=1){
					
				}else{
					tv_region_business.setText(this.region);
					tv_region_business.setVisibility(View.VISIBLE);
				}
			tv_phone_business.setText(telephone);
			tv_address_business.setText(address);
			ImageLoader.getInstance().displayImage(rating_img_url,iv_grade_business, ImageLoadOptions.getOptions2(0));
			SharedPreferences sp = getSharedPreferences(MainActivity.SP_NAME, MODE_PRIVATE);
			// A stored 0 counts as "no known location", and the distance then shows as 0公里.
			float currLatitude = sp.getFloat("latitude", 0);
			float currLongitude = sp.getFloat("longitude", 0);
			if (currLatitude != 0 && currLongitude != 0) {
			// Example: two points one degree of latitude apart on the same longitude give about
			// 111319 m, which is shown as 111.3公里.
			double dist = DistanceOfTwoPoints(currLatitude, currLongitude, latitude, longitude);
			tv_dist_business.setText(String.format("%.1f公里",dist/1000.0));
			} else {
	           tv_dist_business.setText("0公里");
			}
			if (s_photo_url != null) {
				ImageLoader.getInstance().displayImage(s_photo_url, avatar_business,
						ImageLoadOptions.getOptions(30));
			} else {
				avatar_business.setImageResource(R.drawable.default_head);
			}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.iv_shop_back:
			finish();
			break;
		case R.id.iv_map_business:
			intent = new Intent(this, BaiduMapActivity.class);
			intent.putExtra("latitude", latitude);
			intent.putExtra("longitude", longitude);
			intent.putExtra("address",address);
			startActivity(intent);
			break;
		case R.id.tv_phone_business:
			Log.d("tv_phone_business", "点击");
			TelephonyManager telephony = (TelephonyManager) this
			.getSystemService(Context.TELEPHONY_SERVICE);
			// PHONE_TYPE_NONE means the device has no telephony radio, so no dial intent is sent.
			int type = telephony.getPhoneType();
			if(type==TelephonyManager.PHONE_TYPE_NONE){
				Log.d("Telephone", "不能打电话");
			} else {
				if(telephone!=null&&!telephone.equals("")){
					Log.d("Telephone", "能打电话tel:"+telephone);
					Intent intent1=new Intent();
					// ACTION_DIAL only opens the dialer with the number filled in; the user still
					// places the call.
					intent1.setAction(Intent.ACTION_DIAL);
					intent1.setData(Uri.parse("tel:"+telephone));
					startActivity(intent1);
				}
			}
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Every deal row shows the same fixed dialog; the tapped position is not used.
		AlertDialog dialog=new AlertDialog.Builder(BusinessActivity.this)
				.setTitle("获取更多优惠信息").setMessage("请通过电话咨询或到商店了解").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}
	
	/**
	 * Equatorial Earth radius in metres, so DistanceOfTwoPoints returns metres.
	 */
	private static final double EARTH_RADIUS = 6378137;
	private static double rad(double d) 
	{
		return d * Math.PI / 180.0;
	}
	/**
	 * Great-circle (haversine) distance between two latitude/longitude pairs given in degrees. rad
	 * converts each angle to radians first.
	 */
	public static double DistanceOfTwoPoints(double lat1, double lng1, double lat2, double lng2) 
	{
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		s = Math.round(s * 10000) / 10000;
		return s;
	}
	/**
	 * Builds the banner with the app and slot ids from resources and adds it to the banner
	 * container. mFlBanner must already be bound by initView.
	 */
	private void initBanner() {
		String gdtAppId=getResources().getString(R.string.gdt_appid);
		String gdtBannerId=getResources().getString(R.string.gdt_bannerid);
		mBannerView =  new BannerView(this, ADSize.BANNER,gdtAppId,gdtBannerId);
		mBannerView.setRefresh(30);
		mBannerView.setADListener(new BannerListner());
		mFlBanner.addView(mBannerView);
	}
	/**
	 * Reuses an existing banner, so repeated calls only reload the ad.
	 */
	private void refreshBanner() {
		if (mBannerView == null) {
			initBanner();
		}
		mBannerView.loadAD();
	}
	class BannerListner extends AbstractBannerADListener {
		private final String STYLE="条幅广告:";

		@Override
		public void onADReceiv() {
		}

		@Override
		public void onNoAD(int errorCode) {
		}
	};
	/**
	 * Nulling the field lets a later refreshBanner build a new banner.
	 */
	private void closeBanner() {
		mFlBanner.removeAllViews();
		if (mBannerView != null) {
			mBannerView.destroy();
			mBannerView = null;
		}
	}
	
	
	/**
	 * Builds the interstitial only once per activity; later calls return the same object.
	 */
	private InterstitialAD getIAD() {
		if (iad == null) {
			String gdtAppId=getResources().getString(R.string.gdt_appid);
			String gdtchaId=getResources().getString(R.string.gdt_chapingid);
			iad = new InterstitialAD(this, gdtAppId, gdtchaId);
		}
		return iad;
	}
	private void showAsPopup() {
		getIAD().setADListener(new AbstractInterstitialADListener() {
			@Override
			public void onNoAD(int errorCode) {
				Log.i("AD_DEMO", "LoadInterstitialAd Fail:" + errorCode);
			}

			@Override
			public void onADReceive() {
				// Shows the ad as a popup as soon as it is received.
				iad.showAsPopupWindow();
			}
		});
		iad.loadAD();
	}

	private void closeAsPopup() {
		iad.closePopupWindow();
	}

}
