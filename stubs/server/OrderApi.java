// Stand-in back-end server: the user's order calls (list, detail, cancel, pay, evaluate) and the clinic's service steps.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zallano.clinic.android.net.ResponseCode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers the order paths of net/HttpApi.java for the orders in State (a booking makes one, see
 * ClinicApi.book). An order moves 1 new booking -> 2 in service (the clinic scans its QR code and
 * starts, startService) -> 3 unpaid (the clinic finishes, finishService) -> 4 not evaluated (paid)
 * -> 5 finished (evaluated); a new booking may be cancelled (0).
 * <p/>
 * The detail answers the keys of entity/gson/OrderBean, ui/cperson/entity/OrderServer and
 * CompeleteBean at once, as one path serves them all. Each service may have K coins taken off,
 * up to WalletApi.kbLimit of its price; the app sends what it picked as order_info.
 */
class OrderApi {
    static final int CANCELLED = 0;
    static final int NEW = 1;
    static final int IN_SERVICE = 2;
    static final int UNPAID = 3;
    static final int NOT_EVALUATED = 4;
    static final int FINISHED = 5;

    static final int PAGE_SIZE = 10;
    /** filling_type of a payment from the wallet, with the pay password. */
    static final String PAY_BY_BALANCE = "4";
    static final int EVALUATE_MAX_LENGTH = 200;

    /** The clinic's people who may serve an order, with the staff type the order screens show. */
    private static final String[] STAFF_KINDS = {"technicians", "physicians", "representatives"};
    private static final int[] STAFF_TYPES = {2, 1, 3};

    private final StubServer server;

    /** What paying an order takes: amount yuan from the payer, and K coins in all and by service id. */
    static class Bill {
        BigDecimal amount = BigDecimal.ZERO;
        int invented;
        final Map<String, Integer> kb = new HashMap<String, Integer>();
    }

    OrderApi(StubServer server) {
        this.server = server;
    }

