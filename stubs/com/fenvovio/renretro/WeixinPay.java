package com.fenvovio.renretro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralvilin.Listener.ZdJoyCallbackListener;
import com.ralvilin.Listener.ZdJoyPayInfo;
import com.shengpay.express.smc.enums.TransStatus;

/**
 * Plain stand-in for the WeChat channel (billing is not rebuilt). It answers through the pay
 * screen's activity result (request 1001, result 1002): unpaid, unless a test's own call set
 * standin.Billing.paid.
 */
public class WeixinPay {
    public static void Gopay(Context context, ZdJoyPayInfo payinfo, ZdJoyCallbackListener<ZdJoyPayInfo> callback,
                             Activity activity) {
        TransStatus status = standin.Billing.paid ? TransStatus.SUCCESS : TransStatus.FAILED;
        ((ZdJoyPayActivity) activity).onActivityResult(1001, 1002, new Intent().putExtra("returnValue", status.name()));
    }
}
