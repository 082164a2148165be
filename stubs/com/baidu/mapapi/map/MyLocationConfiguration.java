/*
 * The real LocationMode also has FOLLOWING and COMPASS.
 */
package com.baidu.mapapi.map;

/**
 * 替身：百度地图 SDK 的定位图层设置（显示模式、是否显示方向、自定义图标）。
 */
public class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL
    }

    public final LocationMode locationMode;
    public final boolean enableDirection;
    public final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode locationMode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = locationMode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
