/*
 * Hosts an InviteGroupLayout in a relation tab and sets it up on first lazy load. bindViews finds
 * the layout. onLazyInit then reads optional top padding and bottom-line settings from the
 * arguments and applies them, along with the source and navigation settings.
 */
package com.talvetra.vchat.module_profile.view.fragment;


import com.talvetra.vchat.module_profile.R;
import android.os.Bundle;
import android.view.View;

import com.talvetra.vchat.module_group.fragment.InviteGroupLayout;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class GroupInviteGroupListFragment extends RelationBaseFragment{
    public static ChangeQuickRedirect changeQuickRedirect;
    private InviteGroupLayout inviteLayout;
    /**
     * -1 means no override; only values of 0 or more are passed to the layout.
     */
    private int paddingTop = -1;
    private boolean showBottomLine = true;
    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void bindViews(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 40355, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        super.bindViews(view);
        inviteLayout = (InviteGroupLayout) view.findViewById(R.id.invite_group);
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.profile_fragment_group_invite_grouplist;
    }

    @Override
    public void onLazyInit() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40354, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Arguments are read here rather than in initData, which does nothing.
        Bundle bundle = getArguments();
        if (bundle != null) {
            paddingTop = bundle.getInt("paddingTop", -1);
            showBottomLine = bundle.getBoolean("showBottomLine", true);
        }
        inviteLayout.setSource("native_user");
        // The source is set before inflateLayout, and padding and line settings after it.
        inviteLayout.inflateLayout();
        if (paddingTop >= 0) {
            inviteLayout.setGroupRootPaddingTop(paddingTop);
        }
        inviteLayout.setShowBottomLine(showBottomLine);
        inviteLayout.setCanNavigate(false);
    }

    @Override
    public void refreshList() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public boolean isLoaded() {
        // Always false, whether or not onLazyInit has run.
        return false;
    }
}
