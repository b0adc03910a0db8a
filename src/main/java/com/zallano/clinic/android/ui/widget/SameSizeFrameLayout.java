package com.zallano.clinic.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame whose children all take the frame's own size: the frame wraps its largest child and
 * the others (e.g. the upload mask over a message bubble) are stretched to cover it exactly.
 */
public class SameSizeFrameLayout extends FrameLayout {

	public SameSizeFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The first pass lets the frame wrap its largest child, which fixes the frame's size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// Margins still apply. A margin wider than the frame gives 0, not a negative size.
			int childWidth = Math.max(0, width - lp.leftMargin - lp.rightMargin);
			int childHeight = Math.max(0, height - lp.topMargin - lp.bottomMargin);
			// Only children whose size differs are measured again, so the largest child usually
			// keeps its first measurement.
			if (child.getMeasuredWidth() != childWidth || child.getMeasuredHeight() != childHeight) {
				child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
			}
		}
	}
}
