package com.zallano.clinic.android;

import android.content.Context;

import com.zallano.clinic.android.system.ConfigKey;
import com.zallano.clinic.android.system.SlyShApp;

import server.TestServer;

/**
 * The app's own Application, pointed at the stand-in server before it starts: the host's part of a
 * run, through the stored setting that the network kits read when SlyShApp creates them.
 */
public class TestSlyShApp extends SlyShApp {

    @Override
    public void onCreate() {
        // commit writes the setting before super.onCreate creates the network kits that read it.
        // apply might not have done so.
        getSharedPreferences("slyshsp", Context.MODE_PRIVATE).edit()
                .putString(ConfigKey.KEY_ROOT_HOST, "127.0.0.1:" + TestServer.get().port()).commit();
        super.onCreate();
    }
}
