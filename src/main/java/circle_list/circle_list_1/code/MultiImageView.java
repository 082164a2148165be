/*
 * Lays out a post's images as a vertical stack of rows, three to a row, and rebuilds every child
 * on each setList call; a tap reports that image's index in the list.
 */
package circle_list.circle_list_1.code;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tormetro.speed_city_client.R;
import com.tormetro.utils.BitmapHelp;

import java.util.List;

/**
 * 帖子的图片：每行三张，点哪张把它的序号交给 OnItemClickListener
 */
public class MultiImageView extends LinearLayout {

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	private static final int COLUMNS = 3;

	private OnItemClickListener onItemClickListener;

	public MultiImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setList(List<String> list) {
		removeAllViews();
		// Each image is 80 dp: on a 2.0-density screen that is 160 px, with a margin of 160 / 20 =
		// 8 px on the top and right.
		int size = (int) (80 * getResources().getDisplayMetrics().density);
		int margin = size / 20;
		LinearLayout row = null;
		for (int i = 0; i < list.size(); i++) {
			// A new row starts at indices 0, 3, 6 and so on, so 7 images make rows of 3, 3 and 1.
			if (i % COLUMNS == 0) {
				row = new LinearLayout(getContext());
				addView(row);
			}
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LayoutParams params = new LayoutParams(size, size);
			params.setMargins(0, margin, margin, 0);
			row.addView(imageView, params);
			BitmapHelp.loadImg(getContext(), imageView, list.get(i), R.drawable.default_img);
			// Copied into a final local so each listener keeps its own index.
			final int position = i;
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so one set after setList still receives
					// taps.
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(v, position);
					}
				}
			});
		}
	}
}
