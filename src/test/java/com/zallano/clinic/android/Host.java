package com.zallano.clinic.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays Android's part around the app under Robolectric: starts the launcher activity, runs the
 * services and activities the app asks for (Robolectric only records those intents), lets the main
 * looper's time pass while requests run on worker threads, and reads a screen's visible texts.
 */
public final class Host {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** For an activity started for a result: the one that asked, and its request code. */
    private final Map<Activity, Object[]> callers = new HashMap<>();

    /** The app started from its manifest's launcher, as a user starts it. */
    public static Host launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Host host = new Host();
        try {
            for (ServiceInfo si : app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
                ComponentName name = new ComponentName(app.getPackageName(), si.name);
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                        new Intent().setComponent(name), name, new LazyBinder(name));
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        host.open(launch);
        return host;
    }

    /**
     * What bindService hands the app for one of its services: the service is created, and asked
     * for its binder, when the connection is first used, as Android creates a service on binding.
     */
    private static final class LazyBinder extends Binder {
        private final ComponentName name;
        private IBinder target;

        LazyBinder(ComponentName name) {
            this.name = name;
        }

        @SuppressWarnings("unchecked")
        private synchronized IBinder target() {
            if (target == null) {
                try {
                    Intent intent = new Intent().setComponent(name);
                    Service service = Robolectric.buildService(
                            (Class<? extends Service>) Class.forName(name.getClassName()), intent).create().get();
                    target = service.onBind(intent);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            return target;
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return target() == null ? null : target().queryLocalInterface(descriptor);
        }
    }

    /** Starts an activity of the app by intent, as another app or the system would. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T open(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            stack.add(c);
            settle();
            return (T) current();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity on top: the last one started that has not finished. */
    public Activity current() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    /** Presses back on the top activity. */
    public void back() {
        current().onBackPressed();
        settle();
    }

    /** Clicks a view of the top activity and lets what it starts happen. */
    public void click(int viewId) {
        View v = current().findViewById(viewId);
        if (v == null) {
            throw new IllegalStateException("no view " + viewId + " in " + current());
        }
        v.performClick();
        settle();
    }

    /**
     * Runs the main looper (2 s of its time per round) and whatever the app started, until
     * nothing new has happened for about a second of real time (work on other threads included).
     */
    public void settle() {
        int quiet = 0;
        for (int round = 0; round < 400 && quiet < 12; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            boolean busy = runStarted();
            finishDestroyed();
            if (busy) {
                quiet = 0;
            } else {
                quiet++;
                pause(80);
            }
        }
    }

    /** Waits (main looper running) until the condition holds or 15 s pass; false on time-out. */
    public boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            runStarted();
            if (condition.getAsBoolean()) {
                return true;
            }
            pause(20);
        }
        return false;
    }

    private boolean runStarted() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        boolean busy = false;
        Intent service;
        while ((service = app.getNextStartedService()) != null) {
            startService(service);
            busy = true;
        }
        Intent activity;
        while ((activity = app.getNextStartedActivity()) != null) {
            if (activity.getComponent() == null
                    || !activity.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                continue; // another app's screen (browser, dialer, installer): not run here
            }
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(activity.getComponent().getClassName());
                Activity top = current();
                ShadowActivity.IntentForResult forResult = top == null ? null : shadowOf(top).getNextStartedActivityForResult();
                ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, activity).setup();
                stack.add(c);
                if (forResult != null && forResult.intent.filterEquals(activity) && forResult.requestCode >= 0) {
                    callers.put(c.get(), new Object[] {top, forResult.requestCode});
                }
                busy = true;
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return busy;
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        if (intent.getComponent() == null) {
            return;
        }
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void finishDestroyed() {
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            Activity a = c.get();
            if (a.isFinishing() && !a.isDestroyed()) {
                c.pause().stop().destroy();
                Object[] caller = callers.remove(a);
                if (caller != null) {
                    ReflectionHelpers.callInstanceMethod(caller[0], "onActivityResult",
                            ClassParameter.from(int.class, caller[1]),
                            ClassParameter.from(int.class, shadowOf(a).getResultCode()),
                            ClassParameter.from(Intent.class, shadowOf(a).getResultIntent()));
                }
            }
        }
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The top screen: its activity's class and every text a user can see on it. */
    public String screen() {
        Activity a = current();
        StringBuilder sb = new StringBuilder(a.getClass().getSimpleName()).append(':');
        texts(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                sb.append(" [").append(t.toString().trim().replace('\n', ' ')).append(']');
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), sb);
            }
        }
    }
}
