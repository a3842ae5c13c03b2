package com.talvetra.mls.fun.ud.view;

import android.content.Context;
import android.view.View;

import com.talvetra.mls.utils.MLNUtils;

import org.luaj.vm2.JavaUserdata;
import org.luaj.vm2.LuaValue;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native engine is not rebuilt): a Lua userdata over an Android view. A subclass
 * made from script arguments builds its view in createView; refresh redraws it; when Lua collects
 * the userdata the view is let go.
 */
public class UDView extends JavaUserdata {
    protected View view;

    public UDView(View view) {
        super(null, view);
        this.view = view;
    }

    public UDView(long nativePointer, LuaValue[] init) {
        super(nativePointer, init);
        this.view = createView(init);
        this.javaUserdata = view;
    }

    /** The view of a userdata made from script arguments. */
    public View createView(LuaValue[] init) {
        return new View(getContext());
    }

    public View getView() {
        return view;
    }

    public Context getContext() {
        return view != null ? view.getContext() : MLNUtils.getContext();
    }

    public LuaValue[] refresh(LuaValue[] values) {
        if (view != null) {
            view.invalidate();
        }
        return null;
    }

    @Override
    public void __onLuaGc() {
        super.__onLuaGc();
        view = null;
    }
}
