/*
 * Starts ImageSelectorActivity with the config under the "config" extra it reads back, using
 * config.requestCode as the request code the caller's onActivityResult receives.
 */
package imageselector.imageselector_1.code;

import android.app.Activity;
import android.content.Intent;

/**
 * 打开图片选择页；选中的图片路径在调用页的 onActivityResult 中返回
 * (RESULT_OK，ArrayList<String> 放在 EXTRA_RESULT)
 */
public class ImageSelector {

	public static final String EXTRA_RESULT = "select_result";

	public static void open(Activity activity, ImageConfig config) {
		Intent intent = new Intent(activity, ImageSelectorActivity.class);
		intent.putExtra("config", config);
		activity.startActivityForResult(intent, config.requestCode);
	}
}
