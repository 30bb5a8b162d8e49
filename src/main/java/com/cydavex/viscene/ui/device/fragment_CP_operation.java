/*
 * Connects to the cycling-power device picked from the shared view model's CP list, reads its
 * battery level, then subscribes to power notifications. Each step starts from the previous one's
 * success callback: connectDevice, then readData, then openNotify. A failure at any step stops the
 * chain there with a toast or error text. Notification values go into the view model's
 * cycling-power value, and an observer attached after notify succeeds writes them to the screen.
 * The set-device button stores the device in the view model and returns to the connect screen.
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
import androidx.navigation.Navigation;

import com.cydavex.viscene.R;
import com.cydavex.viscene.databinding.FragmentCpOperationBinding;
import com.cydavex.viscene.logic.model.Ble.currentDevice;
import com.cydavex.viscene.logic.model.Ble.mUUID;
import com.cydavex.viscene.logic.util.mApplication;
import com.cydavex.viscene.ui.mainViewModel;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanner;
import com.clj.fastble.utils.HexUtil;

public class fragment_CP_operation extends Fragment {

    FragmentActivity activity;
    /**
     * Kept so the next successful notify can detach this observer before attaching a new one.
     */
    Observer<Integer> powerObserver;
    private FragmentCpOperationBinding binding;
    private mainViewModel viewModel;

    public fragment_CP_operation() {
        super(R.layout.fragment_cp_operation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentCpOperationBinding.inflate(inflater, container, false);
        activity = requireActivity();
        viewModel = new ViewModelProvider(activity).get(mainViewModel.class);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getArguments() must be present; devicePosition defaults to 0 and indexes the view
        // model's CP list. getRemoteDevice throws IllegalArgumentException for a malformed MAC.
        BluetoothDevice bluetoothDevice = BleManager.getInstance().getBluetoothAdapter().getRemoteDevice(viewModel.getDeviceCP(getArguments().getInt("devicePosition", 0)).getMac());
        // Wraps the remote device for the BLE library's calls, with 0, null and 0 for the
        // remaining constructor arguments.
        final BleDevice device = new BleDevice(bluetoothDevice, 0, null, 0);
        connectDevice(device);

        // Saves the device at the same list position, then navigates to the connect screen before
        // marking the current device and confirming with a toast.
        binding.btnSetDevice.setOnClickListener(v -> {
            viewModel.saveDeviceCP(getArguments().getInt("devicePosition"), device);
            Navigation.findNavController(v).navigate(R.id.action_fragment_CP_operation_to_fragment_ble_connect);
            currentDevice.setCurrentDeviceBle("11");
            Toast.makeText(mApplication.getContext(), "成功将该设备设置为游戏功率设备", Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Reuses an existing connection and goes straight to the battery read. Otherwise the read
     * starts only from onConnectSuccess, and a failed connect just shows a toast.
     */
    private void connectDevice(BleDevice device) {
        //停止扫描
        if (BleScanner.getInstance().getScanState() != BleScanState.STATE_IDLE) {
            BleScanner.getInstance().stopLeScan();
        }

        boolean isConnected = BleManager.getInstance().isConnected(device);
        if (isConnected) {
            readData(device);
        } else {
            BleManager.getInstance().connect(device, new BleGattCallback() {
                @Override
                public void onStartConnect() {
                }

                @Override
                public void onConnectFail(BleDevice device, BleException exception) {
                    Toast.makeText(mApplication.getContext(), "连接失败", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    readData(device);
                }

                @Override
                public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                    // isActiveDisConnected marks a disconnect the app itself requested; only an
                    // unexpected drop also refreshes the CP device list adapter.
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

    private void readData(final BleDevice device) {
        BleManager.getInstance().read(
                device,
                mUUID.BAT_SERVICE[0],
                mUUID.BAT_CHAR,
                new BleReadCallback() {

                    // Battery bytes are turned into hex and parsed in base 16: one byte 0x55 gives
                    // "55", shown as 85. Notifications are opened only after this read succeeds.
                    @Override
                    public void onReadSuccess(final byte[] data) {
                        //读取电池
                        binding.txtBattery.setText(String.valueOf(Integer.parseInt(HexUtil.formatHexString(data), 16)));
                        //开启notify
                        openNotify(device);
                    }

                    // After a failed battery read, notify is never opened, so no power values
                    // arrive; the error text is shown instead.
                    @Override
                    public void onReadFailure(final BleException exception) {
                        binding.txtNotifyOk.setText(exception.toString());
                    }
                });
    }

    private void openNotify(final BleDevice device) {
        BleManager.getInstance().notify(
                device,
                mUUID.CP_SERVICE[0],
                mUUID.CP_CHAR,
                new BleNotifyCallback() {

                    @Override
                    public void onNotifySuccess() {
                        binding.txtNotifyOk.append("notify success");
                        // Power is shown only after notifications are confirmed, so the observer
                        // is not attached to a stream that never starts. It follows this screen's
                        // lifecycle: paused while stopped, updated again on start, gone with it;
                        // a later notify replaces it.
                        viewModel.getCyclingPower().removeObserver(powerObserver);
                        powerObserver = power -> binding.txtPowerValue.setText(String.valueOf(power));
                        viewModel.getCyclingPower().observe(fragment_CP_operation.this,powerObserver);
                    }

                    @Override
                    public void onNotifyFailure(final BleException exception) {
                        binding.txtNotifyOk.append(exception.toString());
                    }

                    // Needs at least 4 bytes. Bytes 2 and 3 are swapped and parsed as unsigned
                    // hex: data[2]=0x2C and data[3]=0x01 give "012c", which is 300. The result
                    // runs from 0 to 65535 and is never negative.
                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                       // 功率值为第2、3字节（小端）
                       byte[] powerBytes = {data[3],data[2]};
                       // The value goes only to the view model; the observer attached in
                       // onNotifySuccess puts it on screen.
                       viewModel.setCyclingPower(Integer.parseInt(HexUtil.formatHexString(powerBytes),16));
                    }
                });
    }

}
