/*
 * Decodes a byte array into text by passing it to Coded.doCommand with a fixed command code,
 * unless a Robust patch claims the call first. A null decode result is reported as the literal
 * string "error".
 */
package com.talvetra.codec;

import com.talvetra.hdata.android.Coded;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 通过Coded将字节数组解码为文本
 */
public class CodedTextDecoder {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * @return 如果解析失败返回error否则返回解析后的文本
     */
    public static String decode(byte[] bytes){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bytes}, null, changeQuickRedirect, true, 296,
                new Class[]{byte[].class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        byte[] decode = Coded.doCommand(bytes, 105);
        if (decode == null) {
            // Callers cannot tell this failure value apart from decoded text that reads "error".
            return "error";
        }
        // Uses the platform default charset, which is UTF-8 on Android.
        return new String(decode);
    }
}
