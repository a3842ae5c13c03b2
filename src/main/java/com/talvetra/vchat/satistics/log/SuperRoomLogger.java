/*
 * Reports super-room and IM guide events through EventTracker.INSTANCE once PatchProxy declines
 * each call. Two methods send bare names via onEvent; the guide methods share two event names,
 * im_guide_show and im_guide_sent, and tell cases apart only by a fixed "type" value of moment,
 * tag or voice. None of the methods take arguments, so the reported data is fixed per method.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

import kotlin.Metadata;

/**
 * @Description 超级酒馆事件上报
 */
@Metadata
public final  class SuperRoomLogger {
    

    /**
     * Static hook passed to each PatchProxy.proxy call; never assigned in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final SuperRoomLogger INSTANCE = new SuperRoomLogger();

    private SuperRoomLogger(){}

    public final void logSuperRoomApplicationPageClick() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61309, new Class[0], Void.TYPE).isSupported) {
            EventTracker.INSTANCE.onEvent("superroom_enterapplicationpage_click");
        }
    }

    public final void logImGuideShowMoment() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61312, new Class[0], Void.TYPE).isSupported) {
            // Fresh single-entry map each call; example: this method records im_guide_show with
            // {type=moment}.
            Map params = (Map)(new HashMap());
            params.put("type", "moment");
            EventTracker.INSTANCE.recordEvent("im_guide_show", params);
        }
    }

    public final void logImGuideShowTag() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61314, new Class[0], Void.TYPE).isSupported) {
            Map params = (Map)(new HashMap());
            params.put("type", "tag");
            EventTracker.INSTANCE.recordEvent("im_guide_show", params);
        }
    }

    /**
     * Shares the tag value with logImGuideShowTag but reports under im_guide_sent instead of
     * im_guide_show.
     */
    public final void logImGuideSentTag() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61315, new Class[0], Void.TYPE).isSupported) {
            Map params = (Map)(new HashMap());
            params.put("type", "tag");
            EventTracker.INSTANCE.recordEvent("im_guide_sent", params);
        }
    }

    public final void logImGuideShowVoice() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61316, new Class[0], Void.TYPE).isSupported) {
            Map params = (Map)(new HashMap());
            params.put("type", "voice");
            EventTracker.INSTANCE.recordEvent("im_guide_show", params);
        }
    }

    public final void logFirstPayBtnClick() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61318, new Class[0], Void.TYPE).isSupported) {
            EventTracker.INSTANCE.onEvent("firstpay_btn_click");
        }
    }
}
