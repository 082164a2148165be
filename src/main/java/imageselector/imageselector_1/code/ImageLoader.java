/*
 * Implementations are serialized together with ImageConfig, so they should hold no
 * non-serializable state.
 */
package imageselector.imageselector_1.code;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * 图片选择页显示缩略图所用的加载器(随 ImageConfig 传给选择页，所以可序列化)
 */
public interface ImageLoader extends Serializable {

	void displayImage(Context context, String path, ImageView imageView);
}
