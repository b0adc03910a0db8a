/*
 * Bottom popup that inflates c_center_person_popuwindow and wires one click listener to its option
 * rows. Depending on kill, it shows either the noone row or an amount row. When type is 1, the
 * three rows appear only if RechargeMember.ServerMoney is nonzero. A touch released above the top
 * of pop_layout dismisses the window.
 */
package com.zallano.clinic.android.ui.cperson.tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallano.clinic.android.R;

public class SelectPicPopupWindow extends PopupWindow {

	private RelativeLayout btn_one, btn_two, btn_three;
	private View mMenuView;
	/**
	 * Only the row for the taken kill branch is looked up; the other stays null.
	 */
	private RelativeLayout noone, tost;
	private TextView tv_money;


	@SuppressLint("InflateParams")
	public SelectPicPopupWindow(Activity context, OnClickListener itemsOnClick, int kill, String mm, int type) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.c_center_person_popuwindow, null);
		btn_one = (RelativeLayout) mMenuView
				.findViewById(R.id.recharde_relative_one);
		btn_two = (RelativeLayout) mMenuView
				.findViewById(R.id.recharde_relative_two);
		btn_three = (RelativeLayout) mMenuView
				.findViewById(R.id.recharde_relative_three);

        // For any type other than 1, the rows keep whatever visibility the layout declares.
        if (type==1){
            if (RechargeMember.ServerMoney==0) {
                btn_one.setVisibility(View.GONE);
                btn_two.setVisibility(View.GONE);
                btn_three.setVisibility(View.GONE);
            }else {
                btn_one.setVisibility(View.VISIBLE);
                btn_two.setVisibility(View.VISIBLE);
                btn_three.setVisibility(View.VISIBLE);
            }
        }

		// Only kill equal to 10 gives the noone row a click handler; the amount row gets none.
		if (kill == 10) {
			noone = (RelativeLayout) mMenuView
					.findViewById(R.id.recharde_relative_noone);
			noone.setVisibility(View.VISIBLE);
			noone.setOnClickListener(itemsOnClick);
		} else {
			tost = (RelativeLayout) mMenuView
					.findViewById(R.id.toust_money);
			tost.setVisibility(View.VISIBLE);
			tv_money=(TextView)mMenuView.findViewById(R.id.recharge_money_tv);
			// mm is shown as given with 元 appended, e.g. 50 becomes 50元; no number formatting is
			// applied.
			tv_money.setText(mm+"元");
		}

		btn_one.setOnClickListener(itemsOnClick);
		btn_two.setOnClickListener(itemsOnClick);
		btn_three.setOnClickListener(itemsOnClick);
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		mMenuView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The top is read at each touch so the current layout position is used. E.g. with
				// top 400, a release at y 250 dismisses the window, while y 500 keeps it open.
				int height = mMenuView.findViewById(R.id.pop_layout)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the content view.
				return true;
			}
		});

	}

}
