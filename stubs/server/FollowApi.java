// Stand-in back-end server: the follow-up calls (reminders that a clinic's staff send a user).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zallano.clinic.android.net.ResponseCode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Answers the follow-up paths of net/HttpApi.java from the reminders kept in State: a clinic
 * follows a user up once one of its staff has sent the user a reminder. The answers are
 * entity.gson.FollowClinic (the clinic with its staff by role, each with the number of reminders
 * it sent), FollowShopList and FollowMeddleList.
 */
class FollowApi {
    /**
     * The staff roles of FollowClinic.EmployeeEntity, each with the seed clinic's list it comes
     * from; a staff entry's type is its place here, from 1.
     */
    private static final String[][] ROLES = {
            {"represent", "representatives"}, {"governor", "technicians"}, {"doctor", "physicians"}};

    /** One reminder a clinic's staff member sent a user. */
    static class Reminder {
        State.User user;
        String clinicId;
        long employeeId;
        String content;
        long sentAt;
    }

    private final StubServer server;

    FollowApi(StubServer server) {
        this.server = server;
    }

    /** GET_CERTEN_SERVER_LIST: the clinic whose staff reminded the user last; none fails. */
    Object currentClinic(Call call) throws Call.Fail {
        State.User u = call.user();
        Reminder last = null;
        for (Reminder r : call.state.reminders) {
            if (r.user == u) {
                last = r;
            }
        }
        if (last == null) {
            throw new Call.Fail(ResponseCode.INSUFFICIENT_PERMISSIONSION, "暂无随访记录");
        }
        return followClinic(call.state, u, last.clinicId);
    }

    /** GET_SHOP_SERVER_LIST: the clinics that reminded the user, in the order of their first reminder. */
    Object clinics(Call call) throws Call.Fail {
        State.User u = call.user();
        List<String> ids = new ArrayList<String>();
        JsonArray list = new JsonArray();
        for (Reminder r : call.state.reminders) {
            if (r.user == u && !ids.contains(r.clinicId)) {
                ids.add(r.clinicId);
                JsonObject shop = new JsonObject();
                shop.addProperty("clinic_id", Integer.parseInt(r.clinicId));
                shop.addProperty("name", call.state.clinic(r.clinicId).get("name").getAsString());
                list.add(shop);
            }
        }
        return list;
    }

    /** GET_SHOP_SERVER_CUT: clinic_id; that clinic's follow-up of the user. */
    Object clinic(Call call) throws Call.Fail {
        State.User u = call.user();
        String clinicId = call.need("clinic_id");
        for (Reminder r : call.state.reminders) {
            if (r.user == u && r.clinicId.equals(clinicId)) {
                return followClinic(call.state, u, clinicId);
            }
        }
        throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "该诊所未为您提供过服务");
    }

    /** GET_HEALTH_MEDDLE: every reminder the user got, newest first, with its sender. */
    Object meddles(Call call) throws Call.Fail {
        State.User u = call.user();
        JsonArray list = new JsonArray();
        for (int i = call.state.reminders.size() - 1; i >= 0; i--) {
            Reminder r = call.state.reminders.get(i);
            if (r.user == u) {
                JsonObject staff = staff(call.state, r.employeeId)[1].getAsJsonObject();
                JsonObject m = new JsonObject();
                m.addProperty("user_id", u.id);
                m.addProperty("adviser_id", r.employeeId);
                m.addProperty("content", r.content);
                m.addProperty("createDate", time("yyyy-MM-dd HH:mm:ss", r.sentAt));
                m.addProperty("user_name", staff.get("user_name").getAsString());
                m.addProperty("thumbnail_image_url", server.url(staff.get("thumbnail_image_url").getAsString()));
                list.add(m);
            }
        }
        return list;
    }

    /**
     * What a clinic's staff member (a seed employee_id) does: sends the user a reminder, which
     * makes the clinic follow the user up.
     */
    static Reminder remind(State state, State.User u, long employeeId, String content) {
        Reminder r = new Reminder();
        r.user = u;
        r.clinicId = staff(state, employeeId)[0].getAsJsonObject().get("id").getAsString();
        r.employeeId = employeeId;
        r.content = content;
        r.sentAt = System.currentTimeMillis();
        state.reminders.add(r);
        return r;
    }

    /**
     * The clinic with its province and city ids, the day of its first reminder to the user, and
     * its staff by role, each with the number of reminders it sent the user.
     */
    private JsonObject followClinic(State state, State.User u, String clinicId) {
        JsonObject c = state.clinic(clinicId);
        JsonObject f = new JsonObject();
        f.addProperty("clinicName", c.get("name").getAsString());
        f.addProperty("clinic_id", c.get("id").getAsInt());
        f.addProperty("address", c.get("address").getAsString());
        f.addProperty("province", c.get("province_id").getAsString());
        f.addProperty("city", c.get("city_id").getAsString());
        for (Reminder r : state.reminders) {
            if (r.user == u && r.clinicId.equals(clinicId)) {
                f.addProperty("startTime", time("yyyy-MM-dd", r.sentAt));
                break;
            }
        }
        JsonObject employee = new JsonObject();
        for (int i = 0; i < ROLES.length; i++) {
            JsonArray role = new JsonArray();
            for (JsonElement e : c.getAsJsonArray(ROLES[i][1])) {
                JsonObject s = e.getAsJsonObject();
                long id = s.get("employee_id").getAsLong();
                int number = 0;
                for (Reminder r : state.reminders) {
                    if (r.user == u && r.employeeId == id) {
                        number++;
                    }
                }
                JsonObject one = new JsonObject();
                one.addProperty("type", i + 1);
                // The member's chat id (utility/TalkUtils.java): app 3 for a doctor, else 2 (clinic staff).
                one.addProperty("user_id", (i == 2 ? 3 : 2) * 100000000L + id);
                one.addProperty("user_name", s.get("user_name").getAsString());
                one.addProperty("number", number);
                one.addProperty("thumbnail_image_url", server.url(s.get("thumbnail_image_url").getAsString()));
                role.add(one);
            }
            employee.add(ROLES[i][0], role);
        }
        f.add("employee", employee);
        return f;
    }

    /** The seed clinic and staff entry of employeeId; an unknown id is a caller's slip. */
    private static JsonElement[] staff(State state, long employeeId) {
        for (JsonElement c : state.list("clinics")) {
            for (String[] role : ROLES) {
                for (JsonElement s : c.getAsJsonObject().getAsJsonArray(role[1])) {
                    if (s.getAsJsonObject().get("employee_id").getAsLong() == employeeId) {
                        return new JsonElement[]{c, s};
                    }
                }
            }
        }
        throw new IllegalArgumentException("no staff member " + employeeId);
    }

    private static String time(String pattern, long millis) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
