/*
 * Exposes static user-profile getters from UDUserProfile to Lua, where each wrapper ignores its
 * state handle and arguments and returns exactly one Lua value.
 */
package com.talvetra.vchat.mln.lua.bridge;

import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.utils.LuaApiUsed;

/**
 * Lua bridge entry points for {@link UDUserProfile}.
 */
@LuaApiUsed 
public class UDUserProfile_sbwrapper { 


    /**
     * Each entry matches the name of a static wrapper method below, so adding a method means
     * adding its name here too.
     */
    public static final String[] methods = new String[] {
        "getUId",
        "getGender",
        "getNickName",
        "getAvatarURL",
        "isSelfHostUp"
    };

    @LuaApiUsed 
    public static LuaValue[] getUId(long L, LuaValue[] __p) {
       // The string result is wrapped as a one-element varargs array.
       return LuaValue.varargsOf(LuaString.valueOf(UDUserProfile.getUId()));
    }

    @LuaApiUsed 
    public static LuaValue[] getGender(long L, LuaValue[] __p) {
       return LuaValue.varargsOf(LuaString.valueOf(UDUserProfile.getGender()));
    }

    @LuaApiUsed 
    public static LuaValue[] getNickName(long L, LuaValue[] __p) {
       return LuaValue.varargsOf(LuaString.valueOf(UDUserProfile.getNickName()));
    }

    @LuaApiUsed 
    public static LuaValue[] getAvatarURL(long L, LuaValue[] __p) {
       return LuaValue.varargsOf(LuaString.valueOf(UDUserProfile.getAvatarURL()));
    }

    @LuaApiUsed 
    public static LuaValue[] isSelfHostUp(long L, LuaValue[] __p) {
       // The Java boolean becomes a Lua boolean, not a string like the other getters.
       return LuaValue.varargsOf(UDUserProfile.isSelfHostUp()?LuaValue.True():LuaValue.False());
    }
}
