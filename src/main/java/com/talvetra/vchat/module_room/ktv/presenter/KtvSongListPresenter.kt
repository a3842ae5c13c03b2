/*
 * Loads a room's karaoke song list from RoomApi in pages of 30, either by type and search key or
 * by author id, and sends a picked song to the server. Both listing paths share the same offset,
 * loading and hasMore state, so only one page request runs at a time across them. loadByType and
 * loadByAuthId reset paging and fetch the first page, and later calls to loadSongs or
 * loadAuthSongs fetch the next page from the stored offset. Requests run on the io scheduler, and
 * results, along with the state updates they cause, are handled on the Android main thread.
 */
package com.talvetra.vchat.module_room.ktv.presenter

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.mvp.BasePresenter
import com.talvetra.vchat.module_room.api.service.RoomApi
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.KTVResponse
import com.talvetra.vchat.satistics.log.EventTracker
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * roomId is fixed for the presenter's lifetime and is sent with every request.
 */
class KtvSongListPresenter(roomid: String) : BasePresenter<KtvSongListView>() {
    private var songApi: RoomApi? = null
    private var roomId: String = roomid
    /**
     * Counts the songs received since the last reset and is sent as the paging start, so after two
     * full pages of 30 the next request asks from 60.
     */
    private var offset: Int = 0
    /**
     * True from the start of a request until onError or onComplete, and shared by both listing
     * paths.
     */
    private var loading: Boolean = false
    /**
     * Becomes false once a response reports remain 0, after which loads stop until resetPaging or
     * resetLoading sets it back.
     */
    private var hasMore: Boolean = true

    fun onDestroy() {

    }

    /**
     * Starts a fresh type listing from offset 0 with an empty key, passing reset so the view is
     * told before the first page is shown.
     */
    fun loadByType(type: String) {
        resetPaging()
        loadSongs(type, "", true)
    }

    fun loadSongs(type: String, key: String?, reset: Boolean = false) {
        // A request starts only when none is in flight and the last page reported more; otherwise
        // nothing is sent and only onLoadingFinished is called.
        if (!loading && hasMore) {
            // Set before subscribing, so a call made before the response arrives hits the guard
            // above.
            loading = true
            getSongApi().getBandSongs(
                roomId,
                type,
                key ?: "",
                offset,
                30
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<VchatResponse<KTVResponse.SongListEntity>> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(response: VchatResponse<KTVResponse.SongListEntity>) {
                        if (response.isOk && response.data != null) {
                            // For example, remain 12 keeps paging on, while remain 0 stops it.
                            hasMore = response.data.remain > 0
                        }
                        if (response.isOk && response.data != null && response.data.lists != null) {
                            if (reset) {
                                getView()?.showEmptyState()
                            }
                            if (response.data.lists != null) {
                                getView()?.showSongs(response.data.lists)
                            }
                            // For example, offset 30 plus a 30-song page gives 60.
                            offset += response.data.lists?.size ?: 0
                        } else {
                            getView()?.showError("网络错误")
                        }

                    }

                    override fun onError(e: Throwable) {
                        // Only loading is cleared on error, so offset and hasMore stay as they
                        // were and a later call retries the same page.
                        loading = false
                        getView()?.onLoadingFinished()
                        getView()?.showError("网络请求失败")
                    }

                    // onComplete follows onNext for a successful call and clears the guard so the
                    // next page can be requested.
                    override fun onComplete() {
                        loading = false
                        getView()?.onLoadingFinished()

                    }

                })
        } else {
            getView()?.onLoadingFinished()
        }


    }

    fun loadByAuthId(authId: String) {
        // Same flow as loadByType, but it lists songs by author id.
        resetPaging()
        loadAuthSongs(authId, true)
    }

    /**
     * Mirrors loadSongs without a search key, and pages with the same offset and hasMore fields.
     */
    fun loadAuthSongs(authId: String, reset: Boolean = false) {
        if (!loading && hasMore) {
            loading = true
            getSongApi().getAuthorSongs(
                roomId,
                authId,
                offset,
                30
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<VchatResponse<KTVResponse.SongListEntity>> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(response: VchatResponse<KTVResponse.SongListEntity>) {
                        if (response.isOk && response.data != null) {
                            hasMore = response.data.remain > 0
                        }
                        if (response.isOk && response.data != null && response.data.lists != null) {
                            if (reset) {
                                getView()?.showEmptyState()
                            }
                            if (response.data.lists != null) {
                                getView()?.showSongs(response.data.lists)
                            }
                            offset += response.data.lists?.size ?: 0
                        } else {
                            getView()?.showError("网络错误")
                        }
                    }

                    override fun onError(e: Throwable) {
                        loading = false
                        getView()?.onLoadingFinished()
                        getView()?.showError("网络请求失败")
                    }

                    override fun onComplete() {
                        loading = false
                        getView()?.onLoadingFinished()

                    }

                })
        } else {
            getView()?.onLoadingFinished()
        }
    }

    /**
     * Does not use the paging state or the loading guard, so repeated calls each send their own
     * request, and position is only handed back to the view.
     */
    fun chooseSong(position: Int, songId: String) {
        getSongApi().demandSong(roomId, songId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<VchatResponse<KTVResponse.SongDemand>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(response: VchatResponse<KTVResponse.SongDemand>) {
                    if (!response.isOk) {
                        // A non-ok response passes the server's ec and em on to the view.
                        getView()?.showError(response.ec, response.em)
                    } else {
                        val reportMap = HashMap<String, String>()
                        reportMap["song_id"] = songId
                        val tagid = RoomStateManager.getInstance().tagId
                        // A null tag id from RoomStateManager is recorded as an empty string.
                        reportMap["room_type"] = tagid ?: ""
                        EventTracker.recordEvent("chooseSong", reportMap)
                        getView()?.showFailure(position, songId)
                    }
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }

            })
    }

    /**
     * The service is created once on first use and cached in songApi for later calls.
     */
    fun getSongApi(): RoomApi {
        if (songApi == null) {
            songApi = ServiceLocator.instance.createDefaultService(RoomApi::class.java)
        }
        return songApi!!
    }

    /**
     * Leaves loading untouched, so a reset while a request is in flight is still blocked by the
     * guard and the view only gets onLoadingFinished.
     */
    private fun resetPaging() {
        offset = 0
        hasMore = true
    }

    /**
     * Clears both guards but keeps offset, so the next load continues from where paging stopped.
     */
    fun resetLoading() {
        loading = false
        hasMore = true
    }

    companion object

}
