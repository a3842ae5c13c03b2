/*
 * Declares callbacks for creating a room: the create-and-join result, a profile edit, a generic
 * room operation and a random topic, each as a wrapped server response.
 */
package com.talvetra.vchat.module_room.view;

import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.api.response.RoomRandomTopic;
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse;
import com.talvetra.vchat.roomlink.room.api.response.RoomProfileEditResponse;

public interface RoomCreateView extends BaseView {

    /**
     * RoomJoinView.onRoomJoined uses this same create-and-join response type.
     */
    void onRoomCreated(VchatResponse<CreatAndJoinRoomResponse> createAndJoinRoomResponseVchatResponse);

    void onProfileEdited(VchatResponse<RoomProfileEditResponse> profileEditResponseVchatResponse);

    void onRoomOperationDone(VchatResponse<Object> objectVchatResponse);

    void onRandomTopicLoaded(VchatResponse<RoomRandomTopic> randomTopicVchatResponse);
}
