/*
 * Navigates straight to the "/profile/my_decorate" route with no arguments, ignoring the context,
 * query map and callback.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;

import java.util.HashMap;

/**
 * 跳转至展示心愿礼物设置页面
 */
public class GotoShowWishGiftSettingActivity implements BaseGotoNavigationHandler {

    @Override
    public void gotoAction(Context context, HashMap<String, String> queryMap, ResultCallback callback) {

        ARouter.getInstance().build("/profile/my_decorate").navigation();
    }


}
