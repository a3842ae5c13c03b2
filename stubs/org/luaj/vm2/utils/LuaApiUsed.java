package org.luaj.vm2.utils;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the MLN Lua engine's marker (package org.luaj.vm2 of MLN, not served by any
 * registry): marks a class or member that the engine's native side reaches by name.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface LuaApiUsed {
}
