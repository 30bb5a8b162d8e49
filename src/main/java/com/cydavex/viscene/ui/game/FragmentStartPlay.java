/*
 * After a three-second countdown, a one-second tick on the main looper advances the ride. It takes
 * speed from a primary speed sensor or computes it from power and the current slope, adds it to
 * the distance, and moves along the route book. It then keeps the video at the matching point,
 * writes trainer resistance and appends a sample. Sensor callbacks only store the latest power,
 * speed, cadence and heart rate for the tick to read. In multiplayer modes every third tick sends
 * the rider's position, and the reply draws the other riders. The route end, the back key or the
 * stop button open the stop dialog, whose end choice stops the tick and may save and upload the
 * record.
 */
package com.cydavex.viscene.ui.game;

import android.graphics.PointF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cydavex.viscene.Constants;
import com.cydavex.viscene.MainActivity;
import com.cydavex.viscene.R;
import com.cydavex.viscene.databinding.FragmentStartPlayBinding;
import com.cydavex.viscene.logic.AppDatabase;
import com.cydavex.viscene.logic.mRepository;
import com.cydavex.viscene.logic.model.Ble.VisBleDevice;
import com.cydavex.viscene.logic.model.Ble.VisBleDevice.VisBleDeviceType;
import com.cydavex.viscene.logic.model.opt.Track;
import com.cydavex.viscene.logic.model.player.MultiPlayerLocations;
import com.cydavex.viscene.logic.model.record.Record;
import com.cydavex.viscene.logic.model.record.User;
import com.cydavex.viscene.logic.model.routeBook.RouteBook;
import com.cydavex.viscene.logic.model.user.SaveSharedPreference;
import com.cydavex.viscene.logic.network.URLHelper;
import com.cydavex.viscene.logic.util.LogUtil;
import com.cydavex.viscene.logic.util.PowerAndSpeed.PowerToSpeed;
import com.cydavex.viscene.logic.util.PowerAndSpeed.SpeedToPower;
import com.cydavex.viscene.logic.util.PublicUtils;
import com.cydavex.viscene.logic.util.mApplication;
import com.cydavex.viscene.ui.BaseFragment;
import com.cydavex.viscene.ui.device.DeviceManager;
import com.cydavex.viscene.ui.device.DeviceManagerListener;
import com.cydavex.viscene.ui.game.adapter.adapter_multiplayer;
import com.cydavex.viscene.ui.game.dialog.disconnectBleDialogFragment;
import com.cydavex.viscene.ui.game.dialog.stopDialogFragment;
import com.cydavex.viscene.ui.game.listener.getPlayerLocationsListener;
import com.cydavex.viscene.ui.mainViewModel;
import com.cydavex.viscene.ui.opt.TrackManager;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The ride: plays the track's video, turns the sensors' values into speed and distance along the
 * route book once a second, and saves the ride as a record when it ends.
 */
