/*
 * Lays out every adapter row as a child, side by side, and scrolls by moving this view's scroll x;
 * rows are never recycled. fillViews rebuilds all the children when the adapter is set or its data
 * changes. onMeasure sums the child widths, and onLayout places the children left to right and
 * records mMaxScrollX. Touches pass through a GestureDetector: horizontal drags and flings scroll
 * within 0..mMaxScrollX, with the Scroller driving flings through computeScroll. Single taps are
 * hit-tested against the children and reported as item clicks.
 */
package com.zallano.clinic.android.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that lays its rows out side by side and scrolls sideways (drag and fling). Every row of
 * the adapter is made as a view, which suits the short lists it shows (staff avatars, privileges).
 * A tap on a row goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private Scroller mScroller;
	private GestureDetector mGesture;
	/** 可滚动的最大距离 */
	private int mMaxScrollX = 0;
	/**
	 * Set by the first horizontal scroll of a gesture and cleared on its UP or CANCEL; while it is
	 * set, the rows receive no touches.
	 */
	private boolean mIsDragging = false;

	/**
	 * Any data change, including invalidation, rebuilds every row from scratch.
	 */
	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, mOnGesture);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unregistered so that its later changes no longer rebuild this list.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// Any running fling is stopped and the scroll is reset, so the new rows start at the left
		// edge.
		mScroller.forceFinished(true);
		scrollTo(0, 0);
		fillViews();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Scrolls so that the row at position starts at the left edge (as far as the list allows).
	 */
	@Override
	public void setSelection(int position) {
		// position is a child index; it matches the adapter position because fillViews adds one
		// child per row, in order. Positions out of range are ignored.
		if (position >= 0 && position < getChildCount()) {
			scrollTo(clampScroll(getChildAt(position).getLeft() - getPaddingLeft()), 0);
		}
	}

	/** 按适配器重建所有行 */
	private void fillViews() {
		// The InLayout variants add and remove children without a layout pass for each one; a
		// single requestLayout follows once all the rows are added.
		removeAllViewsInLayout();
		if (mAdapter != null) {
			int count = mAdapter.getCount();
			for (int i = 0; i < count; i++) {
				// convertView is always null, so the adapter builds a new view for every row on
				// each rebuild.
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				}
				addViewInLayout(child, -1, params, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int paddingH = getPaddingLeft() + getPaddingRight();
		int paddingV = getPaddingTop() + getPaddingBottom();
		int totalWidth = paddingH;
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = child.getLayoutParams();
			// A fixed width is used exactly; MATCH_PARENT or WRAP_CONTENT becomes UNSPECIFIED, so
			// those rows take their natural width.
			int childWidthSpec = lp.width >= 0
					? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int childHeightSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec, paddingV, lp.height);
			child.measure(childWidthSpec, childHeightSpec);
			totalWidth += child.getMeasuredWidth();
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// Example: padding 8+8 with rows 100 and 120 wide gives a totalWidth of 236, which
		// resolveSize then limits to what the parent allows.
		int width = resolveSize(Math.max(totalWidth, getSuggestedMinimumWidth()), widthMeasureSpec);
		int height = resolveSize(Math.max(maxHeight + paddingV, getSuggestedMinimumHeight()), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			child.layout(left, top, left + w, top + child.getMeasuredHeight());
			left += w;
		}
		// Example: the rows end at 500, the right padding is 10 and the list is 300 wide, so
		// mMaxScrollX is 210; content narrower than the list gives 0, which also stops dragging.
		mMaxScrollX = Math.max(0, left + getPaddingRight() - (r - l));
		// When a data change or resize shrinks the content, the current scroll is pulled back into
		// the new range.
		if (getScrollX() > mMaxScrollX) {
			scrollTo(mMaxScrollX, 0);
		}
	}

	private int clampScroll(int x) {
		return Math.max(0, Math.min(x, mMaxScrollX));
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Clamped again because mMaxScrollX can shrink while a fling is running;
			// postInvalidate keeps computeScroll running every frame until the Scroller finishes.
			scrollTo(clampScroll(mScroller.getCurrX()), 0);
			postInvalidate();
		}
	}

	/**
	 * Every touch goes to the gesture detector first; once a sideways drag starts the rows get
	 * a cancel and the drag belongs to this list.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event, including those consumed during a drag, so it tracks the
		// whole gesture.
		boolean handled = mGesture.onTouchEvent(ev);
		int action = ev.getActionMasked();
		if (mIsDragging) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mIsDragging = false;
			}
			return true;
		}
		// The non-short-circuit | makes sure the rows still receive the event when the detector
		// has handled it.
		return super.dispatchTouchEvent(ev) | handled;
	}

	private void startDrag() {
		mIsDragging = true;
		ViewParent parent = getParent();
		if (parent != null) {
			// Keeps a parent, such as a vertical list, from taking over the rest of this gesture.
			parent.requestDisallowInterceptTouchEvent(true);
		}
		// A CANCEL sent to the children ends any press they began on DOWN, so a drag does not also
		// click a row.
		MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
	}

	private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A new touch stops a running fling; returning true keeps the detector reporting the
			// rest of the gesture.
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (!mIsDragging) {
				// A mostly vertical move is left to the parent (e.g. a list around this one).
				if (Math.abs(distanceX) < Math.abs(distanceY) || mMaxScrollX == 0) {
					// Example: distanceX 3 with distanceY 8 is left to the parent, and content
					// that fits the list (mMaxScrollX 0) never starts a drag.
					return false;
				}
				startDrag();
			}
			// distanceX is the previous x minus the current x, so moving the finger left gives a
			// positive value and raises the scroll x.
			scrollTo(clampScroll(getScrollX() + (int) distanceX), 0);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (!mIsDragging) {
				return false;
			}
			// The velocity is negated because a finger moving right must move the scroll toward 0;
			// the range limits match clampScroll.
			mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, mMaxScrollX, 0, 0);
			postInvalidate();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Adding the scroll offsets turns view coordinates into the content coordinates in
			// which the children were laid out.
			int x = (int) e.getX() + getScrollX();
			int y = (int) e.getY() + getScrollY();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
						&& y >= child.getTop() && y < child.getBottom()) {
					// The child index is reported as the position, and it matches the adapter
					// position because the rows are added in order.
					performItemClick(child, i, mAdapter != null ? mAdapter.getItemId(i) : i);
					return true;
				}
			}
			return false;
		}
	};
}
