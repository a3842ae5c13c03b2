package com.talvetra.vchat.module_im.contract;

import android.content.Context;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.MessageCheckSendResponse;
import com.talvetra.vchat.module_im.api.response.IMQaQuestionResponse;
import com.talvetra.vchat.module_im.entity.VchatUIMessage;
import com.talvetra.vchat.module_im.presenter.ChatEmojiView;
import com.talvetra.vchat.module_im.presenter.ChatGroupView;

/**
 * The chat screen as ImMessagePresenter drives it. getRemoteUserId names the user (or group) the
 * requests are about.
 */
public interface ChatMessageView extends ChatProfileView, ChatEmojiView, ChatGroupView {

    /**
     * For a group chat this can be the group id, not a user id.
     */
    String getRemoteUserId();

    Context getContext();

    /**
     * Gets the response of the send check as a whole.
     */
    void showMessageCheckSendResult(VchatResponse<MessageCheckSendResponse> vchatResponse);

    void showInviteFollowCheckSendResult(VchatResponse<MessageCheckSendResponse> vchatResponse);

    void showHiTextMessageResult(VchatResponse<Object> vchatResponse);

    /**
     * userId names the user the question set was requested for.
     */
    void showQAQuestionResult(VchatResponse<IMQaQuestionResponse> vchatResponse, String userId);

    void showCreateVoiceInviteCallSuccess();

    /**
     * gotoAction is handed on with the changed voice invite message.
     */
    void handleVoiceInviteMessageChange(VchatUIMessage vchatUIMessage, String gotoAction);

    void showErrorMessageResult(String em);
}
