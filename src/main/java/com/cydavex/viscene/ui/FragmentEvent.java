/*
 * Loads the current event from the server on a worker thread, checks whether the user is enrolled,
 * and shows the event as HTML in the web view. The enroll state lives in the activity-scoped view
 * model, and an observer redraws the page whenever it changes. The dialog button enrolls the user,
 * or, once enrolled, runs the inherited start checks. The last of those checks here tests the
 * event's time window against a server-based clock, then opens the ride screen in the event play
 * mode. Download and payment callbacks from the download holder post their view changes to the
 * main looper, and the button and start checks need loadEvent to have stored event and track
 * first.
 */
package com.cydavex.viscene.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.cydavex.viscene.Constants;
import com.cydavex.viscene.R;
import com.cydavex.viscene.databinding.FragmentEventBinding;
import com.cydavex.viscene.logic.model.event.Event;
import com.cydavex.viscene.logic.model.opt.Route;
import com.cydavex.viscene.logic.model.user.SaveSharedPreference;
import com.cydavex.viscene.logic.network.URLHelper;
import com.cydavex.viscene.logic.service.DownloadHolder;
import com.cydavex.viscene.logic.util.LogUtil;
import com.cydavex.viscene.logic.util.mApplication;
import com.cydavex.viscene.ui.opt.FragmentTrackDetail;
import com.cydavex.viscene.ui.opt.TrackManager;
import com.github.lzyzsd.jsbridge.DefaultHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 活动页, 报名当前活动, 下载活动线路, 活动开放时以活动模式开始骑行.
 * It shows its own layout and is the download holder's view for it; the start checks (storage
 * permission, video, route book, route key and its payment) are the route detail screen's,
 * inherited from it, and end in showTrainModeDialog, which here starts the event ride.
 */
public class FragmentEvent extends FragmentTrackDetail {
    private static final String TAG = "FragmentEvent";
    /**
     * Sent as playMode to the ride screen, which treats 11, like 1, as a multiplayer ride.
     */
    private static final int PlayModeEvent = 11;
    /**
     * These labels serve both as the view model's enroll status values and as the page text;
     * isEnrolled compares against EnrollYes only, so any other value, including null before the
     * first reply, counts as not enrolled.
     */
    private static final String EnrollYes = "已报名";
    private static final String EnrollNo = "未报名";

