/*
 * UI tests, run under AppTestRunner, that take the app from launch to the main screen and then
 * open its activity list, banner carousel, join entry and web pages, checking each against what
 * TestServer serves. Every test starts with toMainScreen, which pages the guide to its last page,
 * clicks each visible guide button and dismisses the reminder screen if it appears. title reads
 * the middle text of the common title bar on whatever activity is current. The last test uses
 * reflection to check that each zero-argument static URL method on HttpWebUrl points at a page the
 * server returns with a non-empty title.
 */
package com.zallano.clinic.android.ui.cperson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zallano.clinic.android.AppTestRunner;
import com.zallano.clinic.android.Host;
import com.zallano.clinic.android.R;
import com.zallano.clinic.android.net.HttpWebUrl;
import com.zallano.clinic.android.ui.MainActivity;
import com.zallano.clinic.android.ui.base.ComWebViewActivity;
import com.zallano.clinic.android.ui.reminder.YiXinReminderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import server.TestServer;

/** The activities list and the web pages, against the stand-in server. */
@RunWith(AppTestRunner.class)
public class ActivitiesPagesTest {

    /** From the launcher through the guide to the main screen, the upgrade offer put off. */
    private static Host toMainScreen() {
        Host host = Host.launch();
        ViewPager pager = (ViewPager) host.current().findViewById(R.id.vp_parent);
        // Jumps straight to page index 3 without animation, and settle runs before the loop so the
        // pager's children match the new page.
        pager.setCurrentItem(3, false);
        host.settle();
        // Only attached page views are children, and there can be more than one, so every visible
        // gmi_btn is clicked; the step works whichever child index holds the last page.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View b = pager.getChildAt(i).findViewById(R.id.gmi_btn);
            if (b != null && b.getVisibility() == View.VISIBLE) {
                b.performClick();
            }
        }
        host.settle();
        // The reminder activity may or may not follow the guide, so it is dismissed by its cancel
        // text only when present, and the assertion below holds either way.
        if (host.current() instanceof YiXinReminderActivity) {
            host.clickText("取消");
        }
        assertEquals(MainActivity.class, host.current().getClass());
        return host;
    }

    /**
     * Casts with no null check, so calling this on an activity without com_title_middle_text
     * throws; use it only on screens with the common title bar.
     */
    private static String title(Host host) {
        return ((TextView) host.current().findViewById(R.id.com_title_middle_text)).getText().toString();
    }

    @Test
    public void menuActivitiesOpenTheirPagesAndBackReturns() {
        Host host = toMainScreen();
        // On the main screen com_title_return opens the menu that holds btn_huodong; the other
        // menu entries in these tests are reached by the same pair of clicks.
        host.click(R.id.com_title_return);
        host.click(R.id.btn_huodong);
        assertEquals(CenterPersonActionActivity.class, host.current().getClass());
        String list = host.screen();
        // Rows render their texts in brackets, so the expected activities are matched with
        // brackets; the third title must be absent, and the count of 2 below confirms nothing else
        // is listed.
        assertTrue(list, list.contains("[充值送理疗券]") && list.contains("[社区健康讲座]"));
        assertTrue(list, !list.contains("夏季健康体检月"));

        ListView lv = (ListView) host.current().findViewById(R.id.list_action);
        assertEquals(2, lv.getCount());
        host.clickItem("社区健康讲座");
        assertEquals(ComWebViewActivity.class, host.current().getClass());
        assertEquals("社区健康讲座", title(host));
        String page = host.loadPage(R.id.com_webview);
        assertTrue(page, page.contains("每月第一个周六上午举办健康讲座"));
        // The expected URL is built from TestServer's port at run time, because the app's page
        // URLs carry that port.
        assertEquals("http://127.0.0.1:" + TestServer.get().port() + "/innerweb/activity/lecture.html",
                host.current().getIntent().getStringExtra(ComWebViewActivity.WEB_URL));

        // The title bar's return button leaves the web page for the list, and a system back from
        // the list returns to the main screen.
        host.click(R.id.com_title_return);
        assertEquals(CenterPersonActionActivity.class, host.current().getClass());
        host.back();
        assertEquals(MainActivity.class, host.current().getClass());
    }

    @Test
    public void bannersAndJoinOpenPagesUnderThePagesOwnTitle() {
        Host host = toMainScreen();
        // The carousel must hold three banners; findViewWithTag looks them up by the Integer tags
        // 1 and 2, and both must exist for the clicks below to prove anything.
        ViewPager banners = (ViewPager) host.current().findViewById(R.id.vp_banner);
        assertEquals(3, banners.getAdapter().getCount());
        View linked = banners.findViewWithTag(1);
        View unlinked = banners.findViewWithTag(2);
        assertNotNull(linked);
        assertNotNull(unlinked);

        unlinked.performClick(); // 中医理疗体验 has no page: nothing opens
        host.settle();
        assertEquals(MainActivity.class, host.current().getClass());

        // The page is loaded before the title is read, since this test expects the web view to
        // show the page's own title rather than the banner's.
        linked.performClick();
        host.settle();
        assertEquals(ComWebViewActivity.class, host.current().getClass());
        String page = host.loadPage(R.id.com_webview);
        assertTrue(page, page.contains("签约家庭医生，享受一对一健康管理。"));
        assertEquals("家庭医生签约服务", title(host));
        host.back();

        // Back from the web view restores the main screen, whose menu leads to the join entry; its
        // page is loaded before the title check for the same reason.
        host.click(R.id.com_title_return);
        host.click(R.id.btn_join);
        assertEquals(ComWebViewActivity.class, host.current().getClass());
        host.loadPage(R.id.com_webview);
        assertEquals("加盟合作", title(host));
    }

    /** Each page HttpWebUrl names is on the server set as the root host, with a title. */
    @Test
    public void everyNamedPageIsServed() throws Exception {
        // HttpWebUrl's root must equal the server's address, otherwise every URL fetched below
        // would miss TestServer.
        String root = "http://127.0.0.1:" + TestServer.get().port();
        assertEquals(root, HttpWebUrl.getCommenUrlIP());
        int pages = 0;
        for (Method m : HttpWebUrl.class.getDeclaredMethods()) {
            // getCommenUrlIP returns the bare root rather than a page, so it is skipped; every
            // other zero-argument static method is treated as a page URL.
            if (Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == 0
                    && !m.getName().equals("getCommenUrlIP")) {
                String url = (String) m.invoke(null);
                // getFirstTitleUrl gets a path suffix and every other URL a query string; a page
                // counts only if its title element is present and not empty.
                String html = Host.fetch(m.getName().equals("getFirstTitleUrl") ? url + "/ss/abc" : url + "?fx=1");
                assertTrue(url, html.contains("<title>") && !html.contains("<title></title>"));
                pages++;
            }
        }
        // The count ties the reflection filter to HttpWebUrl: adding or removing a URL method
        // there changes it, so this number must change with them.
        assertEquals(14, pages);
    }
}
