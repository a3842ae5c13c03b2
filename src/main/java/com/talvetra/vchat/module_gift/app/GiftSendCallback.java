/*
 * Callback a gift sender talks to: it supplies a Context and receives the diamond balance, the
 * outgoing request, success, failure with code and message, and messages to show.
 */
package com.talvetra.vchat.module_gift.app;

import android.content.Context;

import com.talvetra.vchat.module_gift.request.SendOverDiamondGiftRequest;
import com.talvetra.vchat.module_gift.response.AccountDiamondResponse;

import kotlin.Metadata;

@Metadata
public interface GiftSendCallback {
    Context getContext();

    void onDiamondLoaded(AccountDiamondResponse response);

    void onSendFailed(int code, String message);

    void onSendRequest(SendOverDiamondGiftRequest sendOverDiamondGiftRequest);

    void onSendSuccess(String str);

    void showMessage(String str);
}
