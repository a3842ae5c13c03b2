package com.talvetra.vchat.module_room.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.api.response.KtvSongSearchResponse;

import io.reactivex.q_2;

import retrofit2.b.c_2;
import retrofit2.b.e_2;
import retrofit2.b.o_2;

/**
 * KTV song endpoints. The room key is lowercase "roomid".
 */
public interface KtvApi {
    /**
     * 搜索歌曲
     */
    @e_2
    @o_2(a = "ktv/song/search")
    q_2<VchatResponse<KtvSongSearchResponse>> searchSong(@c_2(a = "roomid") String roomid, @c_2(a = "keyword") String keyword);
}
