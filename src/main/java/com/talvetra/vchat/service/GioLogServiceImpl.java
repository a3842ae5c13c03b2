/*
 * Implements GioLogService by passing each call, with its arguments unchanged, to one of three
 * loggers. VoiceLog handles voice playback, SuperRoomLogger the first pay button, and
 * Log377.FirstRecharge the popup buy, popup close and gift bag clicks. Every method except init
 * first hands its arguments to Robust's PatchProxy, so a patch can replace any single logging
 * call.
 */
package com.talvetra.vchat.service;

import android.content.Context;

import com.talvetra.vchat.bb.common.service.GioLogService;
import com.talvetra.vchat.satistics.log.Log377;
import com.talvetra.vchat.satistics.log.SuperRoomLogger;
import com.talvetra.vchat.satistics.log.VoiceLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import kotlin.Metadata;

@Metadata
public final class GioLogServiceImpl implements GioLogService {
    public static ChangeQuickRedirect changeQuickRedirect;
    
    @java.lang.Override()
    public void init(Context context) {
    }
    
    @java.lang.Override()
    public void logVoicePlay(boolean path, String id) {
        // The boolean path is packed as Byte 1 or 0 only for the proxy's argument array. VoiceLog
        // receives the original boolean.
        if (PatchProxy.proxy(new Object[]{new Byte(path ? (byte) 1 : (byte) 0), id}, this, changeQuickRedirect, false,
                62077, new Class[]{boolean.class, String.class}, void.class).isSupported) {
            return;
        }
        VoiceLog.instance.logVoicePlay(path, id);
    }
    
    @java.lang.Override()
    public void logFirstPayBtnClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62078, new Class[0], void.class).isSupported) {
            return;
        }
        SuperRoomLogger.INSTANCE.logFirstPayBtnClick();
    }
    
    @java.lang.Override()
    public void clickBuyInPopup(String id) {
        if (PatchProxy.proxy(new Object[]{id}, this, changeQuickRedirect, false, 62079, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        // The id is passed through unchecked, so how a null id is handled is up to the logger.
        Log377.FirstRecharge.INSTANCE.clickBuyInPopup(id);
    }
    
    @java.lang.Override()
    public void clickClosePopup(String userId) {
        if (PatchProxy.proxy(new Object[]{userId}, this, changeQuickRedirect, false, 62080, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        // Same pattern as clickBuyInPopup, with the user id passed straight to the close-popup
        // log.
        Log377.FirstRecharge.INSTANCE.clickClosePopup(userId);
    }
    
    @java.lang.Override()
    public void clickGiftBag(String property) {
        if (PatchProxy.proxy(new Object[]{property}, this, changeQuickRedirect, false, 62081, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        Log377.FirstRecharge.INSTANCE.clickGiftBag(property);
    }
    
    public GioLogServiceImpl() {
        super();
    }
}
