package com.zallano.clinic.android;

import android.content.Context;

import com.zallano.clinic.android.net.netroid.NetroidKit;
import com.zallano.clinic.android.system.ConfigKey;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.system.SlyShApp;

import org.robolectric.util.ReflectionHelpers;

import server.TestServer;

/**
 * The app's own Application, pointed at the stand-in server before it starts: the host's part of a
 * run, through the stored setting that the network kits read when SlyShApp creates them.
 */
public class TestSlyShApp extends SlyShApp {

    @Override
    public void onCreate() {
        // Robolectric keeps static fields from one test to the next in a JVM: the app's
        // process-wide objects (SLYSH's config and network kits, the kits' request queue) are made
        // anew for this app, as a new process would.
        ReflectionHelpers.setStaticField(SLYSH.class, "mInstance", null);
        ReflectionHelpers.setStaticField(NetroidKit.class, "mQueue", null);
        getSharedPreferences("slyshsp", Context.MODE_PRIVATE).edit()
                .putString(ConfigKey.KEY_ROOT_HOST, "127.0.0.1:" + TestServer.get().port()).commit();
        super.onCreate();
    }
}
