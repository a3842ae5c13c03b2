/*
 * Exposes a UDNotification to Lua through a single bridge method, nativeNotification, which
 * converts its optional first argument to a Java Map and forwards it to the held object. The held
 * object is either a ready Java object or, when Lua constructs the userdata, one built by
 * newUserdata from the constructor arguments. Each method besides the constructors and
 * getJavaUserdata first offers the call to PatchProxy under its own id and returns that result
 * when isSupported is set. Equality compares held objects, and Lua garbage collection releases the
 * UDNotification, which cancels its TaskManager work and drops its globals.
 */
package com.talvetra.vchat.mln.lua.bridge;

import com.talvetra.mls.wrapper.Translator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Map;

import org.luaj.vm2.Globals;
import org.luaj.vm2.JavaUserdata;
import org.luaj.vm2.LuaUserdata;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.utils.LuaApiUsed;

@LuaApiUsed
public class UDNotification_udwrapper extends JavaUserdata {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The single bridge method this wrapper exposes.
     */
    public static final String[] methods = {"nativeNotification"};
    
    public Object getJavaUserdata_2(){
         PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30119, new Class[0], Object.class);
         if(proxyResult.isSupported){
           return (Object)proxyResult.result;
         }
         
        return getJavaUserdata();
    }
    public UDNotification_udwrapper(Globals globals, Object userdata){
        super(globals, userdata);
    }

    public UDNotification_udwrapper(long peer, LuaValue[] varargs){
        super(peer, varargs);
        // newUserdata runs after super, so the inherited globals it passes to UDNotification are
        // already in place.
        this.javaUserdata = newUserdata(varargs);
    }

    public Object newUserdata(LuaValue[] varargs){
         PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{varargs}, this, changeQuickRedirect, false, 30113, new Class[]{LuaValue[].class}, Object.class);
         if(proxyResult.isSupported){
           return (Object)proxyResult.result;
         }
         
        // The varargs reach UDNotification's constructor, which ignores them and keeps only
        // globals.
        return new UDNotification(globals, varargs);
    }
	
    public UDNotification getJavaUserdata(){
        return (UDNotification)this.javaUserdata;
    }
 
            
	@LuaApiUsed
	public LuaValue[] nativeNotification(LuaValue[] input){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{input}, this, changeQuickRedirect, false, 30114, new Class[]{LuaValue[].class}, LuaValue[].class);
        if(proxyResult.isSupported){
          return (LuaValue[])proxyResult.result;
        }
        
		// nil or no argument leaves arg0 null; UDNotification treats a null map as having no event
		// and only logs it.
		Map arg0 = null;
		if (input.length > 0 && !input[0].isNil()) {
			// The converted map is expected to carry a String under event and a nested map under
			// params for any branch in nativeNotification to match.
			arg0 = Translator.fromGlobals(getGlobals()).translateLuaToJava(input[0], Map.class);
		}
		
        
		((UDNotification)this.javaUserdata).nativeNotification(arg0);

		
		return null;
	}

	@Override
	@LuaApiUsed
	public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30115, new Class[0], String.class);
        if(proxyResult.isSupported){
          return (String)proxyResult.result;
        }
        
		return String.valueOf(javaUserdata);
	}

	@Override
	public boolean equals(Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 30116, new Class[]{Object.class}, boolean.class);
        if(proxyResult.isSupported){
          return (Boolean)proxyResult.result;
        }

		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		// Requires the exact same wrapper class before the cast to LuaUserdata below.
		if (obj.getClass() != this.getClass()) {
			return false;
		}
		// UDNotification does not override equals, so two wrappers are equal only when they hold
		// the very same instance, or both hold null.
		if(javaUserdata != null){
			return javaUserdata.equals(((LuaUserdata)obj).getJavaUserdata());
		}else{
			return (((LuaUserdata)obj).getJavaUserdata() == null);
		}
	}

	@Override
	@LuaApiUsed
	public boolean __onLuaEq(Object o) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 30117, new Class[]{Object.class}, boolean.class);
        if(proxyResult.isSupported){
          return (Boolean)proxyResult.result;
        }

		return equals(o);
	}

	@Override
	@LuaApiUsed
	public void __onLuaGc() {
        if( PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30118, new Class[0], void.class).isSupported){
          return;
        }
		// Clearing the field before release means a repeated callback skips release instead of
		// cancelling twice.
		if(this.javaUserdata != null){
			UDNotification temp = (UDNotification) javaUserdata;
			this.javaUserdata = null;
			temp.release();
			this.javaUserdata = null;
		}
		// Base cleanup runs after the held object is released.
		super.__onLuaGc();
	}
}
