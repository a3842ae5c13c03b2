/*
 * Collects an avatar and a nickname during registration, saves them in PreferenceCache and opens
 * BirthdayActivity with the registration type. The submit button is enabled only when the name
 * field is non-empty and hasAvatar is true. hasAvatar is set by a cached avatar URL or by an
 * edited picture returned from the image picker, which sits behind a storage-permission check. A
 * keyboard listener, added in onResume and removed in onPause, moves the root layout up so the
 * submit button stays above the keyboard, and moves it back when the keyboard hides. A CountEvent2
 * subscriber, registered in initView and unregistered in onDestroy, closes the screen when the
 * event count is 1.
 */
package com.meldatra.login.name;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.IPanelHeightTarget;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.talvetra.api.selectimage.SelectImageNavigator;
import com.talvetra.imageloader.ImageLoaderFacade;
import com.talvetra.permission.PermissionUtils;
import com.talvetra.vchat.app.common.event.CountEvent2;
import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.chat.common.util.PermissionTipHelper;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.res.R;
import com.talvetra.vchat.satistics.log.LoginLog;
import com.meldatra.login.activity.BaseMvpActivity;
import com.meldatra.login.birthday.BirthdayActivity;

public class PortraitAndNickNameActivity extends BaseMvpActivity<NamePresenter> implements NameView {

    ImageView portraitView;

    TextView tipsView;

    EditText nameInput;

    TextView submitView;

    /**
     * Parallel arrays: rationale i explains permission i, and both are passed together to
     * requestPermissionsWithRationale.
     */
    private static final String[] PERMISSIONS;
    private static final String[] PERMISSION_RATIONALES;

    static {
        PERMISSIONS = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        PERMISSION_RATIONALES = new String[]{
                "读取存储的图片供选择头像或发动态",
                "存储用户录制的声音和音视频缓存文件"
        };
    }

    /**
     * Built in initView from the app name; shown by both the MIUI manual-permission dialog and the
     * dialog after a denied request.
     */
    private String storageRationale;

    /**
     * Becomes true once a cached avatar URL is loaded in initListener or an edited picture comes
     * back from the picker; nothing shown here sets it back to false.
     */
    private boolean hasAvatar;

    /**
     * Set from the picker result; when non-empty, submitNickname saves it under sp_key_4_avatar.
     */
    private String originalAvatarPath;

    /**
     * 注册方式，1为微信注册
     */
    private int registType = 0;

    /**
     * Layout listener returned by KeyboardUtil.attach; null until initListener runs, then added in
     * onResume and removed in onPause.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    private View rootLayout;

    /**
     * Extra gap kept between the submit button and the keyboard; the 2dp start value is replaced
     * by 20dp in initListener.
     */
    private int keyboardOffset = DensityUtil.dpToPx(2.0F);

    /**
     * Set to 60dp in initListener; used as the display size, and doubled to 120dp for the width
     * and height of a picked image.
     */
    private int avatarSize;

    /**
     * Lock for onKeyboardShowing. Each call sets it false and it returns to true only when a shift
     * is applied or undone; a call that does neither leaves it false, and every later call then
     * returns early.
     */
    private boolean layoutAdjustable = true;

    /**
     * True while rootLayout is offset, so the hide branch knows whether there is an offset to
     * undo.
     */
    private boolean layoutShifted = false;

