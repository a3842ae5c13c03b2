/*
 * Exposes a UDFrameAnimation to Lua scripts as userdata: Lua calls arrive as LuaValue arrays on
 * the methods named in the methods table, are converted to Java floats, ints, colors, a view or a
 * callback, and are forwarded to the animation held in the inherited javaUserdata field. Every
 * method first calls PatchProxy.proxy with its own numeric id, and when the returned result has
 * isSupported set, that result is used and the normal body is skipped. The pointer constructor
 * creates the animation through newUserdata, all forwarding methods share that one instance, and
 * __onLuaGc releases it and clears the field.
 */
package com.talvetra.mls.fun.ud;

import com.talvetra.mls.fun.ud.view.UDView;
import com.talvetra.mls.utils.LVCallback;
import com.talvetra.mls.wrapper.Translator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.luaj.vm2.Globals;
import org.luaj.vm2.JavaUserdata;
import org.luaj.vm2.LuaUserdata;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.utils.LuaApiUsed;

@LuaApiUsed
public class UDFrameAnimation_udwrapper extends JavaUserdata {
    /**
     * Passed to every PatchProxy.proxy call in this class together with the calling method's id
     * and argument types.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    // Lua-visible method names, bound to the methods of the same name below
    public static final String[] methods = {"setTranslateXTo", "setTranslateYTo", "setTranslateX", "setTranslateY",
            "setScaleWidthTo", "setScaleHeightTo", "setScaleWidth", "setScaleHeight", "setAlpha", "setAlphaTo",
            "setBgColor", "setBgColorTo", "needRepeat", "needAutoreverseRepeat", "repeatCount", "setDelay",
            "setDuration", "setInterpolator", "start", "setEndCallback"};

    @Override
    public Object getJavaUserdata() {
        // Without a proxy result the wrapped object comes from getFrameAnimation, so it is cast to
        // UDFrameAnimation; equals reads the other wrapper's object through this method.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4532, new Class[0],
                Object.class);
        if (result.isSupported) {
            return result.result;
        }
        return getFrameAnimation();
    }

    /**
     * Wraps an already existing object: obj is handed to the superclass unchanged and no new
     * animation is built here.
     */
    public UDFrameAnimation_udwrapper(Globals globals, Object obj) {
        super(globals, obj);
    }

    /**
     * Used when the wrapper is built from a native pointer: the Lua constructor arguments go to
     * newUserdata, whose result becomes the wrapped animation.
     */
    public UDFrameAnimation_udwrapper(long pointer, LuaValue[] luaValueArr) {
        super(pointer, luaValueArr);
        this.javaUserdata = newUserdata(luaValueArr);
    }

