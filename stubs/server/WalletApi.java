// Stand-in back-end server: the wallet calls (balance, recharge rules, recharges) and the payment channels' trades.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zallano.clinic.android.net.ResponseCode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Answers the recharge paths of net/HttpApi.java: the wallet (ui/cperson/entity/AccountBalance:
 * balance, invented, pay_passwd "1" when a pay password is set), the rules (RechargeMethod: one
 * text, rules split by the full-width "；"), a new recharge (Pay: its id) and its payment through
 * a channel (1 UnionPay: YinLianBean tn, 2 Alipay: AlipayPay order_info_str, 3 WeChat: WeiXinPay).
 * <p/>
 * A payment handed to a channel is a Trade; it settles only on the channel's notice that the
 * payer paid (paid(), which only a test's own call sends), as a real channel notifies the server.
 * The seed's "wallet" holds the recharge limits, the K coins given with a recharge and the share
 * of a service's price that K coins may take off.
 */
class WalletApi {
    static final int CHANNEL_UNIONPAY = 1;
    static final int CHANNEL_ALIPAY = 2;
    static final int CHANNEL_WECHAT = 3;

    /** The merchant as the channels know it (the WeChat app id is the one the order pay screen registers). */
    private static final String WECHAT_APP_ID = "WX_APP_ID_PLACEHOLDER";
    private static final String MERCHANT_ID = "1900000109";

    /** A recharge of a user's wallet by money yuan, settled by its trade's notice. */
    static class Recharge {
        String id;
        State.User user;
        BigDecimal money;
        boolean paid;
    }

    /** One payment handed to a channel: of a recharge, or of an order with its bill. */
    static class Trade {
        String tradeNo;
        int channel;
        BigDecimal amount;
        Recharge recharge;
        State.Order order;
        OrderApi.Bill bill;
        boolean paid;
    }

    /** RECHARGE_PERSON_MESSAGE: the user's balance, K coins and whether a pay password is set. */
    Object wallet(Call call) throws Call.Fail {
        State.User u = call.user();
        JsonObject a = new JsonObject();
        a.addProperty("balance", u.balance);
        a.addProperty("invented", u.invented);
        a.addProperty("pay_passwd", call.state.hasPayPassword(u) ? "1" : "0");
        return a;
    }

    /** RECHARGE_METHOD: the recharge rules in words, made from the seed's "wallet". */
    Object rules(Call call) throws Call.Fail {
        call.user();
        JsonObject w = call.state.seed.getAsJsonObject("wallet");
        StringBuilder sb = new StringBuilder();
        sb.append("单笔充值").append(plain(w.get("recharge_min").getAsBigDecimal())).append("元至")
                .append(plain(w.get("recharge_max").getAsBigDecimal())).append("元");
        for (JsonElement e : w.getAsJsonArray("recharge_gifts")) {
            JsonObject g = e.getAsJsonObject();
            sb.append("；单笔充值满").append(plain(g.get("money").getAsBigDecimal())).append("元送")
                    .append(g.get("invented").getAsInt()).append("K币");
        }
        sb.append("；K币可抵扣服务费用，1K币抵1元，每项服务最多抵扣其价格的")
                .append(plain(w.get("kb_rate").getAsBigDecimal().movePointRight(2))).append("%");
        JsonObject a = new JsonObject();
        a.addProperty("rule", sb.toString());
        return a;
    }

    /** RECHARGE_CREATE: money (yuan, at most two decimals, within the seed's limits); a new recharge's id. */
    Object create(Call call) throws Call.Fail {
        State.User u = call.user();
        JsonObject w = call.state.seed.getAsJsonObject("wallet");
        BigDecimal min = w.get("recharge_min").getAsBigDecimal();
        BigDecimal max = w.get("recharge_max").getAsBigDecimal();
        BigDecimal money;
        try {
            money = new BigDecimal(call.need("money"));
        } catch (NumberFormatException e) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "充值金额格式不正确");
        }
        if (money.stripTrailingZeros().scale() > 2) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "充值金额最多保留两位小数");
        }
        if (money.compareTo(min) < 0 || money.compareTo(max) > 0) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR,
                    "单笔充值金额须在" + plain(min) + "元至" + plain(max) + "元之间");
        }
        Recharge r = new Recharge();
        r.id = "R" + (100001 + call.state.recharges.size());
        r.user = u;
        r.money = money.setScale(2, RoundingMode.UNNECESSARY);
        call.state.recharges.add(r);
        StubServer.log("recharge " + r.id + " of user " + u.id + ": " + r.money);
        JsonObject a = new JsonObject();
        a.addProperty("id", r.id);
        return a;
    }

    /** RECHARGE_PAY_DEFAULT: id (a recharge of the user, not paid yet), filling_type; the channel's request. */
    Object payRecharge(Call call) throws Call.Fail {
        State.User u = call.user();
        String id = call.need("id");
        int channel = channel(call);
        Recharge r = null;
        for (Recharge x : call.state.recharges) {
            if (x.id.equals(id) && x.user == u) {
                r = x;
            }
        }
        if (r == null) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "充值订单不存在");
        }
        if (r.paid) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "该充值已支付");
        }
        Trade t = newTrade(call.state, channel, r.money);
        t.recharge = r;
        return channelRequest(t, "账户充值");
    }

    /** filling_type as a channel: 1 UnionPay, 2 Alipay, 3 WeChat; another fails. */
    static int channel(Call call) throws Call.Fail {
        String type = call.need("filling_type");
        if (type.equals("1") || type.equals("2") || type.equals("3")) {
            return Integer.parseInt(type);
        }
        throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "不支持的支付方式");
    }

    /** A new trade of amount yuan through channel, kept in state; the caller says what it pays. */
    static Trade newTrade(State state, int channel, BigDecimal amount) {
        Trade t = new Trade();
        t.tradeNo = "T" + (10000001 + state.trades.size());
        t.channel = channel;
        t.amount = amount;
        state.trades.add(t);
        return t;
    }

    /** What the app hands the trade's channel: the keys of YinLianBean, AlipayPay or WeiXinPay. */
    static JsonObject channelRequest(Trade t, String subject) {
        JsonObject a = new JsonObject();
        String fee = t.amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
        if (t.channel == CHANNEL_UNIONPAY) {
            // A real tn is issued by UnionPay; here it is the trade number itself.
            a.addProperty("tn", t.tradeNo);
        } else if (t.channel == CHANNEL_ALIPAY) {
            // Alipay's mobile order string also carries fields such as seller_id, notify_url and
            // service; this one holds only these four.
            String info = "partner=\"" + MERCHANT_ID + "\"&out_trade_no=\"" + t.tradeNo + "\"&subject=\""
                    + subject + "\"&total_fee=\"" + fee + "\"";
            // The sign is a bare SHA-256 hex of the string, where Alipay checks an RSA signature
            // made with the merchant's key.
            a.addProperty("order_info_str", info + "&sign=\"" + digest(info) + "\"");
        } else {
            String nonce = digest(t.tradeNo + System.nanoTime()).substring(0, 32);
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            String prepay = "wx" + t.tradeNo;
            a.addProperty("appid", WECHAT_APP_ID);
            a.addProperty("partnerid", MERCHANT_ID);
            a.addProperty("prepayid", prepay);
            a.addProperty("noncestr", nonce);
            a.addProperty("timestamp", time);
            a.addProperty("package", "Sign=WXPay");
            // WeChat Pay signs these fields with the merchant's API key, and its unified order
            // issues the prepay id; here the sign is their SHA-256 with no key and the prepay id
            // is made from the trade number.
            a.addProperty("sign", digest("appid=" + WECHAT_APP_ID + "&noncestr=" + nonce + "&package=Sign=WXPay"
                    + "&partnerid=" + MERCHANT_ID + "&prepayid=" + prepay + "&timestamp=" + time));
        }
        StubServer.log("trade " + t.tradeNo + " via channel " + t.channel + ": " + fee);
        return a;
    }

    /**
     * The channel's notice that the payer paid the trade: a recharge goes into the wallet with
     * its K coins, an order is settled by its bill. A notice that came before changes nothing.
     */
    static void paid(State state, String tradeNo) {
        for (Trade t : state.trades) {
            if (t.tradeNo.equals(tradeNo) && !t.paid) {
                if (t.order != null) {
                    OrderApi.settle(t.order, t.bill);
                } else {
                    credit(state, t.recharge);
                }
                t.paid = true;
                return;
            }
        }
    }

    /** A paid recharge: its money and the K coins of the largest gift it reaches. */
    private static void credit(State state, Recharge r) {
        int gift = 0;
        BigDecimal reached = BigDecimal.ZERO;
        for (JsonElement e : state.seed.getAsJsonObject("wallet").getAsJsonArray("recharge_gifts")) {
            JsonObject g = e.getAsJsonObject();
            BigDecimal from = g.get("money").getAsBigDecimal();
            if (r.money.compareTo(from) >= 0 && from.compareTo(reached) >= 0) {
                reached = from;
                gift = g.get("invented").getAsInt();
            }
        }
        r.paid = true;
        r.user.balance = BigDecimal.valueOf(r.user.balance).add(r.money).doubleValue();
        r.user.invented += gift;
        StubServer.log("recharge " + r.id + " paid: balance " + r.user.balance + ", K coins " + r.user.invented);
    }

    /** The seed's K coin share of a price (kb_rate): whole K coins a service may take off. */
    static int kbLimit(State state, BigDecimal price) {
        BigDecimal rate = state.seed.getAsJsonObject("wallet").get("kb_rate").getAsBigDecimal();
        return price.multiply(rate).setScale(0, RoundingMode.DOWN).intValue();
    }

    private static String plain(BigDecimal n) {
        return n.stripTrailingZeros().toPlainString();
    }

    private static String digest(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
