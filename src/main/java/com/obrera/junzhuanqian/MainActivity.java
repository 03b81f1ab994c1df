/*
 * Main screen that hosts five category fragments behind tab buttons and a filter bar. It saves the
 * city and the located coordinates in SharedPreferences under SP_NAME, where the fragments read
 * them. If no city is saved yet, it opens CityActivity and finishes. A filter button fills
 * mSelectList (from resources, or from the Dianping regions API for the area filter) and shows it
 * in a popup. The chosen row is turned by getMap into a parameter map, which is sent by local
 * broadcast to the action the current tab's fragment listens for. One more tab button opens an ad
 * wall instead of a fragment.
 */
package com.obrera.junzhuanqian;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.update.BmobUpdateAgent;

import com.dianping.locate.utils.DPLocationClient;
import com.dianping.locate.utils.DPLocationClientOption;
import com.dianping.locate.utils.DemoApiTool;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qq.e.ads.appwall.APPWall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MainActivity extends FragmentActivity {

   /**
    * Name of the shared preferences file, also used as a log tag by the fragments.
    */
   public static final String SP_NAME = MainActivity.class.getSimpleName();

   // 美食
   private FoodFragment mFoodFragment;
   // 电影
   private MovieFragment mMovieFragment;
   // 团购
   private GroupBuyingFragment mGroupBuyingFragment;
   // 酒店
   private HotleFragment mHotleFragment;
   // KTV
   private KTVFragment mKTVFragment;

   /**
    * Indexed like the first five entries of mTabs and mSelectCate. The tab index is used directly
    * as the array position.
    */
   private Fragment[] mFragments;
   /**
    * Index of the tab the last click asked for. Clicks on buttons that are not category tabs leave
    * it unchanged.
    */
   private int index;
   private int currentTabIndex;
   private Button[] mTabs;
   // 附近
   private Button btn_near;
   // 种类
   private Button btn_kind;
   // 排序
   private Button btn_sorting;
   // 范围
   private Button btn_scope;
   // 省市
   private Button btn_city;

   /**
    * Tab labels in the same order as mTabs. The current tab's label is the default category in
    * getMap and the text of btn_kind.
    */
   private String[] mSelectCate = { "美食", "电影", "团购", "酒店", "KTV", "更多应用" };

   private ImageButton header_layout_main_search;

   private static final String BMOB_APPID = "YOUR_BMOB_APP_ID";

   private DPLocationClient locClient;
   private SharedPreferences mSharedPreferences;
   private float mLatitude, mLongitude;
   private String mCityName;
   // 显示下拉列表
   private ImageView[] mImageView;

   private LinearLayout mLLayout;

   private PopupWindowSortList popupWindowSortList;

   private List<Map<String, String>> mSelectList;
   /**
    * int类型类型，判断是哪一种参数的选择 0: 区域 1: 默认分类 2: 排序 3: 距离范围
    */
   private int mParameterType;

   @Override
   protected void onCreate( Bundle savedInstanceState ) {
      super.onCreate( savedInstanceState );
      setContentView( R.layout.main );
      // 初始化 Bmob SDK
      Bmob.initialize( this, BMOB_APPID );
      // 检查更新（不限于WiFi）
      BmobUpdateAgent.setUpdateOnlyWifi( false );
      BmobUpdateAgent.update( this );
      ImageLoader.getInstance().init( ImageLoaderConfiguration.createDefault( this ) );

      mSelectList = new ArrayList<Map<String, String>>();
      // 获取上一次的位置信息
      mSharedPreferences = this.getSharedPreferences( SP_NAME, Activity.MODE_PRIVATE );
      mCityName = mSharedPreferences.getString( "city", "" );
      locClient = new DPLocationClient( this );
      // Each fix is written to preferences, and fragments pick up the coordinates the next time
      // they run init.
      locClient.registerLocationListener( new DPLocationClient.LocationListener() {

         @Override
         public void onReceiveLocation( Location location ) {
            mLatitude = (float) location.getLatitude();
            mLongitude = (float) location.getLongitude();
            mSharedPreferences.edit().putFloat( "latitude", mLatitude ).putFloat( "longitude", mLongitude ).commit();
         }
      } );
      // Location is requested before the city check, so it also runs when the activity is about to
      // finish.
      getLocation();
      if ( mCityName.length() < 1 ) {
    	  Intent intent = new Intent(this, CityActivity.class);
    	  startActivity(intent);
          finish();
      }
      initView();
      initTab();

      // permitAll lets this thread do network I/O. queryRegions here and the fragments' queries
      // call the API directly on the calling thread.
      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
      StrictMode.setThreadPolicy( policy );

   }

   @Override
   public void onDestroy() {
      super.onDestroy();
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Picks up a city chosen in CityActivity when returning to this screen.
      mCityName = mSharedPreferences.getString( "city", "" );
      if ( mCityName.length() > 0 ) {
         btn_city.setText( mCityName );
      }
   }

   private void initView() {
      mTabs = new Button[6];
      mTabs[0] = (Button) findViewById( R.id.btn_food );
      mTabs[1] = (Button) findViewById( R.id.btn_movie );
      mTabs[2] = (Button) findViewById( R.id.btn_group_buying );
      mTabs[3] = (Button) findViewById( R.id.btn_hotel );
      mTabs[4] = (Button) findViewById( R.id.btn_ktv );
      // The sixth button opens the ad wall and has no fragment. onTabSelect never sets index to 5.
      mTabs[5] = (Button) findViewById( R.id.btn_gdtwall);
      mTabs[0].setSelected( true );

      // One indicator per filter button, indexed by the same 0–3 filter type that showFiltrateList
      // takes.
      mImageView = new ImageView[4];
      mImageView[0] = (ImageView) findViewById( R.id.tab_bkg_1 );
      mImageView[1] = (ImageView) findViewById( R.id.tab_bkg_2 );
      mImageView[2] = (ImageView) findViewById( R.id.tab_bkg_3 );
      mImageView[3] = (ImageView) findViewById( R.id.tab_bkg_4 );

      // 种类
      btn_near = (Button) findViewById( R.id.btn_near );
      btn_kind = (Button) findViewById( R.id.btn_kind );
      btn_sorting = (Button) findViewById( R.id.btn_sorting );
      btn_scope = (Button) findViewById( R.id.btn_scope );

      header_layout_main_search = (ImageButton) findViewById( R.id.header_layout_main_search );

      mLLayout = (LinearLayout) findViewById( R.id.ll_select );

      btn_city = (Button) findViewById( R.id.btn_city );

      if ( mCityName.length() > 0 ) {
         btn_city.setText( mCityName );
      }
   }

   private void initTab() {
      mFoodFragment = new FoodFragment();
      mMovieFragment = new MovieFragment();
      mGroupBuyingFragment = new GroupBuyingFragment();
      mHotleFragment = new HotleFragment();
      mKTVFragment = new KTVFragment();

      mFragments = new Fragment[] { mFoodFragment, mMovieFragment, mGroupBuyingFragment, mHotleFragment, mKTVFragment};

      // 添加显示第一个fragment
      getSupportFragmentManager().beginTransaction().add( R.id.rl_container, mFoodFragment )
            .add( R.id.rl_container, mMovieFragment ).hide( mMovieFragment ).show( mFoodFragment ).commit();
   }

   private void getLocation() {
      if ( locClient != null ) {
         DPLocationClientOption clientOption = new DPLocationClientOption();
         clientOption.setOffset_type( DPLocationClientOption.Offset_type.GAODE );
         locClient.setClientOption( clientOption );
         locClient.requestLocation();
      } else {
         Log.e( "DPLocSDK", "locClient is null or not started" );
      }
   }

   /**
    * button点击事件
    * 
    * @param view
    */
   public void onTabSelect( View view ) {
      // Filter, city, search and ad-wall buttons do not change index, so the fragment swap below
      // is skipped for them. The tab highlight and btn_kind text are still reset to the current
      // tab.
      switch ( view.getId() ) {
      case R.id.btn_city:
         // 选择城市页面
         Intent intent2 = new Intent( this, CityActivity.class );
         intent2.putExtra( "startMain", false );
         startActivity( intent2 );
         break;
      case R.id.header_layout_main_search:
         Intent intent = new Intent( this, SearchShopActivity.class );
         startActivity( intent );
         break;
      case R.id.btn_near:
         showFiltrateList( 0 );
         break;
      case R.id.btn_sorting:
         showFiltrateList( 2 );
         break;
      case R.id.btn_kind:
         showFiltrateList( 1 );
         break;
      case R.id.btn_scope:
         showFiltrateList( 3 );
         break;
      case R.id.btn_food:
         index = 0;
         break;
      case R.id.btn_movie:
         index = 1;
         break;
      case R.id.btn_group_buying:
         index = 2;
         break;
      case R.id.btn_hotel:
         index = 3;
         break;
      case R.id.btn_ktv:
         index = 4;
         break;
      case R.id.btn_gdtwall:
    	  showWall();
    	  break;
      default:
         break;
      }

      // Example: going from food (0) to KTV (4) hides the food fragment and adds KTV if it is not
      // yet added. It then shows KTV, and btn_kind reads "KTV".
      if ( currentTabIndex != index ) {
         FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
         trx.hide( mFragments[currentTabIndex] );
         if ( !mFragments[index].isAdded() ) {
            trx.add( R.id.rl_container, mFragments[index] );
         }
         trx.show( mFragments[index] ).commit();
      }
      mTabs[currentTabIndex].setSelected( false );
      // 把当前tab设为选中状态
      mTabs[index].setSelected( true );
      currentTabIndex = index;

      btn_kind.setText( mSelectCate[currentTabIndex] );

   }

   private void showWall() {
	   String gdtAppId = getResources().getString(R.string.gdt_appid) ;
	   String gdtwallId = getResources().getString(R.string.gdt_wallid);
	   APPWall wall = new APPWall(this, gdtAppId, gdtwallId);
	   wall.setScreenOrientation(1);
	   wall.doShowAppWall(); 
   }

   // 弹出选择列表
   private void showFiltrateList( int i ) {
      // The popup's vertical offset is the status bar height plus the heights of rl_top and the
      // filter bar, which places the list below the bar. For example, 50 + 100 + 80 gives 230.
      Rect frame = new Rect();
      this.getWindow().getDecorView().getWindowVisibleDisplayFrame( frame );
      int statusBarHeight = frame.top;
      // 状态栏高度+标题栏高度+选择栏高度
      int showHeight = statusBarHeight + findViewById( R.id.rl_top ).getHeight() + mLLayout.getHeight();

      // Empties the list the previous popup used before a new list is picked.
      if ( mSelectList != null && mSelectList.size() > 0 ) {
         mSelectList.clear();
      }
      // 重置ImageView
      for ( ImageView imageView : mImageView ) {
         imageView.setVisibility( View.GONE );
      }
      // 把图片现实出来
      if ( mImageView[i].getVisibility() != View.VISIBLE ) {
         mImageView[i].setVisibility( View.VISIBLE );
         if ( i == 0 ) {
            // Area choices come from the network and may be null when offline or when parsing
            // fails.
            mSelectList = queryRegions( mCityName );
         } else if ( i == 1 ) {
            // Category choices exist only on the food tab. Other tabs get an empty list.
            if ( currentTabIndex == 0 ) {
               mSelectList = getArray( R.array.select_food_kind_items );
            } else {
               mSelectList = new ArrayList<Map<String, String>>();
            }
         } else if ( i == 2 ) {
            // The food tab has its own sort list, and all other tabs share one.
            if ( currentTabIndex == 0 ) {
               mSelectList = getArray( R.array.select_sort_items );
            } else {
               mSelectList = getArray( R.array.select_sort2_items );
            }
         } else if ( i == 3 ) {
            mSelectList = getArray( R.array.select_scope_items );
         }
      }
      // 记录当前选择的参数类型
      mParameterType = i;

      // Only the network-backed area list can be null here. The method then stops without a popup.
      if ( mSelectList == null ) {
         Toast.makeText( this, "获取信息错误请稍后再试", Toast.LENGTH_SHORT ).show();
         return;
      }

      popupWindowSortList = new PopupWindowSortList( this, new AdapterView.OnItemClickListener() {

         @Override
         public void onItemClick( AdapterView<?> adapter, View view, int position, long id ) {
            Log.e( "mSort\u9428\u52ef\u66b1\u6434?", String.valueOf( position ) );
            Log.e( "view", view.getClass().getName() );
            popupWindowSortList.dismiss();

            // Action names must match the filters the fragments register. For example, KTVFragment
            // listens for "KTVSearh".
            switch ( currentTabIndex ) {
			case 0:
                Intent intent = new Intent( "FoodSearh" );
                intent.putExtra( "deliveryParams", getMap( position ) );
                LocalBroadcastManager.getInstance( MainActivity.this ).sendBroadcast( intent );
				break;
			case 1:
                Intent intent1 = new Intent( "MovieSearh" );
                intent1.putExtra( "deliveryParams", getMap( position ) );
                LocalBroadcastManager.getInstance( MainActivity.this ).sendBroadcast( intent1 );
				break;
			case 2:
                Intent intent2 = new Intent( "GroupBuyingSearh" );
                intent2.putExtra( "deliveryParams", getMap( position ) );
                LocalBroadcastManager.getInstance( MainActivity.this ).sendBroadcast( intent2 );
				break;
			case 3:
                Intent intent3 = new Intent( "HotleSearh" );
                intent3.putExtra( "deliveryParams", getMap( position ) );
                LocalBroadcastManager.getInstance( MainActivity.this ).sendBroadcast( intent3 );
				break;
			case 4:
                Intent intent4 = new Intent( "KTVSearh" );
                intent4.putExtra( "deliveryParams", getMap( position ) );
                LocalBroadcastManager.getInstance( MainActivity.this ).sendBroadcast( intent4 );
				break;

			default:
				break;
			}

         }
      }, new SimpleAdapter( this, mSelectList, R.layout.item_filtrate, new String[] { "item" }, new int[] {
            R.id.tx_filtrate } ) );

      popupWindowSortList.showPopupWindow( mLLayout, showHeight );

   }

   /**
    * 返回选择状态序列化
    * 
    * @param position
    * @return
    */
   protected SerializableMap getMap( int position ) {
      // Builds a complete query for page 1 with a limit of 20. Only the field that matches the
      // current filter type changes from the defaults: sort "1", the tab label as category, and
      // radius 1000.
      SerializableMap tmpmap = new SerializableMap();
      Map<String, String> map = new HashMap<String, String>();
      // 默认为综合排序
      String sort = "1";
      // 默认分类
      String category = mSelectCate[currentTabIndex];
      int radius = 1000;
      switch ( mParameterType ) {
      case 0:
         // The area filter adds "region" and sends no radius.
         map.put( "region", mSelectList.get( position ).get( "item" ) );
         break;
      case 2:
         // Sort values follow row order, so row 0 sends sort "1" and row 2 sends "3".
         sort = String.valueOf( position + 1 );
         break;
      case 1:
         category = mSelectList.get( position ).get( "item" );
         break;
      case 3:
         // Row 0 gives 500, row 2 gives 2000 and row 3 gives 5000. Row 1 and any other row keep
         // the default of 1000.
         if ( position == 0 ) {
            radius = 500;
         }
         if ( position == 2 ) {
            radius = 2000;
         }
         if ( position == 3 ) {
            radius = 5000;
         }
         map.put( "radius", String.valueOf( radius ) );
         break;
      default:
         break;
      }

      map.put( "city", mCityName );
      // Uses the coordinates from the latest location callback, which are 0 until one arrives.
      map.put( "latitude", String.valueOf( mLatitude ) );
      map.put( "longitude", String.valueOf( mLongitude ) );
      map.put( "category", category );
      map.put( "sort", sort );
      map.put( "platform", "2" );
      map.put( "page", "1" );
      map.put( "limit", "20" );

      tmpmap.setMap( map );

      return tmpmap;
   }

   // 返回xml文件字符串数组
   private List<Map<String, String>> getArray( int id ) {

      String[] sort = getResources().getStringArray( id );

      List<Map<String, String>> list = new ArrayList<Map<String, String>>();

      for ( String text : sort ) {
         Map<String, String> map = new HashMap<String, String>();
         // Each string is stored under "item", the key that the popup's SimpleAdapter and getMap
         // read.
         map.put( "item", text );
         list.add( map );
      }

      return list;
   }

   // 重新查询区域列表
   private List<Map<String, String>> queryRegions( String city ) {

      // 假如无网络，直接返回
      if ( !CommonUtils2.isNetworkAvailable( MainActivity.this ) ) {
         Toast.makeText( this, "请检查网络是否连接上?", Toast.LENGTH_SHORT ).show();
         // A null return tells showFiltrateList to show an error toast instead of a popup.
         return null;
      }

      List<Map<String, String>> list = new ArrayList<Map<String, String>>();
      String apiUrl = "http://api.dianping.com/v1/metadata/get_regions_with_businesses";
      Map<String, String> paramMap = new HashMap<String, String>();
      paramMap.put( "city", city );
      String requestResult = DemoApiTool.requestApi( apiUrl, getResources().getString( R.string.app_key ),
            getResources().getString( R.string.app_secret ), paramMap );
      Log.d( "\u9369\u5ea1\u7af6\u935c\u5c7d\u6e74\u9356?", requestResult );
      try {
         JSONTokener jsonParser = new JSONTokener( requestResult );
         JSONObject ret = (JSONObject) jsonParser.nextValue();

         JSONArray cities = ret.getJSONArray( "cities" );
         // Only the first city in the response is read, and each of its district names becomes one
         // "item" row.
         JSONObject cityObject = (JSONObject) cities.get( 0 );
         JSONArray districts = cityObject.getJSONArray( "districts" );
         for ( int i = 0; i < districts.length(); i++ ) {
            JSONObject districtObject = (JSONObject) districts.get( i );
            String districtName = districtObject.getString( "district_name" );
            Map<String, String> map = new HashMap<String, String>();
            map.put( "item", districtName );

            list.add( map );
         }

      } catch ( JSONException e ) {
         e.printStackTrace();
         // A JSON error gives null, the same as the no-network case.
         return null;
      }

      return list;
   }

}
