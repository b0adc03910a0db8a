package com.zallano.clinic.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays Android's part around the app under Robolectric: starts the launcher activity, runs the
 * services and activities the app asks for (Robolectric only records those intents), lets the main
 * looper's time pass while requests run on worker threads, and reads a screen's visible texts.
 */
public final class Host {

    /**
     * Controllers are kept in start order, and finished ones stay in the list. current() and
     * finishDestroyed skip or clean them.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The services of the app that run (the launched app's), by class name. */
    private static final Map<String, ServiceController<? extends Service>> RUNNING = new HashMap<>();
    /** The start id of the last service start, as Android counts them. */
    private int startId;
    /** The activities that another covers, stopped until it is gone. */
    private final Set<Activity> stopped = new HashSet<>();
    /** For an activity started for a result: the one that asked, and its request code. */
    private final Map<Activity, Object[]> callers = new HashMap<>();

    /** The app started from its manifest's launcher, as a user starts it. */
    public static Host launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest must name a launcher activity. Without one the intent is null and open
        // fails.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Host host = new Host();
        // RUNNING is locked because a bind may look up a service from another thread. Clearing it
        // makes a launch start with no services running.
        synchronized (RUNNING) {
            RUNNING.clear();
        }
        host.open(launch);
        return host;
    }

    /** Starts an activity of the app by intent, as another app or the system would. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T open(Intent intent) {
        try {
            // Only the component's class name is used, so the intent must name an explicit
            // activity of the app.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            stack.add(c);
            // settle runs what onCreate and onResume started before the caller sees the screen.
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
            // A finishing or destroyed activity no longer counts. current() gives null when every
            // one is gone, and callers that use it then fail.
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

    /** The dialog showing on top of the screen, or null when none shows. */
    public Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // getLatestDialog keeps the last dialog even after it is dismissed, hence the isShowing
        // check.
        return d != null && d.isShowing() ? d : null;
    }

    /**
     * Clicks the visible view that shows text (or its nearest clickable parent), on the top dialog
     * when one shows, else on the top activity, and lets what it starts happen.
     */
    public void clickText(String text) {
        Dialog d = dialog();
        View root = d != null ? d.getWindow().getDecorView() : current().getWindow().getDecorView();
        View v = findText(root, text);
        if (v == null) {
            throw new IllegalStateException("no text " + text + " on " + (d != null ? d : current()));
        }
        // The walk climbs to the nearest clickable ancestor. If there is none, the root gets the
        // click, which may do nothing.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle();
    }

    /**
     * Taps the row of a list (any AdapterView) that shows text, on the top dialog when one shows,
     * else on the top activity, as a user's finger does: a list whose row is not on screen is
     * scrolled to it first (by its adapter's item of that text); the tap goes to a view of the row
     * with its own click listener, else to the list's item click.
     */
    public void clickItem(String text) {
        Dialog d = dialog();
        View root = d != null ? d.getWindow().getDecorView() : current().getWindow().getDecorView();
        View v = findText(root, text);
        if (v == null) {
            // Selecting the matching adapter item makes the list lay out that row. settle runs the
            // layout so the second search can find it.
            scrollTo(root, text);
            settle();
            v = findText(root, text);
        }
        if (v == null) {
            throw new IllegalStateException("no item " + text + " in " + current());
        }
        // p climbs from the text view. A view with its own listener takes the tap before the list
        // does.
        for (View p = v; p.getParent() instanceof View; p = (View) p.getParent()) {
            if (p.hasOnClickListeners()) {
                p.performClick();
                settle();
                return;
            }
            // The parent test makes p the row view itself, which is what getPositionForView
            // expects.
            if (p.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p.getParent();
                int position = list.getPositionForView(p);
                list.performItemClick(p, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
        }
        // The climb reached the root without finding a listener or a list.
        throw new IllegalStateException("item " + text + " is in no list of " + current());
    }

    private static void scrollTo(View v, String text) {
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Items are matched by their string form, and only the first equal item is
                // selected.
                if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                    list.setSelection(i);
                    return;
                }
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                scrollTo(g.getChildAt(i), text);
            }
        }
    }

    /**
     * Plays the web engine's part for a WebView of the top activity (Robolectric's loads nothing):
     * fetches the address it was last asked to load (or takes the HTML it was handed), tells the
     * page's clients that the page started, its title and that it finished, and returns the HTML.
     * An address the server does not answer with 200 fails.
     */
    public String loadPage(int webViewId) {
        WebView wv = (WebView) current().findViewById(webViewId);
        ShadowWebView sw = shadowOf(wv);
        String url = sw.getLastLoadedUrl();
        String html;
        // A loaded address is taken before handed HTML. Handed HTML is reported under about:blank,
        // not its base URL.
        if (url != null) {
            html = fetch(url);
        } else if (sw.getLastLoadDataWithBaseURL() != null) {
            html = sw.getLastLoadDataWithBaseURL().data;
            url = "about:blank";
        } else {
            throw new IllegalStateException("nothing loaded in " + wv);
        }
        if (sw.getWebViewClient() != null) {
            // Callbacks follow the engine's order: started, title, finished. The favicon is null.
            sw.getWebViewClient().onPageStarted(wv, url, null);
        }
        // DOTALL lets a title span lines. The lazy match stops at the first closing tag, and only
        // the first title counts.
        Matcher title = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL).matcher(html);
        if (title.find() && sw.getWebChromeClient() != null) {
            sw.getWebChromeClient().onReceivedTitle(wv, title.group(1).trim());
        }
        if (sw.getWebViewClient() != null) {
            sw.getWebViewClient().onPageFinished(wv, url);
        }
        settle();
        return html;
    }

    /**
     * Plays the web engine's part for a tap on a button of a page that loadPage gave (html): runs
     * the button's onclick when it calls a JavaScript interface that the app added to the
     * WebView (Name.method()), as the page's script does, and lets what it starts happen.
     */
    public void clickPageButton(int webViewId, String html, String text) {
        // The button must read exactly onclick="Name.method()" with the text as its only content.
        // Pattern.quote makes the text match literally.
        Matcher m = Pattern.compile("<button onclick=\"(\\w+)\\.(\\w+)\\(\\)\">" + Pattern.quote(text) + "</button>").matcher(html);
        if (!m.find()) {
            throw new IllegalStateException("no button " + text + " calling the app in " + html);
        }
        Object js = shadowOf((WebView) current().findViewById(webViewId)).getJavascriptInterface(m.group(1));
        if (js == null) {
            throw new IllegalStateException("the app added no JavaScript interface " + m.group(1));
        }
        try {
            Method method = js.getClass().getMethod(m.group(2));
            // Only annotated methods are callable, as WebView exposes only those to a page.
            if (!method.isAnnotationPresent(JavascriptInterface.class)) {
                throw new IllegalStateException(method + " is not open to JavaScript");
            }
            // getMethod finds only public methods. setAccessible still lets a method of a
            // non-public interface class be called.
            method.setAccessible(true);
            method.invoke(js);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        settle();
    }

    /** The body of a GET of url, as UTF-8 text; a status other than 200 fails. */
    public static String fetch(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (c.getResponseCode() != 200) {
                    throw new IllegalStateException(url + " answered " + c.getResponseCode());
                }
                try (InputStream in = c.getInputStream()) {
                    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            } finally {
                // The connection is closed on every path, including a status other than 200.
                c.disconnect();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(url, e);
        }
    }

    private static View findText(View v, String text) {
        // A view that is not visible hides its whole subtree, whatever its children's own
        // visibility.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The text is trimmed and compared exactly. The first match in depth-first order wins.
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs the main looper (2 s of its time per round) and whatever the app started, until
     * nothing new has happened for about a second of real time (work on other threads included).
     */
    public void settle() {
        int quiet = 0;
        // The loop stops after 12 quiet rounds in a row (12 × 80 ms ≈ 1 s of real time) or after
        // 400 rounds, that is 800 s of looper time.
        for (int round = 0; round < 400 && quiet < 12; round++) {
            // idleFor moves the looper's clock 2 s forward and runs posts that fall due within
            // that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            boolean busy = runStarted();
            finishDestroyed();
            // Only a started service or activity counts as new. Finishing one does not reset the
            // count.
            if (busy) {
                quiet = 0;
            } else {
                quiet++;
                // The sleep gives worker threads real time to finish and post back to the main
                // looper.
                pause(80);
            }
        }
    }

    /** Waits (main looper running) until the condition holds or 15 s pass; false on time-out. */
    public boolean waitFor(BooleanSupplier condition) {
        // The 15 s limit is real time. Looper time moves 500 ms per round, so it runs ahead of the
        // clock.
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
        // Every queued service start is drained before any activity start.
        while ((service = app.getNextStartedService()) != null) {
            startService(service);
            busy = true;
        }
        Intent activity;
        while ((activity = app.getNextStartedActivity()) != null) {
            if (activity.getComponent() == null) {
                // An implicit intent is resolved through the package manager. One that resolves to
                // nothing is dropped below.
                ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(activity, 0);
                if (ri != null) {
                    activity.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
                }
            }
            if (activity.getComponent() == null
                    || !activity.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                continue; // another app's screen (browser, dialer, installer): not run here
            }
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(activity.getComponent().getClassName());
                Activity top = current();
                // The result request is taken before the new activity is built. It counts only for
                // the same intent and a request code of 0 or more, as a negative code means a
                // plain start.
                ShadowActivity.IntentForResult forResult = top == null ? null : shadowOf(top).getNextStartedActivityForResult();
                // As Android does, the screen that the new one covers pauses, and stops once the new one shows.
                ActivityController<? extends Activity> below = top == null || stopped.contains(top) ? null : controllerOf(top);
                if (below != null) {
                    below.pause();
                }
                ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, activity).setup();
                stack.add(c);
                if (below != null) {
                    below.stop();
                    stopped.add(top);
                }
                if (forResult != null && forResult.intent.filterEquals(activity) && forResult.requestCode >= 0) {
                    // The caller and its request code are kept until the new activity finishes.
                    // finishDestroyed then delivers the result.
                    callers.put(c.get(), new Object[] {top, forResult.requestCode});
                }
                busy = true;
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return busy;
    }

    private void startService(Intent intent) {
        // A service intent with no component is ignored.
        if (intent.getComponent() == null) {
            return;
        }
        // Start ids count up from 1 across all services of this Host, with flags 0.
        running(intent).withIntent(intent).startCommand(0, ++startId);
    }

    /**
     * The running service of the intent's class, created on its first start or bind: as Android
     * keeps one, a later start only delivers its intent (a stop is not played: the app's services
     * that stop are bound, which keeps them).
     */
    @SuppressWarnings("unchecked")
    static ServiceController<? extends Service> running(Intent intent) {
        synchronized (RUNNING) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> c = RUNNING.get(name);
            if (c == null) {
                try {
                    // The service is built with the first intent that starts or binds it, and
                    // later intents reuse it.
                    c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent);
                    // onCreate called straight: create() would also run the main looper, which a
                    // bind from inside a broadcast or another task must not do
                    c.get().onCreate();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                RUNNING.put(name, c);
            }
            return c;
        }
    }

    private void finishDestroyed() {
        boolean gone = false;
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            Activity a = c.get();
            // Only activities that are finishing but not yet destroyed are handled, so each is
            // destroyed once.
            if (a.isFinishing() && !a.isDestroyed()) {
                // A stopped activity needs only destroy. One still showing goes through pause and
                // stop first.
                if (stopped.remove(a)) {
                    c.destroy();
                } else {
                    c.pause().stop().destroy();
                }
                gone = true;
                Object[] caller = callers.remove(a);
                if (caller != null) {
                    // onActivityResult is protected, hence reflection. With no result set, the
                    // shadow gives the code RESULT_CANCELED and a null intent.
                    ReflectionHelpers.callInstanceMethod(caller[0], "onActivityResult",
                            ClassParameter.from(int.class, caller[1]),
                            ClassParameter.from(int.class, shadowOf(a).getResultCode()),
                            ClassParameter.from(Intent.class, shadowOf(a).getResultIntent()));
                }
            }
        }
        // The screen that shows again once those above it are gone restarts and resumes.
        Activity top = current();
        // The new top restarts only after something was removed, and only if it was stopped.
        if (gone && top != null && stopped.remove(top)) {
            controllerOf(top).restart().resume();
        }
    }

    private ActivityController<? extends Activity> controllerOf(Activity a) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get() == a) {
                return c;
            }
        }
        return null;
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so callers can still see it.
            Thread.currentThread().interrupt();
        }
    }

    /** The top screen: its activity's class and every text a user can see on it. */
    public String screen() {
        Activity a = current();
        // The result looks like "MainActivity: [Home] [Login] dialog: [OK]".
        StringBuilder sb = new StringBuilder(a.getClass().getSimpleName()).append(':');
        texts(a.getWindow().getDecorView(), sb);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            sb.append(" dialog:");
            texts(dialog.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    /** Every text a user can see under one view of the screen (a tab's page, a list's row). */
    public static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        texts(root, sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                // Each non-blank text is trimmed and bracketed, with its line breaks turned into
                // spaces.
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
