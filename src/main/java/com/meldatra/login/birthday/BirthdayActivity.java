/*
 * Collects a birth date as eight single-digit fields (four for the year, two each for month and
 * day), shows the age and zodiac sign once every field is filled, and on submit validates the date
 * and either registers the account or returns the date to the caller. Text watchers, key listeners
 * and overflow listeners share the ordered inputFields list to move focus forward and back between
 * digits. Submitting builds a parameter map, adds fields for the register type from the intent,
 * and hands it to the presenter. Register results log the account in and start a five-second timer
 * to the home screen, which an A/B result can pre-empt. Location permission and a one-shot
 * location request start from initView.
 */
package com.meldatra.login.birthday;

import com.talvetra.vchat.R;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cn.dreamtobe.kpswitch.IPanelHeightTarget;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.location.Location;
import com.talvetra.location.LocationCallback;
import com.talvetra.location.LocationManager;
import com.talvetra.location.LocationRequest;
import com.talvetra.location.LocationService;
import com.talvetra.module_net.ServerTimestampDataHelper;
import com.talvetra.module_net.netutil.LoginCryptoHelper;
import com.talvetra.permission.PermissionConstants;
import com.talvetra.permission.PermissionUtils;
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog;
import com.talvetra.vchat.app.common.event.CountEvent2;
import com.talvetra.vchat.app.common.event.EnabledEvent;
import com.talvetra.vchat.chat.common.util.PermissionTipHelper;
import com.talvetra.vchat.chat.common.util.StoragePaths;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.entity.ToastGravityType;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.ui.view.LastCursorEditText;
import com.talvetra.vchat.framework.util.DateUtil;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.DeviceInfoUtils;
import com.talvetra.vchat.framework.util.KeyboardUtil2;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.satistics.log.LoginLog;
import com.meldatra.login.AccountManager;
import com.meldatra.login.ServiceManager;
import com.meldatra.login.activity.BaseMvpActivity;
import com.meldatra.login.bean.LoginResponse;
import com.meldatra.login.page.LoginNewActivity;
import com.meldatra.login.util.OneKeyAuthManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Acts as the birthday view for LoginPresenter; the presenter reports back through the show*Result
 * methods and showAbTestResult.
 */
public class BirthdayActivity extends BaseMvpActivity<LoginPresenter> implements BirthdayContract.BirthdayView {

    /**
     * Filled with the age and sign text but kept hidden; realView shows that text instead.
     */
    TextView constellationView;
    LastCursorEditText yearOne;
    LastCursorEditText yearTwo;
    LastCursorEditText yearThree;
    LastCursorEditText yearFour;
    LastCursorEditText monthOne;
    LastCursorEditText monthTwo;
    LastCursorEditText dayOne;
    LastCursorEditText dayTwo;
    TextView finishButton;
    TextView descView;
    TextView realView;

    /**
     * The eight digit fields in reading order (year, month, day); focus moves and the next-empty
     * and previous-field searches all depend on this order.
     */
    private List<EditText> inputFields;
    /**
     * year, month and day are rebuilt by parseInputs from the fields; -1 means the digits could
     * not be parsed.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Read from the intent; submit sends 0 and 3 to registerPhone, 1 to registerWeixin, 2 to
     * registerQq, and any other value to registerPhone.
     */
    private int registType;
    private String permissionTips;
    private String birthdayDisplay;
    /**
     * Written only by refreshBirthdayState once all fields are filled; submit rejects any value
     * below 18.
     */
    private int age;
    private LocationRequest locationOption;
    /**
     * Pending five-second timer to the home screen, started by finishLogin and disposed when the
     * activity leaves or an A/B result arrives first.
     */
    private Disposable birthdayDisposable;
    /**
     * Gates onKeyboardShowing so that the root view is shifted at most once before it is restored.
     */
    private boolean keyboardAdjustable = true;
    private boolean keyboardOffsetApplied = false;
    private View rootView;
    /**
     * When false, submit sends no request and hands the chosen date back to the calling screen.
     */
    private boolean needBirthdayRequest = true;
    /**
     * Replaced with a 20dp margin in initListener before the keyboard logic uses it.
     */
    private int keyboardMargin = DensityUtil.dpToPx(2.0F);
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * Counts location permission prompts so the retry in onRequestPermissionsResult happens only
     * while this is below 1.
     */
    private int permissionRequestCount = 0;
    /**
     * Created lazily by getLocationClient, which also fills locationOption.
     */
    private LocationService locationClient;

