// Stand-in back-end server: the clinic calls (clinic list and detail, booking, membership, partner members).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zallano.clinic.android.net.ResponseCode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Answers from the seed's clinics (entity/gson/ClinicDetailBean.java: id, name, address,
 * coordinates, logo_url, physicians, technicians, representatives, services, phone and the
 * partner quotas); a clinic's place is matched by the ids of the app's place data (province_id,
 * city_id, area_id). Bookings become orders in State; partner applications are kept in State and
 * wait for review.
 */
class ClinicApi {
    /** Time form of a booking, as ConfirmAppointActivity sends it. */
    private static final String BOOKING_TIME = "yyyy-MM-dd HH:mm";

    private final StubServer server;

    ClinicApi(StubServer server) {
        this.server = server;
    }

    /**
     * GET_CLINIC_LIST: province, city, area (place ids, each optional), longitude and latitude
     * (optional, then each clinic carries its distance in whole metres); the clinics of that place.
     */
    Object clinics(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement e : call.state.list("clinics")) {
            JsonObject c = e.getAsJsonObject();
            if (placeMatches(call, c, "province", "province_id") && placeMatches(call, c, "city", "city_id")
                    && placeMatches(call, c, "area", "area_id")) {
                JsonObject a = withUrls(c);
                String distance = distance(call.param("longitude"), call.param("latitude"), c);
                if (distance != null) {
                    a.addProperty("distance", distance);
                }
                list.add(a);
            }
        }
        return list;
    }

    /** GET_CLINIC_DETAIL: clinic_id; with a session, the user's partner application status too. */
    Object clinicDetail(Call call) throws Call.Fail {
        JsonObject c = clinic(call);
        JsonObject a = withUrls(c);
        if (call.param("ss") != null) {
            State.PartnerApplication p = application(call.state, call.user(), c.get("id").getAsString());
            if (p != null) {
                a.addProperty("partnership_status", p.status);
            }
        }
        return a;
    }

    /**
     * CLINIC_APPORINTMENT: cisi_id (a clinic's service), booking_time ("yyyy-MM-dd HH:mm", not
     * past); a new order of the user, answered with its key.
     */
    Object book(Call call) throws Call.Fail {
        State.User u = call.user();
        String serviceId = call.need("cisi_id");
        long bookingTime = bookingTime(call.need("booking_time"));
        for (JsonElement e : call.state.list("clinics")) {
            JsonObject c = e.getAsJsonObject();
            for (JsonElement s : c.getAsJsonArray("services")) {
                if (s.getAsJsonObject().get("id").getAsString().equals(serviceId)) {
                    State.Order o = call.state.addOrder(u);
                    o.clinic_id = c.get("id").getAsString();
                    o.clinic_name = c.get("name").getAsString();
                    o.booking_time = bookingTime / 1000;
                    o.services.add(s.deepCopy());
                    StubServer.log("order " + o.order_id + " of user " + u.id + ": service " + serviceId);
                    JsonObject a = new JsonObject();
                    a.addProperty("order_Key", o.order_id);
                    return a;
                }
            }
        }
        throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "该服务不存在");
    }

    /** GET_MEMBER_FLAG: uid; whether the user is a member, and the clinic signed with. */
    Object memberFlag(Call call) throws Call.Fail {
        State.User u = call.user();
        JsonObject a = new JsonObject();
        a.addProperty("clinic_id", u.clinicId == null ? "" : u.clinicId);
        a.addProperty("is_member", u.isMember);
        return a;
    }

    /**
     * PARTNER_MEMBER: the clinics that take partner members (a partner or founder quota), with
     * the user's application status when the call has a session.
     */
    Object partnerClinics(Call call) throws Call.Fail {
        State.User u = call.param("ss") == null ? null : call.user();
        JsonArray list = new JsonArray();
        for (JsonElement e : call.state.list("clinics")) {
            JsonObject c = e.getAsJsonObject();
            if (number(c, "member_ship_limit") > 0 || number(c, "member_create_limit") > 0) {
                JsonObject a = withUrls(c);
                State.PartnerApplication p = u == null ? null
                        : application(call.state, u, c.get("id").getAsString());
                if (p != null) {
                    a.addProperty("partnership_status", p.status);
                }
                list.add(a);
            }
        }
        return list;
    }

    /**
     * APPLY_PARTNER: clinic_id, name, tell_num, member_type (0 plain, 1 partner, 2 founder); kept
     * to wait for review. A member, a second application to the same clinic and a full quota are
     * refused.
     */
    Object applyPartner(Call call) throws Call.Fail {
        State.User u = call.user();
        JsonObject c = clinic(call);
        String clinicId = c.get("id").getAsString();
        String name = call.need("name");
        String phone = call.need("tell_num");
        int type;
        try {
            type = Integer.parseInt(call.need("member_type"));
        } catch (NumberFormatException e) {
            type = -1;
        }
        if (type < 0 || type > 2) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "会员类型不正确");
        }
        if (u.isMember == 1) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "您已是会员");
        }
        if (application(call.state, u, clinicId) != null) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "您已提交过申请，请等待审核");
        }
        if ((type == 1 && number(c, "member_ship_now") >= number(c, "member_ship_limit"))
                || (type == 2 && number(c, "member_create_now") >= number(c, "member_create_limit"))) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "该诊所名额已满");
        }
        State.PartnerApplication p = new State.PartnerApplication();
        p.user = u;
        p.clinicId = clinicId;
        p.name = name;
        p.phone = phone;
        p.memberType = type;
        call.state.partnerApplications.add(p);
        StubServer.log("partner application of user " + u.id + " to clinic " + clinicId + ", type " + type);
        return null;
    }

    /** The clinic the call names as clinic_id; an unknown one fails. */
    private static JsonObject clinic(Call call) throws Call.Fail {
        JsonObject c = call.state.clinic(call.need("clinic_id"));
        if (c == null) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "诊所不存在");
        }
        return c;
    }

    /** The user's latest application to the clinic, or null. */
    static State.PartnerApplication application(State state, State.User u, String clinicId) {
        State.PartnerApplication found = null;
        for (State.PartnerApplication p : state.partnerApplications) {
            if (p.user == u && p.clinicId.equals(clinicId)) {
                found = p;
            }
        }
        return found;
    }

    /** True when the call does not filter by this level, or names the clinic's id of it. */
    private static boolean placeMatches(Call call, JsonObject c, String param, String key) {
        String id = call.param(param);
        if (id == null || id.trim().isEmpty()) {
            return true;
        }
        return c.has(key) && c.get(key).getAsString().equals(id.trim());
    }

    /** Whole metres from the point to the clinic, on a sphere; null without a usable point. */
    private static String distance(String lng, String lat, JsonObject c) {
        if (lng == null || lat == null || !c.has("longitude") || !c.has("latitude")) {
            return null;
        }
        try {
            double lat1 = Math.toRadians(Double.parseDouble(lat));
            double lat2 = Math.toRadians(c.get("latitude").getAsDouble());
            double dLat = lat2 - lat1;
            double dLng = Math.toRadians(c.get("longitude").getAsDouble() - Double.parseDouble(lng));
            double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                    + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
            return String.valueOf(Math.round(2 * 6371000 * Math.asin(Math.sqrt(h))));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Milliseconds of a booking time; a malformed or past time fails. */
    private static long bookingTime(String text) throws Call.Fail {
        SimpleDateFormat f = new SimpleDateFormat(BOOKING_TIME, Locale.US);
        f.setLenient(false);
        long time;
        try {
            time = f.parse(text).getTime();
        } catch (ParseException e) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "预约时间格式不正确");
        }
        if (time <= System.currentTimeMillis()) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "预约时间已过，请重新选择");
        }
        return time;
    }

    private static int number(JsonObject c, String key) {
        return c.has(key) ? c.get(key).getAsInt() : 0;
    }

    /**
     * A copy of the clinic whose picture paths, its people's and services' too, are addresses on
     * this server.
     */
    private JsonObject withUrls(JsonObject clinic) {
        JsonObject a = clinic.deepCopy();
        url(a, "logo_url");
        for (String people : new String[]{"physicians", "technicians", "representatives", "services"}) {
            if (a.has(people)) {
                for (JsonElement e : a.getAsJsonArray(people)) {
                    JsonObject o = e.getAsJsonObject();
                    url(o, "thumbnail_image_url");
                    url(o, "source_image_url");
                    url(o, "image_url");
                    url(o, "inner_image_url");
                }
            }
        }
        return a;
    }

    private void url(JsonObject o, String key) {
        if (o.has(key) && !o.get(key).isJsonNull()) {
            o.addProperty(key, server.url(o.get(key).getAsString()));
        }
    }
}
