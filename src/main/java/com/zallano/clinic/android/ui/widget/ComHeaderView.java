/*
 * Compound avatar view that inflates a layout holding a main image and a label image into itself
 * and exposes both through getters so callers can set the pictures. It has only the XML-attribute
 * constructor, so it is created from layouts.
 */
package com.zallano.clinic.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zallano.clinic.android.R;

public class ComHeaderView extends RelativeLayout
{

	private ImageView mHeaderView;
	private ImageView mLabel;

	private View mView;
	private Context mContext;
	
	public ComHeaderView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		// Passing this as root attaches the inflated content directly to this RelativeLayout, so
		// mView is this view itself.
		mView = LayoutInflater.from(context).inflate(R.layout.com_clinic_user_headerview, this);
		mHeaderView = (ImageView)mView.findViewById(R.id.iv_headerview);
		mLabel = (ImageView)mView.findViewById(R.id.iv_labelimageview);
	}

	public ImageView getHeaderView()
	{
		return mHeaderView;
	}

	public ImageView getLabelView()
	{
		return mLabel;
	}
}
