package com.zallano.clinic.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zallano.clinic.android.R;

/**
 * A layout (the voice message bubble) that fills from the left with the play progress, drawn
 * under its children. The filled part is made of three pieces: a first piece at the left edge,
 * a middle piece stretched over the rest and a last piece at the progress end.
 */
public class ProgressLayout extends RelativeLayout {

	/**
	 * With the defaults a progress from 0 to 100 reads as a percentage until setMaxProgress
	 * changes the scale.
	 */
	private int mMaxProgress = 100;
	private int mProgress = 0;

	private Drawable mFirstDrawable;
	private Drawable mMiddleDrawable;
	private Drawable mLastDrawable;

	public ProgressLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only the middle piece is set at first, so the fill is one stretched drawable until
		// setProgressStyle.
		mMiddleDrawable = getResources().getDrawable(R.drawable.progress_layout_default);
		// dispatchDraw draws the progress, so nothing else needs to be drawn by this group.
		setWillNotDraw(true);
	}

	/**
	 * 设置进度的最大值（例如语音总时长）
	 */
	public void setMaxProgress(int maxProgress) {
		mMaxProgress = maxProgress;
		invalidate();
	}

	/**
	 * 设置当前进度，0 为不显示进度
	 */
	public void setProgress(int progress) {
		mProgress = progress;
		invalidate();
	}

	/**
	 * Sets the three pieces of the progress fill and the background of the whole layout
	 * (drawable resource ids).
	 */
	public void setProgressStyle(int firstResId, int middleResId, int lastResId, int backgroundResId) {
		mFirstDrawable = getResources().getDrawable(firstResId);
		mMiddleDrawable = getResources().getDrawable(middleResId);
		mLastDrawable = getResources().getDrawable(lastResId);
		setBackgroundResource(backgroundResId);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn before the children so the fill lies under them, over the background.
		drawProgress(canvas);
		super.dispatchDraw(canvas);
	}

	private void drawProgress(Canvas canvas) {
		// A max of 0 or less would divide by zero; a progress of 0 or less draws nothing.
		if (mMaxProgress <= 0 || mProgress <= 0) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		// long keeps width * progress from overflowing; progress beyond the max fills the whole
		// width. E.g. width 300, progress 45 of 60: 225 px.
		int progressWidth = (int) ((long) width * Math.min(mProgress, mMaxProgress) / mMaxProgress);
		if (progressWidth <= 0) {
			return;
		}
		canvas.save();
		// Pieces wider than the filled part are cut at the progress end instead of spilling past
		// it.
		canvas.clipRect(0, 0, progressWidth, height);
		int left = 0;
		int right = progressWidth;
		if (mFirstDrawable != null) {
			// A drawable with no intrinsic width returns -1; it then takes no room.
			int w = Math.max(0, mFirstDrawable.getIntrinsicWidth());
			mFirstDrawable.setBounds(0, 0, w, height);
			mFirstDrawable.draw(canvas);
			left = w;
		}
		if (mLastDrawable != null) {
			int w = Math.max(0, mLastDrawable.getIntrinsicWidth());
			// The last piece ends at the progress end but never starts before the first piece ends.
			int lastLeft = Math.max(left, progressWidth - w);
			mLastDrawable.setBounds(lastLeft, 0, lastLeft + w, height);
			mLastDrawable.draw(canvas);
			right = lastLeft;
		}
		// The middle piece fills only the gap between the first and last pieces, if any remains.
		if (mMiddleDrawable != null && right > left) {
			mMiddleDrawable.setBounds(left, 0, right, height);
			mMiddleDrawable.draw(canvas);
		}
		canvas.restore();
	}
}
