package server;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * What happens outside the app around an order, for a test's calls on the stand-in server: the
 * clinic's staff start a booking's service (on scanning its QR code) and finish it, and a payment
 * channel tells the server that a payer paid; and what a test reads back (an order, a wallet).
 */
public final class ServiceDesk {

    private ServiceDesk() {
    }

    /** The clinic scans the new booking's QR code, and its first technician (or physician) starts serving. */
    public static void startService(String orderId) {
        StubServer s = TestServer.get();
        synchronized (s.state) {
            // The server is passed as well as its state, since starting a service may push to the
            // user.
            OrderApi.startService(s, orderId, null);
        }
    }

    /** The clinic finishes the service; the order waits for its payment. */
    public static void finishService(String orderId) {
        StubServer s = TestServer.get();
        synchronized (s.state) {
            OrderApi.finishService(s, orderId);
        }
    }

    /** The channel's notice that the payer of trade (a UnionPay tn, or the trade of another channel) paid. */
    public static void channelPaid(String tradeNo) {
        State state = TestServer.get().state;
        synchronized (state) {
            WalletApi.paid(state, tradeNo);
        }
    }

    /**
     * The order as the server keeps it, as JSON text (order_id, order_state, services, total_price,
     * evaluate ...): a test's sandbox has its own Gson classes.
     */
    public static String order(String orderId) {
        State state = TestServer.get().state;
        synchronized (state) {
            for (State.Order o : state.orders) {
                if (o.order_id.equals(orderId)) {
                    // null for an unknown order, where ClinicDesk.orders gives "[]" for a user
                    // without orders.
                    return new Gson().toJson(o);
                }
            }
            return null;
        }
    }

    /** The order's state: 0 cancelled, 1 new, 2 in service, 3 unpaid, 4 not evaluated, 5 finished. */
    public static int orderState(String orderId) {
        State state = TestServer.get().state;
        synchronized (state) {
            for (State.Order o : state.orders) {
                if (o.order_id.equals(orderId)) {
                    return o.order_state;
                }
            }
            // -1 for an unknown order, outside the states 0 to 5.
            return -1;
        }
    }

    /** The user's balance in yuan. */
    public static double balance(String mobile) {
        State state = TestServer.get().state;
        synchronized (state) {
            // The same value as CareDesk.balance, but an unknown mobile throws a
            // NullPointerException here.
            return state.users.get(mobile).balance;
        }
    }

    /** The user's K coins. */
    public static int kCoins(String mobile) {
        State state = TestServer.get().state;
        synchronized (state) {
            // K coins are held in the User field named invented.
            return state.users.get(mobile).invented;
        }
    }

    /** The number of the last payment handed to a channel (the tn of UnionPay), or null. */
    public static String lastTrade() {
        State state = TestServer.get().state;
        synchronized (state) {
            // The last entry of trades, or null before any payment was handed to a channel.
            return state.trades.isEmpty() ? null : state.trades.get(state.trades.size() - 1).tradeNo;
        }
    }

    /** The user's recharges, oldest first, each as its money and whether it was paid ("100.00 unpaid"). */
    public static List<String> recharges(String mobile) {
        State state = TestServer.get().state;
        synchronized (state) {
            List<String> list = new ArrayList<String>();
            for (WalletApi.Recharge r : state.recharges) {
                if (r.user.mobile.equals(mobile)) {
                    // toPlainString never uses an exponent: 100.00 prints as "100.00" and 1E+2 as
                    // "100".
                    list.add(r.money.toPlainString() + (r.paid ? " paid" : " unpaid"));
                }
            }
            return list;
        }
    }
}
