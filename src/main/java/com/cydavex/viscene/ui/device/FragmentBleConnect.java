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

import com.cydavex.viscene.R;
import com.cydavex.viscene.databinding.FragmentBleConnectBinding;
import com.cydavex.viscene.logic.util.mApplication;
import com.cydavex.viscene.ui.mainViewModel;

/**
 * Screen listing BLE devices of one type, with a horizontal strip of device types; the adapters
 * are held by the shared activity-scoped view model.
 */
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
        binding = FragmentBleConnectBinding.inflate(inflater, container, false);
        // Scoped to the activity so the adapters and device lists survive this fragment's view
        // being recreated.
        viewModel = new ViewModelProvider(requireActivity()).get(mainViewModel.class);


        mLayoutManager = new LinearLayoutManager(mApplication.getContext(), RecyclerView.HORIZONTAL, false);
        binding.recyclerviewBleDeviceType.setAdapter(viewModel.getAdapter_ble_device_type());
        binding.recyclerviewBleDeviceType.setLayoutManager(mLayoutManager);

        return binding.getRoot();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the destroyed view hierarchy is not kept alive by this fragment.
        binding = null;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 当列表发生改变时
        viewModel.getHR_ble_device_list().observe(requireActivity(), arrayList -> viewModel.getHR_adapter_ble_device().notifyDataSetChanged());
        // Observers are bound to the activity's lifecycle, not the view's, so each new view adds
        // another observer that lives until the activity is destroyed.
        viewModel.getCA_ble_device_list().observe(requireActivity(), arrayList -> viewModel.getCA_adapter_ble_device().notifyDataSetChanged());
        viewModel.getSP_ble_device_list().observe(requireActivity(), arrayList -> viewModel.getSP_adapter_ble_device().notifyDataSetChanged());
        viewModel.getCP_ble_device_list().observe(requireActivity(), arrayList -> viewModel.getCP_adapter_ble_device().notifyDataSetChanged());
        viewModel.getFM_ble_device_list().observe(requireActivity(), arrayList -> viewModel.getFM_adapter_ble_device().notifyDataSetChanged());
    }
}
