/*
 * Covers personal information across the app and its server. A user reaches the screen from the
 * main screen's left menu, edits the profile, saves it and sees it again after a restart, and sets
 * an avatar through the picture screen. The same user's QR code is decoded with ZXing. Saves
 * refused for a bad name or an ended session are also covered, as are the local stores behind the
 * screen: PlaceDao turns place ids into names and PersonalDao stores profiles by user id.
 * startLoggedIn, restart and skipUpgrade bring each test to the main screen. PersonalDesk reads
 * back what the server stored, as a pipe-separated profile line, the avatar bytes and the user id.
 */
package com.zallano.clinic.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zallano.clinic.android.Accounts;
import com.zallano.clinic.android.AppTestRunner;
import com.zallano.clinic.android.Host;
import com.zallano.clinic.android.R;
import com.zallano.clinic.android.db.dao.PersonalDao;
import com.zallano.clinic.android.db.staticdb.PlaceDao;
import com.zallano.clinic.android.entity.PersonalInfo;
import com.zallano.clinic.android.entity.SearchComPlaceResult;
import com.zallano.clinic.android.manager.AccountManager;
import com.zallano.clinic.android.ui.modules.picture.PictureActivity;
import com.zallano.clinic.android.ui.modules.timepicker.WheelView;
import com.zallano.clinic.android.ui.reminder.YiXinReminderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import javax.imageio.ImageIO;

import server.PersonalDesk;

/**
 * Personal information, from the left menu of the main screen, against the stand-in
 * server: the profile shown, edited and saved, the avatar uploaded, the QR code.
 */
@RunWith(AppTestRunner.class)
public class PersonalInfoTest {

