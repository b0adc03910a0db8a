/*
 * Keeps one shared LocationManager, taken from the application context, and writes positions into
 * SLYSH.config through saveLocation. startGetLocation picks the newest last known fix of the
 * enabled providers, then registers the listener on a single provider. The listener's first
 * callback saves that fix and unregisters through stopUpdates. Both methods are synchronized
 * around mWaiting, so a request is never registered twice. A missing location permission is only
 * logged.
 */
package com.zallano.clinic.android.utility;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.zallano.clinic.android.system.SLYSH;

import java.util.List;

/**
 * Finds the device's position and stores it as text in the settings, where the clinic searches
 * read it: under "lat"/"lon" (AppointmentClinicActivity) and "key.lat"/"key.lon" (the tabbed
 * screens). startGetLocation stores the best last known fix at once and then waits for one fresh
 * fix, which replaces it.
 */
public class LocationUtils {

    private static final String TAG = LocationUtils.class.getSimpleName();

    private static LocationUtils mInstance;

    private final LocationManager mLocationManager;

    /**
     * True from registration until the first fresh fix arrives, so repeated startGetLocation calls
     * do not register the listener again.
     */
    private boolean mWaiting = false;

    private final LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // One fix is enough: after it the listener is removed, and only another
            // startGetLocation call gets a newer position.
            saveLocation(location);
            stopUpdates();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private LocationUtils(Context context) {
        // The application context keeps the singleton from holding an Activity; the manager may
        // still be null, which startGetLocation checks.
        mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Only the first caller's context is used; later contexts are ignored.
     */
    public static synchronized LocationUtils getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LocationUtils(context);
        }
        return mInstance;
    }

    public synchronized void startGetLocation() {
        if (mLocationManager == null) {
            return;
        }
        try {
            List<String> providers = mLocationManager.getProviders(true);
            Location best = null;
            for (String provider : providers) {
                Location last = mLocationManager.getLastKnownLocation(provider);
                // The newest fix wins by time, e.g. a network fix at 1000 ms beats a GPS fix at
                // 900 ms.
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
            if (best != null) {
                saveLocation(best);
            }
            // The network provider answers fastest; GPS is the fallback.
            String provider = providers.contains(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER
                    : (providers.contains(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : null);
            if (provider != null && !mWaiting) {
                mWaiting = true;
                // Zero time and distance accept the very first update; the main looper delivers
                // callbacks there whatever thread called.
                mLocationManager.requestLocationUpdates(provider, 0, 0, mListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            Print.w(TAG, "startGetLocation -- no location permission, info=" + e.getMessage());
        }
    }

    private synchronized void stopUpdates() {
        mWaiting = false;
        mLocationManager.removeUpdates(mListener);
    }

    private void saveLocation(Location location) {
        // Without loaded settings the fix is dropped, not queued.
        if (SLYSH.config == null || location == null) {
            return;
        }
        String lat = String.valueOf(location.getLatitude());
        String lon = String.valueOf(location.getLongitude());
        SLYSH.config.put("lat", lat);
        SLYSH.config.put("lon", lon);
        SLYSH.config.put("key.lat", lat);
        SLYSH.config.put("key.lon", lon);
        Print.d(TAG, "saveLocation -- lat=" + lat + ", lon=" + lon);
    }
}
