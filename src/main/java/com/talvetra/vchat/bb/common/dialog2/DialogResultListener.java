/*
 * Callback that receives a dialog fragment together with an integer result code, letting code
 * outside the dialog react to how it ended.
 */
package com.talvetra.vchat.bb.common.dialog2;

import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment;

/**
 * 可对外部暴露Dialog结果的接口
 */
public interface DialogResultListener {

    void onDialogResult(BaseDialogFragment dialogFragment, int result);

    /**
     * DEFAULT holds the single instance of the nested class, and its private constructor keeps
     * that instance the only one.
     */
    DefaultDialogResultListener DEFAULT = DefaultDialogResultListener.INSTANCE;

    final class DefaultDialogResultListener {

        static final DefaultDialogResultListener INSTANCE = new DefaultDialogResultListener();

        private DefaultDialogResultListener() {
        }
    }
}
