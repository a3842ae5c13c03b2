/*
 * Supplies the lists of classes a registrar reads to expose Java types to Lua. Only registerUD
 * returns an entry: UDFrameAnimation under the Lua name FrameAnimation. The singleton, conversion,
 * static-class and constant lists are empty. Apart from a proxied result, each method builds a new
 * array on every call.
 */
package com.talvetra.mln.bridge;

import com.talvetra.mls.MLNManager;
import com.talvetra.mls.annotation.MLNRegister;
import com.talvetra.mls.fun.ud.UDFrameAnimation;
import com.talvetra.mls.wrapper.Register;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.luaj.vm2.utils.LuaApiUsed;

@MLNRegister
@LuaApiUsed
public final class com$$talvetra$$mls$$fun$$ud$$Register {
    public static ChangeQuickRedirect changeQuickRedirect;
    Register mRegister;
    MLNManager mRegister2;

    public static Register.ExtendsClassHolder[] registerUD() {
        // When PatchProxy reports the call as supported, its result replaces the built-in list.
        // Otherwise the single FrameAnimation holder below is returned.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3367, new Class[0], Register.ExtendsClassHolder[].class);
        if (result.isSupported) {
            return (Register.ExtendsClassHolder[]) result.result;
        }
        return new Register.ExtendsClassHolder[]{
                Register.newUDHolder("FrameAnimation", UDFrameAnimation.class, false)
        };
    }

    public static MLNManager.SingleClassHolder[] registerSingleInstance() {
        return new MLNManager.SingleClassHolder[]{
        };
    }

    public static MLNManager.CovertSpec[] registerCovert() {
        return new MLNManager.CovertSpec[]{
        };
    }

    public static Register.StaticClassHolder[] registerLT() {
        return new Register.StaticClassHolder[]{
        };
    }

    public static Class[] registerLuaConstants() {
        return new Class[]{
        };
    }
}
