package com.zallano.clinic.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its vertical scroll position to a listener on every scroll change.
 */
public class MyScrollView extends ScrollView {

	private OnScrollListener mOnScrollListener;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		mOnScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Only the vertical position is passed on; it is reported for scrolls made by code as well
		// as by touch.
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(t);
		}
	}

	/**
	 * 滚动监听
	 */
	public interface OnScrollListener {
		/**
		 * @param scrollY 当前垂直滚动距离（px）
		 */
		void onScroll(int scrollY);
	}
}
