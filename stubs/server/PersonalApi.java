// Stand-in back-end server: the personal information calls (profile, its update, the avatar upload and its file).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zallano.clinic.android.net.ResponseCode;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * Answers the profile paths of net/HttpApi.java with the form values NetroidKit and HttpKit send:
 * a profile in the keys of entity/PersonalInfo.java (sex_id, birthday, birth_place,
 * live_province_id, live_place ...), its update (name, sex, blood, birthday, birth_place,
 * live_place, live_placeinfo) and the avatar, uploaded as the multipart part "file". The name is
 * the account's own (State.User.name, which the login answers too); the rest is kept in Profile.
 * Place ids are those of the app's place data (assets/place.csv): a province, city or area id.
 */
class PersonalApi {
    /** Form of a birthday, as the app's date picker writes it. */
    private static final String BIRTHDAY = "yyyy-MM-dd";
    /** The longest name the app's own form takes. */
    static final int NAME_MAX = 6;
    /** Side in pixels of the avatar's small copy. */
    static final int THUMB_SIDE = 120;

    /** What UPDATE_PERSONAL_INFO and UPDATE_AVATAR keep of a user, beyond the account. */
    static class Profile {
        /** 0 not told, 1 man, 2 woman. */
        int sex;
        /** "yyyy-MM-dd", or null for none. */
        String birthday;
        /** Place ids; 0 for none. */
        int birthPlace;
        int livePlace;
        /** The street address the user lives at; "" for none. */
        String liveAddress = "";
        /** 0 other, 1 A, 2 B, 3 AB, 4 O; -1 not told. */
        int blood = -1;
        /** The avatar as uploaded, and its small copy (PNG); null until one is uploaded. */
        byte[] avatar;
        byte[] avatarThumb;
    }

    private final StubServer server;

    PersonalApi(StubServer server) {
        this.server = server;
    }

    /** The profile of u, made empty on first use. */
    static Profile profile(State state, State.User u) {
        Profile p = state.profiles.get(u.id);
        if (p == null) {
            p = new Profile();
            state.profiles.put(u.id, p);
        }
        return p;
    }

