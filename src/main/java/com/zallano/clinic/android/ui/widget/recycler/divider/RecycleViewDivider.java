package com.zallano.clinic.android.ui.widget.recycler.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Solid divider lines between the items of a RecyclerView. The orientation is that of the lines:
 * LinearLayoutManager.HORIZONTAL draws a line under each item of a vertical list,
 * LinearLayoutManager.VERTICAL a line to the right of each item of a horizontal list. The last
 * item gets no line.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
	private Paint mPaint;
	private int mDividerHeight;	// thickness of a line in px
	private int mOrientation;

	/**
	 * @param context       the context of the list
	 * @param orientation   LinearLayoutManager.HORIZONTAL or LinearLayoutManager.VERTICAL
	 * @param dividerHeight thickness of a line in px
	 * @param dividerColor  colour of the lines
	 */
	public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
		// Any other value is refused here, so the rest of the class treats anything but HORIZONTAL
		// as VERTICAL.
		if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
			throw new IllegalArgumentException("orientation must be HORIZONTAL or VERTICAL");
		}
		mOrientation = orientation;
		mDividerHeight = dividerHeight;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(dividerColor);
		mPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		// A view with no known adapter position gets no room, and neither does the last item.
		if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
			outRect.set(0, 0, 0, 0);
		} else if (mOrientation == LinearLayoutManager.HORIZONTAL) {
			// The room under the item is where drawHorizontal paints the line.
			outRect.set(0, 0, 0, mDividerHeight);
		} else {
			// The room right of the item is where drawVertical paints the line.
			outRect.set(0, 0, mDividerHeight, 0);
		}
	}

	/**
	 * This paints beneath the items, into the room that getItemOffsets left free.
	 */
	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		if (mOrientation == LinearLayoutManager.HORIZONTAL) {
			drawHorizontal(c, parent, state);
		} else {
			drawVertical(c, parent, state);
		}
	}

	// a line under each item, across the list's inner width
	private void drawHorizontal(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft();
		// Lines span only the list's width inside its padding.
		int right = parent.getWidth() - parent.getPaddingRight();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			// Only visible items are children, so each child's adapter position is checked against
			// the last item.
			if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1) {
				continue;
			}
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// The line starts below the item and its margin and follows its translation, so it
			// moves with an animated item.
			int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
			// The line is exactly mDividerHeight thick, filling the room added in getItemOffsets.
			canvas.drawRect(left, top, right, top + mDividerHeight, mPaint);
		}
	}

	// a line to the right of each item, across the list's inner height
	private void drawVertical(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
		int top = parent.getPaddingTop();
		int bottom = parent.getHeight() - parent.getPaddingBottom();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1) {
				continue;
			}
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// The line starts right of the item and its margin and follows its translation, so it
			// moves with an animated item.
			int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
			canvas.drawRect(left, top, left + mDividerHeight, bottom, mPaint);
		}
	}
}
