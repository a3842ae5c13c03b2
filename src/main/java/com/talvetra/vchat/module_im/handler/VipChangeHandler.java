/*
 * Handles a VIP-change message. It first caches a log entry when the log-cache service exists,
 * then parses the body into VipChangeDialogInfo and stores it on the message. If an activity is on
 * top and info is present, it marks VipHelper's cached state as having an SVIP member. It then
 * shows the become-VIP dialog, telling it whether payer and recipient are the same user.
 */
package com.talvetra.vchat.module_im.handler;

import android.text.TextUtils;

import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.app.common.VchatLocalErrorType;
import com.talvetra.vchat.app.common.api.response.VipChangeDialogInfo;
import com.talvetra.vchat.common.helper.VipHelper;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.framework.util.GsonUtils;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class VipChangeHandler implements MessageHandler {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final VipChangeHandler INSTANCE = new VipChangeHandler();

    private VipChangeHandler() {
    }

    public static VipChangeHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 37517,
                new Class[]{VchatMessage.class}, void.class).isSupported) {
            return;
        }
        if (ServiceManager.vchatLogCacheDataHelperService != null) {
            // This entry is written for every handled message, before parsing, even when no dialog
            // follows.
            ServiceManager.vchatLogCacheDataHelperService.cacheErrorLog("become_vip","handle_svip", VchatLocalErrorType.ERROR_SKIN_FAIL);
        }
        VipChangeDialogInfo vipChangeDialogInfo
                = GsonUtils.fromJson(message.getBody(), VipChangeDialogInfo.class);
        // A body that fails to parse leaves any mVipChangeDialogInfo already on the message in
        // place, and the branch below then uses that value.
        if (vipChangeDialogInfo != null) {
            message.mVipChangeDialogInfo = vipChangeDialogInfo;
        }
        if (ActivityTracker.INSTANCE.getTopActivity() != null && message.mVipChangeDialogInfo != null) {
            // For example, payUserId "7" with userId "7" gives true, and payUserId "7" with userId
            // "9" gives false.
            boolean isSelfRenew = TextUtils.equals(message.mVipChangeDialogInfo.getPayUserId(),
                    message.mVipChangeDialogInfo.getUserId());
            // The SVIP flag is set only in this branch and before the dialog shows. With no top
            // activity, the cached VIP state stays unchanged.
            VipHelper.INSTANCE.getVipInfo().getVipMemberResp().setHasSvipMember(true);

            VipHelper.INSTANCE.showBecomeVipDialog(isSelfRenew,
                    message.mVipChangeDialogInfo.getName(),
                    message.mVipChangeDialogInfo.getCardType(),
                    message.mVipChangeDialogInfo.getAvatar(),
                    true);
        }
    }

    @Override
    public int getType() {
        return 114;
    }
}
