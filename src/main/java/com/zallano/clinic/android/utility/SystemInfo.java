package com.zallano.clinic.android.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zallano.clinic.android.system.SLYSH;

import java.util.Locale;

/**
 * Static helpers that read package, build, locale and telephony data through SLYSH.context, so
 * that context must be set before any call.
 */
public class SystemInfo {

    private static final String TAG = SystemInfo.class.getSimpleName();

    /**
     * Get client name.
     * @return client name
     */
    public static String getClientName() {
        return "YiXin";
    }

    /**
     * Get client version.
     * @return client version
     */
    public static String getClientVersion() {
        return getVersionName();
    }

    /**
     * Get version name.
     * @return version name
     */
    public static String getVersionName() {
        PackageManager pm = SLYSH.context.getPackageManager();
        PackageInfo info;
        // Stays null if the package lookup fails, so callers get null rather than an exception.
        String version = null;
        try {
            info = pm.getPackageInfo(SLYSH.context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Print.w(TAG, "getVersionName -- exception, info=" + e.getMessage());
        }
        return version;
    }

    /**
     * Get version code.
     * @return version code
     */
    public static int getVersionCode() {
        PackageManager pm = SLYSH.context.getPackageManager();
        PackageInfo info;
        // 0 is returned when the package lookup fails, so 0 means the code could not be read.
        int versionCode = 0;
        try {
            info = pm.getPackageInfo(SLYSH.context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Print.w(TAG, "getVersionCode -- exception, info=" + e.getMessage());
        }
        return versionCode;
    }

    /**
     * Get OS name.
     * @return OS name
     */
    public static String getOsName() {
        return "android";
    }

    /**
     * Get OS version.
     * @return OS version
     */
    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * Get current product manufacturer.
     * @return manufacturer
     */
    public static String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    /**
     * Get current product model.
     * @return product model
     */
    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * Get current country dial code.
     * @return current country dial code, if get failed, use +1 as the default
     */
    public static String getCountryCode() {
        // Used for every country other than CN and TW. For example, a locale country of "TW" gives
        // "+886" and "JP" gives "+1".
        String countyCode = "+1";
        // The country comes from the default Locale, not from the SIM, despite the variable name.
        String simCountryIso = Locale.getDefault().getCountry();
        if(simCountryIso.equalsIgnoreCase("CN")) {
            countyCode = "+86";
        } else if(simCountryIso.equalsIgnoreCase("TW")) {
            countyCode = "+886";
        }
        return countyCode;
    }

    /**
     * Get current local language.
     * @return "cn", "tw" or "en", "en" as the default
     */
    public static String getLocalLanguage() {
        Locale locale = SLYSH.context.getApplicationContext().getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // Any language other than zh maps to "en". For zh, any country other than CN, including an
        // empty one, maps to "tw".
        String localEn = "en";
        if("zh".equalsIgnoreCase(language)) {
            if("cn".equalsIgnoreCase(country)) {
                localEn = "cn";
            } else {
                localEn = "tw";
            }
        } else if("en".equalsIgnoreCase(language)){
            localEn = "en";
        }
        return localEn;
    }
    /**
     * Get local language code.
     * @return local language code, always "1"
     */
    public static String getLocalLanguageCode() {
        return "1";
    }

    /**
     * Get device's phone number
     * @return device's phone number
     */
    public static String getSimNumber() {
        TelephonyManager tm = (TelephonyManager) SLYSH.context.getSystemService(Context.TELEPHONY_SERVICE);
        String temp = tm.getLine1Number();
        // Filtering runs only on a non-empty number, so null or "" is returned unchanged.
        if(!TextUtils.isEmpty(temp)) {
            temp = OtherUtilities.filterMobile(temp);
        }
        return temp;
    }

    /**
     * Get device's subscriber ID
     * @return device's subscriber ID
     */
    public static String getImsi() {
        TelephonyManager telManager = (TelephonyManager) SLYSH.context.getSystemService(Context.TELEPHONY_SERVICE);
        String temp = telManager.getSubscriberId();
        // Null or empty is normalized to "", so this method never returns null.
        if(TextUtils.isEmpty(temp)) {
            temp = "";
        }
        return temp;
    }

    /**
     * Get device's IMEI
     * @return device's IMEI
     */
    public static String getImei() {
        TelephonyManager telManager = (TelephonyManager) SLYSH.context.getSystemService(Context.TELEPHONY_SERVICE);
        String temp = telManager.getDeviceId();
        // Null or empty is normalized to "", so this method never returns null.
        if(TextUtils.isEmpty(temp)) {
            temp = "";
        }
        return temp;
    }


}
