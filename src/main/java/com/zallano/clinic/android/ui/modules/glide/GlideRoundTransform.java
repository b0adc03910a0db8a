/*
 * Glide transformation that redraws the whole bitmap at its own size through a BitmapShader as a
 * rounded rectangle, so the four corners become transparent. The radius is converted from dp once
 * in the constructor and is the only value in getId.
 */
package com.zallano.clinic.android.ui.modules.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide圆角图片：把图片的四个角裁成圆角。
 */
public class GlideRoundTransform extends BitmapTransformation {

	/** 圆角半径（像素） */
	private final float mRadius;

	/**
	 * @param context
	 * @param dp 圆角半径（dp）
	 */
	public GlideRoundTransform(Context context, int dp) {
		super(context);
		// 4 dp at density 2.0 gives an 8 px radius.
		mRadius = dp * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		if (toTransform == null) {
			return null;
		}
		int width = toTransform.getWidth();
		int height = toTransform.getHeight();
		// The result keeps the source's size; outWidth and outHeight are not used.
		Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// The rectangle covers the whole bitmap, so the shader needs no offset, and each corner is
		// cut with the same radius on both axes.
		canvas.drawRoundRect(new RectF(0f, 0f, width, height), mRadius, mRadius, paint);
		return result;
	}

	@Override
	public String getId() {
		// Only the rounded pixel radius tells two of these transforms apart.
		return getClass().getName() + Math.round(mRadius);
	}
}
