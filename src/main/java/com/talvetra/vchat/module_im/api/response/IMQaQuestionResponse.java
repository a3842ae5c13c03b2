/*
 * Serializable question-and-answer payload for IM: one QuestionBean with its list of OptionBean
 * choices, read and written only through plain getters and setters.
 */
package com.talvetra.vchat.module_im.api.response;

import com.talvetra.vchat.module_im.entity.OptionBean;
import com.talvetra.vchat.module_im.entity.QuestionBean;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public class IMQaQuestionResponse implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private List<OptionBean> options;
    private QuestionBean question;

    /**
     * Stores the given list reference as it is, and null is accepted and later returned by
     * getOptions.
     */
    public void setOptions(List<OptionBean> list) {
        this.options = list;
    }

    public List<OptionBean> getOptions() {
        return this.options;
    }

    public void setQuestion(QuestionBean questionBean) {
        this.question = questionBean;
    }

    public QuestionBean getQuestion() {
        return this.question;
    }
}
