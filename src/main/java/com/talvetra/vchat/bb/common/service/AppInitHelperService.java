/*
 * Exposes the app's initialisation state and SVIP skin settings: initApp and isInitialized, the
 * skin entity, the current skin id and a map-based skin update.
 */
package com.talvetra.vchat.bb.common.service;

import com.talvetra.vchat.bb.common.entity.SVIPSkinEntity;
import java.util.Map;
import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter service, implemented by AppInitInfoServiceImpl.
 */
public interface AppInitHelperService extends IProvider {

    boolean isSvipSkinEnabled();

    boolean isInitialized();

    void initApp();

    void updateSkinConfig(Map<String, String> map);

    SVIPSkinEntity getSvipSkinEntity();

    String getCurrentSkinId();
}
