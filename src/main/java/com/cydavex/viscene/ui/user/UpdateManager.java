/*
 * Offers an app update and installs it. checkUpdate shows a confirm dialog when updateCode is
 * above 1; if the user confirms, a progress dialog opens and a background thread downloads the APK
 * to a fixed file in the app's external files directory. That thread reports to UpdateHandler with
 * message codes: 1 for progress, 0 when done and -1 on error, and the progress value itself is
 * passed through the shared progress field. When the download finishes, the install intent is
 * started at once, or after the install permission is granted through onInstallPermissionResult;
 * starting it finishes the activity and exits the process. mContext must be a MainActivity for the
 * permission request and the shutdown casts.
 */
package com.cydavex.viscene.ui.user;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.cydavex.viscene.MainActivity;
import com.cydavex.viscene.logic.util.PublicUtils;
import com.cydavex.viscene.logic.util.mApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * Description: 检查更新Manager
 */

public class UpdateManager implements MainActivity.InstallPermissionCallback {

    private static final String TAG = "UpdateManager";

    private Context mContext;

    private String downloadUrl;

    private int updateCode;

    private String newVersion;

    private String currentVersion;

    private String feature;

    /***更新进度条*/
    private ProgressDialog progressDialog;

    //控制下载线程
    private boolean isInterceptDownload = false;

    /***记录进度条进度*/
    private int progress = 0;

    /**
     * Created with Handler's no-argument constructor, which binds it to the Looper of the thread
     * that builds this UpdateManager; updateProgress and the posted dialogs run on that thread.
     */
    private UpdateHandler handler = new UpdateHandler(this);

    /**
     * 外部调用，判断是否显示更新dialog
     */
    public void checkUpdate(){
        // For example updateCode 2 shows the dialog, while 1 or 0 shows nothing.
        if (updateCode > 1){
            showUpdateDialog();
        }
    }

    private static class UpdateHandler extends Handler{
        /**
         * The weak reference lets the manager be collected while messages are still queued;
         * messages that arrive after that are dropped.
         */
        private WeakReference<UpdateManager> weakReference;
        private UpdateHandler(UpdateManager updateManager){
            weakReference = new WeakReference<>(updateManager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UpdateManager updateManager = weakReference.get();
            if (updateManager == null){
                return;
            }
            updateManager.updateProgress(msg);
        }
    }


    /**
     * @param context 上下文
     * @param downloadUrl 下载路径
     * @param updateCode 更新标志（大于1时提示更新）
     * @param newVersion 最新版本号
     * @param currentVersion 当前版本号
     * @param feature 版本特性
     */
    public UpdateManager(Context context, String downloadUrl, int updateCode, String newVersion, String currentVersion, String feature){
        this.mContext = context;
        this.downloadUrl = downloadUrl;
        this.updateCode = updateCode;
        this.newVersion = newVersion;
        this.currentVersion = currentVersion;
        this.feature = feature;
    }

    /**
     * 显示选择对话框(选择更新)
     */
    private void showUpdateDialog(){
        StringBuilder description = new StringBuilder();
        // The message holds the current version, the newest version, a CRLF line break, and then
        // the feature text when that text is not empty.
        description.append("当前版本：").append(currentVersion).append(", " + "最新版本：").append(newVersion).append("\r\n");

        if (!PublicUtils.isEmpty(feature))
            description.append(feature);

        String title = "版本更新";

            PublicUtils.showSimpleConfirmDialog(mContext, title, "开始更新", "以后再说",  description.toString(), (dialog, which) -> {
                // Only the positive button starts the download; the other button just closes the
                // dialog.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    showDownloadDialog();
                }
            });
    }

    private void showDownloadDialog() {
        // The dialog is made non-cancelable and is shown before the download starts, so progress
        // messages always find a dialog to update and the user cannot close it mid-download.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("版本下载中...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        downloadApk();
            }

    /**
     * 开启线程，下载APK安装包
     */
    private void downloadApk() {
        new Thread(downApkRunnable).start();
    }

