/*
 * Shows a RouletteLuckyUpgradeDialog for type-225 messages on top of the current activity, using
 * that activity's support fragment manager.
 */
package com.talvetra.vchat.module_im.handler;

import androidx.fragment.app.FragmentActivity;

import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.module_im.dialog.RouletteLuckyUpgradeDialog;
import com.talvetra.vchat.module_im.entity.VchatMessage;

public class RouletteLuckyUpgradeHandler implements MessageHandler {

    private static final RouletteLuckyUpgradeHandler INSTANCE = new RouletteLuckyUpgradeHandler();

    private RouletteLuckyUpgradeHandler() {
    }

    public static RouletteLuckyUpgradeHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        if (message.rouletteLuckyUpgradeMessage != null) {
            // Nothing is shown when the top activity is not a FragmentActivity; a null top
            // activity also fails this instanceof check, so the message is dropped silently.
            if (ActivityTracker.INSTANCE.getTopActivity() instanceof FragmentActivity) {

                FragmentActivity fragmentActivity = (FragmentActivity) ActivityTracker.INSTANCE.getTopActivity();
                RouletteLuckyUpgradeDialog.Companion.show(fragmentActivity.getSupportFragmentManager(),
                        message.rouletteLuckyUpgradeMessage);
            }
        }
    }


    @Override
    public int getType() {
        return 225;
    }
}
