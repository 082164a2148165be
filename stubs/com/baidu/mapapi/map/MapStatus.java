/*
 * The real Builder also sets target, rotate and overlook.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * 替身：百度地图 SDK 的地图状态（中心点 target 和缩放级别 zoom）。
 */
public class MapStatus {

    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static class Builder {

        private float zoom;

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        /** 不带中心点的状态：应用时保留地图原来的中心点 */
        public MapStatus build() {
            return new MapStatus(null, zoom);
        }
    }
}
