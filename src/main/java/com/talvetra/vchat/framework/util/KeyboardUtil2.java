/*
 * Shows and hides the soft keyboard through the system InputMethodManager, either for a given view
 * or for whichever view currently holds focus in an Activity or Dialog. The show path is deferred
 * on the view's message queue, while the hide paths act at once using a window token. The Activity
 * and Dialog variants return quietly on null input and log any exception through VLog instead of
 * throwing.
 */
package com.talvetra.vchat.framework.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.talvetra.vchat.framework.log.VLog;

public class KeyboardUtil2 {

    public static void showSoftInput(final View view) {
        // The request runs 100 ms later on the view's handler thread rather than immediately, so a
        // view that was just added gets a chance to be laid out first.
        view.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager iMM = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                // Focus is requested first because the input method is only shown for the view
                // that holds focus.
                view.requestFocus();
                iMM.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);
    }

    /**
     * 隐藏软键盘。
     *
     * @param mEditText 输入框
     */
    public static void hideSoftInput(View mEditText) {
        InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Hiding works through the window token, so the passed view only needs to share a window
        // with the focused input.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    public static void hideSoftInputForActivity(final Activity pActivity) {
        if (pActivity == null) {
            return;
        }

        try {
            // 隐藏软键盘
            InputMethodManager imm = (InputMethodManager) pActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = pActivity.getCurrentFocus();

            // With no focused view there is no window token to pass, so nothing is hidden.
            if (view == null) {
                return;
            }
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            VLog.error(e.toString());
        }
    }

    public static void hideSoftInputForDialog(final Dialog pDialog) {
        if (pDialog == null || pDialog.getCurrentFocus() == null) {
            return;
        }

        try {
            // 隐藏软键盘
            InputMethodManager imm = (InputMethodManager) pDialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm.isActive()) {
                // 隐藏软键盘
                imm.hideSoftInputFromWindow(pDialog.getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            VLog.error(e.toString());
        }
    }
}
