/*
 * Callbacks for a short tap and a long tap on a cell, each given the tapped view and its position.
 */
package com.zallano.clinic.android.ui.talk.followserver;

import android.view.View;

public interface OnItemClickListener {
    //列表项短按回调
    public void onItemShortClick(View v, int position);
    //列表项长按回调
    public void onItemLongClick(View v, int position);
}
