/*
 * Fades pages and shrinks their height as they move away from the center of a ViewPager. A page at
 * position 0 is full height and fully opaque, while a page one page or more away is at 75% height
 * and 60% opacity.
 */
package com.zallano.clinic.android.ui.partnermember;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer {
	public static final float MIN_SCALE = 0.75f;
	public static final float MAX_SCALE = 1.0f;
	public static final float MIN_ALPHA = 0.6f;
	public static final float MAX_ALPHA = 1.0f;
	
	@SuppressLint("NewApi") 
	public void transformPage(View page, float position) {
		// position 当前位置 == 0 那么是显示中央
		if(position < -1) {
			position = -1;
		}else if(position > 1) {
			position = 1;
		}
		
		float mScale = 0;
		float mAlpha = 0;
		
		if(position < 0) {
			mScale = 1+position;
			mAlpha = 1+position;
		}else if(position >= 0) {
			mScale = 1-position;
			mAlpha = 1-position;
		}
		
		// For example, position 0.5 gives mScale 0.5, so the scale is 0.875 and the alpha is 0.8.
		float scaleValue = (MAX_SCALE - MIN_SCALE)*mScale + MIN_SCALE;
		float scaleAlphaValue = (MAX_ALPHA - MIN_ALPHA)*mAlpha + MIN_ALPHA;
		
		page.setScaleY(scaleValue);
		page.setAlpha(scaleAlphaValue);
		
	}
	
}
