/*
 * Lacks the real class's getLocType and address fields.
 */
package com.baidu.location;

/**
 * 替身：百度定位 SDK 的 BDLocation（一次定位结果）。由 LocationClient 替身按设备位置生成。
 */
public class BDLocation {

    private double latitude;
    private double longitude;
    private String city;
    private float radius;
    private float direction;

    BDLocation(double latitude, double longitude, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    /** 定位精度（米）：替身设备的位置是精确的，为 0 */
    public float getRadius() {
        return radius;
    }

    /** 设备方向（度）：替身设备朝北，为 0 */
    public float getDirection() {
        return direction;
    }
}
