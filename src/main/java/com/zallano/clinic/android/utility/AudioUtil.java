package com.zallano.clinic.android.utility;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.zallano.clinic.android.entity.BaseTalkMsg;
import com.zallano.clinic.android.system.ConfigKey;
import com.zallano.clinic.android.system.SLYSH;

/**
 * Plays voice messages, one at a time, through a single MediaPlayer, and holds the sound and
 * vibration used for new-message notifications. Voice goes to the earpiece (call stream) when the
 * setting key.play.voice.mms.in.earphone is on, otherwise to the speaker (music stream).
 */
public class AudioUtil {

    private static final String TAG = AudioUtil.class.getSimpleName();

    /**
     * Wait 0 ms, vibrate 200 ms, pause 100 ms, vibrate 200 ms.
     */
    public static final long[] VIBRATE_PATTERN_NEW_MMS = {0, 200, 100, 200};

    /**
     * Created on first use under the class lock in getInstance.
     */
    private static AudioUtil mInstance;

    private MediaPlayer mPlayer;

    /**
     * Serial number of the message being played, or null when nothing plays.
     */
    private String mPlayingMmsSerialNum;

    private AudioUtil() {
    }

    public static synchronized AudioUtil getInstance() {
        if (mInstance == null) {
            mInstance = new AudioUtil();
        }
        return mInstance;
    }

    /**
     * The sound chosen in the settings (key.mms.notification.uri), or the system's default
     * notification sound.
     */
    public static Uri getNotificationUri() {
        String uri = SLYSH.config != null ? SLYSH.config.getString(ConfigKey.KEY_MMS_NOTIFICATION_URI, null) : null;
        if (TextUtils.isEmpty(uri)) {
            return Settings.System.DEFAULT_NOTIFICATION_URI;
        }
        return Uri.parse(uri);
    }

    /**
     * Stops whatever plays and starts the voice file of msg. A file that cannot be played leaves
     * nothing playing.
     */
    public synchronized void playMMSOfVoice(BaseTalkMsg msg) {
        // Runs before the checks, so a null or pathless message still stops the current playback.
        stopAudioPlayer();
        if (msg == null || TextUtils.isEmpty(msg.filePath)) {
            return;
        }
        final MediaPlayer player = new MediaPlayer();
        boolean inEarphone = SLYSH.config != null && SLYSH.config.getBoolean(ConfigKey.KEY_PLAY_VOICE_MMS_IN_EARPHONE, false);
        // The stream type must be set before prepare for it to take effect.
        player.setAudioStreamType(inEarphone ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Passes this player, not mPlayer, so onPlayEnd can tell a player that has since
                // been replaced.
                onPlayEnd(player);
            }
        });
        try {
            player.setDataSource(msg.filePath);
            // prepare is synchronous: the caller's thread and this object's lock are held until
            // the file is read.
            player.prepare();
            player.start();
            // Recorded only after start succeeds, so on failure mPlayer and the serial stay null
            // as stopAudioPlayer left them.
            mPlayer = player;
            mPlayingMmsSerialNum = msg.msgSerialNum;
        } catch (Exception e) {
            Print.w(TAG, "playMMSOfVoice -- cannot play " + msg.filePath + ", info=" + e.getMessage());
            player.release();
        }
    }

    /**
     * Called when the player reaches the end; the rows polling the player then see that nothing
     * plays and reset themselves.
     */
    private synchronized void onPlayEnd(MediaPlayer player) {
        // A completion from a player already replaced by a newer message must not stop the newer
        // one.
        if (player == mPlayer) {
            stopAudioPlayer();
        }
    }

    /**
     * Stops the voice message being played, if any.
     */
    public synchronized void stopMMSOfVoice() {
        stopAudioPlayer();
    }

    /**
     * Stops and frees the player.
     */
    public synchronized void stopAudioPlayer() {
        if (mPlayer != null) {
            try {
                // isPlaying throws IllegalStateException in some player states. It is caught so
                // release and the reset below still run.
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
            } catch (IllegalStateException e) {
                Print.w(TAG, "stopAudioPlayer -- info=" + e.getMessage());
            }
            mPlayer.release();
            mPlayer = null;
        }
        // Cleared even when there was no player.
        mPlayingMmsSerialNum = null;
    }

    public synchronized boolean isPlaying() {
        try {
            return mPlayer != null && mPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public synchronized String getPlayingMmsSerialNum() {
        return mPlayingMmsSerialNum;
    }

    /**
     * @return length of the playing voice in ms, 0 when nothing plays
     */
    public synchronized long getPlayingVoiceDuration() {
        return mPlayer != null ? mPlayer.getDuration() : 0;
    }

    /**
     * @return position in the playing voice in ms, 0 when nothing plays
     */
    public synchronized int getPlayingVoicePosition() {
        return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
    }
}
