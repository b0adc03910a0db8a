// Stand-in for the app's back-end server (HTTP API, web pages, downloads, MQTT push broker), on loopback only.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zallano.clinic.android.net.ResponseCode;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * One running server: the API paths of net/HttpApi.java (a map from path to Handler), the web
 * pages under /innerweb, the upgrade download under /download, generated images under /img, and
 * an MQTT broker for pushes. Every answer of an API path is the JSON the app decodes into
 * net.ResultBean: {"code":1,"msg":...,"result":...}; code 1 is success, any other code comes
 * from net/ResponseCode.java with a message the app shows.
 * <p/>
 * State lives in memory (State), seeded from stubs/server/seed.json in the working folder.
 */
public class StubServer {
    /** The only address the server listens on and names in its answers. */
    public static final String HOST = "127.0.0.1";

    static final String SEED_FILE = "stubs/server/seed.json";

    /**
     * One API path's work: reads the call's values and returns the "result" part of the answer
     * (null for none), or throws Call.Fail for a failure code and its message.
     */
    interface Handler {
        Object handle(Call call) throws Call.Fail;
    }

    private final Map<String, Handler> api = new HashMap<String, Handler>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final State state;
    private HttpServer http;
    private ExecutorService workers;
    private Broker broker;

    private StubServer(State state) {
        this.state = state;
        AccountApi account = new AccountApi(this);
        HomeApi home = new HomeApi(this);

        api.put("/api/v1/user/register", account::register);
        api.put("/api/v1/user/sms/register/validate", account::registerValidate);
        api.put("/api/v1/user/send/sms", account::resendSms);
        api.put("/api/v1/user/login", account::login);
        api.put("/api/v1/user/reset/password/sms", account::resetPwd);
        api.put("/api/v1/user/reset/password", account::resetPwdCommit);
        api.put("/api/v1/user/update/password", account::changePwd);

        api.put("/api/v1/validate/version", home::checkVersion);
        api.put("/api/v1/advert", home::adverts);
        api.put("/api/v1/centre/service", home::centreServices);
        PersonalApi personal = new PersonalApi(this);
        api.put("/api/v1/user/get/profile", personal::profiles);
        api.put("/api/v1/user/update/profile", personal::update);
        api.put("/api/v1/user/upload/avatar", personal::uploadAvatar);
        api.put("/avatar", personal::avatarFile);
        PayPwdApi payPwd = new PayPwdApi();
        api.put("/api/v1/recharge/set-pay-pwd", payPwd::set);
        api.put("/api/v1/recharge/change-pay-pwd", payPwd::change);
        api.put("/api/v1/recharge/send-code", payPwd::sendResetCode);
        api.put("/api/v1/recharge/reset-pay-pwd", payPwd::reset);
        ClinicApi clinic = new ClinicApi(this);
        api.put("/api/v1/clinic", clinic::clinics);
        api.put("/api/v1/clinic/detail", clinic::clinicDetail);
        api.put("/api/v1/order/create", clinic::book);
        api.put("/api/v1/user/is_member", clinic::memberFlag);
        api.put("/api/v1/ship-user/select-clinic", clinic::partnerClinics);
        api.put("/api/v1/ship-user/apply-partner", clinic::applyPartner);
        OrderApi orders = new OrderApi(this);
        api.put("/api/v1/user/orders", orders::list);
        api.put("/api/v1/user/order/detail", orders::detail);
        api.put("/api/v1/order/cancel", orders::cancel);
        api.put("/api/v1/service/pay", orders::pay);
        api.put("/api/v1/service/evaluate", orders::evaluate);
        WalletApi wallet = new WalletApi();
        api.put("/api/v1/recharge/rest", wallet::wallet);
        api.put("/api/v1/recharge/rules", wallet::rules);
        api.put("/api/v1/recharge/create", wallet::create);
        api.put("/api/v1/recharge/pay", wallet::payRecharge);
        HealthApi health = new HealthApi(this);
        api.put("/api/v1/health/whether", health::hasReport);
        api.put("/api/v1/health/last/report", health::lastReport);
        api.put("/api/v1/health/history/report", health::historyReports);
        api.put("/api/v1/health/report", health::oneReport);
        api.put("/api/v1/health/diagnostic/report", health::details);
        MonthlyApi monthly = new MonthlyApi(this);
        api.put("/api/v1/package/whether", monthly::hasOrder);
        api.put("/api/v1/package/info", monthly::currentOrder);
        api.put("/api/v1/package/different", monthly::packages);
        api.put("/api/v1/package/buy", monthly::createOrder);
        api.put("/api/v1/package/pay", monthly::payOrder);
        api.put("/api/v1/package/change", monthly::change);
        api.put("/api/v1/package/history", monthly::history);
        api.put("/api/v1/package/delete", monthly::deleteHistory);
        FollowApi follow = new FollowApi(this);
        api.put("/api/v1/follow/clinic", follow::currentClinic);
        api.put("/api/v1/follow/clinic/list", follow::clinics);
        api.put("/api/v1/follow/clinic/cut", follow::clinic);
        api.put("/api/v1/follow/clinic/meddle", follow::meddles);
        TalkApi talk = new TalkApi(this);
        api.put("/api/v1/user/send/mms", talk::sendMms);
        api.put("/api/v1/user/get/mms", talk::getMms);
        PushApi push = new PushApi(this);
        api.put("/api/v1/user/get/message", push::messages);
        api.put("/api/v1/user/ack/message", push::ack);
        api.put("/api/v1/user/server/info", push::myProfile);
        SkyClinicApi skyClinic = new SkyClinicApi(clinic);
        api.put("/api/v1/clinic/first/title", skyClinic::firstTitles);
        api.put("/api/v1/clinic/confirm/store", skyClinic::confirmStore);
        api.put("/api/v1/pridoc/month/service", skyClinic::pridocMonthService);
        api.put("/api/v1/pridoc/recommend", skyClinic::recommendDocs);
        api.put("/api/v1/health/my/healther", skyClinic::myHealther);
        BookingApi booking = new BookingApi(this, api.get("/api/v1/order/create"), api.get("/api/v1/service/pay"));
        api.put("/api/v1/clinic/workflow", booking::workflow);
        api.put("/api/v1/order/create", booking::book);
        api.put("/api/v1/order/confirm/detail", booking::confirmDetail);
        api.put("/api/v1/order/confirm", booking::confirmAndPay);
        api.put("/api/v1/order/new/cancel", booking::cancel);
        api.put("/api/v1/order/not-paid", booking::notPaidInfo);
        api.put("/api/v1/service/pay", booking::pay);
        PriDocApi priDoc = new PriDocApi(this, api.get("/api/v1/pridoc/month/service"));
        api.put("/api/v1/pridoc/month/service", priDoc::monthServiceWithReport);
        api.put("/api/v1/pridoc/bind/crew", priDoc::bindCrew);
        api.put("/api/v1/clinic/service/team", priDoc::serviceTeam);
        api.put("/api/v1/pridoc/order/info", priDoc::serviceInfo);
        api.put("/api/v1/pridoc/order/create", priDoc::createOrder);
        api.put("/api/v1/pridoc/order/confirm", priDoc::confirmOrder);
        ServiceRecordApi records = new ServiceRecordApi(this);
        api.put("/api/v1/subscribe/order", records::subscribeOrders);
        api.put("/api/v1/subscribe/order/detail", records::subscribeOrderDetail);
        api.put("/api/v1/subscribe/order/cancel", records::cancelSubscribeOrder);
        api.put("/api/v1/service/record", records::serviceRecord);
        api.put("/api/v1/service/record/detail", records::serviceRecDetail);
        api.put("/api/v1/health/report/page", records::healthReportPage);
        api.put("/api/v1/user/feedback", records::feedback);
        api.put("/api/v1/user/change/server", records::changeServerMan);
        TestMessageApi testMessage = new TestMessageApi();
        api.put("/get_message.php", testMessage::message);
    }

