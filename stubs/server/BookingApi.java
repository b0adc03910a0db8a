// Stand-in back-end server: booking a technician's time slot (督脉正阳 service), its confirmation, cancellation and payment.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zallano.clinic.android.net.ResponseCode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Answers the booking paths of ui/twclinicappoint/ from the seed's clinics and "governor" (the
 * service's price, a member's free sessions a month and the daily time slots). A booking moves
 * WAIT_CONFIRM (arranged by the clinic, see arrange) or a member's own booking -> UNPAID -> PAID;
 * before it is paid it may be cancelled. It is paid with one of the member's free sessions of the
 * month (filling_type 5), or handed to a payment channel (1 UnionPay, 2 Alipay, 3 WeChat) and stays
 * unpaid until that channel says otherwise. A booking blocks its slot unless cancelled.
 * <p/>
 * The booking and payment paths are shared with the clinic bookings (ClinicApi.book) and the order
 * payments (OrderApi.pay): a call that names no technician, or no booking's key, goes on to them.
 */
class BookingApi {
    static final int TYPE_GOVERNOR = 1;
    static final int TYPE_PRIVATE_DOCTOR = 2;

    static final int CANCELLED = 0;
    static final int WAIT_CONFIRM = 1;
    static final int UNPAID = 2;
    static final int PAID = 3;

    /** filling_type of a payment with a free session of the month (会员特权). */
    static final int PAY_FREE = 5;
    /** An unpaid booking waits this long for its payment, as the payment screen counts down. */
    static final long PAY_WITHIN_MS = 15 * 60 * 1000;
    /** Days of time slots a technician's schedule shows, from today on. */
    static final int DAYS = 7;

    private static final String DAY = "yyyy-MM-dd";
    private static final String MINUTE = "yyyy-MM-dd HH:mm";

    /** One booking of a user with a technician (type 1) or a private doctor (type 2). */
    static class Booking {
        String key;
        int type;
        int state;
        /** The seed's clinic and the person who serves (a technician or physician of it). */
        JsonObject clinic;
        JsonObject worker;
        /** Milliseconds: the slot, and when the booking went to payment and was paid. */
        long start;
        long end;
        long payFrom;
        long paidAt;
        /** How it was paid (PAY_FREE or a channel); the last trade handed to a channel, and their count. */
        int payType;
        String tradeNo;
        int trades;
        transient State.User user;
    }

    private final StubServer server;
    private final StubServer.Handler clinicBooking;
    private final StubServer.Handler orderPayment;

    /** clinicBooking and orderPayment: the handlers this one shares its paths with (may be null). */
    BookingApi(StubServer server, StubServer.Handler clinicBooking, StubServer.Handler orderPayment) {
        this.server = server;
        this.clinicBooking = clinicBooking;
        this.orderPayment = orderPayment;
    }

