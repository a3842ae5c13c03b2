package com.talvetra.vchat.module_room.ktv.fragment;

public interface KtvStateListener {
    void showLoadingDialog();

    /**
     * In the content view's listener this same method name marks the start of loading.
     */
    void getActivity2();
}
