/*
 * Shows a password entry screen inside the young-mode activity and sends the typed password to one
 * of three YoungModeService requests, chosen by confirmType. The type is read in initArguments
 * from the bundle that method receives. initData then picks the title and description and decides
 * whether the close icon or the toolbar is made visible. initEvents enables the next button only
 * once the password field reports full input. Each request runs on the io scheduler and handles
 * its result on the main thread, where it hides the loading dialog and finishes the host activity
 * on an ec of 0; any other ec shows a retry toast and clears the field. A flag on
 * RoomLanriTiaHelper is set true when a type 1 or 2 screen is built and cleared after that type's
 * request succeeds.
 */
package com.talvetra.vchat.fragment.youngmode;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.vchat.R;
import com.talvetra.vchat.activity.YoungModeActivity;
import com.talvetra.vchat.api.service.YoungModeService;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.app.common.base.BaseFragment;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.app.common.event.YoungModeClosedEvent;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.util.KeyboardUtil2;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.roomlink.RoomLanriTiaHelper;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.talvetra.vchat.widget.PwdEditText;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

public class YoungModeConfirmFragment extends BaseFragment {
    /**
     * Type that checks the password through checkYoungModeCode and returns RESULT_OK to the caller
     * on success; it is also what confirmType holds when no bundle was given.
     */
    static public final int TYPE_CLOSE_YOUNG_MODE = 0;

    /**
     * Types 1 and 2 both go through changePassword, take their title and description from the
     * arguments, and pass the type value itself as the request's second argument.
     */
    static public final int TYPE_OLD_PWD_INPUTTED = 1;

    static public final int TYPE_INPUT_CONFIRM_PWD = 2;

    /**
     * Type that closes young mode through closeYoungMode, updates the cached config state and
     * posts YoungModeClosedEvent; initData also uses its texts for unknown values.
     */
    static public final int TYPE_CLOSE_YOUNG_MODE_LOGIN = 3;


    private TextView titleView;
    private TextView descView;
    private Button nextButton;
    private TextView findPwdView;
    private ImageView closeView;
    private FrameLayout toolbar;
    private PwdEditText pwdEditText;

    /**
     * Created on the first submission and reused by every later request from this fragment.
     */
    private YoungModeService apiService;

    /**
     * Selects both the texts in initData and the request in submitPassword; Java's default of 0
     * applies until initArguments sets it.
     */
    private int confirmType;

    /**
     * Packs the values read back later: type under "type", and title and descript under "title"
     * and "content", which initData uses only for types 1 and 2.
     */
    public static YoungModeConfirmFragment newInstance(
            int type,
            String title,
            String descript
    ) {
        YoungModeConfirmFragment f = new YoungModeConfirmFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("title", title);
        bundle.putString("content", descript);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void initArguments(Bundle savedInstanceState) {
        // With a null bundle confirmType keeps 0, so the screen behaves as TYPE_CLOSE_YOUNG_MODE.
        if (savedInstanceState == null) {
            return;
        }
        this.confirmType = savedInstanceState.getInt("type");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_confirm_youngmode_pwd;
    }

    @Override
    public void onContentViewBound(View view) {
        super.onContentViewBound(view);
        titleView = view.findViewById(R.id.tv_title);
        descView = view.findViewById(R.id.tv_desc);
        nextButton = view.findViewById(R.id.btn_next_step);
        findPwdView = view.findViewById(R.id.tv_find_pwd);
        closeView = view.findViewById(R.id.iv_close);
        toolbar = view.findViewById(R.id.fl_toolbar);
        pwdEditText = view.findViewById(R.id.edit_pwd);
        findPwdView.setOnClickListener(this::onFindPwdClick);
        nextButton.setOnClickListener(this::onNextClick);
        closeView.setOnClickListener(this::onCloseClick);
        view.findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
    }

        private void onBackClick(View view) {
        popFragment();
    }

        private void onCloseClick(View view) {
        closePage();
    }

        private void onNextClick(View view) {
        submitPassword();
    }

        /**
         * Ignored when DoubleClickInterceptor treats the tap as a repeat, so a fast double tap
         * opens the findback page only once.
         */
        private void onFindPwdClick(View view) {
        // 去找回密码
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) return;
        openFindbackPwd();
    }

