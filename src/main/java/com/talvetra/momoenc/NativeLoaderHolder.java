/*
 * Keeps one static library loader, created as a DefaultLoader when the class initialises, and
 * hands that same instance to every caller of getLoader.
 */
package com.talvetra.momoenc;

import com.talvetra.momoenc.loader.BaseLibraryLoader;
import com.talvetra.momoenc.loader.DefaultLoader;
import com.meituan.robust.ChangeQuickRedirect;

public class NativeLoaderHolder {
	
	public static ChangeQuickRedirect changeQuickRedirect;
	
	private static BaseLibraryLoader loader = new DefaultLoader();
	
	public static BaseLibraryLoader getLoader() {
		return loader;
	}
	
	public static void reportError(Throwable error) {
		
	}
	
}
