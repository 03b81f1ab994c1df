/*
 * Searches businesses through the find_businesses API for the city saved in shared preferences and
 * shows the results in an XListView. Pressing the search button or the keyboard's Go action resets
 * mPage to 1, stores the keyword in mSearchText and calls searchShop. A load-more gesture calls
 * onLoadMore, which raises mPage and repeats the request with the stored keyword. searchShop sends
 * the request synchronously, turns each business into a string map, pulls up to four prices out of
 * the deal descriptions and hands the rows to the adapter through the shared mList. Tapping a row
 * opens BusinessActivity with that row's business_id.
 */
package com.obrera.junzhuanqian;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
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

/**
 * Search screen: each search or load-more requests one page of up to 20 businesses; a new search
 * (page 1) replaces the rows in mList and load-more appends to them, and the adapter displays mList.
 */
public class SearchShopActivity extends Activity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	/**
	 * Row maps shared with the adapter by reference; searchShop clears this list for page 1 and
	 * appends to it for later pages, so the adapter shows the change after notifyDataSetChanged.
	 */
	private List<Map<String, String>> mList;
	private ShopListAdapter mShopListAdapter;//适配器
	private XListView mXListView;//得到列表id
	private Button btn_shop_search;
	/**
	 * Page number sent with each request: 1 for a new search, raised by onLoadMore, and lowered
	 * again when a request fails or there is no network.
	 */
	private int mPage;//记录页数
	/**
	 * Keyword of the last search, reused by onLoadMore so that later pages follow the same query.
	 */
	private String mSearchText;//记录搜索关键字
	private String mCityName;	//记录城市信息
	/**
	 * Latitude and longitude are read from preferences with a default of 0 and copied into every
	 * row, where the adapter uses them as the start point of the distance it shows.
	 */
	private float mLatitude;//记录纬度
	private float mLongitude;//记录经度
	private ClearEditText mCEditText;
	private ImageView iv_search_back;//返回按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchshop);
		init();
	}

	private void init() {
		SharedPreferences sp = getSharedPreferences(MainActivity.SP_NAME,
				MODE_PRIVATE);
		// When no city was saved, an empty string is sent as the city parameter.
		mCityName = sp.getString("city", ""); //得到城市信息
		mLatitude=sp.getFloat("latitude", 0);
		mLongitude=sp.getFloat("longitude", 0);
		mList = new ArrayList<Map<String, String>>();
		mXListView = (XListView) findViewById(R.id.list_shop_content);
		mShopListAdapter = new ShopListAdapter(this,mList);
		mXListView.setAdapter(mShopListAdapter);
		mXListView.setOnItemClickListener(this);
		// Load more stays off until a page comes back with at least 10 rows; pull refresh stays
		// off, which matches the empty onRefresh.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(false);
		mXListView.setXListViewListener(this);// 下拉刷新和上滑加载
		mXListView.pullRefreshing(); // 自动下拉刷新
		iv_search_back = (ImageView) findViewById(R.id.iv_search_back);//返回按钮
		iv_search_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				finish();		//结束当前活动
			}
		});
		btn_shop_search = (Button) findViewById(R.id.btn_shop_search);
		btn_shop_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				String searchText = mCEditText.getText().toString().trim();
				if (TextUtils.isEmpty(searchText)) {
					Toast.makeText(SearchShopActivity.this, "请输入搜索关键字",
							Toast.LENGTH_SHORT).show();
				} else {
					// A new search always starts at page 1, so searchShop replaces the rows
					// instead of appending to them; the fixed parameters ask for 20 results per
					// page and only businesses with deals.
					Map<String, String> deliveryParams = new HashMap<String, String>();// 定义所需参数，存储对应值
					mPage = 1;
					mSearchText = searchText;
					deliveryParams.put("sort", "1"); // 排序
					deliveryParams.put("platform", "2"); // 平台标识
					deliveryParams.put("keyword", searchText); // 关键字
					deliveryParams.put("limit", "20"); // 单页返回结果数目
					deliveryParams.put("page", mPage + ""); // 分页
					deliveryParams.put("city", mCityName); // 城市
					deliveryParams.put("has_deal", "1"); // 是否有提供团购信息——1为有
					searchShop(deliveryParams);
				}
				// The keyboard is hidden whether or not a search was started.
				hideSoftInputView();
			}
		});

		// Permitting every operation on this thread lets searchShop make its network request
		// directly on the UI thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// The button listener above reads mCEditText only when it is clicked, and by then this
		// assignment has run.
		mCEditText = (ClearEditText) findViewById(R.id.et_shop_search);
		mCEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		mCEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Returning false leaves the default editor handling in place.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					// The same steps as the search button run here, but only for the Go action.
					String searchText = mCEditText.getText().toString().trim();
					if (TextUtils.isEmpty(searchText)) {
						Toast.makeText(SearchShopActivity.this, "请输入搜索关键字",
								Toast.LENGTH_SHORT).show();
					}
					else
					{
						Map<String, String> deliveryParams = new HashMap<String, String>();// 定义所需参数，存储对应值
						mPage = 1;
						mSearchText = searchText;
						deliveryParams.put("sort", "1"); // 排序
						deliveryParams.put("platform", "2"); // 平台标识
						deliveryParams.put("keyword", searchText); // 关键字
						deliveryParams.put("limit", "20"); // 单页返回结果数目
						deliveryParams.put("page", mPage + ""); // 分页
						deliveryParams.put("city", mCityName); // 城市
						deliveryParams.put("has_deal", "1"); // 是否有提供团购信息——1为有
						searchShop(deliveryParams);
					}
					hideSoftInputView();
				}
				return false;
			}
		});
	}

	/**
	 * 搜索商家
	 */
	private void searchShop(Map<String, String> params)
	{
		// The dialog is shown before the synchronous request and is dismissed once the response
		// status has been read, or at the end where the request or its parsing fails.
		final ProgressDialog progress = new ProgressDialog(this); // 加载条
		progress.setMessage("正在查询商家...");
		progress.setCanceledOnTouchOutside(false);
		Window window = progress.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.8f;
		lp.dimAmount = 0.8f;
		window.setAttributes(lp);
		progress.show();

		// Without a network the page number is rolled back and load more is stopped; the dialog is
		// still dismissed at the end.
		if (CommonUtils2.isNetworkAvailable(this))
		{
			String apiUrl = "http://api.dianping.com/v1/business/find_businesses";
			// The key and secret come from string resources and are passed with the parameters;
			// the call returns the response text, which is parsed below.
			String requestResult = DemoApiTool.requestApi(apiUrl,getResources().getString(R.string.app_key), getResources().getString(R.string.app_secret), params);// 接口调用

			// 解析API返回的结果
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			JSONObject ret;
			try {
				// A missing status, count or businesses key, or a missing field in any one
				// business, throws JSONException, so a single bad business drops the whole page.
				ret = (JSONObject) new JSONTokener(requestResult).nextValue();
				String statusStr = ret.getString("status");
				Log.i("statusStr", statusStr);
				progress.dismiss();// 关闭加载条
				Integer totalCount = ret.getInt("count");
				JSONArray businesses = ret.getJSONArray("businesses");
				for (int i = 0; i < businesses.length(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					JSONObject business = (JSONObject) businesses.get(i);
					map.put("business_id", business.getString("business_id")); // 商户Id
					map.put("name", business.getString("name")); // 商户名字
					map.put("s_photo_url", business.getString("s_photo_url")); // 商户图片链接
					map.put("phoneNum", business.getString("telephone")); // 商家电话
					// Region names are joined with a trailing space after each, so ["A","B"] gives
					// "A B ".
					String region = "";
					JSONArray regions = business.getJSONArray("regions");
					for (int j = 0; j < regions.length(); j++) {
						region += regions.get(j) + " ";
					}
					map.put("region", region); // 商圈名字
					// Every row carries the device position so the adapter can compute the
					// distance from the row alone.
					map.put("currLatitude", String.valueOf(mLatitude)); // 当前纬度
					map.put("currLongitude", String.valueOf(mLongitude)); // 当前经度
					double latitude = business.getDouble("latitude");
					double longitude = business.getDouble("longitude");
					map.put("latitude", String.valueOf(latitude)); // 商家纬度
					map.put("longitude", String.valueOf(longitude)); // 商家经度
					map.put("rating_img_url",
							business.getString("rating_img_url")); // 商户星级等级对应评分的图
					map.put("deal_count", business.getInt("deal_count") + ""); // 优惠信息数目
					map.put("city", business.getString("city")); // 商家所在城市
					map.put("address", business.getString("address")); // 商户地址
					String desStr;
					String priceStr;
					String[] strList;
					// priceCount names the keys price1 to price4 in the order the prices are found
					// across the descriptions.
					int priceCount = 0; // 价格计数
					int priceLength = 0; // 记录价格字符串长度
					JSONArray mDeals = business.getJSONArray("deals");
					// Descriptions are stored under keys "0", "1" and so on, one for each deal
					// that the deals array holds.
					for (int j = 0; j < mDeals.length(); j++) {
						String description = ((JSONObject) mDeals.get(j))
								.getString("description");
						desStr = j + "";
						map.put(desStr, description); // 商户所提供优惠信息
					}
					// 从优惠描述中提取“元”前面的数字作为价格，最多4个
					for (int j = 0; j < mDeals.length()
							&& priceCount < 4; j++) {
						String description = ((JSONObject) mDeals.get(j))
								.getString("description");
						if (description != null && description.length() > 0) {
							// split keeps the empty piece after a last "元", so "100元" gives
							// ["100",""] and price1=100. "满100元减20元" gives ["满100","减20",""],
							// which become price1=100 and price2=20. The cap of 4 is checked only
							// between descriptions.
							strList = description.split("元", -1);
							// At least two pieces means the description contains at least one "元".
							if (strList.length != 0 && strList.length >= 2) {
								for (String str : strList)
								{
									if (str.length() > 0) {
										priceLength = 0;
										// Grows a suffix from the end one character at a time and
										// counts how long it stays made of digits and dots. For
										// "满100" the suffixes 0, 00 and 100 pass and 满100 fails,
										// so priceLength is 3 and the price is "100".
										for (int k = 1; k <= str.length(); k++) {
											if (isValidPriceNum(str.substring(
													str.length() - k,
													str.length()))) {
												priceLength++;
											} else {
												break;
											}
										}
										if (priceLength > 0) {
											priceStr = str.substring(
													(str.length() - priceLength),
													str.length());
											map.put("price"
													+ (priceCount + 1),
													priceStr); // 商户提供的团购价格信息
											priceCount++;
										}
									}
								}
							}
						}
					}
					map.put("cooperationFlag", "0");
					map.put("weight", "0");
					list.add(map);
				}
				// The check counts only the rows parsed from this page: 15 rows keep load more on,
				// while 9 turn it off and show the no-more toast.
				if (list.size() >= 10) {
					mXListView.setPullLoadEnable(true);
				} else {
					mXListView.setPullLoadEnable(false);
					Toast.makeText(SearchShopActivity.this, "没有更多信息",
							Toast.LENGTH_SHORT).show();
				}
				// Only page 1 clears the list, so a new search replaces the old results and
				// load-more pages are appended.
				if (mPage == 1) {
					mList.clear();
				}
				mList.addAll(list);
				mXListView.stopLoadMore();
				mShopListAdapter.notifyDataSetChanged();

			} catch (JSONException e)
			{
				// On a parse error no rows are added, mList stays as it was and the page is asked
				// for again next time.
				e.printStackTrace();
				mPage -= 1;
				mXListView.stopLoadMore();
			}
		} else {
			mPage -= 1;
			mXListView.stopLoadMore();
		}
		// This runs on every path; on success the dialog was already dismissed once the status had
		// been read.
		progress.dismiss();
	}

	/**
	 * 判断是否是价格数字
	 * @param str
	 * @return
	 */
	public static boolean isValidPriceNum(String str)
	{
		// Returns true when every character is a digit or a dot, so "12.5" passes, "满1" fails and
		// an empty string passes.
		boolean success = true;
		String strTemp = "0123456789.";
		for (int i = 0; i < str.length(); i++) {
			if (strTemp.indexOf(str.charAt(i)) == -1) {
				success = false;
				break;
			}
		}
		return success;
	}

	//隐藏键盘
	public void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
		// The keyboard is hidden only when the window's soft input mode is not the hidden state
		// and some view has focus, because the window token comes from the focused view.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),	InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		Map<String, String> deliveryParams = new HashMap<String, String>();// 定义所需参数，存储对应值
		// The page is raised before the request; searchShop lowers it again if the page cannot be
		// loaded, so the next pull asks for the same page.
		mPage += 1;

		deliveryParams.put("sort", "1"); // 排序
		deliveryParams.put("platform", "2"); // 平台标识
		deliveryParams.put("keyword", mSearchText); // 关键字
		deliveryParams.put("limit", "20"); // 单页返回结果数目
		deliveryParams.put("page", mPage + ""); // 分页
		deliveryParams.put("city", mCityName); // 城市
		deliveryParams.put("has_deal", "1"); // 是否有提供团购信息——1为有
		searchShop(deliveryParams);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, BusinessActivity.class);
		Bundle bundle = new Bundle();
		// Positions here are one ahead of mList indexes, so position 1 reads mList.get(0).
		intent.putExtra("businessId",
				mList.get(position - 1).get("business_id"));
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
