/*
 * Shows a two-option gender picker during registration, restores an earlier choice from
 * preferences, and on continue stores the choice, logs it and opens PortraitAndNickNameActivity
 * with the same register type. initViews reads the register type from the intent and registers the
 * event subscriber, and initData binds the views. initListeners restores the saved choice and
 * wires the clicks, so it needs both earlier steps done first. The subscriber stays registered
 * until onDestroy and closes the screen when a matching count event arrives.
 */
package com.meldatra.login.selectgender;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.vchat.app.common.event.CountEvent2;
import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.talvetra.vchat.login.R;
import com.talvetra.vchat.satistics.log.LoginLog;
import com.meldatra.login.activity.BaseCommonActivity;
import com.meldatra.login.name.PortraitAndNickNameActivity;

/**
 * 性别选择 Activity。
 *
 * 选择男性/女性后可跳转
 * {@link PortraitAndNickNameActivity} 完善昵称与头像。
 */
public class GenderSelectedActivity extends BaseCommonActivity {

    ImageView maleIcon;
    ImageView femaleIcon;
    TextView nextButton;   // 继续 按钮
    TextView maleDesc;
    TextView femaleDesc;

    /** 当前选中的性别，"M"=男，"F"=女 */
    private String gender;
    /** 注册方式，-1=未初始化 */
    private int registerType = -1;

    /**
     * 事件订阅者：收到计数为 1 的 CountEvent2 事件时关闭自身。
     */
    private EventSubscriber<CountEvent2> busSubscriber = new EventSubscriber<CountEvent2>() {
        @Override
        public void onEventMainThread(CountEvent2 event) {
            // Only a non-null event whose count is exactly 1 closes the screen; any other count is
            // ignored.
            if (event != null && event.getCount() == 1) {
                GenderSelectedActivity.this.finish();
            }
        }
    };

    /** 选择男性 */
    void selectMale() {
        // Selecting one option always clears the other, enables continue and sets gender, so
        // gender holds M or F once an option has been chosen.
        maleIcon.setSelected(true);
        femaleIcon.setSelected(false);
        nextButton.setEnabled(true);
        gender = "M";
        // The chosen label turns solid black and bold, while the other is dimmed with translucent
        // black at normal weight.
        maleDesc.setTextColor(Color.parseColor("#000000"));
        maleDesc.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        femaleDesc.setTextColor(Color.parseColor("#66000000"));
        femaleDesc.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    /** 选择女性 */
    void selectFemale() {
        maleIcon.setSelected(false);
        femaleIcon.setSelected(true);
        nextButton.setEnabled(true);
        gender = "F";
        maleDesc.setTextColor(Color.parseColor("#66000000"));
        maleDesc.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        femaleDesc.setTextColor(Color.parseColor("#000000"));
        femaleDesc.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    /**
     * 保存性别选择，跳转 PortraitAndNickNameActivity。
     *
     * 根据 registerType 将性别保存到对应的 SP key：
     *   - registerType 为 1：sp_key_4_wx_auth_gender
     *   - 其他：sp_key_4_sex
     */
    void saveAndNext() {
        // Types 1 and 2 pick their key explicitly. Every other value, including the default -1,
        // falls back to sp_key_4_sex, so only type 1 writes the wx_auth key.
        if (registerType == 1 || registerType == 2) {
            if (registerType == 1) {
                PreferenceCache.getInstance()
                        .put("sp_key_4_wx_auth_gender", gender);
            } else {
                PreferenceCache.getInstance()
                        .put("sp_key_4_sex", gender);
            }
        } else {
            PreferenceCache.getInstance().put("sp_key_4_sex", gender);
        }

        LoginLog.instance.logRegisterIcon(
                LoginLog.instance.getLoginTypeName(registerType));

        Bundle bundle = new Bundle();
        // The register type is passed on unchanged, so the next screen can follow the same path.
        bundle.putInt("bundle_key_4_regist_type", registerType);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(this, PortraitAndNickNameActivity.class);
        startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_gender;
    }

    @Override
    public void initViews() {
        busSubscriber.register();
        // Without extras, registerType stays -1; with extras but no entry for this key, it becomes
        // 0.
        if (getIntent().getExtras() != null) {
            registerType = getIntent().getExtras()
                    .getInt("bundle_key_4_regist_type", 0);
        }
    }

    @Override
    public void initData() {
        maleIcon = (ImageView) findViewById(R.id.iv_male_gender);
        femaleIcon = (ImageView) findViewById(R.id.iv_female_gender);
        nextButton = (TextView) findViewById(R.id.tv_gender_next);
        maleDesc = (TextView) findViewById(R.id.tv_male_desc);
        femaleDesc = (TextView) findViewById(R.id.tv_female_desc);
    }

    @Override
    public void initListeners() {
        String saved = "";
        // Only types 1 and 2 restore a saved choice, each from the key that saveAndNext writes for
        // it; other types start with nothing selected.
        if (registerType == 1) {
            saved = (String) PreferenceCache.getInstance()
                    .get("sp_key_4_wx_auth_gender", "");
        } else if (registerType == 2) {
            saved = (String) PreferenceCache.getInstance()
                    .get("sp_key_4_sex", "");
        }
        // Any stored value other than M or F leaves both options unselected.
        if (saved != null) {
            if (saved.equals("M")) {
                selectMale();
            } else if (saved.equals("F")) {
                selectFemale();
            }
        }

        maleIcon.setOnClickListener(this::onMaleClicked);
        femaleIcon.setOnClickListener(this::onFemaleClicked);
        nextButton.setOnClickListener(this::onNextClicked);
    }

    private void onMaleClicked(View v) {
        selectMale();
    }

    private void onFemaleClicked(View v) {
        selectFemale();
    }

    private void onNextClicked(View v) {
        saveAndNext();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the subscriber registered in initViews, so it stops receiving events once
        // the screen is destroyed.
        busSubscriber.unregister();
    }

    @Override
    public boolean isImmersiveStatusBar() {
        return true;
    }

    @Override
    public boolean isLightStatusBar() {
        return true;
    }
}
