// Stand-in back-end server: the push server, an MQTT broker (Moquette) on a free loopback port.
package server;

import io.moquette.broker.Server;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttPublishMessage;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The app's push client (push/service/FpsClient.java) connects with its user id as client id,
 * without user name, and subscribes to the topic of its user id. Nothing is kept on disk and
 * nothing is sent anywhere else.
 */
class Broker {
    private final Server moquette;
    private final int port;

    private Broker(Server moquette, int port) {
        this.moquette = moquette;
        this.port = port;
    }

    static Broker start(String host) throws IOException {
        // Moquette reports no port when given 0, so a free one is picked first.
        int port;
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName(host))) {
            port = probe.getLocalPort();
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
        return new Broker(moquette, port);
    }

    int port() {
        return port;
    }

    /** Sends payload (UTF-8) to the clients subscribed to topic, at least once. */
    void publish(String topic, String payload) {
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
        moquette.stopServer();
    }
}
