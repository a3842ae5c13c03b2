package org.luaj.vm2;

/**
 * Stand-in for the MLN Lua engine's function value (org.luaj.vm2 of MLN, not served). With no
 * engine to run Lua code, a function is Java code: a subclass implements call; invoke and
 * fastInvoke hand their arguments to it.
 */
public abstract class LuaFunction extends LuaValue {
    private final Globals globals;

    protected LuaFunction(Globals globals) {
        this.globals = globals;
    }

    public Globals getGlobals() {
        return globals;
    }

    protected abstract LuaValue[] call(LuaValue[] args);

    public LuaValue[] invoke(LuaValue[] args) {
        return call(args == null ? new LuaValue[0] : args);
    }

    public void fastInvoke(boolean arg) {
        call(varargsOf(arg ? True() : False()));
    }

    @Override
    public int type() {
        return TFUNCTION;
    }
}
