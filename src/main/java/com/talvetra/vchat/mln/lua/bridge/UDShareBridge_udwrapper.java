/*
 * Lua user data that owns one UDShareBridge and exposes its bridged methods under the names in
 * methods. Each entry point reads positional LuaValue arguments, converts the ones it needs to
 * Java types, and calls the bridge. It wraps any result as Lua values, or returns null when there
 * is none. Lua garbage collection releases the bridge.
 */
package com.talvetra.vchat.mln.lua.bridge;

import com.talvetra.mls.utils.LVCallback;
import com.talvetra.mls.wrapper.Translator;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaNumber;
import org.luaj.vm2.LuaUserdata;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.utils.LuaApiUsed;

@LuaApiUsed
public class UDShareBridge_udwrapper extends LuaUserdata {
    /**
     * Each name matches a method below that takes the raw LuaValue[] arguments.
     */
    public static final String[] methods = { "shareVxCircle", "shareVxFriend", "shareQQ", "shareQQZone", "copySecret", "roomFans", "noticeFans", "hasSendInRoom", "markInviteUserWithRoomId", "getRecentlyList", "getInnerVersion" };


public UDShareBridge_udwrapper(Globals globals, Object o) {
    super(globals, o);
}

/**
 * Creates the bridge right after super, so getJavaUserdata() is set before any bridged call.
 */
public UDShareBridge_udwrapper(long J, LuaValue[] init) {
    super(J, init);
    javaUserdata =  newUserdata(init);
}

public Object newUserdata(LuaValue[] init) {
return new UDShareBridge(globals, init);
}

public UDShareBridge getJavaUserdata() {
    return (UDShareBridge)javaUserdata;
}

    @LuaApiUsed
    public LuaValue[] shareVxCircle(LuaValue[] init) {

        getJavaUserdata().shareVxCircle();
        
        // A null return gives the Lua caller no values.
        return null;
    }

    @LuaApiUsed
    public LuaValue[] shareVxFriend(LuaValue[] init) {
        
        getJavaUserdata().shareVxFriend();
        
        return null;
    }

    @LuaApiUsed
    public LuaValue[] shareQQ(LuaValue[] init) {
        
        getJavaUserdata().shareQQ();
        
        return null;
    }

    @LuaApiUsed
    public LuaValue[] shareQQZone(LuaValue[] init) {
        
        getJavaUserdata().shareQQZone();
        
        return null;
    }

    @LuaApiUsed
    public LuaValue[] copySecret(LuaValue[] init) {
        
        getJavaUserdata().copySecret();
        
        return null;
    }

    @LuaApiUsed
    public LuaValue[] roomFans(LuaValue[] init) {
        
        getJavaUserdata().roomFans();
        
        return null;
    }

    @LuaApiUsed
    public LuaValue[] noticeFans(LuaValue[] init) {
        
        getJavaUserdata().noticeFans();
        
        return null;
    }

    @LuaApiUsed
    public LuaValue[] hasSendInRoom(LuaValue[] init) {
        
        String remoteId = null;
        // A missing or non-string first argument leaves remoteId null, so hasSendInRoom(5) checks
        // null.
        if (init.length > 0) {
           if (init[0].isString()) remoteId = init[0].toJavaString();
        }
        boolean r0 = getJavaUserdata().hasSendInRoom(remoteId);
        // Returns the boolean as a single Lua true or false.
        return LuaValue.varargsOf(r0 ? LuaValue.True() : LuaValue.False());

    }

    @LuaApiUsed
    public LuaValue[] markInviteUserWithRoomId(LuaValue[] init) {
        
        String remoteId = null;
        if (init.length > 0) {
           if (init[0].isString()) remoteId = init[0].toJavaString();
        }
        String roomId = null;
        // Each argument is read on its own, so markInviteUserWithRoomId("a") passes ("a", null).
        if (init.length > 1) {
           if (init[1].isString()) roomId = init[1].toJavaString();
        }
        getJavaUserdata().markInviteUserWithRoomId(remoteId, roomId);
        
        return null;
    }

    @LuaApiUsed
    public LuaValue[] getRecentlyList(LuaValue[] init) {
        
        LVCallback callback = null;
        if (init.length > 0) {
            // Translator turns a non-nil value into an LVCallback; nil or no argument passes null,
            // and the list is then never delivered.
            if (!init[0].isNil()) callback = Translator.fromGlobals(getGlobals()).translateLuaToJava(init[0], LVCallback.class);
        }
        getJavaUserdata().getRecentlyList(callback);
        
        return null;
    }

    @LuaApiUsed
    public LuaValue[] getInnerVersion(LuaValue[] init) {
        
        int r0 = getJavaUserdata().getInnerVersion();
        // Returns the int wrapped as one LuaNumber.
        return LuaValue.varargsOf(LuaNumber.valueOf(r0));

    }


    @LuaApiUsed
    public String toString() {
        return String.valueOf(javaUserdata);
    }

    public boolean equals(Object o) {
        if(o == null) return false;
        if(o == this) return true;
        if(o.getClass() != getClass()) return false;
        // Two wrappers of the same class are equal when both hold null or their bridges are equal.
        return javaUserdata != null ? javaUserdata.equals(((LuaUserdata)o).getJavaUserdata()) : ((LuaUserdata)o).getJavaUserdata() == null;
    }

    @LuaApiUsed
    @Override
    public boolean __onLuaEq(Object o) {
        // Lua's == follows the same rule as equals.
        return equals(o);
    }

    @Override
    @LuaApiUsed
    public void __onLuaGc() {

        if (this.javaUserdata != null) {
            UDShareBridge lud = (UDShareBridge)javaUserdata;
            // The field is nulled before release(), so a repeated GC call finds it empty and skips
            // release().
            this.javaUserdata = null;
            lud.release();
            this.javaUserdata = null;
        }
        super.__onLuaGc();
    }

}
