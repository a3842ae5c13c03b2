/*
 * Handles type 112. It logs an error record, parses the body into VIP change info stored on the
 * message, and shows the become-VIP dialog when an activity is in front. The dialog tells a user's
 * own purchase apart from one paid for by someone else.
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

public class VipChangeDialogHandler implements MessageHandler {

    private static final VipChangeDialogHandler INSTANCE = new VipChangeDialogHandler();

    private VipChangeDialogHandler() {
    }

    public static VipChangeDialogHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        // The log entry is written for every message of this type, before any parsing, as long as
        // the log service is present.
        if (ServiceManager.vchatLogCacheDataHelperService != null) {
            ServiceManager.vchatLogCacheDataHelperService.cacheErrorLog("become_vip", "handle_vip", VchatLocalErrorType.ERROR_SKIN_FAIL);
        }
        VipChangeDialogInfo vipChangeDialogInfo = GsonUtils.fromJson(message.getBody(), VipChangeDialogInfo.class);
        // A null parse result leaves any info already on the message in place, and the dialog
        // check below still uses that info.
        if (vipChangeDialogInfo != null) {
            message.mVipChangeDialogInfo = vipChangeDialogInfo;
        }
        if (ActivityTracker.INSTANCE.getTopActivity() != null &&
                message.mVipChangeDialogInfo != null) {
            // isBuyVip is true when the payer and recipient ids match, e.g. both u7. A card paid
            // by u3 for u7 gives false.
            boolean isBuyVip = TextUtils.equals(message.mVipChangeDialogInfo.getPayUserId(), message.mVipChangeDialogInfo.getUserId());
            VipHelper.INSTANCE.showBecomeVipDialog(
                    isBuyVip, message.mVipChangeDialogInfo.getName(),
                    message.mVipChangeDialogInfo.getCardType(),
                    message.mVipChangeDialogInfo.getAvatar(),
                    false
            );
        }
    }

    @Override
    public int getType() {
        return 112;
    }
}
