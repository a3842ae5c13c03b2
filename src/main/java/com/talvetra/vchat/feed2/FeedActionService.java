/*
 * Sends user actions to ReportService endpoints along with optional image data, and fetches a list
 * of reasons for a given id. Each send follows the same sequence: return at once on a null entity,
 * build an UploadPayload from the inputs, call one endpoint on either the primary or the secondary
 * ReportService, and pass the RxJava events on to a ResponseCallback. The action itself is sent as
 * JSON from the shared Gson instance. Local photo paths become JPEG multipart bodies plus a JSON
 * description through buildPhotoPayload, while images that already carry a guid become a JSON
 * description only, through buildFeedImagePayload. Both ReportService instances are created on
 * first use and then shared by all calls on the same FeedActionService, and the service's methods
 * and each observer's methods first offer their call to the changeQuickRedirect hook.
 */
package com.talvetra.vchat.feed2;

import android.graphics.Point;
import android.text.TextUtils;

import com.talvetra.vchat.api.service.ReportService;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.UploadFeedImageInfo;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.entity.ActionRequestEntity;
import com.talvetra.vchat.entity.ReasonEntity;
import com.talvetra.vchat.framework.util.BitmapUtils;
import com.talvetra.vchat.util.GsonProvider;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The only instance state is the two cached ReportService references, so successive sends from one
 * instance reuse the same service objects and keep nothing else between calls.
 */
public class FeedActionService {
    /**
     * Static hook handed to each PatchProxy.proxy call in this class; a method body below runs
     * only when that call reports isSupported as false.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Pairs the JSON description of a set of images with the request bodies to upload. For local
     * photos both are set; for guid-based feed images parts is null and only json is passed on.
     */
    public static class UploadPayload {
        /**
         * JSON array text with one object per image holding key, width and height, plus guid for
         * feed images; when parts is set, each key is also the start of that image's part name.
         */
        String json;
        /**
         * Part name to JPEG body; null when the payload comes from buildFeedImagePayload.
         */
        Map<String, RequestBody> parts;

        /**
         * Stores both references as given; the map is not copied, so later changes to it are
         * visible through the payload.
         */
        UploadPayload(String json, Map<String, RequestBody> parts) {
            this.json = json;
            this.parts = parts;
        }
    }

