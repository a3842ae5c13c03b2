/*
 * Callback contract a view implements to receive each match server reply: start, polling check,
 * hold-on, card list, cancel, behaviour-close feedback choices, feedback submission and reject.
 * Every callback gets the whole VchatResponse envelope rather than only its payload. Hold-on and
 * reject are typed with Object, so their payload is bound to no particular class.
 */
package com.talvetra.vchat.match.mvp.presenter;

import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.match.model.response.SoulBehaveCloseResponse;
import com.talvetra.vchat.match.model.response.SoulMatchCancelResponse;
import com.talvetra.vchat.match.model.response.SoulMatchCardResponse;
import com.talvetra.vchat.match.model.response.SoulMatchCheckResponse;
import com.talvetra.vchat.match.model.response.SoulMatchFeedbackResponse;
import com.talvetra.vchat.match.model.response.SoulMatchStartResponse;

public interface SoulMatchView extends BaseView{


    /** 开始匹配 */
    void onSoulMatchStart(VchatResponse<SoulMatchStartResponse> vchatResponse);

    /** 轮询 */
    void onSoulMatchCheck(VchatResponse<SoulMatchCheckResponse> vchatResponse, String diamondCheck);

    /** 让资源出让 */
    void onSoulMatchHoldon(VchatResponse<Object> vchatResponse);


    /** 获取当前的可用的卡片 */
    void onSoulMatchCards(VchatResponse<SoulMatchCardResponse> vchatResponse);


    /** 取消匹配 */
    void onSoulMatchCancel(VchatResponse<SoulMatchCancelResponse> vchatResponse);

    /** 恶意行为关闭，获取用户反馈信息 */
    void onBehaveClose(VchatResponse<SoulBehaveCloseResponse> vchatResponse);

    /** 用户选择了其中一个原因，提交给服务器 */
    void onSoulMatchFeedback(VchatResponse<SoulMatchFeedbackResponse> vchatResponse);

    /**
     * Typed VchatResponse<Object> like onSoulMatchHoldon, so the reply's payload is not bound to
     * SoulMatchRejectResponse.
     */
    void onSoulMatchReject(VchatResponse<Object> vchatResponse);
}
