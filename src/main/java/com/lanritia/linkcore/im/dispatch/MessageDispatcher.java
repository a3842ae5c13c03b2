package com.lanritia.linkcore.im.dispatch;

import com.lanritia.linkcore.im.model.GroupMessageItem;

import de.greenrobot.event.EventBus;

/** Hands each down message of the room link to its subscribers on the default EventBus. */
public final class MessageDispatcher {
    public static void dispatch(GroupMessageItem item) {
        // Delivered to every subscriber on the default bus that is registered for
        // GroupMessageItem.
        EventBus.getDefault().post(item);
    }
}
