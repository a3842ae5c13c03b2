/*
 * Declares one callback that reports a photo upload: whether it succeeded, whether it came from a
 * retry, the room message it belongs to, and the upload response.
 */
package com.talvetra.vchat.module_room.view;

import com.talvetra.vchat.module_room.api.response.IMUploadPhotoResponse;
import com.talvetra.vchat.roomlink.room.entity.AbstractRoomVchatMessage;

public interface RoomPhotoUploadView {

    void onPhotoUploaded(boolean isSuccess,
                         boolean fromRetry,
                         AbstractRoomVchatMessage abstractRoomMessage,
                         IMUploadPhotoResponse imUploadPhotoResponse);
}
