// Stand-in back-end server: the monthly care package calls (choose, order, pay, change, history).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zallano.clinic.android.net.ResponseCode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the package paths of net/HttpApi.java: the seed's "packages" (package_id, name,
 * content, price) with their monthly services ("package_services"), and each user's Plan. A paid
 * package runs for a month and then goes on as the user asked: the same package again, the one
 * changed to, or none once cancelled; each new month is paid from the balance, and a balance too
 * low ends it. Every step is kept in the user's history (entity.gson.MonthFormulateHistoryBean).
 */
class MonthlyApi {
    /** filling_type of a payment from the balance with the pay password; 1 to 3 are payment channels. */
    static final int PAY_BY_BALANCE = 4;

    /** History entry types, each with its own icon in the app. */
    static final int HIS_ORDER = 1;
    static final int HIS_RENEW = 2;
    static final int HIS_CHANGE = 3;
    static final int HIS_CANCEL = 4;
    static final int HIS_END = 5;

    /** One user's monthly package. */
    static class Plan {
        /** The package running (a seed package_id), 0 for none; it runs to the end of the day until. */
        int packageId;
        LocalDate until;
        /** What the next month takes: the same package, the one changed to, or 0 once cancelled. */
        int nextId;
        /** Orders waiting for payment: order key to package id. */
        final Map<String, Integer> orders = new LinkedHashMap<String, Integer>();
        /** History entries, oldest first. */
        final List<JsonObject> history = new ArrayList<JsonObject>();
    }

    private final StubServer server;
    private long nextOrderKey = 1;
    private int nextHisId = 1;

    MonthlyApi(StubServer server) {
        this.server = server;
    }

    /** HAS_FORMULATE_ORDER: custom 1 while a package runs, else 0. */
    Object hasOrder(Call call) throws Call.Fail {
        JsonObject has = new JsonObject();
        has.addProperty("custom", plan(call).packageId != 0 ? 1 : 0);
        return has;
    }

