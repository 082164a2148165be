package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * 替身：百度地图检索 SDK 的 POI 信息（反地理编码结果里的周边 POI）。
 */
public class PoiInfo {

    public String uid;
    public String name;
    public String address;
    public LatLng location;
}
