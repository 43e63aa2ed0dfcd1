package com.fenvovio.renretro;

import android.content.Context;
import android.content.Intent;

import com.ralvilin.Listener.ZdJoyCallbackListener;
import com.ralvilin.Listener.ZdJoyPayInfo;

/**
 * Plain stand-in for the UnionPay channel (billing is not rebuilt). It answers through the pay
 * screen's activity result (result 4128 with respCode): "-1" unpaid, unless a test's own call set
 * standin.Billing.paid ("01").
 */
public class UniconPay {
    public static void Gopay(Context context, ZdJoyPayInfo payinfo, ZdJoyCallbackListener<ZdJoyPayInfo> callback) {
        ((ZdJoyPayActivity) context).onActivityResult(0, 4128,
                new Intent().putExtra("respCode", standin.Billing.paid ? "01" : "-1"));
    }
}
