package com.talvetra.vchat.chat.common.util;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.talvetra.vchat.framework.event.EventRegistrar;

import java.util.List;

/**
 * Ties the event subscribers that {@link LifecycleInjector} found on a screen to its lifecycle:
 * they are registered when it is created and unregistered when it is destroyed.
 */
public class EventLifecycleObserver implements LifecycleEventObserver {
    private final List<Object> observers;
    private final Lifecycle lifecycle;

    public EventLifecycleObserver(List<Object> observers, Lifecycle lifecycle) {
        this.observers = observers;
        this.lifecycle = lifecycle;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // Registration and unregistration pair up over create and destroy, so each subscriber is
        // unregistered once for each register.
        if (event == Lifecycle.Event.ON_CREATE) {
            // Entries that are not EventRegistrar are skipped, so the list may hold any object.
            for (Object observer : observers) {
                if (observer instanceof EventRegistrar) {
                    ((EventRegistrar) observer).register();
                }
            }
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            for (Object observer : observers) {
                if (observer instanceof EventRegistrar) {
                    ((EventRegistrar) observer).unregister();
                }
            }
            // No event follows destroy. Removing the observer lets the lifecycle let go of it and
            // of the subscriber list.
            lifecycle.removeObserver(this);
        }
    }
}
