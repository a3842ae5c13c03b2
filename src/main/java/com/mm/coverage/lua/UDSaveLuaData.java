/*
 * Class that Lua scripts call to pass coverage data as nested string maps.
 */
package com.mm.coverage.lua;

import com.talvetra.mls.annotation.LuaBridge;
import com.talvetra.mls.annotation.LuaClass;

import java.util.Map;

@LuaClass
public class UDSaveLuaData {
    @LuaBridge
    public void saveCoverageData(Map<String,Map<String,String>> coverage) {
    }

}