public class FragmentStartPlay extends BaseFragment implements DeviceManagerListener, MainActivity.BackKeyDownEvent,
        stopDialogFragment.stopGameDialogListener, disconnectBleDialogFragment.disconnectBleDialogListener {
    private static final String TAG = "FragmentStartPlay";
    private static final int CountDownSeconds = 3;
    private static final int LocationInterval = 3; // 多人模式每3秒同步一次位置
    // R.array.saveRecordOptions
    private static final int SaveRecord_Local = 0;
    private static final int SaveRecord_Upload = 1;

    private FragmentStartPlayBinding binding;
    private mainViewModel viewModel;
    private DeviceManager deviceManager;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Prints at most two decimals and drops trailing zeros, e.g. 3.0 km shows as "3" and 1.2 as
     * "1.2".
     */
    final DecimalFormat df = new DecimalFormat("#.##");

    private int playMode;
    private String channel;
    private boolean multiPlayer;
    private Track track;
    private User user;
    private List<RouteBook.TrackInformation> points;
    private final PlayInfo playInfo = new PlayInfo();
    /**
     * One entry per tick, "seconds,distance,power,speed,cadence,heartRate;", which becomes
     * playInfo.recordTrack and the record file's track element.
     */
    private final StringBuilder samples = new StringBuilder();

    /**
     * Set once the route end is reached, so the stop dialog opens automatically only once; the
     * tick goes on until the end is chosen.
     */
    private boolean finished = false;
    /**
     * Counts ticks, so it equals ridden seconds; it sets the multiplayer sync rhythm and the
     * record duration.
     */
    private int seconds = 0;
    /**
     * Index of the last route point whose distance is not beyond the ridden distance.
     */
    private int trackIndex = 0;
    private int power = 0;
    private double sensorSpeed = 0; // m/s
    private double speed = 0;       // m/s
    private double distance = 0;    // m
    /**
     * Total climb: only rises between consecutive points passed are added, falls add nothing.
     */
    private int sumHeight = 0;
    private int cadence = 0;
    private int heartRate = 0;
    /**
     * Last level confirmed by a resistance write, or -1 when none is, which makes the next tick
     * write again.
     */
    private int fmLevel = -1;
    /**
     * Whether the control request has been sent while the trainer's indication was on.
     */
    private boolean fmControl = false;
    private String deviceType = "";
    private PlayerGifManager playerGifManager;
    private adapter_multiplayer multiplayerAdapter;
    private MediaPlayer mediaPlayer;

    public FragmentStartPlay() {
        super(R.layout.fragment_start_play);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentStartPlayBinding.inflate(getLayoutInflater());
        viewModel = new ViewModelProvider(requireActivity()).get(mainViewModel.class);
        deviceManager = DeviceManager.getInstance();
        user = SaveSharedPreference.getUserInfo(mApplication.getContext());
        Bundle bundle = getArguments();
        playMode = bundle.getInt("playMode");
        channel = bundle.getString("channel", "");
        multiPlayer = playMode == 1 || playMode == 11;
        // The route book for this track is loaded in onViewCreated; without points the screen
        // leaves at once.
        track = TrackManager.getInstance().getTrackByTrackId(bundle.getString("trackId"));
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RouteBook routeBook = TrackManager.getInstance().getRouteBook(track.getTrackId());
        if (routeBook == null || routeBook.getTrack().isEmpty()) {
            Toast.makeText(mApplication.getContext(), "加载路书失败了.", Toast.LENGTH_LONG).show();
            binding.myChartTrack.setVisibility(View.GONE);
            Navigation.findNavController(view).popBackStack();
            return;
        }
        points = routeBook.getTrack();
        List<PointF> trackPoints = new ArrayList<>();
        List<PointF> altitudePoints = new ArrayList<>();
        for (RouteBook.TrackInformation p : points) {
            // The track chart uses longitude as x and latitude as y; the altitude chart plots
            // altitude over route distance.
            trackPoints.add(new PointF(p.getLongitude(), p.getLatitude()));
            altitudePoints.add(new PointF(p.getDistance(), p.getAltitude()));
        }
        binding.myChartTrack.setTrackList(trackPoints);
        binding.chartAltitude.setPoints(altitudePoints);
        binding.videoView.setVideoPath(track.getTrackVideoPath());

        binding.playerImageLayout.setVisibility(multiPlayer ? View.VISIBLE : View.GONE);
        binding.recyclerviewMultiPlayer.setVisibility(multiPlayer ? View.VISIBLE : View.GONE);
        multiplayerAdapter = new adapter_multiplayer(new ArrayList<>());
        binding.recyclerviewMultiPlayer.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerviewMultiPlayer.setAdapter(multiplayerAdapter);

        // The MediaPlayer is kept once prepared because playback speed can only be changed through
        // it.
        binding.videoView.setOnPreparedListener(mp -> mediaPlayer = mp);
        binding.seekBarWatchSpeed.setOnSeekBarChangeListener(seekBarListener);
        binding.seekBarFmDiff.setOnSeekBarChangeListener(seekBarListener);
        // 50 gives a 1.0x video rate and 100 applies the full slope as resistance.
        binding.seekBarWatchSpeed.setProgress(50);
        binding.seekBarFmDiff.setProgress(100);
        binding.btnStop.setOnClickListener(v -> showStopDialog());

        // Starts the power-to-speed calculation for this ride at zero velocity and zero power.
        PowerToSpeed.setVelocity_last(0d);
        PowerToSpeed.setPower_last(0d);
        // 倒计时结束后开始骑行
        binding.countDownTimer.setBase(SystemClock.elapsedRealtime() + CountDownSeconds * 1000);
        binding.countDownTimer.setCountDown(true);
        binding.countDownLayout.setVisibility(View.VISIBLE);
        binding.countDownTimer.start();
        uiHandler.postDelayed(this::startRiding, CountDownSeconds * 1000);
    }

    @Override
    public void onStart() {
        super.onStart();
        ((MainActivity) getActivity()).setBackKeyDownEventCall(this);
        deviceManager.setListener(this);
        // Checked on each start, so a missing primary device brings up the reconnect dialog.
        checkPrimaryDevice();
    }

    @Override
    public void onStop() {
        deviceManager.removeListener(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Drops the pending countdown start, the tick and posted updates before binding is
        // cleared, since they all use binding.
        uiHandler.removeCallbacksAndMessages(null);
        if (playerGifManager != null) {
            playerGifManager.onDestroy();
        }
        binding = null;
        super.onDestroyView();
    }

    private void startRiding() {
        binding.countDownTimer.stop();
        binding.countDownLayout.setVisibility(View.GONE);
        binding.chronometer.setBase(SystemClock.elapsedRealtime());
        binding.chronometer.start();
        // This start time also becomes the record's local id, file name and date.
        playInfo.startUnixTime = System.currentTimeMillis();
        uiHandler.postDelayed(tick, 1000);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            ride();
            // Reschedules itself each second; only removeCallbacksAndMessages stops it.
            uiHandler.postDelayed(this, 1000);
        }
    };

    // 每秒：速度、距离、坡度、视频、FM阻力
    private void ride() {
        VisBleDevice primary = deviceManager.getPrimaryDevice();
        if (primary != null) {
            // Kept for the record file and database row.
            deviceType = DeviceManager.getVsysDeviceType(primary.getDeviceType());
        }
        // With a speed sensor as primary, the sensor's speed is used and power is estimated from
        // it in km/h. Otherwise speed comes from power and the current point's slope, with power
        // taken as 0 when there is no primary.
        if (primary != null && primary.getDeviceType() == VisBleDeviceType.DeviceType_Speed) {
            speed = sensorSpeed;
            power = (int) SpeedToPower.speedToPower(speed * 3.6);
            binding.txtPowerValue.setText(String.valueOf(power));
            viewModel.setCyclingPower(power);
        } else {
            speed = PowerToSpeed.getInstance().calculate_speed(primary == null ? 0 : power, points.get(trackIndex).getSlope());
        }
        seconds++;
        // One tick is one second, so metres per second add directly as metres; e.g. 8 m/s for ten
        // ticks adds 80 m.
        distance += speed;
        playInfo.maxVelocity = Math.max(playInfo.maxVelocity, speed);
        // Several points can be passed in one tick; with points at 0, 5, 10 and 20 m and a
        // distance of 12 m the index moves to 2, adding the climb of each step.
        while (trackIndex + 1 < points.size() && points.get(trackIndex + 1).getDistance() <= distance) {
            trackIndex++;
            sumHeight += Math.max(0, points.get(trackIndex).getAltitude() - points.get(trackIndex - 1).getAltitude());
        }
        // Per mille divided by 10 gives percent, e.g. 35 shows as "3.5%".
        int slope = points.get(trackIndex).getSlope(); // ‰
        binding.txtSpeedValue.setText(PublicUtils.convertSpeedMSToKMHWithFormat(speed));
        binding.distance.setText(df.format(distance / 1000.0));
        binding.txtSlopeValue.setText(df.format(slope / 10.0) + "%");
        viewModel.setSpeed(speed);
        viewModel.setDistance(distance);
        viewModel.setSlope(slope / 10f);
        binding.myChartTrack.setShowCircleIndex(trackIndex);
        binding.myChartTrack.invalidate();
        syncVideo();
        writeFmResistance(slope);
        samples.append(seconds).append(',').append((int) distance).append(',').append(power).append(',')
                .append(VisBleDevice.valueDoubleToSpeed(speed)).append(',').append(cadence).append(',').append(heartRate).append(';');
        // Sends the position at seconds 3, 6, 9 and so on.
        if (multiPlayer && seconds % LocationInterval == 0) {
            URLHelper.updateUserLocation(locationUrl("updateUserLocation"), locationsListener);
        }
        // The route ends at the last point's distance.
        if (!finished && distance >= points.get(points.size() - 1).getDistance()) {
            finished = true;
            showStopDialog();
        }
    }

    // 视频跟随骑行位置（路书两点之间按距离插值）：停下时暂停，偏离超过3秒时跳转；播放速度由观看速度滑块决定
    private void syncVideo() {
        // At the last point both ends are that point, so the fraction below becomes 0.
        RouteBook.TrackInformation from = points.get(trackIndex), to = points.get(Math.min(trackIndex + 1, points.size() - 1));
        // Fraction of the way to the next point, e.g. from 100 m to 150 m at 120 m gives 0.4;
        // equal distances give 0.
        double part = to.getDistance() > from.getDistance() ? Math.min(1, (distance - from.getDistance()) / (to.getDistance() - from.getDistance())) : 0;
        // Route timestamps are counted from the first point and scaled by 1000; e.g. first 0, from
        // 30, to 40, fraction 0.4 gives 34 and 34000 ms.
        int videoMs = (int) ((from.getTimeStamp() - points.get(0).getTimeStamp() + part * (to.getTimeStamp() - from.getTimeStamp())) * 1000);
        if (speed <= 0) {
            if (binding.videoView.isPlaying()) binding.videoView.pause();
            return;
        }
        // Smaller drift is left to normal playback; only a gap over 3000 ms causes a seek.
        if (Math.abs(binding.videoView.getCurrentPosition() - videoMs) > 3000) {
            binding.videoView.seekTo(videoMs);
        }
        if (!binding.videoView.isPlaying()) binding.videoView.start();
        float rate = videoRate();
        // The rate is applied only while playing and only when it differs from the value last
        // stored in the view model, which is then updated.
        if (mediaPlayer != null && mediaPlayer.isPlaying() && rate != viewModel.getSpeedVideo().getValue()) {
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(rate));
            viewModel.setSpeed_video(rate);
        }
    }

    // 0.5x ~ 1.5x
    private float videoRate() {
        // E.g. a progress of 50 gives 1.0x.
        return 0.5f + binding.seekBarWatchSpeed.getProgress() / 100f;
    }

    // FM阻力 = 坡度(‰) × 难度%，单位0.1 (FTMS: 先开indicate，再0x00请求控制，再0x04设置阻力)
    private void writeFmResistance(int slope) {
        VisBleDevice fm = deviceManager.getFmDevice();
        // Slope times difficulty percent over 100, truncated and clamped to 0..255; e.g. 40 ‰ at
        // 50% gives 20, and downhill gives 0.
        int level = Math.min(255, Math.max(0, slope * binding.seekBarFmDiff.getProgress() / 100));
        if (fm != null && fm.isConnected() && level != fmLevel) {
            boolean indicated = fm.isFmIndicateStatus();
            // With indication on and no control yet, "00" is sent and fmLevel stays -1, so the
            // next tick sends "04" plus the level, e.g. "0428" for 40, and stores it. Without
            // indication the level is sent but not stored, so it is resent each tick.
            deviceManager.toWriteFm(fm, indicated && !fmControl ? "00" : String.format(Locale.US, "04%02x", level));
            fmLevel = indicated && fmControl ? level : -1;
            fmControl = indicated;
        }
    }

    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Both tips are refreshed on either bar's change, so one listener serves both.
            binding.seekBarWatchSpeedTip.setText(getString(R.string.video_speed) + " " + videoRate() + "x");
            binding.seekBarFmDiffTip.setText(getString(R.string.trainer_difficulty) + " " + binding.seekBarFmDiff.getProgress() + "%");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /* 外设数据 */
    @Override
    public void onValueUpdated(VisBleDevice device) {
        // Posted to the main thread, where the tick reads these fields; binding is checked because
        // the view may be gone by then.
        uiHandler.post(() -> {
            if (binding == null) return;
            VisBleDevice primary = deviceManager.getPrimaryDevice();
            // The primary device is matched by MAC address.
            boolean isPrimary = primary != null && primary.getMac().equals(device.getMac());
            if (isPrimary && device.getDeviceType() == VisBleDeviceType.DeviceType_Speed) {
                // A primary speed sensor only stores speed for the tick; any other primary gives
                // power. Non-primary cadence and heart-rate devices fill their own fields.
                sensorSpeed = Math.max(device.getDeviceValueOfSpeed(), 0);
            } else if (isPrimary) {
                power = Math.max(device.getDeviceValue(), 0);
                binding.txtPowerValue.setText(String.valueOf(power));
                viewModel.setCyclingPower(power);
            } else if (device.getDeviceType() == VisBleDeviceType.DeviceType_CSC) {
                cadence = Math.max(device.getDeviceValue(), 0);
                binding.txtCadenceValue.setText(String.valueOf(cadence));
                viewModel.setCadence(cadence);
            } else if (device.getDeviceType() == VisBleDeviceType.DeviceType_Heart) {
                heartRate = Math.max(device.getDeviceValue(), 0);
                binding.txtHeartRate.setText(String.valueOf(heartRate));
                viewModel.setHeartRate(heartRate);
            }
        });
    }

    @Override
    public void onConnectSuccess(VisBleDevice visBleDevice) {
    }

    @Override
    public void onConnectFail(VisBleDevice visBleDevice) {
        // Failures and disconnects recheck the primary device on the main thread.
        uiHandler.post(this::checkPrimaryDevice);
    }

    @Override
    public void onDisConnected(boolean isActiveDisConnected, VisBleDevice visBleDevice) {
        uiHandler.post(this::checkPrimaryDevice);
    }

    // 没有主设备（骑行台、功率计或速度传感器）时提示重连
    private void checkPrimaryDevice() {
        if (binding != null && deviceManager.getPrimaryDevice() == null
                && getChildFragmentManager().findFragmentByTag("disconnectBle") == null) {
            new disconnectBleDialogFragment().show(getChildFragmentManager(), "disconnectBle");
        }
    }

    @Override
    public void reconnect() {
        // Starts a connection for each default device that is not already connecting.
        for (DeviceManager.DeviceMacAndType device : deviceManager.getDefaultDeviceMacs()) {
            if (deviceManager.findConnectingDevice(device.deviceMac) == null) {
                deviceManager.toConnectDevice(device);
            }
        }
    }

    /* 多人模式 */
    private String locationUrl(String funcName) {
        // appendQueryParameter encodes each value; the same parameters serve both updating and
        // clearing the location.
        return Uri.parse(Constants.serverUrl + "/api/" + funcName).buildUpon()
                .appendQueryParameter("openId", user.getOpenId())
                .appendQueryParameter("nickname", user.getNickname())
                .appendQueryParameter("gender", user.getGender())
                .appendQueryParameter("portrait", user.getPortrait())
                .appendQueryParameter("trackId", track.getTrackId())
                .appendQueryParameter("channel", channel)
                .appendQueryParameter("distance", String.valueOf((int) distance))
                .appendQueryParameter("duration", String.valueOf(seconds))
                .appendQueryParameter("speed", String.valueOf(VisBleDevice.valueDoubleToSpeed(speed)))
                .appendQueryParameter("timeStamp", String.valueOf(System.currentTimeMillis()))
                .build().toString();
    }

    private final getPlayerLocationsListener locationsListener = new getPlayerLocationsListener() {
        @Override
        public void onGetLocationsFinish(String responseText) {
            // Parsed on the callback's thread; drawing is posted to the main thread.
            MultiPlayerLocations locations = new Gson().fromJson(responseText, MultiPlayerLocations.class);
            uiHandler.post(() -> showPlayers(locations.getLocations()));
        }

        @Override
        public void onGetLocationsFailure() {
        }
    };

    private void showPlayers(List<MultiPlayerLocations.playerLocation> players) {
        if (binding == null || players == null) return;
        if (playerGifManager == null) {
            // Created on the first reply with the user's own openId.
            playerGifManager = new PlayerGifManager(binding.playerImageLayout, user.getOpenId());
        }
        playerGifManager.onGifPlayerLocationsUpdate(getContext(), (int) distance, players);
        // Sorted by distance, leader first, after the avatars are updated; the adapter gets a
        // copy.
        players.sort((a, b) -> b.getDistance() - a.getDistance());
        multiplayerAdapter.setPlayersList(new ArrayList<>(players));
        multiplayerAdapter.notifyDataSetChanged();
    }

    /* 结束骑行 */
    private void showStopDialog() {
        // The tag check keeps only one stop dialog open.
        if (getChildFragmentManager().findFragmentByTag("stopGame") == null) {
            new stopDialogFragment().show(getChildFragmentManager(), "stopGame");
        }
    }

    @Override
    public boolean backKeyDownEvent() {
        showStopDialog();
        return true;
    }

    @Override
    public void onCancelClick(DialogFragment dialog) {
    }

    @Override
    public void onSaveRecordOptionsChoice(int which) {
        // The choice is stored in the view model.
        viewModel.setSaveRecordOptions(which);
    }

    @Override
    public void onEndRidingClick(DialogFragment dialog, int type) {
        // Removing the tick first keeps ride values from changing while play info is collected.
        uiHandler.removeCallbacksAndMessages(null);
        binding.chronometer.stop();
        binding.videoView.stopPlayback();
        playInfo.endUnixTime = System.currentTimeMillis();
        playInfo.trackId = track.getTrackId();
        playInfo.playMode = playMode;
        playInfo.channel = channel;
        playInfo.recordingTime = seconds;
        playInfo.durationDouble = seconds;
        playInfo.distanceDouble = distance;
        playInfo.currentPosition = trackIndex;
        playInfo.videoTimeStamp = binding.videoView.getCurrentPosition();
        playInfo.lastTimeStamp = playInfo.endUnixTime;
        playInfo.recordDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(playInfo.startUnixTime));
        playInfo.recordTrack = samples.toString();
        mRepository.getInstance().setPlayInfo(playInfo);
        if (multiPlayer) {
            URLHelper.cleanUserLocation(locationUrl("cleanUserLocation"));
        }
        // Type 0 saves locally and 1 also uploads; other types save nothing. Zero seconds saves
        // nothing, which also keeps saveRecord from dividing by zero for average speed.
        if ((type == SaveRecord_Upload || type == SaveRecord_Local) && seconds > 0) {
            Record record = saveRecord();
            if (record != null && type == SaveRecord_Upload) {
                uploadRecord(record);
            }
        }
        // The screen closes whatever the save choice.
        Navigation.findNavController(binding.getRoot()).popBackStack();
    }

    // 记录文件(上传用的vsysXML)和数据库记录
    private Record saveRecord() {
        // The start time in ms serves as local id and file name.
        playInfo.localRecordId = String.valueOf(playInfo.startUnixTime);
        File file = new File(mApplication.getContext().getExternalFilesDir("TrackRecord"), playInfo.localRecordId + ".xml");
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<record>"
                + "<localRecordId>" + playInfo.localRecordId + "</localRecordId>"
                + "<openId>" + user.getOpenId() + "</openId>"
                + "<trackId>" + track.getTrackId() + "</trackId>"
                + "<deviceType>" + deviceType + "</deviceType>"
                + "<startTime>" + playInfo.startUnixTime + "</startTime>"
                + "<endTime>" + playInfo.endUnixTime + "</endTime>"
                + "<duration>" + seconds + "</duration>"
                + "<distance>" + (int) distance + "</distance>"
                + "<sumHeight>" + sumHeight + "</sumHeight>"
                + "<track>" + samples + "</track>"
                + "</record>\n";
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            LogUtil.e(TAG, "write record file failed: " + e);
            return null;
        }
        // Average speed is distance over seconds in m/s, e.g. 3600 m in 600 s gives 6.
        Record record = new Record(playInfo.localRecordId, user.getOpenId(), track.getTrackName(), playInfo.recordDate,
                file.getPath(), deviceType, seconds, distance, distance / seconds, sumHeight);
        AppDatabase.getsInstance(mApplication.getContext()).recordDao().insertOneRecord(record);
        return record;
    }

    private void uploadRecord(Record record) {
        AppDatabase db = AppDatabase.getsInstance(mApplication.getContext());
        // On success the server's record id is stored against the local record id.
        URLHelper.uploadRecord(user.getOpenId(), record, (uploaded, recordId, score) -> {
            if (uploaded) {
                db.recordDao().updateRecordUploaded(recordId, record.getLocalRecordId());
            }
        });
    }
}
