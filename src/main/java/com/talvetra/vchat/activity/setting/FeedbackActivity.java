/*
 * Feedback screen: the user types into an input, and a tap on the submit view hands the text to a
 * FeedbackPresenter, which answers through the CommonResultView callbacks implemented here.
 * initData creates the presenter, onBindView looks up the views and wires the click, and initEvent
 * sets the title and a TextWatcher that marks the submit view selected while the input holds text.
 * A successful result toasts and finishes the activity. A failed one shows the response's message.
 * Most methods first pass their call to PatchProxy.proxy and return at once when it reports
 * isSupported.
 */
package com.talvetra.vchat.activity.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvetra.vchat.R;
import com.talvetra.vchat.app.common.base.BaseUIActivity;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.presenter.FeedbackPresenter;
import com.talvetra.vchat.settings.CommonResultView;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Description： 用户反馈页面
 */
public class FeedbackActivity extends BaseUIActivity implements CommonResultView {
    /**
     * Static redirect passed to every PatchProxy.proxy call in this class, including the one
     * inside the TextWatcher; nothing in this class assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private EditText feedbackInput;
    private TextView submitView;
    private FeedbackPresenter presenter;

    private void submitFeedback() {
        com.meituan.robust.PatchProxyResult proxyResult = com.meituan.robust.PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14082, new java.lang.Class[0], java.lang.Void.TYPE);
        if (proxyResult.isSupported) {
            return;
        }
        // Emptiness is judged on trimmed text with all spaces removed, but the untrimmed text is
        // what gets sent: for "  hi there " the check sees "hithere" and the presenter receives "
        // hi there ". Input of only spaces gets the prompt toast instead.
        if (TextUtils.isEmpty(feedbackInput.getText().toString().trim().replace(" ", ""))) {
            ToastUtil.show("请填写反馈内容");
        } else {
            // presenter is only set in initData, so a click needs initData to have run first.
            presenter.submitFeedback(feedbackInput.getText().toString());
        }
    }

    @Override
    public void initData() {
        com.meituan.robust.PatchProxyResult proxyResult = com.meituan.robust.PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14083, new java.lang.Class[0], java.lang.Void.TYPE);
        if (proxyResult.isSupported) {
            return;
        }
        presenter = new FeedbackPresenter();
        // This activity becomes the presenter's view, the CommonResultView whose callbacks are
        // implemented below.
        presenter.attachView(this);
    }

    @Override
    public void onBindView() {
        com.meituan.robust.PatchProxyResult proxyResult = com.meituan.robust.PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14084, new java.lang.Class[0], java.lang.Void.TYPE);
        if (proxyResult.isSupported) {
            return;
        }
        super.onBindView();
        // Both lookups must come before initEvent, which uses submitView and feedbackInput without
        // a null check.
        feedbackInput = findViewById(R.id.et_feedback_intput);
        submitView = findViewById(R.id.tv_feedback_submit);

        // The click goes through onSubmitClick, so the double-click guard runs before any
        // validation or request.
        findViewById(R.id.tv_feedback_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSubmitClick(view);
            }
        });
    }

    private void onSubmitClick(View view) {
        // Stops either when PatchProxy handles the call or when
        // DoubleClickInterceptor.isNoDoubleClick returns false for this view; only otherwise does
        // submitFeedback run.
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 14090, new Class[]{View.class}, Void.TYPE).isSupported || !DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }
        submitFeedback();
    }

    @Override
    public int onBindContentLayout() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initBundleParms(Bundle extras) {

    }

    @Override
    public void initEvent() {
        com.meituan.robust.PatchProxyResult proxyResult = com.meituan.robust.PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14085, new java.lang.Class[0], java.lang.Void.TYPE);
        if (proxyResult.isSupported) {
            return;
        }
        showCommonTitleDesc(getResources().getString(R.string.setting_feedback_title), true);
        showCommonTitleBottomLine(true);
        // Starts unselected until text is typed; selection does not gate the click listener, which
        // submits or toasts either way.
        submitView.setSelected(false);
        feedbackInput.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Inside the anonymous watcher, this is the TextWatcher rather than the
                        // activity, while changeQuickRedirect is still the activity's static
                        // field.
                        com.meituan.robust.PatchProxyResult proxyResult = com.meituan.robust.PatchProxy.proxy(new Object[]{editable}, this, changeQuickRedirect, false, 14091, new java.lang.Class[]{android.text.Editable.class}, Void.TYPE);
                        if (proxyResult.isSupported) {
                            return;
                        }
                        // The two conditions are exact opposites, so exactly one applies: any
                        // non-empty text, even one space, selects the submit view, and cleared
                        // text deselects it. Whitespace-only text is thus selected yet still
                        // rejected by submitFeedback.
                        if (editable != null && !TextUtils.isEmpty(editable.toString())) {
                            submitView.setSelected(true);
                        }
                        if (editable == null || TextUtils.isEmpty(editable.toString())) {
                            submitView.setSelected(false);
                        }
                    }
                });
    }

    @Override
    public void onCommonResult(VchatResponse<Object> result) {
        com.meituan.robust.PatchProxyResult proxyResult = com.meituan.robust.PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 14086, new java.lang.Class[]{com.talvetra.vchat.bb.common.base.net.VchatResponse.class}, java.lang.Void.TYPE);
        if (proxyResult.isSupported) {
            return;
        }
        // A null result is ignored. On failure the activity stays open with the typed text intact,
        // and getEm is shown only when non-empty.
        if (result != null) {
            if (result.isOk()) {
                ToastUtil.show("反馈成功");
                finish();
            } else {
                if (!TextUtils.isEmpty(result.getEm())) {
                    ToastUtil.show(result.getEm());
                }
            }
        }
    }

    @Override
    public void showError(String errorMsg) {

    }

    @Override
    public void showLoading() {
        com.meituan.robust.PatchProxyResult proxyResult = com.meituan.robust.PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14087, new java.lang.Class[0], java.lang.Void.TYPE);
        if (proxyResult.isSupported) {
            return;
        }
        vchatLoadingShow();
    }

    @Override
    public void onLoadingFinished() {
        // Both onLoadingFinished and onRequestFailed dismiss the loading dialog shown by showLoading.
        com.meituan.robust.PatchProxyResult proxyResult = com.meituan.robust.PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14088, new java.lang.Class[0], java.lang.Void.TYPE);
        if (proxyResult.isSupported) {
            return;
        }
        vchatLoadingDismiss();
    }

    @Override
    public void onRequestFailed() {
        com.meituan.robust.PatchProxyResult proxyResult = com.meituan.robust.PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14089, new java.lang.Class[0], java.lang.Void.TYPE);
        if (proxyResult.isSupported) {
            return;
        }
        vchatLoadingDismiss();
    }

    @Override
    public void netDisconnect() {

    }

    @Override
    public Context getContext() {
        // The activity itself serves as the Context the CommonResultView contract asks for.
        return this;
    }
}
