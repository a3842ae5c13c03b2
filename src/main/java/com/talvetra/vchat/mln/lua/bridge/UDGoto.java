/*
 * Gives Lua scripts, under the Lua class name GotoHelper, a way to run navigation actions and
 * close the current screen. Each bridge method resolves an Activity through getActivity. That
 * lookup takes the Activity context of the LuaViewManager held by globals, and falls back to the
 * top tracked activity once release has cleared globals. gotoAndCloseSelf chains the two: it
 * finishes the activity, then runs gotoAction 300 ms later on the DeviceInfo handler.
 */
package com.talvetra.vchat.mln.lua.bridge;

import android.app.Activity;
import android.content.Context;

import com.talvetra.mls.LuaViewManager;
import com.talvetra.mls.annotation.LuaBridge;
import com.talvetra.mls.annotation.LuaClass;
import com.talvetra.mls.TaskManager;
import com.talvetra.vchat.R;
import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.util.vchatgoto.GotoHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Map;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaValue;

@LuaClass(name = "GotoHelper", gcByLua = false)
public class UDGoto {
	public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set by the constructor and cleared by release; its null state switches getActivity to the
     * tracked top activity.
     */
    protected Globals globals;

    public UDGoto(Globals globals, LuaValue[] initParams) {
        this.globals = globals;
    }

    public void release() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30093, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Cancels work registered with TaskManager under this object's hashCode as the key, before
        // dropping globals.
        TaskManager.getInstance().cancel(Integer.valueOf(hashCode()));
        globals = null;
    }

    Activity getActivity() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30094, new Class[0], Activity.class);
        if (result.isSupported) {
            return (Activity) result.result;
        }
        Context context = null;

        if (globals == null) {
            return ActivityTracker.INSTANCE.getTopActivity();
        }

        // When the globals hold no LuaViewManager, or its context is not an Activity, the result
        // is null and callers get no activity.
        LuaViewManager userdata = (LuaViewManager) globals.getJavaUserdata();
        context = userdata != null ? userdata.context : null;

        return (context instanceof Activity) ? (Activity) context : null;
    }

    @LuaBridge
    public void gotoAction(String action) {
        if (PatchProxy.proxy(new Object[]{action}, this, changeQuickRedirect, false, 30095, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        
        Activity activity = getActivity();
        // The activity may be null here; GotoHelper receives it as is.
        GotoHelper.INSTANCE.gotoAction(activity, action);
    }

    @LuaBridge
    public void gotoActionExtend(String action, Map params) {
        if (PatchProxy.proxy(new Object[]{action, params}, this, changeQuickRedirect, false, 30096, new Class[]{String.class, Map.class}, Void.TYPE).isSupported) {
            return;
        }
        Activity activity = getActivity();
        GotoHelper.INSTANCE.gotoAction(activity, action, params);
    }

    @LuaBridge
    public void gotoAndCloseSelf(String action, int animType) {
        if (PatchProxy.proxy(new Object[]{action, new Integer(animType)}, this, changeQuickRedirect, false, 30097, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        
        // The current activity is finished before the delayed navigation is posted. When the
        // runnable fires, gotoAction resolves the activity again, so if release has run meanwhile
        // the top tracked activity is used.
        closeSelf(animType);
        DeviceInfo.INSTANCE.getHandler().postDelayed(new Runnable() {
        	
        	public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30099, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                gotoAction(action);
            }
        }, 1 * 300l);
    }

    @LuaBridge
    public void closeSelf(int slideAnim) {
        if (PatchProxy.proxy(new Object[]{new Integer(slideAnim)}, this, changeQuickRedirect, false, 30098, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        
        Activity activity = getActivity();
        // With no resolvable activity nothing is finished and no transition is set.
        if (activity == null)
            return;
        activity.finish();

        int slideOutAnim = getSlideOutAnim(slideAnim);
        // A zero resource leaves the default transition alone; otherwise the enter animation is 0
        // and, for example, slideAnim 4 gives lv_slide_out_bottom as the exit.
        if (slideOutAnim != 0) {
            activity.overridePendingTransition(0, slideOutAnim);
        }
    }

    public int getSlideOutAnim(int slideOutAnim) {
            // maps the close animation type to its exit animation resource, 0 for none
            switch (slideOutAnim) {
                case 2:
                    return R.anim.lv_slide_out_right;
                case 3:
                    return R.anim.lv_slide_out_left;
                case 4:
                    return R.anim.lv_slide_out_bottom;
                case 5:
                    return R.anim.lv_slide_out_top;
                case 6:
                    return R.anim.lv_scale_out;
                case 7:
                    return R.anim.lv_fade_out;
                // Types 0 and 1, negatives and anything above 7 all map to 0.
                default:
                    return 0;
            } 
    }
}
