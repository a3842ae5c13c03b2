package com.talvetra.vchat.app.common.base;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.talvetra.vchat.app.common.event.IntEvent03;
import com.talvetra.vchat.bb.common.popup.LikeTipPopup;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Asks the user to bind a phone number on the screen in front when a message could not be sent
 * for want of one: the room's senders post {@link IntEvent03} with 88, and the tip popup is shown
 * in its phone-binding form.
 */
public final class BindPhoneTipsEventHandler implements LifecycleObserver {
    /**
     * The IntEvent03 value that asks for the phone-binding tip; this handler ignores every other
     * value.
     */
    private static final int BIND_PHONE_REQUIRED = 88;

    private final Activity activity;

    private final EventSubscriber<IntEvent03> subscriber = new EventSubscriber<IntEvent03>() {
        @Override
        public void onEventMainThread(IntEvent03 event) {
            // Only the resumed screen shows the tip, so screens behind it and finishing ones stay
            // quiet. An activity that is not a LifecycleOwner never shows it.
            if (event == null || event.getValue() != BIND_PHONE_REQUIRED || activity.isFinishing()
                    || !(activity instanceof LifecycleOwner)
                    || !((LifecycleOwner) activity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                return;
            }
            LikeTipPopup popup = new LikeTipPopup(activity, null);
            // the phone-binding form of the tip
            popup.computePopupHeight();
            popup.applyBackgroundMask();
        }
    };

    public BindPhoneTipsEventHandler(Activity activity) {
        this.activity = activity;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        // Paired with onDestroy, so events reach this handler only between creation and
        // destruction of the activity.
        subscriber.register();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        subscriber.unregister();
    }
}
