/*
 * Variant of InviteFriendLayout for recent contacts. It turns on local-recent mode and installs a
 * LocalRecentlyDataLoader before the base initialisation runs. When the layout is created, the
 * loader takes the session presenter from ServiceManager and tags the adapter's source as
 * "recent". When the layout is ready and on each refresh, it fills the list from the home room
 * page service's profiles, but only while that service reports its data as loading. markSelected
 * applies the user IDs and group-member IDs from the hosting fragment to the adapter and requests
 * a single redraw when either pass changed something.
 */
package com.talvetra.vchat.module_room.group.fragment;

import android.content.Context;
import android.util.AttributeSet;

import com.talvetra.vchat.module_group.fragment.InviteFriendLayout;
import com.talvetra.vchat.module_room.service.ServiceManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

public class InviteRecentlyLayout extends InviteFriendLayout {
    public static ChangeQuickRedirect changeQuickRedirect;


    public InviteRecentlyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // initView is called from the constructor, after the superclass constructor has finished.
        initView();
    }

    @Override
    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 49200, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The mode and the loader are set before super.initView() at the end of this method, so
        // both are in place when the base initialisation runs.
        setLocalRecently(true);
        setOnLocalRecentlyDataLoader(new LocalRecentlyDataLoader() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onLayoutCreated(InviteFriendLayout layout) {
                if (PatchProxy.proxy(new Object[]{layout}, this, changeQuickRedirect, false, 49202, new Class[]{InviteFriendLayout.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The presenter is null when the session helper service is not registered. The
                // other two callbacks check for null before using it.
                layout.presenter = (ServiceManager.vchatSessionHelperService == null) ? null : ServiceManager.vchatSessionHelperService.getSessionPresenter();
                layout.adapter.setSourceTag("recent");
            }

            @Override
            public void onRefreshRequested(InviteFriendLayout layout) {
                if (PatchProxy.proxy(new Object[]{layout}, this, changeQuickRedirect, false, 49204, new Class[]{InviteFriendLayout.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The home page service is used only while it exists and reports
                // isHomeDataLoading. Otherwise onDestroy is called on the presenter, if there is
                // one.
                if ((ServiceManager.homeRoomPageService != null) && ServiceManager.homeRoomPageService.isHomeDataLoading()) {
                    layout.updateProfileList(ServiceManager.homeRoomPageService.getProfiles(100), null);
                } else if (layout.presenter != null) {
                    layout.presenter.onDestroy();
                }
            }

            @Override
            public void onLayoutReady(InviteFriendLayout layout) {
                if (PatchProxy.proxy(new Object[]{layout}, this, changeQuickRedirect, false, 49203, new Class[]{InviteFriendLayout.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Disabling the SwipeRefreshLayout turns off the pull-down gesture for this list
                // before any data is applied.
                layout.swipeRefreshLayout.setEnabled(false);
                if ((ServiceManager.homeRoomPageService != null) && ServiceManager.homeRoomPageService.isHomeDataLoading()) {
                    layout.updateProfileList(ServiceManager.homeRoomPageService.getProfiles(100), null);
                } else if (layout.presenter != null) {
                    // Like onRefreshRequested, this checks sessionLoader for null.
                    layout.presenter.onDestroy();
                }
            }
        });
        super.initView();
    }

    public void markSelected(List<String> userIdList, List<String> decryptIdList) {
        if (PatchProxy.proxy(new Object[]{userIdList, decryptIdList}, this, changeQuickRedirect, false, 49201, new Class[]{List.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        // The flag accumulates across both passes, so the adapter is redrawn at most once. It can
        // only become true when adapter is non-null, so the notify call below never runs on a null
        // adapter.
        boolean selectionChanged = false;
        if (userIdList != null && !userIdList.isEmpty()) {
            if (null != adapter) {
                for (String userId : userIdList) {
                    // Each user ID is selected with false as the second argument, and a true
                    // return counts as a change. For example, with three IDs where only the second
                    // matches, the flag is set once and one redraw follows.
                    if (adapter.selectByUserId(userId, false)) {
                        selectionChanged = true;
                    }
                }
            }
        }

        if (decryptIdList != null && !decryptIdList.isEmpty()) {
            if (null != adapter) {
                for (String userId : decryptIdList) {
                    // Entries from decryptIdList go through markGroupMember instead, with the same
                    // change tracking as the first pass.
                    if (adapter.markGroupMember(userId, false)) {
                        selectionChanged = true;
                    }
                }
            }
        }

        if (selectionChanged) {
            adapter.notifyDataSetChanged();
        }
    }
}
