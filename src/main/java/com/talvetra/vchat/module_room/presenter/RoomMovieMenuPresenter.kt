/*
 * Loads a movie's recommended song list and sends song-demand requests through a lazily created
 * movie service, reporting results to the song view. Both requests run on the io scheduler and
 * deliver on the main thread. Any received response is passed to the view as it is, whether or not
 * it is ok. A stream error is reported as null, so the view has to check both cases.
 */
package com.talvetra.vchat.module_room.presenter

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.mvp.BasePresenter
import com.talvetra.vchat.module_room.view.KtvSongView
import com.talvetra.vchat.roomlink.room.api.response.KTVResponse
import com.talvetra.vchat.roomlink.room.ktv.api.service.MovieApi
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class RoomMovieMenuPresenter : BasePresenter<KtvSongView>() {

    private var ktvApi: MovieApi? = null

    // Created lazily on first use
    private val movieApi: MovieApi
        get() {
            if (ktvApi == null) {
                ktvApi = ServiceLocator.instance.createDefaultService(MovieApi::class.java)
            }
            return ktvApi!!
        }

    /**
     * The refresh flag is never sent to the server. It is only echoed back to the view, so the
     * view can tell a refresh from a further load. keyword may be null and is passed through
     * unchanged.
     */
    fun loadSongList(movieId: String, refresh: Boolean, orderBy: String, keyword: String?) {
        movieApi.recommendSongs(movieId, orderBy, keyword)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any?> {
                override fun onSubscribe(d: Disposable)  {}

                override fun onNext(o: Any) {
                    // No isOk check is done here, so the view must inspect the response itself.
                    handleResponse(o as VchatResponse<KTVResponse.SongListEntity>)
                }

                override fun onError(e: Throwable) {
                    // refresh is echoed back with null so the view knows which kind of load
                    // failed.
                    getView()?.onSongListLoaded(refresh, null)
                }

                override fun onComplete() {}

                private fun handleResponse(response: VchatResponse<KTVResponse.SongListEntity>) {
                    getView()?.onSongListLoaded(refresh, response)
                }
            })
    }

    fun requestSongDemand(movieId: String, sid: String) {
        // movieId and sid go to demandSong unchanged. Only the response, or null on error, reaches
        // the view.
        movieApi.demandSong(movieId, sid)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any?> {
                override fun onSubscribe(d: Disposable)  {}

                override fun onNext(o: Any) {
                    handleResponse(o as VchatResponse<KTVResponse.SongDemand>)
                }

                override fun onError(e: Throwable) {
                    getView()?.onSongDemanded(null)
                }

                override fun onComplete() {}

                private fun handleResponse(response: VchatResponse<KTVResponse.SongDemand>) {
                    getView()?.onSongDemanded(response)
                }
            })
    }
}
