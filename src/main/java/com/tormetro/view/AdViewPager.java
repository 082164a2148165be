/*
 * A plain ViewPager with only a code constructor, so it is built in code rather than inflated from
 * XML.
 */
package com.tormetro.view;

import android.content.Context;
import android.support.v4.view.ViewPager;

/**
 * 广告轮播位：配置(widget_type 8)生成的翻页控件
 */
public class AdViewPager extends ViewPager {

	public AdViewPager(Context context) {
		super(context);
	}
}
