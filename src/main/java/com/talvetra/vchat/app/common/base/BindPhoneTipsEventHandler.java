package com.talvetra.vchat.app.common.base;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.talvetra.vchat.app.common.event.IntEvent03;
import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.framework.log.VLog;

/**
 * Asks the user to bind a phone number on the screen in front when a message could not be sent
 * for want of one: the room's senders post {@link IntEvent03} with 88, and the tip popup is shown
 * in its phone-binding form. The popup is named by class name, so the base screens do not depend
 * on the popup module.
 */
public final class BindPhoneTipsEventHandler implements LifecycleObserver {
    private static final int BIND_PHONE_REQUIRED = 88;
    private static final String TIP_POPUP = "com.talvetra.vchat.bb.common.popup.LikeTipPopup";
    private static final String TIP_LISTENER = "com.talvetra.vchat.bb.common.popup.LikeTipPopup$Listener";

    private final Activity activity;

    private final EventSubscriber<IntEvent03> subscriber = new EventSubscriber<IntEvent03>() {
        @Override
        public void onEventMainThread(IntEvent03 event) {
            if (event == null || event.getValue() != BIND_PHONE_REQUIRED || activity.isFinishing()
                    || !(activity instanceof LifecycleOwner)
                    || !((LifecycleOwner) activity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                return;
            }
            try {
                Class<?> popupClass = Class.forName(TIP_POPUP);
                Object popup = popupClass.getConstructor(Context.class, Class.forName(TIP_LISTENER)).newInstance(activity, null);
                // the phone-binding form of the tip
                popupClass.getMethod("computePopupHeight").invoke(popup);
                popupClass.getMethod("applyBackgroundMask").invoke(popup);
            } catch (Exception e) {
                VLog.info("BindPhoneTipsEventHandler", "bind phone tip not shown: " + e);
            }
        }
    };

    public BindPhoneTipsEventHandler(Activity activity) {
        this.activity = activity;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        subscriber.register();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        subscriber.unregister();
    }
}
