package com.baidu.mapapi.search.geocode;

/**
 * 替身：百度地图检索 SDK 的地理编码结果回调。
 */
public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
