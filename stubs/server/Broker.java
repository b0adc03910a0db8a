// Stand-in back-end server: the push server, an MQTT broker (Moquette) on a free loopback port.
package server;

import io.moquette.broker.Server;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectionLostMessage;
import io.moquette.interception.messages.InterceptDisconnectMessage;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttPublishMessage;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's push client (push/service/FpsClient.java) connects with its user id as client id,
 * without user name, and subscribes to the topic of its user id. Nothing is kept on disk and
 * nothing is sent anywhere else.
 */
class Broker {
    private final Server moquette;
    private final int port;
    /** The topics each connected client is subscribed to, by client id. */
    private final Map<String, Set<String>> listening = new ConcurrentHashMap<String, Set<String>>();
    private volatile boolean stopped;
    /** The number of messages clients published, by topic. */
    private final Map<String, AtomicInteger> published = new ConcurrentHashMap<String, AtomicInteger>();

    private Broker(Server moquette, int port) {
        this.moquette = moquette;
        this.port = port;
    }

    /** A broker on host:port; port 0 picks a free one. */
    static Broker start(String host, int port) throws IOException {
        // Moquette reports no port when given 0, so a free one is picked first.
        if (port == 0) {
            try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName(host))) {
                port = probe.getLocalPort();
            }
        }
        Properties p = new Properties();
        p.setProperty("host", host);
        p.setProperty("port", String.valueOf(port));
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        p.setProperty("netty.epoll", "false");
        Server moquette = new Server();
        moquette.startServer(p);
        Broker broker = new Broker(moquette, port);
        moquette.addInterceptHandler(broker.new Listeners());
        return broker;
    }

    /** Whether a connected client is subscribed to topic. */
    boolean listens(String topic) {
        for (Set<String> topics : listening.values()) {
            if (topics.contains(topic)) {
                return true;
            }
        }
        return false;
    }

    /** How many messages clients published on topic (a client's ping, FpsClient.ping). */
    int published(String topic) {
        AtomicInteger n = published.get(topic);
        return n == null ? 0 : n.get();
    }

    /** Keeps which client is subscribed to which topics, while it stays connected. */
    private class Listeners extends AbstractInterceptHandler {
        @Override
        public String getID() {
            return "stub-server-listeners";
        }

        @Override
        public void onSubscribe(InterceptSubscribeMessage msg) {
            listening.computeIfAbsent(msg.getClientID(), id -> ConcurrentHashMap.newKeySet()).add(msg.getTopicFilter());
        }

        @Override
        public void onPublish(InterceptPublishMessage msg) {
            published.computeIfAbsent(msg.getTopicName(), t -> new AtomicInteger()).incrementAndGet();
        }

        @Override
        public void onDisconnect(InterceptDisconnectMessage msg) {
            listening.remove(msg.getClientID());
        }

        @Override
        public void onConnectionLost(InterceptConnectionLostMessage msg) {
            listening.remove(msg.getClientID());
        }

        @Override
        public void onSessionLoopError(Throwable error) {
            StubServer.log("mqtt session error: " + error);
        }
    }

    int port() {
        return port;
    }

    /** Sends payload (UTF-8) to the clients subscribed to topic, at least once. */
    void publish(String topic, String payload) {
        if (stopped) {
            StubServer.log("push to " + topic + " not sent, the broker is stopped: " + payload);
            return;
        }
        MqttPublishMessage msg = MqttMessageBuilders.publish()
                .topicName(topic)
                .retained(false)
                .qos(MqttQoS.AT_LEAST_ONCE)
                .payload(Unpooled.copiedBuffer(payload, StandardCharsets.UTF_8))
                .build();
        moquette.internalPublish(msg, "stub-server");
        StubServer.log("push to " + topic + ": " + payload);
    }

    void stop() {
        stopped = true;
        moquette.stopServer();
    }
}
