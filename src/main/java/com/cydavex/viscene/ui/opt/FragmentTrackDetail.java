/*
 * Shows one track's details and walks the user from download to play. A Route arrives in the
 * arguments and fills the header views. The full Track is then fetched on a worker thread, merged
 * with the copy kept by TrackManager and handed to DownloadHolder. doStartAction is the single
 * gate to play: storage permission, video file, route book, key and then mode dialog. Each
 * asynchronous step that succeeds (permission grant, route book, key, payment) calls doStartAction
 * again. DownloadHolder reports progress through the contract methods, and each one posts its view
 * work to uiHandler; route, track, playMode and channel are the state these paths share.
 */
package com.cydavex.viscene.ui.opt;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.cydavex.viscene.Constants;
import com.cydavex.viscene.R;
import com.cydavex.viscene.databinding.FragmentDetailOptionBinding;
import com.cydavex.viscene.logic.model.opt.Route;
import com.cydavex.viscene.logic.model.opt.Track;
import com.cydavex.viscene.logic.model.record.User;
import com.cydavex.viscene.logic.model.user.SaveSharedPreference;
import com.cydavex.viscene.logic.network.URLHelper;
import com.cydavex.viscene.logic.service.DownloadHolder;
import com.cydavex.viscene.logic.service.DownloadRouteBookHelper;
import com.cydavex.viscene.logic.util.LogUtil;
import com.cydavex.viscene.logic.util.PublicUtils;
import com.cydavex.viscene.logic.util.mApplication;
import com.cydavex.viscene.ui.BaseFragment;
import com.cydavex.viscene.ui.PaymentWebviewActivity;
import com.cydavex.viscene.ui.mainViewModel;
import com.cydavex.viscene.ui.opt.RouteListeAdapter.GetKeyStatus;
import com.cydavex.viscene.wxapi.WechatPay;
import com.squareup.picasso.Picasso;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as DownloadHolder's view. Most callbacks post to uiHandler, so the view changes run on the
 * looper of the thread that constructed this fragment.
 */
public class FragmentTrackDetail extends BaseFragment implements DownloadHolder.DownloadHolderContractView {
    private static final String TAG = "FragmentTrackDetail";

    private mainViewModel viewModel;
    /**
     * When true, showStartButton disables the start icon whatever status it is given.
     */
    boolean isFastdownWorking = false;
    private FragmentDetailOptionBinding binding;

    /**
     * 0 starts play directly and 1 asks for a channel first. The mode dialog resets it to 0 each
     * time it opens, and goToPlayFragment also treats 11 as a channel mode.
     */
    private int playMode = 0;
    /**
     * Filled from the channel dialog. goToPlayFragment does nothing in a channel mode while this
     * is empty.
     */
    private String channel = "";

    /**
     * Keeps at most two decimals and drops trailing zeros. For example, 12340 m / 1000 prints
     * "12.34" and 1500 fen / 100.0 prints "15".
     */
    final DecimalFormat df = new DecimalFormat("#.##");
    /**
     * Both stay null until onCreateView gets arguments; the track is then replaced by the result
     * of the detail fetch.
     */
    protected Route route;
    protected Track track;

    /**
     * Loaded from the application context at construction, so they exist before any view does.
     * While a download runs the icon shows stop, and after a stop it shows play.
     */
    Drawable drawable_start = ContextCompat.getDrawable(mApplication.getContext(), R.drawable.download);
    Drawable drawable_finish = ContextCompat.getDrawable(mApplication.getContext(), R.drawable.finish);
    Drawable drawable_stop = ContextCompat.getDrawable(mApplication.getContext(), R.drawable.stop);
    Drawable drawable_restart = ContextCompat.getDrawable(mApplication.getContext(), R.drawable.play);
    /**
     * Status codes for showStartButton: Start shows the stop icon, Stop shows the play icon and
     * Finish shows the finished icon and disables the button.
     */
    public static final int StartButtonStatus_Start = 0;
    public static final int StartButtonStatus_Stop = 1;
    public static final int StartButtonStatus_Finish = 2;

