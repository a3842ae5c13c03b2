package com.meldatra.login.resonance;

import com.talvetra.vchat.framework.basemvp.MvpMarker;

/**
 * 共鸣 Model 接口。
 */
public interface ResonanceModel extends MvpMarker {
}
