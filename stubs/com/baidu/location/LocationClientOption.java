/*
 * The real LocationMode also has Battery_Saving and Device_Sensors.
 */
package com.baidu.location;

/**
 * 替身：百度定位 SDK 的定位参数。替身设备只报告一次设备位置，这些参数不改变结果。
 */
public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setLocationMode(LocationMode locationMode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }
}
