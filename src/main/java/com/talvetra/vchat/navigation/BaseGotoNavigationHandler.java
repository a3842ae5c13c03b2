/*
 * Defines the contract for a navigation action: open a destination from a context and string
 * extras, with an overload that passes no result callback.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;

import com.talvetra.vchat.bb.common.callback2.ResultCallback;

import java.util.HashMap;

public interface BaseGotoNavigationHandler {

    void gotoAction(Context context, HashMap<String, String> extraParams, ResultCallback resultCallback);

    default void gotoAction(Context context, HashMap<String, String> extraParams){
        gotoAction(context, extraParams, null);
    }
}
