package com.etransfar.pay.sdk.core;

/** Plain stand-in for the cashier billing SDK's pay types (billing is not rebuilt). */
public enum PayType {
    PAY_TYPE_WECHAT, PAY_TYPE_WECHAT_MINI
}
