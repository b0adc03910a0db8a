package com.zallano.clinic.android;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Binding to one of the app's services, as Android does it: the service is created on its first
 * start or bind (Host keeps the running ones), and the connection gets that service's own binder.
 */
@Implements(className = "android.app.ContextImpl")
public class HostBindShadow extends ShadowContextImpl {

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        ComponentName name = intent.getComponent();
        if (name == null) {
            // An intent with no component gets Robolectric's own binding.
            return super.bindService(intent, connection, flags);
        }
        // onBind runs on every bind of the running service, and its binder goes to the connection.
        IBinder binder = Host.running(intent).get().onBind(intent);
        // The connection is told later on the main looper, as Android does, so it arrives only
        // when settle or waitFor runs the looper.
        new Handler(Looper.getMainLooper()).post(() -> connection.onServiceConnected(name, binder));
        // A bind by component always reports success here, even when onBind returns null.
        return true;
    }
}
