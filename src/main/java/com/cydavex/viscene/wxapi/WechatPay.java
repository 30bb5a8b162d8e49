/*
 * Drives WeChat in-app payment for two kinds of purchase: a track order and a fastdown product
 * order. getInstance returns one shared instance and refreshes it with the current activity. A
 * background thread asks the server to create the order, stores the returned order id, and hands
 * the prepay fields to the WeChat SDK. initApi puts this object in
 * WXPayEntryActivity.wxPayHandler, and replies given to onResp cancel the server order when the
 * user cancels and pass the code to the registered callback. The paymentBusiness and orderId
 * fields record which order kind and id a reply belongs to.
 */
package com.cydavex.viscene.wxapi;

import android.app.Activity;

import com.cydavex.viscene.Constants;
import com.cydavex.viscene.logic.network.URLHelper;
import com.cydavex.viscene.logic.util.LogUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WechatPay implements IWXAPIEventHandler {
    /**
     * Tags stored in paymentBusiness, so onResp can pick the cancel endpoint that matches the
     * pending order.
     */
    public static final String Payment_Business_Vsys = "vsys";
    public static final String Payment_Business_Fastdown = "fastdown";
    private static final String TAG = "WechatPay";
    IWXAPI api;
    String paymentBusiness;
    PayResultCallback payResultCallback;

    private static WechatPay wechatPay;

    /**
     * Server id of the latest order. It is reset to 0 when a create starts and after a confirmed
     * cancel, and onResp reads it to choose what to cancel.
     */
    Long orderId;

    public void setPayResultCallback(PayResultCallback payResultCallback) {
        this.payResultCallback = payResultCallback;
    }

    /**
     * Both branches re-run initApi, so the API handle is bound to the latest activity and the
     * entry activity's handler points back at this instance.
     */
    public static synchronized WechatPay getInstance(Activity activity) {

        if (wechatPay == null) {
            wechatPay = new WechatPay();
            wechatPay.initApi(activity);
        } else {
            wechatPay.initApi(activity);
        }

        return wechatPay;
    }

    public boolean isWechatPaySupport() {
        // Compares the API level reported by the installed WeChat app against a fixed minimum, and
        // anything below it counts as unsupported.
        int wxSdkVersion = api.getWXAppSupportAPI();
        if (wxSdkVersion >= 620823808) {
            return true;
        } else return false;
    }

    /**
     * Returns true once the request thread starts, not when payment succeeds; the outcome arrives
     * later through onResp and the callback. False means the support check failed and nothing was
     * sent.
     */
    public boolean createOrderForPayment(String userId, String vtrackId) {
        if (isWechatPaySupport()) {
            // Set before the thread starts, so a later cancel reply goes through the track order
            // endpoint.
            paymentBusiness = Payment_Business_Vsys;
            String mUrlStr = Constants.serverUrl + "/api/createOrderForWx?vtrackId=" + vtrackId + "&userId=" + userId;
            LogUtil.d(TAG, mUrlStr);

            new Thread(() -> {

                // Cleared first, so a failed create does not leave an older order id to be
                // cancelled later.
                orderId = 0L;
                String pJsonData = URLHelper.getJSON(mUrlStr);
                WXPrepayInfo prepayInfo = null;
                try {
                    JSONObject jsonObject = new JSONObject(pJsonData);
                    // Both status and funcName must match. Any other reply, malformed JSON or a
                    // missing key leaves prepayInfo null, and the SDK is never called.
                    if (jsonObject.getString("status").equals("ok") && jsonObject.getString("funcName").equals("createOrderForWx")) {
                        orderId = jsonObject.getJSONObject("order").getLong("vtrackOrderId");
                        JSONObject wxPrepayInfoObject = jsonObject.getJSONObject("wxPrepayInfo");
                        prepayInfo = new WXPrepayInfo(wxPrepayInfoObject.getString("prepayId"),
                                wxPrepayInfoObject.getString("nonceStr"),
                                wxPrepayInfoObject.getString("timeStamp"),
                                wxPrepayInfoObject.getString("sign"));
                    }
                } catch (Exception ignored) {
                }

                if (prepayInfo != null) {
                    LogUtil.d(TAG, "prepayInfo: prepayId:" + prepayInfo.getPrepayId());
                    LogUtil.d(TAG, "prepayInfo: nonceStr:" + prepayInfo.getNonceStr());
                    LogUtil.d(TAG, "prepayInfo: timeStamp:" + prepayInfo.getTimeStamp());
                    LogUtil.d(TAG, "prepayInfo: sign:" + prepayInfo.getSign());
                    sendPayRequest(prepayInfo);
                }
            }).start();

            return true;
        } else {
            return false;
        }
    }

    /**
     * Asks the server on a background thread to cancel a track order, and clears orderId only when
     * the reply has matching status and funcName.
     */
    private void cancelOrder(long orderId) {
        String mUrlStr = Constants.serverUrl + "/api/cancelOrder?orderId=" + orderId;
        LogUtil.d(TAG, mUrlStr);

        new Thread(() -> {

            String pJsonData = URLHelper.getJSON(mUrlStr);
            try {
                JSONObject jsonObject = new JSONObject(pJsonData);
                if (jsonObject.getString("status").equals("ok") && jsonObject.getString("funcName").equals("cancelOrder")) {
                    LogUtil.d(TAG, "order canceled " + orderId);
                    this.orderId = 0L;
                }
            } catch (Exception ignored) {
            }

        }).start();
    }


    /**
     * Same flow as createOrderForPayment but with the fastdown endpoint, funcName and order id
     * key. It is tagged so that a user cancel goes to cancelFastdownOrder.
     */
    public boolean createFastdownOrderForPayment(String userId, Integer productId) {
        if (isWechatPaySupport()) {
            paymentBusiness = Payment_Business_Fastdown;
            String mUrlStr = Constants.serverUrl + "/api/createFastdownOrderForWx?fastdownProductId=" + productId + "&userId=" + userId;
            LogUtil.d(TAG, mUrlStr);

            new Thread(() -> {

                // Cleared first, as in the track flow, so a failed create cannot leave a stale id
                // behind.
                orderId = 0L;
                String pJsonData = URLHelper.getJSON(mUrlStr);
                WXPrepayInfo prepayInfo = null;
                try {
                    JSONObject jsonObject = new JSONObject(pJsonData);
                    if (jsonObject.getString("status").equals("ok") && jsonObject.getString("funcName").equals("createFastdownOrderForWx")) {
                        orderId = jsonObject.getJSONObject("order").getLong("fastdownOrderId");
                        JSONObject wxPrepayInfoObject = jsonObject.getJSONObject("wxPrepayInfo");
                        prepayInfo = new WXPrepayInfo(wxPrepayInfoObject.getString("prepayId"),
                                wxPrepayInfoObject.getString("nonceStr"),
                                wxPrepayInfoObject.getString("timeStamp"),
                                wxPrepayInfoObject.getString("sign"));
                    }
                } catch (Exception ignored) {
                }

                if (prepayInfo != null) {
                    LogUtil.d(TAG, "prepayInfo: prepayId:" + prepayInfo.getPrepayId());
                    LogUtil.d(TAG, "prepayInfo: nonceStr:" + prepayInfo.getNonceStr());
                    LogUtil.d(TAG, "prepayInfo: timeStamp:" + prepayInfo.getTimeStamp());
                    LogUtil.d(TAG, "prepayInfo: sign:" + prepayInfo.getSign());
                    sendPayRequest(prepayInfo);
                }
            }).start();

            return true;
        } else {
            return false;
        }
    }

    /**
     * Same as cancelOrder but against the fastdown cancel endpoint and its funcName.
     */
    private void cancelFastdownOrder(long orderId) {
        String mUrlStr = Constants.serverUrl + "/api/cancelFastdownOrder?orderId=" + orderId;
        LogUtil.d(TAG, mUrlStr);

        new Thread(() -> {

            String pJsonData = URLHelper.getJSON(mUrlStr);
            try {
                JSONObject jsonObject = new JSONObject(pJsonData);
                if (jsonObject.getString("status").equals("ok") && jsonObject.getString("funcName").equals("cancelFastdownOrder")) {
                    LogUtil.d(TAG, "order canceled " + orderId);
                    this.orderId = 0L;
                }
            } catch (Exception ignored) {
            }

        }).start();
    }

    /**
     * Creates a new API handle for the given activity, registers the app id, and makes this
     * instance the handler stored on the entry activity.
     */
    private void initApi(Activity activity) {
        api = WXAPIFactory.createWXAPI(activity, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        WXPayEntryActivity.wxPayHandler = this;
    }

    /**
     * Builds a PayReq from the server-issued prepay id, nonce, timestamp and sign, plus fixed app
     * id, partner id and package value.
     */
    public void sendPayRequest(WXPrepayInfo prepayInfo) {

        PayReq req = new PayReq();

        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = "YOUR_WECHAT_PARTNER_ID";
        req.prepayId = prepayInfo.getPrepayId();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = prepayInfo.getNonceStr();
        req.timeStamp = prepayInfo.getTimeStamp();
        req.sign = prepayInfo.getSign();

        api.sendReq(req);
    }

    @Override
    public void onReq(BaseReq req) {
        LogUtil.d(TAG, "onPayFinish, errCode = " + req.transaction);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.d(TAG, "onPayFinish, errCode = " + resp.errCode);

        // 5: pay-by-WeChat response type
        if (resp.getType() == 5) {

            // Only -2 triggers a server-side cancel, using the order id stored at creation. The 0
            // and -1 codes are only logged.
            if (resp.errCode == 0) {
                LogUtil.d(TAG, "支付成功");
            } else if (resp.errCode == -1) {
                LogUtil.d(TAG, "系统错误，交易失败");
            } else if (resp.errCode == -2) {
                LogUtil.d(TAG, "支付失败，取消订单");
                // A null tag means this instance has no order pending, so nothing is cancelled.
                if (paymentBusiness != null) {
                    if (paymentBusiness.equals(Payment_Business_Vsys)) {
                        cancelOrder(orderId);
                    } else if (paymentBusiness.equals(Payment_Business_Fastdown)) {
                        cancelFastdownOrder(orderId);
                    }
                }
            }

            // Cleared after every payment-type reply, so a repeated or late reply finds no tag and
            // cancels nothing; orderId keeps its value.
            paymentBusiness = null;
            if (payResultCallback != null) {
                // The raw SDK code is passed on unchanged, including codes other than 0, -1 and
                // -2.
                payResultCallback.payResult(resp.errCode);
            }
        }
    }

    /**
     * Implemented by the caller to receive the final code of a payment-type reply from onResp.
     */
    public interface PayResultCallback {
        /*0成功 -1失败 -2取消*/
        void payResult(int errorCode);
    }
}
