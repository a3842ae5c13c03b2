/*
 * Single-method contract for signalling that an object has finished initializing.
 */
package com.talvetra.vchat.bb.common.callback;

public interface Initializable {
    void finishInit();
}
