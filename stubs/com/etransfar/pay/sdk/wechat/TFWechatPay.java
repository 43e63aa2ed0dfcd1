package com.etransfar.pay.sdk.wechat;

/** Plain stand-in for the cashier billing SDK's WeChat pay (billing is not rebuilt). */
public class TFWechatPay {
    private final String appId;

    public TFWechatPay(String appId) {
        this.appId = appId;
    }
}
