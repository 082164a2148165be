/*
 * Fills its bounds with one solid color as a rounded rectangle. The color and radius are fixed at
 * construction, and onBoundsChange copies the bounds so draw always fills the current area.
 * parseCorner is shared with RoundImageDrawable.
 */
package com.tormetro.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.tormetro.utils.Utils;

/**
 * 圆角纯色背景：color 为 Color.parseColor 能识别的颜色，corner 为圆角半径(px)，空时不带圆角
 */
public class RoundImageColor extends Drawable {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private final RectF rect = new RectF();

	public RoundImageColor(View view, String color, String corner) {
		// parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
		// IllegalArgumentException for strings it cannot parse.
		paint.setColor(Color.parseColor(color));
		this.radius = parseCorner(corner);
	}

	static float parseCorner(String corner) {
		// Whole numbers only: 10 gives a 10 px radius, empty or null gives 0, and 10.5 throws
		// NumberFormatException.
		return Utils.isEmity(corner) ? 0 : Integer.parseInt(corner);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		rect.set(bounds);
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
		// Reported as translucent because the rounded corners leave pixels undrawn.
		return PixelFormat.TRANSLUCENT;
	}
}
