package com.baidu.mapapi.search.geocode;

/**
 * 替身：百度地图检索 SDK 的正向地理编码结果。应用只做反地理编码，这个结果从不产生。
 */
public class GeoCodeResult {
}
