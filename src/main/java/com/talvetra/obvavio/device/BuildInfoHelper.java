/*
 * Fetches a build-information JSON string from the native Coded.doCommand call and stores the raw
 * text statically. The text is then parsed into a new JSONObject on every call, so each caller
 * gets its own object. Text that is not valid JSON yields an empty object.
 */
package com.talvetra.obvavio.device;

import com.talvetra.obvavio.Coded;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

public class BuildInfoHelper {
    private static String build_info=null;
    public static ChangeQuickRedirect changeQuickRedirect;

    public static JSONObject getBuildInfoByNative()
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12321, new Class[0], JSONObject.class);
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        if(build_info==null) {
            try {
                // A failing first native call is repeated once. If that also throws, the Throwable
                // leaves the method with build_info still null, so the next call tries again.
                build_info=new String(Coded.doCommand("".getBytes(),101));
            } catch (Throwable e1) {
                build_info=new String(Coded.doCommand("".getBytes(),101));
            }
        }else{
            try {
                return new JSONObject(build_info);
            } catch (JSONException e) {
                return new JSONObject();
            }
        }

        try {
            return new JSONObject(build_info);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
