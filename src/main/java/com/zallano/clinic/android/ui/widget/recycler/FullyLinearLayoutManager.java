package com.zallano.clinic.android.ui.widget.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager for a RecyclerView inside a scroll view (RecyclerScrollView): the
 * RecyclerView takes the height of all its items, and the scroll view around it does all the
 * scrolling, so the list itself never scrolls.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

	public FullyLinearLayoutManager(Context context) {
		super(context);
		// With a wrap_content height inside a scroll view, the RecyclerView is measured with an
		// unbounded height and lays out every item.
		setAutoMeasureEnabled(true);
	}

	@Override
	public boolean canScrollVertically() {
		// With vertical scrolling off, the list takes no vertical drags or flings, and they reach
		// the scroll view around it.
		return false;
	}
}
