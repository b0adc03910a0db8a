package com.zallano.clinic.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid that is as tall as all its rows, so it can sit inside a ScrollView without a scroll of
 * its own.
 */
public class NoScroGridView extends GridView {

	public NoScroGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest size a measure spec holds, AT_MOST: the grid measures every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// AT_MOST lets the grid be as tall as its rows need; the parent's height is ignored, so a
		// fixed height has no effect.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