    /**
     * Sends an action with optional local photos through the primary service, reportRoom. Callback
     * order is showLoading on subscribe, then onSuccess for each response, then onComplete or
     * onError.
     */
    public void sendActionWithPhotos(final ActionRequestEntity entity, List<String> paths,
                                     final ResponseCallback<Object> callback) {
        // The redirect hook gets the first chance at the call; if it reports isSupported, nothing
        // below runs, including every callback event.
        if (PatchProxy.proxy(new Object[]{entity, paths, callback}, this, changeQuickRedirect, false, 58774, new Class[]{ActionRequestEntity.class, List.class, ResponseCallback.class}, void.class).isSupported) {
            return;
        }

        // A null entity ends the call silently: no request is made and the callback receives no
        // event, not even showLoading.
        if (entity == null) {
            return;
        }

        // Null when paths is null or empty. Otherwise json and parts describe the photos, possibly
        // only the ones handled before a failure, because buildPhotoPayload stops at the first
        // exception and returns what it has.
        UploadPayload payload = buildPhotoPayload(paths);

        // Arguments are the entity as JSON, the photo JSON and the part map; without photos the
        // JSON is null and the map is a new empty HashMap rather than null. subscribeOn runs the
        // request on the IO scheduler, and observeOn delivers onNext, onError and onComplete on
        // the Android main thread.
        getApiService().reportRoom(GsonProvider.INSTANCE.getGsonDefault().toJson(entity), payload == null ? null : payload.json, payload == null ? new HashMap<>() : payload.parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    // Separate redirect hook for this observer's own methods, distinct from the
                    // field on the outer class.
                    public static ChangeQuickRedirect changeQuickRedirect;

                    // RxJava calls this on the thread that calls subscribe, before the request
                    // starts on the IO scheduler, so showLoading runs on the caller's thread and
                    // not through observeOn.
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (PatchProxy.proxy(new Object[]{d}, this, changeQuickRedirect, false, 58790, new Class[]{Disposable.class}, void.class).isSupported) {
                            return;
                        }
                        // The callback is optional; with null the request still runs and its
                        // events are dropped.
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    // Called on the main thread for each emitted item. The observer is raw, so the
                    // item arrives as Object and is cast to VchatResponse before being handed on.
                    @Override
                    public void onNext(Object objectResultData) {
                        if (PatchProxy.proxy(new Object[]{objectResultData}, this, changeQuickRedirect, false, 58794, new Class[]{Object.class}, void.class).isSupported) {
                            return;
                        }
                        handleResponse((VchatResponse) objectResultData);
                    }

                    // Passes the whole VchatResponse to onSuccess without looking inside it, so
                    // reading any status or data in the response is left to the callback.
                    public void handleResponse(VchatResponse<Object> objectResultData) {
                        if (PatchProxy.proxy(new Object[]{objectResultData}, this, changeQuickRedirect, false, 58791, new Class[]{VchatResponse.class}, void.class).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onSuccess(objectResultData);
                        }
                    }

                    // Terminal event: RxJava delivers either this or onComplete, not both, so
                    // after a failure the callback gets onError and never onComplete. The
                    // Throwable is not passed on; the callback only learns that the call failed.
                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 58792, new Class[]{Throwable.class}, void.class).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    // Called once on the main thread after the last onNext when the stream ends
                    // normally; with showLoading from onSubscribe, it brackets the whole request
                    // for the callback.
                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 58793, new Class[0], void.class).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }

    /**
     * Same flow as sendActionWithPhotos, but the request goes through the secondary service,
     * reportUser.
     */
    public void sendActionWithPhotosSecondary(final ActionRequestEntity entity, List<String> paths,
                                              final ResponseCallback<Object> callback) {
        // Same redirect check as the other sends; when the hook handles the call, neither the
        // request nor any callback event happens.
        if (PatchProxy.proxy(new Object[]{entity, paths, callback}, this, changeQuickRedirect, false, 58775, new Class[]{ActionRequestEntity.class, List.class, ResponseCallback.class}, void.class).isSupported) {
            return;
        }

        // Null entity: return with no request and no callback events, as in sendActionWithPhotos.
        if (entity == null) {
            return;
        }

        // Same photo handling as every local-photo send: null for no paths, otherwise a JSON
        // description with JPEG parts named by position.
        UploadPayload payload = buildPhotoPayload(paths);

        // The secondary instance comes from createNewHostService and is cached in
        // secondaryApiService, so this send shares it with the other secondary sends and with
        // fetchReasons. The fallbacks for a missing payload are a null photo JSON and an empty
        // part map.
        getSecondaryApiService().reportUser(GsonProvider.INSTANCE.getGsonDefault().toJson(entity), payload == null ? null : payload.json, payload == null ? new HashMap<>() : payload.parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (PatchProxy.proxy(new Object[]{d}, this, changeQuickRedirect, false, 58810, new Class[]{Disposable.class}, void.class).isSupported) {
                            return;
                        }
                        // showLoading fires on the subscribing thread before any network work
                        // begins.
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(Object objectResultData) {
                        if (PatchProxy.proxy(new Object[]{objectResultData}, this, changeQuickRedirect, false, 58814, new Class[]{Object.class}, void.class).isSupported) {
                            return;
                        }
                        // Each response item is cast to VchatResponse and forwarded unchanged
                        // through handleResponse.
                        handleResponse((VchatResponse) objectResultData);
                    }

                    public void handleResponse(VchatResponse<Object> objectResultData) {
                        if (PatchProxy.proxy(new Object[]{objectResultData}, this, changeQuickRedirect, false, 58811, new Class[]{VchatResponse.class}, void.class).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onSuccess(objectResultData);
                        }
                    }

                    // Failures reach the callback with no cause attached, and onComplete does not
                    // follow.
                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 58812, new Class[]{Throwable.class}, void.class).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 58813, new Class[0], void.class).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }

    /**
     * Same flow as sendActionWithPhotos, using the primary service's reportGroup.
     */
    public void sendActionWithPhotosUpdate(final ActionRequestEntity entity, List<String> paths,
                                           final ResponseCallback<Object> callback) {
        // Redirect check; the send below is skipped entirely when the hook reports isSupported.
        if (PatchProxy.proxy(new Object[]{entity, paths, callback}, this, changeQuickRedirect, false, 58776, new Class[]{ActionRequestEntity.class, List.class, ResponseCallback.class}, void.class).isSupported) {
            return;
        }

        // A null entity produces no request and no callback events.
        if (entity == null) {
            return;
        }

        // Images are measured again on each call; buildPhotoPayload keeps no cache, so sending the
        // same paths twice reads their sizes twice.
        UploadPayload payload = buildPhotoPayload(paths);

        // Uses the primary instance from getApiService, the same cached object that
        // sendActionWithPhotos, sendActionWithPhotosSubmit, sendActionWithPhotosReject and
        // sendFeedImages use.
        getApiService().reportGroup(GsonProvider.INSTANCE.getGsonDefault().toJson(entity), payload == null ? null : payload.json, payload == null ? new HashMap<>() : payload.parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (PatchProxy.proxy(new Object[]{d}, this, changeQuickRedirect, false, 58815, new Class[]{Disposable.class}, void.class).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(Object objectResultData) {
                        if (PatchProxy.proxy(new Object[]{objectResultData}, this, changeQuickRedirect, false, 58819, new Class[]{Object.class}, void.class).isSupported) {
                            return;
                        }
                        // Item cast to VchatResponse and handed to the callback without
                        // unwrapping.
                        handleResponse((VchatResponse) objectResultData);
                    }

                    public void handleResponse(VchatResponse<Object> objectResultData) {
                        if (PatchProxy.proxy(new Object[]{objectResultData}, this, changeQuickRedirect, false, 58816, new Class[]{VchatResponse.class}, void.class).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onSuccess(objectResultData);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 58817, new Class[]{Throwable.class}, void.class).isSupported) {
                            return;
                        }
                        // Only the fact of failure is reported; the Throwable stays here.
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 58818, new Class[0], void.class).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }

    /**
     * Same flow as sendActionWithPhotos, using the secondary service's reportGroupIntroduce.
     */
    public void sendActionWithPhotosQuery(final ActionRequestEntity entity, List<String> paths,
                                          final ResponseCallback<Object> callback) {
        // Redirect check before any work, as in every method of this class.
        if (PatchProxy.proxy(new Object[]{entity, paths, callback}, this, changeQuickRedirect, false, 58777, new Class[]{ActionRequestEntity.class, List.class, ResponseCallback.class}, void.class).isSupported) {
            return;
        }

        // Null entity: silent return, the callback is never called.
        if (entity == null) {
            return;
        }

        // With an empty paths list the request still goes out, carrying a null photo JSON and no
        // parts.
        UploadPayload payload = buildPhotoPayload(paths);

        // Goes through the cached secondary service; the request runs on the IO scheduler and
        // results come back on the main thread.
        getSecondaryApiService().reportGroupIntroduce(GsonProvider.INSTANCE.getGsonDefault().toJson(entity), payload == null ? null : payload.json, payload == null ? new HashMap<>() : payload.parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (PatchProxy.proxy(new Object[]{d}, this, changeQuickRedirect, false, 58820, new Class[]{Disposable.class}, void.class).isSupported) {
                            return;
                        }
                        // The loading notice is the first callback event and comes before the
                        // request is made.
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(Object objectResultData) {
                        if (PatchProxy.proxy(new Object[]{objectResultData}, this, changeQuickRedirect, false, 58824, new Class[]{Object.class}, void.class).isSupported) {
                            return;
                        }
                        handleResponse((VchatResponse) objectResultData);
                    }

                    public void handleResponse(VchatResponse<Object> objectResultData) {
                        if (PatchProxy.proxy(new Object[]{objectResultData}, this, changeQuickRedirect, false, 58821, new Class[]{VchatResponse.class}, void.class).isSupported) {
                            return;
                        }
                        // The response is forwarded as is; no field of VchatResponse is inspected
                        // here.
                        if (callback != null) {
                            callback.onSuccess(objectResultData);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 58822, new Class[]{Throwable.class}, void.class).isSupported) {
                            return;
                        }
                        // The callback receives no cause for the failure.
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 58823, new Class[0], void.class).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }

    /**
     * Same flow as sendActionWithPhotos, using the secondary service's reportGroupHeadPic.
     */
    public void sendActionWithPhotosRemove(final ActionRequestEntity entity, List<String> paths,
                                           final ResponseCallback<Object> callback) {
        // Redirect check; a handled call skips the request and every callback event.
        if (PatchProxy.proxy(new Object[]{entity, paths, callback}, this, changeQuickRedirect, false, 58778, new Class[]{ActionRequestEntity.class, List.class, ResponseCallback.class}, void.class).isSupported) {
            return;
        }

        // Null entity returns with no request and no callback events.
        if (entity == null) {
            return;
        }

        // The photo parts carry the files themselves; their bytes are read while the request is
        // written, not during this call.
        UploadPayload payload = buildPhotoPayload(paths);

        // Secondary service call with the same three arguments as the other local-photo sends.
        getSecondaryApiService().reportGroupHeadPic(GsonProvider.INSTANCE.getGsonDefault().toJson(entity), payload == null ? null : payload.json, payload == null ? new HashMap<>() : payload.parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (PatchProxy.proxy(new Object[]{d}, this, changeQuickRedirect, false, 58825, new Class[]{Disposable.class}, void.class).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(Object objectResultData) {
                        if (PatchProxy.proxy(new Object[]{objectResultData}, this, changeQuickRedirect, false, 58829, new Class[]{Object.class}, void.class).isSupported) {
                            return;
                        }
                        handleResponse((VchatResponse) objectResultData);
                    }

                    public void handleResponse(VchatResponse<Object> objectResultData) {
                        if (PatchProxy.proxy(new Object[]{objectResultData}, this, changeQuickRedirect, false, 58826, new Class[]{VchatResponse.class}, void.class).isSupported) {
                            return;
                        }
                        // Hands the response to the callback unchanged.
                        if (callback != null) {
                            callback.onSuccess(objectResultData);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 58827, new Class[]{Throwable.class}, void.class).isSupported) {
                            return;
                        }
                        // Error path: onError without a cause, and no onComplete afterwards.
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 58828, new Class[0], void.class).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }

    /**
     * Same flow as sendActionWithPhotos, using the secondary service's reportGroupName.
     */
    public void sendActionWithPhotosReport(final ActionRequestEntity entity, List<String> paths,
                                           final ResponseCallback<Object> callback) {
        // Redirect check before anything else runs.
        if (PatchProxy.proxy(new Object[]{entity, paths, callback}, this, changeQuickRedirect, false, 58779, new Class[]{ActionRequestEntity.class, List.class, ResponseCallback.class}, void.class).isSupported) {
            return;
        }

        // A null entity produces no request and no callback events.
        if (entity == null) {
            return;
        }

        // Payload is null for null or empty paths, otherwise JSON plus JPEG parts named photo_0,
        // photo_1 and so on.
        UploadPayload payload = buildPhotoPayload(paths);

        // Secondary service call; the events reach the callback in the same order as in every
        // other send.
        getSecondaryApiService().reportGroupName(GsonProvider.INSTANCE.getGsonDefault().toJson(entity), payload == null ? null : payload.json, payload == null ? new HashMap<>() : payload.parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (PatchProxy.proxy(new Object[]{d}, this, changeQuickRedirect, false, 58830, new Class[]{Disposable.class}, void.class).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(Object objectResultData) {
                        if (PatchProxy.proxy(new Object[]{objectResultData}, this, changeQuickRedirect, false, 58834, new Class[]{Object.class}, void.class).isSupported) {
                            return;
                        }
                        handleResponse((VchatResponse) objectResultData);
                    }

                    public void handleResponse(VchatResponse<Object> objectResultData) {
                        if (PatchProxy.proxy(new Object[]{objectResultData}, this, changeQuickRedirect, false, 58831, new Class[]{VchatResponse.class}, void.class).isSupported) {
                            return;
                        }
                        // The callback gets the full VchatResponse without any check of its
                        // contents.
                        if (callback != null) {
                            callback.onSuccess(objectResultData);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 58832, new Class[]{Throwable.class}, void.class).isSupported) {
                            return;
                        }
                        // Failure is reported without the Throwable.
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 58833, new Class[0], void.class).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }

    /**
     * Same flow as sendActionWithPhotos, using the secondary service's reportGroupChat.
     */
    public void sendActionWithPhotosConfirm(final ActionRequestEntity entity, List<String> paths,
                                            final ResponseCallback<Object> callback) {
        // Redirect check; when the hook takes the call, this method does nothing more.
        if (PatchProxy.proxy(new Object[]{entity, paths, callback}, this, changeQuickRedirect, false, 58780, new Class[]{ActionRequestEntity.class, List.class, ResponseCallback.class}, void.class).isSupported) {
            return;
        }

        // Silent return on a null entity, with no callback events.
        if (entity == null) {
            return;
        }

        // Each path's index in the list decides its name, so reordering paths changes which key
        // describes which file.
        UploadPayload payload = buildPhotoPayload(paths);

        // Secondary service call on the IO scheduler, with events delivered on the main thread.
        getSecondaryApiService().reportGroupChat(GsonProvider.INSTANCE.getGsonDefault().toJson(entity), payload == null ? null : payload.json, payload == null ? new HashMap<>() : payload.parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (PatchProxy.proxy(new Object[]{d}, this, changeQuickRedirect, false, 58835, new Class[]{Disposable.class}, void.class).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(Object objectResultData) {
                        if (PatchProxy.proxy(new Object[]{objectResultData}, this, changeQuickRedirect, false, 58839, new Class[]{Object.class}, void.class).isSupported) {
                            return;
                        }
                        handleResponse((VchatResponse) objectResultData);
                    }

                    public void handleResponse(VchatResponse<Object> objectResultData) {
                        if (PatchProxy.proxy(new Object[]{objectResultData}, this, changeQuickRedirect, false, 58836, new Class[]{VchatResponse.class}, void.class).isSupported) {
                            return;
                        }
                        // Response forwarded to onSuccess unchanged.
                        if (callback != null) {
                            callback.onSuccess(objectResultData);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 58837, new Class[]{Throwable.class}, void.class).isSupported) {
                            return;
                        }
                        // The callback learns only that the request failed.
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 58838, new Class[0], void.class).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }

    /**
     * Same flow as sendActionWithPhotos, using the secondary service's reportFeed.
     */
    public void sendActionWithPhotosCancel(final ActionRequestEntity entity, List<String> paths,
                                           final ResponseCallback<Object> callback) {
        // Redirect check guarding the whole send.
        if (PatchProxy.proxy(new Object[]{entity, paths, callback}, this, changeQuickRedirect, false, 58781, new Class[]{ActionRequestEntity.class, List.class, ResponseCallback.class}, void.class).isSupported) {
            return;
        }

        // Null entity: no request, no loading notice, no result.
        if (entity == null) {
            return;
        }

        // Photo payload built synchronously on the calling thread, including the size lookup of
        // every image, before the request is subscribed.
        UploadPayload payload = buildPhotoPayload(paths);

        // Secondary service call; without photos it still sends the entity with a null photo JSON
        // and an empty part map.
        getSecondaryApiService().reportFeed(GsonProvider.INSTANCE.getGsonDefault().toJson(entity), payload == null ? null : payload.json, payload == null ? new HashMap<>() : payload.parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (PatchProxy.proxy(new Object[]{d}, this, changeQuickRedirect, false, 58840, new Class[]{Disposable.class}, void.class).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(Object objectResultData) {
                        if (PatchProxy.proxy(new Object[]{objectResultData}, this, changeQuickRedirect, false, 58844, new Class[]{Object.class}, void.class).isSupported) {
                            return;
                        }
                        handleResponse((VchatResponse) objectResultData);
                    }

                    public void handleResponse(VchatResponse<Object> objectResultData) {
                        if (PatchProxy.proxy(new Object[]{objectResultData}, this, changeQuickRedirect, false, 58841, new Class[]{VchatResponse.class}, void.class).isSupported) {
                            return;
                        }
                        // Each response is passed on without unwrapping.
                        if (callback != null) {
                            callback.onSuccess(objectResultData);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 58842, new Class[]{Throwable.class}, void.class).isSupported) {
                            return;
                        }
                        // Error reported without its cause; onComplete will not follow.
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 58843, new Class[0], void.class).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }

    /**
     * Same flow as sendActionWithPhotos, using the primary service's reportSonic.
     */
    public void sendActionWithPhotosSubmit(final ActionRequestEntity entity, List<String> paths,
                                           final ResponseCallback<Object> callback) {
        // Redirect check before any work.
        if (PatchProxy.proxy(new Object[]{entity, paths, callback}, this, changeQuickRedirect, false, 58782, new Class[]{ActionRequestEntity.class, List.class, ResponseCallback.class}, void.class).isSupported) {
            return;
        }

        // Null entity ends the call with no callback events.
        if (entity == null) {
            return;
        }

        // Same payload rules as the other local-photo sends.
        UploadPayload payload = buildPhotoPayload(paths);

        // Uses the cached primary service from getApiService.
        getApiService().reportSonic(GsonProvider.INSTANCE.getGsonDefault().toJson(entity), payload == null ? null : payload.json, payload == null ? new HashMap<>() : payload.parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (PatchProxy.proxy(new Object[]{d}, this, changeQuickRedirect, false, 58845, new Class[]{Disposable.class}, void.class).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(Object objectResultData) {
                        if (PatchProxy.proxy(new Object[]{objectResultData}, this, changeQuickRedirect, false, 58849, new Class[]{Object.class}, void.class).isSupported) {
                            return;
                        }
                        handleResponse((VchatResponse) objectResultData);
                    }

                    public void handleResponse(VchatResponse<Object> objectResultData) {
                        if (PatchProxy.proxy(new Object[]{objectResultData}, this, changeQuickRedirect, false, 58846, new Class[]{VchatResponse.class}, void.class).isSupported) {
                            return;
                        }
                        // Passes the response on unchanged.
                        if (callback != null) {
                            callback.onSuccess(objectResultData);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 58847, new Class[]{Throwable.class}, void.class).isSupported) {
                            return;
                        }
                        // Failure reaches the callback without the Throwable.
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 58848, new Class[0], void.class).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }

    /**
     * Same flow as sendActionWithPhotos, using the primary service's reportSoul.
     */
    public void sendActionWithPhotosReject(final ActionRequestEntity entity, List<String> paths,
                                           final ResponseCallback<Object> callback) {
        // Redirect check; a handled call skips everything below.
        if (PatchProxy.proxy(new Object[]{entity, paths, callback}, this, changeQuickRedirect, false, 58783, new Class[]{ActionRequestEntity.class, List.class, ResponseCallback.class}, void.class).isSupported) {
            return;
        }

        // Silent return on a null entity.
        if (entity == null) {
            return;
        }

        // Null for no photos, otherwise JSON and JPEG parts keyed by list position.
        UploadPayload payload = buildPhotoPayload(paths);

        // Primary service call, with the same event order as every other send: showLoading, then
        // onSuccess for each response, then onComplete or onError.
        getApiService().reportSoul(GsonProvider.INSTANCE.getGsonDefault().toJson(entity), payload == null ? null : payload.json, payload == null ? new HashMap<>() : payload.parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (PatchProxy.proxy(new Object[]{d}, this, changeQuickRedirect, false, 58795, new Class[]{Disposable.class}, void.class).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(Object objectResultData) {
                        if (PatchProxy.proxy(new Object[]{objectResultData}, this, changeQuickRedirect, false, 58799, new Class[]{Object.class}, void.class).isSupported) {
                            return;
                        }
                        handleResponse((VchatResponse) objectResultData);
                    }

                    public void handleResponse(VchatResponse<Object> objectResultData) {
                        if (PatchProxy.proxy(new Object[]{objectResultData}, this, changeQuickRedirect, false, 58796, new Class[]{VchatResponse.class}, void.class).isSupported) {
                            return;
                        }
                        // The response goes to the callback unchanged.
                        if (callback != null) {
                            callback.onSuccess(objectResultData);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 58797, new Class[]{Throwable.class}, void.class).isSupported) {
                            return;
                        }
                        // The callback is told of the failure without its cause.
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 58798, new Class[0], void.class).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }

    /**
     * Requests the reason list for orderId from the secondary service and passes the events to the
     * callback in the same order as the sends: showLoading, onSuccess for each response, then
     * onComplete or onError.
     */
    public void fetchReasons(String orderId, final ResponseCallback<List<ReasonEntity>> callback) {
        if (PatchProxy.proxy(new Object[]{orderId, callback}, this, changeQuickRedirect, false, 58784, new Class[]{String.class, ResponseCallback.class}, void.class).isSupported) {
            return;
        }
        // TextUtils.isEmpty is true for both null and "", and either one returns without a request
        // or any callback event.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        // No payload is built on this path; orderId is the only argument to getReportReasons.
        getSecondaryApiService().getReportReasons(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (PatchProxy.proxy(new Object[]{d}, this, changeQuickRedirect, false, 58800, new Class[]{Disposable.class}, void.class).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(Object resultData) {
                        if (PatchProxy.proxy(new Object[]{resultData}, this, changeQuickRedirect, false, 58804, new Class[]{Object.class}, void.class).isSupported) {
                            return;
                        }
                        // The raw item is cast to VchatResponse and passed on whole; the callback
                        // unwraps the reason list itself.
                        handleResponse((VchatResponse) resultData);
                    }

                    // The List of ReasonEntity type exists only in the declaration; generic
                    // erasure means nothing here checks the element type at runtime.
                    public void handleResponse(VchatResponse<List<ReasonEntity>> resultData) {
                        if (PatchProxy.proxy(new Object[]{resultData}, this, changeQuickRedirect, false, 58801, new Class[]{VchatResponse.class}, void.class).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onSuccess(resultData);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 58802, new Class[]{Throwable.class}, void.class).isSupported) {
                            return;
                        }
                        // Errors reach the callback without their Throwable, and onComplete is not
                        // called afterwards.
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 58803, new Class[0], void.class).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }

    /**
     * Measures each local image, names it photo_0, photo_1 and so on by list position, and returns
     * a JSON description together with a map of JPEG bodies under matching names. For two paths
     * sized 640x480 and 800x600 the JSON is
     * [{"key":"photo_0","width":640,"height":480},{"key":"photo_1","width":800,"height":600}].
     */
    private UploadPayload buildPhotoPayload(List<String> paths) {
        // A result from the redirect hook is returned as is, skipping all measuring and body
        // creation.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{paths}, this, changeQuickRedirect, false, 58785, new Class[]{List.class}, UploadPayload.class);
        if (proxyResult.isSupported) {
            return (UploadPayload) proxyResult.result;
        }
        // Created before the empty check, so for a null or empty list it is discarded and the
        // method returns null rather than an empty payload.
        Map<String, RequestBody> files =  new HashMap<>();
        // Null or empty input gives null, which every caller turns into a null photo JSON and an
        // empty part map.
        if (paths == null || paths.isEmpty()) {
            return null;
        }

        // Filled in list order: element i describes paths.get(i), so positions in the JSON line up
        // with the part names.
        JSONArray jsonArray = new JSONArray();
        Point point;
        String filePath;
        try {
            // One try block covers the whole loop, so an exception at element i keeps the entries
            // for 0 to i-1, may leave a JSON entry for i without a part, and skips the rest.
            for (int i = 0; i < paths.size(); i++) {
                filePath = paths.get(i);
                JSONObject jsonObject = new JSONObject();
                // The dimensions only go into the JSON as width and height; the file is attached
                // below unchanged, with no resizing in this method.
                point = BitmapUtils.getImageSize(filePath);
                // Name taken from the list position: the third path, i = 2, becomes photo_2.
                String fileName = "photo_" + i;
                jsonObject.put("key", fileName);
                jsonObject.put("width", point.x);
                jsonObject.put("height", point.y);
                jsonArray.put(jsonObject);
                // The body is backed by the File, so its bytes are read when the request is
                // written on the IO scheduler, not here; every part is labeled image/jpeg.
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), new File(filePath));
                // The key closes the quoted part name and adds a filename: for i = 0 it is
                // photo_0"; filename="photo_0.jpg, so when it is placed inside name="..." in a
                // part header, that part gets the name photo_0 and the filename photo_0.jpg.
                files.put(fileName + "\"; filename=\"" + fileName + ".jpg", requestBody);
            }
        } catch (Exception e) {
            // The failure is only printed; the method still returns a payload with whatever was
            // added before it.
            e.printStackTrace();
        }

        // Serialized once after the loop, so the text holds exactly the entries added before any
        // failure.
        String json = jsonArray.toString();
        return new UploadPayload(json, files);
    }

    /**
     * Builds only a JSON description for images that already have a guid; no file is read and no
     * part map is made. Keys use each info's own index, not its list position, so an item with
     * index 3 at position 0 becomes photo_3, and two items with the same index get the same key.
     */
    private UploadPayload buildFeedImagePayload(List<UploadFeedImageInfo> images) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{images}, this, changeQuickRedirect, false, 58786, new Class[]{List.class}, UploadPayload.class);
        if (proxyResult.isSupported) {
            return (UploadPayload) proxyResult.result;
        }
        // Null or empty input gives null, which sendFeedImages turns into a null image JSON
        // argument.
        if (images == null || images.isEmpty()) {
            return null;
        }

        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < images.size(); i++) {
                UploadFeedImageInfo info = images.get(i);
                JSONObject jsonObject = new JSONObject();
                // Key from getIndex, independent of where the item sits in the list.
                String fileName = "photo_" + info.getIndex();
                jsonObject.put("key", fileName);
                jsonObject.put("width", info.getWidth());
                jsonObject.put("height", info.getHeight());
                // guid is the field that buildPhotoPayload's entries lack; as there, an exception
                // ends the loop and the entries gathered so far are kept.
                jsonObject.put("guid", info.getGuid());
                jsonArray.put(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String json = jsonArray.toString();
        // parts stays null because sendFeedImages passes only json to reportChat.
        return new UploadPayload(json, null);
    }

    // 对带 guid 的图片发送
    public void sendFeedImages(final ActionRequestEntity entity, List<UploadFeedImageInfo> images, final ResponseCallback<Object> callback) {
        // Sends an action with descriptions of guid-identified images through the primary
        // service's reportChat, uploading no files; the event order matches the other sends.
        if (PatchProxy.proxy(new Object[]{entity, images, callback}, this, changeQuickRedirect, false, 58787, new Class[]{ActionRequestEntity.class, List.class, ResponseCallback.class}, void.class).isSupported) {
            return;
        }

        // Null entity: return with no request and no callback events.
        if (entity == null) {
            return;
        }

        // Null when images is null or empty; otherwise only json is set.
        UploadPayload payload = buildFeedImagePayload(images);

        // Two arguments only: the entity JSON and the image JSON, or null for the latter when
        // there are no images.
        getApiService().reportChat(GsonProvider.INSTANCE.getGsonDefault().toJson(entity), payload == null ? null : payload.json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (PatchProxy.proxy(new Object[]{d}, this, changeQuickRedirect, false, 58805, new Class[]{Disposable.class}, void.class).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(Object objectResultData) {
                        if (PatchProxy.proxy(new Object[]{objectResultData}, this, changeQuickRedirect, false, 58809, new Class[]{Object.class}, void.class).isSupported) {
                            return;
                        }
                        handleResponse((VchatResponse) objectResultData);
                    }

                    public void handleResponse(VchatResponse<Object> objectResultData) {
                        if (PatchProxy.proxy(new Object[]{objectResultData}, this, changeQuickRedirect, false, 58806, new Class[]{VchatResponse.class}, void.class).isSupported) {
                            return;
                        }
                        // Passes the response to the callback unchanged.
                        if (callback != null) {
                            callback.onSuccess(objectResultData);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 58807, new Class[]{Throwable.class}, void.class).isSupported) {
                            return;
                        }
                        // Failure is reported without the Throwable.
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 58808, new Class[0], void.class).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }

    /**
     * Primary service, created on first use by getApiService; reportRoom, reportGroup,
     * reportSonic, reportSoul and reportChat go through it.
     */
    private ReportService apiService;
    /**
     * Secondary service, created on first use by getSecondaryApiService; reportUser,
     * reportGroupIntroduce, reportGroupHeadPic, reportGroupName, reportGroupChat, reportFeed and
     * getReportReasons go through it.
     */
    private ReportService secondaryApiService;

    /**
     * Returns the cached primary service, creating it through ServiceLocator.createDefaultService
     * on the first call; later calls return the same object.
     */
    private ReportService getApiService() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 58788, new Class[0], ReportService.class);
        if (proxyResult.isSupported) {
            return (ReportService) proxyResult.result;
        }
        // Deferred until first needed, so building a FeedActionService creates no service objects;
        // the first send pays that cost.
        if (apiService == null) {
            apiService = ServiceLocator.instance.createDefaultService(ReportService.class);
        }
        return apiService;
    }

    /**
     * Same caching as getApiService, but the instance comes from createNewHostService, so the two
     * getters hand out separate ReportService objects.
     */
    private ReportService getSecondaryApiService() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 58789, new Class[0], ReportService.class);
        if (proxyResult.isSupported) {
            return (ReportService) proxyResult.result;
        }
        // Created once, then reused by every later secondary send and by fetchReasons.
        if (secondaryApiService == null) {
            secondaryApiService = ServiceLocator.instance.createNewHostService(ReportService.class);
        }
        return secondaryApiService;
    }
}
