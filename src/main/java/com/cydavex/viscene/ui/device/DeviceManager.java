/*
 * Keeps one active Bluetooth LE sensor per kind (fitness machine, power, speed, heart rate,
 * cadence), connects to them through the FastBle BleManager, and turns their notifications into
 * values reported to a single listener. init must run first, because it creates the preferences
 * store and the BleManager that everything else uses. A connect request adds the device to the
 * connecting list. The shared GATT callback then files it into its type slot, starts that type's
 * notification after a delay, and on a drop either retries or clears the slot. MAC addresses of
 * connected devices can be saved and read back to reconnect later.
 */
package com.cydavex.viscene.ui.device;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.cydavex.viscene.logic.model.Ble.BleDataCSC;
import com.cydavex.viscene.logic.model.Ble.VisBleDevice;
import com.cydavex.viscene.logic.model.Ble.VisBleDevice.VisBleDeviceType;
import com.cydavex.viscene.logic.model.Ble.mUUID;
import com.cydavex.viscene.logic.model.user.SaveSharedPreference;
import com.cydavex.viscene.logic.util.LogUtil;
import com.cydavex.viscene.logic.util.PublicUtils;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DeviceManager {
    /**
     * Pairs a saved MAC address with its device type, so a reconnect can create a placeholder
     * device before any BleDevice object exists.
     */
    public static class DeviceMacAndType {
        public DeviceMacAndType(String deviceMac, VisBleDeviceType deviceType) {
            this.deviceMac = deviceMac;
            this.deviceType = deviceType;
        }

        public String deviceMac;
        public VisBleDeviceType deviceType;
    }

    private static DeviceManager deviceManagerInstance;

    public DeviceManager(){

    }

    /**
     * Creates the shared instance lazily; synchronized so that two first callers cannot each make
     * one. The constructor stays public, so other instances can still be created apart from this
     * one.
     */
    public static synchronized DeviceManager getInstance() {
        if(deviceManagerInstance == null)
        {
            deviceManagerInstance = new DeviceManager();
        }
        return deviceManagerInstance;
    }
    private final static String TAG = "DeviceManager";

    /**
     * Wheel circumference that getCircumference returns when no value is saved; it is passed to
     * the CSC speed calculation.
     */
    public final static int Default_Circumference = 2096;

    /**
     * Used both as the library's own reconnect count and as the per-device retry budget that
     * onConnectSuccess restores.
     */
    public final static int  PlayRetryConnectTimes = 3;
    private Context mContext;
    /**
     * Must be called before any other instance method that touches preferences or the BleManager,
     * since both fields stay null until then.
     */
    public void init(Application context){
        mContext = context;
        sharedPreferences = context.getSharedPreferences(DEVICE_SHARE_NAME, Context.MODE_PRIVATE);
        bleManager = BleManager.getInstance();
        bleManager.init(context);
    }

    /**
     * Retries up to 3 times with 3000 ms between tries, allows 9000 ms for a connection and 5000
     * ms for each operation. Call it after init, since bleManager is null before that.
     */
    public void setBleManagerDefaultParameter(){
        bleManager
                .enableLog(true)
                .setReConnectCount(PlayRetryConnectTimes, 3000)
                .setConnectOverTime(9000)
                .setOperateTimeout(5000);
    }

    /**
     * Maps a device type to a code string: FM gives "17", Power "11" and Speed "123". Heart, CSC
     * and any other type give an empty string.
     */
    public static String getVsysDeviceType(VisBleDeviceType deviceType){
        if(deviceType == VisBleDeviceType.DeviceType_FM){
            return "17";
        }
        if(deviceType == VisBleDeviceType.DeviceType_Power){
            return "11";
        }
        if(deviceType == VisBleDeviceType.DeviceType_Speed ){
            return "123";
        }
        return "";
    }
    public BleManager getBleManager(){
        return bleManager;
    }
    private BleManager bleManager;
    /**
     * One slot per device type. setDevice fills it on connect success and afterDisconnected clears
     * it. The notification handlers check the slot before reporting a value.
     */
    VisBleDevice fmDevice;
    VisBleDevice powerDevice;
    VisBleDevice speedDevice;
    VisBleDevice heartDevice;
    VisBleDevice cadenceDevice;
    private DeviceManagerListener listener;
    /**
     * Only one listener is held; setting a new one replaces the old one.
     */
    public void setListener(DeviceManagerListener listener){
        this.listener = listener;
    }

    /**
     * Clears the listener only when the given one is the current one, so an old listener removing
     * itself cannot drop a newer one.
     */
    public void removeListener(DeviceManagerListener listener){
        if(this.listener == listener){
            this.listener = null;
        }
    }

    /**
     * Files the device in the slot for its type, replacing any earlier device of that type; a type
     * with no slot leaves all slots unchanged.
     */
    public void setDevice(VisBleDevice device){
        if(device.getDeviceType() == VisBleDeviceType.DeviceType_FM){
            fmDevice = device;
        }

        if(device.getDeviceType() == VisBleDeviceType.DeviceType_Power){
            powerDevice = device;
        }

        if(device.getDeviceType() == VisBleDeviceType.DeviceType_Speed){
            speedDevice = device;
        }

        if(device.getDeviceType() == VisBleDeviceType.DeviceType_Heart){
            heartDevice = device;
        }

        if(device.getDeviceType() == VisBleDeviceType.DeviceType_CSC){
            cadenceDevice = device;
        }
    }

    /**
     * Returns the first connected device in the order fitness machine, power, speed. Heart-rate
     * and cadence devices are never returned, and null means none of the three is connected.
     */
    public VisBleDevice getPrimaryDevice(){
        if(fmDevice != null && fmDevice.isConnected()){
            return fmDevice;
        }
        if(powerDevice != null && powerDevice.isConnected()){
            return powerDevice;
        }
        if(speedDevice != null && speedDevice.isConnected()){
            return speedDevice;
        }
        return null;
    }

    public VisBleDevice getFmDevice(){
        return fmDevice;
    }

    public VisBleDevice getPowerDevice(){
        return powerDevice;
    }

    public VisBleDevice getSpeedDevice(){
        return speedDevice;
    }

    public VisBleDevice getHeartDevice(){
        return heartDevice;
    }

    public VisBleDevice getCadenceDevice(){
        return cadenceDevice;
    }

    private final static String DEVICE_SHARE_NAME = "DefaultDevices";
    private final static String PREF_FM_DEVICE_MAC = "fmDeviceMac";
    private final static String PREF_POWER_DEVICE_MAC = "powerDeviceMac";
    private final static String PREF_SPEED_DEVICE_MAC = "speedDeviceMac";
    private final static String PREF_HEART_DEVICE_MAC = "heartDeviceMac";
    private final static String PREF_CADENCE_DEVICE_MAC = "cadenceDeviceMac";
    private SharedPreferences sharedPreferences;
    /**
     * Builds the list in the fixed order FM, power, speed, heart, CSC, skipping any type with no
     * saved address; an empty list means nothing was saved.
     */
    public List<DeviceMacAndType> getDefaultDeviceMacs() {
        List<DeviceMacAndType> deviceMacAndTypes = new ArrayList<>();
        String fmMac = sharedPreferences.getString(PREF_FM_DEVICE_MAC, null);
        if(fmMac != null){
            deviceMacAndTypes.add(new DeviceMacAndType(fmMac, VisBleDeviceType.DeviceType_FM));
        }
        String powerMac = sharedPreferences.getString(PREF_POWER_DEVICE_MAC, null);
        if(powerMac != null){
            deviceMacAndTypes.add(new DeviceMacAndType(powerMac, VisBleDeviceType.DeviceType_Power));
        }
        String speedMac = sharedPreferences.getString(PREF_SPEED_DEVICE_MAC, null);
        if(speedMac != null){
            deviceMacAndTypes.add(new DeviceMacAndType(speedMac, VisBleDeviceType.DeviceType_Speed));
        }
        String heartMac = sharedPreferences.getString(PREF_HEART_DEVICE_MAC, null);
        if(heartMac != null){
            deviceMacAndTypes.add(new DeviceMacAndType(heartMac, VisBleDeviceType.DeviceType_Heart));
        }
        String cadenceMac = sharedPreferences.getString(PREF_CADENCE_DEVICE_MAC, null);
        if(cadenceMac != null){
            deviceMacAndTypes.add(new DeviceMacAndType(cadenceMac, VisBleDeviceType.DeviceType_CSC));
        }
        return deviceMacAndTypes;
    }

    /**
     * Stores the MAC of every connected slot device. A disconnected or empty slot keeps its
     * earlier saved address; nothing is ever removed here.
     */
    public void saveConnectDevices(){
        if(fmDevice != null && fmDevice.isConnected()){
            sharedPreferences.edit().putString(PREF_FM_DEVICE_MAC, fmDevice.getBleDevice().getMac()).apply();
        }
        if(powerDevice != null && powerDevice.isConnected()){
            sharedPreferences.edit().putString(PREF_POWER_DEVICE_MAC, powerDevice.getBleDevice().getMac()).apply();
        }
        if(speedDevice != null && speedDevice.isConnected()){
            sharedPreferences.edit().putString(PREF_SPEED_DEVICE_MAC, speedDevice.getBleDevice().getMac()).apply();
        }
        if(heartDevice != null && heartDevice.isConnected()){
            sharedPreferences.edit().putString(PREF_HEART_DEVICE_MAC, heartDevice.getBleDevice().getMac()).apply();
        }
        if(cadenceDevice != null && cadenceDevice.isConnected()){
            sharedPreferences.edit().putString(PREF_CADENCE_DEVICE_MAC, cadenceDevice.getBleDevice().getMac()).apply();
        }
    }


    /**
     * Devices with a connect in progress or established, looked up by MAC through
     * findConnectingDevice. Entries leave only when a connect fails without a retry, or in
     * afterDisconnected.
     */
    List<VisBleDevice> connectingDevices = new ArrayList<>();

    public List<VisBleDevice> getConnectingDevicesByType(VisBleDeviceType visBleDeviceType){
        List<VisBleDevice> visBleDevices = new ArrayList<>();
        for(VisBleDevice device : connectingDevices){
           if(device.getDeviceType() == visBleDeviceType){
               visBleDevices.add(device);
           }
        }
        return visBleDevices;
    }

    /**
     * Adds the device only if no entry has its MAC, so repeated calls, including retries, keep a
     * single entry; the connect itself is issued every time.
     */
    public void toConnectDevice(VisBleDevice visBleDevice){
        if(findConnectingDevice(visBleDevice.getMac()) == null){
            connectingDevices.add(visBleDevice);
        }
        bleManager.connect(visBleDevice.getBleDevice(), bleGattCallback);
    }

    /**
     * Creates a placeholder with no BleDevice, which onConnectSuccess fills in once the library
     * reports a connection; connecting by MAC lets saved addresses reconnect without a scan.
     */
    public void toConnectDevice(DeviceMacAndType deviceMacAndType){
        if(findConnectingDevice(deviceMacAndType.deviceMac) == null){
            VisBleDevice visBleDevice = new VisBleDevice(deviceMacAndType.deviceType, null);
            visBleDevice.setDeviceMac(deviceMacAndType.deviceMac);
            connectingDevices.add(visBleDevice);
        }
        bleManager.connect(deviceMacAndType.deviceMac, bleGattCallback);
    }

    /**
     * The outcome comes back through bleGattCallback.onDisConnected; when the library flags the
     * disconnect as active, auto-reconnect is turned off there.
     */
    public void toDisconnectDevice(VisBleDevice device){
         bleManager.disconnect(device.getBleDevice());
    }

    /**
     * Searches the list in order by MAC, skipping null entries; returns null when no device
     * matches.
     */
    public VisBleDevice findConnectingDevice(String deviceMac) {
        for (VisBleDevice device: connectingDevices) {
            if(device != null && device.getMac().equals(deviceMac)){
                return device;
            }
        }
        return null;
    }


    /**
     * Shared by every connect call, so each event is mapped back to its VisBleDevice by MAC;
     * events for MACs not in connectingDevices are ignored.
     */
    final BleGattCallback bleGattCallback = new BleGattCallback() {
        @Override
        public void onStartConnect() {

        }

        @Override
        public void onConnectFail(BleDevice bleDevice, BleException exception) {
            LogUtil.d(TAG, "onConnectFail");
            // If the device has auto-reconnect on, retryAutoConnect either retries it or clears
            // it. Only a device without auto-reconnect is dropped here and reported as a connect
            // failure.
            VisBleDevice visBleDevice = findConnectingDevice(bleDevice.getMac());
            if (visBleDevice != null) {
                if (!retryAutoConnect(visBleDevice)) {
                    connectingDevices.remove(visBleDevice);
                    if (listener != null) {
                        listener.onConnectFail(visBleDevice);
                    }
                }
             }
        }

        @Override
        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            LogUtil.d(TAG, "onConnectSuccess");
            VisBleDevice visBleDevice = findConnectingDevice(bleDevice.getMac());
            // Restores the full retry budget of 3 after each successful connect, so the count
            // limits consecutive failures rather than failures over the whole session.
            if(visBleDevice != null && visBleDevice.isNeedAutoReconnect()){
                visBleDevice.setRetryConnectCount(PlayRetryConnectTimes);
            }
            if (visBleDevice != null) {
                // Devices connected by MAC start without a BleDevice, and the notification setup
                // below needs it.
                if(visBleDevice.getBleDevice() == null){
                    visBleDevice.setBleDevice(bleDevice);
                }
                // The device is filed in its slot before the delayed notification starts, because
                // the value handlers only report while their slot is filled.
                setDevice(visBleDevice);
                // start the matching notification after a short delay
                switch (visBleDevice.getDeviceType()){
                    case DeviceType_FM:
                        // Each type sleeps Notify_Time_Delay (500 ms) on its own thread before
                        // enabling notification, so the listener's onConnectSuccess below usually
                        // runs first. An interrupted sleep is ignored and notification still
                        // starts.
                        new Thread(() -> {
                            try {
                                Thread.sleep(Notify_Time_Delay);
                            } catch (Exception e) {
                            }
                            openNotifyFm(visBleDevice);
                        }).start();
                        break;
                    case DeviceType_Speed:
                        new Thread(() -> {
                            try {
                                Thread.sleep(Notify_Time_Delay);
                            } catch (Exception e) {
                            }
                            notifyStartSpeed(visBleDevice);
                        }).start();
                        break;
                    case DeviceType_CSC:
                        new Thread(() -> {
                            try {
                                Thread.sleep(Notify_Time_Delay);
                            } catch (Exception e) {
                            }
                            notifyStartCadence(visBleDevice);
                        }).start();
                        break;
                    case DeviceType_Heart:
                        new Thread(() -> {
                            try {
                                Thread.sleep(Notify_Time_Delay);
                            } catch (Exception e) {
                            }
                            notifyStartHr(visBleDevice);
                        }).start();
                        break;
                    case DeviceType_Power:
                        new Thread(() -> {
                            try {
                                Thread.sleep(Notify_Time_Delay);
                            } catch (Exception e) {
                            }
                            notifyStartCp(visBleDevice);
                        }).start();
                        break;
                }
              // Reported at once, without waiting for notification to be enabled.
              if(listener != null){
                    listener.onConnectSuccess(visBleDevice);
                }
            }
        }

        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
            LogUtil.d(TAG, "onDisConnected");
            VisBleDevice visBleDevice = findConnectingDevice(bleDevice.getMac());
            if(visBleDevice != null){
                // With auto-reconnect off, retryAutoConnect returns false and the device is
                // cleared at once; otherwise a dropped link is retried while retries remain.
                if(isActiveDisConnected){
                    visBleDevice.setNeedAutoReconnect(false);
                }
                if(!retryAutoConnect(visBleDevice)){
                    afterDisconnected(isActiveDisConnected, visBleDevice);
                }
            }
        }
    };

    /**
     * Returns true when a reconnect was started, or when with auto-reconnect on and 0 tries left
     * it has cleared the device itself (the listener hears onDisConnected once); callers then do
     * nothing more.
     */
    public boolean retryAutoConnect(VisBleDevice visBleDevice){
        // Example with a budget of 3: drops reconnect at counts 3, 2 and 1, leaving 2, 1 and 0.
        // The next drop or failure at 0 clears the device through afterDisconnected with
        // isActiveDisConnected false.
        if(visBleDevice.isNeedAutoReconnect()){
            if(visBleDevice.getRetryConnectCount() > 0){
                LogUtil.d(TAG, "do retry reconnecting ..." + visBleDevice.getRetryConnectCount());
                visBleDevice.setRetryConnectCount(visBleDevice.getRetryConnectCount() - 1);
                // Reuses toConnectDevice, which does not re-add the list entry because the MAC is
                // already present.
                toConnectDevice(visBleDevice);
                return true;
            }
            else{
                afterDisconnected(false, visBleDevice);
                return true;
            }
        }
        return false;
    }

    /**
     * Empties the slot for the device's type whichever device it held, removes the device from the
     * connecting list, then tells the listener. After that, the handlers for that type no longer
     * call the listener, since its slot is null.
     */
    private void afterDisconnected(Boolean isActiveDisConnected, VisBleDevice visBleDevice){
        switch (visBleDevice.getDeviceType()){
            case DeviceType_FM:
                fmDevice = null;
                break;
            case DeviceType_Speed:
                speedDevice = null;
                break;
            case DeviceType_CSC:
                cadenceDevice = null;
                break;
            case DeviceType_Heart:
                heartDevice = null;
                break;
            case DeviceType_Power:
                powerDevice = null;
                break;
        }
        connectingDevices.remove(visBleDevice);
        if(listener != null){
            listener.onDisConnected(isActiveDisConnected,visBleDevice);
        }
    }

    /**
     * Subscribes to the fitness-machine data characteristic. Each packet updates the passed device
     * and the current FM slot, but the listener only hears of it while the slot is filled.
     */
    private void openNotifyFm(VisBleDevice fmDevice){
        bleManager.notify(
            fmDevice.getBleDevice(),
            mUUID.FM_SERVICE[0],
            mUUID.FM_CHAR,
            new BleNotifyCallback() {
                @Override
                public void onNotifySuccess() {
                }

                @Override
                public void onNotifyFailure(BleException exception) {
                }

                @Override
                public void onCharacteristicChanged(byte[] data) {
                    // A packet shorter than 8 bytes throws when indexed and ends in the catch,
                    // which only writes the log file.
                    try {
                        // power is little-endian in bytes 6..7
                        byte[] bytes = new byte[]{data[7],data[6]};
                        int powerFm = Integer.parseInt(HexUtil.formatHexString(bytes), 16);
                        fmDevice.setDeviceValue(powerFm);

                        // DeviceManager.this is needed because the parameter fmDevice shadows the
                        // slot field of the same name.
                        if(DeviceManager.this.fmDevice != null){
                            DeviceManager.this.fmDevice.setDeviceValue(powerFm);
                            if (DeviceManager.this.listener != null) {
                                DeviceManager.this.listener.onValueUpdated(fmDevice);
                            }
                            LogUtil.d(TAG, "fitness power:" + fmDevice.getDeviceValue());
                        }

                    }
                    catch (Exception ex){
                        LogUtil.writeLogFile(ex);
                    }

                }
            });
    }

    /**
     * Follows the same pattern as openNotifyFm for the power characteristic, but has no catch, so
     * a packet under 4 bytes throws out of the callback.
     */
    private void notifyStartCp(final VisBleDevice cpDevice){
        bleManager.notify(
            cpDevice.getBleDevice(),
            mUUID.CP_SERVICE[0],//uuid_service
            mUUID.CP_CHAR,//UUID_NOTIFY
            new BleNotifyCallback() {
                @Override
                public void onNotifySuccess() {
                }

                @Override
                public void onNotifyFailure(BleException exception) {
                }

                @Override
                public void onCharacteristicChanged(byte[] data) {
                    // instantaneous power is little-endian in bytes 2..3
                    byte[] bytes = new byte[]{data[3], data[2]};
                    int power = Integer.parseInt(HexUtil.formatHexString(bytes), 16);
                    cpDevice.setDeviceValue(power);

                    if(powerDevice != null){
                        // Only the slot copy is capped. A reading of 2000 leaves cpDevice at 2000
                        // and the slot at 1800; when both are the same object, the capped write
                        // comes last and wins.
                        powerDevice.setDeviceValue(power >= 1800 ? 1800 : power);
                        if(listener != null){
                            listener.onValueUpdated(cpDevice);
                        }
                    }
                    LogUtil.d(TAG, "power:" + cpDevice.getDeviceValue());
                }
            });
    }

    /**
     * Milliseconds that each connect-success thread sleeps before enabling notification.
     */
    private final int Notify_Time_Delay = 500;

    private void notifyStartHr(final VisBleDevice heartRateDevice){
        bleManager.notify(
                heartRateDevice.getBleDevice(),
                mUUID.HR_SERVICE[0],//uuid_service
                mUUID.HR_CHAR,//UUID_NOTIFY
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        LogUtil.d(TAG, "onNotifySuccess");
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        LogUtil.d(TAG, exception.toString());
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        // The heart rate is read from the characteristic held by the GATT object,
                        // not from the data array; only the flags byte comes from data. With no
                        // gatt, the packet is dropped.
                        BluetoothGatt gatt = bleManager.getBluetoothGatt(heartRateDevice.getBleDevice());
                        if(gatt == null){
                            return;
                        }
                        BluetoothGattCharacteristic characteristic = gatt.getService(UUID.fromString(mUUID.HR_SERVICE[0]))
                                .getCharacteristic(UUID.fromString(mUUID.HR_CHAR));
                        final int flag = data[0];
                        int format = -1;
                        // Bit 0 of the packet's flags byte picks an 8- or 16-bit value at offset 1.
                        if ((flag & 0x01) != 0) {
                            format = BluetoothGattCharacteristic.FORMAT_UINT16;
                            LogUtil.d(TAG, "Heart rate format UINT16.");
                        } else {
                            format = BluetoothGattCharacteristic.FORMAT_UINT8;
                            LogUtil.d(TAG, "Heart rate format UINT8.");
                        }
                        final int heartRate = characteristic.getIntValue(format, 1);
                        heartRateDevice.setDeviceValue(heartRate);
                        if(heartDevice != null){
                            heartDevice.setDeviceValue(heartRate);
                            if(listener != null){
                                listener.onValueUpdated(heartRateDevice);
                            }
                        }
                        LogUtil.d(TAG, "hr:" + heartRateDevice.getDeviceValue());
                    }
                });
    }

    /**
     * Speed and cadence sensors share the CSC service and characteristic; this variant feeds
     * updateDataSp, which derives speed.
     */
    private void notifyStartSpeed(final VisBleDevice speedDevice){
        bleManager.notify(
                speedDevice.getBleDevice(),
                mUUID.CSC_SERVICE[0],//uuid_service
                mUUID.CSC_CHAR,//UUID_NOTIFY
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        LogUtil.d(TAG, "onNotifySuccess");
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        LogUtil.d(TAG, exception.toString());
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        // A null gatt drops the packet without touching the stored previous
                        // sample.
                        BluetoothGatt gatt = bleManager.getBluetoothGatt(speedDevice.getBleDevice());
                        if(gatt == null){
                            return;
                        }
                        BluetoothGattCharacteristic characteristic = gatt.getService(UUID.fromString(mUUID.CSC_SERVICE[0]))
                                .getCharacteristic(UUID.fromString(mUUID.CSC_CHAR));
                        updateDataSp(speedDevice, characteristic);
                    }
                });
    }
    /**
     * Same subscription as notifyStartSpeed, but packets go to updateDataCSC for cadence.
     */
    private void notifyStartCadence(final VisBleDevice cscDevice){
        bleManager.notify(
                cscDevice.getBleDevice(),
                mUUID.CSC_SERVICE[0],//uuid_service
                mUUID.CSC_CHAR,//UUID_NOTIFY
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        LogUtil.d("bleScan", "onNotifySuccess");
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        LogUtil.d("bleScan", exception.toString());
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        BluetoothGatt gatt = bleManager.getBluetoothGatt(cscDevice.getBleDevice());
                        if(gatt == null){
                            return;
                        }
                        BluetoothGattCharacteristic characteristic = gatt.getService(UUID.fromString(mUUID.CSC_SERVICE[0]))
                                .getCharacteristic(UUID.fromString(mUUID.CSC_CHAR));
                        updateDataCSC(cscDevice, characteristic);
                    }
                });
    }


    /**
     * Reads the saved value on each call. If PublicUtils.isEmpty reports it empty, the result is
     * 2096. For example, "2105" returns 2105, while non-numeric text throws NumberFormatException.
     */
    public int getCircumference() {
        String circuStr = SaveSharedPreference.getPrefSpeedDiameter(mContext);
        if (PublicUtils.isEmpty(circuStr)) { //Set the default value
            return Default_Circumference;
        }
        else {
            return Integer.parseInt(circuStr);
        }
    }

    /**
     * Speed needs two samples. The first packet only becomes the stored previous sample and
     * reports nothing. Each later packet is compared with the previous one through
     * calculateDataCSC and then replaces it.
     */
    private void updateDataSp(VisBleDevice visBleDevice, BluetoothGattCharacteristic characteristic){
        BleDataCSC newBleDataCSC = BleDataCSC.decodeDataCSC(characteristic);
        if(visBleDevice.getLastBleDataCSC() != null){
            newBleDataCSC.calculateDataCSC(visBleDevice.getLastBleDataCSC(), getCircumference());//get the current speed
            double speedValue = newBleDataCSC.getSpeed();
            // Uses the speed setter, which is separate from the setDeviceValue used by the other
            // types.
            visBleDevice.setDeviceValueOfSpeed(speedValue);
            if(speedDevice != null){
                speedDevice.setDeviceValueOfSpeed(speedValue);
                if(listener != null) {
                    listener.onValueUpdated(visBleDevice);
                }
            }
            LogUtil.d(TAG, "speed:" + newBleDataCSC.getSpeed());
        }
        visBleDevice.setLastBleDataCSC(newBleDataCSC);
    }

    /**
     * Same two-sample scheme as updateDataSp; the cadence from calculateDataCSC is truncated to an
     * int, so 89.7 becomes 89.
     */
    private void updateDataCSC(VisBleDevice visBleDevice, BluetoothGattCharacteristic characteristic){
        BleDataCSC newBleDataCSC = BleDataCSC.decodeDataCSC(characteristic);
        if(visBleDevice.getLastBleDataCSC() != null){
            newBleDataCSC.calculateDataCSC(visBleDevice.getLastBleDataCSC(), getCircumference());//get the current cadence
            int cadence = (int)newBleDataCSC.getCadence();
            visBleDevice.setDeviceValue(cadence);
            if(cadenceDevice != null){
                cadenceDevice.setDeviceValue(cadence);
                if(listener != null) {
                    listener.onValueUpdated(visBleDevice);
                }
            }
            LogUtil.d(TAG, "cadence:" + newBleDataCSC.getCadence());
        }
        visBleDevice.setLastBleDataCSC(newBleDataCSC);
    }

    /**
     * Writes only to the FM device in the slot; with the slot empty (trainer disconnected) the
     * write is rejected like one for a different device.
     */
    public void toWriteFm(VisBleDevice fmDevice, String content){
        // Checks run in the order type, slot match by MAC, then connection; any failed check only
        // logs and returns.
        if(fmDevice.getDeviceType() != VisBleDeviceType.DeviceType_FM){
            Log.e(TAG,"toWriteFm with  device is not Fm:"+fmDevice.getMac());
            return;
        }
        if(this.fmDevice == null || !fmDevice.getMac().equals(this.fmDevice.getMac())){
            Log.e(TAG,"toWriteFm with different device :"+fmDevice.getMac() +",fmDevice:" +(this.fmDevice == null ? null : this.fmDevice.getMac()));
            return;
        }
        if(!fmDevice.isConnected()){
            Log.e(TAG,"toWriteFm but not connected  device :"+fmDevice.getMac());
            return;
        }
        // indication must be enabled before writing; this call only enables it
        if(!fmDevice.isFmIndicateStatus()){
            bleManager.indicate(fmDevice.getBleDevice(),
                    mUUID.FM_SERVICE[0],
                    mUUID.FM_Control_CHAR,
                    new BleIndicateCallback() {
                        @Override
                        public void onIndicateSuccess() {
                            LogUtil.d(TAG, "fitness onIndicateSuccess");
                            // Marks the slot device, not the argument. The write branch is taken
                            // only on a call whose device object reports the flag as set.
                            DeviceManager.this.fmDevice.setFmIndicateStatus(true);
                        }

                        @Override
                        public void onIndicateFailure(BleException exception) {
                        }

                        @Override
                        public void onCharacteristicChanged(byte[] data) {
                            LogUtil.d(TAG, "fitness onCharacteristicChanged " + HexUtil.formatHexString(data));
                        }
                    });
        }
        else{
            LogUtil.d(TAG, "write " + content);
            // content is a hex string turned into bytes, so "0001" becomes {0x00,0x01}; the
            // outcome is only logged.
            bleManager.write(
                    fmDevice.getBleDevice(),
                    mUUID.FM_SERVICE[0],
                    mUUID.FM_Control_CHAR,
                    HexUtil.hexStringToBytes(content),
                    new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                            LogUtil.d(TAG, "fitness writeDataSuccess " + HexUtil.formatHexString(justWrite));
                        }

                        @Override
                        public void onWriteFailure(BleException exception) {
                            LogUtil.d(TAG, "fitness onWriteFailure " + exception.getDescription());
                        }
                    });

        }
    }
}
