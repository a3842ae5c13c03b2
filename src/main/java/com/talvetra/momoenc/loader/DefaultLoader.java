/*
 * Concrete loader that inherits the base loadLibrary behaviour without changes.
 */
package com.talvetra.momoenc.loader;

import com.meituan.robust.ChangeQuickRedirect;

public class DefaultLoader extends BaseLibraryLoader {

	public static ChangeQuickRedirect changeQuickRedirect;

}
