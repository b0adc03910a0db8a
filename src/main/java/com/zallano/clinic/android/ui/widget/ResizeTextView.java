package com.zallano.clinic.android.ui.widget;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view for message bubbles: when its text wraps onto several lines it shrinks its width
 * to the longest line, so the bubble around it has no empty space on the right.
 */
public class ResizeTextView extends TextView {

	public ResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Narrows a wrapped text to its widest line, so the bubble has no empty space on the right.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// A width set exactly by the parent must be kept. Only a wrap_content or at-most width is
		// narrowed.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
			return;
		}
		Layout layout = getLayout();
		// One line already measures to its own text. Without a layout there are no lines to
		// measure yet.
		if (layout == null || layout.getLineCount() < 2) {
			return;
		}
		float maxLineWidth = 0;
		for (int i = 0; i < layout.getLineCount(); i++) {
			maxLineWidth = Math.max(maxLineWidth, layout.getLineWidth(i));
		}
		// Rounded up, so the widest line is not cut by a fraction of a pixel.
		int width = (int) Math.ceil(maxLineWidth) + getCompoundPaddingLeft() + getCompoundPaddingRight();
		// The view is only ever narrowed, never widened, and the measured height is kept.
		if (width < getMeasuredWidth()) {
			setMeasuredDimension(width, getMeasuredHeight());
		}
	}
}
