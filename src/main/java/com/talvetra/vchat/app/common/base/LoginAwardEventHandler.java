package com.talvetra.vchat.app.common.base;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.talvetra.vchat.app.common.event.LoginAwardEvent;
import com.talvetra.vchat.app.common.event.LoginAwardParmeters;
import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.framework.log.VLog;

/**
 * Shows the login rewards that the IM pushes ({@link LoginAwardEvent}) on the screen in front:
 * type 1 the night-login reward popup, type 2 the every-day sign-in popup. The popups are named
 * by class name, so the base screens do not depend on the popup module.
 */
public final class LoginAwardEventHandler implements LifecycleObserver {
    private static final String NIGHT_LOGIN_POPUP = "com.talvetra.vchat.bb.common.popup.NightLoginPopup";
    private static final String SIGN_IN_POPUP = "com.talvetra.vchat.bb.common.popup.EveryDayLoginPopup";

    private final Activity activity;

    private final EventSubscriber<LoginAwardEvent> subscriber = new EventSubscriber<LoginAwardEvent>() {
        @Override
        public void onEventMainThread(LoginAwardEvent event) {
            if (event == null || activity.isFinishing() || !(activity instanceof LifecycleOwner)
                    || !((LifecycleOwner) activity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                return;
            }
            LoginAwardParmeters parameters = event.getParameters();
            if (event.getType() == 1 && parameters.getNightLoginMessage() != null) {
                showPopup(NIGHT_LOGIN_POPUP, "showNightLoginMessage", parameters.getNightLoginMessage());
            } else if (event.getType() == 2 && parameters.getEveryDaySignInMessage() != null) {
                showPopup(SIGN_IN_POPUP, "showSignInMessage", parameters.getEveryDaySignInMessage());
            }
        }
    };

    public LoginAwardEventHandler(Activity activity) {
        this.activity = activity;
    }

    /** Creates the popup on this screen, fills it with the message and shows it. */
    private void showPopup(String className, String fillMethod, Object message) {
        try {
            Class<?> popupClass = Class.forName(className);
            Object popup = popupClass.getConstructor(Context.class).newInstance(activity);
            popupClass.getMethod(fillMethod, message.getClass()).invoke(popup, message);
            popupClass.getMethod("applyBackgroundMask").invoke(popup);
        } catch (Exception e) {
            VLog.info("LoginAwardEventHandler", "login award not shown: " + e);
        }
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
