// Stand-in for the Alipay SDK's PayTask (billing). No payment is made here, so every order answers
// unpaid (resultStatus 4000, the SDK's "order payment failed"), unless a test's own call has set
// the answer of the next payment through setNextResult.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String sNextStatus;
    private static String sNextMemo;

    /** The answer of the next payV2 only. */
    public static void setNextResult(String resultStatus, String memo) {
        sNextStatus = resultStatus;
        sNextMemo = memo;
    }

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        // orderInfo is ignored; the real SDK pays by it.
        result.put("resultStatus", sNextStatus != null ? sNextStatus : "4000");
        result.put("memo", sNextStatus != null ? sNextMemo : "订单支付失败");
        result.put("result", "");
        sNextStatus = null;
        sNextMemo = null;
        return result;
    }
}
