/*
 * Keeps one MQTT subscription open for an account through the Paho MqttClient, and passes each
 * pushed payload to a FpsMessageReceivedListener. The constructor only stores settings, so
 * connect() must run first: it builds the client, connects and subscribes, and reconnect() and
 * ping() then reuse that client. Connection failures and lost connections arm a single wake-up
 * alarm that sends the reconnect broadcast action 10 s later. reconnect() counts its failures in a
 * static counter. Retained messages are handed to the listener and then cleared on the broker by
 * publishing an empty retained message.
 */
package com.zallano.clinic.android.push.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;

import com.zallano.clinic.android.system.NetworkDetector;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.system.SlyShApp;
import com.zallano.clinic.android.utility.FileLog;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * 
 * Fps客户端（基于MqttClient）
 * 
 * @see MqttClient
 * 
 */
public class FpsClient implements MqttCallback {
    /**
     * 日志Tag
     */
    public static final String TAG = FpsClient.class.getSimpleName();

    /**
     * 保持连接时间
     */
    private static final int KEEP_ALIVE = 1200;

    /**
     * 连接超时时间
     */
    private static final int CONN_TIMEOUT = 15;

    /**
     * fps推送消息质量,一报文/一次
     */
    private static final int FPS_QOS = 2;

    /**
     * The counter is static, so every FpsClient instance shares it. Only reconnect() reads or
     * changes it: failures 1 and 2 raise it to 1 and 2 and arm an alarm, and failure 3 arms
     * nothing and resets it to 0.
     */
    private static final int MAX_RETRY_TIMES = 2;
    private static int mRetryCount = 0;

    /**
     * 重连间隔时间
     */
    private static final long RECONNECT_TIME = 10 * 1000;

    /**
     * topic后缀
     */
    private final static String TOPIC_SUFFIX = "";

    /**
     * ping所用topic的后缀（无人订阅，服务器只回PUBACK）
     */
    private final static String PING_TOPIC_SUFFIX = "/ping";

    /**
     * Mqtt 客户端
     */
    private MqttClient mMqttClient = null;

    /**
     * Mqtt 连接参数
     */
    private MqttConnectOptions mConnOpts = null;

    /**
     * Fps地址
     */
    private String mHost = null;

    /**
     * 客户端标识
     */
    private String mClientId = null;

    /**
     * 订阅的topic
     */
    private String mTopic = null;

    /**
     * 收到推送消息的处理接口
     */
    private FpsMessageReceivedListener mListener = null;

    /**
     * Holds the wake-up alarm that sends the reconnect broadcast; pendingReconnect() and
     * disconnect() arm and cancel it.
     */
    private AlarmManager mAlarmManager;

    /**
     * The same PendingIntent is used for both set and cancel, so cancel() matches the alarm that
     * set() armed.
     */
    private PendingIntent mReconnectPendingIntent;

    /**
     * 构造方法
     * 
     * @param fpsIp 地址
     * @param fpsPort 端口号
     * @param accountId 用户标识
     * @param listener 消息处理接口
     * @param handler
     */
    public FpsClient(Context context, String fpsIp, String fpsPort, String accountId,
            FpsMessageReceivedListener listener, Handler handler) {
        // Nothing connects here; connect() has to be called before reconnect(), ping() or
        // isConnect() can report a live connection.
        mClientId = accountId;
        mListener = listener;

        StringBuffer sb = new StringBuffer();
        sb.append("tcp://").append(fpsIp).append(":").append(fpsPort);
        mHost = sb.toString();

        // TOPIC_SUFFIX is empty, so the topic is the account id itself, and the ping topic is
        // "<accountId>/ping".
        mTopic = accountId + TOPIC_SUFFIX;

        mConnOpts = new MqttConnectOptions();
        // Paho reads this value in seconds: 1200 s is a 20-minute keep-alive.
        mConnOpts.setKeepAliveInterval(KEEP_ALIVE);
        mConnOpts.setConnectionTimeout(CONN_TIMEOUT);
        // With a clean session the broker forgets subscriptions on disconnect, which is why
        // connect() and reconnect() both subscribe again after every connect.
        mConnOpts.setCleanSession(true);

        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 and flags 0 give an equivalent PendingIntent for the same action on every
        // build, so alarms armed by separate FpsClient instances still match.
        mReconnectPendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(
                "action.slyclinic.fps.reconnect"), 0);

