/*
 * Shows a full-screen dialog in which the user names a new group chat and picks room members to
 * invite. initData binds the views, sizes the panel and attaches two presenters. initWidgets
 * prefills the name, builds the member list and requests the room members. Presenter results
 * return through the GroupView and UserProfileView callbacks: onRoomMembersLoaded fills the
 * adapter, onUserProfileLoaded prefills the name, and onGroupCreated opens the new chat and closes
 * the dialog. Each method that does work, other than getLayoutId, first asks Robust's PatchProxy
 * whether a redirect handles it, and returns early if so.
 */
package com.talvetra.vchat.module_room.group.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.api.response.UserProfileResponse;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment;
import com.talvetra.vchat.bb.common.group.api.response.GroupListResponse;
import com.talvetra.vchat.bb.common.group.api.response.GroupNewListResponse;
import com.talvetra.vchat.bb.common.group.api.response.InviteJoinGroupResponse;
import com.talvetra.vchat.bb.common.group.entity.VchatGroupInfo;
import com.talvetra.vchat.bb.common.group.presenter.GroupCreatShareInvitePresenter;
import com.talvetra.vchat.bb.common.group.view.GroupView;
import com.talvetra.vchat.bb.common.presenter.UserProfilePresenter;
import com.talvetra.vchat.bb.common.view.UserProfileView;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.util.KeyboardUtil2;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_group.adapter.InviteMemberAdapter;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.activity.RoomActivity;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.satistics.log.GroupLog;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 在房间内创建群聊并邀请房间成员的弹窗
 */
public class CreatGroupInRoomFragment extends BaseDialogFragment implements GroupView, UserProfileView {
    /**
     * Robust reads this static field. When a redirect is installed and reports a method as
     * supported, that method's PatchProxy check returns the redirected result and the method's own
     * body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private Context                        context;
    /**
     * Panel height in pixels, taken from the arguments. A value of 0, which is also what a missing
     * argument gives, makes the layout listener use a fraction of the screen height instead.
     */
    private int                            fragmentHeight;
    private String                         roomId;
    private LinearLayout                   parentLayout;
    private TextView                       bottomTitle;
    private RecyclerView                   quickReplyList;

    private InviteMemberAdapter            profileAdapter;
    private GroupCreatShareInvitePresenter sharePresenter;
    private TextView                       noDataView;
    private View                           topicMenuTitle;
    private UserProfilePresenter           userProfilePresenter;
    private EditText                       nameInput;
    private ImageView                      inputPenIcon;
    private TextView                       inputHintView;
    private TextView                       nextButton;
    /**
     * Read from the arguments in onCreate and handed to the adapter's setPortraitClickable in
     * initWidgets. It is false when the argument is absent.
     */
    private boolean needPortraitClick;

    @Override
    public int getLayoutId() {
        return R.layout.popupwindow_creat_group_in_room;
    }

