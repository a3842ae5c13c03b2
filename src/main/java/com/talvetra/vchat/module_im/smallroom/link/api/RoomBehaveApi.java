package com.talvetra.vchat.module_im.smallroom.link.api;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse;

import io.reactivex.q_2;

import kotlin.Metadata;

import retrofit2.b.c_2;
import retrofit2.b.e_2;
import retrofit2.b.o_2;

@Metadata
public interface RoomBehaveApi {

    /**
     * Each endpoint posts form fields; the Java parameter names map to the lowercase wire names
     * given in each field annotation.
     */
    @o_2(a="link/behave/create")
    @e_2
    q_2<VchatResponse<CreatAndJoinRoomResponse>> create(@c_2(a="source") String source, @c_2(a="remoteid") String remoteId, @c_2(a="inviteid") String inviteId);

    @o_2(a="link/behave/ready")
    @e_2
    q_2<VchatResponse<Object>> ready(@c_2(a="roomid") String roomId, @c_2(a="source") String source, @c_2(a="remoteid") String remoteId, @c_2(a="inviteid") String inviteId);

    /**
     * This path starts with a slash while the other two do not, so it resolves from the host root
     * rather than the base URL path.
     */
    @o_2(a="/link/behave/join")
    @e_2
    q_2<VchatResponse<CreatAndJoinRoomResponse>> join(@c_2(a="roomid") String roomId, @c_2(a="source") String source, @c_2(a="remoteid") String remoteId, @c_2(a="inviteid") String inviteId);
}
