/*
 * Drives the push path end to end and then tests the push parser on its own. The first test
 * launches the app, logs in, and checks that the push client subscribes to a topic named by the
 * user's uid. It then checks that a chat message sent through the test server is stored, counted
 * as unread and notified, and that the client pings and reconnects while the test advances time on
 * the main looper. The other three tests feed raw JSON bodies to PushMessage.build. Each one
 * checks the fields read for one group of push types and which bodies make it return null.
 */
package com.zallano.clinic.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.zallano.clinic.android.Accounts;
import com.zallano.clinic.android.AppTestRunner;
import com.zallano.clinic.android.Host;
import com.zallano.clinic.android.entity.BaseTalkBean;
import com.zallano.clinic.android.entity.BaseTalkMsg;
import com.zallano.clinic.android.entity.TalkConstants;
import com.zallano.clinic.android.manager.TalkManager;
import com.zallano.clinic.android.push.message.ACC;
import com.zallano.clinic.android.push.message.ADC;
import com.zallano.clinic.android.push.message.AMS;
import com.zallano.clinic.android.push.message.CAF;
import com.zallano.clinic.android.push.message.CJG;
import com.zallano.clinic.android.push.message.CNM;
import com.zallano.clinic.android.push.message.DLD;
import com.zallano.clinic.android.push.message.DLF;
import com.zallano.clinic.android.push.message.DLT;
import com.zallano.clinic.android.push.message.IYM;
import com.zallano.clinic.android.push.message.JGI;
import com.zallano.clinic.android.push.message.JMG;
import com.zallano.clinic.android.push.message.LMG;
import com.zallano.clinic.android.push.message.MFG;
import com.zallano.clinic.android.push.message.MMG;
import com.zallano.clinic.android.push.message.MMS;
import com.zallano.clinic.android.push.message.PMS;
import com.zallano.clinic.android.push.message.PushMessage;
import com.zallano.clinic.android.push.message.SBM;
import com.zallano.clinic.android.push.message.WAF;
import com.zallano.clinic.android.system.SLYSH;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.List;

import server.ChatDesk;
import server.TestServer;

/**
 * Push messages over MQTT to the app's own push client and background services, and how
 * PushMessage.build reads each kind of push.
 */
@RunWith(AppTestRunner.class)
public class PushTest {

    /**
     * The account registered in the first test; every push and every message from the test server
     * is addressed to this mobile.
     */
    private static final String MOBILE = "13800013001";
    /** Clinic staff 3001 (app 2) on the message server: the talk id of a chat with them. */
    private static final long STAFF = 200003001L;

    @Test
    public void aPushedMessageIsStoredAndNotifiedAndTheClientPingsAndReconnects() {
        // Android's alarms fire when their time comes (the heartbeat, the client's reconnect)
        ShadowAlarmManager.setAutoSchedule(true);
        Host host = Host.launch();
        Accounts.registerAndLogin(host, MOBILE);
        // The uid is only kept in the settings once Accounts.registerAndLogin has returned, so the
        // topic must be read after it.
        String topic = String.valueOf(SLYSH.config.getLong("key.account.uid", 0));
        assertTrue("the push client subscribes to the user's topic",
                host.waitFor(() -> TestServer.get().listens(topic)));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up the notification posted under id 333, the one the running push service shows.
        Notification daemon = shadowOf(nm).getNotification(333);
        assertNotNull("the push service runs in the foreground with an icon", daemon.getSmallIcon());
        assertNotNull("and a channel", nm.getNotificationChannel(daemon.getChannelId()));

        ChatDesk.sendText(STAFF, MOBILE, "请记得每天测血压");
        // The server's count of waiting messages for this mobile drops to zero once the client has
        // fetched and acked them, so the checks below run only after the message has arrived.
        assertTrue("fetched and acked", host.waitFor(() -> ChatDesk.waiting(MOBILE) == 0));
        List<BaseTalkMsg> msgs = TalkManager.getInstance().queryMsgs(String.valueOf(STAFF), 0, 20);
        assertEquals(1, msgs.size());
        assertEquals("请记得每天测血压", msgs.get(0).content);
        assertEquals(TalkConstants.MMS_TYPE_RECEIVE_TEXT, msgs.get(0).type);
        assertEquals(1, TalkManager.getInstance().queryUnreadMsgCount());
        Notification n = mmsNotification();
        assertNotNull("a notification shows", n);
        // The "(1)" suffix on the title matches the unread count asserted just above.
        assertTrue(n.extras.getString(Notification.EXTRA_TITLE).endsWith("(1)"));
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith(": 请记得每天测血压"));