    @Override
    public void onAttach(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 49134, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onAttach(context);
        this.context = context;
        // Style 0 is DialogFragment.STYLE_NORMAL, so only the full-screen theme changes. The style
        // is set here, before onCreate, so it is in place when the dialog is built.
        setStyle(0, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 49135, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Without arguments, all three fields keep their defaults: height 0, a null roomId and
        // false for the portrait flag.
        if (getArguments() != null) {
            fragmentHeight = getArguments().getInt("bundle_key_4_fragment_height");
            roomId = getArguments().getString("bundle_key_4_room_id");
            needPortraitClick = getArguments().getBoolean("bundle_key_4_need_portrait_click");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 49136, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 49137, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        // Both presenters are created in initData. The null checks cover a destroy that happens
        // before initData has run.
        if (sharePresenter != null) {
            sharePresenter.detachView();
        }
        if (userProfilePresenter != null) {
            userProfilePresenter.detachView();
        }
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 49138, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.initData();
        View rootView = getContentView();
        if (rootView != null) {
            bottomTitle = rootView.findViewById(R.id.bottom_layout_title);
            parentLayout = rootView.findViewById(R.id.ll_parent);
            quickReplyList = rootView.findViewById(R.id.rlv_quick_reply);

            nextButton = rootView.findViewById(R.id.tv_next);
            noDataView = rootView.findViewById(R.id.tv_no_data);
            nameInput = rootView.findViewById(R.id.et_input);
            inputPenIcon = rootView.findViewById(R.id.iv_input_pen);
            inputHintView = rootView.findViewById(R.id.tv_input);
            topicMenuTitle = rootView.findViewById(R.id.include_topic_menu_title);
        }
        // Sizing waits for the first layout pass, when the layout params exist. For example, with
        // fragmentHeight 0 and a 2000 px screen, 0.6861862 × 2000 ≈ 1372.37, which the cast
        // truncates to 1372 px.
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 49152, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                float height;
                if (fragmentHeight == 0) {
                    height = 0.6861862f * DeviceInfo.INSTANCE.getScreenHeight();
                } else {
                    height = fragmentHeight;
                }
                ViewGroup.LayoutParams lp = parentLayout.getLayoutParams();
                lp.height = (int) (height);
                parentLayout.setLayoutParams(lp);
                // The listener removes itself after its first run. setLayoutParams requests
                // another layout, which would otherwise call the listener again on every pass.
                parentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // initWidgets calls both presenters and uses the views bound above, so it depends on
        // initData having run first.
        this.sharePresenter = new GroupCreatShareInvitePresenter();
        this.sharePresenter.attachView(this);
        this.userProfilePresenter = new UserProfilePresenter();
        this.userProfilePresenter.attachView(this);
        topicMenuTitle.setOnClickListener(v -> onTopicMenuClick(v));

    }

    @Override
    public void initWidgets() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 49139, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.initWidgets();
        bottomTitle.setText("创建群聊");
        if (getContentView() != null) {
            // Taps on the root view that no child consumes close the dialog through
            // dismissAllowingStateLoss, which also works after the fragment's state has been
            // saved.
            getContentView().setOnClickListener(v -> closeDialog(v));
        }

        // The default group name is filled in only when isSelfHostOrRoomOwner() is true. If getTicket() is
        // empty, the profile is fetched first and the name is set later in onUserProfileLoaded.
        if (RoomMemberManager.getInstance().isSelfHostOrRoomOwner()) {
            if (TextUtils.isEmpty(AccountHelper.getAccountService().getVipAccount())) {
                // The request passes null, null and 0. On this path, only its reply in
                // onUserProfileLoaded can fill in the name.
                userProfilePresenter.requestUserProfile(null, null, 0);
            } else {    // 用昵称和性别生成默认群聊名称
                // The pronoun is 他 only when getNickName() returns exactly "M"; any other value,
                // null included, gives 她. For an account value A with "M", the name becomes
                // "A和他的朋友们".
                String he = "M".equals(AccountHelper.getAccountService().getNickName()) ? "他" : "她";
                nameInput.setText(AccountHelper.getAccountService().getVipAccount().
                    concat("和").concat(he).concat("的朋友们"));
            }
        }

        profileAdapter = new InviteMemberAdapter(profile -> onProfileSelected(profile), true);
        profileAdapter.setSourceTag("group");
        profileAdapter.setSkipGroupCheck(true);
        profileAdapter.setActionButton(nextButton);
        profileAdapter.setPortraitClickable(needPortraitClick);
        // Setting every animation duration to 0 makes adds, changes, moves and removals appear at
        // once, for example when setProfiles replaces the whole list.
        RecyclerView.ItemAnimator itemAnimator = quickReplyList.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setAddDuration(0);
            itemAnimator.setChangeDuration(0);
            itemAnimator.setMoveDuration(0);
            itemAnimator.setRemoveDuration(0);
        }
        quickReplyList.setLayoutManager(new LinearLayoutManager(context));
        quickReplyList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (PatchProxy.proxy(new Object[]{outRect, view, parent, state}, this, changeQuickRedirect, false, 49153, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Only the view at the last adapter position gets an offset: 70 dp of empty space
                // below it, converted to pixels. Every other row keeps a zero offset, and so does
                // every row while no adapter is set.
                int pos = parent.getChildAdapterPosition(view);
                RecyclerView.Adapter adapter = parent.getAdapter();
                if (adapter == null) return;
                if (pos == adapter.getItemCount() - 1) {
                    outRect.bottom = AppEnvironment.INSTANCE.dpToPx(70.0F);
                }
            }
        });
        quickReplyList.setAdapter(profileAdapter);

