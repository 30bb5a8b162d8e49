/*
 * Runs the shared repository's download tasks as one FileDownloader queue and mirrors each task's
 * progress into a notification keyed by task id and into an optional Callback. onCreate sets up
 * the library, starts the queue and builds one notification builder that all tasks share.
 * onStartCommand builds a fresh queue from the same task list. The listener is kept in a static
 * field, and every callback ignores tasks whose listener is not the current one, so an earlier
 * queue goes silent once a new one starts. Bound clients obtain the service through Binder to set
 * the Callback.
 */
package com.cydavex.viscene.logic.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.cydavex.viscene.R;
import com.cydavex.viscene.logic.mRepository;
import com.cydavex.viscene.logic.util.LogUtil;
import com.cydavex.viscene.ui.opt.FragmentTrackList;
import com.cydavex.viscene.ui.opt.RouteListeAdapter.TrackAdapter;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;

/**
 * Implements LifecycleOwner so lifecycle-aware observers can watch the service; events are pushed
 * into the registry by hand from the service callbacks.
 */
public class DownLoadVideoService  extends Service implements LifecycleOwner {
    /**
     * Null until a bound client calls setCallback; listener methods check it, so notifications
     * still update without a client.
     */
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }


    NotificationChannel channel=null;
    String NOTIFICATION_CHANNEL_ID = "Download";
    /**
     * One builder is shared by every task; progress() changes its progress bar before each notify,
     * so the built notification shows the value set last.
     */
    Notification.Builder builder;
    NotificationManager notificationManager;
    PendingIntent contentIntent;
    /**
     * Passed to setAutoRetryTimes, so a failing task is retried up to three times before error
     * fires.
     */
    private static final int AUTO_RETRY_TIMES = 3;
    //生命周期监测器
    private LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }
    /**
     * Identifies the current queue: each callback compares task.getListener() against it and
     * returns early on a mismatch.
     */
    private static FileDownloadListener downloadListener ;
    boolean pending=false;

    @Override
    public void onCreate() {
        super.onCreate();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        // 初始化
        FileDownloader.setup(this);
        start_multi();

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Intent intent = new Intent(this, FragmentTrackList.class);
        // Tapping a download notification targets FragmentTrackList.
        contentIntent = PendingIntent.getActivity(this, 0,
                intent, 0);

        // From Android O, notifications need a channel; the sound is set to null so
        // high-importance download updates stay silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "DownloadName", NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(null, null);
            if (notificationManager != null) {
                channel.setDescription("Start download");
                notificationManager.createNotificationChannel(channel);
            }
            builder = new Notification.Builder(this, NOTIFICATION_CHANNEL_ID);
            builder.setContentTitle("实景线路");

            builder.setContentText("下载");
            builder.setSmallIcon(R.drawable.download);
            // Repeated notify calls for the same task id during progress then alert only the first
            // time.
            builder.setOnlyAlertOnce(true);

        }
        else {
            builder = new Notification.Builder(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setSound(null, null);
            }
            builder.setContentTitle("实景线路");
            builder.setContentText("下载");
            builder.setSmallIcon(R.drawable.download);
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
            builder.setOnlyAlertOnce(true);
        }
        builder.setContentIntent(contentIntent);


    }
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Rebuilds the listener and queue from the repository's current task list; replacing the
        // static listener makes callbacks from the previous queue be ignored.
        start_multi();

        // The default implementation invokes onStart, which is where ON_START reaches the
        // registry.
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * 多任务
     */
    public void start_multi() {
        downloadListener = createListener();
        // With one network thread, the tasks queued by downloadTogether transfer one at a time.
        FileDownloader.getImpl().setMaxNetworkThreadCount(1);

        FileDownloadQueueSet queueSet = new FileDownloadQueueSet(downloadListener);

        // Allows up to 1000 progress callbacks per task, spaced at least 1000 ms apart, so roughly
        // one update per second.
        queueSet.setCallbackProgressTimes(1000); // 设置回调间隔
        queueSet.setCallbackProgressMinInterval(1000);
        queueSet.setAutoRetryTimes(AUTO_RETRY_TIMES); // 失败重试次数

        FileDownloader.enableAvoidDropFrame();


        queueSet.downloadTogether(mRepository.getInstance().getTasks());
        queueSet.start();
    }

    /**
     * 停止
     */
    public static void stop_multi(int id) {
        // Static, so callers can pause by task id without binding; the listener's paused callback
        // then cancels that task's notification.
        FileDownloader.getImpl().pause(id);
    }

    /**
     * 清除所有缓存，下载文件
     */
    public void deleteAllFile() {
        // Clears the library's stored task records first, then deletes the direct children of the
        // default save root; File.delete fails on non-empty subdirectories, so those remain.
        FileDownloader.getImpl().clearAllTaskData();
        File file = new File(FileDownloadUtils.getDefaultSaveRootPath());
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
        }
    }
    public FileDownloadListener createListener() {
        return new FileDownloadSampleListener() {

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (task.getListener() != downloadListener) {
                    return;
                }
                pending = true;
                // The task id is the notification id, giving each task its own notification.
                notificationManager.notify(task.getId(), builder.build());

                pending=false;
                // With totalBytes 0 the result is NaN or Infinity; it is only logged here.
                double percent = soFarBytes * 1.0 / totalBytes;



                LogUtil.d("video", "pending taskId:" + task.getId() + ",fileName:" + task.getFilename() + ","
                        + "soFarBytes:" + soFarBytes + "," + "totalBytes:" + totalBytes + "," + "percent:" + percent);

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (task.getListener() != downloadListener) {
                    return;
                }


                // For example, soFarBytes 250 and totalBytes 1000 give 0.25, which is reported as
                // 25 to both the callback and the progress bar.
                double percent = soFarBytes * 1.0 / totalBytes;
                if (callback != null) {
                    callback.progress((int) (percent * 100.0), task.getId());
                }

                builder.setProgress(100, (int) (percent * 100.0), false);

                notificationManager.notify(task.getId(), builder.build());

            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {

                if (task.getListener() != downloadListener) {
                    return;
                }

                // TrackAdapter.flag is set to 1 only when a client callback exists, and that value
                // is passed along with the task id.
                if (callback != null) {
                    TrackAdapter.flag = 1;
                    callback.completed(TrackAdapter.flag, task.getId());
                }

                // 移除该任务
                mRepository.getInstance().getTasks().remove(task);


                // 取消通知
                notificationManager.cancel(task.getId());


                LogUtil.d("video", "blockComplete taskId:" + task.getId() + ",filePath:" + task.getPath() + ",fileName:" + task.getFilename() + ",speed:" + task.getSpeed() + ",isReuse:" + task.reuse());
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                if (task.getListener() != downloadListener) {
                    return;
                }
                LogUtil.d("video", "completed taskId:" + task.getId() + ",isReuse:" + task.reuse());
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (task.getListener() != downloadListener) {
                    return;
                }
                // A paused task drops its notification; its progress is only logged.
                notificationManager.cancel(task.getId());


                double percent = soFarBytes * 1.0 / totalBytes;
                LogUtil.d("video", "paused taskId:" + task.getId() + ",soFarBytes:" + soFarBytes + ","
                        + "totalBytes:" + totalBytes + "," + "percent:" + percent);

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable throwable) {
                if (task.getListener() != downloadListener) {
                    return;
                }

                // Reached after the auto-retries are used up; the notification is removed and the
                // error message is logged.
                notificationManager.cancel(task.getId());

                LogUtil.d("video", "error taskId:" + task.getId() + ",e:" + throwable.getLocalizedMessage());


            }

            @Override
            protected void warn(BaseDownloadTask task) {
                if (task.getListener() != downloadListener) {
                    return;
                }

                LogUtil.d("video", "warn taskId:" + task.getId());

            }

        };
    }

    public void toast(String msg) {
        // Toast.makeText needs a thread with a Looper, so call this from the main thread.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        // Destroying the service clears the task records and downloaded files.
        deleteAllFile();

        stopSelf();
    }
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is treated as the resumed state for lifecycle observers.
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        // Each bind returns a new Binder; getService hands back this instance so the client can
        // call setCallback.
        return new Binder();
    }

    public interface Callback {
        /**
         * progress receives a whole percentage from 0 to 100 plus the task id; completed receives
         * the flag value 1 plus the task id.
         */
        void completed(int flag, int id);
        void progress(int num,int id);
    }
    public class Binder extends android.os.Binder {
        public DownLoadVideoService getService() {
            return DownLoadVideoService.this;
        }
    }
}
