/*
 * Declares two no-argument callbacks, onAttach and onDetach, for implementers.
 */
package com.talvetra.vchat.framework.mvp;

public interface LifeCycleCallback {
    void onAttach();
    void onDetach();
}
