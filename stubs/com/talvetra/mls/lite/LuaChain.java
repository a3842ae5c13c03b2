package com.talvetra.mls.lite;

import com.talvetra.mls.lite.data.ScriptResult;
import com.talvetra.mls.lite.interceptor.Interceptor2;
import com.talvetra.mls.utils.ScriptLoadException;
import com.talvetra.mls.wrapper.ScriptBundle;

import java.io.File;
import java.util.List;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native Lua engine is not rebuilt): a client's load chain from one step on.
 * Past the last step the bundle's entry script would run; with no Lua engine here that ends in a
 * ScriptLoadException.
 */
public class LuaChain implements Interceptor2.Chain {
    private final LuaClient client;
    private final List<Interceptor2> interceptors;
    private final int index;
    private final ScriptBundle request;

    LuaChain(LuaClient client, List<Interceptor2> interceptors, int index, ScriptBundle request) {
        this.client = client;
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
    }

    public LuaClient client() {
        return client;
    }

    @Override
    public ScriptBundle request() {
        return request;
    }

    @Override
    public String scriptName() {
        return request.getLocalPath() == null ? request.getUrl() : new File(request.getLocalPath()).getName();
    }

    @Override
    public ScriptResult proceed(ScriptBundle next) throws ScriptLoadException {
        if (index >= interceptors.size()) {
            throw new ScriptLoadException("no Lua engine to run " + scriptName());
        }
        return interceptors.get(index).intercept(new LuaChain(client, interceptors, index + 1, next));
    }
}