    /**
     * Each edit of name, sex, birthday, area and address must reach the server in one save. Every
     * field must then show again on a freshly launched app, followed by the avatar upload and the
     * QR code's content.
     */
    @Test
    public void editedProfileAndAvatarAreStoredAndShownAgainAfterARestart() throws Exception {
        String mobile = "13800003001";
        // Each test uses its own mobile number, so server records from other tests do not mix in.
        Host host = startLoggedIn(mobile);
        host.click(R.id.com_title_return); // the left menu
        host.click(R.id.rl_person);
        String shown = host.screen();
        // host.screen() starts with the current activity's simple class name and a colon, then the
        // bracketed texts.
        assertTrue(shown, shown.startsWith("PersonalInfoActivity:") && shown.contains("[Test User] [性别] [未选择]"));

        ((EditText) host.current().findViewById(R.id.user_name)).setText("王小明");
        host.clickText("性别");
        ListView sexes = (ListView) host.dialog().findViewById(R.id.custom_list_dialog_list);
        // List position 1, the second entry, is the one that reaches the server as sex 2 in the
        // profile line below.
        sexes.performItemClick(null, 1, 1); // 女
        host.settle();
        // The wheels take zero-based positions. The year wheel's position 90 (1990 - 1900), month
        // position 4 and day position 19 are the ones that yield 1990-05-20 in the asserted
        // profile.
        host.clickText("出生日期");
        ((WheelView) host.current().findViewById(R.id.wheel_year)).setCurrentItem(1990 - 1900);
        ((WheelView) host.current().findViewById(R.id.wheel_month)).setCurrentItem(4);
        ((WheelView) host.current().findViewById(R.id.wheel_day)).setCurrentItem(19);
        host.click(R.id.wheel_btn_confirm);
        host.clickText("所在地区");
        // An area is picked in three steps, province, city and district, and this pick is stored
        // on the server as area id 440106.
        host.clickItem("广东省");
        host.clickItem("广州市");
        host.clickItem("天河区");
        ((EditText) host.current().findViewById(R.id.now_address)).setText("天河路100号");
        host.clickText("保存");
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        // The server's line reads name|sex|birthday|a field left at 0 here|area id|address. The
        // initial profile in the next test is "Test User|0|null|0|0|".
        assertEquals("王小明|2|1990-05-20|0|440106|天河路100号", PersonalDesk.profile(mobile));

        // Left, and the app started again: the menu and the screen show what the server holds.
        host.back();
        // A second launch gives a new Host. Only what the server and the app's stores hold can
        // show here.
        Host again = restart();
        again.click(R.id.com_title_return);
        // The left menu's usenm text shows the saved name before the profile screen is opened.
        assertEquals("王小明", ((TextView) again.current().findViewById(R.id.usenm)).getText().toString());
        again.click(R.id.rl_person);
        shown = again.screen();
        assertTrue(shown, shown.contains("[王小明] [性别] [女] [出生日期] [1990-05-20]"));
        assertTrue(shown, shown.contains("[所在地区] [广东省-广州市-天河区] [详细地址] [天河路100号]"));

        // A 300 x 200 picture on the device becomes a 200 x 200 avatar on the server.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", onlyPicture("me.png"));
        // onlyPicture left me.png as the device's only picture, so the picture grid must come to
        // hold exactly one item before position 0 is picked.
        again.click(R.id.user_photo);
        AdapterView<?> grid = (AdapterView<?>) again.current().findViewById(R.id.picture_select_grid);
        assertTrue(again.waitFor(() -> grid.getCount() == 1));
        grid.performItemClick(null, 0, 0);
        // After the pick, the app goes back to PersonalInfoActivity and uploads the avatar
        // asynchronously, so the server's avatar is polled until it exists.
        assertTrue(again.waitFor(() -> again.current() instanceof PersonalInfoActivity));
        again.settle();
        assertTrue(again.waitFor(() -> PersonalDesk.avatar(mobile) != null));
        BufferedImage avatar = ImageIO.read(new ByteArrayInputStream(PersonalDesk.avatar(mobile)));
        // The 300 x 200 source comes back 200 pixels on each side, a square avatar.
        assertEquals(200, avatar.getWidth());
        assertEquals(200, avatar.getHeight());

        // The QR code holds the time and the user's id.
        again.open(new Intent(RuntimeEnvironment.getApplication(), MakeCodeActivity.class));
        // MakeCodeActivity is opened directly by Intent and must show the saved name.
        assertTrue(again.screen(), again.screen().contains("[王小明]"));
        Bitmap code = ((BitmapDrawable) ((ImageView) again.current().findViewById(R.id.code_image)).getDrawable()).getBitmap();
        String text = decode(code);
        // The decoded text must be exactly ten digits, an underscore and the user id the server
        // gave this mobile.
        assertTrue(text, text.matches("\\d{10}_" + PersonalDesk.userId(mobile)));
    }

    @Test
    public void wrongNamesAndAnEndedSessionChangeNothing() throws Exception {
        String mobile = "13800003002";
        Host host = startLoggedIn(mobile);
        host.click(R.id.com_title_return);
        host.click(R.id.rl_person);
        EditText name = (EditText) host.current().findViewById(R.id.user_name);

        // Seven characters, one past the six the screen allows.
        name.setText("王小明王小明王");
        host.clickText("保存");
        assertEquals("用户名不能大于6个字符！", ShadowToast.getTextOfLatestToast());
        name.setText("王#明");
        host.clickText("保存");
        assertEquals("用户名包含非法字符！", ShadowToast.getTextOfLatestToast());
        // Neither refused save reached the server, whose profile is still the one registration
        // made.
        assertEquals("Test User|0|null|0|0|", PersonalDesk.profile(mobile));

        // Places by id as the screen shows them: a municipality has no city, Hong Kong no city or area.
        host.clickText("所在地区");
        // For a municipality the city step is skipped: the province pick leads straight to its
        // districts, and the field shows two names.
        host.clickItem("北京市");
        host.clickItem("东城区");
        host.clickText("出生地");
        // Hong Kong is one pick with no city or district, and the field shows the province name
        // alone.
        host.clickItem("香港特别行政区");
        String shown = host.screen();
        assertTrue(shown, shown.contains("[出生地] [香港特别行政区]") && shown.contains("[所在地区] [北京市-东城区]"));

        // The account was logged in on another device: the server refuses the save, the app tells
        // the user, logs out and opens the main screen; nothing is kept.
        PersonalDesk.loginElsewhere(mobile);
        name.setText("王小明");
        host.clickText("保存");
        assertEquals("您的账号已在其他设备登录，请重新登录", ShadowToast.getTextOfLatestToast());
        // After the server's refusal the app has logged out, and it has returned to the main
        // screen, which skipUpgrade below checks.
        assertFalse(AccountManager.hasLogin());
        skipUpgrade(host); // the main screen again
        // The refused save left the server's profile unchanged.
        assertEquals("Test User|0|null|0|0|", PersonalDesk.profile(mobile));
    }

