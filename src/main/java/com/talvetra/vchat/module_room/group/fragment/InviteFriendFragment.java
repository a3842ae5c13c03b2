/*
 * Hosts an InviteFriendLayout inside a BaseFragment. getLayoutId supplies the layout resource, and
 * initEvents looks up the invite_layout view from contentView and keeps it in inviteLayout. The
 * argument, data and refresh hooks are empty, and onContentViewBound and onCreate only forward to
 * the superclass. Each non-empty method first asks Robust's PatchProxy whether a replacement is
 * registered, and returns early when the proxy reports the call as supported.
 */
package com.talvetra.vchat.module_room.group.fragment;

import android.os.Bundle;
import android.view.View;

import com.talvetra.vchat.app.common.base.BaseFragment;
import com.talvetra.vchat.module_group.fragment.InviteFriendLayout;
import com.talvetra.vchat.module_room.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class InviteFriendFragment extends BaseFragment {
    /**
     * Static Robust redirect that each PatchProxy.proxy call in this class consults.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    InviteFriendLayout inviteLayout;

    @Override
    public int getLayoutId() {

        return R.layout.fragment_invite_friend_layout;
    }

    @Override
    public void initArguments(Bundle arguments) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvents() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 49166, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The field is null until initEvents runs, and no other member of this class reads it.
        inviteLayout = contentView.findViewById(R.id.invite_layout);
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void onContentViewBound(View rootView) {
        if (PatchProxy.proxy(new Object[]{rootView}, this, changeQuickRedirect, false, 49169, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onContentViewBound(rootView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 49170, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
    }
}
