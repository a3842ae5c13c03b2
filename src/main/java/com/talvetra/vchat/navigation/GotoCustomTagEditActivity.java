/*
 * Starts ThemeSuperRoomActivity to edit the current super room's theme tag. It passes the tag id
 * from the "prm" JSON, or a createRoom origin marker when that tag id is blank. The launch is for
 * a result when the caller is an Activity and in a new task otherwise.
 */
package com.talvetra.vchat.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.module_room.activity.ThemeSuperRoomActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//编辑当前超级房间的主题标签
public class GotoCustomTagEditActivity implements BaseGotoNavigationHandler {
	public static ChangeQuickRedirect changeQuickRedirect;
    @Override
	public void gotoAction(Context context, HashMap<String, String> hashMap, ResultCallback callback) {
		if(PatchProxy.proxy(new Object[]{context,hashMap,callback},this, changeQuickRedirect,false,58877,new Class[]{Context.class,HashMap.class,ResultCallback.class},Void.TYPE).isSupported){
			return;
		}

		//主题中心Activity
		Intent intent = new Intent(context, ThemeSuperRoomActivity.class);
		try {
			JSONObject jsonObject = new JSONObject(hashMap.get("prm") == null ? "" : hashMap.get("prm"));
			// getString throws when tagid is absent, so the catch runs and neither extra is set;
			// super_room_from is set only when tagid exists but is blank.
			if (!TextFormatUtils.isBlank(jsonObject.getString("tagid"))) {
				intent.putExtra("super_room_theme_tag_id", jsonObject.getString("tagid"));
			} else {
				intent.putExtra("super_room_from","createRoom");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// From an Activity context the theme screen is opened for a result with request code
		// 10001, so that Activity can receive what it returns.
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, 10001);
		} else {
			// Android requires a new task when starting an activity from a non-Activity context,
			// and no result comes back on this path.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}




}
