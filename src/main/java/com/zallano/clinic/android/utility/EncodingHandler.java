package com.zallano.clinic.android.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.zallano.clinic.android.system.SLYSH;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws QR codes (zxing core) as bitmaps, black modules on white, with an optional logo in the
 * middle. The ui.cperson.tool EncodingHandler and QRCodeUtil use this one implementation.
 */
public class EncodingHandler {

    /**
     * The logo covers at most this part of the code's width and height; with error correction
     * level H the code still reads with it.
     */
    private static final float LOGO_RATIO = 1f / 5;

    /**
     * A square code of size x size pixels.
     * @throws WriterException when the content is empty or too long for a QR code
     */
    public Bitmap createQRCode(String content, int size) throws WriterException {
        return createQRImage(content, size, size, null);
    }

    /**
     * A width x height code with the drawable logoResId in the middle.
     * @throws WriterException when the content is empty or too long for a QR code
     */
    public Bitmap Create2DCode(String content, int logoResId, int width, int height) throws WriterException {
        Bitmap logo = BitmapFactory.decodeResource(SLYSH.context.getResources(), logoResId);
        return createQRImage(content, width, height, logo);
    }

    /**
     * A width x height code with logo (may be null) scaled into its middle. A size of 0 or less
     * gives the code at its natural size, one pixel per module.
     * @throws WriterException when the content is empty or too long for a QR code
     */
    public Bitmap createQRImage(String content, int width, int height, Bitmap logo) throws WriterException {
        if (content == null || content.length() == 0) {
            throw new WriterException("empty content");
        }
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        // UTF-8 lets non-Latin text such as Chinese be encoded.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A quiet zone of one module around the code.
        hints.put(EncodeHintType.MARGIN, 1);
        // Level H recovers about 30% of damaged modules, enough to cover the logo; M recovers
        // about 15%.
        hints.put(EncodeHintType.ERROR_CORRECTION, logo != null ? ErrorCorrectionLevel.H : ErrorCorrectionLevel.M);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE,
                Math.max(0, width), Math.max(0, height), hints);

        // zxing may return a matrix larger than asked for when the code needs more modules, so the
        // real size is read back.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);

        if (logo != null && logo.getWidth() > 0 && logo.getHeight() > 0) {
            // Keeps the logo's aspect ratio within a fifth of each side, e.g. a 300 px code gives
            // a logo box of at most 60x60.
            Bitmap scaled = ImageUtil.resizeBitmapForce(logo, (int) (w * LOGO_RATIO), (int) (h * LOGO_RATIO));
            int left = (w - scaled.getWidth()) / 2;
            int top = (h - scaled.getHeight()) / 2;
            // The destination rect has the scaled size, so the logo is drawn centred without
            // further scaling.
            new Canvas(bitmap).drawBitmap(scaled, null,
                    new Rect(left, top, left + scaled.getWidth(), top + scaled.getHeight()), null);
        }
        return bitmap;
    }
}
