/*
 * Drives a room's music view through five RoomApi requests: loading an album's songs, picking a
 * song, loading a room's favorites, toggling a song's favorite mark and stopping music. Each
 * public method runs its request on the RxJava io scheduler, observes on the Android main thread
 * and hands the reply to a private handler that maps success or failure onto a FavoriteMusicView
 * callback. Every callback reads getView() afresh and does nothing when it returns null. The only
 * state shared between requests is the lazily created RoomApi.
 */
package com.talvetra.vchat.module_room.presenter;

import android.text.TextUtils;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.api.response.FavoriteResultResponse;
import com.talvetra.vchat.module_room.api.response.MusicAlbumPickResponse;
import com.talvetra.vchat.module_room.api.service.RoomApi;
import com.talvetra.vchat.module_room.music.api.response.AlbumMusicResponse;
import com.talvetra.vchat.module_room.view.FavoriteMusicResponse;
import com.talvetra.vchat.module_room.view.FavoriteMusicView;
import com.talvetra.vchat.roomlink.room.api.response.RoomStopResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * @describe (房间音乐，点歌相关)
 */
public class RoomMusicPresenter extends BasePresenter<FavoriteMusicView> {

    /**
     * Cached service. It is filled on the first getMusicApi call and reused by every later
     * request.
     */
    private RoomApi musicApi;

    /**
     * Every request in this class goes through this getter rather than the field, so the service
     * is created through ServiceLocator only when first needed.
     */
    public RoomApi getMusicApi() {
        if (musicApi == null)
            musicApi = ServiceLocator.instance.createDefaultService(RoomApi.class);
        return musicApi;
    }

