/*
 * Dispatches a received packet by its namespace: the packet matches only when its namespace is
 * non-empty, a handler is registered for it, and that handler itself matches.
 */
package com.galravan.photon.baseim.im;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 方法回调集合.
 */
public class SetHandler implements IMessageHandler {

    private Map<String, IMessageHandler> mMessageHandlers = new HashMap<>();

    @Override
    public boolean matchReceive(IMJPacket imjPacket) throws Exception {
        String nameSpace = imjPacket.getNameSpace();
        if (TextUtils.isEmpty(nameSpace)) {
            return false;
        }
        IMessageHandler messageHandler = mMessageHandlers.get(nameSpace);
        return messageHandler != null && messageHandler.matchReceive(imjPacket);
    }

    /**
     * 注册MessageHandler.
     *
     * @param nameSpace namespace
     * @param handler 方法回调
     */
    public void registerHandler(String nameSpace, IMessageHandler handler) {
        // Registering again under the same namespace replaces the earlier handler.
        mMessageHandlers.put(nameSpace, handler);
    }
}
