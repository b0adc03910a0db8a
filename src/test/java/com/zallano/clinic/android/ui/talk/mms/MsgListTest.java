/*
 * Drives a logged-in user from the follow-up screen into a talk with one staff member. The user
 * sends text, a gallery picture, a file from the app's own file screen and a held voice note, and
 * the test checks that each one reaches the fake ChatDesk server and that the staff reply appears.
 * The other two tests call TalkDao directly. One covers unread counts scoped to the account uid
 * held in SLYSH.config, talk ordering, marking as read and deletion. The other covers message
 * paging, duplicate filtering in batches and the timeout that turns sending messages into failed
 * ones. The msg and talk helpers build store rows, and the view walkers read the message list.
 */
package com.zallano.clinic.android.ui.talk.mms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.zallano.clinic.android.Accounts;
import com.zallano.clinic.android.AppTestRunner;
import com.zallano.clinic.android.Host;
import com.zallano.clinic.android.R;
import com.zallano.clinic.android.db.dao.TalkDao;
import com.zallano.clinic.android.entity.BaseTalk;
import com.zallano.clinic.android.entity.BaseTalkMsg;
import com.zallano.clinic.android.entity.Constants;
import com.zallano.clinic.android.entity.IndexedList;
import com.zallano.clinic.android.entity.TalkConstants;
import com.zallano.clinic.android.manager.TalkManager;
import com.zallano.clinic.android.ui.talk.TalkPicViewActivity;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.talk.followserver.FollowServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.CareDesk;
import server.ChatDesk;

/**
 * A talk with clinic staff, opened from the follow-up screen, its message screen, and the
 * talk store it rests on.
 */
@RunWith(AppTestRunner.class)
public class MsgListTest {

    /**
     * The same number logs in, receives the reminder and is the recipient of the staff reply sent
     * near the end.
     */
    private static final String MOBILE = "13800012001";
    /** Technician 3001 of clinic 1 (clinic staff, app 2) on the message server. */
    private static final long STAFF = 200003001L;
    /**
     * The talk screen's talk_id extra and the stored talkId both carry this decimal form of STAFF,
     * so every query by TALK sees exactly this talk's messages.
     */
    private static final String TALK = String.valueOf(STAFF);

    /**
     * One continuous session: each step relies on the messages the previous steps stored, so
     * sentCount and the ChatDesk indexes 0 to 3 follow the send order text, picture, file, voice.
     */
    @Test
    public void aTalkFromAClinicSendsTextImageFileAndVoiceAndShowsTheReply() throws Exception {
        // the device: its card is in, and it has a touch screen
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, true);
        // The way in from the launcher: the technician's reminder puts him on the follow-up screen.
        Host host = FollowServerTest.startLoggedIn(MOBILE);
        // The reminder comes from technician 3001, whose uid is STAFF, so the entry clicked next
        // opens the talk whose id is TALK.
        CareDesk.remind(MOBILE, 3001, "理疗后请多喝温水。");
        host.click(R.id.btn_qunlt);
        host.clickText("张磊");
        assertEquals(MsgListActivity.class, host.current().getClass());
        // Every later store query uses TALK, so a different extra here would leave those checks
        // reading an empty talk.
        assertEquals(TALK, host.current().getIntent().getStringExtra("talk_id"));

        // An empty text is not sent: the send button only shows with text, and sends nothing.
        EditText edit = (EditText) host.current().findViewById(R.id.msg_edit_content);
        // With the field empty, the send button is hidden, and the forced click below must leave
        // the store with no message for this talk.
        assertEquals(View.GONE, host.current().findViewById(R.id.msg_btn_send).getVisibility());
        host.click(R.id.msg_btn_send);
        assertEquals(0, TalkManager.getInstance().queryMsgs(TALK, 0, 20).size());

        edit.setText("医生您好，想咨询理疗");
        host.click(R.id.msg_btn_send);
        // Sending is asynchronous, so the test polls the fake server until exactly one message for
        // STAFF has arrived.
        assertTrue(host.waitFor(() -> ChatDesk.received(STAFF).size() == 1));
        assertEquals("医生您好，想咨询理疗", ChatDesk.received(STAFF).get(0).text);
        // A successful send clears the input field.
        assertEquals("", edit.getText().toString());

