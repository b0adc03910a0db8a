/*
 * Shows a recording indicator while Recorder captures microphone audio. It appears either as a
 * centered PopupWindow or, where DeviceUtil reports no long-press support, as a dialog with a stop
 * button. startRecord opens the window in a preparing layout and then starts the Recorder. The
 * Recorder's state callback switches to the recording layout, holds a screen wake lock and starts
 * a one-second timer on the main Handler. Each tick updates elapsed time and closes the window at
 * 60 seconds. The dismiss methods cancel the timer and stop the Recorder, after which callers read
 * the file path and duration.
 */
package com.zallano.clinic.android.ui.widget.record;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.utility.AudioUtil;
import com.zallano.clinic.android.utility.DeviceUtil;
import com.zallano.clinic.android.utility.OtherUtilities;
import com.zallano.clinic.android.utility.Print;

import java.io.File;

public class RecordPopupWindow implements OnRecordStateChangedListener {
    private static String TAG = RecordPopupWindow.class.getSimpleName();

    private static final String AUDIO_MIME_3GPP = "audio/3gpp";
    private static final String AUDIO_MIME_AMR = "audio/amr";
    private static final String AUDIO_MIME_ACC = "audio/acc";
    private static final String ANY_ANY = "*/*";
    private static final int BITRATE_AMR = 5900;
    private static final int BITRATE_3GPP = 5900;
    private static final int BITRATE_ACC = 5900;

    private static int mOldCallState = TelephonyManager.CALL_STATE_IDLE;

    private Context mContext;
    ViewGroup mRootView;
    PopupWindow mPopupWindow;
    private OnNotSupportLongPressListener listener;
    private int mPopupWindowWidth;
    private int mPopupWindowHeight;

    private Recorder mRecorder;
    private RecordingView mVoiceAnimView;
    private RelativeLayout mRecordProgressLayout;
    private ProgressBar mProgressBar;
    private TextView mCurrDurationTV;
    private TextView mMaxDurationTV;
    private ProgressBar mStateProgressBar;
    private TextView mTip;
    private Dialog dialog;

    private String mAudioMimeType = ANY_ANY;
    private int mAudioSourceType = MediaRecorder.AudioSource.MIC;

    public static final int mMaxRecordTime = 60000;

    private String mErrorUiMessage = null;

    private RemainingTimeCalculator mRemainingTimeCalculator;
    private PowerManager.WakeLock mWakeLock;
    private View mView;

    boolean mSampleInterrupted = false;
    /**
     * -1 means no file-size limit is passed to the remaining-time calculator.
     */
    private long mMaxFileSize = -1;

    // used to refresh the timer display
    private final Handler mHandler = new Handler();
    /**
     * Re-posted by updateTimerView itself every second while recording, so the loop ends on the
     * first tick that finds the recorder idle.
     */
    Runnable mUpdateTimer = new Runnable() {
        public void run() {
            updateTimerView();
        }
    };

    /**
     * Values of recordViewMode; 0 means neither the popup nor the dialog is showing.
     */
    public static int mPopWindowMode = 1;
    public static int mDialogMode = 2;
    private int recordViewMode = 0;

