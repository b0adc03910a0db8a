/*
 * Reacts to the server's version-check reply and to APK download results. onNetroidResponse sends
 * CHECK_UPGROUND replies to onCheckUpgrade. That method stamps the check time in SLYSH.config,
 * rejects replies that lack a URL or size, and starts an upgrade screen by intent action. It picks
 * the forced action when the installed version is below the server's minimum. Progress updates,
 * and thread results of type DOWNLOAD_APK_NOR, go to inherited BaseManager senders.
 */
package com.zallano.clinic.android.manager;

import android.content.Intent;
import android.text.TextUtils;

import com.zallano.clinic.android.entity.gson.UpdateApkBean;
import com.zallano.clinic.android.net.BaseListener;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.net.http.Progress;
import com.zallano.clinic.android.net.http.Result;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.utility.SystemInfo;

public class UpgradeManager extends BaseManager implements BaseListener {
    private static UpgradeManager mUpgradeManager;
    public String apkUrl;
    public long endTime;

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static UpgradeManager getInstances() {
        if (mUpgradeManager == null) {
            mUpgradeManager = new UpgradeManager();
        }
        return mUpgradeManager;
    }

    public void onCheckUpgrade(int result, ResultBean<?> data) {
        // The time is stored before the result is checked, so a reply whose result is not 1 still
        // counts as the latest check.
        SLYSH.config.put("key.last.check.upgrade.time",
                System.currentTimeMillis());
        if (result == 1) {
            UpdateApkBean updateApkBean = (UpdateApkBean) data.getResult();

            String url = updateApkBean.download_url;
            String updateVersion = updateApkBean.update_version;
            String desc = updateApkBean.update_description;
            String file_name = updateApkBean.file_name;
            long fileSize = updateApkBean.file_size;
            String minimal_version = updateApkBean.minimal_version;

            // A missing URL or a zero size means there is no usable package, so the stamp is set
            // back to 0 and no screen opens.
            if (TextUtils.isEmpty(url) || fileSize == 0) {
                SLYSH.config
                        .put("key.last.check.upgrade.time", (long) 0);
                return;
            }

            Intent intent = new Intent();
            intent.setAction("action.slyclinic.remind.upgrade");
            // NEW_TASK is needed when starting an activity from a context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("key.upgrade.desc", desc);
            intent.putExtra("key.upgrade.filesize", fileSize);
            intent.putExtra("key.upgrade.url", url);
            intent.putExtra("key.upgrade.new.ver", updateVersion);
            // Only the action changes, so both screens get the same extras. A null or empty
            // minimal_version scores 0.
            if (isForceUpgrade(minimal_version)) {
                intent.setAction("action.slyclinic.remind.force.upgrade");
            }

            SLYSH.context.startActivity(intent);
            return;
        }
    }

    /**
     * Packs dot-separated numeric parts in base 1000: "2.10.3" gives 2, then 2010, then 2010003.
     * Non-numeric parts are dropped without shifting, so "2.x.3" gives 2003, and null or empty
     * gives 0.
     */
    private static long getVersionNumber(String ver) {
        long n = 0;
        if ((!TextUtils.isEmpty(ver))) {
            String[] array = ver.split("\\.");
            for (String part : array) {
                try {
                    int value = Integer.parseInt(part);
                    n *= 1000;
                    n += value;
                } catch (NumberFormatException e) {
                    // non-numeric parts are skipped
                }
            }
        }
        return n;
    }

    /**
     * Equal versions do not force an upgrade; only a strictly lower installed number does.
     */
    private static boolean isForceUpgrade(String minVer) {
        String curVer = SystemInfo.getVersionName();
        return getVersionNumber(curVer) < getVersionNumber(minVer);
    }

    @Override
    public void onThreadProgress(Progress p) {
        sendProgressMsg(p);
    }

    @Override
    public void onThreadResponse(Result result) {
        // Only finished APK downloads go to the handler; results of other types are ignored here.
        switch (result.req.api.atype) {
            case DOWNLOAD_APK_NOR: {
                sendHandlerMsg(result);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onNetroidResponse(HttpApi.AType apiType, int opCode, ResultBean<?> data, Object obj) {
        switch (apiType) {
            case CHECK_UPGROUND: {
                // opCode becomes onCheckUpgrade's result, where 1 means a usable reply.
                onCheckUpgrade(opCode, data);
                break;
            }
            default:
                break;
        }
    }

}