    private FragmentEventBinding binding;
    private mainViewModel viewModel;
    /**
     * Worker-thread results and download-holder callbacks post through this handler so that views
     * are touched on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays null until loadEvent's reply is handled; the click listener and showEvent return early
     * while it is null.
     */
    private Event event;
    // local time when the event arrived, to move the server's currentTime on
    private long loadedAt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentEventBinding.inflate(inflater, container, false);
        // Scoped to the activity, so the enroll and download status it holds are shared with other
        // fragments of the same activity.
        viewModel = new ViewModelProvider(requireActivity()).get(mainViewModel.class);
        // The holder gets this fragment as its view, so its progress, failure and payment
        // callbacks land in the overrides below; onDestroy releases it.
        downloadHolder = new DownloadHolder(this);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        downloadHolder.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        binding.webview.setDefaultHandler(new DefaultHandler());
        binding.back.setOnClickListener(v -> Navigation.findNavController(view).popBackStack());
        binding.fastdownTipView.setOnClickListener(v -> downloadHolder.showFastdownDialog());
        // When the QR code view reports back, the holder is asked again for a valid ticket,
        // passing true.
        binding.wxpayQrcodeView.setLisenter(trackId -> downloadHolder.getValidTicket(true));
        binding.dialog.setOnClickListener(v -> {
            if (event == null) return;
            if (isEnrolled()) {
                doStartAction();
            } else {
                int activityId = event.getActivityId();
                // The activity id is read here on the main thread, so the worker thread only does
                // the network call and the status update.
                new Thread(() -> requestEnroll("userEnroll", activityId)).start();
            }
        });
        // Each requestEnroll reply, including the initial check, sets this status, so the page is
        // redrawn with the current enroll label.
        viewModel.getUserEnrollStatus().observe(getViewLifecycleOwner(), status -> showEvent());
        viewModel.getDownload_status().observe(getViewLifecycleOwner(), status -> binding.downloadText.setText(status));
        loadEvent();
    }

    private void loadEvent() {
        showLoadingDialog("加载中");
        new Thread(() -> {
            // Success means element 1 of URLHelper.getData's array is "ok"; only then is the
            // "content" object parsed, and a JSON error is logged and leaves loaded null, which is
            // handled as no event.
            String respStr = URLHelper.getJSON(Constants.serverUrl + "/api/getActivityDetail");
            String[] data = URLHelper.getData(respStr);
            Event loaded = null;
            if (data != null && "ok".equals(data[1])) {
                try {
                    loaded = Event.parseFromJSON(new JSONObject(respStr).getJSONObject("content"));
                } catch (JSONException err) {
                    LogUtil.e(TAG, "JSONException" + err.getMessage());
                }
            }
            if (loaded != null) {
                // The enroll check runs on this same worker thread before the result is posted.
                requestEnroll("checkUserEnroll", loaded.getActivityId());
            }
            final Event result = loaded;
            mainHandler.post(() -> {
                closeLoadingDialog();
                if (result == null) {
                    Toast.makeText(mApplication.getContext(), "暂时没有活动", Toast.LENGTH_SHORT).show();
                    return;
                }
                event = result;
                // Taken when the event is stored; showTrainModeDialog adds the local time elapsed
                // since then to the server's currentTime.
                loadedAt = System.currentTimeMillis();
                track = event.getTrack();
                // the detail's payment prompt reads the price from its route
                route = new Route();
                route.setVtrack_price_fen(track.getTrackPriceFen());
                downloadHolder.setTrack(track);
                binding.downloadLayout.setVisibility(View.VISIBLE);
                if (TrackManager.getInstance().hasTrackVideo(track.getTrackId())) {
                    setProgress(100);
                } else {
                    // A partial download shows its share of the video size, e.g. 30 MB of 120 MB
                    // gives 25; a result of 0 is ignored by setProgress.
                    setProgress((int) (downloadHolder.getContinueDownloadSize(track) * 100.0 / track.getTrackVideoSize()));
                }
                // Passes whether the holder already has a download task for this track.
                downloadHolder.getValidTicket(downloadHolder.hasTrackTask(track.getTrackId()));
                showEvent();
            });
        }).start();
    }

    /**
     * userEnroll enrolls the user, checkUserEnroll asks whether they are enrolled; either reply
     * gives the enroll state. Runs on a worker thread.
     */
    private void requestEnroll(String funcName, int activityId) {
        String userId = SaveSharedPreference.getUserId(mApplication.getContext());
        String[] data = URLHelper.getData(URLHelper.getJSON(Constants.serverUrl + "/api/" + funcName
                + "?userId=" + Uri.encode(userId) + "&activityId=" + activityId));
        // Enrolled only for an "ok" reply with a non-null element 2; no reply or any other reply
        // sets EnrollNo.
        boolean enrolled = data != null && "ok".equals(data[1]) && data[2] != null;
        viewModel.setUserEnrollStatus(enrolled ? EnrollYes : EnrollNo);
        // Only a failed userEnroll shows a toast, using the server's element 2 when a reply came
        // and a fixed message otherwise; a failed checkUserEnroll is silent.
        if (!enrolled && funcName.equals("userEnroll")) {
            String msg = data != null ? data[2] : "报名失败了，请稍候再试";
            mainHandler.post(() -> Toast.makeText(mApplication.getContext(), msg, Toast.LENGTH_SHORT).show());
        }
    }

    private boolean isEnrolled() {
        return EnrollYes.equals(viewModel.getUserEnrollStatus().getValue());
    }

    private void showEvent() {
        if (event == null) return;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The name and status are server strings, so they are HTML-encoded before going into the
        // page.
        String html = "<h3>" + TextUtils.htmlEncode(event.getTrackName()) + "</h3>"
                + "<p>报名截止：" + format.format(new Date(event.getClosingEntryTime())) + "</p>"
                + "<p>活动时间：" + format.format(new Date(event.getStartTime())) + " - " + format.format(new Date(event.getEndTime())) + "</p>"
                + "<p>活动状态：" + TextUtils.htmlEncode(event.getStatus()) + "</p>"
                + "<p>" + (isEnrolled() ? EnrollYes : EnrollNo) + "</p>";
        binding.webview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /**
     * The detail's start checks end here once video, route book and key are ready. An event ride
     * has one mode, so instead of the mode dialog this checks that the event is open.
     */
    @Override
    public void showTrainModeDialog() {
        // Server time at load plus local time since then; e.g. currentTime 1,000,000 loaded 5,000
        // ms ago gives 1,005,000. The window is [start, end), so a time equal to the end counts as
        // ended.
        long now = event.getCurrentTime() + System.currentTimeMillis() - loadedAt;
        if (now < event.getStartTime() || now >= event.getEndTime()) {
            Toast.makeText(getActivity(), now < event.getStartTime() ? "活动还没开始哦" : "活动已经结束了", Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("playMode", PlayModeEvent);
        bundle.putString("channel", event.getChannelId());
        // The ride screen reads these three keys in its onCreateView.
        bundle.putString("trackId", track.getTrackId());
        viewModel.getNavController().navigate(R.id.action_fragment_event_to_fragment_start_play, bundle);
    }

    @Override
    public void showFastdownTipView(int status) {
        // Posted so that a call from any thread changes the view on the main thread.
        mainHandler.post(() -> {
            binding.fastdownTipView.setFastdownStatus(status);
            binding.fastdownTipView.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void setDownloadStart() {
        mainHandler.post(() -> Toast.makeText(mApplication.getContext(), "开始下载实景视频...", Toast.LENGTH_LONG).show());
    }

    @Override
    public void setDownloadStop() {
        mainHandler.post(() -> Toast.makeText(mApplication.getContext(), "下载停止了", Toast.LENGTH_SHORT).show());
    }

    @Override
    public void setDownloadFail(String msg) {
        mainHandler.post(() -> Toast.makeText(mApplication.getContext(), "线路视频下载失败了，" + msg + ",退出应用，重试一下", Toast.LENGTH_LONG).show());
        // After a failure the fast-download tip is shown again with the holder's current status.
        showFastdownTipView(downloadHolder.getFastdownStatus());
    }

    @Override
    public void setDownloadFinished() {
        setProgress(100);
        mainHandler.post(() -> {
            Toast.makeText(mApplication.getContext(), "线路视频下载完成了", Toast.LENGTH_LONG).show();
            binding.fastdownTipView.setVisibility(View.GONE);
        });
    }

    @Override
    public void setProgress(int p) {
        // Values outside 1..100 are ignored, so 0 leaves the earlier progress. The status text
        // goes through the view model and reaches downloadText through the observer set in
        // onViewCreated.
        if (p <= 0 || p > 100) return;
        mainHandler.post(() -> binding.downloadBar.setProgress(p));
        viewModel.setDownload_status(p == 100 ? "已下载" : "下载中 " + p + "%");
    }

    @Override
    public void showWxpayQrcodeView(String business, String wxQrcode) {
        // Unlike the other callbacks this touches the views directly, so it must be called on the
        // main thread.
        binding.wxpayQrcodeView.setBusinessAndWxQrcode(business, wxQrcode);
        binding.wxpayQrcodeView.setVisibility(View.VISIBLE);
        binding.wxpayQrcodeView.bringToFront();
    }
}
