package com.zallano.clinic.android.utility;

import com.zallano.clinic.android.entity.Constants;
import com.zallano.clinic.android.system.SLYSH;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log lines to a file per day under Constants.LOG_PATH, e.g. "log/2016-03-01.log", and
 * removes day files older than Constants.LOG_EXPIRED_TIME days. Lines are written only in debug
 * mode (SLYSH.debugModel) and only while external storage is mounted, since callers log request
 * parameters.
 */
public class FileLog {

    private static final String TAG = FileLog.class.getSimpleName();

    private static final String LOG_SUFFIX = ".log";

    /**
     * The day whose old files were last cleaned up, so the clean-up runs once a day at most.
     */
    private static String sCleanedDay = null;

    /**
     * Appends "time [tag] msg" to today's file.
     */
    public static synchronized void log(String tag, String msg) {
        if (!SLYSH.debugModel || !SDCardUtil.getExternalStorageCard()) {
            return;
        }
        Date now = new Date();
        // Locale.US keeps the digits in the file name ASCII.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
        File dir = new File(Constants.LOG_PATH);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // sCleanedDay lives only in memory, so each process start cleans once more.
        if (!day.equals(sCleanedDay)) {
            sCleanedDay = day;
            deleteExpiredFiles(dir, now.getTime());
        }
        String line = String.format("%s [%s] %s\r\n",
                new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now), tag, msg);
        Writer writer = null;
        try {
            // true opens the file for appending.
            writer = new OutputStreamWriter(new FileOutputStream(new File(dir, day + LOG_SUFFIX), true), "UTF-8");
            writer.write(line);
        } catch (IOException e) {
            Print.w(TAG, "log -- write failed, info=" + e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private static void deleteExpiredFiles(File dir, long now) {
        // 24L makes the product long, so a large day count cannot overflow int; e.g. 7 days is
        // 604800000 ms.
        long expired = now - Constants.LOG_EXPIRED_TIME * 24L * 60 * 60 * 1000;
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Age is judged by last change, not by the date in the name, so a file still being
            // written is kept.
            if (file.isFile() && file.getName().endsWith(LOG_SUFFIX) && file.lastModified() < expired) {
                file.delete();
            }
        }
    }
}
