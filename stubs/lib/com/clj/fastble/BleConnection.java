// Replacement for FastBle (com.clj.fastble, not served here): only the members the app calls,
// written from its call sites on Android's own Bluetooth LE API.
package com.clj.fastble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Build;
import android.os.Handler;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The state kept for one MAC: its BluetoothGatt, the connection callbacks, the notify/indicate
 * callback per characteristic UUID, and a queue of GATT operations (Android runs one at a time).
 * Everything here runs on the main thread; the BluetoothGattCallback posts to it.
 */
class BleConnection {
    static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final int DISCONNECTED = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;

    /**
     * One notify, indicate, write or read asked for by the app.
     */
    static class Op {
        static final int NOTIFY = 0;
        static final int INDICATE = 1;
        static final int WRITE = 2;
        static final int READ = 3;

        final int kind;
        final String service;
        final String characteristic;
        final byte[] data;
        final Object callback;

        Op(int kind, String service, String characteristic, byte[] data, Object callback) {
            this.kind = kind;
            this.service = service;
            this.characteristic = characteristic;
            this.data = data;
            this.callback = callback;
        }

        void fail(BleException e) {
            switch (kind) {
                case NOTIFY: ((BleNotifyCallback) callback).onNotifyFailure(e); break;
                case INDICATE: ((BleIndicateCallback) callback).onIndicateFailure(e); break;
                case WRITE: ((BleWriteCallback) callback).onWriteFailure(e); break;
                case READ: ((BleReadCallback) callback).onReadFailure(e); break;
            }
        }

        void succeed(byte[] value) {
            switch (kind) {
                case NOTIFY: ((BleNotifyCallback) callback).onNotifySuccess(); break;
                case INDICATE: ((BleIndicateCallback) callback).onIndicateSuccess(); break;
                // This stub sends the whole data as one write and always reports it as packet 1 of
                // 1. FastBle, by default, splits data longer than 20 bytes into packets and
                // reports each one with its index and the packet count.
                case WRITE: ((BleWriteCallback) callback).onWriteSuccess(1, 1, data); break;
                case READ: ((BleReadCallback) callback).onReadSuccess(value); break;
            }
        }

        boolean isFor(BluetoothGattCharacteristic c) {
            return c != null && c.getUuid().equals(UUID.fromString(characteristic));
        }
    }

    private final BleManager manager;
    private final Handler handler;
    final BleDevice device;
    BluetoothGatt gatt;
    private volatile int state = DISCONNECTED;
    private boolean activeDisconnect;
    private int retriesLeft;
    private final List<BleGattCallback> gattCallbacks = new ArrayList<>();
    private final Map<UUID, Object> changeCallbacks = new HashMap<>();
    private final ArrayDeque<Op> queue = new ArrayDeque<>();
    private Op current;

    private final Runnable connectTimeout = () -> connectFailed(
            new BleException(BleException.CODE_TIMEOUT, "no connection within the timeout"));
    private final Runnable operateTimeout = () -> finish(null,
            new BleException(BleException.CODE_TIMEOUT, "no answer within the timeout"));

    BleConnection(BleManager manager, BleDevice device) {
        this.manager = manager;
        this.handler = manager.getMainHandler();
        this.device = device;
    }

    boolean isConnected() {
        return state == CONNECTED;
    }

    void connect(BleGattCallback callback) {
        if (!gattCallbacks.contains(callback)) {
            gattCallbacks.add(callback);
        }
        if (state == CONNECTED) {
            BluetoothGatt g = gatt;
            handler.post(() -> callback.onConnectSuccess(device, g, BluetoothGatt.GATT_SUCCESS));
            return;
        }
        if (state == CONNECTING) {
            return;
        }
        retriesLeft = manager.reConnectCount;
        activeDisconnect = false;
        callback.onStartConnect();
        open();
    }

