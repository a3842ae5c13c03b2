/*
 * Declares the callbacks a music view receives: a picked album, album and favorite music lists, a
 * stopped room, an error message, favorite-state changes and a cleared music list.
 */
package com.talvetra.vchat.module_room.view;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.module_room.api.response.FavoriteResultResponse;
import com.talvetra.vchat.module_room.api.response.MusicAlbumPickResponse;
import com.talvetra.vchat.module_room.music.api.response.AlbumMusicResponse;
import com.talvetra.vchat.roomlink.room.api.response.RoomStopResponse;

public interface FavoriteMusicView extends MvpView {

    void onAlbumPicked(VchatResponse<MusicAlbumPickResponse> musicAlbumPickResponseVchatResponse);

    /**
     * Receives the bare response object, not a VchatResponse wrapper as onAlbumPicked does.
     */
    void onAlbumMusicLoaded(AlbumMusicResponse albumMusicResponse);

    void onFavoriteMusicLoaded(FavoriteMusicResponse favoriteMusicResponse);

    void onRoomStopped(RoomStopResponse roomStopResponse);

    void onMusicError(String message);

    void onFavoriteChanged(String id, boolean favorite);

    /**
     * Unlike onFavoriteChanged, this also passes the result object for the given id and favorite
     * flag.
     */
    void onFavoriteResult(String id, boolean favorite, FavoriteResultResponse favoriteResultResponse);

    void onMusicCleared();
}
