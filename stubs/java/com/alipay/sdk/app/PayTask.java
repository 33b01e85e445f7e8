// Stand-in for the Alipay SDK's PayTask (billing service, not to be had here): every payment
// answers unpaid, so no purchase can pass through it.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Answers as a cancelled payment ("6001"), never as paid ("9000").
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "payment service not available");
        return result;
    }
}
