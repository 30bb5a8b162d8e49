/*
 * Holds the four strings of a WeChat prepay reply: prepay id, nonce, timestamp and signature. The
 * constructor sets them once and the getters read them back, with no checking or signing.
 */
package com.cydavex.viscene.wxapi;

/**
 * The signed prepay fields the server returns for a WeChat order.
 */
public class WXPrepayInfo {
    private final String prepayId;
    private final String nonceStr;
    private final String timeStamp;
    private final String sign;

    /**
     * Keeps each argument exactly as given, nulls included, because no field is validated.
     */
    public WXPrepayInfo(String prepayId, String nonceStr, String timeStamp, String sign) {
        this.prepayId = prepayId;
        this.nonceStr = nonceStr;
        this.timeStamp = timeStamp;
        this.sign = sign;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }
}
