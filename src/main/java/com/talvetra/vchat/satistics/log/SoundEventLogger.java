/*
 * Reports sound-page events through EventTracker.INSTANCE, with every method first offering its
 * call to PatchProxy. Methods that take a string send it as the single "type" parameter via
 * recordEvent; the rest send a bare name via onEvent. Unlike the gift-wall and voice-match loggers
 * in this package, a null argument here is not dropped but sent as an empty string, so the event
 * is still passed on once no patch claims the call.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

import kotlin.Metadata;

/**
 * 描述：声音参与页面的事件
 */
@Metadata
public final  class SoundEventLogger {
   /**
    * Static hook passed to each PatchProxy.proxy call; this class never assigns it.
    */
   public static ChangeQuickRedirect changeQuickRedirect;
   public static final SoundEventLogger INSTANCE = new SoundEventLogger();

    private SoundEventLogger(){}

    public final void logUserProfileVisit(String type) {
        if (!PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 61287, new Class[]{String.class}, Void.TYPE).isSupported) {
            Map params = (Map)(new HashMap());
            String value = type;
            // Null becomes "", so type == null sends {type=} rather than skipping the event.
            if (type == null) {
                value = "";
            }

            params.put("type", value);
            EventTracker.INSTANCE.recordEvent("userProfileVisit", params);
        }
    }

    /**
     * Same null-to-empty handling as logUserProfileVisit, under event name emotionIconClick.
     */
    public final void logEmotionIconClick(String type) {
        if (!PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 61288, new Class[]{String.class}, Void.TYPE).isSupported) {
            Map params = (Map)(new HashMap());
            String value = type;
            if (type == null) {
                value = "";
            }

            params.put("type", value);
            EventTracker.INSTANCE.recordEvent("emotionIconClick", params);
        }
    }

    public final void logSoundSubmitClick() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61290, new Class[0], Void.TYPE).isSupported) {
            EventTracker.INSTANCE.onEvent("soundSubmitClick");
        }
    }

    public final void logSoundStickClick(String src) {
        if (!PatchProxy.proxy(new Object[]{src}, this, changeQuickRedirect, false, 61291, new Class[]{String.class}, Void.TYPE).isSupported) {
            Map params = (Map)(new HashMap());
            String value = src;
            if (src == null) {
                value = "";
            }

            // Parameter src is stored under "type", like the type-named methods, so all four
            // string-taking methods here use one key name.
            params.put("type", value);
            EventTracker.INSTANCE.recordEvent("soundStickClick", params);
        }
    }

    /**
     * The record, audition and remake clicks carry no parameters.
     */
    public final void logSoundRecordClick() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61292, new Class[0], Void.TYPE).isSupported) {
            EventTracker.INSTANCE.onEvent("soundRecordClick");
        }
    }

    public final void logSoundAuditionClick() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61293, new Class[0], Void.TYPE).isSupported) {
            EventTracker.INSTANCE.onEvent("soundAuditionClick");
        }
    }

    public final void logSoundRemakeClick() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61294, new Class[0], Void.TYPE).isSupported) {
            EventTracker.INSTANCE.onEvent("soundRemakeClick");
        }
    }

    public final void logLikeListClick() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61295, new Class[0], Void.TYPE).isSupported) {
            EventTracker.INSTANCE.onEvent("likeListClick");
        }
    }

    public final void logSoundPlayClick(String src) {
        if (!PatchProxy.proxy(new Object[]{src}, this, changeQuickRedirect, false, 61296, new Class[]{String.class}, Void.TYPE).isSupported) {
            Map params = (Map)(new HashMap());
            String value = src;
            if (src == null) {
                value = "";
            }

            // Example: logSoundPlayClick("x") records soundPlayClick with {type=x}.
            params.put("type", value);
            EventTracker.INSTANCE.recordEvent("soundPlayClick", params);
        }
    }
}
