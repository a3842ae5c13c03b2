/*
 * Reports the network type and derives a sync batch size from it. As written it reports Wi-Fi, not
 * mobile, and type 0 (NETTYPE_UNKOWN), so getBatchNumber returns 100 unless PatchProxy supplies a
 * result; only a non-Wi-Fi answer would give 3.
 */
package com.talvetra.im.client.sync;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 网络拥塞监测
 *
 */
public class SyncNetWorkMonitor {

	public static ChangeQuickRedirect changeQuickRedirect;
	public final static int NETTYPE_UNKOWN = 0;
	public final static int NETTYPE_WIFI = 1;
	public final static int NETTYPE_3G = 2;
	public final static int NETTYPE_EDGE = 3;
	public final static int NETTYPE_GPRS = 4;

	public boolean isMobile() {
		return false;
	}

	public boolean isWifi() {
		return true;
	}
	
	public int getNetType() {
		return  0;
	}
	
	public int getBatchNumber() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 584, new Class[0], int.class);
		if (result.isSupported) return (Integer) result.result;


		return isWifi() ? 100 : 3; 
	}

}
