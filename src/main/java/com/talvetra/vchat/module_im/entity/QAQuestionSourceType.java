/*
 * Three source constants, each holding a fixed snake_case string that getType returns; only the
 * constructor sets it.
 */
package com.talvetra.vchat.module_im.entity;

import com.meituan.robust.ChangeQuickRedirect;

public enum  QAQuestionSourceType {

    IM_NOTICE("im_notice"),//从私信小红点
    IM_EXCHANGE("im_exchange"),//从互动消息
    IM_BUTTON("im_button");//从私信按钮

    public static ChangeQuickRedirect changeQuickRedirect;
    private String type;

    QAQuestionSourceType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
