/*
 * Declares three room calls that return RxJava Observables of VchatResponse: create and join yield
 * a CreatAndJoinRoomResponse and ready yields an untyped body, with parameters in the same order
 * as RoomBehaveApi but no HTTP mapping.
 */
package com.talvetra.vchat.module_im.smallroom.link;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse;

import io.reactivex.Observable;

import kotlin.Metadata;

@Metadata
public interface LinkRoomService {

    Observable<VchatResponse<CreatAndJoinRoomResponse>> create(String source, String remoteId, String inviteId);

    Observable<VchatResponse<Object>> ready(String roomId, String source, String remoteId, String inviteId);

    Observable<VchatResponse<CreatAndJoinRoomResponse>> join(String roomId, String source, String remoteId, String inviteId);
}