    @Override
    public void initEvents() {
        // The next button follows the field's completeness: it is disabled while input is
        // incomplete and enabled once the listener reports a finished password; the keyboard is
        // then raised for the field.
        pwdEditText.setOnInputFinishListener(new PwdEditText.InputFinishListener() {
            @Override
            public void onInputIncomplete() {
                nextButton.setEnabled(false);
            }

            @Override
            public void onInputFinished(String passwordString) {
                nextButton.setEnabled(true);
            }
        });
        KeyboardUtil2.showSoftInput(pwdEditText);
    }

    @Override
    public void refreshData() {

    }

    /**
     * Requires the host to be a YoungModeActivity, since the cast would otherwise throw; the
     * keyboard is hidden before the findback fragment is shown.
     */
    void openFindbackPwd() {
        if (getActivity() == null) return;
        KeyboardUtil2.hideSoftInputForActivity(getActivity());
        ((YoungModeActivity) getActivity()).showFindbackPwdFragment();
    }

    /**
     * Sends the request matching confirmType; each request shows its own loading view on
     * subscribe.
     */
    void submitPassword() {
        String confirmPwd = pwdEditText.getEditableText().toString();

        // An unknown type sends nothing, although initData() gives it the TYPE_CLOSE_YOUNG_MODE_LOGIN
        // texts.
        switch (confirmType) {
            case TYPE_CLOSE_YOUNG_MODE:
                logoutWithPassword(confirmPwd);
                break;
            case TYPE_OLD_PWD_INPUTTED:
            case TYPE_INPUT_CONFIRM_PWD:
                changePassword(confirmPwd, confirmType);
                break;
            case TYPE_CLOSE_YOUNG_MODE_LOGIN:
                verifyPassword(confirmPwd);
                break;
        }
    }

    /**
     * Finishes the host without setting a result, unlike a successful TYPE_CLOSE_YOUNG_MODE check,
     * which sets RESULT_OK first.
     */
    void closePage() {
        if (getActivity() == null) return;
        KeyboardUtil2.hideSoftInputForActivity(getActivity());
        getActivity().finish();
    }

