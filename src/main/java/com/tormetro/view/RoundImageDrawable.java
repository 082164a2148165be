/*
 * Paints a bitmap stretched over its bounds inside a rounded rectangle. A BitmapShader is used so
 * the rounded shape being drawn clips the corners. Each bounds change recomputes the shader matrix
 * that maps bitmap pixels onto the bounds.
 */
package com.tormetro.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 圆角图片背景：图片拉伸铺满 View，corner 为圆角半径(px)，空时不带圆角
 */
public class RoundImageDrawable extends Drawable {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Bitmap bitmap;
	private final float radius;
	private final RectF rect = new RectF();

	public RoundImageDrawable(View view, Bitmap bitmap, String corner) {
		this.bitmap = bitmap;
		this.radius = RoundImageColor.parseCorner(corner);
		// CLAMP repeats the edge pixels beyond the bitmap, although the matrix below makes the
		// bitmap cover the bounds exactly.
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		rect.set(bounds);
		Matrix matrix = new Matrix();
		// Separate x and y scales stretch the bitmap without keeping its aspect ratio; e.g. a
		// 200x100 bitmap in 400x400 bounds is scaled by 2 and 4.
		matrix.setScale(bounds.width() / (float) bitmap.getWidth(), bounds.height() / (float) bitmap.getHeight());
		// The translation is applied after scaling so the shader starts at the bounds' top-left
		// corner rather than the canvas origin.
		matrix.postTranslate(bounds.left, bounds.top);
		paint.getShader().setLocalMatrix(matrix);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawRoundRect(rect, radius, radius, paint);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
