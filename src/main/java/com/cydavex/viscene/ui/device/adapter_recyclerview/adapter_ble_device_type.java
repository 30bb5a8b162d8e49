/*
 * Builds the outer list of five fixed Bluetooth device categories. Each row has a label, a scan
 * button wired to a listener from the caller, a progress bar, and a nested RecyclerView that shows
 * that category's adapter_ble_device. The constructor pairs index i of both lists with the i-th
 * category. setProgressBarVisible and setBtnVisible only store values, so the caller must notify
 * the adapter before rows change. Progress visibility belongs to each row, but button visibility
 * is one static value shared by every row and every instance.
 */
package com.cydavex.viscene.ui.device.adapter_recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydavex.viscene.R;
import com.cydavex.viscene.logic.model.Ble.BleDeviceType;
import com.cydavex.viscene.logic.util.mApplication;

import java.util.ArrayList;
import java.util.List;

public class adapter_ble_device_type extends RecyclerView.Adapter<adapter_ble_device_type.ViewHolder>{

    private final List<BleDeviceType> bleDeviceTypeList = new ArrayList<>();
    /**
     * Because this field is static, every instance shares it. Each new adapter sets it back to 0,
     * which is View.VISIBLE.
     */
    private static int visible;

    public adapter_ble_device_type(List<View.OnClickListener> deviceScanButtonList, List<adapter_ble_device> recyclerviewAdapterList) {
        // The labels are, in order, smart trainer, power meter, speed device, cadence device and
        // heart-rate strap. Both lists need at least five entries, or get throws
        // IndexOutOfBoundsException. Every progress bar starts INVISIBLE.
        this.bleDeviceTypeList.add(new BleDeviceType(   "智能骑行台",deviceScanButtonList.get(0), recyclerviewAdapterList.get(0), View.INVISIBLE));
        this.bleDeviceTypeList.add(new BleDeviceType("功率计设备",deviceScanButtonList.get(1), recyclerviewAdapterList.get(1), View.INVISIBLE));
        this.bleDeviceTypeList.add(new BleDeviceType("速度设备",deviceScanButtonList.get(2), recyclerviewAdapterList.get(2), View.INVISIBLE));
        this.bleDeviceTypeList.add(new BleDeviceType("踏频设备",deviceScanButtonList.get(3), recyclerviewAdapterList.get(3), View.INVISIBLE));
        this.bleDeviceTypeList.add(new BleDeviceType("心率带设备",deviceScanButtonList.get(4), recyclerviewAdapterList.get(4), View.INVISIBLE));
        visible = 0;
    }
    // 设置指定设备类型的进度条可见性
    public void setProgressBarVisible(int position, int visibility){
        // The position follows the constructor order, 0 to 4. The new value shows only after
        // notifyItemChanged or a similar call rebinds the row.
        bleDeviceTypeList.get(position).setVisible(visibility);
    }
    public void setBtnVisible(int visible){
        // this.visible names the static field, so the value reaches all rows of every instance on
        // their next bind.
        this.visible = visible;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recyclerview_ble_device_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BleDeviceType bleDeviceType = getItem(position);

        // The listener is reassigned on every bind because holders are recycled across categories.
        holder.getBtnBleScan().setOnClickListener(bleDeviceType.getScanClickListener());
        holder.getBtnBleScan().setVisibility(visible);
        holder.getTxtDeviceName().setText(bleDeviceType.getDeviceType());

        /* 当recyclerview没有设置该类型的adapater时（新行或复用的行），为其设置adapter */
        if(holder.getRecyclerview_ble_device().getAdapter() != bleDeviceType.getDeviceRecyclerviewAdapter()){
            holder.getRecyclerview_ble_device().setLayoutManager(new LinearLayoutManager(mApplication.getContext()));
            holder.getRecyclerview_ble_device().setAdapter(bleDeviceType.getDeviceRecyclerviewAdapter());
        }
        // Progress visibility is read from the stored category, so any row that is rebound shows
        // the latest value given to setProgressBarVisible.
        holder.getProgressBar().setVisibility(bleDeviceType.getVisible());
    }

    public BleDeviceType getItem(int position) {
        // A position above the list size returns null; otherwise the call goes straight to
        // List.get.
        if(position > bleDeviceTypeList.size())
            return null;
        return bleDeviceTypeList.get(position);
    }

    @Override
    public int getItemCount() {
        return bleDeviceTypeList.size();
    }

    /**
     * Caches the label, scan button, nested list and progress bar for one category row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtDeviceName;
        private final Button btnBleScan;
        private final RecyclerView recyclerview_ble_device;
        private final ProgressBar progressBar;

        private final View view;
        
        public ViewHolder(@NonNull View view){
            super(view);

            this.txtDeviceName = view.findViewById(R.id.txtDeviceName);
            this.btnBleScan = view.findViewById(R.id.btnBleScan);
            this.recyclerview_ble_device = view.findViewById(R.id.recyclerview_ble_device);
            this.progressBar = view.findViewById(R.id.progressBar);
            this.view = view;
        }

        public TextView getTxtDeviceName() {
            return txtDeviceName;
        }

        public Button getBtnBleScan() {
            return btnBleScan;
        }

        public RecyclerView getRecyclerview_ble_device() {
            return recyclerview_ble_device;
        }

        public ProgressBar getProgressBar() {
            return progressBar;
        }

        public View getView() {
            return view;
        }
    }
}
