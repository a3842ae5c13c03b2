/*
 * Screen that asks for an SMS code before account logoff. On start it shows the stored phone
 * number, caps input at six characters and requests a code at once. The submit button is enabled
 * only at six characters, and submitting sends the trimmed code with smsType to the presenter.
 * Results come back through the SmsCodeContract view callbacks it implements: onSmsSent restarts
 * the countdown with the server ttl, the error callbacks turn the tip red, and onLogoffTokenReady
 * opens the logoff commit screen and closes this one. Views are looked up in initData, so it must
 * run before initListener.
 */
package com.meldatra.login.verifysms;

import com.talvetra.vchat.R;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.framework.util.ClickGuard;
import com.meldatra.login.AccountManager;
import com.meldatra.login.activity.BaseMvpActivity;
import com.meldatra.login.bean.LoginResponse;
import com.talvetra.vchat.app.common.api.response.SendMsgResponse;
import com.meldatra.login.bean.VerifyMsgResponse;
import com.meldatra.login.widget.CountDownTextView;

import java.util.HashMap;
import java.util.Map;

public class LogoffSmsCodeActivity extends BaseMvpActivity<LoginVerifyPresenter> implements SmsCodeContract.LoginContractView {

    /**
     * Seeded from the launch extras in initView, but onSmsSent overwrites it before it drives the
     * countdown.
     */
    private int ttl;
    TextView tipText;
    TextView phoneText;
    TextView sendText;
    /**
     * Sent as "type" with both the code request and the code submission.
     */
    private String smsType = "8";
    EditText codeInput;
    TextView submitButton;
    CountDownTextView countDownText;

    /**
     * 提交验证码
     */
    void submitCode() {
        // A null presenter means no request is made and
        // the tap does nothing.
        LoginVerifyPresenter presenter = getPresenter();
        if (presenter == null) return;
        Map<String, String> body = new HashMap<>();
        // Trimmed, so surrounding spaces the user typed are not sent; the length filter allows at
        // most six characters.
        body.put("code", codeInput.getText().toString().trim());
        body.put("type", smsType);
        presenter.loginByCode(body);
    }

    /**
     * 还原输入框至初始状态
     */
    void resetInputState() {
        // 重置倒计时
        countDownText.startCountDown(60);
        // Restores the neutral tip and input styling that onCodeError or onSendError may have
        // replaced.
        tipText.setText("输入验证码");
        tipText.setTextColor(Color.parseColor("#B5B5B5"));
        codeInput.setBackgroundResource(R.drawable.shape_rect_normal);
        codeInput.setText("");
        // The 60-second countdown started above only bridges the wait; onSmsSent cancels it and
        // restarts it with the ttl from the response.
        requestSmsCode();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_verify_sms_code;
    }

    @Override
    public void initView() {
        Bundle args = getIntent().getExtras();
        if (args != null) {
            // Missing extras leave ttl at 0, and getInt returns 0 when the key is absent.
            ttl = args.getInt("bundle_key_4_sms_ttl");
        }
    }

    @Override
    public void initData() {
        // Only looks up views; initListener dereferences all of them, so it would throw if it ran
        // first.
        submitButton = findViewById(R.id.submit);
        codeInput = findViewById(R.id.input_code);
        tipText = findViewById(R.id.tip_sms);
        countDownText = findViewById(R.id.text_countdown);
        sendText = findViewById(R.id.txt_send);
        phoneText = findViewById(R.id.phone_number);
    }

