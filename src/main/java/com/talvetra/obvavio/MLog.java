/*
 * Logging helper whose output methods have empty bodies, so nothing is written; isDebug reports a
 * flag that starts false and that setDebuggable also sets to false.
 */
package com.talvetra.obvavio;

import com.meituan.robust.ChangeQuickRedirect;

public class MLog{

    private static boolean DEBUG = false;
    
    private static String TAG = "mmcrypto";
    
    public static ChangeQuickRedirect changeQuickRedirect;
    
    public static void setDebuggable(boolean debuggable)
	{
        MLog.DEBUG = false;
    }

    public static boolean isDebug()
	{
    	return MLog.DEBUG;
    }
    
    public static void printStackTrace(Throwable e)
	{
    }
    
    public static void i(String msg)
	{
    }

	public static void d(String msg) {
	}
    
    public static void e(String msg)
	{
    }
}
