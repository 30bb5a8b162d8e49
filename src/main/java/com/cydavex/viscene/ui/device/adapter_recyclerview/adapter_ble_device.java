/*
 * Lists Bluetooth devices for one category, chosen by a code string given to the constructor. Each
 * row shows the device name and a connected or disconnected label, checked against FastBle's
 * BleManager by MAC address. Tapping a row opens the operation screen for that category. It passes
 * the row's position and, for "CA" and "SP", the category code. Any code outside FM, CA, SP, HR
 * and CP gives rows that do nothing when tapped.
 */
package com.cydavex.viscene.ui.device.adapter_recyclerview;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.cydavex.viscene.R;
import com.cydavex.viscene.logic.model.Ble.mBleDevice;
import com.clj.fastble.BleManager;

import java.util.List;

public class adapter_ble_device extends RecyclerView.Adapter<adapter_ble_device.ViewHolder> {

    /**
     * This is the caller's list, not a copy; getItemCount calls size on it, so it must not be
     * null.
     */
    private final List<mBleDevice> mBleDeviceList;
    /**
     * This field is compared with equals on every bind, so a null code throws when the first row
     * is bound.
     */
    private final String deviceType;

    public adapter_ble_device(List<mBleDevice> list, String deviceType) {
        this.mBleDeviceList = list;
        this.deviceType = deviceType;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recyclerview_ble_device, parent, false);


        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        mBleDevice device = getItem(position);
        //增加监听器
        Bundle bundle = new Bundle();
        bundle.putInt("devicePosition", position);

        // The CA and SP categories open the same CSC screen, so the code is passed along for that
        // screen to tell which one it is.
        if (deviceType.equals("CA") || deviceType.equals("SP"))
            bundle.putString("deviceType", deviceType);
        //根据不同的蓝牙连接界面fragment，来使navController导航到不同的fragment
        holder.getView().setOnClickListener(view -> {
            // The switch has no default, so an unknown code leaves the tap with no effect.
            switch (deviceType){
                case "FM":
                    Navigation.findNavController(view).navigate(R.id.action_fragment_ble_connect_to_fragment_FM_operation, bundle);
                    break;
                case "CA":
                case "SP":
                    Navigation.findNavController(view).navigate(R.id.action_fragment_ble_connect_to_fragment_CSC_operation, bundle);
                    break;
                case "HR":
                    Navigation.findNavController(view).navigate(R.id.action_fragment_ble_connect_to_fragment_HR_operation, bundle);
                    break;
                case "CP":
                    Navigation.findNavController(view).navigate(R.id.action_fragment_ble_connect_to_fragment_CP_operation, bundle);
                    break;
            }



        });

        holder.getTxt_device_name().setText(device.getName());


        // The connection state is read live from BleManager on each bind, so the label changes
        // only when the row is rebound after a notify call.
        if (BleManager.getInstance().isConnected(device.getMac())) {
            holder.getConnect_state().setText(R.string.connected);
            holder.getConnect_state().setTextColor(Color.rgb(3, 218, 197));
        } else {
            holder.getConnect_state().setText(R.string.disconnect);
            holder.getConnect_state().setTextColor(Color.BLACK);
        }
    }

    /**
     * A position above the list size returns null; every other position goes straight to List.get.
     */
    private mBleDevice getItem(int position) {
        if (position>mBleDeviceList.size())
            return null;
        else
            return mBleDeviceList.get(position);
    }

    @Override
    public int getItemCount() {
        return this.mBleDeviceList.size();
    }

    /**
     * Holds the name and state text views found once at inflation, along with the root view that
     * receives the click listener.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txt_device_name;
        private final TextView connect_state;
        private final View view;

        public ViewHolder(@NonNull View view) {
            super(view);
            this.txt_device_name = view.findViewById(R.id.txt_device_name);
            this.connect_state = view.findViewById(R.id.connect_state);
            this.view = view;
        }

        public TextView getTxt_device_name() {
            return txt_device_name;
        }

        public TextView getConnect_state(){return connect_state;}

        public View getView() {
            return view;
        }
    }
}
