/*
 * Runs track downloads inside a bound service and shows their progress in a notification. onCreate
 * takes the VideoDownloadManager from getInstance, registers downloadManagerListener on it, and
 * prepares the notification manager and the tap intent. A bound client gets the service through
 * Binder.getService, may install serviceCallback, and then starts downloads. When the manager
 * accepts a start, the service enters the foreground with a 0% notification whose id is the track
 * id. Each manager event goes on to serviceCallback when one is set; progress redraws the
 * notification, while fail, stop and success leave the foreground and cancel it.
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

import com.cydavex.viscene.R;
import com.cydavex.viscene.logic.model.fastdown.FastdownTicket;
import com.cydavex.viscene.logic.model.opt.Track;
import com.cydavex.viscene.logic.util.LogUtil;
import com.cydavex.viscene.ui.opt.FragmentTrackList;

public class VideoDownloadService extends Service {
    private static final String TAG = "VideoDownloadService";
    /**
     * onBind hands this to every client; its only job is to give back this service instance.
     */
    private Binder binder = new Binder();
    VideoDownloadManager downloadManager;
    /**
     * Optional client listener that stays null until setServiceCallback. Every event checks it, so
     * downloads still run and notify without it.
     */
    VideoDownloadManager.VideoDownloadManagerListener serviceCallback;
    NotificationManager notificationManager;
    PendingIntent contentIntent;
    String NOTIFICATION_CHANNEL_ID = "Download";

    /**
     * Registered on the manager in onCreate, it sits between the manager and serviceCallback and
     * handles the notification side of each event.
     */
    final VideoDownloadManager.VideoDownloadManagerListener downloadManagerListener
            = new VideoDownloadManager.VideoDownloadManagerListener() {

        @Override
        public void onDownloadProgress(String trackId, long downSize, long fileSize) {
            LogUtil.e(TAG,"totalSize:" + fileSize + ",finishedSize:" + downSize);
            if(null!=serviceCallback){
                serviceCallback.onDownloadProgress(trackId, downSize,fileSize);
            }
            // Example: 2,500,000 of 10,000,000 bytes gives 25. The division is done in double, so
            // a zero fileSize does not throw; the cast yields Integer.MAX_VALUE, or 0 when
            // downSize is also 0.
            int progress = (int) (downSize*100L*1.0/fileSize);
            // The notification follows the manager's current download track rather than the
            // trackId argument. Its id must parse as an int, because Integer.valueOf throws
            // otherwise.
            Track track = downloadManager.getCurrentDownloadTrack();
            // Reusing the id that was passed to startForeground replaces the foreground
            // notification instead of adding a second one.
            notificationManager.notify(Integer.valueOf(track.getTrackId()),buildNotification(track.getTrackName(),progress));
        }

        @Override
        public void onDownloadFail(String trackId, String errorType) {
            LogUtil.e(TAG, "ossDownload Error:" + errorType);
            if(null!=serviceCallback){
                serviceCallback.onDownloadFail(trackId, errorType);
            }
            // Leaves the foreground that startNormalDownload/startFastDownload entered, then removes
            // the progress entry started under this same numeric id in startForeground or
            // onDownloadProgress.
            stopForeground(false);
            notificationManager.cancel(Integer.valueOf(trackId));
        }

        @Override
        public void onDownloadStop(String trackId, long downSize, long fileSize) {
            LogUtil.e(TAG, "receivedSize" + downSize);
            if(null!=serviceCallback){
                serviceCallback.onDownloadStop(trackId, downSize,fileSize);
            }
            stopForeground(false);
            // A stop ends the same way as a failure: the service leaves the foreground and the
            // entry is removed.
            notificationManager.cancel(Integer.valueOf(trackId));
        }

        @Override
        public void onDownloadSuccess(String trackId, String filePath) {
            if(null!=serviceCallback){
                serviceCallback.onDownloadSuccess(trackId, filePath);
            }
            stopForeground(false);
            notificationManager.cancel(Integer.valueOf(trackId));
        }
    };


    /**
     * Only one client callback is held. A later call replaces the earlier one, and passing null
     * stops forwarding.
     */
    public void setServiceCallback(VideoDownloadManager.VideoDownloadManagerListener serviceCallback){
        this.serviceCallback = serviceCallback;
    }

    public Track getCurrentFastDownTrack(){
        return downloadManager.getCurrentFastDownTrack();
    }

    public Track getCurrentDownloadTrack(){
        return downloadManager.getCurrentDownloadTrack();
    }

    public boolean hasTask(){
        return downloadManager.hasTask();
    }

    public boolean hasTrackTask(String trackId){
        return downloadManager.hasTrackTask(trackId);
    }

    public void stopTask(){
        downloadManager.stopTask();
    }


    /**
     * Returns false, with no foreground change and no notification, when the manager refuses the
     * track. On true, the service stays in the foreground until a fail, stop or success event.
     */
    public boolean startNormalDownload(Track track){
        if(downloadManager.startNormalDownload(track)){
            Notification notification =  buildNotification(track.getTrackName(),0);
            startForeground(Integer.valueOf(track.getTrackId()),notification);
            return true;
        }
        return false;
    }

    /**
     * Works like startNormalDownload, except that the manager also receives the ticket.
     */
    public boolean startFastDownload(Track track, FastdownTicket ticket){
        if(downloadManager.startFastDownload(track, ticket)){
            Notification notification =  buildNotification(track.getTrackName(),0);
            startForeground(Integer.valueOf(track.getTrackId()),notification);
            return true;
        }
        return false;
    }

    @Override
    public void onCreate() {
        // Because the listener is set here, events produce notifications even before any client
        // has bound or set a callback.
        downloadManager = VideoDownloadManager.getInstance();
        downloadManager.setListener(downloadManagerListener);
        initNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The name shadows android.os.Binder, which is why the superclass is qualified. getService
     * gives a bound client in the same process a direct reference to the service.
     */
    public class Binder extends android.os.Binder{
        public VideoDownloadService getService(){
            return VideoDownloadService.this;
        }
    }


    private void initNotification(){
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent nfIntent = new Intent(this, FragmentTrackList.class);
        // Built once here and reused by every notification, so tapping any download opens
        // FragmentTrackList. onCreate runs this before any download can start, so the intent is
        // ready before buildNotification needs it.
        contentIntent = PendingIntent.getActivity(this, 0, nfIntent, 0);
    }

    public Notification buildNotification(String trackName,int progress) {
        Notification.Builder builder;
        // From Android O a notification needs a channel. Creating a channel with an existing id
        // does not duplicate it, so rebuilding on every progress update keeps a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel
                    = new NotificationChannel(NOTIFICATION_CHANNEL_ID,"DownloadName", NotificationManager.IMPORTANCE_HIGH);

            // The channel's sound is turned off so that progress updates stay silent.
            channel.setSound(null, null);
            if (notificationManager != null) {
                channel.setDescription("Start download");
                notificationManager.createNotificationChannel(channel);
            }
            builder = new Notification.Builder(this, NOTIFICATION_CHANNEL_ID);
            builder.setContentTitle("\u5b9e\u666f\u7ebf\u8def\u4e0b\u8f7d");
            builder.setContentText(trackName);
            builder.setSmallIcon(R.drawable.download);
            // Keeps the frequent progress redraws under one id from alerting the user again.
            builder.setOnlyAlertOnce(true);
        } else {
            builder = new Notification.Builder(this);
            // The setSound(Uri, AudioAttributes) overload used here exists only from Lollipop
            // onward.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
                builder.setSound(null, null);
            }
            builder.setContentTitle("\u5b9e\u666f\u7ebf\u8def\u4e0b\u8f7d");
            builder.setContentText(trackName);
            builder.setSmallIcon(R.drawable.download);
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
            builder.setOnlyAlertOnce(true);
        }
        builder.setContentIntent(contentIntent);
        // A maximum of 100 matches the 0–100 percentage computed in onDownloadProgress; false
        // makes the bar determinate.
        builder.setProgress(100,progress,false);

        return builder.build();
    }

}
