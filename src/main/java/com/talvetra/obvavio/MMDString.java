/*
 * Turns an encoded byte array into text by passing it to the native Coded.doCommand with command
 * 105 and building a String in the platform charset; a null native result gives the literal
 * "error" instead of null.
 */
package com.talvetra.obvavio;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class MMDString{

	public static ChangeQuickRedirect changeQuickRedirect;

	public static String decode(byte[] src)
	{
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { src }, null, changeQuickRedirect, true, 12312, new Class[] { byte[].class }, String.class);
		if (proxyResult.isSupported) {
			return (String)proxyResult.result;
		}
		
		byte[] result =	Coded.doCommand(src,105);

		if (result == null)
		{
			return "error";
		}
		return new String(result);
	}
}
