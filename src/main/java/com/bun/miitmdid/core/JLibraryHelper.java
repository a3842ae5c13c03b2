/*
 * Initializes JLibrary when given a non-null Context. It stores the context and class loader in
 * JLibrary's static fields, loads a native library through ReLinker, then calls JLibrary.a(). It
 * returns true only if all of that completes; a thrown Exception or Error is printed and yields
 * false.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.getkeepsafe.relinker.ReLinker;

public final class JLibraryHelper {
	public static final JLibraryHelper INSTANCE = new JLibraryHelper();

	private JLibraryHelper() {
	}

	public final boolean init(Context context) {
		if (context == null) {
			return false;
		}
		try {
			JLibrary.context = context;
			JLibrary.classLoader = JLibrary.class.getClassLoader();
			ReLinker.loadLibrary(context, "39285EFA");
			JLibrary.a();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return false;
	}
}
