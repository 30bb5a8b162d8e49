/*
 * Connects to a speed or cadence sensor picked from the shared view model, reads its battery
 * level, caches its CSC characteristic and subscribes to its notifications. The first notification
 * classifies the sensor with BleDataCSC.determineType and attaches the screen observers for that
 * type. Every notification decodes the cached characteristic, computes values against the previous
 * sample, and writes distance, speed or cadence into the view model. The chain runs openNotify,
 * readData, notifyStart, each from the previous success callback. Fields for the type, the last
 * sample and the distance total carry state across notifications.
 */
package com.cydavex.viscene.ui.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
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
import com.cydavex.viscene.databinding.FragmentCscOperationBinding;
import com.cydavex.viscene.logic.mRepository;
import com.cydavex.viscene.logic.model.Ble.BleDataCSC;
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

import java.text.NumberFormat;
import java.util.UUID;

public class fragment_CSC_operation extends Fragment {
    private FragmentCscOperationBinding binding;
    /**
     * Cached in readData before notifications start. updateDataCSC decodes from this
     * characteristic's current value, not from the bytes passed to the notify callback.
     */
    private BluetoothGattCharacteristic CharCSC;
    /**
     * Becomes true after the first notification whether or not classification worked, so
     * determineType runs at most once per screen instance.
     */
    private boolean determineTypeOk = false;
    /**
     * Holds "nothing" until classification and null if determineType fails; either way the
     * set-device button falls to its unknown-device toast.
     */
    private String deviceTypeCSC = "nothing";
    /**
     * Previous decoded sample; null until the first notification, so the first sample only seeds
     * the comparison.
     */
    private BleDataCSC lastBleDataCSC;
    /**
     * Running total of the distance steps the view model emits while this screen observes them.
     */
    private double distance = 0;
    private mainViewModel viewModel;
    FragmentActivity activity;

    Observer<Double> distanceObserver;
    Observer<Double> speedObserver;
    Observer<Long> cadenceObserver;

    public fragment_CSC_operation() {
        super(R.layout.fragment_csc_operation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentCscOperationBinding.inflate(getLayoutInflater());
        viewModel = new ViewModelProvider(requireActivity()).get(mainViewModel.class);
        activity = requireActivity();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The MAC comes from the speed or cadence list ("deviceType" SP or CA) at "devicePosition".
        BluetoothDevice bluetoothDevice = BleManager.getInstance().getBluetoothAdapter().getRemoteDevice(("CA".equals(getArguments().getString("deviceType"))
                ? viewModel.getDeviceCA(getArguments().getInt("devicePosition")) : viewModel.getDeviceSP(getArguments().getInt("devicePosition"))).getMac());
        final BleDevice device = new BleDevice(bluetoothDevice, 0, null, 0);
        // Despite its name, this call first stops any scan and connects if needed; notifications
        // start later, after the battery read.
        openNotify(device);

        binding.btnSetDevice.setOnClickListener(v -> {
            // Only the two single-function types are saved; a combined speed-cadence sensor, a
            // null type or "nothing" lands in the last branch.
            if ("单速度".equals(deviceTypeCSC)) {
                viewModel.saveDeviceSP(getArguments().getInt("devicePosition"), device);
                // 设置当前设备信息
                currentDevice.setCurrentDeviceBle("123");
                Toast.makeText(mApplication.getContext(), "成功将该设备设置为游戏速度设备", Toast.LENGTH_SHORT).show();
            } else if ("单踏频".equals(deviceTypeCSC)) {
                viewModel.saveDeviceCA(getArguments().getInt("devicePosition"), device);
                Toast.makeText(mApplication.getContext(), "成功将该设备设置为游戏踏频设备", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mApplication.getContext(), "还不知道这是啥设备呢", Toast.LENGTH_SHORT).show();
            }

        });
    }

    private void observe(String type) {
        distanceObserver = value -> {
            // Each emitted value is a step added to the total: steps of 2.5 and 1.5 show 4.
            // NumberFormat uses the default locale.
            distance = distance + value;
            binding.txtDistanceValue.setText(NumberFormat.getInstance().format(distance));
        };
        // Speed is multiplied by 3.6 before display, so a value of 5 shows as 18.
        speedObserver = value -> binding.txtSpeedValue.setText(NumberFormat.getInstance().format(value * 3.6));
        cadenceObserver = value -> binding.txtCadenceValue.setText(String.valueOf(value));

        // Any type other than these three strings attaches no observer, so nothing updates on
        // screen. The observers follow this screen's lifecycle: paused while stopped, updated
        // again on start (a distance step is not counted twice), gone with the screen.
        switch (type) {
            case "单速度":
                viewModel.getSpeed().observe(this, speedObserver);
                viewModel.getDistance().observe(this, distanceObserver);
                break;
            case "单踏频":
                viewModel.getCadence().observe(this, cadenceObserver);
                break;
            case "踏频速度二合一":
                viewModel.getSpeed().observe(this, speedObserver);
                viewModel.getDistance().observe(this, distanceObserver);
                viewModel.getCadence().observe(this, cadenceObserver);
                break;
        }
    }

    /**
     * An already-connected device goes straight to readData; otherwise readData runs from
     * onConnectSuccess. An unexpected drop refreshes the speed-list adapter even when the device
     * came from the cadence list.
     */
    private void openNotify(final BleDevice device) {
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
                    if (isActiveDisConnected) {
                        Toast.makeText(mApplication.getContext(), "断开了", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mApplication.getContext(), "连接断开", Toast.LENGTH_LONG).show();
                        viewModel.getSP_adapter_ble_device().notifyDataSetChanged();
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

                    @Override
                    public void onReadSuccess(final byte[] data) {
                        //读取电池
                        binding.txtBatteryValue.setText(String.valueOf(Integer.parseInt(HexUtil.formatHexString(data), 16)));

                        // The characteristic is looked up here, after connection and the battery
                        // read, so CharCSC is set before notifyStart can deliver any notification
                        // that decodes it.
                        BluetoothGatt gatt = BleManager.getInstance().getBluetoothGatt(device);
                        CharCSC = gatt.getService(UUID.fromString(mUUID.CSC_SERVICE[0])).
                                getCharacteristic(UUID.fromString(mUUID.CSC_CHAR));

                        // Notifications are requested only after the battery read succeeds; a
                        // failed read leaves them off and shows the error.
                        notifyStart(device);
                    }

                    @Override
                    public void onReadFailure(final BleException exception) {
                        binding.txtConnectOk.setText(exception.toString());
                    }
                });
    }

