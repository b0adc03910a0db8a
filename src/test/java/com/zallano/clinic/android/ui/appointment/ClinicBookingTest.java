/*
 * Covers booking from the main screen against the server's clinic records. A user picks an area to
 * filter the clinic list, opens a clinic's detail and service tabs, picks a time and a service,
 * and confirms an order, which the server then holds. The tests also cover an area with no
 * clinics, the map, the booking screen's refusals, and a partner application that, once ClinicDesk
 * approves it, changes what the booking button opens. toMain brings every test to MainActivity
 * whatever state the JVM's earlier tests left. pickTime drives the date dialog and then the time
 * dialog. orders parses the orders ClinicDesk stored for a mobile.
 */
package com.zallano.clinic.android.ui.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zallano.clinic.android.Accounts;
import com.zallano.clinic.android.AppTestRunner;
import com.zallano.clinic.android.Host;
import com.zallano.clinic.android.R;
import com.zallano.clinic.android.manager.AccountManager;
import com.zallano.clinic.android.manager.LogoutManager;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.GuideActivity;
import com.zallano.clinic.android.ui.MainActivity;
import com.zallano.clinic.android.ui.WelcomeActivity;
import com.zallano.clinic.android.ui.cperson.CenterPersonAllOrderActivity;
import com.zallano.clinic.android.ui.cperson.CenterPersonNewOrder;
import com.zallano.clinic.android.ui.login.LoginActivity;
import com.zallano.clinic.android.ui.modules.selectarea.FindPlaceActivity;
import com.zallano.clinic.android.ui.partnermember.PartnerMemberApplyActivity;
import com.zallano.clinic.android.ui.partnermember.PartnershipMembersActvity;
import com.zallano.clinic.android.ui.reminder.YiXinReminderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import server.ClinicDesk;

/**
 * Clinics and booking, from the main screen's booking button against the stand-in server:
 * the clinic list of a picked area, a clinic's detail, the booking, the map, and the partner
 * membership that makes a user a member of one clinic.
 */
@RunWith(AppTestRunner.class)
public class ClinicBookingTest {

    @Test
    public void pickAnAreaOpenAClinicAndBookAService() {
        String mobile = "13800005001";
        Host host = toMain();
        Accounts.registerAndLogin(host, mobile);

        host.click(R.id.btn_yuyue);
        assertEquals(AppointmentClinicActivity.class, host.current().getClass());
        // Before an area is picked, the list counts every clinic in the country, three.
        assertTrue(host.screen(), host.screen().contains("[全国共有诊所3家]"));

        host.click(R.id.tv_select_area);
        assertEquals(FindPlaceActivity.class, host.current().getClass());
        // After the district pick the app returns to the list, which now holds only Xuhui's clinic
        // and its doctor.
        host.clickItem("上海市");
        host.clickItem("徐汇区");
        String list = host.screen();
        assertEquals(AppointmentClinicActivity.class, host.current().getClass());
        assertTrue(list, list.contains("共有诊所1家") && list.contains("[徐汇社区诊所]") && list.contains("[王建华]"));
        assertFalse(list, list.contains("静安健康诊所") || list.contains("朝阳家庭诊所"));

        host.clickItem("徐汇社区诊所");
        String detail = host.screen();
        assertEquals(ClinicDetailActivity.class, host.current().getClass());
        assertTrue(detail, detail.contains("[坐诊医生2名] [王建华] [内分泌科]") && detail.contains("[李秀英] [儿科]")
                && detail.contains("[督脉正阳师1名] [张磊]") && detail.contains("[健康代表1名] [陈静]"));
        // The services tab lists each service with its price per visit.
        host.click(R.id.rb_service_introduc);
        assertTrue(host.screen(), host.screen().contains("[基础体检] [￥199.0元/次] [推拿理疗] [￥120.0元/次]"));

        host.click(R.id.btn_appoint);
        assertEquals(ConfirmAppointActivity.class, host.current().getClass());
        // Confirming before a time is chosen only asks for the time.
        host.click(R.id.btn_confirm_appoint);
        assertEquals("请选择到店时间", ShadowToast.getTextOfLatestToast());
        // The refused confirm sent nothing to the server.
        assertEquals(0, orders(mobile).size());

        // Tomorrow at 10:30 is later than now at any hour the test runs. Calendar keeps the
        // current seconds, which only the minute comparison below can ignore.
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, 1);
        when.set(Calendar.HOUR_OF_DAY, 10);
        when.set(Calendar.MINUTE, 30);
        pickTime(host, when);
        // The service is picked from the booking screen's list by its name, after the time.
        host.clickItem("推拿理疗");
        host.click(R.id.btn_confirm_appoint);