    /**
     * The Recorder is built with its default AMR settings, and this object becomes its only state
     * listener. The closing updateUi runs while the recorder is idle, so it changes no visibility
     * and posts no timer tick.
     */
    public RecordPopupWindow(Context context, ViewGroup rootView) {
        mContext = context;
        mRootView = rootView;
        mRecorder = new Recorder();
        mRecorder.setOnRecordStateChangedListener(this);
        mRemainingTimeCalculator = new RemainingTimeCalculator();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG);
        mAudioMimeType = AUDIO_MIME_AMR;
        findItemViews();
        updateUi();
    }


    private void findItemViews() {
        mView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.recorder_view, null);
        //录音动画布局
        mRecordProgressLayout = (RelativeLayout) mView.findViewById(R.id.layout_progressBar_voiceSend_conv);
        //录音动画显示
        mVoiceAnimView = (RecordingView) mView.findViewById(R.id.voice_animview_conv);
        mProgressBar = (ProgressBar) mView.findViewById(R.id.voice_progressBar_perpared_conv);
        //文字显示
        mCurrDurationTV = (TextView) mView.findViewById(R.id.textView_percent_voiceSend_conv);
        //录音时间
        mMaxDurationTV = (TextView) mView.findViewById(R.id.textView_remainingTime_voiceSend_conv);
        //进度条
        mStateProgressBar = (ProgressBar) mView.findViewById(R.id.progressBar_playVoice_voiceSend_conv);
        mTip = (TextView) mView.findViewById(R.id.tip);
        // The animation view gets the recorder itself, so it can query it directly.
        mVoiceAnimView.setRecorder(mRecorder);
    }

    /**
     * Only the busy state is handled. The idle layout is set by showAtLocation before recording,
     * so a state change back to idle leaves the views as they were.
     */
    private void updateUi() {
        switch (mRecorder.getCurrState()) {
            case Recorder.RECORD_STATE_BUSY:
                mProgressBar.setVisibility(View.GONE);
                mVoiceAnimView.setVisibility(View.VISIBLE);
                mRecordProgressLayout.setVisibility(View.VISIBLE);
                mCurrDurationTV.setVisibility(View.VISIBLE);
                mMaxDurationTV.setVisibility(View.VISIBLE);
                mMaxDurationTV.setText(mContext.getResources().getString(R.string.str_recording_playtime, getRecordMaxDuration()));
                mStateProgressBar.setVisibility(View.VISIBLE);
                // The progress bar counts milliseconds, matching the elapsed time that
                // updateTimerView feeds it.
                mStateProgressBar.setMax(mMaxRecordTime);
                mStateProgressBar.setProgress(0);
                break;
        }

        // In the busy state this call starts the one-second timer loop.
        updateTimerView();
        mVoiceAnimView.invalidate();
    }

    public int getRecordViewMode() {
        return recordViewMode;
    }

    private int getRecordMaxDuration() {
        return 60;
    }

    public void setOnNotSupportLongPressListener(OnNotSupportLongPressListener listener) {
        this.listener = listener;
    }

    /**
     * Asks the system music service to pause, so its playback does not mix into the microphone
     * input.
     */
    private void pauseAudioInSystem() {
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        mContext.sendBroadcast(i);
    }

    /**
     * Resets the elapsed-time text and progress bar, then shows either the dialog or the popup and
     * records which mode is active. If building or showing the popup throws, the exception is only
     * printed and recordViewMode is left unchanged.
     */
    private void lunchRecordWindow() {
        if (AudioUtil.getInstance().isPlaying()) {
            AudioUtil.getInstance().stopAudioPlayer();
        }
        String mm = mContext.getResources().getString(R.string.str_recording_playtime, 0);
        mCurrDurationTV.setText("0" + mm.trim());
        mStateProgressBar.setProgress(0);
        if (DeviceUtil.isNotSupportLongPress()) {
            showUnSupportLongTouchDialog();
            recordViewMode = mDialogMode;
        } else {
            try {
                handlePopScreen();
                mPopupWindow = new PopupWindow(mView, mPopupWindowWidth, mPopupWindowHeight);
                showAtLocation();
                recordViewMode = mPopWindowMode;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The window must be open before the Recorder starts, because the busy-state callback from
     * mRecorder.startRecord is what switches the views from preparing to recording. If the
     * Recorder fails, its onError callback closes the window again.
     */
    public void startRecord() {
        pauseAudioInSystem();
        lunchRecordWindow();
        // The bitrate is read from the Recorder's format settings, which are 5900 bits per second
        // for AMR.
        mRemainingTimeCalculator.setBitRate(mRecorder.getCurrRecordBit());
        mRecorder.startRecord();
        if (mMaxFileSize != -1) {
            mRemainingTimeCalculator.setFileSizeLimit(
                    mRecorder.getRecordFile(), mMaxFileSize);
        }
    }

    /**
     * The popup is a square sized at three fifths of the shorter screen side. For example,
     * 1080x1920 gives 648x648.
     */
    private void handlePopScreen() {
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        int screenHeight = display.getHeight();
        int screenWidth = display.getWidth();

        Print.i(TAG, String.format("current phone dpi=(w:%d|h:%d)", screenWidth, screenHeight));

        int index = screenHeight < screenWidth ? screenHeight : screenWidth;
        mPopupWindowWidth = index * 3 / 5;
        mPopupWindowHeight = mPopupWindowWidth;
        Print.i(TAG, String.format("PopupWindow Width:%d|Height:%d", mPopupWindowWidth, mPopupWindowHeight));
    }

    /**
     * Shows the popup in its preparing state, with only the indeterminate progress bar and the tip
     * visible until the recorder reports busy.
     */
    private void showAtLocation() {
        mPopupWindow.showAtLocation(mRootView, Gravity.CENTER, 0, 0);
        mVoiceAnimView.setVisibility(View.GONE);
        mCurrDurationTV.setVisibility(View.GONE);
        mMaxDurationTV.setVisibility(View.GONE);
        mTip.setText(mContext.getString(R.string.mms_audio_finger_up_tip));
        mStateProgressBar.setVisibility(View.GONE);
        mRecordProgressLayout.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);

    }


    /**
     * The dialog is built only once and reshown on later calls. That also keeps the stop button
     * from being added to the shared layout a second time.
     */
    private void showUnSupportLongTouchDialog() {
        if (dialog != null) {
            dialog.show();
        } else {
            dialog = new Dialog(mContext, R.style.recordDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    // Back cancels the recording and deletes the file. Returning false still lets
                    // the dialog handle the key itself.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                    {
                        stopRecorderDialog();
                    }
                    return false;
                }
            });

            LinearLayout layout = (LinearLayout) mView.findViewById(R.id.layout_recordingroot);

            Button button = new Button(mContext);
            button.setText(mContext.getResources().getString(R.string.str_recording_stop));
            button.setBackgroundResource(R.drawable.btn_record_pressed);

            button.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    // The stop button keeps the recording, unlike Back, and then tells the
                    // listener the dialog closed.
                    dialogDismiss();
                    if (listener != null) {
                        listener.onRecordDialogDismiss();
                    }
                }
            });

            LinearLayout ll = new LinearLayout(mContext);
            ll.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            ll.addView(button, lp);

            layout.addView(ll);
            // This must run before setContentView, because it sets the width and height used
            // there.
            handleDialogScreen();
            dialog.setContentView(mView, new LinearLayout.LayoutParams(mPopupWindowWidth, mPopupWindowHeight));

            WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
            wl.alpha = 0.8f;
            dialog.getWindow().setAttributes(wl);
            dialog.show();
        }
    }

    /**
     * Same width rule as the popup, but taller by a tenth of the shorter side to make room for the
     * stop button. For example, 1080x1920 gives 648x756.
     */
    private void handleDialogScreen() {
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        int screenHeight = display.getHeight();
        int screenWidth = display.getWidth();

        Print.i(TAG, String.format("current phone dpi=(w:%d|h:%d)", screenWidth, screenHeight));

        int index = screenHeight < screenWidth ? screenHeight : screenWidth;
        mPopupWindowWidth = index * 3 / 5;
        mPopupWindowHeight = (mPopupWindowWidth + index / 10);
        Print.i(TAG, String.format("PopupWindow Width:%d|Height:%d", mPopupWindowWidth, mPopupWindowHeight));
    }

    /**
     * Closes popup mode. It does nothing if the popup was never created, and in that case the
     * recorder is not stopped. Removing the timer callback first prevents a pending tick from
     * running against a stopped recorder.
     */
    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mHandler.removeCallbacks(mUpdateTimer);
            mRecorder.stop();
            recordViewMode = 0;
        }
    }

    /**
     * Dialog-mode counterpart of dismiss, with the same ordering.
     */
    public void dialogDismiss() {
        if (dialog != null) {
            dialog.dismiss();
            mHandler.removeCallbacks(mUpdateTimer);
            mRecorder.stop();
            recordViewMode = 0;
        }
    }

    /**
     * Cancels the recording. A file still being written is deleted and the Recorder's file
     * reference is cleared, so getRecordFilePath then returns null.
     */
    public void stopRecorderDialog() {
        if (mRecorder.getCurrState() == Recorder.RECORD_STATE_BUSY && mRecorder.getRecordFile() != null
                && mRecorder.getRecordFile().exists()) {
            mRecorder.getRecordFile().delete();
            mRecorder.initRecordingParam();
        }
        //pop模式
        if (mPopupWindow != null) {
            // If both windows exist, the second stop call does nothing, because Recorder.stop has
            // already released its MediaRecorder.
            mPopupWindow.dismiss();
            mHandler.removeCallbacks(mUpdateTimer);
            mRecorder.stop();
        }
        //dialog模式
        if (dialog != null) {
            dialog.dismiss();
            mHandler.removeCallbacks(mUpdateTimer);
            mRecorder.stop();
        }
    }

    /**
     * Returns null when no file was created, when start failed, or after a cancel or a timeout
     * reset.
     */
    public String getRecordFilePath() {
        File rcdFile = mRecorder.getRecordFile();
        String result = null;
        if (rcdFile != null) {
            result = rcdFile.getAbsolutePath();
        }
        return result;
    }

    public void setTip(String string, boolean flag) {
        if (flag) {
            mTip.setText(string);
        } else {
            mTip.setText(null);
        }
    }

    /**
     * Whole seconds from the last stop. 0, for example a recording stopped within its first
     * second, is reported as -1.
     */
    public int getRecordDuration() {
        int duration = mRecorder.getRecordDuration();
        return (duration == 0 ? -1 : duration);
    }

    /**
     * Codes without a message here, such as BEYOND_MAX_FILESIZE, are ignored entirely. Mapped
     * errors close whichever window exists and show a toast, but they do not reset recordViewMode.
     */
    public void onError(int error) {
        Resources res = mContext.getResources();
        String message = null;
        switch (error) {
            case Recorder.ERROR_PARAMETERS:
                message = res.getString(R.string.str_recording_error_parameter);
                break;
            case Recorder.SDCARD_ACCESS_ERROR:
                message = res.getString(R.string.sdcard_is_unvalid);
                break;
            case Recorder.SDCARD_HAS_FULL:
                message = res.getString(R.string.sdcard_is_full);
                break;
            case Recorder.INTERNAL_ERROR:
                message = res.getString(R.string.str_recording_error_app_internal);
                break;
        }
        if (message != null) {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
            if (dialog != null) {
                dialog.dismiss();
            }
            OtherUtilities.showToast(message);
        }
    }

    public void onStateChanged(int state) {
        Print.d(TAG, "onStateChanged:" + state);

        // setState only calls back on a real change, so the wake lock is acquired once per
        // recording and released on the next transition to idle.
        if (state == Recorder.RECORD_STATE_BUSY) {
            mSampleInterrupted = false;
            mErrorUiMessage = null;
            mWakeLock.acquire();
        } else {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }

        updateUi();
    }


    private void updateTimerView() {
        if (mRecorder.getCurrState() == Recorder.RECORD_STATE_BUSY) {
            // Elapsed milliseconds since the Recorder's start timestamp. For example, 7500 ms sets
            // the progress to 7500 of 60000 and shows 7 seconds.
            int recTime = (int) (System.currentTimeMillis() - mRecorder.getRecordStartTime());
            mStateProgressBar.setProgress(recTime);
            int iPercent = recTime / 1000;
            // The displayed seconds are capped at 60. Values under 10 get a leading zero, so 7
            // seconds shows with a 0 in front.
            String mm = mContext.getResources().getString(R.string.str_recording_playtime, iPercent > getRecordMaxDuration() ? getRecordMaxDuration() : iPercent);
            if (iPercent < 10) {
                mm = "0" + mm.trim();
            }
            mCurrDurationTV.setText(mm.trim());

            // If this closes the window, the recorder becomes idle, and the single tick posted
            // below then ends the loop.
            recordTimeOutOfBoundsCheck();

            updateTimeRemaining();

            mHandler.postDelayed(mUpdateTimer, 1000);
        }
    }

    /**
     * When the calculator reports no time left, the recorder is stopped. A storage-full limit
     * (value 2) records a storage-full message, and value 1 keeps any earlier message.
     */
    private void updateTimeRemaining() {
        if (mRemainingTimeCalculator.timeRemaining() <= 0) {
            mSampleInterrupted = true;

            int limit = mRemainingTimeCalculator.currentLowerLimit();
            switch (limit) {
                case 1:
                    break;
                case 2:
                    mErrorUiMessage = mContext.getResources().getString(R.string.sdcard_is_full);
                    break;
                default:
                    mErrorUiMessage = null;
                    break;
            }
            mRecorder.stop();
        }
    }

    /**
     * Once 60000 ms have passed, closes the window for the current device mode. After the listener
     * returns, the Recorder's file and duration are cleared, so the listener must read
     * getRecordFilePath and getRecordDuration inside its callback.
     */
    private void recordTimeOutOfBoundsCheck() {
        if ((System.currentTimeMillis() - mRecorder.getRecordStartTime()) >= mMaxRecordTime) {
            if (DeviceUtil.isNotSupportLongPress()) {
                dialogDismiss();
            } else {
                dismiss();
            }
            if (listener != null) {
                listener.onRecordDialogDismiss();
                if (mRecorder != null) {
                    mRecorder.initRecordingParam();
                }
            }
        }
    }
}
