/*
 * Runs the room's real-time audio and video link through one process-wide instance. It fills
 * LinkConfig, starts a session through LinkManager or, when LiveMediaSwitch is on, through
 * LiveMediaStreamer, and sends most later volume, mute, music, video and player calls to whichever
 * backend is active. Link events reach LinkCallback, which cancels the 30 s join timeout, starts
 * the keep-alive, turns error codes into toasts and exit logs, and passes volume and stats on to
 * registered listeners. Room profile refreshes from RoomApi can move the media line between this
 * room's channel and a PK partner's by stopping the session and rebuilding it 500 ms later. The
 * expected order is a join call, then controls, then releaseRoom.
 */
package com.talvetra.vchat.roomlink;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.animation.AccelerateInterpolator;

import com.talvetra.baseutil.ContextHolder;
import com.talvetra.mediacore.audio.AudioVolumeWeight;
import com.talvetra.medialog.AdaptConfig;
import com.talvetra.momomedia.livemedia.LiveMediaStreamer;
import com.talvetra.momomedia.livemedia.LiveMediaSwitch;
import com.talvetra.momomedia.livemedia.LivePlayerControl;
import com.talvetra.permission.PermissionUtils;
import com.talvetra.vchat.R;
import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.FeatureSwitch;
import com.talvetra.vchat.app.common.VchatLocalErrorType;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.config.MediaCache;
import com.talvetra.vchat.bb.common.constants.AppConstants;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.error.ErrorListener;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.framework.util.DeviceInfoUtils;
import com.talvetra.vchat.framework.util.GsonUtils;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.roomlink.event.CodeEvent;
import com.talvetra.vchat.roomlink.event.EventMessage;
import com.talvetra.vchat.roomlink.event.FlagEvent;
import com.talvetra.vchat.roomlink.event.MusicPlayStatusEvent;
import com.talvetra.vchat.roomlink.room.AudioLevelSettings;
import com.talvetra.vchat.roomlink.room.HertzIntercomDataHelper;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomPlayTemplate;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.api.request.LanriTiaLogUploadRequest;
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse;
import com.talvetra.vchat.roomlink.room.api.response.RoomAllPkMicProfile;
import com.talvetra.vchat.roomlink.room.api.response.RoomRefreshToken;
import com.talvetra.vchat.roomlink.room.api.remote.RoomApi;
import com.talvetra.vchat.roomlink.room.api.logupload.LanriTiaLogUploader;
import com.talvetra.vchat.roomlink.room.entity.MusicPlayStatus;
import com.talvetra.vchat.roomlink.room.entity.RoomKtvEffectInfo;
import com.talvetra.vchat.roomlink.room.entity.RoomKtvStreamData;
import com.talvetra.vchat.roomlink.room.entity.RoomLinkBean;
import com.talvetra.vchat.roomlink.room.audio.KaraokeAudio;
import com.talvetra.vchat.roomlink.room.keepalive.KeepAliveSender;
import com.talvetra.vchat.roomlink.room.ktv.RoomKtvPlayManager;
import com.talvetra.vchat.roomlink.room.template.RoomModuleManager;
import com.talvetra.vchat.roomlink.router.RoomBehaveService;
import com.talvetra.vchat.roomlink.router.RoomModuleEventService;
import com.talvetra.vchat.roomlink.statics.RoomStatics;
import com.lanritia.engine.LinkEngineStartResolver;
import com.lanritia.linkcore.config.LinkConfig;
import com.lanritia.linkcore.listener.LinkListener;
import com.lanritia.linkcore.media.callback.ErrorConstant;
import com.lanritia.linkcore.media.controller.DefaultMediaController;
import com.lanritia.linkcore.media.controller.MediaController;
import com.lanritia.linkcore.link.LinkManager;
import com.lanritia.linkcore.link.LinkSession;
import com.lanritia.linkcore.link.LinkSessionApi;
import com.dorviria.piplineext.AudioStats;
import com.dorviria.piplineext.PipelineEventListener;
import com.meldatra.login.api.AccountHelper;

import io.agora.rtc2.RtcEngine;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.danmaku.ijk.media.player.OnPlayerStateCallback;
import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

/**
 * SDK hezi集成Helper类
 */
public class RoomLanriTiaHelper {

    /**
     * One request object shared by every upload and overwritten in place. setLogUploadParams fills
     * the session-level fields at join time, and onSessionInfo writes the per-event fields just
     * before each upload. Both are static and not final, so each user checks for null and
     * re-creates them before use.
     */
    private static LanriTiaLogUploadRequest logUploadRequest = new LanriTiaLogUploadRequest();
    private static LanriTiaLogUploader logUploader = new LanriTiaLogUploader();

    /**
     * Retries made for the current token refresh. retryRoomToken stops once this passes 3, so one
     * failing refresh makes the first request plus four retries (count 0→1→2→3→4, then 4 > 3
     * stops). Only releaseRoom resets it to 0.
     */
    private int refreshRetryCount = 0;

    /**
     * Pushes the cached local error log out at once. Does nothing while the log service is not
     * registered.
     */
    private static void flushVchatLog() {
        if (ServiceManager.vchatLogCacheDataHelperService != null) {
            ServiceManager.vchatLogCacheDataHelperService.flushCache();
        }
    }

    /**
     * Eager singleton built at class load. Its constructor creates the refresh runnables and its
     * field initialisers create a Handler bound to the main Looper.
     */
    private static RoomLanriTiaHelper instance = new RoomLanriTiaHelper();
    /**
     * Free list of stats objects reused by onPipelineData. obtainStatsItem takes from the tail and
     * recycleStatsItem pushes onto the head, both under the PipelineEventListener class lock.
     */
    private LinkedList<PipelineEventListener> statsPool = new LinkedList<PipelineEventListener>();
    /**
     * Default AccelerateInterpolator, so every volume sent through it is squared: a scaled level
     * of 0.4 reaches the player as 0.16. Quiet settings therefore drop off faster than the slider
     * value suggests.
     */
    private AccelerateInterpolator volumeInterpolator = new AccelerateInterpolator();

    public static RoomLanriTiaHelper getInstance() {
        return instance;
    }

    /**
     * The link session from LinkManager. It is fetched again lazily when null, and stopLinkSession
     * keeps it so that updateSwitchState can re-attach a media session to it.
     */
    private LinkSessionApi mediaEngine;
    /**
     * Media controller of the current session on the pipeline path. When it is null, the pipeline
     * branch of each control method does nothing, so calls made before a join or after
     * stopLinkSession or releaseRoom have no effect.
     */
    private MediaController mediaPipeline;
    /**
     * LinkCallback created by the latest join call. The timeout handler, notifyRoomError and the
     * streamer listener read this field at the moment they run, so they always reach the newest
     * instance.
     */
    private LinkCallback callback;
    /**
     * Running keep-alive, or null. It is tied to one room-or-uid key plus the self user id (see
     * startKeepAlive).
     */
    private KeepAliveSender keepAliveTask;

    /**
     * Posts the join timeout on the main thread. scheduleTimeout sends message 100 here and
     * cancelTimeout removes everything queued on it.
     */
    private Handler timeoutHandler = new RoomLinkHandler(Looper.getMainLooper());

    /**
     * Render views of remote channels, keyed by the channel id narrowed to int. Filled by
     * onChannelAdd, pruned by onChannelRemove and emptied by releaseRoom.
     */
    private SparseArray<SurfaceView> surfaceViews = new SparseArray<>();
    /**
     * Default KTV effect table, built lazily by initKtvEffects and kept across rooms.
     */
    private List<RoomKtvEffectInfo> effectInfos;
    /**
     * Service for token refresh, created on first use and dropped by releaseRoom so that the next
     * room builds a fresh one.
     */
    private RoomApi roomRefreshApi;
    /**
     * Service for profile refresh and behave reports, built by createNewHostService. releaseRoom
     * does not reset it.
     */
    private RoomApi roomJoinApi;
    /**
     * Pending line-switch listener. It is set before a switch, fired by the next join success or
     * failure, and cleared by its own handlers.
     */
    private RoomSwitchCallback switchCallback;

    /**
     * The two runnables are created once and kept in fields, because Handler removal matches by
     * identity. scheduleRefresh and releaseRoom can only cancel a pending refresh by passing these
     * exact instances.
     */
    private RoomLanriTiaHelper() {
        enableRunnable = () -> {
            onEnableRefresh();
        };
        disableRunnable = () -> {
            onDisableRefresh();
        };
    }

    /**
     * showErrorToast reads this to choose between telling the room page to close and leaving the
     * room directly.
     */
    public boolean isRoomActivityActive() {
        return roomActivityActive;
    }

    /**
     * Activation always records the room id. Deactivation counts only for that same id, so an
     * older room page closing late does not clear the flag for a newer one. For example,
     * activating 7, then 9, then deactivating 7 leaves the flag true.
     */
    public void setRoomActivityActive(int roomId, boolean active) {
        if (active) {
            this.roomActivityId = roomId;
            roomActivityActive = true;
            VLog.info("RoomLanriTiaHelper", "setRoomActivityActive=true");
        } else {
            if (this.roomActivityId == roomId) {
                roomActivityActive = false;
                VLog.info("RoomLanriTiaHelper", "setRoomActivityActive=false");
            }
        }
    }

    /**
     * Set while the young-mode password is being changed (the confirm page sets it, a successful
     * change clears it).
     */
    private boolean changingPwd;

    public void setChangingPwd(boolean changingPwd) {
        this.changingPwd = changingPwd;
    }

    /**
     * Returns null when no view was stored for the id. Ids are narrowed to int exactly as
     * onChannelAdd does when storing them.
     */
    public SurfaceView getSurfaceView(int uid) {
        return surfaceViews.get(uid);
    }

    private void removeSurfaceView(int uid) {
        surfaceViews.remove(uid);
    }

    public void putSurfaceView(int uid, SurfaceView view) {
        surfaceViews.put(uid, view);
    }

    /**
     * Room id of the last page that called setRoomActivityActive(true). It is compared on
     * deactivation.
     */
    private int roomActivityId;
    /**
     * Cleared by the keep-alive when the server no longer sees this user in the room, or sees the
     * mic state differ twice; ensureLinkSession then refreshes the link.
     */
    public volatile boolean isMediaLinkActive = true;
    private boolean roomActivityActive = false;


    /**
     * Volume listeners. Every access is synchronized on the list itself, and notifyProgress calls
     * the listeners while holding that lock.
     */
    private final List<RoomLinkListener> roomListeners = new ArrayList<>();


    /**
     * Receives every link event. LinkManager calls it directly, and the streamer listener built in
     * initEngineAndJoinRoom forwards its callbacks to the same methods. Being static, it reaches
     * the helper through getInstance rather than through an outer reference.
     */
    public static class LinkCallback implements LinkListener {

        /**
         * True until the first IM connection. The first onImConnected then schedules
         * refreshRoomProfile(false), and every later reconnect schedules refreshRoomProfile(true),
         * which also applies layout and line switching.
         */
        private boolean firstConnect = true;

        /**
         * Private, so only the helper's join methods create instances, and each join replaces the
         * previous one.
         */
        private LinkCallback() {
        }

        /**
         * Order matters here. The mic mute is applied first, the 30 s timeout is cancelled so it
         * cannot fire after success, FlagEvent(true) is posted, any pending line switch is told it
         * succeeded, and then the keep-alive starts. Role 1 is reported as a pusher success and
         * any other role as a player success.
         */
        @Override
        public void onJoinSuccess(int role) {
            VLog.info("MoMoLinkCallBack", "joinSuccess:" + role);

            // An on-mic host gets the mute rules of updateMicMute(false) at once, before the
            // success is announced.
            if (RoomStateManager.getInstance().micLinked && RoomMemberManager.getInstance().isSelfHost()) {
                RoomLanriTiaHelper.getInstance().micMuteOn();
            }
            RoomLanriTiaHelper.getInstance().cancelTimeout();
            EventBusUtil.postEvent(new FlagEvent(true));
            // Does nothing unless a line switch left a callback. That callback clears itself, so
            // only the first join after a switch completes it.
            RoomLanriTiaHelper.getInstance().onSwitchSuccess();
            // Despite the name, this only starts or keeps the keep-alive for the current room id,
            // or for the remote uid when there is no room id.
            RoomLanriTiaHelper.getInstance().refreshRoomToken();
            if (role == 1) {
                RoomStatics.INSTANCE.reportPusherSuccess();
            } else {
                RoomStatics.INSTANCE.reportPlayerSuccess();
            }
        }

        /**
         * Join failure: cancels the timeout, then shows the network toast and leaves or closes the
         * room through showErrorToast. It also logs the exit, posts FlagEvent(false) and fails any
         * pending line switch.
         */
        @Override
        public void onJoinFail() {
            VLog.info("MoMoLinkCallBack", "joinFail");
            RoomLanriTiaHelper.getInstance().cancelTimeout();
            showErrorToast("网络异常，请检查网络环境后重启APP");
            logExitRoom("link join fail", VchatLocalErrorType.ERROR_ROOM_LINK_JOIN_FAIL_EXIT);
            EventBusUtil.postEvent(new FlagEvent(false));
            RoomLanriTiaHelper.getInstance().onSwitchFail();
        }

        /**
         * Only logs and flushes. No toast is shown and the room is not left.
         */
        @Override
        public void onOnlineFail(int failCode) {
            VLog.info("MoMoLinkCallBack", "online mic fail:" + failCode);
            logExitRoom("online mic fail:" + failCode, VchatLocalErrorType.ERROR_EVENT_ONLINE_MIC_FAIL);
            RoomLanriTiaHelper.flushVchatLog();
        }

        /**
         * Null views are ignored. A real view is stored for getSurfaceView and handed to
         * startKtvChannel, which pauses local media and starts KTV playback on it.
         */
        @Override
        public void onChannelAdd(long channelID, SurfaceView view) {
            VLog.info("MoMoLinkCallBack", "channelAdd:" + channelID);
            if (null != view) {
                RoomLanriTiaHelper.getInstance().putSurfaceView((int) channelID, view);
                RoomLanriTiaHelper.getInstance().startKtvChannel(channelID, view);
            }
        }

        @Override
        public void onChannelRemove(long channelID) {
            VLog.info("MoMoLinkCallBack", "channelRemove:" + channelID);
            RoomLanriTiaHelper.getInstance().removeSurfaceView((int) channelID);
            // Removal of the channel named by our own user id counts as being removed from the
            // room, so it exits with a toast. Removal of any other channel only drops its view.
            if (TextUtils.equals(LinkConfig.getInstance().getUserId(), String.valueOf(channelID))) {
                showErrorToast("已从房间频道退出");
                logExitRoom("link channel remove", VchatLocalErrorType.ERROR_ROOM_LINK_CHANNEL_REMOVE);
            }
        }

        /**
         * The shared upload request gets this event's type, body and publisher type, and the
         * upload always runs. Only "v3.pullWatch" events also record a timestamped RoomLinkLogInfo
         * in RoomLinkLogger, and that entry is passed to the uploader (null for other types).
         */
        @Override
        public void onSessionInfo(String publisherType, String type, String body) {

            if (logUploadRequest == null) {
                logUploadRequest = new LanriTiaLogUploadRequest();
            }
            logUploadRequest.body = body;
            logUploadRequest.type = type;
            logUploadRequest.servicetype = "hezi";
            logUploadRequest.provider = String.valueOf(1);
            logUploadRequest.publisherType = publisherType;

            if (logUploader == null) {
                logUploader = new LanriTiaLogUploader();
            }
            RoomLinkLogInfo logInfo = null;
            if ("v3.pullWatch".equals(type)) {
                logInfo = new RoomLinkLogInfo(System.currentTimeMillis(), 0, type);
                RoomLinkLogger.INSTANCE.addLog(logInfo);
            }
            logUploader.upload(logUploadRequest, logInfo);

        }

        /**
         * Called when the link needs a new channel key. requestRoomToken fetches one, and
         * setCustomParams applies it when it arrives.
         */
        @Override
        public void requestChannelKey() {
            VLog.info("MoMoLinkCallBack", "requestChannelKey");
            RoomLanriTiaHelper.getInstance().requestRoomToken();
        }

