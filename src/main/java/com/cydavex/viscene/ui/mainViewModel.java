/*
 * Holds UI state shared across screens: training readings such as heart rate, cadence, speed,
 * distance, power, slope and video speed, plus status strings, each kept in a LiveData that its
 * getter creates on first use and its setter reaches by calling that getter first. Bluetooth
 * device lists come from the mRepository singleton, are wrapped in per-type adapters, and are
 * paired in the same order with click listeners that publish the service UUIDs to scan for through
 * scanService. Chosen devices are persisted via mBleDevice.saveDevice and kept for the game.
 * Setters using setValue need the main thread; those using postValue may be called from any
 * thread.
 */
package com.cydavex.viscene.ui;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.navigation.NavController;

import com.cydavex.viscene.logic.mRepository;
import com.cydavex.viscene.logic.model.Ble.VisBleDevice;
import com.cydavex.viscene.logic.model.Ble.mBleDevice;
import com.cydavex.viscene.logic.model.Ble.mUUID;
import com.cydavex.viscene.logic.model.opt.Route;
import com.cydavex.viscene.ui.device.adapter_recyclerview.adapter_ble_device;
import com.cydavex.viscene.ui.device.adapter_recyclerview.adapter_ble_device_type;
import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

public class mainViewModel extends ViewModel {
    private static final String TAG="mainViewModel";
    /**
     * Starts false and is only ever set to true through setIndicateStatus; nothing here resets it,
     * so once set it stays true for the rest of this ViewModel's life.
     */
    private boolean indicateOk;
    /**
     * Created lazily by getVisBleDevice; setVisBleDevice, updateVisBleDeviceValue and
     * getVisBleDeviceByMac use the field directly, so getVisBleDevice must run before them, and
     * the latter two also need a list to have been delivered already.
     */
    MutableLiveData<List<VisBleDevice>>visBleDevice;
    /**
     * The adapters, their list and the click listeners belong to this ViewModel, so each
     * instance's scan buttons write to its own scanService.
     */
    private adapter_ble_device HR_adapter_ble_device;
    private adapter_ble_device SP_adapter_ble_device;
    private adapter_ble_device CA_adapter_ble_device;
    private adapter_ble_device CP_adapter_ble_device;
    private adapter_ble_device FM_adapter_ble_device;
    private List<adapter_ble_device>list_adapter_ble_device;
    private adapter_ble_device_type adapter_ble_device_type;
    private List<View.OnClickListener>clickListeners;
    /**
     * Holds the UUID array the next scan should look for; the click listeners write it and
     * clearScanService resets it.
     */
    private MutableLiveData<String[] > scanService;
    private MutableLiveData<Float> speed_video;
    private MutableLiveData<String>status;
    private MutableLiveData<String>gameStatus;
    private MutableLiveData<String>accessJeuStatus;
    private MutableLiveData<String>startStatus;
    private MutableLiveData<String[]>sign;
    private MutableLiveData<Integer>heartRate;
    private MutableLiveData<Integer>buttonStatus;
    private MutableLiveData<Long>cadence;
    private MutableLiveData<Double>distance;
    private MutableLiveData<Double>speed;
    private MutableLiveData<Float>slope;
    private MutableLiveData<Integer> cyclingPower;
    private MutableLiveData<Integer> diameter;
    /**
     * Plain fields rather than LiveData, so changing them notifies no observer; both start at 0.
     */
    private int trainingModes=0;
    private int saveRecordOptions=0;


    private MutableLiveData<String>language;
    private MutableLiveData<String> enroll_status;
    private MutableLiveData<String> user_enroll_status;
    private MutableLiveData<String> download_status;
    private MutableLiveData<String> connectStatus;
    /**
     * Only stored here; getNavController returns null until the host calls setNavController.
     */
    NavController navController;
    public NavController getNavController(){
        return navController;
    }
    public void setNavController(NavController navController){
        this.navController=navController;
    }

