/*
 * Parses the message's data string as JSON into FeedRedData and posts a FeedRefreshEvent carrying
 * that data's avatar on the event bus. Both the raw string and the parsed avatar are logged first.
 * Any exception during parsing or posting is logged at info level, and then no event is sent.
 */
package com.talvetra.vchat.module_im.handler;

import com.talvetra.vchat.app.common.event.FeedRefreshEvent;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.GsonUtils;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.notify.entity.FeedRedData;

public class FeedRedHandler implements MessageHandler {
    private FeedRedHandler() { }

    private static final FeedRedHandler INSTANCE = new FeedRedHandler();

    public static FeedRedHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        try {
            VLog.error("redGFL", "解析前: " + message.getData());
            // Gson fills FeedRedData from the data string; malformed JSON throws and jumps to the
            // catch below.
            FeedRedData data = GsonUtils.getGson().fromJson(message.getData(), FeedRedData.class);
            VLog.error("redGFL", "onMOMSingleMessageReceive: " + (data == null ? "" : data.getAvatar()));
            // A null parse result still posts an event, with a null avatar in place of the avatar.
            EventBusUtil.postEvent(new FeedRefreshEvent(true, data != null ? data.getAvatar() : null, false));
        } catch (Exception e) {
            VLog.info("feed_new", e.toString());
        }
    }

    @Override
    public int getType() {
        return 101;
    }
}
