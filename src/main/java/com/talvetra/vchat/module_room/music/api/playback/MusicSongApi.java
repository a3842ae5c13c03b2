/*
 * Retrofit interface with two form-encoded POST calls that play or pause a song in a room's album.
 * Each call returns an RxJava Observable that wraps the server's play-status reply.
 */
package com.talvetra.vchat.module_room.music.api.playback;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.music.api.response.PlaySongStatusResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MusicSongApi {

    @POST("music/song/play")
    @FormUrlEncoded
    Observable<VchatResponse<PlaySongStatusResponse>> playSong(@Field("roomid") String roomId, @Field("albumid") String albumid, @Field("songid") String songId);

    /**
     * The status field sends the caller's toggle value along with the same room, album and song
     * ids that playSong uses.
     */
    @POST("music/song/pause")
    @FormUrlEncoded
    Observable<VchatResponse<PlaySongStatusResponse>> pauseSong(@Field("roomid") String roomId, @Field("albumid") String albumid, @Field("songid") String songId, @Field("status") int toggle);
}
