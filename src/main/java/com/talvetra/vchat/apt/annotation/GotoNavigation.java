/*
 * Marks a type with a navigation key, kept in class files but not readable through reflection.
 */
package com.talvetra.vchat.apt.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface GotoNavigation {

    String key();

}
