package com.zallano.clinic.android.ui.widget.recycler;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Vertical GridLayoutManager for a RecyclerView inside a scroll view (RecyclerScrollView): the
 * RecyclerView takes the height of all its rows, and the scroll view around it does all the
 * scrolling, so the grid itself never scrolls.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

	public FullyGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
		// With a wrap_content height inside a scroll view, the RecyclerView is measured with an
		// unbounded height and lays out every row.
		setAutoMeasureEnabled(true);
	}

	@Override
	public boolean canScrollVertically() {
		// With vertical scrolling off, the grid takes no vertical drags or flings, and they reach
		// the scroll view around it.
		return false;
	}
}
