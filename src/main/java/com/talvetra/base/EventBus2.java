/*
 * Routes string-keyed events to listeners. subscribe registers the EventBridge and adds the
 * listener under each key. unsubscribe removes it and unregisters the bridge once no key has a
 * listener left. postEvent hands the key and message to the bridge. deliver, the EventListener2
 * callback of the class that owns the bridge, calls onEvent on every listener stored for that key.
 * Each method first asks the Robust PatchProxy whether a patch handles the call, and if so returns
 * before running its own body.
 */
package com.talvetra.base;

import android.util.ArrayMap;

import com.talvetra.event.EventBridge;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;

/**
 * 推送到各个界面的eventbus封装。
 * <b>需要用到的接口请到此处注册</b>
 */

public class EventBus2 implements com.talvetra.event.EventListener2 {
    /**
     * Robust patch redirect, shared by every instance and passed to each PatchProxy.proxy call
     * below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The bridge is built with this object as its listener, so events leave postEvent through it
     * and come back in via deliver.
     */
    private EventBridge notifier = new EventBridge(this);
    /**
     * Maps each key to its listeners, in subscription order. Writes and the copy in deliver happen
     * under synchronized(this). Duplicates are allowed.
     */
    private ArrayMap<String, ArrayList<EventListener2>> subscribers = new ArrayMap<>();

    /**
     * 注册接收eventbus推送者
     * <p/>
     *
     * @param classKey 表明需要接受的消息key
     */
    public void subscribe(String[] classKey, EventListener2 eventListener) {
        if (PatchProxy.proxy(new Object[]{classKey, eventListener}, this, changeQuickRedirect, false, 11596, new Class[]{String[].class, EventListener2.class}, Void.TYPE).isSupported)
            return;
        // Runs before the key check and on every call, so even a null or empty key array registers
        // the bridge.
        notifier.register();  //注册最外层的监听器
        if (classKey == null || classKey.length == 0) return;
        synchronized (this) {
            for (String key : classKey) {
                if (!subscribers.containsKey(key)) {// 先判断是否已经有了这一类的订阅者，没有就创建一个空的
                    ArrayList<EventListener2> list = new ArrayList<>();
                    subscribers.put(key, list);
                }
                // No duplicate check: subscribe(["a","a"], l) stores l twice under "a", so each
                // event on "a" reaches l twice.
                subscribers.get(key).add(eventListener);//添加监听者
            }
        }
    }

    /**
     * 移除监听者
     *
     * @param keys
     * @param eventListener
     */
    public void unsubscribe(String[] keys, EventListener2 eventListener) {
        if (PatchProxy.proxy(new Object[]{keys, eventListener}, this, changeQuickRedirect, false, 11597, new Class[]{String[].class, EventListener2.class}, Void.TYPE).isSupported)
            return;
        // With null or empty keys nothing is removed, but the unregister check further down still
        // runs.
        if (keys != null && keys.length != 0) {
            if (subscribers.isEmpty()) return;
            synchronized (this) {
                for (int i = 0; i < keys.length; i++) {
                    if (subscribers.containsKey(keys[i])) {
                        ArrayList<EventListener2> list = subscribers.get(keys[i]);
                        // ArrayList.remove drops only the first occurrence, so a listener added
                        // twice needs two unsubscribe calls.
                        list.remove(eventListener); // 移除掉这个listener，若当前的监听者为空，则移除掉整个key对应的value
                        if (list.isEmpty()) {
                            // Removing emptied keys lets the isEmpty test below mean that no key
                            // has any listener left.
                            subscribers.remove(keys[i]);
                        }
                    }
                }
            }
        }
        if (subscribers.isEmpty()) {
            notifier.unregister();  //若subscribers为空，移除外层的监听器
        }
    }

    /**
     * 推送新消息
     *
     * @param key     表明消息的Key，可以根据不同的key做不同的行为
     * @param message 具体内容
     */
    public void postEvent(String key, Object message) {
        if (PatchProxy.proxy(new Object[]{key, message}, this, changeQuickRedirect, false, 11599, new Class[]{String.class, Object.class}, Void.TYPE).isSupported)
            return;
        // Sends the key and message through the bridge rather than calling listeners directly.
        notifier.post(key, message);
    }

    @Override
    public void deliver(String s, Object o) {
        if (PatchProxy.proxy(new Object[]{s, o}, this, changeQuickRedirect, false, 11600, new Class[]{String.class, Object.class}, Void.TYPE).isSupported)
            return;
        // Copies the listener list under the lock and iterates the copy, so listeners may
        // subscribe or unsubscribe during delivery.
        if (subscribers.isEmpty()) return; //先判断是否为空再判断key
        // Stays null when no listener is stored for the key, and the event is then dropped.
        ArrayList<EventListener2> eventListener2s = null;
        synchronized (this) {
            if (subscribers.containsKey(s)) eventListener2s = new ArrayList<>(subscribers.get(s));
        }
        if (eventListener2s != null) {
            if (!eventListener2s.isEmpty()) {
                for (EventListener2 listener : eventListener2s) {
                    // Called outside the lock on the thread that runs deliver, with the same key
                    // and message for each listener in turn.
                    listener.onEvent(s, o);
                }
            }
        }
    }

    /**
     * Reads the map without taking the lock. It returns false for an unknown key and true only if
     * at least one listener is stored for it.
     */
    public boolean hasSubscribers(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 11601, new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupported)
            return (Boolean) result.result;
        ArrayList<EventListener2> list = subscribers.get(key);
        return list != null && list.size() > 0;
    }
}
