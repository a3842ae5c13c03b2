/*
 * Exposes an animation object to Lua scripts: each Lua-callable method takes positional LuaValue
 * arguments, converts them to Java floats, ints, booleans, or (through Translator) a UDView or
 * LVCallback, and forwards them to the wrapped UDAnimation held in javaUserdata. Before doing its
 * own work, every method except the constructors and getJavaUserdata asks PatchProxy, with the
 * shared static changeQuickRedirect and a number of its own, whether a replacement result is
 * supported, and returns that result instead when it is. The wrapper owns its UDAnimation: the
 * peer constructor creates it through newUserdata, and __onLuaGc releases it and drops the
 * reference.
 */
package com.talvetra.vchat.mln.lua.bridge;

import com.talvetra.mls.fun.ud.view.UDView;
import com.talvetra.mls.utils.LVCallback;
import com.talvetra.mls.wrapper.Translator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaUserdata;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.utils.LuaApiUsed;

@LuaApiUsed
public class UDAnimation_udwrapper extends LuaUserdata {
    /**
     * Static hook read by every PatchProxy.proxy call in this class, so one assignment affects all
     * instances and all methods at once.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Lists, in declaration order, the 25 methods below that take and return LuaValue[]; toString,
     * __onLuaEq and __onLuaGc are not in it, so a new Lua-facing method needs both a method and an
     * entry here with the same spelling.
     */
    public static final String[] methods = {"setTranslateX", "setTranslateY", "setRotate", "setRotateX", "setRotateY", "setScaleX", "setScaleY", "setAlpha", "setRepeat", "repeatCount", "setAutoBack", "setDuration", "setInterpolator", "setDelay", "start", "pause", "resume", "stop", "cancel", "setStartCallback", "setEndCallback", "setCancelCallback", "setRepeatCallback", "setPauseCallback", "setResumeCallback"};

    /**
     * Wraps an existing object as-is; getJavaUserdata will throw ClassCastException later if that
     * object is not a UDAnimation.
     */
    public UDAnimation_udwrapper(Globals globals, Object userdata) {
        super(globals, userdata);
    }

    /**
     * Builds the UDAnimation itself, after the superclass constructor has run, so newUserdata
     * reads the inherited globals field as it stands at that point.
     */
    public UDAnimation_udwrapper(long peer, LuaValue[] values) {
        super(peer, values);
        javaUserdata = newUserdata(values);
    }

