// Stand-in for the Alipay ZOLOZ face-verify SDK (ZIMFacade). There is no face-verify service here:
// the device has no meta info and every verification answers code 1001 (not verified).
package com.alipay.face.api;

import android.content.Context;

import java.util.Map;

public class ZIMFacade {
    public static final int CODE_NOT_VERIFIED = 1001;

    public static void install(Context context) {
    }

    public static String getMetaInfos(Context context) {
        return null;
    }

    public void verify(String certifyId, boolean useMsgBox, Map<String, String> extParams, ZIMCallback callback) {
        if (callback == null) {
            return;
        }
        ZIMResponse response = new ZIMResponse();
        response.code = CODE_NOT_VERIFIED;
        response.msg = "face verification is not available";
        response.reason = "no face-verify service";
        callback.response(response);
    }
}
