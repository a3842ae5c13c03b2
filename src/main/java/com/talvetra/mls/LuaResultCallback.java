/*
 * Adapts an activity result into a call to one Lua function. onActivityResult turns the result
 * into an ok flag plus an optional Lua table built from the intent extras. invokeCallback then
 * calls the function with the flag, or with the flag and the table. Errors thrown by the Lua call
 * are sent to MLNSettings.handleError rather than propagated.
 */
package com.talvetra.mls;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talvetra.mls.utils.AssertUtils;
import com.talvetra.mls.utils.convert.LuaValueConverter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.luaj.vm2.LuaFunction;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;

public class LuaResultCallback implements ActivityResultListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Asserted non-null in the constructor. Its globals supply both the table and the converted
     * values.
     */
    private final LuaFunction callback;

    public LuaResultCallback(LuaFunction callback) {
        AssertUtils.assertNotNull(callback);
        this.callback = callback;
    }

    @Override
    public boolean onActivityResult(int requestCode, Intent data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{requestCode, data}, this, changeQuickRedirect, false, 3385, new Class[]{int.class, Intent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (boolean) result.result;
        }
        // A requestCode equal to Activity.RESULT_CANCELED makes the call with false and no table.
        if (requestCode == Activity.RESULT_CANCELED) {
            invokeCallback(false, null);
            return true;
        }

        // A null intent, or one without extras, still counts as success but passes no table.
        Bundle bundle = data != null ? data.getExtras() : null;
        if (bundle == null) {
            invokeCallback(true, null);
            return true;
        }

        LuaTable newArgs = LuaTable.create(callback.getGlobals());
        // Each extra is converted with LuaValueConverter under its own key. For example, extras
        // {"id": 5} give a table where id is 5.
        for (String key : bundle.keySet()) {
            newArgs.set(key, LuaValueConverter.toLuaValue(callback.getGlobals(), bundle.get(key)));
        }

        invokeCallback(true, newArgs);
        newArgs.destroy();

        // Every path not handled by the proxy returns true.
        return true;
    }

    private void invokeCallback(boolean isOK, LuaTable arg) {
        if (PatchProxy.proxy(new Object[]{new Byte(isOK ? (byte) 1 : (byte) 0), arg}, this, changeQuickRedirect, false, 3386, new Class[]{boolean.class, LuaTable.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // With no table, fastInvoke passes only the boolean. With one, the function gets two
            // varargs: the ok flag and the table.
            if (arg == null) {
                callback.fastInvoke(isOK);
                //不支持返回值
            } else {
                callback.invoke(
                        LuaValue.varargsOf(isOK ? LuaValue.True() : LuaValue.False(), arg)
                );
                //不支持返回值
                arg.destroy();
            }
        } catch (Throwable throwable) {
            // Any throwable from the Lua call, including Errors, stops here and goes to
            // MLNSettings.handleError with the callback's globals.
            MLNSettings.handleError(throwable, callback.getGlobals());
        }
    }
}
