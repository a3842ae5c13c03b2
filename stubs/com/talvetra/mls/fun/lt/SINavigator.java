package com.talvetra.mls.fun.lt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talvetra.mls.InitData;
import com.talvetra.mls.LuaViewManager;
import com.talvetra.mls.activity.LuaViewActivity;

import java.util.HashMap;
import java.util.Map;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaValue;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native engine is not rebuilt): the "Navigator" a Lua page opens other pages
 * with. gotoPage opens the runtime's page for a script url with the info as its extras; closeSelf
 * finishes the page's activity. Animation type 0 is none, any other slides in and out.
 */
public class SINavigator {
    protected Globals globals;

    public SINavigator(Globals globals, LuaValue[] init) {
        this.globals = globals;
    }

    public void gotoPage(String url, Map info, int animType) {
        Context context = getContext();
        if (context == null || url == null) {
            return;
        }
        InitData data = new InitData(url);
        if (info != null) {
            data.extras = new HashMap<String, Object>(info);
        }
        Intent intent = new Intent(context, LuaViewActivity.class).putExtras(InitData.toBundle(data));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(parseInAnim(animType), parseOutAnim(animType));
        }
    }

    public void gotoAndCloseSelf(String url, Map info, int animType) {
        gotoPage(url, info, animType);
        closeSelf(animType);
    }

    public void closeSelf(int animType) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
            activity.overridePendingTransition(0, parseOutAnim(animType));
        }
    }

    /** The context the page runs in, from the object bound to its globals. */
    public Context getContext() {
        Object bound = globals == null ? null : globals.getJavaUserdata();
        return bound instanceof LuaViewManager ? ((LuaViewManager) bound).context : null;
    }

    public Activity getActivity() {
        Context context = getContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    public int parseInAnim(int animType) {
        return animType == 0 ? 0 : android.R.anim.slide_in_left;
    }

    public int parseOutAnim(int animType) {
        return animType == 0 ? 0 : android.R.anim.slide_out_right;
    }
}
