/*
 * Hosts an InviteAccompanyLayout and forwards its owner's calls to it. The group id is read from
 * the "groupId" argument in initArguments. It is copied into the layout once, in initEvents, where
 * the layout is looked up, so a later change to the field does not reach the layout. Until
 * initEvents has run, the forwarding methods do nothing and handleBackPressed returns false.
 */
package com.talvetra.vchat.module_room.group.fragment;

import android.os.Bundle;
import android.view.View;

import com.talvetra.vchat.app.common.base.BaseFragment;
import com.talvetra.vchat.module_group.fragment.InviteAccompanyLayout;
import com.talvetra.vchat.module_room.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class InviteAccompanyFragment extends BaseFragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    InviteAccompanyLayout accompanyLayout;
    private String        groupId;

    /**
     * Returns the layout's own answer, so the owner counts the back press as handled only when the
     * layout says so.
     */
    public boolean handleBackPressed() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 49155, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        if (accompanyLayout != null) {
            return accompanyLayout.handleBackPressed();
        }
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_invite_accompany_layout;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvents() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 49156, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // initArguments must have set groupId before this point; otherwise the layout receives
        // null.
        accompanyLayout = contentView.findViewById(R.id.invite_layout);
        accompanyLayout.groupId = groupId;
    }

    /**
     * The only action is asking the layout to refreshData. No dialog is shown by the code here.
     */
    public void showLoadingDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 49157, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (accompanyLayout != null) {
            accompanyLayout.refreshData();
        }
    }

    @Override
    public void onContentViewBound(View contentView) {
        if (PatchProxy.proxy(new Object[]{contentView}, this, changeQuickRedirect, false, 49158, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onContentViewBound(contentView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 49159, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initArguments(Bundle arguments) {
        if (PatchProxy.proxy(new Object[]{arguments}, this, changeQuickRedirect, false, 49160, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null Bundle leaves groupId unchanged, which is null unless it was set before.
        if (arguments != null) {
            groupId = arguments.getString("groupId");
        }
    }

    public void setSource(String source) {
        if (PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 49161, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (accompanyLayout != null) {
            accompanyLayout.setSource(source);
        }
    }

    @Override
    public void refreshData() {

    }

    public void hideLayout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 49163, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Asks the layout to reset its invite buttons; nothing else is hidden here.
        if (accompanyLayout!=null){
            accompanyLayout.resetInviteButtons();
        }
    }

    public void updateSelection(List<String> resAllUids, List<String> resOnlineUids){
        if (PatchProxy.proxy(new Object[]{resAllUids, resOnlineUids}, this, changeQuickRedirect, false, 49164, new Class[]{List.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        // Both uid lists go to markInvitedMembers unchanged and in the same order: all uids first,
        // online uids second.
        if (accompanyLayout!=null){
            accompanyLayout.markInvitedMembers(resAllUids, resOnlineUids);
        }
    }
}
