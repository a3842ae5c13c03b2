/*
 * Forwards statistics events from Lua, registered as "Statistics", to EventTracker. The map's
 * "action" names the event, and a Map under "params" is attached to it. Failures are logged
 * instead of thrown.
 */
package com.talvetra.vchat.mln.lua.bridge;

import com.talvetra.mls.annotation.LuaBridge;
import com.talvetra.mls.annotation.LuaClass;
import com.talvetra.mls.TaskManager;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.satistics.log.EventTracker;

import java.util.Map;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaValue;

@LuaClass(gcByLua = false,name = "Statistics")
public class UDStatistics{

    protected Globals globals;

    public UDStatistics(Globals globals, LuaValue[] init) {
        this.globals = globals;
    }

    public void release() {
        // Cancels TaskManager work keyed by this object's hashCode before dropping globals.
        TaskManager.getInstance().cancel(hashCode());
        this.globals = null;
    }

    @LuaBridge
    public void nativeStatistics(Map<String,Object> params) {
        if(params == null){
            return;
        }
        Object val = params.get("action");
        Object _val = params.get("params");
        if(val == null){
            return;
        }
        try{
            // A non-Map "params" is ignored: {action="click", params="x"} calls onEvent("click").
            if(_val!=null && _val instanceof Map){
                EventTracker.INSTANCE.recordEvent(val.toString(), (Map) _val);
            }else{
                EventTracker.INSTANCE.onEvent(val.toString());
            }
        }catch (Exception e){
            // The error is logged and not rethrown, so the Lua call returns normally.
            VLog.error("nativeStatistics erro"+e.getMessage());
        }
    }

}
