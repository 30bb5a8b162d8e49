// Replacement for FastBle (com.clj.fastble, not served here): only the members the app calls,
// written from its call sites on Android's own Bluetooth LE API.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One scan at a time (BluetoothLeScanner with a ScanFilter per service UUID of the scan rule,
 * stopped after the rule's timeout) and one GATT connection per MAC (see BleConnection).
 * Methods may be called from any thread; the work and every callback run on the main thread.
 */
public class BleManager {
    static final String TAG = "FastBle";
    private static final BleManager instance = new BleManager();

    public static BleManager getInstance() {
        return instance;
    }

    private Application context;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BleConnection> connections = new ConcurrentHashMap<>();

    boolean logEnabled = false;
    int reConnectCount = 0;
    long reConnectInterval = 5000;
    long connectOverTime = 10000;
    long operateTimeout = 5000;

    /**
     * Starts from no scan and no connection.
     */
    public void init(Application app) {
        context = app;
        mainHandler = new Handler(Looper.getMainLooper());
        connections.clear();
        mainHandler.removeCallbacks(scanTimeout);
        scanState = BleScanState.STATE_IDLE;
        scanCallback = null;
        leScanCallback = null;
    }

    public BleManager enableLog(boolean enable) {
        logEnabled = enable;
        return this;
    }

    /**
     * A connect that fails is tried again count times, interval ms apart, before onConnectFail.
     */
    public BleManager setReConnectCount(int count, long interval) {
        reConnectCount = count;
        reConnectInterval = interval;
        return this;
    }

    public BleManager setConnectOverTime(long millis) {
        connectOverTime = millis;
        return this;
    }

    public BleManager setOperateTimeout(int millis) {
        operateTimeout = millis;
        return this;
    }

    public boolean isSupportBle() {
        return context != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public BluetoothAdapter getBluetoothAdapter() {
        if (context == null) {
            return null;
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    Context getContext() {
        return context;
    }

    Handler getMainHandler() {
        return mainHandler;
    }

    void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    void log(String msg) {
        if (logEnabled) {
            Log.d(TAG, msg);
        }
    }

    // ---- scan ----

    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private volatile BleScanState scanState = BleScanState.STATE_IDLE;
    private BleScanCallback scanCallback;
    private ScanCallback leScanCallback;
    private BluetoothLeScanner leScanner;
    private final List<BleDevice> scanResults = new ArrayList<>();
    private final Runnable scanTimeout = this::finishScan;

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    public BleScanState getScanSate() {
        return scanState;
    }

    public void scan(BleScanCallback callback) {
        runOnMain(() -> startScan(callback));
    }

    public void cancelScan() {
        runOnMain(this::finishScan);
    }

    private void startScan(BleScanCallback callback) {
        BluetoothAdapter adapter = getBluetoothAdapter();
        BluetoothLeScanner scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanState == BleScanState.STATE_SCANNING || scanner == null) {
            callback.onScanStarted(false);
            return;
        }
        // No filter list at all (rather than an empty one) means every device.
        List<ScanFilter> filters = null;
        // Only the rule's service UUIDs and its timeout shape the scan in this stub. FastBle also
        // filters results by the device names and MAC that the rule sets.
        UUID[] uuids = scanRule.getServiceUuids();
        if (uuids != null && uuids.length > 0) {
            filters = new ArrayList<>();
            for (UUID uuid : uuids) {
                filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(uuid)).build());
            }
        }
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        ScanCallback leCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                mainHandler.post(() -> onScanResultOnMain(this, result));
            }