    private MutableLiveData<String>deviceType;
    /**
     * Each holds the LiveData returned by the mRepository singleton, fetched on first access
     * through the matching getter and cached afterwards.
     */
    private MutableLiveData<List<mBleDevice>>HR_ble_device_list;
    private MutableLiveData<List<mBleDevice>>SP_ble_device_list;
    private MutableLiveData<List<mBleDevice>>CA_ble_device_list;
    private MutableLiveData<List<mBleDevice>>CP_ble_device_list;
    private MutableLiveData<List<mBleDevice>>FM_ble_device_list;
    /**
     * The BleDevice chosen for each type, stored by the matching saveDevice call and null until
     * then.
     */
    private BleDevice gameDeviceHR;
    private BleDevice gameDeviceSP;
    private BleDevice gameDeviceCA;
    private BleDevice gameDeviceCP;
    private BleDevice gameDeviceFM;
    private MutableLiveData<List<Route>>routeList;
    private MutableLiveData<List<Route>>reverseRouteList;
    private List<Route> route;
    private List<Route> reverseRoute;
    private String channelNumber="";
    public String getChannelNumber(){
        return channelNumber;
    }

    public void setChannelNumber(String channelNumber) {
        this.channelNumber = channelNumber;

    }

    public BleDevice getGameDeviceCA() {
        return gameDeviceCA;
    }
    public BleDevice getGameDeviceCP() {
        return gameDeviceCP;
    }
    public BleDevice getGameDeviceHR() {
        return gameDeviceHR;
    }
    public BleDevice getGameDeviceSP() {
        return gameDeviceSP;
    }
    public BleDevice getGameDeviceFM() {
        return gameDeviceFM;
    }


    public boolean getIndicateStatus(){
        return this.indicateOk;
    }
    public void setIndicateStatus(){
        this.indicateOk=true;
    }

    /**
     * Lazily created with an empty string so a new observer gets a value at once; setGameStatus
     * calls this first so the field is never null when written.
     */
    public LiveData<String> getGameStatus(){
        if (gameStatus==null)
        {
            gameStatus=new MutableLiveData<>();
            gameStatus.setValue("");
        }
        return gameStatus;
    }

    /**
     * Uses setValue, so it must be called on the main thread and observers see the new value
     * synchronously.
     */
    public void setGameStatus(String status){
        getGameStatus();
        gameStatus.setValue(status);
    }

    /**
     * The lazy initializer uses setValue, so the first call must happen on the main thread; after
     * that setAccessJeuStatus can post from any thread.
     */
    public MutableLiveData<String> getAccessJeuStatus(){
        if (accessJeuStatus==null){
            accessJeuStatus=new MutableLiveData<>();
            accessJeuStatus.setValue("");

        }
        return accessJeuStatus;
    }
    public void setAccessJeuStatus(String status){
        getAccessJeuStatus();
        accessJeuStatus.postValue(status);
    }
    /**
     * Setting null explicitly still counts as a value in LiveData, so a new observer is delivered
     * null at once, unlike getHeartRate whose LiveData starts with no value at all.
     */
    public MutableLiveData<Integer>getButtonStatus(){
        if (buttonStatus==null){
            buttonStatus=new MutableLiveData<>();
            buttonStatus.setValue(null);
        }
        return buttonStatus;
    }
    public void setButtonStatus(Integer buttonStatus){
        getButtonStatus();
        this.buttonStatus.setValue(buttonStatus);
    }
    public int getTrainingModes(){
        return trainingModes;
    }
    public void setTrainingModes(int trainingModes){
        this.trainingModes=trainingModes;
    }
    public int getSaveRecordOptions(){
        return saveRecordOptions;
    }
    public void setSaveRecordOptions(int saveRecordOptions){
        this.saveRecordOptions=saveRecordOptions;
    }
    /**
     * Starts at 0f, so observers receive a slope before setSlope is ever called.
     */
    public LiveData<Float>getSlope(){
        if (slope==null){
            slope=new MutableLiveData<>();
            slope.setValue(0f);
        }
        return slope;
    }
    public void setSlope(float slope){
        getSlope();
        this.slope.setValue(slope);
    }
    /**
     * Starts at 1f; setSpeed_video replaces it on the main thread.
     */
    public LiveData<Float> getSpeedVideo(){
        if (speed_video==null){
            speed_video=new MutableLiveData<>();
            speed_video.setValue(1f);
        }
        return speed_video;
    }
    public void setSpeed_video(float speed_video){
        getSpeedVideo();
        this.speed_video.setValue(speed_video);
    }

