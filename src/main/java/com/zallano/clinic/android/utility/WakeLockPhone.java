package com.zallano.clinic.android.utility;

import android.content.Context;
import android.os.PowerManager;

import com.zallano.clinic.android.system.SLYSH;

/**
 * Keeps the CPU awake (a partial wake lock) between wake() and release(), e.g. while a queued
 * request is handed to a worker. The lock is not reference counted: one release ends any number
 * of wakes. It is created on first use, so SLYSH.context only has to be set by then.
 */
public class WakeLockPhone {

    private static final String TAG = WakeLockPhone.class.getSimpleName();

    private PowerManager.WakeLock mWakeLock;

    public synchronized void wake() {
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) SLYSH.context.getSystemService(Context.POWER_SERVICE);
            // With no power service, wake does nothing, and the next wake tries again to create
            // the lock.
            if (pm == null) {
                return;
            }
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "slysh:" + TAG);
            // The lock is not reference counted, so a single release ends it however many wake()
            // calls came before.
            mWakeLock.setReferenceCounted(false);
        }
        // acquire runs without a time-out and only when the lock is not held, so the CPU stays
        // awake until release.
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }

    public synchronized void release() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }
}
