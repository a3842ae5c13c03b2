/*
 * Adapts AppInitHelperService to two helpers and keeps no state. Questions about initialisation,
 * and the initialisation itself, go to AppInitializer, while skin configuration and the current
 * skin go to the SkinManager singleton. Every method except init and isSvipSkinEnabled first lets
 * a Robust patch take over through PatchProxy.
 */
package com.talvetra.vchat.service;

import android.content.Context;

import com.talvetra.vchat.app.AppInitializer;
import com.talvetra.vchat.bb.common.entity.SVIPSkinEntity;
import com.talvetra.vchat.bb.common.service.AppInitHelperService;
import com.talvetra.vchat.database.SkinManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Map;

import kotlin.Metadata;

@Metadata
public final class AppInitInfoServiceImpl implements AppInitHelperService {
    public static ChangeQuickRedirect changeQuickRedirect;
    
    /**
     * The Context is unused.
     */
    @java.lang.Override()
    public void init(Context context) {
    }
    
    /**
     * The SVIP skin is always reported as disabled. Unlike the other queries, this method has no
     * PatchProxy check.
     */
    @java.lang.Override()
    public boolean isSvipSkinEnabled() {
        return false;
    }
    
    @java.lang.Override()
    public boolean isInitialized() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62029, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Reports AppInitializer's own flag, so the answer reflects initApp having run through any
        // caller, not just through this service.
        return AppInitializer.isInitialized();
    }
    
    @java.lang.Override()
    public void initApp() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62030, new Class[0], void.class).isSupported) {
            return;
        }
        // Initialises with the application that AppInitializer holds, not with the context passed
        // to init, so no activity is held.
        AppInitializer.initApp();
    }
    
    @java.lang.Override()
    public void updateSkinConfig(Map<String, String> map) {
        if (PatchProxy.proxy(new Object[]{map}, this, changeQuickRedirect, false, 62031, new Class[]{Map.class},
                void.class).isSupported) {
            return;
        }
        // The map is passed on as is, and the second and third arguments are always null and an
        // empty string.
        SkinManager.INSTANCE.applySkinConfig(map, null, "");
    }
    
    @java.lang.Override()
    public SVIPSkinEntity getSvipSkinEntity() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62032, new Class[0],
                SVIPSkinEntity.class);
        if (result.isSupported) {
            return (SVIPSkinEntity) result.result;
        }
        // Returns SkinManager's current skin entity as is, even though isSvipSkinEnabled always
        // answers false.
        return SkinManager.INSTANCE.getCurrentSkin();
    }
    
    @java.lang.Override()
    public String getCurrentSkinId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62033, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return SkinManager.INSTANCE.getCurrentSkinId();
    }
    
    public AppInitInfoServiceImpl() {
        super();
    }
}
