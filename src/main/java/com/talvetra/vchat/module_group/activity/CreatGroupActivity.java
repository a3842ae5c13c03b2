/*
 * Runs the screen where a user names and creates a group chat, then hands off to the invite
 * screen. The name box is pre-filled from the account's stored name and gender, or from a profile
 * request when no name is stored. A global layout listener compares the root view height with the
 * visible frame to tell whether the soft keyboard is up, and it hides or sizes the background
 * image to match. Tapping next checks the name and the network, then asks the share presenter to
 * create the group. On success, onGroupCreated caches the group, broadcasts it, opens
 * InviteJoinGroupActivity and closes this screen.
 */
package com.talvetra.vchat.module_group.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.api.response.UserProfileResponse;
import com.talvetra.vchat.app.common.base.BaseActivity;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.bb.common.group.api.response.GroupListResponse;
import com.talvetra.vchat.bb.common.group.api.response.GroupNewListResponse;
import com.talvetra.vchat.bb.common.group.api.response.InviteJoinGroupResponse;
import com.talvetra.vchat.bb.common.group.entity.GroupShare;
import com.talvetra.vchat.bb.common.group.entity.VchatGroupInfo;
import com.talvetra.vchat.bb.common.group.presenter.GroupCreatShareInvitePresenter;
import com.talvetra.vchat.bb.common.group.view.GroupView;
import com.talvetra.vchat.bb.common.presenter.UserProfilePresenter;
import com.talvetra.vchat.bb.common.view.UserProfileView;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.util.KeyboardUtil2;
import com.talvetra.vchat.framework.util.StatusBarUtil;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_group.R;
import com.talvetra.vchat.module_group.event.GroupInfoEvent;
import com.talvetra.vchat.module_group.cache.GroupCacheManager;
import com.talvetra.vchat.module_group.entity.VchatGroup;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.satistics.log.GroupLog;
import com.talvetra.vchat.util.DoubleClickInterceptor;

import java.util.List;

public class CreatGroupActivity extends BaseActivity implements GroupView, UserProfileView {
    private ImageView bgView;
    private TextView nextButton;
    private EditText inputEditText;
    private ImageView bgImage;
    private ImageView penIcon;
    private FrameLayout rootLayout;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private GroupCreatShareInvitePresenter sharePresenter;
    private UserProfilePresenter userProfilePresenter;
    /**
     * Written only by onLayoutChanged: true while the visible frame is more than 200 px shorter
     * than the root view.
     */
    private boolean keyboardShown;
    
    /**
     * Opens the soft keyboard on the name box, but only when the layout listener has not already
     * seen it open.
     */
    void hideSoftInput(){
        if(keyboardShown){
            return;
        }
        KeyboardUtil2.showSoftInput(inputEditText);
    }
    
    void createGroup(){
        GroupLog.instance.logGroupNext("tab");
        // The emptiness check runs on the raw text. The trimmed, space-stripped form is built only
        // for the request.
        if(TextUtils.isEmpty(inputEditText.getText().toString())){
            ToastUtil.show("请输入群聊名称");
            return ;
        }
        if(!DeviceInfo.INSTANCE.isNetworkAvailable()){
            ToastUtil.show("请检查你的网络");
            return;
        }
        // Trims the name and removes every ASCII space before sending, so " My  Team " is sent as
        // "MyTeam". Full-width spaces are kept.
        sharePresenter.createGroup(inputEditText.getText().toString().trim().replace(" ", ""),null);
    }
    
