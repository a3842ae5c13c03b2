/*
 * Reports voice-match entry clicks through EventTracker.INSTANCE after PatchProxy declines each
 * call. Methods with a src string send it under the key "src" and drop the whole event when src is
 * null; the sound-meet click sends a bare name.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

import kotlin.Metadata;

@Metadata
public final class VoiceMatchLogger {

    /**
     * Static hook passed to each PatchProxy.proxy call; never assigned here.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final VoiceMatchLogger INSTANCE = new VoiceMatchLogger();

    private VoiceMatchLogger(){}

    public final void logClickVoiceMatchBtn(String src) {
        if (!PatchProxy.proxy(new Object[]{src}, this, changeQuickRedirect, false, 61328, new Class[]{String.class}, Void.TYPE).isSupported) {
            if(src==null){
                return;
            }
            Map params = (Map)(new HashMap());
            params.put("src", src);
            // The reported name is the literal clickVoicematchBtn, with a lowercase m, not derived
            // from the method name.
            EventTracker.INSTANCE.recordEvent("clickVoicematchBtn", params);
        }
    }

    public final void logClickOnlineMatchBtn(String src) {
        if (!PatchProxy.proxy(new Object[]{src}, this, changeQuickRedirect, false, 61329, new Class[]{String.class}, Void.TYPE).isSupported) {
            if(src==null){
                return;
            }
            Map params = (Map)(new HashMap());
            params.put("src", src);
            EventTracker.INSTANCE.recordEvent("clickOnlinematchBtn", params);
        }
    }

    public final void logClickGotoSoundMeetBtn() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61330, new Class[0], Void.TYPE).isSupported) {
            EventTracker.INSTANCE.onEvent("clickGotoSoundMeetBtn");
        }
    }

    public final void logFateLoveClick(String src, boolean  isOpen) {
        // isOpen is packed as a Byte of 1 or 0 for the patch argument array, while its declared
        // type stays Boolean.TYPE.
        if (!PatchProxy.proxy(new Object[]{src, new Byte(isOpen ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 61331, new Class[]{String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            if(src==null){
                return;
            }
            Map params = (Map)(new HashMap());
            params.put("src", src);
            // Booleans are reported as strings; example: ("home", true) records fateLoveClick with
            // {src=home, is_open=1}.
            params.put("is_open", isOpen?"1":"0");
            EventTracker.INSTANCE.recordEvent("fateLoveClick", params);
        }
    }

}
