package com.tormetro.utils;

/**
 * 启动时由 MyApplication 填写的全局常量
 */
public class Constants {
	/** 屏幕宽度(px) */
	public static int width;
	/** 屏幕与设计稿的宽、高比例 */
	public static float scaleWidth = 1, scaleHeight = 1;
	/** 外部存储根目录 */
	public static String path;
}
