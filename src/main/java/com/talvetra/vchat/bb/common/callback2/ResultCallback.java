/*
 * Base for callbacks given a result string with a map of parameters, and a completion with success
 * flag, code and message.
 */
package com.talvetra.vchat.bb.common.callback2;

import java.util.HashMap;

public abstract class ResultCallback {

    private Object tag;

    public final void setTag(Object tag) {
        this.tag = tag;
    }

    public abstract void onResponse(String result, HashMap<String, String> params);

    public abstract void onComplete(boolean success, int code, String message);
}
