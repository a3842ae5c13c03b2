/*
 * Callback pair that reports a page index being selected or being reset.
 */
package com.talvetra.vchat.module_room.ktv.fragment;

public interface KtvPageListener {
    void onPageSelected(int index);

    void onPageReset(int index);
}
