/*
 * Connects a screen to the background video download service and to the paid fast-download ticket
 * flow. Construction starts and binds VideoDownloadService, and once it connects, the listener is
 * installed as the service callback so that progress, stop, failure and success events reach the
 * view only when their track id matches the current track. Ticket and product data are fetched
 * from the server on a worker thread and stored in fields. getFastdownStatus reduces that state to
 * 0 (no valid ticket), 1 (usable) or 2 (a fast download running), which picks the dialog to show.
 * Buying goes through a product choice, a permission check, then in-app payment or a QR code URL.
 */
package com.cydavex.viscene.logic.service;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.cydavex.viscene.Constants;
import com.cydavex.viscene.R;
import com.cydavex.viscene.logic.model.fastdown.FastdownProduct;
import com.cydavex.viscene.logic.model.fastdown.FastdownTicket;
import com.cydavex.viscene.logic.model.opt.Track;
import com.cydavex.viscene.logic.model.record.User;
import com.cydavex.viscene.logic.model.user.SaveSharedPreference;
import com.cydavex.viscene.logic.util.LogUtil;
import com.cydavex.viscene.logic.util.PublicUtils;
import com.cydavex.viscene.logic.util.decrypt.SecurityUtils;
import com.cydavex.viscene.logic.util.mApplication;
import com.cydavex.viscene.ui.opt.TrackManager;
import com.cydavex.viscene.wxapi.WechatPay;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

public class DownloadHolder {
    private final static String TAG = "DownloadHolder";

    /**
     * The only link to the UI. Several callers reach it from worker threads, such as the HTTP
     * thread in getValidTicket and the start threads.
     */
    private DownloadHolderContractView mView;
    /**
     * Turns a fen price into yuan with at most two decimals, e.g. 1990 fen gives 19.9 and "19.9",
     * and 2000 fen gives "20".
     */
    private final DecimalFormat df = new DecimalFormat("#.##");

    /**
     * Null until onServiceConnected runs and again after a disconnect, so every use here checks it
     * or runs only after a status that required it.
     */
    VideoDownloadService downloadService;
    private Track track;

    /**
     * Replaced only when a server response carries a ticket. A later response without one leaves
     * the previous ticket in place.
     */
    FastdownTicket fastdownTicket;
    List<FastdownProduct> fastdownProducts;
    /**
     * Parallel arrays filled by buildFastDownProductArray: index i of each belongs to product i,
     * and the buy dialog's choice index is looked up in fastDownProductIds.
     */
    String[] fastDownProductDescs;
    Integer[] fastDownProductIds;
    Integer[] fastDownProductPriceFens;

    boolean isFastdownWorking = false;
    /**
     * One-shot flag: set by getValidTicket(boolean) and cleared by the next successful
     * onGetTicket, which then shows the tip view once.
     */
    private boolean isNeedShowFastdownTip = false;

    /**
     * -1 means nothing chosen. It is reset each time the buy dialog opens, and the OK button
     * requires a value above zero.
     */
    Integer selectedProductId = -1;

    /**
     * Methods here may be invoked off the main thread. Dialog code in this class switches threads
     * itself, but these callbacks are called directly.
     */
    public interface DownloadHolderContractView {
        FragmentActivity getActivity();
        void setProgress(int value);
        void setDownloadFail(String errorMessage);
        void setDownloadStop();
        void setDownloadStart();
        void setDownloadFinished();
        void showFastdownTipView(int fastdownStatus);
        void afterPaySuccess();
        void showWxpayQrcodeView(String payType, String url);
    }

    /**
     * The service is not usable right after construction; downloadService stays null until the
     * binding completes asynchronously.
     */
    public DownloadHolder(DownloadHolderContractView downloadHolderContractView) {
        mView = downloadHolderContractView;
        initService();
    }

