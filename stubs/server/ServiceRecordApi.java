// Stand-in back-end server: the menu's booked orders, service records with their report pages, feedback and requests to change a member's doctor or representative.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zallano.clinic.android.net.ResponseCode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * Answers the paths of ui/twmenu/ from the bookings (BookingApi: a technician's slot, type 1; a
 * private doctor visit, type 2, PriDocApi). The booked orders are the paid technician bookings still
 * ahead and this month's confirmed visit; one is cancelled before it starts (a free session used
 * for it counts again). A month's service record holds its visit (its state: 1 not arranged, 2
 * arranged, 3 provided, 4 not carried out in a month gone by) and its paid technician sessions;
 * each has a report page. Feedback and change requests are kept for the clinic to read.
 */
class ServiceRecordApi {
    /** A user's feedback text, as sent. */
    static class Feedback {
        State.User user;
        String content;
        long time;
    }

    /** A member's request to change the private doctor (type 1) or the health representative (type 0). */
    static class ServerChange {
        State.User user;
        int type;
        String clinicId;
        long time;
    }

    private static final String MONTH = "yyyy-MM";

    private final StubServer server;

    ServiceRecordApi(StubServer server) {
        this.server = server;
    }

    /**
     * SUBSCRIBE_ORDER: ss; for a member, the private doctor and adviser (doc, with this month's
     * confirmed visit as baseInfo, empty when none), and the paid technician bookings still ahead
     * (governor), soonest first.
     */
    Object subscribeOrders(Call call) throws Call.Fail {
        State.User u = call.user();
        JsonObject a = new JsonObject();
        if (u.isMember == 1 && u.clinicId != null) {
            JsonObject c = PriDocApi.memberClinic(call.state, u);
            String now = format(MONTH, System.currentTimeMillis());
            JsonObject base = new JsonObject();
            for (BookingApi.Booking b : bookings(call.state, u, BookingApi.TYPE_PRIVATE_DOCTOR)) {
                if (b.state == BookingApi.PAID && now.equals(format(MONTH, b.start))) {
                    base = new JsonObject();
                    base.addProperty("order_key", b.key);
                    base.add("user_id", b.worker.get("employee_id"));
                    base.addProperty("bespeak_start_time", BookingApi.time(b.start));
                    base.addProperty("bespeak_end_time", BookingApi.time(b.end));
                }
            }
            JsonObject doc = new JsonObject();
            doc.add("baseInfo", base);
            doc.add("docInfo", person(PriDocApi.doctor(c), "user_name"));
            JsonObject adviser = PriDocApi.adviser(c);
            if (adviser != null) {
                doc.add("healthInfo", person(adviser, "user_name"));
            }
            a.add("doc", doc);
        }
        JsonArray governor = new JsonArray();
        for (BookingApi.Booking b : bookings(call.state, u, BookingApi.TYPE_GOVERNOR)) {
            if (b.state == BookingApi.PAID && b.end > System.currentTimeMillis()) {
                JsonObject g = person(b.worker, "user_name");
                g.addProperty("order_key", b.key);
                g.addProperty("bespeak_start_time", BookingApi.time(b.start));
                g.addProperty("bespeak_end_time", BookingApi.time(b.end));
                governor.add(g);
            }
        }
        a.add("governor", governor);
        return a;
    }

    /** SUBSCRIBE_ORDER_DETAIL: ss, order_key; the booking's service, store, people and start. */
    Object subscribeOrderDetail(Call call) throws Call.Fail {
        BookingApi.Booking b = booking(call);
        JsonObject a = new JsonObject();
        a.addProperty("order_type", b.type);
        a.addProperty("service_name", b.type == BookingApi.TYPE_GOVERNOR ? "督脉正阳服务" : "私人医生服务");
        a.add("shop_name", b.clinic.get("name"));
        a.add("shop_address", b.clinic.get("address"));
        a.add("doc_name", b.worker.get("user_name"));
        JsonObject adviser = PriDocApi.adviser(b.clinic);
        if (b.type == BookingApi.TYPE_PRIVATE_DOCTOR && adviser != null) {
            a.add("represent_name", adviser.get("user_name"));
        }
        a.addProperty("bespeak_start_time", BookingApi.time(b.start));
        return a;
    }

