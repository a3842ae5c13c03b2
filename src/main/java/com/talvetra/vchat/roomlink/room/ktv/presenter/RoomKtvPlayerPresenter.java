/*
 * Sends a room's KTV and movie requests (closing the room, reporting a finished song or movie,
 * pausing) through lazily created API proxies. Each request runs on the RxJava io scheduler and
 * its answer is observed on the main thread. The answer goes either to the attached RoomKtvView or
 * to a caller's ResponseCallback. Two AtomicBoolean flags allow at most one KTV and one movie
 * song-over report at a time; each flag is claimed by compareAndSet before sending and released in
 * onNext, onError and onComplete. bindKtvLayout or bindMovieLayout decides which view is attached,
 * lifecycle resume and pause are forwarded to that view, and unbind drops it.
 */
package com.talvetra.vchat.roomlink.room.ktv.presenter;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.roomlink.event.CodeEvent;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.api.response.KTVResponse;
import com.talvetra.vchat.roomlink.room.api.response.RoomStopResponse;
import com.talvetra.vchat.roomlink.room.entity.RoomProfileBean;
import com.talvetra.vchat.roomlink.room.ktv.RoomKtvPlayManager;
import com.talvetra.vchat.roomlink.room.ktv.api.service.KtvApi;
import com.talvetra.vchat.roomlink.room.ktv.api.service.MovieApi;
import com.talvetra.vchat.roomlink.room.ktv.ui.AbstractKtvPlayRootLayout;
import com.talvetra.vchat.roomlink.room.ktv.ui.AbstractMoviePlayRootLayout;
import com.talvetra.vchat.roomlink.room.ktv.view.RoomKtvView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Presenter for KTV and movie playback requests; all results are delivered on the Android main
 * thread.
 */
public class RoomKtvPlayerPresenter extends BasePresenter<RoomKtvView> {

    /**
     * Every method first asks PatchProxy whether a hot patch handles the call, and returns its
     * result without running the body if so.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 上一个歌曲播放完成的请求是否还在进行中
     */
    private AtomicBoolean ktvRequestInFlight = new AtomicBoolean(false);
    /**
     * Same guard for movie song-over reports, kept apart so a KTV report never blocks a movie
     * report.
     */
    private AtomicBoolean movieRequestInFlight = new AtomicBoolean(false);

    /**
     * Stays null until getKtvApi first runs; both KTV song-over report methods send through this
     * instance, never through ktvApiSecondary.
     */
    private KtvApi ktvApi;
    /**
     * Built through createSecondaryService, unlike ktvApi; closeRoom and pauseSong go through this
     * one.
     */
    private KtvApi ktvApiSecondary;
    /**
     * Stays null until getMovieApi first runs; the movie report methods and pauseMovie send
     * through it.
     */
    private MovieApi movieApi;