    private void notifyStart(BleDevice device) {
        BleManager.getInstance().notify(
                device,
                mUUID.CSC_SERVICE[0],
                mUUID.CSC_CHAR,
                new BleNotifyCallback() {

                    @Override
                    public void onNotifySuccess() {
                        binding.txtConnectOk.append("notify success");
                    }

                    @Override
                    public void onNotifyFailure(final BleException exception) {
                        binding.txtConnectOk.append(exception.toString());
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {

                        // 判断设备类型
                        if (!determineTypeOk) {
                            // Classification reads the cached characteristic. A null result leaves
                            // no observers attached and keeps updateDataCSC from computing values.
                            deviceTypeCSC = BleDataCSC.determineType(CharCSC);
                            // Set before the result is checked, so a failed classification is not
                            // retried on later notifications.
                            determineTypeOk = true;
                            if (deviceTypeCSC != null) {
                                binding.txtConnectOk.append(deviceTypeCSC);
                                observe(deviceTypeCSC);
                            } else {
                                binding.txtConnectOk.append("判断设备类型失败");
                            }
                        }
                        // Runs on every notification, including the first, which only stores the
                        // sample because there is no previous one yet.
                        updateDataCSC();
                    }
                });
    }

    private void updateDataCSC() {
        BleDataCSC dataCSC = BleDataCSC.decodeDataCSC(CharCSC);
        // The null check also keeps a null type out of the String switch below, which would throw
        // NullPointerException. For example, the first sample A is only stored; on the next sample
        // B, B is calculated against A.
        if (lastBleDataCSC != null && deviceTypeCSC != null) {
            // The rider's saved wheel circumference turns revolution counts into distance.
            dataCSC.calculateDataCSC(lastBleDataCSC, DeviceManager.getInstance().getCircumference());

            // Each type writes only the values its observers in observe display; any other type
            // string writes nothing.
            switch (deviceTypeCSC) {
                case "单速度":
                    viewModel.setDistance(dataCSC.getDistance());
                    viewModel.setSpeed(dataCSC.getSpeed());
                    break;
                case "踏频速度二合一":
                    viewModel.setDistance(dataCSC.getDistance());
                    viewModel.setSpeed(dataCSC.getSpeed());
                    viewModel.setCadence(dataCSC.getCadence());
                    break;
                case "单踏频":
                    viewModel.setCadence(dataCSC.getCadence());
                    break;
            }
        }
        // Stored unconditionally, so each calculation compares two consecutive notifications, and
        // uncomputed samples still become the baseline for the next one.
        lastBleDataCSC = dataCSC;
    }
}