    /**
     * Uses the application context, so the start and the binding are not tied to the activity's
     * lifetime; onDestroy unbinds through the same context.
     */
    private void initService() {
        Intent intent = new Intent(mApplication.getContext(), VideoDownloadService.class);
        mApplication.getContext().startService(intent);
        mApplication.getContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void setTrack(Track track) {
        this.track = track;
    }

    public void onDestroy() {
        // The service outlives this holder (see initService): it keeps no callback to it, and the binding ends.
        if (downloadService != null && downloadService.serviceCallback == downloadManagerListener) {
            downloadService.setServiceCallback(null);
        }
        mApplication.getContext().unbindService(connection);
    }

    final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Casts to the service's own Binder type to get the instance directly; this works only
            // for this in-process service.
            downloadService = ((VideoDownloadService.Binder) iBinder).getService();
            //every time start this service, to set the callback function.
            downloadService.setServiceCallback(downloadManagerListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            downloadService = null;
        }
    };

    /**
     * Each event is ignored unless a track is set and the event's id equals its id, so a download
     * of another track never updates this view.
     */
    final VideoDownloadManager.VideoDownloadManagerListener downloadManagerListener = new VideoDownloadManager.VideoDownloadManagerListener() {

        @Override
        public void onDownloadProgress(final String trackId, long finishedSize, long totalSize) {
            LogUtil.e(TAG, "totalSize:" + totalSize + ",finishedSize:" + finishedSize);
            if (track != null && trackId.equals(track.getTrackId())) {
                // Percent of bytes done, truncated: 512 of 2048 bytes gives 51200.0 / 2048 = 25.
                mView.setProgress((int) ((finishedSize) * 100 * 1.0 / (totalSize)));
            }
        }

        @Override
        public void onDownloadFail(final String trackId, String errorMessage) {
            LogUtil.e(TAG, "ossDownload Error:" + errorMessage);
            if (track != null && trackId.equals(track.getTrackId())) {
                mView.setDownloadFail(errorMessage);
            }
        }

        @Override
        public void onDownloadStop(final String trackId, long finishedSize, long totalSize) {
            LogUtil.e(TAG, "receivedSize" + finishedSize);
            if (track != null && trackId.equals(track.getTrackId())) {
                mView.setDownloadStop();
            }
        }

        @Override
        public void onDownloadSuccess(String trackId, String filePath) {
            if (track != null && trackId.equals(track.getTrackId())) {
                afterDownloadComplete();
            }
        }

    };

    /**
     * Status 2 needs both a valid ticket and a running fast download; with an invalid or missing
     * ticket the result is 0 even if the service is fast-downloading.
     */
    public int getFastdownStatus() {
        // 检查有效性
        int fastdownStatus = 0;

        if (fastdownTicket == null || !fastdownTicket.isValid()) {
            fastdownStatus = 0;
        } else {
            fastdownStatus = 1;     //产品可以加速下载
            //如果正在下载, 可能是普通下载也可能是加速下载
            if (downloadService != null && downloadService.getCurrentFastDownTrack() != null) {
                fastdownStatus = 2; // 正在作加速下载
            }
        }

        return fastdownStatus;
    }

    /**
     * Does nothing, and leaves the flag unchanged, when no track is set. The track id must be
     * numeric or parseInt throws.
     */
    public void getValidTicket(boolean isNeedShowFastdownTip) {
        if (track != null) {
            // 需要展示加速下载信息
            this.isNeedShowFastdownTip = isNeedShowFastdownTip;
            getValidTicket(Integer.parseInt(track.getTrackId()));
        }
    }

