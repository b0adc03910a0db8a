// Stand-in back-end server: a member's private doctor service (the bound crew, the clinic's service team, the month's visit to confirm or cancel, and its report).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zallano.clinic.android.net.ResponseCode;

/**
 * Answers the paths of ui/twprivatedoc/ from the seed's clinics and "shop_managers" (the employee
 * id of each clinic's manager, by clinic id). A member is bound to the signed clinic's first
 * personal doctor, its first health adviser and its manager. Each month the clinic arranges the
 * member's visit to the doctor (arrange: a private doctor booking of BookingApi, type 2, waiting for
 * the member's confirmation); the member confirms it (membership covers it: it counts as paid) or
 * cancels it; after the visit the doctor writes its report (provide), and the month's service shows
 * as provided (flag 3) with the report's plans.
 */
class PriDocApi {
    /** A visit takes this long from its start. */
    static final long VISIT_MS = 60 * 60 * 1000;

    /** What the doctor wrote after a visit: the health estimate and the two plans. */
    static class Report {
        String estimate;
        String nutrition;
        String sports;
        long providedAt;
    }

    private final StubServer server;
    private final StubServer.Handler monthService;

    /** monthService: the month's service handler that this one adds the provided visit to. */
    PriDocApi(StubServer server, StubServer.Handler monthService) {
        this.server = server;
        this.monthService = monthService;
    }

    /**
     * GET_PRIDOC_MONTH_SERVICE: as SkyClinicApi answers it; a visit of this month whose report the
     * doctor wrote makes it flag 3, with the estimate (h_estimate) and the plans.
     */
    Object monthServiceWithReport(Call call) throws Call.Fail {
        JsonObject a = (JsonObject) monthService.handle(call);
        if (a.has("order_key")) {
            Report r = call.state.pridocReports.get(a.get("order_key").getAsString());
            if (r != null) {
                a.addProperty("flag", 3);
                a.addProperty("h_estimate", r.estimate);
                a.addProperty("plan_nutrition", r.nutrition);
                a.addProperty("plan_sports", r.sports);
            }
        }
        return a;
    }

    /**
     * GET_BIND_CREW: ss; the member's private doctor (docInfo), health adviser (healthInfo, null when
     * the clinic has none) and the clinic's manager (shopManager).
     */
    Object bindCrew(Call call) throws Call.Fail {
        State.User u = call.user();
        JsonObject c = memberClinic(call.state, u);
        JsonObject doc = doctor(c);
        JsonObject a = new JsonObject();
        JsonObject d = new JsonObject();
        d.add("doc_id", doc.get("employee_id"));
        d.add("doc_name", doc.get("user_name"));
        for (String key : new String[]{"hospital", "recollection_id", "duty_id", "skills"}) {
            d.add(key, doc.get(key));
        }
        images(d, doc);
        a.add("docInfo", d);
        JsonObject adviser = adviser(c);
        if (adviser != null) {
            JsonObject h = new JsonObject();
            h.add("adviser_id", adviser.get("employee_id"));
            h.add("adviser_name", adviser.get("user_name"));
            images(h, adviser);
            a.add("healthInfo", h);
        }
        JsonObject manager = manager(call.state, c);
        if (manager != null) {
            JsonObject m = new JsonObject();
            m.add("employee_id", manager.get("employee_id"));
            m.addProperty("employee_power", "1000");
            m.add("user_name", manager.get("user_name"));
            images(m, manager);
            a.add("shopManager", m);
        }
        return a;
    }

