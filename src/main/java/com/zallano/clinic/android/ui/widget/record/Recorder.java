/*
 * Wraps MediaRecorder to capture microphone audio into a file named from the account uid and the
 * current date and time. It reports state changes and error codes to one listener. startRecord
 * creates the file, prepares and starts MediaRecorder, stamps the start time and moves to busy.
 * stop releases MediaRecorder, stores the duration in whole seconds and moves to idle.
 * initRecordingParam clears the file reference and duration for the next recording. Time-based
 * getters return 0 while idle.
 */
package com.zallano.clinic.android.ui.widget.record;

import android.media.MediaRecorder;
import android.text.TextUtils;

import com.zallano.clinic.android.entity.Constants;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.utility.Print;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Recorder {
    static final String TAG = Recorder.class.getSimpleName();

    static final int RECORD_STATE_IDLE = 1;
    static final int RECORD_STATE_BUSY = 2;

    static final int AUDIO_TYPE_AMR = 1;
    static final int AUDIO_TYPE_3GPP = 2;

    /**
     * Error codes passed to the listener's onError.
     */
    static final int ERROR_PARAMETERS = 0;
    static final int SDCARD_ACCESS_ERROR = 1;
    static final int SDCARD_HAS_FULL = 2;
    static final int INTERNAL_ERROR = 3;
    static final int BEYOND_MAX_FILESIZE = 4;


    static final int BITRATE_AMR = 5900; // bits/sec
    static final int BITRATE_3GPP = 5900;

    /**
     * SimpleDateFormat is not thread-safe, and these shared instances are used only from
     * initRecordFileSavePath.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");

    private MediaRecorder mRecorder = null;
    private File mFile;
    private String mExtension;  /* record file extension */
    private String mFileMime;     /* file's MIME type */
    private int mFileDuration;    /* duration of the record */
    private int mAudioSourceType = MediaRecorder.AudioSource.MIC;
    private int mRecordBit = -1;

    private long mRecordStartTime;
    private int mCurrState = RECORD_STATE_IDLE;
    private OnRecordStateChangedListener mOnStateChangedListener = null;
    private int mAudioOutputFormat;
    private int mAudioEncoder;

    public Recorder() {
        this(AUDIO_TYPE_AMR);
    }

    /**
     * Both known types use the AMR-NB encoder and differ only in container, extension and MIME.
     * Any other value leaves mExtension null, so startRecord reports ERROR_PARAMETERS.
     */
    public Recorder(int audioType) {
        if (audioType == AUDIO_TYPE_AMR) {
            mAudioOutputFormat = MediaRecorder.OutputFormat.AMR_NB;
            mAudioEncoder = MediaRecorder.AudioEncoder.AMR_NB;
            mExtension = ".amr";
            mFileMime = "audio/amr";
            mRecordBit = BITRATE_AMR;
        } else if (audioType == AUDIO_TYPE_3GPP) {
            mAudioOutputFormat = MediaRecorder.OutputFormat.THREE_GPP;
            mAudioEncoder = MediaRecorder.AudioEncoder.AMR_NB;
            mExtension = ".3gp";
            mFileMime = "audio/3gpp";
            mRecordBit = BITRATE_3GPP;
        }
        mRecordStartTime = 0;
        mFileDuration = 0;
        mCurrState = RECORD_STATE_IDLE;
    }

    /**
     * Register a callback to be invoked when the state of recorder changes.
     *
     * @param listener the callback that will be run
     */
    public void setOnRecordStateChangedListener(OnRecordStateChangedListener listener) {
        mOnStateChangedListener = listener;
    }


    /**
     * Repeating the current state is ignored, so the listener sees only real transitions.
     */
    protected void setState(int state) {
        if (state == mCurrState)
            return;

        mCurrState = state;
        if (null != mOnStateChangedListener)
            mOnStateChangedListener.onStateChanged(state);
    }

    protected void setError(int error) {
        if (null != mOnStateChangedListener)
            mOnStateChangedListener.onError(error);
    }

    /*
     * Get the maximum amplitude the microphone has sensed since last call,
     * or 0 when idle.
     */
    public int getMaxAmplitude() {
        // While idle, mRecorder may be null, so the state check comes before any call on it.
        return (mCurrState == RECORD_STATE_IDLE) ?
                0 : mRecorder.getMaxAmplitude();
    }
    /*
     * Get the milisecond timestamp record started.
     */
    public long getRecordStartTime() {
        return (mCurrState == RECORD_STATE_IDLE) ?
                0 : mRecordStartTime;
    }

    /*
     * Get the current record progress in seconds,
     * NOT the duration of the record file.
     */
    public int getRecordProgress() {
        // Whole seconds elapsed, for example 2500 ms gives 2.
        return (mCurrState == RECORD_STATE_IDLE) ?
                0 : (int) ((System.currentTimeMillis() - mRecordStartTime) / 1000);
    }

    /*
     * Get the duration of recorded file in seconds
     */
    public int getRecordDuration() {
        return mFileDuration;
    }

    /*
     * get the record file, null if there is none
     */
    public File getRecordFile() {
        return mFile;
    }

    public String getRecordMime() {
        return mFileMime;
    }

    public int getCurrState() {
        return mCurrState;
    }

    public int getCurrRecordBit() {
        return mRecordBit;
    }

	/*
     * Create the output file for the record
	 */
    private void initRecordFileSavePath() throws IOException {
        // The name has the form AUDIO_PATH/uid-yyyyMMdd-HHmmss plus the extension, and uid
        // defaults to 0 when none is stored. Two starts within the same second get the same name,
        // and the existing file is reused.
        long currTime = System.currentTimeMillis();
        long uid = SLYSH.config.getLong("key.account.uid", 0);
        String filename = String.format("%s/%s-%s-%s%s", Constants.AUDIO_PATH, uid, dateFormat.format(new Date(currTime)), timeFormat.format(new Date(currTime)), mExtension);
        File dir = new File(filename).getParentFile();
        // A missing parent directory that cannot be created, or a file that cannot be created, is
        // reported by the caller as SDCARD_ACCESS_ERROR.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException();
        }
        mFile = new File(filename);
        if (!mFile.exists() && !mFile.createNewFile())
            throw new IOException();
        Print.d(TAG, "initRecordFileSavePath: filename=" + mFile.getAbsolutePath());
    }

    public void startRecord() {
        if (TextUtils.isEmpty(mExtension)) {
            setError(ERROR_PARAMETERS);
            return;
        }
        try {
            initRecordFileSavePath();
        } catch (IOException e) {
            // can not create file
            setError(SDCARD_ACCESS_ERROR);
            return;
        }

        // MediaRecorder needs this call order: source, output format, encoder, output file, then
        // prepare and start.
        mFileDuration = 0;
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(mAudioSourceType);
        mRecorder.setOutputFormat(mAudioOutputFormat);
        mRecorder.setAudioEncoder(mAudioEncoder);
        mRecorder.setOutputFile(mFile.getAbsolutePath());
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IllegalStateException exception) {
            setError(INTERNAL_ERROR);
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
            if (mFile != null && mFile.exists()) {
                mFile.delete();
            }
            mFile = null;
            return;
        } catch (IOException exception) {
            setError(INTERNAL_ERROR);
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
            if (mFile != null && mFile.exists()) {
                mFile.delete();
            }
            mFile = null;
            return;
        }
        // The start time is stamped only after start succeeds, so elapsed time and duration
        // measure actual recording.
        mRecordStartTime = System.currentTimeMillis();
        setState(RECORD_STATE_BUSY);
    }

    /**
     * Does nothing when no recording is active. If MediaRecorder.stop throws, the finally block
     * still releases it and moves to idle, and the exception then propagates to the caller.
     */
    public void stop() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } finally {
                mRecorder.reset();
                mRecorder.release();
                mRecorder = null;
                // Whole seconds since start, for example 7700 ms gives 7. That value is what
                // getRecordDuration returns until the next start or reset.
                mFileDuration = (int) ((System.currentTimeMillis() - mRecordStartTime) / 1000);
                setState(RECORD_STATE_IDLE);
            }
        }
    }

    /**
     * Clears only the stored file reference and duration; it neither deletes the file nor touches
     * MediaRecorder.
     */
    public void initRecordingParam() {
        mFile = null;
        mFileDuration = 0;
    }
}
