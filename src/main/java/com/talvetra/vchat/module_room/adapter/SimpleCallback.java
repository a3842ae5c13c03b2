/*
 * Declares a single callback method, run, taking no arguments and returning nothing.
 */
package com.talvetra.vchat.module_room.adapter;

public interface SimpleCallback {
    void run();
}
