package com.cydavex.viscene.logic.util;

import android.app.Application;
import android.content.Context;

import com.cydavex.viscene.ui.device.DeviceManager;

/**
 * The app's Application: gives every class the application context and sets up the BLE device
 * manager before any screen uses it.
 */
public class mApplication extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any activity starts, so getContext() is non-null for every screen.
        context = getApplicationContext();
        // The BLE device manager is set up here, before any screen is created.
        DeviceManager.getInstance().init(this);
        DeviceManager.getInstance().setBleManagerDefaultParameter();
    }
}
