/*
 * Hosts an InviteRecentlyLayout and passes outside commands on to it: the group ID from the
 * arguments, the local-recent flag, reloads, pre-selected IDs and back presses. initArguments
 * stores groupId, and initEvents binds the layout and copies groupId into it, so the layout gets
 * the value held at that moment. Each forwarding method checks the layout for null first, so calls
 * made before initEvents are dropped silently, and handleBack then reports the back press as not
 * handled.
 */
package com.talvetra.vchat.module_room.group.fragment;

import android.os.Bundle;
import android.view.View;

import com.talvetra.vchat.app.common.base.BaseFragment;
import com.talvetra.vchat.module_room.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class InviteRecentlyFragment extends BaseFragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    InviteRecentlyLayout layout;
    private String groupId;

    @Override
    public int getLayoutId() {

        return R.layout.fragment_invite_recently_layout;
    }


    @Override
    public void initEvents() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 49192, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        layout = contentView.findViewById(R.id.invite_layout);
        // This is a one-time copy, so a groupId stored after initEvents does not reach the layout.
        layout.groupId = groupId;
    }


    public void setLocalRecently(boolean localRecently) {
        // Robust receives the boolean boxed as a byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(new Object[]{localRecently ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 49193, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (layout != null) {
            layout.setLocalRecently(localRecently);
        }
    }

    public void reload() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 49194, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (layout != null) {
            // A reload maps onto the layout's refreshData. This fragment's own refreshData is
            // empty.
            layout.refreshData();
        }
    }

    @Override
    public void onContentViewBound(View rootView) {
        if (PatchProxy.proxy(new Object[]{rootView}, this, changeQuickRedirect, false, 49195, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onContentViewBound(rootView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 49196, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initArguments(Bundle arguments) {
        if (PatchProxy.proxy(new Object[]{arguments}, this, changeQuickRedirect, false, 49197, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        if (arguments != null) {
            // A missing "groupId" key gives null, and a null bundle leaves the previous value in
            // place.
            groupId = arguments.getString("groupId");
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void refreshData() {

    }

    public void updateSelected(List<String> idList, List<String> decryptIdList) {
        if (PatchProxy.proxy(new Object[]{idList, decryptIdList}, this, changeQuickRedirect, false, 49198, new Class[]{List.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (layout != null) {
            // Both ID lists go to InviteRecentlyLayout.markSelected, which redraws the list at
            // most once.
            layout.markSelected(idList, decryptIdList);
        }
    }

    public boolean handleBack() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 49199, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Returns false before the layout is bound. After that, the result of clearSelection is
        // returned as the answer to the back press.
        if (layout == null) {
            return false;
        }
        return layout.clearSelection();
    }
}
