/*
 * Binds a ScrollTextView widget to Lua as a view userdata: createView delegates to newView, which
 * builds the widget on getContext(), and setList hands a Lua array's list to it. refresh redraws
 * the widget, and Lua garbage collection runs the base cleanup and then stops the widget if
 * getView still returns one. Each method checks PatchProxy under its own id first and uses that
 * result when isSupported is set.
 */
package com.talvetra.vchat.mln.lua.bridge;

import android.view.View;

import com.talvetra.mls.fun.ud.UDArray;
import com.talvetra.mls.fun.ud.view.UDView;
import com.talvetra.vchat.bb.common.widget.scrolltext.ScrollTextView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.utils.LuaApiUsed;

@LuaApiUsed
public class UDScrollTextView<V extends ScrollTextView> extends UDView {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Lists only setList; refresh and the GC hook are inherited entry points overridden here.
     */
    public static final String[] methods = {
            "setList"
    };

    @LuaApiUsed
    public UDScrollTextView(long L, LuaValue[] v) {
        super(L, v);
    }

    @LuaApiUsed
    @Override
    public void __onLuaGc() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30120, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.__onLuaGc();
        ScrollTextView view = (ScrollTextView) getView();
        // With no widget there is nothing to stop.
        if (view == null)
            return;
        view.stop();
    }

    public V newView(LuaValue[] init) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{init}, this, changeQuickRedirect, false, 30121, new Class[]{LuaValue[].class}, ScrollTextView.class);
        // The redirect's result is cast to V unchecked; without one, a plain ScrollTextView is
        // built on getContext().
        return proxyResult.isSupported ? (V) proxyResult.result : (V) new ScrollTextView(getContext());
    }

    @Override
    @LuaApiUsed
    public LuaValue[] refresh(LuaValue[] vArr) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{vArr}, this, changeQuickRedirect, false, 30122, new Class[]{LuaValue[].class}, LuaValue[].class);
        if (proxyResult.isSupported) {
            return (LuaValue[]) proxyResult.result;
        }
        ((ScrollTextView) view).invalidate();
        return null;
    }

    @LuaApiUsed(value = {@LuaApiUsed.Func(params = {@LuaApiUsed.Type(List.class)}, returns = {@LuaApiUsed.Type(UDScrollTextView.class)})})
    public LuaValue[] setList(LuaValue[] vArr) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{vArr}, this, changeQuickRedirect, false, 30123, new Class[]{LuaValue[].class}, LuaValue[].class);
        if (proxyResult.isSupported) {
            return (LuaValue[]) proxyResult.result;
        }
        ScrollTextView scrollTextView = (ScrollTextView) getView();
        // Returns without reading the argument when no widget exists.
        if (scrollTextView == null) return null;
        // The first argument must be a UDArray, and its Java list from getList is what the widget
        // receives.
        scrollTextView.setList(((UDArray) vArr[0]).getList());
        return null;
    }


    @Override
    public View createView(LuaValue[] initParams) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{initParams}, this, changeQuickRedirect, false, 30124, new Class[]{LuaValue[].class}, View.class);
        // Going through newView gives the widget factory its own proxy id, so it can be redirected
        // separately from createView.
        return proxyResult.isSupported ? (View) proxyResult.result : newView(initParams);
    }
}
