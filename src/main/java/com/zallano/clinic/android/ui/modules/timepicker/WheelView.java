package com.zallano.clinic.android.ui.modules.timepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.zallano.clinic.android.R;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel of the items of a WheelAdapter. VISIBLE_ITEMS rows show at a time, the one
 * between the two lines in the middle being the current item. The user drags or flings the
 * wheel, and when it stops it settles on the nearest item. OnWheelChangedListeners hear of every
 * change of the current item, OnWheelScrollListeners of the start and end of each scroll.
 */
public class WheelView extends View {
	/**
	 * onMeasure and onDraw use VISIBLE_ITEMS / 2 as the rows on each side of the current one.
	 */
	private static final int VISIBLE_ITEMS = 5;
	/**
	 * Time in ms to settle on the nearest item after a drag or fling.
	 */
	private static final int SETTLE_DURATION = 200;

	private WheelAdapter adapter;
	private int currentItem = 0;
	/**
	 * Scroll position in px: item i is in the middle at i * itemHeight.
	 */
	private int scrollY = 0;
	private int itemHeight;

	private Paint itemPaint;
	private Paint linePaint;
	private int itemColor;
	private int currentColor;

	private GestureDetector gestureDetector;
	private Scroller scroller;
	private boolean isScrollingPerformed = false;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemColor = getResources().getColor(R.color.wheel_item_text);
		currentColor = getResources().getColor(R.color.wheel_current_text);
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setTextSize(getResources().getDimension(R.dimen.wheel_text_size));
		linePaint = new Paint();
		linePaint.setColor(getResources().getColor(R.color.wheel_center_line));
		linePaint.setStrokeWidth(getResources().getDimension(R.dimen.wheel_line_width));
		itemHeight = getResources().getDimensionPixelSize(R.dimen.wheel_item_height);

		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch during a fling or settle stops the wheel where it is; the finger-up then
				// settles from there.
				if (isScrollingPerformed) {
					scroller.forceFinished(true);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is positive when the finger moves up, which moves later items into the
				// middle.
				moveTo(scrollY + (int) distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				// The velocity is negated so an upward fling raises scrollY. The fling stays
				// within 0 and the last item.
				scroller.fling(0, scrollY, 0, (int) -velocityY, 0, 0, 0, getMaxScrollY());
				postInvalidate();
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// A running scroll is stopped so it cannot carry on under the new adapter's length.
		scroller.forceFinished(true);
		int count = getItemsCount();
		// The current item is kept where the new adapter still has it, e.g. day 31 becomes 30
		// when the month changes to one of 30 days.
		if (currentItem >= count) {
			setCurrentItem(Math.max(0, count - 1));
		} else {
			scrollY = currentItem * itemHeight;
		}
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Shows item index in the middle at once; an index outside the adapter is ignored.
	 */
	public void setCurrentItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return;
		}
		scroller.forceFinished(true);
		scrollY = index * itemHeight;
		updateCurrentItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getMaxScrollY() {
		// e.g. 12 items of 40 px give 0..440; an empty adapter gives 0.
		return Math.max(0, (getItemsCount() - 1) * itemHeight);
	}

	private void moveTo(int y) {
		scrollY = Math.max(0, Math.min(getMaxScrollY(), y));
		// The middle item is the nearest row: with rows of 40 px, scrollY 59 gives item 1 and
		// scrollY 60 gives item 2.
		updateCurrentItem(Math.round(scrollY / (float) itemHeight));
		invalidate();
	}

	private void updateCurrentItem(int index) {
		// Listeners hear only of real changes, never of a move within the same row.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	private void startScrolling() {
		// onScrollingStarted fires once per scroll; settle() clears the flag.
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/**
	 * Called when the finger is up and no fling runs: moves to the nearest item, or ends the
	 * scroll when already there.
	 */
	private void settle() {
		int target = currentItem * itemHeight;
		if (scrollY != target) {
			// This animation runs through computeScroll, which calls settle() again when it ends.
			// scrollY then equals the target, and the scroll finishes.
			scroller.startScroll(0, scrollY, 0, target - scrollY, SETTLE_DURATION);
			invalidate();
		} else if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An empty wheel takes the touch but never scrolls.
		if (getItemsCount() == 0) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// keeps a scroll view around the wheel from taking the drag
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		// A fling started by this ACTION_UP settles when it ends, in computeScroll.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& scroller.isFinished()) {
			settle();
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// Each step goes through moveTo, so the scroller's position is clamped and the current
		// item follows it.
		if (scroller.computeScrollOffset()) {
			moveTo(scroller.getCurrY());
			if (scroller.isFinished()) {
				settle();
			} else {
				postInvalidate();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Wide enough for the longest item, tall enough for VISIBLE_ITEMS rows.
		int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
		// One digit width per character plus two spare, e.g. six widths for four-digit years.
		int wantedWidth = (int) (itemPaint.measureText("0") * (maxLength + 2))
				+ getPaddingLeft() + getPaddingRight();
		int wantedHeight = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec),
				resolveSize(wantedHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;

		// the two lines around the current item
		float lineTop = centerY - itemHeight / 2f;
		float lineBottom = centerY + itemHeight / 2f;
		canvas.drawLine(0, lineTop, getWidth(), lineTop, linePaint);
		canvas.drawLine(0, lineBottom, getWidth(), lineBottom, linePaint);

		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		Paint.FontMetrics fm = itemPaint.getFontMetrics();
		// Moves the baseline so the glyphs are centred on itemCenterY.
		float baselineOffset = -(fm.ascent + fm.descent) / 2;
		// half is 3, so one row past each visible edge is drawn and rows slide in partly shown.
		int half = VISIBLE_ITEMS / 2 + 1;
		int first = Math.max(0, scrollY / itemHeight - half);
		int last = Math.min(count - 1, scrollY / itemHeight + half);
		// maxDistance is three rows. A row two rows away gets alpha 255 * (1 - 2/3) = 85; at three
		// rows it is transparent.
		float maxDistance = itemHeight * (VISIBLE_ITEMS / 2f + 0.5f);
		for (int i = first; i <= last; i++) {
			String text = adapter.getItem(i);
			if (text == null) {
				continue;
			}
			// e.g. scrollY 80 and rows of 40 px: item 3 is drawn one row below the middle.
			float itemCenterY = centerY + i * itemHeight - scrollY;
			float distance = Math.abs(itemCenterY - centerY);
			// Rows fade as they move away from the middle.
			int alpha = (int) (255 * Math.max(0f, 1f - distance / maxDistance));
			itemPaint.setColor(i == currentItem ? currentColor : itemColor);
			itemPaint.setAlpha(alpha);
			canvas.drawText(text, centerX, itemCenterY + baselineOffset, itemPaint);
		}
	}
}
