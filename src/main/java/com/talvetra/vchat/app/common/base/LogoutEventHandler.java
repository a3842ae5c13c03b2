package com.talvetra.vchat.app.common.base;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.talvetra.vchat.app.common.event.LogoutEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Closes its screen when the account logs out: from creation to destruction of the activity it
 * listens for {@link LogoutEvent} and then calls the exit listener the activity set.
 */
public final class LogoutEventHandler implements LifecycleObserver {

    /** What the screen does on logout. */
    public interface OnExitListener {
        void onExit();
    }

    private final FragmentActivity activity;
    /**
     * Null until setOnExitListener is called. A logout that comes before then, or after null was
     * set, does nothing.
     */
    private OnExitListener onExitListener;

    private final EventSubscriber<LogoutEvent> subscriber = new EventSubscriber<LogoutEvent>() {
        @Override
        public void onEventMainThread(LogoutEvent event) {
            // There is no resumed check, so every created screen with this handler reacts to a
            // logout, not only the one in front.
            if (event == null || activity.isFinishing()) {
                return;
            }
            if (onExitListener != null) {
                onExitListener.onExit();
            }
        }
    };

    public LogoutEventHandler(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setOnExitListener(OnExitListener listener) {
        // Null clears the listener.
        this.onExitListener = listener;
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
