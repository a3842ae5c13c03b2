/*
 * Exposes a UDFrameAnimation to Lua scripts by matching each name in methods with a public method
 * here. Each such method reads its arguments from the LuaValue array, converts them and forwards
 * them to the animation held in javaUserdata. Numbers are read by position and narrowed to float
 * or int. Colours, views and callbacks go through the Translator of the current globals and become
 * null when absent or nil. Every method except the constructors and getJavaUserdata first calls
 * PatchProxy with changeQuickRedirect and its own id, and skips its body when that call reports
 * support. Lua garbage collection releases the wrapped animation and empties javaUserdata.
 */
package com.talvetra.vchat.mln.lua.bridge;

import com.talvetra.mls.fun.ud.UDColor;
import com.talvetra.mls.fun.ud.UDFrameAnimation;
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
     * Twenty names, one for each bridge method below with the same spelling and the LuaValue[]
     * signature; a method renamed without its entry no longer matches it.
     */
    public static final String[] methods = new String[]{"setTranslateXTo", "setTranslateYTo", "setTranslateX", "setTranslateY", "setScaleWidthTo", "setScaleHeightTo", "setScaleWidth", "setScaleHeight", "setAlpha", "setAlphaTo", "setBgColor", "setBgColorTo", "needRepeat", "needAutoreverseRepeat", "repeatCount", "setDelay", "setDuration", "setInterpolator", "start", "setEndCallback"};
    /**
     * Static redirect handed to every PatchProxy call in this class; the isSupported answer of
     * that call decides whether a method's own body runs or the proxy's result is returned.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Used when an animation object that already exists on the Java side is to be wrapped; the
     * object goes to the super constructor and no new animation is built.
     */
    public UDFrameAnimation_udwrapper(Globals globals, Object javaUserdata) {
        super(globals, javaUserdata);
    }

    /**
     * Used when the wrapper is created from a udPointer and Lua init parameters: after the super
     * constructor, newUserdata builds the animation and its result is stored in javaUserdata,
     * replacing whatever the super constructor left there.
     */
    public UDFrameAnimation_udwrapper(long udPointer, LuaValue[] initParams) {
        super(udPointer, initParams);
        javaUserdata = newUserdata(initParams);
    }
    
    @Override
    public Object newUserdata(LuaValue[] initParams) {
        // The initParams reach only the proxy call; the body ignores them and builds a fresh
        // UDFrameAnimation bound to the inherited globals, so arguments given at creation from Lua
        // do not configure the animation.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{initParams}, this, changeQuickRedirect, false, 30067, new Class[]{LuaValue[].class}, Object.class);
        if (result.isSupported) {
            return result.result;
        }
        
        return new UDFrameAnimation(globals);
    }
    
    @Override
    public UDFrameAnimation getJavaUserdata() {
        // Unchecked cast of the shared field; after __onLuaGc it returns null.
        return (UDFrameAnimation) javaUserdata;
    }

	@LuaApiUsed
	public LuaValue[] setTranslateXTo(LuaValue[] __luaValues){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{__luaValues}, this, changeQuickRedirect, false, 30068, new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        
		// Only the first argument is read, with no length check, so a call with no arguments
		// throws ArrayIndexOutOfBoundsException and extra arguments are ignored; the double is
		// narrowed to float, so for example 1e40 is beyond float range and becomes Infinity.
		float x = (float)(__luaValues[0].toDouble());

		UDFrameAnimation __javaUserData = (UDFrameAnimation)javaUserdata;
		__javaUserData.setTranslateXTo(x);
		// Returns null rather than a LuaValue array, as every bridge method in this class does.
		return null;
	}

	@LuaApiUsed
	public LuaValue[] setTranslateYTo(LuaValue[] __luaValues){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{__luaValues}, this, changeQuickRedirect, false, 30069, new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        
		float y = (float)(__luaValues[0].toDouble());

		UDFrameAnimation __javaUserData = (UDFrameAnimation)javaUserdata;
		__javaUserData.setTranslateYTo(y);
		return null;
	}

	@LuaApiUsed
	public LuaValue[] setTranslateX(LuaValue[] __luaValues){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{__luaValues}, this, changeQuickRedirect, false, 30070, new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        
		// Two positional arguments, start then end, are both required: with only one, reading
		// index 1 throws. The setTranslateY, setScaleWidth, setScaleHeight and setAlpha pairs
		// below use the same order.
		float startX = (float)(__luaValues[0].toDouble());

		float endX = (float)(__luaValues[1].toDouble());

		UDFrameAnimation __javaUserData = (UDFrameAnimation)javaUserdata;
		__javaUserData.setTranslateX(startX, endX);
		return null;
	}

	@LuaApiUsed
	public LuaValue[] setTranslateY(LuaValue[] __luaValues){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{__luaValues}, this, changeQuickRedirect, false, 30071, new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        
		float startY = (float)(__luaValues[0].toDouble());

		float endY = (float)(__luaValues[1].toDouble());

		UDFrameAnimation __javaUserData = (UDFrameAnimation)javaUserdata;
		__javaUserData.setTranslateY(startY, endY);
		return null;
	}

	@LuaApiUsed
	public LuaValue[] setScaleWidthTo(LuaValue[] __luaValues){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{__luaValues}, this, changeQuickRedirect, false, 30072, new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        
		float x = (float)(__luaValues[0].toDouble());

		UDFrameAnimation __javaUserData = (UDFrameAnimation)javaUserdata;
		__javaUserData.setScaleWidthTo(x);
		return null;
	}

	@LuaApiUsed
	public LuaValue[] setScaleHeightTo(LuaValue[] __luaValues){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{__luaValues}, this, changeQuickRedirect, false, 30073, new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        
		float y = (float)(__luaValues[0].toDouble());

		UDFrameAnimation __javaUserData = (UDFrameAnimation)javaUserdata;
		__javaUserData.setScaleHeightTo(y);
		return null;
	}

	@LuaApiUsed
	public LuaValue[] setScaleWidth(LuaValue[] __luaValues){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{__luaValues}, this, changeQuickRedirect, false, 30074, new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        
		float startX = (float)(__luaValues[0].toDouble());

		float endX = (float)(__luaValues[1].toDouble());

		UDFrameAnimation __javaUserData = (UDFrameAnimation)javaUserdata;
		__javaUserData.setScaleWidth(startX, endX);
		return null;
	}

	@LuaApiUsed
	public LuaValue[] setScaleHeight(LuaValue[] __luaValues){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{__luaValues}, this, changeQuickRedirect, false, 30075, new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        
		float startY = (float)(__luaValues[0].toDouble());

		float endY = (float)(__luaValues[1].toDouble());

		UDFrameAnimation __javaUserData = (UDFrameAnimation)javaUserdata;
		__javaUserData.setScaleHeight(startY, endY);
		return null;
	}

	@LuaApiUsed
	public LuaValue[] setAlpha(LuaValue[] __luaValues){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{__luaValues}, this, changeQuickRedirect, false, 30076, new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        
		float start = (float)(__luaValues[0].toDouble());

		float end = (float)(__luaValues[1].toDouble());

		UDFrameAnimation __javaUserData = (UDFrameAnimation)javaUserdata;
		__javaUserData.setAlpha(start, end);
		return null;
	}

	@LuaApiUsed
	public LuaValue[] setAlphaTo(LuaValue[] __luaValues){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{__luaValues}, this, changeQuickRedirect, false, 30077, new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        
		float end = (float)(__luaValues[0].toDouble());

		UDFrameAnimation __javaUserData = (UDFrameAnimation)javaUserdata;
		__javaUserData.setAlphaTo(end);
		return null;
	}

	@LuaApiUsed
	public LuaValue[] setBgColor(LuaValue[] __luaValues){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{__luaValues}, this, changeQuickRedirect, false, 30078, new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        
		// Unlike the numeric setters, both colours are optional: a missing or nil argument leaves
		// null, so setBgColor(nil, c) passes start = null and end = c; what null means is decided
		// by UDFrameAnimation.setBgColor.
		UDColor start = null;
		if((__luaValues.length > 0) && !__luaValues[0].isNil())
		{
			// The Translator is looked up from the current globals at each conversion rather than
			// kept in a field, and turns the Lua value into a UDColor.
			Translator wrapper = Translator.fromGlobals(getGlobals());
			start = wrapper.translateLuaToJava(__luaValues[0], UDColor.class);
		}

		UDColor end = null;
		if((__luaValues.length > 1) && !__luaValues[1].isNil())
		{
			Translator wrapper = Translator.fromGlobals(getGlobals());
			end = wrapper.translateLuaToJava(__luaValues[1], UDColor.class);
		}

		UDFrameAnimation __javaUserData = (UDFrameAnimation)javaUserdata;
		__javaUserData.setBgColor(start, end);
		return null;
	}

	@LuaApiUsed
	public LuaValue[] setBgColorTo(LuaValue[] __luaValues){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{__luaValues}, this, changeQuickRedirect, false, 30079, new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        
		UDColor end = null;
		if((__luaValues.length > 0) && !__luaValues[0].isNil())
		{
			Translator wrapper = Translator.fromGlobals(getGlobals());
			end = wrapper.translateLuaToJava(__luaValues[0], UDColor.class);
		}

		UDFrameAnimation __javaUserData = (UDFrameAnimation)javaUserdata;
		__javaUserData.setBgColorTo(end);
		return null;
	}

	@LuaApiUsed
	public LuaValue[] needRepeat(LuaValue[] __luaValues){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{__luaValues}, this, changeQuickRedirect, false, 30080, new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        
		// Any arguments passed from Lua are ignored; the call on the animation takes none, and the
		// same holds for needAutoreverseRepeat.
		UDFrameAnimation __javaUserData = (UDFrameAnimation)javaUserdata;
		__javaUserData.needRepeat();
		return null;
	}

	@LuaApiUsed
	public LuaValue[] needAutoreverseRepeat(LuaValue[] __luaValues){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{__luaValues}, this, changeQuickRedirect, false, 30081, new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        
		UDFrameAnimation __javaUserData = (UDFrameAnimation)javaUserdata;
		__javaUserData.needAutoreverseRepeat();
		return null;
	}

	@LuaApiUsed
	public LuaValue[] repeatCount(LuaValue[] __luaValues){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{__luaValues}, this, changeQuickRedirect, false, 30082, new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        
		// toInt already yields an int, so the cast changes nothing and the count is forwarded
		// unchecked, including zero or negative values.
		int count = (int)(__luaValues[0].toInt());

		UDFrameAnimation __javaUserData = (UDFrameAnimation)javaUserdata;
		__javaUserData.repeatCount(count);
		return null;
	}

	@LuaApiUsed
	public LuaValue[] setDelay(LuaValue[] __luaValues){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{__luaValues}, this, changeQuickRedirect, false, 30083, new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        
		float delay = (float)(__luaValues[0].toDouble());

		UDFrameAnimation __javaUserData = (UDFrameAnimation)javaUserdata;
		__javaUserData.setDelay(delay);
		return null;
	}

	@LuaApiUsed
	public LuaValue[] setDuration(LuaValue[] __luaValues){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{__luaValues}, this, changeQuickRedirect, false, 30084, new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        
		// Forwarded as float without any range check; a negative or zero value reaches the
		// animation as given.
		float duration = (float)(__luaValues[0].toDouble());

		UDFrameAnimation __javaUserData = (UDFrameAnimation)javaUserdata;
		__javaUserData.setDuration(duration);
		return null;
	}

	@LuaApiUsed
	public LuaValue[] setInterpolator(LuaValue[] __luaValues){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{__luaValues}, this, changeQuickRedirect, false, 30085, new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        
		// The style number is forwarded unchecked; its meaning and valid range are decided by
		// UDFrameAnimation.setInterpolator.
		int style = (int)(__luaValues[0].toInt());

		UDFrameAnimation __javaUserData = (UDFrameAnimation)javaUserdata;
		__javaUserData.setInterpolator(style);
		return null;
	}

	@LuaApiUsed
	public LuaValue[] start(LuaValue[] __luaValues){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{__luaValues}, this, changeQuickRedirect, false, 30086, new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        
		// The view to animate is optional here: with no argument or with nil, start receives null.
		UDView view = null;
		if((__luaValues.length > 0) && !__luaValues[0].isNil())
		{
			Translator wrapper = Translator.fromGlobals(getGlobals());
			view = wrapper.translateLuaToJava(__luaValues[0], UDView.class);
		}

		UDFrameAnimation __javaUserData = (UDFrameAnimation)javaUserdata;
		__javaUserData.start(view);
		return null;
	}

	@LuaApiUsed
	public LuaValue[] setEndCallback(LuaValue[] __luaValues){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{__luaValues}, this, changeQuickRedirect, false, 30087, new Class[]{LuaValue[].class}, LuaValue[].class);
        if (result.isSupported) {
            return (LuaValue[]) result.result;
        }
        
		// A nil or absent argument is still forwarded as a null callback, so whether that clears
		// an earlier callback depends on UDFrameAnimation.setEndCallback.
		LVCallback callback = null;
		if((__luaValues.length > 0) && !__luaValues[0].isNil())
		{
			Translator wrapper = Translator.fromGlobals(getGlobals());
			callback = wrapper.translateLuaToJava(__luaValues[0], LVCallback.class);
		}

		UDFrameAnimation __javaUserData = (UDFrameAnimation)javaUserdata;
		__javaUserData.setEndCallback(callback);
		return null;
	}

    @LuaApiUsed
    @Override
    public String toString(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30088, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        
        // String.valueOf turns an empty wrapper, as after __onLuaGc, into the text "null" instead
        // of throwing.
        return String.valueOf(javaUserdata);
    }
    

    @Override
    public boolean equals(Object o){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 30089, new Class[]{Object.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        
        if (o == null)
            return false;
            
        if (o == this)
            return true;
        
        // Requires the exact same runtime class, so a subclass instance never equals this one;
        // this check runs before o is cast below.
        if (o.getClass() != this.getClass())
            return false;
            
        // Equality is decided by the wrapped animations: two wrappers around equal animation
        // objects are equal, and two empty wrappers are equal.
        if(this.javaUserdata != null) {
          return this.javaUserdata.equals(((LuaUserdata) o).getJavaUserdata());
        } else {
          return ((LuaUserdata) o).getJavaUserdata() == null;
        }
    }

    @LuaApiUsed
    @Override
    public boolean __onLuaEq(Object o) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 30090, new Class[]{Object.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        
        // Lua's == on two wrappers follows the same rule as equals, comparing wrapped animations
        // rather than wrapper identity.
        return this.equals(o);
    }

    @LuaApiUsed
    @Override
    public void __onLuaGc() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30091, new Class[0], void.class).isSupported) {
            return;
        }
        
        // The field is emptied before release is called, so a later pass through this method finds
        // null and does not release the same animation a second time.
        if (this.javaUserdata != null) {
        UDFrameAnimation ud = (UDFrameAnimation)(this.javaUserdata);
        javaUserdata = null;
        ud.release();
            this.javaUserdata = null;
        }
        // The parent's collection step runs whether or not an animation was held.
        super.__onLuaGc();
    }
}
