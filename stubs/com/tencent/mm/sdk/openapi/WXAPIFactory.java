// Stand-in for the WeChat open SDK's factory (WXAPIFactory), which no registry serves: the members the app calls.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Makes the IWXAPI. Behind it stands a WeChat that supports payment and never takes money: it
 * takes a payment request from a registered app, and the payer cancels, so nothing comes back to
 * the app and the pay screen keeps waiting. Only a test's own call to setNextPayPaid answers one
 * payment as paid, with the "package.WXPayEntryActivity" broadcast that the pay screens listen
 * for (the app's own WeChat result screen that would send it is not part of the app).
 */
public class WXAPIFactory {

    private static final int SUPPORTED_API = 0x22000001;

    private static final String ACTION_PAID = "package.WXPayEntryActivity";

    private static boolean nextPayPaid = false;

    /**
     * context is kept for the later answer only, as it may not be ready yet (an activity's field
     * initializer); appId may be null and given to registerApp instead.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInWXAPI(context, appId);
    }

    /**
     * For tests only: the next payment request that WeChat takes is answered as paid; after that
     * one the payer cancels again.
     */
    public static synchronized void setNextPayPaid(boolean paid) {
        nextPayPaid = paid;
    }

    private static synchronized boolean takeNextPayPaid() {
        boolean paid = nextPayPaid;
        nextPayPaid = false;
        return paid;
    }

    private static class StandInWXAPI implements IWXAPI {

        private final Context context;
        private final String appId;
        private String registeredAppId;

        StandInWXAPI(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            if (TextUtils.isEmpty(appId)) {
                return false;
            }
            // an api made for one app id does not register another
            if (!TextUtils.isEmpty(this.appId) && !this.appId.equals(appId)) {
                return false;
            }
            registeredAppId = appId;
            return true;
        }

        @Override
        public boolean sendReq(PayReq req) {
            if (registeredAppId == null || req == null || TextUtils.isEmpty(req.prepayId)) {
                return false;
            }
            if (takeNextPayPaid()) {
                Intent paid = new Intent(ACTION_PAID);
                paid.setPackage(context.getPackageName());
                context.sendBroadcast(paid);
            }
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            // Always this level here, unlike the WeChat SDK, which reports the installed WeChat's
            // level and 0 when WeChat is not installed.
            return SUPPORTED_API;
        }
    }
}
