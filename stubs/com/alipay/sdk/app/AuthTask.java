// Stand-in for the Alipay SDK's AuthTask: there is no Alipay client or authorization service here, so every
// authorization answers "failed" (resultStatus 4000) with no auth code, and no account is authorized.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        // Returns at once; Alipay's authV2 blocks.
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "Alipay is not available");
        return result;
    }
}
