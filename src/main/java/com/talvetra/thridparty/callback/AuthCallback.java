/*
 * Login result callback: success gives the login type and response as string pairs, failure gives
 * type, code and message.
 */
package com.talvetra.thridparty.callback;

import java.util.Map;

import com.talvetra.thridparty.CancelCallback;
import kotlin.Metadata;

/**
 * 授权回调
 */
@Metadata
public interface AuthCallback extends CancelCallback {
    void onSuccess(int type, Map<String, String> data);

    void onFailure(int type, int code, String msg);
}
