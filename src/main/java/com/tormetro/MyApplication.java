/*
 * Runs once when the process starts. It stores itself for getInstance and fills the shared
 * Constants that other code reads later, such as the screen width that BitmapHelp downsamples to.
 */
package com.tormetro;

import android.app.Application;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.tormetro.utils.Constants;

/**
 * 应用入口：单例、提示，并在启动时填好屏幕尺寸、缩放比例和存储路径
 */
public class MyApplication extends Application {

	/** 配置文件(config.json)坐标所依据的设计稿尺寸 */
	private static final float DESIGN_WIDTH = 720f;
	private static final float DESIGN_HEIGHT = 1280f;

	private static MyApplication instance;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Constants.width = dm.widthPixels;
		// Example: a 1080 px wide screen gives scaleWidth 1080 / 720 = 1.5, so a design coordinate
		// of 100 maps to 150 px.
		Constants.scaleWidth = dm.widthPixels / DESIGN_WIDTH;
		Constants.scaleHeight = dm.heightPixels / DESIGN_HEIGHT;
		Constants.path = Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