    private Runnable downApkRunnable = new Runnable() {

        @Override
        public void run() {
            // Without mounted external storage, an alert is posted to the handler's thread,
            // because this Runnable runs on a worker thread, and no download is tried.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                handler.post(() -> {
                AlertDialog.Builder noSDBuilder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
                noSDBuilder.setTitle("提示");
                noSDBuilder.setMessage("当前设备无SD卡，数据无法下载");
                noSDBuilder.setPositiveButton("确定", (dialog, which) -> dialog.dismiss());
                Dialog noSDDialog = noSDBuilder.create();
                noSDDialog.setCanceledOnTouchOutside(false);
                noSDDialog.show();
                });
                return;
            }
            try {
                URL url = new URL(downloadUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                //APP长度
                int length = conn.getContentLength();

                InputStream is = conn.getInputStream();
                File file = new File(mApplication.getContext().getExternalFilesDir("updateApkFile").getPath());
                if (!file.exists()) {
                    file.mkdir();
                }
                // The fixed file name means each download overwrites the previous APK; installApk
                // and onInstallPermissionResult build the same path.
                String apkPath = mApplication.getContext().getExternalFilesDir("updateApkFile").getPath() + File.separator + "viscene.apk";
                File apkFile = new File(apkPath);
                FileOutputStream fos = new FileOutputStream(apkFile);

                int count = 0;
                int percent = 0;
                byte buf[] = new byte[1024];

                // Reads up to 1024 bytes at a time and derives a percentage from the running byte
                // count and the Content-Length; for example with length 2048, the first full read
                // gives count 1024 and progress 50. Message 1 is sent only when the percentage
                // rises, which limits the number of progress messages.
                do {
                    int numRead = is.read(buf);
                    count += numRead;
                    progress = (int) (((float) count / length) * 100);
                    if (progress > percent) {
                        percent = progress;
                        Log.e(TAG, "progress---" + progress);
                        handler.sendEmptyMessage(1);
                    }

                    // A read that returns 0 or less is treated as end of stream: the streams and
                    // connection are closed and message 0 starts the install.
                    if (numRead <= 0) {
                        Log.e(TAG, "progress---INVISIBLE");
                        fos.close();
                        is.close();
                        conn.disconnect();
                        handler.sendEmptyMessage(0);
                        // 下载完成通知安装
                        break;
                    }
                    fos.write(buf, 0, numRead);
                } while (!isInterceptDownload);//中断下载时退出循环

            } catch (MalformedURLException e) {
                e.printStackTrace();
                // Both exception types send -1, which closes the progress dialog and shows the
                // failure alert.
                handler.sendEmptyMessage(-1);
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(-1);
            }
        }
    };

    /**
     * 更新进度条
     *
     * @param msg
     */
    private void updateProgress(Message msg) {
        // Runs on the handler's thread and reads progress, which the download thread wrote just
        // before sending message 1.
        switch (msg.what) {
            case 1:
                progressDialog.setProgress(progress);
                break;
            case 0:
                progressDialog.dismiss();
                installApk();
                break;
            case -1:
                progressDialog.dismiss();
                PublicUtils.showSimpleAlertDialog(mContext, "", "版本下载失败了，请稍后再试");
                break;
            default:
                break;
        }
    }



    /**
     * 安装
     */
    private void installApk() {
        // Returns without doing anything when the downloaded file is missing.
        String apkPath = mApplication.getContext().getExternalFilesDir("updateApkFile").getPath() + File.separator + "viscene.apk";
        File apkFile = new File(apkPath);
        if (!apkFile.exists()) {
            return;
        }
        if(null != handler) {
            // Pending messages are dropped and the handler is released before the install, because
            // installing ends the process.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // From Android O onward, installing from this app needs the user's install-unknown-apps
        // grant; without it a permission request is made and the install continues only in
        // onInstallPermissionResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean installAllowed = mContext.getPackageManager().canRequestPackageInstalls();
            if(installAllowed) {
                Log.e(TAG, "installAllowed---true");
                installApk(apkFile);
            } else {
                Log.e(TAG, "installAllowed---false");
                // The request code here is only an identifier for the permission request.
                ActivityCompat.requestPermissions((MainActivity) mContext,
                        new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES},
                        7887);
            }
        } else {
            installApk(apkFile);
        }
    }

    @Override
    public void onInstallPermissionResult(boolean allowed) {
        // Builds the same APK path again, returns without doing anything if the file is missing,
        // and shows an alert when the permission was refused.
        if(allowed) {
            String apkPath = mApplication.getContext().getExternalFilesDir("updateApkFile").getPath() + File.separator + "viscene.apk";
            File apkFile = new File(apkPath);
            if (!apkFile.exists()) {
                return;
            }
            installApk(apkFile);
        } else {
            PublicUtils.showSimpleAlertDialog(mContext, "", "无安装权限");
        }
    }


    private void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String uriPath = "file://" + file.getAbsolutePath();
        Uri fileUri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            fileUri = Uri.parse(uriPath);
        } else {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            fileUri = FileProvider.getUriForFile(mContext, "com.cydavex.viscene.fileProvider", file);
        }
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");

        // Every activity that can handle the install intent also gets read and write access to the
        // Uri.
        List<ResolveInfo> resInfoList = mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            mContext.grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        mContext.startActivity(intent);

        //关闭当前程序
        ((MainActivity)mContext).finish();
        // The activity is finished and the process ended right after the installer starts, so the
        // old version is not left running during the install.
        System.exit(0);
    }

}
