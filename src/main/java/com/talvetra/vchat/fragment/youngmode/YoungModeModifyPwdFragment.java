/*
 * Changes the young-mode password in three modes: the old password is checked with the server,
 * then a new password is entered, then the new password is confirmed. Once confirmed, the verified
 * old password and the confirmed new one are sent as an update. The mode field drives both the
 * next button and the back button, and oldPwd and newPwd carry entries from one mode to the next.
 * A find-back link hands control to the hosting YoungModeActivity. Only the verification request
 * is tracked, and it is disposed when the view is destroyed.
 */
package com.talvetra.vchat.fragment.youngmode;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvetra.vchat.R;
import com.talvetra.vchat.activity.YoungModeActivity;
import com.talvetra.vchat.api.service.YoungModeService;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.base.BaseFragment;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.framework.util.KeyboardUtil2;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.talvetra.vchat.widget.PwdEditText;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 青少年密码修改界面
 * Young mode password modify fragment
 */
public class YoungModeModifyPwdFragment extends BaseFragment {
    /**
     * The three values of mode; because the field defaults to 0, the fragment starts in
     * MODE_INPUT_OLD_PWD.
     */
    private static final int MODE_INPUT_OLD_PWD = 0;
    private static final int MODE_INPUT_NEW_PWD = 1;
    private static final int MODE_INPUT_CONFIRM_PWD = 2;

    private PwdEditText pwdInput;
    private Button nextButton;
    private TextView titleText;
    private TextView descText;
    private TextView findPwdText;

    private int mode;
    /**
     * Set only after the server accepts the entry, and later sent as the first argument of
     * updateYoungModeCode.
     */
    private String oldPwd;
    /**
     * The first new-password entry, which the confirmation entry must match.
     */
    private String newPwd;

