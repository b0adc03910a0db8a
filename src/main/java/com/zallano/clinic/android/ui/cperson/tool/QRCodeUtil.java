package com.zallano.clinic.android.ui.cperson.tool;

import android.graphics.Bitmap;

import com.google.zxing.WriterException;
import com.zallano.clinic.android.utility.Print;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static form of the QR code drawer, drawing through EncodingHandler.
 */
public class QRCodeUtil {

	private static final String TAG = QRCodeUtil.class.getSimpleName();

	/**
	 * A width x height code of content with logo (may be null) in the middle, also saved as a PNG
	 * to filePath when that is not null.
	 * @return the code, or null when content cannot be encoded
	 */
	public static Bitmap createQRImage(String content, int width, int height, Bitmap logo, String filePath) {
		Bitmap bitmap;
		try {
			bitmap = new EncodingHandler().createQRImage(content, width, height, logo);
		} catch (WriterException e) {
			Print.w(TAG, "createQRImage -- info=" + e.getMessage());
			// On an encoding failure the caller gets null and nothing is written to filePath.
			return null;
		}
		if (filePath != null) {
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(filePath);
				// PNG ignores the quality value. A failed save is only logged, and the bitmap is
				// still returned.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (IOException e) {
				Print.w(TAG, "createQRImage -- cannot save " + filePath + ", info=" + e.getMessage());
			} finally {
				if (out != null) {
					try {
						// A failure to close is ignored; the code is already drawn.
						out.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return bitmap;
	}
}
