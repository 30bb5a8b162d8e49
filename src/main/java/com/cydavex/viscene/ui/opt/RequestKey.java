/*
 * Requests a route's key from the server and reports the outcome through a GetKeyStatus callback.
 * getKey signs the user id, device MAC address and route id with the stored session key, then
 * fetches the URL on a new thread. checkResult parses the reply on that thread. On success it
 * stores the key in mRepository and in the local track record, where TrackManager later uses it to
 * decrypt the route book, and then calls back with true and the key. Every other outcome calls
 * back with false and a message.
 */
package com.cydavex.viscene.ui.opt;

import com.cydavex.viscene.Constants;
import com.cydavex.viscene.logic.mRepository;
import com.cydavex.viscene.logic.model.record.User;
import com.cydavex.viscene.logic.model.user.SaveSharedPreference;
import com.cydavex.viscene.logic.network.URLHelper;
import com.cydavex.viscene.logic.util.LogUtil;
import com.cydavex.viscene.logic.util.decrypt.SecurityUtils;
import com.cydavex.viscene.logic.util.mApplication;
import com.cydavex.viscene.ui.opt.RouteListeAdapter.GetKeyStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestKey {

    private static final String TAG = "RequestKey";

    /**
     * Failure message used when the server answers with returnType "url" instead of a key; callers
     * can compare against this constant.
     */
    public final static String NEED_PAYMENT_MESSAGE = "NEED PAYMENT";

    public RequestKey() {
    };

    /**
     * Returns at once and the outcome arrives later on the worker thread. With no stored user it
     * instead fails synchronously with "NOT USER" and sends no request.
     */
    public void getKey(String routeId, GetKeyStatus status) {
        LogUtil.d(TAG, "request key");
        Map<String, Object> param = new HashMap<String, Object>();
        User user = SaveSharedPreference.getUserInfo(mApplication.getContext());
        if (user == null) {
            status.statusChanged(false, "NOT USER");
            return;
        }
        param.put("userId", user.getUserId());
        param.put("macAddress", SaveSharedPreference.getPrefMac(mApplication.getContext()));
        param.put("routeId", routeId);
        // Computed over the three values in param using the user's session key, then appended to
        // the URL as sign.
        String signature = SecurityUtils.getSignatureMap(param, user.getSessionKey());
        LogUtil.d(TAG, "signature:" + signature);
        String url = Constants.serverUrl + "/api/requestRouteKey?userId=" + user.getUserId() + "&macAddress=" + SaveSharedPreference.getPrefMac(mApplication.getContext())
                + "&routeId=" + routeId + "&sign=" + signature;
        LogUtil.d(TAG, "get key" + url);

        Thread thread = new Thread(() -> {
                String registerResult = URLHelper.getJSON(url);
                LogUtil.d(TAG, "get key" + registerResult);
            checkResult(registerResult, routeId, status);
        });
        thread.start();
    }

    /**
     * Success needs funcName "requestRouteKey", status "ok" and returnType "key". A returnType of
     * "url" yields NEED_PAYMENT_MESSAGE, and a non-ok status yields the server's errorMessage.
     */
    private void checkResult(String registerResult, String routeId, GetKeyStatus status) {
        String routeKey = "";
        String errorMessage = "JSON格式错误";

        boolean getRouteKeyOK = false;
        try {
            JSONObject jsonObject = new JSONObject(registerResult);

            LogUtil.d("result", "getDATA" + registerResult);
            // the parse-error message is only replaced once the whole response has been read
            String message = "";
            String funcName = jsonObject.getString("funcName");
            if (funcName.equals("requestRouteKey")) {
                String vstrack_status = jsonObject.getString("status");
                if (vstrack_status.equals("ok")) {
                    String returnType = jsonObject.getString("returnType");
                    if (returnType.equals("key")) {
                        routeKey = jsonObject.getString("vtrackAuthKey");
                        getRouteKeyOK = true;
                    } else if (returnType.equals("url")) {
                        message = NEED_PAYMENT_MESSAGE;
                    }
                } else {
                    message = jsonObject.getString("errorMessage");
                }
            }
            // Reached only when every read succeeded; an unrecognised funcName or returnType
            // leaves the message empty.
            errorMessage = message;
        } catch (Exception e) {
        }

        if (getRouteKeyOK == false) {
            status.statusChanged(false, errorMessage);
            LogUtil.d(TAG, "get key" + errorMessage);
        } else {
            LogUtil.d(TAG, "get key success");
            // Both copies are stored before the callback runs. The TrackManager copy is saved only
            // if a track row already exists for routeId.
            mRepository.getInstance().setRouteKey(routeKey);
            TrackManager.getInstance().setTrackKey(routeId, routeKey);
            status.statusChanged(true, routeKey);
        }
    }


}
