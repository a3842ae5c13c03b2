/*
 * Handles type 111 by asking VipHelper to fetch VIP info again. The message content is never read.
 */
package com.talvetra.vchat.module_im.handler;

import com.talvetra.vchat.common.helper.VipHelper;
import com.talvetra.vchat.module_im.entity.VchatMessage;

public class ResetHelperHandler implements MessageHandler {

    private static final ResetHelperHandler INSTANCE = new ResetHelperHandler();

    private ResetHelperHandler() {
    }

    public static ResetHelperHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        // Every message of this type triggers a refetch, whatever its body holds.
        VipHelper.INSTANCE.fetchVipInfo();
    }

    @Override
    public int getType() {
        return 111;
    }
}
