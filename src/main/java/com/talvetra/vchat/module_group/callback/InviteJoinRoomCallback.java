/*
 * Declares what the invite presenter reports back: loading and error state and, for each of send,
 * receive and cancel, the full VchatResponse together with the user id that the request named.
 */
package com.talvetra.vchat.module_group.callback;

import android.content.Context;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.module_group.api.response.InviteJoinRoomResponse;

/**
 * The view of InviteJoinRoomPresenter: the invite lists that send, accept or cancel a room invite
 * and hear the result for the user id the request was about.
 */
public interface InviteJoinRoomCallback extends MvpView {
    Context getContext();

    void showError(String message);

    void showLoading5();

    void onLoadingFinished();

    void onRequestFailed();

    void onInviteSent(VchatResponse<InviteJoinRoomResponse> response, String userId);

    void onInviteReceived(VchatResponse<InviteJoinRoomResponse> response, String userId);

    void onInviteCancelled(VchatResponse<InviteJoinRoomResponse> response, String userId);
}
