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

    private static DownloadRouteBookHelper instance = null;

    private BroadcastReceiver receiver;

    //使用单例模式来获取实例
    public static synchronized DownloadRouteBookHelper getInstance() {
        if (instance == null) {
            instance = new DownloadRouteBookHelper();
        }
        return instance;
    }

    public interface DownloadRouteBookCallback {
        void onDownloadComplete();

        void onDownloadFail();
    }

    OkHttpClient client = new OkHttpClient.Builder()
            .build();

    public void downloadRouteBook(final Track track, final DownloadRouteBookCallback callback) {
        String file_path = TrackManager.getInstance().buildTrackRoutebookPathHead().getPath() + File.separator;
        String file_name = track.getTrackId() + ".xml";
        File file = new File(file_path + file_name);
        // Any earlier copy is removed before the request starts, so a failed download leaves no
        // stale routebook file behind.
        if(file.exists()){
            boolean delete = file.delete();
            if(delete){
                LogUtil.e(TAG,"删除成功");
            }
        }
        // enqueue is already asynchronous, so this thread only builds the request. A bad URL
        // throws here and is turned into onDownloadFail.
        new Thread() {
            @Override
            public void run() {
                try{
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
                            // This runs on an OkHttp worker thread, so both callback methods must
                            // cope with being called off the main thread.
                            saveRoutebook(track, callback, response.body().contentLength(), response.body().byteStream());
                            // This runs even when saveRoutebook has already called onDownloadFail,
                            // so a caller can get both fail and complete for one download.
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
     * 8192 and 3616. A length of 0 or below, unknown size or empty body, writes nothing, so only
     * an empty file is left.
     */
    private void saveRoutebook(Track track, DownloadRouteBookCallback callback, long length, InputStream is) {
        String file_path = TrackManager.getInstance().buildTrackRoutebookPathHead().getPath() + File.separator;
        String file_name = track.getTrackId() + ".xml";
        File file = new File(file_path + file_name);
        FileOutputStream fos = null;
        //false表示覆盖
        try {
            // Passing false truncates the file, so partial data from an earlier attempt is
            // overwritten.
            fos = new FileOutputStream(file.getAbsolutePath(), false);
        } catch (Exception e) {
            if (callback != null) {
                callback.onDownloadFail();
                return;
            }
        }
        long readsize = 0;
        if (length > 0) {
            byte[] bt = new byte[8192];
            try {
                while (readsize < length) {
                    int i;
                    try {
                        // The read size is capped at the bytes still expected, so a body longer
                        // than the announced length is cut off at that length.
                        i = is.read(bt, 0, (int) Math.min(bt.length, length - readsize));
                        // stream ended before the announced length
                        if (i < 0) {
                            break;
                        }
                    } catch (Exception e) {
                        OSSLog.logInfo(e.toString());
                        break;
                    }
                    fos.write(bt, 0, i);
                    readsize += i;
                }
                fos.close();
            } catch (Exception e) {
                if (callback != null) {
                    callback.onDownloadFail();
                }
            }
        }

    }


}