    /**
     * GET_SERVICE_TEAM: ss, clinic_id; the clinic's name and address and its people: personal
     * doctors (doc), health representatives (health) and technicians (governor). flag 1 marks the
     * user's own doctor and adviser (a member of this clinic), employee_power "1000" the manager.
     */
    Object serviceTeam(Call call) throws Call.Fail {
        State.User u = call.user();
        JsonObject c = call.state.clinic(call.need("clinic_id"));
        if (c == null) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "诊所不存在");
        }
        boolean own = u.isMember == 1 && c.get("id").getAsString().equals(u.clinicId);
        JsonObject doc = own ? doctor(c) : null;
        JsonObject adviser = own ? adviser(c) : null;
        JsonObject manager = manager(call.state, c);
        JsonArray docs = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("physicians")) {
            if (e.getAsJsonObject().get("is_personal_doctor").getAsBoolean()) {
                docs.add(member(e.getAsJsonObject(), doc, manager));
            }
        }
        JsonArray health = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("representatives")) {
            health.add(member(e.getAsJsonObject(), adviser, manager));
        }
        JsonArray governor = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("technicians")) {
            governor.add(member(e.getAsJsonObject(), null, manager));
        }
        JsonObject data = new JsonObject();
        data.add("doc", docs);
        data.add("health", health);
        data.add("governor", governor);
        JsonObject a = new JsonObject();
        a.add("name", c.get("name"));
        a.add("address", c.get("address"));
        a.add("data", data);
        return a;
    }

    /** GET_SERVICE_INFO: ss, order_key; the member's private doctor visit with its doctor and clinic. */
    Object serviceInfo(Call call) throws Call.Fail {
        BookingApi.Booking b = visit(call);
        if (b.state == BookingApi.CANCELLED) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "该订单已取消");
        }
        JsonObject a = new JsonObject();
        a.add("user_id", b.worker.get("employee_id"));
        a.addProperty("type", b.type);
        a.addProperty("order_key", b.key);
        a.addProperty("serviceName", "私人医生服务");
        a.addProperty("start_time", BookingApi.time(b.start));
        a.addProperty("end_time", BookingApi.time(b.end));
        a.add("user_name", b.worker.get("user_name"));
        images(a, b.worker);
        for (String key : new String[]{"hospital", "recollection_id", "duty_id"}) {
            a.add(key, b.worker.get(key));
        }
        a.add("clinic_id", b.clinic.get("id"));
        a.add("clinic_name", b.clinic.get("name"));
        a.add("clinic_address", b.clinic.get("address"));
        a.add("clinic_phone", b.clinic.get("phone"));
        return a;
    }

    /**
     * CREATE_ORDER: ss, order_key, flag 0 (cancel), type "2" (optional); a visit the member has not
     * confirmed yet is cancelled.
     */
    Object createOrder(Call call) throws Call.Fail {
        BookingApi.Booking b = visit(call);
        String type = call.param("type");
        if (!"0".equals(call.param("flag")) || (type != null && !type.equals(String.valueOf(b.type)))) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "参数不正确");
        }
        waiting(b);
        b.state = BookingApi.CANCELLED;
        StubServer.log("private doctor visit " + b.key + " cancelled");
        return null;
    }

    /** CONFIRM_ORDER: ss, order_key; the member confirms the visit the clinic arranged. */
    Object confirmOrder(Call call) throws Call.Fail {
        BookingApi.Booking b = visit(call);
        waiting(b);
        b.state = BookingApi.PAID;
        b.paidAt = System.currentTimeMillis();
        StubServer.log("private doctor visit " + b.key + " confirmed");
        return null;
    }

    /**
     * The clinic arranges member u's private doctor visit at start (milliseconds) with the member's
     * doctor; it waits for the member's confirmation.
     */
    static BookingApi.Booking arrange(State state, State.User u, long start) throws Call.Fail {
        JsonObject c = memberClinic(state, u);
        BookingApi.Booking b = new BookingApi.Booking();
        b.key = "PD" + (100001 + state.bookings.size());
        b.type = BookingApi.TYPE_PRIVATE_DOCTOR;
        b.state = BookingApi.WAIT_CONFIRM;
        b.user = u;
        b.clinic = c;
        b.worker = doctor(c);
        b.start = start;
        b.end = start + VISIT_MS;
        state.bookings.add(b);
        StubServer.log("private doctor visit " + b.key + " of user " + u.id + " at " + BookingApi.time(start));
        return b;
    }

    /** The doctor writes the report of a confirmed visit: the month's service is provided. */
    static void provide(State state, String key, String estimate, String nutrition, String sports) throws Call.Fail {
        BookingApi.Booking b = null;
        for (BookingApi.Booking x : state.bookings) {
            if (x.key.equals(key) && x.type == BookingApi.TYPE_PRIVATE_DOCTOR) {
                b = x;
            }
        }
        if (b == null || b.state != BookingApi.PAID) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "该订单未确认");
        }
        Report r = new Report();
        r.estimate = estimate;
        r.nutrition = nutrition;
        r.sports = sports;
        r.providedAt = System.currentTimeMillis();
        state.pridocReports.put(key, r);
    }

    /** The seed clinic that member u signed with; SkyClinicApi.NOT_MEMBER for another user. */
    static JsonObject memberClinic(State state, State.User u) throws Call.Fail {
        JsonObject c = u.isMember == 1 && u.clinicId != null ? state.clinic(u.clinicId) : null;
        if (c == null) {
            throw new Call.Fail(SkyClinicApi.NOT_MEMBER, "成为会员即可享受私人医生服务");
        }
        return c;
    }

    /** The clinic's first personal doctor, whom its members are bound to. */
    static JsonObject doctor(JsonObject c) throws Call.Fail {
        for (JsonElement e : c.getAsJsonArray("physicians")) {
            if (e.getAsJsonObject().get("is_personal_doctor").getAsBoolean()) {
                return e.getAsJsonObject();
            }
        }
        throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "该诊所暂无私人医生");
    }

    /** The clinic's first health adviser, or null when it has none. */
    static JsonObject adviser(JsonObject c) {
        for (JsonElement e : c.getAsJsonArray("representatives")) {
            JsonObject r = e.getAsJsonObject();
            if (r.has("is_health_adviser") && r.get("is_health_adviser").getAsBoolean()) {
                return r;
            }
        }
        return null;
    }

    /** The clinic's manager (one of its people, as the seed's "shop_managers" names), or null. */
    private static JsonObject manager(State state, JsonObject c) {
        JsonObject managers = state.seed.getAsJsonObject("shop_managers");
        if (managers == null || !managers.has(c.get("id").getAsString())) {
            return null;
        }
        String id = managers.get(c.get("id").getAsString()).getAsString();
        for (String people : new String[]{"physicians", "technicians", "representatives"}) {
            for (JsonElement e : c.getAsJsonArray(people)) {
                if (e.getAsJsonObject().get("employee_id").getAsString().equals(id)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** One person of the service team; mine is the user's own (flag 1), manager the clinic's manager. */
    private JsonObject member(JsonObject p, JsonObject mine, JsonObject manager) {
        JsonObject m = new JsonObject();
        m.add("employee_id", p.get("employee_id"));
        m.add("user_name", p.get("user_name"));
        if (p.has("recollection_id")) {
            m.add("recollection_id", p.get("recollection_id"));
        }
        images(m, p);
        m.addProperty("flag", p == mine ? 1 : 0);
        if (p == manager) {
            m.addProperty("employee_power", "1000");
        }
        return m;
    }

    /** Copies the person's pictures into o as addresses on this server. */
    private void images(JsonObject o, JsonObject person) {
        o.addProperty("thumbnail_image_url", server.url(person.get("thumbnail_image_url").getAsString()));
        o.addProperty("source_image_url", server.url(person.get("source_image_url").getAsString()));
    }

    /** The caller's private doctor visit named by order_key; another user's or an unknown one fails. */
    private static BookingApi.Booking visit(Call call) throws Call.Fail {
        State.User u = call.user();
        String key = call.need("order_key");
        for (BookingApi.Booking b : call.state.bookings) {
            if (b.key.equals(key) && b.type == BookingApi.TYPE_PRIVATE_DOCTOR && b.user == u) {
                return b;
            }
        }
        throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "订单不存在");
    }

    /** A visit still waiting for the member's answer; a cancelled or confirmed one fails. */
    private static void waiting(BookingApi.Booking b) throws Call.Fail {
        if (b.state == BookingApi.CANCELLED) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "该订单已取消");
        }
        if (b.state != BookingApi.WAIT_CONFIRM) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "该订单已确认");
        }
    }
}
