/*
 * Logs network changes delivered as broadcasts. A Wi-Fi state change logs the raw state number,
 * and a connectivity change logs when a Wi-Fi or mobile link comes up or any link goes down. Both
 * actions are checked independently in onReceive, getConnectionType only builds the log label, and
 * nothing is stored or passed on.
 */
package com.cydavex.viscene.logic.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

/**
 * 网络改变监听器
 * */
public class NetWorkChangReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {

        //wifi状态改变的Action
        if(WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())){
            // The extra is read with a default of 0, so an intent without it logs "wifiState:0".
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,0);
            Log.e("lgqTAG","wifiState:"+state);
        }

        //网络连接状态改变的Action
        if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
            // A connectivity broadcast without network info is ignored.
            NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (info != null) {
                //NetworkInfo有ConnectivityManager的常量来判断，类型为网络连接状态信息封装的类
                if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                    // Connect events are logged only for Wi-Fi or mobile, but the disconnect
                    // branch logs every type.
                    if (info.getType() == ConnectivityManager.TYPE_WIFI
                            || info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        Log.i("lgqTAG",getConnectionType(info.getType()) + "连上");
                    }
                } else {
                    Log.i("lgqTAG",getConnectionType(info.getType()) + "断开");
                }
            }
        }
    }
    /**
     * 根据传入的int值判断 返回什么类型的网络
     */
    private String getConnectionType(int type) {
        // Any type other than mobile or Wi-Fi yields an empty label, so the log shows only "断开".
        String connType = "";
        if (type == ConnectivityManager.TYPE_MOBILE) {
            connType = "3G网络数据";
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            connType = "WIFI网络";
        }
        return connType;
    }
}