    @Override
    public int getLayoutId() {
        return R.layout.activity_birthday;
    }

    @Override
    public void initView() {
        // Missing extras keep the defaults: register type 0 and a network request on submit.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            registType = bundle.getInt("bundle_key_4_regist_type", 0);
            needBirthdayRequest = bundle.getBoolean("bundle_key_4_birthday_need_request", true);
        }
        // Fills the app name into the location tip that the permission dialog shows.
        permissionTips = String.format(AppEnvironment.context.getString(R.string.bbc_location_permission_tips),
                AppEnvironment.context.getString(R.string.app_name));
        // Any exception from the permission or location calls is printed and ignored, so the
        // screen still opens.
        try {
            requestLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        constellationView = (TextView) findViewById(R.id.birthday_constellation);
        yearOne = (LastCursorEditText) findViewById(R.id.birthday_year_one);
        yearTwo = (LastCursorEditText) findViewById(R.id.birthday_year_two);
        yearThree = (LastCursorEditText) findViewById(R.id.birthday_year_three);
        yearFour = (LastCursorEditText) findViewById(R.id.birthday_year_four);
        monthOne = (LastCursorEditText) findViewById(R.id.birthday_month_one);
        monthTwo = (LastCursorEditText) findViewById(R.id.birthday_month_two);
        dayOne = (LastCursorEditText) findViewById(R.id.birthday_day_one);
        dayTwo = (LastCursorEditText) findViewById(R.id.birthday_day_two);
        finishButton = (TextView) findViewById(R.id.birthday_finish_btn);
        descView = (TextView) findViewById(R.id.tv_birthday_desc);
        realView = (TextView) findViewById(R.id.tv_birthday_real);
        rootView = findViewById(R.id.root_view);
    }


    @Override
    public boolean useImmersiveStatusBar() {
        return true;
    }

    @Override
    public boolean isStatusBarDarkText() {
        return true;
    }


    @Override
    public void initListener() {
        // Sets the gap kept between the finish button and the keyboard top.
        keyboardMargin = DensityUtil.dpToPx(20.0F);
        // The insertion order fixes the focus order for all the navigation helpers.
        inputFields = new ArrayList<EditText>();
        inputFields.add(yearOne);
        inputFields.add(yearTwo);
        inputFields.add(yearThree);
        inputFields.add(yearFour);
        inputFields.add(monthOne);
        inputFields.add(monthTwo);
        inputFields.add(dayOne);
        inputFields.add(dayTwo);
        // Each watcher and overflow listener keeps its own field, so it knows which position in
        // inputFields changed.
        yearOne.addTextChangedListener(new DateTextWatcher(yearOne));
        yearTwo.addTextChangedListener(new DateTextWatcher(yearTwo));
        yearThree.addTextChangedListener(new DateTextWatcher(yearThree));
        yearFour.addTextChangedListener(new DateTextWatcher(yearFour));
        monthOne.addTextChangedListener(new DateTextWatcher(monthOne));
        monthTwo.addTextChangedListener(new DateTextWatcher(monthTwo));
        dayOne.addTextChangedListener(new DateTextWatcher(dayOne));
        dayTwo.addTextChangedListener(new DateTextWatcher(dayTwo));
        // One shared key listener serves all fields, since it casts the view it receives.
        yearOne.setOnKeyListener(keyListener);
        yearTwo.setOnKeyListener(keyListener);
        yearThree.setOnKeyListener(keyListener);
        yearFour.setOnKeyListener(keyListener);
        monthOne.setOnKeyListener(keyListener);
        monthTwo.setOnKeyListener(keyListener);
        dayOne.setOnKeyListener(keyListener);
        dayTwo.setOnKeyListener(keyListener);
        yearOne.setOnOverMaxLengthInputListener(new OverMaxLengthListener(yearOne));
        yearTwo.setOnOverMaxLengthInputListener(new OverMaxLengthListener(yearTwo));
        yearThree.setOnOverMaxLengthInputListener(new OverMaxLengthListener(yearThree));
        yearFour.setOnOverMaxLengthInputListener(new OverMaxLengthListener(yearFour));
        monthOne.setOnOverMaxLengthInputListener(new OverMaxLengthListener(monthOne));
        monthTwo.setOnOverMaxLengthInputListener(new OverMaxLengthListener(monthTwo));
        dayOne.setOnOverMaxLengthInputListener(new OverMaxLengthListener(dayOne));
        dayTwo.setOnOverMaxLengthInputListener(new OverMaxLengthListener(dayTwo));

        finishButton.setOnClickListener(this::onFinishClick);

        VLog.error("tag_beat", "initEvent");
        // Shifts the root view up so the finish button stays above the keyboard
        globalLayoutListener = KeyboardUtil.attach(this, new IPanelHeightTarget() {
            // Keyboard height last reported by KeyboardUtil, used when the keyboard shows.
            private int panelHeight = 0;

            // Offset applied to the root view, stored so hiding the keyboard can undo exactly that
            // amount.
            private int shiftedBy = 0;

            @Override
            public void refreshHeight(int i) {
                this.panelHeight = i;
            }

            @Override
            public void onKeyboardShowing(boolean show) {
                if (isFinishing() || rootView == null) {
                    return;
                }
                if (!keyboardAdjustable) {
                    return;
                }
                keyboardAdjustable = false;
                if (show) {
                    int[] tempPoint=new int[2];
                    finishButton.getLocationInWindow(tempPoint);
                    // Shifts only when the button bottom plus margin plus keyboard would pass the
                    // screen bottom. Example: top 1500, height 120, margin 60, keyboard 800 on a
                    // 2200px screen gives 2480, so shiftedBy is -280 and the root moves up 280px.
                    if (tempPoint[1]+finishButton.getHeight()+keyboardMargin+panelHeight > DensityUtil.getScreenHeight()) {
                        keyboardAdjustable = true;
                        keyboardOffsetApplied = true;
                        shiftedBy = DensityUtil.getScreenHeight() - (tempPoint[1]+finishButton.getHeight() + keyboardMargin+panelHeight);
                        rootView.offsetTopAndBottom(shiftedBy);
                    }
                } else {
                    // Restores the root view only if a shift was applied, then clears the offset.
                    if (keyboardOffsetApplied) {
                        keyboardAdjustable = true;
                        keyboardOffsetApplied = false;
                        rootView.offsetTopAndBottom(-shiftedBy);
                        shiftedBy = 0;
                    }
                }
            }

            @Override
            public int getHeight() {
                // Returning 0 leaves the panel height at zero; only refreshHeight's value is used
                // here.
                return 0;
            }
        });
    }

