/*
 * Glide transformation that turns a bitmap into a circle. It takes the largest centred square of
 * the source, paints it as a circle through a BitmapShader, and optionally strokes a border inside
 * the edge. The border colour and width are fixed in the constructor and both go into getId, so
 * transforms with different borders yield different ids. outWidth and outHeight are not used: the
 * result's side is the source's short side.
 */
package com.zallano.clinic.android.ui.modules.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide圆形头像：取图片中间的正方形裁成圆形，可加一圈边框。
 */
public class GlideCircleTransform extends BitmapTransformation {

	/** 边框宽度（dp） */
	private static final int BORDER_WIDTH_DP = 2;

	/** 边框颜色，没有边框时不使用 */
	private final int mBorderColor;

	/** 边框宽度（像素），0表示没有边框 */
	private final float mBorderWidth;

	/**
	 * @param context
	 * @param borderColorResId 边框颜色的资源id，0（或负数）表示不加边框
	 */
	public GlideCircleTransform(Context context, int borderColorResId) {
		super(context);
		// A resource id above 0 turns the border on at 2 dp; at density 3.0 that is 6 px.
		if (borderColorResId > 0) {
			mBorderColor = context.getResources().getColor(borderColorResId);
			mBorderWidth = BORDER_WIDTH_DP * context.getResources().getDisplayMetrics().density;
		} else {
			mBorderColor = 0;
			mBorderWidth = 0f;
		}
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		if (toTransform == null) {
			return null;
		}
		int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
		// A 400x300 source gives size 300, x = 50 and y = 0, so columns 50 to 349 are kept.
		int x = (toTransform.getWidth() - size) / 2;
		int y = (toTransform.getHeight() - size) / 2;

		// A pooled bitmap is reused when Glide has one of this size; otherwise a new one is made.
		Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// Shifting the shader by (-x, -y) maps the square's corner to the canvas origin, so with x
		// = 50, source column 50 is drawn at column 0.
		if (x != 0 || y != 0) {
			Matrix matrix = new Matrix();
			matrix.setTranslate(-x, -y);
			shader.setLocalMatrix(matrix);
		}
		paint.setShader(shader);
		float r = size / 2f;
		canvas.drawCircle(r, r, r, paint);

		if (mBorderWidth > 0) {
			Paint border = new Paint();
			border.setAntiAlias(true);
			border.setStyle(Paint.Style.STROKE);
			border.setColor(mBorderColor);
			border.setStrokeWidth(mBorderWidth);
			// A stroke is centred on its path, so the radius r - width/2 keeps all of it inside
			// the bitmap: r = 150 and width 6 draw radius 147, covering 144 to 150.
			canvas.drawCircle(r, r, r - mBorderWidth / 2f, border);
		}
		return result;
	}

	@Override
	public String getId() {
		// Transforms with the same border colour and rounded width give the same id.
		return getClass().getName() + mBorderColor + "_" + Math.round(mBorderWidth);
	}
}
