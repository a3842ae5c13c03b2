/*
 * Singleton that hands a profile card to the share service registered in ServiceManager. It does
 * nothing when the activity is missing, finishing or destroyed, the share info is null, or no
 * service is registered.
 */
package com.talvetra.vchat.module_profile.helper;

import android.app.Activity;

import com.talvetra.vchat.bb.common.entity.UserProfileCardShareInfo;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.bb.common.service.VchatUserHelperService;

public final class UserProfileCardSharer {

    public static final UserProfileCardSharer INSTANCE = new UserProfileCardSharer();

    private UserProfileCardSharer() {

    }

    public final void share(Activity activity, UserProfileCardShareInfo shareInfo) {
        if (activity == null) {
            return;
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (shareInfo == null) {
            return;
        }
        // The static field is read on each call, so a service registered later is still used.
        VchatUserHelperService vchatUserHelperService = ServiceManager.vchatUserHelperService;
        if (vchatUserHelperService != null) {
            vchatUserHelperService.shareProfileCard(activity, shareInfo);
        }
    }
}
