/*
 * All clients share one static position and ignore their Context and options; each start() posts
 * one report, whereas the real client repeats at its scan span.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 替身：百度定位 SDK 的 LocationClient。没有定位硬件，start() 之后把设备位置报给监听者一次，
 * 像真的定位结果一样稍后在主线程送达；stop() 取消尚未送达的结果。
 * 设备位置是替身的设置（setDeviceLocation），默认在广州天河珠江新城，与 POI 表（PoiTable）同一片。
 */
public class LocationClient {

    public static final double DEFAULT_LATITUDE = 23.1291;
    public static final double DEFAULT_LONGITUDE = 113.3305;
    public static final String DEFAULT_CITY = "广州市";

    private static double deviceLatitude = DEFAULT_LATITUDE;
    private static double deviceLongitude = DEFAULT_LONGITUDE;
    private static String deviceCity = DEFAULT_CITY;

    /** 设定设备所在的位置（bd09ll）和城市，之后 start() 的定位报告它 */
    public static void setDeviceLocation(double latitude, double longitude, String city) {
        deviceLatitude = latitude;
        deviceLongitude = longitude;
        deviceCity = city;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            BDLocation location = new BDLocation(deviceLatitude, deviceLongitude, deviceCity);
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /** 参数不改变替身的结果，见 LocationClientOption */
    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        handler.post(report);
    }

    public void stop() {
        handler.removeCallbacks(report);
    }
}
