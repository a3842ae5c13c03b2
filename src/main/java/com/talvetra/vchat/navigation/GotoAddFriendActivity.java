/*
 * Opens the relation wrapper screen at "/profile/wrapper_relation" on its friend page. It passes
 * the current user's id as the remote id, so the list shown belongs to the caller. The extras and
 * callback are ignored.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.meldatra.login.api.AccountHelper;

import java.util.HashMap;

public final class GotoAddFriendActivity implements com.talvetra.vchat.navigation.BaseGotoNavigationHandler {

    @Override
    public void gotoAction(Context context, HashMap<String, String> extraParams, ResultCallback resultCallback) {
        Bundle data = new Bundle();
        data.putString("bundle_key_for_follow_type", "page_friend");
        data.putString("bundle_key_for_remote_id", AccountHelper.getSelfUserId());

        ARouter.getInstance().build("/profile/wrapper_relation")
                .with(data)
                .navigation();
    }
}
