/*
 * Searches for another user by ID and opens that user's profile. The typed text has all spaces
 * stripped and is checked for emptiness and network availability, then passed to
 * UserProfilePresenter. The presenter's answer comes back through onUserProfileLoaded, which
 * either launches the profile screen or shows a toast. A search starts either from the Enter key,
 * through EnterKeyListener, or from tapping the "搜索 <text>" row that the text watcher shows
 * whenever the input is non-empty. Both listeners read fields assigned in initData and onBindView,
 * so those must have run before any key or tap arrives.
 */
package com.talvetra.vchat.module_profile.view.activity;


import com.talvetra.vchat.module_profile.R;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.api.response.UserProfileResponse;
import com.talvetra.vchat.app.common.base.BaseUIActivity;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.presenter.UserProfilePresenter;
import com.talvetra.vchat.bb.common.view.UserProfileView;
import com.talvetra.vchat.framework.util.KeyboardUtil2;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.satistics.log.FriendLog;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

/**
 * 查找好友(赫兹号搜索）
 */
public class AddFriendActivity extends BaseUIActivity implements UserProfileView {
    /**
     * Robust redirect slot: when a patch installed here supports a method, PatchProxy.proxy
     * reports isSupported and that method returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private EditText searchInput;
    /**
     * Created and attached to this activity in initData; every search request goes through it, and
     * its answers arrive in onUserProfileLoaded.
     */
    private UserProfilePresenter profilePresenter;

    void submitSearch() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39108, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Removes every space, not only the outer ones, so " 12 34 " becomes "1234" before the
        // empty check and the request.
        String search = searchInput.getText().toString().trim().replace(" ", "");

        if (TextUtils.isEmpty(search)) {
            ToastUtil.show("赫兹号不能为空!");
            return;
        }

        if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
            // The ID is sent with no second value, the source tag "native_search" and 0. The
            // keyboard hides only once a request is sent, so it stays open when a toast reports
            // empty input or no network.
            profilePresenter.requestUserProfile(search, null, "native_search", 0);
            KeyboardUtil2.hideSoftInput(searchInput);
        } else {
            ToastUtil.show("请检查你的网络连接");
        }
    }


    @Override
    public void initBundleParms(Bundle parms) {

    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39109, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        profilePresenter = new UserProfilePresenter();
        profilePresenter.attachUserProfileView(this);
    }

    @Override
    public int onBindContentLayout() {
        return R.layout.profile_activity_add_friend;
    }

    /**
     * Shows the user's own ID; the text watcher swaps it with currentSearchLayout so that only one
     * of the two is visible.
     */
    private TextView userIdText;
    private View currentSearchLayout;
    private TextView searchKeyText;

    @Override
    public void onBindView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39110, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onBindView();
        userIdText = findViewById(R.id.tv_user_id);
        searchInput = findViewById(R.id.et_search_keyword);
        currentSearchLayout = findViewById(R.id.ll_current_search);
        searchKeyText = findViewById(R.id.tv_search_key);
        // Tapping the search row runs submitSearch, which repeats the checks that EnterKeyListener
        // makes for the Enter key.
        findViewById(R.id.ll_current_search).setOnClickListener(this::onCurrentSearchClick);
    }

    private void onCurrentSearchClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 39117, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Taps that DoubleClickInterceptor rejects as repeats are dropped, so quick double taps do
        // not send duplicate requests.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }
        submitSearch();
    }

    @Override
    public void initEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39111, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        showCommonTitleDesc("添加好友", true);
        showCommonTitleBottomLine(true);
        setupSearchInput();
    }

    private void setupSearchInput() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39112, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        userIdText.setText("ID:" + AccountHelper.getSelfUserId());
        // The keyboard opens as soon as the screen is set up, so the user can type without first
        // tapping the field.
        KeyboardUtil2.showSoftInput(searchInput);
        searchInput.setOnKeyListener(new EnterKeyListener());
        searchInput.addTextChangedListener(new TextWatcher() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 39118, new Class[]{Editable.class}, Void.TYPE).isSupported) {
                    return;
                }
                String searchText = s.toString();
                // Empty input restores the own-ID line and hides the search row. The two
                // conditions are opposites, so exactly one branch runs per edit.
                if (TextUtils.isEmpty(searchText)) {
                    currentSearchLayout.setVisibility(View.GONE);
                    userIdText.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(searchText)) {
                    currentSearchLayout.setVisibility(View.VISIBLE);
                    userIdText.setVisibility(View.GONE);
                    String searchKey = "搜索 ".concat(searchText);
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    ssb.append(searchKey);
                    // Bold starts at index 3, just past "搜索 " (two characters and a space). Typing
                    // "123" gives "搜索 123", with only indices 3 to 6, the "123", in bold.
                    ssb.setSpan(new StyleSpan(Typeface.BOLD), 3, searchKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    searchKeyText.setText(ssb);
                }
            }
        });
    }

    @Override
    public Context getContext() {
        // Returns the activity itself as this view's context.
        return this;
    }

    @Override
    public void onUserProfileLoaded(VchatResponse<UserProfileResponse> response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 39113, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null response and a non-ok one both count as failures. The search is logged as
        // unsuccessful, then the server's em message is shown, or a fallback saying the account
        // does not exist when em is empty or the response is null.
        if (response == null || !response.isOk()) {
            FriendLog.INSTANCE.searchFriend(false);
            if (response != null && !TextUtils.isEmpty(response.getEm()))
                ToastUtil.show(response.getEm());
            else ToastUtil.show("此账号不存在,请检查是否输入错误");
            return;
        }
        FriendLog.INSTANCE.searchFriend(true);
        // An ok response can still carry no data; in that case a server-error toast appears
        // instead of a profile opening.
        UserProfileResponse data = response.getData();
        if (data != null) {

            // Opens the found user's profile from the loaded response, tagged with the same
            // "native_search" source that was sent in the request.
            OtherProfileFeedActivity.Launcher.launchWithResponse(this, data, false, "native_search");

        } else {
            ToastUtil.show("服务器错误");
        }
    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void showLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39114, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        vchatLoadingShow();
    }

    @Override
    public void hideLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39115, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        vchatLoadingDismiss();
    }

    @Override
    public void onUserProfileLoadFailed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39116, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // On failure this only dismisses the loading indicator and shows no toast.
        vchatLoadingDismiss();
    }

    @Override
    public void netDisconnect() {

    }

    /**
     * 软键盘的回车事件监听
     */
    public class EnterKeyListener implements View.OnKeyListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        EnterKeyListener() {
        }

        /**
         * Acts only on ENTER with ACTION_DOWN, so one key press, which delivers both a down and an
         * up event, sends a single request.
         */
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{v, new Integer(keyCode), event}, this, changeQuickRedirect, false, 39119, new Class[]{View.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
            if (proxy.isSupported) {
                // A patched onKey supplies its own return value, which is passed back unchanged.
                return (boolean) proxy.result;
            }

            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                // Applies the same space stripping, empty check and network check as submitSearch,
                // written inline here.
                String search = searchInput.getText().toString().trim().replace(" ", "");

                if (TextUtils.isEmpty(search)) {
                    ToastUtil.show("赫兹号不能为空!");
                } else {

                    if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
                        profilePresenter.requestUserProfile(search, null, "native_search", 0);
                        KeyboardUtil2.hideSoftInput(searchInput);
                    } else {
                        ToastUtil.show("请检查你的网络连接");
                    }
                }
            }
            // The unpatched path returns false in every case, leaving the key event unconsumed so
            // that other handlers still receive it.
            return false;
        }
    }
}
