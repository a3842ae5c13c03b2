/*
 * Wraps an InviteGroupLayout in a BaseFragment and forwards back presses and group reloads to it.
 * initEvents fetches the invite_layout view from contentView into inviteLayout. Both handleBack
 * and reloadGroups delegate to that field, so they rely on initEvents having already run. The
 * other lifecycle hooks are empty or pass straight to the superclass, each behind a PatchProxy
 * check that returns early when a patch handles the call.
 */
package com.talvetra.vchat.module_room.group.fragment;

import android.os.Bundle;
import android.view.View;

import com.talvetra.vchat.app.common.base.BaseFragment;
import com.talvetra.vchat.module_group.fragment.InviteGroupLayout;
import com.talvetra.vchat.module_room.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class InviteGroupFragment extends BaseFragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    InviteGroupLayout inviteLayout;

    /**
     * Returns the layout's own answer to a back press. When a patch handles the call, the patch's
     * boxed Boolean is unwrapped and returned instead.
     */
    public boolean handleBack() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 49173, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return inviteLayout.handleBack();
    }

    @Override
    public int getLayoutId() {

        return R.layout.fragment_invite_group_layout;
    }

    @Override
    public void initArguments(Bundle arguments) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvents() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 49174, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // This is the only place inviteLayout is assigned, so handleBack and reloadGroups
        // dereference null if they are called before this runs.
        inviteLayout = contentView.findViewById(R.id.invite_layout);
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void onContentViewBound(View rootView) {
        if (PatchProxy.proxy(new Object[]{rootView}, this, changeQuickRedirect, false, 49176, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onContentViewBound(rootView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 49177, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
    }

    public void reloadGroups() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 49178, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Reloading is done entirely by the layout, and this fragment keeps no group state of its
        // own.
        inviteLayout.reloadGroups();
    }
}
