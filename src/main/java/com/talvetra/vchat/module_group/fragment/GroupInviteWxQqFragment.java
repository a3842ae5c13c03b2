/*
 * Fragment that takes a GroupShare through its arguments and hands it to the InviteWxQqLayout in
 * its content view, both on the first data load and on every refresh.
 */
package com.talvetra.vchat.module_group.fragment;

import android.os.Bundle;
import android.view.View;

import com.talvetra.vchat.R;
import com.talvetra.vchat.app.common.base.BaseFragment;
import com.talvetra.vchat.bb.common.group.entity.GroupShare;

/**
 * The WeChat/QQ tab of the group invite page: InviteWxQqLayout showing the group's share secret.
 */
public class GroupInviteWxQqFragment extends BaseFragment {

    /**
     * The Bundle key that newInstance writes and initArguments reads.
     */
    private static final String KEY_GROUP_SHARE = "group_share";

    private GroupShare groupShare;
    private InviteWxQqLayout shareLayout;

    public static GroupInviteWxQqFragment newInstance(GroupShare groupShare) {
        GroupInviteWxQqFragment fragment = new GroupInviteWxQqFragment();
        Bundle args = new Bundle();
        // The GroupShare is stored as a Serializable; a null share is stored and read back as
        // null.
        args.putSerializable(KEY_GROUP_SHARE, groupShare);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_group_invite_wx_qq;
    }

    @Override
    public void initArguments(Bundle args) {
        // Without arguments, groupShare stays null and the layout is given null.
        if (args != null) {
            groupShare = (GroupShare) args.getSerializable(KEY_GROUP_SHARE);
        }
    }

    @Override
    public void onContentViewBound(View contentView) {
        super.onContentViewBound(contentView);
        shareLayout = contentView.findViewById(R.id.group_invite_wx_qq_layout);
        // The layout builds its own children before any secret is set on it.
        shareLayout.inflateLayout();
    }

    @Override
    public void initData() {
        showGroupSecret();
    }

    @Override
    public void initEvents() {
    }

    @Override
    public void refreshData() {
        showGroupSecret();
    }

    /** Shows the group's share secret again when the tab comes into view. */
    public void showGroupSecret() {
        // shareLayout is null until onContentViewBound runs, so a call before that does nothing
        // instead of throwing.
        if (shareLayout != null) {
            shareLayout.setGroupSecret(groupShare);
        }
    }
}