    /** CENTER_ALL_ORDER: page (from 1); the user's orders, newest first, PAGE_SIZE to a page. */
    Object list(Call call) throws Call.Fail {
        State.User u = call.user();
        int page = call.param("page") == null ? 1 : number(call.param("page"));
        if (page < 1) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "页码不正确");
        }
        List<State.Order> mine = new ArrayList<State.Order>();
        for (int i = call.state.orders.size() - 1; i >= 0; i--) {
            if (call.state.orders.get(i).user == u) {
                mine.add(call.state.orders.get(i));
            }
        }
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++) {
            a.add(detail(call.state, mine.get(i)));
        }
        return a;
    }

    /** ORDER_DETAIL, and ORDER_SERVER_DETAIL, EVALUTE_ORDER, COMPELETE_ORDER on the same path: order_id. */
    Object detail(Call call) throws Call.Fail {
        return detail(call.state, order(call, "order_id"));
    }

    /** CANCEL_ORDER: order_id; only a new booking that nobody serves yet. */
    Object cancel(Call call) throws Call.Fail {
        State.Order o = order(call, "order_id");
        if (o.order_state != NEW) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "该订单已不能取消");
        }
        o.order_state = CANCELLED;
        o.cancel_time = System.currentTimeMillis() / 1000;
        StubServer.log("order " + o.order_id + " cancelled");
        return null;
    }

    /**
     * RECHARGE_ORDER: order_key (an unpaid order), order_info (the K coins picked), filling_type:
     * 4 pays from the balance at once with pay_passwd; 1 to 3 hand the bill to a channel, and the
     * order stays unpaid until the channel's notice (WalletApi.paid).
     */
    Object pay(Call call) throws Call.Fail {
        State.User u = call.user();
        State.Order o = order(call, "order_key");
        if (o.order_state != UNPAID) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "该订单不是待付款订单");
        }
        Bill bill = bill(o, call.param("order_info"), call.state);
        if (PAY_BY_BALANCE.equals(call.param("filling_type"))) {
            if (!call.state.hasPayPassword(u)) {
                throw new Call.Fail(ResponseCode.JBK_PAY_PWD_NOT_EXIST, "您还没有设置支付密码，请先设置支付密码");
            }
            if (!call.state.payPasswordMatches(u, call.param("pay_passwd"))) {
                throw new Call.Fail(ResponseCode.JBK_PAY_PWD_ERROR, "支付密码错误");
            }
            BigDecimal balance = BigDecimal.valueOf(u.balance);
            if (balance.compareTo(bill.amount) < 0) {
                throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "余额不足，请充值");
            }
            u.balance = balance.subtract(bill.amount).doubleValue();
            settle(o, bill);
            return null;
        }
        WalletApi.Trade t = WalletApi.newTrade(call.state, WalletApi.channel(call), bill.amount);
        t.order = o;
        t.bill = bill;
        return WalletApi.channelRequest(t, o.clinic_name + "服务费用");
    }

    /** EVALUATE_ORDER: order_key (a paid order), evaluate_level (1 to 5 stars), evaluate_content. */
    Object evaluate(Call call) throws Call.Fail {
        State.Order o = order(call, "order_key");
        if (o.order_state != NOT_EVALUATED) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "该订单不能评价");
        }
        int level = number(call.need("evaluate_level"));
        if (level < 1 || level > 5) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "评分须为1至5星");
        }
        String content = call.param("evaluate_content") == null ? "" : call.param("evaluate_content").trim();
        if (content.isEmpty()) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "请填写评价内容");
        }
        if (content.length() > EVALUATE_MAX_LENGTH) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "评价内容不能超过200字符");
        }
        JsonObject e = new JsonObject();
        e.addProperty("evaluate_time", System.currentTimeMillis() / 1000);
        e.addProperty("evaluate_level", level);
        e.addProperty("evaluate_content", content);
        o.evaluate = e;
        o.order_state = FINISHED;
        StubServer.log("order " + o.order_id + " evaluated: " + level + " stars");
        return null;
    }

    /**
     * The clinic scans a new booking's QR code (its order id) and one of its people starts the
     * service: employeeId names a technician, physician or representative of the clinic; null
     * takes the first there is, in that order.
     */
    static void startService(StubServer server, String orderId, String employeeId) {
        State.Order o = find(server.state, orderId);
        if (o == null || o.order_state != NEW) {
            throw new IllegalStateException("order " + orderId + " is no new booking");
        }
        JsonObject clinic = server.state.clinic(o.clinic_id);
        for (int i = 0; i < STAFF_KINDS.length; i++) {
            JsonArray people = clinic.has(STAFF_KINDS[i]) ? clinic.getAsJsonArray(STAFF_KINDS[i]) : new JsonArray();
            for (JsonElement e : people) {
                JsonObject p = e.getAsJsonObject();
                if (employeeId == null || employeeId.equals(p.get("employee_id").getAsString())) {
                    JsonObject staff = new JsonObject();
                    staff.addProperty("id", p.get("employee_id").getAsString());
                    staff.addProperty("name", p.get("user_name").getAsString());
                    staff.addProperty("image_url", server.url(p.get("thumbnail_image_url").getAsString()));
                    staff.addProperty("type", STAFF_TYPES[i]);
                    o.staff.add(staff);
                    StringBuilder items = new StringBuilder();
                    for (JsonElement s : o.services) {
                        items.append(items.length() > 0 ? "、" : "").append(s.getAsJsonObject().get("name").getAsString());
                    }
                    JsonObject record = new JsonObject();
                    record.addProperty("name", p.get("user_name").getAsString());
                    record.addProperty("type", STAFF_TYPES[i]);
                    record.addProperty("item_name", items.toString());
                    record.addProperty("start_time", System.currentTimeMillis() / 1000);
                    record.addProperty("end_time", 0);
                    o.records.add(record);
                    o.order_state = IN_SERVICE;
                    StubServer.log("order " + o.order_id + " in service by " + p.get("user_name").getAsString());
                    return;
                }
            }
        }
        throw new IllegalStateException("nobody of clinic " + o.clinic_id + " to serve order " + orderId);
    }

    /** The clinic finishes the service: its steps end now, and the order waits for its payment. */
    static void finishService(StubServer server, String orderId) {
        State.Order o = find(server.state, orderId);
        if (o == null || o.order_state != IN_SERVICE) {
            throw new IllegalStateException("order " + orderId + " is not in service");
        }
        for (JsonElement e : o.records) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("end_time").getAsLong() == 0) {
                r.addProperty("end_time", System.currentTimeMillis() / 1000);
            }
        }
        o.order_state = UNPAID;
        StubServer.log("order " + o.order_id + " served, unpaid");
    }

    /**
     * What paying o takes, from the app's order_info {"<service id>":{"k":"<K coins>","custom":"0"}}:
     * each service's price less its K coins; a service not named is paid in full. custom "1"
     * (waived by a monthly package) is refused: no service of an order offers it (is_discount 0).
     */
    static Bill bill(State.Order o, String orderInfo, State state) throws Call.Fail {
        JsonObject info;
        try {
            info = orderInfo == null || orderInfo.trim().isEmpty() ? new JsonObject()
                    : JsonParser.parseString(orderInfo).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "订单信息有误");
        }
        Bill b = new Bill();
        Set<String> ids = new HashSet<String>();
        for (JsonElement e : o.services) {
            JsonObject s = e.getAsJsonObject();
            String id = s.get("id").getAsString();
            BigDecimal price = s.get("price").getAsBigDecimal();
            int k = 0;
            if (info.has(id)) {
                if (!info.get(id).isJsonObject()) {
                    throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "订单信息有误");
                }
                JsonObject pick = info.getAsJsonObject(id);
                if (pick.has("custom") && "1".equals(pick.get("custom").getAsString())) {
                    throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "该服务不能按月减免");
                }
                k = pick.has("k") ? number(pick.get("k").getAsString()) : 0;
                if (k < 0 || k > WalletApi.kbLimit(state, price)) {
                    throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "K币抵扣超出该服务的上限");
                }
            }
            ids.add(id);
            b.kb.put(id, k);
            b.invented += k;
            b.amount = b.amount.add(price.subtract(BigDecimal.valueOf(k)));
        }
        if (!ids.containsAll(info.keySet())) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "订单信息有误");
        }
        if (b.invented > o.user.invented) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "K币不足，请重新分配");
        }
        return b;
    }

    /** o paid by its bill: the K coins taken, what each service had off kept; it waits for its evaluation. */
    static void settle(State.Order o, Bill b) {
        o.user.invented -= b.invented;
        for (JsonElement e : o.services) {
            JsonObject s = e.getAsJsonObject();
            s.addProperty("original_price", s.get("price").getAsDouble());
            s.addProperty("discount_price", b.kb.get(s.get("id").getAsString()));
            s.addProperty("is_discount", 0);
        }
        o.total_price = b.amount.doubleValue();
        o.order_state = NOT_EVALUATED;
        StubServer.log("order " + o.order_id + " paid: " + b.amount + " yuan, " + b.invented + " K coins");
    }

    /** The order as the order screens read it; the services with the K coins each may take off. */
    private JsonObject detail(State state, State.Order o) {
        JsonObject d = new JsonObject();
        d.addProperty("order_id", o.order_id);
        d.addProperty("order_state", o.order_state);
        d.addProperty("clinic_id", o.clinic_id);
        d.addProperty("clinic_name", o.clinic_name);
        d.addProperty("booking_time", o.booking_time);
        d.addProperty("cancel_time", o.cancel_time);
        JsonArray services = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : o.services) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            BigDecimal price = s.get("price").getAsBigDecimal();
            if (!s.has("original_price")) {
                s.addProperty("original_price", price);
                s.addProperty("discount_price", 0);
                s.addProperty("is_discount", 0);
            }
            s.addProperty("point_online", WalletApi.kbLimit(state, price));
            for (String key : new String[]{"image_url", "inner_image_url"}) {
                if (s.has(key)) {
                    s.addProperty(key, server.url(s.get(key).getAsString()));
                }
            }
            total = total.add(price);
            services.add(s);
        }
        d.add("services", services);
        boolean paid = o.order_state == NOT_EVALUATED || o.order_state == FINISHED;
        d.addProperty("total_price", paid ? o.total_price : total.doubleValue());
        d.add("staff", o.staff);
        d.add("records", o.records);
        if (o.evaluate != null) {
            d.add("evaluate", o.evaluate);
        }
        return d;
    }

    /** The caller's order named by the call's key; another user's or an unknown one fails. */
    private static State.Order order(Call call, String key) throws Call.Fail {
        State.User u = call.user();
        State.Order o = find(call.state, call.need(key));
        if (o == null || o.user != u) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "订单不存在");
        }
        return o;
    }

    private static State.Order find(State state, String orderId) {
        for (State.Order o : state.orders) {
            if (o.order_id.equals(orderId)) {
                return o;
            }
        }
        return null;
    }

    private static int number(String text) throws Call.Fail {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "参数格式不正确：" + text);
        }
    }
}