    /** API_CANCEL_SUBSCRIBE_ORDER: ss, order_key; a booking not cancelled, provided nor started is cancelled. */
    Object cancelSubscribeOrder(Call call) throws Call.Fail {
        BookingApi.Booking b = booking(call);
        if (b.state == BookingApi.CANCELLED) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "该订单已取消");
        }
        if (call.state.pridocReports.containsKey(b.key)) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "服务已提供，无法取消");
        }
        if (b.start <= System.currentTimeMillis()) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "服务已开始，无法取消");
        }
        b.state = BookingApi.CANCELLED;
        StubServer.log("booking " + b.key + " cancelled from its order");
        return null;
    }

    /**
     * SERVICE_RECORD: ss, year; each month of the year with a service (a visit not cancelled or a
     * paid technician session) and, for a member, this month: its visit's state (flag) and its paid
     * sessions (count), oldest first; month is this month.
     */
    Object serviceRecord(Call call) throws Call.Fail {
        State.User u = call.user();
        String year = call.need("year");
        TreeSet<String> months = new TreeSet<String>();
        for (BookingApi.Booking b : services(call.state, u)) {
            months.add(format(MONTH, b.start));
        }
        String now = format(MONTH, System.currentTimeMillis());
        if (u.isMember == 1) {
            months.add(now);
        }
        JsonArray data = new JsonArray();
        for (String month : months) {
            if (month.startsWith(year + "-")) {
                int count = 0;
                for (BookingApi.Booking b : services(call.state, u)) {
                    if (b.type == BookingApi.TYPE_GOVERNOR && month.equals(format(MONTH, b.start))) {
                        count++;
                    }
                }
                JsonObject m = new JsonObject();
                m.addProperty("date", month);
                m.addProperty("flag", visitState(call.state, visit(call.state, u, month), month.compareTo(now) < 0));
                m.addProperty("count", count);
                data.add(m);
            }
        }
        JsonObject a = new JsonObject();
        a.addProperty("month", now);
        a.add("data", data);
        return a;
    }

    /**
     * SERVICE_REC_DETAIL: ss, month ("yyyy-MM"); the month's visit (baseInfo, when there is one),
     * the doctor and adviser (docInfo, healthInfo) and the paid technician sessions (governor, with
     * "免费" or "付费" as type and the price).
     */
    Object serviceRecDetail(Call call) throws Call.Fail {
        State.User u = call.user();
        String month = call.need("month");
        if (parse(MONTH, month) < 0) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "月份不正确");
        }
        BookingApi.Booking v = visit(call.state, u, month);
        JsonObject doc = new JsonObject();
        if (v != null) {
            JsonObject base = new JsonObject();
            base.addProperty("order_key", v.key);
            base.addProperty("bespeak_start_time", BookingApi.time(v.start));
            base.addProperty("bespeak_end_time", BookingApi.time(v.end));
            base.addProperty("start_time", BookingApi.time(v.start));
            doc.add("baseInfo", base);
        }
        JsonObject c = v != null ? v.clinic : u.isMember == 1 && u.clinicId != null ? call.state.clinic(u.clinicId) : null;
        if (c != null) {
            doc.add("docInfo", person(v != null ? v.worker : PriDocApi.doctor(c), "user_name"));
            JsonObject adviser = PriDocApi.adviser(c);
            if (adviser != null) {
                doc.add("healthInfo", person(adviser, "adviser_name"));
            }
        }
        JsonArray governor = new JsonArray();
        for (BookingApi.Booking b : services(call.state, u)) {
            if (b.type == BookingApi.TYPE_GOVERNOR && month.equals(format(MONTH, b.start))) {
                JsonObject g = person(b.worker, "user_name");
                g.addProperty("order_key", b.key);
                g.addProperty("type", b.payType == BookingApi.PAY_FREE ? "免费" : "付费");
                g.addProperty("real_price", price(call.state));
                g.addProperty("bespeak_start_time", BookingApi.time(b.start));
                g.addProperty("bespeak_end_time", BookingApi.time(b.end));
                governor.add(g);
            }
        }
        JsonObject a = new JsonObject();
        a.add("doc", doc);
        a.add("governor", governor);
        return a;
    }

    /**
     * GET_HEALTH_REPORT_URL: ss, type ("1" a technician's session, "2" a private doctor visit),
     * order_key; the report page as HTML (content): a paid session's record, or the visit's report
     * once the doctor wrote it.
     */
    Object healthReportPage(Call call) throws Call.Fail {
        BookingApi.Booking b = booking(call);
        if (!String.valueOf(b.type).equals(call.need("type"))) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "参数不正确");
        }
        StringBuilder body = new StringBuilder();
        String title;
        if (b.type == BookingApi.TYPE_PRIVATE_DOCTOR) {
            PriDocApi.Report r = call.state.pridocReports.get(b.key);
            if (r == null || b.state == BookingApi.CANCELLED) {
                throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "报告尚未生成");
            }
            title = "私人医生服务报告";
            line(body, "私人医生", b.worker.get("user_name").getAsString() + "（" + b.clinic.get("name").getAsString() + "）");
            line(body, "服务时间", BookingApi.time(b.start));
            line(body, "健康评估分析", r.estimate);
            line(body, "营养计划", r.nutrition);
            line(body, "运动计划", r.sports);
        } else {
            if (b.state != BookingApi.PAID) {
                throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "该订单没有服务记录");
            }
            title = "督脉正阳服务记录";
            line(body, "督脉正阳师", b.worker.get("user_name").getAsString());
            line(body, "服务时间", BookingApi.time(b.start) + " - " + BookingApi.time(b.end).substring(11));
            line(body, "服务门店", b.clinic.get("name").getAsString() + "，" + b.clinic.get("address").getAsString());
            line(body, "费用", b.payType == BookingApi.PAY_FREE ? "免费（会员每月免费次数）" : "￥" + price(call.state));
        }
        JsonObject a = new JsonObject();
        a.addProperty("content", "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head>\n<body><h1>" + escape(title) + "</h1>\n" + body + "</body></html>\n");
        return a;
    }

    /** FEEDBACK: ss, content (not empty); kept for the clinic to read. */
    Object feedback(Call call) throws Call.Fail {
        Feedback f = new Feedback();
        f.user = call.user();
        f.content = call.need("content");
        f.time = System.currentTimeMillis();
        call.state.feedbacks.add(f);
        StubServer.log("feedback of user " + f.user.id + ": " + f.content);
        return null;
    }

    /** CHANGE_SERVER_MAN: ss, type (1 the private doctor, 0 the health representative); members only. */
    Object changeServerMan(Call call) throws Call.Fail {
        State.User u = call.user();
        String type = call.need("type");
        if (!"0".equals(type) && !"1".equals(type)) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "参数不正确");
        }
        if (u.isMember != 1) {
            throw new Call.Fail(SkyClinicApi.NOT_MEMBER, "请先申请成为会员");
        }
        ServerChange s = new ServerChange();
        s.user = u;
        s.type = Integer.parseInt(type);
        s.clinicId = u.clinicId;
        s.time = System.currentTimeMillis();
        call.state.serverChanges.add(s);
        StubServer.log("user " + u.id + " asks to change the " + (s.type == 1 ? "private doctor" : "health representative"));
        return null;
    }

    /** The visit state of a month: 1 not arranged, 2 arranged, 3 provided, 4 not carried out (a past month). */
    private static int visitState(State state, BookingApi.Booking v, boolean past) {
        if (v == null) {
            return 1;
        }
        if (state.pridocReports.containsKey(v.key)) {
            return 3;
        }
        return past ? 4 : 2;
    }

    /** The month's visit not cancelled (the provided one first), or null. */
    private static BookingApi.Booking visit(State state, State.User u, String month) {
        BookingApi.Booking found = null;
        for (BookingApi.Booking b : bookings(state, u, BookingApi.TYPE_PRIVATE_DOCTOR)) {
            if (b.state != BookingApi.CANCELLED && month.equals(format(MONTH, b.start))
                    && (found == null || !state.pridocReports.containsKey(found.key))) {
                found = b;
            }
        }
        return found;
    }

    /** The user's services: visits not cancelled and paid technician sessions, oldest first. */
    private static List<BookingApi.Booking> services(State state, State.User u) {
        List<BookingApi.Booking> list = new ArrayList<BookingApi.Booking>();
        for (BookingApi.Booking b : state.bookings) {
            if (b.user == u && (b.type == BookingApi.TYPE_GOVERNOR ? b.state == BookingApi.PAID : b.state != BookingApi.CANCELLED)) {
                list.add(b);
            }
        }
        list.sort(Comparator.comparingLong(b -> b.start));
        return list;
    }

    /** The user's bookings of type, by start. */
    private static List<BookingApi.Booking> bookings(State state, State.User u, int type) {
        List<BookingApi.Booking> list = new ArrayList<BookingApi.Booking>();
        for (BookingApi.Booking b : state.bookings) {
            if (b.user == u && b.type == type) {
                list.add(b);
            }
        }
        list.sort(Comparator.comparingLong(b -> b.start));
        return list;
    }

    /** The caller's booking named by order_key; another user's or an unknown one fails. */
    private static BookingApi.Booking booking(Call call) throws Call.Fail {
        State.User u = call.user();
        String key = call.need("order_key");
        for (BookingApi.Booking b : call.state.bookings) {
            if (b.key.equals(key) && b.user == u) {
                return b;
            }
        }
        throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "订单不存在");
    }

    /** A person's id, name (under nameKey) and pictures as addresses on this server. */
    private JsonObject person(JsonObject p, String nameKey) {
        JsonObject o = new JsonObject();
        o.add("user_id", p.get("employee_id"));
        o.add(nameKey, p.get("user_name"));
        o.addProperty("thumbnail_image_url", server.url(p.get("thumbnail_image_url").getAsString()));
        o.addProperty("source_image_url", server.url(p.get("source_image_url").getAsString()));
        return o;
    }

    /** A technician session's price in whole yuan. */
    private static int price(State state) {
        return state.seed.getAsJsonObject("governor").get("price").getAsInt();
    }

    private static void line(StringBuilder body, String name, String text) {
        body.append("<h2>").append(escape(name)).append("</h2>\n<p>").append(escape(text)).append("</p>\n");
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(millis);
    }

    /** Milliseconds of text in pattern, or -1 when it is not one. */
    private static long parse(String pattern, String text) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
        f.setLenient(false);
        try {
            return f.parse(text).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }
}
