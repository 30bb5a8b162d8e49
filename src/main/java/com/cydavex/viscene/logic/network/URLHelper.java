/*
 * Carries the app's HTTP traffic through several pieces: a blocking GET that returns the body
 * text, parsers that turn the server's JSON replies into fixed-position String arrays, OkHttp
 * uploads and GETs that run asynchronously and report through listeners or Callbacks, and a
 * blocking file download. getJSON returns null on any failure, and getData and getDataBike also
 * take null and return null, so one failed step comes out as a null array. Each async method
 * builds a new OkHttpClient for its call. Their callbacks run on OkHttp's worker threads, not on
 * the caller's thread.
 */
package com.cydavex.viscene.logic.network;

import android.content.Context;
import android.util.Log;

import com.cydavex.viscene.Constants;
import com.cydavex.viscene.logic.model.record.Record;
import com.cydavex.viscene.logic.model.user.SaveSharedPreference;
import com.cydavex.viscene.logic.util.LogUtil;
import com.cydavex.viscene.logic.util.PublicUtils;
import com.cydavex.viscene.logic.util.decrypt.SecurityUtils;
import com.cydavex.viscene.logic.util.mApplication;
import com.cydavex.viscene.ui.game.listener.getPlayerLocationsListener;
import com.cydavex.viscene.ui.game.listener.uploadRecordFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class URLHelper {
    /**
     * Log tag used by uploadFile, updateUserLocationZip and downloadFile; the other methods log
     * under fixed tags.
     */
    private final static String TAG = URLHelper.class.getSimpleName();
    // 通过给定的一个URL来解析数据
    public static String getJSON(String urlPath) {
        // Blocks for up to 5 s to connect plus 5 s per read; Android throws
        // NetworkOnMainThreadException for network calls on the main thread, so this must run on a
        // worker thread.
        String json = null;
        URL url = null;
        HttpURLConnection conn = null;
        try {
            url = new URL(urlPath);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // Only status 200 reads the body; any other code, such as 204 or 500, leaves json null
            // without reading the response.
            if (conn.getResponseCode() == 200) {
                InputStream inputStream = conn.getInputStream();
                // readMyInputStream closes the stream on success and can itself return null if the
                // read fails midway.
                json = HttpUtils.readMyInputStream(inputStream);
                LogUtil.d("result", "getJSON" + json);
            }
        } catch (IOException e) {
            // MalformedURLException and timeouts are IOExceptions too, so a bad URL or a slow
            // server also ends with null.
            e.printStackTrace();
        }
        return json;
    }

    // 解析对服务器进行登陆时返回过来的JSON格式的数据
    public static String[] getData(String jsonString) {
        // Each successful branch sets data[0] to funcName and data[1] to status; later slots
        // depend on the function. The result is null for null input, unparsable JSON, a missing or
        // mistyped key in the chosen branch, or a status that is neither a known "ok" reply nor
        // "error".
        if (jsonString == null) {
            return null;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                LogUtil.d("result", "getDATA" + jsonString);
                // 15 slots, of which index 13 is the highest any branch fills; slots a branch does
                // not set stay null.
                String[] data = new String[15];
                if (jsonObject.getString("status").equals("ok")) {
                    if (jsonObject.getString("funcName").equals("login")) {
                        //登录成功后会返回一个用户信息
                        data[0] = jsonObject.getString("funcName");
                        data[1] = jsonObject.getString("status");
                        JSONObject loginInfo = jsonObject.getJSONObject("userInfo");
                        // Every pass writes the same slots with the same values, so the result
                        // equals a single pass; an empty userInfo object skips the loop and leaves
                        // slots 2 to 10 null.
                        for (int i = 0; i < loginInfo.length(); i++) {
                            data[2] = loginInfo.getString("userId");
                            // Numbers are read with getInt and stored as text, so a weight of 70
                            // becomes "70"; a value that cannot be read as a number throws and the
                            // whole call returns null.
                            data[3] = String.valueOf(loginInfo.getInt("weight"));
                            data[4] = loginInfo.getString("gender");
                            data[5] = loginInfo.getString("nickname");
                            data[6] = String.valueOf(loginInfo.getInt("age"));
                            data[7] = loginInfo.getString("portrait");
                            data[8] = loginInfo.getString("openId");
                            data[9] = loginInfo.getString("sessionKey");
                            data[10] = loginInfo.getString("region");
                        }
                        LogUtil.d("result", data[0]);
                        return data;
                    }
                    else if (jsonObject.getString("funcName").equals("isRegisterByUserId")){
                        data[0] = jsonObject.getString("funcName");
                        data[1] = jsonObject.getString("status");
                        LogUtil.d("result", data[1]);
                        return data;
                    }
                    else if (jsonObject.getString("funcName").equals("updateDuration")){
                        data[0] = jsonObject.getString("funcName");
                        data[1] = jsonObject.getString("status");
                        LogUtil.d("result", data[1]);
                        return data;
                    }
                    else if (jsonObject.getString("funcName").equals("uploadPortrait")){
                        data[0] = jsonObject.getString("funcName");
                        data[1] = jsonObject.getString("status");
                        // uploadPortraitFile stores data[2] from this branch as the user's
                        // portrait.
                        data[2] = jsonObject.getString("portraitUrl");
                        LogUtil.d("result", data[2]);
                        return data;
                    }
                    else if (jsonObject.getString("funcName").equals("connectBike")){
                        data[0] = jsonObject.getString("funcName");
                        data[1] = jsonObject.getString("status");
                        //userInfo
                        JSONObject loginInfo = jsonObject.getJSONObject("userInfo");
                        for (int i = 0; i < loginInfo.length(); i++) {
                            data[2] = loginInfo.getString("userId");
                            data[3] = String.valueOf(loginInfo.getInt("weight"));
                            data[4] = loginInfo.getString("gender");
                            data[5] = loginInfo.getString("nickname");
                            data[6] = String.valueOf(loginInfo.getInt("age"));
                            data[7] = loginInfo.getString("portrait");
                            data[8] = loginInfo.getString("openId");
                            data[9] = loginInfo.getString("sessionKey");
                            data[10] = loginInfo.getString("region");
                        }
                        LogUtil.d("result", data[0]);
                        return data;
                    }
                    else if (jsonObject.getString("funcName").equals("getActivityDetail")){
                        data[0] = jsonObject.getString("funcName");
                        data[1] = jsonObject.getString("status");
                        //content
                        JSONObject content = jsonObject.getJSONObject("content");
                        for (int i = 0; i < content.length(); i++) {
                            data[2] = content.getString("activityId");
                            data[3] = String.valueOf(content.getLong("closingEntryTime"));
                            data[4] = String.valueOf(content.getLong("startTime"));
                            data[5] = String.valueOf(content.getLong("endTime"));
                            data[6] = String.valueOf(content.getLong("currentTime"));
                            data[7] = content.getString("status");
                            data[8] = String.valueOf(content.getInt("trackId"));
                            data[9] = content.getString("channelId");
                            data[10] = content.getString("trackName");
                            JSONObject vtrack = content.getJSONObject("vtrack");
                            // As with the outer loop, an empty vtrack leaves slots 11 to 13 null.
                            for (int k = 0; k < vtrack.length(); k++) {
                                data[11] = String.valueOf(vtrack.getInt("vtrack_price_fen"));
                                data[12] = vtrack.getString("vtrack_video_url");
                                data[13] = vtrack.getString("vtrack_routebook_url");
                            }
                        }
                        LogUtil.d("result", data[0]);
                        return data;
                    }
                    else if (jsonObject.getString("funcName").equals("userEnroll")){
                        data[0] = jsonObject.getString("funcName");
                        data[1] = jsonObject.getString("status");
                        //content
                        JSONObject content = jsonObject.getJSONObject("content");
                        // Here the content status is read as a string into data[7], while
                        // checkUserEnroll reads its status as an int.
                        for (int i = 0; i < content.length(); i++) {
                            data[2] = String.valueOf(content.getInt("enrollId"));
                            data[3] = String.valueOf(content.getInt("activityId"));
                            data[4] = content.getString("userId");
                            data[5] = content.getString("activityTitle");
                            data[6] = content.getString("userNickname");
                            data[7] = content.getString("status");
                        }
                        LogUtil.d("result", data[0]);
                        return data;
                    }
                    else if (jsonObject.getString("funcName").equals("checkUserEnroll")){
                        data[0] = jsonObject.getString("funcName");
                        data[1] = jsonObject.getString("status");
                        //content
                        JSONObject content = jsonObject.getJSONObject("content");
                        for (int i = 0; i < content.length(); i++) {
                            data[2] = String.valueOf(content.getInt("enrollId"));
                            data[3] = String.valueOf(content.getInt("activityId"));
                            data[4] = content.getString("userId");
                            data[5] = String.valueOf(content.getLong("createTime"));
                            data[6] = String.valueOf(content.getLong("enrollTime"));
                            data[7] = String.valueOf(content.getInt("status"));
                        }
                        LogUtil.d("result", data[0]);
                        return data;
                    }
                    else if (jsonObject.getString("funcName").equals("updateUserInfo")) {
                        LogUtil.d("result", "getData from updateUserInfo");
                        data[0] = jsonObject.getString("funcName");
                        data[1] = jsonObject.getString("status");
                        // updateUserInfo uses a different order from login: nickname 3, portrait
                        // 4, gender 5, age 6, weight 7, sessionKey 8, openId 9, so callers must
                        // index by function.
                        JSONObject loginInfo = jsonObject.getJSONObject("userInfo");
                        for (int i = 0; i < loginInfo.length(); i++) {
                            data[2] = loginInfo.getString("userId");
                            data[3] = loginInfo.getString("nickname");
                            data[4] = loginInfo.getString("portrait");
                            data[5] = loginInfo.getString("gender");
                            data[6] = String.valueOf(loginInfo.getInt("age"));
                            data[7] = String.valueOf(loginInfo.getInt("weight"));
                            data[8] = loginInfo.getString("sessionKey");
                            data[9] = loginInfo.getString("openId");
                            data[10] = loginInfo.getString("region");
                        }
                        LogUtil.d("result", data[0]);
                        return data;
                    }
                    else if (jsonObject.getString("funcName").equals("register")) {
                        data[0] = jsonObject.getString("funcName");
                        data[1] = jsonObject.getString("status");
                        JSONObject loginInfo = jsonObject.getJSONObject("userInfo");
                        for (int i = 0; i < loginInfo.length(); i++) {
                            data[2] = loginInfo.getString("userId");
                            data[3] = String.valueOf(loginInfo.getInt("weight"));
                            data[4] = loginInfo.getString("gender");
                            data[5] = loginInfo.getString("nickname");
                            data[6] = String.valueOf(loginInfo.getInt("age"));
                            data[7] = loginInfo.getString("portrait");
                            data[8] = loginInfo.getString("openId");
                            data[9] = loginInfo.getString("sessionKey");
                            data[10] = loginInfo.getString("region");
                        }
                        LogUtil.d("result", data[0]);
                        return data;
                    }
                    else if (jsonObject.getString("funcName").equals("resetPassword")) {
                        data[0] = jsonObject.getString("funcName");
                        data[1] = jsonObject.getString("status");
                        // The four password and verify-code replies all put the ret field in
                        // data[2].
                        data[2] = jsonObject.getString("ret");
                        LogUtil.d("result", data[0]);
                        return data;
                    }
                    else if (jsonObject.getString("funcName").equals("requestPasswordVerifyCode")) {
                        data[0] = jsonObject.getString("funcName");
                        data[1] = jsonObject.getString("status");
                        data[2] = jsonObject.getString("ret");
                        LogUtil.d("result", data[0]);
                        return data;
                    }
                    else if (jsonObject.getString("funcName").equals("setPassword")) {
                        data[0] = jsonObject.getString("funcName");
                        data[1] = jsonObject.getString("status");
                        data[2] = jsonObject.getString("ret");
                        LogUtil.d("result", data[0]);
                        return data;
                    }
                    else if (jsonObject.getString("funcName").equals("requestRegisterVerifyCode")) {
                        data[0] = jsonObject.getString("funcName");
                        data[1] = jsonObject.getString("status");
                        data[2] = jsonObject.getString("ret");
                        LogUtil.d("result", data[0]);
                        return data;
                    }
                }
                // Reached when status is "ok" but funcName matched no branch, or status is
                // something else; for example status "ok" with funcName "logout" returns null.
                // Only "error" gives an array, with errorMessage in slot 2 and errorCode in slot
                // 3.
                if (jsonObject.getString("status").equals("error")) {
                    data[0] = jsonObject.getString("funcName");
                    data[1] = jsonObject.getString("status");
                    data[2] = jsonObject.getString("errorMessage");
                    data[3] = jsonObject.getString("errorCode");
                    return data;
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Works like getData for replies keyed by "func" instead of "funcName", into a 20-slot array;
     * null input, bad JSON, a missing key or an unmatched reply gives null.
     */
    public static String[] getDataBike(String jsonString) {
        if (jsonString == null) {
            return null;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // 20 slots, exactly the number the track branch fills (0 to 19).
                String[] data = new String[20];
                if (jsonObject.getString("status").equals("ok")) {
                    // A verify-code reply puts func, status and ret in slots 0 to 2.
                    if (jsonObject.getString("func").equals("requestConnectVerifyCode")) {
                        data[0] = jsonObject.getString("func");
                        data[1] = jsonObject.getString("status");
                        data[2] = jsonObject.getString("ret");
                        LogUtil.d("result", data[0]);
                        return data;
                    } else if (jsonObject.getString("func").equals("null")) {
                        // An empty reg array skips the loop and returns an all-null array, not
                        // null.
                        JSONArray jsonArray = jsonObject.getJSONArray("reg");
                        // Each track overwrites the same slots, so only the last array element is
                        // kept.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject trackObject = jsonArray.getJSONObject(i);
                            data[0] = trackObject.getString("vtrack_id");
                            data[1] = trackObject.getString("vtrack_name");
                            data[2] = trackObject.getString("vtrack_routebook_url");
                            data[3] = trackObject.getString("vtrack_distance");
                            data[4] = trackObject.getString("vtrack_style");
                            data[5] = trackObject.getString("vtrack_tag");
                            data[6] = trackObject.getString("vtrack_image");
                            data[7] = trackObject.getString("vtrack_price_fen");
                            data[8] = trackObject.getString("vtrack_diff");
                            data[9] = trackObject.getString("vtrack_climb");
                            data[10] = trackObject.getString("vtrack_hot_level");
                            data[11] = trackObject.getString("vtrack_video_url");
                            data[12] = trackObject.getString("vtrack_video_size");
                            data[13] = trackObject.getString("vtrack_suffix");
                            data[14] = trackObject.getString("download_time");
                            data[15] = trackObject.getString("bt_seed");
                            data[16] = trackObject.getString("magnet_link");
                            data[17] = trackObject.getString("region");
                            data[18] = trackObject.getString("vtrack_status");
                            data[19] = trackObject.getString("view_track_name");
                            LogUtil.d("result", data[1]);
                        }
                        return data;
                    }
                }
                // Error replies here carry no errorCode: only func, status and errorMessage fill
                // slots 0 to 2.
                if (jsonObject.getString("status").equals("error")) {
                    data[0] = jsonObject.getString("func");
                    data[1] = jsonObject.getString("status");
                    data[2] = jsonObject.getString("errorMessage");
                    return data;
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * 上传游戏记录（vsysXML）
     */
    public static void uploadRecordFile(File file, String postAddr, final uploadRecordFile listener) {
        // Posts the file as multipart field vsysXML; the listener hears once per call, either
        // success with recordId and score or failure with 0, 0.
        LogUtil.d("callback", "uploadRecordFile");
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("multipart/form-data");
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("vsysXML", file.getName(), RequestBody.create(mediaType, file)).build();
        Request request = new Request.Builder().url(postAddr).post(body).build();
        Call call = client.newCall(request);
        // enqueue returns at once, and both callbacks run on OkHttp's dispatcher thread, so the
        // listener has to switch threads before touching views.
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // These zeros survive a body that cannot be parsed, and success is still
                    // reported. For example, {"recordId":12} sets recordId to 12, then fails on
                    // score, giving true, 12, 0.
                    int recordId = 0;
                    int score = 0;
                    try {
                        String resultJson = response.body().string();
                        JSONObject jsonObject = new JSONObject(resultJson);
                        LogUtil.d("uploadRecord", jsonObject.toString());
                        recordId = jsonObject.getInt("recordId");
                        score = jsonObject.getInt("score");
                    } catch (Exception e) {
                        // getMessage() can be null, and Log.e with a null message throws.
                        Log.e("uploadRecord", String.valueOf(e.getMessage()));
                    }
                    listener.uploadStatus(true, recordId, score);
                } else {
                    // A non-2xx reply is reported as failure with zero id and score, like a
                    // network failure.
                    listener.uploadStatus(false, 0, 0);
                    LogUtil.d("callback", "onResponse: " + response.message());
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                listener.uploadStatus(false, 0, 0);
                LogUtil.d("callback", "onFailure: " + e.getMessage());
            }
        });

    }

    /**
     * 上传一条骑行记录：签名后把记录文件交给uploadRecordFile（记录页和骑行结束时都用它）
     */
    public static void uploadRecord(String openId, Record record, final uploadRecordFile listener) {
        // The map holds the same four parameters that are written into the query below. The
        // signature is computed over this map with getSignatureMap, so the map and the query have
        // to list the same names and values.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("ak", "YOUR_ACCESS_KEY");
        paramMap.put("openId", openId);
        paramMap.put("localRecordId", record.getLocalRecordId());
        paramMap.put("deviceType", record.getDeviceType());

        String sign = SecurityUtils.getSignatureMap(paramMap, "YOUR_SECRET_KEY");
        // The query repeats the signed values under the same names and appends sign.
        String url = Constants.serverUrl + "/api/uploadVSYSRecord" +
                "?ak=" + "YOUR_ACCESS_KEY" + "&" +
                "openId=" + openId + "&" +
                "localRecordId=" + record.getLocalRecordId() + "&" +
                "deviceType=" + record.getDeviceType() + "&" +
                "sign=" + sign;
        LogUtil.d("callback","uploadFile"+url);
        // The record's file path is sent to uploadRecordFile with this URL, and the outcome
        // reaches the listener from there.
        uploadRecordFile(new File(record.getFilePath()), url, listener);
    }

    /**
     * 头像文件上传
     */
    public static void uploadPortraitFile(File file, String postAddr) {
        // Same multipart upload as uploadRecordFile but under field portraitFile; there is no
        // listener, and the only effect of success is the stored portrait.
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("multipart/form-data");
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("portraitFile", file.getName(), RequestBody.create(mediaType, file)).build();
        Request request = new Request.Builder().url(postAddr).post(body).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // The body is read as text and parsed by getData, whose uploadPortrait branch
                    // expects funcName, status and portraitUrl.
                    String result = response.body().string();
                    // getData also returns a filled array for an error reply, with errorMessage
                    // in data[2], so only an "ok" reply's data[2] is stored as the portrait.
                    String[] data = URLHelper.getData(result);
                    if (data != null && "ok".equals(data[1])) {
                        // No Context is passed in, so the application context is used; this runs
                        // on OkHttp's worker thread.
                        SaveSharedPreference.setUserPortrait(mApplication.getContext(), data[2]);
                        LogUtil.d("cutphoto", "portrait" + data[2]);
                    } else {
                        LogUtil.d("cutphoto", "error");
                    }
                } else {
                    LogUtil.d("cutphoto", "onResponse: " + response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("cutphoto", "onFailure: " + e.getMessage());
            }
        });
    }

    /**
     * 上传头像文件
     */
    public static void uploadPortrait(File file, String url, Callback callback) {
        // Builds the same request as uploadPortraitFile, but the caller's Callback gets the raw
        // response and does all reading and parsing.
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("multipart/form-data");
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("portraitFile", file.getName(), RequestBody.create(mediaType, file)).build();
        Request request = new Request.Builder().url(url).post(body).build();
        Call call = client.newCall(request);
        call.enqueue(callback);
    }

    /**
     * 上传文件
     */
    public static void uploadFile(File file, String postAddr, String fileKey, Callback callback) {
        // fileKey names the multipart field, so "vsysXML" or "portraitFile" would build the same
        // body as the dedicated upload methods.
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("multipart/form-data");
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart(fileKey, file.getName(), RequestBody.create(mediaType, file)).build();
        Request request = new Request.Builder().url(postAddr).post(body).build();
        Call call = client.newCall(request);
        // Without a callback, a default one only logs the failure message or a successful body.
        if (callback != null) {
            call.enqueue(callback);
        } else {
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e(TAG, e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String resultJson = response.body().string();
                        LogUtil.d(TAG, resultJson);
                    }
                }
            });
        }
    }

    /**
     * 更新用户坐标
     */
    public static void updateUserLocation(String url, final getPlayerLocationsListener listener) {
        // Plain GET; on a 2xx reply the raw body text goes to the listener. Failures and non-2xx
        // replies are only logged, so the listener is not called in those cases.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("upload", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String resultJson = response.body().string();
                    LogUtil.d("callback", resultJson);
                    // Runs on OkHttp's worker thread, not the caller's.
                    listener.onGetLocationsFinish(resultJson);
                } else {
                    Log.i("upload", "onResponse: " + response.message());
                }
            }
        });
    }

    /**
     * Same as updateUserLocation, except that the body text is passed through
     * PublicUtils.stringUncompress before it reaches the listener.
     */
    public static void updateUserLocationZip(String url, final getPlayerLocationsListener listener) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // The body is read with string(), so the compressed data must arrive in text
                    // form for stringUncompress.
                    String resultJson = PublicUtils.stringUncompress(response.body().string());
                    LogUtil.d("callback", resultJson);
                    listener.onGetLocationsFinish(resultJson);
                } else {
                    LogUtil.d(TAG, "onResponse: " + response.message());
                }
            }
        });
    }

    /**
     * Fire-and-forget GET: nothing is returned and the reply or failure is only logged.
     */
    public static void cleanUserLocation(String url) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("upload", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    Log.i("uploadClean", "onResponse: " + response.body().string());
                } else {
                    Log.i("upload", "onResponse: " + response.message());
                }
            }
        });
    }

    /**
     * 下载通用
     *
     * @param context   上下文
     * @param strUrl    下载地址和参数
     * @param targetUrl 存放地址
     */
    public static String downloadFile(Context context, String strUrl, String targetUrl)
            throws Exception {
        // Any file already at targetUrl is removed first, and the download is then written as a
        // new file.
        File fileDl = new File(targetUrl);

        if (fileDl.exists()) {
            fileDl.delete();
        }

        int intDl = 0;
        int intBufferSize = 1024;
        // Each read copies at most 1024 bytes, so a 2500-byte body takes at least three writes,
        // for example 1024, 1024 and 452, before read returns -1.
        byte[] byteBuffer = new byte[intBufferSize];
        // 创建URL对象
        URL url;

        // 读取服务器数据，数据流
        InputStream is;

        // openStream blocks until the server answers, so this method also needs a worker thread.
        try {
            url = new URL(strUrl);

            is = url.openStream();
            FileOutputStream fos = new FileOutputStream(fileDl);

            while (true) {
                intDl = is.read(byteBuffer);
                if (intDl == -1) {
                    break;
                } else {
                    fos.write(byteBuffer, 0, intDl);
                }
            }
            fos.close();
            is.close();
        } catch (MalformedURLException e) {
            // The two IOException subclasses are caught before IOException itself because Java
            // rejects a catch already covered by an earlier one. Each branch logs its own message
            // and rethrows the original exception.
            LogUtil.e(TAG, "创建URL对象失败");
            throw e;
        } catch (FileNotFoundException e) {
            LogUtil.e(TAG, "无法加载文件");
            throw e;
        } catch (IOException e) {
            LogUtil.e(TAG, "获取连接失败");
            throw e;
        } catch (Exception e) {
            LogUtil.e(TAG, "其他错误");
            throw e;
        }
        // Returns the path it was given, unchanged, and only when the download finished, since
        // every failure rethrows.
        return targetUrl;
    }

}