        // A picture from the gallery (another app: its answer is the test's part).
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        // A 40 by 30 solid red PNG in the cache directory stands for the file the gallery would
        // return.
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Attach shows the grid. In this test, item 0 leads to the gallery pick and item 1 to the
        // file screen.
        host.click(R.id.msg_btn_attach);
        ((GridView) host.current().findViewById(R.id.msg_grid_attach)).performItemClick(null, 0, 0);
        Activity list = host.current();
        // The screen's outgoing GET_CONTENT intent is taken from the shadow, and receiveResult
        // hands back the PNG's file URI as the gallery's OK answer.
        Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(host.waitFor(() -> ChatDesk.received(STAFF).size() == 2));
        ChatDesk.Msg image = ChatDesk.received(STAFF).get(1);
        assertTrue(image.mime.startsWith("image/"));
        assertTrue(image.file.length > 0);
        // Tapped, the picture opens in the viewer.
        assertTrue(host.waitFor(() -> sentCount() == 2));
        host.settle();
        // find returns the first visible match in depth-first order, and the test expects that tap
        // to open the picture viewer.
        find(host.current().findViewById(R.id.msg_list_view), R.id.layout_mms_content).performClick();
        host.settle();
        assertEquals(TalkPicViewActivity.class, host.current().getClass());
        // The viewer pages only pictures, so the text message sent earlier does not add a page.
        assertEquals("the talk's one picture", 1, ((android.support.v4.view.ViewPager) host.current()
                .findViewById(R.id.viewPager)).getAdapter().getCount());
        host.back();
        assertEquals(MsgListActivity.class, host.current().getClass());

        // A file picked on the app's own file screen.
        File doc = new File(Environment.getExternalStorageDirectory(), "化验单.txt");
        Files.write(doc.toPath(), "血糖 5.6".getBytes(StandardCharsets.UTF_8));
        host.click(R.id.msg_btn_attach);
        ((GridView) host.current().findViewById(R.id.msg_grid_attach)).performItemClick(null, 1, 1);
        host.settle();
        assertEquals(FileManagerActivity.class, host.current().getClass());
        ListView files = ((ListActivity) host.current()).getListView();
        // Every entry whose text matches is clicked. If none matches, the check that the talk
        // screen is back fails.
        for (int i = 0; i < files.getCount(); i++) {
            if ("化验单.txt".equals(((IconifiedText) files.getItemAtPosition(i)).getText())) {
                files.performItemClick(null, i, i);
            }
        }
        host.settle();
        assertEquals(MsgListActivity.class, host.current().getClass());
        assertTrue(host.waitFor(() -> ChatDesk.received(STAFF).size() == 3));
        assertEquals("化验单.txt", ChatDesk.received(STAFF).get(2).fileName);
        assertArrayEquals("血糖 5.6".getBytes(StandardCharsets.UTF_8), ChatDesk.received(STAFF).get(2).file);

        // A voice note, recorded while the button is held (the microphone's part: the recorder's
        // file gets its sound, which Robolectric's MediaRecorder does not write).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        host.click(R.id.msg_btn_mode);
        View hold = host.current().findViewById(R.id.msg_btn_hold_talk);
        assertEquals(View.VISIBLE, hold.getVisibility());
        // Touch-down starts a recording, and exactly one file must then exist in
        // Constants.AUDIO_PATH, which is the file the next line fills.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        File[] records = new File(Constants.AUDIO_PATH).listFiles();
        assertEquals(1, records.length);
        // 4096 zero bytes stand in for the sound, and the server later receives exactly that
        // length.
        Files.write(records[0].toPath(), new byte[4096]);
        // Holding for 1.5 s, with event times 0 and 1500 to match, gives a duration of at least
        // one second.
        Thread.sleep(1500);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(host.waitFor(() -> ChatDesk.received(STAFF).size() == 4));
        ChatDesk.Msg voice = ChatDesk.received(STAFF).get(3);
        assertEquals("audio/amr", voice.mime);
        assertTrue(voice.duration >= 1);
        assertEquals(4096, voice.file.length);

