/*
 * Shows one listed heart-rate device over BLE. After building a BleDevice from the stored MAC, it
 * stops any scan, connects if needed and reads the battery level. Heart-rate notifications are
 * turned on only after that read succeeds. Each notification is decoded into the view model shared
 * by the activity and copied into mRepository, and an observer tied to this screen shows the
 * value. The set-device button saves the device into the view model's heart-rate list at the same
 * position it was read from.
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
import com.cydavex.viscene.databinding.FragmentHrOperationBinding;
import com.cydavex.viscene.logic.mRepository;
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

public class fragment_HR_operation extends Fragment {
    FragmentActivity activity;
    private mainViewModel viewModel;
    private FragmentHrOperationBinding binding;
    /**
     * Kept in a field so that a repeated notify success can remove the observer it added before.
     */
    private Observer<Integer> heartRateObserver;

    public fragment_HR_operation() {
        super(R.layout.fragment_hr_operation);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentHrOperationBinding.inflate(inflater, container, false);
        // Shared with the activity's other screens, so the heart-rate value and device lists
        // outlive this fragment.
        viewModel = new ViewModelProvider(requireActivity()).get(mainViewModel.class);
        activity = requireActivity();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BluetoothDevice bluetoothDevice = BleManager.getInstance().getBluetoothAdapter().getRemoteDevice(viewModel.getDeviceHR(getArguments().getInt("devicePosition")).getMac());
        // A local captured by the click lambda. The device saved on click is the same one that is
        // connected here.
        BleDevice bleDevice = new BleDevice(bluetoothDevice, 0, null, 0);
        openNotify(bleDevice);
        binding.btnSetDevice.setOnClickListener(v -> {
            viewModel.saveDeviceHR(getArguments().getInt("devicePosition"), bleDevice);
            Toast.makeText(mApplication.getContext(), "成功将该设备设置为游戏心率设备", Toast.LENGTH_SHORT).show();
        });
    }

    private void openNotify(BleDevice bleDevice) {
        // Any scan still running is stopped before connecting.
        if (BleScanner.getInstance().getScanState() != BleScanState.STATE_IDLE) {
            BleScanner.getInstance().stopLeScan();
        }
        boolean isConnected = BleManager.getInstance().isConnected(bleDevice);
        // If already connected, the connect step is skipped and the battery read starts at once.
        if (isConnected) {
            readData(bleDevice);
        } else {
            BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
                @Override
                public void onStartConnect() {

                }

                @Override
                public void onConnectFail(BleDevice device, BleException exception) {
                    Toast.makeText(mApplication.getContext(), "连接失败", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onConnectSuccess(BleDevice device, BluetoothGatt gatt, int status) {
                    readData(bleDevice);
                }

                @Override
                public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                    if (isActiveDisConnected) {
                        Toast.makeText(mApplication.getContext(), "断开了", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mApplication.getContext(), "连接断开", Toast.LENGTH_LONG).show();
                        // An unexpected drop refreshes the shared heart-rate device list so its
                        // rows redraw.
                        viewModel.getHR_adapter_ble_device().notifyDataSetChanged();

                    }
                }
            });
        }
    }

    /**
     * Reads the battery characteristic once. Its success callback is the only path that starts
     * heart-rate notifications.
     */
    private void readData(BleDevice bleDevice) {
        BleManager.getInstance().read(
                bleDevice,
                mUUID.BAT_SERVICE[0],
                mUUID.BAT_CHAR,
                new BleReadCallback() {
                    @Override
                    public void onReadSuccess(byte[] data) {
                        // All bytes read are joined as hex and parsed as base 16. For example, a
                        // single byte 0x5A becomes "5a", which is 90.
                        binding.txtBattery.setText(String.valueOf(Integer.parseInt(HexUtil.formatHexString(data), 16)));
                        notifyStart(bleDevice);
                    }

                    @Override
                    public void onReadFailure(BleException exception) {
                        // If the read fails, the error is shown and notifyStart is never called,
                        // so no heart rate is received for this connection.
                        binding.txtNotifyOk.setText(exception.toString());
                    }
                });
    }

    private void notifyStart(BleDevice bleDevice) {
        BleManager.getInstance().notify(
                bleDevice,
                mUUID.HR_SERVICE[0],
                mUUID.HR_CHAR,
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        // Appends rather than replaces, so earlier messages in this text stay
                        // visible.
                        binding.txtNotifyOk.append("notify success");
                        // Follows this screen's lifecycle: paused while stopped, updated again on
                        // start, gone with it; a later notify replaces it.
                        viewModel.getHeartRate().removeObserver(heartRateObserver);
                        heartRateObserver = heartRate -> binding.txtHeartRate.setText(String.valueOf(heartRate));
                        viewModel.getHeartRate().observe(fragment_HR_operation.this, heartRateObserver);
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        binding.txtNotifyOk.append(exception.toString());
                    }

                    // For example, flags 0x00 with data[1] = 0x48 give 72, and flags 0x01 with
                    // data[1] = 0x2C and data[2] = 0x01 give 0x012C = 300.
                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        // Bit 0 of the flags byte picks the value after it: uint8, or uint16
                        // little-endian.
                        viewModel.setHeartRate((data[0] & 0x01) == 0 ? data[1] & 0xFF : (data[1] & 0xFF) | (data[2] & 0xFF) << 8);
                        // Copies the value held by the view model into the mRepository singleton,
                        // so it is stored there as well.
                        mRepository.getInstance().setHrValue(viewModel.getHeartRate().getValue());

                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Adds nothing to Fragment's own teardown. The heart-rate observer goes away with the
        // fragment lifecycle it was registered on.
        super.onDestroyView();
    }
}
