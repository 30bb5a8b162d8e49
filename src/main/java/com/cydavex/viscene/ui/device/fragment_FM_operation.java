/*
 * Shows one listed power device over BLE and lets the user send it control data. When the view is
 * created, it builds a BleDevice from the stored MAC and stops any running scan. It then connects
 * if needed and subscribes to the power and status characteristics. Power packets go into the view
 * model shared by the activity, whose LiveData updates the power text. The set-device button saves
 * the device into the view model's list, and the resistance button sends the typed hex to the
 * control characteristic, but only once indications on that characteristic have been turned on by
 * an earlier click.
 */
package com.cydavex.viscene.ui.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.cydavex.viscene.R;
import com.cydavex.viscene.databinding.FragmentFmOperationBinding;
import com.cydavex.viscene.logic.mRepository;
import com.cydavex.viscene.logic.model.Ble.currentDevice;
import com.cydavex.viscene.logic.model.Ble.mUUID;
import com.cydavex.viscene.logic.util.mApplication;
import com.cydavex.viscene.ui.mainViewModel;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanner;
import com.clj.fastble.utils.HexUtil;

public class fragment_FM_operation extends Fragment {
    /**
     * Built once in onViewCreated and reused by the set-device button and by write, so every call
     * targets the same device.
     */
    BleDevice bleDevice;
    private mainViewModel viewModel;
    private FragmentFmOperationBinding binding;
    private FragmentActivity activity;
    /**
     * Kept in a field so that the previous observer can be removed before a new one is added.
     */
    Observer<Integer> powerObserver;

    public fragment_FM_operation() {
        super(R.layout.fragment_fm_operation);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding is kept in a field because the BLE callbacks use it later, after this method
        // has returned.
        binding = FragmentFmOperationBinding.inflate(inflater, container, false);
        activity = requireActivity();
        // Scoped to the activity, so the device lists, power value and indicate flag are shared
        // with the activity's other screens.
        viewModel = new ViewModelProvider(activity).get(mainViewModel.class);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The MAC comes from the listed device at "devicePosition", and a BleDevice is built from it
        // without scanning; the RSSI and timestamp are 0 and there is no scan record.
        BluetoothDevice bluetoothDevice = BleManager.getInstance().getBluetoothAdapter().getRemoteDevice(viewModel.getDeviceFM(getArguments().getInt("devicePosition")).getMac());
        bleDevice = new BleDevice(bluetoothDevice, 0, null, 0);
        connectDevice(bleDevice);
        binding.btnSetDevice.setOnClickListener(v -> {
            // Saves under the same position the MAC was read from, replacing that entry with the
            // BleDevice built here.
            viewModel.saveDeviceFM(getArguments().getInt("devicePosition"), bleDevice);
            currentDevice.setCurrentDeviceBle("17");
            Toast.makeText(mApplication.getContext(), "成功将该设备设置为游戏功率设备", Toast.LENGTH_SHORT).show();
        });
        // The text is read at click time, and HexUtil.hexStringToBytes expects it to be hex
        // digits.
        binding.btnSetResistance.setOnClickListener(v -> write(binding.editTextTextPersonName.getText().toString()));

    }

