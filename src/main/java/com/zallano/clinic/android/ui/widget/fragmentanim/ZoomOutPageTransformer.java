package com.zallano.clinic.android.ui.widget.fragmentanim;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages shrink towards MIN_SCALE and fade towards MIN_ALPHA as they slide one page away from the
 * centre, and are pulled back towards it so the shrunk page stays beside its neighbour. For
 * example, position 0.5 gives scale 0.925 and alpha 0.75; pages beyond one page away are hidden.
 * (ui.partnermember.ScalePageTransformer scales only the height and keeps far pages visible.)
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
	public static final float MIN_SCALE = 0.85f;
	public static final float MIN_ALPHA = 0.5f;

	public void transformPage(View page, float position) {
		if (position < -1 || position > 1) {
			// off screen on either side
			page.setAlpha(0);
			return;
		}
		float offset = Math.abs(position);
		float scale = 1 - (1 - MIN_SCALE) * offset;
		// What the scaling takes off each side, half of it given back towards the centre.
		float horzMargin = page.getWidth() * (1 - scale) / 2;
		float vertMargin = page.getHeight() * (1 - scale) / 2;
		// A page left of centre is moved right, and a page right of centre is moved left.
		if (position < 0) {
			// A 1000x1600 page at scale 0.925 has horzMargin 37.5 and vertMargin 60, so it is
			// moved 37.5 - 30 = 7.5 px.
			page.setTranslationX(horzMargin - vertMargin / 2);
		} else {
			page.setTranslationX(-horzMargin + vertMargin / 2);
		}
		page.setScaleX(scale);
		page.setScaleY(scale);
		page.setAlpha(1 - (1 - MIN_ALPHA) * offset);
	}
}
