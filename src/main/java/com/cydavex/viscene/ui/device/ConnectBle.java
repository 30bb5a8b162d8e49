/*
 * Shows five peripheral slots (FM, speed, heart, cadence and power) with each one's connection
 * state, reading and primary-device tip, all taken from the DeviceManager singleton. When the view
 * is created, it checks the location and Bluetooth-admin permissions and whether Bluetooth is on.
 * It then wires each slot to open the list screen with that slot's device type. From onStart until
 * onDestroy the fragment is registered as the manager's listener, and it redraws every slot on
 * each connect, disconnect or value callback, but only while visible. The on-screen back button
 * and the hardware back key, routed through MainActivity, share one handler that saves connected
 * devices and pops the back stack.
 */
package com.cydavex.viscene.ui.device;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.cydavex.viscene.MainActivity;
import com.cydavex.viscene.R;
import com.cydavex.viscene.databinding.FragmentConnectBleBinding;
import com.cydavex.viscene.logic.model.Ble.VisBleDevice;
import com.cydavex.viscene.logic.model.Ble.VisBleDevice.VisBleDeviceType;
import com.cydavex.viscene.logic.util.LogUtil;
import com.cydavex.viscene.logic.util.PublicUtils;
import com.cydavex.viscene.logic.util.mApplication;
import com.clj.fastble.BleManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

// 选择连接外设功能界面
public class ConnectBle extends Fragment implements DeviceManagerListener, MainActivity.BackKeyDownEvent {
    private static final String TAG = "ConnectBle";
    private static final int REQUEST_CODE_ACTION_REQUEST_ENABLE = 1;    // 请求打开蓝牙的request code