        // A push whose sender is not a number is dropped, and acked like any other.
        ChatDesk.push(MOBILE, "{\"type\":\"MMS\",\"time\":\"1466000000\",\"id\":\"bad-1\",\"src\":\"doctor\","
                + "\"mime\":\"text/plain\",\"text\":\"x\"}");
        // The dropped push must still drain the server's waiting count; otherwise this wait would
        // time out.
        assertTrue(host.waitFor(() -> ChatDesk.waiting(MOBILE) == 0));
        assertNull(TalkManager.getInstance().querySingleMsg("bad-1"));
        assertEquals(1, TalkManager.getInstance().queryUnreadMsgCount());

        // The heartbeat (every two minutes) pings the push server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue("a ping", host.waitFor(() -> TestServer.get().published(topic + "/ping") > 0));

        // The push server goes down and comes back: the client reconnects as it schedules, and
        // fetches what came meanwhile.
        TestServer.get().stopBroker();
        ChatDesk.sendText(STAFF, MOBILE, "明天上午复诊");
        TestServer.get().startBroker();
        assertTrue("reconnected", host.waitFor(() -> TestServer.get().listens(topic)));
        assertTrue(host.waitFor(() -> ChatDesk.waiting(MOBILE) == 0));
        // Two stored messages in all: the first one and the one sent while the broker was down.
        // The bad push is not among them.
        assertEquals(2, TalkManager.getInstance().queryMsgs(String.valueOf(STAFF), 0, 20).size());
    }

    /**
     * The chat notification is posted under id 1, apart from the service's own notification at id
     * 333.
     */
    private static Notification mmsNotification() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(1);
    }

    /**
     * Wraps raw JSON in the body type that PushMessage.build takes, so parsing can be tested
     * without a server or a logged-in user.
     */
    private static PushMessage build(String json) throws Exception {
        return PushMessage.build(new BaseTalkBean.BodyEntity(json));
    }

    @Test
    public void chatPushesAreReadWithTheirTextDecodedAndThoseWithoutMimeOrSenderDropped() throws Exception {
        MMS text = (MMS) build("{\"type\":\"MMS\",\"time\":\"1466000000\",\"id\":\"s1\",\"src\":\"42\",\"srcm\":\"13800000042\","
                + "\"mime\":\"text/plain\",\"text\":\"%E4%BD%A0%E5%A5%BD+hi\"}");
        // The text arrives URL-encoded: the escapes decode to the Chinese characters and "+"
        // becomes a space.
        assertEquals("你好 hi", text.content);
        assertEquals(42, text.senderUid);
        // The time string is read as a plain number, here in seconds, with no unit change.
        assertEquals(1466000000, text.time);
        MMS image = (MMS) build("{\"type\":\"MMS\",\"time\":\"1\",\"id\":\"s2\",\"src\":\"42\",\"mime\":\"image/png\","
                + "\"filename\":\"a.png\",\"size\":\"2048\"}");
        assertEquals("a.png", image.fileName);
        assertEquals(2048, image.fileSize);
        MMG voice = (MMG) build("{\"type\":\"MMG\",\"time\":\"1\",\"id\":\"s3\",\"src\":\"42\",\"groupid\":\"g7\",\"gt\":\"2\","
                + "\"mime\":\"audio/amr\",\"filename\":\"v.amr\",\"size\":\"4000\",\"duration\":\"6\"}");
        assertEquals("g7", voice.groupId);
        assertEquals(6, voice.duration);
        // An AMS body carries tid as well as id; tid is read into talkexId.
        AMS ams = (AMS) build("{\"type\":\"AMS\",\"time\":\"1\",\"id\":\"s4\",\"tid\":\"t1\",\"src\":\"42\",\"mime\":\"text/plain\","
                + "\"text\":\"ok\"}");
        assertEquals("t1", ams.talkexId);
        assertEquals("ok", ams.content);

        // Bodies that build rejects: one with no mime, one whose src is not a number, an AMS with
        // no id or mime, an unknown type, a body with no type, and a null body.
        assertNull(build("{\"type\":\"MMS\",\"time\":\"1\",\"id\":\"s5\",\"src\":\"42\",\"text\":\"no mime\"}"));
        assertNull(build("{\"type\":\"MMS\",\"time\":\"1\",\"id\":\"s6\",\"src\":\"doctor\",\"mime\":\"text/plain\",\"text\":\"x\"}"));
        assertNull(build("{\"type\":\"AMS\",\"time\":\"1\",\"src\":\"42\"}"));
        assertNull(build("{\"type\":\"XYZ\",\"time\":\"1\"}"));
        assertNull(build("{\"time\":\"1\"}"));
        assertNull(PushMessage.build(null));
    }

    @Test
    public void friendPushesAreReadAndOnesWithoutTheirTextDropped() throws Exception {
        // ct and title come as digit strings and are read as numbers; cc is URL-decoded like the
        // chat text.
        ACC acc = (ACC) build("{\"type\":\"ACC\",\"time\":\"5\",\"src\":\"7\",\"srcm\":\"13800000007\",\"ct\":\"3\",\"title\":\"9\","
                + "\"cc\":\"%E5%90%8C%E6%84%8F\"}");
        assertEquals("同意", acc.content);
        assertEquals(3, acc.circleType);
        // In this body srcm is a name and not a mobile; its "%20" is decoded to a space in name.
        ADC adc = (ADC) build("{\"type\":\"ADC\",\"time\":\"5\",\"src\":\"7\",\"srcm\":\"Li%20Ming\",\"ct\":\"1\",\"title\":\"2\","
                + "\"discuss\":\"4\",\"cc\":\"bye\"}");
        assertEquals("Li Ming", adc.name);
        assertEquals(4, adc.discussId);
        WAF waf = (WAF) build("{\"type\":\"WAF\",\"time\":\"5\",\"ft\":\"1\",\"src\":\"7\",\"srcm\":\"m\",\"role\":\"2\",\"cc\":\"hi\"}");
        assertEquals(7, waf.opeUid);
        assertEquals("hi", waf.content);
        CAF caf = (CAF) build("{\"type\":\"CAF\",\"time\":\"5\",\"ft\":\"2\",\"src\":\"8\",\"srcm\":\"m\",\"role\":\"1\"}");
        assertEquals(8, caf.opeUid);
        assertEquals(2, caf.addFriendType);
        IYM iym = (IYM) build("{\"type\":\"IYM\",\"time\":\"5\",\"src\":\"9\",\"srcm\":\"m\",\"role\":\"3\"}");
        assertEquals(3, iym.role);
        DLF dlf = (DLF) build("{\"type\":\"DLF\",\"time\":\"5\",\"src\":\"10\",\"srcm\":\"13800000010\"}");
        assertEquals("13800000010", dlf.mobile);

        // A WAF body that has only its type, time, ft and src fields, with no srcm, role or cc, is
        // rejected.
        assertNull(build("{\"type\":\"WAF\",\"time\":\"5\",\"ft\":\"1\",\"src\":\"7\"}"));
        // A cut-off percent escape in cc makes decoding fail, and the whole push is rejected
        // rather than kept with raw text.
        assertNull(build("{\"type\":\"ACC\",\"time\":\"5\",\"src\":\"7\",\"cc\":\"%E\"}"));
    }

    @Test
    public void groupAndNoticePushesAreReadAndEmptyMemberChangesDropped() throws Exception {
        // The group id stays a string in talkId, even though it is all digits.
        JMG jmg = (JMG) build("{\"type\":\"JMG\",\"time\":\"5\",\"gt\":\"2\",\"group\":\"2000150\",\"src\":\"13\",\"srcm\":\"m\","
                + "\"join\":[{\"uid\":\"29\",\"mobile\":\"m2\",\"name\":\"n\"}]}");
        assertEquals("2000150", jmg.talkId);
        LMG lmg = (LMG) build("{\"type\":\"LMG\",\"time\":\"5\",\"gt\":\"3\",\"ltype\":\"1\",\"group\":\"g\",\"src\":\"13\","
                + "\"srcm\":\"m\",\"leave\":[{\"uid\":\"31\",\"mobile\":\"m31\"}]}");
        // Leaving members are keyed by their uid as a long, each mapped to its mobile.
        assertEquals("m31", lmg.leaveMembers.get(31L));
        assertEquals(1, lmg.opeType);
        // The shared fields of a staff push, with no opening brace. Each build below prefixes its
        // own type, so JGI and CJG are read from the same body.
        String staff = "\"it\":\"0\",\"src\":\"-1\",\"srcm\":\"system\",\"group\":\"30022\",\"g_name\":\"mdoc\",\"role\":\"3\","
                + "\"uid\":\"1496\",\"name\":\"n\",\"mobile\":\"m\",\"auth\":\"8\",\"piv\":\"0\",\"pav\":\"0\",\"recollection_id\":\"0\","
                + "\"hospital\":\"h\",\"live_province_id\":\"63\",\"live_place\":\"p\",\"time\":\"1456778805161\",\"duty_id\":\"0\"}";
        assertEquals(1496, ((JGI) build("{\"type\":\"JGI\"," + staff)).uid);
        assertEquals(63, ((CJG) build("{\"type\":\"CJG\"," + staff)).live_province_id);
        // DLD and DLT are read even though their bodies have no time field.
        assertEquals(7, ((DLD) build("{\"type\":\"DLD\",\"ct\":\"1000294\",\"tid\":\"7\",\"did\":\"7\"}")).did);
        assertEquals(13, ((DLT) build("{\"type\":\"DLT\",\"ct\":\"1000294\",\"tid\":\"13\"}")).tid);
        PMS pms = (PMS) build("{\"type\":\"PMS\",\"time\":\"5\",\"pmsid\":\"p1\",\"expire\":\"99\"}");
        assertEquals("p1", pms.pmsid);
        assertEquals(99, pms.expire);
        MFG mfg = (MFG) build("{\"type\":\"MFG\",\"time\":\"5\",\"src\":\"3\",\"srcm\":\"m\",\"sg\":\"1\",\"dg\":\"2\"}");
        assertEquals(2, mfg.destGroupType);
        assertEquals(4, ((SBM) build("{\"type\":\"SBM\",\"ot\":\"4\",\"src\":\"3\",\"srcm\":\"m\",\"time\":\"5\"}")).ot);
        assertEquals("http://example.invalid/n", ((CNM) build("{\"type\":\"CNM\",\"ot\":\"1\",\"src\":\"3\",\"srcm\":\"m\","
                + "\"time\":\"5\",\"url\":\"http://example.invalid/n\"}")).url);

        // A member change with an empty join list, or with no leave list, is rejected, as is a PMS
        // that has no time or expire.
        assertNull(build("{\"type\":\"JMG\",\"time\":\"5\",\"group\":\"g\",\"join\":[]}"));
        assertNull(build("{\"type\":\"LMG\",\"time\":\"5\",\"group\":\"g\"}"));
        assertNull(build("{\"type\":\"PMS\",\"pmsid\":\"p2\"}"));
    }
}
