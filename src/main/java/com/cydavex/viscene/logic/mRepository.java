/*
 * Holds process-wide session state in one lazily created instance. This covers the chosen route
 * (id, key, names, route-book URL), playback info, language, a MAC, name and latest value per BLE
 * sensor kind, and a list of download tasks. Callers get the instance through getInstance and
 * share state through plain getters and setters; only getInstance is synchronized. The five
 * get*_ble_device_list methods read a saved device by key through mBleDevice.readDevice and wrap
 * it in a fresh LiveData on each call.
 */
package com.cydavex.viscene.logic;

import androidx.lifecycle.MutableLiveData;

import com.cydavex.viscene.logic.model.Ble.mBleDevice;
import com.cydavex.viscene.ui.game.PlayInfo;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.util.ArrayList;
import java.util.List;

public class mRepository {

    /**
     * Created on the first getInstance call and kept in this static field from then on.
     */
    private static mRepository SingletonRepository;

    /**
     * Route currently chosen, filled in through the setters below. None has a default, so reading
     * one before it is set returns null, or 0 for routeId.
     */
    String routeBookUrl;
    String routeBookName;
    String routeName;
    int routeId;
    String routeKey;
    String status;


    /**
     * Null until the first addTask or setTasks call. addTask keeps at most one task per download
     * id.
     */
    List<BaseDownloadTask> tasks;

    public PlayInfo getPlayInfo() {
        return playInfo;
    }

    public void setPlayInfo(PlayInfo playInfo) {
        this.playInfo = playInfo;
    }

    PlayInfo playInfo;

    String url;

    /**
     * Returns a new LiveData on every call, holding the device stored under deviceCP, or an empty
     * list when none is saved. setValue needs the main thread, so this must be called there.
     * Observers of a LiveData returned earlier are not updated by later calls.
     */
    public MutableLiveData<List<mBleDevice>> getCP_ble_device_list() {
        MutableLiveData<List<mBleDevice>> CP_ble_device_list = new MutableLiveData<>();
        List<mBleDevice> temp = new ArrayList<>();
        if (mBleDevice.readDevice("deviceCP") != null) {
            temp.add(mBleDevice.readDevice("deviceCP"));
        }
        CP_ble_device_list.setValue(temp);
        return CP_ble_device_list;
    }

    /**
     * Same pattern as getCP_ble_device_list, reading the device stored under deviceHR.
     */
    public MutableLiveData<List<mBleDevice>> getHR_ble_device_list() {
        MutableLiveData<List<mBleDevice>> HR_ble_device_list = new MutableLiveData<>();
        List<mBleDevice> temp = new ArrayList<>();
        if (mBleDevice.readDevice("deviceHR") != null) {
            temp.add(mBleDevice.readDevice("deviceHR"));
        }
        HR_ble_device_list.setValue(temp);
        return HR_ble_device_list;
    }
    /**
     * Same pattern as getCP_ble_device_list, reading the device stored under deviceSP.
     */
    public MutableLiveData<List<mBleDevice>> getSP_ble_device_list() {
        MutableLiveData<List<mBleDevice>> SP_ble_device_list = new MutableLiveData<>();
        List<mBleDevice> temp = new ArrayList<>();
        if (mBleDevice.readDevice("deviceSP") != null) {
            temp.add(mBleDevice.readDevice("deviceSP"));
        }
        SP_ble_device_list.setValue(temp);
        return SP_ble_device_list;
    }

    /**
     * Same pattern as getCP_ble_device_list, reading the device stored under deviceCA.
     */
    public MutableLiveData<List<mBleDevice>> getCA_ble_device_list() {
        MutableLiveData<List<mBleDevice>> CA_ble_device_list = new MutableLiveData<>();
        List<mBleDevice> temp = new ArrayList<>();
        if (mBleDevice.readDevice("deviceCA") != null) {
            temp.add(mBleDevice.readDevice("deviceCA"));
        }
        CA_ble_device_list.setValue(temp);
        return CA_ble_device_list;
    }

    /**
     * Same pattern as getCP_ble_device_list, reading the device stored under deviceFM.
     */
    public MutableLiveData<List<mBleDevice>> getFM_ble_device_list() {
        MutableLiveData<List<mBleDevice>> FM_ble_device_list = new MutableLiveData<>();
        List<mBleDevice> temp = new ArrayList<>();
        if (mBleDevice.readDevice("deviceFM") != null) {
            temp.add(mBleDevice.readDevice("deviceFM"));
        }
        FM_ble_device_list.setValue(temp);
        return FM_ble_device_list;
    }

    private mRepository() {
    }