    private void open() {
        state = CONNECTING;
        manager.log("connect " + device.getMac());
        BluetoothDevice remote = device.getDevice();
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                gatt = remote.connectGatt(manager.getContext(), false, new GattCallback(), BluetoothDevice.TRANSPORT_LE);
            } else {
                gatt = remote.connectGatt(manager.getContext(), false, new GattCallback());
            }
        } catch (SecurityException e) {
            gatt = null;
        }
        if (gatt == null) {
            connectFailed(new BleException(BleException.CODE_OTHER, "connectGatt failed"));
            return;
        }
        handler.postDelayed(connectTimeout, manager.connectOverTime);
    }

    private void closeGatt() {
        BluetoothGatt g = gatt;
        gatt = null;
        if (g != null) {
            g.disconnect();
            g.close();
        }
    }

    private void connectFailed(BleException e) {
        if (state != CONNECTING) {
            return;
        }
        handler.removeCallbacks(connectTimeout);
        closeGatt();
        if (retriesLeft > 0 && !activeDisconnect) {
            retriesLeft--;
            manager.log("retry connect " + device.getMac());
            handler.postDelayed(() -> {
                if (state == CONNECTING && !activeDisconnect) {
                    open();
                }
            }, manager.reConnectInterval);
            return;
        }
        state = DISCONNECTED;
        manager.removeConnection(this);
        for (BleGattCallback callback : new ArrayList<>(gattCallbacks)) {
            callback.onConnectFail(device, e);
        }
    }

    void disconnect() {
        activeDisconnect = true;
        if (state == CONNECTED && gatt != null) {
            // The stack answers with onConnectionStateChange(DISCONNECTED), handled in lost().
            gatt.disconnect();
        } else if (state == CONNECTING) {
            handler.removeCallbacks(connectTimeout);
            BluetoothGatt g = gatt;
            closeGatt();
            state = DISCONNECTED;
            manager.removeConnection(this);
            for (BleGattCallback callback : new ArrayList<>(gattCallbacks)) {
                callback.onDisConnected(true, device, g, BluetoothGatt.GATT_SUCCESS);
            }
        }
    }

    private void lost(BluetoothGatt g, int status) {
        state = DISCONNECTED;
        handler.removeCallbacks(operateTimeout);
        queue.clear();
        current = null;
        changeCallbacks.clear();
        gatt = null;
        g.close();
        manager.removeConnection(this);
        manager.log("disconnected " + device.getMac() + " active=" + activeDisconnect);
        for (BleGattCallback callback : new ArrayList<>(gattCallbacks)) {
            callback.onDisConnected(activeDisconnect, device, g, status);
        }
    }

    // ---- GATT operations, one at a time ----

    void enqueue(Op op) {
        queue.add(op);
        next();
    }

    private void next() {
        while (current == null && !queue.isEmpty() && state == CONNECTED) {
            current = queue.poll();
            BleException error = start(current);
            if (error == null) {
                handler.postDelayed(operateTimeout, manager.operateTimeout);
            } else {
                Op op = current;
                current = null;
                if (op.kind == Op.NOTIFY || op.kind == Op.INDICATE) {
                    changeCallbacks.remove(UUID.fromString(op.characteristic));
                }
                op.fail(error);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private BleException start(Op op) {
        BluetoothGattService service = gatt.getService(UUID.fromString(op.service));
        BluetoothGattCharacteristic c = service == null ? null : service.getCharacteristic(UUID.fromString(op.characteristic));
        if (c == null) {
            return new BleException(BleException.CODE_OTHER, "characteristic not found");
        }
        int props = c.getProperties();
        switch (op.kind) {
            case Op.NOTIFY:
            case Op.INDICATE: {
                boolean notify = op.kind == Op.NOTIFY;
                if ((props & (notify ? BluetoothGattCharacteristic.PROPERTY_NOTIFY : BluetoothGattCharacteristic.PROPERTY_INDICATE)) == 0) {
                    return new BleException(BleException.CODE_OTHER, "characteristic cannot " + (notify ? "notify" : "indicate"));
                }
                if (!gatt.setCharacteristicNotification(c, true)) {
                    return new BleException(BleException.CODE_OTHER, "setCharacteristicNotification refused");
                }
                BluetoothGattDescriptor ccc = c.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                if (ccc == null) {
                    return new BleException(BleException.CODE_OTHER, "characteristic has no 0x2902 descriptor");
                }
                // Registered before the descriptor write: values may follow as soon as it lands.
                changeCallbacks.put(c.getUuid(), op.callback);
                byte[] value = notify ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
                boolean ok;
                if (Build.VERSION.SDK_INT >= 33) {
                    ok = gatt.writeDescriptor(ccc, value) == 0;
                } else {
                    ccc.setValue(value);
                    ok = gatt.writeDescriptor(ccc);
                }
                return ok ? null : new BleException(BleException.CODE_OTHER, "descriptor write refused");
            }
            case Op.WRITE: {
                if (op.data == null) {
                    return new BleException(BleException.CODE_OTHER, "nothing to write");
                }
                if ((props & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) == 0) {
                    return new BleException(BleException.CODE_OTHER, "characteristic is not writable");
                }
                int writeType = (props & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0
                        ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
                boolean ok;
                if (Build.VERSION.SDK_INT >= 33) {
                    ok = gatt.writeCharacteristic(c, op.data, writeType) == 0;
                } else {
                    c.setWriteType(writeType);
                    c.setValue(op.data);
                    ok = gatt.writeCharacteristic(c);
                }
                return ok ? null : new BleException(BleException.CODE_OTHER, "characteristic write refused");
            }
            default: {
                if ((props & BluetoothGattCharacteristic.PROPERTY_READ) == 0) {
                    return new BleException(BleException.CODE_OTHER, "characteristic is not readable");
                }
                return gatt.readCharacteristic(c) ? null : new BleException(BleException.CODE_OTHER, "characteristic read refused");
            }
        }
    }

    /**
     * Ends the running operation: error null means success (value is what a read returned).
     */
    private void finish(byte[] value, BleException error) {
        Op op = current;
        if (op == null) {
            return;
        }
        handler.removeCallbacks(operateTimeout);
        current = null;
        if (error == null) {
            op.succeed(value);
        } else {
            if (op.kind == Op.NOTIFY || op.kind == Op.INDICATE) {
                changeCallbacks.remove(UUID.fromString(op.characteristic));
            }
            op.fail(error);
        }
        next();
    }

    private static BleException gattError(int status) {
        return new BleException(BleException.CODE_GATT, "GATT status " + status);
    }

    /**
     * Hears the stack for the GATT opened in open() and hands everything to the main thread.
     * Events of an older GATT of this MAC are dropped there.
     */
    private class GattCallback extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            handler.post(() -> {
                if (g != gatt) {
                    return;
                }
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    if (state == CONNECTING && !g.discoverServices()) {
                        connectFailed(new BleException(BleException.CODE_OTHER, "service discovery refused"));
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                    if (state == CONNECTING) {
                        connectFailed(gattError(status));
                    } else if (state == CONNECTED) {
                        lost(g, status);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> {
                if (g != gatt || state != CONNECTING) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    connectFailed(gattError(status));
                    return;
                }
                handler.removeCallbacks(connectTimeout);
                state = CONNECTED;
                manager.log("connected " + device.getMac());
                for (BleGattCallback callback : new ArrayList<>(gattCallbacks)) {
                    callback.onConnectSuccess(device, g, status);
                }
                next();
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            handler.post(() -> {
                if (g == gatt && current != null && (current.kind == Op.NOTIFY || current.kind == Op.INDICATE)
                        && current.isFor(d.getCharacteristic())) {
                    finish(null, status == BluetoothGatt.GATT_SUCCESS ? null : gattError(status));
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            handler.post(() -> {
                if (g == gatt && current != null && current.kind == Op.WRITE && current.isFor(c)) {
                    finish(null, status == BluetoothGatt.GATT_SUCCESS ? null : gattError(status));
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            read(g, c, value, status);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            read(g, c, c.getValue(), status);
        }

        private void read(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            byte[] copy = value == null ? new byte[0] : value.clone();
            handler.post(() -> {
                if (g == gatt && current != null && current.kind == Op.READ && current.isFor(c)) {
                    finish(copy, status == BluetoothGatt.GATT_SUCCESS ? null : gattError(status));
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            changed(g, c, value);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            changed(g, c, c.getValue());
        }

        @SuppressWarnings("deprecation")
        private void changed(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            byte[] copy = value == null ? new byte[0] : value.clone();
            handler.post(() -> {
                if (g != gatt) {
                    return;
                }
                Object callback = changeCallbacks.get(c.getUuid());
                // Callers that read the characteristic itself see the value being delivered.
                c.setValue(copy);
                if (callback instanceof BleNotifyCallback) {
                    ((BleNotifyCallback) callback).onCharacteristicChanged(copy);
                } else if (callback instanceof BleIndicateCallback) {
                    ((BleIndicateCallback) callback).onCharacteristicChanged(copy);
                }
            });
        }
    }
}
