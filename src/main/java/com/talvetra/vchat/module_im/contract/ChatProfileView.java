package com.talvetra.vchat.module_im.contract;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.module_im.api.response.ChatQueryBirthdayImResponse;
import com.talvetra.vchat.module_im.entity.ImMessageInterestTagCard;
import com.talvetra.vchat.module_im.entity.ImResonanceLikedEntity;

/**
 * What the chat screen shows about the other user that ImMessagePresenter loads: the interest
 * tag card, the birthday state, the result of liking their voice card.
 */
public interface ChatProfileView extends MvpView {

    void showImMessageInterestTagCardResult(VchatResponse<ImMessageInterestTagCard> vchatResponse);

    void showQueryBirthdayImResult(VchatResponse<ChatQueryBirthdayImResponse> vchatResponse);

    void showUserCenterLike(VchatResponse<ImResonanceLikedEntity> vchatResponse);

    void hideTvPress();
}
