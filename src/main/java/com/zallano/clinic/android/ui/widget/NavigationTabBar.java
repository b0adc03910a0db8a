package com.zallano.clinic.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zallano.clinic.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equal tabs, one per Model, bound to a ViewPager: the current tab sits on a rounded
 * pointer in its model's colour that follows the pager while it is dragged, and tapping a tab
 * turns the pager to that page. A tab shows its model's icon (when it has one) above its title;
 * the title is white on the pointer and in the model's colour elsewhere.
 */
public class NavigationTabBar extends View implements ViewPager.OnPageChangeListener {

	/**
	 * One tab: an optional icon, a title and the colour of the tab.
	 */
	public static class Model {
		private Drawable icon;
		private int color;
		/**
		 * Never null: the builder turns null into an empty title, since drawText needs a text.
		 */
		private String title = "";

		private Model(Builder builder) {
			icon = builder.icon;
			color = builder.color;
			title = builder.title;
		}

		public static class Builder {
			private Drawable icon;
			private int color;
			private String title = "";

			/**
			 * @param icon  drawn above the title, or null for a title alone
			 * @param color colour of the pointer and of the title when not current
			 */
			public Builder(Drawable icon, int color) {
				this.icon = icon;
				this.color = color;
			}

			public Builder title(String title) {
				this.title = title == null ? "" : title;
				return this;
			}

			public Model build() {
				return new Model(this);
			}
		}
	}

	private List<Model> mModels = new ArrayList<Model>();
	private ViewPager mViewPager;
	private int mIndex = 0;
	/**
	 * Position of the pointer in tabs, e.g. 1.5 while the pager is half way from page 1 to 2.
	 */
	private float mPointerPosition = 0;

	private Paint mPointerPaint;
	private Paint mTitlePaint;
	private RectF mPointerRect = new RectF();
	private float mPointerPadding;
	private float mPointerCorner;
	private int mIconSize;

	public NavigationTabBar(Context context) {
		this(context, null);
	}

	public NavigationTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTitlePaint.setTextAlign(Paint.Align.CENTER);
		mTitlePaint.setTextSize(getResources().getDimension(R.dimen.ntb_title_size));
		mPointerPadding = getResources().getDimension(R.dimen.ntb_pointer_padding);
		mPointerCorner = getResources().getDimension(R.dimen.ntb_pointer_corner);
		mIconSize = getResources().getDimensionPixelSize(R.dimen.ntb_icon_size);
	}

	public void setModels(List<Model> models) {
		// The caller's list is kept, not copied, so later changes to it show at the next layout or
		// draw. Null gives no tabs.
		mModels = models == null ? new ArrayList<Model>() : models;
		// A current tab that no longer exists falls back to the first.
		if (mIndex >= mModels.size()) {
			mIndex = 0;
			mPointerPosition = 0;
		}
		requestLayout();
		invalidate();
	}

	/**
	 * Binds the bar to viewPager and shows page index; binding the same pager again (after new
	 * models) does not add a second listener.
	 */
	public void setViewPager(ViewPager viewPager, int index) {
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = viewPager;
		// viewPager must not be null. An index outside the tabs leaves the pager's page and the
		// pointer as they are.
		mViewPager.addOnPageChangeListener(this);
		if (index >= 0 && index < mModels.size()) {
			mIndex = index;
			mPointerPosition = index;
			mViewPager.setCurrentItem(index, false);
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without a fixed height the bar is as tall as an icon and a title with padding.
		Paint.FontMetrics fm = mTitlePaint.getFontMetrics();
		// E.g. text height 40 and pointer padding 8 give 40 + 32 = 72, plus the view's padding,
		// plus the icon size when any tab has an icon.
		int wanted = (int) (fm.descent - fm.ascent + mPointerPadding * 4) + getPaddingTop() + getPaddingBottom();
		if (hasIcon()) {
			wanted += mIconSize;
		}
		// The width is whatever the parent offers; the tabs share it equally.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(wanted, heightMeasureSpec));
	}

	private boolean hasIcon() {
		for (Model model : mModels) {
			if (model.icon != null) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = mModels.size();
		if (count == 0) {
			return;
		}
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float bottom = getHeight() - getPaddingBottom();
		float tabWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;

		// the pointer, in the colour of the tab it is closest to
		int nearest = Math.min(count - 1, Math.max(0, Math.round(mPointerPosition)));
		mPointerPaint.setColor(mModels.get(nearest).color);
		// E.g. tab width 120 at position 1.5: the pointer starts 180 px in, across tabs 1 and 2.
		float pointerLeft = left + tabWidth * mPointerPosition;
		mPointerRect.set(pointerLeft + mPointerPadding, top + mPointerPadding,
				pointerLeft + tabWidth - mPointerPadding, bottom - mPointerPadding);
		canvas.drawRoundRect(mPointerRect, mPointerCorner, mPointerCorner, mPointerPaint);

		Paint.FontMetrics fm = mTitlePaint.getFontMetrics();
		float textHeight = fm.descent - fm.ascent;
		for (int i = 0; i < count; i++) {
			Model model = mModels.get(i);
			float cx = left + tabWidth * i + tabWidth / 2;
			float contentHeight = textHeight + (model.icon != null ? mIconSize : 0);
			// Icon and title are centred as one block between the top and bottom padding.
			float contentTop = top + (bottom - top - contentHeight) / 2;
			if (model.icon != null) {
				int iconLeft = (int) (cx - mIconSize / 2f);
				model.icon.setBounds(iconLeft, (int) contentTop, iconLeft + mIconSize, (int) contentTop + mIconSize);
				model.icon.draw(canvas);
				contentTop += mIconSize;
			}
			// The active colour goes with the tab the pointer covers most, not with mIndex, so it
			// switches half way through a drag.
			mTitlePaint.setColor(i == nearest ? getResources().getColor(R.color.ntb_title_active) : model.color);
			// drawText takes the baseline; ascent is negative, so this puts the top of the text at
			// contentTop.
			canvas.drawText(model.title, cx, contentTop - fm.ascent, mTitlePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = mModels.size();
		if (count == 0) {
			return false;
		}
		// ACTION_DOWN must return true or the UP never reaches this view.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_UP:
			float tabWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
			// E.g. 4 tabs in 480 px: a tap at x 250 is tab 2. The cast truncates toward zero, so a
			// tap just inside the left padding counts as tab 0.
			int index = (int) ((event.getX() - getPaddingLeft()) / tabWidth);
			if (index >= 0 && index < count) {
				if (mViewPager != null) {
					// The pager's callbacks then move the pointer and set mIndex.
					mViewPager.setCurrentItem(index, true);
				} else {
					// Without a pager the bar moves itself, without an animation.
					onPageSelected(index);
					mPointerPosition = index;
					invalidate();
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Page plus the fraction dragged, e.g. page 1 with offset 0.5 gives 1.5.
		mPointerPosition = position + positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		mIndex = position;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			// At rest the pointer snaps to the selected page, clearing any fraction left by the
			// drag.
			mPointerPosition = mIndex;
			invalidate();
		}
	}
}