    private EventSubscriber<CountEvent2> busSubscriber = new EventSubscriber<CountEvent2>() {
        @Override
        public void onEventMainThread(CountEvent2 event) {
            // Null events and any count other than 1 leave the screen open.
            if (event != null && event.getCount() == 1){
                finish();
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_portrait_nickname_lg_mudule;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If the base onCreate throws, the catch builds the presenter and attaches this view with
        // a NameModelImpl, then runs initView, initData and initListener itself. initData must
        // come before initListener because initListener uses the views it finds; the exception
        // itself is not reported.
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            setPresenter(new NamePresenter());
            NamePresenter presenter = getPresenter();
            if (null != presenter) presenter.attachViewAndModel(this, new NameModelImpl());
            initView();
            initData();
            initListener();
        }
    }

    @Override
    public void initView() {
        // Paired with unregister in onDestroy; registering here means the subscriber is live as
        // soon as setup starts.
        busSubscriber.register();
        if (getIntent().getExtras() != null) {
            // Defaults to 0 when the key is absent; without extras registType keeps its 0 field
            // value.
            registType = getIntent().getExtras().getInt("bundle_key_4_regist_type", 0);
        }
        this.storageRationale = AppEnvironment.context.getString(R.string.app_name) + "需要访问 \"外部存储器\"," +
                "请到 \"应用信息 -> 权限\" 中授予！";
    }

    @Override
    public void initData() {
        portraitView = findViewById(R.id.iv_portrait_show);
        tipsView = findViewById(R.id.tv_sms_verify_tips);
        nameInput = findViewById(R.id.et_sms_input);
        submitView = findViewById(R.id.tv_verify_sms);
        rootLayout = findViewById(R.id.root_layout);
    }

    @Override
    public void initListener() {
        // Set before the cached avatar load below, which passes avatarSize.
        avatarSize = DensityUtil.dpToPx(60.0F);
        portraitView.setOnClickListener(this::onPortraitClick);
        submitView.setOnClickListener(this::onSubmitClick);

        keyboardOffset = DensityUtil.dpToPx(20.0F);

        nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        // Caps the name at 15 characters, which is why the cursor position below is clamped to 15.
        nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Checked again on every edit: it needs non-empty text and an avatar. Text made
                // only of spaces passes here; validateAndSubmit rejects it later.
                submitView.setEnabled(!TextUtils.isEmpty(editable.toString()) && hasAvatar);
            }
        });

        String avatarUrl = "";
        String portraitName = "";
        // Type 1 fills both the name and the avatar URL from cached WeChat auth data, type 2 fills
        // only the name from sp_key_4_name, and other types leave both empty.
        switch (registType) {
            case 1:
                portraitName = (String) PreferenceCache.getInstance().get("sp_key_4_wx_auth_name", "");
                avatarUrl = (String) PreferenceCache.getInstance().get("sp_key_avatar_url", "");
                break;
            case 2:
                portraitName = (String) PreferenceCache.getInstance().get("sp_key_4_name", "");
                break;
        }

        try {
            if (!TextUtils.isEmpty(portraitName)) {
                nameInput.setText(portraitName);
                // The length filter can cut text to 15 characters, so the cursor is clamped: a
                // 20-character name puts it at 15, a 6-character name at 6. Any exception from
                // setting the text is only printed.
                nameInput.setSelection(portraitName.length() < 15 ? portraitName.length() : 15);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only a cached URL counts as an avatar at this point; without one, the user must pick a
        // picture before submitting.
        if (!TextUtils.isEmpty(avatarUrl)) {
            portraitView.setVisibility(View.VISIBLE);
            hasAvatar = true;
            ImageLoaderFacade.displayImage(avatarUrl,
                    Integer.MIN_VALUE,
                    portraitView,
                    avatarSize, true,
                    R.drawable.icon_put_your_portrait);
        }

        // setText above fired afterTextChanged while hasAvatar was still false, which left the
        // button disabled, so it must be turned on here when both the name and the URL were
        // prefilled.
        if (!TextUtils.isEmpty(portraitName) && !TextUtils.isEmpty(avatarUrl)) {
            submitView.setEnabled(true);
        }
        // KeyboardUtil reports the keyboard height through refreshHeight and shows or hides
        // through onKeyboardShowing; the listener it returns is stored for onResume and onPause.
        keyboardListener = KeyboardUtil.attach(this, new IPanelHeightTarget() {
            private int panelHeight = 0;

            private int shiftedBy = 0;

            @Override
            public void refreshHeight(final int panelHeight) {
                // Last reported keyboard height, used in the overlap test below.
                this.panelHeight = panelHeight;
            }

            @Override
            public void onKeyboardShowing(boolean isShowing) {
                // Skipped while finishing or when the root view was not found, before the lock is
                // touched.
                if (isFinishing() || rootLayout == null) {
                    return;
                }

                if (!layoutAdjustable) return;
                // 加个锁，防止多次进入
                layoutAdjustable = false;
                if (isShowing) {
                    int[] location = new int[2];
                    submitView.getLocationInWindow(location);
                    // Overlap test: e.g. button top 1500px, height 100, gap 60px, keyboard 800,
                    // screen 2200 gives 2460 > 2200, so shiftedBy is 2200 - 2460 = -260 and the
                    // layout moves up 260px.
                    if (location[1] + submitView.getHeight() + keyboardOffset + panelHeight > DensityUtil.getScreenHeight()) {
                        layoutAdjustable = true;
                        layoutShifted = true;
                        shiftedBy = DensityUtil.getScreenHeight() - (location[1] + submitView.getHeight() + keyboardOffset + panelHeight);
                        rootLayout.offsetTopAndBottom(shiftedBy);
                    }
                } else {
                    if (layoutShifted) {
                        layoutAdjustable = true;
                        layoutShifted = false;
                        // Negates the stored shift to restore the original position, then clears
                        // it so a later show starts from zero.
                        rootLayout.offsetTopAndBottom(-shiftedBy);
                        shiftedBy = 0;
                    }
                }
            }

            @Override
            public int getHeight() {
                return 0;
            }
        });
    }

    private void onPortraitClick(View view) {
        //打开相册
        requestStoragePermission();
    }

    private void onSubmitClick(View view) {
        //校验昵称
        validateAndSubmit();
    }


    /**
     * From Android M, storage needs runtime permission. When it is already held, MIUI may still
     * block storage ops, so a manual-permission dialog is shown instead of the picker. Otherwise
     * the picker opens with request code 1002. Without the permissions, request 33 is sent and a
     * tip is shown; the reply arrives in onRequestPermissionsResult. Below M, the picker opens
     * directly.
     */
    void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtils.hasPermissions(this, PERMISSIONS)) {
                if (PermissionUtils.isMiui() && !PermissionUtils.isStorageOpsAllowed(this)) {
                    PermissionUtils.showManualPermissionDialog(this, storageRationale);
                } else {
                    SelectImageNavigator.startSelect(PortraitAndNickNameActivity.this, 1002);
                }
            } else {
                PermissionUtils.requestPermissionsWithRationale(
                        this, PERMISSIONS, PERMISSION_RATIONALES,
                        33);
                PermissionTipHelper.INSTANCE.showStorageTip(this);
            }

        } else {
            SelectImageNavigator.startSelect(PortraitAndNickNameActivity.this, 1002);
        }
    }

    void validateAndSubmit() {
        // Removes every space before the empty check, so "  " is rejected with a toast while " a b
        // " passes; submitNickname keeps the inner spaces, since it only trims.
        if (TextUtils.isEmpty(nameInput.getText().toString().trim().replace(" ", ""))) {
            ToastUtil.INSTANCE.show("昵称不能为空!");
        } else {
            //合法，保存昵称并进入下一步
            submitNickname();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 matches the picker request; only result 2002 with data is used, and any other
        // result keeps the current avatar.
        if (requestCode == 1002) {
            if (2002 == resultCode && data != null) {
                String editedPath = data.getStringExtra("bundle_key_4_select_portrait_edited");
                // The original path is stored even when no edited path came back, but only a
                // non-empty edited path shows the image and sets hasAvatar.
                originalAvatarPath = data.getStringExtra("bundle_key_4_select_portrait_original");

                if (!TextUtils.isEmpty(editedPath)) {
                    portraitView.setVisibility(View.VISIBLE);
                    // Skips Glide's disk and memory caches, so the picture is always read fresh
                    // from editedPath.
                    RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
                    ImageLoaderFacade.displayImage(
                            editedPath,
                            Integer.MIN_VALUE,
                            portraitView,
                            avatarSize * 2,
                            avatarSize * 2,
                            avatarSize, avatarSize,avatarSize,avatarSize,
                            true,
                            R.drawable.icon_put_your_portrait,
                            null,
                            null,
                            requestOptions);
                    hasAvatar = true;
                    // With an avatar now present, the button depends only on the name being
                    // non-empty.
                    submitView.setEnabled(!TextUtils.isEmpty(nameInput.getText().toString()));
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers a resume before the views were bound; adding here and removing in
        // onPause keeps the listener active only while the screen is in front.
        if (submitView != null) {
            submitView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (submitView != null) {
            submitView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        busSubscriber.unregister();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Dismisses the tip shown in requestStoragePermission whatever the request code.
        PermissionTipHelper.INSTANCE.dismissTip(this);
        switch (requestCode) {
            case 33:
                boolean success = true;
                // Every listed result must be granted; a single denial sends the user to the
                // permission dialog instead of the picker.
                for (int result : grantResults) {
                    if (PackageManager.PERMISSION_GRANTED != result) {
                        success = false;
                        break;
                    }
                }
                if (success) {
                    SelectImageNavigator.startSelect(this, 1002);
                } else {
                    PermissionUtils.showPermissionDialog(this, storageRationale, false);
                }
                break;
        }
    }

    /**
     * Saves the trimmed name and an empty city, and saves the original avatar path when the picker
     * was used. For type 1 it also clears the cached avatar URL, so the picked picture takes its
     * place. It then logs the step and starts BirthdayActivity with registType. This screen stays
     * open; the CountEvent2 subscriber is what closes it.
     */
    public void submitNickname() {
        PreferenceCache.getInstance().put("sp_key_4_name", nameInput.getText().toString().trim());
        PreferenceCache.getInstance().put("sp_key_4_city", "");
        if (!TextUtils.isEmpty(originalAvatarPath)) {
            PreferenceCache.getInstance().put("sp_key_4_avatar", originalAvatarPath);
            if (registType == 1) {
                PreferenceCache.getInstance().put("sp_key_avatar_url", "");
            }
        }
        // Logs the step under the name LoginLog gives for this registration type.
        LoginLog.instance.logRegisterBirthday(LoginLog.instance.getLoginTypeName(registType));
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_key_4_regist_type", registType);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(this, BirthdayActivity.class);
        startActivity(intent);
    }
}