        // All four show as sent (no resend button), and the staff's reply arrives on screen.
        assertTrue(host.waitFor(() -> sentCount() == 4));
        // The fake server sends a reply from STAFF to the logged-in number, which must then appear
        // on the open talk screen.
        ChatDesk.sendText(STAFF, MOBILE, "请上传近一周的血压记录");
        assertTrue(host.waitFor(() -> host.screen().contains("请上传近一周的血压记录")));
        assertTrue(host.screen().contains("化验单.txt"));
        // The reply arrives while the talk is open, and the expected unread count stays at zero.
        assertEquals(0, TalkManager.getInstance().queryUnreadMsgCount());
        assertEquals(0, visibleResendButtons(host.current().findViewById(R.id.msg_list_view)));
        // All the traffic must fall into a single stored talk keyed by TALK.
        IndexedList talks = new TalkDao().queryAllTAlkList();
        assertEquals("one talk for the technician", 1, talks.size());
        assertEquals(TALK, ((BaseTalk) talks.get(0)).talkId);
    }

    /**
     * Counts, among the 20 rows queryMsgs returns for TALK, the messages whose status is
     * MMS_STATUS_SEND_SENDED. Only the four sent messages are expected to reach that status.
     */
    private static int sentCount() {
        int n = 0;
        for (BaseTalkMsg m : TalkManager.getInstance().queryMsgs(TALK, 0, 20)) {
            if (m.status == TalkConstants.MMS_STATUS_SEND_SENDED) {
                n++;
            }
        }
        return n;
    }

    /** The first visible view with id under v. */
    private static View find(View v, int id) {
        // A hidden view ends the search for its whole subtree, so a match under a GONE or
        // INVISIBLE parent is never returned.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            // Children are searched in index order, depth-first, and the first hit stops the walk.
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Counts btn_resend views that are visible together with every ancestor up to v. A hidden
     * subtree contributes 0.
     */
    private static int visibleResendButtons(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return 0;
        }
        int n = v.getId() == R.id.btn_resend ? 1 : 0;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                n += visibleResendButtons(g.getChildAt(i));
            }
        }
        return n;
    }

    // ------------------------------------------------------------------ the talk store

    private static BaseTalkMsg msg(String serial, String talk, long regUid, int direction, int read, long createTime) {
        // Builds one text row. Its content equals its serial so that each row is distinct.
        BaseTalkMsg m = new BaseTalkMsg();
        m.msgSerialNum = serial;
        m.talkId = talk;
        m.regUid = regUid;
        // On a received message the sender is the talk id parsed as a long, so the talk ids used
        // with this helper must be numeric.
        m.senderUid = direction == TalkConstants.MMS_DIRECTION_RECEIVE ? Long.parseLong(talk) : regUid;
        m.mime = TalkConstants.MMS_MIME_TEXT;
        m.type = direction == TalkConstants.MMS_DIRECTION_RECEIVE ? TalkConstants.MMS_TYPE_RECEIVE_TEXT
                : TalkConstants.MMS_TYPE_SEND_TEXT;
        m.direction = direction;
        m.status = direction == TalkConstants.MMS_DIRECTION_RECEIVE ? 8 : 3;
        m.content = serial;
        m.readStatus = read;
        m.createTime = createTime;
        // msgTime is in seconds: createTime 3000 ms gives 3.
        m.msgTime = createTime / 1000;
        return m;
    }

    private static BaseTalk talk(String id) {
        BaseTalk t = new BaseTalk();
        t.talkId = id;
        t.talkType = TalkConstants.TALK_INFO_TYPE_SINGLE;
        return t;
    }

    /**
     * Account 5 has six rows in play. a1, a2 and b1 are received and unread, a3 is read, a4 is
     * sent, and x1 belongs to account 6, so the count expected for account 5 is 3.
     */
    @Test
    public void theUnreadCountTakesOnlyTheAccountsReceivedUnreadMessages() {
        // The DAO reads the current account from this key, so it must be set before any add or
        // query.
        SLYSH.config.put("key.account.uid", 5L);
        TalkDao dao = new TalkDao();
        assertTrue(dao.addTalk(talk("100")) > 0);
        // Adding an existing talk id returns 0 instead of a new row id.
        assertEquals("a talk is added once", 0, dao.addTalk(talk("100")));
        dao.addTalk(talk("200"));
        int r = TalkConstants.MMS_DIRECTION_RECEIVE;
        int s = TalkConstants.MMS_DIRECTION_SEND;
        dao.addMsg(msg("a1", "100", 5, r, 0, 1000));
        dao.addMsg(msg("a2", "100", 5, r, 0, 2000));
        dao.addMsg(msg("a3", "100", 5, r, 1, 3000));
        dao.addMsg(msg("a4", "100", 5, s, 0, 4000));
        dao.addMsg(msg("b1", "200", 5, r, 0, 5000));
        dao.addMsg(msg("x1", "100", 6, r, 0, 6000));
        // Last-message info is refreshed from the stored messages. Talk 200 ends with b1 at 5000
        // ms, while talk 100's last message for account 5 is a4 at 4000 ms, so 200 sorts first.
        dao.updateAllTalksLastMsgInfo();

        assertEquals(3, dao.queryUnReadCount());
        IndexedList talks = dao.queryAllTAlkList();
        assertEquals("the latest talk first", "200", ((BaseTalk) talks.get(0)).talkId);
        assertEquals(1, ((BaseTalk) talks.get(0)).unReadMsgCnt);
        BaseTalk t100 = (BaseTalk) talks.get(1);
        // Talk 100 counts a1 and a2 only. a3 is read, a4 was sent, and x1 is account 6's.
        assertEquals(2, t100.unReadMsgCnt);
        assertEquals("a4", t100.lastMsgObj.msgSerialNum);

        // After marking talk 100 read, only b1 is left unread for account 5.
        dao.updateMsgHasRead("100");
        assertEquals(1, dao.queryUnReadCount());
        // x1 in talk 100 still counts for account 6, so marking a talk read affects only the
        // current account's rows.
        SLYSH.config.put("key.account.uid", 6L);
        assertEquals("another account's own", 1, dao.queryUnReadCount());
        SLYSH.config.put("key.account.uid", 5L);
        // Deleting talk 200 also removes its messages: the unread count drops to 0 and the talk
        // has no rows left.
        assertTrue(dao.delTalk("200") > 0);
        assertEquals(0, dao.queryUnReadCount());
        assertEquals(0, dao.queryMsgs("200", 0, 20).size());
    }

    @Test
    public void messagesComeInPagesOldestFirstAndStaleSendsFail() {
        SLYSH.config.put("key.account.uid", 7L);
        TalkDao dao = new TalkDao();
        dao.addTalk(talk("100"));
        // m1 to m25 are stored one second apart, from 1000 to 25000 ms, all read.
        for (int i = 1; i <= 25; i++) {
            dao.addMsg(msg("m" + i, "100", 7, TalkConstants.MMS_DIRECTION_RECEIVE, 1, i * 1000L));
        }
        // Offset 0 returns the newest 20 in oldest-first order, m6 to m25.
        List<BaseTalkMsg> last = dao.queryMsgs("100", 0, 20);
        assertEquals(Arrays.asList("m6", "m25"), Arrays.asList(last.get(0).msgSerialNum, last.get(19).msgSerialNum));
        // Asking for history before m6's id returns the remaining five, with m1 first.
        List<BaseTalkMsg> older = dao.queryHistoryMsgs("100", last.get(0).id, 20);
        assertEquals(5, older.size());
        assertEquals("m1", older.get(0).msgSerialNum);
        // Starting from m11's id returns m11 to m25, 15 rows, so the given row is included.
        assertEquals("from a row on", 15, dao.queryMsgs("100", last.get(5).id, 20).size());

        List<String> repeats = new ArrayList<String>();
        // m25 is already stored, so its serial goes into repeats, and only m26 is added, giving a
        // count of 1.
        long added = dao.processBatchMsgs(Arrays.asList(
                msg("m25", "100", 7, TalkConstants.MMS_DIRECTION_RECEIVE, 0, 30000),
                msg("m26", "100", 7, TalkConstants.MMS_DIRECTION_RECEIVE, 0, 31000)), repeats);
        assertEquals(1, added);
        assertEquals(Arrays.asList("m25"), repeats);

        long now = System.currentTimeMillis();
        // s1 was created 5 s more than the timeout ago, and s2 just now, so only s1 passes the age
        // test.
        BaseTalkMsg stale = msg("s1", "100", 7, TalkConstants.MMS_DIRECTION_SEND, 1, now - TalkManager.UPDATE_SENDINGMSG_TO_FAILED - 5000);
        stale.status = TalkConstants.MMS_STATUS_SEND_SENDING;
        BaseTalkMsg fresh = msg("s2", "100", 7, TalkConstants.MMS_DIRECTION_SEND, 1, now);
        fresh.status = TalkConstants.MMS_STATUS_SEND_SENDING;
        dao.addMsg(stale);
        dao.addMsg(fresh);
        // The serials moved to failed are returned, and the fresh message keeps its sending
        // status.
        assertEquals(Arrays.asList("s1"), dao.updateSendingToFail("100", TalkManager.UPDATE_SENDINGMSG_TO_FAILED));
        assertEquals(TalkConstants.MMS_STATUS_SEND_FAILED, dao.querySingleMsg("s1").status);
        assertEquals(TalkConstants.MMS_STATUS_SEND_SENDING, dao.querySingleMsg("s2").status);
    }
}
