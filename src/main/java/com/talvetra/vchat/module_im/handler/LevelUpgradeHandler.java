/*
 * Shows a level-up dialog chosen by the "type" field of the JSON body. Type 0 opens
 * FullPAGAnimShowDialog and type 1 opens LordUpgradeTipShowDialog, each through the top activity's
 * support fragment manager. Any other type, a top activity that is not a FragmentActivity, or any
 * exception ends with no dialog.
 */
package com.talvetra.vchat.module_im.handler;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.bb.common.dialog.FullPAGAnimShowDialog;
import com.talvetra.vchat.bb.common.dialog.LordUpgradeTipShowDialog;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONObject;

/**
 * 等级提升消息处理器 (type=99)
 */
public class LevelUpgradeHandler implements MessageHandler {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final LevelUpgradeHandler INSTANCE = new LevelUpgradeHandler();

    private LevelUpgradeHandler() {
    }

    public static LevelUpgradeHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 37490,
                new Class[]{VchatMessage.class}, void.class).isSupported) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(message.getBody());
            // optInt gives 0 for a missing or non-numeric "type", so a body without one takes the
            // full-animation branch.
            int type = jsonObject.optInt("type");
            String levelName = jsonObject.optString("levelName");
            String imgLeft = jsonObject.optString("beforeIcon");
            String imgRight = jsonObject.optString("afterIcon");
            String title = jsonObject.optString("title");
            String msgContent = jsonObject.optString("desc");
            String buttonText = jsonObject.optString("buttonText");
            // resourceUrl becomes buttonLink and gotoStr becomes the jump link, and both dialogs
            // receive these two. The full-animation dialog also gets levelName and the two icons.
            // The tip dialog also gets title, desc and buttonText.
            String buttonLink = jsonObject.optString("resourceUrl");
            String buttonJumpLink = jsonObject.optString("gotoStr");
            // The top activity is read once, after parsing. Each branch checks it is a
            // FragmentActivity before casting.
            Activity activity = ActivityTracker.INSTANCE.getTopActivity();
            if (type == 0) {
                if (activity instanceof FragmentActivity) {
                    FullPAGAnimShowDialog.showDialog(((FragmentActivity) activity).getSupportFragmentManager(), buttonLink, levelName, imgLeft, imgRight, buttonJumpLink);
                }
            } else if (type == 1) {
                if (activity instanceof FragmentActivity) {
                    LordUpgradeTipShowDialog.showDialog(((FragmentActivity) activity).getSupportFragmentManager(), title, msgContent, buttonText, buttonLink, buttonJumpLink);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public int getType() {
        return 99;
    }
}
