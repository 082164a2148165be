/*
 * Draws the pull-to-refresh spinner bitmap and animates it by redrawing itself: each draw turns
 * the image 10 degrees further for as long as the owning CustomSwipeRefreshLayout reports that it
 * is refreshing.
 */
package circle_list.circle_list_1.code;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 下拉刷新的转圈图：画 setBitmap 给的图，刷新中时一直转
 */
public class CustomProgressDrawable extends Drawable {

	private CustomSwipeRefreshLayout parent;
	private Bitmap bitmap;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	/**
	 * Rotation angle, kept between 0 and 350 in steps of 10; it is never reset, so the next
	 * refresh starts from the last angle.
	 */
	private int degrees;

	public CustomProgressDrawable(Context context, CustomSwipeRefreshLayout parent) {
		this.parent = parent;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		// Nothing is drawn until setBitmap supplies an image.
		if (bitmap == null) {
			return;
		}
		Rect bounds = getBounds();
		canvas.save();
		canvas.rotate(degrees, bounds.exactCenterX(), bounds.exactCenterY());
		canvas.drawBitmap(bitmap, null, bounds, paint);
		canvas.restore();
		if (parent.isRefreshing()) {
			// Wraps at 360, so 350 plus 10 becomes 0. invalidateSelf asks for the next frame, so
			// the spin goes on only while refreshing and stops by itself afterwards.
			degrees = (degrees + 10) % 360;
			invalidateSelf();
		}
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
		// Reported as translucent, since the bitmap and the alpha can leave pixels partly
		// transparent.
		return PixelFormat.TRANSLUCENT;
	}
}
