/*
 * The real result also gives getAddress and getLocation.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * 替身：百度地图检索 SDK 的反地理编码结果：该点周边的 POI，最近的在前。
 */
public class ReverseGeoCodeResult {

    private final List<PoiInfo> poiList;

    ReverseGeoCodeResult(List<PoiInfo> poiList) {
        this.poiList = poiList;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