    private YoungModeService service;
    /**
     * Lets onDestroyView cancel a verification that is still in flight; the update request is not
     * stored here.
     */
    private Disposable verifyDisposable;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_young_mode_modify_pwd;
    }

    @Override
    public void initArguments(Bundle bundle) {
    }

    @Override
    public void initData() {
        // initData reads findPwdText, so the views must already be bound by onContentViewBound
        // when it runs.
        SpannableString spannableString = TextFormatUtils.highlightKeyword(DeviceInfo.INSTANCE.getColor(R.color.black),
                DeviceInfo.INSTANCE.getString2(R.string.young_mode_forget_pwd_tips),
                DeviceInfo.INSTANCE.getString2(R.string.young_mode_findback_pwd));

        findPwdText.setText(spannableString);
    }

    @Override
    public void initEvents() {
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

    @Override
    public void onContentViewBound(View view) {
        super.onContentViewBound(view);

        pwdInput = view.findViewById(R.id.edit_pwd);
        nextButton = view.findViewById(R.id.btn_next_step);
        titleText = view.findViewById(R.id.tv_title);
        descText = view.findViewById(R.id.tv_desc);
        findPwdText = view.findViewById(R.id.tv_find_pwd);

        view.findViewById(R.id.iv_back).setOnClickListener(this::onBackButtonClicked);
        findPwdText.setOnClickListener(this::onFindPwdClicked);
        nextButton.setOnClickListener(this::onNextButtonClicked);
    }

    /**
     * 跳转到找回密码界面
     * Jump to find back password page
     */
    void showFindBackPwd() {
        // The cast below requires the host to be a YoungModeActivity; a detached fragment simply
        // does nothing.
        if (getActivity() == null) {
            return;
        }
        KeyboardUtil2.hideSoftInputForActivity(getActivity());
        ((YoungModeActivity) getActivity()).showFindbackPwdFragment();
    }

    /**
     * 返回上一步，第一步时关闭当前界面
     * Go back one step, or leave the page on the first step
     */
    void handleBack() {
        // Back steps one mode backwards: new goes to old, confirm goes to new, and old leaves the
        // page.
        switch (mode) {
            case MODE_INPUT_NEW_PWD:
                resetToVerify();
                break;
            case MODE_INPUT_CONFIRM_PWD:
                showNewPwdStep();
                break;
            case MODE_INPUT_OLD_PWD:
                if (getActivity() == null) {
                    return;
                }
                KeyboardUtil2.hideSoftInputForActivity(getActivity());
                // popBackStack is asynchronous, so the fragment is removed after this handler
                // returns.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }

    /**
     * 下一步按钮点击事件
     * Next btn click event
     */
    void onNextClicked() {
        // The entry is read once and routed by mode, so the same button verifies, advances or
        // submits.
        String password = pwdInput.getEditableText().toString();
        switch (mode) {
            case MODE_INPUT_OLD_PWD:
                verifyOldPwd(password);
                break;
            case MODE_INPUT_NEW_PWD:
                showConfirmInput(password);
                break;
            case MODE_INPUT_CONFIRM_PWD:
                submitNewPwd(password);
                break;
        }
    }

    /**
     * 退按钮点击事件
     * Back button click event
     * @param view
     */
    private void onBackButtonClicked(View view) {
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }
        handleBack();
    }

    /**
     * 下一步按钮点击事件
     * Next button click event
     * @param view
     */
    private void onNextButtonClicked(View view) {
        onNextClicked();
    }

    /**
     * FindPwd btn click event
     * @param view
     */
    private void onFindPwdClicked(View view) {
        showFindBackPwd();
    }

    /**
     * 重置到验证状态
     * Reset to verify status
     */
    private void resetToVerify() {
        // Returning to verification keeps the earlier oldPwd, but the next successful verify
        // overwrites it.
        mode = MODE_INPUT_OLD_PWD;
        descText.setVisibility(View.VISIBLE);
        findPwdText.setVisibility(View.VISIBLE);
        pwdInput.getEditableText().clear();
    }

    /**
     * 显示新密码输入模式
     * Show New Pwd Input Mode
     */
    private void showNewPwdStep() {
        mode = MODE_INPUT_NEW_PWD;
        titleText.setText(DeviceInfo.INSTANCE.getString2(R.string.input_new_pwd));
        descText.setVisibility(View.GONE);
        findPwdText.setVisibility(View.GONE);
        // Clearing newPwd means going back from the confirmation discards the first new entry, so
        // both entries must be typed again.
        newPwd = "";
        pwdInput.getEditableText().clear();
    }

    /**
     * 显示确认密码输入模式
     * Show modify Confirm Pwd Input Mode
     */
    private void showConfirmInput(String password) {
        mode = MODE_INPUT_CONFIRM_PWD;
        // The description and find-back link are already hidden from the new-password step, so
        // only the title and input change here.
        this.newPwd = password;
        titleText.setText(DeviceInfo.INSTANCE.getString2(R.string.input_new_pwd_again));
        pwdInput.getEditableText().clear();
    }

    /**
     * 校验密码
     * Verify password
     * @param pwd
     */
    private void verifyOldPwd(final String pwd) {
        // The service is created lazily and shared with submitNewPwd.
        if (service == null) {
            service = ServiceLocator.instance.createDefaultService(YoungModeService.class);
        }

        service.checkYoungModeCode(pwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The disposable is kept so that destroying the view stops callbacks into
                        // views that no longer exist.
                        verifyDisposable = d;
                    }

                    @Override
                    public void onNext(VchatResponse vchatResponse) {
                        handleResponse(vchatResponse);
                    }

                    /**
                     * 处理返回结果
                     * Handle Response
                     * @param vchatResponse
                     */
                    public void handleResponse(VchatResponse vchatResponse) {
                        // A null response is ignored, and the fragment stays in the old-password
                        // mode.
                        if (vchatResponse == null) {
                            return;
                        }
                        // An ec of 0 counts as accepted. For example, typing "1234" with ec 0
                        // stores "1234" as oldPwd and moves to MODE_INPUT_NEW_PWD; any other ec
                        // shows a toast, clears the input and keeps the mode.
                        if (vchatResponse.getEc() == 0) {
                            oldPwd = pwd;
                            showNewPwdStep();
                        } else {
                            ToastUtil.showToast(getString(R.string.pwd_error_and_retry));
                            pwdInput.getEditableText().clear();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure leaves the mode and input unchanged, so the same entry
                        // can be verified again.
                        hideLoadingDialog();
                        ToastUtil.show(R.string.bbc_msg_error_network);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 上传修改的密码
     * Submit modify pwd
     * @param pwd
     */
    private void submitNewPwd(String pwd) {
        // The confirmation must equal newPwd. For example, "5678" then "5670" clears the input and
        // stays in the confirm mode, while newPwd keeps "5678".
        if (!TextUtils.equals(newPwd, pwd)) {
            ToastUtil.showToast(R.string.pwd_not_equal_and_retry);
            pwdInput.getEditableText().clear();
            return;
        }

        if (service == null) {
            service = ServiceLocator.instance.createDefaultService(YoungModeService.class);
        }

        // Sends the old password captured at verification together with the confirmed new one.
        service.updateYoungModeCode(oldPwd, pwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoadingDialog();
                    }

                    @Override
                    public void onNext(VchatResponse vchatResponse) {
                        handleResponse(vchatResponse);
                    }

                    public void handleResponse(VchatResponse vchatResponse) {
                        // The dialog is hidden before the null check, so it also closes when the
                        // response is null.
                        hideLoadingDialog();
                        if (vchatResponse == null) {
                            return;
                        }
                        // On success the keyboard is hidden and the fragment is popped, which
                        // returns to whatever screen lies below it on the back stack.
                        if (vchatResponse.getEc() == 0) {
                            ToastUtil.showToast(getString(R.string.modify_pwd_success));
                            if (getActivity() == null) {
                                return;
                            }
                            KeyboardUtil2.hideSoftInputForActivity(getActivity());
                            getActivity().getSupportFragmentManager().popBackStack();
                        } else if (!TextUtils.isEmpty(vchatResponse.getEm())) {
                            ToastUtil.showToast(vchatResponse.getEm());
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

    @Override
    public void onDestroyView() {
        // The pending verification is disposed before the superclass tears down the view.
        if (verifyDisposable != null) {
            verifyDisposable.dispose();
            verifyDisposable = null;
        }
        super.onDestroyView();
    }

    @Override
    public void refreshData() {

    }
}
