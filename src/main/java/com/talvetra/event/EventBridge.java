/*
 * Connects the process-wide default EventBus to one EventListener2. post wraps a key and value in
 * an EventMessage and publishes it. Once register has subscribed this instance, onEvent receives
 * every EventMessage from any sender, this bridge included, and passes its key and value through
 * forward to the listener's deliver. register and unregister check isRegistered first, so
 * repeating either call changes nothing. Each method first asks PatchProxy, and when that reports
 * the call as supported, the body is skipped.
 */
package com.talvetra.event;

import com.talvetra.base.EventMessage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EventBridge {
    /**
     * Static, so one redirect is shared by all instances and handed to every PatchProxy.proxy call
     * below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private EventListener2 listener;

    public EventBridge(EventListener2 listener2) {
        this.listener = listener2;
    }

    public void register() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11602, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregister() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11603, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void post(String str, Object obj) {
        if (PatchProxy.proxy(new Object[]{str, obj}, this, changeQuickRedirect, false, 11604, new Class[]{String.class, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        EventBus.getDefault().post(new EventMessage(str, obj));
    }

    public void forward(String str, Object obj) {
        // Callable directly as well, which delivers synchronously on the caller's thread and
        // bypasses the bus; a null listener silently drops the message.
        if (!PatchProxy.proxy(new Object[]{str, obj}, this, changeQuickRedirect, false, 11605, new Class[]{String.class, Object.class}, Void.TYPE).isSupported && this.listener != null) {
            this.listener.deliver(str, obj);
        }
    }

    /**
     * MAIN thread mode means deliver() runs on the UI thread even when post is called from a
     * background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        if (!PatchProxy.proxy(new Object[]{eventMessage}, this, changeQuickRedirect, false, 11606, new Class[]{EventMessage.class}, Void.TYPE).isSupported) {
            forward(eventMessage.getKey(), eventMessage.getValue());
        }
    }
}
