package com.zallano.clinic.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Adapter;
import android.widget.ViewFlipper;

/**
 * A one-line headline ticker: shows the adapter's rows one at a time and, after start(), moves on
 * to the next every few seconds with the old row sliding up and out and the new one sliding in
 * from below.
 */
public class AdverItemView extends ViewFlipper {

	/**
	 * 3000 ms between flips with 500 ms moves, so each headline rests about 2.5 s.
	 */
	private static final int FLIP_INTERVAL = 3000;
	private static final int ANIM_DURATION = 500;

	private Adapter mAdapter;

	public AdverItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFlipInterval(FLIP_INTERVAL);
		// Animations given in the layout win over the default slide.
		if (getInAnimation() == null) {
			// Enters from one full own height below (y from 1 to 0); the out animation moves from
			// 0 to -1, one height up.
			Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
			in.setDuration(ANIM_DURATION);
			setInAnimation(in);
		}
		if (getOutAnimation() == null) {
			Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
			out.setDuration(ANIM_DURATION);
			setOutAnimation(out);
		}
	}

	/**
	 * 设置滚动内容，调用 start() 后显示
	 */
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
	}

	/**
	 * Shows the adapter's rows from the first one and starts rolling when there is more than one.
	 */
	public void start() {
		// Stop and clear first, so that calling start() again after new data neither keeps
		// flipping old rows nor appends duplicates.
		stopFlipping();
		removeAllViews();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// Rows are built once here from a null convertView; later adapter changes show only
			// after another start().
			addView(mAdapter.getView(i, null, this));
		}
		// A single row stays still; with no rows the view is empty.
		if (getChildCount() > 1) {
			startFlipping();
		}
	}
}