    private void connectDevice(BleDevice bleDevice) {
        // Any scan still running is stopped before a connection is tried.
        if (BleScanner.getInstance().getScanState() != BleScanState.STATE_IDLE) {
            BleScanner.getInstance().stopLeScan();
        }
        boolean isConnected = BleManager.getInstance().isConnected(bleDevice);
        // An existing connection is reused: notifications are opened directly with no connect
        // call.
        if (isConnected) {
            openNotify(bleDevice);
        } else {
            BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
                @Override
                public void onStartConnect() {

                }

                @Override
                public void onConnectFail(BleDevice device, BleException exception) {
                    // A failed connect is only reported. Nothing retries it.
                    Toast.makeText(mApplication.getContext(), "连接失败", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onConnectSuccess(BleDevice device, BluetoothGatt gatt, int status) {
                    // Notifications can be opened only after the GATT connection is up, so they
                    // start here and not in onViewCreated.
                    openNotify(bleDevice);
                }

                @Override
                public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                    // A disconnect the app asked for only shows a message. An unexpected drop also
                    // refreshes the shared device list adapter so its rows redraw.
                    if (isActiveDisConnected) {
                        Toast.makeText(mApplication.getContext(), "断开了", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mApplication.getContext(), "连接断开", Toast.LENGTH_LONG).show();
                        viewModel.getCP_adapter_ble_device().notifyDataSetChanged();

                    }
                }
            });
        }
    }

    private void openNotify(BleDevice bleDevice) {
        // Two subscriptions are started back to back on the same service: one for the power values
        // and one for the raw status data.
        BleManager.getInstance().notify(
                bleDevice,
                mUUID.FM_SERVICE[0],
                mUUID.FM_CHAR,
                new BleNotifyCallback() {

                    @Override
                    public void onNotifySuccess() {
                        // The observer is registered only once notifications are enabled. It
                        // follows this screen's lifecycle and goes with it; a second successful
                        // notify replaces it.
                        viewModel.getCyclingPower().removeObserver(powerObserver);
                        // The lambda captures the binding, so the observer writes into this view's
                        // power text.
                        powerObserver = cyclingPower -> binding.txtPowerValue.setText(String.valueOf(cyclingPower));
                        viewModel.getCyclingPower().observe(fragment_FM_operation.this, powerObserver);

                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        // power is a little-endian value in bytes 6..7
                        byte[] power = new byte[2];
                        power[0] = data[7];
                        power[1] = data[6];
                        // For example, if data[6] is 0x2C and data[7] is 0x01, power is {0x01,
                        // 0x2C}, which formats to "012c" and parses to 300.
                        viewModel.setCyclingPower(Integer.parseInt(HexUtil.formatHexString(power), 16));
                    }
                });
        BleManager.getInstance().notify(
                bleDevice,
                mUUID.FM_SERVICE[0],
                mUUID.FM_STATUS,
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        // The whole packet is shown as hex. For example, the bytes 0x01 0x0A
                        // display as "010a".
                        binding.txtStatusValue.setText(HexUtil.formatHexString(data));
                    }
                });
    }

    private void write(String hex) {
        // While the shared flag is false, a click only turns on indications, and the typed hex is
        // not sent. Only later clicks, after the flag is set, write.
        if (!viewModel.getIndicateStatus()) {
            BleManager.getInstance().indicate(
                    bleDevice,
                    mUUID.FM_SERVICE[0],
                    mUUID.FM_Control_CHAR,
                    new BleIndicateCallback() {
                        @Override
                        public void onIndicateSuccess() {
                            // The flag is set only on success. A failure leaves it false, so the
                            // next click tries to turn on indications again.
                            viewModel.setIndicateStatus();
                        }

                        @Override
                        public void onIndicateFailure(BleException exception) {
                        }

                        @Override
                        public void onCharacteristicChanged(byte[] data) {
                            // Replies from the control characteristic arrive here and replace the
                            // status text as hex.
                            binding.txtStatus.setText(HexUtil.formatHexString(data));
                        }
                    });
        } else {
            // The typed text is turned into bytes and written to the same control characteristic
            // that sends the indications.
            BleManager.getInstance().write(
                    bleDevice,
                    mUUID.FM_SERVICE[0],
                    mUUID.FM_Control_CHAR,
                    HexUtil.hexStringToBytes(hex),
                    new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                            Toast.makeText(mApplication.getContext(), "写数据成功", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onWriteFailure(BleException exception) {
                            Toast.makeText(mApplication.getContext(), "写数据失败", Toast.LENGTH_SHORT).show();

                        }
                    });
        }
    }

}
