/*
 * Sizes a header to two fifths of the screen width less dip2px(c, 20).
 */
package com.zallano.clinic.android.ui.cperson.tool;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.zallano.clinic.android.utility.OtherUtilities;

public class ScreenTitleRas {
	public static void getRas(Context c, LinearLayout header) {

		// 根据屏幕大小计算高度
		int sW = c.getResources().getDisplayMetrics().widthPixels;
		int picHeight = sW - OtherUtilities.dip2px(c, 0) * 2;
		picHeight = picHeight * 2 / 5;
		picHeight -= OtherUtilities.dip2px(c, 20);
		// The cast needs header to sit inside a LinearLayout. E.g. with width 1080 and dip2px
		// values 0 and 60, 1080*2/5 = 432, and 432 minus 60 gives 372.
		LayoutParams rlp = (LayoutParams) header
				.getLayoutParams();
		rlp.height = picHeight;
		header.setLayoutParams(rlp);

	}
}
