package com.talvetra.vchat.module_im.presenter;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.module_im.api.response.ImEmojiEffectBean;

/**
 * Receives the emoji effect list that ImMessagePresenter loads when the emoji panel opens.
 */
public interface ChatEmojiView extends MvpView {

    /**
     * ImMessagePresenter passes failed responses here as well as good ones, and may pass null.
     */
    void showEmojiEffectListResult(VchatResponse<ImEmojiEffectBean> vchatResponse);
}
