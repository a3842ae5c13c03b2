/*
 * Wraps a payment result map by copying its resultStatus, result and memo entries into fields, and
 * renders all three in toString.
 */
package com.talvetra.vchat.module.payment.alipay;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Map;

public class AlipayResult2 {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String memo;
    private String result;
    private String resultStatus;

    /**
     * A null map leaves every field null. Keys other than the three known ones are ignored, and an
     * absent key leaves its field null.
     */
    public AlipayResult2(Map<String, String> map) {
        if (map == null) {
            return;
        }
        for (String str : map.keySet()) {
            if (TextUtils.equals(str, "resultStatus")) {
                this.resultStatus = map.get(str);
            } else if (TextUtils.equals(str, "result")) {
                this.result = map.get(str);
            } else if (TextUtils.equals(str, "memo")) {
                this.memo = map.get(str);
            }
        }
    }

    @Override
    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30640, new Class[0], String.class);
        // Unless the patch proxy supplies a result, status "A" with no memo and result "B" gives
        // resultStatus={A};memo={null};result={B}.
        return proxy.isSupported ? (String) proxy.result : "resultStatus={" + this.resultStatus + "};memo={" + this.memo + "};result={" + this.result + "}";
    }

    public String getResultStatus() {
        return this.resultStatus;
    }

    public String getResult() {
        return this.result;
    }
}