    /**
     * 加载专辑歌曲
     * @param albumId
     */
    public void loadAlbumMusic(String albumId) {
        // Because observeOn switches to the main thread, handleAlbumMusic and every view callback
        // below run on the main thread.
        getMusicApi()
                .getAlbumMusic(albumId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<AlbumMusicResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VchatResponse<AlbumMusicResponse> musicResponse) {
                        handleAlbumMusic(musicResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport failure passes the throwable's message, while a server-side
                        // failure goes through handleAlbumMusic and passes the server's em text or
                        // null.
                        if (getView() != null)
                            getView().onMusicError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void handleAlbumMusic(VchatResponse<AlbumMusicResponse> musicResponse) {
        if (getView() != null) {
            // Success needs both isOk and non-null data, so an ok reply with null data lands in
            // the error branch.
            if (musicResponse.isOk() && musicResponse.getData() != null) {
                getView().onAlbumMusicLoaded(musicResponse.getData());
            } else {
                // The error text stays null unless the reply is not ok and carries a non-empty em.
                // For example, isOk true with null data, or isOk false with em "", both call
                // onMusicError(null).
                String error = null;
                if (!musicResponse.isOk() && !TextUtils.isEmpty(musicResponse.getEm()))
                    error = musicResponse.getEm();
                getView().onMusicError(error);
            }
        }
    }

    /**
     * 使用推荐歌单和自选歌曲去点歌
     * @param albumId
     * @param musicId
     */
    public void pickMusic(String albumId, String musicId) {
        // Same request as pickMusicFromAlbum with a null token.
        pickMusicFromAlbum(albumId, musicId, null);
    }

    /**
     * 使用推荐歌单点歌
     * @param albumId
     * @param songId
     */
    public void pickMusicFromAlbum(String albumId, String songId, String token) {
        getMusicApi()
                .pickMusicAlbum(albumId, songId, token)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<MusicAlbumPickResponse>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(VchatResponse<MusicAlbumPickResponse> musicAlbumPickResponseVchatResponse) {
                handleAlbumPick(musicAlbumPickResponseVchatResponse);
            }

            @Override
            public void onError(Throwable e) {
                // A network failure is reported as onAlbumPicked(null), while a server failure
                // arrives as the full non-ok response, so the view must handle both shapes.
                if (getView() != null)
                    getView().onAlbumPicked(null);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void handleAlbumPick(VchatResponse<MusicAlbumPickResponse> musicAlbumPickResponseVchatResponse) {

        // Album ids are only filled in on an ok reply with music and play_list present, but the
        // reply goes to the view whatever its status.
        if (musicAlbumPickResponseVchatResponse.isOk()) {
            if (musicAlbumPickResponseVchatResponse.getData() != null) {
                MusicAlbumPickResponse response = musicAlbumPickResponseVchatResponse.getData();
                if (response.music != null && response.music.play_list != null) {
                    // songs without their own album id inherit the picked album's id
                    for (int i = 0; i < response.music.play_list.size(); i++) {
                        // For example, with music.albumid "a1" and songs whose albumid are "" and
                        // "b2", they become "a1" and "b2". A null albumid counts as empty too.
                        if (TextUtils.isEmpty(response.music.play_list.get(i).albumid))
                            response.music.play_list.get(i).albumid = response.music.albumid;
                    }
                }
            }
        }

        // Reached for ok and non-ok replies alike, so onAlbumPicked must check isOk itself.
        if (getView() != null)
            getView().onAlbumPicked(musicAlbumPickResponseVchatResponse);
    }

    /**
     * 加载收藏列表
     * @param roomId
     */
    public void loadFavoriteMusic(String roomId) {
        getMusicApi()
                .getFavoriteMusic(roomId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<FavoriteMusicResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VchatResponse<FavoriteMusicResponse> favoriteMusicResponseVchatResponse) {
                        handleFavoriteMusic(favoriteMusicResponseVchatResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure clears the list, the same outcome as a server error or
                        // missing data in handleFavoriteMusic.
                        if (getView() != null)
                            getView().onMusicCleared();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void handleFavoriteMusic(VchatResponse<FavoriteMusicResponse> favoriteMusicResponseVchatResponse) {
        if (getView() != null) {
            if (favoriteMusicResponseVchatResponse.isOk() && favoriteMusicResponseVchatResponse.getData() != null) {
                getView().onFavoriteMusicLoaded(favoriteMusicResponseVchatResponse.getData());
            } else {
                getView().onMusicCleared();
            }
        }
    }

    /**
     * 切换歌曲收藏状态
     * @param songId
     * @param isFavorite
     */
    public void setMusicFavorite(String songId, boolean isFavorite) {
        // Only songId is sent to the server. isFavorite is just carried through to whichever view
        // callback ends the request.
        getMusicApi().toggleFavoriteSong(songId).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<FavoriteResultResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VchatResponse<FavoriteResultResponse> response) {
                        handleFavoriteResult(songId, isFavorite, response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure and a server failure both end in onFavoriteChanged
                        // with the same songId and isFavorite the caller passed.
                        if (getView() != null)
                            getView().onFavoriteChanged(songId, isFavorite);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void handleFavoriteResult(String songId, boolean isFavorite, VchatResponse<FavoriteResultResponse> response) {

        if (getView() != null) {
            if (response.isOk() && response.getData() != null) {
                // Only an ok reply with data reaches onFavoriteResult, which gets the server data
                // beside the requested state.
                getView().onFavoriteResult(songId, isFavorite, response.getData());
            } else {
                getView().onFavoriteChanged(songId, isFavorite);
            }
        }
    }

    /**
     * 结束音乐
     * @param roomId
     * @param requestType
     */
    public void stopMusic(String roomId, String requestType) {
        getMusicApi()
                .stopSong(roomId, requestType)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<RoomStopResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VchatResponse<RoomStopResponse> response) {
                        handleRoomStop(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure reaches the view as onRoomStopped(null).
                        if (getView() != null)
                            getView().onRoomStopped(null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void handleRoomStop(VchatResponse<RoomStopResponse> response) {
        // A failed reply with a message is shown as a toast, and the view is not notified at all.
        // A failed reply with an empty em falls through, and the view receives whatever getData()
        // holds.
        if (!response.isOk() && !TextUtils.isEmpty(response.getEm())) {
            ToastUtil.show(response.getEm());
            return;
        }
        if (getView() != null)
            getView().onRoomStopped(response.getData());
    }
}