    /**
     * GET_PERSONAL_INFO: ss, uid (user ids separated by commas; the session's user when left out);
     * the profiles of the registered ones among them, in the order asked.
     */
    Object profiles(Call call) throws Call.Fail {
        State.User self = call.user();
        String uids = call.param("uid");
        JsonArray list = new JsonArray();
        if (uids == null || uids.trim().isEmpty()) {
            list.add(profileJson(call.state, self));
            return list;
        }
        for (String one : uids.split(",")) {
            long id;
            try {
                id = Long.parseLong(one.trim());
            } catch (NumberFormatException e) {
                throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "用户ID格式不正确：" + one);
            }
            for (State.User u : call.state.users.values()) {
                if (u.id == id) {
                    list.add(profileJson(call.state, u));
                }
            }
        }
        return list;
    }

    /**
     * UPDATE_PERSONAL_INFO: ss, name (1 to NAME_MAX characters), sex (0, 1, 2; -1 leaves it),
     * blood (0 to 4; -1 leaves it), birthday ("yyyy-MM-dd", not after today; empty for none),
     * birth_place and live_place (place ids, 0 for none), live_placeinfo (the street address).
     * Raises the profile's version.
     */
    Object update(Call call) throws Call.Fail {
        State.User u = call.user();
        String name = call.need("name");
        if (name.length() > NAME_MAX) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "用户名不能大于" + NAME_MAX + "个字符");
        }
        int sex = number(call, "sex", -1, 2);
        int blood = number(call, "blood", -1, 4);
        String birthday = birthday(call.param("birthday"));
        int birthPlace = number(call, "birth_place", 0, 999999);
        int livePlace = number(call, "live_place", 0, 999999);

        Profile p = profile(call.state, u);
        u.name = name;
        if (sex != -1) {
            p.sex = sex;
        }
        if (blood != -1) {
            p.blood = blood;
        }
        p.birthday = birthday;
        p.birthPlace = birthPlace;
        p.livePlace = livePlace;
        String address = call.param("live_placeinfo");
        p.liveAddress = address == null ? "" : address.trim();
        u.baseVer++;
        StubServer.log("profile of user " + u.id + " updated: " + name + ", live place " + livePlace);
        return null;
    }

    /**
     * UPDATE_AVATAR: ss, user_id, the picture as part "file" (any format ImageIO reads); keeps it
     * with a small square copy and answers the copy's address (entity/gson/UpdateAvaBean.java).
     */
    Object uploadAvatar(Call call) throws Call.Fail {
        State.User u = call.user();
        byte[] file = call.file("file");
        if (file == null || file.length == 0) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "缺少头像图片");
        }
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(file));
        } catch (IOException e) {
            image = null;
        }
        if (image == null) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "头像不是可识别的图片");
        }
        Profile p = profile(call.state, u);
        p.avatar = file;
        p.avatarThumb = thumbnail(image);
        u.imageVer++;
        StubServer.log("avatar of user " + u.id + " stored: " + file.length + " bytes");
        JsonObject a = new JsonObject();
        a.addProperty("thumbnail_image_url", avatarUrl(u, "thumb"));
        a.addProperty("source_image_url", avatarUrl(u, "source"));
        return a;
    }

    /**
     * The avatar's file, at the address a profile names: uid, size ("thumb" or "source"), v (the
     * avatar's version, which makes each upload's address new).
     */
    Object avatarFile(Call call) throws Call.Fail {
        String uid = call.need("uid");
        for (State.User u : call.state.users.values()) {
            Profile p = call.state.profiles.get(u.id);
            if (String.valueOf(u.id).equals(uid) && p != null && p.avatar != null) {
                return "source".equals(call.param("size")) ? p.avatar : p.avatarThumb;
            }
        }
        throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "没有该用户的头像");
    }

    /** A user's profile in the keys of entity/PersonalInfo.java. */
    private JsonObject profileJson(State state, State.User u) {
        Profile p = profile(state, u);
        JsonObject o = new JsonObject();
        o.addProperty("user_id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("mobile", u.mobile);
        o.addProperty("privilege_id", "-");
        o.addProperty("sex_id", p.sex);
        o.addProperty("birthday", p.birthday);
        o.addProperty("birth_place", p.birthPlace);
        o.addProperty("live_province_id", p.livePlace);
        o.addProperty("live_place", p.liveAddress);
        o.addProperty("blood_id", p.blood);
        o.addProperty("base_ver", u.baseVer);
        if (p.avatar != null) {
            o.addProperty("thumbnail_image_url", avatarUrl(u, "thumb"));
            o.addProperty("source_image_url", avatarUrl(u, "source"));
        }
        return o;
    }

    private String avatarUrl(State.User u, String size) {
        return server.url("/avatar?uid=" + u.id + "&size=" + size + "&v=" + u.imageVer);
    }

    /** The whole number sent as name, from min to max; min when left out or empty. */
    private static int number(Call call, String name, int min, int max) throws Call.Fail {
        String value = call.param(name);
        if (value == null || value.trim().isEmpty()) {
            return min;
        }
        try {
            int n = Integer.parseInt(value.trim());
            if (n >= min && n <= max) {
                return n;
            }
        } catch (NumberFormatException e) {
            // answered below
        }
        throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "参数不正确：" + name);
    }

    /** A birthday as kept: "yyyy-MM-dd" not after today, or null for none. */
    private static String birthday(String text) throws Call.Fail {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        SimpleDateFormat f = new SimpleDateFormat(BIRTHDAY, Locale.US);
        f.setLenient(false);
        try {
            Date d = f.parse(text.trim());
            if (d.getTime() > System.currentTimeMillis()) {
                throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "出生日期不能晚于今天");
            }
            return f.format(d);
        } catch (ParseException e) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "出生日期格式不正确");
        }
    }

    /** The centre square of image, scaled to THUMB_SIDE, as PNG. */
    private static byte[] thumbnail(BufferedImage image) {
        int side = Math.min(image.getWidth(), image.getHeight());
        BufferedImage thumb = new BufferedImage(THUMB_SIDE, THUMB_SIDE, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = thumb.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        int x = (image.getWidth() - side) / 2;
        int y = (image.getHeight() - side) / 2;
        g.drawImage(image, 0, 0, THUMB_SIDE, THUMB_SIDE, x, y, x + side, y + side, null);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(thumb, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }
}
