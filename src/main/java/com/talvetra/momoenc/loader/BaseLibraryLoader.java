/*
 * Loads a native library by name through System.loadLibrary, after first asking PatchProxy whether
 * it supplies a replacement result.
 */
package com.talvetra.momoenc.loader;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public abstract class BaseLibraryLoader {

	public static ChangeQuickRedirect changeQuickRedirect;

	public boolean loadLibrary(String libraryName){
		PatchProxyResult result = PatchProxy.proxy(new Object[]{libraryName}, this, changeQuickRedirect, false, 11558,
				new Class[]{String.class}, boolean.class);
		// A supported proxy result is returned as is, and the real load is skipped.
		if (result.isSupported) {
			return (Boolean) result.result;
		}
		System.loadLibrary(libraryName);
		return true;
	}
}
