/*
 * Registered through AbsConnection.addInterruptable; every disconnect calls interrupt on each
 * registered entry.
 */
package com.talvetra.im.client;

public interface IInterruptable {
    void interrupt();
}
