/*
 * Statistics calls for voice playback, the first-pay button, popup buy and close clicks and gift
 * bag clicks.
 */
package com.talvetra.vchat.bb.common.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter service, implemented by GioLogServiceImpl.
 */
public interface GioLogService extends IProvider {

    void logVoicePlay(boolean isPlaying, String gioTag);

    void logFirstPayBtnClick();

    void clickBuyInPopup(String id);

    void clickClosePopup(String source);

    void clickGiftBag(String property);
}
