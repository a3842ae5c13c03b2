/*
 * Contract the chat screen implements so the code driving it can refresh and scroll the message
 * list, read, insert and clear the input text, and show loading, errors and notices. It can also
 * change one message's state and pass on server responses for emoji effects, GIFs, birthday,
 * interest tags, Q&A, group cards and group members.
 */
package com.talvetra.vchat.module_im.view;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.ImDynamicImageBean;
import com.talvetra.vchat.bb.common.entity.MessageCheckSendResponse;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.module_group.entity.GroupProfileMemberInfo;
import com.talvetra.vchat.module_im.api.response.ChatQueryBirthdayImResponse;
import com.talvetra.vchat.module_im.api.response.GroupMiniCardResponse;
import com.talvetra.vchat.module_im.api.response.IMQaQuestionResponse;
import com.talvetra.vchat.module_im.api.response.ImEmojiEffectBean;
import com.talvetra.vchat.module_im.api.response.ImGifImageBean;
import com.talvetra.vchat.module_im.entity.ImMessageInterestTagCard;
import com.talvetra.vchat.module_im.entity.ImResonanceLikedEntity;
import com.talvetra.vchat.module_im.entity.VchatUIMessage;

import java.util.List;

public interface ChatImView extends MvpView {

    void refreshList();

    void insertText(String string);

    void scrollToBottom();

    void showError(String error);

    /**
     * The state arrives as a plain String, so callers and implementations must agree on the values
     * used.
     */
    void updateMessage(VchatUIMessage uiMessage, String state);

    void showEmojiEffect(VchatResponse<ImEmojiEffectBean> response);

    void showGroupMiniCard(GroupMiniCardResponse response);

    void showLoading();

    void hideLoading();

    /**
     * This is the only method here that returns a value, so callers pull the current text from the
     * view.
     */
    String getInputText();

    void showNotice(String notice);

    void clearInput();

    void onSendStart();

    /**
     * Takes the same response type as onMessageCheckResult; the caller decides which of the two
     * applies.
     */
    void onSendCheckFailed(VchatResponse<MessageCheckSendResponse> response);

    void onMessageCheckResult(VchatResponse<MessageCheckSendResponse> result);

    void showGifImages(VchatResponse<ImGifImageBean> response);

    void onRequestResult(VchatResponse<Object> response);

    void showBirthdayInfo(VchatResponse<ChatQueryBirthdayImResponse> response);

    void showResonanceLiked(VchatResponse<ImResonanceLikedEntity> response);

    void showInterestTags(VchatResponse<ImMessageInterestTagCard> response);

    /**
     * The second argument is a separate String passed alongside the response, not read from it.
     */
    void showQaQuestion(VchatResponse<IMQaQuestionResponse> voiceChatLeadTopicResponseVchatResponse, String is_certification);

    void showDynamicImages(List<ImDynamicImageBean> list);

    void showGroupMembers(List<GroupProfileMemberInfo> members);

    void appendGroupMembers(List<GroupProfileMemberInfo> members);
}