    public void setHeartRate(Integer heartRate) {
        this.getHeartRate();
        this.heartRate.setValue(heartRate);
    }
    /**
     * No initial value: observers receive nothing until setHeartRate runs, unlike slope or
     * cyclingPower which start with defaults.
     */
    public LiveData<Integer>getHeartRate(){
        if (heartRate==null){
            heartRate=new MutableLiveData<>();
        }
        return heartRate;
    }
    /**
     * Returns the MutableLiveData itself, so callers can also write the diameter directly instead
     * of going through setDiameter.
     */
    public MutableLiveData<Integer> getDiameter(){
        if (diameter==null){
            diameter=new MutableLiveData<>();
        }
        return diameter;
    }
    public void setDiameter(Integer diameter){
        getDiameter();
        this.diameter.setValue(diameter);
    }

    public void setCyclingPower(Integer cyclingPower) {
        this.getCyclingPower();
        this.cyclingPower.setValue(cyclingPower);
    }
    /**
     * Starts at 0 so power observers always have a number to show.
     */
    public LiveData<Integer> getCyclingPower(){
        if (cyclingPower==null){
            cyclingPower=new MutableLiveData<>();
            cyclingPower.setValue(0);
        }
        return cyclingPower;
    }
    /**
     * With 180 the value is published; with 250 the call returns without creating or touching the
     * LiveData, so observers keep the last accepted cadence.
     */
    public void setCadence(long cadence){
        // values above 200 are ignored
        if (cadence<=200) {
            this.getCadence();
            this.cadence.setValue(cadence);
        }
    }
    public LiveData<Long> getCadence(){
        if (cadence==null){
            cadence=new MutableLiveData<>();
        }
        return cadence;
    }
    /**
     * Distance and speed are published with setValue, so both setters belong on the main thread.
     */
    public void setDistance(double distance){

        this.getDistance();
        this.distance.setValue(distance);


    }
    public LiveData<Double> getDistance(){
        if (distance==null){
            distance=new MutableLiveData<>();
        }
        return distance;
    }
    public void setSpeed(double speed){

        this.getSpeed();
        this.speed.setValue(speed);


    }
    public LiveData<Double> getSpeed(){
        if (speed==null){
            speed=new MutableLiveData<>();
        }
        return speed;
    }
    /**
     * Reads the field directly, so getHR_ble_device_list must have run and the list must hold an
     * entry at position, otherwise the call throws; the same holds for the SP, CA, CP and FM
     * variants.
     */
    public mBleDevice getDeviceHR(int position) {
        return this.HR_ble_device_list.getValue().get(position);
    }
    /**
     * Persists the list entry at position under the key "deviceHR" and keeps the separately passed
     * BleDevice for the game; nothing checks that both refer to the same device.
     */
    public void saveDeviceHR(int position,BleDevice device){
        mBleDevice.saveDevice("deviceHR",getDeviceHR(position));
        gameDeviceHR=device;
    }
    public mBleDevice getDeviceSP(int position) {
        return this.SP_ble_device_list.getValue().get(position);
    }
    public mBleDevice getDeviceCA(int position) {
        return this.CA_ble_device_list.getValue().get(position);
    }
    public void saveDeviceSP(int position,BleDevice device){
        mBleDevice.saveDevice("deviceSP",getDeviceSP(position));
        gameDeviceSP=device;
    }
    public void saveDeviceCA(int position,BleDevice device){
        mBleDevice.saveDevice("deviceCA",getDeviceCA(position));
        gameDeviceCA=device;
    }
    public mBleDevice getDeviceCP(int position) {
        return this.CP_ble_device_list.getValue().get(position);
    }
    public void saveDeviceCP(int position,BleDevice device){
        mBleDevice.saveDevice("deviceCP",getDeviceCP(position));
        gameDeviceCP=device;
    }
    public mBleDevice getDeviceFM(int position) {
        return this.FM_ble_device_list.getValue().get(position);
    }
    public void saveDeviceFM(int position,BleDevice device){
        mBleDevice.saveDevice("deviceFM",getDeviceFM(position));
        gameDeviceFM=device;
    }



