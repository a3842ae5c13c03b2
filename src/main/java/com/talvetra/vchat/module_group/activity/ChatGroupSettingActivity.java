/*
 * Shows and edits one chat group's settings, with the group id taken from the launch bundle.
 * Cached profile and members from GroupCacheManager are bound at once, then fresh copies are
 * requested through GroupPresenter; its results come back through the GroupResponseCallback
 * methods, which update the list adapter, the cache and EventBus listeners. Header widgets are
 * reached by taking the RecyclerView's first child and checking its id, so edits to them do
 * nothing while that header is not attached. Follow toggles go through ImFollowTogglePresenter and
 * its BatchFollowView callbacks. initData must run before initEvent, because initEvent's first
 * load uses the presenter that initData creates.
 */
package com.talvetra.vchat.module_group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.base.BaseUIActivity;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.FollowBatchInfo;
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse;
import com.talvetra.vchat.bb.common.entity.FollowerEntity;
import com.talvetra.vchat.app.common.event.GroupIdEvent;
import com.talvetra.vchat.bb.common.group.api.response.ChatGroupProfileResponse;
import com.talvetra.vchat.bb.common.group.entity.GroupShare;
import com.talvetra.vchat.bb.common.profilenav.ProfileNavigator;
import com.talvetra.vchat.bb.common.request.FollowToggleRequest;
import com.talvetra.vchat.bb.common.view.BatchFollowView;
import com.talvetra.vchat.bb.common.widget.CityRetryDialog;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_group.GroupNavigator;
import com.talvetra.vchat.module_group.R;
import com.talvetra.vchat.module_group.adapter.BottomSpacingDecoration;
import com.talvetra.vchat.module_group.adapter.GroupSettingAdapter;
import com.talvetra.vchat.module_group.api.response.ChatGroupMemberResponse;
import com.talvetra.vchat.module_group.api.response.ChatGroupQuitResponse;
import com.talvetra.vchat.module_group.api.response.ChatGroupSettingResponse;
import com.talvetra.vchat.module_group.cache.GroupCacheManager;
import com.talvetra.vchat.module_group.callback.GroupResponseCallback;
import com.talvetra.vchat.module_group.entity.VchatGroup;
import com.talvetra.vchat.module_group.listener.PlainEventListener;
import com.talvetra.vchat.module_group.event.GroupInfoEvent2;
import com.talvetra.vchat.module_group.event.model.GroupQuitEvent;
import com.talvetra.vchat.module_group.event.PlainEvent;
import com.talvetra.vchat.module_group.presenter.GroupPresenter;
import com.talvetra.vchat.module_group.presenter.ImFollowTogglePresenter;
import com.talvetra.vchat.satistics.log.GroupLog;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meldatra.login.api.AccountHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the view of both presenters: group results arrive in the GroupResponseCallback
 * overrides, and follow results arrive in onFollowToggled.
 */
public class ChatGroupSettingActivity extends BaseUIActivity implements BatchFollowView, GroupResponseCallback {
    /**
     * Stays null or empty when the bundle lacks the id; initData and initEvent then return at
     * once, so nothing else is set up.
     */
    private String groupId = null;
    private RecyclerView recyclerView;
    private GroupSettingAdapter memberAdapter;
    private LinearLayout bottomLayout;
    private TextView removeMemberButton;

    private GroupPresenter groupPresenter;
    private ImFollowTogglePresenter followPresenter;
    /**
     * The last profile bound from cache or server, null until then; isOwner, the mute comparison
     * and the rollback texts all read it.
     */
    private ChatGroupProfileResponse groupProfile;
    /**
     * Rebuilt by every bindMembers call from members that have a user, and sent to the invite
     * screen as a JSON array.
     */
    private List<String>    memberIds;
    /**
     * The latest name written into or read from the header, passed on to the report screen.
     */
    private String currentGroupName;
    /**
     * Converted from the profile's share data on each bind; still null if invite is tapped before
     * any profile arrives.
     */
    private GroupShare groupShare;
    /**
     * The cached group entity, possibly null; onGroupProfileLoaded creates a new one when the
     * cache had none.
     */
    private VchatGroup group;
    /**
     * Kept once setGroupNameText or reportGroup finds it in the header, so a later report can skip
     * the header lookup.
     */
    private TextView groupNameView;


