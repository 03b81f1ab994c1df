package com.obrera.junzhuanqian;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类，子类在bindView中创建和填充每一行
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	private List<T> list;
	public LayoutInflater mInflater;

	public BaseListAdapter(Context context, List<T> list) {
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	public List<T> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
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
		return bindView(position, convertView, parent);
	}

	public abstract View bindView(int position, View convertView, ViewGroup parent);
}
