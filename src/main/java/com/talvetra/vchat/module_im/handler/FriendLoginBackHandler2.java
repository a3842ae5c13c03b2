/*
 * Reads userId from the message body as JSON and adds it to FriendLoginBackStore as a placeholder
 * id.
 */
package com.talvetra.vchat.module_im.handler;

import android.text.TextUtils;

import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.friendloginback.FriendLoginBackStore;

import org.json.JSONObject;

public class FriendLoginBackHandler2 implements MessageHandler {
    private FriendLoginBackHandler2() {
    }

    private static final FriendLoginBackHandler2 INSTANCE = new FriendLoginBackHandler2();

    public static FriendLoginBackHandler2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        String from = null;
        try {
            // A body that is not valid JSON throws here, so from stays null; a body without userId
            // gives the empty string from optString.
            JSONObject object = new JSONObject(message.getBody());
            from = object.optString("userId");
        } catch (Exception ex) {

        }
        // Both the null and the empty case are skipped here, so only a non-empty userId is stored.
        if (!TextUtils.isEmpty(from)) {
            FriendLoginBackStore.INSTANCE.addPlaceholderId(from);
        }
    }

    @Override
    public int getType() {
        return 84;
    }
}
