// Stand-in back-end server: the tabbed main screen's calls (headlines, the store to book at, the private doctor and health manager of a member).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zallano.clinic.android.net.ResponseCode;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Answers the tabs of ui/MainNewActivity.java from the seed's clinics and "first_titles": the
 * headlines (ClinicFirstTitleBean), the store to book at with its technicians
 * (twclinicappoint/entity/NetConfirmStore), the recommended doctors (twprivatedoc/bean/RecommendDocBean)
 * and, for a member, the month's private doctor service (PridocMonthServiceBean) and the health
 * manager (entity/gson/MyHealtherBean) of the clinic the member signed with. A member's private
 * doctor bookings (BookingApi, type 2) tell whether this month's service is arranged.
 */
class SkyClinicApi {
    /** The code the private doctor tab takes as "members only". */
    static final int NOT_MEMBER = 4000;

    private final ClinicApi clinic;

    SkyClinicApi(ClinicApi clinic) {
        this.clinic = clinic;
    }

    /** GET_FIRST_TITLE: the headlines, in seed order. */
    Object firstTitles(Call call) {
        return call.state.list("first_titles").deepCopy();
    }

    /**
     * CONFIRM_STORE: clinic_id (optional), longitude and latitude (optional), ss (optional): the
     * clinic asked for, else a member's own clinic, else the nearest, else the first one.
     */
    Object confirmStore(Call call) throws Call.Fail {
        String id = call.param("clinic_id");
        if ((id == null || id.isEmpty()) && call.param("ss") != null) {
            State.User u = call.user();
            id = u.isMember == 1 ? u.clinicId : null;
        }
        JsonObject found = null;
        for (JsonElement e : (JsonArray) clinic.clinics(call)) {
            JsonObject c = e.getAsJsonObject();
            if (id != null && !id.isEmpty()) {
                if (c.get("id").getAsString().equals(id)) {
                    found = c;
                }
            } else if (found == null || distance(c) < distance(found)) {
                found = c;
            }
        }
        if (found == null) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "诊所不存在");
        }
        JsonObject a = new JsonObject();
        for (String key : new String[]{"id", "name", "address", "phone", "logo_url"}) {
            a.add(key, found.get(key));
        }
        a.addProperty("distance", found.has("distance") ? found.get("distance").getAsInt() : -1);
        JsonArray technicians = new JsonArray();
        for (JsonElement e : found.getAsJsonArray("technicians")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.add("id", t.get("employee_id"));
            o.add("name", t.get("user_name"));
            o.add("thumbnail_avatar", t.get("thumbnail_image_url"));
            o.add("avatar", t.get("source_image_url"));
            technicians.add(o);
        }
        a.add("technicians", technicians);
        return a;
    }

    /** GET_RECOMMEND_DOC: every clinic's personal doctors. */
    Object recommendDocs(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement e : (JsonArray) clinic.clinics(call)) {
            for (JsonElement p : e.getAsJsonObject().getAsJsonArray("physicians")) {
                JsonObject d = p.getAsJsonObject();
                if (d.has("is_personal_doctor") && d.get("is_personal_doctor").getAsBoolean()) {
                    list.add(d);
                }
            }
        }
        return list;
    }

    /**
     * GET_PRIDOC_MONTH_SERVICE: ss; the member's private doctor at the signed clinic, with flag 1
     * (not arranged this month) or 2 (arranged: a live private doctor booking this month, whose
     * start is start_time); NOT_MEMBER for a user who is not a member.
     */
    Object pridocMonthService(Call call) throws Call.Fail {
        State.User u = call.user();
        JsonObject c = memberClinic(call, u, "成为会员即可享受私人医生服务");
        JsonObject doc = null;
        for (JsonElement p : c.getAsJsonArray("physicians")) {
            JsonObject d = p.getAsJsonObject();
            if (doc == null && d.get("is_personal_doctor").getAsBoolean()) {
                doc = d;
            }
        }
        if (doc == null) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "该诊所暂无私人医生");
        }
        JsonObject a = new JsonObject();
        a.add("user_id", doc.get("employee_id"));
        a.add("doc_id", doc.get("employee_id"));
        for (String key : new String[]{"user_name", "thumbnail_image_url", "source_image_url", "hospital",
                "recollection_id", "duty_id"}) {
            a.add(key, doc.get(key));
        }
        a.add("clinic_name", c.get("name"));
        a.add("clinic_id", c.get("id"));
        JsonArray reps = c.getAsJsonArray("representatives");
        a.addProperty("adviser_id", reps.size() > 0 ? reps.get(0).getAsJsonObject().get("employee_id").getAsLong() : -1);
        a.addProperty("flag", 1);
        Calendar now = Calendar.getInstance();
        for (BookingApi.Booking b : call.state.bookings) {
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis(b.start);
            if (b.user == u && b.type == BookingApi.TYPE_PRIVATE_DOCTOR && b.state != BookingApi.CANCELLED
                    && start.get(Calendar.YEAR) == now.get(Calendar.YEAR) && start.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
                a.addProperty("flag", 2);
                a.addProperty("start_time", BookingApi.time(b.start));
                a.addProperty("order_key", b.key);
            }
        }
        return a;
    }

    /** GET_MY_HEALTHER: ss; the member's health manager (the signed clinic's technician) this month. */
    Object myHealther(Call call) throws Call.Fail {
        State.User u = call.user();
        JsonObject c = memberClinic(call, u, "成为会员即可享受督脉师服务");
        JsonArray technicians = c.getAsJsonArray("technicians");
        if (technicians.size() == 0) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "该诊所暂无督脉师");
        }
        JsonObject t = technicians.get(0).getAsJsonObject();
        JsonObject a = new JsonObject();
        a.add("user_id", t.get("employee_id"));
        a.add("user_name", t.get("user_name"));
        a.add("thumbnail_image_url", t.get("thumbnail_image_url"));
        a.add("name", c.get("name"));
        a.add("clinic_id", c.get("id"));
        a.addProperty("month", new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(System.currentTimeMillis()));
        a.addProperty("supply", 0);
        return a;
    }

    /** The clinic (with addresses on this server) that member u signed with; NOT_MEMBER with msg otherwise. */
    private JsonObject memberClinic(Call call, State.User u, String msg) throws Call.Fail {
        if (u.isMember != 1 || u.clinicId == null) {
            throw new Call.Fail(NOT_MEMBER, msg);
        }
        for (JsonElement e : (JsonArray) clinic.clinics(call)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(u.clinicId)) {
                return e.getAsJsonObject();
            }
        }
        throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "诊所不存在");
    }

    /** Metres to clinic c as ClinicApi answers it; without a point every clinic is as near. */
    private static long distance(JsonObject c) {
        return c.has("distance") ? c.get("distance").getAsLong() : Long.MAX_VALUE;
    }
}