    /**
     * Starts the HTTP server on 127.0.0.1:port (0 = any free port) and the MQTT broker on a free
     * loopback port. The seed is read from stubs/server/seed.json under the working folder.
     */
    public static StubServer start(int port) {
        StubServer s = new StubServer(State.load(SEED_FILE));
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), port), 0);
            s.workers = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            s.http.setExecutor(s.workers);
            s.http.createContext("/", s::serve);
            s.http.start();
            s.broker = Broker.start(HOST, 0);
        } catch (IOException e) {
            s.stop();
            throw new UncheckedIOException(e);
        }
        log("http on " + HOST + ":" + s.port() + ", mqtt on " + HOST + ":" + s.mqttPort());
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public int mqttPort() {
        return broker.port();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (workers != null) {
            workers.shutdownNow();
        }
        if (broker != null) {
            broker.stop();
        }
    }

    /**
     * The server's own push: a message on topic (the app's client listens on its user id) to the
     * clients subscribed to it.
     */
    public void publish(String topic, String payload) {
        broker.publish(topic, payload);
    }

    /** Whether a push client listens on topic (a user's id) now. */
    public boolean listens(String topic) {
        return broker.listens(topic);
    }

    /** How many messages push clients published on topic since the broker started. */
    public int published(String topic) {
        return broker.published(topic);
    }

    /** Stops the MQTT broker, as when the push server goes down; pushes meanwhile reach no client. */
    public void stopBroker() {
        broker.stop();
        log("mqtt stopped");
    }

    /** Starts the MQTT broker again on the port it had. */
    public void startBroker() {
        try {
            broker = Broker.start(HOST, broker.port());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        log("mqtt on " + HOST + ":" + mqttPort());
    }

    /**
     * The stand-in SMS gateway's last code sent to mobile, or null when none was sent.
     */
    public String lastSmsCode(String mobile) {
        synchronized (state) {
            return state.lastSms.get(mobile);
        }
    }

    /** Absolute address on this server of a seed path such as "/innerweb/a.html"; others pass through. */
    String url(String path) {
        if (path == null || !path.startsWith("/")) {
            return path;
        }
        return "http://" + HOST + ":" + port() + path;
    }

    static void log(String text) {
        System.out.println("[server] " + text);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Handler h = api.get(path);
            if (h != null) {
                answerApi(ex, path, h);
            } else if (path.startsWith("/innerweb/")) {
                answerPage(ex, path);
            } else if (path.startsWith("/download/")) {
                answerDownload(ex, path.substring("/download/".length()));
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                answerImage(ex, path);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            log("error on " + ex.getRequestURI() + ": " + e);
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void answerApi(HttpExchange ex, String path, Handler h) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        if (body.length > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        Map<String, byte[]> files = new HashMap<String, byte[]>();
        if (body.length > 0 && type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(type, body, params, files);
        }

        JsonObject answer = new JsonObject();
        try {
            Object result;
            synchronized (state) {
                result = h.handle(new Call(this, params, files));
            }
            if (result instanceof byte[]) {
                // a file's own bytes (GET_MMS), not an envelope
                log(ex.getRequestMethod() + " " + path + " -> file");
                send(ex, 200, "application/octet-stream", (byte[]) result);
                return;
            }
            answer.addProperty("code", ResponseCode.SUCCESS);
            answer.addProperty("msg", "OK");
            answer.add("result", gson.toJsonTree(result));
        } catch (Call.Fail f) {
            answer.addProperty("code", f.code);
            answer.addProperty("msg", f.getMessage());
        }
        log(ex.getRequestMethod() + " " + path + " -> " + answer.get("code"));
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!key.isEmpty()) {
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    /** A plain HTML page with its title, and its button when the seed gives one, for each page the seed names. */
    private void answerPage(HttpExchange ex, String path) throws IOException {
        String[] page;
        synchronized (state) {
            page = state.page(path);
        }
        if (page == null) {
            send(ex, 404, "text/plain; charset=utf-8", ("no such page: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + escape(page[0])
                + "</title></head>\n<body><h1>" + escape(page[0]) + "</h1>\n<p>" + escape(page[1]) + "</p>"
                + (page[2] == null ? "" : "\n<p><button onclick=\"" + escape(page[3]) + "\">" + escape(page[2]) + "</button></p>")
                + "</body></html>\n";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private void answerDownload(HttpExchange ex, String name) throws IOException {
        byte[] file;
        synchronized (state) {
            file = state.download(name);
        }
        if (file == null) {
            send(ex, 404, "text/plain; charset=utf-8", ("no such file: " + name).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "application/vnd.android.package-archive", file);
        }
    }

    /** A small image in one colour taken from its name, so each seed picture has its own. */
    private void answerImage(HttpExchange ex, String path) throws IOException {
        BufferedImage img = new BufferedImage(200, 80, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.flush();
    }

    /**
     * Runs the server until the process ends: java server.StubServer [port] (0 or none = any free
     * port). Prints the HTTP port alone on a line.
     */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        final StubServer s = start(port);
        System.out.println(s.port());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
    }
}