    @Override
    public void initBundleParms(Bundle param) {
        // A missing bundle leaves groupId null, which the empty check below treats like an empty
        // id.
        if (param != null) {
            groupId = param.getString("bundle_key_4_group_id");
        }

        if (TextUtils.isEmpty(groupId)) {
            ToastUtil.INSTANCE.show(R.string.group_not_exist);
            // finish() only schedules closing, so initData and initEvent repeat the empty-id check
            // to avoid requests without an id.
            finish();
        }
    }

    @Override
    public void initData() {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        // Both presenters get this activity as their view before any request is made.
        groupPresenter = new GroupPresenter();
        groupPresenter.setView(this);

        followPresenter = new ImFollowTogglePresenter();
        followPresenter.setView(this);
        // Registered here and unregistered in onDestroy; while registered, any PlainEvent closes
        // the screen.
        groupEventListener.register();
    }

    @Override
    public int onBindContentLayout() {
        return R.layout.activity_chat_group_setting;
    }

    @Override
    public void initEvent() {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        bottomLayout = findViewById(R.id.remove_member_bottom_layout);
        removeMemberButton = findViewById(R.id.remove_member_btn);
        // Starts disabled; onSelectCountChanged enables it once at least one member is selected.
        removeMemberButton.setEnabled(false);
        recyclerView = findViewById(R.id.group_member_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new BottomSpacingDecoration());
        memberAdapter = new GroupSettingAdapter();

        recyclerView.setAdapter(memberAdapter);

        showCommonTitleDesc(DeviceInfo.INSTANCE.getString2(R.string.group_setting), true);
        showCommonTitleBottomLine(true);

        // The icon's tap is bound in bindMemberListeners and opens the more menu.
        showCommonRightIcon(R.drawable.bbc_icon_feed_detail_more);
        bindMemberListeners();
        // Runs last because loadGroupData binds into memberAdapter, which must already be
        // attached.
        loadGroupData();
    }

