/*
 * Shows scanned Bluetooth LE devices in a RecyclerView, each row with connect and disconnect
 * buttons, a signal-strength icon and, once connected, a live reading. Connecting first drops any
 * other connected device of the same type. On success it records the device in DeviceManager and
 * the repository under a type picked from the repository's current device-type string. For that
 * type it either subscribes to fitness-machine notifications at once, or first reads the battery
 * characteristic and then subscribes to heart-rate, power, speed or cadence notifications. Each
 * notification decodes a number and writes it into the shared mainViewModel and the repository,
 * while rows redraw on connect and disconnect.
 */
package com.cydavex.viscene.ui.device.adapter_recyclerview;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.cydavex.viscene.R;
import com.cydavex.viscene.logic.mRepository;
import com.cydavex.viscene.logic.model.Ble.BleDataCSC;
import com.cydavex.viscene.logic.model.Ble.VisBleDevice;
import com.cydavex.viscene.logic.model.Ble.currentDevice;
import com.cydavex.viscene.logic.model.Ble.mUUID;
import com.cydavex.viscene.logic.util.LogUtil;
import com.cydavex.viscene.logic.util.PublicUtils;
import com.cydavex.viscene.logic.util.mApplication;
import com.cydavex.viscene.ui.device.DeviceManager;
import com.cydavex.viscene.ui.mainViewModel;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Adapter over a list of VisBleDevice rows whose button handlers also drive the connection and
 * data subscriptions for the clicked device.
 */
public class BleListAdapter_old extends RecyclerView.Adapter<BleListAdapter_old.ViewHolder> {
    private static final String TAG = BleListAdapter_old.class.getSimpleName();
    /**
     * Row data, indexed by adapter position; getItemCount treats a null list as empty.
     */
    List<VisBleDevice> mBleDevices = new ArrayList<>();

    /**
     * Taken from the activity's ViewModelStore, so it is the same mainViewModel instance that
     * other code using this activity as owner gets.
     */
    mainViewModel viewModel;
    Observer<Integer> powerObserver;
    private boolean determineTypeOk=false;
    FragmentManager manager;
    Activity activity;


    /**
     * The activity must also be a ViewModelStoreOwner, or the cast throws ClassCastException.
     */
    public BleListAdapter_old(Activity activity) {
        this.activity=activity;
        viewModel=new ViewModelProvider((ViewModelStoreOwner)activity).get(mainViewModel.class);
    }

    /**
     * The list is kept by reference, so later changes the caller makes to it are seen here, but
     * the adapter is not told to redraw.
     */
    public BleListAdapter_old(List<VisBleDevice> mBleDevices,Activity activity) {
        this.mBleDevices = mBleDevices;
        this.activity=activity;
        viewModel=new ViewModelProvider((ViewModelStoreOwner)activity).get(mainViewModel.class);

    }

    /**
     * Only swaps the reference; the caller must call a notify method for rows to change.
     */
    public void setmBleDevices(List<VisBleDevice> mBleDevices) {
        this.mBleDevices = mBleDevices;
    }



