package com.zallano.clinic.android.utility;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.webkit.MimeTypeMap;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.db.dao.PersonalDao;
import com.zallano.clinic.android.entity.BaseTalkMsg;
import com.zallano.clinic.android.entity.Constants;
import com.zallano.clinic.android.entity.TalkConstants;
import com.zallano.clinic.android.entity.TalkMsgOfAudio;
import com.zallano.clinic.android.entity.TalkMsgOfEvent;
import com.zallano.clinic.android.entity.TalkMsgOfFile;
import com.zallano.clinic.android.entity.TalkMsgOfImage;
import com.zallano.clinic.android.entity.TalkMsgOfText;
import com.zallano.clinic.android.push.message.MMG;
import com.zallano.clinic.android.push.message.MMS;
import com.zallano.clinic.android.ui.talk.EmojiRes;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Chat helpers: talk ids, message serial numbers, the files of messages, received push messages
 * turned into messages, and the emoticon codes ("~:a0~" and so on, see EmojiRes) in text.
 */
public class TalkUtils {

    /**
     * A single talk's id is the peer's uid on the message server, a number. Peers of the other
     * apps (2 clinic service staff, 3 private doctors) carry their app in front of their id:
     * appId * APP_ID_FACTOR + id, e.g. staff 15 has talk id "200000015", which fits the int that
     * a follow-up answer holds it in. A plain uid below the factor is a user of this app (1).
     */
    private static final long APP_ID_FACTOR = 100000000L;

    /**
     * Also the app assumed for a talk id that does not parse.
     */
    private static final int APP_ID_DEFAULT = 1;

    private static final String THUMB_PREFIX = "thumb_";

    /**
     * Shared by every sender in the process. Only its value modulo 1000 appears in serial numbers.
     */
    private static final AtomicInteger sSerialCounter = new AtomicInteger();

    /**
     * Built lazily from EmojiRes.EMOJI_ALIAS on first use. It maps a code to its position, which
     * indexes the picture arrays.
     */
    private static Map<String, Integer> sFaceIndex;

    /**
     * @param id the peer's id in its own app
     * @param appId 1 this app, 2 clinic service staff, 3 private doctor
     */
    public static String makeSingleTalkId(long id, int appId) {
        // Ids of this app, or an unset app (0 or less), stay plain uids.
        if (appId <= APP_ID_DEFAULT) {
            return String.valueOf(id);
        }
        // The product is taken in long, so it cannot overflow int, e.g. 3 * 100000000 + 7 gives
        // "300000007".
        return String.valueOf(appId * APP_ID_FACTOR + id);
    }

    /**
     * The app a single talk's peer belongs to, as text, e.g. "200000015" gives "2" and a plain
     * uid gives "1".
     */
    public static String parseAppid(String talkId) {
        long appId = APP_ID_DEFAULT;
        try {
            // Integer division keeps only the app part, e.g. 300000007 / 100000000 = 3. A null
            // talk id also lands in the catch.
            appId = Long.parseLong(talkId.trim()) / APP_ID_FACTOR;
        } catch (Exception e) {
            // A talk id that is not a number (a group) belongs to this app.
        }
        // A plain uid divides to 0, and a negative id to 0 or less, so both are reported as this
        // app.
        return String.valueOf(appId < APP_ID_DEFAULT ? APP_ID_DEFAULT : appId);
    }

    /**
     * A serial number unique for this sender, e.g. "42_1700000000123_7": uid, creation time in ms
     * and a counter that tells apart messages made in the same millisecond.
     */
    public static String createMsgSerialNum(long uid) {
        // Messages made in the same millisecond get different counters unless 1000 of them are
        // made in that millisecond.
        return uid + "_" + System.currentTimeMillis() + "_" + (sSerialCounter.incrementAndGet() % 1000);
    }

    public static List<Long> splitUids(String uids) {
        return PersonalDao.splitUids(uids);
    }

