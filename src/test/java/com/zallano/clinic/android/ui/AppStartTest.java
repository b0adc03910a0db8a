package com.zallano.clinic.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.zallano.clinic.android.AppTestRunner;
import com.zallano.clinic.android.Host;
import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.Constants;
import com.zallano.clinic.android.ui.reminder.YiXinReminderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * The app started from its launcher against the stand-in server. Its printed screens are
 * what the README's start command shows.
 */
@RunWith(AppTestRunner.class)
public class AppStartTest {

    /**
     * The launches share app state: the guide flag, the downloaded file and the server's settings
     * carry over from one to the next. The steps only hold in this order.
     */
    @Test
    public void firstStartGoesThroughTheGuideToMainThenASecondStartGoesStraightToMain() {
        // Storage is marked mounted before launch, so the app sees it as available from its first
        // screen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Host host = Host.launch();
        System.out.println(host.screen());
        assertEquals(GuideActivity.class, host.current().getClass());

        ViewPager pager = (ViewPager) host.current().findViewById(R.id.vp_parent);
        assertEquals(4, pager.getAdapter().getCount());
        // Jumps to the last of the four pages. The start button is found by visibility across the
        // children rather than by index, because the pager holds only some pages as children.
        pager.setCurrentItem(3, false);
        host.settle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View start = pager.getChildAt(i).findViewById(R.id.gmi_btn);
            if (start.getVisibility() == View.VISIBLE) {
                start.performClick();
            }
        }
        host.settle();

        // The stand-in has a newer version: the upgrade reminder shows over the main screen.
        String reminder = host.screen();
        System.out.println(reminder);
        assertEquals(YiXinReminderActivity.class, host.current().getClass());
        assertTrue(reminder, reminder.contains("1.1"));
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        // UpdateAPKActivity downloads it through DownloadService, then closes.
        File apk = new File(Constants.UPGRADE_APK_PATH);
        // The length must equal the served size, so the download has finished rather than just
        // begun. The > 0 check keeps two zeros from matching.
        assertTrue(host.waitFor(() -> apk.length() > 0
                && apk.length() == server.TestServer.downloadSize("clinic-1.1.apk")));
        host.settle();

        String main = host.screen();
        System.out.println(main);
        assertEquals(MainActivity.class, host.current().getClass());
        assertTrue(main, main.contains("中医理疗"));
        ViewPager banners = (ViewPager) host.current().findViewById(R.id.vp_banner);
        assertEquals(3, banners.getAdapter().getCount()); // the seed's three main-screen banners

        // The server gains a centre service: a pull to refresh shows it on the service pages.
        server.TestServer.addCentreService(6, "睡眠门诊");
        // Checked against the text taken before the refresh, which shows the new service comes
        // from the pull.
        assertTrue(main, !main.contains("睡眠门诊"));
        pullDown(host.current().findViewById(R.id.prlayout));
        assertTrue(host.waitFor(() -> host.screen().contains("[营养咨询] [睡眠门诊]")));

        // Started again: no guide; MainActivity checks for the upgrade on each start.
        Host again = Host.launch();
        // The guide is skipped on this start, but the upgrade reminder still comes first.
        assertEquals(YiXinReminderActivity.class, again.current().getClass());
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_negative).performClick();
        again.settle();
        assertEquals(MainActivity.class, again.current().getClass());

        // The server now needs 1.1 at least: the reminder on the next start is the forced one.
        server.TestServer.setMinimalVersion("1.1");
        // The version is reset in finally, so a failed assertion does not leave later tests facing
        // the forced upgrade.
        try {
            Host forced = Host.launch();
            assertEquals(YiXinReminderActivity.class, forced.current().getClass());
            assertEquals("action.slyclinic.remind.force.upgrade", forced.current().getIntent().getAction());
        } finally {
            server.TestServer.setMinimalVersion("1.0");
        }
    }

    /** A finger's pull down the view, from its top, far past the refresh distance. */
    private static void pullDown(View v) {
        // All events share one down time, and each comes 50 ms after the last.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // From y 10 down to 800 in two moves; the finger is lifted at 800.
        float[] ys = {10, 60, 800, 800};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}
