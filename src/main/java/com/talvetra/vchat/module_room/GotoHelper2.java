/*
 * Static shortcuts that forward page jumps, scheme checks and query parsing to
 * ServiceManager.gotoHelperService. Each method reads that shared field at call time and falls
 * back quietly when it is null: the open methods do nothing, canHandle returns false and
 * parseParams returns null. Because the methods are static, every call is first offered to
 * PatchProxy with a null target and the static flag set.
 */
package com.talvetra.vchat.module_room;

import android.content.Context;

import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Map;

/**
 * 跳转辅助类，封装跳转辅助服务调用
 */
public class GotoHelper2 {
	/**
	 * Static redirect checked by each PatchProxy call; a supported result replaces the method
	 * body.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	public static void openUrl(Context context, String gotoUrl) {
		if (PatchProxy.proxy(new Object[]{context, gotoUrl}, (Object) null, changeQuickRedirect, true, 42118, new Class[]{Context.class, String.class}, Void.TYPE).isSupported) {
			return;
		}

		if (ServiceManager.gotoHelperService != null) {
			ServiceManager.gotoHelperService.gotoPage(context, gotoUrl);
		}
	}

	/**
	 * Works like openUrl but hands the extra key-value map to the service along with the URL.
	 */
	public static void openUrlWithParams(Context context, String gotoUrl, Map<String, String> bundle) {
		if (PatchProxy.proxy(new Object[]{context, gotoUrl, bundle}, (Object) null, changeQuickRedirect, true, 42119, new Class[]{Context.class, String.class, Map.class}, Void.TYPE).isSupported) {
			return;
		}

		if (ServiceManager.gotoHelperService != null) {
			ServiceManager.gotoHelperService.gotoPageWithParams(context, gotoUrl, bundle);
		}
	}

	/**
	 * The callback is passed to the service unchanged; when the service is null, this code never
	 * invokes it.
	 */
	public static void openUrlWithCallback(Context context, String gotoUrl, ResultCallback callback) {
		if (PatchProxy.proxy(new Object[]{context, gotoUrl, callback}, (Object) null, changeQuickRedirect, true, 42120, new Class[]{Context.class, String.class, ResultCallback.class}, Void.TYPE).isSupported) {
			return;
		}

		if (ServiceManager.gotoHelperService != null) {
			ServiceManager.gotoHelperService.gotoPageWithCallback(context, gotoUrl, callback);
		}
	}

	public static boolean canHandle(String url) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, (Object) null, changeQuickRedirect, true, 42121, new Class[]{String.class}, Boolean.TYPE);
		if (result.isSupported) {
			return (Boolean) result.result;
		}
		// Without the service, no URL is reported as handled.
		if (ServiceManager.gotoHelperService != null) {
			return ServiceManager.gotoHelperService.isGotoSchemeValid(url);
		}
		return false;
	}

	public static Map<String, String> parseParams(String url) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, (Object) null, changeQuickRedirect, true, 42122, new Class[]{String.class}, Map.class);
		if (result.isSupported) {
			return (Map) result.result;
		}
		// Null is returned when the service is missing, so callers need a null check.
		if (ServiceManager.gotoHelperService != null) {
			return ServiceManager.gotoHelperService.parseGotoQuery(url);
		}
		return null;
	}
}
