/*
 * Draws a five-star rating as paths and sets the mark from where a touch ends. Its size comes from
 * the display density alone, whatever constraints the parent gives. onDraw fills stars whose index
 * is below mark with one color and the rest with another.
 */
package com.tormetro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 星级评分：一排 5 颗星，点第几颗就评几分，getMark() 取分数(未点为 0)
 */
public class Star extends View {

	private static final int STARS_NUM = 5;
	private final float starSize, starDistance;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private float mark;

	public Star(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		starSize = 30 * density;
		starDistance = 8 * density;
	}

	public float getMark() {
		return mark;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// At density 2, stars are 60 px and gaps 16 px, giving 5*60+4*16 = 364 by 60 px.
		setMeasuredDimension((int) (STARS_NUM * starSize + (STARS_NUM - 1) * starDistance), (int) starSize);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Each star plus the gap after it counts as one slot. At density 2, a touch ending at
			// x=150 gives 150/76 = 1, plus 1, for a mark of 2; touches past the last star are
			// capped at 5.
			mark = Math.min(STARS_NUM, (int) (event.getX() / (starSize + starDistance)) + 1);
			invalidate();
			// performClick lets click listeners and accessibility services see the rating change.
			performClick();
		}
		// Returning true for every event keeps the gesture coming to this view, so ACTION_UP
		// arrives.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = starSize / 2;
		for (int i = 0; i < STARS_NUM; i++) {
			float cx = i * (starSize + starDistance) + r;
			path.reset();
			// 五角星：外点与内点交替，从正上方开始
			for (int k = 0; k < 10; k++) {
				// Ten points 36 degrees apart, starting at -90 degrees (straight up). Even k are
				// outer tips at radius r, and odd k are inner corners at 0.4r.
				double angle = Math.PI / 5 * k - Math.PI / 2;
				float len = k % 2 == 0 ? r : r * 0.4f;
				float px = cx + (float) (len * Math.cos(angle)), py = r + (float) (len * Math.sin(angle));
				if (k == 0) path.moveTo(px, py);
				else path.lineTo(px, py);
			}
			path.close();
			paint.setColor(i < mark ? Color.rgb(0xf3, 0x98, 0x2f) : Color.rgb(0xcc, 0xcc, 0xcc));
			canvas.drawPath(path, paint);
		}
	}
}