    @Override
    public void initListener() {
        String country = AccountManager.getInstance().getCountry();
        String phoneInfo = AccountManager.getInstance().getPhoneInfo();
        // The phone row is shown only when both parts are non-empty, e.g. a country "+86" with an
        // empty phone hides the whole row.
        if (!TextUtils.isEmpty(country) && !TextUtils.isEmpty(phoneInfo)) {
            phoneText.setVisibility(View.VISIBLE);
            phoneText.setText(country + " " + phoneInfo);
        } else {
            phoneText.setVisibility(View.GONE);
        }
        submitButton.setText("下一步");
        tipText.setText("输入验证码");
        tipText.setTextColor(Color.parseColor("#B5B5B5"));
        codeInput.setBackgroundResource(R.drawable.shape_rect_normal);


        addCodeWatcher();                                               // 监听输入框内容
        // With this cap the watcher's ">= 6" branch can only fire at exactly six characters.
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});        // 限制输入长度
        // Sends a code as soon as the screen opens; with no presenter nothing is sent and no
        // countdown starts.
        requestSmsCode();           // 发送一次验证码

        submitButton.setOnClickListener(this::onSubmitClick);       // 提交
        countDownText.setOnClickListener(this::onResendClick);      // 重新获取验证码

    }

    private void onSubmitClick(View v) {
        // Taps the guard rejects are dropped, so a burst of taps does not send several
        // submissions.
        if (!ClickGuard.isAllowed()) return;
        submitCode();
    }

    private void onResendClick(View v) {
        // The countdown view is disabled while counting, so this normally runs only after a
        // countdown has finished or failed.
        if (!ClickGuard.isAllowed()) return;
        resetInputState();
    }

    private void requestSmsCode() {
        LoginVerifyPresenter presenter = getPresenter();
        if (presenter != null) {
            Map<String, String> body = new HashMap<>();
            body.put("type", smsType);
            presenter.sendSmsCode(body);
        }
    }

    /**
     * 监听输入框内容
     */
    private void addCodeWatcher() {
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so deleting one digit from a full code disables the
                // button again, e.g. "12345" gives disabled and "123456" gives enabled.
                if (s.length() < 6) {
                    submitButton.setSelected(false);
                    submitButton.setEnabled(false);
                }
                if (s.length() >= 6) {
                    // 当验证码输入完成
                    submitButton.setEnabled(true);
                    submitButton.setSelected(true);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer subscription; the view also cancels it itself when detached.
        countDownText.cancelCountDown();
    }

    @Override
    public void onSmsSent(SendMsgResponse response) {
        sendText.setVisibility(View.VISIBLE);
        if (response != null) {
            String strTtl = response.ttl;
            // A ttl of "90" counts down from 90, while a null response or a null or empty ttl
            // falls back to 60.
            ttl = strTtl != null && !TextUtils.isEmpty(strTtl) ? Integer.parseInt(strTtl) : 60;
        } else {
            ttl = 60;
        }
        // Cancelling first drops the 60-second timer that resetInputState may have started.
        countDownText.cancelCountDown();
        countDownText.startCountDown(ttl);
        sendText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(int code, String msg) {

    }

    @Override
    public void onVerifyResult(VerifyMsgResponse data) {

    }

    @Override
    public void onLogoffTokenReady(LoginResponse data) {
        Bundle args = new Bundle();
        if (data != null) {
            // With null data the bundle has no token, but navigation and finish still happen.
            args.putString("bundle_key_4_logoff_token", data.token);
        }
        ARouter.getInstance().build("/acount/LogoffCommitActivity")
                .with(args)
                .navigation();
        // Closes this screen so going back from the commit screen does not return here.
        finish();
    }

    @Override
    public void onCodeError(String msg) {
        // Red tip, hidden "sent" text and error background stay until resetInputState restores
        // them on resend.
        tipText.setTextColor(Color.parseColor("#DC5B5B"));
        tipText.setText(msg);
        sendText.setVisibility(View.GONE);
        codeInput.setBackgroundResource(R.drawable.shape_rect_error);
    }

    @Override
    public void onSendError(String msg) {
        // Same as onCodeError but leaves the input background as it is.
        tipText.setTextColor(Color.parseColor("#DC5B5B"));
        tipText.setText(msg);
        sendText.setVisibility(View.GONE);
    }

    @Override
    public void onInfo(String info) {
    }
}
