package com.zallano.clinic.android.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.zallano.clinic.android.system.NetworkDetector;
import com.zallano.clinic.android.system.SLYSH;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.regex.Pattern;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Assorted static helpers: toasts, dp conversion, input checks for the login, register and profile
 * forms, place ids and number rounding. Toasts and network checks go through SLYSH.context, so it
 * must be set first.
 */
public class OtherUtilities {

    /**
     * Mainland mobile number: 11 digits starting with 1, e.g. "13800138000".
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    /**
     * Fixed-line number: 7 or 8 digits, optionally after an area code of 3 or 4 digits starting
     * with 0 and an optional "-", e.g. "010-12345678" or "02112345678".
     */
    private static final Pattern PHONE = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}$");

    /**
     * Login password: 8 to 20 digits or letters, as the forms tell the user ("请输入8~20位数字或字母").
     */
    private static final Pattern PASSWORD = Pattern.compile("^[0-9A-Za-z]{8,20}$");

    /**
     * Pay password: 6 digits.
     */
    private static final Pattern PINCODE = Pattern.compile("^\\d{6}$");

    /**
     * Real name: 2 to 10 Chinese characters (a middle dot allowed for transliterated names) or 2
     * to 20 Latin letters with inner spaces.
     */
    private static final Pattern REAL_NAME = Pattern.compile("^([\\u4e00-\\u9fa5·]{2,10}|[A-Za-z][A-Za-z ]{0,18}[A-Za-z])$");

    /**
     * Characters kept by the input filters: Chinese characters, letters, digits, the middle dot and
     * spaces. Everything else (punctuation, symbols, emoji) counts as illegal.
     */
    private static final Pattern ILLEGAL_INPUT = Pattern.compile("[^\\u4e00-\\u9fa50-9A-Za-z· ]");

    /**
     * Province ids follow the national division codes: the four directly governed municipalities
     * (Beijing, Tianjin, Shanghai, Chongqing) and the special regions (Taiwan, Hong Kong, Macao).
     */
    private static final int[] DIRECT_GOVERNMENT_IDS = {11, 12, 31, 50};
    private static final int[] SPECIAL_REGION_IDS = {71, 81, 82};

    /**
     * A doctor's hospital text may carry its place in front of the name, split by this character,
     * e.g. "北京市朝阳区|朝阳医院"; text without it is the hospital name alone.
     */
    private static final char HOSPITAL_PLACE_SEPARATOR = '|';

    private static long sLastClickTime = 0;

    /**
     * Shows a short toast with the application context. Safe to call from any thread: off the main
     * thread the toast is posted to it.
     */
    public static void showToast(final String text) {
        if (SLYSH.context == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(SLYSH.context, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SLYSH.context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Converts dp to whole pixels, rounded, e.g. 5dp at density 3.0 gives 15.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static boolean checkMobile(String mobile) {
        return !TextUtils.isEmpty(mobile) && MOBILE.matcher(mobile).matches();
    }

    /**
     * @return true for a mobile number or a fixed-line number
     */
    public static boolean checkMobileAndPhone(String phone) {
        return checkMobile(phone) || (!TextUtils.isEmpty(phone) && PHONE.matcher(phone).matches());
    }

    public static boolean checkPwd(String pwd) {
        return !TextUtils.isEmpty(pwd) && PASSWORD.matcher(pwd).matches();
    }

    /**
     * The form in which a login password is kept in the settings: PBKDF2 of the password, salted
     * with the account's mobile, in hex, so the password itself is not stored. Null gives null.
     */
    public static String hashPwd(String pwd) {
        if (pwd == null) {
            return null;
        }
        try {
            byte[] salt = ("login:" + SLYSH.config.getString("key.account.login.name", "")).getBytes("UTF-8");
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(pwd.toCharArray(), salt, 10000, 256)).getEncoded();
            return new BigInteger(1, key).toString(16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean checkPincode(String pincode) {
        return !TextUtils.isEmpty(pincode) && PINCODE.matcher(pincode).matches();
    }

    public static boolean checkRealName(String name) {
        return !TextUtils.isEmpty(name) && REAL_NAME.matcher(name).matches();
    }

    /**
     * Removes the illegal characters, e.g. "张三!" gives "张三". Null gives "".
     */
    public static String filterInputStr(String str) {
        if (str == null) {
            return "";
        }
        return ILLEGAL_INPUT.matcher(str).replaceAll("").trim();
    }

    /**
     * Strict filter: the trimmed text when it holds no illegal character, otherwise "" so the
     * caller can refuse the whole input, e.g. "张三" gives "张三" and "张三!" gives "".
     */
    public static String filterInputStr2(String str) {
        if (str == null || ILLEGAL_INPUT.matcher(str).find()) {
            return "";
        }
        return str.trim();
    }

    /**
     * Reduces a phone number read from the SIM to its national form: spaces and "-" are dropped
     * and a leading "+86" or "86" country code is cut when 11 digits remain, e.g.
     * "+86 138-0013-8000" gives "13800138000".
     */
    public static String filterMobile(String mobile) {
        if (mobile == null) {
            return null;
        }
        String result = mobile.replaceAll("[\\s-]", "");
        if (result.startsWith("+")) {
            result = result.substring(1);
        }
        if (result.startsWith("86") && result.length() == 13) {
            result = result.substring(2);
        }
        return result;
    }

    public static boolean isNetworkAvaliable() {
        return NetworkDetector.isNetworkAvaliable();
    }

    /**
     * @return true for Taiwan, Hong Kong and Macao, which are shown by province name only
     */
    public static boolean isSpeRegion(int provinceId) {
        return contains(SPECIAL_REGION_IDS, provinceId);
    }

    /**
     * @return true for the municipalities directly under the central government, which have no
     *         city level
     */
    public static boolean isDireGovernment(int provinceId) {
        return contains(DIRECT_GOVERNMENT_IDS, provinceId);
    }

    private static boolean contains(int[] ids, int id) {
        for (int one : ids) {
            if (one == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the hospital name without its place, e.g. "北京市朝阳区|朝阳医院" gives "朝阳医院";
     *         "" for null
     */
    public static String splitHosName(String hospital) {
        if (hospital == null) {
            return "";
        }
        int pos = hospital.lastIndexOf(HOSPITAL_PLACE_SEPARATOR);
        return hospital.substring(pos + 1).trim();
    }

    /**
     * @return the place part of the hospital text, e.g. "北京市朝阳区|朝阳医院" gives "北京市朝阳区";
     *         null when the text carries no place
     */
    public static String splitHosPalceName(String hospital) {
        if (hospital == null) {
            return null;
        }
        int pos = hospital.lastIndexOf(HOSPITAL_PLACE_SEPARATOR);
        if (pos <= 0) {
            return null;
        }
        String place = hospital.substring(0, pos).trim();
        return place.length() > 0 ? place : null;
    }

    /**
     * Rounds half up to the given number of decimals, e.g. round(42.456, 2) gives 42.46.
     */
    public static double round(double value, int scale) {
        return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * @param interval minimum time in ms between two accepted clicks
     * @return true when the previous accepted click was less than interval ago; otherwise this
     *         click is recorded and false is returned
     */
    public static synchronized boolean isFastMultipleClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (sLastClickTime != 0 && now - sLastClickTime < interval) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
