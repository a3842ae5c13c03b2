/*
 * Receives one probe log entry as channel, message and extra text.
 */
package com.talvetra.module_net.probe;

public interface ProbeLogger {
    void log(String channel, String msg, String extra);
}
