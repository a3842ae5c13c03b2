/*
 * Outcome of a link send task: onSuccess, or onFailure with an error code and message.
 */
package com.lanritia.linkcore.im.impb.dispatch;

public interface LinkCallback {
    void onSuccess();

    void onFailure(int code, String errorMsg);
}
