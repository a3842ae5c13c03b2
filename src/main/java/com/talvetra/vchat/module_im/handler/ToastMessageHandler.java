/*
 * Handles type 107 by showing the body's "toast" string in a toast.
 */
package com.talvetra.vchat.module_im.handler;

import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_im.entity.VchatMessage;

import org.json.JSONObject;

public class ToastMessageHandler implements MessageHandler {

    private static final ToastMessageHandler INSTANCE = new ToastMessageHandler();

    private ToastMessageHandler() {
    }

    public static ToastMessageHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        try {
            JSONObject jsonObject = new JSONObject(message.getBody());
            // A missing key does not throw with optString, so showToast is still called. Only a
            // body that fails to parse as JSON skips the toast.
            String toast = jsonObject.optString("toast");

            ToastUtil.INSTANCE.showToast(toast);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getType() {
        return 107;
    }
}
