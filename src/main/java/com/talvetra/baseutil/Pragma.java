/*
 * Holds one global mutable flag, ENABLE_VERBOSE, which the static initializer sets to true.
 */
package com.talvetra.baseutil;

public class Pragma
{
    public static boolean ENABLE_VERBOSE;
    
    static {
        ENABLE_VERBOSE = true;
    }
}