    @NonNull
    @Override
    public BleListAdapter_old.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ble_list,parent,false);
        final BleListAdapter_old.ViewHolder holder=new BleListAdapter_old.ViewHolder(view);

        Bundle bundle=new Bundle();
        bundle.putInt("devicePosition",0);

        // Listeners are set once per holder, and the row is looked up at click time through
        // getLayoutPosition, so a recycled holder acts on the device it currently shows.
        holder.connect.setOnClickListener(v -> {
            VisBleDevice clicked=mBleDevices.get(holder.getLayoutPosition());
            //首先 依次询问列表中的“所有”设备，如果是同类型的设备，并且连接上了，断开连接
            for(VisBleDevice current:mBleDevices){
                // Matching by MAC skips the clicked device itself, so only one device per type
                // stays connected. Example: strap A is connected and strap B is clicked; A is
                // disconnected, then B is connected.
                if(!current.getBleDevice().getMac().equals(clicked.getBleDevice().getMac())){
                    if(current.getDeviceType()==clicked.getDeviceType()){
                        if(current.isConnected()){
                            //要执行断联
                            LogUtil.d(TAG,"will disconnect "+current.getBleDevice().getMac());
                            BleManager.getInstance().disconnect(current.getBleDevice());
                        }
                    }
                }
            }


            // The device is looked up again by layout position. The list may have changed since
            // clicked was taken.
            BleManager.getInstance().connect(mBleDevices.get(holder.getLayoutPosition()).getBleDevice(), new BleGattCallback() {
                @Override
                public void onStartConnect() {
                    Toast.makeText(mApplication.getContext(),"正在连接",Toast.LENGTH_LONG).show();
                }

                @Override
                public void onConnectFail(BleDevice bleDevice, BleException exception) {
                    Toast.makeText(mApplication.getContext(),"连接失败了",Toast.LENGTH_LONG).show();
                }

                @Override
                public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    Toast.makeText(mApplication.getContext(),"连接成功",Toast.LENGTH_LONG).show();
                    // This local shadows the field, but with the same activity as owner it
                    // resolves to the same instance.
                    mainViewModel viewModel=new ViewModelProvider((ViewModelStoreOwner) activity).get(mainViewModel.class);
                    LogUtil.d("bleSacn","连接成功"+ mRepository.getInstance().getDeviceType());
                    //设置DeviceManager信息：VisDevice
                    VisBleDevice visBleDevice= viewModel.getVisBleDeviceByMac(bleDevice.getMac());
                    DeviceManager.getInstance().setDevice(visBleDevice);
                    //根据类型不同，执行不同操作
                    switch (mRepository.getInstance().getDeviceType()){
                        case "速度设备":
                        case "Capteur de Vitesse":
                        case "Speed Equipment":
                            mRepository.getInstance().setDeviceType("速度设备");
                            mRepository.getInstance().setSpName(bleDevice.getDevice().getName());
                            mRepository.getInstance().setSpMac(bleDevice.getDevice().getAddress());
                            //全局记录当前设备
                            currentDevice.setCurrentDeviceBle("123");
                            readData(bleDevice);

                            break;
                        case "智能骑行台":
                        case "Vélo Table Intelligente":
                        case "Smart Riding Table":
                            mRepository.getInstance().setDeviceType("智能骑行台");
                            mRepository.getInstance().setFmName(bleDevice.getDevice().getName());
                            mRepository.getInstance().setFmMac(bleDevice.getDevice().getAddress());
                            //全局记录当前设备
                            currentDevice.setCurrentDeviceBle("17");
                            // The fitness machine skips the battery read and subscribes straight
                            // away.
                            openNotifyFm(bleDevice);
                            break;

                        case "功率设备":
                        case "Puissance Appareil":
                        case "Power equipment":
                            mRepository.getInstance().setDeviceType("功率设备");
                            mRepository.getInstance().setCpName(bleDevice.getDevice().getName());
                            mRepository.getInstance().setCpMac(bleDevice.getMac());
                            //全局记录当前设备
                            currentDevice.setCurrentDeviceBle("11");
                            // Power, heart-rate, speed and cadence devices start their data
                            // subscription only after the battery read in readData succeeds.
                            readData(bleDevice);
                            break;

                        // Unlike the cases above, the heart-rate and cadence cases leave
                        // currentDevice unchanged.
                        case "Heart rate devices":
                        case "心率带设备":
                        case "Cardiofréquencemètres":
                            LogUtil.d("bleScan","onConnectSuccess");
                            mRepository.getInstance().setDeviceType("心率带设备");
                            mRepository.getInstance().setHrName(bleDevice.getDevice().getName());
                            mRepository.getInstance().setHrMac(bleDevice.getDevice().getAddress());
                            readData(bleDevice);

                            break;

                        case "踏频设备":
                        case "Cadence Fréquence":
                        case "Pedaling frequency":
                            mRepository.getInstance().setDeviceType("踏频设备");
                            mRepository.getInstance().setCscName(bleDevice.getDevice().getName());
                            mRepository.getInstance().setCscMac(bleDevice.getDevice().getAddress());
                            readData(bleDevice);
                    }


                    //刷新UI
                    notifyDataSetChanged();
                }
                @Override
                public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    Toast.makeText(mApplication.getContext(),"连接中断了",Toast.LENGTH_LONG).show();
                    // The redraw checks BleManager.isConnected, so this row switches to its idle
                    // layout.
                    notifyDataSetChanged();
                    // -1 marks "no reading"; onBindViewHolder shows a value only when it is above
                    // -1.
                    viewModel.updateVisBleDeviceValue(bleDevice.getMac(),-1);

                    //要更新ViewModel和repository里对应设备的类别信息
                    VisBleDevice visBleDevice=viewModel.getVisBleDeviceByMac(bleDevice.getMac());
                    // If the view model does not hold this MAC, the repository keeps its saved
                    // name, MAC and value for the type.
                    if(visBleDevice==null){
                        return;
                    }
                    //消除本地记录
                    switch (visBleDevice.getDeviceType()){
                        case DeviceType_FM:
                            mRepository.getInstance().setFmName("");
                            mRepository.getInstance().setFmMac("");
                            mRepository.getInstance().setFmValue(0);
                            break;
                        case DeviceType_Power:
                            mRepository.getInstance().setCpName("");
                            mRepository.getInstance().setCpMac("");
                            mRepository.getInstance().setCpValue(0);
                            break;
                        case DeviceType_Heart:
                            mRepository.getInstance().setHrName("");
                            mRepository.getInstance().setHrMac("");
                            mRepository.getInstance().setHrValue(0);
                            break;
                        case DeviceType_CSC:
                            mRepository.getInstance().setCscName("");
                            mRepository.getInstance().setCscMac("");
                            mRepository.getInstance().setCscValue(0);
                            break;
                        case DeviceType_Speed:
                            mRepository.getInstance().setSpName("");
                            mRepository.getInstance().setSpMac("");
                            mRepository.getInstance().setSpValue(0);
                            break;
                    }

                }
            });
        });
        holder.disconnect.setOnClickListener(v -> {
            LogUtil.d(TAG,mBleDevices.get(holder.getLayoutPosition()).getBleDevice().getMac());
            BleManager.getInstance().disconnect(mBleDevices.get(holder.getLayoutPosition()).getBleDevice());
        });

        return holder;
    }

    /**
     * Subscribes to two characteristics of the fitness-machine service: one carries data, the
     * other status. Success and failure callbacks are empty, so a failed subscription is silent.
     */
    final void  openNotifyFm( BleDevice bleDevice){
        BleManager.getInstance().notify(
                bleDevice,
                mUUID.FM_SERVICE[0],
                mUUID.FM_CHAR,
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {

                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {

                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        //第6、7字节按小端顺序组成功率值
                        byte[] byteForFm=new byte[2];
                        // Swapping the bytes and parsing the hex string as base 16 yields an
                        // unsigned 0 to 65535 value. Example: data[6]=0x2C and data[7]=0x01 give
                        // "012C", which is 300. A payload shorter than 8 bytes throws
                        // ArrayIndexOutOfBoundsException.
                        byteForFm[0]=data[7];
                        byteForFm[1]=data[6];
                        int fmValue=Integer.parseInt(HexUtil.formatHexString(byteForFm),16);
                        viewModel.setCyclingPower(fmValue);
                        mRepository.getInstance().setFmValue(viewModel.getCyclingPower().getValue());
                    }
                });
        BleManager.getInstance().notify(
                bleDevice,
                mUUID.FM_SERVICE[0],
                mUUID.FM_STATUS,
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {

                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {

                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        // Any status packet, whatever its content, marks the connection as live.
                        viewModel.setConnectStatus("connected");
                    }
                });

    }

    @Override
    public void onBindViewHolder(@NonNull BleListAdapter_old.ViewHolder holder, int position) {
        // Draws one row: name, MAC and signal icon from the scan record, then either the connected
        // layout with a reading or the idle layout.
        LogUtil.d("bleScan","bindviewholder");
        //展示设备名字，mac地址，设备连接上后展示默认值
        //根据连接状态展示不同内容
        VisBleDevice visBleDevice=mBleDevices.get(position);
        if(visBleDevice!=null){
            LogUtil.d("bleScan",visBleDevice.getBleDevice().getDevice().getName());
            LogUtil.d("bleScan",visBleDevice.getBleDevice().getDevice().getAddress());
            holder.deviceName.setText(visBleDevice.getBleDevice().getDevice().getName());
            holder.deviceMac.setText(visBleDevice.getBleDevice().getDevice().getAddress());
            //信号强度
            int rssiValue=Math.abs(visBleDevice.getBleDevice().getRssi());
            if(rssiValue>90){
                holder.signalView.setImageResource(R.drawable.device_signal_1);
            }else if(rssiValue<91&&rssiValue>70){
                holder.signalView.setImageResource(R.drawable.device_signal_2);
            }else if(rssiValue<71&&rssiValue>50){
                holder.signalView.setImageResource(R.drawable.device_signal_3);
            }else if(rssiValue<51&&rssiValue>40){
                holder.signalView.setImageResource(R.drawable.device_signal_4);
            }else if(rssiValue<41){
                holder.signalView.setImageResource(R.drawable.device_signal_5);
            }
        }


        //展示连接，断开状态设置不同的。
        if(BleManager.getInstance().isConnected(visBleDevice.getBleDevice().getMac())){
            // 判断是哪个设备，确定数据
            holder.layoutConnect.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden layout's space, so the row height does
            // not jump when the state changes.
            holder.layoutDisconnect.setVisibility(View.INVISIBLE);

            // The value stays as last set until a reading above -1 arrives, since no else branch
            // clears it.
            if(visBleDevice.getDeviceValue()>-1){
                switch (visBleDevice.getDeviceType()){
                    case DeviceType_FM:
                    case DeviceType_Power:
                        // Power and fitness-machine readings get a " w" suffix; heart rate and
                        // cadence show the bare integer.
                        holder.deviceValue.setText(visBleDevice.getDeviceValue()+" w");
                        break;
                    case DeviceType_Heart:
                    case DeviceType_CSC:
                        holder.deviceValue.setText(""+visBleDevice.getDeviceValue());
                        break;
                    case DeviceType_Speed:
                        // Speed uses the device's separate speed value, formatted by the
                        // PublicUtils helper.
                        holder.deviceValue.setText(PublicUtils.convertSpeedMSToKMHWithFormat(visBleDevice.getDeviceValueOfSpeed()));
                        break;

                }
            }

        }else{
            // Clearing the text keeps a recycled row from showing an old reading while
            // disconnected.
            holder.deviceValue.setText("");
            holder.layoutDisconnect.setVisibility(View.VISIBLE);
            holder.layoutConnect.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Reads the battery characteristic but ignores its bytes; the read only gates the next step.
     * Once the read succeeds, the subscription is chosen by the repository's type string as it
     * stands then, which onConnectSuccess has just normalised to its Chinese label. On a failed
     * read it only logs, and no data subscription starts.
     */
    final void readData(BleDevice device){
        BleManager.getInstance().read(
                device,
                mUUID.BAT_SERVICE[0],
                mUUID.BAT_CHAR,
                new BleReadCallback() {
                    @Override
                    public void onReadSuccess(byte[] data) {
                        LogUtil.d("bleScan","onReadSuccess");
                        if(mRepository.getInstance().getDeviceType().equals("心率带设备")){
                            notifyStartHr(device);
                        }
                        if(mRepository.getInstance().getDeviceType().equals("速度设备")){
                            // The speed characteristic is cached in CharSp before subscribing,
                            // because updateDataSp decodes from it rather than from the notified
                            // bytes.
                            BluetoothGatt gatt=BleManager.getInstance().getBluetoothGatt(device);
                            CharSp=gatt.getService(UUID.fromString(mUUID.CSC_SERVICE[0]))
                                    .getCharacteristic(UUID.fromString(mUUID.CSC_CHAR));
                            notifyStart(device);
                        }

                        if(mRepository.getInstance().getDeviceType().equals("踏频设备")){
                            BluetoothGatt gatt=BleManager.getInstance().getBluetoothGatt(device);
                            // Cadence uses the same service and characteristic as speed but caches
                            // it in CharCSC, so a cadence connection does not replace the speed
                            // one.
                            CharCSC=gatt.getService(UUID.fromString(mUUID.CSC_SERVICE[0]))
                                    .getCharacteristic(UUID.fromString(mUUID.CSC_CHAR));
                            notifyStartCadence(device);
                        }

                        if(mRepository.getInstance().getDeviceType().equals("功率设备")){
                            notifyStartCp(device);
                        }
                    }

                    @Override
                    public void onReadFailure(BleException exception) {
                        LogUtil.d("bleScan","onReadFailure");
                    }
                });
    }

    /**
     * Subscribes to the power characteristic. Each packet sets the status to connected and updates
     * the repository, the view model's power value and the row's stored value.
     */
    private void notifyStartCp(BleDevice bleDevice) {
        BleManager.getInstance().notify(
                bleDevice,
                mUUID.CP_SERVICE[0],
                mUUID.CP_CHAR,
                new BleNotifyCallback(){
                    @Override
                    public void onNotifySuccess() {

                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {

                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {

                        byte[] byteForCp=new byte[2];
                        // Bytes 2 and 3 form a little-endian unsigned value. Example: data[2]=0xFA
                        // and data[3]=0x00 give "00FA", which is 250. The payload must be at least
                        // 4 bytes long.
                        byteForCp[0]=data[3];
                        byteForCp[1]=data[2];
                        viewModel.setConnectStatus("connected");
                        Integer cyclingValue=Integer.parseInt(HexUtil.formatHexString(byteForCp),16);
                        mRepository.getInstance().setCpValue(cyclingValue);
                        viewModel.setCyclingPower(cyclingValue);
                        viewModel.updateVisBleDeviceValue(bleDevice.getMac(),cyclingValue);
                    }
                });
    }



    /**
     * Subscribes to the heart-rate characteristic, logging both the success and the failure of the
     * subscription.
     */
    private void notifyStartHr(BleDevice bleDevice) {
        BleManager.getInstance().notify(
                bleDevice,
                mUUID.HR_SERVICE[0],
                mUUID.HR_CHAR,
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        LogUtil.d("bleScan","onNotifySuccess");
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        LogUtil.d("bleScan",exception.toString());
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {

                        // Bit 0 of the flags byte picks the value after it: uint8, or uint16
                        // little-endian. A 2-byte payload of 0x00 0x48 gives 72.
                        Integer heartRateValue=(data[0]&0x01)==0?data[1]&0xFF:(data[1]&0xFF)|(data[2]&0xFF)<<8;
                        LogUtil.d("bleScan","onCharacteristicChanged "+heartRateValue);
                        // The value is stored in the repository, the view model and the row's
                        // stored value, and the status is marked connected.
                        mRepository.getInstance().setHrValue(heartRateValue);
                        viewModel.setHeartRate(heartRateValue);
                        viewModel.updateVisBleDeviceValue(bleDevice.getMac(),heartRateValue);
                        viewModel.setConnectStatus("connected");
                        mRepository.getInstance().setHrValue(viewModel.getHeartRate().getValue());
                    }
                });

    }

    // The speed sensor and the cadence sensor each keep their own characteristic and previous
    // sample, so both can be connected at once.
    private BluetoothGattCharacteristic CharCSC;
    private BluetoothGattCharacteristic CharSp;
    /**
     * The notified bytes are not passed on; each notification only triggers updateDataSp, which
     * decodes CharSp.
     */
    private void notifyStart(BleDevice device) {
        BleManager.getInstance().notify(
                device,
                mUUID.CSC_SERVICE[0],
                mUUID.CSC_CHAR,
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        LogUtil.d("bleScan","onNotifySuccess");
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                            LogUtil.d("bleScan",exception.toString());
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        //读取速度
                        updateDataSp(device);
                    }
                });
    }

    /**
     * Subscribes to the same service and characteristic as notifyStart; which decoder runs, and so
     * speed or cadence, depends only on the method chosen in readData.
     */
    private void notifyStartCadence(BleDevice device) {
        BleManager.getInstance().notify(
                device,
                mUUID.CSC_SERVICE[0],
                mUUID.CSC_CHAR,
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        LogUtil.d("bleScan","onNotifySuccess");
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        LogUtil.d("bleScan",exception.toString());
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {

                        // As with speed, the payload is dropped and updateDataCSC decodes from
                        // CharCSC.
                        updateDataCSC(device);
                    }
                });

    }

    /**
     * Previous decoded samples, null until the first notification of each kind; calculateDataCSC
     * derives a value from the difference between the new and previous sample.
     */
    private BleDataCSC lastBleDataCSC;
    private BleDataCSC lastBleDataSp;
    private void updateDataSp(BleDevice device){
        // Speed is decoded from the stored characteristic CharSp, not from the notified bytes.
        // CharSp must already be set by readData before the first notification arrives.
        BleDataCSC bleDataCSC = BleDataCSC.decodeDataCSC(CharSp);
        // The first sample after connecting only seeds lastBleDataSp. Speed needs two samples to
        // form a difference, so nothing is published until the second notification.
        if (lastBleDataSp != null) {
            // The rider's saved wheel circumference turns revolution counts into speed.
            bleDataCSC.calculateDataCSC(lastBleDataSp, DeviceManager.getInstance().getCircumference());
            // The view model gets the speed as returned; valueDoubleToSpeed turns it into the
            // integer that the row and the repository store.
            viewModel.setSpeed(bleDataCSC.getSpeed());
            viewModel.updateVisBleDeviceValue(device.getMac(), VisBleDevice.valueDoubleToSpeed(bleDataCSC.getSpeed()));
            // The distance logged here comes from the view model; this method does not set it.
            LogUtil.d(TAG,"speed"+String.valueOf(viewModel.getSpeed().getValue())+
                " distance "+String.valueOf(viewModel.getDistance().getValue()));
            mRepository.getInstance().setSpValue(VisBleDevice.valueDoubleToSpeed(bleDataCSC.getSpeed()));
            viewModel.setConnectStatus("connected");
        }
        lastBleDataSp = bleDataCSC;

    }
    /**
     * The cadence counterpart of updateDataSp, on CharCSC and lastBleDataCSC.
     */
    private void updateDataCSC(BleDevice device){
        BleDataCSC bleDataCSC = BleDataCSC.decodeDataCSC(CharCSC);
        if (lastBleDataCSC != null) {
            // Cadence uses the fixed DeviceManager.Default_Circumference, not the saved
            // circumference that speed uses.
            bleDataCSC.calculateDataCSC(lastBleDataCSC, DeviceManager.Default_Circumference);
            viewModel.setConnectStatus("connected");
            viewModel.setCadence(bleDataCSC.getCadence());
            // The int cast drops any fraction, so a cadence of 89.7 is stored as 89 in the row
            // value and in the repository.
            viewModel.updateVisBleDeviceValue(device.getMac(), (int) bleDataCSC.getCadence());
            LogUtil.d("bleScan","candence"+String.valueOf(viewModel.getCadence().getValue()));
            mRepository.getInstance().setCscValue((int) bleDataCSC.getCadence());
        }
        lastBleDataCSC = bleDataCSC;
    }

    @Override
    public int getItemCount() {
        // A null list, possible after setmBleDevices(null), gives zero rows instead of throwing.
        return mBleDevices==null?0:mBleDevices.size();
    }


    /**
     * Caches the row's child views once, so binding does no findViewById lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        View view;
        TextView deviceName;
        TextView deviceMac;
        TextView deviceValue;
        Button connect;
        Button disconnect;
        LinearLayout layoutDisconnect;
        LinearLayout layoutConnect;
        ImageView signalView;
        Button detail;



        /**
         * Each id must exist in item_ble_list; a missing id leaves its field null, and the first
         * use of it throws NullPointerException.
         */
        public ViewHolder(View view){
            super(view);
            this.view=view;
            deviceMac=(TextView) view.findViewById(R.id.txt_mac);
            deviceName=(TextView) view.findViewById(R.id.txt_name);

            connect=(Button)view.findViewById(R.id.btn_connect);
            disconnect=(Button)view.findViewById(R.id.btn_disconnect);

            layoutDisconnect=(LinearLayout) view.findViewById(R.id.layout_idle);
            layoutConnect=(LinearLayout) view.findViewById(R.id.layout_connected);
            signalView=(ImageView) view.findViewById(R.id.device_signal);

            deviceValue=(TextView)view.findViewById(R.id.device_value);


        }
    }
}
