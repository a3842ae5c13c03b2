/*
 * Lua-bridged navigator that extends SINavigator. gotoPage sends web URLs to a web view activity,
 * and ".lua" or ".mua" URLs to MuaActivity. Other methods open a Lua file path in LuaViewActivity,
 * or close the current activity with an exit animation. closeToLuaPageFinished finishes every
 * tracked activity that comes after the first one whose page title contains a given entry.
 */
package com.talvetra.vchat.mln;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.talvetra.mls.InitData;
import com.talvetra.mls.activity.LuaViewActivity;
import com.talvetra.mls.annotation.LuaBridge;
import com.talvetra.mls.annotation.LuaClass;
import com.talvetra.mls.fun.lt.SINavigator;
import com.talvetra.mls.util.FileHelper;
import com.talvetra.mls.utils.LVCallback;
import com.talvetra.vchat.R;
import com.talvetra.vchat.mln.activity.MuaActivity;
import com.talvetra.vchat.mln.adapter.VchatLifecycleCallbacks;
import com.talvetra.vchat.web.activity.WebviewX5Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaValue;

@LuaClass
public class SINavigatorExtends extends SINavigator {

    public SINavigatorExtends(Globals p, LuaValue[] v) {
        super(p, v);
    }

    /**
     * Finishes from the end of the list back to the start, skipping null entries.
     */
    private static void finishActivities(List<Activity> activities) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    @LuaBridge
    public void gotoPage(String url, Map info, int animType) {
        gotoPageExtend(url, info, animType);
    }

    @Override
    @LuaBridge
    public void gotoAndCloseSelf(String url, Map info, int animType) {
        // The current activity is finished first but is still used to launch the next page.
        closeSelfEX(animType);
        gotoPage(url, info, animType);
    }

    @LuaBridge
    public void closeSelfWithCallback(int animType, LVCallback callback) {
        closeSelfEX(animType);
        if (callback != null){
            callback.call();
        }
    }

    private void closeSelfEX(int animType) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.finish();
        int outAnim = parseOutAnim(animType);
        // An out-animation value of 0 means no override, and the incoming page gets no enter
        // animation.
        if (outAnim != 0) {
            activity.overridePendingTransition(0, outAnim);
        }
    }

    @Override
    public void closeSelf(int animType) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.finish();
        int outAnim = parseOutAnim(animType);
        if (outAnim != 0) {
            activity.overridePendingTransition(0, outAnim);
        }
    }

    /**
     * Walks the tracked activities in list order. The first TitleProvider whose title contains
     * luaEntry marks the target, and every later activity is collected. For [A, B titled
     * "x/home.lua", C, D] with "home", D then C are finished, B stays, and the result is true. If
     * nothing matches, or the match is last, the result is false.
     */
    @LuaBridge
    public boolean closeToLuaPageFinished(String luaEntry) {
        if (TextUtils.isEmpty(luaEntry)) {
            return false;
        }
        boolean hasTarget = false;
        List<Activity> activities = new ArrayList<>();
        for (Activity activity : VchatLifecycleCallbacks.activities) {
            if (hasTarget) {
                activities.add(activity);
            } else if (activity instanceof VchatLifecycleCallbacks.TitleProvider) {
                String title = ((VchatLifecycleCallbacks.TitleProvider) activity).getPageTitle();
                if (!TextUtils.isEmpty(title) && title.contains(luaEntry)) {
                    hasTarget = true;
                }
            }
        }
        if (activities.size() > 0) {
            finishActivities(activities);
            return true;
        }
        return false;
    }

    @LuaBridge
    public void gotoLuaCodePage(Map info, int animType) {
        // The "lua_runpath" value is cast to String and turned into a file URL for InitData.
        String lua_runpath = (String) info.get("lua_runpath");
        Context context = getContext();
        if (context == null) {
            return;
        }
        Intent data = new Intent(context, LuaViewActivity.class);
        InitData initData = new InitData(FileHelper.toFileUrl(lua_runpath), true);
        data.putExtras(InitData.toBundle(initData));
        context.startActivity(data);
    }

    public void gotoPageExtend(String url, Map info, int animType) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Activity activity = getActivity();

        if (url.startsWith("http")) {
            Uri parse = Uri.parse(url);
            String path = parse.getPath();
            if (TextUtils.isEmpty(path) || !path.contains(".lua")) {
                Intent data = new Intent(activity, WebviewX5Activity.class);
                data.putExtra("bundle_key_4_web_url", url);
                startActivity(animType, activity, data);
                if (activity != null) {
                    // Runs after startActivity has already applied the animType transition, so the
                    // push-left pair replaces it for web pages.
                    activity.overridePendingTransition(R.anim.bbc_push_left_in, R.anim.bbc_push_left_out);
                }
                return;
            }
        }

        Intent data = null;
        if (url.contains(".mua") || url.contains(".lua")) {
            if (!url.startsWith("http")) {
                url = "file://android_asset/" + url;
            }

            if (url.contains(".mua")) {
                url = url.replace(".mua", "Mua.lua");
            }
            data = new Intent(activity, MuaActivity.class);
            InitData initData = new InitData(url);
            // Entries from info are merged into the extras, which are created first when InitData
            // has none.
            if (initData.extras == null) initData.extras = new HashMap<String, Object>();
            if (info != null) initData.extras.putAll(info);
            data.putExtras(InitData.toBundle(initData));
        }
        startActivity(animType, activity, data);
    }

    /**
     * Nothing happens unless both the activity and the intent are non-null.
     */
    private void startActivity(int animType, Activity activity, Intent data) {
        if (activity != null && data != null) {
            activity.startActivity(data);
            activity.overridePendingTransition(parseInAnim(animType), parseOutAnim(animType));
        }
    }
}
