/*
 * Wraps a FastBle BleDevice with the app's sensor category, a reading, reconnect settings and a
 * slot for the previous CSC sample. The MAC address is copied at construction and kept separately,
 * so getMac still answers when bleDevice is null. getName falls back to a localized category name.
 * Static helpers build wrapper lists from devices and filter them by category, and the connection
 * state comes from the DeviceManager singleton.
 */
package com.cydavex.viscene.logic.model.Ble;

import com.cydavex.viscene.R;
import com.cydavex.viscene.logic.util.PublicUtils;
import com.cydavex.viscene.logic.util.mApplication;
import com.cydavex.viscene.ui.device.DeviceManager;
import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

public class VisBleDevice {

    public enum VisBleDeviceType {
        DeviceType_FM,
        DeviceType_Speed,  // 轮速
        DeviceType_CSC,    //  轮速+踏频
        DeviceType_Heart,
        DeviceType_Power;
    }

    private VisBleDeviceType deviceType;

    private BleDataCSC lastBleDataCSC;

    public boolean isNeedAutoReconnect() {
        return isNeedAutoReconnect;
    }

    public void setNeedAutoReconnect(boolean needAutoReconnect) {
        isNeedAutoReconnect = needAutoReconnect;
        // Every call, whether it enables or disables reconnecting, resets the retry count to 3;
        // the constructor starts it at 0.
        retryConnectCount = 3;
    }

    private boolean isNeedAutoReconnect;

    public int getRetryConnectCount() {
        return retryConnectCount;
    }

    public void setRetryConnectCount(int retryConnectCount) {
        this.retryConnectCount = retryConnectCount;
    }

    private int retryConnectCount;

    public VisBleDeviceType getDeviceType() {
        return deviceType;
    }

    public String getDeviceTypeName() {
        String name;
        // Maps each category to a string resource; DeviceType_Speed uses txtCSC and DeviceType_CSC
        // uses txtCadence. A null deviceType throws NullPointerException at the switch.
        switch (deviceType) {

            case DeviceType_FM:
                name = mApplication.getContext().getString(R.string.txtRidingPlatform);
                break;

            case DeviceType_Power:
                name = mApplication.getContext().getString(R.string.txtPower);
                break;

            case DeviceType_Speed:
                name = mApplication.getContext().getString(R.string.txtCSC);
                break;

            case DeviceType_Heart:
                name = mApplication.getContext().getString(R.string.txtHR);
                break;
            case DeviceType_CSC:
                name = mApplication.getContext().getString(R.string.txtCadence);
                break;
            default:
                name = "";
                break;
        }
        return name;
    }

    private String deviceMac;

    /**
     * Returns deviceMac unless PublicUtils.isEmpty rejects it, then the wrapped device's MAC, and
     * "" when neither is available.
     */
    public String getMac() {
        if (!PublicUtils.isEmpty(deviceMac)) {
            return deviceMac;
        } else {
            if (bleDevice != null && bleDevice.getMac() != null) {
                return bleDevice.getMac();
            } else {
                return "";
            }
        }
    }

    /**
     * Returns the device's reported name when there is one, otherwise the localized category name.
     */
    public String getName() {
        if (getBleDevice() != null && getBleDevice().getName() != null) {
            return getBleDevice().getName();
        } else {
            return getDeviceTypeName();
        }
    }

    public BleDataCSC getLastBleDataCSC() {
        return lastBleDataCSC;
    }

    public void setLastBleDataCSC(BleDataCSC lastBleDataCSC) {
        this.lastBleDataCSC = lastBleDataCSC;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setDeviceType(VisBleDeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public Integer getDeviceValue() {
        return deviceValue;
    }

    public void setDeviceValue(Integer deviceValue) {
        this.deviceValue = deviceValue;
    }

    public BleDevice getBleDevice() {
        return bleDevice;
    }

    public void setBleDevice(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    /**
     * deviceValue holds a speed as an integer count of thousandths, so 3456 reads back as 3.456.
     * The initial -1 reads as -0.001.
     */
    public Double getDeviceValueOfSpeed() {
        return deviceValue / 1000.0;
    }

    /**
     * The cast truncates toward zero, so 3.4567 is stored as 3456. valueDoubleToSpeed applies the
     * same scaling.
     */
    public void setDeviceValueOfSpeed(double deviceValue) {
        this.deviceValue = (int) (deviceValue * 1000);
    }

    public boolean isFmIndicateStatus() {
        return fmIndicateStatus;
    }

    public void setFmIndicateStatus(boolean fmIndicateStatus) {
        this.fmIndicateStatus = fmIndicateStatus;
    }

    /**
     * Starts at -1. Speed values go through the ×1000 accessors.
     */
    private Integer deviceValue;
    private BleDevice bleDevice;

    private boolean fmIndicateStatus;

    public VisBleDevice(VisBleDeviceType deviceType, BleDevice bleDevice) {
        this.deviceType = deviceType;
        this.bleDevice = bleDevice;
        if (bleDevice != null) {
            this.deviceMac = bleDevice.getMac();
        } else {
            this.deviceMac = "";
        }
        this.deviceValue = -1;
        this.fmIndicateStatus = false;
        this.isNeedAutoReconnect = false;
        this.retryConnectCount = 0;
    }

    /**
     * Wraps each device in input order with the same category. The list is built as a raw type.
     */
    public static List<VisBleDevice> getVisBleDeviceList(VisBleDeviceType deviceType, List<BleDevice> bleDevices) {
        List list = new ArrayList<VisBleDevice>();
        for (BleDevice bleDevice : bleDevices) {
            list.add(new VisBleDevice(deviceType, bleDevice));
        }
        return list;
    }

    // loop through all
    public static List<VisBleDevice> getVisBleDeviceListWithType(List<VisBleDevice> lastVisBleDevices, VisBleDeviceType specifiedDeviceType) {
        // Keeps devices of the given category in their original order. The result holds the same
        // instances as the input list, not copies.
        List list = new ArrayList<VisBleDevice>();
        for (VisBleDevice visBleDevice : lastVisBleDevices) {
            if (visBleDevice.getDeviceType() == specifiedDeviceType) {
                list.add(visBleDevice);
            }
        }
        return list;
    }

    /**
     * Asks the BLE manager of the DeviceManager singleton about the wrapped bleDevice, which may
     * be null.
     */
    public boolean isConnected() {
        return DeviceManager.getInstance().getBleManager().isConnected(this.bleDevice);
    }

    public static int valueDoubleToSpeed(double deviceValue) {
        return ((int) (deviceValue * 1000));
    }
}
