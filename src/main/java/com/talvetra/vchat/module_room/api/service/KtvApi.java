/*
 * Searches KTV songs in a room by keyword through one form-encoded POST, whose Observable emits
 * the wrapped result.
 */
package com.talvetra.vchat.module_room.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.api.response.KtvSongSearchResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * roomid and keyword are the exact server keys.
 */
public interface KtvApi {
    /**
     * 搜索歌曲
     */
    @FormUrlEncoded
    @POST("ktv/song/search")
    Observable<VchatResponse<KtvSongSearchResponse>> searchSong(@Field("roomid") String roomid, @Field("keyword") String keyword);
}
