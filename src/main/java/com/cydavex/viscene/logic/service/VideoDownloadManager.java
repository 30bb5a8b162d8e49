/*
 * Downloads one track video at a time into a temporary file, one byte range after another. It does
 * this either through an object-storage client with short-lived credentials (fast mode) or through
 * plain HTTP range requests (normal mode). The single shared instance keeps the one active task in
 * currentDownloadInfo: start methods set it, while stopTask, onCompleted and the failure branches
 * clear it, and the callbacks treat null as a task that has ended. A block is appended only when
 * it was read in full and the temporary file still ends at that block's start offset; the next
 * block then starts from the grown offset, and otherwise the same block is retried. Once the
 * offset reaches the track size, the temporary file is renamed to the target path, registered with
 * TrackManager and reported through the listener.
 */
package com.cydavex.viscene.logic.service;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.Range;
import com.cydavex.viscene.Constants;
import com.cydavex.viscene.logic.model.fastdown.FastdownTicket;
import com.cydavex.viscene.logic.model.opt.Track;
import com.cydavex.viscene.logic.model.record.User;
import com.cydavex.viscene.logic.model.user.SaveSharedPreference;
import com.cydavex.viscene.logic.util.LogUtil;
import com.cydavex.viscene.logic.util.decrypt.SecurityUtils;
import com.cydavex.viscene.logic.util.mApplication;
import com.cydavex.viscene.ui.opt.TrackManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VideoDownloadManager {

    /**
     * Created lazily by getInstance; every caller shares this one task slot and listener.
     */
    private static VideoDownloadManager mInstance;
    /**
     * Size of one requested range, 1,048,576 bytes; only the last block of a file is sent with an
     * open end instead.
     */
    private static final long   BlockSize = 1024*1024*1;
    /**
     * 4 * 1024 * 1024 = 4,194,304, sent as the value of the x-oss-traffic-limit header on each
     * fast-download request.
     */
    private static final int    trafficLimit = 1024*1024*4;
    private static final String TAG = VideoDownloadManager.class.getSimpleName();
    private static final String BucketName = "download-ibike";
    /**
     * Compared with retryTimes, which start methods alone reset to 0, so a task gets three retries
     * in all, not three per block.
     */
    static final int Error_Retry_Times = 3;//重试次数

    private VideoDownloadManagerListener listener;
    public static final int DOWNLOAD_NORMAL = 1;//普通下载
    public static final int DOWNLOAD_FAST = 2;//高速下载

    /**
     * The only active task; null means idle, and a callback that finds it null or pointing at
     * another track drops its result.
     */
    private DownloadInfo currentDownloadInfo;

    Context mContext = mApplication.getContext();

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized VideoDownloadManager getInstance() {

        if (mInstance == null) {
            mInstance = new VideoDownloadManager();
        }

        return mInstance;
    }

    public void setListener(VideoDownloadManagerListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the track only while a fast-mode task is running; a normal-mode task or an idle
     * manager both give null.
     */
    public Track getCurrentFastDownTrack() {
        if (currentDownloadInfo == null) {
            return null;
        } else {
            if (currentDownloadInfo.downloadType == DOWNLOAD_FAST) {
                return currentDownloadInfo.currentDownloadTrack;
            } else {
                return null;
            }
        }
    }

    public Track getCurrentDownloadTrack() {
        if (currentDownloadInfo == null) {
            return null;
        } else {
            return currentDownloadInfo.currentDownloadTrack;
        }
    }

    public boolean hasTask() {
        return currentDownloadInfo != null;
    }

    /**
     * False when idle; otherwise compares the running track's id with trackId.
     */
    public boolean hasTrackTask(String trackId) {
        return currentDownloadInfo != null
                && currentDownloadInfo.currentDownloadTrack != null
                && currentDownloadInfo.currentDownloadTrack.getTrackId().equals(trackId);
    }

    /**
     * Length of the track's temporary file, or 0 when the file is absent; this is the resume point
     * and also the check, before each append, that the file ends where the next block starts.
     */
    public static long getDownloadTempFileSize(String trackId, String trackVideoSuffix) {
        String tempFilePath = getTempFilePath(TrackManager.getInstance().buildTrackVideoFilePath(trackId, trackVideoSuffix));
        long downloadedFileSize = 0L;
        File tempFile = new File(tempFilePath);
        if (tempFile.exists()) {
            downloadedFileSize = tempFile.length();
        }
        return downloadedFileSize;
    }

    public static boolean hasContinueDownload(String trackId, String trackVideoSuffix) {
        return getDownloadTempFileSize(trackId, trackVideoSuffix) > 0;
    }

    /**
     * The remaining bytes come from the track size minus the temp file length, for example
     * 10,485,760 - 2,097,152 = 8,388,608. That result times 1.4 is 11,744,051.2, and divided by
     * 524288.0 it gives 22.4, which the int cast truncates to 22.
     */
    public static int estimatedFastdownSecondOfTrack(Track track) {
        String trackId = track.getTrackId();
        String trackVideoSuffix = track.getTrackVideoSuffix();
        long downloadedLength = getDownloadTempFileSize(trackId, trackVideoSuffix);
        long leftLength = track.getTrackVideoSize() - downloadedLength;
        double estimatedSpeed = leftLength * 1.4d;
        return (int)(estimatedSpeed / 524288.0); //预期的时间
    }

    /**
     * Does nothing when idle. Only a fast task holds an OSSAsyncTask to cancel; a pending
     * normal-mode response is dropped later, because its callback finds the slot empty.
     */
    public void stopTask() {
        if (currentDownloadInfo != null) {
            if (currentDownloadInfo.downloadType == DOWNLOAD_FAST) {
                currentDownloadInfo.currentTask.cancel();
            }
            // Copied out before the slot is cleared, because the listener call below still needs
            // the id, the suffix and the size.
            String trackId = currentDownloadInfo.currentDownloadTrack.getTrackId();
            String trackVideoSuffix = currentDownloadInfo.currentDownloadTrack.getTrackVideoSuffix();
            long totalSize = currentDownloadInfo.currentDownloadTrack.getTrackVideoSize();
            currentDownloadInfo = null;

            if (listener != null) {

                // Measured after clearing, so the reported size is what is on disk, not an
                // in-memory offset.
                long currentSize = getDownloadTempFileSize(trackId, trackVideoSuffix);
                listener.onDownloadStop(trackId, currentSize, totalSize);
            }
        }
    }

    //存储数据
    private synchronized void saveData(long readLen, byte[] data) {
        // Synchronized, so appends from different callback threads are never interleaved in the
        // temp file.
        LogUtil.e(TAG, "Save start read!");
        // stopTask may clear currentDownloadInfo on another thread meanwhile: a stopped task saves nothing
        DownloadInfo info = currentDownloadInfo;
        if (readLen > 0 && info != null) {
            String trackId = null;
            FileOutputStream fos = null;
            try {
                // Opened in append mode, so every block lands after the bytes already saved; the
                // caller has checked that the file length equals the block's start offset.
                fos = new FileOutputStream(info.tempFilePath, true);
            } catch (Exception e) {
                OSSLog.logInfo(e.toString());
                trackId = info.currentDownloadTrack.getTrackId();
                // An open or write failure ends the whole task with no retry and reports a fixed
                // failure message.
                currentDownloadInfo = null;
                if (listener != null) {
                    listener.onDownloadFail(trackId, "文件存储错误");
                }
                return;
            }

            try {
                fos.write(data);
                fos.close();
            } catch (Exception e) {
                OSSLog.logInfo(e.toString());
                trackId = info.currentDownloadTrack.getTrackId();
                currentDownloadInfo = null;
                if (listener != null) {
                    listener.onDownloadFail(trackId, "文件存储错误");
                }
                return;
            }
            // Used only for the log line that follows.
            long afterDownloadSize = getDownloadTempFileSize(info.currentDownloadTrack.getTrackId(), info.currentDownloadTrack.getTrackVideoSuffix());
            LogUtil.e(TAG, "After Save size:" + afterDownloadSize);
        }
    }
    //********************** 高速下载 **********************

    public boolean startFastDownload(Track track, FastdownTicket ticket) {
        // Refuses while any task, fast or normal, is active, and returns false so the caller knows
        // nothing started.
        if (currentDownloadInfo != null) {
            return false;
        }
        currentDownloadInfo = new DownloadInfo();
        currentDownloadInfo.downloadType = DOWNLOAD_FAST;
        currentDownloadInfo.retryTimes = 0;
        currentDownloadInfo.currentDownloadTrack = track;
        currentDownloadInfo.ticketId = ticket.getTicketId();
        currentDownloadInfo.objectKey = ticket.getObjectKey();
        currentDownloadInfo.targetFilePath = TrackManager.getInstance().buildTrackVideoFilePath(track.getTrackId(), track.getTrackVideoSuffix());
        currentDownloadInfo.tempFilePath = getTempFilePath(currentDownloadInfo.targetFilePath);
        currentDownloadInfo.totalFileSize = track.getTrackVideoSize();

        // Resumes from a leftover temp file: a 3,145,728-byte file makes the first block request
        // start at offset 3,145,728.
        long startOffset = 0L;
        File file = new File(currentDownloadInfo.tempFilePath);
        if (file.exists()) {
            startOffset = file.length();
        }
        currentDownloadInfo.startOffset = startOffset;
        currentDownloadInfo.blockStartOffset = startOffset;

        //生成OSS
        oss = getOSSBySts(currentDownloadInfo.currentDownloadTrack.getTrackId(), currentDownloadInfo.ticketId);
        // Starts the block chain; each successful block response calls startBlockFastDownload
        // again with the bytes it received.
        startBlockFastDownload(0);

        return true;
    }

    /**
     * 开始分段下载
    */
    public void startBlockFastDownload(long addOffset) {
        // Late callbacks may arrive after stopTask or a failure has cleared the slot, so they stop
        // here.
        if (currentDownloadInfo == null) {
            return;
        }
        // A success passes the received length to advance the offset, while a retry passes 0 to
        // request the same block again.
        currentDownloadInfo.blockStartOffset = currentDownloadInfo.blockStartOffset+ addOffset;
        // Reaching or passing the total size is the only way onCompleted is reached on this path.
        if (currentDownloadInfo.blockStartOffset >= currentDownloadInfo.totalFileSize) {
            onCompleted();
            return;
        }

        if (listener != null) {
            listener.onDownloadProgress(currentDownloadInfo.currentDownloadTrack.getTrackId(),
                    currentDownloadInfo.blockStartOffset, currentDownloadInfo.totalFileSize);
        }
        long endSize = -1L;
        // With a total of 2,500,000 and a start of 0, more than 1,048,576 bytes remain, so the end
        // is 1,048,576. From start 2,097,152 only 402,848 remain, so the end stays -1 and the last
        // request has an open end.
        if (currentDownloadInfo.totalFileSize - currentDownloadInfo.blockStartOffset > BlockSize) {
            //不是尾部区块
            endSize = currentDownloadInfo.blockStartOffset + BlockSize;
        }
        LogUtil.e(TAG, "fastdown block start:" + currentDownloadInfo.blockStartOffset + ",end:" + endSize);
        blockFastDownload(
                currentDownloadInfo.currentDownloadTrack.getTrackVideoUrl(),
                currentDownloadInfo.currentDownloadTrack.getTrackId(),
                currentDownloadInfo.currentDownloadTrack.getTrackVideoSuffix(),
                currentDownloadInfo.blockStartOffset,
                endSize
        );
    }


    /**
     * Expects currentDownloadInfo to be set. It replaces any existing target file with the temp
     * file, registers the path and size, notifies the listener and only then frees the slot.
     */
    public void onCompleted() {
        File targetFile = new File(currentDownloadInfo.targetFilePath);
        if (targetFile.exists()) {
            targetFile.delete();
        }
        new File(currentDownloadInfo.tempFilePath).renameTo(targetFile);
        TrackManager.getInstance().setTrackVideo(currentDownloadInfo.currentDownloadTrack.getTrackId(),
                currentDownloadInfo.targetFilePath,
                currentDownloadInfo.totalFileSize);
        if (listener != null) {
            listener.onDownloadSuccess(currentDownloadInfo.currentDownloadTrack.getTrackId(), currentDownloadInfo.targetFilePath);
        }
        currentDownloadInfo = null;
    }

    /**
     * Per-task state. ticketId and objectKey are used only in fast mode and stay null in normal
     * mode, and currentTask is only assigned in fast mode.
     */
    private class DownloadInfo {
        int downloadType; //下载类型
        /**
         * Offset where this task started, taken from the temp file length; blockStartOffset is the
         * one that moves forward.
         */
        long startOffset;


        long totalFileSize;

        Integer ticketId;
        String objectKey;
        String tempFilePath;
        String targetFilePath;

        int retryTimes;

        Track currentDownloadTrack;

        OSSAsyncTask currentTask;

        /**
         * Start of the block currently being requested; it grows by each saved block's length.
         */
        long blockStartOffset; //分段下载的起始size

    }

    /**
     * Built by startFastDownload from getOSSBySts for the current track and ticket, and replaced
     * on each new fast task.
     */
    OSS oss;

    public void blockFastDownload(String trackUrl, final String trackId, final String trackVideoSuffix, final long blockStartOffset, final long blockEndSize) {
        if (this.oss != null) {
            // The object is taken from the ticket's objectKey in the fixed bucket; trackUrl is not
            // used on this path.
            GetObjectRequest get = new GetObjectRequest(BucketName, currentDownloadInfo.objectKey);
            get.setRange(new Range(blockStartOffset, blockEndSize));
            Map<String, String> requestHeaders = new HashMap<>();
            requestHeaders.put("x-oss-traffic-limit", String.valueOf(trafficLimit));
            get.setRequestHeaders(requestHeaders);

            // Kept so that stopTask can cancel the in-flight request.
            currentDownloadInfo.currentTask = this.oss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                @Override
                public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                    LogUtil.e(TAG, "fastdown get result");

                    long dataLength = result.getContentLength();
                    // The whole block is buffered at the size the response declares, at most about
                    // one BlockSize, before anything is written.
                    byte[] readBuffer = new byte[(int) dataLength];
                    int readLen = 0;
                    while (readLen < dataLength) {
                        try {
                            // A single read may return fewer bytes than asked, so the loop
                            // continues until the buffer is full or the stream ends.
                            int n = result.getObjectContent().read(readBuffer, readLen, (int) (dataLength - readLen));
                            if (n < 0) break;
                            readLen += n;
                        } catch (Exception e) {
                            LogUtil.e(TAG + " fast readBuffer", e.toString());
                            // A read error after a stop ends the callback here; any other read
                            // error leaves readLen short, which sends the block to the retry
                            // branch below.
                            if (currentDownloadInfo == null) {
                                //任务被停了，不继续了
                                return;
                            }
                            break;
                        }
                    }

                    // Guards against a response that belongs to a stopped task or to an earlier
                    // task for another track.
                    if (currentDownloadInfo == null || currentDownloadInfo.downloadType != DOWNLOAD_FAST
                            || !currentDownloadInfo.currentDownloadTrack.getTrackId().equals(trackId)) {
                        //任务被停了，不继续了
                        return;
                    }

                    long downloadedFileSize = getDownloadTempFileSize(trackId, trackVideoSuffix);

                    // The block is saved only if it arrived complete and the temp file still ends
                    // exactly at this block's start; otherwise appending would leave a gap or
                    // duplicate bytes.
                    if (readLen == dataLength && downloadedFileSize == blockStartOffset) {
                        saveData(result.getContentLength(), readBuffer);
                        startBlockFastDownload(result.getContentLength());
                    }
                    else {
                        LogUtil.e(TAG, "onFailure, downloadedFileSize= " + downloadedFileSize + ",blockStartOffset=" + blockStartOffset);
                        // The same block is retried until the task-wide retry count reaches three,
                        // and then the task is abandoned with a failure report.
                        if (currentDownloadInfo.retryTimes < Error_Retry_Times) {
                            currentDownloadInfo.retryTimes++;
                            startBlockFastDownload(0);
                        } else {
                            currentDownloadInfo = null;
                            LogUtil.e(TAG, "onFailure, retry time over ");
                            if (listener != null) {
                                listener.onDownloadFail(trackId, "网络访问错误");
                            }
                        }
                    }
                    return;
                } //end onSuccess ossResult

                @Override
                public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    // Any request failure ends the task at once, without using the retry count.
                    currentDownloadInfo = null;

                    LogUtil.e(TAG, "onFailure" + (clientException != null ? clientException.getLocalizedMessage() : null));

                    if (listener != null) {
                        String errorMessage = "网络访问错误";
                        // Only a client exception whose message contains that error code text gets
                        // the second message; every other failure gets the general one.
                        if (clientException != null &&
                                clientException.getMessage() != null &&
                                clientException.getMessage().contains("ErrorCode: -301") ) {
                            errorMessage = "加速卡过期了";
                        }
                        listener.onDownloadFail(trackId, errorMessage);
                    }

                    return;
                }
            });
        }
    }


    public interface VideoDownloadManagerListener {
        void onDownloadProgress(String trackId, long currentSize, long totalSize);
        void onDownloadStop(String trackId, long currentSize, long totalSize);
        void onDownloadSuccess(String trackId, String filePath);
        void onDownloadFail(String trackId, String reason);
    }

    /**
     * Returns null when no user is stored. Otherwise the credential URL carries the user id, the
     * stored MAC value, the track id and the ticket id, together with a signature of those same
     * four values made with the user's session key.
     */
    public OSS getOSSBySts(String trackId, Integer ticketId) {
        User user = SaveSharedPreference.getUserInfo(mApplication.getContext());

        if (user == null) {
            return null;
        }

        String userId = user.getUserId();
        String mac = SaveSharedPreference.getPrefMac(mApplication.getContext());


        Map<String, String> signMap = new HashMap<String, String>();
        signMap.put("userId", userId);
        signMap.put("macAddress", mac);
        signMap.put("vtrackId", "" + trackId);
        // Concatenation turns a null ticketId into the text "null" instead of failing.
        signMap.put("ticketId", ticketId + "");

        String signature = SecurityUtils.getSignatureMap(signMap, user.getSessionKey());

        LogUtil.d(TAG, "signature:" + signature );

        String stsServer = Constants.serverUrl + "/api/requestFastDownToken?userId=" + userId
                + "&macAddress=" + mac
                + "&vtrackId=" + trackId
                + "&ticketId=" + ticketId
                + "&sign=" + signature;

        // The provider requests temporary credentials from stsServer, which is why the ticket and
        // track are bound into that URL.
        OSSAuthCredentialsProvider credentialProvider = new  OSSAuthCredentialsProvider(stsServer);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数


        return new OSSClient(mApplication.getContext(), Constants.serverUrl, credentialProvider);
    }

    /**
     * Both modes use the same temp path, so a file left by one mode can be resumed by the other.
     */
    public static String getTempFilePath(String targetFilePath) {
        return targetFilePath + ".TEMP";
    }

    //********************** 普通下载 **********************
    OkHttpClient client = new OkHttpClient.Builder()
            .build();

    /**
     * Mirrors startFastDownload but needs no ticket or credentials; it blocks from the track's own
     * video URL.
     */
    public boolean startNormalDownload(Track track) {
        if (currentDownloadInfo != null) {
            return false;
        }
        currentDownloadInfo = new DownloadInfo();
        currentDownloadInfo.downloadType = DOWNLOAD_NORMAL;
        currentDownloadInfo.retryTimes = 0;
        currentDownloadInfo.currentDownloadTrack = track;
        currentDownloadInfo.ticketId = null;
        currentDownloadInfo.objectKey = null;
        currentDownloadInfo.targetFilePath = TrackManager.getInstance().buildTrackVideoFilePath(track.getTrackId(), track.getTrackVideoSuffix());
        currentDownloadInfo.tempFilePath = getTempFilePath(currentDownloadInfo.targetFilePath);
        currentDownloadInfo.totalFileSize = track.getTrackVideoSize();

        long startOffset = 0L;
        File file = new File(currentDownloadInfo.tempFilePath);
        if (file.exists()) {
            startOffset = file.length();
        }
        currentDownloadInfo.startOffset = startOffset;
        currentDownloadInfo.blockStartOffset = startOffset;

        startBlockNormalDownload(0);
        return true;
    }

    /**
     * 开始分段下载
     */
    public void startBlockNormalDownload(long addOffset) {
        // Also rejects a fast task, so a late normal callback cannot advance a fast download.
        if (currentDownloadInfo == null || currentDownloadInfo.downloadType != DOWNLOAD_NORMAL) {
            return;
        }

        currentDownloadInfo.blockStartOffset = currentDownloadInfo.blockStartOffset+ addOffset;
        if (currentDownloadInfo.blockStartOffset >= currentDownloadInfo.totalFileSize) {
            onCompleted();
            return;
        }

        if (listener != null) {
            listener.onDownloadProgress(currentDownloadInfo.currentDownloadTrack.getTrackId(),
                    currentDownloadInfo.blockStartOffset, currentDownloadInfo.totalFileSize);
        }

        long endSize = -1L;
        if (currentDownloadInfo.totalFileSize - currentDownloadInfo.blockStartOffset > BlockSize) {
            //不是尾部区块
            endSize = currentDownloadInfo.blockStartOffset + BlockSize;
        }
        LogUtil.e(TAG, "normal block start:" + currentDownloadInfo.blockStartOffset + ",end:" + endSize);
        blockNormalDownload(
                currentDownloadInfo.currentDownloadTrack.getTrackVideoUrl(),
                currentDownloadInfo.currentDownloadTrack.getTrackId(),
                currentDownloadInfo.currentDownloadTrack.getTrackVideoSuffix(),
                currentDownloadInfo.blockStartOffset,
                endSize
        );
    }

    public void blockNormalDownload(final String trackVideoUrl, final String trackId, final String trackVideoSuffix, final long blockStartOffset, final long blockEndSize) {

        new Thread() {
            public void run() {
                try {
                    String range;
                    // An end of -1 becomes an open range, for example "bytes=2097152-" for the
                    // last block.
                    if(blockEndSize == -1)
                        range = "bytes=" + blockStartOffset + "-";
                    else
                        range = "bytes=" + blockStartOffset + "-" + blockEndSize;

                    Request request = new Request.Builder()
                            .url(trackVideoUrl)
                            .addHeader("RANGE", range)
                            .build();
                    // The thread only builds and enqueues the request; OkHttp delivers the
                    // response on its own callback thread.
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A network failure clears the task only when it still belongs to this
                            // track, so a late failure cannot end a newer task.
                            if (currentDownloadInfo != null && trackId.equals(currentDownloadInfo.currentDownloadTrack.getTrackId())) {
                                currentDownloadInfo = null;

                                LogUtil.e(TAG, "onFailure " + e.getLocalizedMessage());

                                if (listener != null) {
                                    listener.onDownloadFail(trackId, "网络访问错误");
                                }

                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            LogUtil.e(TAG, "normal download response");

                            // an unknown length (-1) reads nothing and is retried below, like an error status
                            long dataLength = response.body().contentLength();
                            byte[] readBuffer = new byte[(int) Math.max(dataLength, 0)];
                            int readLen = 0;
                            // A short read, a read error or an end of stream leaves readLen below
                            // dataLength and leads to the retry branch.
                            while (readLen < dataLength) {
                                try {
                                    int n = response.body().byteStream().read(readBuffer, readLen, (int) (dataLength - readLen));
                                    if (n < 0) break;
                                    readLen += n;
                                } catch (Exception e) {
                                    LogUtil.e(TAG + " normal readBuffer", e.toString());
                                    break;
                                }
                            }

                            if (currentDownloadInfo != null && currentDownloadInfo.downloadType == DOWNLOAD_NORMAL
                                    && currentDownloadInfo.currentDownloadTrack.getTrackId().equals(trackId)) {
                                long downloadedFileSize = getDownloadTempFileSize(trackId, trackVideoSuffix);
                                // An unsuccessful status also counts as a failed block, even if
                                // the body was read in full.
                                if (response.isSuccessful() && readLen == dataLength && downloadedFileSize == blockStartOffset) {
                                    saveData(dataLength, readBuffer);
                                    // Advances by the body length, so the next range starts right
                                    // after the bytes just appended.
                                    startBlockNormalDownload(response.body().contentLength());
                                }
                                else {
                                    if (currentDownloadInfo.retryTimes < Error_Retry_Times) {
                                        currentDownloadInfo.retryTimes++;
                                        startBlockNormalDownload(0);
                                    }
                                    else {
                                        currentDownloadInfo = null;
                                        LogUtil.e(TAG, "onFailure, retry time over ");
                                        if (listener != null) {
                                            listener.onDownloadFail(trackId, "网络访问错误");
                                        }
                                    }
                                }
                            }
                            else if (currentDownloadInfo != null){
                                // Logs responses that arrive for a different mode or track;
                                // nothing is saved.
                                LogUtil.e(TAG, "normal download response, DROP IT! cause downloadType:" + currentDownloadInfo.downloadType + " OR trackId:" + trackId +",currentTrackId" + currentDownloadInfo.currentDownloadTrack.getTrackId());
                            }

                            return;
                        }//end onResponse
                    });
                } catch (Exception e) {
                    // Reached when building or enqueueing the request throws, for example on a
                    // malformed URL; only the matching track's task is cleared and reported.
                    if (trackId.equals(currentDownloadInfo.currentDownloadTrack.getTrackId())) {
                        currentDownloadInfo = null;

                        LogUtil.e(TAG, "onFailure " + e.getLocalizedMessage());

                        if (listener != null) {
                            listener.onDownloadFail(trackId, "网络访问错误");
                        }
                    }
                }

            }
        }.start();
    }
}