    /**
     * Forwards the lifecycle event to the view only while one is attached.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60886, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A lifecycle event can arrive while no view is attached, for example after unbind or
        // before any layout was bound, so the view call is skipped then.
        if (getView() == null) {
            return;
        }
        getView().onAttach();
    }

    /**
     * ON_PAUSE counterpart of onResume; while the presenter observes a lifecycle, each resume and
     * pause of that lifecycle reaches the view as onAttach and onDetach in turn.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60887, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (getView() == null) {
            return;
        }
        getView().onDetach();
    }

    /**
     * Closes the room; a failed request reports null to the view, and a success is routed through
     * handleStopResponse.
     */
    public void closeRoom(String roomId) {
        if (PatchProxy.proxy(new Object[]{roomId}, this, changeQuickRedirect, false, 60888, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The request goes through the secondary proxy, not the default one used for song-over
        // reports. Nothing keeps the Disposable, so an answer can still arrive after unbind and
        // then takes handleStopResponse's no-view path.
        getKtvApiSecondary().closeRoom(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onNext(Object data) {
                        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 60906, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // The emitted item is cast to a stop response; onNext is the only place
                        // the answer is taken from, since onComplete does nothing.
                        onStopResponse((VchatResponse<RoomStopResponse>) data);
                    }

                    public void onStopResponse(VchatResponse<RoomStopResponse> rsp) {
                        if (PatchProxy.proxy(new Object[]{rsp}, this, changeQuickRedirect, false, 60904, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // All branching between view delivery and local cleanup happens in
                        // handleStopResponse, so this observer stays a thin relay.
                        handleStopResponse(rsp);
                    }

                    // The Disposable is dropped here, so nothing in this presenter can cancel the
                    // close request once sent.
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 60905, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // The view gets null rather than the error, so it cannot tell a network
                        // failure from an empty answer.
                        if (getView() != null) {
                            getView().onRoomStop(null);
                        }
                    }

                    // Nothing to do on completion; the single answer was already handled in
                    // onNext.
                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * With a view attached, the view owns the stop handling. Without one, the presenter tears KTV
     * state down itself, but only for a successful response that has data.
     */
    private void handleStopResponse(VchatResponse<RoomStopResponse> rsp) {
        if (PatchProxy.proxy(new Object[]{rsp}, this, changeQuickRedirect, false, 60889, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        // The view receives the response as is, including one where isOk() is false or data is
        // null, and must check those itself.
        if (getView() != null) {
            getView().onRoomStop(rsp);
        } else if (rsp != null && rsp.isOk() && rsp.getData() != null) {
            // Singer is cleared and KTV playback released before the room check, so this local
            // cleanup runs even when the response is for another room.
            RoomMemberManager.getInstance().setSingerIdAndNotify("");
            // The KTV page flag is turned off before releaseKtv, so the manager no longer counts
            // the KTV page as shown while it releases playback.
            RoomKtvPlayManager.getInstance().setKtvPage(false);
            RoomKtvPlayManager.getInstance().releaseKtv();
            RoomProfileBean profile = rsp.getData().profile;
            // A stop response without a profile or with an empty room id ends here, after the KTV
            // cleanup above but before any room state change.
            if (profile == null || TextUtils.isEmpty(profile.roomid)) {
                return;
            }
            String roomId = RoomStateManager.getInstance().roomId;
            // The stop is only applied to room state when the profile names the room currently
            // held by RoomStateManager, so a late answer for an old room cannot stop the current
            // one.
            if (!profile.roomid.equals(roomId)) {
                return;
            }
            // RoomStateManager gets the whole stop payload, not just the profile, once the room
            // ids match; for example a profile roomid equal to the held roomId reaches this call,
            // any other returns above.
            RoomStateManager.getInstance().onRoomStop(rsp.getData());
            // Event code 4 is posted only when a room link service is present.
            if (RoomKtvPlayManager.getInstance().hasRoomLinkService()) {
                EventBusUtil.postEvent(new CodeEvent(4, null));
            }
        }
    }

    /**
     * Reports a finished KTV song; returns without sending when a previous report is still
     * pending.
     */
    public void reportSongOver(String roomId, String menuid, int status, long duration) {
        // Primitive status and duration are boxed only to pass through the patch check; the body
        // uses the original values.
        if (PatchProxy.proxy(new Object[]{roomId, menuid, new Integer(status), new Long(duration)}, this, changeQuickRedirect, false, 60892, new Class[]{String.class, String.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The compare-and-set claims the flag atomically, so two quick calls cannot both send.
        if (ktvRequestInFlight.compareAndSet(false, true)) {
            // If the flag was already true this whole block is skipped and the call does nothing,
            // with no view callback.
            getKtvApi().reportSongOver(roomId, menuid, status, duration)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onNext(Object data) {
                            if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 60913, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            onSongOverResponse((VchatResponse<KTVResponse.SongMenu>) data);
                        }

                        public void onSongOverResponse(VchatResponse<KTVResponse.SongMenu> response) {
                            if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 60910, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            // The flag is cleared before the view callback so the view can start
                            // the next report from inside onSongOver.
                            ktvRequestInFlight.set(false);
                            if (getView() != null) {
                                // The view gets the status this call sent, captured from the
                                // method's parameter, together with the server's response, whether
                                // or not that response reports success.
                                getView().onSongOver(status, response);
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 60911, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            // The flag must also be cleared on error; otherwise every later report
                            // would be dropped for good.
                            ktvRequestInFlight.set(false);
                            if (getView() != null) {
                                // On failure the view gets the same status with a null response,
                                // which is how it tells a failed report from an answered one.
                                getView().onSongOver(status, null);
                            }
                        }

                        @Override
                        public void onComplete() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60912, new Class[0], Void.TYPE).isSupported) {
                                return;
                            }
                            // Cleared again on completion in case onNext never ran; setting false
                            // twice is harmless.
                            ktvRequestInFlight.set(false);
                        }
                    });
        }
    }

    /**
     * Movie counterpart of reportSongOver; status and duration become strings, e.g. 1 and 215000
     * are sent as "1" and "215000".
     */
    public void reportMovieSongOver(String roomId, String menuid, int status, long duration) {
        if (PatchProxy.proxy(new Object[]{roomId, menuid, new Integer(status), new Long(duration)}, this, changeQuickRedirect, false, 60893, new Class[]{String.class, String.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (movieRequestInFlight.compareAndSet(false, true)) {
            // Goes through the movie proxy, so a pending movie report never blocks a KTV report
            // and the other way round.
            getMovieApi().reportMovieSongOver(roomId, menuid, String.valueOf(status), String.valueOf(duration))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onNext(Object data) {
                            if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 60917, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            onMovieSongOverResponse((VchatResponse<KTVResponse.SongMenu>) data);
                        }

                        public void onMovieSongOverResponse(VchatResponse<KTVResponse.SongMenu> response) {
                            if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 60914, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            // As on the KTV path, the flag is released before the view runs, so
                            // onMovieSongOver may start the next movie report at once.
                            movieRequestInFlight.set(false);
                            if (getView() != null) {
                                getView().onMovieSongOver(status, response);
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 60915, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            movieRequestInFlight.set(false);
                            if (getView() != null) {
                                // A failed movie report reaches the view as the sent status plus
                                // null, matching the KTV error path.
                                getView().onMovieSongOver(status, null);
                            }
                        }

                        @Override
                        public void onComplete() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60916, new Class[0], Void.TYPE).isSupported) {
                                return;
                            }
                            // Releases the flag even when the stream completes without emitting,
                            // so a later movie report is not blocked.
                            movieRequestInFlight.set(false);
                        }
                    });
        }
    }

    /**
     * Like reportSongOver but answers through the callback instead of the view. It shares
     * ktvRequestInFlight, so it is skipped while any KTV report is pending, and the callback then
     * gets nothing at all.
     */
    public void reportSongOverWithCallback(String roomId, String menuid, int status, long duration, ResponseCallback<KTVResponse.SongMenu> responseCallback) {
        if (PatchProxy.proxy(new Object[]{roomId, menuid, new Integer(status), new Long(duration), responseCallback}, this, changeQuickRedirect, false, 60894, new Class[]{String.class, String.class, Integer.TYPE, Long.TYPE, ResponseCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // The same flag as reportSongOver is claimed, so at most one of the two KTV report methods
        // can have a request in flight.
        if (ktvRequestInFlight.compareAndSet(false, true)) {
            getKtvApi().reportSongOver(roomId, menuid, status, duration)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onNext(Object data) {
                            if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 60921, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            onSongOverResponse((VchatResponse<KTVResponse.SongMenu>) data);
                        }

                        public void onSongOverResponse(VchatResponse<KTVResponse.SongMenu> response) {
                            if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 60918, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            ktvRequestInFlight.set(false);
                            // A null callback is allowed; the report is still sent and the flag
                            // still cleared.
                            if (responseCallback != null) {
                                // The response is passed on whether or not it reports success; the
                                // callback must inspect it.
                                responseCallback.onSuccess(response);
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 60919, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            ktvRequestInFlight.set(false);
                            if (responseCallback != null) {
                                // The Throwable is not forwarded; the callback only learns that
                                // the report failed.
                                responseCallback.onError();
                            }
                        }

                        @Override
                        public void onComplete() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60920, new Class[0], Void.TYPE).isSupported) {
                                return;
                            }
                            ktvRequestInFlight.set(false);
                            // onComplete reaches the callback only after onSuccess; on error
                            // onComplete is not called, per the Observer contract.
                            if (responseCallback != null) {
                                // onComplete follows onSuccess on a normal finish, so a callback
                                // sees onSuccess then onComplete, or onError alone.
                                responseCallback.onComplete();
                            }
                        }
                    });
        }
    }

    /**
     * Callback form of reportMovieSongOver; shares movieRequestInFlight, so a pending movie report
     * makes this call a no-op with no callback.
     */
    public void reportMovieSongOverWithCallback(String roomId, String menuid, int status, long duration, ResponseCallback<KTVResponse.SongMenu> responseCallback) {
        if (PatchProxy.proxy(new Object[]{roomId, menuid, new Integer(status), new Long(duration), responseCallback}, this, changeQuickRedirect, false, 60895, new Class[]{String.class, String.class, Integer.TYPE, Long.TYPE, ResponseCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // Shares the movie flag with reportMovieSongOver, so either one blocks the other while
        // pending.
        if (movieRequestInFlight.compareAndSet(false, true)) {
            getMovieApi().reportMovieSongOver(roomId, menuid, String.valueOf(status), String.valueOf(duration))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onNext(Object data) {
                            if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 60925, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            onSongOverResponse((VchatResponse<KTVResponse.SongMenu>) data);
                        }

                        public void onSongOverResponse(VchatResponse<KTVResponse.SongMenu> response) {
                            if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 60922, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            movieRequestInFlight.set(false);
                            if (responseCallback != null) {
                                // Released before the callback, so onSuccess can send the next
                                // movie report without being dropped by the flag.
                                responseCallback.onSuccess(response);
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 60923, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            movieRequestInFlight.set(false);
                            if (responseCallback != null) {
                                // As on the KTV callback path, the error itself is dropped and
                                // only onError() with no argument is called.
                                responseCallback.onError();
                            }
                        }

                        @Override
                        public void onComplete() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60924, new Class[0], Void.TYPE).isSupported) {
                                return;
                            }
                            movieRequestInFlight.set(false);
                            if (responseCallback != null) {
                                // The callback order matches the KTV callback path: onSuccess then
                                // onComplete, or onError without onComplete.
                                responseCallback.onComplete();
                            }
                        }
                    });
        }
    }

    /**
     * Pause or resume is sent once without a guard; its result and any error are ignored.
     */
    public void pauseSong(String roomid, String menuid, int status) {
        if (PatchProxy.proxy(new Object[]{roomid, menuid, new Integer(status)}, this, changeQuickRedirect, false, 60896, new Class[]{String.class, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Uses the secondary proxy, the same one closeRoom uses, while song-over reports use the
        // default proxy.
        getKtvApiSecondary().pauseSong(roomid, menuid, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onNext(Object data) {
                        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 60926, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        onPauseResponse((VchatResponse<Object>) data);
                    }

                    // Left empty, so a pause answer, successful or not, changes no state and
                    // reaches no view.
                    public void onPauseResponse(VchatResponse<Object> response) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Movie pause or resume, also sent without a guard and with its result ignored.
     */
    public void pauseMovie(String roomid, String menuid, int status) {
        if (PatchProxy.proxy(new Object[]{roomid, menuid, new Integer(status)}, this, changeQuickRedirect, false, 60897, new Class[]{String.class, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Goes through the default movie proxy; unlike pauseSong there is no secondary movie
        // service.
        getMovieApi().pauseMovie(roomid, menuid, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onNext(Object data) {
                        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 60927, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        onPauseResponse((VchatResponse) data);
                    }

                    // Empty like the KTV pause handler; the movie pause answer is not inspected.
                    public void onPauseResponse(VchatResponse response) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Each API proxy is created on first use and then cached; no locking is used, so first use
     * should stay on one thread.
     */
    private KtvApi getKtvApi() {
        // When a patch supplies the proxy, that object is returned and the cached field is left
        // unchanged, so a later unpatched call still creates its own.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60898, new Class[0], KtvApi.class);
        if (result.isSupported) {
            return (KtvApi) result.result;
        }
        if (ktvApi == null) {
            ktvApi = ServiceLocator.instance.createDefaultService(KtvApi.class);
        }
        return ktvApi;
    }

    /**
     * Cached separately from ktvApi because it comes from createSecondaryService.
     */
    private KtvApi getKtvApiSecondary() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60899, new Class[0], KtvApi.class);
        if (result.isSupported) {
            return (KtvApi) result.result;
        }
        if (ktvApiSecondary == null) {
            // Comes from createNewHostService, a different ServiceLocator factory than the one
            // getKtvApi uses, which is why the two are cached in separate fields.
            ktvApiSecondary = ServiceLocator.instance.createNewHostService(KtvApi.class);
        }
        return ktvApiSecondary;
    }

    /**
     * Same lazy pattern as getKtvApi: created once with createDefaultService, then the cached
     * proxy is reused for every movie request.
     */
    private MovieApi getMovieApi() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60900, new Class[0], MovieApi.class);
        if (result.isSupported) {
            return (MovieApi) result.result;
        }
        if (movieApi == null) {
            movieApi = ServiceLocator.instance.createDefaultService(MovieApi.class);
        }
        return movieApi;
    }

    /**
     * The KTV or movie layout whose view this presenter serves, or null.
     */
    private android.view.View layout;

    /**
     * The layout only receives answers if it also implements RoomKtvView; bindLayout checks that
     * at run time.
     */
    public void bindKtvLayout(AbstractKtvPlayRootLayout ktvLayout) {
        bindLayout(ktvLayout);
    }

    /**
     * Movie layouts share the single layout field and view slot, so binding one replaces any KTV
     * layout bound before.
     */
    public void bindMovieLayout(AbstractMoviePlayRootLayout movieLayout) {
        bindLayout(movieLayout);
    }

    /**
     * A layout that is a RoomKtvView gets the presenter's answers; another layout is only kept.
     */
    private void bindLayout(android.view.View view) {
        // The layout is stored before the type check, so getLayout returns it even when it is not
        // attached as the view.
        layout = view;
        if (view instanceof RoomKtvView) {
            attachView((RoomKtvView) view);
        } else {
            // Detaching here makes sure a view attached by an earlier bind stops getting answers
            // once a layout that is not a RoomKtvView replaces it.
            detachView();
        }
    }

    /**
     * Returns the last layout bound, or null after unbind or before any bind.
     */
    public android.view.View getLayout() {
        return layout;
    }

    /**
     * Clears both the layout and the view; requests still in flight finish, release their flags
     * and find no view, and a close answer then falls to handleStopResponse's own cleanup.
     */
    public void unbind() {
        layout = null;
        detachView();
    }
}
