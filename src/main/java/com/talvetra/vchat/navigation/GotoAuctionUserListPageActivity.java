/*
 * Opens the Flutter "auction_user_list_page" through the half-screen route with the caller's id
 * and a non-full-screen flag. The extras and callback are not read.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.meldatra.login.api.AccountHelper;

import java.util.HashMap;

public class GotoAuctionUserListPageActivity implements BaseGotoNavigationHandler {
    @Override
    public void gotoAction(Context context, HashMap<String, String> extraParams, ResultCallback resultCallback) {

        Bundle data = new Bundle();
        data.putString("url", "auction_user_list_page");

        HashMap<String, Object> map = new HashMap<>();

        map.put("userId", AccountHelper.getSelfUserId());

        map.put("isFullScreen", false);

        // The Flutter side receives the sheet height as a float. DensityUtil computes it from the
        // application context and the device screen height at the time of the call.
        map.put("presentHeight", (float) DensityUtil.calculatePresentHeight(DeviceInfo.INSTANCE.getAppContext2(),
                DeviceInfo.INSTANCE.getScreenHeight()));

        data.putSerializable("url_param", map);
        data.putString("flutterview_transparency_mode", "transparent");

        ARouter.getInstance().build("/app/flutter_half_screen")
                .with(data)
                .navigation();
    }
}
