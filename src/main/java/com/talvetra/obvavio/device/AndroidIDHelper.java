/*
 * Looks up a secure-settings string through the app's content resolver under a decoded key and
 * keeps it in a static field. Later calls reuse the stored value without querying again, unless a
 * Robust patch answers first.
 */
package com.talvetra.obvavio.device;

import android.provider.Settings;
import android.text.TextUtils;

import com.talvetra.obvavio.MMDString;
import com.talvetra.obvavio.tools.MContext;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class AndroidIDHelper {
    private static String android_id=null;
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getAndroidID(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12319, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if(android_id==null)
        {
            android_id=Settings.Secure.getString(MContext.getContext().getContentResolver(), MMDString.decode(new byte[]{}));
            // A missing or empty value is stored as "", which is non-null, so later calls also
            // return the empty string instead of querying again.
            if(TextUtils.isEmpty(android_id)){
                android_id="";
            }
        }
        else{
            return android_id;
        }
        return android_id;
    }
}