            @Override
            public void onScanFailed(int errorCode) {
                log("scan failed " + errorCode);
                mainHandler.post(() -> {
                    if (leScanCallback == this) {
                        finishScan();
                    }
                });
            }
        };
        scanResults.clear();
        scanCallback = callback;
        leScanCallback = leCallback;
        leScanner = scanner;
        scanState = BleScanState.STATE_SCANNING;
        callback.onScanStarted(true);
        try {
            scanner.startScan(filters, settings, leCallback);
        } catch (SecurityException e) {
            log("scan not permitted: " + e.getMessage());
            finishScan();
            return;
        }
        if (scanRule.getScanTimeOut() > 0) {
            mainHandler.postDelayed(scanTimeout, scanRule.getScanTimeOut());
        }
    }

    private void onScanResultOnMain(ScanCallback from, ScanResult result) {
        if (from != leScanCallback || scanCallback == null) {
            return;
        }
        BleDevice device = new BleDevice(result.getDevice(), result.getRssi(),
                result.getScanRecord() == null ? null : result.getScanRecord().getBytes(),
                result.getTimestampNanos());
        scanCallback.onLeScan(device);
        for (BleDevice seen : scanResults) {
            if (seen.getMac().equals(device.getMac())) {
                return;
            }
        }
        scanResults.add(device);
        scanCallback.onScanning(device);
    }

    private void finishScan() {
        if (scanState != BleScanState.STATE_SCANNING) {
            return;
        }
        mainHandler.removeCallbacks(scanTimeout);
        scanState = BleScanState.STATE_IDLE;
        try {
            leScanner.stopScan(leScanCallback);
        } catch (RuntimeException e) {
            // Bluetooth was switched off meanwhile: the scan is over anyway.
            log("stopScan: " + e.getMessage());
        }
        BleScanCallback callback = scanCallback;
        scanCallback = null;
        leScanCallback = null;
        leScanner = null;
        callback.onScanFinished(new ArrayList<>(scanResults));
    }

    // ---- connections ----

    public void connect(BleDevice bleDevice, BleGattCallback callback) {
        runOnMain(() -> {
            if (!isBlueEnable() || bleDevice == null || bleDevice.getDevice() == null) {
                callback.onConnectFail(bleDevice, new BleException(BleException.CODE_OTHER,
                        "Bluetooth is off or the device is unknown"));
                return;
            }
            // This stub puts no limit on how many connections are open at once. FastBle caps them
            // at a maximum connection count, which is seven by default.
            BleConnection connection = connections.get(bleDevice.getMac());
            if (connection == null) {
                connection = new BleConnection(this, bleDevice);
                connections.put(bleDevice.getMac(), connection);
            }
            connection.connect(callback);
        });
    }

    /**
     * Connects to a MAC without scanning for it first.
     */
    public void connect(String mac, BleGattCallback callback) {
        BluetoothAdapter adapter = getBluetoothAdapter();
        BluetoothDevice device = adapter == null ? null : adapter.getRemoteDevice(mac);
        connect(new BleDevice(device, 0, null, 0), callback);
    }

    public void disconnect(BleDevice bleDevice) {
        if (bleDevice == null) {
            return;
        }
        runOnMain(() -> {
            BleConnection connection = connections.get(bleDevice.getMac());
            if (connection != null) {
                connection.disconnect();
            }
        });
    }

    void removeConnection(BleConnection connection) {
        connections.remove(connection.device.getMac(), connection);
    }

    public boolean isConnected(BleDevice bleDevice) {
        return bleDevice != null && isConnected(bleDevice.getMac());
    }

    public boolean isConnected(String mac) {
        BleConnection connection = mac == null ? null : connections.get(mac);
        return connection != null && connection.isConnected();
    }

    /**
     * The GATT of a connected device, null once it is disconnected.
     */
    public BluetoothGatt getBluetoothGatt(BleDevice bleDevice) {
        BleConnection connection = bleDevice == null ? null : connections.get(bleDevice.getMac());
        return connection != null && connection.isConnected() ? connection.gatt : null;
    }

    public void notify(BleDevice bleDevice, String uuidService, String uuidNotify, BleNotifyCallback callback) {
        enqueue(bleDevice, new BleConnection.Op(BleConnection.Op.NOTIFY, uuidService, uuidNotify, null, callback));
    }

    public void indicate(BleDevice bleDevice, String uuidService, String uuidIndicate, BleIndicateCallback callback) {
        enqueue(bleDevice, new BleConnection.Op(BleConnection.Op.INDICATE, uuidService, uuidIndicate, null, callback));
    }

    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data, BleWriteCallback callback) {
        enqueue(bleDevice, new BleConnection.Op(BleConnection.Op.WRITE, uuidService, uuidWrite, data, callback));
    }

    public void read(BleDevice bleDevice, String uuidService, String uuidRead, BleReadCallback callback) {
        enqueue(bleDevice, new BleConnection.Op(BleConnection.Op.READ, uuidService, uuidRead, null, callback));
    }

    private void enqueue(BleDevice bleDevice, BleConnection.Op op) {
        runOnMain(() -> {
            BleConnection connection = bleDevice == null ? null : connections.get(bleDevice.getMac());
            if (connection == null || !connection.isConnected()) {
                op.fail(new BleException(BleException.CODE_OTHER, "device is not connected"));
            } else {
                connection.enqueue(op);
            }
        });
    }
}
