package org.luaj.vm2.utils;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the MLN Lua engine's marker (package org.luaj.vm2 of MLN, not served by any
 * registry): marks a class or member that the engine's native side reaches by name, optionally
 * with the Lua signatures (parameter and return types) of a bridged method.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface LuaApiUsed {
    Func[] value() default {};

    @interface Func {
        Type[] params() default {};

        Type[] returns() default {};
    }

    @interface Type {
        Class<?> value();
    }
}
