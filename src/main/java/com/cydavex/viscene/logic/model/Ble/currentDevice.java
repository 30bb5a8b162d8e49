/*
 * Static-only holder of four device-type code strings and one mutable string for the current
 * sensor, which starts as "no device".
 */
package com.cydavex.viscene.logic.model.Ble;

/**
 * 表明當前连接的传感器
 */
public class currentDevice {
    public static final String  VSYS_DEVICE_TYPE_FITNESS = "17";
    public static final String  VSYS_DEVICE_TYPE_POWER = "11";
    public static final String  VSYS_DEVICE_TYPE_SPEEDCADENCE = "121";
    public static final String  VSYS_DEVICE_TYPE_SPEED = "123";

    /**
     * Public and non-final, so code can write it directly as well as through the setter.
     */
    public static String currentDeviceBle = "no device";
    public static String getCurrentDeviceBle() {
        return currentDeviceBle;
    }

    public static void setCurrentDeviceBle(String currentDeviceBle) {
        currentDevice.currentDeviceBle = currentDeviceBle;
    }
}
