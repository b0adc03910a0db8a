/*
 * Package-private group of an ImageView, two TextViews and a CheckBox, with no behaviour of its
 * own.
 */
package com.zallano.clinic.android.ui.appointment.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    public ImageView image;
    public TextView title;
    public TextView content;
    public CheckBox checkBox;
}
