/*
 * Opens the "room_subscribe_page" page on the "/app/flutter" route, passing only that page name
 * and ignoring the query map, context and callback.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;

import java.util.HashMap;

/**
 * 跳转房间订阅页面
 */
public class GotoRoomSubscribeActivity implements BaseGotoNavigationHandler {

    @Override
    public void gotoAction(Context context, HashMap<String, String> queryMap, ResultCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("url", "room_subscribe_page");
        // No "url_param" is set, so the page gets no room or user arguments.
        ARouter.getInstance().build("/app/flutter").with(bundle).navigation();
    }



}
