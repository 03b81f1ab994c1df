/*
 * A popup window holding a single ListView inflated from list_filtrate; the caller supplies the
 * adapter and click listener at construction. showPopupWindow toggles the window: it shows it full
 * width and 750 pixels tall, placed at the top with the caller's y offset, and a second call while
 * it is showing dismisses it.
 */
package com.obrera.junzhuanqian;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

public class PopupWindowSortList extends PopupWindow {

	private View conentView;
	private ListView lv_menu;
	private  OnItemClickListener popClick;
	private  SimpleAdapter popAdapter;

	/**
	 * The adapter and listener must be stored before init runs, because init hands them straight
	 * to the ListView.
	 */
	public PopupWindowSortList(final Context context, AdapterView.OnItemClickListener onClick, SimpleAdapter simpleAdapter) {
		super(context);
		popAdapter = simpleAdapter;
		this.popClick = onClick;
		init(context);

	}
	
	public void init(Context context) {
		
		LayoutInflater inflater = LayoutInflater.from(context);
		conentView = inflater.inflate(R.layout.list_filtrate, null);
		this.setContentView(conentView);
		lv_menu = (ListView) conentView.findViewById(R.id.list_area);
		lv_menu.setAdapter(popAdapter);
		lv_menu.setOnItemClickListener(popClick);
	}
	
	public void showPopupWindow(View parent, final int mScreenHeight) {
		if (!this.isShowing()) {
			this.setHeight(750);
			this.setWidth(LayoutParams.MATCH_PARENT);
			this.setTouchable(true);
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			// A background drawable, together with outside touchability, lets a touch outside the
			// popup dismiss it.
			this.setBackgroundDrawable(new BitmapDrawable());
			this.setFocusable(true);
			// mScreenHeight is used as the y offset from the top of the parent's window, not as a
			// height.
			this.showAtLocation(parent, Gravity.TOP, 0, mScreenHeight);
		} else {
			this.dismiss();
		}
	}
}