    /**
     * WORKFLOW_LIST: technician_id; DAYS days from today, each with the seed's slots
     * ("HH:mm-HH:mm"), is_booking true while the slot is ahead and nobody booked it.
     */
    Object workflow(Call call) throws Call.Fail {
        call.user();
        String technicianId = call.need("technician_id");
        technician(call.state, technicianId);
        JsonArray days = new JsonArray();
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < DAYS; i++) {
            String date = format(DAY, day.getTimeInMillis());
            JsonArray slots = new JsonArray();
            for (JsonElement s : governor(call.state).getAsJsonArray("slots")) {
                long start = parse(MINUTE, date + " " + s.getAsString().substring(0, 5));
                JsonObject slot = new JsonObject();
                slot.addProperty("time_partial", s.getAsString());
                slot.addProperty("is_booking", start > System.currentTimeMillis() && taker(call.state, technicianId, start) == null);
                slots.add(slot);
            }
            JsonObject o = new JsonObject();
            o.addProperty("date", date);
            o.add("workflow_list", slots);
            days.add(o);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /**
     * CLINIC_APPORINTMENT with technician_id and booking_time ("yyyy-MM-dd HH:mm", the start of
     * one of the technician's free slots): a member's new booking, unpaid, answered with its key.
     * Without technician_id the call is a clinic booking.
     */
    Object book(Call call) throws Call.Fail {
        if (call.param("technician_id") == null) {
            return delegate(clinicBooking, call);
        }
        State.User u = call.user();
        if (u.isMember != 1) {
            throw new Call.Fail(SkyClinicApi.NOT_MEMBER, "成为会员后才能预约督脉正阳服务");
        }
        String technicianId = call.need("technician_id");
        long start = slotStart(call.state, call.need("booking_time"));
        Booking b = arrange(call.state, u, technicianId, start);
        b.state = UNPAID;
        b.payFrom = System.currentTimeMillis();
        JsonObject a = new JsonObject();
        a.addProperty("order_Key", b.key);
        return a;
    }

    /**
     * A new booking of u with the technician at start (a free slot's start), waiting for u's
     * confirmation: what the clinic arranges for a member (a test's own call), and the start of a
     * member's own booking.
     */
    static Booking arrange(State state, State.User u, String technicianId, long start) throws Call.Fail {
        JsonObject[] ct = technician(state, technicianId);
        if (start <= System.currentTimeMillis()) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "预约时间已过，请重新选择");
        }
        if (taker(state, technicianId, start) != null) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "该时间段已被预约，请选择其他时间");
        }
        Booking b = new Booking();
        b.key = "DM" + (100001 + state.bookings.size());
        b.type = TYPE_GOVERNOR;
        b.state = WAIT_CONFIRM;
        b.user = u;
        b.clinic = ct[0];
        b.worker = ct[1];
        b.start = start;
        b.end = slotEnd(state, start);
        state.bookings.add(b);
        StubServer.log("booking " + b.key + " of user " + u.id + " with technician " + technicianId + " at " + format(MINUTE, start));
        return b;
    }

    /** GET_APPORINTMENT_DETAIL: order_key; the booking with its technician and clinic. */
    Object confirmDetail(Call call) throws Call.Fail {
        Booking b = booking(call);
        JsonObject a = new JsonObject();
        a.add("user_id", b.worker.get("employee_id"));
        a.addProperty("type", b.type);
        a.addProperty("order_key", b.key);
        a.addProperty("serviceName", b.type == TYPE_GOVERNOR ? "督脉正阳服务" : "私人医生服务");
        a.addProperty("start_time", format(MINUTE + ":ss", b.start));
        a.addProperty("end_time", format(MINUTE + ":ss", b.end));
        a.add("user_name", b.worker.get("user_name"));
        a.addProperty("thumbnail_image_url", server.url(b.worker.get("thumbnail_image_url").getAsString()));
        a.addProperty("source_image_url", server.url(b.worker.get("source_image_url").getAsString()));
        a.add("clinic_id", b.clinic.get("id"));
        a.add("clinic_name", b.clinic.get("name"));
        a.add("clinic_address", b.clinic.get("address"));
        a.add("clinic_phone", b.clinic.get("phone"));
        return a;
    }

    /** CONFIRM_AND_PAY_ORDER: order_key; a booking not cancelled nor paid goes to its payment. */
    Object confirmAndPay(Call call) throws Call.Fail {
        Booking b = booking(call);
        checkOpen(b);
        if (b.state == WAIT_CONFIRM) {
            b.state = UNPAID;
            b.payFrom = System.currentTimeMillis();
        }
        return null;
    }

    /** NEW_CANCEL_ORDER: flag 0 (cancel), type (1 or 2, the booking's), order_key; only before it is paid. */
    Object cancel(Call call) throws Call.Fail {
        Booking b = booking(call);
        if (!"0".equals(call.param("flag")) || !String.valueOf(b.type).equals(call.param("type"))) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "参数不正确");
        }
        checkOpen(b);
        b.state = CANCELLED;
        StubServer.log("booking " + b.key + " cancelled");
        return null;
    }

    /**
     * GET_NOT_PAID_ORDER_INFO: order_key (an unpaid booking); its price, the member's free sessions
     * left this month (coupon), the time now and the last time to pay (seconds), the technician's
     * picture and the slot.
     */
    Object notPaidInfo(Call call) throws Call.Fail {
        Booking b = booking(call);
        if (b.state != UNPAID) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "该订单不是待付款订单");
        }
        JsonObject a = new JsonObject();
        a.add("money", governor(call.state).get("price"));
        a.addProperty("coupon", freeLeft(call.state, b.user));
        a.addProperty("nowTime", System.currentTimeMillis() / 1000);
        a.addProperty("endTime", (b.payFrom + PAY_WITHIN_MS) / 1000);
        a.addProperty("docImg", server.url(b.worker.get("thumbnail_image_url").getAsString()));
        a.addProperty("serviceTime", format(MINUTE, b.start) + "-" + format("HH:mm", b.end));
        return a;
    }

    /**
     * RECHARGE_ORDER for a booking: order_key, filling_type; PAY_FREE pays with a free session of
     * the month at once, 1 to 3 hand the price to that channel (the channel's request answered) and
     * the booking stays unpaid. A key that is no booking's is an order payment.
     */
    Object pay(Call call) throws Call.Fail {
        String key = call.need("order_key");
        Booking b = find(call.state, key);
        if (b == null) {
            return delegate(orderPayment, call);
        }
        b = booking(call);
        if (b.state != UNPAID) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "该订单不是待付款订单");
        }
        if (System.currentTimeMillis() > b.payFrom + PAY_WITHIN_MS) {
            b.state = CANCELLED;
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "支付已超时，订单已取消");
        }
        if (String.valueOf(PAY_FREE).equals(call.param("filling_type"))) {
            if (freeLeft(call.state, b.user) <= 0) {
                throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "本月免费次数已用完");
            }
            b.state = PAID;
            b.payType = PAY_FREE;
            b.paidAt = System.currentTimeMillis();
            StubServer.log("booking " + b.key + " paid with a free session");
            return null;
        }
        WalletApi.Trade t = new WalletApi.Trade();
        t.channel = WalletApi.channel(call);
        t.tradeNo = "T" + b.key + "-" + (++b.trades);
        t.amount = governor(call.state).get("price").getAsBigDecimal();
        b.tradeNo = t.tradeNo;
        return WalletApi.channelRequest(t, b.clinic.get("name").getAsString() + "督脉正阳服务");
    }

    /** A member's free sessions of this month not yet used (paid bookings not cancelled); 0 for others. */
    static int freeLeft(State state, State.User u) {
        if (u.isMember != 1) {
            return 0;
        }
        String month = format("yyyy-MM", System.currentTimeMillis());
        int left = governor(state).get("free_per_month").getAsInt();
        for (Booking b : state.bookings) {
            if (b.user == u && b.state == PAID && b.payType == PAY_FREE && month.equals(format("yyyy-MM", b.paidAt))) {
                left--;
            }
        }
        return Math.max(left, 0);
    }

    /** "yyyy-MM-dd HH:mm:ss" of millis, the time form of the booking answers. */
    static String time(long millis) {
        return format(MINUTE + ":ss", millis);
    }

    private static Object delegate(StubServer.Handler h, Call call) throws Call.Fail {
        if (h == null) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "订单不存在");
        }
        return h.handle(call);
    }

    private static void checkOpen(Booking b) throws Call.Fail {
        if (b.state == CANCELLED) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "该订单已取消");
        }
        if (b.state == PAID) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "该订单已支付");
        }
    }

    /** The caller's booking named by order_key; another user's or an unknown one fails. */
    private static Booking booking(Call call) throws Call.Fail {
        State.User u = call.user();
        Booking b = find(call.state, call.need("order_key"));
        if (b == null || b.user != u) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "订单不存在");
        }
        return b;
    }

    private static Booking find(State state, String key) {
        for (Booking b : state.bookings) {
            if (b.key.equals(key)) {
                return b;
            }
        }
        return null;
    }

    /** The live booking of the technician's slot at start, or null. */
    private static Booking taker(State state, String technicianId, long start) {
        for (Booking b : state.bookings) {
            if (b.type == TYPE_GOVERNOR && b.state != CANCELLED && b.start == start
                    && b.worker.get("employee_id").getAsString().equals(technicianId)) {
                return b;
            }
        }
        return null;
    }

    /** The seed clinic and technician of the technician's id; an unknown one fails. */
    private static JsonObject[] technician(State state, String technicianId) throws Call.Fail {
        for (JsonElement e : state.list("clinics")) {
            for (JsonElement t : e.getAsJsonObject().getAsJsonArray("technicians")) {
                if (t.getAsJsonObject().get("employee_id").getAsString().equals(technicianId)) {
                    return new JsonObject[]{e.getAsJsonObject(), t.getAsJsonObject()};
                }
            }
        }
        throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "督脉正阳师不存在");
    }

    private static JsonObject governor(State state) {
        return state.seed.getAsJsonObject("governor");
    }

    /** Milliseconds of text, the start of one of the seed's slots within DAYS days; another time fails. */
    private static long slotStart(State state, String text) throws Call.Fail {
        long start = parse(MINUTE, text);
        Calendar last = Calendar.getInstance();
        last.add(Calendar.DAY_OF_MONTH, DAYS - 1);
        if (start < 0 || slotEnd(state, start) < 0 || format(DAY, start).compareTo(format(DAY, last.getTimeInMillis())) > 0) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "预约时间不正确");
        }
        return start;
    }

    /** The end of the seed's slot that starts at start, or -1 when no slot starts then. */
    private static long slotEnd(State state, long start) {
        String day = format(DAY, start);
        for (JsonElement s : governor(state).getAsJsonArray("slots")) {
            if (format("HH:mm", start).equals(s.getAsString().substring(0, 5))) {
                return parse(MINUTE, day + " " + s.getAsString().substring(6));
            }
        }
        return -1;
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
