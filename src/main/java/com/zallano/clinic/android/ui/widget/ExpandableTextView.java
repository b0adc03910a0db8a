package com.zallano.clinic.android.ui.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A text view that shows only the first trim length characters of a long text, followed by
 * "..."; a tap shows the whole text and another tap shortens it again. Setting a new text shows
 * it shortened.
 */
public class ExpandableTextView extends TextView {

	private static final String ELLIPSIS = "...";
	private static final int DEFAULT_TRIM_LENGTH = 100;

	/** 完整文字 */
	private CharSequence mOriginalText;
	/**
	 * Kept so the text set again after a tap or a new trim length keeps the caller's buffer type.
	 */
	private BufferType mBufferType = BufferType.NORMAL;
	private int mTrimLength = DEFAULT_TRIM_LENGTH;
	/** true 显示截短的文字 */
	private boolean mTrim = true;

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// TextView's constructor set the layout's text before the fields above were ready.
		mTrim = true;
		super.setText(getDisplayableText(), mBufferType);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mTrim = !mTrim;
				ExpandableTextView.super.setText(getDisplayableText(), mBufferType);
			}
		});
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// The full text is kept here; TextView holds only what is shown, so getText() returns the
		// shortened text while trimmed.
		mOriginalText = text;
		mBufferType = type;
		mTrim = true;
		super.setText(getDisplayableText(), type);
	}

	/**
	 * 设置截短后显示的字数
	 */
	public void setTrimLength(int trimLength) {
		// Keeps whether the text is expanded; only the cut-off point changes.
		mTrimLength = trimLength;
		super.setText(getDisplayableText(), mBufferType);
	}

	private CharSequence getDisplayableText() {
		// mTrimLength is 0 only while TextView's constructor runs: show the text as it is then.
		if (mOriginalText == null || !mTrim || mTrimLength <= 0 || mOriginalText.length() <= mTrimLength) {
			return mOriginalText;
		}
		// E.g. 250 characters with trim length 100: the first 100 (with their spans) plus "...",
		// 103 in all.
		return new SpannableStringBuilder(mOriginalText, 0, mTrimLength).append(ELLIPSIS);
	}
}
