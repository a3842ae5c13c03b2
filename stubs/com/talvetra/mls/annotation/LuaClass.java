package com.talvetra.mls.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native engine is not rebuilt): marks a Java class that Lua scripts see under a
 * name; gcByLua tells whether Lua's collector frees it, isStatic whether it is used without an
 * instance.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface LuaClass {
    String name() default "";

    boolean gcByLua() default true;

    boolean isStatic() default false;
}
