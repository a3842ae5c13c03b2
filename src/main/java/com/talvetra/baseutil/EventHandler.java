/*
 * Offers static postEventToHandler overloads that take an event code plus up to two ints and an
 * Object, and two int error-code constants; each overload has an empty body, so a call returns at
 * once with no effect.
 */
package com.talvetra.baseutil;

import com.meituan.robust.ChangeQuickRedirect;

public class EventHandler
{
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final int AUDIORECORDER_ERROR = 4096;
    public static final int MEDIACODEC_ERROR = 4097;
    
    public static void postEventToHandler(final int n) {
    }
    
    public static void postEventToHandler(final int n, final int n2) {
    }
    
    public static void postEventToHandler(final int n, final int n2, final int n3) {
    }
    
    public static void postEventToHandler(final int n, final int n2, final int n3, final Object o) {
    }
}
