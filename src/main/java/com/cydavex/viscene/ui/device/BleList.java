/*
 * Lists Bluetooth LE sensors of a single device type, scans for nearby devices that advertise that
 * type's service, and lets the user connect or disconnect them. onCreateView reads the type from
 * the fragment arguments and seeds mBleDevices with the devices DeviceManager returns for it.
 * onViewCreated wires the buttons and the wheel-diameter spinner, then asks for permissions before
 * the first scan. New scan results are added to mBleDevices, which the adapter displays. Between
 * onStart and onStop the fragment is DeviceManager's listener, and its connection and value
 * callbacks refresh the list through uiHandler.
 */
package com.cydavex.viscene.ui.device;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cydavex.viscene.MainActivity;
import com.cydavex.viscene.R;
import com.cydavex.viscene.databinding.FragmentBleListBinding;
import com.cydavex.viscene.logic.model.Ble.VisBleDevice;
import com.cydavex.viscene.logic.model.Ble.mUUID;
import com.cydavex.viscene.logic.model.user.SaveSharedPreference;
import com.cydavex.viscene.logic.util.LogUtil;
import com.cydavex.viscene.logic.util.PublicUtils;
import com.cydavex.viscene.logic.util.mApplication;
import com.cydavex.viscene.ui.device.adapter_recyclerview.BleListAdapter;
import com.cydavex.viscene.ui.mainViewModel;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleList extends Fragment implements DeviceManagerListener, BleListAdapter.ViewHoldClickListener, MainActivity.BackKeyDownEvent {
    private static final String TAG = "BleList";

    /**
     * Displays mBleDevices; it is given the list again before each refresh.
     */
    private BleListAdapter bleListAdapter;
    protected LinearLayoutManager mLayoutManager;

    /**
     * Initialised to false.
     */
    private boolean isForTV = false;

    private mainViewModel viewModel;
    DeviceManager deviceManager;
    String mac;
    VisBleDevice.VisBleDeviceType visBleDeviceType;
    private FragmentBleListBinding binding;
    /**
     * Entries from the R.array.diameter resource; both the spinner items and the position lookup
     * come from this array, so their indices always match.
     */
    String[] diameterArray;
    /**
     * The parsed diameter token that is persisted in shared preferences; empty means the user has
     * not chosen one yet.
     */
    String diameterValue;

    public BleList() {
        super(R.layout.fragment_ble_list);
    }

    @Override
    public boolean backKeyDownEvent() {
        binding.back.callOnClick();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceManager = DeviceManager.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreateView");
        // Handler() binds to the Looper of the calling thread; onCreateView runs on the main
        // thread, so lambdas posted here run on the UI thread.
        uiHandler = new UiHandler(this);
        binding = FragmentBleListBinding.inflate(getLayoutInflater());
        viewModel = new ViewModelProvider(requireActivity()).get(mainViewModel.class);
        diameterArray = getActivity().getResources().getStringArray(R.array.diameter);
        diameterValue = SaveSharedPreference.getPrefSpeedDiameter(getActivity());
        Bundle bundle = getArguments();
        // Precondition: the arguments must hold an int "deviceType" that is a valid ordinal of
        // VisBleDeviceType. A missing bundle throws a NullPointerException, and an out-of-range
        // value throws an ArrayIndexOutOfBoundsException.
        visBleDeviceType = VisBleDevice.VisBleDeviceType.values()[bundle.getInt("deviceType")];
        mLayoutManager = new LinearLayoutManager(mApplication.getContext(), LinearLayoutManager.VERTICAL, false);
        bleListAdapter = new BleListAdapter(getActivity(), this);
        binding.deviceList.setAdapter(bleListAdapter);
        binding.deviceList.setLayoutManager(mLayoutManager);
        // Replaces the empty list from the field initialiser, so the screen opens showing the
        // devices DeviceManager already tracks for this type.
        mBleDevices = deviceManager.getConnectingDevicesByType(visBleDeviceType);
        bleListAdapter.setVisBleDevices(mBleDevices);
        LogUtil.d(TAG, "visBleDeviceType:" + visBleDeviceType);

        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();

        ((MainActivity)getActivity()).setBackKeyDownEventCall(this);
        deviceManager.setListener(this);
        // Redraws the list when returning to the screen, in case devices changed while the
        // fragment was stopped.
        if (mBleDevices.size() > 0) {
            bleListAdapter.notifyDataSetChanged();
        }
    }

    private void showScan() {
        // The scan icon stays visible after a scan ends, because tapping it starts a new scan;
        // stopShowScan only stops the rotation.
        binding.bleListScan.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        binding.bleListScan.startAnimation(animation);
    }

    private void stopShowScan() {
        binding.bleListScan.clearAnimation();
    }

    static void setScanRule(String[] uuids) {
        // Each string must be in canonical UUID form, or UUID.fromString throws
        // IllegalArgumentException before any scan starts.
        UUID[] serviceUUID = new UUID[uuids.length];
        for (int i = 0; i < uuids.length; i++) {
            serviceUUID[i] = UUID.fromString(uuids[i]);
        }
        // The rule limits results to devices that advertise one of the given services and ends the
        // scan after 5000 ms, at which point onScanFinished runs.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setServiceUuids(serviceUUID)      // 只扫描指定的服务的设备
                .setScanTimeOut(5000)              // 扫描超时时间
                .build();
        // The rule is set on the shared BleManager, so it applies to every later scan until it is
        // replaced.
        DeviceManager.getInstance().getBleManager().initScanRule(scanRuleConfig);
    }
    public void startScan( String[] uuids ) {
        setScanRule(uuids);
        deviceManager.getBleManager().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                // The spinner starts whether or not success is true.
                binding.bleListText.setText(R.string.bleScan);
                showScan();
            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                super.onLeScan(bleDevice);
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                binding.bleListText.setText(R.string.bleScaning);
                // Deduplicates by MAC address, because a device is reported again for each
                // advertisement it sends.
                if (bleDevice != null &&  !isExistDevice(bleDevice)) {
                    LogUtil.d(TAG, "onScanning add bleDevice " + bleDevice.getMac());
                    // New entries are wrapped with this screen's device type, since the scan rule
                    // already limited results to that type's service.
                    mBleDevices.add(new VisBleDevice(visBleDeviceType, bleDevice));
                    bleListAdapter.setVisBleDevices(mBleDevices);
                    bleListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                LogUtil.d("bleScan", "onScanFinished");
                binding.bleListText.setText(R.string.bleList);
                stopShowScan();
            }
        });
    }

    /**
     * Linear search by MAC over the current list. It returns false on an empty list.
     */
    private boolean isExistDevice( BleDevice bleDevice ) {
        boolean bRet = false;
        for (VisBleDevice visBleDevice : mBleDevices) {
            if (visBleDevice.getBleDevice().getMac().equals(bleDevice.getMac()) ) {
                bRet = true;
                break;
            }
        }
        return bRet;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.d(TAG, "onViewCreated");
        initDiameterView();
        binding.bleListScan.setOnClickListener((v)->{
            // Ignores taps while a scan is already running, so scans never overlap.
            if (deviceManager.getBleManager().getScanSate() != BleScanState.STATE_SCANNING) {
                toScanning();
            }
        });
        binding.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check covers clicks that arrive after onDestroy has cleared
                // deviceManager.
                if (deviceManager != null &&
                        deviceManager.getBleManager().getScanSate() == BleScanState.STATE_SCANNING) {
                    deviceManager.getBleManager().cancelScan();
                }
                // Pops the navigation stack held by the activity-scoped view model.
                viewModel.getNavController().popBackStack();
            }
        });
        // Runs on every view creation, so each visit to the screen starts a scan once permissions
        // are granted.
        showPermissionDialog();
    }

    private void initDiameterView () {
        // Fills the adapter one entry at a time from diameterArray, keeping spinner positions
        // equal to array indices.
        ArrayAdapter<String> adapter= new ArrayAdapter<String> (getActivity(), R.layout.diameter_spinner);
        for (int i = 0; i < diameterArray.length; i++) {
            adapter.add(diameterArray[i]);
        }
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.diameter.setAdapter(adapter);
        binding.diameter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Example: the hypothetical entry "x 25(y)" parses to "25", and that short token
                // is the value saved to preferences.
                diameterValue = parsingDiameterFromFullString(diameterArray[pos]);
                SaveSharedPreference.setPrefSpeedDiameter(getActivity(), diameterValue);
                binding.diameterTip.setVisibility(View.GONE);
                // Looks the saved value up again to get its index, so the spinner and the stored
                // value agree.
                int position = findDiameterPosition(diameterValue);
                binding.diameter.setSelection(position);
                binding.diameter.setVisibility(View.VISIBLE);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // A wheel diameter only matters for speed sensors; every other type hides the whole
        // diameter row.
        if (visBleDeviceType == VisBleDevice.VisBleDeviceType.DeviceType_Speed) {
            binding.diameterLayout.setVisibility(View.VISIBLE);
            // With no stored diameter, the spinner is hidden behind a tip view, and a dialog
            // offers to open the spinner straight away.
            if (PublicUtils.isEmpty(diameterValue)) {
                PublicUtils.showSimpleConfirmDialog(getActivity(), "", "设置", "取消",
                        "使用速度器需要先设置轮径，否则无法计算出速度来，现在设置吗？", (dialog, whichButton) -> {
                            if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                                binding.diameter.setVisibility(View.VISIBLE);
                                binding.diameterTip.setVisibility(View.GONE);
                                binding.diameter.performClick();
                            }});
                binding.diameterTip.setVisibility(View.VISIBLE);
                binding.diameter.setVisibility(View.GONE);
            } else {
                binding.diameterTip.setVisibility(View.GONE);
                int position = findDiameterPosition(diameterValue);
                binding.diameter.setSelection(position);
                binding.diameter.setVisibility(View.VISIBLE);
            }
        } else {
            binding.diameterLayout.setVisibility(View.GONE);
            binding.diameterTip.setVisibility(View.GONE);
        }
        // Tapping anywhere in the row reveals the spinner and opens its dropdown, which is the
        // same action as confirming the dialog.
        binding.diameterLayout.setOnClickListener((v)->{
            binding.diameter.setVisibility(View.VISIBLE);
            binding.diameterTip.setVisibility(View.GONE);
            binding.diameter.performClick();
        });
    }

    public void toScanning() {
        // Speed and CSC sensors both scan for CSC_SERVICE. Device types not listed here start no
        // scan.
        switch (visBleDeviceType) {
            case DeviceType_FM:
                startScan(mUUID.FM_SERVICE);
                break;
            case DeviceType_Speed:
            case DeviceType_CSC:
                startScan(mUUID.CSC_SERVICE);
                break;
            case DeviceType_Heart:
                startScan(mUUID.HR_SERVICE);
                break;
            case DeviceType_Power:
                startScan(mUUID.CP_SERVICE);
                break;
            default: break;
        }
    }

    public void showPermissionDialog() {
        // If both permissions are already granted, it scans at once; otherwise the user confirms a
        // dialog first, and nothing happens if they cancel.
        if (hasPermissions()) {
            toScanning();
        } else {
            PublicUtils.showSimpleConfirmDialog(this.getContext(), "", "设置", "取消",
                    "需要授权蓝牙和定位权限以搜索蓝牙设备,去开启权限?", (dialog, whichButton) -> {
                        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                            checkAppPermission();
                        }});
        }
    }

    public boolean hasPermissions() {
        // Both fine location and BLUETOOTH_ADMIN must be granted for this to return true.
        RxPermissions rxPermissions = new RxPermissions(this);
        return (rxPermissions.isGranted(
                Manifest.permission.ACCESS_FINE_LOCATION)
                && rxPermissions.isGranted(
                Manifest.permission.BLUETOOTH_ADMIN));
    }
    public void checkAppPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits a single true only when every requested permission is granted. Any
        // denial shows a short "no permission" toast and starts no scan.
        rxPermissions
                .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_ADMIN)
                .subscribe(aBoolean -> {
                    if (!aBoolean) {
                        Toast.makeText(mApplication.getContext(), "无权限", Toast.LENGTH_SHORT).show();
                    } else {
                        toScanning();
                    }
                });
    }
    private void checkGps() {
        if (!isGPSEnable()) {
            Toast.makeText(mApplication.getContext(), "GPS 未开启", Toast.LENGTH_SHORT).show();
        }
    }
    private boolean isGPSEnable() {
        // Returns false when the system LocationManager is unavailable, as well as when the GPS
        // provider is off.
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private int findDiameterPosition( String value ) {
        // Compares the parsed token of each entry with the value. It returns the first matching
        // index, or -1 when none matches, including when the value is empty.
        for (int i = 0; i < diameterArray.length; i++) {
            if (parsingDiameterFromFullString(diameterArray[i]).equals(value) ) {
                return i;
            }
        }
        return -1;
    }
    // Takes the second whitespace-separated token and drops anything from "(" on
    private String parsingDiameterFromFullString( String value ) {
        // Precondition: the entry needs at least two whitespace-separated tokens, or indexing [1]
        // throws ArrayIndexOutOfBoundsException.
        return value.split("\\s+")[1].split("\\(")[0];
    }

    private UiHandler uiHandler;
    /**
     * Shared with the adapter through setVisBleDevices. Scan results and value updates change this
     * list in place before each redraw.
     */
    List <VisBleDevice> mBleDevices = new ArrayList<>();
    @Override
    public void onConnectFail(VisBleDevice bleDevice) {
        // Only shows the toast while the fragment is visible; the callback may arrive after the
        // user has left the screen.
        if (isVisible()) {
                Toast.makeText(getActivity(), "连接失败了" , Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onConnectSuccess(VisBleDevice bleDevice) {
        LogUtil.d(TAG, "onDisConnected " + bleDevice.getName());
        if (isVisible()) {
            // The toast and the list refresh are posted to the main thread through uiHandler.
            uiHandler.post(() -> {
                Toast.makeText(getActivity(), bleDevice.getBleDevice().getName() + " 连接成功" , Toast.LENGTH_LONG).show();
                bleListAdapter.setVisBleDevices(mBleDevices);
                bleListAdapter.notifyDataSetChanged();
            });
        }
    }

    @Override
    public void onDisConnected(boolean isActiveDisConnected, VisBleDevice bleDevice) {
        LogUtil.d(TAG, "onDisConnected " + bleDevice.getName() + ",isActiveDisConnected " + isActiveDisConnected);
        if (isVisible()) {
            // No toast or refresh is shown if the device still reports itself connected after the
            // whole wait.
            new Thread(() -> {
                // Waits up to 10 × 200 ms = 2 s for the device to report disconnected, then shows
                // the toast once. The wait runs on its own thread, so the main thread never sleeps;
                // the toast and the list are posted to uiHandler.
                for (int i = 0; i < 10; i++) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                    }
                    if (!bleDevice.isConnected()) {
                        uiHandler.post(() -> {
                            Activity activity = getActivity();
                            // The post can run after the fragment has been detached, in which case
                            // getActivity() returns null and the update is skipped.
                            if (activity == null) return;
                            Toast.makeText(activity, bleDevice.getBleDevice().getName() + " 连接断开了", Toast.LENGTH_LONG).show();
                            bleListAdapter.setVisBleDevices(mBleDevices);
                            bleListAdapter.notifyDataSetChanged();
                        });
                        break;
                    }
                }
            }).start();
        }
    }

    @Override
    public void onValueUpdated(VisBleDevice visBleDevice) {
        if (isVisible()) {
            LogUtil.d(TAG, "onValueUpdated " + visBleDevice.getName() + ",value:" + visBleDevice.getDeviceValue());
            // Copies the new reading into every list entry with the same MAC, so the row shows it
            // even when the list holds a separate object for that device.
            for (VisBleDevice device : mBleDevices) {
                if (device.getBleDevice().getMac().equals(visBleDevice.getBleDevice().getMac())) {
                    device.setDeviceValue(visBleDevice.getDeviceValue());
                }
            }
            // Only the redraw is posted; the list values are already updated on the calling
            // thread.
            uiHandler.post(() -> {
                bleListAdapter.setVisBleDevices(mBleDevices);
                bleListAdapter.notifyDataSetChanged();
            });
        }
    }

    @Override
    public void onConnectClick(VisBleDevice bleDevice, int position) {
        // 同一类型的只能同时连接一个
        for (VisBleDevice device : mBleDevices) {
            // Matches connected devices of the same type with a different MAC, so clicking the
            // device that is already connected does not disconnect it.
            if (!device.getBleDevice().getMac().equals(bleDevice.getBleDevice().getMac()) &&
                    device.getDeviceType() == bleDevice.getDeviceType() && device.isConnected()) {
                LogUtil.d(TAG, "will disconnect " + device.getBleDevice().getMac());
                BleManager.getInstance().disconnect(bleDevice.getBleDevice());
                deviceManager.toDisconnectDevice(device);
            }
        }
        Toast.makeText(getActivity(), "正在连接..." + bleDevice.getBleDevice().getName(), Toast.LENGTH_SHORT).show();
        // The result arrives later, through onConnectSuccess or onConnectFail.
        deviceManager.toConnectDevice(bleDevice);
    }

    @Override
    public void onDisconnectClick(VisBleDevice bleDevice, int position) {
        // The toast depends on visibility, but the disconnect request is sent either way.
        if (isVisible()) {
            Toast.makeText(getActivity(), "正在断开..." + bleDevice.getBleDevice().getName(), Toast.LENGTH_SHORT).show();
        }
        deviceManager.toDisconnectDevice(bleDevice);
    }

    /**
     * Static and holding the fragment only through a WeakReference, so queued posts do not keep
     * the fragment strongly reachable. The fragment uses it only for post().
     */
    private static class UiHandler extends Handler {

        private UiHandler(BleList fragment) { weakReference = new WeakReference<>(fragment); }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

        private WeakReference<BleList> weakReference;
    }

    @Override
    public void onStop() {
        LogUtil.d(TAG, "onStop");
        if (deviceManager != null) {
            // After this call no device callbacks reach the fragment until onStart registers it
            // again.
            deviceManager.removeListener(this);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        // Cleared so that click handlers running late see null; the back handler checks for it.
        deviceManager = null;
        super.onDestroy();
    }
}
