/*
 * Ties event registrations, dialogs, popups and handlers to an AndroidX Lifecycle: it must be
 * added to a Lifecycle as an observer so that the annotated methods receive start, stop and
 * destroy. Start registers any registrar that is not yet registered, stop unregisters them all,
 * and destroy unregisters and dismisses everything, then empties the lists. Each category is gated
 * by a bit in lifecycleMask, and the start hooks for dialogs, popups and handlers are empty
 * methods meant to be overridden. Null entries in any list are skipped rather than failing.
 */
package com.talvetra.vchat.bb.common.lifecycle;

import android.app.Dialog;
import android.os.Handler;
import android.widget.PopupWindow;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.talvetra.vchat.framework.event.EventRegistrar;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * 使用生命周期管理需要管理的对象：Dialog、PopupWindow、Handler、事件注册
 */
public class LifeHolder implements LifecycleObserver {
    static final String TAG = LifeHolder.class.getSimpleName();

    // 位标记：1=事件注册，2=Handler，4=PopupWindow，8=Dialog
    int lifecycleMask = 0x000F;

    /**
     * Items are handled in insertion order, and a null added here is skipped when the list is
     * iterated or drained.
     */
    LinkedList<Dialog> dialogs = new LinkedList<>();
    LinkedList<PopupWindow> popupWindows = new LinkedList<>();
    LinkedList<Handler> handlers = new LinkedList<>();
    LinkedList<EventRegistrar> registrables = new LinkedList<>();

    /**
     * A registrar added here is not registered on the spot; registration happens at the next start
     * dispatch.
     */
    public void addRegistrable(EventRegistrar registrar) {
        registrables.add(registrar);
    }

    public void addDialog(Dialog dialog) {
        dialogs.add(dialog);
    }

    /**
     * These three methods only forward to the public dispatch methods, so the dispatch methods can
     * also be called directly without a Lifecycle.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_START)
    public void onStart() {
        dispatchStart();
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    public void onStop() {
        dispatchStop();
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void onDestory() {
        dispatchDestroy();
    }

    /**
     * Each step runs only when its bit in lifecycleMask is set. The default 0x000F enables all
     * four steps, while a mask of 0x0009 would run only registerAll and onDialogStart.
     */
    public void dispatchStart() {
        if ((lifecycleMask & 0x0001) > 0) {
            registerAll();
        }
        if ((lifecycleMask & 0x0008) > 0) {
            onDialogStart();
        }
        if ((lifecycleMask & 0x0004) > 0) {
            onPopupStart();
        }
        if ((lifecycleMask & 0x0002) > 0) {
            onHandlerStart();
        }
    }

    /**
     * The isRegister check keeps a registrar from being registered twice when start follows
     * another start. The list itself is kept, so a later stop can unregister the same items.
     */
    public void registerAll() {
        if (!registrables.isEmpty()) {
            ListIterator<EventRegistrar> iterator = registrables.listIterator();
            EventRegistrar item;
            while (iterator.hasNext()) {
                if ((item = iterator.next()) == null) {
                    continue;
                }
                if (!item.isRegister()) {
                    item.register();
                }
            }
        }
    }

    // 以下三个为子类可覆写的启动回调
    public void onHandlerStart() {
    }

    public void onPopupStart() {
    }

    public void onDialogStart() {
    }

    /**
     * Stop only unregisters, as start registers again; dialogs, popups and handlers are left to
     * destroy, since no start hook shows or restarts them.
     */
    public void dispatchStop() {
        if ((lifecycleMask & 0x0001) > 0) {
            unregisterAll();
        }
    }

    /**
     * Unlike the dismiss and unregister methods, which keep their lists, each drain empties its
     * list. A second destroy therefore finds nothing left to act on.
     */
    public void dispatchDestroy() {
        if ((lifecycleMask & 0x0001) > 0) {
            drainRegistrables();
        }
        if ((lifecycleMask & 0x0008) > 0) {
            drainDialogs();
        }
        if ((lifecycleMask & 0x0004) > 0) {
            drainPopups();
        }
        if ((lifecycleMask & 0x0002) > 0) {
            drainHandlers();
        }
    }

    /**
     * Dismisses only dialogs that are showing and keeps every entry, so the same dialogs are still
     * drained on destroy.
     */
    public void dismissDialogs() {
        if (!dialogs.isEmpty()) {
            ListIterator<Dialog> iterator = dialogs.listIterator();
            Dialog item;
            while (iterator.hasNext()) {
                if ((item = iterator.next()) == null) {
                    continue;
                }
                if (item.isShowing()) {
                    item.dismiss();
                }
            }
        }
    }

    public void dismissPopups() {
        if (!popupWindows.isEmpty()) {
            ListIterator<PopupWindow> iterator = popupWindows.listIterator();
            PopupWindow item;
            while (iterator.hasNext()) {
                if ((item = iterator.next()) == null) {
                    continue;
                }
                if (item.isShowing()) {
                    item.dismiss();
                }
            }
        }
    }

    /**
     * Passing null to removeCallbacksAndMessages clears all pending callbacks and messages of each
     * handler, while the handlers themselves stay in the list.
     */
    public void removeHandlerCallbacks() {
        if (!handlers.isEmpty()) {
            ListIterator<Handler> iterator = handlers.listIterator();
            Handler item;
            while (iterator.hasNext()) {
                if ((item = iterator.next()) == null) {
                    continue;
                }
                item.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Unlike registerAll, this calls unregister without first checking isRegister.
     */
    public void unregisterAll() {
        if (!registrables.isEmpty()) {
            ListIterator<EventRegistrar> iterator = registrables.listIterator();
            EventRegistrar item;
            while (iterator.hasNext()) {
                if ((item = iterator.next()) == null) {
                    continue;
                }
                item.unregister();
            }
        }
    }

    /**
     * removeFirst takes each entry out before it is checked, so null entries are discarded too and
     * the loop always ends with an empty list.
     */
    public void drainDialogs() {
        Dialog item;
        while (!dialogs.isEmpty()) {
            if((item = dialogs.removeFirst()) == null) {
                continue;
            }
            if(item.isShowing()) {
                item.dismiss();
            }
        }
    }

    public void drainPopups() {
        PopupWindow item;
        while (!popupWindows.isEmpty()) {
            if ((item = popupWindows.removeFirst()) == null) {
                continue;
            }
            if(item.isShowing()) {
                item.dismiss();
            }
        }
    }

    public void drainHandlers() {
        Handler item;
        while (!handlers.isEmpty()) {
            if((item = handlers.removeFirst()) == null) {
                continue;
            }
            item.removeCallbacksAndMessages(null);
        }
    }

    public void drainRegistrables() {
        EventRegistrar item;
        while (!registrables.isEmpty()) {
            if ((item = registrables.removeFirst()) == null) {
                continue;
            }
            item.unregister();
        }
    }
}
