/*
 * Handles type 83 by rebuilding an error payload as a failed message record and handing it to the
 * message cache to be saved.
 */
package com.talvetra.vchat.module_im.handler;

import android.util.Log;

import com.talvetra.vchat.module_im.cache.VchatMessageCache;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.entity.VchatUIMessage;

import org.json.JSONObject;

public class ErrorMessageHandler implements MessageHandler {

    private static final ErrorMessageHandler INSTANCE = new ErrorMessageHandler();

    private ErrorMessageHandler() {
    }

    public static ErrorMessageHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        try {
            // The body must be a JSON object with an object "data", an int "ec" and a string "em".
            // Any missing or mistyped key throws, which is caught below, so nothing is saved.
            JSONObject messageBody = new JSONObject(message.getBody());
            VchatMessage erroMsg = new VchatMessage();
            erroMsg.setMessage(messageBody.getJSONObject("data"));
            erroMsg.setErrorCode(messageBody.getInt("ec"));
            erroMsg.setErrorMsg(messageBody.getString("em"));
            // The status type is set before conversion so the converted UI message carries it.
            erroMsg.setMessageStatusType(2);
            VchatUIMessage vchatMessage = VchatUIMessage.convert(erroMsg);
            VchatMessageCache.getInstance().sendSaveMsgHandler(vchatMessage.getMessage());
        } catch (Exception e) {
            // The failure is only logged and the payload is dropped.
            Log.e("ChatMsgErroMessageReceiveHandler", e.getMessage());
        }
    }

    @Override
    public int getType() {
        return 83;
    }
}
