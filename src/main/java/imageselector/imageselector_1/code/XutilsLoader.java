/*
 * Default ImageLoader that passes each thumbnail path and target view straight to
 * BitmapHelp.loadImg, holding no state of its own.
 */
package imageselector.imageselector_1.code;

import android.content.Context;
import android.widget.ImageView;

import com.tormetro.utils.BitmapHelp;

/**
 * 通过 BitmapHelp 显示缩略图
 */
public class XutilsLoader implements ImageLoader {

	@Override
	public void displayImage(Context context, String path, ImageView imageView) {
		BitmapHelp.loadImg(context, imageView, path);
	}
}
