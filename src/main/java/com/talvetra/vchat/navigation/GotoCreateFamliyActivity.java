/*
 * Opens the group_chat_family_creat_page Flutter screen on the full-screen ARouter route. The only
 * parameter it passes is an optional source string from the "prm" JSON, left empty when absent,
 * blank or unparsable.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//创建群主页面
public class GotoCreateFamliyActivity implements BaseGotoNavigationHandler {

	public static ChangeQuickRedirect changeQuickRedirect;

	@Override
    public void gotoAction(Context context, HashMap<String, String> hashMap, ResultCallback callback) {
        if (PatchProxy.proxy(new Object[]{context, hashMap, callback}, this, changeQuickRedirect, false, 58874, new Class[]{Context.class, HashMap.class, ResultCallback.class}, Void.TYPE).isSupported) {
            return;
        }
		String source = "";
		try {
			// A null prm is replaced by "", which JSONObject rejects, so the catch leaves source
			// empty.
			JSONObject jsonObject = new JSONObject(hashMap.get("prm") == null ? "" : hashMap.get("prm"));
			// Only a source that TextFormatUtils.isBlank does not treat as blank replaces the
			// empty default.
			if (jsonObject.has("source") && !TextFormatUtils.isBlank(jsonObject.getString("source"))) {
				source = jsonObject.getString("source");
			}
		} catch (JSONException e1) {
			// 解析失败时 source 保持为空
		}
		Bundle flutterBun = new Bundle();
		flutterBun.putString("url", "group_chat_family_creat_page");

		HashMap<String,Object> hashMap1 = new HashMap<>();
		hashMap1.put("source", source);
		// url_param carries only source here, with no user id and no transparency mode.
		flutterBun.putSerializable("url_param", hashMap1);
		ARouter.getInstance().build("/app/flutter").with(flutterBun).navigation();

	}

}
