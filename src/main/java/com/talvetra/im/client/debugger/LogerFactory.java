/*
 * Creates Loger instances, either under a name the caller gives or with a default name.
 */
package com.talvetra.im.client.debugger;

public interface LogerFactory {
    Loger newLoger(String name);

    Loger newLoger();
}
