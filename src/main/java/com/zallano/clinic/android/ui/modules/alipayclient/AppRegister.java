/*
 * A broadcast receiver that registers the app with the WeChat API under Constants.APP_ID on every
 * broadcast it gets, without checking the intent's action.
 */
package com.zallano.clinic.android.ui.modules.alipayclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信注册
 */
public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        final IWXAPI api = WXAPIFactory.createWXAPI(context, null);

        api.registerApp(Constants.APP_ID);

    }
}
