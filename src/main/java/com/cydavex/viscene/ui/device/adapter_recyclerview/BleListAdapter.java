/*
 * Shows Bluetooth LE devices in a RecyclerView, one row per device, with its name, MAC, a
 * signal-strength icon and, when connected, a live reading. The owner passes the click callback to
 * the constructor and the list to setVisBleDevices. The adapter keeps a reference to that list,
 * not a copy, and both binding and button clicks read from it by position. Each row's connect and
 * disconnect buttons go through the ViewHolder to the ViewHoldClickListener along with the device
 * and its position.
 */
package com.cydavex.viscene.ui.device.adapter_recyclerview;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.cydavex.viscene.R;
import com.cydavex.viscene.logic.model.Ble.VisBleDevice;
import com.cydavex.viscene.logic.util.LogUtil;
import com.cydavex.viscene.logic.util.PublicUtils;

import java.util.ArrayList;
import java.util.List;

public class BleListAdapter extends RecyclerView.Adapter<BleListAdapter.ViewHolder> {
    private static final String TAG = "BleListAdapter";
    Context context;
    /**
     * Starts empty so getItemCount returns 0 before any list is set; setVisBleDevices may later
     * store null, which getItemCount also treats as zero rows.
     */
    List<VisBleDevice> visBleDevices = new ArrayList<>();
    ViewHoldClickListener listener;

    public BleListAdapter(Context context, ViewHoldClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Only swaps the reference and calls no notify method, so the caller must notify the adapter
     * before the rows show the new list.
     */
    public void setVisBleDevices(List<VisBleDevice> visBleDevices) {
        this.visBleDevices = visBleDevices;
    }


    @NonNull
    @Override
    public BleListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row's XML layout params are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ble_list, parent, false);

        return new ViewHolder(view, this.listener);

    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null entry skips all binding, so a recycled holder keeps whatever the previous device
        // left in its views.
        VisBleDevice visBleDevice = visBleDevices.get(position);
        if (visBleDevice != null) {

            LogUtil.d("bleScan", visBleDevice.getName());
            LogUtil.d("bleScan", visBleDevice.getMac());
            holder.deviceName.setText(visBleDevice.getName());
            holder.deviceMac.setText(visBleDevice.getMac());

            // Weaker signal (larger absolute RSSI) maps to fewer bars
            int rss = Math.abs(visBleDevice.getBleDevice().getRssi());
            // Example: an RSSI of -75 gives 75, which fails the 90 test and passes the 70 test, so
            // two bars; -35 gives 35, fails every test and shows five bars.
            if (rss >= 90) {
                holder.signalView.setImageResource(R.drawable.device_signal_1);
            } else if (rss >= 70) {
                holder.signalView.setImageResource(R.drawable.device_signal_2);
            } else if (rss >= 50) {
                holder.signalView.setImageResource(R.drawable.device_signal_3);
            } else if (rss >= 40) {
                holder.signalView.setImageResource(R.drawable.device_signal_4);
            } else {
                holder.signalView.setImageResource(R.drawable.device_signal_5);
            }

            // INVISIBLE rather than GONE keeps the hidden panel's space, so the row height stays
            // the same in both states.
            if (visBleDevice.isConnected()) {
                holder.layoutConnect.setVisibility(View.VISIBLE);

                holder.layoutDisconnect.setVisibility(View.INVISIBLE);
                // A negative value means no reading yet, so the text stays empty; a recycled holder
                // shows no earlier device's value in that case.
                holder.deviceValue.setText("");
                if (visBleDevice.getDeviceValue().intValue() > -1) {
                    // Device types not listed here leave the value text empty.
                    switch (visBleDevice.getDeviceType()) {
                        case DeviceType_FM:
                        case DeviceType_Power:
                            // A value of 150 shows as "150 w".
                            holder.deviceValue.setText(visBleDevice.getDeviceValue() + " w");
                            break;
                        case DeviceType_Heart:
                        case DeviceType_CSC:
                            holder.deviceValue.setText("" + visBleDevice.getDeviceValue());
                            break;
                        case DeviceType_Speed:
                            // Speed reads its own getter, and PublicUtils converts it from metres
                            // per second to formatted km/h.
                            holder.deviceValue.setText(PublicUtils.convertSpeedMSToKMHWithFormat(visBleDevice.getDeviceValueOfSpeed()));
                            break;
                    }

                }
            } else {
                // Cleared so a recycled holder last bound to a connected device does not keep
                // showing its reading.
                holder.deviceValue.setText("");
                holder.layoutDisconnect.setVisibility(View.VISIBLE);
                holder.layoutConnect.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return (visBleDevices == null) ? 0 : visBleDevices.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View view;
        TextView deviceMac;
        TextView deviceName;

        Button connect;
        Button disconnect;
        ImageView signalView;
        TextView deviceValue;
        LinearLayout buttonLayout;
        ViewHoldClickListener viewHoldClickListener;
        LinearLayout layoutDisconnect, layoutConnect;


        public ViewHolder(@NonNull View itemView, ViewHoldClickListener listener) {
            super(itemView);
            view = itemView;
            deviceMac = itemView.findViewById(R.id.txt_mac);
            deviceName = itemView.findViewById(R.id.txt_name);
            connect = itemView.findViewById(R.id.btn_connect);
            disconnect = itemView.findViewById(R.id.btn_disconnect);
            layoutDisconnect = itemView.findViewById(R.id.layout_idle);
            layoutConnect = itemView.findViewById(R.id.layout_connected);
            signalView = itemView.findViewById(R.id.device_signal);
            deviceValue = itemView.findViewById(R.id.device_value);
            // Uses the same id as layoutDisconnect, so both fields refer to the same idle layout.
            buttonLayout = itemView.findViewById(R.id.layout_idle);
            this.viewHoldClickListener = listener;
            // Both buttons share this holder as their listener, and onClick tells them apart by
            // view id.
            connect.setOnClickListener(this);
            disconnect.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btn_connect) {
                // The position is read at click time, so the device passed is whatever the current
                // list holds at that layout position, not necessarily the one bound when the row
                // was drawn.
                viewHoldClickListener.onConnectClick(visBleDevices.get(getLayoutPosition()), getLayoutPosition());
            } else if (id == R.id.btn_disconnect) {
                viewHoldClickListener.onDisconnectClick(visBleDevices.get(getLayoutPosition()), getLayoutPosition());
            }

        }
    }

    /**
     * Receives button taps from rows. Position is the holder's layout position at the moment of
     * the tap.
     */
    public interface ViewHoldClickListener {
        void onConnectClick(VisBleDevice visBleDevice, int position);

        void onDisconnectClick(VisBleDevice visBleDevice, int position);
    }
}
