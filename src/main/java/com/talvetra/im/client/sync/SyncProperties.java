/*
 * Holds sync parameters: a file path read through getFilePath and the constant TIMEOUT_SYNC of
 * 15,000 (1000 * 15).
 */
package com.talvetra.im.client.sync;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.File;
import java.lang.reflect.Type;

/**
 * 
 * 同步参数
 *
 */
public class SyncProperties {

	public static ChangeQuickRedirect changeQuickRedirect;
	private String filePath;
	Type typeToken;
	private File file = null;
	public SyncProperties(String filePath) throws Exception {
	}
	
	public static final int TIMEOUT_SYNC = 1000 * 15;
	
	public String getFilePath() {
		return filePath;
	}

}
