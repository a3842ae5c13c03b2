/*
 * Router-provided service for room chat messages. Its factory methods build
 * AbstractRoomVchatMessage instances for text, timed text, media, extra and payload content, or
 * from an input field. The remaining methods send, dispatch, look up and classify messages by
 * integer type, alongside init, release and post for queuing a Runnable.
 */
package com.talvetra.vchat.module_room.service;

import android.app.Activity;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.talvetra.vchat.roomlink.room.RoomEventListener;
import com.talvetra.vchat.roomlink.room.entity.AbstractRoomVchatMessage;

import java.util.List;

public interface VchatMessageHelperService extends IProvider {
    AbstractRoomVchatMessage createExtraMessage(String roomId, String fromId, String extraType, String extra, long remoteTs);

    AbstractRoomVchatMessage createMediaMessage(String roomId, String fromId, String remoteUrl, String localUrl, int width, int height, long frameRate, String msgId);

    AbstractRoomVchatMessage createMessageFromInput(EditText inputView, String roomId);

    AbstractRoomVchatMessage createPayloadMessage(String roomId, String type, Object obj, long remoteTs);

    AbstractRoomVchatMessage createTextMessage(String roomId, String fromId, String content, String msgId);

    AbstractRoomVchatMessage createTimedTextMessage(String roomId, String fromId, String content, long timerInterval, String msgId);

    void init();

    void release();

    void post(Runnable task);

    boolean hasMessage(String msgId);

    boolean isSupportedType(int type);

    boolean isSystemType(int type);

    boolean isCustomType(int type);

    /**
     * Unlike the create methods, where remoteTs is a long, remoteTs here is a boolean.
     */
    void dispatchMessage(AbstractRoomVchatMessage msg, boolean remoteTs);

    void sendMessage(AbstractRoomVchatMessage msg, boolean notify);

    void sendMessageFromActivity(Activity act, AbstractRoomVchatMessage msg, String roomId);

    void sendMessageToUsers(RoomEventListener listener, List<String> userIds);
}
