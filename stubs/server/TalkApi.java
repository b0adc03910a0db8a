// Stand-in back-end server: the chat calls (send a message with its file, fetch a message's file).
package server;

import com.google.gson.JsonObject;
import com.zallano.clinic.android.net.ResponseCode;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Answers SEND_MMS and GET_MMS with the form values HttpKit sends (id, mime, time, uid, text, or
 * size, filename, duration and the part "file"). A message goes to the talk named by "uid": the
 * peer's id on the message server, a user of this app (its user id) or clinic staff (app id 2 or 3
 * in front of the employee id, as utility/TalkUtils.java makes it). A user gets it as an MMS push
 * (PushApi); what staff get stays in the Store, where their side (a test's own call) reads it and
 * answers through send.
 */
class TalkApi {
    /** The longest side of a picture's thumbnail, in pixels. */
    static final int THUMB_SIZE = 120;

    /** One chat message as the server keeps it, with its file. */
    static class Msg {
        String serial;
        long from;
        String fromMobile;
        /** The talk it was sent to: the receiver's id. */
        long to;
        String mime;
        String text;
        String fileName;
        long size;
        long duration;
        /** Seconds. */
        long time;
        byte[] file;
    }

    /** Every message sent, oldest first. Callers hold the lock of State. */
    static class Store {
        final List<Msg> msgs = new ArrayList<Msg>();

        Msg bySerial(String serial) {
            for (Msg m : msgs) {
                if (m.serial.equals(serial)) {
                    return m;
                }
            }
            return null;
        }

        /** The messages sent to id (a user or staff), oldest first. */
        List<Msg> to(long id) {
            List<Msg> list = new ArrayList<Msg>();
            for (Msg m : msgs) {
                if (m.to == id) {
                    list.add(m);
                }
            }
            return list;
        }
    }

    private final StubServer server;

    TalkApi(StubServer server) {
        this.server = server;
    }

    /**
     * SEND_MMS: ss, id (the sender's serial), mime, time, uid (the talk); text for "text/plain",
     * otherwise size, filename, (duration) and the file. A serial sent again is answered as sent
     * and kept once.
     */
    Object sendMms(Call call) throws Call.Fail {
        State.User u = call.user();
        String serial = call.need("id");
        String mime = call.need("mime");
        long to;
        try {
            to = Long.parseLong(call.need("uid"));
        } catch (NumberFormatException e) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "对话不存在");
        }
        if (call.state.talks.bySerial(serial) != null) {
            return null;
        }
        Msg m = new Msg();
        m.serial = serial;
        m.from = u.id;
        m.fromMobile = u.mobile;
        m.to = to;
        m.mime = mime;
        if ("text/plain".equals(mime)) {
            m.text = call.need("text");
        } else {
            m.file = call.file("file");
            if (m.file == null || m.file.length == 0) {
                throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "缺少文件");
            }
            m.fileName = call.need("filename");
            m.size = m.file.length;
            m.duration = number(call.param("duration"));
        }
        send(server, m);
        return null;
    }

    /**
     * GET_MMS: ss, id, thumbnail (1 a picture's thumbnail, 0 the file); the file's bytes, for the
     * sender or the receiver of the message only.
     */
    Object getMms(Call call) throws Call.Fail {
        State.User u = call.user();
        Msg m = call.state.talks.bySerial(call.need("id"));
        if (m == null || m.file == null || (m.from != u.id && m.to != u.id)) {
            throw new Call.Fail(ResponseCode.SERVER_PARAM_ERROR, "消息不存在");
        }
        if ("1".equals(call.param("thumbnail")) && m.mime.contains("image")) {
            return thumbnail(m.file);
        }
        return m.file;
    }

    /**
     * Keeps m (its time and serial set when missing) and hands it to the receiver: a user of the
     * app gets an MMS push, whose text is URL-encoded as the app decodes it.
     */
    static void send(StubServer server, Msg m) {
        State state = server.state;
        if (m.time == 0) {
            m.time = System.currentTimeMillis() / 1000;
        }
        if (m.serial == null) {
            m.serial = m.from + "_" + System.currentTimeMillis() + "_" + state.talks.msgs.size();
        }
        state.talks.msgs.add(m);
        StubServer.log("mms " + m.serial + " from " + m.from + " to " + m.to + " (" + m.mime + ")");
        for (State.User receiver : state.users.values()) {
            if (receiver.id == m.to) {
                JsonObject body = new JsonObject();
                body.addProperty("type", "MMS");
                body.addProperty("time", m.time);
                body.addProperty("id", m.serial);
                body.addProperty("src", m.from);
                body.addProperty("srcm", m.fromMobile);
                body.addProperty("mime", m.mime);
                if (m.text != null) {
                    body.addProperty("text", encode(m.text));
                } else {
                    body.addProperty("filename", m.fileName);
                    body.addProperty("size", m.size);
                    if (m.mime.contains("audio") || m.mime.contains("video")) {
                        body.addProperty("duration", m.duration);
                    }
                }
                PushApi.push(server, receiver, body);
            }
        }
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long number(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The picture scaled to THUMB_SIZE on its longest side, as a PNG; the file itself when not a picture. */
    private static byte[] thumbnail(byte[] file) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(file));
            if (img == null) {
                return file;
            }
            double scale = Math.min(1.0, (double) THUMB_SIZE / Math.max(img.getWidth(), img.getHeight()));
            int w = Math.max(1, (int) Math.round(img.getWidth() * scale));
            int h = Math.max(1, (int) Math.round(img.getHeight() * scale));
            BufferedImage thumb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = thumb.createGraphics();
            g.drawImage(img, 0, 0, w, h, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(thumb, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            return file;
        }
    }
}