    /**
     * Built once in the order FM, CP, SP, CA, HR, which matches the order of getClickListeners, so
     * index i in both lists describes the same device type.
     */
    public List<adapter_ble_device>getList_adapter_ble_device() {
        if (list_adapter_ble_device == null) {
            list_adapter_ble_device = new ArrayList<>();
            list_adapter_ble_device.add(getFM_adapter_ble_device());
            list_adapter_ble_device.add(getCP_adapter_ble_device());
            list_adapter_ble_device.add(getSP_adapter_ble_device());
            list_adapter_ble_device.add(getCA_adapter_ble_device());
            list_adapter_ble_device.add(getHR_adapter_ble_device());
        }
        return list_adapter_ble_device;
    }

    public MutableLiveData<List<VisBleDevice>> getVisBleDevice() {
        if (visBleDevice==null)
            visBleDevice=new MutableLiveData<>();
        return visBleDevice;
    }

    public void setVisBleDevice(List<VisBleDevice> arr) {
        visBleDevice.postValue(arr);
    }

    /**
     * Walks the delivered list, changes every entry whose MAC matches and whose stored value
     * differs, and posts the same list only if something changed; sending value 5 to a device
     * already at 5 posts nothing, so observers are not woken for no change.
     */
    public void updateVisBleDeviceValue(String mac, int value) {
        List<VisBleDevice> arr = visBleDevice.getValue();
        boolean update = false;
        for (VisBleDevice visBleDevice : arr
        ) {
            if (mac.equals(visBleDevice.getBleDevice().getMac()))
            {
                if (value != visBleDevice.getDeviceValue()) {
                    visBleDevice.setDeviceValue(value);
                    update = true;
                }
            }
        }
        if (update)
        {
            this.visBleDevice.postValue(arr);
        }

    }

    /**
     * Returns the first entry whose MAC matches, or null when none does.
     */
    public VisBleDevice getVisBleDeviceByMac(String mac) {
        List<VisBleDevice> arr = visBleDevice.getValue();
        for (VisBleDevice visBleDevice : arr
        ) {
            if (mac.equals(visBleDevice.getBleDevice().getMac()))
            {
                return visBleDevice;
            }
        }
        return null;
    }

    /**
     * Created once; each listener writes its service UUID array to scanService with setValue, so
     * clicks are delivered synchronously on the main thread to whoever observes getScanService.
     */
    public List<View.OnClickListener> getClickListeners(){
        if (clickListeners==null){
            clickListeners=new ArrayList<>();
            getScanService();
            clickListeners.add(view -> {
                this.scanService.setValue(mUUID.FM_SERVICE);
            });
            clickListeners.add(view -> {
                this.scanService.setValue(mUUID.CP_SERVICE);
            });
            clickListeners.add(view -> {
                this.scanService.setValue(mUUID.CSC_SERVICE);
            });
            // The SP and CA buttons both ask for the CSC service, so the scan request alone does
            // not tell which of the two was pressed.
            clickListeners.add(view -> {
                this.scanService.setValue(mUUID.CSC_SERVICE);
            });
            clickListeners.add(view -> {
                this.scanService.setValue(mUUID.HR_SERVICE);
            });
        }
        return clickListeners;
    }
    public LiveData<String[]> getScanService(){
        if (scanService==null){
            scanService=new MutableLiveData<>();
        }
        return scanService;
    }
    /**
     * Writes scanService directly, so getScanService or getClickListeners must have run before
     * this is called.
     */
    public void clearScanService(){
        scanService.setValue(mUUID.nothing);
    }
    /**
     * Building the type adapter pulls in the click listeners and all five per-type adapters, which
     * in turn fetch the repository lists.
     */
    public adapter_ble_device_type getAdapter_ble_device_type(){
        if (adapter_ble_device_type==null)
            adapter_ble_device_type=new adapter_ble_device_type(getClickListeners(),getList_adapter_ble_device());
        return adapter_ble_device_type;
    }
    /**
     * The adapter is constructed with the list held by the repository's LiveData at that moment
     * and is then cached, so later calls return the same adapter.
     */
    public adapter_ble_device getHR_adapter_ble_device(){
        if (HR_adapter_ble_device==null){
            HR_adapter_ble_device=new adapter_ble_device(getHR_ble_device_list().getValue(),"HR");
        }
        return HR_adapter_ble_device;
    }
    public adapter_ble_device getSP_adapter_ble_device(){
        if (SP_adapter_ble_device==null){
            SP_adapter_ble_device=new adapter_ble_device(getSP_ble_device_list().getValue(),"SP");
        }
        return SP_adapter_ble_device;
    }
    public adapter_ble_device getCA_adapter_ble_device(){
        if (CA_adapter_ble_device==null){
            CA_adapter_ble_device=new adapter_ble_device(getCA_ble_device_list().getValue(),"CA");
        }
        return CA_adapter_ble_device;
    }
    public adapter_ble_device getCP_adapter_ble_device(){
        if (CP_adapter_ble_device==null){
            CP_adapter_ble_device=new adapter_ble_device(getCP_ble_device_list().getValue(),"CP");
        }
        return CP_adapter_ble_device;
    }
    public adapter_ble_device getFM_adapter_ble_device(){
        if (FM_adapter_ble_device==null){
            FM_adapter_ble_device=new adapter_ble_device(getFM_ble_device_list().getValue(),"FM");
        }
        return FM_adapter_ble_device;
    }
    /**
     * Cached after the first fetch, so every later call returns the same LiveData object.
     */
    public LiveData<List<mBleDevice>> getCP_ble_device_list(){
        if (CP_ble_device_list==null){
            CP_ble_device_list=mRepository.getInstance().getCP_ble_device_list();
        }
        return CP_ble_device_list;
    }
    public LiveData<List<mBleDevice>> getHR_ble_device_list(){
        if (HR_ble_device_list==null){
            HR_ble_device_list=mRepository.getInstance().getHR_ble_device_list();
        }
        return HR_ble_device_list;
    }
    public LiveData<List<mBleDevice>> getSP_ble_device_list(){
        if (SP_ble_device_list==null){
            SP_ble_device_list=mRepository.getInstance().getSP_ble_device_list();
        }
        return SP_ble_device_list;
    }
    public LiveData<List<mBleDevice>> getCA_ble_device_list() {
        if (CA_ble_device_list == null) {
            CA_ble_device_list = mRepository.getInstance().getCA_ble_device_list();
        }
        return CA_ble_device_list;
    }
    public LiveData<List<mBleDevice>> getFM_ble_device_list() {
        if (FM_ble_device_list == null) {
            FM_ble_device_list = mRepository.getInstance().getFM_ble_device_list();
        }
        return FM_ble_device_list;
    }


