package com.zallano.clinic.android.ui.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * ImageView that shows its picture fitted and centred, and lets the user zoom it: pinch to zoom
 * between MIN_SCALE and MAX_SCALE, double tap to switch between the fitted size and MID_SCALE,
 * drag to move a zoomed picture. A picture smaller than the view stays centred, a larger one is
 * kept from leaving a gap at its edges. A tap goes to the OnClickListener, a long press to the
 * OnLongClickListener.
 * canScrollHorizontally tells whether a zoomed picture can still move that way, so PhotoViewPager
 * moves the picture first and turns the page only at its edge.
 */
public class PhotoView extends ImageView {
	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 2.0f;
	private static final float MAX_SCALE = 3.0f;

	/**
	 * Fits the drawable into the view; mSuppMatrix holds the user's zoom and move on top of it.
	 * These are null while ImageView's constructor runs, which may already set a drawable.
	 */
	private Matrix mBaseMatrix;
	private Matrix mSuppMatrix;
	/**
	 * Reused for the base matrix followed by the user's matrix, so no matrix is created per
	 * gesture step.
	 */
	private Matrix mDrawMatrix;
	private RectF mDisplayRect;
	/**
	 * Scratch array for Matrix.getValues.
	 */
	private float[] mValues;

	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mBaseMatrix = new Matrix();
		mSuppMatrix = new Matrix();
		mDrawMatrix = new Matrix();
		mDisplayRect = new RectF();
		mValues = new float[9];
		super.setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = detector.getScaleFactor();
				// Keeps the result inside MIN_SCALE..MAX_SCALE: 2.8 with factor 1.2 stops at 3.
				if (scale * factor > MAX_SCALE) {
					factor = MAX_SCALE / scale;
				} else if (scale * factor < MIN_SCALE) {
					factor = MIN_SCALE / scale;
				}
				// Scaling about the pinch focus keeps the point between the fingers in place.
				// checkAndDisplayMatrix then pulls any gap closed.
				mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				checkAndDisplayMatrix();
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// While a pinch runs, the finger motion belongs to the zoom and must not also move
				// the picture.
				if (mScaleDetector.isInProgress()) {
					return false;
				}
				// distanceX is the old position minus the new one, so it is negated to follow the
				// finger.
				mSuppMatrix.postTranslate(-distanceX, -distanceY);
				checkAndDisplayMatrix();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Zooms in to MID_SCALE around the tapped point, or back to the fitted size when
				// the picture is already zoomed.
				float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
				// This factor takes the current zoom straight to the target: 1.5 gives 2 / 1.5 ≈
				// 1.33, and 2.5 gives 1 / 2.5 = 0.4.
				float factor = target / getScale();
				mSuppMatrix.postScale(factor, factor, e.getX(), e.getY());
				checkAndDisplayMatrix();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// This fires only once a double tap is ruled out, so a double tap never also
				// clicks.
				return performClick();
			}

			@Override
			public void onLongPress(MotionEvent e) {
				performLongClick();
			}
		});
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// The view places the picture itself, through the image matrix.
		super.setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Every new picture starts fitted, with no zoom.
		resetMatrix();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetMatrix();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		resetMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new size changes the fit, so the user's zoom is dropped as well.
		resetMatrix();
	}

	/**
	 * The zoom of the picture over its fitted size, 1 when not zoomed.
	 */
	private float getScale() {
		mSuppMatrix.getValues(mValues);
		// mSuppMatrix only ever gets scales and translations, so MSCALE_X is the zoom and equals
		// MSCALE_Y.
		return mValues[Matrix.MSCALE_X];
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		if (getDrawable() == null || mDisplayRect == null) {
			return false;
		}
		RectF rect = getDisplayRect();
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		// Half a pixel of slack, so a picture that just fits is not taken as scrollable.
		if (direction < 0) {
			// direction < 0 asks whether the picture can show more of its left side, i.e. its left
			// edge lies past the padding.
			return rect.left < getPaddingLeft() - 0.5f;
		}
		return rect.right > getPaddingLeft() + viewWidth + 0.5f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getDrawable() == null) {
			// Without a picture the view acts as a plain ImageView.
			return super.onTouchEvent(ev);
		}
		// A pinch belongs to the picture: the parent (a pager) must not take it as a swipe.
		if (ev.getPointerCount() > 1) {
			ViewParent parent = getParent();
			if (parent != null) {
				// The request holds until this gesture ends, so the whole pinch stays here.
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
		// The scale detector runs first, so isInProgress is already current when onScroll is
		// called.
		mScaleDetector.onTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		// Returning true for every event keeps the rest of the gesture coming to this view.
		return true;
	}

	/**
	 * Drops the user's zoom and fits the current drawable into the view again.
	 */
	private void resetMatrix() {
		// Null only while ImageView's constructor sets a drawable, before the matrices exist.
		if (mSuppMatrix == null) {
			return;
		}
		mSuppMatrix.reset();
		updateBaseMatrix();
		checkAndDisplayMatrix();
	}

	private void updateBaseMatrix() {
		mBaseMatrix.reset();
		Drawable d = getDrawable();
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// A drawable with no intrinsic size, or a view not laid out yet, keeps the identity
		// matrix. onSizeChanged fits it later.
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0
				|| viewWidth <= 0 || viewHeight <= 0) {
			return;
		}
		RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		RectF dst = new RectF(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + viewWidth,
				getPaddingTop() + viewHeight);
		// CENTER keeps the aspect ratio: a 400x200 picture in a 1000x1000 area becomes 1000x500,
		// with 250 px above and below.
		mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
	}

	private Matrix getDrawMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		// The user's matrix applies after the fit, so zoom and move work in view coordinates.
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	/**
	 * Where the picture is drawn, in view coordinates.
	 */
	private RectF getDisplayRect() {
		Drawable d = getDrawable();
		if (d == null) {
			mDisplayRect.setEmpty();
		} else {
			mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			getDrawMatrix().mapRect(mDisplayRect);
		}
		return mDisplayRect;
	}

	/**
	 * Moves the picture back inside its bounds and shows the result: centred on an axis where it
	 * is smaller than the view, otherwise with no gap at either edge of that axis.
	 */
	private void checkAndDisplayMatrix() {
		if (getDrawable() != null) {
			RectF rect = getDisplayRect();
			float left = getPaddingLeft();
			float top = getPaddingTop();
			float right = getWidth() - getPaddingRight();
			float bottom = getHeight() - getPaddingBottom();
			float dx = 0;
			float dy = 0;
			if (rect.width() <= right - left) {
				// For a view from 0 to 1000 and a picture from 100 to 700: dx = 500 - 400 = 100.
				dx = (left + right) / 2 - rect.centerX();
			} else if (rect.left > left) {
				// The picture is wider than the view here, so at most one edge can show a gap.
				dx = left - rect.left;
			} else if (rect.right < right) {
				dx = right - rect.right;
			}
			if (rect.height() <= bottom - top) {
				dy = (top + bottom) / 2 - rect.centerY();
			} else if (rect.top > top) {
				dy = top - rect.top;
			} else if (rect.bottom < bottom) {
				dy = bottom - rect.bottom;
			}
			// The correction is kept in mSuppMatrix, so the next gesture starts from the corrected
			// place.
			mSuppMatrix.postTranslate(dx, dy);
		}
		// This runs even without a drawable, so the image matrix always matches the current
		// matrices.
		setImageMatrix(getDrawMatrix());
	}
}
