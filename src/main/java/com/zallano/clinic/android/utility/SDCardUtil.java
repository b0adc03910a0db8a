package com.zallano.clinic.android.utility;

import android.os.Environment;

import java.io.File;

/**
 * External storage (SD card) state and space checks. All files the app keeps (Constants.ROOT_PATH
 * and the folders under it) live on this storage.
 */
public class SDCardUtil {

    /**
     * Less free space than this (5 MB) counts as a full card, so downloads and recordings are
     * refused before they fail half way.
     */
    private static final long MIN_AVAILABLE_SPACE = 5L * 1024 * 1024;

    /**
     * @return true when external storage is mounted for reading and writing
     */
    public static boolean getExternalStorageCard() {
        // A read-only mount counts as unavailable, since the app writes there.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * @return true when the external storage has at least MIN_AVAILABLE_SPACE bytes free
     */
    public static boolean diskSpaceAvailable() {
        File dir = getESD();
        // getUsableSpace counts only space this app may use and gives 0 when the path is not on a
        // mounted volume, so an unmounted card reads as full.
        return dir != null && dir.getUsableSpace() >= MIN_AVAILABLE_SPACE;
    }

    /**
     * @return the root folder of the external storage
     */
    public static File getESD() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * @return the absolute path of the external storage root, without a trailing "/"
     */
    public static String getESDString() {
        // getESD is assumed to be non-null here, unlike in diskSpaceAvailable.
        return getESD().getAbsolutePath();
    }
}