        FileLog.log(TAG, String.format("construct--ip=%s, port=%s, clientId=%s", fpsIp, fpsPort,
                accountId));
    }

    /**
     * 判断当前连接信息是否有更新
     * 
     * @param fpsIp
     * @param fpsPort
     * @param accountId
     * @return true 为连接信息有更新
     */
    public boolean isConnectInfroChanged(String fpsIp, String fpsPort, String accountId) {
        // Only the host URI and the client id are compared; the topic comes from the id, so it
        // needs no check of its own. Returns true when either one differs.
        boolean isFpsChanged = true;
        StringBuffer sb = new StringBuffer();
        sb.append("tcp://").append(fpsIp).append(":").append(fpsPort);

        if (mHost.equals(sb.toString()) && mClientId.equals(accountId)) {
            isFpsChanged = false;
        }

        return isFpsChanged;
    }

    /**
     * 初始化客户端，并连接
     * 
     * @return 是否连接成功
     */
    public boolean connect() {
        FileLog.log(TAG, String.format("connect -- host=%s, mTopic=%s", mHost, mTopic));

        boolean isSuccess = false;
        try {
            // A new client is created on every call and replaces the earlier reference;
            // reconnect() relies on this field being non-null.
            mMqttClient = new MqttClient(mHost, mClientId, null);
            // The callback is set before connect so that connectionLost() and messageArrived()
            // reach this instance from the first packet onward.
            mMqttClient.setCallback(this);

            // check network, if network is avaliable,then connect
            if (NetworkDetector.isNetworkAvaliable()) {
                FileLog.log(TAG, "start connect 1");
                // Blocks for up to CONN_TIMEOUT (15 s). Subscribing has to come after this because
                // of the clean session.
                mMqttClient.connect(mConnOpts);
                FileLog.log(TAG, "start subscibe 2");
                mMqttClient.subscribe(mTopic, FPS_QOS);
                FileLog.log(TAG, "connect success.");
                isSuccess = true;
            } else {
                // When there is no network, nothing is attempted; the alarm retries after
                // RECONNECT_TIME.
                pendingReconnect();
                FileLog.log(TAG, "NetWork is unavailable,so connect do nothing just pendingReconnect.");
            }
        } catch (MqttException ex) {
            if (ex != null && ex.getCause() != null) {
                FileLog.log(TAG, "connect failed, mqtt exception" + ex.getCause().toString());
            } else {
                FileLog.log(TAG, "connect failed, mqtt exception");
            }
            // Order matters: disconnect() cancels the alarm, so the pendingReconnect() after it is
            // what re-arms it. Reversing the two calls would leave no retry scheduled.
            disconnect();
            pendingReconnect();
        } catch (IllegalArgumentException e) {
            // Thrown by the MqttClient constructor for a bad URI or client id; no reconnect alarm
            // is armed on this path.
            FileLog.log(TAG, "connect failed, mMqttClient is created error");
            disconnect();
        }

        return isSuccess;
    }

    /**
     * 重新连接
     * 
     * @return 是否连接成功
     */
    public boolean reconnect() {
        FileLog.log(TAG, String.format("reconnect -- host=%s, mTopic=%s", mHost, mTopic));
        boolean isSuccess = false;

        try {
            // Reuses the client that connect() built; if there is none, this only logs and returns
            // false.
            if (mMqttClient != null) {
                // check network, if network is avaliable,then connect
                if (NetworkDetector.isNetworkAvaliable()) {
                    FileLog.log(TAG, "----1. reconnect, connect");
                    mMqttClient.connect(mConnOpts);
                    FileLog.log(TAG, "----2. reconnect, subscribe");
                    mMqttClient.subscribe(mTopic, FPS_QOS);
                    FileLog.log(TAG, "----3. reconnect, success");

                    isSuccess = true;
                } else {
                    FileLog.log(TAG,
                            "NetWork is unavailable,so reconnect do nothing just pendingReconnect.");
                    // Being offline counts as a failed attempt, so the shared counter limits
                    // offline retries as well.
                    if (mRetryCount < MAX_RETRY_TIMES) {
                        mRetryCount++;
                        FileLog.log(TAG, "reconnect failed,try reconnect count = " + mRetryCount);
                        pendingReconnect();
                    } else {
                        FileLog.log(TAG, "reconnect failed,not try reconnect because trycount = "
                                + mRetryCount);
                        mRetryCount = 0;
                    }
                }
            } else {
                FileLog.log(TAG, String.format("reconnect error -- because mMqttClient is null"));
            }
        } catch (MqttException ex) {
            if (ex != null && ex.getCause() != null) {
                FileLog.log(TAG, "reconnect failed, mqtt exception " + ex.getCause().toString());
            } else {
                FileLog.log(TAG, "reconnect failed, mqtt exception");
            }

            // Same order as in connect(): disconnect() clears the alarm, and the branch below may
            // re-arm it.
            disconnect();

            // Example: starting at 0, failures arm alarms with counts 1 and 2, and the third
            // failure resets to 0 with no alarm, so the chain stops until something else calls
            // reconnect().
            if (mRetryCount < MAX_RETRY_TIMES) {
                mRetryCount++;
                FileLog.log(TAG, "reconnect failed,try reconnect count = " + mRetryCount);
                pendingReconnect();
            } else {
                FileLog.log(TAG, "reconnect failed,not try reconnect because trycount = "
                        + mRetryCount);
                mRetryCount = 0;
            }
        }

        return isSuccess;
    }

    /**
     * 判断当前客户端是否处于连接状 态
     * 
     * @return
     */
    public boolean isConnect() {
        if (mMqttClient != null) {
            // Reflects the client's own state, which can stay true on a half-open socket; ping()
            // exists to catch that case.
            return mMqttClient.isConnected();
        }
        return false;
    }

    private void startHeartbeat() {
        FileLog.log(TAG, "Start reconnect alarm, timeout = " + RECONNECT_TIME);
        // elapsedRealtime counts milliseconds including sleep, so now + 10000 fires 10 s later,
        // and WAKEUP wakes the device to deliver it.
        final long fromNow = SystemClock.elapsedRealtime() + RECONNECT_TIME;
        mAlarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, fromNow, mReconnectPendingIntent);
    }

    private void stopHeartbeat() {
        mAlarmManager.cancel(mReconnectPendingIntent);
    }

    /**
     * 重新设置定时重连
     */
    public void pendingReconnect() {
        // Cancel-then-set keeps at most one reconnect alarm pending and pushes it 10 s past the
        // latest call.
        stopHeartbeat();
        startHeartbeat();
    }

    /**
     * 关闭连接
     */
    public void disconnect() {
        FileLog.log(TAG, "disconnect");
        if (isConnect()) {
            try {
                // Paho waits up to 1000 ms for in-flight work to finish before closing.
                mMqttClient.disconnect(1000);
            } catch (MqttException e) {
                FileLog.log(TAG, "disconnect failed, mqtt exception");
            }
        }
        // Runs even when the client was not connected, so disconnect() always leaves no reconnect
        // alarm armed.
        stopHeartbeat();
    }

    /**
     * 将pingrequest发送到服务器
     * 
     * @return
     */
    public boolean ping() {
        FileLog.log(TAG, "ping");
        boolean ret = false;

        // check network, if network is avaliable,then connect
        if (!NetworkDetector.isNetworkAvaliable()) {
            FileLog.log(TAG, "NetWork is unavailable, so ping do nothing return.");
            return ret;
        }

        // 如果mqtt client处于连接状态才发ping
        if (isConnect()) {
            SlyShApp.printCurProcessName(SLYSH.context, "FpsClient.ping()connect--");
            try {
                // The client has no ping(): a QoS 1 publish to a topic nobody subscribes to is answered
                // by the broker's PUBACK, a round trip that only a live connection completes (QoS 0 would
                // only be written to the socket, which also succeeds on a half-open connection).
                MqttMessage msg = new MqttMessage(new byte[0]);
                msg.setQos(1);
                // Waits up to 15 × 1000 = 15000 ms for the PUBACK; a timeout throws MqttException
                // and leads to the catch.
                mMqttClient.getTopic(mTopic + PING_TOPIC_SUFFIX).publish(msg)
                        .waitForCompletion(CONN_TIMEOUT * 1000);
                // Reached only after the broker has acknowledged the publish.
                ret = true;
            } catch (MqttException ex) {
                if (ex != null && ex.getCause() != null) {
                    FileLog.log(TAG, "ping failed, mqtt exception " + ex.getCause().toString());
                } else {
                    FileLog.log(TAG, "ping failed, mqtt exception");
                }
                // ping失败时安排定时重连以恢复mqtt连接
                // (a timed-out ping leaves the client marked connected, so close it first)
                disconnect();
                pendingReconnect();
            }
        } else {
            SlyShApp.printCurProcessName(SLYSH.context, "FpsClient.ping()notconnect--");
            FileLog.log(TAG, "ping failed, mqtt client is not ready");
            // When the client is not connected, the ping becomes a reconnect attempt; its result
            // is ignored and ping() still returns false.
            reconnect();
        }

        return ret;
    }

    // ~ 实现MqttCallback接口===========================////////

    /**
     * 连接中断
     */
    @Override
    public void connectionLost(Throwable cause) {
        // Arms the alarm without calling disconnect() and leaves the retry counter untouched.
        FileLog.log(TAG, "Connection lost:" + cause.getMessage());
        // When the network is disconnected , comes the method
        pendingReconnect();
    }

    /**
     * 收到消息
     */
    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        if (null != mListener) {
            // The payload is decoded with the platform default charset.
            String payload = new String(message.getPayload());

            FileLog.log(TAG, "msg arrived " + payload + "--isRetained = " + message.isRetained());
            // The listener sees the message before the retained copy is cleared, together with the
            // retained flag.
            mListener.onReceivedMessage(payload, message.isRetained());
        }

        // 收到retain消息，则给发送空消息，服务器会删除该消息
        if (message.isRetained()) {
            // An empty retained payload tells the broker to drop its retained message for this
            // topic. QoS 0 asks for no acknowledgement, and this runs even when no listener is
            // set.
            MqttMessage msg = new MqttMessage(new byte[0]);
            msg.setQos(0);
            msg.setRetained(true);
            // not waited for: a blocking publish here would stall the callback thread that completes it
            mMqttClient.getTopic(topic).publish(msg);
        }
    }

    /**
     * 消息发送完成
     */
    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
