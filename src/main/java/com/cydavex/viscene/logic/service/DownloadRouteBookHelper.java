/*
 * Downloads a track's routebook XML over HTTP and stores it as the track id plus ".xml" under
 * TrackManager's routebook directory. downloadRouteBook deletes any old copy, then starts a thread
 * that enqueues an OkHttp request for the track's routebook URL. The response body is streamed
 * into the file by saveRoutebook, and the track is marked in TrackManager and onDownloadComplete
 * fires only after that save returns true. Request errors, error statuses and file errors are
 * reported through onDownloadFail, and a null callback is allowed throughout.
 */
package com.cydavex.viscene.logic.service;

import android.content.BroadcastReceiver;

import com.alibaba.sdk.android.oss.common.OSSLog;
import com.cydavex.viscene.logic.model.opt.Track;
import com.cydavex.viscene.logic.util.LogUtil;
import com.cydavex.viscene.ui.opt.TrackManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadRouteBookHelper {

    private static final String TAG = "DownloadRouteBookHelper";

    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls still
     * share one instance.
     */
    private static DownloadRouteBookHelper instance = null;

    private BroadcastReceiver receiver;

    //使用单例模式来获取实例
    public static synchronized DownloadRouteBookHelper getInstance() {
        if (instance == null) {
            instance = new DownloadRouteBookHelper();
        }
        return instance;
    }

    /**
     * Neither method is posted to the main thread by this class; they run on the spawned thread or
     * an OkHttp worker thread.
     */
    public interface DownloadRouteBookCallback {
        void onDownloadComplete();

        void onDownloadFail();
    }

    /**
     * One client per helper, so all downloads through the singleton share its connection pool and
     * dispatcher.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .build();

    /**
     * The old file is deleted before the request, so a failed download leaves no stale routebook
     * unless that delete itself fails.
     */
    public void downloadRouteBook(final Track track, final DownloadRouteBookCallback callback) {
        String file_path = TrackManager.getInstance().buildTrackRoutebookPathHead().getPath() + File.separator;
        String file_name = track.getTrackId() + ".xml";
        File file = new File(file_path + file_name);
        if(file.exists()){
            if(file.delete()){
                LogUtil.e(TAG,"删除成功");
            }
        }
        new Thread() {
            @Override
            public void run() {
                try{
                    // Building the request throws for a null or malformed URL; the catch below
                    // turns that into onDownloadFail.
                    Request request = new Request.Builder().url(track.getTrackRoutebookUrl()).build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            if (callback != null) {
                                callback.onDownloadFail();
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            LogUtil.e(TAG, "download routebook response");
                            // An error status (404, 500, ...) is a failed download; its body is no routebook.
                            if (!response.isSuccessful()) {
                                if (callback != null) {
                                    callback.onDownloadFail();
                                }
                                return;
                            }
                            // This runs on an OkHttp worker thread, so both callback methods must
                            // cope with being called off the main thread.
                            // When saveRoutebook fails it has already called onDownloadFail.
                            if (!saveRoutebook(track, callback, response.body().contentLength(), response.body().byteStream())) {
                                return;
                            }
                            // Reached only after saveRoutebook returned true, so a cut-short body
                            // is never recorded as the track's routebook.
                            TrackManager.getInstance().setTrackRoutebook(track.getTrackId());
                            if (callback != null) {
                                callback.onDownloadComplete();
                            }
                        }
                    });
                }catch (Exception e){
                    if (callback != null) {
                        callback.onDownloadFail();
                    }
                }
            }
        }.start();

    }

    /**
     * Writes at most length bytes, reading 8192 at a time. With length 20000, the reads are 8192,
     * 8192 and 3616. An unknown size (-1) writes the body up to its end; a length of 0 writes
     * nothing. Returns false, after calling onDownloadFail, when the file cannot be written or
     * the body ends or breaks before the announced length.
     */
    private boolean saveRoutebook(Track track, DownloadRouteBookCallback callback, long length, InputStream is) {
        // This is the same path that downloadRouteBook computes, so the save replaces exactly the
        // file deleted there.
        String file_path = TrackManager.getInstance().buildTrackRoutebookPathHead().getPath() + File.separator;
        String file_name = track.getTrackId() + ".xml";
        File file = new File(file_path + file_name);
        FileOutputStream fos = null;
        //false表示覆盖
        try {
            fos = new FileOutputStream(file.getAbsolutePath(), false);
        } catch (Exception e) {
            if (callback != null) {
                callback.onDownloadFail();
            }
            return false;
        }
        long readsize = 0;
        if (length != 0) {
            byte[] bt = new byte[8192];
            try {
                while (length < 0 || readsize < length) {
                    int i;
                    try {
                        // The requested count is at most 8192, so it fits in an int, and it never
                        // reads past the announced length. With length 20000 and readsize 16384,
                        // it asks for 3616.
                        i = is.read(bt, 0, (int) (length < 0 ? bt.length : Math.min(bt.length, length - readsize)));
                        // the body's end: complete when no length was announced, else cut short
                        if (i < 0) {
                            if (length < 0) {
                                break;
                            }
                            throw new IOException("routebook ended at " + readsize + " of " + length + " bytes");
                        }
                    } catch (Exception e) {
                        // The error is logged and then rethrown, so the outer catch still reports
                        // the failure and returns false.
                        OSSLog.logInfo(e.toString());
                        throw e;
                    }
                    fos.write(bt, 0, i);
                    readsize += i;
                }
                // Closing flushes the written bytes; an error on close also counts as a failed
                // download.
                fos.close();
            } catch (Exception e) {
                if (callback != null) {
                    callback.onDownloadFail();
                }
                return false;
            }
        }
        // Also reached for length 0, where opening the stream has already created an empty file.
        return true;
    }


}