        JsonArray orders = orders(mobile);
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0).getAsJsonObject();
        // The stored order names clinic "1", the Xuhui clinic opened above, and the picked service
        // first.
        assertEquals("1", order.get("clinic_id").getAsString());
        assertEquals("推拿理疗", order.getAsJsonArray("services").get(0).getAsJsonObject().get("name").getAsString());
        // booking_time is stored in seconds, so it is multiplied by 1000. Both sides are compared
        // at minute precision: when at 10:30:47 and a stored 10:30:00 both format as "… 10:30".
        assertEquals(minute(when.getTimeInMillis()), minute(order.get("booking_time").getAsLong() * 1000));
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        // The new order shows; the booking, detail and list screens behind it are closed, and
        // leaving the order goes to the order list, which holds it.
        assertEquals(CenterPersonNewOrder.class, host.current().getClass());
        host.back();
        assertEquals(CenterPersonAllOrderActivity.class, host.current().getClass());
        assertTrue(host.screen(), host.screen().contains("[徐汇社区诊所] [选择：推拿理疗]"));
        host.back();
        assertEquals(MainActivity.class, host.current().getClass());
    }

    @Test
    public void anAreaWithoutClinicsTheMapAndThePromptsOfTheBookingScreen() {
        Host host = toMain();
        // Logged out, the booking button opens the list straight away.
        host.click(R.id.btn_yuyue);
        assertEquals(AppointmentClinicActivity.class, host.current().getClass());

        host.click(R.id.tv_select_area);
        host.clickItem("广东省");
        host.clickItem("广州市");
        // The count line joins the province and city names. With no clinics the empty view is
        // shown.
        assertTrue(host.screen(), host.screen().contains("[广东省广州市共有诊所0家]"));
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.emptyview).getVisibility());

        host.click(R.id.tv_select_area);
        host.clickItem("北京市");
        host.clickItem("朝阳区");
        assertTrue(host.screen(), host.screen().contains("[朝阳家庭诊所] [建国路300号]"));
        host.click(R.id.tv_go_to_map);
        assertEquals(ClinicMapActivity.class, host.current().getClass());
        // The map screen shows the clinic's name, address and its longitude and latitude as text.
        assertTrue(host.screen(), host.screen().contains("[朝阳家庭诊所] [建国路300号] [经度 116.461，纬度 39.909]"));
        host.back();

        host.clickItem("朝阳家庭诊所");
        host.click(R.id.btn_appoint);
        // Midnight today, earlier than now unless the test runs in the first minute after
        // midnight, so the booking screen refuses it with a toast.
        Calendar past = Calendar.getInstance();
        past.set(Calendar.HOUR_OF_DAY, 0);
        past.set(Calendar.MINUTE, 0);
        pickTime(host, past);
        assertEquals("到店时间须晚于当前时间", ShadowToast.getTextOfLatestToast());
        // The refused time left none chosen, so confirm again only asks for a time.
        host.click(R.id.btn_confirm_appoint);
        assertEquals("请选择到店时间", ShadowToast.getTextOfLatestToast());

        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, 2);
        pickTime(host, later);
        // A time two days ahead is accepted. Confirming while logged out opens LoginActivity
        // instead of booking.
        host.click(R.id.btn_confirm_appoint);
        // A user who is not logged in is asked to log in; nothing is booked.
        assertEquals(LoginActivity.class, host.current().getClass());
    }

    @Test
    public void aPartnerApplicationOnceApprovedMakesTheBookingButtonOpenTheSignedClinic() {
        String mobile = "13800005003";
        Host host = toMain();
        Accounts.registerAndLogin(host, mobile);

        host.click(R.id.btn_anyuedz);
        assertEquals(PartnershipMembersActvity.class, host.current().getClass());
        ViewPager pager = (ViewPager) host.current().findViewById(R.id.vp_partner_clinic);
        // Two partner clinic cards. The first created child is the one for the Xuhui clinic.
        assertEquals(2, pager.getAdapter().getCount());
        View card = pager.getChildAt(0);
        assertTrue(Host.texts(card), Host.texts(card).contains("[徐汇社区诊所]")
                && Host.texts(card).contains("[合伙会员：3/10人　未满额]") && Host.texts(card).contains("[创始会员：2/2人　已满额]"));
        card.findViewById(R.id.btn_apply_partner).performClick();
        host.settle();
        assertEquals(PartnerMemberApplyActivity.class, host.current().getClass());
        assertTrue(host.screen(), host.screen().contains("[普通会员] [12000元/年] [合伙会员] [一万元卡费6000元/年] [创始会员] [出资2万元]"));
        ListView options = (ListView) host.current().findViewById(R.id.lv_select);
        // The first membership option is selected at first. Picking the partner option moves the
        // select icon to the second row.
        assertEquals(View.VISIBLE, options.getChildAt(0).findViewById(R.id.iv_select_icon).getVisibility());
        host.clickItem("合伙会员");
        assertEquals(View.INVISIBLE, options.getChildAt(0).findViewById(R.id.iv_select_icon).getVisibility());
        assertEquals(View.VISIBLE, options.getChildAt(1).findViewById(R.id.iv_select_icon).getVisibility());

        EditText name = (EditText) host.current().findViewById(R.id.et_name);
        EditText phone = (EditText) host.current().findViewById(R.id.et_phone);
        host.click(R.id.tv_apply);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        name.setText("张三");
        phone.setText("12345");
        host.click(R.id.tv_apply);
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
        // With an empty name and then a short phone number refused on the screen, the server holds
        // no application, which partnerStatus reports as -1.
        assertEquals(-1, ClinicDesk.partnerStatus(mobile, "1"));

        phone.setText(mobile);
        host.click(R.id.tv_apply);
        // A valid phone sends the application: status 0 while it awaits approval, with type 1 for
        // the second option picked above.
        assertEquals(0, ClinicDesk.partnerStatus(mobile, "1"));
        assertEquals(1, ClinicDesk.partnerType(mobile, "1"));
        assertEquals(PartnershipMembersActvity.class, host.current().getClass());
        // The card is read again from the screen now in front, which hides the apply button and
        // shows the checking notice.
        card = ((ViewPager) host.current().findViewById(R.id.vp_partner_clinic)).getChildAt(0);
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_partner_checking).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.btn_apply_partner).getVisibility());
        host.back();

        // After approval the booking button opens the member's clinic detail, whose clinic-list
        // link leads to the full list.
        ClinicDesk.approvePartner(mobile, "1");
        host.click(R.id.btn_yuyue);
        assertEquals(ClinicDetailActivity.class, host.current().getClass());
        assertTrue(host.screen(), host.screen().contains("[诊所列表]") && host.screen().contains("[徐汇社区诊所]"));
        host.clickText("诊所列表");
        assertEquals(AppointmentClinicActivity.class, host.current().getClass());
    }

    /** From the launcher through the guide (and the upgrade offer, put off) to the main screen. */
    static Host toMain() {
        // The app's settings live on from an earlier test of the JVM: its user logs out first,
        // and the guide shows on the first start only.
        if (AccountManager.hasLogin()) {
            // Logging out resets the login that an earlier test in the same JVM left, so each test
            // starts logged out.
            LogoutManager.getInstance().logout();
        }
        final Host host = Host.launch();
        // The splash screen leaves once the app's loader is done.
        assertTrue(host.waitFor(() -> !(host.current() instanceof WelcomeActivity)));
        // The guide shows only on a first start. Later starts go straight on.
        if (host.current() instanceof GuideActivity) {
            ViewPager pager = (ViewPager) host.current().findViewById(R.id.vp_parent);
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            host.settle();
            for (int i = 0; i < pager.getChildCount(); i++) {
                View start = pager.getChildAt(i).findViewById(R.id.gmi_btn);
                if (start != null && start.getVisibility() == View.VISIBLE) {
                    start.performClick();
                    // One click on the start button ends the guide, so the loop stops there.
                    break;
                }
            }
            host.settle();
        }
        // The main screen asks for a newer version each time it starts; the stand-in has one.
        assertTrue(host.waitFor(() -> SLYSH.config.getLong("key.last.check.upgrade.time", 0L) > 0));
        host.settle();
        if (host.current() instanceof YiXinReminderActivity) {
            // The reminder's dialog is cancelled here, not answered with its button, which returns
            // to the main screen.
            host.dialog().cancel();
            host.settle();
        }
        assertEquals(MainActivity.class, host.current().getClass());
        return host;
    }

    /** Taps the time field and picks the day, then the hour and minute, of when. */
    static void pickTime(Host host, Calendar when) {
        // Tapping the time field opens the date dialog first. Its positive button then opens the
        // time dialog, which is again the latest dialog. updateDate takes the zero-based month as
        // Calendar keeps it.
        host.click(R.id.tv_appoint_time);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
    }

    /** The user's orders that the server stored. */
    static JsonArray orders(String mobile) {
        // ClinicDesk returns the orders as JSON text, parsed here into an array, which is empty
        // when the user has none.
        return JsonParser.parseString(ClinicDesk.orders(mobile)).getAsJsonArray();
    }

    private static String minute(long millis) {
        // Formats millis to the minute in the default time zone, with Locale.US so the digits do
        // not depend on the device's language.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(millis);
    }
}
