/*
 * Builds SyncProperties for a bizId and caches the latest in static fields, so every factory
 * instance shares one cache slot. getSyncProperties returns the cached object on a matching bizId
 * and otherwise builds and stores a new one; buildSyncProperties, if the constructor throws,
 * deletes the file named by bizId and tries once more, letting a second failure propagate.
 * getSyncNetWorkMonitor returns a new monitor on each call.
 */
package com.talvetra.im.client.sync;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;

/**
 * 
 * 同步属性管理工厂类
 *
 */
public class SyncPropertiesFactory{

	public static ChangeQuickRedirect changeQuickRedirect;
	private static SyncProperties instance = null;
	private static String instanceBizId = null;


	public final SyncProperties getSyncProperties(final String bizId) throws Exception {
		PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{bizId}, this, changeQuickRedirect, false, 585, new Class[]{String.class}, SyncProperties.class);
		if (patchResult.isSupported) return (SyncProperties) patchResult.result;

		// Caches one instance and reuses it only for the same bizId. The bizId of the cached
		// instance is kept here, since getFilePath returns null.
		if (instance != null && bizId != null && bizId.equals(instanceBizId)) {
			return instance;
		}
		// A null bizId never matches, so each null request builds a fresh instance and replaces
		// the cached one.
		instance = buildSyncProperties(bizId);
		instanceBizId = bizId;
		return instance;
	}

	public SyncProperties buildSyncProperties(final String bizId) throws Exception {
		PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{bizId}, this, changeQuickRedirect, false, 586, new Class[]{String.class}, SyncProperties.class);
		if (patchResult.isSupported) return (SyncProperties) patchResult.result;

		SyncProperties result = null;
		try {
			result = new SyncProperties(bizId);
		} catch (Exception e) {
			new File(bizId).delete();
			result = new SyncProperties(bizId);
		}
		return result;
	}

	

	public SyncNetWorkMonitor getSyncNetWorkMonitor() {
		PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 587, new Class[0], SyncNetWorkMonitor.class);
		if (patchResult.isSupported) return (SyncNetWorkMonitor) patchResult.result;

		return new SyncNetWorkMonitor();
	}

}
