/*
 * Opens the charm_level_main_page Flutter screen on the full-screen ARouter route. Every key in
 * the "prm" JSON is forwarded into url_param, and then the current user id and the account
 * service's avatar guid (as "name") are added on top.
 */
package com.talvetra.vchat.navigation;

import com.talvetra.vchat.bb.common.service.ServiceManager;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meldatra.login.api.AccountHelper;

import java.util.HashMap;
import java.util.Map;

//魅力等级
public class GotoCharmLevelMainPageActivity implements BaseGotoNavigationHandler {

	public static ChangeQuickRedirect changeQuickRedirect;

	@Override
    public void gotoAction(Context context, HashMap<String, String> hashMap, ResultCallback callback) {
        if (PatchProxy.proxy(new Object[]{context, hashMap, callback}, this, changeQuickRedirect, false, 58872, new Class[]{Context.class, HashMap.class, ResultCallback.class}, Void.TYPE).isSupported) {
            return;
        }

		Bundle flutterBun = new Bundle();
		flutterBun.putString("url", "charm_level_main_page");

		HashMap<String,Object> hashMap1 = new HashMap<>();
		try {
			// All prm keys are copied first; any parse or copy failure is caught, and the map then
			// holds only the two keys added below.
			hashMap1.putAll(JSON.parseObject(hashMap.get("prm"), Map.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// These puts come after putAll, so they override same-named prm keys: prm
		// {"userId":"a","level":3} keeps level 3, but userId becomes the account id.
		hashMap1.put("userId", AccountHelper.getUserId());
		// name falls back to "" while ServiceManager.accountRouterService is null.
		hashMap1.put("name", ServiceManager.accountRouterService == null ? "" : ServiceManager.accountRouterService.getAvatarGuid());
		flutterBun.putSerializable("url_param", hashMap1);
		flutterBun.putString("flutterview_transparency_mode","transparent");

		// Unlike the half-screen handlers, this opens the full-screen Flutter route.
		ARouter.getInstance().build("/app/flutter").with(flutterBun).navigation();

	}

}
