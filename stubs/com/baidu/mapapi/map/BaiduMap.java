/*
 * Each change applies at once and sends start with the old status, then one change and one finish,
 * whereas the real map reports many change calls while it moves; addOverlay also returns nothing
 * instead of an Overlay.
 */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 替身：百度地图 SDK 的地图对象。没有渲染器：它记下地图状态（中心点、缩放）、覆盖物和定位数据，
 * 每次状态变化都告诉 OnMapStatusChangeListener（start、change、finish）。
 * setMapStatus 立即变化；animateMapStatus 像动画一样稍后在主线程结束。用户拖动地图停下，就是一次
 * setMapStatus(MapStatusUpdateFactory.newLatLngZoom(新中心, 缩放))。
 */
public class BaiduMap {

    public interface OnMapStatusChangeListener {

        void onMapStatusChangeStart(MapStatus mapStatus);

        void onMapStatusChange(MapStatus mapStatus);

        void onMapStatusChangeFinish(MapStatus mapStatus);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    // 新地图的中心在北京天安门，缩放 12
    private MapStatus mapStatus = new MapStatus(new LatLng(39.915, 116.404), 12);
    private OnMapStatusChangeListener listener;
    private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
    private MyLocationData myLocationData;

    BaiduMap() {
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.listener = listener;
    }

    public void setMapStatus(MapStatusUpdate update) {
        change(update);
    }

    public void animateMapStatus(final MapStatusUpdate update) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                change(update);
            }
        });
    }

    private void change(MapStatusUpdate update) {
        MapStatus start = mapStatus;
        mapStatus = update.applyTo(mapStatus);
        if (listener != null) {
            listener.onMapStatusChangeStart(start);
            listener.onMapStatusChange(mapStatus);
            listener.onMapStatusChangeFinish(mapStatus);
        }
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    public void clear() {
        overlays.clear();
    }

    /** 地图上现有的覆盖物（按加入的顺序） */
    public List<OverlayOptions> getOverlays() {
        return overlays;
    }

    /** 定位图层不画，开关和显示设置都不改变替身 */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public MyLocationData getLocationData() {
        return myLocationData;
    }

    /** 地图销毁：没结束的动画不再结束 */
    void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