    /**
     * Pops the top back stack entry rather than finishing, so the activity stays open on its
     * previous fragment, if any.
     */
    void popFragment() {
        if (getActivity() == null) return;
        KeyboardUtil2.hideSoftInputForActivity(getActivity());
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Asks the server to close young mode with the password. On ec 0 it sets the cached young mode
     * config state to 0 when that config exists, posts YoungModeClosedEvent, then finishes the
     * host.
     */
    private void verifyPassword(String confirmPwd) {
        if (apiService == null) {
            apiService = ServiceLocator.instance.createDefaultService(YoungModeService.class);
        }
        Observable observable = apiService.closeYoungMode(confirmPwd);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Shown as soon as the request is subscribed; handleResponse and onError
                        // hide it again, while onComplete does nothing, and a null response only
                        // hides it.
                        showLoadingDialog();
                    }

                    @Override
                    public void onNext(Object o) {
                        VchatResponse response = (VchatResponse) o;
                        handleResponse(response);
                    }

                    public void handleResponse(VchatResponse response) {
                        hideLoadingDialog();
                        if (response == null) return;
                        if (response.getEc() == 0) {
                            if (VchatCloundConfig.INSTANCE.getYoungModeConfig() != null) {
                                // 更新本地状态
                                VchatCloundConfig.INSTANCE.getYoungModeConfig().state = 0;
                            }
                            // The event is posted even if the fragment has already been detached,
                            // because the null activity check comes after it.
                            EventBusUtil.postEvent(new YoungModeClosedEvent());
                            if (getActivity() == null) return;
                            getActivity().finish();
                        } else {
                            ToastUtil.INSTANCE.showToast(DeviceInfo.INSTANCE.getString2(R.string.pwd_error_and_retry));
                            // Clearing the field lets the user retype; the same toast and clear
                            // happen in all three requests for any nonzero ec.
                            pwdEditText.getEditableText().clear();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoadingDialog();
                        // Request failures land here; unlike the nonzero ec path, the typed
                        // password is kept in the field.
                        ToastUtil.INSTANCE.showToastRes(R.string.bbc_msg_error_network);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Calls closeYoungModeForDay with the password and the confirm type as its int argument, so a
     * type 1 screen sends 1 and a type 2 screen sends 2.
     */
    private void changePassword(String password, int days) {
        if (apiService == null) {
            apiService = ServiceLocator.instance.createDefaultService(YoungModeService.class);
        }
        Observable observable = apiService.closeYoungModeForDay(password, days);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoadingDialog();
                    }

                    @Override
                    public void onNext(Object o) {
                        VchatResponse response = (VchatResponse) o;
                        handleResponse(response);
                    }

                    public void handleResponse(VchatResponse response) {
                        hideLoadingDialog();
                        if (response == null) return;
                        if (response.getEc() == 0) {
                            // On success the host is finished before the changing flag is cleared;
                            // a null activity returns first and leaves the flag true.
                            if (getActivity() == null) return;
                            getActivity().finish();
                            RoomLanriTiaHelper.getInstance().setChangingPwd(false);
                        } else {
                            ToastUtil.INSTANCE.showToast(DeviceInfo.INSTANCE.getString2(R.string.pwd_error_and_retry));
                            pwdEditText.getEditableText().clear();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoadingDialog();
                        ToastUtil.INSTANCE.showToastRes(R.string.bbc_msg_error_network);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Checks the password with checkYoungModeCode; on ec 0 it reports RESULT_OK to whatever
     * started the host activity and finishes it, leaving any further step to that caller.
     */
    private void logoutWithPassword(String password) {
        if (apiService == null) {
            apiService = ServiceLocator.instance.createDefaultService(YoungModeService.class);
        }
        Observable observable = apiService.checkYoungModeCode(password);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoadingDialog();
                    }

                    @Override
                    public void onNext(Object o) {
                        VchatResponse response = (VchatResponse) o;
                        handleResponse(response);
                    }

                    public void handleResponse(VchatResponse response) {
                        hideLoadingDialog();
                        if (response == null) return;
                        if (response.getEc() == 0) {
                            if (getActivity() == null) return;
                            // 验证成功 ，进行下一步
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        } else {
                            ToastUtil.INSTANCE.showToast(DeviceInfo.INSTANCE.getString2(R.string.pwd_error_and_retry));
                            pwdEditText.getEditableText().clear();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoadingDialog();
                        ToastUtil.INSTANCE.showToastRes(R.string.bbc_msg_error_network);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void initData() {
        // Only the type 1 and 2 branch can leave early: with no arguments it returns before any
        // text, flag or view visibility is set.
        String title;
        String content;
        switch (confirmType) {
            case TYPE_CLOSE_YOUNG_MODE:
                title = DeviceInfo.INSTANCE.getString2(R.string.young_mode_input_pwd);
                content = DeviceInfo.INSTANCE.getString2(R.string.young_mode_logout_tips);
                // This branch makes the close icon visible; the toolbar is made visible only in
                // the last branch.
                closeView.setVisibility(View.VISIBLE);
                break;
            case TYPE_OLD_PWD_INPUTTED:
            case TYPE_INPUT_CONFIRM_PWD:
                Bundle bundle = getArguments();
                if (bundle == null) return;
                title = bundle.getString("title");
                content = bundle.getString("content");
                // Marks a password change in progress; changePassword clears it after a successful
                // response.
                RoomLanriTiaHelper.getInstance().setChangingPwd(true);
                break;
            case TYPE_CLOSE_YOUNG_MODE_LOGIN:
            default:
                title = DeviceInfo.INSTANCE.getString2(R.string.young_mode_close);
                content = DeviceInfo.INSTANCE.getString2(R.string.young_mode_input_confirm_pwd);
                toolbar.setVisibility(View.VISIBLE);
                break;
        }
        titleView.setText(title);

        descView.setText(content);

        // Passes black, the forget-password tips and the findback phrase to
        // TextFormatUtils.highlightKeyword and shows the resulting span on the clickable
        // find-password view.
        SpannableString span = TextFormatUtils.highlightKeyword(
                DeviceInfo.INSTANCE.getColor(R.color.black),
                DeviceInfo.INSTANCE.getString2(R.string.young_mode_forget_pwd_tips),
                DeviceInfo.INSTANCE.getString2(R.string.young_mode_findback_pwd)
        );

        findPwdView.setText(span);
    }
}
