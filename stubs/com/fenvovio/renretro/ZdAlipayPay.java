package com.fenvovio.renretro;

import android.content.Context;

import com.ralvilin.Listener.ZdJoyCallbackListener;
import com.ralvilin.Listener.ZdJoyPayInfo;

/**
 * Plain stand-in for the Alipay channel (billing is not rebuilt). The pay screen does not report
 * an Alipay attempt itself, so the answer comes through the screen's handler: unpaid, unless a
 * test's own call set standin.Billing.paid.
 */
public class ZdAlipayPay {
    public static void Gopay(Context context, ZdJoyPayInfo payinfo, ZdJoyCallbackListener<ZdJoyPayInfo> callback) {
        ZdJoyPayActivity.mHandler.sendEmptyMessage(standin.Billing.paid
                ? ZdJoyPayActivity.PAY_SUCCESS : ZdJoyPayActivity.PAY_FAILED);
    }
}