    /** Native graphics: the picture is decoded as a device does (Robolectric's own would take any file). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureThatIsNoImageIsRefusedOnThePictureScreen() throws Exception {
        // A file of plain text under a .jpg name must fail to decode. The user stays on the
        // picture screen with a toast, and no avatar is uploaded.
        String mobile = "13800003003";
        Host host = startLoggedIn(mobile);
        host.click(R.id.com_title_return);
        host.click(R.id.rl_person);
        // The file's bytes are plain ASCII text, not image data, so native decoding fails on them.
        Files.write(onlyPicture("broken.jpg").toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));
        host.click(R.id.user_photo);
        AdapterView<?> grid = (AdapterView<?>) host.current().findViewById(R.id.picture_select_grid);
        assertTrue(host.waitFor(() -> grid.getCount() == 1));
        grid.performItemClick(null, 0, 0);
        // The refusal toast appears asynchronously after the pick, so it is polled for.
        assertTrue(host.waitFor(() -> "图片读取失败，请换一张".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(PictureActivity.class, host.current().getClass());
        assertNull(PersonalDesk.avatar(mobile));
    }

    @Test
    public void placesAreLookedUpByIdAndTheLocalStoreKeepsWhatAnUpdateLeavesOut() {
        PlaceDao places = new PlaceDao(RuntimeEnvironment.getApplication());
        // A six-digit area id is read in prefixes of two, four and six digits: 440106 gives
        // province 44, city 4401 and district 440106. A four-digit id stops at the city. "000081"
        // gives province 81 alone. Unknown and non-digit ids give 0 and empty names throughout.
        assertEquals("44 广东省|4401 广州市|440106 天河区", place(places.getDistrictInfoByAreaId("440106")));
        assertEquals("11 北京市|1101 北京市|110101 东城区", place(places.getDistrictInfoByAreaId("110101")));
        assertEquals("81 香港特别行政区|0 |0 ", place(places.getDistrictInfoByAreaId("000081")));
        assertEquals("44 广东省|4401 广州市|0 ", place(places.getDistrictInfoByAreaId("4401")));
        assertEquals("0 |0 |0 ", place(places.getDistrictInfoByAreaId("990101")));
        assertEquals("0 |0 |0 ", place(places.getDistrictInfoByAreaId("天河")));
        assertEquals("广东省", places.findProvinceByID("44"));
        // findProvinceByID finds provinces by their two-digit id only, so a city id gives null.
        assertNull(places.findProvinceByID("4401"));
        assertEquals("广州市", places.findCityByID("4401"));

        PersonalDao dao = new PersonalDao();
        PersonalInfo noMobile = new PersonalInfo();
        noMobile.user_id = 77;
        noMobile.name = "王小明";
        // A profile without a mobile is not stored: the insert returns 0 and nothing is found for
        // user 77.
        assertEquals(0, dao.insertPersonalInfo(noMobile));
        assertNull(dao.getPersonalInfo(77));

        PersonalInfo me = new PersonalInfo();
        me.user_id = 77;
        me.mobile = "13800003077";
        me.name = "王小明";
        me.sex_id = 2;
        me.birthday = "1990-05-20";
        me.live_province_id = 440106;
        me.live_place = "天河路100号";
        // With a mobile the insert stores the row and returns a positive value.
        assertTrue(dao.insertPersonalInfo(me) > 0);
        // The avatar's answer updates the thumbnail alone: unset (-1) and empty fields stay as stored.
        PersonalInfo avatarOnly = new PersonalInfo();
        avatarOnly.user_id = 77;
        avatarOnly.thumbnail_image_url = "http://127.0.0.1/avatar?uid=77";
        // The update returns 1, one row changed, though only user_id and the thumbnail are set.
        assertEquals(1, dao.updatePersonalInfo(avatarOnly));
        String kept = "王小明|13800003077|2|1990-05-20|440106|天河路100号|http://127.0.0.1/avatar?uid=77";
        assertEquals(kept, stored(dao.getPersonalInfo(77)));
        // getPersonBaseInfos returns a map keyed by Long user id, and it must yield the same
        // stored values as the single lookup.
        assertEquals(kept, stored(dao.getPersonBaseInfos(Collections.singletonList(77L)).get(77L)));
    }

    private static String place(SearchComPlaceResult p) {
        // Joins id and name of province, city and district as "id name|id name|id name". An empty
        // name leaves just the id and a space.
        return p.getProvinceID() + " " + p.getProvinceName() + "|" + p.getCityID() + " " + p.getCityName() + "|"
                + p.getAreaID() + " " + p.getAreaName();
    }

    private static String stored(PersonalInfo p) {
        // Joins the fields the update must keep, plus the thumbnail, with pipes.
        return p.name + "|" + p.mobile + "|" + p.sex_id + "|" + p.birthday + "|" + p.live_province_id + "|"
                + p.live_place + "|" + p.thumbnail_image_url;
    }

    /** The app started from its launcher, through the guide, with a new user logged in. */
    private static Host startLoggedIn(String mobile) {
        // This helper expects the guide on launch and reads its pager without checking, unlike
        // toMain in the booking tests, which checks first.
        Host host = Host.launch();
        ViewPager pager = (ViewPager) host.current().findViewById(R.id.vp_parent);
        // The last page is index count - 1, and the switch is made without animation so settle can
        // take the pager there at once.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        host.settle();
        // The pager holds only the pages it has created, so each child is searched. The start
        // button is visible only on the page that shows it.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View start = pager.getChildAt(i).findViewById(R.id.gmi_btn);
            if (start.getVisibility() == View.VISIBLE) {
                start.performClick();
            }
        }
        host.settle();
        skipUpgrade(host);
        Accounts.registerAndLogin(host, mobile);
        return host;
    }

    /** Where the device's one picture, named name, is to be written: its other pictures are gone. */
    private static File onlyPicture(String name) {
        // mkdirs makes sure the pictures folder exists before its files are listed. Every file in
        // it is then deleted, so the written picture is the only one the picture screen can list.
        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        for (File f : pictures.listFiles()) {
            f.delete();
        }
        return new File(pictures, name);
    }

    private static Host restart() {
        // Launches the app again and passes the upgrade reminder, ending on the main screen.
        Host host = Host.launch();
        skipUpgrade(host);
        return host;
    }

    /** The stand-in server offers a newer version on each start: "取消" leaves it for later. */
    private static void skipUpgrade(Host host) {
        // The reminder shows only when the server offers a newer version. In any case the main
        // screen must be in front afterwards.
        if (host.current() instanceof YiXinReminderActivity) {
            host.clickText("取消");
        }
        assertEquals(MainActivity.class, host.current().getClass());
    }

    private static String decode(Bitmap code) throws Exception {
        // getPixels fills the array row by row with stride equal to the width. RGBLuminanceSource
        // turns those ARGB values into grey levels, and HybridBinarizer turns them into black and
        // white for the reader.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels);
        // The bitmap holds the code alone, nothing around it.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
