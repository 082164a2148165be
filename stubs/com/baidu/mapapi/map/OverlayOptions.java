package com.baidu.mapapi.map;

/**
 * 替身：百度地图 SDK 的覆盖物选项（BaiduMap.addOverlay 的参数）。
 */
public abstract class OverlayOptions {
}
