package com.baidu.mapapi.map;

/**
 * 替身：百度地图 SDK 的图标描述。没有渲染器，只记下图标的资源 id。
 */
public class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