    /**
     * Synchronized so two threads racing on the first call cannot each create an instance.
     */
    public static synchronized mRepository getInstance() {
        if (SingletonRepository == null) {
            SingletonRepository = new mRepository();
        }
        return SingletonRepository;
    }

    public String getAccessJeuStatus() {
        return status;
    }

    public void setAccessJeuStatus(String status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public float getFen() {
        return fen;
    }

    public void setFen(float fen) {
        this.fen = fen;
    }

    float fen;

    public int getRouteId() {
        return routeId;
    }

    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }

    public String getRouteKey() {
        return routeKey;
    }

    public void setRouteKey(String routeKey) {
        this.routeKey = routeKey;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getRouteBookName() {
        return routeBookName;
    }

    public void setRouteBookName(String routeBookName) {
        this.routeBookName = routeBookName;
    }

    public String getRouteBookUrl() {
        return routeBookUrl;
    }

    public void setRouteBookUrl(String routeBookUrl) {
        this.routeBookUrl = routeBookUrl;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    String deviceType;

    /**
     * Per-sensor details for the hr, fm, Csc and Sp kinds, each with a MAC, a name and the latest
     * value. They change only through the setters here.
     */
    String hrMac;
    String fmMac;
    String CscMac;
    String hrName;
    String fmName;
    String CscName;
    String spName;
    /**
     * These values are boxed, so each stays null until its setter is called. Callers that unbox
     * them must handle null.
     */
    Integer spValue;
    Integer CscValue;
    Integer fmValue;
    Integer hrValue;
    String SpMac;


    public String getHrMac() {
        return hrMac;
    }

    public void setHrMac(String hrMac) {
        this.hrMac = hrMac;
    }

    public String getFmMac() {
        return fmMac;
    }

    public void setFmMac(String fmMac) {
        this.fmMac = fmMac;
    }

    public String getCscMac() {
        return CscMac;
    }

    public void setCscMac(String cscMac) {
        CscMac = cscMac;
    }

    public String getHrName() {
        return hrName;
    }

    public void setHrName(String hrName) {
        this.hrName = hrName;
    }

    public String getFmName() {
        return fmName;
    }

    public void setFmName(String fmName) {
        this.fmName = fmName;
    }

    public String getCscName() {
        return CscName;
    }

    public void setCscName(String cscName) {
        CscName = cscName;
    }

    public String getSpName() {
        return spName;
    }

    public void setSpName(String spName) {
        this.spName = spName;
    }

    public Integer getSpValue() {
        return spValue;
    }

    public void setSpValue(Integer spValue) {
        this.spValue = spValue;
    }

    public Integer getCscValue() {
        return CscValue;
    }

    public void setCscValue(Integer cscValue) {
        CscValue = cscValue;
    }

    public Integer getFmValue() {
        return fmValue;
    }

    public void setFmValue(Integer fmValue) {
        this.fmValue = fmValue;
    }

    public Integer getHrValue() {
        return hrValue;
    }

    public void setHrValue(Integer hrValue) {
        this.hrValue = hrValue;
    }

    public String getSpMac() {
        return SpMac;
    }

    public void setSpMac(String spMac) {
        SpMac = spMac;
    }

    public List<BaseDownloadTask> getTasks() {
        return tasks;
    }

    /**
     * Skips a task whose getId equals one already held, so adding the same download twice keeps
     * one entry. For example, adding ids 5, 7, 5 leaves [5, 7]. A missing list is created on the
     * first call and stored through setTasks.
     */
    public void addTask(BaseDownloadTask task) {
        List<BaseDownloadTask> tasks = getTasks();
        if (tasks == null) {
            tasks = new ArrayList<>();
        }
        for (BaseDownloadTask t : tasks) {
            if (t.getId() == task.getId()) {
                return;
            }
        }
        tasks.add(task);
        setTasks(tasks);
    }

    public void setTasks(List<BaseDownloadTask> tasks) {
        this.tasks = tasks;
    }

    public String getCpMac() {
        return CpMac;
    }

    public void setCpMac(String cpMac) {
        CpMac = cpMac;
    }

    public String getCpName() {
        return cpName;
    }

    public void setCpName(String cpName) {
        this.cpName = cpName;
    }

    public Integer getCpValue() {
        return cpValue;
    }

    public void setCpValue(Integer cpValue) {
        this.cpValue = cpValue;
    }

    /**
     * Same three fields for the Cp sensor: MAC, name and latest value, which stays null until set.
     */
    String CpMac;
    String cpName;
    Integer cpValue;
    boolean uploadStatus;

    public String getLang() {
        // Falls back to Chinese and stores it, so the default holds until setLang replaces it.
        // After setLang(null), the next call returns Chinese again.
        if (lang == null) lang="Chinese";
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    String lang;

    String connectBle;
    int trackId;
}