    /**
     * Set once by adjustBgSize so the layout params are computed on the first keyboard-hidden
     * layout pass only.
     */
    private boolean bgSized=false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The status bar is made transparent before super.onCreate and before any content view is
        // set.
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.initStatusBar(this);
        super.onCreate(savedInstanceState);
        // Presenters, and layoutListener with them, are created before initContent registers that
        // listener. Views are looked up before initContent loads the icon into bgImage.
        initPresenters();
        setContentView(getLayoutId());
        initViews();
        initContent();
    }
    
    private void initViews() {
        rootLayout = findViewById(R.id.ll_creat_group_root);
        
        inputEditText = findViewById(R.id.et_input);
        nextButton = findViewById(R.id.tv_next);
        bgImage = findViewById(R.id.iv_bg);
        bgView = findViewById(R.id.view_bg);
        penIcon = findViewById(R.id.iv_pen);
        findViewById(R.id.iv_common_back).setOnClickListener(this::onBackClick);
        penIcon.setOnClickListener(this::onPenClick);
        nextButton.setOnClickListener(this::onNextClick);
    }
    
    private void onBackClick(View view) {
        if (!DoubleClickInterceptor.isNoDoubleClick(view)){
            return;
        }
        finish();
    }
    
    private void onPenClick(View view) {
        hideSoftInput();
    }
    
    private void onNextClick(View view) {
        createGroup();
    }
    
    private void initPresenters() {
        userProfilePresenter=new UserProfilePresenter();
        sharePresenter=new GroupCreatShareInvitePresenter();
        userProfilePresenter.attachView(this);
        sharePresenter.attachView(this);
        // Kept in a field so onDestroy can remove the same listener instance it added.
        layoutListener=this::onLayoutChanged;
    }
    
    private void onLayoutChanged(){
        Rect r = new Rect();
        
        rootLayout.getWindowVisibleDisplayFrame(r);
        
        int screenHeight = rootLayout.getRootView().getHeight();
        // Keyboard height is the root view height minus the bottom of the visible frame. For
        // example, a 2340 px root with r.bottom at 1500 gives 840, which is over 200, so the
        // keyboard counts as shown and the image is hidden. A small gap, such as from a navigation
        // bar, stays under the threshold and counts as hidden.
        int keypadHeight = screenHeight - r.bottom;
        
        if (keypadHeight > 200) {
            // 说明当前为软键盘显示的状态
            keyboardShown=true;
            if(bgImage!=null){
                bgImage.setVisibility(View.GONE);
            }
        } else {
            // 软键盘隐藏的状态
            keyboardShown=false;
            if(bgImage!=null){
                adjustBgSize();
                bgImage.setVisibility(View.VISIBLE);
            }
        }
    }
    private int getLayoutId() {
        return R.layout.activity_create_group;
    }
    
    private void initContent() {
        loadIcon();
        // The listener fires on every later layout pass until onDestroy removes it.
        registerLayoutListener();
        initBackground();
        initInputText();
    }
    
    private void loadIcon() {
        // Integer.MIN_VALUE keeps the image at its original size
        RequestOptions options = new RequestOptions().override(Integer.MIN_VALUE, Integer.MIN_VALUE);
        Glide.with(this).load(Integer.valueOf(R.drawable.icon_creat_group)).apply(options).into(bgImage);
    }
    
    private void initInputText() {
        // With no stored account name, the box stays empty and the next button keeps its layout
        // state until onProfileLoaded fills them in.
        if (TextUtils.isEmpty(com.meldatra.login.api.AccountHelper.getAccountService().getName())) {
            userProfilePresenter.requestUserProfile(null, null, 0);
        } else {
            // Any gender value other than "M", including null, picks 她. The text reads
            // "<name>和他的朋友们" or "<name>和她的朋友们", that is, "<name> and his/her friends".
            String pronoun = "M".equals(com.meldatra.login.api.AccountHelper.getAccountService().getGender()) ? "他" : "她";
            inputEditText.setText(com.meldatra.login.api.AccountHelper.getAccountService().getName().concat("和") .concat(pronoun).concat("的朋友们"));
            // The text is set before the watcher below is attached, so the button must be enabled
            // here by hand.
            nextButton.setEnabled(true);
            nextButton.setSelected(true);
        }
        // Keeps the next button enabled and selected exactly while the box holds at least one
        // character.
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
    
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
    
            @Override
            public void afterTextChanged(Editable s) {
                if (null != s) {
                    if (!TextUtils.isEmpty(s.toString())) {
                        nextButton.setEnabled(true);
                        nextButton.setSelected(true);
                    } else {
                        nextButton.setEnabled(false);
                        nextButton.setSelected(false);
                    }
                }
                if (s == null) {
                    nextButton.setEnabled(false);
                    nextButton.setSelected(false);
                }
            }
        });
    }
    
    private void initBackground(){
        int color1 = ContextCompat.getColor(this, R.color.color_9DEDFF);
        int color2 = ContextCompat.getColor(this, R.color.color_FFFFFF);
        // The gradient is stored on the shared RoomStateManager singleton, not only on this view,
        // so other code reading backgroundDrawable sees this light-blue-to-white drawable.
        RoomStateManager.getInstance().backgroundDrawable=
                new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[]{color1,color2});
        bgView.setBackground(RoomStateManager.getInstance().backgroundDrawable);
    }
    
    @Override
    public void netDisconnect() {
    
    }
    
    @Override
    public void onGroupListLoaded(VchatResponse<GroupListResponse> response) {
    
    }
    
    @Override
    public void onUserGroupListLoaded(VchatResponse<GroupNewListResponse> response) {
    
    }
    
    @Override
    public void onInviteResult(VchatResponse<InviteJoinGroupResponse> response) {
    
    }
    
    /**
     * Answers the profile request made by initInputText.
     */
    @Override
    public void onProfileLoaded(VchatResponse<UserProfileResponse> response) {
        if (response==null){
            return;
        }
        // On a failed response, the server's message is shown only when it is non-empty.
        if (!response.isOk()){
            if (!TextUtils.isEmpty(response.getEm())) {
                ToastUtil.show(response.getEm());
            }
            return;
        }
        UserProfileResponse data = response.getData();
        if (data==null) {
            return;
        } else if (data.profile!=null&&!TextUtils.isEmpty(data.profile.name)) {
            com.meldatra.login.api.AccountHelper.getAccountService().setName(data.profile.name);
            com.meldatra.login.api.AccountHelper.getAccountService().setGender(data.profile.sex);
            String pronoun = "M".equals(data.profile.sex) ? "他" : "她";
            inputEditText.setText(data.profile.name.concat("和") .concat(pronoun).concat("的朋友们"));
            nextButton.setEnabled(true);
            nextButton.setSelected(true);
        }
    }

    @Override
    public void onRoomMembersLoaded(VchatResponse<List<RoomMemberInfo>> response) {

    }

    @Override
    public void onGroupCreated(String from, VchatResponse<VchatGroupInfo> response) {
        if (response!=null){
            if (response.isOk()) {
                // An empty or null from is logged as "tab", anything else as "room". createGroup
                // passes null, so this screen logs "tab".
                String type = TextUtils.isEmpty(from) ? "tab" : "room";
                GroupLog.instance.logCreateGroupClick(type);
                
                // The event is posted even when getData() is null. Only the navigation below needs
                // non-null data.
                EventBusUtil.postEvent(new GroupInfoEvent(response.getData()));
                
                VchatGroupInfo data = response.getData();
                if (data!=null){
                    VchatGroup vchatGroup = VchatGroup.convert(data);
                    if (vchatGroup!=null){
                        GroupCacheManager.getInstance().saveGroup(vchatGroup);
                    }
                    String groupId=data.groupid;
                    // The group name, read back from the box, travels to the invite screen as
                    // bundle_key_4_from_creat_group. That screen uses it as the chat title.
                    String fromCreatGroup=inputEditText.getText().toString();
                    GroupShare share=data.share;
                    Intent intent=new Intent(this,InviteJoinGroupActivity.class);
                    intent.putExtra("bundle_key_4_group_id",groupId);
                    intent.putExtra("bundle_key_4_join_group_share",share);
                    intent.putExtra("bundle_key_4_from_creat_group",fromCreatGroup);
                    startActivity(intent);
                    // This screen closes only after a successful creation with data. Failures
                    // leave it open so the user can retry.
                    finish();
                }
            } else {
                if (!TextFormatUtils.isBlank(response.getEm())){
                    ToastUtil.show(response.getEm());
                }
            }
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener added by registerLayoutListener so it no longer runs against a
        // destroyed activity.
        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }
    
    private void registerLayoutListener() {
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }
    
    // Sizes the background image relative to the screen, only once
    private void adjustBgSize(){
        if(bgImage!=null){
            if(bgSized){
                return;
            }
            int height = DeviceInfo.INSTANCE.getScreenHeight();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bgImage.getLayoutParams();
            // Height and top margin are fixed fractions of the screen height. For example, a 2000
            // px screen gives a height of 992 and a top margin of 269 after truncation. Width
            // always spans the full screen.
            params.height = (int) (height * 0.49625188f);
            params.width = DeviceInfo.INSTANCE.getScreenWidth();
            params.topMargin = (int) (height * 0.13493253f);
            bgImage.setLayoutParams(params);
            bgSized = true;
        }
    }
    
    @Override
    public void showError(String content) {
    
    }
    
    @Override
    public void onLoadingFinished() {
    
    }
    
    @Override
    public void onRequestFailed() {
    
    }
    
    @Override
    public void showLoading5() {
    
    }
    
    @Override
    public Context getContext() {
        // Presenters receive the activity itself as their context.
        return this;
    }
}
