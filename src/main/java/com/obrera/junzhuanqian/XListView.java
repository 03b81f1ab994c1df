package com.obrera.junzhuanqian;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带下拉刷新和加载更多的ListView。
 * 头部是列表的第一行（点击位置要减一）：下拉超过头部高度后松开即刷新；
 * 允许加载更多时显示底部，点击底部即加载下一页。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private View mFooterContent;
	private TextView mFooterHint;
	// 松开即刷新的下拉高度
	private int mRefreshHeight;
	private float mLastY = -1;
	private boolean mPullRefreshEnable = true;
	private boolean mPullLoadEnable;
	private boolean mRefreshing;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		addHeaderView(header, null, false);
		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPullLoadEnable && mListener != null) {
					mFooterHint.setText("正在加载...");
					mListener.onLoadMore();
				}
			}
		});
		addFooterView(footer, null, false);
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * 显示正在刷新的头部，不触发onRefresh
	 */
	public void pullRefreshing() {
		if (mPullRefreshEnable) {
			mRefreshing = true;
			mHeaderHint.setText("正在刷新...");
			setHeaderHeight(mRefreshHeight);
		}
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderHint.setText("下拉刷新");
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mFooterHint.setText("查看更多");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = mLastY == -1 ? 0 : ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = getHeaderHeight();
			if (mPullRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0
					&& (deltaY > 0 || height > 0)) {
				setHeaderHeight((int) (height + deltaY / 1.8f));
				mHeaderHint.setText(getHeaderHeight() > mRefreshHeight ? "松开刷新" : "下拉刷新");
				return true;
			}
			break;
		default:
			mLastY = -1;
			if (mPullRefreshEnable && !mRefreshing && getHeaderHeight() > mRefreshHeight) {
				pullRefreshing();
				if (mListener != null) {
					mListener.onRefresh();
				}
			} else if (!mRefreshing) {
				setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = mHeaderContent.getLayoutParams();
		params.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(params);
	}
}
