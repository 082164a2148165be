/*
 * The real factory also builds descriptors from bitmaps and views.
 */
package com.baidu.mapapi.map;

/**
 * 替身：百度地图 SDK 的 BitmapDescriptorFactory。
 */
public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
