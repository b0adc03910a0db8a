/*
 * Right-hand menu fragment that shows an empty TextView; its setup, click handler and both network
 * callbacks have empty bodies, so it reacts to nothing.
 */
package com.zallano.clinic.android.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.ui.base.BaseFragment;

public class MainQMenuRight extends BaseFragment implements View.OnClickListener {

    private Context     mContext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();

        // The root view is a new TextView with no text or layout resource, handed to initUI and
        // then returned.
        TextView view = new TextView(mContext);
        initUI(view);
        return view;
    }

    private void initUI(View view) {
    }

    @Override
    public void onClick(View v) {
    }


    @Override
    public void onHttpSuccess(HttpApi.AType atype, ResultBean<?> rs, Object pvalue) {
    }

    @Override
    public void onNetroidSuccess(HttpApi.AType atype, ResultBean<?> rs, String reqsysname) {
    }
}
