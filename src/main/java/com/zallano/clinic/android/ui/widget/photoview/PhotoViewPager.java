package com.zallano.clinic.android.ui.widget.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager over PhotoView pages. A swipe first moves the zoomed picture of the current page and
 * turns the page only once that picture is at its edge; a pinch never turns the page. The pager
 * finds the current picture through the CurrPhotoViewListener.
 */
public class PhotoViewPager extends ViewPager {

	/**
	 * Gives the PhotoView shown on page pos, or null when there is none.
	 */
	public interface CurrPhotoViewListener {
		PhotoView onGetCurrPhotoImageView(int pos);
	}

	private CurrPhotoViewListener mCurrPhotoViewListener;

	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Without a listener the pager turns pages like a plain ViewPager.
	 */
	public void setOnCurrPhotoViewListener(CurrPhotoViewListener listener) {
		mCurrPhotoViewListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A second finger means a pinch on the picture.
		if (ev.getPointerCount() > 1) {
			return false;
		}
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// ViewPager can lose track of its active pointer when fingers of a pinch are lifted
			// one by one; the event is then left to the picture.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// The same lost-pointer case as in onInterceptTouchEvent. The exception is dropped
			// along with the event.
			return false;
		}
	}

	/**
	 * ViewPager asks this before it starts a drag of dx pixels; a picture that can still move
	 * that way keeps the drag.
	 */
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// Only the pager itself is checked here. Its children go through ViewPager's usual search.
		if (v == this && mCurrPhotoViewListener != null) {
			PhotoView photoView = mCurrPhotoViewListener.onGetCurrPhotoImageView(getCurrentItem());
			// A finger moving right (dx > 0) shows more of the picture's left side.
			if (photoView != null && photoView.canScrollHorizontally(-dx)) {
				// Claiming the scroll keeps the page from turning, and the drag goes to the
				// picture.
				return true;
			}
		}
		return super.canScroll(v, checkV, dx, x, y);
	}
}
