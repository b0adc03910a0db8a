// Stand-in for the PullRefreshLayout of the com.baoyz.widget pull-to-refresh library (no registry serves it): the members MainActivity calls.
package com.baoyz.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh container around one content view. When the content is at its top, pulling
 * down drags it down (at half the finger's speed); letting go past the refresh distance keeps it
 * there, shows a spinning ring above it and calls the OnRefreshListener, until
 * setRefreshing(false) moves it back. A shorter pull just springs back. setRefreshing(true) shows
 * the refreshing state without calling the listener.
 */
public class PullRefreshLayout extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int REFRESH_DISTANCE_DP = 64;
	private static final int MAX_DRAG_DP = 120;
	private static final int RING_RADIUS_DP = 10;
	private static final float DRAG_RATE = 0.5f;
	private static final long RETURN_DURATION = 200;

	private OnRefreshListener mListener;
	private boolean mRefreshing = false;
	private int mRefreshStyle = 0;

	private final int mTouchSlop;
	private final float mRefreshDistance;
	private final float mMaxDrag;
	private float mDownY;
	private boolean mBeingDragged;
	/**
	 * How far the content is moved down, in px.
	 */
	private float mOffset = 0;
	private ValueAnimator mAnimator;

	private final Paint mRingPaint;
	private final RectF mRingRect = new RectF();
	private final float mRingRadius;
	private int mRingStart = 0;

	public PullRefreshLayout(Context context) {
		this(context, null);
	}

	public PullRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshDistance = dp(REFRESH_DISTANCE_DP);
		mMaxDrag = dp(MAX_DRAG_DP);
		mRingRadius = dp(RING_RADIUS_DP);
		mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(dp(3));
		mRingPaint.setColor(Color.GRAY);
	}

	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/**
	 * Kept for the caller; this stand-in draws the same ring for every style.
	 */
	public void setRefreshStyle(int type) {
		// This stub stores any value and leaves refreshing as it is. The library's setRefreshStyle
		// ends refreshing, swaps its refresh drawable for the style, and throws for an unknown
		// style.
		mRefreshStyle = type;
	}

	/**
	 * Colour of the ring.
	 */
	public void setColor(int color) {
		mRingPaint.setColor(color);
		invalidate();
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void setRefreshing(boolean refreshing) {
		if (mRefreshing == refreshing) {
			return;
		}
		mRefreshing = refreshing;
		moveContentTo(refreshing ? mRefreshDistance : 0);
		invalidate();
	}

	private View getContent() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	private boolean canContentScrollUp() {
		View content = getContent();
		return content != null && ViewCompat.canScrollVertically(content, -1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled() || mRefreshing || canContentScrollUp()) {
			return false;
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (ev.getY() - mDownY > mTouchSlop) {
				mBeingDragged = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshing) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mAnimator != null) {
				mAnimator.cancel();
			}
			float offset = Math.max(0, Math.min(mMaxDrag, (ev.getY() - mDownY) * DRAG_RATE));
			setOffset(offset);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP
					&& mOffset >= mRefreshDistance) {
				mRefreshing = true;
				moveContentTo(mRefreshDistance);
				if (mListener != null) {
					mListener.onRefresh();
				}
			} else {
				moveContentTo(0);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void setOffset(float offset) {
		mOffset = offset;
		View content = getContent();
		if (content != null) {
			content.setTranslationY(offset);
		}
		invalidate();
	}

	private void moveContentTo(float target) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(mOffset, target);
		mAnimator.setDuration(RETURN_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mOffset <= 0 && !mRefreshing) {
			return;
		}
		// The ring sits in the middle of the gap above the content.
		float cx = getWidth() / 2f;
		float cy = Math.max(mOffset, mRingRadius * 2) / 2f;
		mRingRect.set(cx - mRingRadius, cy - mRingRadius, cx + mRingRadius, cy + mRingRadius);
		if (mRefreshing) {
			canvas.drawArc(mRingRect, mRingStart, 270, false, mRingPaint);
			mRingStart = (mRingStart + 10) % 360;
			ViewCompat.postInvalidateOnAnimation(this);
		} else {
			// While pulling, the ring closes as the pull nears the refresh distance.
			float sweep = 360f * Math.min(1f, mOffset / mRefreshDistance);
			canvas.drawArc(mRingRect, -90, sweep, false, mRingPaint);
		}
	}
}
