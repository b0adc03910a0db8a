/*
 * Shows a long-duration toast built from a custom layout with an icon and one line of text. A
 * single Toast is kept in a static field and reused, so each call inflates a fresh view, swaps it
 * into that Toast and shows it again instead of creating another toast.
 */
package com.ixredex.android.photo.lib.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixredex.android.photo.lib.R;

public class ToastUtil {

	/**
	 * 提示Toast
	 */
	private static Toast mToast;

	public static void showNewToast(Context context, CharSequence msg) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.photo_custom_toast, null);
		ImageView iv_icon = (ImageView) layout.findViewById(R.id.photo_iv_icon);
		TextView tv_content = (TextView) layout
				.findViewById(R.id.photo_tv_content);
		iv_icon.setVisibility(View.VISIBLE);
		// A null or empty message leaves the text blank rather than failing.
		if (!TextUtils.isEmpty(msg)) {
			tv_content.setText(msg);
		} else {
			tv_content.setText("");
		}
		// Only the first caller's context creates the reused Toast; later contexts are used just
		// to inflate the view.
		if (mToast == null) {
			mToast = new Toast(context);
		}
		mToast.setView(layout);
		mToast.setDuration(Toast.LENGTH_LONG);
		mToast.show();
	}

}