    /**
     * Ignores a device whose MAC is already listed; otherwise appends it to the current list and
     * sets that list again so observers are notified, for example a second report from the same
     * sensor adds nothing.
     */
    public void addCP_Device(mBleDevice device){
        List<mBleDevice>arr=CP_ble_device_list.getValue();
        boolean alreadyListed=false;
        for (mBleDevice listed:arr
             ) {
            if (device.getMac().equals(listed.getMac()))
            {
                alreadyListed=true;
                break;
            }
        }
        if (!alreadyListed){
            // The list is changed in place before setValue, so this must run on the main thread
            // and getCP_ble_device_list must have run first to fill the field.
            arr.add(device);
            CP_ble_device_list.setValue(arr);
        }
    }
    public void addHR_Device(mBleDevice device){
        List<mBleDevice>arr=HR_ble_device_list.getValue();
        boolean alreadyListed=false;
        for (mBleDevice listed:arr
        ) {
            if (device.getMac().equals(listed.getMac()))
            {
                alreadyListed=true;
                break;
            }
        }
        if (!alreadyListed){
            arr.add(device);
            HR_ble_device_list.setValue(arr);
        }
    }
    public void addSP_Device(mBleDevice device){
        List<mBleDevice>arr=SP_ble_device_list.getValue();
        boolean alreadyListed=false;
        for (mBleDevice listed:arr
        ) {
            if (device.getMac().equals(listed.getMac()))
            {
                alreadyListed=true;
                break;
            }
        }
        if (!alreadyListed){
            arr.add(device);
            SP_ble_device_list.setValue(arr);
        }
    }
    public void addCA_Device(mBleDevice device){
        List<mBleDevice>arr=CA_ble_device_list.getValue();
        boolean alreadyListed=false;
        for (mBleDevice listed:arr
        ) {
            if (device.getMac().equals(listed.getMac()))
            {
                alreadyListed=true;
                break;
            }
        }
        if (!alreadyListed){
            arr.add(device);
            CA_ble_device_list.setValue(arr);
        }
    }
    public void addFM_Device(mBleDevice device){
        List<mBleDevice>arr=FM_ble_device_list.getValue();
        boolean alreadyListed=false;
        for (mBleDevice listed:arr
        ) {
            if (device.getMac().equals(listed.getMac()))
            {
                alreadyListed=true;
                break;
            }
        }
        if (!alreadyListed){
            arr.add(device);
            FM_ble_device_list.setValue(arr);
        }
    }

