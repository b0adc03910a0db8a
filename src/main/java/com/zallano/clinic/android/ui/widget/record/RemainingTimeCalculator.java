package com.zallano.clinic.android.ui.widget.record;

import com.zallano.clinic.android.entity.Constants;

import java.io.File;

/**
 * Estimates how many seconds of recording still fit, from the bit rate of the recording and two
 * limits: the free space where the audio files are saved, and an optional size limit of the
 * record file. currentLowerLimit tells which limit gave the last estimate.
 */
public class RemainingTimeCalculator {
    static final int UNKNOWN_LIMIT = 0;
    static final int FILE_SIZE_LIMIT = 1;
    static final int DISK_SPACE_LIMIT = 2;

    /**
     * Space left free on the storage, so recording does not fill it up completely.
     */
    private static final long RESERVED_BYTES = 1024 * 1024;

    private int mBitRate = -1;    // bits per second
    private File mRecordFile;
    private long mMaxBytes = -1;
    private int mCurrentLowerLimit = UNKNOWN_LIMIT;

    /**
     * @param bitRate bits per second of the recording, e.g. Recorder.BITRATE_AMR (5900)
     */
    public void setBitRate(int bitRate) {
        mBitRate = bitRate;
    }

    /**
     * Limits the record file to maxBytes; a negative size removes the limit.
     */
    public void setFileSizeLimit(File file, long maxBytes) {
        mRecordFile = file;
        mMaxBytes = maxBytes;
    }

    /**
     * Which limit the last timeRemaining() came from: FILE_SIZE_LIMIT, DISK_SPACE_LIMIT or
     * UNKNOWN_LIMIT when nothing is known.
     */
    public int currentLowerLimit() {
        return mCurrentLowerLimit;
    }

    /**
     * Seconds of recording that still fit, the lower of the two limits; Long.MAX_VALUE when the
     * bit rate is unknown. For example 1 MB free over the reserve at 5900 bit/s gives 1422 s.
     */
    public long timeRemaining() {
        // Reset first, so an unknown bit rate reports UNKNOWN_LIMIT.
        mCurrentLowerLimit = UNKNOWN_LIMIT;
        if (mBitRate <= 0) {
            return Long.MAX_VALUE;
        }
        // At least 1, so a bit rate under 8 cannot divide by zero. 5900 bit/s gives 737 bytes.
        long bytesPerSecond = Math.max(1, mBitRate / 8);

        long freeBytes = getFreeBytes() - RESERVED_BYTES;
        // Free space below the reserve counts as 0 seconds, never a negative time.
        long remaining = Math.max(0, freeBytes) / bytesPerSecond;
        mCurrentLowerLimit = DISK_SPACE_LIMIT;

        // A negative mMaxBytes means no file limit, and the disk estimate stands.
        if (mRecordFile != null && mMaxBytes >= 0) {
            // A file already at or past its limit gives 0.
            long fileRemaining = Math.max(0, mMaxBytes - mRecordFile.length()) / bytesPerSecond;
            // On a tie the disk limit is the one reported.
            if (fileRemaining < remaining) {
                remaining = fileRemaining;
                mCurrentLowerLimit = FILE_SIZE_LIMIT;
            }
        }
        return remaining;
    }

    /**
     * Usable bytes on the storage of the audio folder (or of the record file, when a size limit
     * names one), asked of the nearest folder that exists.
     */
    private long getFreeBytes() {
        File dir = mRecordFile != null ? mRecordFile.getAbsoluteFile().getParentFile()
                : new File(Constants.AUDIO_PATH).getAbsoluteFile();
        // The folder may not exist yet, so its nearest existing parent is asked instead.
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        // When no folder exists at all, nothing counts as free, which gives 0 seconds.
        return dir == null ? 0 : dir.getUsableSpace();
    }
}
