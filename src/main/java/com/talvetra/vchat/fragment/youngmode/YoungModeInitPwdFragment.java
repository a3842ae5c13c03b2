/*
 * Runs a two-step young-mode password setup: the first entry is kept in memory and the input is
 * cleared for a confirmation entry, and a matching confirmation is sent to the service to open
 * young mode. The step field is shared by onNextStep and handleBack, so next moves forward and
 * back either rewinds to the first entry or leaves the page. On a successful response the local
 * young-mode config state is set to 1, a YoungModeOpenEvent is posted and the hosting activity
 * finishes.
 */
package com.talvetra.vchat.fragment.youngmode;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvetra.vchat.R;
import com.talvetra.vchat.api.service.YoungModeService;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.app.common.base.BaseFragment;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.app.common.event.YoungModeOpenEvent;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.util.KeyboardUtil2;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.talvetra.vchat.widget.PwdEditText;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 青少年密码初始设置
 * Initialize young mode password setting
 */
public class YoungModeInitPwdFragment extends BaseFragment {

    private PwdEditText pwdInput;
    private Button nextButton;
    private TextView titleText;
    private TextView descText;
    private YoungModeService service;

    /**
     * Holds the first entry while step is 1; it is what gets submitted, and handleBack resets it
     * to an empty string.
     */
    private String firstPwd;
    /**
     * 0 means the first entry and 1 means the confirmation; as an int field it starts at 0.
     */
    private int step;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_init_youngmode_pwd;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initArguments(Bundle bundle) {
    }

    /**
     * 事件处理
     * Bind listener
     */
    @Override
    public void initEvents() {
        // Ties the next button to the widget's completion callbacks, so it is enabled only while
        // the widget reports a finished entry.
        pwdInput.setOnInputFinishListener(new PwdEditText.InputFinishListener() {
            @Override
            public void onInputFinished(String password) {
                nextButton.setEnabled(true);
            }

            @Override
            public void onInputIncomplete() {
                nextButton.setEnabled(false);
            }
        });

        KeyboardUtil2.showSoftInput(pwdInput);
    }

    /**
     * 初始化视图
     * Init related view
     * @param view
     */
    @Override
    public void onContentViewBound(View view) {
        // Binds the views that initEvents and onNextStep dereference, so these lookups must have
        // run before either of them is used.
        super.onContentViewBound(view);

        pwdInput = view.findViewById(R.id.edit_pwd);
        nextButton = view.findViewById(R.id.btn_next_step);
        titleText = view.findViewById(R.id.tv_title);
        descText = view.findViewById(R.id.tv_desc);

        view.findViewById(R.id.iv_back).setOnClickListener(this::onBackButtonClicked);
        nextButton.setOnClickListener(this::onNextButtonClicked);

    }

    /**
     * 判断第一次输入密码和第二次输入的密码是否一致
     * Check whether two passwords match
     */
    void onNextStep() {
        if (step == 0) {
            firstPwd = pwdInput.getEditableText().toString();
            // Clearing lets the same widget take the confirmation entry.
            pwdInput.getEditableText().clear();
            titleText.setText(DeviceInfo.INSTANCE.getString2(R.string.confirm_pwd));
            descText.setVisibility(View.GONE);
            step = 1;
        } else {
            // TextUtils.equals compares the two entries. For example, "1234" then "1243" shows the
            // mismatch toast, clears the input and stays on step 1, so only the confirmation has
            // to be retyped.
            if (TextUtils.equals(firstPwd, pwdInput.getEditableText().toString())) {
                submitPassword();
            } else {
                ToastUtil.showToast(DeviceInfo.INSTANCE.getString2(R.string.pwd_not_equal_and_retry));
                pwdInput.getEditableText().clear();
            }
        }
    }

    /**
     * 开启青少年模式并设置密码
     * Open young mode and set password
     */
    private void submitPassword() {
        // The service is created on first use and reused for later submissions from this fragment.
        if (service == null) {
            service = ServiceLocator.instance.createDefaultService(YoungModeService.class);
        }

        // The request runs on the IO scheduler and its callbacks are delivered on the main thread,
        // so they can update views and show toasts.
        service.openYoungMode(firstPwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The loading dialog opened here is closed either in handleResponse or in
                        // onError.
                        showLoadingDialog();
                    }

                    @Override
                    public void onNext(VchatResponse vchatResponse) {
                        handleResponse(vchatResponse);
                    }

                    /**
                     * 处理返回结果
                     * Handle response
                     * @param response
                     */
                    public void handleResponse(VchatResponse response) {
                        hideLoadingDialog();
                        if (response.isOk()) {
                            ToastUtil.showToast(DeviceInfo.INSTANCE.getString2(R.string.young_mode_open_success));
                            // The cached config is updated only when it exists; a null config is
                            // skipped and the event is still posted.
                            if (VchatCloundConfig.INSTANCE.getYoungModeConfig() != null) {
                                VchatCloundConfig.INSTANCE.getYoungModeConfig().state = 1;
                            }
                            EventBusUtil.postEvent(new YoungModeOpenEvent());
                            // If the fragment has been detached, the event has already gone out,
                            // and only the finish is skipped.
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().finish();
                        } else {
                            // On failure the step and firstPwd stay unchanged, so pressing next
                            // again resends the same confirmation. The server message is shown
                            // only when it is non-empty.
                            if (!TextUtils.isEmpty(response.getEm())) {
                                ToastUtil.show(response.getEm());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoadingDialog();
                        ToastUtil.show(R.string.bbc_msg_error_network);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 返回上一步，第一步时关闭当前界面
     * Go back one step, or leave the page on the first step
     */
    void handleBack() {
        // On the first step the keyboard is hidden and the back stack is popped immediately, which
        // leaves the page.
        if (step == 0) {
            if (getActivity() == null) {
                return;
            }
            KeyboardUtil2.hideSoftInputForActivity(getActivity());
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        } else {
            // On the confirmation step, back discards the first entry and restores the first-step
            // title and description.
            step = 0;
            firstPwd = "";
            pwdInput.getEditableText().clear();
            titleText.setText("设置密码");
            descText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 退按钮点击事件
     * Back button click event
     * @param view
     */
    private void onBackButtonClicked(View view) {
        // Back taps pass through DoubleClickInterceptor, so a repeated tap does not rewind twice
        // or pop twice.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }
        handleBack();
    }

    /**
     * 下一步按钮点击事件
     * Next btn click event
     * @param view
     */
    private void onNextButtonClicked(View view) {
        onNextStep();
    }

    @Override
    public void refreshData() {

    }
}
