/*
 * Exposes a UDGoto object to Lua: the wrapper holds it in javaUserdata, and the four entries in
 * methods each turn their LuaValue arguments into Java values and forward them to the held UDGoto.
 * The held object is either a ready Java object or, when Lua constructs the userdata, one built by
 * newUserdata from the constructor arguments. Each method apart from the constructors and
 * getJavaUserdata first offers its call to PatchProxy under its own numeric id, and returns that
 * result instead of running its body when isSupported is set. Equality compares the held objects,
 * and Lua garbage collection releases the held UDGoto before the base class cleans up.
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
public class UDGoto_udwrapper extends JavaUserdata {
    /**
     * Shared by all instances and handed to every PatchProxy.proxy call, which decides from it
     * whether a method body is replaced.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Lists, by exact name, the four bridge methods below that take and return LuaValue[].
     */
    public static final String[] methods = {"gotoAction","gotoActionExtend","gotoAndCloseSelf","closeSelf"};
    
    /**
     * Returns the same object as getJavaUserdata but typed Object, under its own proxy id 30109,
     * so a redirect can replace it separately.
     */
    public Object getJavaUserdata_2(){
         PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30109, new Class[0], Object.class);
         if(proxyResult.isSupported){
           return (Object)proxyResult.result;
         }
         
        return getJavaUserdata();
    }
    /**
     * Wraps an already built Java object; newUserdata is not called on this path.
     */
    public UDGoto_udwrapper(Globals globals, Object userdata){
        super(globals, userdata);
    }

    /**
     * Used when Lua creates the userdata: after the base constructor, newUserdata builds the
     * UDGoto from the same varargs and stores it in javaUserdata.
     */
    public UDGoto_udwrapper(long peer, LuaValue[] varargs){
        super(peer, varargs);
        this.javaUserdata = newUserdata(varargs);
    }

    public Object newUserdata(LuaValue[] varargs){
         PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{varargs}, this, changeQuickRedirect, false, 30100, new Class[]{LuaValue[].class}, Object.class);
         if(proxyResult.isSupported){
           return (Object)proxyResult.result;
         }
         
        // Reads the inherited globals field, which the base constructor has already had the chance
        // to set, since the constructor calls this only after super.
        return new UDGoto(globals, varargs);
    }
	
    public UDGoto getJavaUserdata(){
        return (UDGoto)this.javaUserdata;
    }
 
            
	@LuaApiUsed
	public LuaValue[] gotoAction(LuaValue[] input){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{input}, this, changeQuickRedirect, false, 30101, new Class[]{LuaValue[].class}, LuaValue[].class);
        if(proxyResult.isSupported){
          return (LuaValue[])proxyResult.result;
        }
        
		// A missing or non-string first argument leaves arg0 null instead of raising an error; for
		// example, gotoAction() with no arguments, or with a table, forwards null.
		String arg0 = null;
		if (input.length > 0 && input[0].isString()) {
			arg0 = input[0].toJavaString();
		}
		
        
		((UDGoto)this.javaUserdata).gotoAction(arg0);

		
		return null;
	}
	@LuaApiUsed
	public LuaValue[] gotoActionExtend(LuaValue[] input){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{input}, this, changeQuickRedirect, false, 30102, new Class[]{LuaValue[].class}, LuaValue[].class);
        if(proxyResult.isSupported){
          return (LuaValue[])proxyResult.result;
        }
        
		String arg0 = null;
		if (input.length > 0 && input[0].isString()) {
			arg0 = input[0].toJavaString();
		}
		
		// The second argument is optional: nil or absent gives a null map, otherwise Translator
		// converts the Lua value to a Map using this userdata's globals.
		Map arg1 = null;
		if (input.length > 1 && !input[1].isNil()) {
			arg1 = Translator.fromGlobals(getGlobals()).translateLuaToJava(input[1], Map.class);
		}
		
        
		((UDGoto)this.javaUserdata).gotoActionExtend(arg0, arg1);

		
		return null;
	}
	@LuaApiUsed
	public LuaValue[] gotoAndCloseSelf(LuaValue[] input){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{input}, this, changeQuickRedirect, false, 30103, new Class[]{LuaValue[].class}, LuaValue[].class);
        if(proxyResult.isSupported){
          return (LuaValue[])proxyResult.result;
        }
        
		String arg0 = null;
		if (input.length > 0 && input[0].isString()) {
			arg0 = input[0].toJavaString();
		}
		
		// Unlike the first, the second argument is required: it is indexed directly and converted
		// with toInt.
		int arg1 = input[1].toInt(); 
        
		((UDGoto)this.javaUserdata).gotoAndCloseSelf(arg0, arg1);

		
		return null;
	}
	@LuaApiUsed
	public LuaValue[] closeSelf(LuaValue[] input){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{input}, this, changeQuickRedirect, false, 30104, new Class[]{LuaValue[].class}, LuaValue[].class);
        if(proxyResult.isSupported){
          return (LuaValue[])proxyResult.result;
        }
        
		// The first argument is required here; it is indexed directly and converted with toInt.
		int arg0 = input[0].toInt(); 
        
		((UDGoto)this.javaUserdata).closeSelf(arg0);
        
		return null;
	}

	@Override
	@LuaApiUsed
	public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30105, new Class[0], String.class);
        if(proxyResult.isSupported){
          return (String)proxyResult.result;
        }
        
		// Shows the held object's text, or "null" once the GC hook has cleared the field.
		return String.valueOf(javaUserdata);
	}

	@Override
	public boolean equals(Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 30106, new Class[]{Object.class}, boolean.class);
        if(proxyResult.isSupported){
          return (Boolean)proxyResult.result;
        }

		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		// Requires an exact class match, so a subclass instance never equals this wrapper; only
		// after this check is obj cast to LuaUserdata.
		if (obj.getClass() != this.getClass()) {
			return false;
		}
		// Two wrappers are equal when their held objects are equal, or when both hold null.
		if(javaUserdata != null){
			return javaUserdata.equals(((LuaUserdata)obj).getJavaUserdata());
		}else{
			return (((LuaUserdata)obj).getJavaUserdata() == null);
		}
	}

	@Override
	@LuaApiUsed
	public boolean __onLuaEq(Object o) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 30107, new Class[]{Object.class}, boolean.class);
        if(proxyResult.isSupported){
          return (Boolean)proxyResult.result;
        }

		// Delegates to equals, so a comparison reaching here follows the same held-object rule.
		return equals(o);
	}

	@Override
	@LuaApiUsed
	public void __onLuaGc() {
        if( PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30108, new Class[0], void.class).isSupported){
          return;
        }
		// The field is cleared before release runs, so the wrapper already stops pointing at the
		// UDGoto during release, and a repeated callback finds null and skips release.
		if(this.javaUserdata != null){
			UDGoto temp = (UDGoto) javaUserdata;
			this.javaUserdata = null;
			temp.release();
			this.javaUserdata = null;
		}
		// The base cleanup runs last, after the held object has been released.
		super.__onLuaGc();
	}
}
