/*
 * Keeps one static XE3DEngine and an id. release ends the engine if one is present and clears both
 * fields. dispatchBodyInfo forwards body data to the engine's event dispatcher and does nothing
 * when either the engine or the dispatcher is null.
 */
package com.core.glcore.support;

import com.dorviria.xeengine.XE3DEngine;
import com.dorviria.xeengine.cv.bean.CVBodyInfo;
import com.dorviria.xeengine.xnative.XEEventDispatcher;

import java.util.ArrayList;

@Deprecated
public class EngineHolder {
    private static String id;
    private static XE3DEngine engine;

    public static void release() {
        if(engine != null){
            engine.endEngine();
        }
        engine = null;
        id = null;
    }

    public static void dispatchBodyInfo(ArrayList<CVBodyInfo> body) {
        if(engine != null) {
            XEEventDispatcher dispatcher = engine.getEventDispatcher();
            if(dispatcher != null){
                dispatcher.dispatchBodyInfo(body);
            }
        }
    }
}
