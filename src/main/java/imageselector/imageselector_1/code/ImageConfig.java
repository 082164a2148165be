/*
 * Holds image-picker options that Builder fills in step by step and that travel whole to the
 * picker screen as a Serializable extra, so every field, the loader included, has to survive
 * serialization. The fields are package-private and are read directly by the picker classes in
 * this package.
 */
package imageselector.imageselector_1.code;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 图片选择的配置，由 Builder 生成：默认多选，singleSelect 为单选；crop 裁剪；pathList 已选图片；
 * filePath 拍照和裁剪图片的保存目录；showCamera 第一格为拍照；requestCode 返回结果的请求码
 */
public class ImageConfig implements Serializable {

	ImageLoader loader;
	/**
	 * Multi-select unless singleSelect() is called.
	 */
	boolean mutiSelect = true;
	boolean crop;
	/**
	 * Read only when crop is true: aspectX:aspectY is the cut ratio and outputX by outputY is the
	 * final pixel size.
	 */
	int aspectX, aspectY, outputX, outputY;
	ArrayList<String> pathList;
	String filePath;
	boolean showCamera;
	int requestCode;

	public static class Builder {
		/**
		 * build() returns this same instance, so builder calls made after build still change the
		 * built config.
		 */
		private ImageConfig config = new ImageConfig();

		public Builder(ImageLoader loader) {
			config.loader = loader;
		}

		public Builder singleSelect() {
			config.mutiSelect = false;
			return this;
		}

		/** 按 aspectX:aspectY 裁剪，再缩放为 outputX x outputY 像素 */
		public Builder crop(int aspectX, int aspectY, int outputX, int outputY) {
			config.crop = true;
			config.aspectX = aspectX;
			config.aspectY = aspectY;
			config.outputX = outputX;
			config.outputY = outputY;
			return this;
		}

		public Builder pathList(ArrayList<String> pathList) {
			config.pathList = pathList;
			return this;
		}

		public Builder filePath(String filePath) {
			config.filePath = filePath;
			return this;
		}

		public Builder showCamera() {
			config.showCamera = true;
			return this;
		}

		public Builder requestCode(int requestCode) {
			config.requestCode = requestCode;
			return this;
		}

		public ImageConfig build() {
			return config;
		}
	}
}
