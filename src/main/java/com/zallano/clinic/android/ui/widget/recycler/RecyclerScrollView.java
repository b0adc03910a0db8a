package com.zallano.clinic.android.ui.widget.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * ScrollView for pages that stack RecyclerViews laid out by FullyLinearLayoutManager or
 * FullyGridLayoutManager. It takes a drag only when it is mostly vertical, so taps and sideways
 * drags stay with the items and lists inside it.
 */
public class RecyclerScrollView extends ScrollView {
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;

	public RecyclerScrollView(Context context) {
		this(context, null);
	}

	public RecyclerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The distance, scaled to the screen density, a finger may move before a drag is
		// recognised.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// The start of each gesture, from which every move is measured.
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			float dy = Math.abs(ev.getY() - mDownY);
			// Past the touch slop, a drag more vertical than horizontal scrolls this view and
			// any other drag is left to the child under the finger.
			if (dy > mTouchSlop && dy > dx) {
				return true;
			}
			if (dx > mTouchSlop && dx >= dy) {
				return false;
			}
			// Within the slop neither rule applies, and ScrollView decides as usual.
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