    public Object newUserdata(LuaValue[] luaValueArr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{luaValueArr}, this, changeQuickRedirect, false, 4507,
                new Class[]{LuaValue[].class}, Object.class);
        // The Lua arguments only reach the proxy; the default path ignores them and builds a fresh
        // UDFrameAnimation from this wrapper's globals.
        return result.isSupported ? result.result : new UDFrameAnimation(globals);
    }

    public UDFrameAnimation getFrameAnimation() {
        // Unchecked cast that throws ClassCastException if javaUserdata holds another type, and
        // returns null once __onLuaGc has cleared the field.
        return (UDFrameAnimation) this.javaUserdata;
    }

    @LuaApiUsed
    public LuaValue[] setTranslateXTo(LuaValue[] luaValueArr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{luaValueArr}, this, changeQuickRedirect, false, 4508,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        ((UDFrameAnimation) this.javaUserdata).setTranslateXTo((float) luaValueArr[0].toDouble());
        return null;
    }

    @LuaApiUsed
    public LuaValue[] setTranslateYTo(LuaValue[] luaValueArr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{luaValueArr}, this, changeQuickRedirect, false, 4509,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        ((UDFrameAnimation) this.javaUserdata).setTranslateYTo((float) luaValueArr[0].toDouble());
        return null;
    }

    @LuaApiUsed
    public LuaValue[] setTranslateX(LuaValue[] luaValueArr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{luaValueArr}, this, changeQuickRedirect, false, 4510,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        ((UDFrameAnimation) this.javaUserdata).setTranslateX((float) luaValueArr[0].toDouble(), (float) luaValueArr[1].toDouble());
        return null;
    }

    @LuaApiUsed
    public LuaValue[] setTranslateY(LuaValue[] luaValueArr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{luaValueArr}, this, changeQuickRedirect, false, 4511,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        ((UDFrameAnimation) this.javaUserdata).setTranslateY((float) luaValueArr[0].toDouble(), (float) luaValueArr[1].toDouble());
        return null;
    }

    @LuaApiUsed
    public LuaValue[] setScaleWidthTo(LuaValue[] luaValueArr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{luaValueArr}, this, changeQuickRedirect, false, 4512,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        ((UDFrameAnimation) this.javaUserdata).setScaleWidthTo((float) luaValueArr[0].toDouble());
        return null;
    }

    @LuaApiUsed
    public LuaValue[] setScaleHeightTo(LuaValue[] luaValueArr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{luaValueArr}, this, changeQuickRedirect, false, 4513,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        ((UDFrameAnimation) this.javaUserdata).setScaleHeightTo((float) luaValueArr[0].toDouble());
        return null;
    }

    @LuaApiUsed
    public LuaValue[] setScaleWidth(LuaValue[] luaValueArr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{luaValueArr}, this, changeQuickRedirect, false, 4514,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        ((UDFrameAnimation) this.javaUserdata).setScaleWidth((float) luaValueArr[0].toDouble(), (float) luaValueArr[1].toDouble());
        return null;
    }

    @LuaApiUsed
    public LuaValue[] setScaleHeight(LuaValue[] luaValueArr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{luaValueArr}, this, changeQuickRedirect, false, 4515,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        ((UDFrameAnimation) this.javaUserdata).setScaleHeight((float) luaValueArr[0].toDouble(), (float) luaValueArr[1].toDouble());
        return null;
    }

    @LuaApiUsed
    public LuaValue[] setAlpha(LuaValue[] luaValueArr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{luaValueArr}, this, changeQuickRedirect, false, 4516,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        ((UDFrameAnimation) this.javaUserdata).setAlpha((float) luaValueArr[0].toDouble(), (float) luaValueArr[1].toDouble());
        return null;
    }

    @LuaApiUsed
    public LuaValue[] setAlphaTo(LuaValue[] luaValueArr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{luaValueArr}, this, changeQuickRedirect, false, 4517,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        ((UDFrameAnimation) this.javaUserdata).setAlphaTo((float) luaValueArr[0].toDouble());
        return null;
    }

    @LuaApiUsed
    public LuaValue[] setBgColor(LuaValue[] luaValueArr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{luaValueArr}, this, changeQuickRedirect, false, 4518,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        ((UDFrameAnimation) this.javaUserdata).setBgColor(luaValueArr.length > 0 && !luaValueArr[0].isNil() ? (UDColor) Translator.fromGlobals(getGlobals()).translateLuaToJava(luaValueArr[0], UDColor.class) : null, luaValueArr.length > 1 && !luaValueArr[1].isNil() ? (UDColor) Translator.fromGlobals(getGlobals()).translateLuaToJava(luaValueArr[1], UDColor.class) : null);
        return null;
    }

    @LuaApiUsed
    public LuaValue[] setBgColorTo(LuaValue[] luaValueArr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{luaValueArr}, this, changeQuickRedirect, false, 4519,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        ((UDFrameAnimation) this.javaUserdata).setBgColorTo(luaValueArr.length > 0 && !luaValueArr[0].isNil() ? (UDColor) Translator.fromGlobals(getGlobals()).translateLuaToJava(luaValueArr[0], UDColor.class) : null);
        return null;
    }

    @LuaApiUsed
    public LuaValue[] needRepeat(LuaValue[] luaValueArr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{luaValueArr}, this, changeQuickRedirect, false, 4520,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        ((UDFrameAnimation) this.javaUserdata).needRepeat();
        return null;
    }

    @LuaApiUsed
    public LuaValue[] needAutoreverseRepeat(LuaValue[] luaValueArr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{luaValueArr}, this, changeQuickRedirect, false, 4521,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        ((UDFrameAnimation) this.javaUserdata).needAutoreverseRepeat();
        return null;
    }

    @LuaApiUsed
    public LuaValue[] repeatCount(LuaValue[] luaValueArr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{luaValueArr}, this, changeQuickRedirect, false, 4522,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        ((UDFrameAnimation) this.javaUserdata).repeatCount(luaValueArr[0].toInt());
        return null;
    }

    @LuaApiUsed
    public LuaValue[] setDelay(LuaValue[] luaValueArr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{luaValueArr}, this, changeQuickRedirect, false, 4523,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        ((UDFrameAnimation) this.javaUserdata).setDelay((float) luaValueArr[0].toDouble());
        return null;
    }

    @LuaApiUsed
    public LuaValue[] setDuration(LuaValue[] luaValueArr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{luaValueArr}, this, changeQuickRedirect, false, 4524,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        ((UDFrameAnimation) this.javaUserdata).setDuration((float) luaValueArr[0].toDouble());
        return null;
    }

    @LuaApiUsed
    public LuaValue[] setInterpolator(LuaValue[] luaValueArr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{luaValueArr}, this, changeQuickRedirect, false, 4525,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        ((UDFrameAnimation) this.javaUserdata).setInterpolator(luaValueArr[0].toInt());
        return null;
    }

    @LuaApiUsed
    public LuaValue[] start(LuaValue[] luaValueArr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{luaValueArr}, this, changeQuickRedirect, false, 4526,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        ((UDFrameAnimation) this.javaUserdata).start(luaValueArr.length > 0 && !luaValueArr[0].isNil() ? (UDView) Translator.fromGlobals(getGlobals()).translateLuaToJava(luaValueArr[0], UDView.class) : null);
        return null;
    }

    @LuaApiUsed
    public LuaValue[] setEndCallback(LuaValue[] luaValueArr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{luaValueArr}, this, changeQuickRedirect, false, 4527,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        ((UDFrameAnimation) this.javaUserdata).setEndCallback(luaValueArr.length > 0 && !luaValueArr[0].isNil() ? (LVCallback) Translator.fromGlobals(getGlobals()).translateLuaToJava(luaValueArr[0], LVCallback.class) : null);
        return null;
    }

    @Override
    @LuaApiUsed
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4528, new Class[0],
                String.class);
        // Without a proxy result the text is the wrapped object's own string, and String.valueOf
        // gives "null" after __onLuaGc has cleared the field.
        return result.isSupported ? (String) result.result : String.valueOf((Object) this.javaUserdata);
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 4529,
                new Class[]{Object.class}, boolean.class);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (obj == null) {
            return false;
        } else {
            if (obj == this) {
                return true;
            }
            // Requiring exactly the same class means the cast to LuaUserdata below always
            // succeeds.
            if (obj.getClass() != getClass()) {
                return false;
            }
            // Equality follows the wrapped objects rather than the wrappers: two wrappers of this
            // class are equal when their animations are equal, or when both hold null.
            return this.javaUserdata != null ? this.javaUserdata.equals(((LuaUserdata) obj).getJavaUserdata()) : ((LuaUserdata) obj).getJavaUserdata() == null;
        }
    }

    @Override
    @LuaApiUsed
    public boolean __onLuaEq(Object obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 4530,
                new Class[]{Object.class}, boolean.class);
        // Lua equality comparisons fall back to equals, so they follow the same wrapped-object
        // rule.
        return result.isSupported ? ((Boolean) result.result).booleanValue() : equals(obj);
    }

    @Override
    @LuaApiUsed
    public void __onLuaGc() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4531, new Class[0], void.class).isSupported) {
            return;
        }
        // Skipped when the field is already null, so a second collection call does not release the
        // animation again.
        if (this.javaUserdata != null) {
            UDFrameAnimation animation = (UDFrameAnimation) this.javaUserdata;
            // The field is cleared before release, so this wrapper no longer refers to the
            // animation while it is being released.
            this.javaUserdata = null;
            animation.release();
            this.javaUserdata = null;
        }
        // Superclass cleanup runs whenever no proxy result is supported, whether or not an
        // animation was held.
        super.__onLuaGc();
    }
}
