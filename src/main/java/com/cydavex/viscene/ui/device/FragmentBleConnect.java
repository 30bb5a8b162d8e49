/*
 * Lists device types in a horizontal list backed by the shared view model's adapter, and scans for
 * BLE devices of the type named by the view model's scan-service value. While the view exists,
 * five observers refresh the per-type device adapters when their lists change. One observer on the
 * scan-service value toggles each row's progress bar and the scan button, and starts a scan for a
 * non-empty request. Devices found go into the view model list chosen by the first requested UUID,
 * and a failed start or the end of the scan calls clearScanService.
 */
package com.cydavex.viscene.ui.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.cydavex.viscene.R;
import com.cydavex.viscene.databinding.FragmentBleConnectBinding;
import com.cydavex.viscene.logic.model.Ble.mBleDevice;
import com.cydavex.viscene.logic.model.Ble.mUUID;
import com.cydavex.viscene.logic.util.mApplication;
import com.cydavex.viscene.ui.device.adapter_recyclerview.adapter_ble_device_type;
import com.cydavex.viscene.ui.mainViewModel;

import java.util.Arrays;
import java.util.List;

public class FragmentBleConnect extends Fragment {

    private static final String TAG = "FragmentBleConnect";
    protected LinearLayoutManager mLayoutManager;
    private FragmentBleConnectBinding binding;
    private mainViewModel viewModel;

    public FragmentBleConnect() {
        super(R.layout.fragment_ble_connect);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment manager adds the returned root
        // itself.
        binding = FragmentBleConnectBinding.inflate(inflater, container, false);
        // Scoped to the activity, so this screen shares device lists, adapters and the
        // scan-service value with the other device screens.
        viewModel = new ViewModelProvider(requireActivity()).get(mainViewModel.class);


        mLayoutManager = new LinearLayoutManager(mApplication.getContext(), RecyclerView.HORIZONTAL, false);
        binding.recyclerviewBleDeviceType.setAdapter(viewModel.getAdapter_ble_device_type());
        binding.recyclerviewBleDeviceType.setLayoutManager(mLayoutManager);

        return binding.getRoot();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding lets the old view tree be collected while the fragment itself may
        // live on; the binding must not be used after this.
        binding = null;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 当列表发生改变时
        viewModel.getHR_ble_device_list().observe(getViewLifecycleOwner(), arrayList -> viewModel.getHR_adapter_ble_device().notifyDataSetChanged());
        // Observers are bound to the view's lifecycle, so they go with the view that they refresh.
        viewModel.getCA_ble_device_list().observe(getViewLifecycleOwner(), arrayList -> viewModel.getCA_adapter_ble_device().notifyDataSetChanged());
        viewModel.getSP_ble_device_list().observe(getViewLifecycleOwner(), arrayList -> viewModel.getSP_adapter_ble_device().notifyDataSetChanged());
        viewModel.getCP_ble_device_list().observe(getViewLifecycleOwner(), arrayList -> viewModel.getCP_adapter_ble_device().notifyDataSetChanged());
        viewModel.getFM_ble_device_list().observe(getViewLifecycleOwner(), arrayList -> viewModel.getFM_adapter_ble_device().notifyDataSetChanged());
        // 扫描所选类型的设备：扫描时显示该类型的进度条、隐藏扫描按钮，扫完后恢复
        viewModel.getScanService().observe(getViewLifecycleOwner(), uuids -> {
            adapter_ble_device_type typeAdapter = viewModel.getAdapter_ble_device_type();
            // Arrays.equals compares contents, so every row whose service array matches the
            // request shows its progress bar. A CSC scan lights both CSC rows, indexes 2 and 3,
            // and an empty array hides them all.
            for (int i = 0; i < TYPE_SERVICES.size(); i++) {
                typeAdapter.setProgressBarVisible(i, Arrays.equals(TYPE_SERVICES.get(i), uuids) ? View.VISIBLE : View.INVISIBLE);
            }
            // An empty service array means no scan is requested, and that is the only case in
            // which the scan button shows.
            typeAdapter.setBtnVisible(uuids.length == 0 ? View.VISIBLE : View.INVISIBLE);
            typeAdapter.notifyDataSetChanged();
            // Starts a scan only for a non-empty request while the manager is not already
            // scanning, so repeat emissions during a scan do not start a second one.
            if (uuids.length > 0 && DeviceManager.getInstance().getBleManager().getScanSate() != BleScanState.STATE_SCANNING) {
                scan(uuids);
            }
        });
    }

    /** The service each row of the type list scans for, in the order of getClickListeners. */
    private static final List<String[]> TYPE_SERVICES = Arrays.asList(
            mUUID.FM_SERVICE, mUUID.CP_SERVICE, mUUID.CSC_SERVICE, mUUID.CSC_SERVICE, mUUID.HR_SERVICE);

    /** Scans for 5 s for devices advertising the service; each one found joins its type's list. */
    private void scan(String[] uuids) {
        // The scan rule is set from the same UUIDs before the scan starts.
        BleList.setScanRule(uuids);
        DeviceManager.getInstance().getBleManager().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                // A scan that fails to start clears the requested service, the same step taken
                // when a scan finishes.
                if (!success) {
                    viewModel.clearScanService();
                }
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                mBleDevice device = new mBleDevice(bleDevice.getDevice());
                // Routes by the first UUID only; uuids is non-empty because scan runs only after
                // the length check. A first UUID equal to none of the cases adds the device to no
                // list.
                switch (uuids[0]) {
                    case mUUID.fm_SERVICE:
                        viewModel.addFM_Device(device);
                        break;
                    case mUUID.cp_SERVICE:
                        viewModel.addCP_Device(device);
                        break;
                    case mUUID.csc_SERVICE:
                        // 速度、踏频共用CSC服务
                        viewModel.addSP_Device(device);
                        // The same mBleDevice instance goes into both the speed list and the
                        // cadence list.
                        viewModel.addCA_Device(device);
                        break;
                    case mUUID.hr_SERVICE:
                        viewModel.addHR_Device(device);
                        break;
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                // Ends the request when the scan stops, whether or not any device was found.
                viewModel.clearScanService();
            }
        });
    }
}
