/*
 * Receives the key and value that EventBridge.forward hands on.
 */
package com.talvetra.event;

public interface EventListener2 {
    void deliver(String str, Object obj);
}
