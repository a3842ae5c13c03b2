package com.talvetra.vchat.app.common.base;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.talvetra.vchat.app.common.event.LoginAwardEvent;
import com.talvetra.vchat.app.common.event.LoginAwardParmeters;
import com.talvetra.vchat.bb.common.popup.EveryDayLoginPopup;
import com.talvetra.vchat.bb.common.popup.NightLoginPopup;
import com.talvetra.vchat.framework.event.EventSubscriber;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows the login rewards that the IM pushes ({@link LoginAwardEvent}) on the screen in front:
 * type 1 the night-login reward popup, type 2 the every-day sign-in popup. An award posted sticky while no
 * screen was in front shows when one comes to the front.
 */
public final class LoginAwardEventHandler implements LifecycleObserver {
    private final Activity activity;

    private final EventSubscriber<LoginAwardEvent> subscriber = new EventSubscriber<LoginAwardEvent>() {
        @Override
        public void onEventMainThread(LoginAwardEvent event) {
            // An award that reaches a screen that is not resumed returns before the sticky
            // removal. It stays pending for the onResume of the next screen in front.
            if (event == null || activity.isFinishing() || !(activity instanceof LifecycleOwner)
                    || !((LifecycleOwner) activity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                return;
            }
            // shown once: a sticky award is not shown again by the next screen
            EventBus.getDefault().removeStickyEvent(event);
            LoginAwardParmeters parameters = event.getParameters();
            // For a type other than 1 or 2, or a null message for its type, nothing is shown. The
            // sticky award is already removed, so it is dropped for good.
            if (event.getType() == 1 && parameters.getNightLoginMessage() != null) {
                NightLoginPopup popup = new NightLoginPopup(activity);
                popup.showNightLoginMessage(parameters.getNightLoginMessage());
                popup.applyBackgroundMask();
            } else if (event.getType() == 2 && parameters.getEveryDaySignInMessage() != null) {
                EveryDayLoginPopup popup = new EveryDayLoginPopup(activity);
                popup.showSignInMessage(parameters.getEveryDaySignInMessage());
                popup.applyBackgroundMask();
            }
        }
    };

    public LoginAwardEventHandler(Activity activity) {
        this.activity = activity;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        subscriber.register();
    }

    /** An award that came while no screen was in front (a sticky event) shows on the screen that comes to the front. */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        LoginAwardEvent pending = EventBus.getDefault().getStickyEvent(LoginAwardEvent.class);
        if (pending != null) {
            // By ON_RESUME the lifecycle state reads RESUMED, so the pending award passes the gate
            // in onEventMainThread. It is then removed so it shows only once.
            subscriber.onEventMainThread(pending);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        subscriber.unregister();
    }
}