    /**
     * Without a patch result the values are ignored and a fresh UDAnimation is built from globals
     * alone; with one, the patched object is stored, whatever its type.
     */
    public Object newUserdata(LuaValue[] values) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{values}, this, changeQuickRedirect, false, 29964,
                new Class[]{LuaValue[].class}, Object.class);
        if (result.isSupported) {
            return (Object) result.result;
        }
        return new UDAnimation(globals);
    }

    @Override
    public UDAnimation getJavaUserdata() {
        return (UDAnimation) javaUserdata;
    }

    @LuaApiUsed
    public LuaValue[] setTranslateX(LuaValue[] values) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{values}, this, changeQuickRedirect, false, 29965,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        // Lua numbers arrive as doubles and are narrowed to float, so a value such as 0.1 is
        // passed as the nearest float, not exactly 0.1.
        final float from = (float) values[0].toDouble();

        final float to = (float) values[1].toDouble();

        getJavaUserdata().setTranslateX(from, to);

        // Every setter and control method here returns null rather than an array of results.
        return null;
    }

    @LuaApiUsed
    public LuaValue[] setTranslateY(LuaValue[] values) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{values}, this, changeQuickRedirect, false, 29966,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        final float from = (float) values[0].toDouble();

        final float to = (float) values[1].toDouble();

        getJavaUserdata().setTranslateY(from, to);

        return null;
    }

    @LuaApiUsed
    public LuaValue[] setRotate(LuaValue[] values) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{values}, this, changeQuickRedirect, false, 29967,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        final float from = (float) values[0].toDouble();

        final float to = (float) values[1].toDouble();

        getJavaUserdata().setRotate(from, to);

        return null;
    }

    @LuaApiUsed
    public LuaValue[] setRotateX(LuaValue[] values) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{values}, this, changeQuickRedirect, false, 29968,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        final float from = (float) values[0].toDouble();

        final float to = (float) values[1].toDouble();

        getJavaUserdata().setRotateX(from, to);

        return null;
    }

    @LuaApiUsed
    public LuaValue[] setRotateY(LuaValue[] values) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{values}, this, changeQuickRedirect, false, 29969,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        final float from = (float) values[0].toDouble();

        final float to = (float) values[1].toDouble();

        getJavaUserdata().setRotateY(from, to);

        return null;
    }

    @LuaApiUsed
    public LuaValue[] setScaleX(LuaValue[] values) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{values}, this, changeQuickRedirect, false, 29970,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        final float from = (float) values[0].toDouble();

        final float to = (float) values[1].toDouble();

        getJavaUserdata().setScaleX(from, to);

        return null;
    }

    @LuaApiUsed
    public LuaValue[] setScaleY(LuaValue[] values) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{values}, this, changeQuickRedirect, false, 29971,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        final float from = (float) values[0].toDouble();

        final float to = (float) values[1].toDouble();

        getJavaUserdata().setScaleY(from, to);

        return null;
    }

    @LuaApiUsed
    public LuaValue[] setAlpha(LuaValue[] values) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{values}, this, changeQuickRedirect, false, 29972,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        final float from = (float) values[0].toDouble();

        final float to = (float) values[1].toDouble();

        getJavaUserdata().setAlpha(from, to);

        return null;
    }

    @LuaApiUsed
    public LuaValue[] setRepeat(LuaValue[] values) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{values}, this, changeQuickRedirect, false, 29973,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        // Both the count and the mode come through toInt, so they must be the first and second
        // arguments respectively.
        final int count = values[0].toInt();

        final int mode = values[1].toInt();

        getJavaUserdata().setRepeat(count, mode);

        return null;
    }

    @LuaApiUsed
    public LuaValue[] repeatCount(LuaValue[] values) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{values}, this, changeQuickRedirect, false, 29974,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        // Takes only a count, unlike setRepeat, which also carries a mode.
        final int count = values[0].toInt();

        getJavaUserdata().repeatCount(count);

        return null;
    }

    @LuaApiUsed
    public LuaValue[] setAutoBack(LuaValue[] values) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{values}, this, changeQuickRedirect, false, 29975,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        // Reads the flag with toBoolean on the first argument; a missing argument throws rather
        // than defaulting.
        final boolean auto = values[0].toBoolean();

        getJavaUserdata().setAutoBack(auto);

        return null;
    }

    @LuaApiUsed
    public LuaValue[] setDuration(LuaValue[] values) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{values}, this, changeQuickRedirect, false, 29976,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        // Duration is a float here and forwarded unchanged, including zero or negative values.
        final float duration = (float) values[0].toDouble();

        getJavaUserdata().setDuration(duration);

        return null;
    }

    @LuaApiUsed
    public LuaValue[] setInterpolator(LuaValue[] values) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{values}, this, changeQuickRedirect, false, 29977,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        // The interpolator is chosen by an integer code taken directly from the script.
        final int interpolator = values[0].toInt();

        getJavaUserdata().setInterpolator(interpolator);

        return null;
    }

    @LuaApiUsed
    public LuaValue[] setDelay(LuaValue[] values) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{values}, this, changeQuickRedirect, false, 29978,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        // Delay follows the same float conversion as setDuration.
        final float delay = (float) values[0].toDouble();

        getJavaUserdata().setDelay(delay);

        return null;
    }

    @LuaApiUsed
    public LuaValue[] start(LuaValue[] values) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{values}, this, changeQuickRedirect, false, 29979,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        // The target view is optional: with no arguments or a nil first argument, start receives
        // null; otherwise Translator for this wrapper's Globals converts the value and the result
        // is cast to UDView.
        final UDView view = values.length > 0 && !values[0].isNil() ? (UDView) Translator.fromGlobals(getGlobals()).translateLuaToJava((LuaValue) (values[0]), UDView.class) : null;

        getJavaUserdata().start(view);

        return null;
    }

    @LuaApiUsed
    public LuaValue[] pause(LuaValue[] values) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{values}, this, changeQuickRedirect, false, 29980,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        // Ignores any arguments; pause, resume, stop and cancel take none of their own.
        getJavaUserdata().pause();

        return null;
    }

    @LuaApiUsed
    public LuaValue[] resume(LuaValue[] values) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{values}, this, changeQuickRedirect, false, 29981,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        getJavaUserdata().resume();

        return null;
    }

    @LuaApiUsed
    public LuaValue[] stop(LuaValue[] values) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{values}, this, changeQuickRedirect, false, 29982,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        getJavaUserdata().stop();

        return null;
    }

    @LuaApiUsed
    public LuaValue[] cancel(LuaValue[] values) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{values}, this, changeQuickRedirect, false, 29983,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        getJavaUserdata().cancel();

        return null;
    }

    @LuaApiUsed
    public LuaValue[] setStartCallback(LuaValue[] values) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{values}, this, changeQuickRedirect, false, 29984,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        // Passing nil or nothing clears the start callback by handing null to UDAnimation; any
        // other value is converted through Translator into an LVCallback.
        final LVCallback callback = values.length > 0 && !values[0].isNil() ? (LVCallback) Translator.fromGlobals(getGlobals()).translateLuaToJava((LuaValue) (values[0]), LVCallback.class) : null;

        getJavaUserdata().setStartCallback(callback);

        return null;
    }

    @LuaApiUsed
    public LuaValue[] setEndCallback(LuaValue[] values) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{values}, this, changeQuickRedirect, false, 29985,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        // Same nil-clears rule as setStartCallback, applied to the end callback.
        final LVCallback callback = values.length > 0 && !values[0].isNil() ? (LVCallback) Translator.fromGlobals(getGlobals()).translateLuaToJava((LuaValue) (values[0]), LVCallback.class) : null;

        getJavaUserdata().setEndCallback(callback);

        return null;
    }

    @LuaApiUsed
    public LuaValue[] setCancelCallback(LuaValue[] values) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{values}, this, changeQuickRedirect, false, 29986,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        // Same conversion for the cancel callback.
        final LVCallback callback = values.length > 0 && !values[0].isNil() ? (LVCallback) Translator.fromGlobals(getGlobals()).translateLuaToJava((LuaValue) (values[0]), LVCallback.class) : null;

        getJavaUserdata().setCancelCallback(callback);

        return null;
    }

    @LuaApiUsed
    public LuaValue[] setRepeatCallback(LuaValue[] values) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{values}, this, changeQuickRedirect, false, 29987,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        // Same conversion for the repeat callback.
        final LVCallback callback = values.length > 0 && !values[0].isNil() ? (LVCallback) Translator.fromGlobals(getGlobals()).translateLuaToJava((LuaValue) (values[0]), LVCallback.class) : null;

        getJavaUserdata().setRepeatCallback(callback);

        return null;
    }

    @LuaApiUsed
    public LuaValue[] setPauseCallback(LuaValue[] values) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{values}, this, changeQuickRedirect, false, 29988,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        // Same conversion for the pause callback.
        final LVCallback callback = values.length > 0 && !values[0].isNil() ? (LVCallback) Translator.fromGlobals(getGlobals()).translateLuaToJava((LuaValue) (values[0]), LVCallback.class) : null;

        getJavaUserdata().setPauseCallback(callback);

        return null;
    }

    @LuaApiUsed
    public LuaValue[] setResumeCallback(LuaValue[] values) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{values}, this, changeQuickRedirect, false, 29989,
                new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        // Same conversion for the resume callback, the last of the six callback setters.
        final LVCallback callback = values.length > 0 && !values[0].isNil() ? (LVCallback) Translator.fromGlobals(getGlobals()).translateLuaToJava((LuaValue) (values[0]), LVCallback.class) : null;

        getJavaUserdata().setResumeCallback(callback);

        return null;
    }

    @Override
    @LuaApiUsed
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29990, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // String.valueOf yields "null" once the animation has been released, instead of throwing.
        return String.valueOf(javaUserdata);
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 29991,
                new Class[]{Object.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Equality requires the exact same wrapper class, not just any LuaUserdata, and then
        // compares the wrapped objects rather than the wrappers.
        if (obj == null)
            return false;

        if (obj == this)
            return true;

        if (obj.getClass() != getClass())
            return false;

        // Two distinct wrappers around the same UDAnimation are equal; two wrappers that have both
        // been collected, each holding null, are also equal, while a null and a non-null one are
        // not.
        return javaUserdata != null ? javaUserdata.equals(((LuaUserdata) obj).getJavaUserdata()) : ((LuaUserdata) obj).getJavaUserdata() == null;
    }

    @Override
    @LuaApiUsed
    public boolean __onLuaEq(Object obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 29992,
                new Class[]{Object.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Lua's equality check reuses equals, so both sides of the bridge agree on what counts as
        // the same animation.
        return equals(obj);
    }

    @Override
    @LuaApiUsed
    public void __onLuaGc() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29993, new Class[0], void.class).isSupported) {
            return;
        }
        // Guarded by the null check so a second collection call skips release and goes straight to
        // the superclass.
        if (this.javaUserdata != null) {
            UDAnimation dest = this.getJavaUserdata();

            // The field is cleared before release is called, so the wrapper no longer holds the
            // animation even if release throws.
            this.javaUserdata = null;

            dest.release();

            this.javaUserdata = null;
        }

        // Superclass cleanup runs only after the wrapped animation has been released, and is
        // skipped if release throws.
        super.__onLuaGc();
    }
}
