/*
 * Callbacks through which DeviceManager reports connect results, disconnects and new sensor
 * readings to its single registered listener.
 */
package com.cydavex.viscene.ui.device;

import com.cydavex.viscene.logic.model.Ble.VisBleDevice;

public interface DeviceManagerListener{
    void onConnectFail(VisBleDevice visBleDevice);

    void onConnectSuccess(VisBleDevice visBleDevice);

    void onDisConnected(boolean isActiveDisConnected, VisBleDevice visBleDevice);

    void onValueUpdated(VisBleDevice device);
}
