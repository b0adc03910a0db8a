// Stand-in back-end server: the health report calls (whether a user has one, the latest, the history, one report, its details).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zallano.clinic.android.net.ResponseCode;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Answers from the seed's "health_reports", each user's reports by mobile, newest first. A report
 * is dated days_ago days before today (10:00 local time), so a history always falls near the day
 * the server runs. The answers use the keys of entity/gson/HealthHasReport.java,
 * entity/gson/HealthBean.java, entity/gson/HistoryBeanList.java and
 * entity/gson/HealthDetailsBean.java.
 */
class HealthApi {
    private final StubServer server;

    HealthApi(StubServer server) {
        this.server = server;
    }

    /** HAS_HEALTH_REPORT: whether the user has a report (report 1) or none (report 0). */
    Object hasReport(Call call) throws Call.Fail {
        JsonObject a = new JsonObject();
        a.addProperty("report", reports(call).size() > 0 ? 1 : 0);
        return a;
    }

    /** GET_HEALTH_REPORT: the user's latest report, or no result when there is none. */
    Object lastReport(Call call) throws Call.Fail {
        JsonArray list = reports(call);
        return list.size() == 0 ? null : report(list.get(0).getAsJsonObject());
    }

    /** GET_ONE_HEALTH_REPORT: orderNumber; that report of the user's. */
    Object oneReport(Call call) throws Call.Fail {
        return report(find(call, call.need("orderNumber")));
    }

    /**
     * GET_HISTORY_REPORT: every report of the user's, newest first: its date (seconds) and who
     * served in it, each with the report's order number and clinic.
     */
    Object historyReports(Call call) throws Call.Fail {
        JsonArray list = new JsonArray();
        for (JsonElement e : reports(call)) {
            JsonObject r = e.getAsJsonObject();
            JsonArray servers = new JsonArray();
            for (JsonElement s : r.getAsJsonArray("staff")) {
                JsonObject server = new JsonObject();
                server.addProperty("clinic_name", r.get("clinic_name").getAsString());
                server.addProperty("orderNumber", r.get("order_number").getAsString());
                server.addProperty("name", s.getAsJsonObject().get("user_name").getAsString());
                servers.add(server);
            }
            JsonObject h = new JsonObject();
            h.addProperty("date", String.valueOf(date(r).getTime() / 1000));
            h.add("servers", servers);
            list.add(h);
        }
        return list;
    }

    /** GET_HEALTH_DETAILS: orderNumber, type (1 督脉正阳, 2 私人医生); that part of the report. */
    Object details(Call call) throws Call.Fail {
        JsonObject r = find(call, call.need("orderNumber"));
        String type = call.need("type");
        JsonObject details = r.getAsJsonObject("details");
        if (details == null || !details.has(type)) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "该报告没有此项详情");
        }
        JsonObject d = details.getAsJsonObject(type);
        JsonObject a = new JsonObject();
        a.addProperty("name", d.get("name").getAsString());
        a.addProperty("content", d.get("content").getAsString());
        return a;
    }

    /** The logged-in user's reports in the seed, newest first (empty for a user with none). */
    private static JsonArray reports(Call call) throws Call.Fail {
        State.User u = call.user();
        JsonObject all = call.state.seed.getAsJsonObject("health_reports");
        JsonArray list = all == null ? null : all.getAsJsonArray(u.mobile);
        return list == null ? new JsonArray() : list;
    }

    /** The user's report with that order number; another user's or an unknown one is refused. */
    private static JsonObject find(Call call, String orderNumber) throws Call.Fail {
        for (JsonElement e : reports(call)) {
            if (orderNumber.equals(e.getAsJsonObject().get("order_number").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new Call.Fail(ResponseCode.INSUFFICIENT_PERMISSIONSION, "报告不存在");
    }

    /** A seed report as entity/gson/HealthBean.java: its staff, items, plan and detail parts. */
    private JsonObject report(JsonObject r) {
        JsonObject a = new JsonObject();
        String orderNumber = r.get("order_number").getAsString();
        a.addProperty("orderNumber", orderNumber);
        a.addProperty("clinicName", r.get("clinic_name").getAsString());
        a.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date(r)));
        a.addProperty("riskProjects", r.get("risk").getAsString());
        a.addProperty("plan", r.get("plan").getAsString());
        JsonArray staff = new JsonArray();
        for (JsonElement e : r.getAsJsonArray("staff")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            s.addProperty("image_ver", 0);
            s.addProperty("thumbnail_image_url", server.url(s.get("thumbnail_image_url").getAsString()));
            staff.add(s);
        }
        a.add("baseInfo", staff);
        JsonArray types = new JsonArray();
        JsonObject details = r.getAsJsonObject("details");
        if (details != null) {
            for (String type : details.keySet()) {
                JsonObject t = new JsonObject();
                t.addProperty("order_key", orderNumber + "-" + type);
                t.addProperty("name", details.getAsJsonObject(type).get("name").getAsString());
                t.addProperty("type", Integer.parseInt(type));
                types.add(t);
            }
        }
        a.add("type", types);
        return a;
    }

    /** When the report was made: days_ago days before today, at 10:00. */
    private static Date date(JsonObject r) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 10);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, -r.get("days_ago").getAsInt());
        return c.getTime();
    }
}
