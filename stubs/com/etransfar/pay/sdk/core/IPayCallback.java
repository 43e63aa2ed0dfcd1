package com.etransfar.pay.sdk.core;

/** Plain stand-in for the cashier billing SDK's pay callback (billing is not rebuilt). */
public interface IPayCallback {
    void onSuccess(PayType payType, String resultInfo);

    void onFailure(PayType payType, String resultInfo);
}
