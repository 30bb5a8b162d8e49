/*
 * Shows one row per VisBleDevice in the list passed to the constructor. Each row shows an icon and
 * a type name for the device type. A connected device also gets a green background, its name, its
 * current value, and a primary-device tip. A disconnected row clears those fields and turns white.
 * Tapping a row opens the BLE list screen and passes the tapped device's type ordinal under
 * "deviceType". The adapter keeps the caller's list object rather than a copy, so later changes to
 * that list appear once the caller notifies the adapter.
 */
package com.cydavex.viscene.ui.device.adapter_recyclerview;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.cydavex.viscene.R;
import com.cydavex.viscene.logic.model.Ble.VisBleDevice;
import com.cydavex.viscene.logic.util.PublicUtils;
import com.cydavex.viscene.logic.util.mApplication;
import com.cydavex.viscene.ui.device.DeviceManager;

import java.util.List;

public class ConnectBleAdapter extends RecyclerView.Adapter<ConnectBleAdapter.ViewHolder>{

    private static final String TAG = "ConnectBleAdapter";

    /**
     * This is the caller's list reference and may be null; getItemCount treats null as an empty
     * list.
     */
    List<VisBleDevice> deviceList;

    public ConnectBleAdapter(List<VisBleDevice> visBleDevices){
        super();
        deviceList = visBleDevices;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; attaching it
        // here would make RecyclerView throw when it adds the view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_connect_ble, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The listener is set once per holder, not on every bind. The position is read when the
        // tap happens, so a recycled holder opens the device it currently shows.
        holder.view.setOnClickListener((v) -> {
            // getBindingAdapterPosition can return NO_POSITION (-1) during a layout change; such a
            // tap is ignored, as get(-1) would throw.
            int position = holder.getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            VisBleDevice device = deviceList.get(position);
            Bundle bundle = new Bundle();
            // Only the enum ordinal is sent, so the receiving screen depends on the declaration
            // order of VisBleDeviceType; reordering its constants changes what a given number
            // means.
            bundle.putInt("deviceType", device.getDeviceType().ordinal());
            Navigation.findNavController(view).navigate(R.id.action_connectBle_to_bleList, bundle);
        });
        return holder;
    }

    //根据蓝牙设备类型返回Drawable，未知类型返回null
    private Drawable getImageByDeviceType(VisBleDevice.VisBleDeviceType type){
        // The application context is used, so this lookup does not depend on any row view.
        Resources resources = mApplication.getContext().getResources();
        // Switching on a null type throws NullPointerException before any case runs.
        switch (type){
            case DeviceType_FM:
                return resources.getDrawable(R.drawable.fm);
            case DeviceType_Power:
                return resources.getDrawable(R.drawable.power);
            case DeviceType_Speed:
                return resources.getDrawable(R.drawable.speed);
            case DeviceType_Heart:
                return resources.getDrawable(R.drawable.heart);
            case DeviceType_CSC:
                return resources.getDrawable(R.drawable.csc);
            default:
                return null;
        }
    }

    //根据设备类型返回相应的返回数值
    private String getDeviceValue(VisBleDevice visBleDevice){
        // A value appears only when the device is connected and its value is 0 or more; otherwise
        // the field is empty. Speed comes from a separate getter and goes through PublicUtils to
        // be shown in km/h. Other types print their value as is. The first else belongs to the
        // inner if and the second to the outer if.
        if(visBleDevice.isConnected() && visBleDevice.getDeviceValue() >= 0)
            if(visBleDevice.getDeviceType().equals(VisBleDevice.VisBleDeviceType.DeviceType_Speed))
                return PublicUtils.convertSpeedMSToKMHWithFormat(visBleDevice.getDeviceValueOfSpeed());
            else
                return "" + visBleDevice.getDeviceValue();
        else
            return "";
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Both branches set every view the row uses, so a recycled holder never keeps text, colour
        // or tip state from a device it showed before.
        VisBleDevice visBleDevice = deviceList.get(position);
        holder.deviceImage.setImageDrawable(getImageByDeviceType(visBleDevice.getDeviceType()));
        holder.deviceType.setText(visBleDevice.getDeviceTypeName());
        if(visBleDevice.isConnected()) {
            holder.view.setBackgroundColor(mApplication.getContext().getResources().getColor(R.color.visGreen));
            holder.deviceName.setText(visBleDevice.getBleDevice().getName());
            // The primary-device check below runs on every bind, so the tip follows changes in
            // DeviceManager only when the row is rebound.
            holder.deviceValue.setText(getDeviceValue(visBleDevice));
            // The primary device is matched by MAC address.
            if(DeviceManager.getInstance().getPrimaryDevice() != null && DeviceManager.getInstance().getPrimaryDevice().getMac().equals(visBleDevice.getMac()))
                holder.primaryDeviceTip.setVisibility(View.VISIBLE);
            else
                holder.primaryDeviceTip.setVisibility(View.GONE);
        } else {
            // A disconnected row resets the background to white and empties name and value,
            // undoing any green state left from an earlier bind.
            holder.view.setBackgroundColor(mApplication.getContext().getResources().getColor(R.color.white));
            holder.deviceName.setText("");
            holder.deviceValue.setText("");
            holder.primaryDeviceTip.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows, so the adapter can exist before any device list is ready.
        return deviceList == null ? 0 : deviceList.size();
    }

    /**
     * Looks up each child view once per inflated row, so binding does not search the view tree
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        View view;
        ImageView deviceImage;
        TextView deviceName, deviceType, deviceValue, primaryDeviceTip;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            deviceImage = view.findViewById(R.id.deviceImage);
            deviceName = view.findViewById(R.id.deviceName);
            deviceType = view.findViewById(R.id.deviceType);
            deviceValue = view.findViewById(R.id.deviceValue);
            primaryDeviceTip = view.findViewById(R.id.primaryDeviceTip);
        }
    }
}