    /**
     * The last part of the path, e.g. "/a/b/c.jpg" gives "c.jpg".
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        return new File(path).getName();
    }

    /**
     * @return the size in bytes, 0 when there is no such file
     */
    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        // A folder or a missing path both give 0.
        return file.isFile() ? file.length() : 0;
    }

    /**
     * The mime a sent file is announced with, from its extension: images
     * (TalkConstants.MMS_TYPE_SEND_IMAGE) png, jpg or otherwise jpeg; audio
     * (MMS_TYPE_SEND_AUDIO) mp3 or otherwise amr, the recorder's format; anything else
     * octet-stream.
     */
    public static String getFileMime(String path, int type) {
        String ext = extensionOf(path);
        if (type == TalkConstants.MMS_TYPE_SEND_IMAGE) {
            if ("png".equals(ext)) {
                return TalkConstants.MMS_MIME_IMAGE_PNG;
            } else if ("jpg".equals(ext)) {
                return TalkConstants.MMS_MIME_IMAGE_JPG;
            }
            return TalkConstants.MMS_MIME_IMAGE_JPEG;
        } else if (type == TalkConstants.MMS_TYPE_SEND_AUDIO) {
            if ("mp3".equals(ext)) {
                return TalkConstants.MMS_MIME_AUDIO_MP3;
            }
            return TalkConstants.MMS_MIME_AUDIO_AMR;
        }
        return TalkConstants.MMS_MIME_ATTACHMENT;
    }

    private static String extensionOf(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 treats a leading dot as part of the name, so ".png" has no extension and maps to
        // the default mime.
        return dot > 0 ? name.substring(dot + 1).toLowerCase(Locale.US) : "";
    }

    /**
     * The mime type a viewer app is asked to open a received file with.
     * @param extension with or without its dot, e.g. ".pdf"
     * @return e.g. "application/pdf", or null for an unknown extension
     */
    public static String getAttachmentMime(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        String ext = extension.startsWith(".") ? extension.substring(1) : extension;
        // MimeTypeMap keys are lower case, so ".PDF" is lowered first.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.US));
    }

    /**
     * e.g. 512 gives "512B", 1536 gives "1.5KB", 3 * 1024 * 1024 gives "3.0MB".
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            // Negative sizes print as "0B".
            return String.format(Locale.US, "%dB", Math.max(0, size));
        } else if (size < 1024L * 1024) {
            return String.format(Locale.US, "%.1fKB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", size / (1024.0 * 1024));
        }
        // GB gets two decimals, e.g. 1610612736 gives "1.50GB".
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }

    /**
     * The file a received picture, or its thumbnail ("thumb_" + name), is downloaded into, under
     * Constants.IMAGE_PATH. The file is created empty when missing.
     * @return the file, or null when it cannot be created
     */
    public static File getImageFile(String fileName, boolean thumbnail) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        return createFile(Constants.IMAGE_PATH, thumbnail ? THUMB_PREFIX + fileName : fileName);
    }

    /**
     * The file a received voice is downloaded into, under Constants.AUDIO_PATH; created empty
     * when missing.
     */
    public static File getAudioFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        return createFile(Constants.AUDIO_PATH, fileName);
    }

    /**
     * The file a received attachment is downloaded into, under Constants.DOWNLOAD_PATH; created
     * empty when missing.
     */
    public static File getFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        return createFile(Constants.DOWNLOAD_PATH, fileName);
    }

    private static File createFile(String dirPath, String fileName) {
        File dir = new File(dirPath);
        // A folder that already exists is used as is; a failed mkdirs gives null.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // Only the name is kept, so a name with a path in it cannot leave the folder.
        File file = new File(dir, new File(fileName).getName());
        try {
            // An existing file is returned untouched, not emptied, so callers see whatever an
            // earlier download left.
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file;
    }

    /**
     * A message of a single talk pushed by the server; the talk is the sender's uid.
     * @return null when the push lacks what its kind of message needs
     */
    public static BaseTalkMsg buildReceivedMsg(MMS mms) {
        if (mms == null) {
            return null;
        }
        // For a single talk the talk id is the sender's uid as text, with no app part added.
        return buildReceivedMsg(String.valueOf(mms.senderUid), mms.msgSerialNum, mms.senderUid, mms.mime,
                mms.content, mms.fileName, mms.fileSize, mms.duration, mms.time);
    }

    /**
     * A message of a group talk pushed by the server; the talk is the group.
     * @return null when the push lacks what its kind of message needs
     */
    public static BaseTalkMsg buildReceivedMsg(MMG mmg) {
        if (mmg == null) {
            return null;
        }
        BaseTalkMsg msg = buildReceivedMsg(mmg.groupId, mmg.msgSerialNum, mmg.senderUid, mmg.mime,
                mmg.content, mmg.fileName, mmg.fileSize, mmg.duration, mmg.time);
        if (msg != null) {
            // Set after building, since the builders take no group flag.
            msg.isGroup = true;
        }
        return msg;
    }

    /**
     * Picks the message kind by mime: text, image, audio or video (voice), anything else a file.
     */
    private static BaseTalkMsg buildReceivedMsg(String talkId, String serial, long senderUid, String mime,
            String content, String fileName, long fileSize, long duration, long time) {
        // Without a mime the kind is unknown, so the push yields no message.
        if (TextUtils.isEmpty(mime)) {
            return null;
        }
        // Text is matched exactly and first. Every other kind is a substring test, and any
        // unmatched mime falls through to a file.
        if (TalkConstants.MMS_MIME_TEXT.equals(mime)) {
            return TalkMsgOfText.buildReceiveTextMsg(talkId, serial, senderUid, content, time);
        } else if (mime.contains("image")) {
            return TalkMsgOfImage.buildReceiveImageMsg(talkId, serial, senderUid, mime, fileName, fileSize, time);
        } else if (mime.contains("audio") || mime.contains("video")) {
            return TalkMsgOfAudio.buildReceiveAudioMsg(talkId, serial, senderUid, mime, fileName, fileSize,
                    duration, time);
        }
        return TalkMsgOfFile.buildReceiveFileMsg(talkId, serial, senderUid, mime, fileName, fileSize, time);
    }

    /**
     * Synchronized so concurrent first callers do not build the map twice or read it half filled.
     */
    private static synchronized Map<String, Integer> faceIndex() {
        if (sFaceIndex == null) {
            sFaceIndex = new HashMap<String, Integer>();
            for (int i = 0; i < EmojiRes.EMOJI_ALIAS.length; i++) {
                sFaceIndex.put(EmojiRes.EMOJI_ALIAS[i], i);
            }
        }
        return sFaceIndex;
    }

    /**
     * Shows the emoticon codes in text as their pictures, drawn as high as the text.
     * @param faceSet 0 the full-size pictures (EmojiRes.EMOJI_IDS), otherwise the small ones
     * @param textSize text size in pixels
     */
    public static CharSequence parseMsgFace(Context context, String content, int faceSet, float textSize) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        SpannableString spannable = new SpannableString(content);
        // EMOJI_IDS and SMALL_EMOJI_IDS must have the same length and order as EMOJI_ALIAS, since
        // one index addresses all three.
        int[] ids = faceSet == 0 ? EmojiRes.EMOJI_IDS : EmojiRes.SMALL_EMOJI_IDS;
        // Pictures are 1.2 times the text size, e.g. 40px text gives 48px.
        int size = Math.round(textSize * 1.2f);
        Map<String, Integer> index = faceIndex();
        // Every code is "~:" + two characters + "~".
        int codeLength = EmojiRes.EMOJI_ALIAS[0].length();
        int start = content.indexOf("~:");
        // A "~:" too near the end to hold a whole code stops the scan.
        while (start >= 0 && start + codeLength <= content.length()) {
            Integer face = index.get(content.substring(start, start + codeLength));
            if (face != null) {
                Drawable drawable = context.getResources().getDrawable(ids[face]);
                if (drawable != null) {
                    drawable.setBounds(0, 0, size, size);
                    spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, start + codeLength,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // After a match the scan skips the whole code, so its characters cannot start
                // another match.
                start = content.indexOf("~:", start + codeLength);
            } else {
                // On a miss the scan moves one character on, so a "~:" inside an unknown code can
                // still start a real one.
                start = content.indexOf("~:", start + 1);
            }
        }
        return spannable;
    }

    /**
     * Replaces the emoticon codes in text by their names, e.g. "hi~:a0~" gives "hi[微笑]", for
     * places that show plain text such as notifications.
     */
    public static String parseMsgFaceToAlias(Context context, String content) {
        if (TextUtils.isEmpty(content) || !content.contains("~:")) {
            return content;
        }
        String result = content;
        for (int i = 0; i < EmojiRes.EMOJI_ALIAS.length; i++) {
            // Plain replace of every alias in turn; the order of EMOJI_ALIAS decides which code
            // wins where codes overlap.
            result = result.replace(EmojiRes.EMOJI_ALIAS[i], EmojiRes.EMOJI_ALIAS_CONTENT[i]);
        }
        return result;
    }

    /**
     * The one-line summary of a talk's last message: text with its emoticons, "[图片]" style labels
     * for the other kinds, or the event text.
     */
    public static CharSequence getContent(Context context, BaseTalkMsg msg, float textSize) {
        if (msg == null) {
            return "";
        }
        switch (msg.type) {
            case TalkConstants.MMS_TYPE_SEND_TEXT:
            case TalkConstants.MMS_TYPE_RECEIVE_TEXT:
                // Set 1 selects the small pictures for the one-line summary.
                return parseMsgFace(context, msg.content, 1, textSize);
            case TalkConstants.MMS_TYPE_SEND_IMAGE:
            case TalkConstants.MMS_TYPE_RECEIVE_IMAGE:
                return label(context, R.string.notify_received_mms_content_image);
            case TalkConstants.MMS_TYPE_SEND_AUDIO:
            case TalkConstants.MMS_TYPE_RECEIVE_AUDIO:
                return label(context, R.string.notify_received_mms_content_audio);
            case TalkConstants.MMS_TYPE_SEND_ATTACHMENT:
            case TalkConstants.MMS_TYPE_RECEIVE_ATTACHMENT:
                return label(context, R.string.notify_received_mms_content_file);
            case TalkConstants.MMS_TYPE_SEND_DOCTORADVICE:
            case TalkConstants.MMS_TYPE_RECEIVE_DOCTORADVICE:
                return label(context, R.string.notify_received_mms_content_doctoradvice);
            case TalkConstants.MMS_TYPE_EVENT_JOIN:
            case TalkConstants.MMS_TYPE_EVENT_LEAVE:
                return TalkMsgOfEvent.getEventMsgForUI(msg.content);
            default:
                // Unknown kinds show their raw content, never null.
                return msg.content == null ? "" : msg.content;
        }
    }

    private static String label(Context context, int resId) {
        return "[" + context.getString(resId) + "]";
    }

    /**
     * The mark shown before the last message of a talk: an alert for a message that failed to
     * send, none (0) otherwise.
     */
    public static int getContentIconResId(BaseTalkMsg msg) {
        // Only a sent message marked failed gets the alert; received messages never do.
        if (msg != null && msg.direction == TalkConstants.MMS_DIRECTION_SEND
                && msg.status == TalkConstants.MMS_STATUS_SEND_FAILED) {
            return android.R.drawable.ic_dialog_alert;
        }
        return 0;
    }
}
