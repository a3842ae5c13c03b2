/*
 * Reads the asset InterestingData.txt and parses its JSON into a LiveInfo with Gson. Any
 * exception, such as a missing asset or malformed JSON, prints its stack trace and returns null,
 * so callers must handle null.
 */
package com.talvetra.vchat.module_room.banner;

import android.content.Context;

import com.google.gson.Gson;
import com.talvetra.vchat.module_room.live.entity.LiveInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.InputStreamReader;

public class LiveInfoLoader {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static LiveInfo loadLiveInfoFromAssets(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 55258, new Class[]{Context.class}, LiveInfo.class);
        if (result.isSupported) {
            return (LiveInfo) result.result;
        }
        try {
            Gson gson = new Gson();
            // No charset is given, so the reader decodes with the platform default.
            InputStreamReader reader =
                    new InputStreamReader(context.getAssets().open("InterestingData.txt"));
            return gson.fromJson(reader, LiveInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
