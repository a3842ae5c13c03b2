/*
 * Keeps a Context in a public static field for global access; it stays null until init runs.
 */
package com.talvetra.baseutil;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;

public class ContextHolder {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static Context sContext;

    public static void init(Context context){
        sContext = context;
    }



}
