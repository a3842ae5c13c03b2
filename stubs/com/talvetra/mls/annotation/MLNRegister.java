package com.talvetra.mls.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native engine is not rebuilt): marks a module's registration table (the
 * classes it hands to the runtime).
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface MLNRegister {
}