    /**
     * Returns silently when no user is stored. The result comes back through onGetTicket on the
     * request thread, not on the caller's thread.
     */
    public void getValidTicket(Integer _trackId) {
        User user = SaveSharedPreference.getUserInfo(mApplication.getContext());
        if (user == null) {
            return;
        }

        final String userId = user.getUserId();
        final String macAddress = SaveSharedPreference.getPrefMac(mApplication.getContext());
        final Integer trackId = _trackId;

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userId", userId);
        paramMap.put("macAddress", macAddress);
        paramMap.put("vtrackId", "" + trackId);
        // Signs exactly the three parameters below with the user's session key; the URL carries
        // the same three values plus this signature.
        String signature = SecurityUtils.getSignatureMap(paramMap, user.getSessionKey());

        LogUtil.d(TAG, "signature:" + signature);

        final String url = Constants.serverUrl + "/api/getFastDownTicket" +
                "?userId=" + userId +
                "&macAddress=" + macAddress +
                "&vtrackId=" + trackId +
                "&sign=" + signature;
        new Thread() {
            public void run() {
                try {
                    // A new client per request; execute() blocks, which is why this runs on its
                    // own thread.
                    OkHttpClient client = new OkHttpClient.Builder().build();
                    Request.Builder requestBuilder = new Request.Builder().url(url);
                    Call call = client.newCall(requestBuilder.build());
                    okhttp3.Response response = call.execute();
                    String result = response.body().string();

                    LogUtil.e(TAG, "getFastDownTicket:");
                    LogUtil.e(TAG, result);

                    JSONObject jObject = new JSONObject(result);
                    // Products are read before the status check, so a response without a valid
                    // ticket can still supply the list for the buy dialog.
                    List<FastdownProduct> fastdownProducts = null;
                    Gson gson = new Gson();
                    if (jObject.has("products")) {
                        fastdownProducts = gson.fromJson(jObject.getJSONArray("products").toString(), new TypeToken<List<FastdownProduct>>(){}.getType());
                    }
                    // A missing status field throws here and lands in the catch, which reports
                    // failure.
                    if (jObject.get("status").equals("ok")) {
                        JSONObject tsonObject = jObject.getJSONObject("ticket");
                        FastdownTicket fastdownTicket = gson.fromJson(tsonObject.toString(), FastdownTicket.class);
                        onGetTicket(true, fastdownTicket, fastdownProducts);
                    } else {
                        onGetTicket(true, null, fastdownProducts);
                    }
                } catch (Exception ex) {
                    // Network errors, non-JSON bodies and missing fields all end here: stored
                    // ticket and products stay unchanged, and the pending tip flag stays set.
                    onGetTicket(false, null, null);
                }
            }
        }.start();
    }

    /**
     * An empty or null list leaves the previous arrays as they were. Each label is the description
     * plus the price, e.g. a 990-fen product gives "…,￥9.9元".
     */
    private void buildFastDownProductArray() {
        if (fastdownProducts != null && fastdownProducts.size() > 0) {
            fastDownProductDescs = new String[fastdownProducts.size()];
            fastDownProductPriceFens = new Integer[fastdownProducts.size()];
            fastDownProductIds = new Integer[fastdownProducts.size()];
            for (int index = 0; index < fastdownProducts.size(); index++) {
                FastdownProduct fastdownProduct = fastdownProducts.get(index);
                fastDownProductDescs[index] = fastdownProduct.getDesc() +
                        ",￥" + df.format(fastdownProduct.getPriceFen() / 100.0) + "元";
                fastDownProductIds[index] = fastdownProduct.getFastdownProductId();
                fastDownProductPriceFens[index] = fastdownProduct.getPriceFen();
            }
        }
    }

    private int estimatedSecondOfCurrentTrack() {
        return VideoDownloadManager.estimatedFastdownSecondOfTrack(track);
    }

    /**
     * Order matters: the ticket is stored before checkTicket reads the status, and the tip view is
     * shown last, so it reflects both the new ticket and the new products.
     */
    public void onGetTicket(boolean isSuccess, FastdownTicket ticket, List<FastdownProduct> products) {
        if (isSuccess) {
            if (ticket != null) {
                LogUtil.e(TAG, ticket.toString());
                fastdownTicket = ticket;
                checkTicket();
            }
            if (products != null && products.size() > 0) {
                fastdownProducts = products;
                buildFastDownProductArray();
            }
            if (isNeedShowFastdownTip) {
                isNeedShowFastdownTip = false;
                mView.showFastdownTipView(getFastdownStatus());
            }
        } else {
            LogUtil.e(TAG, "getValidTicket error!");
        }

    }

    /**
     * Runs only when a new ticket arrives. With status 1 and a partial temp file for this track,
     * it offers to resume; with status 2, it reports only when this track is the one being
     * fast-downloaded.
     */
    private void checkTicket() {
        //如果有加速卡, 提示加速下载
        int fastdownStatus = getFastdownStatus();
        if (fastdownStatus == 1) {
        // 如果有temp文件, 提示是否继续加速下载
            if (track != null && (VideoDownloadManager.getDownloadTempFileSize(track.getTrackId(), track.getTrackVideoSuffix()) > 0)) {
                showContinueFastdownDialog();
            }
        } else if (fastdownStatus == 2) {
        // 如果正在下载此trackId,
            if (track != null && downloadService != null && track.getTrackId().equals(downloadService.getCurrentFastDownTrack().getTrackId())) {
                showFastdownDialog();
            }
        }
    }

