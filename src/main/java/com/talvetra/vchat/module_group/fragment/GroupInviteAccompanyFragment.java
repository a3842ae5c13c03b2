package com.talvetra.vchat.module_group.fragment;

import android.os.Bundle;
import android.view.View;

import com.talvetra.vchat.R;
import com.talvetra.vchat.app.common.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of the group invite page: InviteAccompanyLayout inviting to the group; the group's present members are
 * marked in its list.
 */
public class GroupInviteAccompanyFragment extends BaseFragment {

    private static final String KEY_GROUP_ID = "group_id";
    private static final String KEY_MEMBERS = "members";
    private static final String KEY_FROM_CREAT_GROUP = "from_creat_group";

    private String groupId;
    private List<String> members;
    private String fromCreatGroup;
    private InviteAccompanyLayout inviteLayout;

    public static GroupInviteAccompanyFragment newInstance(String groupId, List<String> members, String fromCreatGroup) {
        GroupInviteAccompanyFragment fragment = new GroupInviteAccompanyFragment();
        Bundle args = new Bundle();
        args.putString(KEY_GROUP_ID, groupId);
        // Bundle stores only ArrayList<String>, so the list is copied into one; a null list stays
        // null.
        args.putStringArrayList(KEY_MEMBERS, members == null ? null : new ArrayList<>(members));
        args.putString(KEY_FROM_CREAT_GROUP, fromCreatGroup);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_group_invite_accompany;
    }

    @Override
    public void initArguments(Bundle args) {
        // Without arguments, groupId, members and fromCreatGroup all stay null.
        if (args != null) {
            groupId = args.getString(KEY_GROUP_ID);
            members = args.getStringArrayList(KEY_MEMBERS);
            fromCreatGroup = args.getString(KEY_FROM_CREAT_GROUP);
        }
    }

    @Override
    public void onContentViewBound(View contentView) {
        super.onContentViewBound(contentView);
        inviteLayout = contentView.findViewById(R.id.group_invite_accompany_layout);
        // groupId is handed over before initView, so it is already set when the layout builds
        // itself.
        inviteLayout.groupId = groupId;
        inviteLayout.initView();
    }

    @Override
    public void initData() {
        refreshData();
    }

    @Override
    public void initEvents() {
    }

    @Override
    public void refreshData() {
        // Before onContentViewBound the layout is null, and a refresh does nothing.
        if (inviteLayout != null) {
            // members may be null when none were passed in; it is handed on as is.
            inviteLayout.reloadMembers(true, members);
        }
    }
}
