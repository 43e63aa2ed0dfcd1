package com.etransfar.pay.sdk.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the cashier billing SDK's pay manager (billing is not rebuilt): it keeps the
 * pays added to it and answers every payment unpaid (onFailure), unless a test's own call set
 * standin.Billing.paid.
 */
public class TFPayManager {
    private final List<Object> pays = new ArrayList<Object>();

    public TFPayManager(Activity activity, boolean debug) {
    }

    public void addPay(Object pay) {
        pays.add(pay);
    }

    public void doPay(Activity activity, PayType payType, String payInfo, IPayCallback callback) {
        if (pays.isEmpty() || !standin.Billing.paid) {
            callback.onFailure(payType, "unpaid");
        } else {
            callback.onSuccess(payType, payInfo);
        }
    }
}
