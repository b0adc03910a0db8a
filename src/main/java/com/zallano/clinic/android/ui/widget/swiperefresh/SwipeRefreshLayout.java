package com.zallano.clinic.android.ui.widget.swiperefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zallano.clinic.android.R;

/**
 * The support library's pull-to-refresh layout, plus pull-up-to-load: dragging the list up by
 * more than R.dimen.swiperefresh_load_distance while it is already at its end calls the
 * OnLoadListener and shows a spinning arc at the bottom until setLoading(false). The Mode says
 * which of the two pulls is on. OnRefreshListener, setOnRefreshListener and setRefreshing are
 * the support library's.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

	/**
	 * Chosen with setMode; the default is PULL_FROM_START.
	 */
	public enum Mode {
		/** pull down to refresh only */
		PULL_FROM_START,
		/** pull up to load only */
		PULL_FROM_END,
		/** both */
		BOTH
	}

	/**
	 * Called on the UI thread while a finger is moving, at most once per gesture. No further load
	 * starts until the owner calls setLoading(false).
	 */
	public interface OnLoadListener {
		void onLoad();
	}

	private static final int ARC_DEGREES_PER_FRAME = 12;

	private Mode mMode = Mode.PULL_FROM_START;
	private OnLoadListener mOnLoadListener;
	private boolean mLoading = false;
	private int mLoadDistance;
	private float mDownY;
	/**
	 * Reset on every ACTION_DOWN, so each new gesture may trigger one load.
	 */
	private boolean mLoadTriggered;

	private Paint mLoadPaint;
	private RectF mArcRect = new RectF();
	private int mArcStart = 0;

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Whole pixels; this value also sets the size and place of the arc.
		mLoadDistance = getResources().getDimensionPixelSize(R.dimen.swiperefresh_load_distance);
		mLoadPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLoadPaint.setStyle(Paint.Style.STROKE);
		mLoadPaint.setStrokeWidth(getResources().getDimension(R.dimen.swiperefresh_load_stroke));
		mLoadPaint.setColor(getResources().getColor(R.color.swiperefresh_load_color));
	}

	/**
	 * Turns the pulls on or off; pull down to refresh stays off in PULL_FROM_END.
	 */
	public void setMode(Mode mode) {
		mMode = mode;
		// Disabling the support layout stops only its pull-down. dispatchTouchEvent still runs
		// while disabled, so pull-up keeps working.
		setEnabled(mode != Mode.PULL_FROM_END);
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mOnLoadListener = listener;
	}

	/**
	 * Shows or hides the loading arc; the owner calls setLoading(false) when the load is done.
	 */
	public void setLoading(boolean loading) {
		if (mLoading != loading) {
			mLoading = loading;
			invalidate();
		}
	}

	/**
	 * Runs before the support layout sees the event, and always passes it on, so the pull-down
	 * refresh and list scrolling work unchanged.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The mask strips the pointer index. A second finger's ACTION_POINTER_DOWN then matches no
		// case and does not move mDownY.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// The pull is mDownY minus the current y, which is positive while the finger moves up.
			mDownY = ev.getY();
			mLoadTriggered = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// One load per gesture, and none while a refresh or a load is running.
			if (!mLoadTriggered && mMode != Mode.PULL_FROM_START && mOnLoadListener != null
					&& !mLoading && !isRefreshing() && mDownY - ev.getY() > mLoadDistance
					&& !canChildScrollDown()) {
				// Set before onLoad, so a listener that calls setLoading(false) at once still
				// cannot start a second load in the same gesture.
				mLoadTriggered = true;
				// Set before onLoad, so a listener that finishes synchronously leaves the arc
				// hidden.
				setLoading(true);
				mOnLoadListener.onLoad();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Whether the list can still scroll towards its end. The support layout adds its progress
	 * circle as its first child, so the list is the last one.
	 */
	private boolean canChildScrollDown() {
		// With no child there is nothing to scroll, so the end counts as reached.
		if (getChildCount() == 0) {
			return false;
		}
		View target = getChildAt(getChildCount() - 1);
		// Direction 1 is downward, towards the end of the list.
		return ViewCompat.canScrollVertically(target, 1);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the children, so the arc lies over the list.
		super.dispatchDraw(canvas);
		if (mLoading) {
			// A quarter arc turning by ARC_DEGREES_PER_FRAME each frame, centred above the
			// bottom edge.
			float radius = mLoadDistance / 4f;
			// With e.g. a load distance of 64 px, the radius is 16 and the centre is 32 px above
			// the bottom. The arc then spans 16 to 48 px above the bottom edge.
			float cx = getWidth() / 2f;
			float cy = getHeight() - mLoadDistance / 2f;
			mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
			canvas.drawArc(mArcRect, mArcStart, 90, false, mLoadPaint);
			// Stays within 0..359; a full turn takes 30 frames.
			mArcStart = (mArcStart + ARC_DEGREES_PER_FRAME) % 360;
			// Redraws every frame while loading. setLoading(false) invalidates once more, and that
			// draw skips this block, which ends the loop.
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}
}