    /* bluetooth */
    final String[] mPermissionList = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_ADMIN};
    /**
     * Set to true in toCheckBlueTooth or onActivityResult; nothing in this class sets it back to
     * false.
     */
    private boolean isBleEnable = false;
    /**
     * Assigned in onCreateView; every view access in this class goes through this binding.
     */
    private FragmentConnectBleBinding binding;
    /**
     * Taken from the singleton in onCreateView and set to null in onDestroy, so listener calls in
     * onStart depend on onCreateView having run first, which the fragment lifecycle guarantees.
     */
    private DeviceManager deviceManager;

    public ConnectBle() {
        // The layout id only matters to Fragment's default onCreateView; because that method is
        // overridden, the binding's own layout is what gets inflated.
        super(R.layout.fragment_connect_ble);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without the container, so the root is not attached here; the framework attaches
        // the returned view.
        binding = FragmentConnectBleBinding.inflate(getLayoutInflater());
        deviceManager = DeviceManager.getInstance();
        return binding.getRoot();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // 字体缩放不是默认值时恢复为默认配置
        if(newConfig.fontScale != 1){
            // Only when the fragment's resources still report a non-default scale is the
            // configuration replaced; for example, a fontScale of 1.3 becomes a default
            // configuration with scale 1.0, and that default object is what super receives.
            Resources res = super.getResources();
            //非默认值
            if (res.getConfiguration().fontScale != 1) {
                newConfig = new Configuration();
                newConfig.setToDefaults();//设置默认
                res.updateConfiguration(newConfig, res.getDisplayMetrics());
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    /* DEMO:: 设置返回键回调和外设监听 */
    @Override
    public void onStart() {
        LogUtil.d(TAG, "onStart");
        super.onStart();
        ((MainActivity) getActivity()).setBackKeyDownEventCall(this);   // 安卓的返回键处理与fragment的需要处理的事件绑定
        // Registered on every start but removed only in onDestroy, so callbacks can still arrive
        // while the view is gone; each callback's isVisible check keeps them from redrawing then.
        deviceManager.setListener(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // check blue-tooth
        initBluetooth();

        // backKeyDownEvent calls this same handler, so the hardware back key also saves devices
        // before popping.
        binding.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceManager.getInstance().saveConnectDevices();    // 保存已连接好的外设
                Navigation.findNavController(view).popBackStack();  // 返回上一界面
            }
        });

        // 第一个，FM设备
        binding.fmDeviceLayout.setOnClickListener(v -> {
            // The check runs on every tap, so navigation stays blocked while either permission is
            // missing, including after the user declines the dialog from initBluetooth.
            if (!hasPermission()) {
                Toast.makeText(mApplication.getContext(), "需要授权蓝牙和定位权限以搜索蓝牙设备", Toast.LENGTH_LONG).show();
                return;
            }
            Bundle bundle = new Bundle();
            // Only the enum ordinal travels in the bundle, so the receiving screen must decode it
            // against the same VisBleDeviceType declaration order; reordering the enum changes
            // which type an int means.
            bundle.putInt("deviceType", VisBleDeviceType.DeviceType_FM.ordinal());    // 传递的是外设类型
            Navigation.findNavController(view).navigate(R.id.action_connectBle_to_bleList, bundle);
        });

        // 第二个，车速设备
        binding.speedDeviceLayout.setOnClickListener(v -> {
            if (!hasPermission()) {
                Toast.makeText(mApplication.getContext(), "需要授权蓝牙和定位权限以搜索蓝牙设备", Toast.LENGTH_LONG).show();
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("deviceType", VisBleDeviceType.DeviceType_Speed.ordinal());    // 传递的是外设类型
            Navigation.findNavController(view).navigate(R.id.action_connectBle_to_bleList, bundle);
        });

        // 第三个，心率设备
        binding.heartDeviceLayout.setOnClickListener(v -> {
            if (!hasPermission()) {
                Toast.makeText(mApplication.getContext(), "需要授权蓝牙和定位权限以搜索蓝牙设备", Toast.LENGTH_LONG).show();
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("deviceType", VisBleDeviceType.DeviceType_Heart.ordinal());    // 传递的是外设类型
            Navigation.findNavController(view).navigate(R.id.action_connectBle_to_bleList, bundle);
        });

        // 第四个，踏频设备
        binding.cadenceDeviceLayout.setOnClickListener(v -> {
            if (!hasPermission()) {
                Toast.makeText(mApplication.getContext(), "需要授权蓝牙和定位权限以搜索蓝牙设备", Toast.LENGTH_LONG).show();
                return;
            }
            Bundle bundle = new Bundle();
            // The cadence slot sends the ordinal of DeviceType_CSC.
            bundle.putInt("deviceType", VisBleDeviceType.DeviceType_CSC.ordinal());    // 传递的是外设类型
            Navigation.findNavController(view).navigate(R.id.action_connectBle_to_bleList, bundle);
        });

        // 第五个, 功率设备
        binding.powerDeviceLayout.setOnClickListener(v -> {
            if (!hasPermission()) {
                Toast.makeText(mApplication.getContext(), "需要授权蓝牙和定位权限以搜索蓝牙设备", Toast.LENGTH_LONG).show();
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("deviceType", VisBleDeviceType.DeviceType_Power.ordinal());    // 传递的是外设类型
            Navigation.findNavController(view).navigate(R.id.action_connectBle_to_bleList, bundle);
        });

        // 设备管理：按类型扫描，进入各设备的操作界面
        view.findViewById(R.id.manageDevices).setOnClickListener(v ->
                Navigation.findNavController(view).navigate(R.id.action_connectBle_to_fragment_ble_connect));

        // 更新外设在界面上的连接状态
        showDeviceList();
    }


    // parse data in the format convenient to display
    private String getDeviceValue(VisBleDevice device) {
        // Returns an empty string when the device is disconnected or getDeviceValue() is negative;
        // the negative check also covers the speed branch, even though speed is then read through
        // getDeviceValueOfSpeed.
        if (device.isConnected() && (device.getDeviceValue() >= 0)) {
            if (device.getDeviceType().equals(VisBleDeviceType.DeviceType_Speed)) {
                // The speed reading is converted from m/s to km/h and formatted by PublicUtils.
                return PublicUtils.convertSpeedMSToKMHWithFormat(device.getDeviceValueOfSpeed());
            } else if (device.getDeviceType().equals(VisBleDeviceType.DeviceType_Power)
                    || device.getDeviceType().equals(VisBleDeviceType.DeviceType_FM)) {
                // Power and FM readings get a "w" suffix, so 250 becomes "250w"; heart and cadence
                // fall to the plain branch, so 72 becomes "72".
                return device.getDeviceValue() + "w";
            } else {
                return device.getDeviceValue() + "";
            }
        } else  {
            return "";
        }
    }

    // refresh the device display
    private void showDeviceList() {
        // show fm device if connected
        if (deviceManager.getFmDevice() != null && deviceManager.getFmDevice().isConnected()) {
            // Every slot below follows the same pattern: a connected device gets the visGreen
            // background, its name and its reading, while a null or disconnected device gets
            // white, an empty name and value, and a hidden tip.
            VisBleDevice fmDevice = deviceManager.getFmDevice();
            binding.fmDevice.setBackgroundColor(mApplication.getContext().getResources().getColor(R.color.visGreen));
            binding.fmDeviceName.setText(fmDevice.getBleDevice().getName());
            binding.fmDeviceValue.setText(getDeviceValue(fmDevice));
            // check if it's primary device
            if (DeviceManager.getInstance().getPrimaryDevice() != null
                    && DeviceManager.getInstance().getPrimaryDevice().getMac().equals(fmDevice.getMac())) {
                // The tip is shown only when the primary device's MAC string equals this slot's
                // MAC, so matching is by address rather than by object identity.
                binding.fmPrimaryDeviceTip.setVisibility(View.VISIBLE);
            } else {
                binding.fmPrimaryDeviceTip.setVisibility(View.GONE);
            }
        } else {
            // Disconnect clears name and value, the green background and the primary tip.
            binding.fmDevice.setBackgroundColor(mApplication.getContext().getResources().getColor(R.color.white));
            binding.fmPrimaryDeviceTip.setVisibility(View.GONE);
            binding.fmDeviceName.setText("");
            binding.fmDeviceValue.setText("");
        }

        // show speed device if connected
        if (deviceManager.getSpeedDevice() != null && deviceManager.getSpeedDevice().isConnected()) {
            // The value text comes from getDeviceValue, which gives the km/h string for this type.
            VisBleDevice speedDevice = deviceManager.getSpeedDevice();
            binding.speedDevice.setBackgroundColor(mApplication.getContext().getResources().getColor(R.color.visGreen));
            binding.speedDeviceName.setText(speedDevice.getBleDevice().getName());
            binding.speedDeviceValue.setText(getDeviceValue(speedDevice));
            // check if it's primary device
            if (DeviceManager.getInstance().getPrimaryDevice() != null
                    && DeviceManager.getInstance().getPrimaryDevice().getMac().equals(speedDevice.getMac())) {
                binding.speedPrimaryDeviceTip.setVisibility(View.VISIBLE);
            } else {
                binding.speedPrimaryDeviceTip.setVisibility(View.GONE);
            }
        } else {
            binding.speedDevice.setBackgroundColor(mApplication.getContext().getResources().getColor(R.color.white));
            binding.speedPrimaryDeviceTip.setVisibility(View.GONE);
            binding.speedDeviceName.setText("");
            binding.speedDeviceValue.setText("");
        }

        // show cadence if connected
        if (deviceManager.getCadenceDevice() != null && deviceManager.getCadenceDevice().isConnected()) {
            // The cadence slot has no unit suffix, because getDeviceValue's plain branch covers
            // it.
            VisBleDevice cadenceDevice = deviceManager.getCadenceDevice();
            binding.cadenceDevice.setBackgroundColor(mApplication.getContext().getResources().getColor(R.color.visGreen));
            binding.cadenceDeviceName.setText(cadenceDevice.getBleDevice().getName());
            binding.cadenceDeviceValue.setText(getDeviceValue(cadenceDevice));
            // check if it's primary device
            if (DeviceManager.getInstance().getPrimaryDevice() != null
                    && DeviceManager.getInstance().getPrimaryDevice().getMac().equals(cadenceDevice.getMac())) {
                binding.cadencePrimaryDeviceTip.setVisibility(View.VISIBLE);
            } else {
                binding.cadencePrimaryDeviceTip.setVisibility(View.GONE);
            }
        } else {
            binding.cadenceDevice.setBackgroundColor(mApplication.getContext().getResources().getColor(R.color.white));
            binding.cadencePrimaryDeviceTip.setVisibility(View.GONE);
            binding.cadenceDeviceName.setText("");
            binding.cadenceDeviceValue.setText("");
        }

        // show heart device if connected
        if (deviceManager.getHeartDevice() != null && deviceManager.getHeartDevice().isConnected()) {
            // The heart slot also uses the plain numeric branch of getDeviceValue.
            VisBleDevice heartDevice = deviceManager.getHeartDevice();
            binding.heartDevice.setBackgroundColor(mApplication.getContext().getResources().getColor(R.color.visGreen));
            binding.heartDeviceName.setText(heartDevice.getBleDevice().getName());
            binding.heartDeviceValue.setText(getDeviceValue(heartDevice));
            // check if it's primary device
            if (DeviceManager.getInstance().getPrimaryDevice() != null
                    && DeviceManager.getInstance().getPrimaryDevice().getMac().equals(heartDevice.getMac())) {
                binding.heartPrimaryDeviceTip.setVisibility(View.VISIBLE);
            } else {
                binding.heartPrimaryDeviceTip.setVisibility(View.GONE);
            }
        } else {
            binding.heartDevice.setBackgroundColor(mApplication.getContext().getResources().getColor(R.color.white));
            binding.heartPrimaryDeviceTip.setVisibility(View.GONE);
            binding.heartDeviceName.setText("");
            binding.heartDeviceValue.setText("");
        }

        // show power device if connected
        if (deviceManager.getPowerDevice() != null && deviceManager.getPowerDevice().isConnected()) {
            // The power slot's reading gets the "w" suffix from getDeviceValue.
            VisBleDevice powerDevice = deviceManager.getPowerDevice();
            binding.powerDevice.setBackgroundColor(mApplication.getContext().getResources().getColor(R.color.visGreen));
            binding.powerDeviceName.setText(powerDevice.getBleDevice().getName());
            binding.powerDeviceValue.setText(getDeviceValue(powerDevice));
            // check if it's primary device
            if (DeviceManager.getInstance().getPrimaryDevice() != null
                    && DeviceManager.getInstance().getPrimaryDevice().getMac().equals(powerDevice.getMac())) {
                binding.powerPrimaryDeviceTip.setVisibility(View.VISIBLE);
            } else {
                binding.powerPrimaryDeviceTip.setVisibility(View.GONE);
            }
        } else {
            binding.powerDevice.setBackgroundColor(mApplication.getContext().getResources().getColor(R.color.white));
            binding.powerPrimaryDeviceTip.setVisibility(View.GONE);
            binding.powerDeviceName.setText("");
            binding.powerDeviceValue.setText("");
        }
    }


    private boolean hasPermission() {
        // True only when both entries of mPermissionList are granted; it only checks and never
        // prompts.
        RxPermissions rxPermissions = new RxPermissions(this);
        return rxPermissions.isGranted(mPermissionList[0])
                && rxPermissions.isGranted(mPermissionList[1]);
    }


    /* BLUETOOTH */
    // check if bluetooth is normal
    private void initBluetooth() {
        // With both permissions, it goes straight to the Bluetooth check; otherwise it asks first
        // through a confirm dialog, and the system request is made only if the positive button is
        // pressed.
        RxPermissions rxPermissions = new RxPermissions(this);
        boolean hasPermission = rxPermissions.isGranted(mPermissionList[0])
                && rxPermissions.isGranted(mPermissionList[1]);
        if (hasPermission) {
            toCheckBlueTooth();
        } else {
            PublicUtils.showSimpleConfirmDialog(getActivity(), "", "设置", "取消",
                    "需要授权蓝牙和定位权限以搜索蓝牙设备,去开启权限?", (dialog, which) -> {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // RxPermissions' request emits one combined result that is true only
                            // if every listed permission was granted, so a single denial leads to
                            // the settings alert.
                            rxPermissions.request(mPermissionList)
                                    .subscribe( granted -> {
                                        if (!granted) {
                                            PublicUtils.showSimpleAlertDialog(getActivity(), "", "需要授权蓝牙和定位权限以搜索蓝牙设备，请在手机设置中开启此权限");
                                        } else {
                                            toCheckBlueTooth();
                                        }
                                    });
                        }
                    });
        }
    }


    private void toCheckBlueTooth() {
        // Without BLE support, only a toast is shown and isBleEnable stays as it was.
        if (BleManager.getInstance().isSupportBle()) { // 这个手机是否支持ble
            if (!BleManager.getInstance().isBlueEnable()) { // 蓝牙是否开启
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // The user's answer comes back in onActivityResult under
                // REQUEST_CODE_ACTION_REQUEST_ENABLE.
                startActivityForResult(enableBtIntent, REQUEST_CODE_ACTION_REQUEST_ENABLE);
            } else {
                // Bluetooth is already on, so no request is made.
                isBleEnable = true;
            }
        } else {
            Toast.makeText(mApplication.getContext(), "这个手机不支持蓝牙哦", Toast.LENGTH_LONG).show();
        }
    }


    /* CALLBACK:: 这里是在请求打开蓝牙后的回调处理 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 请求打开蓝牙
        if (requestCode == REQUEST_CODE_ACTION_REQUEST_ENABLE) {
            // A cancelled request leaves isBleEnable unchanged.
            if (resultCode == Activity.RESULT_OK) { // 用户选择开启
                isBleEnable = true;
            }
        }
    }


    /* CALLBACK:: 这里是在每次成功连接蓝牙后, 可以用来更新页面显示连接状态. */
    @Override
    public void onConnectSuccess(VisBleDevice device) {
        // Slots are skipped while the fragment is not visible; they are redrawn anyway when
        // onViewCreated runs again, since it calls showDeviceList.
        if (isVisible()) {  // 只在本页面时才进行画面刷新
            showDeviceList();
        }
    }

    /**
     * A failed connection changes no slot, so nothing is redrawn.
     */
    @Override
    public void onConnectFail(VisBleDevice device) {

    }    // not used

    /* CALLBACK:: 这里是在每次蓝牙断开后, 可以用来更新页面显示连接状态. */
    @Override
    public void onDisConnected(boolean isActiveDisConnected, VisBleDevice device) {
        if(isVisible()) {   // 只在本页面时才进行画面刷新
            showDeviceList();
        }
    }

    /* CALLBACK:: 这里是每次蓝牙收到数据后, 可以用来更新页面信息 */
    @Override
    public void onValueUpdated(VisBleDevice device) {
        // Every incoming reading redraws all five slots, not just the device that sent it.
        if(isVisible()) {   // 只在本页面时才进行画面刷新
            showDeviceList();
        }
    }


    /* DEMO:: 退出页面的时候, 解除本地变量 */
    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        // The listener must be removed before the field is cleared; otherwise the manager would
        // keep calling this destroyed fragment.
        deviceManager.removeListener(this);
        deviceManager = null;
        super.onDestroy();
    }

    // 安卓系统返回键触发fragment的返回按钮
    @Override
    public boolean backKeyDownEvent() {
        // Reuses the back button's click handler so both paths save devices the same way; it
        // returns true in every case.
        binding.back.callOnClick();
        return true;
    }

}
