/*
 * Class that Lua scripts reach through LuaCoverageBridge_udwrapper to ask for the coverage path.
 */
package com.mm.coverage.lua;

import com.talvetra.mls.annotation.LuaBridge;
import com.talvetra.mls.annotation.LuaClass;

@LuaClass
public class LuaCoverageBridge {
    @LuaBridge
    public String getCoveragePath() {
        return "";
    }
}
