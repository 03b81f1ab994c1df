/*
 * Binds the search result rows, each a map of strings, to item_search_shop_list views. getView
 * reuses the ViewHolder of a recycled view when it has one, or inflates a new layout. init then
 * fills the holder from the row map: name, photo, rating image, region, deal count, up to two
 * price/value pairs, and the distance from the stored current position computed by
 * DistanceOfTwoPoints. The list is held by reference, so changes the owner makes to it show after
 * notifyDataSetChanged, while setList and updateListView swap in a different list.
 */
package com.obrera.junzhuanqian;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class ShopListAdapter extends BaseAdapter {

	/**
	 * The constructor stores the caller's list itself, so add, addAll and remove change the
	 * caller's list as well.
	 */
	public List<Map<String, String>> list;
	public Context mContext;// 上下文对象
	public LayoutInflater mInflater;// 创建一个布局

	public ShopListAdapter(Context context, List<Map<String, String>> list) {
		super();
		this.mContext = context;
		this.list = list;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<Map<String, String>> getList() {
		return list;
	}

	public void setList(List<Map<String, String>> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	/**
	 * 追加数据
	 */
	public void add(Map<String, String> e) {
		this.list.add(e);
		this.notifyDataSetChanged();
	}

	public void addAll(List<Map<String, String>> list) {
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}

	public void addItem(Map<String, String> item) {
		this.list.add(item);
		this.notifyDataSetChanged();
	}

	public void remove(int position) {
		this.list.remove(position);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		Map<String, String> map = list.get(position);

		// 判断是否有缓存
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			Log.i("type", "type=1");
			try {
				convertView = mInflater.inflate(
						R.layout.item_search_shop_list, null);
				holder.iv_shop_pictuer = (ImageView) convertView
						.findViewById(R.id.iv_shop_pictuer);// 商户图片
				holder.iv_grade_shop = (ImageView) convertView
						.findViewById(R.id.iv_grade_shop);// 商家等级image
				holder.iv_map_shop = (ImageView) convertView
						.findViewById(R.id.iv_map_shop);// 地图image
				holder.tv_shopname_shop = (TextView) convertView
						.findViewById(R.id.tv_shopname_shop);// 商户名称
				holder.tv_region_shop = (TextView) convertView
						.findViewById(R.id.tv_region_shop);// 商圈
				holder.tv_coupon_shop = (TextView) convertView
						.findViewById(R.id.tv_coupon_shop);// 优惠信息
				holder.tv_dist_shop = (TextView) convertView
						.findViewById(R.id.tv_dist_shop);// 距离
				holder.tv_selling_price = (TextView) convertView
						.findViewById(R.id.tv_selling_price);// 团购价格
				holder.tv_selling_price2 = (TextView) convertView
						.findViewById(R.id.tv_selling_price2);// 第二组团购价格
				holder.tv_selling_value = (TextView) convertView
						.findViewById(R.id.tv_selling_value);// 团购值
				holder.tv_selling_value2 = (TextView) convertView
						.findViewById(R.id.tv_selling_value2);// 第二组团购值
			} catch (Exception e) {
			}
			convertView.setTag(holder);
		}
		init(holder, position);
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	private void init(ViewHolder holder,final int position) {
		holder.contract = list.get(position);
		// Rows are recycled, so the price, value and region views are hidden first; without this,
		// a row with no prices would keep the previous row's values.
		holder.tv_selling_price.setVisibility(TextView.INVISIBLE);
		holder.tv_selling_value.setVisibility(TextView.INVISIBLE);
		holder.tv_selling_price2.setVisibility(TextView.INVISIBLE);
		holder.tv_selling_value2.setVisibility(TextView.INVISIBLE);
		holder.tv_region_shop.setVisibility(TextView.INVISIBLE);

		holder.tv_shopname_shop.setText(holder.contract.get("name"));
		if (holder.contract.get("s_photo_url") != null) {
			ImageLoader.getInstance().displayImage(
					holder.contract.get("s_photo_url"),
					holder.iv_shop_pictuer, ImageLoadOptions.getOptions(30));
		} else {
			holder.iv_shop_pictuer
					.setImageResource(R.drawable.default_head);
		}

		if (holder.contract.get("region") != null) {
			holder.tv_region_shop.setText(holder.contract.get("region"));
			holder.tv_region_shop.setVisibility(TextView.VISIBLE);//region不为null的时候，显示
		}

		String currLatitude = holder.contract.get("currLatitude");
		String currLongitude = holder.contract.get("currLongitude");
		String latitude = holder.contract.get("latitude");
		String longitude = holder.contract.get("longitude");
		// All four coordinates are stored as strings in the row map and parsed here;
		// Double.valueOf throws NumberFormatException on a malformed one.
		double dist = DistanceOfTwoPoints(Double.valueOf(currLatitude),Double.valueOf(currLongitude),
				Double.valueOf(latitude), Double.valueOf(longitude));
		// Converts metres to kilometres with one decimal, so 1234 m shows as 1.2公里.
		holder.tv_dist_shop.setText(String.format("%.1f公里", dist/1000));

		int dealCount = Integer.valueOf(holder.contract.get("deal_count"));
		// At most two pairs are shown, and never more than deal_count. Pair i reads price(2i+1) as
		// the price and price(2i+2) as the value, so pair 0 uses price1 and price2 and pair 1 uses
		// price3 and price4. The loop stops at the first pair whose price is missing or empty.
		for (int i = 0; i < dealCount && i <= 1; i++) {
			String price = holder.contract.get("price" + (i * 2 + 1));
			String value = holder.contract.get("price" + (i * 2 + 2));
			if (price == null || price.length() < 1) {
				break;
			}
			if (i == 0) {
				holder.tv_selling_price.setText(price + "元/");
				holder.tv_selling_value.setText(value + "元");
				holder.tv_selling_price.setVisibility(TextView.VISIBLE);
				holder.tv_selling_value.setVisibility(TextView.VISIBLE);
			} else {
				holder.tv_selling_price2.setText(price + "元/");
				holder.tv_selling_value2.setText(value + "元");

				holder.tv_selling_price2
						.setVisibility(TextView.VISIBLE);
				holder.tv_selling_value2
						.setVisibility(TextView.VISIBLE);
			}

		}
		ImageLoader.getInstance().displayImage(
				holder.contract.get("rating_img_url"),
				holder.iv_grade_shop, ImageLoadOptions.getOptions2(0));

		holder.tv_coupon_shop.setText(holder.contract.get("deal_count")
				+ "条优惠信息");

		// The listener reads holder.contract when it is clicked, so a recycled view opens the map
		// for the row it was last bound to.
		holder.iv_map_shop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				double latitude = Double.valueOf(holder.contract
						.get("latitude"));
				double longitude = Double.valueOf(holder.contract
						.get("longitude"));
				String address = holder.contract.get("address");
				// 跳转到百度地图
				Intent intent = new Intent(mContext, BaiduMapActivity.class);
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);
				intent.putExtra("address", address);
				mContext.startActivity(intent);
			}

		});

	}

	class ViewHolder {
		Map<String, String> contract;
		ImageView iv_shop_pictuer, iv_grade_shop, iv_map_shop;
		TextView tv_dist_shop, tv_shopname_shop, tv_coupon_shop,
				tv_region_shop, tv_selling_price, tv_selling_value,
				tv_selling_price2, tv_selling_value2;
	}

	public void updateListView(List<Map<String, String>> data) {
		this.list = data;
		notifyDataSetChanged();
	}

	/**
	 * The radius is in metres, so DistanceOfTwoPoints returns metres.
	 */
	private static final double EARTH_RADIUS = 6378137.0;// 地球半径

	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	/**
	 * 求两点间的距离.
	 * 
	 * @param latitude1
	 *            纬度1.
	 * @param longitude1
	 *            经度1.
	 * @param latitude2
	 *            纬度2.
	 * @param longitude2
	 *            经度2.
	 * @return 距离(单位：米).
	 */
	public static double DistanceOfTwoPoints(double latitude1,
			double longitude1, double latitude2, double longitude2) {

		double radLat1 = rad(latitude1);
		double radLat2 = rad(latitude2);
		double a = radLat1 - radLat2;
		double b = rad(longitude1) - rad(longitude2);
		// Haversine central angle, in radians, between the two points, computed from the latitude
		// difference a and the longitude difference b.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Math.round returns a long and dividing by 10000 is integer division, so the result is
		// whole metres: 1234.56 gives 12345600 / 10000 = 1234.
		s = Math.round(s * 10000) / 10000;
		return s;
	}

}
