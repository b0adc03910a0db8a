package com.zallano.clinic.android.ui.widget.timecount;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * TextView that counts down to zero as "mm:ss", e.g. start(900000) shows "15:00", then "14:59"
 * a second later, and so on to "00:00", when the OnCountdownEndListener is told. The end time is
 * fixed at start, so a countdown that was off screen shows the right time when it comes back.
 */
public class CountdownView extends TextView {

	public interface OnCountdownEndListener {
		void onEnd(CountdownView cv);
	}

	private OnCountdownEndListener mOnCountdownEndListener;
	/**
	 * SystemClock.elapsedRealtime() at which the count reaches zero; 0 when not counting.
	 */
	private long mEndTime = 0;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			updateShow();
		}
	};

	public CountdownView(Context context) {
		super(context);
	}

	public CountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Starts counting down from millis, replacing any count already running.
	 */
	public void start(long millis) {
		removeCallbacks(mTick);
		// A zero or negative time shows 00:00 but does not tell the end listener.
		if (millis <= 0) {
			mEndTime = 0;
			showTime(0);
			return;
		}
		mEndTime = SystemClock.elapsedRealtime() + millis;
		updateShow();
	}

	public void setOnCountdownEndListener(OnCountdownEndListener listener) {
		mOnCountdownEndListener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A count that ran out while detached ends here, and the listener is told then.
		if (mEndTime != 0) {
			updateShow();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mTick);
		super.onDetachedFromWindow();
	}

	/**
	 * Shows the time left and plans the next change of the shown second, or ends the count.
	 */
	private void updateShow() {
		// Keeps at most one tick queued, even when called from onAttachedToWindow or start.
		removeCallbacks(mTick);
		long remain = mEndTime - SystemClock.elapsedRealtime();
		if (remain <= 0) {
			// Cleared before the listener runs, so a listener that calls start again keeps its new
			// end time.
			mEndTime = 0;
			showTime(0);
			if (mOnCountdownEndListener != null) {
				mOnCountdownEndListener.onEnd(this);
			}
			return;
		}
		showTime(remain);
		// The shown second is rounded up, so it changes when remain crosses a whole second:
		// 899400 ms left shows 15:00 and is next redrawn 400 ms later.
		long untilNextSecond = remain % 1000;
		postDelayed(mTick, untilNextSecond == 0 ? 1000 : untilNextSecond);
	}

	private void showTime(long millis) {
		// Rounds up, so 1 ms left shows "00:01" and "00:00" appears only at the end.
		long seconds = (millis + 999) / 1000;
		setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
	}
}
