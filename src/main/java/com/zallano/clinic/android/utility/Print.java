package com.zallano.clinic.android.utility;

import android.util.Log;

import com.zallano.clinic.android.system.SLYSH;

/**
 * Log wrapper over android.util.Log. Debug, info and verbose lines are written only while
 * SLYSH.debugModel is true; warnings and errors are always written. A null message is logged as
 * "null" rather than making Log throw.
 */
public class Print {

    /**
     * Verbose, debug and info are all dropped unless SLYSH.debugModel is true.
     */
    public static void v(String tag, String msg) {
        if (SLYSH.debugModel) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (SLYSH.debugModel) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (SLYSH.debugModel) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    /**
     * Warnings and errors ignore SLYSH.debugModel and are written in every build.
     */
    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    /**
     * Writes the message and the stack trace of tr.
     */
    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
