/*
 * Drives the SMS verification step of account logoff: six boxes collect the code, and a resend
 * label doubles as a countdown. A successful check forwards the returned logoff token to the
 * commit screen. initListener fills the box list, starts the countdown from the intent's TTL and
 * requests a code. After that, the presenter callbacks drive the countdown, the inputs and
 * navigation, and they share ttlSeconds and elapsedSeconds with the ticking Runnable.
 */
package com.meldatra.login.verifysms;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.login.R;
import com.meldatra.login.AccountManager;
import com.meldatra.login.activity.BaseMvpActivity;
import com.meldatra.login.bean.LoginResponse;
import com.talvetra.vchat.app.common.api.response.SendMsgResponse;
import com.meldatra.login.bean.VerifyMsgResponse;
import com.meldatra.login.page.LoginPhoneCaptchaActivity;
import com.meldatra.login.widget.DeleteCallbackEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注销账号短信验证码输入页。
 * 短信类型固定为 "8"，验证成功后携带 logoff token 进入注销提交页。
 */
public class LogoffNewSmsCodeActivity extends BaseMvpActivity<LoginVerifyPresenter>
        implements SmsCodeContract.LoginContractView {

    private TextView descText;
    private TextView resendText;
    private DeleteCallbackEditText codeInput1;
    private DeleteCallbackEditText codeInput2;
    private DeleteCallbackEditText codeInput3;
    private DeleteCallbackEditText codeInput4;
    private DeleteCallbackEditText codeInput5;
    private DeleteCallbackEditText codeInput6;
    private TextView submitButton;

    /** 所有 6 个验证码编辑框的引用列表，用于按序聚焦和读取验证码 */
    private List<DeleteCallbackEditText> codeInputs;
    private String smsType;
    /** 倒数计时的总时长（秒） */
    private int ttlSeconds;
    /**
     * Seconds counted since the current countdown started; remaining time is ttlSeconds minus this
     * value, and each restart resets it to 0.
     */
    private int elapsedSeconds;

    /** 倒计时 Runnable，每秒执行一次 */
    private Runnable countdownTask;

    void submitCode(String code) {
        // Does nothing if no presenter is attached; otherwise it sends the entered code with the
        // logoff SMS type.
        if (getPresenter() == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("type", smsType);
        getPresenter().loginByCode(params);
    }

    private void requestSmsCode() {
        if (getPresenter() == null) {
            return;
        }
        // Resend stays disabled while a request is in flight; onSmsSent turns the label into a
        // countdown, and onSendError re-enables it.
        resendText.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        params.put("type", smsType);
        getPresenter().sendSmsCode(params);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_logoff_new_verify_sms_code;
    }

    @Override
    public void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The launching screen's TTL seeds the first countdown; a missing key yields 0, which
            // starts with resend enabled.
            ttlSeconds = bundle.getInt("bundle_key_4_sms_ttl");
        }
    }

    @Override
    public void initData() {
        descText = (TextView) findViewById(R.id.logoff_new_phone_captcha_desc);
        codeInput1 = (DeleteCallbackEditText) findViewById(R.id.logoff_new_phone_captcha_input_1);
        codeInput2 = (DeleteCallbackEditText) findViewById(R.id.logoff_new_phone_captcha_input_2);
        codeInput3 = (DeleteCallbackEditText) findViewById(R.id.logoff_new_phone_captcha_input_3);
        codeInput4 = (DeleteCallbackEditText) findViewById(R.id.logoff_new_phone_captcha_input_4);
        codeInput5 = (DeleteCallbackEditText) findViewById(R.id.logoff_new_phone_captcha_input_5);
        codeInput6 = (DeleteCallbackEditText) findViewById(R.id.logoff_new_phone_captcha_input_6);
        submitButton = (TextView) findViewById(R.id.logoff_new_phone_captcha_next_action);
        resendText = (TextView) findViewById(R.id.logoff_new_phone_captcha_count_down_text);
    }

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_common_back).setOnClickListener(this::onBackClicked);

        String region = AccountManager.getInstance().getCountry();
        String phone = AccountManager.getInstance().getPhoneInfo();
        // The destination line is shown only when both region and phone are known; otherwise it is
        // left blank.
        if (!TextUtils.isEmpty(region) && !TextUtils.isEmpty(phone)) {
            descText.setText("短信验证码已发送至 " + region + " " + phone);
        } else {
            descText.setText("");
        }

        // The order of boxes here sets the digit order used by readCode, and this list is the one
        // handed to each watcher.
        codeInputs.add(codeInput1);
        codeInputs.add(codeInput2);
        codeInputs.add(codeInput3);
        codeInputs.add(codeInput4);
        codeInputs.add(codeInput5);
        codeInputs.add(codeInput6);
        for (int i = 0; i < codeInputs.size(); i++) {
            DeleteCallbackEditText currentInput = codeInputs.get(i);
            currentInput.addTextChangedListener(
                    new LoginPhoneCaptchaActivity.CaptchaCodeWatcher(currentInput, codeInputs));
            // Each delete listener receives the previous box; the first box gets null because
            // nothing comes before it.
            currentInput.setOnEditTextDeleteListener(
                    new LoginPhoneCaptchaActivity.CaptchaDeleteListener(
                            i > 0 ? codeInputs.get(i - 1) : null));
        }

        submitButton.setOnClickListener(this::onSubmitClicked);
        resendText.setOnClickListener(this::onResendClicked);
        // startCountdown runs before requestSmsCode, so even with a TTL of 0 the resend label ends
        // up disabled until the send result arrives.
        startCountdown();
        requestSmsCode();
        // 延迟 300ms 提示短信已发送
        resendText.postDelayed(LogoffNewSmsCodeActivity::showResendToast, 300L);
    }

    private void onSubmitClicked(View view) {
        String code = readCode();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show("请输入验证码");
            return;
        }
        submitCode(code);
    }

    private void onResendClicked(View view) {
        requestSmsCode();
    }

    private static void showResendToast() {
        ToastUtil.show("注销短信验证码已发送");
    }

    /**
     * Joins the trimmed text of all boxes in list order, so boxes holding 1 through 6 give 123456.
     * One empty or whitespace-only box makes the whole result null, and onSubmitClicked then shows
     * a prompt instead of submitting.
     */
    private String readCode() {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < codeInputs.size(); i++) {
            DeleteCallbackEditText input = codeInputs.get(i);
            Editable editable = input.getText();
            String value = editable == null ? "" : editable.toString();
            String trimmed = value.trim();
            if (TextUtils.isEmpty(trimmed)) {
                return null;
            }
            buf.append(trimmed);
        }
        return buf.toString();
    }

    /**
     * Resets the elapsed time, shows the full TTL with resend disabled, and schedules the first
     * tick; a non-positive TTL only enables resend.
     */
    private void startCountdown() {
        elapsedSeconds = 0;
        if (ttlSeconds > 0) {
            updateCountdownText(ttlSeconds);
            scheduleTick();
        } else {
            updateCountdownText(0);
        }
    }

    private void updateCountdownText(int remainingSeconds) {
        // Zero or negative remaining time means the countdown is over, so the plain label is shown
        // and resend becomes clickable.
        if (remainingSeconds > 0) {
            resendText.setText("重新发送 (" + remainingSeconds + "s)");
            resendText.setEnabled(false);
        } else {
            resendText.setText("重新发送");
            resendText.setEnabled(true);
        }
    }

    private void scheduleTick() {
        // Removing any pending tick first keeps at most one tick queued, so repeated starts do not
        // make the countdown run faster.
        resendText.removeCallbacks(countdownTask);
        resendText.postDelayed(countdownTask, 1000L);
    }

    private void stopCountdown() {
        elapsedSeconds = 0;
        resendText.removeCallbacks(countdownTask);
        updateCountdownText(0);
    }

    private void clearCodeInputs() {
        for (int i = 0; i < codeInputs.size(); i++) {
            codeInputs.get(i).setText("");
        }
        // Focus returns to the first box; the request is posted so it runs after the clears above
        // have been handled.
        DeleteCallbackEditText input = codeInputs.get(0);
        if (input != null) {
            input.post(() -> input.requestFocus());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onInfo(String msg) {
    }

    @Override
    public void onError(int code, String msg) {
    }

    @Override
    public void onSmsSent(SendMsgResponse response) {
        String ttl = response != null ? response.ttl : null;
        // A missing or empty ttl falls back to 60 seconds. For example, a ttl of 45 shows 45s at
        // once, then 44s one second later, counting down to the plain label.
        int seconds = (ttl == null || TextUtils.isEmpty(ttl)) ? 60 : Integer.parseInt(ttl);
        ttlSeconds = seconds;
        // Clears the elapsed time and any pending tick before the new countdown starts, so an
        // older countdown cannot keep ticking.
        stopCountdown();
        updateCountdownText(ttlSeconds);
        scheduleTick();
    }

    @Override
    public void onSendError(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(msg);
        }
        // A failed send ends the countdown and re-enables resend, so the user can retry at once.
        stopCountdown();
    }

    @Override
    public void onVerifyResult(VerifyMsgResponse response) {
    }

    /**
     * 获取到注销 token 后，携带 token 跳转到
     * /acount/LogoffCommitActivity 进入注销提交流程。
     */
    @Override
    public void onLogoffTokenReady(LoginResponse response) {
        stopCountdown();
        Bundle bundle = new Bundle();
        if (response != null) {
            // Without a response, the bundle carries no token, but the commit screen is still
            // opened.
            bundle.putString("bundle_key_4_logoff_token", response.token);
        }
        ARouter.getInstance()
                .build("/acount/LogoffCommitActivity")
                .with(bundle)
                .navigation();
        finish();
    }

    @Override
    public void onCodeError(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(msg);
        }
        // A wrong code clears every box, so the user re-enters it from the first.
        clearCodeInputs();
    }

    /**
     * 构造方法。初始化 codeInputs 列表和倒计时 Runnable。
     * smsType 固定为 "8"（注销短信验证码类型）。
     */
    public LogoffNewSmsCodeActivity() {
        // The list is created here but filled only in initListener, so readCode and
        // clearCodeInputs depend on that having run.
        codeInputs = new ArrayList<>();
        smsType = "8";  // 注销短信验证码固定 type=8
        countdownTask = new Runnable() {
            @Override
            public void run() {
                // Each tick adds one second. With ttlSeconds at 60, the tenth tick shows 50s, and
                // the sixtieth reaches 0, shows the plain label and schedules no further tick.
                elapsedSeconds++;
                int remaining = ttlSeconds - elapsedSeconds;
                updateCountdownText(remaining);
                if (remaining > 0) {
                    scheduleTick();
                }
            }
        };
    }
}