    /**
     * Maps the status to one dialog each: 0 offers purchase, 1 offers to start, 2 reports the
     * running fast download.
     */
    public void showFastdownDialog() {
        int fastdownStatus = getFastdownStatus();
        switch (fastdownStatus) {
            case 0:     //没有加速卡
                showBuyFastDownDialog();
                break;
            case 1:
                showStartFastdownDialog(false);
                break;
            case 2:
                showWorkingFastdownDialog();
                break;
        }
    }

    /**
     * Shows nothing when no products have been loaded, so a failed or empty fetch makes this a
     * no-op.
     */
    private void showBuyFastDownDialog() {
        selectedProductId = -1;
        if (fastdownProducts != null && fastdownProducts.size() > 0) {
            mView.getActivity().runOnUiThread(() -> {
                final int estimatedSecond = estimatedSecondOfCurrentTrack();

                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(mView.getActivity());
                alertDialog.setTitle(getEstimateString(estimatedSecond) + "支付后，点快速下载，开始计时")
                    .setSingleChoiceItems(fastDownProductDescs, -1, (dialog, which) -> {
                        if (which >= 0) {
                            selectedProductId = fastDownProductIds[which];
                        }
                    })
                    // 将该项设置为确认按钮
                    .setPositiveButton(R.string.btnOk, (dialog, which) -> {
                        // Dismissing without a choice keeps the -1 set when the dialog opened, so
                        // only an explicit choice reaches payment.
                        if (selectedProductId > 0) {
                            toFastDownOrderPayment();
                        } else {
                            Toast.makeText(mView.getActivity(), "得选择加速卡哦~", Toast.LENGTH_LONG).show();
                        }
                    })
                    // 将该项设置为取消按钮
                    .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    });
                alertDialog.create().show();
            });
        }
    }

    private String getEstimateString(int estimatedSecond) {
        return "网络状况正常的话，加速下载这条线路预计需要" + PublicUtils.secondToHM(estimatedSecond) + "。";
    }

    /**
     * Reached only with status 1, so fastdownTicket is non-null. With allowNormalDownload true,
     * the second button starts a normal download instead of just closing.
     */
    private void showStartFastdownDialog(boolean allowNormalDownload) {
        mView.getActivity().runOnUiThread(() -> {
            final int estimatedSecond = estimatedSecondOfCurrentTrack();
            final String estimatedStr = getEstimateString(estimatedSecond);

            String message = "";
            // A start time of 0 means the card has not been used yet; otherwise an expiry above 0
            // is shown as local date and time, e.g. "2024-05-01  08:30:00" with two spaces.
            if (fastdownTicket.getStartTime() == 0L) {
                message = "加速卡还没开始用呢," + estimatedStr;
            } else {
                if (fastdownTicket.getExpireTime() > 0L) {
                    Date date = new Date(fastdownTicket.getExpireTime());
                    String expireTime = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss").format(date);
                    message = estimatedStr + "加速卡将会在 " + expireTime + " 到期, 请注意使用时间！";
                } else {
                    message = estimatedStr + "加速卡等待加速！";
                }
            }

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mView.getActivity());
            alertDialog.setTitle("加速下载")
                    .setMessage(message)
                    // Alert的第一个button
                    .setPositiveButton("我要加速", (dialog, which) -> {
                        startFastDownload();
                    });

            if (allowNormalDownload) {
                alertDialog.setNegativeButton("用普通下载", (dialog, which) -> {
                            startNormalDownload();
                        });
            } else {
                // 将该项设置为取消按钮
                alertDialog.setNegativeButton(R.string.cancel, (dialog, which) -> {
                        });
            }
            alertDialog.create().show();
        });
    }

    /**
     * Reached only when the service reports a task, and it names the track the service is
     * downloading.
     */
    private void showWorkingDialog() {
        mView.getActivity().runOnUiThread(() -> {
            String message = "正在下载#" + downloadService.getCurrentDownloadTrack().getTrackName()
                    + "#,稍等这条线路视频下载完以后，再尝试。";
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mView.getActivity());
            alertDialog.setTitle("下载中")
                    .setMessage(message)
                    .setNeutralButton("了解了", (dialog, which) -> {
                        dialog.dismiss();
                    });
            alertDialog.create().show();
        });
    }

    private void showWorkingFastdownDialog() {
        mView.getActivity().runOnUiThread(() -> {
            final int estimatedSecond = estimatedSecondOfCurrentTrack();
            String message = "加速卡正在加速下载#" + downloadService.getCurrentFastDownTrack().getTrackName()
                    + "#," + getEstimateString(estimatedSecond);

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mView.getActivity());
            alertDialog.setTitle("加速卡")
                    .setMessage(message)
                    .setNeutralButton("了解了", (dialog, which) -> {
                        dialog.dismiss();
                    });
            alertDialog.create().show();
        });
    }

    /**
     * Offered by checkTicket when a usable ticket meets a partly downloaded temp file for this
     * track.
     */
    private void showContinueFastdownDialog() {
        mView.getActivity().runOnUiThread(() -> {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mView.getActivity());
            alertDialog.setTitle("加速卡有效")
                    .setMessage("继续加速下载这条线路吗？")
                    // Alert的第一个button
                    .setPositiveButton("加速", (dialog, which) -> {
                        startFastDownload();
                    });
                alertDialog.setNegativeButton(R.string.cancel, (dialog, which) -> {
                        });
                alertDialog.create().show();
        });
    }

    /**
     * Works on the given track, not the stored one, so it can be called before setTrack.
     */
    public boolean hasContinueDownload(Track track) {
        return VideoDownloadManager.hasContinueDownload(track.getTrackId(), track.getTrackVideoSuffix());
    }

    public long getContinueDownloadSize(Track track) {
        return VideoDownloadManager.getDownloadTempFileSize(track.getTrackId(), track.getTrackVideoSuffix());
    }

    //判断该trackId是否在待下载列表中
    public boolean hasTrackTask(String trackId) {
        if (downloadService != null) {
            return downloadService.hasTrackTask(trackId);
        }
        return false;
    }

    /**
     * 如果正在下载其他trackId, 显示提示, 返回false
     * 如果没有其他正在下载, 返回true
     */
    public boolean checkDownloadWorkingOtherAndShowTip(String trackId) {
        if (downloadService != null) {
            if (downloadService.hasTask() && !downloadService.hasTrackTask(trackId)) {
                // 如果有下载任务，显示dialog 提示
                showWorkingDialog();
                return false;
            }
        }
        return true;
    }

    public void toStopDownload() {
        // Needs a track to be set. stopTask takes no id, so the check keeps it from stopping
        // another track's download.
        if (downloadService != null && downloadService.hasTrackTask(track.getTrackId())) {
            downloadService.stopTask();
        }
    }

    /**
     * The tip view is updated first. A usable ticket (status 1) shows a dialog offering both kinds
     * of download; status 0 or 2 starts a normal download right away. Nothing starts while the
     * service is unbound.
     */
    public void toStartDownload() {
        final int fastdownStatus = getFastdownStatus();
        mView.showFastdownTipView(fastdownStatus);

        if (downloadService != null) {
            if (fastdownStatus == 1) {
                showStartFastdownDialog(true);
            } else {
                startNormalDownload();
            }
        }
    }

    /**
     * The service call and the view callback both run on this worker thread after a 200 ms pause.
     */
    private void startNormalDownload() {
        new Thread(()-> {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            downloadService.startNormalDownload(track);
            isFastdownWorking = false;
            mView.setDownloadStart();
        }).start();
    }

    /**
     * Copies rather than moves: the fast-download temp file stays, and any existing
     * normal-download temp file is deleted first so the copy replaces it. Nothing happens when no
     * fast-download temp file exists.
     */
    public void moveFastDownTempToFileDownTemp(String trackId, String videoType) {
        //  把 fastDown 的temp文件复制为正常下载的临时文件
        final String videoPath = TrackManager.getInstance().buildTrackVideoFilePath(trackId, videoType);
        final String tempPath = FileDownloadUtils.getTempPath(videoPath);
        final String fastDownTempFilePath = VideoDownloadManager.getTempFilePath(videoPath);
        File fastDownFile = new File(fastDownTempFilePath);
        if (!fastDownFile.exists()) {
            return;
        }

        File tempFile = new File(tempPath);
        if (tempFile.exists()) {
            tempFile.delete();
        }

        PublicUtils.copyFileByLength(fastDownTempFilePath, tempPath, fastDownFile.length());
    }

    private void afterDownloadComplete() {
        mView.setDownloadFinished();
    }

    /**
     * Any running task is stopped first, whatever track it belongs to, so only one download runs
     * at a time.
     */
    private void startFastDownload() {
        if (downloadService == null) {
            return;
        }

        if (downloadService.hasTask()) {
            downloadService.stopTask();
        }

        // The 200 ms pause separates the stopTask call above from the new start. The tip view is
        // refreshed after the start so it can report status 2.
        new Thread(() -> {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            downloadService.startFastDownload(track, fastdownTicket);
            isFastdownWorking = true;
            mView.showFastdownTipView(getFastdownStatus());
            mView.setDownloadStart();
        }).start();
    }

    /**
     * Both permissions must already be granted; either one missing sends the user through the
     * explanation dialog.
     */
    private boolean hasPermissions() {
        RxPermissions rxPermissions = new RxPermissions(mView.getActivity());
        boolean ispermission = rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean ispermission_read = rxPermissions.isGranted(Manifest.permission.READ_PHONE_STATE);
        return ispermission && ispermission_read;
    }

    private void checkAppPermissionForFastdownOrder() {
        RxPermissions rxPermissions = new RxPermissions(mView.getActivity());
        // The callback receives true only if both permissions are granted, so a single denial
        // shows the toast and creates no order.
        rxPermissions.request(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (!granted) {
                        Toast.makeText(mApplication.getContext(), "无相关权限", Toast.LENGTH_SHORT).show();
                    } else {
                        createFastdownOrderForPayment();
                    }
                });
    }

    private void toFastDownOrderPayment() {
        if (hasPermissions()) {
            createFastdownOrderForPayment();
        } else {
            // Only the positive button leads to the system permission request; cancelling ends the
            // purchase attempt.
            PublicUtils.showSimpleConfirmDialog(mView.getActivity(), "", "设置", "取消", "微信支付需要存储和读取电话状态的权限", (dialog, which) -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    checkAppPermissionForFastdownOrder();
                }
            });
        }
    }

    private void createFastdownOrderForPayment() {
        User user = SaveSharedPreference.getUserInfo(mApplication.getContext());
        final WechatPay iwxapi = WechatPay.getInstance(mView.getActivity());

        // Registered before the order is created so the result of this payment reaches this
        // holder. Codes 0, -1 and -2 mean success, failure and cancel; any other code is ignored.
        iwxapi.setPayResultCallback(new WechatPay.PayResultCallback() {
            @Override
            public void payResult(int result) {
                if (result == 0) {
                    Toast.makeText(mView.getActivity(), "支付成功！", Toast.LENGTH_SHORT).show();
                    mView.afterPaySuccess();
                } else if (result == -1) {
                    Toast.makeText(mView.getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
                } else if (result == -2) {
                    Toast.makeText(mView.getActivity(), "支付取消了", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Without in-app payment support, the view is given a server URL for a QR code built from
        // the same selected product id.
        if (iwxapi.isWechatPaySupport()) {
            iwxapi.createFastdownOrderForPayment(user.getUserId(), selectedProductId);
        } else {
            showWxQrcode("fastdown", getFastdownOrderQrcodeUrl(selectedProductId));
        }
    }

    /**
     * Returns an empty string when no user is stored; otherwise the URL carries the user id and
     * product id as query parameters.
     */
    private String getFastdownOrderQrcodeUrl(Integer selectedProductId) {
        User user = SaveSharedPreference.getUserInfo(mApplication.getContext());
        if (user == null) {
            return "";
        }

        final String weChatQrcodeUrl = Constants.serverUrl + "/api/createFastdownOrderForWxQrcode"
                + "?userId="
                + user.getUserId()
                + "&fastdownProductId="
                + selectedProductId;
        return weChatQrcodeUrl;
    }

    private void showWxQrcode(String payType, String url) {
        mView.showWxpayQrcodeView(payType, url);
    }
}
