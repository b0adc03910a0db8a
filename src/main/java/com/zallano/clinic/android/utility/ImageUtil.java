package com.zallano.clinic.android.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap scaling, rounding and saving.
 */
public class ImageUtil {

    /**
     * Scales the bitmap, up or down, to the largest size that fits width x height and keeps its
     * aspect ratio, e.g. a 100x100 badge into 30x30 gives 30x30 and a 400x200 picture into
     * 100x100 gives 100x50.
     * @return a new bitmap, or null for a null source
     */
    public static Bitmap resizeBitmapForce(Bitmap src, int width, int height) {
        if (src == null || width <= 0 || height <= 0) {
            return src;
        }
        // The smaller factor makes both sides fit.
        float scale = Math.min((float) width / src.getWidth(), (float) height / src.getHeight());
        // At least 1 px, because createScaledBitmap rejects a size of 0.
        int w = Math.max(1, Math.round(src.getWidth() * scale));
        int h = Math.max(1, Math.round(src.getHeight() * scale));
        return Bitmap.createScaledBitmap(src, w, h, true);
    }

    /**
     * Decodes the image file at no more than about twice the wanted size, to spare memory, then
     * scales it as resizeBitmapForce(Bitmap, int, int) does.
     * @return the scaled bitmap, or null when the file cannot be decoded
     */
    public static Bitmap resizeBitmapForce(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only the size. For an unreadable file outWidth stays negative, the loop below
        // never runs, and the real decode returns null.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (width > 0 && height > 0) {
            // Doubles the sample while the decoded size would still cover the target. e.g.
            // 4000x3000 into 500x500 stops at 4 (1000x750), since 8 would give 375 < 500.
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }
        Bitmap result = resizeBitmapForce(decoded, width, height);
        // Frees the intermediate bitmap, but not when it was handed back unscaled.
        if (result != decoded) {
            decoded.recycle();
        }
        return result;
    }

    /**
     * Cuts the corners of the bitmap to arcs of the given radius in pixels.
     * @return a new bitmap of the same size, or null for a null source
     */
    public static Bitmap curtRoundedCornerBitmap(Bitmap src, float radius) {
        if (src == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        // SRC_IN keeps the source only where the rounded rectangle was drawn, so the corners stay
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, rect, rect, paint);
        return output;
    }

    /**
     * Writes the bitmap as a JPEG (quality 90) to path, creating its folder when needed.
     * @return the written file
     */
    public static File saveBitmap(Bitmap bitmap, String path) throws IOException {
        if (bitmap == null) {
            throw new IOException("no bitmap to save");
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            // compress reports failure by returning false, not by throwing.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("cannot encode " + path);
            }
            out.flush();
        } finally {
            // Closed even when encoding fails; a failed write may leave a partial file.
            out.close();
        }
        return file;
    }
}
