/*
 * Singleton that records moment-publishing actions to EventTracker: the scope button, the topic
 * button, a topic choice and topic creation. The scope and topic-choice events carry their string
 * under the "type" key and are dropped when it is null. The other two events send a bare event
 * name. Each call is first offered to the Robust patch proxy and returns at once if a patch
 * handles it.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

public final class MomentPublishLog {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final MomentPublishLog INSTANCE = new MomentPublishLog();

    private MomentPublishLog() {
    }

    /**
     * The patch proxy is consulted before the null check, so a patch also receives null arguments.
     */
    public final void logMomentPublishScopeBtnClick(String type) {
        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 61244, new Class[]{String.class}, Void.TYPE).isSupported || type == null) {
            return;
        }
        Map paramMap = new HashMap();
        paramMap.put("type", type);
        EventTracker.INSTANCE.recordEvent("momentPublishScopeBtnClick", paramMap);
    }

    public final void logMomentPublishTopicBtnClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61245, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("momentPublishTopicBtnClick");
    }

    /**
     * This uses the same "type" key as the scope event, so only the event name tells the two apart
     * in the recorded data.
     */
    public final void logMomentPublishTopicChoice(String type) {
        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 61246, new Class[]{String.class}, Void.TYPE).isSupported || type == null) {
            return;
        }
        Map paramMap = new HashMap();
        paramMap.put("type", type);
        EventTracker.INSTANCE.recordEvent("momentPublishTopicChoice", paramMap);
    }

    public final void logMomentPublishTopicCreate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61247, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("momentPublishTopicCreate");
    }
}