    // made with the fragment: FragmentEvent runs the start checks without this screen's onCreateView
    private UiHandler uiHandler = new UiHandler(this);
    /**
     * Created in onCreateView and set to null in onDestroy. Posted work uses the null as a sign
     * that the screen is gone.
     */
    protected DownloadHolder downloadHolder;

    /**
     * Adds nothing to Handler. It is used only for post(), to run lambdas on its looper.
     */
    private static class UiHandler extends Handler {
        private WeakReference<FragmentTrackDetail> weakReference;

        private UiHandler(FragmentTrackDetail fragment) {
            this.weakReference = new WeakReference<FragmentTrackDetail>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * The layout id goes to BaseFragment, but onCreateView returns the root of its own binding
     * instead.
     */
    public FragmentTrackDetail() {
        super(R.layout.fragment_detail_option);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent. The binding's root becomes this fragment's view.
        binding = FragmentDetailOptionBinding.inflate(getLayoutInflater());
        // Scoped to the activity, so the button status and the NavController used by
        // goToPlayFragment are shared with other fragments of that activity.
        viewModel = new ViewModelProvider(requireActivity()).get(mainViewModel.class);
        downloadHolder = new DownloadHolder(this);

        // Without arguments, route and track stay null, nothing is fetched, and the start actions
        // return early on the null track.
        Bundle bundle = getArguments();
        if (bundle != null) {
            route = getRouteByBundle(bundle);
            Picasso.get().load(String.valueOf(route.getVtrack_image())).into(binding.imageRoute);
            // The cast is applied before dividing, so a difficulty of 7 gives 3.5 stars.
            float dif = (float) route.getVtrack_diff() / 2;
            binding.dif.setStar(dif);
            binding.dif.setmClickable(false);
            binding.valueClb.setText(route.getVtrack_climb() + "m");
            // Distance is in metres; 12340 shows as "12.34km".
            double km = route.getVtrack_diatance() / 1000.0;
            binding.valueDis.setText(df.format(km) + "km");
            binding.routeName.setText(route.getVtrack_name());
            // Price is in fen: 1500 shows "￥15", and zero or less leaves the label empty.
            if (route.getVtrack_price_fen() > 0) {
                binding.fen.setText("￥" + df.format(route.getVtrack_price_fen() / 100.0));
            } else {
                binding.fen.setText("");
            }

            // The stored copy is shown at once, if there is one, until the fetch below replaces
            // it.
            track = TrackManager.getInstance().getTrackByTrackId(route.getVtrack_id() + "");
            getTrackDetailInfo(route.getVtrack_id() + "");
        }

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        // Releases the holder and clears the field, which the lambda posted by getTrackDetailInfo
        // checks before it touches the views.
        if (downloadHolder != null) {
            downloadHolder.onDestroy();
            downloadHolder = null;
        }
        super.onDestroy();
    }

    /**
     * Shows the loading dialog, runs the blocking HTTP call and the parsing on a new thread, then
     * posts every view update back through uiHandler.
     */
    private void getTrackDetailInfo(String vtrackId) {
        showLoadingDialog("加载中");
        String requestUrl = Constants.serverUrl + "/api/getOneTrack?trackId=" + vtrackId;

        new Thread(() -> {
            String respStr = URLHelper.getJSON(requestUrl);
            // This returns null only when the response is null. A malformed body still yields the
            // base Track, possibly without video data.
            track = parseTrackFromJson(vtrackId, respStr, "getOneTrack");

            uiHandler.post(() -> {
                closeLoadingDialog();
                if (downloadHolder == null) return; // the screen was left while the detail loaded
                if (track == null) {
                    Toast.makeText(mApplication.getContext(), "获取线路出错了", Toast.LENGTH_LONG).show();
                    return;
                }
                // When no path is stored, the expected file decides the state: a file of exactly
                // the expected size is adopted as the finished video, and a file of any other size
                // is deleted.
                if (PublicUtils.isEmpty(track.getTrackVideoPath())) {//force reset track video status
                    String videoPath = TrackManager.getInstance().buildTrackVideoFilePath(track.getTrackId(), track.getTrackVideoSuffix());
                    long fileSize = PublicUtils.getFileSize(videoPath);
                    boolean exist = PublicUtils.hasFileExist(videoPath);
                    if (exist) {
                        if (fileSize == track.getTrackVideoSize()) {
                            track.setTrackVideoPath(videoPath);
                        } else {
                            PublicUtils.deleteFile(videoPath);
                        }
                    }
                }
                // Stored before the lookups below, so hasTrackVideo sees a path that was just
                // adopted.
                TrackManager.getInstance().insertOrUpdateTrack(track);
                downloadHolder.setTrack(track);
                binding.videoSize.setText(PublicUtils.formatFileSize(track.getTrackVideoSize()));
                binding.vtrackDesc.setText(route.getVtrackDesc());
                binding.vtrackDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
                boolean hasTrackVideo = TrackManager.getInstance().hasTrackVideo(vtrackId);
                boolean isDownloaded = false;

                if (hasTrackVideo) {
                    binding.progressBar.setProgress(100);
                    binding.start.setBackground(drawable_finish);
                    viewModel.setButtonStatus(3);
                    binding.button.setText(getResources().getString(R.string.btnStartGame));
                } else {
                    binding.button.setText("下载视频");
                    // Partial size as a percent of the full size: for example, 50 MB of 200 MB
                    // gives 25. If the size is 0, the result is NaN or infinity, which casts to 0
                    // or Integer.MAX_VALUE, and setProgress ignores both.
                    long downloadSize = downloadHolder.getContinueDownloadSize(track);
                    double percent = downloadSize * 1.0 / track.getTrackVideoSize() * 100;
                    setProgress((int) percent);

                    // A task already held for this track counts as a running download, so the icon
                    // shows stop and the ticket check is told so.
                    if (downloadHolder.hasTrackTask(track.getTrackId())) {
                        isDownloaded = true;
                        showStartButton(StartButtonStatus_Start);
                    }
                }
                downloadHolder.getValidTicket(isDownloaded);
            });
        }).start();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.back.setOnClickListener(v -> {
            NavController navController = Navigation.findNavController(view);
            navController.popBackStack();
        });

        binding.fastdownTipView.setOnClickListener(v -> {
            downloadHolder.showFastdownDialog();
        });

        // The holder may already be released when the QR view calls back, hence the null check.
        binding.wxpayQrcodeView.setLisenter(trackId -> {
            if (downloadHolder != null) {
                downloadHolder.getValidTicket(true);
            }
        });

        // The start icon toggles the video download. Unlike doStartAction it skips the storage
        // permission check, and when the video exists it only redraws the finished state.
        binding.start.setOnClickListener(v -> {
            if (track == null) return;
            boolean hasTrackVideo = TrackManager.getInstance().hasTrackVideo(track.getTrackId());
            if (!hasTrackVideo) {
                toDownloadVideo();
            } else {
                binding.start.setBackground(drawable_finish);
                binding.progressBar.setProgress(100);
                binding.button.setText(getResources().getString(R.string.btnStartGame));
            }
        });

        binding.button.setOnClickListener(v -> {
            doStartAction();
        });

        binding.button.requestFocus();
    }

    /**
     * Each missing prerequisite starts its own step and returns. Permission grant, route book
     * completion, key success and payment success each call back into this method, so the chain
     * resumes at the first check still failing. A finished video download does not re-enter; the
     * user presses again.
     */
    protected final void doStartAction() {
        if (track == null) return;
        if (!hasStoragePermissions()) {
            PublicUtils.showSimpleConfirmDialog(getContext(), "", "设置", "取消", "下载需要文件存储权限", (dialog, which) -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    checkStoragePermission();
                }
            });
            return;
        }

