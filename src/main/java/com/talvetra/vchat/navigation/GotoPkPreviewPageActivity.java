/*
 * Opens the page named pk_preview_page through the /app/flutter_half_screen route with a
 * transparent view. As url_param it passes the entries parsed from the prm JSON plus the current
 * room id.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

public class GotoPkPreviewPageActivity implements BaseGotoNavigationHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void gotoAction(Context context, HashMap<String, String> arguments, ResultCallback resultCallback) {

        if (PatchProxy.proxy(new Object[]{context, arguments, resultCallback}, this, changeQuickRedirect, false, 58939, new Class[]{Context.class, HashMap.class, ResultCallback.class}, void.class).isSupported) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", "pk_preview_page");
        HashMap<String, String> params = new HashMap<>();
        try {
            // fastjson parses prm into a map. Any exception, such as one from a malformed prm, is
            // caught, and params is then left without those entries.
            params.putAll(JSON.parseObject(arguments.get("prm"), Map.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Written after putAll, so the current room id always overrides a roomId from prm; for
        // example, prm {"roomId":"1"} while in room 2 sends 2.
        params.put("roomId", RoomStateManager.getInstance().roomId);
        bundle.putSerializable("url_param", params);
        bundle.putString("flutterview_transparency_mode", "transparent");

        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/app/flutter_half_screen").with(bundle).navigation();
    }
}