        // The adapter is set before this request because onRoomMembersLoaded writes straight into
        // profileAdapter.
        sharePresenter.loadRoomMembers(roomId);
        nextButton.setOnClickListener(v -> createGroup(v));
        inputPenIcon.setOnClickListener(v -> clearInput(v));
        // EnterKeyListener hides the keyboard on Enter but still lets the key through to the
        // field.
        nameInput.setOnKeyListener(new EnterKeyListener());
        inputHintView.setOnClickListener(v -> clearInputAndHideHint(v));
    }

    private void closeDialog(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 49150, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        dismissAllowingStateLoss();
    }

    private void createGroup(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 49149, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // An empty name only shows a toast. Otherwise the name, roomId and selected user IDs go to
        // the presenter, whose answer arrives in onGroupCreated. The click is logged on both
        // paths, with true only when at least one user ID is selected.
        if (TextUtils.isEmpty(nameInput.getText().toString())) {
            ToastUtil.INSTANCE.show("群聊名称为空");
        } else {
            if (profileAdapter != null) {
                sharePresenter.createGroup(nameInput.getText().toString(), roomId, profileAdapter.getSelectedUserIds());
            }
        }
        // 统计点击创建群聊 按钮
        GroupLog.instance.logEnterGroup(profileAdapter != null && profileAdapter.getSelectedUserIds() != null && profileAdapter.getSelectedUserIds().length > 0, "room");
    }

    private void clearInput(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 49148, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        nameInput.setText("");
        KeyboardUtil2.showSoftInput(nameInput);
    }

    private void clearInputAndHideHint(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 49147, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Like clearInput, this empties the name and opens the keyboard on it. It also hides the
        // hint view, and nothing in this class shows the hint again.
        nameInput.setText("");
        inputHintView.setVisibility(View.GONE);
        KeyboardUtil2.showSoftInput(nameInput);
    }

    @Override
    public void onGroupCreated(String source, VchatResponse<VchatGroupInfo> response) {
        if (PatchProxy.proxy(new Object[]{source, response}, this, changeQuickRedirect, false, 49140, new Class[]{String.class, VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        // There are three outcomes. A null response shows a generic server-error toast. A failed
        // response shows its em text, but only when that text is non-empty. A successful response
        // logs the creation and opens the chat.
        if (response != null) {
            if (response.isOk()) {
                // A null or empty source is logged as "tab"; any other value is logged as "room".
                String sourceTag = TextUtils.isEmpty(source) ? "tab" : "room";
                GroupLog.instance.logCreateGroupClick(sourceTag);

                VchatGroupInfo data = response.getData();
                // An ok response without data does nothing more, so the dialog stays open.
                if (data != null) {
                    String groupId = data.groupid;
                    String name = nameInput.getText().toString();
                    Bundle bundle = new Bundle();
                    // The chat route receives the typed name as the nick name, the new group id as
                    // the user id, the group flag and the full group info.
                    bundle.putString("bundle_key_4_user_nick_name", name);
                    bundle.putString("bundle_key_4_user_id", groupId);
                    bundle.putBoolean("bundle_key_4_is_group", true);
                    bundle.putSerializable("bundle_key_4_group_info", data);
                    bundle.putString("bundle_key_4_source", "native_room");
                    ARouter.getInstance().build("/im_module/chat").with(bundle).navigation();
                    // This call goes through the dismiss override below, so the keyboard is hidden
                    // before the optional toast. The invite toast appears only when at least one
                    // profile was selected.
                    dismiss();
                    if (profileAdapter != null && profileAdapter.getSelectedProfiles() != null && !profileAdapter.getSelectedProfiles().isEmpty()) {
                        ToastUtil.INSTANCE.show("邀请已发送，对方同意后即加入群聊");
                    }
                }
            } else {
                if (!TextUtils.isEmpty(response.getEm())) {
                    ToastUtil.INSTANCE.show(response.getEm());
                }
            }
        } else {
            ToastUtil.INSTANCE.show("服务器错误");
        }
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

    @Override
    public void onRoomMembersLoaded(VchatResponse<List<RoomMemberInfo>> response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 49141, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        if (response != null) {
            if (response.isOk()) {
                List<RoomMemberInfo> data = response.getData();
                // setProfiles is called even for null data, which convertToProfiles passes on as
                // null. The empty-state view is shown for null or empty data and hidden otherwise.
                profileAdapter.setProfiles(convertToProfiles(data));
                if (data == null || data.isEmpty()) {
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    noDataView.setVisibility(View.GONE);
                }
            } else {
                if (!TextUtils.isEmpty(response.getEm())) {
                    ToastUtil.INSTANCE.show(response.getEm());
                }
            }
        } else {
            ToastUtil.INSTANCE.show("服务器错误");
        }

    }

    private List<BaseProfileNoCompanionResponse.Profile> convertToProfiles(List<RoomMemberInfo> infos) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{infos}, this, changeQuickRedirect, false, 49142, new Class[]{List.class}, List.class);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        // Null input gives null, not an empty list. Null entries are skipped, so the output can be
        // shorter than the input.
        if (infos == null) return null;
        List<BaseProfileNoCompanionResponse.Profile> profiles = new ArrayList<>();
        for (RoomMemberInfo info : infos) {
            if (info != null) {
                BaseProfileNoCompanionResponse.Profile profile = new BaseProfileNoCompanionResponse.Profile();
                profile.userid = info.userid;
                profile.name = info.name;
                profile.age = info.age;
                profile.avatar = info.avatar;
                // is_inroom 0 gives "已离开房间"; any other value, such as 1, gives "房间在线".
                profile.inRoomDesc = info.is_inroom == 0 ? "已离开房间" : "房间在线";
                profiles.add(profile);
            }
        }
        return profiles;
    }

    @Override
    public void onLoadingFinished() {

    }

    @Override
    public void onRequestFailed() {

    }

    @Override
    public Context getContext() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 49143, new Class[0], Context.class);
        if (proxy.isSupported) {
            return (Context) proxy.result;
        }
        Context context = super.getContext();
        // Once the fragment is detached, super.getContext() is null, so callers get the
        // application context from DeviceInfo instead of null.
        return context == null ? DeviceInfo.INSTANCE.getAppContext2() : context;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
    }

    /** A failed profile load leaves the group name for the user to type. */
    @Override
    public void onUserProfileLoadFailed() {
    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void onUserProfileLoaded(VchatResponse<UserProfileResponse> response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 49144, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null response is dropped silently. A failed one shows em when that text is non-empty.
        if (response == null) return;
        if (!response.isOk()) {
            if (!TextUtils.isEmpty(response.getEm())) {
                ToastUtil.INSTANCE.show(response.getEm());
            }
            return;
        }
        UserProfileResponse data = response.getData();
        if (data != null) {
            BaseProfileNoCompanionResponse.Profile profile = data.profile;
            // Only a non-empty profile name is used. It is stored through switchAccount, along
            // with the profile's sex, and then becomes the start of the default name. The pronoun
            // is read from getNickName() after those two calls.
            if (profile != null && !TextUtils.isEmpty(profile.name)) {
                AccountHelper.getAccountService().switchAccount(profile.name);
                AccountHelper.getAccountService().setSex(profile.sex);
                // 用昵称和性别生成默认群聊名称
                String he = "M".equals(AccountHelper.getAccountService().getNickName()) ? "他" : "她";
                nameInput.setText(profile.name.concat("和").concat(he).concat("的朋友们"));
            }
        }
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 49145, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // super.dismiss() runs first, and onDismissed follows.
        super.dismiss();
        onDismissed();
    }

    private void onDismissed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 49146, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Nothing runs while nameInput is still null, that is, before initData has bound the
        // views. Otherwise the keyboard is hidden, and when the host is RoomActivity it is asked
        // to postSoftInputTask(true, true).
        if (this.nameInput != null) {
            KeyboardUtil2.hideSoftInput(this.nameInput);
            if (getActivity() instanceof RoomActivity) {
                ((RoomActivity) getActivity()).postSoftInputTask(true, true);
            }
        }
    }

    /**
     * Every path returns false, so each key event continues to the EditText's own handling. The
     * listener only adds hiding the keyboard.
     */
    public class EnterKeyListener implements View.OnKeyListener {
        EnterKeyListener() {
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{v, new Integer(keyCode), event}, this, changeQuickRedirect, false, 49154, new Class[]{View.class, int.class, KeyEvent.class}, Boolean.TYPE);
            if (proxy.isSupported) {
                return (boolean) proxy.result;
            }
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) //响应事件
                {
                    // 结束输入
                    if (nameInput != null && !TextUtils.isEmpty(nameInput.getText().toString())) {
                        KeyboardUtil2.hideSoftInput(nameInput);
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
    }

    private static void onProfileSelected(BaseProfileNoCompanionResponse.Profile profile) {

    }

    private static void onTopicMenuClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, null, changeQuickRedirect, true, 49151, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {

        }
    }
}
