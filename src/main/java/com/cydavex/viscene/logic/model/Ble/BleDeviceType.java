/*
 * Bundles a device-type string with a click listener and an adapter_ble_device adapter. The
 * constructor sets all four values, and the getters return them unchanged.
 */
package com.cydavex.viscene.logic.model.Ble;

import android.view.View;

import com.cydavex.viscene.ui.device.adapter_recyclerview.adapter_ble_device;

public class BleDeviceType {

    private final String deviceType;

    private final View.OnClickListener scanClickListener;

    private final adapter_ble_device deviceRecyclerviewAdapter;

    /**
     * The only mutable field. It is stored as a plain int with no check on its value.
     */
    private int visible;

    public BleDeviceType(String deviceType, View.OnClickListener scanClickListener, adapter_ble_device deviceRecyclerviewAdapter, int visible) {
        this.deviceType = deviceType;
        this.scanClickListener = scanClickListener;
        this.deviceRecyclerviewAdapter = deviceRecyclerviewAdapter;
        this.visible = visible;
    }


    public void setVisible(int visible) {
        this.visible = visible;
    }

    public int getVisible() {
        return visible;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public View.OnClickListener getScanClickListener() {
        return scanClickListener;
    }

    public adapter_ble_device getDeviceRecyclerviewAdapter() {
        return deviceRecyclerviewAdapter;
    }

}