        /**
         * Null or empty payloads are dropped. Otherwise the bytes are decoded as UTF-8 JSON on the
         * callback thread and the result is handed to the KTV manager through the DeviceInfo
         * handler. A parse failure is printed and that message is lost.
         */
        @Override
        public void onStreamMessage(int userId, int streamId, byte[] data) {
            if (data != null && data.length > 0) {
                try {
                    String dataText = new String(data, "UTF-8");
                    RoomKtvStreamData streamData = GsonUtils.fromJson(dataText, RoomKtvStreamData.class);
                    VLog.info("MoMoLinkCallBack", "onStreamMessage: uid" + userId + " streamId=" + streamId + dataText);
                    DeviceInfo.INSTANCE.getHandler().post(() -> {
                        handleStreamData(streamData, dataText);
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Kept as a separate static method so that the posted lambda calls the KTV manager on the
         * handler's thread.
         */
        private static void handleStreamData(RoomKtvStreamData streamData, String dataText) {
            RoomKtvPlayManager.getInstance().handleStreamData(streamData, dataText);
        }

        /**
         * Only logs the stream error and its missed and cached counts.
         */
        @Override
        public void onStreamMessageError(int userId, int streamId, int code, int missed, int cached) {
            VLog.info("MoMoLinkCallBack", "onStreamMessageError: uid" + userId + " streamId=" + streamId + " error=" + code + " missed=" + missed + " cached=" + cached);

        }

        /**
         * firstConnect is read before it is cleared, so exactly one call passes true to
         * scheduleRefresh.
         */
        @Override
        public void onImConnected() {
            VLog.info("MoMoLinkCallBack", "im connected");
            RoomLanriTiaHelper.getInstance().scheduleRefresh(firstConnect);
            firstConnect = false;
        }

        /**
         * A RECORD_STOP error while a line switch is pending is dropped entirely, with no event,
         * toast or report, because stopping the session is part of the switch. Any other error
         * goes to the ErrorListener, is mapped to a user action by code, and is finally reported
         * as a pusher or player error.
         */
        @Override
        public void onError(int errorCode, String errorMsg) {
            VLog.info("MoMoLinkCallBack", "im error:" + errorCode + "," + errorMsg);

            if (errorCode == ErrorConstant.RECORD_STOP.code()) {
                if (RoomLanriTiaHelper.getInstance().isSwitchLineEnabled()) {
                    return;
                }
            }

            ErrorListener errorListener = AppEnvironment.INSTANCE.getCallback();
            if (errorListener != null) {
                errorListener.onEvent("vchat_engine_fail", "im error:" + errorCode + "," + errorMsg, "90002");
            }

            // Codes 1, 7 and 8 exit and flush the log, and 8 also clears the room cache first.
            // Codes 4 and 5 exit without flushing. Codes 2 and 3 depend on the top activity. Every
            // other code exits with a generic toast.
            switch (errorCode) {
                case 1:
                case 7:
                    showErrorToast("连接异常：" + errorCode + "，请检查网络环境后重启APP");
                    logExitRoom("link error:" + errorCode, VchatLocalErrorType.ERROR_ROOM_LINK_ERROR_CLOSE);
                    RoomLanriTiaHelper.flushVchatLog();
                    break;

                case 8:
                    if (com.talvetra.vchat.roomlink.router.ServiceManager.roomBehaveService != null) {
                        com.talvetra.vchat.roomlink.router.ServiceManager.roomBehaveService.clearRoomCache();
                    }
                    showErrorToast("连接异常：" + errorCode + "，请检查网络环境后重启APP");
                    logExitRoom("link error:" + errorCode, VchatLocalErrorType.ERROR_ROOM_LINK_ERROR_DESTROY);
                    RoomLanriTiaHelper.flushVchatLog();
                    break;

                case 4:
                case 5:
                    VLog.info(AppConstants.INSTANCE.getErrorTag(), "what = " + errorCode);
                    showErrorToast("音视频编码器错误：" + errorCode + "，请重启APP");
                    logExitRoom("link error:" + errorCode, VchatLocalErrorType.ERROR_ROOM_LINK_ERROR_CLOSE);
                    break;
                case 2:
                case 3:
                    // Codes 2 and 3 exit with the recording-permission toast only when a top
                    // activity exists and isAppOpsAllowed returns true. Otherwise a plain message
                    // toast is shown and the room stays open.
                    Activity topActivity = ActivityTracker.INSTANCE.getTopActivity();
                    if (topActivity != null && PermissionUtils.isAppOpsAllowed(topActivity,
                            DeviceInfo.INSTANCE.getString2(R.string.app_name) + "需要访问 \"设备信息\"、\"相册\"、\"定位\" 和 \"外部存储器\",请到 \"应用信息 -> 权限\" 中授予！")) {
                        logExitRoom("link error:" + errorCode, VchatLocalErrorType.ERROR_ROOM_LINK_ERROR_CLOSE);
                        showErrorToast("请检查手机的录音权限，确保已经开启:" + errorCode);
                    } else {
                        ToastUtil.showMessage("Link error:" + errorCode + " " + errorMsg);
                    }
                    break;
                default:
                    // With no room id, showErrorToast(null) still sends the event and closes or
                    // leaves, but shows no toast.
                    if (TextUtils.isEmpty(RoomStateManager.getInstance().roomId)) {
                        showErrorToast(null);
                    } else {
                        showErrorToast("未知错误：" + errorCode + "，请重启APP");
                    }
                    logExitRoom("link error:" + errorCode, VchatLocalErrorType.ERROR_ROOM_LINK_ERROR_CLOSE);
                    break;
            }

            // The report follows micLinked at the time of the error, not the role used at join.
            if (RoomStateManager.getInstance().micLinked) {
                RoomStatics.INSTANCE.reportPusherError(String.valueOf(errorCode), errorMsg);
            } else {
                RoomStatics.INSTANCE.reportPlayerError(String.valueOf(errorCode), errorMsg);
            }
        }

        /**
         * The "room_timeout_remove" event is sent with the message, or with "" for a null or empty
         * one. If the room page is active, it gets CodeEvent(1) to close itself and the floating
         * window is hidden. Otherwise the room is left through the behave service and the window
         * is hidden. A toast appears only for a non-empty message.
         */
        private void showErrorToast(String msg) {
            ErrorListener errorListener = AppEnvironment.INSTANCE.getCallback();
            if (TextFormatUtils.isNullOrEmpty(msg)) {
                if (errorListener != null) {
                    errorListener.onEvent("room_timeout_remove", "", "90002");
                }
            } else {
                if (errorListener != null) {
                    errorListener.onEvent("room_timeout_remove", msg, "90002");
                }
            }
            if (RoomLanriTiaHelper.getInstance().isRoomActivityActive()) {
                EventBusUtil.postEvent(new CodeEvent(1, null));
                if (com.talvetra.vchat.roomlink.router.ServiceManager.roomFloatingWindowService != null) {
                    com.talvetra.vchat.roomlink.router.ServiceManager.roomFloatingWindowService.hideWindow();
                }
            } else {
                if (com.talvetra.vchat.roomlink.router.ServiceManager.roomBehaveService != null) {
                    com.talvetra.vchat.roomlink.router.ServiceManager.roomBehaveService.leaveRoom();
                }
                if (com.talvetra.vchat.roomlink.router.ServiceManager.roomFloatingWindowService != null) {
                    com.talvetra.vchat.roomlink.router.ServiceManager.roomFloatingWindowService.hideWindow();
                }
                if (com.talvetra.vchat.roomlink.router.ServiceManager.roomFloatingWindowService != null) {
                    com.talvetra.vchat.roomlink.router.ServiceManager.roomFloatingWindowService.hideWindow();
                }
            }
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.showToast(msg);
            }
        }

        /**
         * Weights under 0.15 are skipped, and the rest are multiplied by 5 and capped at 1. For
         * example, 0.12 is skipped, 0.15 becomes 0.75 and 0.3 becomes 1.0. Nothing is reported
         * until the self member and its uid are known.
         */
        @Override
        public void onAudioVolume(final AudioVolumeWeight[] weights) {
            for (AudioVolumeWeight tmp : weights) {
                if (null == tmp || tmp.volume < 0.15F) {
                    continue;
                }

                VLog.info("audioVolumeChange", "value=" + tmp.volume + " uid=" + tmp.uid);
                float volume = tmp.volume * 5.0F > 1.0F ? 1.0F : tmp.volume * 5.0F;
                if (volume < 0.15F) {
                    continue;
                }
                if (null == RoomMemberManager.getInstance().selfMember || null == RoomMemberManager.getInstance().selfMember.uid) {
                    continue;
                }
                // Other users are always reported. Our own level is reported only when micLinked
                // is true and self is not host.
                boolean notifySelf = RoomMemberManager.getInstance().selfMember.uid.equals(String.valueOf(tmp.uid));
                boolean muted = RoomStateManager.getInstance().micLinked && !RoomMemberManager.getInstance().isSelfHost();
                if (!notifySelf || muted) {
                    RoomLanriTiaHelper.getInstance().notifyProgress(String.valueOf(tmp.uid), volume);
                }
            }
        }

        /**
         * Only logs the PCM frame size and flag. The data is not used.
         */
        @Override
        public void onAudioData(byte[] pcmData, int length, boolean reversed) {
            VLog.info("MoMoLinkCallBack", "pcmDateCallback:" + length + "," + reversed);
        }

        /**
         * Local stats reach LocalStatsListener only while self is singing or KTV is playing. A
         * null stats object is logged as -1 and still passed on.
         */
        @Override
        public void onPipelineEvent(AudioStats audioStats) {
            VLog.info("onRtcStatsMsg", "onLocalRtcStats sentFrameRate=" + (audioStats == null ? -1 : audioStats.sentFrameRate));
            if (RoomKtvPlayManager.getInstance().isSelfSinging() || RoomKtvPlayManager.getInstance().isPlaying()) {
                RoomLanriTiaHelper.getInstance().dispatchAudioStats(audioStats);
            }
        }

        @Override
        public void onPipelineData(PipelineEventListener item) {
            // Remote stats are passed on only during KTV, and only for the singer's uid, or for
            // every uid when no singer id is set.
            if (item != null && (RoomKtvPlayManager.getInstance().isSelfSinging() || RoomKtvPlayManager.getInstance().isPlaying())) {
                VLog.info("onRtcStatsMsg", "onRemoteRtcStats onRemoteRtcStats=" + item.frameRate + " uid=" + item.uid);
                String targetId = RoomKtvPlayManager.getInstance().getSongUserId();
                if (targetId == null || targetId.equals(String.valueOf(item.uid))) {
                    // pooled copy, the SDK may reuse the incoming object
                    PipelineEventListener emitItem = RoomLanriTiaHelper.getInstance().obtainStatsItem();
                    // Each field is copied into a pooled object so that listeners never hold the
                    // SDK's instance. recycleStatsItem returns the copy to the pool, and items
                    // that are not returned are simply not reused.
                    emitItem.uid = item.uid;
                    emitItem.rxBitrate = item.rxBitrate;
                    emitItem.height = item.height;
                    emitItem.width = item.width;
                    emitItem.delay = item.delay;
                    emitItem.frameRate = item.frameRate;
                    emitItem.packetLossRate = item.packetLossRate;
                    RoomLanriTiaHelper.getInstance().dispatchRemoteStats(emitItem);
                }
            }
        }

    }


    // SDK music states 1 and 3 map to playing, 2 to paused, anything else to stopped
    private static void onMusicStateChanged(int state) {

        // Logged only when the feature switch is on. The mapping below runs either way.
        if (FeatureSwitch.INSTANCE.isFeatureEnabled()) {
            VLog.info("playMusic", "value=" + state);
        }
        MusicPlayStatus status = new MusicPlayStatus();
        switch (state) {
            case 1:
            case 3:
                status.setState(1);
                break;
            case 2:
                status.setState(3);
                break;

            default:
                status.setState(4);
                break;
        }
        // An event is posted for every callback, even when the mapped state is unchanged.
        EventBusUtil.postEvent(new MusicPlayStatusEvent(status));
    }


    /**
     * The plain join path. It has no LiveMediaSwitch check, no video size or PK fields, starts
     * with disableCustomFn false, and never calls ensureLinkSession. LinkConfig is filled
     * completely before LinkManager.start.
     */
    public void joinRoom(String encryptId, String channelKey, int role, boolean selfPlay, int receiveType, String session, String userId, String providerId, String channelId, String businessId, int timeout) {
        setLogUploadParams(businessId, channelId, session, userId, receiveType);


        String versionCode = String.valueOf(DeviceInfoUtils.getVersionCode());
        String cacheDir = MediaCache.INSTANCE.getMediaCacheDir().getAbsolutePath();
        String logPath = MediaCache.INSTANCE.getMediaLogFile(cacheDir).getAbsolutePath();
        // Publisher is true only for receiveType 1. Link role is 2 only for receiveType 2 and 1
        // otherwise: receiveType 0 gives role 1 without publishing.
        LinkConfig.getInstance()
                .setVersionCode(versionCode)
                .setVersionName(DeviceInfoUtils.getVersionName())
                .setAppId("YOUR_APP_ID")
                .setAppKey("YOUR_APP_KEY")
                .setServiceType("hezi")
                .setProvider(1)
                .setOwner(RoomMemberManager.getInstance().isOwner)
                .setRole(role)
                .setSelfPlay(selfPlay)
                .setReceiveType(receiveType)
                .setProviderId(providerId)
                .setChannelName(channelId)
                .setEncryptId(encryptId)
                .setChannelKey(channelKey)
                .setBusinessId(businessId)
                .setBusinessType(1)
                .setSession(session)
                .setUserId(userId)
                .setTimeout((long) timeout)
                .setPublisher(receiveType == 1)
                .setLinkRole(receiveType != 2 ? 1 : 2)
                .setLogEnabled(true)
                .setLogPath(logPath)
                .setRetryPolicy(5000, 6);

        // Armed before start so that a join that never reports back still ends in the 30 s timeout
        // toast, unless onJoinSuccess or onJoinFail cancels it.
        scheduleTimeout();
        callback = new LinkCallback();
        LinkManager.getInstance().start(DeviceInfo.INSTANCE.getAppContext2(), callback, false);
        // The session and its media controller are read right after start. Every pipeline call
        // below and later depends on them.
        mediaEngine = LinkManager.getInstance().getSession();
        mediaPipeline = mediaEngine.getMediaSession();
        mediaPipeline.setLogConfig(true, logPath);
        // State 1 or 3 is reported as playing, 2 as paused, and anything else as stopped.
        mediaPipeline.setMusicListener(RoomLanriTiaHelper::onMusicStateChanged);
        // Applies the stored music level ×0.8, which is silenced when room sound is off.
        resetMasterVolume(false);
    }

    public void initMediaPipe(Activity activity, String encryptId, String channelKey, int role, boolean selfPlay, int receiveType, String session, String userId, String providerId, String channelId, String businessId, int timeout, int audioProfile,
                              RoomLinkBean roomLinkBean, RoomAllPkMicProfile profile) {
        VLog.debug("RoomMediaPipe", "encryptId：" + encryptId + "|providerId：" + providerId + "|channelKey：" + (TextUtils.isEmpty(channelKey) ? "" : "***") + "|channelId:" + channelId);
        // With the switch on, the whole join goes through LiveMediaStreamer and this method stops
        // here. The channel key is masked as "***" in the log.
        if (LiveMediaSwitch.isEnabled()) {
            initEngineAndJoinRoom(activity, encryptId, channelKey, role, selfPlay, receiveType, session, userId, providerId, channelId, businessId, timeout, audioProfile, roomLinkBean, profile);
            return;
        }
        VLog.info("initMultiMediaPipe", "initMultiMediaPipe");
        VLog.debug("RoomMediaPipe", "encryptId：" + encryptId + "|providerId：" + providerId + "|channelKey：" + (TextUtils.isEmpty(channelKey) ? "" : "***") + "|channelId:" + channelId);
        // Session fields of the shared upload request are set before anything starts, so the first
        // session event already carries them.
        setLogUploadParams(businessId, channelId, session, userId, receiveType);
        String cacheDir = MediaCache.INSTANCE.getMediaCacheDir().getAbsolutePath();
        setLogDirectory(cacheDir);
        LinkEngineStartResolver.init();
        String versionCode = String.valueOf(DeviceInfoUtils.getVersionCode());
        String logPath = MediaCache.INSTANCE.getMediaLogFile(cacheDir).getAbsolutePath();
        // PK backup values come from the profile. With no profile, the PK fields of LinkConfig are
        // set to null and type 0, which clears any earlier PK target.
        String backupToken = profile == null ? null : profile.getChannelkey();
        String backupChannel = profile == null ? null : profile.getProviderid();
        String backupIcode = profile == null ? null : profile.getToken();
        int backupReceiveType = profile == null ? 0 : profile.getType();

        // Fixed 640×360 capture, encode and preview sizes at 512 000 bps, plus the same
        // receiveType to role mapping as joinRoom.
        LinkConfig.getInstance()
                .setVersionCode(versionCode)
                .setVersionName(DeviceInfoUtils.getVersionName())
                .setAppId("YOUR_APP_ID")
                .setAppKey("YOUR_APP_KEY")
                .setServiceType("hezi")
                .setProvider(1)
                .setWidth(640)
                .setHeight(360)
                .setEncodeWidth(640)
                .setEncodeHeight(360)
                .setPreviewWidth(640)
                .setPreviewHeight(360)
                .setBitrate(512 * 1000)
                .setOwner(RoomMemberManager.getInstance().isOwner)
                .setReceiveType(receiveType)
                .setRole(role)
                .setSelfPlay(selfPlay)
                .setProviderId(providerId)
                .setChannelName(channelId)
                .setBusinessId(businessId)
                .setBusinessType(1)
                .setEncryptId(encryptId)
                .setChannelKey(channelKey)
                .setSession(session)
                .setUserId(userId)
                .setTimeout((long) timeout)

                .setPkChannelKey(backupToken)
                .setPkProviderId(backupChannel)
                .setPkToken(backupIcode)
                .setPkType(backupReceiveType)

                .setPublisher(receiveType == 1)
                .setLinkRole(receiveType == 2 ? 2 : 1)
                .setLogEnabled(true)
                .setLogPath(logPath)
                .setRetryPolicy(5000, 6)
        ;

        VLog.info("micMute", "role = " + role);
        scheduleTimeout();
        callback = new LinkCallback();
        // The upload listener shows the network error toast (code 1011) through the current
        // callback. That path also closes or leaves the room.
        RoomLinkLogger.INSTANCE.updateLogEnabled();
        RoomLinkLogger.INSTANCE.setUploadListener(() -> {
            notifyNetworkError();
        });
        AdaptConfig.getInstance().setAudioConfig(0, 1, 0, 1);
        // disableCustomFn is true with no RoomLinkBean or an IM type of 0 or 3. When it is false,
        // the method ends with ensureLinkSession(true), which may schedule
        // refreshRoomProfile(false) 500 ms later.
        boolean disableCustomFn = false;
        if (roomLinkBean != null) {
            if (roomLinkBean.getImType() == 0 || roomLinkBean.getImType() == 3) {
                disableCustomFn = true;
            }
        } else {
            disableCustomFn = true;
        }
        LinkManager.getInstance().start(DeviceInfo.INSTANCE.getAppContext2(), callback, disableCustomFn);
        // ContextHolder is reset to the application context after the session starts.
        ContextHolder.init(DeviceInfo.INSTANCE.getAppContext2());
        mediaEngine = LinkManager.getInstance().getSession();
        mediaPipeline = mediaEngine.getMediaSession();
        // Runs only after mediaPipeline is fetched, because applyAudioProfile sets the profile on
        // that controller and does nothing while it is null.
        applyAudioProfile(audioProfile);
        mediaPipeline.setLogConfig(true, logPath);
        // The room starts audio-only. setLocalVideoView later sets avFlag 1 to turn video on.
        mediaPipeline.enableVideo(false);
        mediaPipeline.setAvFlag(2);
        mediaPipeline.setMusicListener(RoomLanriTiaHelper::onPlayStateChanged);
        // KTV rooms use the stored KTV level ×0.7. Active-KTV rooms use a fixed 70, which gives
        // 0.49 and then 0.2401 after the interpolator. Other rooms use the music level ×0.8. The
        // first two also refresh the voice level.
        if (RoomStateManager.getInstance().isKtvFunction()) {
            resetSlaveVolume(false);
            refreshMasterAudioLevel();
        } else if (RoomStateManager.getInstance().isKtvActive()) {
            resetSlaveVolumeFixed(false);
            refreshMasterAudioLevel();
        } else {
            resetMasterVolume(false);
        }
        if (!disableCustomFn) {
            ensureLinkSession(true);
        }
    }

    /**
     * Does nothing before the first join, since no callback exists yet.
     */
    private void notifyNetworkError() {
        LinkCallback linkCallback = callback;
        if (linkCallback != null) {
            linkCallback.showErrorToast("网络异常1011，请检查网络环境后重启APP");
        }
    }

    /**
     * Same state mapping as onMusicStateChanged: 1 or 3 is playing, 2 is paused, anything else is
     * stopped.
     */
    private static void onPlayStateChanged(int state) {
        if (FeatureSwitch.INSTANCE.isFeatureEnabled()) {
            VLog.info("playMusic", "value=" + state);
        }
        MusicPlayStatus status = new MusicPlayStatus();
        switch (state) {
            case 1:
            case 3:
                status.setState(1);
                break;
            case 2:
                status.setState(3);
                break;

            default:
                status.setState(4);
                break;
        }
        EventBusUtil.postEvent(new MusicPlayStatusEvent(status));
    }


    public void changeRoomMediaPipe(boolean isJoinOtherRoom, int zoneId, String providerId, String backupToken, String channelId) {
        VLog.debug("RoomMediaPipe", "changeRoomMediaPipe----providerId：" + providerId + "|channelId:" + channelId);
        // With the switch on, the engine variant takes over completely.
        if (LiveMediaSwitch.isEnabled()) {
            changeRoomMediaPipeByEngine(isJoinOtherRoom, zoneId, providerId, backupToken, channelId);
            return;
        }
        // Joining another room writes the PK fields from the arguments, with channelId going into
        // the PK channel key. Returning home clears them, but returns early when the channel key
        // already equals the PK key, so no switch happens then.
        if (isJoinOtherRoom) {
            LinkConfig.getInstance().setPkType(zoneId);
            LinkConfig.getInstance().setPkProviderId(providerId);
            LinkConfig.getInstance().setPkToken(backupToken);
            LinkConfig.getInstance().setPkChannelKey(channelId);
        } else {
            if (TextUtils.equals(LinkConfig.getInstance().getChannelKey(), LinkConfig.getInstance().getPkChannelKey())) {
                return;
            }
            LinkConfig.getInstance().setPkType(0);
            LinkConfig.getInstance().setPkProviderId(null);
            LinkConfig.getInstance().setPkToken(null);
            LinkConfig.getInstance().setPkChannelKey(null);
        }

        // The switch callback makes isSwitchLineEnabled true, which silences RECORD_STOP until the
        // next join success or failure. Both handlers clear it, and a success re-applies local
        // mute when room sound is off.
        setSwitchCallback(new RoomSwitchCallback() {
            @Override
            public void onSuccess() {
                if (AppEnvironment.INSTANCE.isDebug()) {
                    ToastUtil.showMessage("线路切换成功");
                }
                clearSwitchCallback();
                if (RoomStateManager.getInstance().isRoomSoundOff) {
                    RoomLanriTiaHelper.this.setLocalMute(true);
                }
            }

            @Override
            public void onFail() {
                if (AppEnvironment.INSTANCE.isDebug()) {
                    ToastUtil.showMessage("线路切换失败");
                }
                clearSwitchCallback();
            }

            @Override
            public boolean isSwitchingLine() {
                return true;
            }
        });

        // The session is detached now and rebuilt 500 ms later on the main thread by
        // updateSwitchState, which reads the PK fields just written.
        stopLinkSession();
        ThreadPool.INSTANCE.getMainHandler().postDelayed(this::updateSwitchState, 500L);

        // The switch is logged as an error record and flushed at once, whether or not it later
        // succeeds.
        if (ServiceManager.vchatLogCacheDataHelperService != null) {
            ServiceManager.vchatLogCacheDataHelperService.cacheErrorLog("changeRoomMedia", "isJoinOtherRoom=" + isJoinOtherRoom + " channelId=" + channelId, VchatLocalErrorType.ROOM_CHANGE_MEDIA_PING_PONG_RECOVER);
            ServiceManager.vchatLogCacheDataHelperService.flushCache();
        }

    }

    /**
     * The rebuild after stopLinkSession. It takes the audio level from the last room response (5
     * if there is none), sets role 1 if on mic and 2 otherwise, re-attaches the media session,
     * fetches the new controller, and applies the profile to it.
     */
    private void updateSwitchState() {
        CreatAndJoinRoomResponse createAndJoinRoomResponse = RoomStateManager.getInstance().roomResponse;
        int level = createAndJoinRoomResponse == null ? 5 : createAndJoinRoomResponse.audioProfile;
        if (mediaEngine == null) {
            mediaEngine = LinkManager.getInstance().getSession();
        }
        LinkConfig.getInstance().setRole(RoomStateManager.getInstance().micLinked ? 1 : 2);
        // If there is still no session, the profile step runs with a null mediaPipeline and only
        // the headset and extra parameter steps take effect.
        if (mediaEngine != null) {
            mediaEngine.attachMediaSession();
            mediaPipeline = mediaEngine.getMediaSession();
        }
        applyAudioProfile(level);
    }


    /**
     * Fills the session-level fields of the shared upload request. sessiontime is given the
     * channel id. publisherType starts as the receive type, and onSessionInfo later overwrites it
     * with the SDK's value.
     */
    private void setLogUploadParams(String businessId, String channelId, String session, String userId, int publisherType) {
        if (logUploadRequest == null) {
            logUploadRequest = new LanriTiaLogUploadRequest();
        }
        logUploadRequest.businessId = businessId;
        logUploadRequest.channelId = channelId;
        logUploadRequest.sessiontime = channelId;
        logUploadRequest.session = session;
        logUploadRequest.userId = userId;
        logUploadRequest.publisherType = String.valueOf(publisherType);
        logUploadRequest.servicetype = "hezi";
        logUploadRequest.provider = String.valueOf(1);
    }

    /**
     * Readies the link engine before any room is joined: its log directory in the media cache,
     * then the engine itself.
     */
    public void prepareRoomLink() {
        // The log directory is set before the engine is initialised, the same order the join
        // methods use.
        setLogDirectory(MediaCache.INSTANCE.getMediaCacheDir().getAbsolutePath());
        LinkEngineStartResolver.init();
    }

    /**
     * Log directory with a size limit of 10 × 1024 × 1024 = 10 485 760 bytes.
     */
    private void setLogDirectory(String cacheDir) {
        LinkEngineStartResolver.setLogDirectory(cacheDir, 10 * 1024 * 1024);
    }

    /**
     * With the switch on, only the headset and extra parameters apply here, because the engine
     * received its profile at setupStreamer. On the pipeline path, high quality is turned off, the
     * profile is chosen (scene 3 or the preference), and the extra parameters follow.
     */
    private void applyAudioProfile(int level) {
        if (LiveMediaSwitch.isEnabled()) {
            applyAudioOnlyEngine();
            return;
        }
        setHeadsetAudioMode();
        if (mediaPipeline != null) {
            mediaPipeline.setHighQuality(false);
            if (RoomStateManager.getInstance().audioSceneType == 3) {
                // In scene 3, levels 1 and 2 are kept. Any other level turns on low latency with
                // buffer size 128 and uses profile 3. For example, level 4 in scene 3 gives
                // profile 3 with low latency.
                if (level >= 1 && level < 3) {
                    mediaPipeline.setAudioProfile(level, 3);
                } else {
                    AdaptConfig.getInstance().setLowLatency(true);
                    AdaptConfig.getInstance().setAudioBufferSize(128);
                    mediaPipeline.setAudioProfile(3, 3);
                }
            } else {
                // Outside scene 3, the high-profile preference forces 4. Otherwise levels 1 to 5
                // are kept and anything else becomes 5: level 0 or 7 gives 5.
                if (Boolean.TRUE.equals(PreferenceCache.getInstance().get("room_audio_high_profile", false))) {
                    mediaPipeline.setAudioProfile(4, 3);
                } else if (level >= 1 && level <= 5) {
                    mediaPipeline.setAudioProfile(level, 3);
                } else {
                    mediaPipeline.setAudioProfile(5, 3);
                }
            }
        }
        applyAudioExtraParams();
    }


    /**
     * 耳机模式开关：房间开启后，通过反射把 AdaptConfig 的字段 "Y" 设为 1
     */
    private void setHeadsetAudioMode() {
        // Acts only when the room response enables the headset option. The value is never set back
        // here, and a failing reflection call is printed and ignored.
        if (RoomStateManager.getInstance().roomResponse != null
                && RoomStateManager.getInstance().roomResponse.isEnableAudioMediaHeadset) {
            try {
                Field field = AdaptConfig.class.getDeclaredField("Y");
                field.setAccessible(true);
                field.set(AdaptConfig.getInstance(), 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Each preference adds its JSON parameters to the RTC engine. High profile sends two
     * parameters in one call.
     */
    private void applyAudioExtraParams() {
        if (Boolean.TRUE.equals(PreferenceCache.getInstance().get("room_bluetooth_a2dp", false))) {
            setRtcParameters("{\"che.audio.force_bluetooth_a2dp\":true}");
        }
        if (Boolean.TRUE.equals(PreferenceCache.getInstance().get("room_audio_high_profile", false))) {
            setRtcParameters("{\"che.audio.custom_payload_type\":78}", "{\"che.audio.stereo.capture\":true}");
        }
    }

    private void setRtcParameters(String... params) {
        if (LiveMediaSwitch.isEnabled()) {
            setRtcParametersEngine(params);
            return;
        }
        try {
            // The cast and getRtcEngine work only for a DefaultMediaController. A null or
            // different controller throws, and the catch turns that into a no-op.
            RtcEngine engine = ((DefaultMediaController) mediaPipeline).getRtcEngine();
            for (String param : params) {
                engine.setParameters(param);
            }
            VLog.info("TestRtcEngine", engine + " setParameters:" + Arrays.toString(params));
        } catch (Exception e) {
            // the pipeline may not be backed by an RtcEngine
        }

    }


    public void stopLinkSession() {
        if (LiveMediaSwitch.isEnabled()) {
            stopLinkSessionEngine();
            return;
        }
        // The controller reference is dropped but mediaEngine is kept, so a later
        // updateSwitchState can re-attach to the same session.
        LinkManager.getInstance().detach();
        if (mediaPipeline != null) {
            mediaPipeline = null;
        }
    }


    /**
     * Caches an "ExitRoom" record with the given type. Unlike flushVchatLog, it does not send it.
     */
    private static void logExitRoom(String message, VchatLocalErrorType type) {
        if (ServiceManager.vchatLogCacheDataHelperService != null) {
            ServiceManager.vchatLogCacheDataHelperService.cacheErrorLog("ExitRoom", message, type);
        }
    }

    private void startKeepAlive(String token) {
        String uid = AccountHelper.getSelfUserId();
        // A live keep-alive for the same key and self user is kept as it is. Otherwise the old one
        // is stopped, and a new one starts only when both the key and the uid are non-empty. An
        // empty key therefore just stops the keep-alive.
        if (keepAliveTask != null && keepAliveTask.isAlive() && TextUtils.equals(keepAliveTask.getRoomId(), token) && TextUtils.equals(keepAliveTask.getUserId(), uid)) {
            return;
        }
        stopKeepAlive();
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(uid) || keepAliveTask != null) {
            return;
        }
        keepAliveTask = KeepAliveSender.Companion.startKeepAlive(token, uid);
    }

    /**
     * Safe to call repeatedly. The field becomes null, so the next start creates a fresh sender.
     */
    public void stopKeepAlive() {
        if (keepAliveTask != null) {
            keepAliveTask.stopKeepAlive();
            keepAliveTask = null;
        }
    }


    private void refreshRoomToken() {
        String token = RoomStateManager.getInstance().roomId;
        String uid = RoomStateManager.getInstance().remoteUid;
        // With no room id but a remote uid, the keep-alive is keyed by that uid. Otherwise the
        // room id is used, and an empty one stops any running keep-alive.
        if (TextUtils.isEmpty(token) && !TextUtils.isEmpty(uid)) {
            restartKeepAlive(uid);
        } else {
            startKeepAlive(token);
        }
    }

    /**
     * Same rules as startKeepAlive, used for the remote-uid key.
     */
    private void restartKeepAlive(String token) {
        String uid = AccountHelper.getSelfUserId();
        if (keepAliveTask != null && keepAliveTask.isAlive() && TextUtils.equals(keepAliveTask.getRoomId(), token) && TextUtils.equals(keepAliveTask.getUserId(), uid)) {
            return;
        }
        stopKeepAlive();
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(uid) || keepAliveTask != null) {
            return;
        }
        keepAliveTask = KeepAliveSender.Companion.startKeepAlive(token, uid);
    }

    /**
     * Exposes the running keep-alive, or null when none runs.
     */
    public KeepAliveSender getKeepAliveTask() {
        return keepAliveTask;
    }


    /**
     * Sends an outside error through the same close-or-leave path as link errors. It does nothing
     * before the first join.
     */
    public void notifyRoomError(String error) {
        LinkCallback linkCallback = callback;
        if (linkCallback != null) {
            linkCallback.showErrorToast(error);
        }
    }


    public void micMuteOn() {
        VLog.info("RoomLanriTiaHelper", "micMuteOn");
        updateMicMute(false);
    }

    /**
     * Mute stays off only for a host or owner whose module event is enabled or active. In every
     * other case, and when the KTV manager has no room link service, the mute-on branch runs.
     * Otherwise the mute-off branch runs, except on a refresh call, which leaves audio unchanged.
     */
    private void updateMicMute(boolean isRefresh) {
        boolean live = RoomMemberManager.getInstance().isSelfHostOrRoomOwner();
        boolean micMute = false;
        if (live) {
            RoomModuleEventService roomModuleEventService = com.talvetra.vchat.roomlink.router.ServiceManager.roomModuleEventService;
            if (roomModuleEventService != null && roomModuleEventService.isEventEnabled()) {
                micMute = true;
            } else if (roomModuleEventService != null && roomModuleEventService.isEventActive()) {
                micMute = true;
            }
        }

        // Both branches set the voice volume to 0. They differ only in the flag passed to
        // setLocalAudioMute.
        if (!micMute && !RoomKtvPlayManager.getInstance().hasRoomLinkService()) {
            setLocalAudioMuteOn();
        } else {
            if (!isRefresh) {
                setLocalAudioMuteOff();
            }
        }
    }

    /**
     * The flag is cleared first, then refreshMasterAudioLevel restores the voice volume that the
     * mute branches set to 0.
     */
    public void micMuteOff() {
        VLog.info("RoomLanriTiaHelper", "micMuteOff");
        setLocalAudioMute(false);
        refreshMasterAudioLevel();
    }

    /**
     * On the engine path this switches the speakerphone instead of muting the pipeline.
     */
    public void muteLocalAudio(boolean mute) {
        if (LiveMediaSwitch.isEnabled()) {
            setSpeakerphoneEngine(mute);
            return;
        }
        if (mediaPipeline != null) {
            mediaPipeline.setLocalAudioMuted(mute);
        }

    }

    /**
     * Sets the voice volume to 0 and passes false to setLocalAudioMute.
     */
    private void setLocalAudioMuteOff() {
        if (LiveMediaSwitch.isEnabled()) {
            silenceEngineAudioPlay();
            return;
        }
        if (mediaPipeline != null) {
            mediaPipeline.setVoiceVolume(0.0f);
        }
        setLocalAudioMute(false);
    }

    /**
     * Sets the voice volume to 0 and passes true to setLocalAudioMute.
     */
    private void setLocalAudioMuteOn() {
        if (LiveMediaSwitch.isEnabled()) {
            silenceEngineAudioStream();
            return;
        }
        if (mediaPipeline != null) {
            mediaPipeline.setVoiceVolume(0.0f);
        }
        setLocalAudioMute(true);
    }

    private void setLocalAudioMute(boolean mute) {
        if (LiveMediaSwitch.isEnabled()) {
            muteLocalAudioEngine(mute);
            return;
        }
        // The pipeline branch passes the flag to setPlaybackEnabled. With no controller, nothing
        // happens and nothing is logged.
        if (mediaPipeline != null) {
            mediaPipeline.setPlaybackEnabled(mute);
            VLog.info("RoomLanriTiaHelper", "muteLocalAudioStream:" + mute);
        }
    }


    /**
     * On the pipeline path, uid is ignored and the mute applies to the whole controller. Only the
     * engine path mutes a single uid.
     */
    public void muteRemoteAudio(long uid, boolean mute) {
        if (LiveMediaSwitch.isEnabled()) {
            muteRemoteAudioEngine(uid, mute);
            return;
        }
        if (mediaPipeline != null) {
            mediaPipeline.setMuted(mute);
            VLog.info("RoomLanriTiaHelper", "muteLocalAudioStream:" + mute);
        }
    }

    /**
     * 主播音量调节，实际设置为 level * 0.8
     */
    public void setMasterVolume(int level) {
        // The raw 0–100 value is stored for resetMasterVolume, and the applied level is value
        // ×0.8/100: 50 becomes 0.4, then 0.16 after the interpolator. Passing true marks it as the
        // music level, which room sound-off silences.
        AudioLevelSettings.setMusicSlaveAudioLevel(level);
        setSlaveAudioLevel(level * 0.8f / 100, false, true);
    }

    public int getMasterVolume() {
        return AudioLevelSettings.getMusicSlaveAudioLevel();
    }

    /**
     * The KTV level uses a 0.7 factor: 100 becomes 0.7, then 0.49 after the interpolator. It is
     * not a master level, so room sound-off keeps its music volume.
     */
    public void setSlaveVolume(int level) {
        AudioLevelSettings.setKtvSlaveAudioLevel(level);
        setSlaveAudioLevel(level * 0.7f / 100, false, false);
    }

    public int getSlaveVolume() {
        return AudioLevelSettings.getKtvSlaveAudioLevel();
    }

    /**
     * 重新设置主播音量，会去从配置中读取当前的音量值
     */
    public void resetMasterVolume(boolean ignoreEm) {
        // Re-applies the stored value. The ignoreEm argument becomes the force flag, and true
        // bypasses room sound-off.
        int level = AudioLevelSettings.getMusicSlaveAudioLevel();
        VLog.info(AppConstants.INSTANCE.getLogTag(), "default level = " + level);
        setSlaveAudioLevel(level * 0.8f / 100, ignoreEm, true);
    }


    public void resetSlaveVolume(boolean ignoreEm) {
        int level = AudioLevelSettings.getKtvSlaveAudioLevel();
        setSlaveAudioLevel(level * 0.7f / 100, ignoreEm, false);
    }

    /**
     * Ignores the stored KTV level and always applies 70, which is 0.49 before the interpolator.
     */
    public void resetSlaveVolumeFixed(boolean ignoreEm) {
        int level = 70;
        setSlaveAudioLevel(level * 0.7f / 100, ignoreEm, false);
    }


    /**
     * Without force and with room sound off, the player volume is set to 0 and the music volume is
     * 0 for master levels but kept for KTV levels. Otherwise both volumes get the scaled level.
     */
    public void setSlaveAudioLevel(float scaleLevel, boolean force, boolean isMasterLevel) {

        if (!force && RoomStateManager.getInstance().isRoomSoundOff) {
            VLog.info(AppConstants.INSTANCE.getLogTag(), "setInternalSlaveAudioLevel scaleLevel = 0.0");
            if (isMasterLevel) {
                setPipelineSlaveAudioLevel(0.f);
            } else {
                setPipelineSlaveAudioLevel(scaleLevel);
            }
            setIjkSlaveAudioLevel(0.f);
            return;
        }
        VLog.info(AppConstants.INSTANCE.getLogTag(), "setInternalSlaveAudioLevel scaleLevel = " + scaleLevel);
        setPipelineSlaveAudioLevel(scaleLevel);
        setIjkSlaveAudioLevel(scaleLevel);
    }

    /**
     * Clamps to 1, then squares through the interpolator. For example, 1.2 becomes 1.0 and stays
     * 1.0, while 0.56 becomes 0.3136. With no controller, nothing is applied.
     */
    private void setPipelineSlaveAudioLevel(float scaleLevel) {
        if (LiveMediaSwitch.isEnabled()) {
            setPipelineSlaveAudioLevelByEngine(scaleLevel);
            return;
        }
        VLog.info(AppConstants.INSTANCE.getLogTag(), "setPipelineSlaveAudioLevel level = " + scaleLevel);
        if (mediaPipeline != null) {
            scaleLevel = Math.min(scaleLevel, 1.0F);
            VLog.info(AppConstants.INSTANCE.getLogTag(), "setPipelineSlaveAudioLevel pipeline != null fixAudioLevel = " + scaleLevel);
            scaleLevel = volumeInterpolator.getInterpolation(scaleLevel);
            mediaPipeline.setMusicVolume(scaleLevel);
            VLog.info("RoomLanriTiaHelper", "slaveAudioLevel level=" + scaleLevel);
        }
    }


    /**
     * Same clamp and square as the music volume, sent to the player volume instead.
     */
    public void setIjkSlaveAudioLevel(float scaleLevel) {

        if (LiveMediaSwitch.isEnabled()) {
            setIjkSlaveAudioLevelByEngine(scaleLevel);
            return;
        }
        VLog.info(AppConstants.INSTANCE.getLogTag(), "setIjkSlaveAudioLevel level = " + scaleLevel);
        if (mediaPipeline != null) {
            scaleLevel = Math.min(scaleLevel, 1.0F);
            VLog.info(AppConstants.INSTANCE.getLogTag(), "setIjkSlaveAudioLevel pipeline != null level = " + scaleLevel);
            scaleLevel = volumeInterpolator.getInterpolation(scaleLevel);
            mediaPipeline.setVolume(scaleLevel);
            VLog.info("RoomLanriTiaHelper", "ijkSlaveAudioLevel level=" + scaleLevel);
        }
    }


    /**
     * 设置主播音量
     * 0~100
     *
     * @param level 音量值
     */
    public void setMasterAudioLevel(int level) {
        if (LiveMediaSwitch.isEnabled()) {
            setMasterAudioLevelByEngine(level);
            return;
        }
        // The level is stored only when a controller exists. It is applied as level/100 capped at
        // 1 (150 gives 1.0), except for an on-mic host, whose voice volume is left unchanged.
        if (mediaPipeline != null) {
            AudioLevelSettings.setMasterAudioLevel(level);
            float masterLevel = level / 100.f;
            if (!RoomStateManager.getInstance().micLinked || !RoomMemberManager.getInstance().isSelfHost()) {
                mediaPipeline.setVoiceVolume(Math.min(masterLevel, 1.f));
                VLog.info("RoomLanriTiaHelper", "setMasterAudioLevel level=" + masterLevel);
            }
        }
    }

    /**
     * 刷新主播的音量
     */
    public void refreshMasterAudioLevel() {
        if (LiveMediaSwitch.isEnabled()) {
            refreshMasterAudioLevelByEngine();
            return;
        }
        if (mediaPipeline != null) {
            // Skipped for an on-mic host. Otherwise the stored level is used only when the KTV
            // manager has a room link service, else full volume 1, clamped to 0–1. For example, a
            // stored 60 gives 0.6.
            if (!RoomStateManager.getInstance().micLinked || !RoomMemberManager.getInstance().isSelfHost()) {
                boolean pcmMixExtracted;
                float masterLevel = (pcmMixExtracted = RoomKtvPlayManager.getInstance().hasRoomLinkService()) ? AudioLevelSettings.getMasterAudioLevel() / 100.f : 1.f;
                masterLevel =  masterLevel > 1 ? 1 : (masterLevel < 0 ? 0 : masterLevel);
                mediaPipeline.setVoiceVolume(masterLevel);
                VLog.info("RoomLanriTiaHelper", "refreshMasterAudioLevel level=" + masterLevel);
            }
        }
    }


    public int getMasterLevel() {
        return AudioLevelSettings.getMasterAudioLevel();
    }


    /**
     * 播放本地视频，设置view
     *
     * @param view
     * @param channelName
     */
    public void setLocalVideoView(java.lang.Object view, String channelName) {
        if (LiveMediaSwitch.isEnabled()) {
            enableVideoEngine(view, channelName);
            return;
        }
        // Mute and voice level are applied first, then the view is attached and avFlag 1 switches
        // the room to video.
        setAudioLevelAndMute();
        if (mediaPipeline != null) {
            videoChannelId = channelName;
            mediaPipeline.setLocalVideoView(view, channelName);
            mediaPipeline.setAvFlag(1);
            VLog.info("enableVideo", "avflag = 1");
        }
    }


    private String videoChannelId;

    public void setSurface(java.lang.Object surface) {
        if (LiveMediaSwitch.isEnabled()) {
            setSurfaceEngine(surface);
            return;
        }
        if (mediaPipeline != null) {
            // The old surface is cleared before the new one is set.
            mediaPipeline.clearSurface();
            mediaPipeline.setSurface(surface);
        }
    }

    /**
     * Passes false to setPlaybackEnabled, the same call setLocalAudioMute(false) makes.
     */
    public void enableLocalAudio() {
        if (LiveMediaSwitch.isEnabled()) {
            enableLocalAudioEngine();
            return;
        }
        if (mediaPipeline != null) {
            mediaPipeline.setPlaybackEnabled(false);
        }
    }

    /**
     * Single-argument profile call, unlike the two-argument call in applyAudioProfile. The engine
     * gets it as an audio effect mode.
     */
    public void setAudioProfile(int level) {
        if (LiveMediaSwitch.isEnabled()) {
            setAudioProfileEngine(level);
            return;
        }
        if (mediaPipeline != null) {
            mediaPipeline.setAudioProfile(level);
        }
    }

    public void setVoiceBackwardsEnable(boolean enable) {
        if (LiveMediaSwitch.isEnabled()) {
            setVoiceBackwardsEnableEngine(enable);
            return;
        }
        VLog.info("RoomLanriTiaHelper", "setVoicebackwardsEnable=" + enable);
        // The change is logged, then needs both the feature switch and the "debug_ktv_backwards"
        // preference. KaraokeAudio is tried first, and the pipeline earback is used only when it
        // reports false.
        if (!FeatureSwitch.INSTANCE.isFeatureEnabled()) {
            return;
        }
        boolean backwardsEnabled = (Boolean) PreferenceCache.getInstance().get("debug_ktv_backwards", false);
        if (!backwardsEnabled) {
            return;
        }
        if (enable) {
            boolean handled = KaraokeAudio.enableKaraoke(DeviceInfo.INSTANCE.getAppContext2());
            if (!handled) {
                if (mediaPipeline != null) {
                    mediaPipeline.switchEarback(true);
                }
            }
        } else {
            boolean handled = KaraokeAudio.disableKaraoke(DeviceInfo.INSTANCE.getAppContext2());
            if (!handled) {
                if (mediaPipeline != null) {
                    mediaPipeline.switchEarback(false);
                }
            }
        }
    }


    public void applyKtvEffects() {
        if (LiveMediaSwitch.isEnabled()) {
            applyKtvEffectsEngine();
            return;
        }
        if (mediaPipeline != null) {
            // The default table is ensured, earlier effects are cleared, and then each (mode,
            // index, value) entry is applied in order.
            initKtvEffects();
            mediaPipeline.clearAudioEffects();
            for (RoomKtvEffectInfo effectInfo : effectInfos) {
                mediaPipeline.setAudioParams(effectInfo.nMode, effectInfo.inIdx, effectInfo.inValue);
            }
        }
    }


    /**
     * On both paths this clears the audio effects; the music itself is not paused here.
     */
    public void pauseMusic() {
        if (LiveMediaSwitch.isEnabled()) {
            pauseMusicEngine();
            return;
        }
        if (mediaPipeline != null) {
            mediaPipeline.clearAudioEffects();
        }
    }

    /**
     * Stops the controller's playback. The engine path stops the surround music.
     */
    public void stopMusicPlayback() {
        if (LiveMediaSwitch.isEnabled()) {
            stopMusicPlaybackEngine();
            return;
        }
        if (mediaPipeline != null) {
            mediaPipeline.stopPlayback();
        }
    }

    /**
     * The surface argument is ignored on the pipeline path, which stops the camera.
     */
    public void stopVideoRender(java.lang.Object surface) {
        if (LiveMediaSwitch.isEnabled()) {
            stopVideoRenderEngine(surface);
            return;
        }
        if (mediaPipeline != null) {
            mediaPipeline.stopCamera();
        }
    }

    /**
     * Unlike setVoiceBackwardsEnable, there are no feature or preference gates, and errors are
     * swallowed. On the engine path this sets video quality instead.
     */
    public void setVoiceBackwardsEnabled(boolean enabled) {

        if (LiveMediaSwitch.isEnabled()) {
            setVideoQualityEngine(enabled);
            return;
        }
        try {
            if (mediaPipeline != null) {
                mediaPipeline.switchEarback(enabled);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when no controller exists.
     */
    public long getMusicPosition() {
        if (LiveMediaSwitch.isEnabled()) {
            return getStreamerPlaybackPosition();
        }
        if (mediaPipeline != null) {
            return mediaPipeline.getAudioPosition();
        }
        return 0L;
    }

    public long getMusicDuration() {
        if (LiveMediaSwitch.isEnabled()) {
            return getStreamerDuration();
        }
        if (mediaPipeline != null) {
            return mediaPipeline.getDuration();
        }
        return 0L;
    }

    /**
     * Pauses the camera, mutes local video, turns earback off, then sets avFlag 2 to go back to
     * audio-only.
     */
    public void pauseVideo() {
        if (LiveMediaSwitch.isEnabled()) {
            pauseVideoEngine();
            return;
        }
        if (mediaPipeline != null) {
            mediaPipeline.pauseCamera();
            muteLocalVideo(true);
            setVoiceBackwardsEnable(false);
            mediaPipeline.setAvFlag(2);
            VLog.info("enableVideo", "avflag = 2");
        }
    }

    public void setVideoEnabled(boolean enabled) {
        if (LiveMediaSwitch.isEnabled()) {
            setVideoEnabledEngine(enabled);
            return;
        }
        if (mediaPipeline != null) {
            mediaPipeline.enableVideo(enabled);
            VLog.info("enableVideo", "enable = " + enabled);
        }
    }


    /**
     * The mute flag goes to the controller's remote-mute setting.
     */
    public void muteLocalVideo(boolean mute) {
        if (LiveMediaSwitch.isEnabled()) {
            muteLocalVideoEngine(mute);
            return;
        }
        if (mediaPipeline != null) {
            mediaPipeline.setRemoteMute(mute);
            VLog.info("RoomLanriTiaHelper", "muteLocalVideoStream:" + mute);
        }
    }

    public void setPlayerStateCallback(OnPlayerStateCallback callback) {
        if (LiveMediaSwitch.isEnabled()) {
            setPlayerStateCallbackEngine(callback);
            return;
        }
        if (mediaPipeline != null) {
            mediaPipeline.setStateCallback(callback);
        }
    }

    /**
     * The room's KTV and movie player (the pipeline's player session): source, mode, start,
     * pause, position, audio track and release.
     */
    public void setPlaySource(Object data, String url) {
        // This player group has no LiveMediaSwitch branch. Each method acts only on mediaPipeline
        // and does nothing while it is null.
        if (mediaPipeline != null) {
            mediaPipeline.setDataSource(data, url);
        }
    }

    /**
     * Audio sources use avFlag 2 and video sources use avFlag 1, the same values used when the
     * room switches between audio and video.
     */
    public void prepareAudioPlayer(boolean looping) {
        preparePlayer(2, looping);
    }

    public void prepareVideoPlayer(boolean looping) {
        preparePlayer(1, looping);
    }

    private void preparePlayer(int avFlag, boolean looping) {
        if (mediaPipeline != null) {
            mediaPipeline.setAvFlag(avFlag);
            mediaPipeline.setLooping(looping);
        }
    }

    /**
     * Rewinds to 0 without stopping playback.
     */
    public void resetPlayer() {
        if (mediaPipeline != null) {
            mediaPipeline.seekTo(0L);
        }
    }

    public void startPlayer() {
        if (mediaPipeline != null) {
            mediaPipeline.startPlayback();
        }
    }

    public void pausePlayer() {
        if (mediaPipeline != null) {
            mediaPipeline.pause();
        }
    }

    public void setAudioTrack(int track) {
        if (mediaPipeline != null) {
            mediaPipeline.setChannel(track);
        }
    }

    /**
     * Resets the controller's player but keeps the controller, so a new source can be set
     * afterwards.
     */
    public void releasePlayer() {
        if (mediaPipeline != null) {
            mediaPipeline.reset();
        }
    }

    public void setMusicUrl(String musicUrl) {
        if (LiveMediaSwitch.isEnabled()) {
            setMusicUrlEngine(musicUrl);
            return;
        }
        if (mediaPipeline != null) {
            mediaPipeline.setMusicUrl(musicUrl);
        }
    }

    /**
     * URL of the music last started by playMusic, or null after stopMusic or releaseRoom. Pausing
     * keeps it.
     */
    private String musicPath;

    public void playMusic(String musicUrl) {
        if (LiveMediaSwitch.isEnabled()) {
            playMusicEngine(musicUrl);
            return;
        }
        if (mediaPipeline != null) {

            // Transient focus is requested only when another app's music is active. Any failure is
            // printed and ignored, and playback still starts.
            try {
                AudioManager am = (AudioManager) DeviceInfo.INSTANCE.getAppContext2().getSystemService(Context.AUDIO_SERVICE);
                if (am != null && am.isMusicActive()) {
                    am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Mute and voice level are applied before playing. The stored music level is
            // re-applied after playMusic.
            setAudioLevelAndMute();
            this.musicPath = musicUrl;
            mediaPipeline.playMusic(musicUrl);
            resetMasterVolume(false);
        }
    }

    public void seekMusic(long position) {
        if (LiveMediaSwitch.isEnabled()) {
            seekMusicEngine(position);
            return;
        }
        if (mediaPipeline != null) {
            mediaPipeline.seekAudio(position);
        }
    }

    public void setPlaybackPosition(long position) {
        if (LiveMediaSwitch.isEnabled()) {
            setPlaybackPositionEngine(position);
            return;
        }
        if (mediaPipeline != null) {
            mediaPipeline.setPosition(position, false);
        }
    }

    /**
     * The surround music position, or 0 with no controller.
     */
    public long getSurroundMusicPosition() {
        if (LiveMediaSwitch.isEnabled()) {
            return getStreamerSurroundPosition();
        }
        if (mediaPipeline != null) {
            return mediaPipeline.getPosition();
        }
        return 0L;
    }

    public String getMusicPath() {
        return musicPath;
    }


    /**
     * If the self member's mic is muted, the voice volume goes to 0. Otherwise local mute is
     * cleared. refreshMasterAudioLevel then runs in both cases and, except for an on-mic host,
     * restores the voice volume.
     */
    private void setAudioLevelAndMute() {
        RoomMemberInfo roomMemberInfo = RoomMemberManager.getInstance().selfMember;
        if (roomMemberInfo != null && roomMemberInfo.mic != null && roomMemberInfo.mic.isMute()) {
            setLocalAudioMuteOff();
        } else {
            setLocalAudioMute(false);
        }
        refreshMasterAudioLevel();

    }


    /**
     * Mixes the file with fixed arguments (0, 1.0, 1.0, true, 0.0). The engine path ignores mode
     * and starts the file as surround music.
     */
    public void setAudioEffectMode(int mode, String path) {
        if (LiveMediaSwitch.isEnabled()) {
            prepareMixEngine(mode, path);
            return;
        }
        if (mediaPipeline != null) {
            mediaPipeline.prepareMix(mode, path, 0, 1.0, 1.0, true, 0.0);
        }
    }

    public void setMusicReverb(int mode) {
        if (LiveMediaSwitch.isEnabled()) {
            setCaptureModeEngine(mode);
            return;
        }
        if (mediaPipeline != null) {
            mediaPipeline.setReverb(mode);
        }
    }

    /**
     * Clears musicPath and posts status 5 only when a controller exists.
     */
    public void stopMusic() {
        if (LiveMediaSwitch.isEnabled()) {
            stopMusicEngine();
            return;
        }
        if (mediaPipeline != null) {
            mediaPipeline.stopAudio();
            musicPath = null;
            MusicPlayStatus status = new MusicPlayStatus(5);
            EventBusUtil.postEvent(new MusicPlayStatusEvent(status));
            VLog.info("RoomLanriTiaHelper", "stopPlayMusic");
        }
    }

    /**
     * Only for a host or owner on mic who is self host. In refresh mode updateMicMute can apply
     * the mute but never clears it.
     */
    public void refreshSlaveAudio() {
        if (RoomMemberManager.getInstance().isSelfHostOrRoomOwner() && RoomStateManager.getInstance().micLinked && RoomMemberManager.getInstance().isSelfHost()) {
            updateMicMute(true);
        }
    }

    /**
     * Posts status 2 after pausing. resumeMusicAudio posts 1 and stopMusic posts 5.
     */
    public void pauseMusicAudio() {
        if (LiveMediaSwitch.isEnabled()) {
            pauseMusicAudioEngine();
            return;
        }
        if (mediaPipeline != null) {
            mediaPipeline.pauseAudio();
            MusicPlayStatus status = new MusicPlayStatus(2);
            EventBusUtil.postEvent(new MusicPlayStatusEvent(status));
        }
    }


    private void initKtvEffects(){
        if (effectInfos == null) {
            effectInfos = new ArrayList<>();
        }
        // Rebuilt only when the table does not hold 15 entries, so a correct table is reused. It
        // has one mode-1 entry, four mode-2 entries (indices 1–4 at 0.1) and ten mode-3 entries
        // (indices 0–9).
        if (effectInfos.size() != 15) {
            effectInfos.clear();
            effectInfos.add(new RoomKtvEffectInfo(1, 1, 0.2f));
            effectInfos.add(new RoomKtvEffectInfo(2, 1, 0.1f));
            effectInfos.add(new RoomKtvEffectInfo(2, 2, 0.1f));
            effectInfos.add(new RoomKtvEffectInfo(2, 3, 0.1f));
            effectInfos.add(new RoomKtvEffectInfo(2, 4, 0.1f));
            effectInfos.add(new RoomKtvEffectInfo(3, 0, 6f));
            effectInfos.add(new RoomKtvEffectInfo(3, 1, 5f));
            effectInfos.add(new RoomKtvEffectInfo(3, 2, 3f));
            effectInfos.add(new RoomKtvEffectInfo(3, 3, 2f));
            effectInfos.add(new RoomKtvEffectInfo(3, 4, 0f));
            effectInfos.add(new RoomKtvEffectInfo(3, 5, 0f));
            effectInfos.add(new RoomKtvEffectInfo(3, 6, 2f));
            effectInfos.add(new RoomKtvEffectInfo(3, 7, 3f));
            effectInfos.add(new RoomKtvEffectInfo(3, 8, 4f));
            effectInfos.add(new RoomKtvEffectInfo(3, 9, 6f));
        }
    }

    public void resumeMusicAudio() {
        if (LiveMediaSwitch.isEnabled()) {
            resumeMusicAudioEngine();
            return;
        }
        if (mediaPipeline != null) {
            mediaPipeline.resumeAudio();
            MusicPlayStatus status = new MusicPlayStatus(1);
            EventBusUtil.postEvent(new MusicPlayStatusEvent(status));
        }
    }


    /**
     * Applies a refreshed token to the pipeline. The engine path updates its channel key.
     */
    public void setCustomParams(String token) {
        if (LiveMediaSwitch.isEnabled()) {
            setCustomParamsEngine(token);
            return;
        }
        if (mediaPipeline != null) {
            mediaPipeline.setCustomParams(token);
        }
    }

    /**
     * Does nothing when LinkManager has no session.
     */
    public void resumePublish() {
        LinkSessionApi session = LinkManager.getInstance().getSession();
        if (session != null) {
            session.resumePublish();
        }
    }


    private void requestRoomToken() {
        if (roomRefreshApi == null) {
            roomRefreshApi = ServiceLocator.instance.createDefaultService(RoomApi.class);
        }
        String id;
        // Room status 78 uses the intercom channel id and 77 uses the room id. Any other status,
        // or an empty id, sends no request.
        if (RoomLinkConfig.INSTANCE.getRoomStatus() == 78) {
            id = HertzIntercomDataHelper.INSTANCE.channelid;
        } else if (RoomLinkConfig.INSTANCE.getRoomStatus() == 77) {
            id = RoomStateManager.getInstance().roomId;
        } else {
            id = "";
        }
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // The request runs on the io scheduler and its result arrives on the main thread. A good
        // token is applied, and a failed response, missing data, an empty token or an error goes
        // through retryRoomToken.
        roomRefreshApi.refreshToken(id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<RoomRefreshToken>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(VchatResponse<RoomRefreshToken> token) {
                        if (!token.isOk() || token.getData() == null || TextUtils.isEmpty(token.getData().token)) {
                            retryRoomToken();
                        } else {
                            setCustomParams(token.getData().token);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        retryRoomToken();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Each retry sends another request at once, with no delay, until the counter passes 3.
     */
    private void retryRoomToken() {
        if (this.refreshRetryCount > 3) {
            return;
        }
        this.refreshRetryCount++;
        requestRoomToken();
    }


    private Runnable enableRunnable;
    private Runnable disableRunnable;
    /**
     * Set while a profile request is in flight. compareAndSet drops overlapping calls rather than
     * queueing them.
     */
    private AtomicBoolean profileRefreshing = new AtomicBoolean(false);


    private void onEnableRefresh() {
        refreshRoomProfile(true);
    }

    private void onDisableRefresh() {
        refreshRoomProfile(false);
    }

    /**
     * Both pending refreshes are cancelled first, so the last call within 500 ms wins. For
     * example, true then false in quick succession runs only refreshRoomProfile(true). Passing
     * true schedules refreshRoomProfile(false).
     */
    public void scheduleRefresh(boolean refresh) {
        ThreadPool.INSTANCE.getMainHandler().remove(enableRunnable);
        ThreadPool.INSTANCE.getMainHandler().remove(disableRunnable);
        if (refresh) {
            ThreadPool.INSTANCE.getMainHandler().postDelayed(disableRunnable, 500L);
        } else {
            ThreadPool.INSTANCE.getMainHandler().postDelayed(enableRunnable, 500L);
        }
    }

    public void scheduleRefreshDelay(long delay) {
        // A zero delay refreshes at once with false and leaves any pending runnable queued. Any
        // other delay replaces the pending enable runnable.
        if (delay == 0L) {
            refreshRoomProfile(false);
        } else {
            ThreadPool.INSTANCE.getMainHandler().remove(enableRunnable);
            ThreadPool.INSTANCE.getMainHandler().postDelayed(enableRunnable, delay);
        }
    }


    /**
     * 刷新房间
     */
    public void refreshRoomProfile(boolean ignoreEm) {

        // The service is created before the room id check, so logRoomProfile can use it after any
        // refresh that got this far.
        if (roomJoinApi == null) {
            roomJoinApi = ServiceLocator.instance.createNewHostService(RoomApi.class);
        }

        String roomId = RoomStateManager.getInstance().roomId;
        if (TextUtils.isEmpty(roomId)) {
            return;
        }

        // Accompany-play rooms fetch the cabin profile and other rooms the room profile. The
        // module event refresh further down runs only when a request actually starts.
        if (profileRefreshing.compareAndSet(false, true)) {
            long startTime = System.currentTimeMillis();
            (RoomStateManager.getInstance().isAccompanyPlay() ? roomJoinApi.getCabinProfile(roomId) : roomJoinApi.getRoomProfile(roomId))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<VchatResponse<CreatAndJoinRoomResponse>>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {

                        }

                        @Override
                        public void onNext(VchatResponse<CreatAndJoinRoomResponse> response) {

                            if (FeatureSwitch.INSTANCE.isFeatureEnabled()) {
                                VLog.info("RoomLanriTiaHelper", "refreshRoomProfile cost time=" + (System.currentTimeMillis() - startTime));
                            }
                            // The flag is cleared before handling, so a handler that triggers
                            // another refresh is not dropped.
                            profileRefreshing.set(false);
                            // roomId is the value captured when the request started, so
                            // handleJoinResult can drop responses for a room the user has left.
                            RoomLanriTiaHelper.this.handleJoinResult(roomId, response, ignoreEm);
                            handleLayoutResponse(ignoreEm, response);
                            logRoomProfile();
                        }

                        @Override
                        public void onError(Throwable e) {
                            profileRefreshing.set(false);
                            logRoomProfile();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

            RoomModuleEventService roomModuleEventService = com.talvetra.vchat.roomlink.router.ServiceManager.roomModuleEventService;
            if (roomModuleEventService != null) {
                roomModuleEventService.refreshEvents();
            }
        }
    }

    /**
     * Acts only for refreshes with ignoreEm true and an OK response with a profile. It activates
     * the layout's module and then decides the media line from the layout.
     */
    private void handleLayoutResponse(boolean ignoreEm, VchatResponse<CreatAndJoinRoomResponse> response) {
        if (ignoreEm && response.isOk() && response.getData() != null && response.getData().profile != null) {
            RoomModuleManager.INSTANCE.activateById(response.getData().profile.layout);
            RoomMemberInfo memberInfo = RoomMemberManager.getInstance().selfMember;


            // Outside both all-PK layouts, a PK channel key that differs from our own means we are
            // on another room's channel, so we switch back. changeRoomMediaPipe(false, …) then
            // uses the arguments only for its log.
            if (response.getData().profile.layout != RoomPlayTemplate.ALL_PK_TYPE.getLayoutValue()
                    && response.getData().profile.layout != RoomPlayTemplate.ACCOMPANY_ALL_PK_TYPE.getLayoutValue()) {
                // 单麦房间：已切到其他房间的频道时切回当前房间
                if (memberInfo != null
                        && !TextUtils.isEmpty(LinkConfig.getInstance().getPkChannelKey())
                        && !TextUtils.equals(LinkConfig.getInstance().getPkChannelKey(), LinkConfig.getInstance().getChannelKey())) {
                    changeRoomMediaPipe(
                            false,
                            LinkConfig.getInstance().getPkType(),
                            LinkConfig.getInstance().getPkProviderId(),
                            LinkConfig.getInstance().getPkToken(),
                            LinkConfig.getInstance().getChannelKey()
                    );
                }
            } else {
                // 全屏 PK：切到对方房间的频道
                int backupReceiveType = response.getData().micPk != null ? response.getData().micPk.getType() : 0;
                String backupToken = response.getData().micPk == null ? null : response.getData().micPk.getChannelkey();
                String backupChannel = response.getData().micPk == null ? null : response.getData().micPk.getProviderid();
                String backupIcode = response.getData().micPk == null ? null : response.getData().micPk.getToken();
                String backupRoomId = response.getData().micPk == null ? null : response.getData().micPk.getRoomid();
                // In all-PK layouts the switch happens only when the partner room id and channel
                // key are present, the partner is not our own room, and we are not already on that
                // key.
                if (memberInfo != null && !TextUtils.isEmpty(backupRoomId) && !TextUtils.isEmpty(backupToken)
                        && !TextUtils.equals(RoomStateManager.getInstance().roomId, backupRoomId)
                        && !TextUtils.equals(LinkConfig.getInstance().getPkChannelKey(), backupToken)) {
                    changeRoomMediaPipe(
                            true,
                            backupReceiveType,
                            backupChannel,
                            backupIcode,
                            backupToken
                    );
                }
            }
        }
    }

    private void logRoomProfile() {

        // Reports only for an owner or on-mic member in a group-PK or all-PK layout, or for an
        // owner in accompany play. The response is ignored.
        boolean log = (RoomMemberManager.getInstance().isSelfOwner() || RoomMemberManager.getInstance().isSelfOnMic())
                && (RoomStateManager.getInstance().isGroupPkLayout() || RoomStateManager.getInstance().isAllPkLayout() || (RoomMemberManager.getInstance().isSelfOwner() && RoomStateManager.getInstance().isAccompanyPlay()));

        if (!log) {
            return;
        }
        roomJoinApi.reportBehaveEvents(RoomStateManager.getInstance().roomId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<Object>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(VchatResponse<Object> vchatResponse) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    private void checkRecordAudioPermission(String uid) {
        EventBusUtil.postEvent(new EventMessage("room_on_mic_check_record_audio_permission", null));
        // The permission check event is always posted. Publishing resumes only when the uid is our
        // own.
        if (TextUtils.equals(AccountHelper.getSelfUserId(), uid)) {
            startPublishing();
        }
    }


    /**
     * With a session, publishing is resumed on it. Without one, the engine starts publishing only
     * when the switch is on.
     */
    public void startPublishing() {

        LinkSessionApi session = LinkManager.getInstance().getSession();
        if (session != null) {
            session.resumePublish();
        } else {
            if (LiveMediaSwitch.isEnabled()) {
                LiveMediaStreamer.INSTANCE.startPublishing();
            }
        }
    }

    /**
     * Closes the link on the session. Without a session, the engine switches to role 2.
     */
    public void pausePublishing() {
        LinkSessionApi session = LinkManager.getInstance().getSession();
        if (session != null) {
            session.closeLink(null);
        } else {
            if (LiveMediaSwitch.isEnabled()) {
                LiveMediaStreamer.INSTANCE.changeRole(2);
            }
        }
    }

    public void setAudioMode(int level) {
        LinkSessionApi session = LinkManager.getInstance().getSession();
        if (session != null) {
            session.setAudioMode(level);
        } else {
            if (LiveMediaSwitch.isEnabled()) {
                LiveMediaStreamer.INSTANCE.setAudioEffectMode(level);
            }
        }
    }

    /**
     * Despite the name, this closes the link and returns closeLink's result. Without a session it
     * returns changeRole(2) on the engine path, or -3 otherwise.
     */
    public int getLinkState() {
        if (mediaEngine == null) {
            mediaEngine = LinkManager.getInstance().getSession();
        }
        if (mediaEngine != null) {
            return mediaEngine.closeLink(null);
        } else {
            if (LiveMediaSwitch.isEnabled()) {
                return LiveMediaStreamer.INSTANCE.changeRole(2);
            } else {
                return -3;
            }
        }
    }

    private void handleJoinResult(String roomId, VchatResponse<CreatAndJoinRoomResponse> response, boolean ignoreEm) {
        if (response == null) {
            return;
        }

        // A response for a room other than the current one is ignored, even an error.
        if (!TextUtils.equals(roomId, RoomStateManager.getInstance().roomId)) {
            return;
        }

        // The origin room id and source are read from the previous response, before
        // updateRoomResponse replaces it.
        String ORId = RoomStateManager.getInstance().roomResponse == null ? null : RoomStateManager.getInstance().roomResponse.originRoomId;
        final String OPSource = RoomStateManager.getInstance().roomResponse == null ? null : RoomStateManager.getInstance().roomResponse.romanticOriginRoomSource;

        // Error codes 406 and 408 in an accompany-play room with an origin room reopen that room.
        // Otherwise the room is left, the floating window is hidden and CodeEvent(2) is posted.
        // The server's message is shown either way.
        RoomBehaveService proxy = com.talvetra.vchat.roomlink.router.ServiceManager.roomBehaveService;
        // 406 / 408: 房间已失效
        if (response.getEc() == 406 || response.getEc() == 408) {
            if (RoomStateManager.getInstance().isAccompanyPlay() && !TextUtils.isEmpty(ORId) && proxy != null) {
                proxy.openRoomWithInfo(AppEnvironment.context, ORId, OPSource);
            } else {
                if (proxy != null) {
                    proxy.leaveRoom();
                }

                if (com.talvetra.vchat.roomlink.router.ServiceManager.roomFloatingWindowService != null) {
                    com.talvetra.vchat.roomlink.router.ServiceManager.roomFloatingWindowService.hideWindow();
                }
                EventBusUtil.postEvent(new CodeEvent(2, null));
            }

            if (!TextUtils.isEmpty(response.getEm())) {
                ToastUtil.showToast(response.getEm());
            }
            return;
        }
        if (!response.isOk()) {
            return;
        }

        final CreatAndJoinRoomResponse data = response.getData();
        // An accompany-play room with fewer than two members reopens the origin room instead of
        // storing the response.
        if (RoomStateManager.getInstance().isAccompanyPlay() && proxy != null && data != null && data.members != null && data.members.size() < 2) {
            proxy.openRoomWithInfo(AppEnvironment.context, ORId, OPSource);
            return;
        }
        // The response is stored before logAudioState, which reads the member state that this
        // update brings.
        RoomStateManager.getInstance().updateRoomResponse(data);

        logAudioState();
        if (ignoreEm) {
            RoomModuleEventService service = com.talvetra.vchat.roomlink.router.ServiceManager.roomModuleEventService;
            if (service != null) {
                service.trackEvent(roomId);
            }
        }
    }

    /**
     * Only for a non-owner in a room with known mic info. A mic that is on while the link role is
     * not 1 starts publishing. A mic that is off while the role is not 2 closes the link through
     * getLinkState.
     */
    private void logAudioState() {
        RoomMemberInfo self = RoomMemberManager.getInstance().selfMember;

        if (!RoomMemberManager.getInstance().isOwner) {
            if (!TextUtils.isEmpty(RoomStateManager.getInstance().roomId)) {

                if (self != null && self.mic != null) {
                    if (LinkConfig.getInstance().getLinkRole() != 1 && self.mic.isMicOn()) {
                        checkRecordAudioPermission(self.userid);
                    }
                    if (LinkConfig.getInstance().getLinkRole() != 2 && !self.mic.isMicOn()) {
                        getLinkState();
                    }
                }
            }
        }
    }


    /**
     * Queues message 100 for 30 000 ms. Several calls queue several messages, and cancelTimeout
     * removes them all together.
     */
    private void scheduleTimeout() {
        if (timeoutHandler != null) {
            Message message = Message.obtain();
            message.what = 100;
            timeoutHandler.sendMessageDelayed(message, 30000L);
        }
    }

    private void cancelTimeout() {
        Handler handler = this.timeoutHandler;
        if (handler != null) {
            // A null token removes every queued message and callback on this handler, not only
            // message 100.
            handler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Adding the same listener twice keeps one copy. Listeners are called while the list's lock is
     * held.
     */
    public void addRoomListener(RoomLinkListener listener) {
        synchronized (roomListeners) {
            if (!roomListeners.contains(listener)) {
                roomListeners.add(listener);
            }
        }
    }

    public void removeRoomListener(RoomLinkListener listener) {
        synchronized (roomListeners) {
            roomListeners.remove(listener);
        }
    }

    private void clearRoomListeners() {
        synchronized (roomListeners) {
            roomListeners.clear();
        }
    }


    /**
     * Calls each listener on the thread that delivered the volume event, under the list lock.
     */
    private void notifyProgress(String uid, float value) {
        synchronized (roomListeners) {
            for (RoomLinkListener listener : roomListeners) {
                listener.onProgress(uid, value);
            }
        }
    }


    /********************************************** 注册本地媒体信息 **********************************************/

    private final List<LocalStatsListener> localStatsListeners = new ArrayList<>();

    /**
     * Same add, remove and clear rules as the volume listeners, for local audio stats.
     */
    public void addLocalStatsListener(LocalStatsListener listener) {
        synchronized (localStatsListeners) {
            if (!localStatsListeners.contains(listener)) {
                localStatsListeners.add(listener);
            }
        }
    }

    public void removeLocalStatsListener(LocalStatsListener listener) {
        synchronized (localStatsListeners) {
            localStatsListeners.remove(listener);
        }
    }

    private void clearLocalStatsListeners() {
        synchronized (localStatsListeners) {
            localStatsListeners.clear();
        }
    }

    /**
     * Called only during KTV singing or playback, from onPipelineEvent.
     */
    private void dispatchAudioStats(AudioStats item) {
        synchronized (localStatsListeners) {
            for (LocalStatsListener listener : localStatsListeners) {
                listener.onLocalStats(item);
            }
        }
    }


    public interface LocalStatsListener {
        void onLocalStats(AudioStats stats);
    }


    /********************************************** 注册远程观众信息 **********************************************/

    private final List<RemoteStatsListener> remoteStatsListeners = new ArrayList<>();

    /**
     * Remote stats listeners follow the same add, remove and clear rules.
     */
    public void addRemoteStatsListener(RemoteStatsListener listener) {
        synchronized (remoteStatsListeners) {
            if (!remoteStatsListeners.contains(listener)) {
                remoteStatsListeners.add(listener);
            }
        }
    }

    public void removeRemoteStatsListener(RemoteStatsListener listener) {
        synchronized (remoteStatsListeners) {
            remoteStatsListeners.remove(listener);
        }
    }

    private void clearRemoteStatsListeners() {
        synchronized (remoteStatsListeners) {
            remoteStatsListeners.clear();
        }
    }

    /**
     * Each item is a pooled copy. Listeners can hand it back with recycleStatsItem.
     */
    private void dispatchRemoteStats(PipelineEventListener item) {
        synchronized (remoteStatsListeners) {
            for (RemoteStatsListener listener : remoteStatsListeners) {
                listener.onRemoteStats(item);
            }
        }
    }


    public interface RemoteStatsListener {
        void onRemoteStats(PipelineEventListener stats);
    }


    /**
     * Replaces any pending switch listener without telling it.
     */
    public void setSwitchCallback(RoomSwitchCallback callback) {
        this.switchCallback = callback;
    }

    /**
     * Switches the media line as changeRoomMediaPipe does: the session stops now and restarts
     * 500 ms later with the room's current config; the switch callback set before hears how it
     * went.
     */
    public void switchLine() {
        // The same stop-then-rebuild-after-500-ms sequence as changeRoomMediaPipe, without
        // changing the PK fields or installing a callback.
        stopLinkSession();
        ThreadPool.INSTANCE.getMainHandler().postDelayed(this::updateSwitchState, 500L);
    }

    /**
     * Set while a channel change in a KTV or movie room is under way.
     */
    private boolean channelSwitching;

    public void setChannelSwitching(boolean switching) {
        this.channelSwitching = switching;
    }

    /**
     * Once cleared, isSwitchLineEnabled is false and RECORD_STOP errors are handled again.
     */
    public void clearSwitchCallback() {
        this.switchCallback = null;
    }


    public void ensureLinkSession(boolean ignoreEm) {
        if (mediaEngine == null) {
            mediaEngine = LinkManager.getInstance().getSession();

        }
        // The link counts as present only with a session, IM enabled and the active flag still
        // set. Otherwise the flag is set back to true and a refresh is scheduled, so
        // ensureLinkSession(true) leads to refreshRoomProfile(false) after 500 ms.
        boolean exist = mediaEngine != null && mediaEngine.isImEnabled() && isMediaLinkActive;
        if (!exist) {
            isMediaLinkActive = true;
            scheduleRefresh(ignoreEm);
        }
    }

    /**
     * False when no switch is pending.
     */
    public boolean isSwitchLineEnabled() {
        RoomSwitchCallback callback = this.switchCallback;
        return callback != null ? callback.isSwitchingLine() : false;
    }

    public void onSwitchSuccess() {
        RoomSwitchCallback callback = this.switchCallback;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void onSwitchFail() {
        RoomSwitchCallback callback = this.switchCallback;
        if (callback != null) {
            callback.onFail();
        }
    }


    public interface RoomSwitchCallback {
        boolean isSwitchingLine();

        void onSuccess();

        void onFail();
    }

    /**
     * Takes the most recently pushed… oldest free item from the tail, or creates a new one when
     * the pool is empty. The class-level lock is shared with recycleStatsItem.
     */
    private PipelineEventListener obtainStatsItem() {
        synchronized (PipelineEventListener.class) {
            if (!statsPool.isEmpty()) {
                return statsPool.pollLast();
            } else {
                return new PipelineEventListener();
            }
        }
    }

    /**
     * Null is ignored. The pool has no size limit, so it holds every item returned.
     */
    public void recycleStatsItem(PipelineEventListener item) {
        synchronized (PipelineEventListener.class) {
            if (item != null)
                statsPool.push(item);
        }
    }


    /**
     * The engine path mutes the streamer and then also mutes the pipeline, when one exists.
     */
    public void setLocalMute(boolean mute) {
        if (LiveMediaSwitch.isEnabled()) {
            setLocalMuteEngine(mute);
        }
        if (mediaPipeline != null) {
            mediaPipeline.setLocalMute(mute);
        }
    }

    public void setLocalMuteEngine(boolean mute) {
        LiveMediaStreamer.INSTANCE.muteLocalAudio(mute);
    }

    /**
     * Writes a static flag on LinkSession that is shared by every session.
     */
    public void setCallbackEnabled(boolean enabled) {
        LinkSession.callbackEnabled = enabled;
    }

    public boolean isCallbackEnabled() {
        return LinkSession.callbackEnabled;
    }

    public void releaseRoom() {
        // The timeout is cancelled first so that it cannot fire a toast during teardown. The
        // session, controller, engine and resolver are then released.
        getInstance().cancelTimeout();
        if (mediaEngine != null) {
            mediaEngine = null;
        }
        if (mediaPipeline != null) {
            mediaPipeline = null;
        }
        LinkManager.getInstance().release();
        LiveMediaStreamer.INSTANCE.releaseStreamer();
        ContextHolder.init(DeviceInfo.INSTANCE.getAppContext2());
        LinkEngineStartResolver.release();

        // Resets the per-room state: the retry counter, the token service and the music path.
        // roomJoinApi, callback, effectInfos and the stats pool are kept.
        refreshRetryCount = 0;
        roomRefreshApi = null;
        musicPath = null;

        // Every listener list and the pending switch callback are emptied, so the next room starts
        // with no subscribers.
        surfaceViews.clear();
        clearRoomListeners();
        clearLocalStatsListeners();
        clearRemoteStatsListeners();
        clearSwitchCallback();
        RoomLinkLogger.INSTANCE.clearLogs();

        // Cancels the pending profile refreshes by identity before the keep-alive stops.
        ThreadPool.INSTANCE.getMainHandler().remove(enableRunnable);
        ThreadPool.INSTANCE.getMainHandler().remove(disableRunnable);
        stopKeepAlive();
    }


    /**
     * Configures the streamer only when the switch is on. Otherwise it does nothing.
     */
    public void startRoomTimeoutLog() {
        if (LiveMediaSwitch.isEnabled()) {
            LiveMediaStreamer.INSTANCE.configure("YOUR_APP_ID", "YOUR_APP_KEY", AccountHelper.getSelfUserId(), String.valueOf(DeviceInfoUtils.getVersionCode()), DeviceInfoUtils.getVersionName());
        }
    }

    /**
     * Engine-side join. It sets up the context, the log upload fields, the log directory and the
     * engine, fills LinkConfig as initMediaPipe does, and installs a streamer listener that
     * forwards to LinkCallback. It then sets up the streamer, arms the timeout and starts the
     * session with the engine flag.
     */
    public void initEngineAndJoinRoom(Activity context, String encryptId, String channelKey, int role, boolean selfPlay, int receiveType, String session, String userId, String providerId,
            String channelId, String businessId, int timeout, int audioProfile, RoomLinkBean roomLinkBean, RoomAllPkMicProfile profile) {
        VLog.info("RoomLanriTiaHelper", "initEngineAndJoinRoom");
        ContextHolder.init(DeviceInfo.INSTANCE.getAppContext2());
        setLogUploadParams(businessId, channelId, session, userId, receiveType);
        String cacheDir = MediaCache.INSTANCE.getMediaCacheDir().getAbsolutePath();
        setLogDirectory(cacheDir);
        LinkEngineStartResolver.init();
        String logPath = MediaCache.INSTANCE.getMediaLogFile(cacheDir).getAbsolutePath();
        String backupToken = profile == null ? null : profile.getChannelkey();
        String backupChannel = profile == null ? null : profile.getProviderid();
        String backupIcode = profile == null ? null : profile.getToken();
        int backupReceiveType = profile == null ? 0 : profile.getType();


        LinkConfig.getInstance()
                .setVersionCode(String.valueOf(DeviceInfoUtils.getVersionCode()))
                .setVersionName(DeviceInfoUtils.getVersionName())
                .setAppId("YOUR_APP_ID")
                .setAppKey("YOUR_APP_KEY")
                .setServiceType("hezi")
                .setProvider(1)
                .setWidth(640)
                .setHeight(360)
                .setEncodeWidth(640)
                .setEncodeHeight(360)
                .setPreviewWidth(640)
                .setPreviewHeight(360)
                .setBitrate(512 * 1000)
                .setOwner(RoomMemberManager.getInstance().isOwner)
                .setReceiveType(receiveType)
                .setRole(role)
                .setSelfPlay(selfPlay)
                .setProviderId(providerId)
                .setChannelName(channelId)
                .setBusinessId(businessId)
                .setBusinessType(1)
                .setEncryptId(encryptId)
                .setChannelKey(channelKey)
                .setSession(session)
                .setUserId(userId)
                .setTimeout((long) timeout)

                .setPkChannelKey(backupToken)
                .setPkProviderId(backupChannel)
                .setPkToken(backupIcode)
                .setPkType(backupReceiveType)

                .setPublisher(receiveType == 1)
                .setLinkRole(receiveType != 2 ? 1 : 2)
                .setLogEnabled(true)
                .setLogPath(logPath)
                .setRetryPolicy(5000, 6)
        ;

        // The new callback must exist before the listener is installed. Each listener method reads
        // the field when it runs and returns early when it is null.
        callback = new LinkCallback();
        LiveMediaStreamer.INSTANCE.setListener(new LivePlayerControl() {

            @Override
            public void setSurfaceView(long channelID, SurfaceView view, int width, int height) {
                // A new view is forwarded as a channel add, which stores it and starts KTV
                // playback.
                if (callback == null) {
                    return;
                }
                callback.onChannelAdd(channelID, view);
            }

            // Every state is forwarded as a channel removal.
            @Override
            public void setProgress(long channelID, int state) {
                if (callback == null) {
                    return;
                }
                callback.onChannelRemove(channelID);
            }

            // start is forwarded as a channel key request, which fetches a token.
            @Override
            public void start() {
                if (callback == null) {
                    return;
                }
                callback.requestChannelKey();
            }

            // The ints are forwarded as user id and stream id.
            @Override
            public void sendData(int what, int extra, byte[] data) {
                if (callback == null) {
                    return;
                }
                callback.onStreamMessage(what, extra, data);
            }

            // Arguments are mapped by position: which is the user, extra is the stream, missed is
            // the error code, cached is the missed count and size is the cached count.
            @Override
            public void setCropRegion(int which, int extra, int missed, int cached, int size) {
                if (callback == null) {
                    return;
                }
                callback.onStreamMessageError(which, extra, missed, cached, size);
            }

            // Null weight arrays are skipped. The length argument is not used.
            @Override
            public void setAudioVolumeWeights(AudioVolumeWeight[] weights, int length) {
                if (callback != null && weights != null) {
                    callback.onAudioVolume(weights);
                }
            }

            @Override
            public void setStatusListener(AudioStats audioStats) {
                if (callback == null) {
                    return;
                }
                callback.onPipelineEvent(audioStats);
            }

            @Override
            public void setEventListener(PipelineEventListener audioStats) {
                if (callback == null) {
                    return;
                }
                callback.onPipelineData(audioStats);
            }

            // Only our own uid counts as a join. The role passed is 2 when off mic and 1 when on
            // mic.
            @Override
            public void openStream(String channel, long uid, int elapsed) {
                if (!TextUtils.equals(LinkConfig.getInstance().getUserId(), String.valueOf(uid))) {
                    return;
                }
                if (callback == null) {
                    return;
                }
                callback.onJoinSuccess(!RoomStateManager.getInstance().micLinked ? 2 : 1);
            }

            // Only our own uid counts as a join failure.
            @Override
            public void sendEvent(String channel, long uid, int elapsed) {
                if (!TextUtils.equals(LinkConfig.getInstance().getUserId(), String.valueOf(uid))) {
                    return;
                }
                if (callback == null) {
                    return;
                }
                callback.onJoinFail();
            }

            @Override
            public void setStreamerOption(ijkMediaStreamer mp, int errorCode, String errorMsg) {
                if (callback == null) {
                    return;
                }

                // Errors are always handled on the main thread, either directly or by posting
                // there.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    callback.onError(errorCode, errorMsg);
                } else {
                    ThreadPool.INSTANCE.getMainHandler().post(() -> {
                        dispatchError(errorCode, errorMsg);
                    });
                }
            }

            // The callback field is read again when the posted task runs, since another join or
            // teardown may have replaced it meanwhile.
            private void dispatchError(int errorCode, String errorMsg) {
                if (callback == null) {
                    return;
                }
                callback.onError(errorCode, errorMsg);
            }

            @Override
            public void attachStreamer(ijkMediaStreamer mp, int arg1, int state) {
                if (FeatureSwitch.INSTANCE.isFeatureEnabled()) {
                    VLog.info("playMusic", "value=" + arg1);
                }
                MusicPlayStatus status = new MusicPlayStatus();
                // Same state mapping as onMusicStateChanged, applied to arg1. The state argument
                // is not used.
                switch (arg1) {
                    case 1:
                    case 3:
                        status.setState(1);
                        break;
                    case 2:
                        status.setState(3);
                        break;

                    default:
                        status.setState(4);
                        break;
                }
                EventBusUtil.postEvent(new MusicPlayStatusEvent(status));
            }

            @Override
            public void setAuth(String action, String channelId, String token) {

                if (callback == null) {
                    return;
                }
                // Forwarded by position: action becomes the publisher type, channelId the event
                // type and token the body.
                callback.onSessionInfo(action, channelId, token);
            }

            @Override
            public void seekTo(long channelId, int state) {
                // When our own channel is removed, the link is closed first, then the removal is
                // forwarded, which shows the exit toast.
                if (TextUtils.equals(LinkConfig.getInstance().getUserId(), String.valueOf(channelId))) {
                    LinkSessionApi sessionApi = LinkManager.getInstance().getSession();
                    if (sessionApi != null) {
                        sessionApi.closeLink(null);
                    }
                }
                if (callback == null) {
                    return;
                }
                callback.onChannelRemove(channelId);
            }

            // The remaining streamer callbacks are deliberately left empty.
            @Override
            public void setBitrate(int state) {
            }

            @Override
            public void setMute(int streamType, boolean enabled) {
            }

            @Override
            public void setDisplayArea(long channel, int state, int streamType, int status) {
            }

            @Override
            public void setTextureView(long channel, TextureView textureView, int width, int height) {
            }

            @Override
            public void stop() {
            }

            @Override
            public void setPlaybackSpeed(int state) {
            }

            @Override
            public void setOption(int streamType, boolean enabled) {
            }

            @Override
            public void release() {
            }
        });
        // Audio mode 5 when the mic-phone preference is on, otherwise 3.
        int audioMode;
        if (Boolean.TRUE.equals(PreferenceCache.getInstance().get("room_mic_phone_audio", Boolean.valueOf(false)))) {
            audioMode = 5;
        } else {
            audioMode = 3;
        }
        // The profile is chosen by resolveAudioProfile, which can also switch AdaptConfig to low
        // latency.
        LiveMediaStreamer.INSTANCE.setupStreamer(context, resolveAudioProfile(audioProfile), audioMode);


        scheduleTimeout();
        RoomLinkLogger.INSTANCE.updateLogEnabled();
        RoomLinkLogger.INSTANCE.setUploadListener(() -> {
            onNetworkErrorEngine();
        });
        boolean disableCustomFn = false;
        if (roomLinkBean != null) {
            if (roomLinkBean.getImType() == 0 || roomLinkBean.getImType() == 3) {
                disableCustomFn = true;
            }
        } else {
            disableCustomFn = true;
        }
        // Starts the session with the same disableCustomFn rule as initMediaPipe.
        LinkManager.getInstance().startSession(DeviceInfo.INSTANCE.getAppContext2(), callback, disableCustomFn, true);
        // On this path applyAudioProfile only applies the headset and extra parameters.
        applyAudioProfile(audioProfile);
        // Same three-way volume choice as initMediaPipe. The level setters forward to the engine
        // methods.
        if (RoomStateManager.getInstance().isKtvFunction()) {
            resetSlaveVolume(false);
            refreshMasterAudioLevel();
        } else if (RoomStateManager.getInstance().isKtvActive()) {
            resetSlaveVolumeFixed(false);
            refreshMasterAudioLevel();
        } else {
            resetMasterVolume(false);
        }
        if (!disableCustomFn) {
            ensureLinkSession(true);
        }

    }

    /**
     * Engine-path counterpart of notifyNetworkError, with the same toast and the same
     * close-or-leave steps.
     */
    private void onNetworkErrorEngine() {
        LinkCallback linkCallback = callback;
        if (linkCallback != null) {
            linkCallback.showErrorToast("网络异常1011，请检查网络环境后重启APP");
        }
    }

    /**
     * Same PK field handling as changeRoomMediaPipe. On success it also re-applies the room's
     * audio mode when that is non-zero, and the rebuild 500 ms later goes through
     * resumeAudioAfterEngineSwitch.
     */
    public void changeRoomMediaPipeByEngine(boolean isJoinOtherRoom, int zoneId, String providerId, String backupToken, String channelId) {
        if (isJoinOtherRoom) {
            LinkConfig.getInstance().setPkType(zoneId);
            LinkConfig.getInstance().setPkProviderId(providerId);
            LinkConfig.getInstance().setPkToken(backupToken);
            LinkConfig.getInstance().setPkChannelKey(channelId);
        } else {
            if (TextUtils.equals(LinkConfig.getInstance().getChannelKey(), LinkConfig.getInstance().getPkChannelKey())) {
                return;
            }
            LinkConfig.getInstance().setPkType(0);
            LinkConfig.getInstance().setPkProviderId(null);
            LinkConfig.getInstance().setPkToken(null);
            LinkConfig.getInstance().setPkChannelKey(null);
        }

        setSwitchCallback(new RoomSwitchCallback() {
            @Override
            public void onSuccess() {
                if (AppEnvironment.INSTANCE.isDebug()) {
                    ToastUtil.showMessage("线路切换成功");
                }

                if (RoomStateManager.getInstance().audioMode != 0) {
                    RoomLanriTiaHelper.getInstance().setAudioMode(RoomStateManager.getInstance().audioMode);
                }
                clearSwitchCallback();
                if (RoomStateManager.getInstance().isRoomSoundOff) {
                    RoomLanriTiaHelper.this.setLocalMute(true);
                }
            }

            @Override
            public void onFail() {
                if (AppEnvironment.INSTANCE.isDebug()) {
                    ToastUtil.showMessage("线路切换失败");
                }
                clearSwitchCallback();
            }

            @Override
            public boolean isSwitchingLine() {
                return true;
            }
        });

        // On the engine path stopLinkSession stops recording, and resumeAudioAfterEngineSwitch
        // restarts the streamer session.
        stopLinkSession();
        ThreadPool.INSTANCE.getMainHandler().postDelayed(this::resumeAudioAfterEngineSwitch, 500L);

        if (ServiceManager.vchatLogCacheDataHelperService != null) {
            ServiceManager.vchatLogCacheDataHelperService.cacheErrorLog("changeRoomMedia", "isJoinOtherRoom=" + isJoinOtherRoom + " channelId=" + channelId, VchatLocalErrorType.ROOM_CHANGE_MEDIA_PING_PONG_RECOVER);
            ServiceManager.vchatLogCacheDataHelperService.flushCache();
        }
    }

    /**
     * Sets the role from micLinked (1 on mic, 2 off), restarts the streamer session and applies
     * the headset and extra parameters. The level is computed but has no effect on this path.
     */
    private void resumeAudioAfterEngineSwitch() {
        CreatAndJoinRoomResponse createAndJoinRoomResponse = RoomStateManager.getInstance().roomResponse;
        int level = createAndJoinRoomResponse == null ? 5 : createAndJoinRoomResponse.audioProfile;
        LinkConfig.getInstance().setRole(RoomStateManager.getInstance().micLinked ? 1 : 2);
        LiveMediaStreamer.INSTANCE.startSession();
        applyAudioProfile(level);
    }

    private void setRtcParametersEngine(String... params) {
        LiveMediaStreamer.INSTANCE.setEngineParameters(params);
    }

    private int resolveAudioProfile(int level) {
        // Always resets the engine's audio effect to 0 first. The selection rules then match
        // applyAudioProfile: scene 3 keeps 1–2 and otherwise gives 3 with low latency; elsewhere
        // the high-profile preference gives 4, 1–5 are kept and anything else gives 5.
        LiveMediaStreamer.INSTANCE.adjustAudioEffect(0);
        if (RoomStateManager.getInstance().audioSceneType == 3) {
            if (level >= 1 && level < 3) {
                return level;
            } else {
                AdaptConfig.getInstance().setLowLatency(true);
                AdaptConfig.getInstance().setAudioBufferSize(128);
                return 3;
            }
        } else {
            if (Boolean.TRUE.equals(PreferenceCache.getInstance().get("room_audio_high_profile", false))) {
                return 4;
            } else if (level >= 1 && level <= 5) {
                return level;
            } else {
                return 5;
            }
        }
    }

    /**
     * The engine gets its profile at setup, so only the headset and extra parameters are applied
     * here.
     */
    private void applyAudioOnlyEngine() {
        setHeadsetAudioMode();
        applyAudioExtraParams();
    }

    public void setSpeakerphoneEngine(boolean value) {
        LiveMediaStreamer.INSTANCE.setSpeakerphone(value);
    }

    /**
     * Sets the engine's master volume to 0 and clears local mute.
     */
    private void silenceEngineAudioPlay() {
        LiveMediaStreamer.INSTANCE.setMasterVolume(0.f);
        setLocalAudioMute(false);
    }

    /**
     * Sets the engine's master volume to 0 and sets local mute.
     */
    private void silenceEngineAudioStream() {
        LiveMediaStreamer.INSTANCE.setMasterVolume(0.f);
        setLocalAudioMute(true);
    }

    private void muteLocalAudioEngine(boolean mute) {
        LiveMediaStreamer.INSTANCE.muteLocalAudio(mute);
        VLog.info("RoomLanriTiaHelper", "muteLocalAudioStream:" + mute);
    }

    /**
     * Unlike the pipeline path, the uid is passed through, so only that user is muted.
     */
    public void muteRemoteAudioEngine(long uid, boolean mute) {
        LiveMediaStreamer.INSTANCE.muteRemoteAudio(uid, mute);
        VLog.info("RoomLanriTiaHelper", "muteLocalAudioStream:" + mute);
    }

    /**
     * Clamps to 1 and squares, the same as setPipelineSlaveAudioLevel, but needs no controller.
     */
    private void setPipelineSlaveAudioLevelByEngine(float scaleLevel) {
        VLog.info(AppConstants.INSTANCE.getLogTag(), "setPipelineSlaveAudioLevelByEngine level = " + scaleLevel);
        scaleLevel = Math.min(scaleLevel, 1.0F);
        VLog.info(AppConstants.INSTANCE.getLogTag(), "setPipelineSlaveAudioLevelByEngine pipeline != null fixAudioLevel = " + scaleLevel);
        scaleLevel = volumeInterpolator.getInterpolation(scaleLevel);
        LiveMediaStreamer.INSTANCE.setSlaveAudioLevel(scaleLevel);
        VLog.info("RoomLanriTiaHelper", "slaveAudioLevel level=" + scaleLevel);
    }

    /**
     * Same clamp and square, sent to the streamer's slave volume.
     */
    public void setIjkSlaveAudioLevelByEngine(float scaleLevel) {
        VLog.info(AppConstants.INSTANCE.getLogTag(), "setIjkSlaveAudioLevelByEngine level = " + scaleLevel);
        scaleLevel = Math.min(scaleLevel, 1.0F);
        VLog.info(AppConstants.INSTANCE.getLogTag(), "setIjkSlaveAudioLevelByEngine pipeline != null level = " + scaleLevel);
        scaleLevel = volumeInterpolator.getInterpolation(scaleLevel);
        LiveMediaStreamer.INSTANCE.setSlaveVolume(scaleLevel);
        VLog.info("RoomLanriTiaHelper", "ijkSlaveAudioLevel level=" + scaleLevel);
    }

    /**
     * Always stores the level. It is applied only when self is not an on-mic host.
     */
    public void setMasterAudioLevelByEngine(int level) {
        AudioLevelSettings.setMasterAudioLevel(level);
        float masterLevel = level / 100.f;
        if (!RoomStateManager.getInstance().micLinked || !RoomMemberManager.getInstance().isSelfHost()) {
            LiveMediaStreamer.INSTANCE.setMasterVolume(Math.min(masterLevel, 1.f));
            VLog.info("RoomLanriTiaHelper", "setMasterAudioLevelByEngine level=" + masterLevel);
        }
    }

    /**
     * Same rule as refreshMasterAudioLevel: the stored level is used only with a room link
     * service, otherwise 1, clamped to 0–1.
     */
    public void refreshMasterAudioLevelByEngine() {
        if (!RoomStateManager.getInstance().micLinked || !RoomMemberManager.getInstance().isSelfHost()) {
            boolean pcmMixExtracted;
            float masterLevel = (pcmMixExtracted = RoomKtvPlayManager.getInstance().hasRoomLinkService()) ? AudioLevelSettings.getMasterAudioLevel() / 100.f : 1.f;
            masterLevel =  masterLevel > 1 ? 1 : (masterLevel < 0 ? 0 : masterLevel);
            LiveMediaStreamer.INSTANCE.setMasterVolume(masterLevel);
            VLog.info("RoomLanriTiaHelper", "refreshMasterAudioLevelByEngine level=" + masterLevel);
        }
    }

    /**
     * Also records the channel in LinkConfig before starting the preview, then sets avFlag 1.
     */
    public void enableVideoEngine(java.lang.Object view, String channelName) {
        setAudioLevelAndMute();
        videoChannelId = channelName;
        LinkConfig.getInstance().setVideoChannel(channelName);
        LiveMediaStreamer.INSTANCE.startPreview(channelName, view);
        LiveMediaStreamer.INSTANCE.setAvFlag(1);
        VLog.info("enableVideo", "avflag = 1");
    }

    /**
     * Stops the renderer, swaps the surface, then resumes the camera.
     */
    public void setSurfaceEngine(java.lang.Object surface) {
        LiveMediaStreamer.INSTANCE.stopRenderer();
        LiveMediaStreamer.INSTANCE.setSurface(surface);
        LiveMediaStreamer.INSTANCE.resumeCamera();
    }

    /**
     * Resumes recording as the engine form of enableLocalAudio.
     */
    public void enableLocalAudioEngine() {
        LiveMediaStreamer.INSTANCE.resumeRecording();
    }

    public void setAudioProfileEngine(int level) {
        LiveMediaStreamer.INSTANCE.setAudioEffectMode(level);
    }

    public void setVoiceBackwardsEnableEngine(boolean enable) {
        VLog.info("RoomLanriTiaHelper", "setVoicebackwardsEnable=" + enable);
        if (!FeatureSwitch.INSTANCE.isFeatureEnabled()) {
            return;
        }
        boolean backwardsEnabled = (Boolean) PreferenceCache.getInstance().get("debug_ktv_backwards", false);
        if (!backwardsEnabled) {
            return;
        }
        if (enable) {
            boolean handled = KaraokeAudio.enableKaraoke(DeviceInfo.INSTANCE.getAppContext2());
            if (!handled) {
                LiveMediaStreamer.INSTANCE.setVoiceBackwardsEnabled(true);
            }
        } else {
            boolean handled = KaraokeAudio.disableKaraoke(DeviceInfo.INSTANCE.getAppContext2());
            if (!handled) {
                LiveMediaStreamer.INSTANCE.setVoiceBackwardsEnabled(false);
            }
        }
    }

    /**
     * Converts the effect table into boxed (mode, index, value) rows and sends them in one batch
     * after a reset.
     */
    public void applyKtvEffectsEngine() {
        initKtvEffects();
        LiveMediaStreamer.INSTANCE.resetSabineEffect();
        List<Object[]> effectBatch = new ArrayList<>();
        for (RoomKtvEffectInfo effectInfo : effectInfos) {
            effectBatch.add(new Object[]{Integer.valueOf(effectInfo.nMode), Integer.valueOf(effectInfo.inIdx), Float.valueOf(effectInfo.inValue)});
        }
        LiveMediaStreamer.INSTANCE.setSabineEffects(effectBatch);
    }

    /**
     * Only resets the effect, matching the pipeline path that clears effects.
     */
    public void pauseMusicEngine() {
        LiveMediaStreamer.INSTANCE.resetSabineEffect();
    }

    public void stopMusicPlaybackEngine() {
        LiveMediaStreamer.INSTANCE.stopSurroundMusic();
    }

    public void stopVideoRenderEngine(java.lang.Object surface) {
        LiveMediaStreamer.INSTANCE.stopRenderer();
    }

    /**
     * Any exception from the streamer is printed and swallowed.
     */
    public void setVideoQualityEngine(boolean enabled) {
        try {
            LiveMediaStreamer.INSTANCE.setVideoQuality(enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getStreamerPlaybackPosition() {
        return LiveMediaStreamer.INSTANCE.getPlaybackPosition();
    }

    public long getStreamerDuration() {
        return LiveMediaStreamer.INSTANCE.getExternFileDuration();
    }

    /**
     * muteLocalVideo and setVoiceBackwardsEnable check the switch again and go to their engine
     * forms.
     */
    public void pauseVideoEngine() {
        LiveMediaStreamer.INSTANCE.pauseCamera();
        muteLocalVideo(true);
        setVoiceBackwardsEnable(false);
        LiveMediaStreamer.INSTANCE.setAvFlag(2);
        VLog.info("enableVideo", "avflag = 2");
    }

    public void setVideoEnabledEngine(boolean enabled) {
        LiveMediaStreamer.INSTANCE.setVideoEnabled(enabled);
        VLog.info("enableVideo", "enable = " + enabled);
    }

    public void muteLocalVideoEngine(boolean mute) {
        LiveMediaStreamer.INSTANCE.muteLocalVideo(mute);
        VLog.info("RoomLanriTiaHelper", "muteLocalVideoStream:" + mute);
    }

    public void setPlayerStateCallbackEngine(OnPlayerStateCallback callback) {
        LiveMediaStreamer.INSTANCE.setPlayerStateCallback(callback);
    }

    public void setMusicUrlEngine(String musicUrl) {
        LiveMediaStreamer.INSTANCE.setMusicUrl(musicUrl);
    }

    /**
     * Same focus request and volume steps as playMusic, with playback started as surround music.
     */
    public void playMusicEngine(String musicUrl) {
        try {
            AudioManager am = (AudioManager) DeviceInfo.INSTANCE.getAppContext2().getSystemService(Context.AUDIO_SERVICE);
            if (am != null && am.isMusicActive()) {
                am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setAudioLevelAndMute();
        this.musicPath = musicUrl;
        LiveMediaStreamer.INSTANCE.startSurroundMusic(musicUrl);
        resetMasterVolume(false);
    }

    public void seekMusicEngine(long position) {
        LiveMediaStreamer.INSTANCE.seekSurroundMusic(position);
    }

    /**
     * The position is passed to the streamer as a delay.
     */
    public void setPlaybackPositionEngine(long position) {
        LiveMediaStreamer.INSTANCE.setDelay(position);
    }

    public long getStreamerSurroundPosition() {
        return LiveMediaStreamer.INSTANCE.getSurroundMusicPosition();
    }

    /**
     * The mode argument is not used.
     */
    public void prepareMixEngine(int mode, String path) {
        LiveMediaStreamer.INSTANCE.startSurroundMusic(path);
    }

    public void setCaptureModeEngine(int mode) {
        LiveMediaStreamer.INSTANCE.setCaptureMode(mode);
    }

    /**
     * Always clears musicPath and posts status 5.
     */
    public void stopMusicEngine() {
        LiveMediaStreamer.INSTANCE.stopSurroundMusic();
        musicPath = null;
        MusicPlayStatus status = new MusicPlayStatus(5);
        EventBusUtil.postEvent(new MusicPlayStatusEvent(status));
        VLog.info("RoomLanriTiaHelper", "stopPlayMusic");
    }

    /**
     * Posts status 2 after pausing the surround music.
     */
    public void pauseMusicAudioEngine() {
        LiveMediaStreamer.INSTANCE.pauseSurroundMusic();
        MusicPlayStatus status = new MusicPlayStatus(2);
        EventBusUtil.postEvent(new MusicPlayStatusEvent(status));
    }

    /**
     * Posts status 1 after resuming the surround music.
     */
    public void resumeMusicAudioEngine() {
        LiveMediaStreamer.INSTANCE.resumeSurroundMusic();
        MusicPlayStatus status = new MusicPlayStatus(1);
        EventBusUtil.postEvent(new MusicPlayStatusEvent(status));
    }

    public void setCustomParamsEngine(String token) {
        LiveMediaStreamer.INSTANCE.updateChannelKey(token);
    }

    /**
     * The engine form of stopLinkSession: it stops recording and keeps the session.
     */
    public void stopLinkSessionEngine() {
        LiveMediaStreamer.INSTANCE.stopRecording();
    }


    /************************************************** KTV **************************************************/

    /**
     * 开始K歌
     *
     * @param uid
     * @param surfaceView
     */
    public void startKtvChannel(long uid, SurfaceView surfaceView) {
        // Before the channel plays, earback is turned off, effects are cleared, the KTV player
        // state is reset and local video is paused.
        getInstance().setVoiceBackwardsEnable(false);
        getInstance().pauseMusic();
        RoomKtvPlayManager.getInstance().resetPlayerState();
        getInstance().pauseVideo();
        RoomKtvPlayManager.getInstance().playWithSurface(uid, surfaceView, true);
    }


    /**
     * Message 100 is the join timeout posted by scheduleTimeout().
     */
    public static class RoomLinkHandler extends Handler {

        /**
         * A Handler built without a Looper binds to the Looper of the thread that creates it. The
         * helper itself uses the main-Looper constructor.
         */
        public RoomLinkHandler() {
        }

        public RoomLinkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            // Does nothing when no callback exists. Otherwise it shows the timeout toast, which
            // closes or leaves the room, and logs the exit, without stopping the link itself.
            if (message.what == 100 && RoomLanriTiaHelper.getInstance().callback != null) {
                RoomLanriTiaHelper.getInstance().callback.showErrorToast("连接超时，请检查网络环境后重启APP");
                logExitRoom("link time out exit", VchatLocalErrorType.ERROR_ROOM_LINK_TIME_OUT_EXIT);
            }
        }
    }
}
