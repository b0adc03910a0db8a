package com.zallano.clinic.android.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.zallano.clinic.android.R;

/**
 * A one-line search box with a search icon on the left (unless the layout gives one) and, while
 * it holds text, a clear button on the right that empties it.
 */
public class SearchEditText extends EditText {

	private Drawable mSearchDrawable;
	private Drawable mClearDrawable;

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		// The order is left, top, right, bottom. A left drawable from the layout is kept as the
		// search icon.
		Drawable[] drawables = getCompoundDrawables();
		mSearchDrawable = drawables[0];
		if (mSearchDrawable == null) {
			mSearchDrawable = getResources().getDrawable(R.drawable.search_edit_icon);
			// setCompoundDrawables draws nothing without bounds, so each icon gets its intrinsic
			// size.
			mSearchDrawable.setBounds(0, 0, mSearchDrawable.getIntrinsicWidth(), mSearchDrawable.getIntrinsicHeight());
		}
		mClearDrawable = getResources().getDrawable(R.drawable.search_edit_clear);
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		updateClearButton();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// TextView's constructor sets the text before the drawables are ready.
		if (mClearDrawable != null) {
			updateClearButton();
		}
	}

	private void updateClearButton() {
		Drawable[] drawables = getCompoundDrawables();
		Drawable right = TextUtils.isEmpty(getText()) ? null : mClearDrawable;
		// Top and bottom drawables are kept. The right one is the clear button only while there is
		// text.
		setCompoundDrawables(mSearchDrawable, drawables[1], right, drawables[3]);
	}

	/**
	 * A tap on the clear button empties the box.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The hit area runs from the button's left edge to the view's right edge, right
			// padding included.
			int clearLeft = getWidth() - getPaddingRight() - mClearDrawable.getIntrinsicWidth();
			if (event.getX() >= clearLeft) {
				// The empty text comes back through onTextChanged, which removes the clear button.
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
