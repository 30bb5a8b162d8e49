/*
 * Holds a Bluetooth device's name and MAC address. It also persists objects by Java-serializing
 * them into Base64 strings in the "device" SharedPreferences file. saveDevice writes under a
 * caller-chosen tag, and readDevice reads the same tag back as an mBleDevice.
 */
package com.cydavex.viscene.logic.model.Ble;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.cydavex.viscene.logic.util.mApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class mBleDevice implements Serializable, Parcelable {
    /**
     * Copies the address and name once; name may be null when the device reports none.
     */
    public mBleDevice(BluetoothDevice device) {
        super();
        mac = device.getAddress();
        name = device.getName();
    }
    public mBleDevice() {
        super();
    }

    /**
     * A fixed serialVersionUID keeps earlier saved data readable after compatible class changes.
     */
    private static final long serialVersionUID = 1L;
    private String name;
    private String mac;

    public String getName() {
        return name;
    }
    public String getMac() {
        return mac;
    }

    /**
     * 将最后连接的蓝牙实例保存
     */
    public static void saveDevice(String tag, Object device) {
        // Accepts any object, but it must be Serializable. Otherwise writeObject throws, the
        // exception is only logged, and the stored value is left unchanged. apply() writes
        // asynchronously.
        try {
            // 创建 字节数组 流
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // 将流封装为 对象 流
            ObjectOutputStream out = new ObjectOutputStream(baos);

            // 写入数据到 流中
            out.writeObject(device);

            //对流进行 base64 转码
            String encoded = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

            // 保存 base64 字符串 到 shardpreference 中
            mApplication.getContext().getSharedPreferences("device", 0).edit().putString(tag, encoded).apply();

        } catch (Exception e) {
            Log.e("test", "saveObject error", e);
        }
    }

    /**
     * 从sharedPreference 中读取蓝牙的类
     */
    public static mBleDevice readDevice(String tag) {
        // Returns null when the tag is missing or empty, when decoding or deserialization fails,
        // or when the stored object is not an mBleDevice, since that ClassCastException is caught
        // as well.
        mBleDevice device = null;
        try {

            //再次读取base64 格式数据
            String encoded = mApplication.getContext().getSharedPreferences("device", 0).getString(tag, null);
            if (TextUtils.isEmpty(encoded)) {
                return null;
            }
            byte[] buffers = Base64.decode(encoded, Base64.DEFAULT);

            // 把 byte 数组 封装成 input 流
            ByteArrayInputStream inputStream = new ByteArrayInputStream(buffers);

            //将流封装为 普通流，
            ObjectInputStream objectInputStream = new ObjectInputStream(inputStream);

            //从流中读取 对象
            device = (mBleDevice) objectInputStream.readObject();
        } catch (Exception e) {
            Log.e("test", "readObject error", e);
        }

        return device;
    }

    // 接口Parcelable生成器CREATOR
    public static final Creator<mBleDevice> CREATOR = new Creator<mBleDevice>() {
        @Override
        public mBleDevice createFromParcel(Parcel source) {
            return new mBleDevice(source);
        }

        @Override
        public mBleDevice[] newArray(int size) {
            return new mBleDevice[size];
        }
    };

    /**
     * Reads nothing from the Parcel, matching writeToParcel, so an instance created from a Parcel
     * has null name and mac.
     */
    protected mBleDevice(Parcel source) {
    }

    /**
     * 返回内容描述信息
     * @return 内容描述信息
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
