/*
 * Only onDestroy acts, cancelling pending animateMapStatus runs; the real onResume and onPause
 * drive the renderer.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 替身：百度地图 SDK 的 MapView。没有渲染器，是一块空白的普通视图，带真 MapView 的两个子视图：
 * 第 0 个是地图画面（接收触摸），第 1 个是百度 logo。地图状态和覆盖物在 getMap() 的 BaiduMap 里。
 */
public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View surface = new View(context);
        surface.setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView logo = new TextView(context);
        logo.setText("百度地图");
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public BaiduMap getMap() {
        return map;
    }

    /** 替身不画缩放按钮 */
    public void showZoomControls(boolean show) {
    }

    /** 替身不画比例尺 */
    public void showScaleControl(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.destroy();
    }
}
