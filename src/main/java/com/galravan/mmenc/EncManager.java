/*
 * Holds static state for the whole process: the IEnConfig that ApiSecurity consults for hosts,
 * user id, keys and the encryption switch, plus the application Context. The config starts as
 * DefaultEnConfig, and only init(Context, IEnConfig) replaces it; that overload rejects null.
 */
package com.galravan.mmenc;

import android.content.Context;

import com.galravan.mmenc.config.DefaultEnConfig;
import com.galravan.mmenc.config.IEnConfig;
import com.galravan.mmenc.util.LogUtils;

public class EncManager {
	/**
	 * 实现类
	 */
	private static IEnConfig iEnConfig=new DefaultEnConfig();

	public static synchronized IEnConfig getEnConfig(){
		return iEnConfig;
	}

	/**
	 * 加密SDK日志打印标记，Logcat可以以momoenc过滤日志
	 */
	public static final String TAG = "momoenc";

	public static Context sContext ;

	/**
	 * Stores only the Context and keeps the current config.
	 */
	public static synchronized void init(Context context){
		sContext = context;
	}

	public static synchronized void init(Context context, IEnConfig config){
		sContext = context;
		if(config == null) {
			throw new RuntimeException("config不可为空");
		}
		iEnConfig = config;
	}

	public static void openDebug(){
		LogUtils.DEBUG = true;
	}

	public static void logException(Throwable e){
		LogUtils.printErrStackTrace(e);
	}

	public static boolean isOpenEncVersion() {
		return iEnConfig.isOpenEnc();
	}
}