        // The stored Track is preferred because it holds the route book and key from earlier runs.
        // When none is stored, this one is saved so that the id lookups below find it.
        Track oldTrack = TrackManager.getInstance().getTrackByTrackId(track.getTrackId());
        if (oldTrack == null) {
            TrackManager.getInstance().insertOrUpdateTrack(track);
        } else {
            track = oldTrack;
        }

        // The three checks run in a fixed order: the video must be present before the route book
        // is fetched, and the route book before the key.
        boolean hasTrackVideo = TrackManager.getInstance().hasTrackVideo(track.getTrackId());
        if (!hasTrackVideo) {
            toDownloadVideo();
            return;
        }

        boolean hasTrackRoutebook = TrackManager.getInstance().hasTrackRoutebook(track.getTrackId());
        if (!hasTrackRoutebook) {
            toDownloadRouteBook();
            return;
        }

        // After a key fetch, this check reads the key from the object TrackManager returned above.
        if (PublicUtils.isEmpty(track.getTrackKey())) {
            toGetTrackKey();
            return;
        }

        showTrainModeDialog();
    }

    /**
     * Needs a video URL. The holder may refuse because of another working task, and if it does,
     * nothing more happens. Otherwise this toggles: a running task for this track is stopped, a
     * partial file is resumed, and a new download asks for confirmation first.
     */
    private void toDownloadVideo() {
        if (PublicUtils.isEmpty(track.getTrackVideoUrl())) {
            Toast.makeText(mApplication.getContext(), "此实景视频尚不提供下载，稍候会上线...", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean hasTaskNeedStop = downloadHolder.checkDownloadWorkingOtherAndShowTip(track.getTrackId());
        if (!hasTaskNeedStop) return;

        boolean hasTrackTask = downloadHolder.hasTrackTask(track.getTrackId());
        if (!hasTrackTask) {
            LogUtil.d("videoUrl", track.getTrackVideoUrl());

            if (downloadHolder.hasContinueDownload(track)) {
                Toast.makeText(mApplication.getContext(), "继续下载", Toast.LENGTH_LONG).show();
                downloadHolder.toStartDownload();
            } else {
                // Free space must exceed the video size plus 100 MiB. For example, a 2048 MiB
                // video needs more than 2148 MiB free.
                if (PublicUtils.getAvailableDiskSize() < track.getTrackVideoSize() + 100 * 1024l * 1024l) {
                    PublicUtils.showSimpleAlertDialog(getActivity(), "", "手机上的空间已经不足了，无法下载视频");
                    return;
                }
                PublicUtils.showSimpleConfirmDialog(getActivity(), "", "下载实景", "不用了", "此线路的实景视频大小为 " + PublicUtils.formatFileSize(track.getTrackVideoSize()) + ",下载会需要一些时间哦，要下载吗？", (dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        downloadHolder.toStartDownload();
                    }
                });
            }
        } else {
            downloadHolder.toStopDownload();
        }
    }

    /**
     * A status outside the three constants sets a null background. The button is enabled only when
     * the fast download is not working and the status is not Finish.
     */
    private void showStartButton(int status) {
        Drawable drawableSrc = null;
        switch (status) {
            case StartButtonStatus_Stop://STOP
                drawableSrc = drawable_restart;
                break;
            case StartButtonStatus_Start://START
                drawableSrc = drawable_stop;
                break;
            case StartButtonStatus_Finish://Finish
                drawableSrc = drawable_finish;
                break;
        }
        binding.start.setBackground(drawableSrc);
        binding.start.setEnabled(isFastdownWorking ? false : (status == StartButtonStatus_Finish ? false : true));
    }

    /**
     * The callback checks getActivity and then switches to the UI thread, so a result that arrives
     * after the fragment detaches is dropped. "NEED PAYMENT" leads to the payment prompt, any
     * other failure shows a toast, and success re-enters doStartAction.
     */
    private void toGetTrackKey() {
        Toast.makeText(getActivity(), "获取线路钥匙...", Toast.LENGTH_LONG).show();

        RequestKey requestTicket = new RequestKey();
        requestTicket.getKey(track.getTrackId(), new GetKeyStatus() {
            @Override
            public void statusChanged(boolean getSuccess, String error) {
                Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(() -> {
                    if (!getSuccess) {
                        if (error.equals("NEED PAYMENT")) {
                            // The price shown is the route's fen price in yuan; 1500 fen reads as
                            // 15.
                            PublicUtils.showSimpleConfirmDialog(getContext(), "", "去付款", "取消", "该线路为付费线路，开通需要支付￥" + df.format(route.getVtrack_price_fen() / 100.0) + "元, 开通后永久有效，需要开通吗？", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == -1 /*Dialog.BUTTON_POSITIVE*/) {
                                        toOrderPayment();
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(getActivity(), "获取线路钥匙失败了，请稍候再试", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        doStartAction();
                    }
                });
            }
        });
    }

    /**
     * Both results are posted to uiHandler. Completion re-enters doStartAction, which now finds
     * the route book and moves on to the key check.
     */
    private void toDownloadRouteBook() {
        Toast.makeText(getActivity(), "加载路书中...", Toast.LENGTH_LONG).show();
        DownloadRouteBookHelper.getInstance().downloadRouteBook(track, new DownloadRouteBookHelper.DownloadRouteBookCallback() {
            @Override
            public void onDownloadComplete() {
                uiHandler.post(() -> {
                    doStartAction();
                });
            }

            @Override
            public void onDownloadFail() {
                uiHandler.post(() -> Toast.makeText(getActivity(), "加载路书失败了.", Toast.LENGTH_LONG).show());
            }
        });
    }

    /**
     * Makes the tip view visible with the given status; setDownloadFinished hides it again.
     */
    @Override
    public void showFastdownTipView(int status) {
        uiHandler.post(() -> {
            binding.fastdownTipView.setFastdownStatus(status);
            binding.fastdownTipView.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void setDownloadStart() {
        uiHandler.post(() -> {
            showStartButton(StartButtonStatus_Start);
            Toast.makeText(getActivity(), "开始下载实景视频...", Toast.LENGTH_LONG).show();
        });
    }

    @Override
    public void setDownloadStop() {
        uiHandler.post(() -> {
            Toast.makeText(mApplication.getContext(), "下载停止了", Toast.LENGTH_SHORT).show();
            showStartButton(StartButtonStatus_Stop);
        });
    }

    @Override
    public void setDownloadFail(String msg) {
        uiHandler.post(() -> {
            Toast.makeText(getActivity(), "线路视频下载失败了，" + msg + ",退出应用，重试一下", Toast.LENGTH_LONG).show();
            // Called inside a posted lambda, and it posts again, so the tip view update runs one
            // message after the toast.
            showFastdownTipView(downloadHolder.getFastdownStatus());
            showStartButton(StartButtonStatus_Stop);
        });
    }

    @Override
    public void setDownloadFinished() {
        // Marks the video as done: the start icon becomes disabled, the main button switches to
        // the start-game text, and the tip view is hidden.
        uiHandler.post(() -> {
            showStartButton(StartButtonStatus_Finish);
            Toast.makeText(getActivity(), "线路视频下载完成了", Toast.LENGTH_LONG).show();
            binding.button.setText(getResources().getString(R.string.btnStartGame));
            binding.progressBar.setProgress(100);
            binding.fastdownTipView.setVisibility(View.GONE);
        });
    }

    @Override
    public void setProgress(int p) {
        // Values outside 1..100 are dropped before posting, so 0 or 101 leaves the bar at its last
        // value.
        if (p <= 0 || p > 100) return;
        uiHandler.post(() -> {
            binding.progressBar.setProgress(p);
        });
    }

    @Override
    public void afterPaySuccess() {
        // Re-checks the ticket as an existing download, the same call the QR view makes.
        downloadHolder.getValidTicket(true);
    }

    @Override
    public void showWxpayQrcodeView(String business, String wxQrcode) {
        // Unlike the other callbacks this does not post, so the caller must already be on the UI
        // thread. bringToFront puts the QR view above its siblings.
        binding.wxpayQrcodeView.setBusinessAndWxQrcode(business, wxQrcode);
        binding.wxpayQrcodeView.setVisibility(View.VISIBLE);
        binding.wxpayQrcodeView.bringToFront();
    }

    /**
     * Show the train mode select dialog
     */
    public void showTrainModeDialog() {
        // Matches the default checked item 0, so pressing OK without a choice plays directly.
        playMode = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Set the dialog title
        builder.setTitle(R.string.trainLog)
                .setSingleChoiceItems(R.array.trainingModes, 0, (dialog, which) -> {
                    // Any item other than the first maps to mode 1.
                    if (which == 0) {
                        playMode = 0;
                    } else {
                        playMode = 1;
                    }
                })
                .setPositiveButton(R.string.btnOk, (dialog, id) -> {
                    // Mode 0 navigates at once. Mode 1 closes this dialog and asks for a channel,
                    // and navigation happens from that dialog.
                    if (playMode == 0) {
                        goToPlayFragment();
                    } else if (playMode == 1) {
                        dialog.dismiss();
                        showChannelSelectDiaLog();
                    }
                }).setNegativeButton(R.string.cancel, (dialog, id) -> {
                });

        // Create the AlertDialog
        final AlertDialog dialog = builder.create();
        // Outside touches are ignored, and the key listener returns true for BACK, consuming it,
        // so only the two buttons close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener((dlg, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        dialog.show();
    }

    /**
     * Collects a channel number typed by the user. This dialog is closed the same way as the mode
     * dialog, only by its buttons.
     */
    private void showChannelSelectDiaLog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        // Get the layout inflater
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View dialogView = inflater.inflate(R.layout.dialog_fill_channel, null);
        final EditText channelNumber = dialogView.findViewById(R.id.channelNumber);
        builder.setTitle(R.string.channelLog)
                .setView(dialogView)
                // Add action buttons
                .setPositiveButton(R.string.btnOk, (dialog, id) -> {
                    // Stored before navigating. Empty text makes goToPlayFragment return and the
                    // dialog simply closes.
                    channel = channelNumber.getText().toString();
                    LogUtil.d("channelNumber", channelNumber.getText().toString());
                    goToPlayFragment();
                })
                .setNegativeButton(R.string.cancel, (dialog, id) -> {

                });

        // Create the AlertDialog
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener((dlg, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        dialog.show();
    }

    /**
     * Asks RxPermissions only whether the permission is granted; it never shows a prompt.
     */
    private boolean hasStoragePermissions() {
        RxPermissions rxPermissions = new RxPermissions(FragmentTrackDetail.this);
        return rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @SuppressLint("CheckResult")
    private void checkStoragePermission() {
        RxPermissions rxPermissions = new RxPermissions(FragmentTrackDetail.this);
        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (!granted) { // Oups permission denied
                        Toast.makeText(mApplication.getContext(), "无存储权限，无法下载", Toast.LENGTH_SHORT).show();
                    } else {
                        doStartAction();
                    }
                });
    }

    private boolean hasPhoneStatPermissions() {
        // Checks the permission that toOrderPayment requires before it creates the order.
        RxPermissions rxPermissions = new RxPermissions(FragmentTrackDetail.this);
        return rxPermissions.isGranted(Manifest.permission.READ_PHONE_STATE);
    }

    @SuppressLint("CheckResult")
    private void checkPhoneStatPermissionForOrder() {
        RxPermissions rxPermissions = new RxPermissions(FragmentTrackDetail.this);
        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (!granted) { // Oups permission denied
                        Toast.makeText(mApplication.getContext(), "无相关权限", Toast.LENGTH_SHORT).show();
                    } else {
                        createOrderForPayment();
                    }
                });
    }

    /**
     * Goes straight to the order when the phone state permission is granted; otherwise asks first
     * and requests it on confirm.
     */
    final void toOrderPayment() {
        if (hasPhoneStatPermissions()) {
            createOrderForPayment();
        } else {
            PublicUtils.showSimpleConfirmDialog(getContext(), "", "设置", "取消", "微信支付需要存储和读取电话状态的权限", (dialog, which) -> {
                if (which == -1 /*Dialog.BUTTON_POSITIVE*/) {
                    checkPhoneStatPermissionForOrder();
                }
            });
        }
    }

    /**
     * Registers the result callback before creating the order. WeChat pay uses the stored user id
     * and the track id; without WeChat support, the web payment activity opens instead.
     */
    private void createOrderForPayment() {
        User user = SaveSharedPreference.getUserInfo(getContext());
        WechatPay wechatPay = WechatPay.getInstance(getActivity());
        wechatPay.setPayResultCallback(new WechatPay.PayResultCallback() {
            @Override
            public void payResult(int code) {
                // Code 0 re-enters doStartAction, so the key fetch is retried now that payment is
                // done. Codes other than 0, -1 and -2 show nothing.
                if (code == 0) {
                    Toast.makeText(getActivity(), "支付成功！", Toast.LENGTH_SHORT).show();
                    doStartAction();
                } else if (code == -1) {
                    Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
                } else if (code == -2) {
                    Toast.makeText(getActivity(), "支付取消了", Toast.LENGTH_SHORT).show();
                }
            }
        });
        if (wechatPay.isWechatPaySupport()) {
            wechatPay.createOrderForPayment(user.getUserId(), track.getTrackId());
        } else {
            toPaymentWebview();
        }
    }

    private void toPaymentWebview() {
        Intent in = new Intent();
        // The web payment page receives only the track id, under the extra "vtrackId".
        in.putExtra("vtrackId", track.getTrackId());
        in.setClass(getActivity(), PaymentWebviewActivity.class);
        startActivity(in);
    }

    /**
     * Passes playMode, channel and trackId to the play screen. Channel modes (1 or 11) return
     * without navigating when no channel was entered, and other modes send an empty channel.
     */
    private void goToPlayFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("playMode", playMode);
        if (playMode == 1 || playMode == 11) {
            if (PublicUtils.isEmpty(channel)) return;
            bundle.putString("channel", channel);
        } else {
            bundle.putString("channel", "");
        }
        bundle.putString("trackId", track.getTrackId());
        NavController navController = viewModel.getNavController();
        navController.navigate(R.id.action_fragment_detail_opt_to_fragment_start_play, bundle);
    }

    /**
     * Expects a Serializable Route under "vtrack"; any other type fails the cast.
     */
    private Route getRouteByBundle(Bundle bundle) {
        return (Route) bundle.getSerializable("vtrack");
    }

    /**
     * Starts from the stored Track, or from a new one built from the route, and returns null when
     * there is no response. Only a response with status "ok" and the expected funcName updates
     * anything. As a side effect it also writes the description into route, and the text "null"
     * becomes an empty string.
     */
    public Track parseTrackFromJson(String trackId, String strResult, String funcName) {
        Track track = TrackManager.getInstance().getTrackByTrackId(trackId);
        if (track == null) {
            // The price is narrowed from the route's fen value to int, and the video size starts
            // at 0 until a mobile entry is found.
            track = new Track(trackId, route.getVtrack_name(), route.getVtrack_routebook_url(), (int) route.getVtrack_price_fen(), "", "", "", 0l);
        }
        if (strResult == null) return null;
        try {
            // parse the track detail json data
            JSONObject jsonObj = new JSONObject(strResult);
            String status = jsonObj.getString("status");
            if (status.equals("ok") && jsonObj.getString("funcName").equals(funcName)) {
                JSONObject contentJsonObject = jsonObj.getJSONObject("content");
                String desc = contentJsonObject.getString("vtrack_desc");
                if (desc == null || desc.equals("null")) {
                    desc = "";
                }
                route.setVtrackDesc(desc);

                JSONArray videosArray = contentJsonObject.getJSONArray("vtrackVideos");
                for (int i = 0; i < videosArray.length(); i++) {
                    JSONObject videoJsonObject = videosArray.getJSONObject(i);
                    String videoType = videoJsonObject.getString("videoType");
                    // Only "mobile" entries are used, and when several are valid, the last one
                    // wins.
                    if (videoType.equals("mobile")) {
                        String downloadUrl = videoJsonObject.getString("downloadUrl");
                        String videoSuffix = videoJsonObject.getString("videoSuffix");
                        // The suffix is later passed to buildTrackVideoFilePath, so a suffix
                        // holding a path separator is logged and skipped.
                        if (videoSuffix.indexOf('/') >= 0 || videoSuffix.indexOf('\\') >= 0) {
                            Log.e(TAG, "invalid videoSuffix: " + videoSuffix);
                            continue;
                        }
                        long videoSize = videoJsonObject.getLong("videoSize");
                        track.setTrackVideoUrl(downloadUrl);
                        track.setTrackVideoSuffix(videoSuffix);
                        track.setTrackVideoSize(videoSize);
                    }
                }
            }
        } catch (JSONException err) {
            // A parse error is logged and the track is still returned, keeping any fields set
            // before the error.
            Log.e(TAG, "JSONException" + err.getMessage());
        }
        return track;
    }
}