    /**
     * setStatus posts, so it may be called from a background thread and getValue may still show
     * the old text right afterwards.
     */
    public LiveData<String> getStatus(){
        if (status==null){
            status=new MutableLiveData<>();
        }
        return status;
    }
    public void setStatus(String status){
        getStatus();
        this.status.postValue(status);
    }


    public LiveData<String[]>getSign(){
        if (sign==null){
            sign=new MutableLiveData<>();
        }
        return sign;
    }

    public void setSign(String[]sign){
        getSign();
        this.sign.setValue(sign);
    }

    public MutableLiveData<List<Route>>getRoutes(){
        if (routeList==null){
            routeList=new MutableLiveData<>();
        }
        return routeList;
    }
    public MutableLiveData<List<Route>>getReverseRoutes(){
        if (reverseRouteList==null){
            reverseRouteList=new MutableLiveData<>();
        }
        return reverseRouteList;
    }
    public List<Route> getRoute(){
        if (route==null){
            route=new ArrayList<>();
        }
        return route;
    }
    public List<Route> getReverseRoute(){
        if (reverseRoute==null){
            reverseRoute=new ArrayList<>();
        }
        return reverseRoute;
    }

    /**
     * Null is ignored; otherwise the plain field gets the list at once, so getRoute reflects it
     * immediately, while routeList observers receive it only once the post is delivered on the
     * main thread.
     */
    public void setListRoute(List<Route>list){
        getRoutes();
        getRoute();
        if (list!=null)
        {
            this.route=list;
            this.routeList.postValue(list);
        }
    }

    /**
     * Same as setListRoute for the reversed routes.
     */
    public void setReverseListRoute(List<Route>list){
        getReverseRoutes();
        getReverseRoute();
        if (list!=null)
        {
            this.reverseRoute=list;
            this.reverseRouteList.postValue(list);
        }
    }


    /**
     * Language is set with setValue on the main thread, while the enrolment and download statuses
     * below use postValue and may come from any thread.
     */
    public LiveData<String> getLanguage(){
        if (this.language==null){
            this.language=new MutableLiveData<>();
        }
        return this.language;
    }
    public void setLanguage(String language){
        getLanguage();
        this.language.setValue(language);
    }
    public LiveData<String> getEnrollStatus(){
        if (this.enroll_status==null){
            this.enroll_status=new MutableLiveData<>();
        }
        return this.enroll_status;
    }
    public void setEnrollStatus(String status){

        getEnrollStatus();
        this.enroll_status.postValue(status);
    }

    public LiveData<String> getUserEnrollStatus(){
        if (user_enroll_status==null){
            user_enroll_status=new MutableLiveData<>();
        }
        return user_enroll_status;
    }
    public void setUserEnrollStatus(String status){

        getUserEnrollStatus();
        this.user_enroll_status.postValue(status);
    }
    public LiveData<String> getDownload_status(){
        if (this.download_status==null){
            this.download_status=new MutableLiveData<>();
        }
        return this.download_status;
    }
    public void setDownload_status(String status){
        getDownload_status();
        this.download_status.postValue(status);
    }


    /**
     * Returns the MutableLiveData itself; setDeviceType posts, so a getValue right after it may
     * still return the previous type.
     */
    public MutableLiveData<String> getDeviceType(){
        if (this.deviceType==null){
            this.deviceType=new MutableLiveData<>();
        }
        return this.deviceType;
    }
    public void setDeviceType(String deviceType){
        getDeviceType();
        this.deviceType.postValue(deviceType);
    }

    /**
     * The connection status is posted, so updates from a background thread reach observers later
     * on the main thread.
     */
    public MutableLiveData<String> getConnectStatus() {
        if (connectStatus==null){
            connectStatus=new MutableLiveData<>();
        }
        return connectStatus;
    }
    public void setConnectStatus(String connectStatus){
        getConnectStatus();
        this.connectStatus.postValue(connectStatus);
    }

}
