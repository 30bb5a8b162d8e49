package com.cydavex.viscene.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The screen WeChat opens with a payment result. It lets the WeChat SDK read the intent and hands
 * the request or response to wxPayHandler (set by WechatPay), then closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Set from outside before paying. While it is null, requests and responses are dropped.
     */
    public static IWXAPIEventHandler wxPayHandler;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
        // Closes at once. This screen shows nothing itself.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent then returns the newest intent, not the one that first created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        if (wxPayHandler != null) {
            wxPayHandler.onReq(req);
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        if (wxPayHandler != null) {
            wxPayHandler.onResp(resp);
        }
    }
}