    private void bindMemberListeners() {
        memberAdapter.setListener(new GroupSettingAdapter.GroupSettingListener() {
            @Override
            public void onMemberClick(View view, ChatGroupMemberResponse member) {
                openMemberProfile(member);
            }

            @Override
            public void onMemberRemove(int position, ChatGroupMemberResponse member) {
                // The adapter's remove callback drives a follow toggle here; onFollowToggled later
                // updates the row at the response's rankIndex.
                toggleFollow(position, member);

            }

            @Override
            public void onSelectCountChanged(View view, int size) {
                removeMemberButton.setEnabled(size > 0);
            }

            @Override
            public void onAvatarClick(View v, ChatGroupMemberResponse member) {
                openMemberProfile(member);
            }

            @Override
            public void onQuitClick(View v) {
                String tip;
                // Owners are asked to disband and others to quit; both confirm into quitGroup, and
                // onGroupQuit picks its toast with the same isOwner test.
                if (isOwner()) {
                    tip = DeviceInfo.INSTANCE.getString2(R.string.over_group_confirm_tip);
                } else {
                    tip = DeviceInfo.INSTANCE.getString2(R.string.quit_group_confirm_tip);
                }
                GroupLog.instance.logExitGroup(isOwner());

                HAlertDialog.createWithMessage(ChatGroupSettingActivity.this, tip, null,
                        view -> {
                            onConfirmQuit(view);
                        }).show();
            }

            private void onConfirmQuit(View v) {
                // Drops repeated taps, so one confirmation sends one quit request.
                if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                    return;
                }
                groupPresenter.quitGroup(groupId);
            }

            @Override
            public void onMuteChanged(CompoundButton btn, boolean checked) {
                GroupLog.instance.logGroupNotify(checked);
                // No request is sent when the stored is_mute already matches the switch: stored 1
                // with checked true gives 1 == 1 and returns. Without a profile or setting the
                // request is always sent.
                if (groupProfile != null && groupProfile.setting != null) {
                    if (groupProfile.setting.is_mute == (checked ? 1 : 0)) {
                        return;
                    }
                }
                groupPresenter.updateGroupSetting(groupId, checked ? 1 : 0);
            }

            @Override
            public void onNameClick(View view, String content) {
                GroupLog.instance.logGroupModifyNickName();
                // Opens the shared text-entry screen for the member's group nickname with an
                // 8-character limit; onActivityResult handles request code 4003 only with result
                // code 4002.
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_4_profile_fill_title", DeviceInfo.INSTANCE.getString2(R.string.group_user_nickname));
                bundle.putInt("bundle_key_4_profile_fill_input_length", 8);
                bundle.putString("bundle_key_4_profile_fill_content", content);
                bundle.putBoolean("bundle_key_4_profile_need_check", false);
                bundle.putBoolean("bundle_key_4_always_enable", true);
                bundle.putString("bundle_key_4_no_content_desc", "群昵称不能为空");
                ARouter.getInstance().build("/profile/profile_fill").with(bundle)
                        .navigation(ChatGroupSettingActivity.this, 4003);
            }

            @Override
            public void onNameEditClick(View view, String content) {
                GroupLog.instance.logGroupModifyName();
                // Same entry screen for the group name, with a 20-character limit;
                // onActivityResult handles request code 4004 only with result code 5002.
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_4_profile_fill_title", DeviceInfo.INSTANCE.getString2(R.string.group_name));
                bundle.putInt("bundle_key_4_profile_fill_input_length", 20);
                bundle.putString("bundle_key_4_profile_fill_content", content);
                bundle.putBoolean("bundle_key_4_profile_need_check", false);
                ARouter.getInstance().build("/profile/profile_fill").with(bundle)
                        .navigation(ChatGroupSettingActivity.this, 4004);
            }

            @Override
            public void onInviteClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_4_group_id", groupId);
                bundle.putSerializable("bundle_key_4_join_group_share", groupShare);
                // The member list is added only when known and non-empty; groupShare may still be
                // null here.
                if (memberIds != null && !memberIds.isEmpty()) {
                    bundle.putString("bundle_key_4_join_group_members", new Gson().toJson(memberIds));
                }
                startActivity(InviteJoinGroupActivity.class, bundle);
                GroupLog.instance.logGroupInviteFriendClick();
            }
        });

        // Only the first right icon is bound, matching the single icon shown in initEvent.
        bindRightIconsClick(new BaseUIActivity.RightIconClickListener() {
            @Override
            public void firstIconClickAction() {
                showMoreMenu();
            }
        });

        // Selected ids go out through addGroupMembers; onMembersInvited reports the result with
        // removal toasts and drops those ids from adapter and cache.
        removeMemberButton.setOnClickListener(this::onRemoveMembersClick);
        findViewById(R.id.cancel_remove_member_btn)
                .setOnClickListener(view -> onCancelRemoveClick(view));
    }

    private void onRemoveMembersClick(View v) {
        // Guards against a double tap sending the same selection twice.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }
        groupPresenter.addGroupMembers(groupId, memberAdapter.getSelectedUserIds());
    }

    private void onCancelRemoveClick(View view) {
        // Leaving remove mode also hides the bottom bar, so the remove button cannot be pressed
        // outside select mode.
        setRemoveMode(false);
    }

    private void loadGroupData() {
        // Cache first: the cached group is converted to a profile and, if present, shown before
        // any network reply.
        group = GroupCacheManager.getInstance().findGroup(groupId);
        ChatGroupProfileResponse profileResponse = VchatGroup.convert(group);
        if (profileResponse != null) {
            bindGroupProfile(profileResponse);
        }
        List<ChatGroupMemberResponse> members = ChatGroupMemberResponse.convertList(GroupCacheManager.getInstance().findGroupUsers(groupId));
        if (members != null) {
            // cache=false because these members came from the cache and need not be written back.
            bindMembers(members, false);
        }
        if (profileResponse == null) {
            // The spinner is shown only when nothing cached could be shown; onGroupProfileLoaded
            // dismisses it.
            vchatLoadingShow();
        }
        // Fresh data is always requested, even after a cache hit, so stale cached values are
        // replaced.
        requestGroupSettings();
    }

    private void requestGroupSettings() {
        // Two independent requests; their callbacks can arrive in either order.
        groupPresenter.loadGroupProfile(groupId);
        groupPresenter.loadGroupMembers(groupId);
    }

    /**
     * Owner means the stored profile's owner id equals AccountHelper.getSelfUserId(); this is false
     * until a profile is bound, so quit, menu and remove-mode choices made earlier take the
     * non-owner path.
     */
    private boolean isOwner() {
        return groupProfile != null && groupProfile.owner != null && AccountHelper.getSelfUserId().equals(groupProfile.owner.userid);
    }

    private void openMemberProfile(ChatGroupMemberResponse member) {
        // A null member is ignored; otherwise gotoAction, when present, takes priority over
        // opening the profile by user id.
        if (member == null) {
            return;
        }

        if (member.user != null && !TextUtils.isEmpty(member.user.gotoAction)) {
            GroupNavigator.INSTANCE.openGroup(this, member.user.gotoAction);
        } else {
            FollowerEntity user = new FollowerEntity();
            user.userid = member.user.userid;
            user.avatar = member.user.avatar;
            user.age = member.user.age;
            user.sex = member.user.sex;
            user.name = member.user.name;
            user.offical = member.user.offical;
            user.relation = member.user.relation;
            // Opens the profile by user id with the group-chat source string.
            ProfileNavigator.Companion.openProfile(this, user.userid, "native_group_chat");
        }
    }

    private void toggleFollow(int position, ChatGroupMemberResponse member) {
        // Already followed: ask before cancelling the follow
        if ("follow".equals(member.user.relation) || "friend".equals(member.user.relation)) {
            HAlertDialog.createWithMessageRes(this, R.string.bbc_relation_cancel_follow, null,
                    view -> {
                        confirmUnfollow(member, position, view);
                    }).show();
        } else {
            FollowToggleRequest request = new FollowToggleRequest();
            request.remoteid = member.user.userid;
            request.setData(member.user);
            request.scene = "group";
            request.type = 3;
            request.source = "native_group_chat";
            // scene ends up equal to source, since this assignment overrides the "group" value set
            // above.
            request.scene = request.source;
            request.scenePosition = "chatGroup";
            followPresenter.toggleFollowAt(request, position);
        }
    }

    private void confirmUnfollow(ChatGroupMemberResponse member, int position, View v) {
        // Runs only after the cancel-follow dialog is confirmed, building the same request fields
        // as the direct branch of toggleFollow.
        FollowToggleRequest request = new FollowToggleRequest();
        request.setData(member.user);
        request.remoteid = member.user.userid;
        request.scene = "group";
        request.type = 3;
        request.source = "native_group_chat";
        request.scene = request.source;
        request.scenePosition = "chatGroup";
        followPresenter.toggleFollowAt(request, position);
    }

    private void showMoreMenu() {
        // Owners get two entries, remove members (onRetry) and report (onHide); others get only
        // report, through onRetry.
        if (isOwner()) {
            new CityRetryDialog(this, DeviceInfo.INSTANCE.getString2(R.string.group_setting),
                    DeviceInfo.INSTANCE.getString2(R.string.group_remove_member_content),
                    DeviceInfo.INSTANCE.getString2(R.string.group_report),
                    new CityRetryDialog.RetryCallback() {
                        @Override
                        public void onRetry(String s) {
                            GroupLog.instance.logGroupRemoveUser();
                            setRemoveMode(true);
                        }

                        @Override
                        public void onFocusGained() {
                        }

                        @Override
                        public void onHide(String messageId) {
                            reportGroup();
                        }

                        @Override
                        public void onCopy(String s) {

                        }
                    }).show();
        } else {
            CityRetryDialog notifyFilter = new CityRetryDialog(this, DeviceInfo.INSTANCE.getString2(R.string.group_setting),
                    DeviceInfo.INSTANCE.getString2(R.string.group_report),
                    "", new CityRetryDialog.RetryCallback() {
                @Override
                public void onRetry(String extraInfo) {
                    reportGroup();
                }

                @Override
                public void onFocusGained() {
                }

                @Override
                public void onHide(String messageId) {

                }

                @Override
                public void onCopy(String s) {

                }
            });
            // The non-owner dialog has an empty second label, so that entry is hidden.
            notifyFilter.setHideVisible(false);
            notifyFilter.show();
        }
    }

    public void setRemoveMode(boolean enter) {
        if (enter) {
            // An owner with a member count of 1 or less has no one to remove: a count of 1 shows
            // the toast and stays out of select mode. Non-owners skip this count check.
            if (isOwner() && memberAdapter.getMemberCount() <= 1) {
                ToastUtil.INSTANCE.show(R.string.group_no_member_remove);
                return;
            }
            memberAdapter.setSelectMode(true);
            bottomLayout.setVisibility(View.VISIBLE);

        } else {
            memberAdapter.setSelectMode(false);
            bottomLayout.setVisibility(View.GONE);
        }
    }

    public void reportGroup() {
        Bundle bundle = new Bundle();
        // The report key gets the group id; it is skipped only if the id is empty.
        if (!TextUtils.isEmpty(groupId)) {
            bundle.putString("bundle_key_4_report_user_id", groupId);
        }
        // A name view cached earlier is used directly; otherwise the header is searched, and the
        // report is not opened at all when the header cannot be found.
        if (groupNameView != null) {
            currentGroupName = groupNameView.getText().toString();
            bundle.putString("bundle_key_4_report_group_name", currentGroupName);
        } else {
            // The group name view lives in the list header, the first child of the list
            if (recyclerView == null) {
                return;
            }
            if (recyclerView.getChildCount() <= 0) {
                return;
            }
            View header = recyclerView.getChildAt(0);
            if (header.getId() != R.id.chat_group_setting_header_layout) {
                return;
            }
            groupNameView = (TextView) header.findViewById(R.id.chat_group_name);
            if (groupNameView != null) {
                currentGroupName = groupNameView.getText().toString();
                bundle.putString("bundle_key_4_report_group_name", currentGroupName);
            }
        }
        // The member list is set on the report activity's companion before it starts, not placed
        // in the intent extras.
        ReportChatGroupActivity.Companion.setMembers(memberAdapter.getMembers());
        Intent intent = new Intent(this, ReportChatGroupActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void bindGroupProfile(ChatGroupProfileResponse result) {
        // The profile is stored first so that isOwner, used in setGroupOver two lines below,
        // reflects this profile.
        groupProfile = result;
        groupShare = GroupShare.convert(result.share);
        memberAdapter.setGroupOver(isOwner());
        memberAdapter.setProfile(result);
    }

    private void bindMembers(List<ChatGroupMemberResponse> members, boolean cache) {
        // Reset on every call; an empty or null list leaves the adapter unchanged but empties
        // memberIds.
        memberIds = new ArrayList<>();
        if (members != null && !members.isEmpty()) {
            for (ChatGroupMemberResponse memberResponse : members) {
                if (memberResponse != null && memberResponse.user != null) {
                    memberIds.add(memberResponse.user.userid);
                }
            }
            memberAdapter.setMembers(members);
        }
        if (cache) {
            // With cache=true the list is written to the cache as received, even when it is empty.
            GroupCacheManager.getInstance().updateMembers(groupId, members);
        }
    }

    private void setUserNickText(String groupName) {
        // If the list has no children, or its first child is not the header (e.g. scrolled away),
        // the text is not changed.
        if (recyclerView.getChildCount() <= 0) {
            return;
        }
        View header = recyclerView.getChildAt(0);
        if (header.getId() != R.id.chat_group_setting_header_layout) {
            return;
        }

        TextView nickNameView = (TextView) header.findViewById(R.id.chat_group_user_nick_name);
        nickNameView.setText(groupName);
    }

    private void setGroupNameText(String groupName) {
        // Same header lookup as setUserNickText; when the header is absent, neither the view nor
        // currentGroupName changes.
        if (recyclerView.getChildCount() <= 0) {
            return;
        }
        View header = recyclerView.getChildAt(0);
        if (header.getId() != R.id.chat_group_setting_header_layout) {
            return;
        }
        // Apply the text size measured by the measuring view to the shown group name
        TextView groupNameMeasure = (TextView) header.findViewById(R.id.chat_group_name_measure);
        groupNameMeasure.setText(groupName);
        // getTextSize returns pixels, so it is applied with COMPLEX_UNIT_PX; the default sp unit
        // would scale the size a second time.
        float groupNameTextSize = groupNameMeasure.getTextSize();
        VLog.info("testAutoSize", "measureSize=" + groupNameTextSize);
        groupNameView = (TextView) header.findViewById(R.id.chat_group_name);
        groupNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, groupNameTextSize);
        groupNameView.setText(groupName);
        // Also updated when a failed rename restores the old name, so reports use what the header
        // shows.
        currentGroupName = groupName;
    }

    private void setMuteSwitch(boolean mute) {
        if (recyclerView.getChildCount() <= 0) {
            return;
        }
        View header = recyclerView.getChildAt(0);
        if (header.getId() != R.id.chat_group_setting_header_layout) {
            return;
        }
        SwitchCompat notificationSwitch = (SwitchCompat) header.findViewById(R.id.chat_group_msg_mute);
        notificationSwitch.setChecked(mute);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The header is updated before the server request; the failure branches of
        // onGroupProfileUpdated and onGroupSettingUpdatedByKey restore the stored name or
        // nickname.
        if (requestCode == 4003 && resultCode == 4002 && data != null) {
            String userNick = data.getStringExtra("bundle_key_4_profile_fill_result");
            setUserNickText(userNick);
            groupPresenter.updateGroupNickname(groupId, userNick);
        } else if (requestCode == 4004 && resultCode == 5002 && data != null) {
            String groupName = data.getStringExtra("bundle_key_4_profile_fill_result");
            setGroupNameText(groupName);
            groupPresenter.updateGroupName(groupId, groupName);
        } else {
            // Any other code pair, or a null intent, goes to the base class unchanged.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when initData returned early for an empty group id.
        if (groupPresenter != null) {
            groupPresenter.detachView();
        }
        if (groupEventListener != null) {
            groupEventListener.unregister();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onGroupProfileLoaded(VchatResponse<ChatGroupProfileResponse> response) {
        // Dismissed on every outcome, including failure, so a spinner from loadGroupData never
        // stays on screen.
        vchatLoadingDismiss();
        if (response != null && response.isOk() && response.getData() != null) {
            if (group == null) {
                group = new VchatGroup();
            }
            // Cache writes and GroupInfoEvent2 happen only when update reports a change; a
            // positive database id means an update, otherwise a new save.
            if (group.update(response.getData())) {
                if (group.getDbId() != null && group.getDbId() > 0) {
                    GroupCacheManager.getInstance().updateGroup(group);
                } else {
                    GroupCacheManager.getInstance().saveGroup(group);
                }
                EventBusUtil.postEvent(new GroupInfoEvent2(groupId, group));
            }
            // The server profile is bound even when the cached group did not change.
            bindGroupProfile(response.getData());
        } else if (response != null && !TextUtils.isEmpty(response.getEm())) {
            ToastUtil.INSTANCE.show(response.getEm());
        } else {
            ToastUtil.INSTANCE.show(R.string.group_profile_request_error);
        }
    }

    @Override
    public void onGroupMembersLoaded(VchatResponse<List<ChatGroupMemberResponse>> response) {
        if (response != null && response.isOk() && response.getData() != null) {
            // Server members replace the adapter's list and are written back to the cache.
            bindMembers(response.getData(), true);
        } else if (response != null && !TextUtils.isEmpty(response.getEm())) {
            ToastUtil.INSTANCE.show(response.getEm());
        } else {
            ToastUtil.INSTANCE.show(R.string.group_member_request_fail);
        }
    }

    @Override
    public void onGroupQuit(VchatResponse<ChatGroupQuitResponse> response) {
        if (response != null && response.isOk()) {
            // groupProfile is not touched by the quit, so the owner check still matches the one
            // used for the confirmation text.
            if (isOwner()) {
                ToastUtil.INSTANCE.show(R.string.group_over_success);
            } else {
                ToastUtil.INSTANCE.show(R.string.group_quit_success);
            }
            // Listeners are told before and after the cache entry is removed, and then the screen
            // closes.
            EventBusUtil.postEvent(new GroupIdEvent(groupId));
            GroupCacheManager.getInstance().removeGroup(groupId);
            EventBusUtil.postEvent(new GroupQuitEvent(groupId));
            finish();
        } else {
            if (isOwner()) {
                ToastUtil.INSTANCE.show(R.string.group_over_fail);
            } else {
                ToastUtil.INSTANCE.show(R.string.group_quit_fail);
            }
        }
    }

    @Override
    public void onMembersInvited(boolean ok, List<String> userIds) {
        // Both outcomes leave remove mode; only success removes the ids from adapter and cache.
        if (ok) {
            ToastUtil.INSTANCE.show(R.string.group_remove_member_success);
            setRemoveMode(false);
            memberAdapter.removeUsers(userIds);
            GroupCacheManager.getInstance().removeMembers(groupId, userIds);
        } else {
            ToastUtil.INSTANCE.show(R.string.group_remove_member_fail);
            setRemoveMode(false);
        }
    }

    @Override
    public void onGroupProfileUpdated(VchatResponse<ChatGroupProfileResponse> response) {
        if (response != null && response.isOk() && response.getData() != null) {
            ToastUtil.INSTANCE.show(R.string.group_modify_name_success);
            EventBusUtil.postEvent(new GroupIdEvent(groupId));
            groupProfile.name = response.getData().name;
            if (group == null) {
                group = GroupCacheManager.getInstance().findGroup(groupId);
            }
            if (group != null) {
                group.setName(groupProfile.name);
                GroupCacheManager.getInstance().updateGroup(group);
                EventBusUtil.postEvent(new GroupInfoEvent2(groupId, group));
            }
        } else {
            if (response != null && !TextUtils.isEmpty(response.getEm())) {
                ToastUtil.INSTANCE.show(response.getEm());
                // Restores the header to the stored name, undoing the early update made in
                // onActivityResult.
                setGroupNameText(groupProfile.name);
            } else {
                ToastUtil.INSTANCE.show(R.string.group_modify_name_fail);
                setGroupNameText(groupProfile.name);
            }
        }
    }

    @Override
    public void onGroupSettingUpdated(int mute, VchatResponse<ChatGroupSettingResponse> response) {
        if (response != null && response.isOk() && response.getData() != null) {
            if (groupProfile != null && groupProfile.setting != null) {
                // The stored setting changes only after success, so the comparison in
                // onMuteChanged uses the confirmed value.
                groupProfile.setting.is_mute = mute;
            }
            if (mute == 1) {
                // The toast appears only when muting; unmuting succeeds without one.
                ToastUtil.INSTANCE.show("你将不会接收到该群任何消息提醒");
            }
            if (group == null) {
                group = GroupCacheManager.getInstance().findGroup(groupId);
            }
            if (group != null) {
                group.setMute(mute);
                GroupCacheManager.getInstance().updateGroup(group);
            }
        } else {
            if (response != null && !TextUtils.isEmpty(response.getEm())) {
                ToastUtil.INSTANCE.show(response.getEm());
                // Flips the switch back: a failed request with mute=1 gives mute == 0 false, so
                // the switch is unchecked again.
                setMuteSwitch(mute == 0);
            } else {
                setMuteSwitch(mute == 0);
            }

        }
    }

    @Override
    public void onGroupSettingUpdatedByKey(String groupName, VchatResponse<ChatGroupSettingResponse> response) {
        // The nickname is kept in setting.group_name; success expects both groupProfile and its
        // setting to be present.
        if (response != null && response.isOk() && response.getData() != null) {
            ToastUtil.INSTANCE.show(R.string.group_modify_user_nick_success);
            groupProfile.setting.group_name = groupName;
            if (group == null) {
                group = GroupCacheManager.getInstance().findGroup(groupId);
            }
            if (group != null) {
                group.setGroupName(groupProfile.setting.group_name);
                GroupCacheManager.getInstance().updateGroup(group);
            }
        } else {
            if (response != null && !TextUtils.isEmpty(response.getEm())) {
                ToastUtil.INSTANCE.show(response.getEm());
                if (groupProfile.setting != null) {
                    // Restores the header nickname to the stored value after a failure, when a
                    // setting exists.
                    setUserNickText(groupProfile.setting.group_name);
                }
            } else {
                ToastUtil.INSTANCE.show(R.string.group_modify_user_nick_fail);
                if (groupProfile.setting != null) {
                    setUserNickText(groupProfile.setting.group_name);
                }
            }
        }
    }

    @Override
    public void onLoadError() {

    }

    /**
     * A field initializer, so it exists before initData registers it; any non-null PlainEvent
     * closes the screen.
     */
    private PlainEventListener groupEventListener = new PlainEventListener() {
        @Override
        public void onEventMainThread(PlainEvent event) {
            super.onEventMainThread(event);
            if (event != null) {
                finish();
            }
        }
    };

    @Override
    public void onFollowBatchLoaded(VchatResponse<List<FollowBatchInfo>> response) {

    }

    @Override
    public void onFollowToggled(VchatResponse<FollowToggleResponse> response) {
        vchatLoadingDismiss();
        if (response != null && response.isOk() && response.getData() != null) {
            FollowToggleResponse followResponse = response.getData();
            int selectedIndex = followResponse.rankIndex;
            String relation = followResponse.relation;
            // An empty relation is stored as "none", so the row still gets a value.
            if (TextUtils.isEmpty(relation)) {
                relation = "none";
            }
            memberAdapter.setRelation(selectedIndex, relation);
        } else {
            if (response != null && !TextUtils.isEmpty(response.getEm())) {
                ToastUtil.INSTANCE.show(response.getEm());
            } else {
                ToastUtil.INSTANCE.show(R.string.bbc_net_error);
            }

        }
    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void netDisconnect() {

    }

    @Override
    public void onLoadStart() {
        vchatLoadingShow();
    }

    @Override
    public void onLoadFinish() {
        vchatLoadingDismiss();
    }

}
