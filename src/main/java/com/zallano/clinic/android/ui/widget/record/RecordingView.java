package com.zallano.clinic.android.ui.widget.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zallano.clinic.android.R;

/**
 * Voice level animation of the record window: a filled circle with a ring around it whose size
 * follows the loudness the Recorder's microphone picks up. While the recorder is busy the view
 * redraws itself every REFRESH_INTERVAL ms; when idle it shows the circle alone.
 */
public class RecordingView extends View {
    private static final long REFRESH_INTERVAL = 100;
    /**
     * MediaRecorder.getMaxAmplitude() gives at most 32767.
     */
    private static final float MAX_AMPLITUDE = 32767f;
    /**
     * Share of the previous level kept at each redraw, so the ring shrinks smoothly after a loud
     * sound instead of jumping back.
     */
    private static final float LEVEL_DECAY = 0.7f;

    private Recorder mRecorder;
    private Paint mCorePaint;
    private Paint mWavePaint;
    private float mLevel = 0;    // 0 (silence) to 1 (loudest)

    public RecordingView(Context context) {
        this(context, null);
    }

    public RecordingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCorePaint.setColor(getResources().getColor(R.color.recording_view_core));
        mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWavePaint.setColor(getResources().getColor(R.color.recording_view_wave));
    }

    /**
     * The recorder whose microphone level is shown.
     */
    public void setRecorder(Recorder recorder) {
        mRecorder = recorder;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean busy = mRecorder != null && mRecorder.getCurrState() == Recorder.RECORD_STATE_BUSY;
        if (busy) {
            // getMaxAmplitude gives the peak since its last call, i.e. since the last redraw.
            float level = Math.min(1f, mRecorder.getMaxAmplitude() / MAX_AMPLITUDE);
            // A louder peak shows at once. In quiet the level decays: 0.8 falls to 0.56, then
            // 0.39.
            mLevel = Math.max(level, mLevel * LEVEL_DECAY);
        } else {
            // When idle the ring disappears at once, with no decay.
            mLevel = 0;
        }

        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // The smaller side is used, so both circles fit inside the padded area.
        float maxRadius = Math.min(width, height) / 2f;
        // The circle takes half of the room, the ring grows over the rest with the level.
        float coreRadius = maxRadius / 2;
        // At level 0.5 in a 100 px square, the core radius is 25 and the ring radius 37.5.
        float waveRadius = coreRadius + (maxRadius - coreRadius) * mLevel;
        // At level 0 the ring would equal the core, so it is skipped.
        if (mLevel > 0) {
            // The ring is drawn first, so the core covers its middle.
            canvas.drawCircle(cx, cy, waveRadius, mWavePaint);
        }
        canvas.drawCircle(cx, cy, coreRadius, mCorePaint);

        // Once idle or hidden, the loop stops, and nothing here restarts it. A new invalidate is
        // needed.
        if (busy && getVisibility() == VISIBLE) {
            postInvalidateDelayed(REFRESH_INTERVAL);
        }
    }
}