    /** GET_CURRENT_ORDER_INFO: the running package, its last day and its services of the month. */
    Object currentOrder(Call call) throws Call.Fail {
        Plan p = plan(call);
        if (p.packageId == 0) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "您还没有订制套餐");
        }
        JsonObject pkg = pkg(call.state, p.packageId);
        JsonObject info = new JsonObject();
        info.addProperty("package_name", pkg.get("name").getAsString());
        info.addProperty("content", pkg.get("content").getAsString());
        info.addProperty("date", p.until.toString());
        JsonArray services = new JsonArray();
        for (JsonElement e : call.state.list("package_services")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("package_id").getAsInt() == p.packageId) {
                JsonObject one = s.deepCopy();
                one.addProperty("inner_image_url", server.url(s.get("inner_image_url").getAsString()));
                services.add(one);
            }
        }
        info.add("packageinfo", services);
        return info;
    }

    /** GET_FORMULATE_INFO: type 1 every package (to order), 2 every other than the running one (to change to). */
    Object packages(Call call) throws Call.Fail {
        Plan p = plan(call);
        String type = call.need("type");
        if (!"1".equals(type) && !"2".equals(type)) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "不支持的套餐类型");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : call.state.list("packages")) {
            if ("1".equals(type) || e.getAsJsonObject().get("package_id").getAsInt() != p.packageId) {
                list.add(e.deepCopy());
            }
        }
        return list;
    }

    /** CREATE_FORMULATE_ORDER: id (the package); an order waiting for payment, by its key. */
    Object createOrder(Call call) throws Call.Fail {
        Plan p = plan(call);
        JsonObject pkg = pkg(call.state, parseId(call.need("id")));
        if (pkg == null) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "套餐不存在");
        }
        notRunning(p);
        String key = "PKG" + (100000 + nextOrderKey++);
        p.orders.put(key, pkg.get("package_id").getAsInt());
        JsonObject order = new JsonObject();
        order.addProperty("order_key", key);
        return order;
    }

    /**
     * PAY_FORMULATE_ORDER: order_key, filling_type; 4 pays from the balance with pay_passwd and
     * starts the package for a month; 1 to 3 hand the price to a payment channel (WalletApi), and
     * the order waits for the channel.
     */
    Object payOrder(Call call) throws Call.Fail {
        State.User u = call.user();
        Plan p = plan(call);
        String key = call.need("order_key");
        Integer id = p.orders.get(key);
        if (id == null) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "订单不存在或已支付");
        }
        JsonObject pkg = pkg(call.state, id);
        BigDecimal price = pkg.get("price").getAsBigDecimal();
        if (!String.valueOf(PAY_BY_BALANCE).equals(call.need("filling_type"))) {
            WalletApi.Trade t = WalletApi.newTrade(call.state, WalletApi.channel(call), price);
            return WalletApi.channelRequest(t, pkg.get("name").getAsString() + "包月费用");
        }
        if (!call.state.hasPayPassword(u)) {
            throw new Call.Fail(ResponseCode.JBK_PAY_PWD_NOT_EXIST, "您还没有设置支付密码，请先设置支付密码");
        }
        if (!call.state.payPasswordMatches(u, call.param("pay_passwd"))) {
            throw new Call.Fail(ResponseCode.JBK_PAY_PWD_ERROR, "支付密码错误");
        }
        notRunning(p);
        if (!take(u, price)) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "余额不足，请充值");
        }
        p.orders.remove(key);
        p.packageId = id;
        p.nextId = id;
        p.until = LocalDate.now().plusMonths(1);
        history(p, HIS_ORDER, id, key, "订制" + name(pkg) + "，余额支付￥" + money(price) + "，有效期至" + p.until);
        return null;
    }

    /** CHANGE_FORMULATE: type 1 cancels (package_id 0), 2 changes to package_id; either from the next month on. */
    Object change(Call call) throws Call.Fail {
        Plan p = plan(call);
        String type = call.need("type");
        if (p.packageId == 0) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "您还没有订制套餐");
        }
        String now = name(pkg(call.state, p.packageId));
        if ("1".equals(type)) {
            p.nextId = 0;
            history(p, HIS_CANCEL, p.packageId, null, "取消按月订制，" + now + "于" + p.until + "到期后结束");
        } else if ("2".equals(type)) {
            JsonObject pkg = pkg(call.state, parseId(call.need("package_id")));
            if (pkg == null || pkg.get("package_id").getAsInt() == p.packageId) {
                throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "请选择其他套餐");
            }
            p.nextId = pkg.get("package_id").getAsInt();
            history(p, HIS_CHANGE, p.nextId, null, now + "于" + p.until + "到期后更换为" + name(pkg));
        } else {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "不支持的变更类型");
        }
        return null;
    }

    /** GET_FORMULATE_HISTORY: the user's history, newest first. */
    Object history(Call call) throws Call.Fail {
        Plan p = plan(call);
        JsonArray list = new JsonArray();
        for (int i = p.history.size() - 1; i >= 0; i--) {
            list.add(p.history.get(i).deepCopy());
        }
        return list;
    }

    /** DELETE_FORMULATE_HISTORY: his_id, one id or several with commas; each must be the user's. */
    Object deleteHistory(Call call) throws Call.Fail {
        Plan p = plan(call);
        List<JsonObject> gone = new ArrayList<JsonObject>();
        for (String id : call.need("his_id").split(",")) {
            JsonObject h = null;
            for (JsonObject one : p.history) {
                if (String.valueOf(one.get("his_id").getAsInt()).equals(id.trim())) {
                    h = one;
                }
            }
            if (h == null) {
                throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "记录不存在");
            }
            gone.add(h);
        }
        p.history.removeAll(gone);
        return null;
    }

    /** The caller's plan, with any month that has ended carried on first. */
    private Plan plan(Call call) throws Call.Fail {
        State.User u = call.user();
        Plan p = call.state.plans.get(u.id);
        if (p == null) {
            p = new Plan();
            call.state.plans.put(u.id, p);
        }
        carryOn(call.state, u, p);
        return p;
    }

    /**
     * Each month that has ended starts the next with nextId, paid from the balance; a cancelled
     * package, or a balance too low for the next, ends there.
     */
    private void carryOn(State state, State.User u, Plan p) {
        while (p.packageId != 0 && LocalDate.now().isAfter(p.until)) {
            JsonObject ended = pkg(state, p.packageId);
            JsonObject next = p.nextId == 0 ? null : pkg(state, p.nextId);
            if (next == null || !take(u, next.get("price").getAsBigDecimal())) {
                history(p, HIS_END, p.packageId, null, name(ended) + "已到期，"
                        + (next == null ? "" : "余额不足以订制" + name(next) + "，") + "按月订制结束");
                p.packageId = 0;
                p.nextId = 0;
                return;
            }
            p.packageId = p.nextId;
            p.until = p.until.plusMonths(1);
            history(p, HIS_RENEW, p.packageId, null, "续订" + name(next) + "，余额支付￥"
                    + money(next.get("price").getAsBigDecimal()) + "，有效期至" + p.until);
        }
    }

    private static void notRunning(Plan p) throws Call.Fail {
        if (p.packageId != 0) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "您已订制套餐，如需调整请变更套餐");
        }
    }

    private void history(Plan p, int type, int packageId, String orderKey, String content) {
        JsonObject h = new JsonObject();
        h.addProperty("his_id", nextHisId++);
        h.addProperty("type", type);
        h.addProperty("package_id", packageId);
        h.addProperty("order_key", orderKey);
        h.addProperty("content", content);
        h.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        p.history.add(h);
    }

    /** The seed package of id, or null. */
    private static JsonObject pkg(State state, int id) {
        for (JsonElement e : state.list("packages")) {
            if (e.getAsJsonObject().get("package_id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String name(JsonObject pkg) {
        return "「" + pkg.get("name").getAsString() + "」";
    }

    /** Takes price off the user's balance; false, taking nothing, when the balance is lower. */
    private static boolean take(State.User u, BigDecimal price) {
        BigDecimal balance = BigDecimal.valueOf(u.balance);
        if (balance.compareTo(price) < 0) {
            return false;
        }
        u.balance = balance.subtract(price).doubleValue();
        return true;
    }

    private static String money(BigDecimal yuan) {
        return yuan.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static int parseId(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