    /**
     * The flow continues to the home screen, passing the A/B config text in the bundle.
     */
    @Override
    public void showAbTestResult(String msg) {
        // Cancels the pending timer from finishLogin so home is not opened a second time.
        if (birthdayDisposable!=null&&!birthdayDisposable.isDisposed()){
            birthdayDisposable.dispose();
            birthdayDisposable=null;
        }

        Bundle bundle = new Bundle();
        bundle.putString("test_a_b", msg);
        // Resets the A/B config before home starts, the same as the timer paths do.
        refreshAppConfig();
        ARouter.getInstance().build("/app/home").with(bundle).navigation();
        finish();
    }

    private void refreshAppConfig(){
        // The config service may be absent, in which case nothing is reset.
        if (ServiceManager.appConfigService!=null){
            ServiceManager.appConfigService.resetAbTestConfig();
        }
    }

    /**
     * Keeps one field's look in step with its content and refreshes the date state after each
     * edit.
     */
    public class DateTextWatcher implements TextWatcher {
        private EditText target;

        DateTextWatcher(EditText target) {
            this.target = target;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (target != null) {
                // A single character counts as filled; any other length resets the result text,
                // disables finish and shows the empty background.
                if (s.length() == 1) {
                    refreshBirthdayState(target);
                    target.setBackgroundResource(R.drawable.user_reg_birthday_edit_fill_text_bg);
                } else {
                    constellationView.setText(null);
                    finishButton.setEnabled(false);
                    target.setBackgroundResource(R.drawable.user_reg_birthday_edit_empty_text_bg);
                    constellationView.setText(null);
                    realView.setText("出生日期");
                    descView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // Delete in an empty field moves focus back to the previous field and clears it
    private View.OnKeyListener keyListener = (v, keyCode, event) -> {
        // Keys only act on an empty field; returning false lets normal handling of the key go on.
        EditText editText = (EditText) v;
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN && editText.getText().length() == 0) {
            // Always true here because the outer test already required an empty field, so the
            // previous field is cleared as well as focused.
            boolean override = editText.getText().length() == 0;
            clearPreviousField(override, editText);
            constellationView.setText(null);
            finishButton.setEnabled(false);
            constellationView.setText(null);
            realView.setText("出生日期");
            descView.setVisibility(View.VISIBLE);
        }
        return false;
    };

    private void onFinishClick(View v) {
        submit();
    }

    /**
     * Returns the first empty field after currentField in inputFields, or null if none; fields
     * before it are never chosen, so the search does not wrap.
     */
    private EditText findNextEmptyField(EditText currentField) {
        boolean currentFound = false;
        for (int i = 0; i < inputFields.size(); i++) {
            EditText editText = inputFields.get(i);
            Editable editable = editText.getText();
            // Tested before the match check, so the current field itself is never returned.
            if (currentFound && editable.length() == 0) {
                return editText;
            }
            if (editText == currentField) {
                currentFound = true;
            }
        }
        return null;
    }

    /**
     * Enables finish only when all eight fields hold text, moves focus to the first empty field
     * after currentField, and when complete computes age and sign into the result views.
     */
    private void refreshBirthdayState(EditText currentField) {
        boolean enableFinish = true;
        boolean fieldFound = false;
        boolean shouldFocus = false;
        for (int i = 0; i < inputFields.size(); i++) {
            EditText editText = inputFields.get(i);
            Editable editable = editText.getText();
            if (editable.length() == 0) {
                enableFinish = false;
            }
            // shouldFocus limits the focus move to the first empty field found after the current
            // one.
            if (fieldFound && !shouldFocus && editable.length() == 0) {
                shouldFocus = true;
                editText.requestFocus();
            }
            if (editText == currentField) {
                fieldFound = true;
            }
        }
        finishButton.setEnabled(enableFinish);
        if (enableFinish) {
            // Refreshes year, month and day from the fields before they feed the sign and age
            // helpers.
            parseInputs();
            String constellation = DateUtil.getZodiacSign(month, day);
            int age = DateUtil.getAge(year, month, day, System.currentTimeMillis());
            this.age = age;
            // Text is shown only when the sign helper returns a name and the age is not negative;
            // otherwise the previous text is left as it was.
            if (!TextUtils.isEmpty(constellation) && age >= 0) {
                // The format receives the age first and the sign second.
                String constellationText = String.format(AppEnvironment.context.getString(R.string.user_reg_birthday_constellation_text), age,
                        constellation);
                constellationView.setText(constellationText);
                constellationView.setVisibility(View.GONE);
                realView.setText(constellationText);
                descView.setVisibility(View.GONE);
                // Kept for the result intent when no request is made.
                birthdayDisplay = String.valueOf(age).replace(".", "") + "岁 · " + constellation;
            }
        } else {
            constellationView.setText(null);
            realView.setText("出生日期");
            descView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finds currentField by scanning from the end, then focuses the field before it and clears
     * that field when clearText is set; nothing happens for the first field (index 0) or for a
     * field not in the list (index -1).
     */
    private void clearPreviousField(boolean clearText, EditText currentField) {
        int index = inputFields.size() - 1;
        while (index >= 0) {
            if (inputFields.get(index) == currentField) {
                break;
            }
            index--;
        }
        if (index > 0) {
            EditText nextField = inputFields.get(index - 1);
            nextField.requestFocus();
            if (clearText) {
                nextField.setText(null);
            }
        }
    }

    /**
     * Receives characters typed past a full field's limit and carries them into the next empty
     * field, so fast typing flows across digits.
     */
    public class OverMaxLengthListener implements LastCursorEditText.OverMaxLengthInputListener {

        private EditText target;

        OverMaxLengthListener(EditText target) {
            this.target = target;
        }

        @Override
        public void onOverMaxLength(CharSequence charSequence) {
            EditText nextField = findNextEmptyField(target);
            if (nextField != null) {
                // Writing the overflow into the next field also fires that field's watcher before
                // the state refresh below.
                nextField.setText(charSequence);
                nextField.requestFocus();
                refreshBirthdayState(nextField);
            } else {
                // With no empty field ahead, the overflow is dropped and only the state is
                // refreshed.
                refreshBirthdayState(target);
            }
        }
    }

    /**
     * Builds numbers from the single digits by place value. Example: year digits 1,9,9,5 give
     * 1000+900+90+5=1995, month 0,3 gives 3, day 0,7 gives 7. An empty or non-numeric field makes
     * parseInt throw, leaving -1 in that part.
     */
    private void parseInputs() {
        String yearOneText = getFieldText(yearOne);
        String yearTwoText = getFieldText(yearTwo);
        String yearThreeText = getFieldText(yearThree);
        String yearFourText = getFieldText(yearFour);
        try {
            int yearOne = Integer.parseInt(yearOneText) * 1000;
            int yearTwo = Integer.parseInt(yearTwoText) * 100;
            int yearThree = Integer.parseInt(yearThreeText) * 10;
            int yearFour = Integer.parseInt(yearFourText);
            year = yearOne + yearTwo + yearThree + yearFour;
        } catch (Exception e) {
            year = -1;
            month = -1;
            day = -1;
        }
        String monthOneText = getFieldText(monthOne);
        String monthTwoText = getFieldText(monthTwo);
        try {
            int monthOne = Integer.parseInt(monthOneText) * 10;
            int monthTwo = Integer.parseInt(monthTwoText);
            month = monthOne + monthTwo;
        } catch (Exception e) {
            month = -1;
            day = -1;
        }
        String dayOneText = getFieldText(dayOne);
        String dayTwoText = getFieldText(dayTwo);
        try {
            int dayOne = Integer.parseInt(dayOneText) * 10;
            int dayTwo = Integer.parseInt(dayTwoText);
            day = dayOne + dayTwo;
        } catch (Exception e) {
            day = -1;
        }
    }

    /**
     * Returns an empty string for a null Editable, which parseInt then rejects so the part becomes
     * -1.
     */
    private String getFieldText(EditText editText) {
        Editable editable = editText.getText();
        if (editable == null) {
            return "";
        }
        return editable.toString();
    }

    /**
     * No-op click callback for the invalid date dialog.
     */
    private static void ignoreClick(View view) {
    }

    /**
     * Shows the given message in a confirm dialog whose button comes from the invalid-tip string;
     * the click does nothing more.
     */
    private void showInvalidDialog(String userDate) {
        CommonConfirmDialog.show(getSupportFragmentManager(), "BirthdayTipsDialogTag", "", userDate, null, BirthdayActivity::ignoreClick, null,
                AppEnvironment.context.getResources().getString(R.string.user_reg_birthday_invalid_tip_btn), false, true, false, false);
    }


    /**
     * Validates year, month and day in that order, showing one dialog for the first failure, then
     * enforces the age limit before building the request parameters.
     */
    private void submit() {
        parseInputs();
        Calendar calendar = Calendar.getInstance();
        // Server year is preferred; the device calendar is used if it is empty, unparsable or
        // below 2019.
        String serverYear = ServerTimestampDataHelper.INSTANCE.serverYear;
        int currentYear = 0;

        if (TextUtils.isEmpty(serverYear)) {
            currentYear = calendar.get(Calendar.YEAR);
        } else {
            try {
                currentYear = Integer.parseInt(serverYear);
            } catch (Exception e) {
                currentYear = calendar.get(Calendar.YEAR);
            }

            if (currentYear < 2019) {
                currentYear = calendar.get(Calendar.YEAR);
            }
        }
        // Floors the reference year at 2019 even when the device clock reports less.
        if (currentYear < 2019) {
            currentYear = 2019;
        }
        // Accepts years up to 100 before the reference year and none after it. Example: reference
        // 2024 allows 1924 to 2024 and rejects 1920 (difference 104).
        if (year == -1 || currentYear - year < 0 || currentYear - year > 100) {
            showInvalidDialog(AppEnvironment.context.getString(R.string.user_reg_birthday_year_invalid));
            return;
        }
        if (month == -1 || month < 1 || month > 12) {
            showInvalidDialog(AppEnvironment.context.getString(R.string.user_reg_birthday_month_invalid));
            return;
        }
        boolean isLeapYear = DateUtil.isLeapYear(year);
        // February gets 29 days only in a leap year per DateUtil; every other month is only
        // limited to 1 to 31.
        if (day == -1 || day < 1 || day > 31 || (!isLeapYear && month == 2 && day > 28) || (isLeapYear && month == 2 && day > 29)) {
            showInvalidDialog(AppEnvironment.context.getString(R.string.user_reg_birthday_day_invalid));
            return;
        }
        // Uses the age stored by refreshBirthdayState rather than recomputing it here.
        if (this.age < 18) {
            ToastUtil.show(String.format(AppEnvironment.context.getString(R.string.min_age_forbid_tip), 18),
                    ToastGravityType.BOTTOM);
            return;
        }
        LoginLog.instance.logRegisterComplete(LoginLog.instance.getLoginTypeName(registType));
        String birthDayString = getBirthdayString();
        // Location may be missing, in which case lat and lng are sent as empty strings.
        Location location = getLocationClient().getLocation();
        // Keys shared by all register types; the switch below adds or overwrites keys for each
        // type.
        Map<String, String> params = new HashMap<>();
        params.put("birthday", birthDayString);
        params.put("lat", location == null ? "" : String.valueOf(location.getLat()));
        params.put("lng", location == null ? "" : String.valueOf(location.getLng()));
        params.put("client", "android");
        params.put("deviceId", DeviceInfoUtils.getImei());
        params.put("phone", (String) PreferenceCache.getInstance().get("sp_key_4_regist_phone", ""));
        params.put("avatar", (String) PreferenceCache.getInstance().get("sp_key_avatar_url", ""));
        params.put("country", (String) PreferenceCache.getInstance().get("sp_key_4_regist_country", ""));
        params.put("virus", LoginCryptoHelper.INSTANCE.getLoginCrypto());

        if (needBirthdayRequest) {
            // The dialog is shown before the type-specific fields are read.
            showDialog();
            switch (registType) {
                case 0:
                case 3: {
                    // Phone and country are replaced with values from other preference keys than
                    // those set above.
                    params.put("sex", (String) PreferenceCache.getInstance().get("sp_key_4_sex", ""));
                    params.put("avatarPath", StoragePaths.getAvatarImagePath());
                    params.put("uid", (String) PreferenceCache.getInstance().get("sp_key_4_uid", ""));
                    params.put("city", (String) PreferenceCache.getInstance().get("sp_key_4_city", ""));
                    params.put("name", (String) PreferenceCache.getInstance().get("sp_key_4_name", ""));
                    params.put("phone", (String) PreferenceCache.getInstance().get("sp_key_4_phone", ""));
                    params.put("country", (String) PreferenceCache.getInstance().get("sp_key_4_country", ""));

                    // An operator source, when present, is sent as source; onDestroy clears it
                    // afterward.
                    String source = OneKeyAuthManager.INSTANCE.readOperatorSource();
                    if (!TextUtils.isEmpty(source) && source != null) {
                        params.put("source", source);
                    }

                    if (getPresenter() != null) {
                        getPresenter().registerPhone(params);
                    }
                    break;
                }
                case 2: {

                    params.put("openid", (String) PreferenceCache.getInstance().get("qq_openid", ""));
                    params.put("token", (String) PreferenceCache.getInstance().get("qq_token", ""));
                    params.put("qqid", (String) PreferenceCache.getInstance().get("sp_key_qqid", ""));
                    params.put("sex", (String) PreferenceCache.getInstance().get("sp_key_4_sex", ""));
                    params.put("name", (String) PreferenceCache.getInstance().get("sp_key_4_name", ""));
                    params.put("city", (String) PreferenceCache.getInstance().get("sp_key_4_city", ""));

                    // Registration stops with a toast if no avatar image path is available.
                    String filePath = StoragePaths.getAvatarImagePath();
                    if (TextUtils.isEmpty(filePath)) {
                        ToastUtil.show("请选择头像图片");
                        return;
                    }
                    params.put("avatarPath", filePath);
                    if (getPresenter() != null) {
                        getPresenter().registerQq(params);
                    }

                    break;
                }
                case 1: {

                    params.put("wxid", (String) PreferenceCache.getInstance().get("sp_key_4_wx_auth_id", ""));
                    params.put("code", (String) PreferenceCache.getInstance().get("sp_key_4_wx_auth_code", ""));
                    params.put("sex", (String) PreferenceCache.getInstance().get("sp_key_4_wx_auth_gender", ""));
                    String nickname = (String) PreferenceCache.getInstance().get("sp_key_4_name", "");
                    // A nickname saved on this device wins over the name from the Weixin auth.
                    if (!TextUtils.isEmpty(nickname)) {
                        params.put("name", nickname);
                    } else {
                        params.put("name", (String) PreferenceCache.getInstance().get("sp_key_4_wx_auth_name", ""));
                    }

                    params.put("city", (String) PreferenceCache.getInstance().get("sp_key_4_wx_auth_city", ""));
                    String avatar = (String) PreferenceCache.getInstance().get("sp_key_avatar_url", "");
                    // A remote URL is sent as avatar; otherwise the local image path is sent as
                    // avatarPath.
                    if (!TextUtils.isEmpty(avatar) && avatar.startsWith("http")) {
                        params.put("avatar", avatar);
                    } else {
                        params.put("avatarPath", StoragePaths.getAvatarImagePath());
                    }
                    if (getPresenter() != null) {
                        getPresenter().registerWeixin(params);
                    }
                    break;
                }
                default: {
                    if (getPresenter() != null) {
                        getPresenter().registerPhone(params);
                    }
                }
            }
        } else {
            // Returns the date to the caller under result code 3002 in three forms: dashed string,
            // age and sign text, and compact digits.
            Intent intent = getIntent();
            intent.putExtra("bundle_key_4_select_birthday", getBirthdayString());
            intent.putExtra("bundle_key_4_select_birthday_show", birthdayDisplay);
            intent.putExtra("bundle_key_4_select_birthday_num", getBirthdayNumString());
            setResult(3002, intent);
            KeyboardUtil2.hideSoftInputForActivity(this);
            finish();
        }
    }


    /**
     * Logs in with the response, starts the home transition, records step 20 and reports the
     * register kind, which depends on whether an operator source is stored.
     */
    @Override
    public void showPhoneRegisterResult(LoginResponse bean) {
        // A response without session or access token sends the user back to the login screen
        // instead of logging in.
        if (TextUtils.isEmpty(bean.session) || TextUtils.isEmpty(bean.access_token)) {
            ToastUtil.show("服务器异常,请重新登录!");
            Intent intent = new Intent();
            intent.setClass(this, LoginNewActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        AccountManager.getInstance().login(bean);

        finishLogin();

        VLog.error("tag_beat", "手机注册成功");
        trackRegisterStep(20);

        if (ServiceManager.secUploadService != null) {
            if (TextUtils.isEmpty(OneKeyAuthManager.INSTANCE.readOperatorSource())) {
                ServiceManager.secUploadService.reportPhoneRegister();
            } else {
                ServiceManager.secUploadService.reportUniverseRegister();
            }
        }

    }

    /**
     * Handles the Weixin response with the same token check as phone registration, then logs in
     * and reports a Weixin register.
     */
    @Override
    public void showWeixinRegisterResult(LoginResponse bean) {
        if (TextUtils.isEmpty(bean.session) || TextUtils.isEmpty(bean.access_token)) {
            ToastUtil.show("服务器异常,请重新登录!");
            Intent intent = new Intent();
            intent.setClass(this, LoginNewActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        if (!(TextUtils.isEmpty(bean.session))) {
            AccountManager.getInstance().login(bean);
            finishLogin();
            trackRegisterStep(20);
            if (getPresenter() == null) {
                finish();
            }
            if (ServiceManager.secUploadService != null) {
                ServiceManager.secUploadService.reportWxRegister();
            }
        }
    }

    /**
     * Handles the QQ response the same way and reports a QQ register.
     */
    @Override
    public void showQqRegisterResult(LoginResponse bean) {
        if (TextUtils.isEmpty(bean.session) || TextUtils.isEmpty(bean.access_token)) {
            ToastUtil.show("服务器异常,请重新登录!");
            Intent intent = new Intent();
            intent.setClass(this, LoginNewActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        AccountManager.getInstance().login(bean);
        trackRegisterStep(20);
        finishLogin();

        if (ServiceManager.secUploadService != null) {
            ServiceManager.secUploadService.reportQqRegister();
        }
    }

    /**
     * Formats the date with zero-padded month and day, e.g. 1995, 3, 7 gives 1995-03-07.
     */
    private String getBirthdayString() {
        return String.format(Locale.getDefault(), "%1$d-%2$02d-%3$02d", year, month, day);
    }

    /**
     * Same date without separators, e.g. 19950307.
     */
    private String getBirthdayNumString() {
        return String.format(Locale.getDefault(), "%1$d%2$02d%3$02d", year, month, day);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the timer so it cannot open home after the activity is gone.
        if (birthdayDisposable != null && !birthdayDisposable.isDisposed()) {
            birthdayDisposable.dispose();
            birthdayDisposable = null;
        }
        OneKeyAuthManager.INSTANCE.clearOperatorSource();
    }

    /**
     * Sends device info through the presenter and then leaves for home after the timer; without a
     * presenter it goes home at once.
     */
    private void finishLogin() {
        // Disposes an earlier timer so only one navigation stays pending.
        if (birthdayDisposable != null && !birthdayDisposable.isDisposed()) {
            birthdayDisposable.dispose();
        }

        if (getPresenter() != null) {
            // The device info map is sent empty.
            Map uploadDeviceInfoMap = new HashMap();
            getPresenter().submitDeviceInfo(uploadDeviceInfoMap);
            // Goes to home after 5 seconds, or right away on error
            birthdayDisposable = io.reactivex.Flowable.timer(5L, TimeUnit.SECONDS)
                    .onBackpressureDrop()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<Long>() {
                        @Override
                        public void onNext(Long o) {
                            onTick(o);
                        }

                        @Override
                        public void onError(Throwable e) {
                            refreshAppConfig();
                            ARouter.getInstance().build("/app/home").navigation();
                            BirthdayActivity.this.finish();
                            // Posts the same CountEvent2 as the timer path so listeners see a
                            // finished registration either way.
                            EventBusUtil.postEvent(new CountEvent2(1));
                        }

                        @Override
                        public void onComplete() {

                        }

                        // Runs when the five-second timer fires: resets config, opens home, closes
                        // this screen and posts the count event.
                        public void onTick(Long o) {
                            refreshAppConfig();
                            ARouter.getInstance().build("/app/home").navigation();
                            BirthdayActivity.this.finish();
                            EventBusUtil.postEvent(new CountEvent2(1));
                        }
                    });
        } else {
            refreshAppConfig();
            ARouter.getInstance().build("/app/home").navigation();
            finish();
            EventBusUtil.postEvent(new CountEvent2(1));
        }
    }


    /**
     * Starts the heartbeat reporter with the step code; step 20 is sent after each successful
     * registration.
     */
    private void trackRegisterStep(int stepCode) {
        HeartbeatLocationReporter.INSTANCE.startHeartbeat(stepCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-adds on each resume the listener that KeyboardUtil.attach returned in initListener;
        // onPause removes it.
        if (finishButton != null) {
            finishButton.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (finishButton != null) {
            finishButton.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionTipHelper.INSTANCE.dismissTip(this);
        // 99 is the request code used by requestLocation and by the retry below.
        if (requestCode == 99) {
            if (permissions.length <= 0) {
                return;
            }
            boolean success = true;
            // Stops at the first permission not granted; if the system will not show a rationale
            // for it, the settings dialog with permissionTips is shown and nothing else is done.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    continue;
                }

                success = false;

                boolean denied = !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                if (denied) {
                    PermissionUtils.showPermissionDialog(this, permissionTips, false);
                    return;
                }
                break;
            }
            if (success) {
                requestLocation();
            } else {
                // Asks again only while the counter is below 1; requestLocation increments it on
                // its own request, so after a request started there this branch does not ask
                // again.
                if (permissionRequestCount < 1) {
                    PermissionUtils.requestPermissionsWithRationale(this, PermissionConstants.LOCATION_PERMISSIONS, PermissionConstants.LOCATION_DESCRIPTIONS,
                            99);
                    permissionRequestCount++;
                    PermissionTipHelper.INSTANCE.showLocationTip(this);
                }
            }
        }
    }

    /**
     * Skips when a valid location is already cached, asks for location permission when missing,
     * and otherwise starts a single location request.
     */
    private void requestLocation() {
        boolean hasValidLocation = getLocationClient().getLocation() != null && getLocationClient().getLocation().isVaild();
        if (hasValidLocation) {
            VLog.info("tag_beat", "已有定位信息，无需再定位");
            return;
        } else {
            if (!PermissionUtils.hasPermissions(this, PermissionConstants.LOCATION_PERMISSIONS)) {
                permissionRequestCount++;
                PermissionUtils.requestPermissionsWithRationale(this, PermissionConstants.LOCATION_PERMISSIONS, PermissionConstants.LOCATION_DESCRIPTIONS,
                        99);
                PermissionTipHelper.INSTANCE.showLocationTip(this);
            } else {
                VLog.info("tag_beat", "开始定位");
                // getLocationClient runs before its arguments are read, so locationOption is
                // already built when it is passed.
                getLocationClient().requestLocation(locationOption, new LocationCallback() {
                    @Override
                    public void onLocated(Location location) {
                        // Only fixes with non-negative latitude and longitude are stored and
                        // announced with EnabledEvent.
                        if (location != null && location.getLat() >= 0.0 && location.getLng() >= 0.0) {
                            EventBusUtil.postEvent(new EnabledEvent(true));
                            AppEnvironment.INSTANCE.setLocation(location.getLat(), location.getLng());
                        }
                    }

                    @Override
                    public void onFailure(int i, String s) {

                    }
                });
            }
        }
    }

    /**
     * Builds the request options and provider once and reuses them; the zero scan span is passed
     * unchanged to the builder.
     */
    private LocationService getLocationClient() {
        if (locationClient == null) {
            locationOption = new LocationRequest.Builder().setContext(getApplicationContext())
                    .setType(1)
                    .setMode(2)
                    .setScanSpan(0)
                    .build();
            locationClient = LocationManager.getInstance().getProvider(locationOption);
        }
        return locationClient;
    }
}
