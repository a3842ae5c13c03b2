/*
 * Coordinates in-room karaoke and movie playback from one eagerly created singleton. It holds the
 * current song menu and runs a one-second countdown before a song starts. It then hands the media
 * URL to the room-link control service for playback, rewriting .mp4 URLs through a local preload
 * proxy when that proxy is running. The singer's device reports progress, pause state and audio
 * track as JSON through that service on an Rx interval started in onPrepared, and listeners feed
 * such JSON into handleStreamData to mirror pause and track state. The setters keep at most one of
 * the karaoke or movie layout bound; it receives countdown state, loading views and error dialogs,
 * and without a layout stream state is posted on the event bus and the countdown starts singing by
 * itself. Player callbacks arrive through OnPlayerStateCallback, and releaseKtv puts the shared
 * state back to its defaults.
 */
package com.talvetra.vchat.roomlink.room.ktv;

import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.gson.Gson;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.chat.common.util.StoragePaths;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.roomlink.event.CodeEvent;
import com.talvetra.vchat.roomlink.resources.R;
import com.talvetra.vchat.roomlink.room.api.response.KTVResponse;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.entity.CreatRoomKTVInfo;
import com.talvetra.vchat.roomlink.room.entity.RoomKtvStreamData;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.ktv.event.KtvEnabledEvent;
import com.talvetra.vchat.roomlink.room.ktv.entity.SurfaceViewCreateInfo;
import com.talvetra.vchat.roomlink.room.ktv.event.KtvInfoEvent;
import com.talvetra.vchat.roomlink.room.ktv.event.KtvPositionEvent;
import com.talvetra.vchat.roomlink.room.ktv.presenter.RoomKtvPlayerPresenter;
import com.talvetra.vchat.roomlink.room.ktv.ui.AbstractKtvPlayRootLayout;
import com.talvetra.vchat.roomlink.room.ktv.ui.AbstractMoviePlayRootLayout;
import com.talvetra.vchat.roomlink.room.ktv.ui.KtvVideoContainer;
import com.talvetra.vchat.roomlink.room.ktv.ui.LifeControlTextureView;
import com.talvetra.vchat.roomlink.router.RoomLinkControlService;
import com.talvetra.vchat.roomlink.router.ServiceManager;
import com.talvetra.vchat.satistics.log.RoomLog3;
import com.lanritia.linkcore.config.LinkConfig;
import com.dorviria.proxy.ProxyContextHolder;
import com.dorviria.proxy.ProxyPreload;

import com.meldatra.login.api.AccountHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.OnPlayerStateCallback;

public class RoomKtvPlayManager implements OnPlayerStateCallback {
    /**
     * Created during class initialization, so the constructor runs once and getInstance never
     * returns null.
     */
    private static RoomKtvPlayManager INSTANCE = new RoomKtvPlayManager();
    private RoomKtvPlayerPresenter presenter;
    private ProxyPreload proxyPreload;
    private KtvVideoContainer surfaceHolder;//video container
    private KTVResponse.SongMenu songMenu;
    /**
     * Holds the progress-report interval subscription; startProgressTimer replaces it and
     * cancelProgressTimer disposes it.
     */
    private io.reactivex.disposables.CompositeDisposable disposable;
    /**
     * False until the first switchAudioTrack after a reset; switchAudioTrack passes its negation,
     * so only the first track change after a reset sends true.
     */
    private boolean audioSwitching = false;
    /**
     * Track 1 or 2; set back to 2 by resetPlayer without keepAudioIndex and by releaseKtv, and
     * forced to 1 by onInfo in some cases.
     */
    private int audioTrack = 2;
    private boolean paused = false;
    private boolean isKtvPage = false;
    private boolean isMoviePage = false;
    private long playedDuration;
    private long totalTime;
    private Gson gson = new Gson();
    /**
     * Id of the active proxy preload task; 0 means none, which stopPreload relies on.
     */
    private int preloadTaskId;
    /**
     * Extra value of the last player info code 213, or -1 when none has arrived since the last
     * reset.
     */
    private int playerInfoExtra = -1;
    private boolean playing = false;
    /**
     * Seconds left in the pre-play countdown; the timer task reads and decrements it on the
     * timer's thread.
     */
    private int countdown = 0;
    private Timer timer;
    private boolean pending = false;
    private AbstractKtvPlayRootLayout ktvLayout;
    private AbstractMoviePlayRootLayout movieLayout;
    private HAlertDialog alertDialog = null;//播放报错弹框
    private boolean autoPlay = true;//自动播放
    /**
     * Static with no initializer, so the value written by the constructor while INSTANCE is
     * created during class initialization is kept; setRoundOutline reads it.
     */
    private static int outlineRadius;//边框值

    private RoomKtvPlayManager() {
        // Converted to whole pixels once; every provider created by setRoundOutline uses this
        // radius.
        outlineRadius = DeviceInfo.INSTANCE.getResources2().getDimensionPixelOffset(R.dimen.dimens_9_dp);
    }

    public static RoomKtvPlayManager getInstance() {
        return INSTANCE;
    }

    /**
     * desc:绑定ktv room layout到播放管理类
     */
    public void setKtvLayout(AbstractKtvPlayRootLayout layout) {
        // Clearing the movie layout keeps only one layout held.
        movieLayout = null;
        ktvLayout = layout;
        if (layout != null) {
            // The presenter is bound only if setKtvPage(true) was called earlier; otherwise the
            // layout is stored but not bound.
            if (isKtvPage()) {
                getPresenter().bindKtvLayout(layout);
            }
        }
        // Turns the service speaker on even when the layout passed is null.
        setRoomLinkPlaying(true);
    }

    public void removeKtvLayout(AbstractKtvPlayRootLayout layout) {
        // Unbinds only when the presenter is bound to this same layout, so removing a stale layout
        // leaves a newer binding in place.
        if (layout == getPresenter().getLayout()) {
            getPresenter().unbind();
        }
        ktvLayout = null;
        dismissErrorDialog();
    }

    private void dismissErrorDialog() {
        // Any exception from the dialog is printed and not rethrown.
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            alertDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNetworkErrorDialog() {
        try {
            // The dialog uses the held layout's context, with a movie-specific message for the
            // movie layout; with neither held only a toast is shown.
            if (ktvLayout != null) {
                alertDialog = HAlertDialog.createWithMessage(ktvLayout.getContext(), "网络异常，视频播放出错，请切歌", null, null);
                alertDialog.show();
            } else if (movieLayout != null) {
                alertDialog = HAlertDialog.createWithMessage(movieLayout.getContext(), "网络异常，视频播放出错，请切下一部", null, null);
                alertDialog.show();
            } else {
                ToastUtil.INSTANCE.show("网络异常，视频播放出错…");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMovieLayout(AbstractMoviePlayRootLayout movieLayout) {
        // Clearing the karaoke layout keeps only one layout held.
        ktvLayout = null;
        this.movieLayout = movieLayout;
        if (movieLayout != null) {
            // Binds the presenter only if setMoviePage(true) was called earlier.
            if (isMoviePage()) {
                getPresenter().bindMovieLayout(movieLayout);
            }
        }
        setRoomLinkPlaying(true);
    }

    public void removeMovieLayout(AbstractMoviePlayRootLayout layout) {
        // Unbinds only when the presenter is bound to this same layout.
        if (layout == getPresenter().getLayout()) {
            getPresenter().unbind();
        }
        movieLayout = null;
        dismissErrorDialog();
    }

    /**
     * desc:准备好了 允许播放视频
     */
    public void playWithSurface(long viewId, SurfaceView surfaceView, boolean isNewSong) {
        // A new song clears track, pause and player-info state before the surface is attached.
        if (isNewSong) {
            resetPlayerState();
        }

        // Without an active link the surface goes into the shared container and is attached
        // directly; while linking, a fresh container is posted on the event bus with the view id
        // instead.
        if (!hasRoomLinkService()) {
            if (surfaceHolder == null) {
                surfaceHolder = new KtvVideoContainer();
            }
            surfaceHolder.surfaceView = surfaceView;
            surfaceHolder.onAttach();
        } else {
            KtvVideoContainer newSurface = new KtvVideoContainer();
            newSurface.surfaceView = surfaceView;
            EventBusUtil.postEvent(new CodeEvent(6, new SurfaceViewCreateInfo(viewId, newSurface)));
        }
    }

    public KtvVideoContainer getSurfaceHolder() {
        return this.surfaceHolder;
    }

    public void copySurfaceHolder(KtvVideoContainer holder) {
        // A null source leaves the current container untouched; otherwise the three view
        // references are copied into the shared container, which is created if needed.
        if (holder == null) {
            return;
        }

        if (null == surfaceHolder) {
            surfaceHolder = new KtvVideoContainer();
        }
        surfaceHolder.surfaceView = holder.surfaceView;
        surfaceHolder.textureView = holder.textureView;
        surfaceHolder.surfaceTexture = holder.surfaceTexture;
    }

    public void setSongMenu(KTVResponse.SongMenu menu) {
        // A menu without an id counts as no menu, so songMenu becomes null.
        if (menu != null && !TextUtils.isEmpty(menu.getMenuid())) {
            songMenu = menu;
            fillMenuUser();//自补全主唱用户信息
        } else {
            songMenu = null;
        }
    }

    /**
     * desc:房间在线播放时 需要本地维护
     */
    public boolean refreshPlayingMenu() {
        // Compares the first menu with status "1" in RoomStateManager's list against the held
        // menu. Example: held id "a", playing entry id "b" gives a replacement and true; held null
        // with no playing entry gives false.
        boolean isNewText = false;
        List<KTVResponse.SongMenu> data = RoomStateManager.getInstance().songMenus;
        // A missing or empty list returns false without clearing the held menu.
        if (!(data != null && !data.isEmpty())) {
            return false;
        }


        KTVResponse.SongMenu tempPlayingMenu = null;
        for (int i = 0; i < data.size(); i++) {
            KTVResponse.SongMenu menu = data.get(i);
            if ("1".equals(menu.getStatus())) {
                tempPlayingMenu = menu;
                break;
            }
        }

        // A change between no menu and some menu counts as new; when both exist only a different
        // menu id does.
        if ((tempPlayingMenu == null && songMenu != null) || ((tempPlayingMenu != null && songMenu == null))) {
            isNewText = true;
        } else if (tempPlayingMenu != null && songMenu != null) {
            if (!TextUtils.equals(songMenu.getMenuid(), tempPlayingMenu.getMenuid())) {
                isNewText = true;
            }
        }

        if (isNewText) {
            songMenu = tempPlayingMenu;
            fillMenuUser();//自补全主唱用户信息
        }

        return isNewText;
    }

    private void fillMenuUser() {
        // Fills only a user with no uid, looking the member up by userid and copying its uid; an
        // unknown member leaves the uid empty.
        if (songMenu != null && songMenu.getUser() != null && TextUtils.isEmpty(songMenu.getUser().getUid())) {
            RoomMemberInfo memberInfo = RoomMemberManager.getInstance().getMember(songMenu.getUser().getUserid());
            if (memberInfo != null) {
                songMenu.getUser().setUid(memberInfo.uid);
            }
        }
    }

    public KTVResponse.SongMenu getSongMenu() {
        return songMenu;
    }

    public String getSongUserId() {
        // Tries to fill a missing uid first; the result can still be null or empty when the member
        // is not found.
        if (songMenu != null && songMenu.getUser() != null) {
            if (TextUtils.isEmpty(songMenu.getUser().getUid())) {
                fillMenuUser();//自补全主唱用户信息
            }
            return songMenu.getUser().getUid();
        }
        return null;
    }

    /**
     * True only when the menu's user id equals the value returned by AccountHelper.getSelfUserId();
     * any null along the chain, or an exception, gives false.
     */
    public boolean isSelfSinging() {
        try {
            return songMenu == null ? false : songMenu.getUser() == null ? false : songMenu.getUser().getUserid() == null ? false :
                    songMenu.getUser().getUserid().equals(AccountHelper.getSelfUserId());
        } catch (Exception e) {
        }
        return false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getCountdown() {
        return countdown;
    }

    public void resetCountdown() {
        countdown = 0;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void stopCountdown() {
        // A cancelled Timer cannot be scheduled again, which is why startCountdown creates a new
        // one each time.
        if (timer != null) {
            timer.cancel();
        }
        playing = false;
    }

    /**
     * desc:歌曲切换 准备状态展示
     */
    public void startCountdown(int countdown) {
        // Runs once at once, then every second. With a layout held, a start of 5 shows 5, 4, 3, 2,
        // 1, 0 on the layout and then the timer stops. Without a layout, 5 to 1 are counted
        // silently and the tick that sees 0 calls startSinging.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // A negative count only stops the timer.
                if (RoomKtvPlayManager.this.countdown < 0) {
                    stopCountdown();
                    return;
                }
                if (ktvLayout != null) {
                    ktvLayout.setKtvState(RoomKtvPlayManager.this.countdown);
                } else if (movieLayout != null) {
                    movieLayout.setKtvState(RoomKtvPlayManager.this.countdown);
                } else {
                    // Only the layout-less path starts playback here; with a layout held the count
                    // stops at 0 without calling startSinging.
                    if (RoomKtvPlayManager.this.countdown <= 0) {
                        startSinging();
                        playing = false;
                        RoomKtvPlayManager.this.countdown = 0;
                        return;
                    }
                }
                // playing stays true while the count is above zero and turns false on the tick
                // that reaches zero.
                playing = RoomKtvPlayManager.this.countdown > 0;
                if (ktvLayout != null) {
                    if (RoomKtvPlayManager.this.countdown == 0) {
                        stopCountdown();
                        return;
                    }
                }

                if (movieLayout != null) {
                    if (RoomKtvPlayManager.this.countdown == 0) {
                        stopCountdown();
                        return;
                    }
                }

                RoomKtvPlayManager.this.countdown--;
            }
        };

        // Cancels a running countdown so two tasks never decrement the same counter.
        if (timer != null) {
            timer.cancel();
            playing = false;
        }

        this.countdown = countdown;
        // Daemon thread, so a pending countdown does not keep the process alive.
        timer = new Timer(true);
        timer.schedule(task, 0, 1000);
        playing = true;
        // Only the singer's device preloads the media during the countdown; songMenu is non-null
        // here because isSelfSinging returned true.
        if (isSelfSinging()) {
            startPreload(songMenu.getSong() == null ? "" : songMenu.getSong().getMedia());
        }
    }

    /**
     * desc:本地已准备 开始播放
     */
    private void startSinging() {
        stopCountdown();
        if (isSelfSinging() && songMenu != null) {
            // Captures the current surface texture before the reset; it becomes the preview target
            // passed to the service.
            SurfaceTexture lastTexture = surfaceHolder == null ? null : surfaceHolder.surfaceTexture;

            resetPlayerState();

            //重置自己的singing状态
            RoomMemberInfo selfMember = RoomMemberManager.getInstance().selfMember;
            if (null != selfMember) {

                // Marks the local member as singing before asking the service to start its
                // preview.
                selfMember.setSinging(true);
            }
            prepareRoomLinkPlayer();

            // Removes the countdown's preload task before the proxied URL is requested.
            stopPreload();

            //组装预加载url
            String mediaUrl = songMenu.getSong() == null ? "" : songMenu.getSong().getMedia();

            if (mediaUrl == null) {
                mediaUrl = "";
            }

            String preloadUrl = null;
            // The proxy is used only for media ending in ".mp4" and only when the menu id is not
            // "noproxy"; a null or empty proxy result falls back to the original URL, for example
            // when the proxy was never initialized.
            if (!("noproxy").equals(songMenu.getMenuid()) && mediaUrl.endsWith(".mp4")) {
                preloadUrl = RoomKtvPlayManager.getInstance().getPreloadProxyUrl(mediaUrl);
            }
            String finalMediaUrl;

            if (!TextUtils.isEmpty(preloadUrl)) {
                finalMediaUrl = preloadUrl;
            } else {
                finalMediaUrl = mediaUrl;
            }

            // The movie page flag is passed as the landscape argument, and this manager receives
            // the player callbacks.
            playRoomLinkMedia(lastTexture, finalMediaUrl, isMoviePage(), RoomKtvPlayManager.getInstance());

            if (isMoviePage()) {
                RoomLog3.INSTANCE.logMoviePlayStart();
            }
            // The shared container drops its surface view and gets a new rounded texture view with
            // no listener.
            if (surfaceHolder != null) {
                surfaceHolder.surfaceView = null;
            } else {
                surfaceHolder = new KtvVideoContainer();
            }

            surfaceHolder.textureView = createTextureView(null);
        }
    }

    public void switchSong(KTVResponse.SongMenu menu) {
        // Stops the current stream, the countdown and the progress reports, and clears timings and
        // auto play, before the new menu is stored and the service is notified.
        notifyRoomLinkStop();
        stopCountdown();
        cancelProgressTimer();
        setPlayedDuration(0);
        setTotalTime(0);
        setAutoPlay(true);
        setSongMenu(menu);

        notifyRoomLinkSong();

        // With a null menu the held layout runs startPlay then release; with a menu it resets its
        // view. Without any layout only the player state is reset.
        if (ktvLayout != null) {
            ktvLayout.onPrepared();
            if (getSongMenu() == null) {
                ktvLayout.startPlay();
                ktvLayout.release();
            } else {
                ktvLayout.resetView();
            }
        }else if (movieLayout != null) {
            movieLayout.onPrepared();
            if (getSongMenu() == null) {
                movieLayout.startPlay();
                movieLayout.release();
                ToastUtil.INSTANCE.show("当前暂无待播影片");
            } else {
                movieLayout.resetView();
            }
        } else {
            resetPlayerState();
        }

        // Sets the local member's singing flag from the new menu, so it becomes false when someone
        // else sings or no menu is held.
        boolean selfSinging = isSelfSinging();//重置自己的singing状态

        RoomMemberInfo selfMember = RoomMemberManager.getInstance().selfMember;
        if (null != selfMember) {

            selfMember.setSinging(selfSinging);
        }

        // Only a non-null menu starts the loading and countdown sequence.
        if (getSongMenu() != null) {
            prepareSongPlay();
        }
    }

    private void prepareSongPlay() {
        cancelProgressTimer();
        if (ktvLayout != null) {
            ktvLayout.showLoading();
        } else if (movieLayout != null) {
            movieLayout.showLoading();
        }
        // Defaults to 3 seconds for movies and 5 for karaoke; a positive server setting overrides
        // both, e.g. playPrepareTime 8 gives 8.
        int countdownTime = isMoviePage() ? 3 : 5;
        CreatRoomKTVInfo ktvInfo = getKtvInfo();
        if (ktvInfo != null && ktvInfo.getSetting() != null
                && ktvInfo.getSetting().getPlayPrepareTime() > 0) {
            countdownTime = ktvInfo.getSetting().getPlayPrepareTime();
        }
        // Loading is hidden right after the timer is scheduled; the countdown itself is shown
        // through setKtvState.
        startCountdown(countdownTime);
        if (ktvLayout != null) {
            ktvLayout.hideLoading();
        } else if (movieLayout != null) {
            movieLayout.hideLoading();
        }
    }

    private CreatRoomKTVInfo getKtvInfo() {
        if (RoomStateManager.getInstance().roomResponse != null) {
            return RoomStateManager.getInstance().roomResponse.ktv;
        }
        return null;
    }

    /**
     * Static so it works without the instance; the view uses the application context and the
     * rounded outline, and the listener may be null.
     */
    public static LifeControlTextureView createTextureView(TextureView.SurfaceTextureListener listener) {
        LifeControlTextureView surface;
        surface = new LifeControlTextureView(DeviceInfo.INSTANCE.getAppContext2());
        setRoundOutline(surface);
        surface.setSurfaceTextureListener(listener);
        return surface;
    }

    public static void setRoundOutline(View view) {
        // Outline clipping exists only from API 21, so older devices keep a square view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RoundOutlineProvider mOutlineProvider = new RoundOutlineProvider(outlineRadius);
            view.setOutlineProvider(mOutlineProvider);
            view.setClipToOutline(true);
        }
    }

    public static class RoundOutlineProvider extends ViewOutlineProvider {

        private int radius;

        public RoundOutlineProvider(int radius) {
            this.radius = radius;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            // Sizes the outline from the view's visible on-screen rectangle anchored at 0,0, so a
            // partly visible view gets a rounded rectangle only as large as the visible part.
            Rect temp = new Rect();
            view.getGlobalVisibleRect(temp);
            Rect rect = new Rect(0, 0, temp.width(), temp.height());
            outline.setRoundRect(rect, this.radius);
        }

    }

    public boolean isRoomLinkIdEmpty() {
        // True when the link config's extra config string is null or empty.
        return TextUtils.isEmpty(LinkConfig.getInstance().getExtraConfig());
    }

    /**
     * desc：房间直播流 上报播放进度/暂停状态
     */
    public void reportPlayProgress(boolean isPause) {
        // A null menu throws inside the try; the exception is printed and nothing is sent.
        KTVResponse.SongMenu menu = getSongMenu();
        try {
            String menuId = menu.getMenuid();
            if (TextUtils.isEmpty(menuId)) menuId = "";
            // The service reports milliseconds; integer division gives whole seconds, e.g. 95400
            // becomes 95.
            long ktv_played_duration = getRoomLinkPlayed() / 1000;
            long ktv_total_time = getRoomLinkDuration() / 1000;

            RoomKtvStreamData data = new RoomKtvStreamData();
            data.ktv_info = new RoomKtvStreamData.KtvInfo();
            data.ktv_info.is_paused = isPause ? 1 : 0;
            data.ktv_info.current_ktv_id = menuId;
            // Non-positive durations are left unset in the payload, whereas reportPlayStatus
            // writes them as they are.
            if (ktv_played_duration > 0) {
                data.ktv_info.ktv_played_duration = ktv_played_duration;
            }
            if (ktv_total_time > 0) {
                data.ktv_info.ktv_total_time = ktv_total_time;
            }

            sendRoomLinkMessage(gson.toJson(data));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportAudioTrack() {
        // Nothing here is caught, so an exception from the service or serialization reaches the
        // caller.
        int audioTrack = getAudioTrack();
        KTVResponse.SongMenu songMenu = getSongMenu();
        if (songMenu == null) {
            return;
        }

        RoomKtvStreamData data = new RoomKtvStreamData();
        data.ktv_info = new RoomKtvStreamData.KtvInfo();
        data.ktv_info.ktv_audio_track = audioTrack;
        data.ktv_info.current_ktv_id = songMenu.getMenuid();
        data.ktv_info.ktv_played_duration = getRoomLinkPlayed() / 1000;
        data.ktv_info.ktv_total_time = getRoomLinkDuration() / 1000;
        sendRoomLinkMessage(gson.toJson(data));
    }

    /**
     * 主唱上报播放状态 （播控状态、音轨）
     */
    public void reportPlayStatus() {
        // Called on the progress interval; sends the local pause flag and track with both times in
        // seconds.
        KTVResponse.SongMenu menu = getSongMenu();
        if (menu == null) {
            return;
        }
        try {
            String menuId = menu.getMenuid();
            if (TextUtils.isEmpty(menuId)) menuId = "";
            long ktv_played_duration = getRoomLinkPlayed() / 1000;
            long ktv_total_time = getRoomLinkDuration() / 1000;

            RoomKtvStreamData data = new RoomKtvStreamData();
            data.ktv_info = new RoomKtvStreamData.KtvInfo();
            data.ktv_info.is_paused = paused ? 1 : 0;
            data.ktv_info.current_ktv_id = menuId;
            data.ktv_info.ktv_audio_track = getAudioTrack();

            data.ktv_info.ktv_total_time = ktv_total_time;
            data.ktv_info.ktv_played_duration = ktv_played_duration;
            sendRoomLinkMessage(gson.toJson(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 观众接受主唱状态
     */
    public void handleStreamData(RoomKtvStreamData data, String streamJson) {
        // Incoming state is only logged and dropped when there is no held menu.
        if (data == null || data.ktv_info == null || getSongMenu() == null) {
            VLog.info("handleConferenceData", "json=" + streamJson);
            return;
        }
        RoomKtvStreamData.KtvInfo ktvInfo = data.ktv_info;

        // A zero total keeps the previous total; the played duration is taken as it comes.
        if (ktvInfo.ktv_total_time > 0) {
            setTotalTime(ktvInfo.ktv_total_time);
        }
        setPlayedDuration(ktvInfo.ktv_played_duration);

        //音轨
        if (ktvInfo.ktv_audio_track >= 1 && ktvInfo.ktv_audio_track <= 2 && (ktvInfo.ktv_audio_track != getAudioTrack())) {
            setAudioTrack(ktvInfo.ktv_audio_track);
            switchAudioTrack();
        } else {
            //播放状态
            if (ktvInfo.is_paused == 1 && !isPaused()) {
                pauseRoomLink();
                setPaused(true);
            } else if (ktvInfo.is_paused == 0 && isPaused()) {
                KtvVideoContainer container = null;
                // When both layouts are held, the visible karaoke layout supplies the surface
                // texture, otherwise the movie layout; null is passed when no container is found.
                if (ktvLayout != null && movieLayout != null) {
                    if (ktvLayout.getVisibility() == View.VISIBLE) {
                        if (ktvLayout.getKtvSurfaceAndTextureView() instanceof KtvVideoContainer) {
                            container = (KtvVideoContainer) ktvLayout.getKtvSurfaceAndTextureView();
                        }
                    } else {
                        if (movieLayout.getKtvSurfaceAndTextureView() instanceof KtvVideoContainer) {
                            container = (KtvVideoContainer) movieLayout.getKtvSurfaceAndTextureView();
                        }
                    }
                } else if (ktvLayout != null) {
                    if (ktvLayout.getKtvSurfaceAndTextureView() instanceof KtvVideoContainer) {
                        container = (KtvVideoContainer) ktvLayout.getKtvSurfaceAndTextureView();
                    }
                } else if (movieLayout != null) {
                    if (movieLayout.getKtvSurfaceAndTextureView() instanceof KtvVideoContainer) {
                        container = (KtvVideoContainer) movieLayout.getKtvSurfaceAndTextureView();
                    }
                }
                sendRoomLinkData(container == null ? null : container.surfaceTexture);
                setPaused(false);
            }
        }

        //同步播控按钮状态
        if (ktvLayout != null) {
            ktvLayout.bindKtvInfo(ktvInfo);
        } else if (movieLayout != null) {
            movieLayout.bindKtvInfo(ktvInfo);
        } else {
            EventBusUtil.postEvent(new KtvInfoEvent(ktvInfo));
        }
    }

    public int getAudioTrack() {
        return audioTrack;
    }

    public void toggleAudioTrack() {
        // 1 becomes 2; any other value becomes 1.
        this.audioTrack = audioTrack == 1 ? 2 : 1;
    }

    private void setAudioTrack(int audioTrack) {
        this.audioTrack = audioTrack;
    }

    public void resetPlayerState() {
        resetPlayer(false);
    }

    public void resetPlayer(boolean keepAudioIndex) {
        // keepAudioIndex true keeps the current track and only logs; otherwise the track returns
        // to 2. Pause, the switching flag and player-info extra are cleared either way.
        if (keepAudioIndex) {
            VLog.info("RoomKtvDataHelper", "media change keep audio index");
        } else {
            audioTrack = 2;
        }
        audioSwitching = false;
        paused = false;
        resetPlayerInfo();
    }

    public void switchAudioTrack() {
        // The first switch after a reset passes true, later ones false, together with the current
        // track.
        setRoomLinkAudioTrack(!audioSwitching, this.audioTrack);
        audioSwitching = true;
    }

    private void startProgressTimer() {
        // Disposes any earlier interval first so only one report stream runs.
        cancelProgressTimer();
        disposable = new io.reactivex.disposables.CompositeDisposable();
        // Emits at once, then every second for movies or every two for karaoke, on an io thread;
        // errors are ignored and the stream ends only when disposed.
        Observable.interval(0, isMoviePage() ? 1 : 2, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable.add(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        RoomKtvPlayManager.this.reportPlayStatus();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void cancelProgressTimer() {
        // The disposed composite stays in the field until the next startProgressTimer replaces it.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    private void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void togglePaused() {
        this.paused = !paused;
    }

    public void setKtvPage(boolean visiable) {
        isKtvPage = visiable;
    }

    public boolean isKtvPage() {
        return isKtvPage;
    }

    public void setMoviePage(boolean visiable) {
        isMoviePage = visiable;
    }

    public boolean isMoviePage() {
        return isMoviePage;
    }

    public int getPlayerInfoExtra() {
        return playerInfoExtra;
    }

    public void resetPlayerInfo() {
        this.playerInfoExtra = -1;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    private void setPlayedDuration(long playedDuration) {
        this.playedDuration = playedDuration;
    }

    public long getPlayedDuration() {
        return playedDuration;
    }

    private void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public RoomKtvPlayerPresenter getPresenter() {
        // Created lazily; releaseKtv drops it, so the next call builds a fresh presenter with no
        // layout bound.
        if (null == presenter) {
            presenter = new RoomKtvPlayerPresenter();
        }

        return presenter;
    }

    public void initProxyPreload(){

        // Runs the setup only while proxyPreload is null, and releaseKtv does not clear it; the
        // proxy listens on the loopback address at port 9001 and caches under the preload cache
        // directory.
        if (proxyPreload == null) {
            ProxyContextHolder.init(DeviceInfo.INSTANCE.getAppContext2());
            proxyPreload = ProxyPreload.getInstance();

            proxyPreload.proxyInit(StoragePaths.getPreloadCacheDir(),
                    "127.0.0.1",
                    9001,
                    8,
                    4);

            // 2 * 1024 * 1024 bytes is 2 MiB.
            proxyPreload.proxyUpdatePlayerPreloadSize(2 * 1024 * 1024);

            proxyPreload.proxyHttpServerStart();
        }
    }

    private void startPreload(String originUrl) {

        // Returns without a task when the proxy was never initialized or no URL is given.
        if (proxyPreload == null || originUrl == null) {
            return;
        }

        // Each preload uses a fresh session, and the URL's path serves as the cached file name.
        String session = proxyPreload.proxyGenerateSession();

        Uri uri = Uri.parse(originUrl);
        String filePathName = uri.getPath();

        preloadTaskId = proxyPreload.proxyAddPreloadTaskWithPreloadDuration(
                1,
                originUrl,
                filePathName,
                0,
                30 * 1024 * 1024,
                2000,
                null,
                2,
                5000000,
                session);

        VLog.info("ProxyPreload", "startPreloadKtv:taskId=" + preloadTaskId);
    }

    public void stopPreload() {

        if (proxyPreload == null) {
            return;
        }

        // Removes only an id above 0 and then resets it, so a second call does nothing.
        if (preloadTaskId > 0) {
            proxyPreload.proxyRemovePreloadTaskWithId(preloadTaskId);
            preloadTaskId = 0;
        }
    }

    public String getPreloadProxyUrl(String url) {
        // Returns null when the proxy is not running, and startSinging then plays the original
        // URL.
        if (proxyPreload == null) {
            return null;
        }

        Uri uri = Uri.parse(url);
        // Uses the same path-based file name that startPreload registered.
        String filePathName = uri.getPath();
        String result = proxyPreload.proxySwitchPlayURL(url, filePathName, null);
        VLog.info("ProxyPreload", "getPreloadProxyUrl:" + result);
        return result;
    }

    public void setLayoutShown(Boolean show) {
        // On the karaoke page with a layout, only that layout is updated and the method returns;
        // the movie layout is touched only otherwise.
        if (isKtvPage()) {
            if (ktvLayout != null) {
                ktvLayout.setMuted(show);
                return;
            }
        }
        if (isMoviePage()) {
            if (movieLayout != null) {
                movieLayout.setMuted(show);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // RoomLink房间直播功能
    ///////////////////////////////////////////////////////////////////////////

    public boolean hasRoomLinkService() {
        // True only when a service is registered and reports that it is linking.
        RoomLinkControlService service = ServiceManager.roomLinkControlService;
        return service != null ? service.isLinking() : false;
    }

    /**
     * This and the wrappers below forward to the registered room-link service and do nothing
     * without one.
     */
    private void setRoomLinkPlaying(Boolean state) {
        RoomLinkControlService service = ServiceManager.roomLinkControlService;
        if (service != null) {
            service.setSpeakerOn(state);
        }
    }

    private void playRoomLinkMedia(Object preview, String videoUrl, Boolean isLandscape, OnPlayerStateCallback callback) {
        RoomLinkControlService service = ServiceManager.roomLinkControlService;
        if (service != null) {
            service.playLinkStream(preview, videoUrl, isLandscape, callback);
        }
    }

    private void prepareRoomLinkPlayer() {
        RoomLinkControlService service = ServiceManager.roomLinkControlService;
        if (service != null) {
            service.startPreview();
        }
    }

    private void setRoomLinkState(Boolean state) {
        RoomLinkControlService service = ServiceManager.roomLinkControlService;
        if (service != null) {
            service.setCameraOn(state);
        }
    }

    private void releaseRoomLink() {
        RoomLinkControlService service = ServiceManager.roomLinkControlService;
        if (service != null) {
            service.stopPreview();
        }
    }

    /**
     * Returns milliseconds, as callers divide by 1000; 0 when no service is registered.
     */
    private long getRoomLinkPlayed() {
        RoomLinkControlService service = ServiceManager.roomLinkControlService;
        if (service != null) {
            return service.getLinkStartTime();
        }
        return 0;
    }

    private long getRoomLinkDuration() {
        RoomLinkControlService service = ServiceManager.roomLinkControlService;
        if (service != null) {
            return service.getLinkDuration();
        }
        return 0;
    }

    private void notifyRoomLinkSong() {
        RoomLinkControlService service = ServiceManager.roomLinkControlService;
        if (service != null) {
            service.releaseLink();
        }
    }

    private void notifyRoomLinkStop() {
        RoomLinkControlService service = ServiceManager.roomLinkControlService;
        if (service != null) {
            service.switchCamera();
        }
    }

    private void setRoomLinkAudioTrack(Boolean state, int position) {
        RoomLinkControlService service = ServiceManager.roomLinkControlService;
        if (service != null) {
            service.setLinkState(state, position);
        }
    }

    private void sendRoomLinkData(Object action) {
        RoomLinkControlService service = ServiceManager.roomLinkControlService;
        if (service != null) {
            service.setLinkData(action);
        }
    }

    private void pauseRoomLink() {
        RoomLinkControlService service = ServiceManager.roomLinkControlService;
        if (service != null) {
            service.reconnectLink();
        }
    }

    private void sendRoomLinkMessage(String jsonMsg) {
        RoomLinkControlService service = ServiceManager.roomLinkControlService;
        if (service != null) {
            service.setLinkUrl(jsonMsg);
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {

    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        VLog.info("OnPlayerStateCallback", "onVideoSizeChanged:" + width + "x" + height + " sar_num=" + sar_num + " sar_den" + sar_den + " " + mp);
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        VLog.info("OnPlayerStateCallback", "onSeekComplete:" + mp);
    }

    @Override
    public void onVideoMediacodecChanged(IMediaPlayer mp, int mediacodec) {
        VLog.info("OnPlayerStateCallback", "onVideoMediaCodecChanged:" + mediacodec + " " + mp);
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        VLog.info("OnPlayerStateCallback", "播放结束 " + mp);

        // Only a held menu is reported as finished; the link is released and progress reports stop
        // in both cases.
        KTVResponse.SongMenu menu = getSongMenu();
        if (menu != null) {
            resetPlayerState();
            // Read after the reset and sent with the report in whole seconds.
            long playedDuration = getRoomLinkPlayed() / 1000;

            ResponseCallback callback = new ResponseCallback<KTVResponse.SongMenu>() {
                @Override
                public void onSuccess(VchatResponse<KTVResponse.SongMenu> response) {
                    // An ok response toasts only on the karaoke page; a failed one shows the
                    // server message when present.
                    if (response.isOk()) {
                        if (isKtvPage()) {
                            ToastUtil.INSTANCE.show("切歌成功");
                        }
                    } else {
                        if (!TextUtils.isEmpty(response.getEm())) {
                            ToastUtil.INSTANCE.show(response.getEm());
                        } else {
                            ToastUtil.INSTANCE.show("切歌失败");
                        }
                    }
                }

                @Override
                public void onFailure(String s) {
                    if (isMoviePage()) {
                        ToastUtil.INSTANCE.show("切换失败");
                    } else {
                        ToastUtil.INSTANCE.show("切歌失败");
                    }
                }

                @Override
                public void onError() {
                    if (isMoviePage()) {
                        ToastUtil.INSTANCE.show("切换失败");
                    } else {
                        ToastUtil.INSTANCE.show("切歌失败");
                    }
                }

                @Override
                public void showLoading() {

                }

                @Override
                public void dissMissLoading() {

                }

                @Override
                public void onComplete() {

                }
            };
            // Movie and karaoke use different report calls with the same room id, menu id and
            // played seconds.
            if (isMoviePage()) {
                getPresenter().reportMovieSongOverWithCallback(RoomStateManager.getInstance().roomId, menu.getMenuid(), 0, playedDuration, callback);
            } else {
                getPresenter().reportSongOverWithCallback(RoomStateManager.getInstance().roomId, menu.getMenuid(), 0, playedDuration, callback);
            }
        }
        releaseRoomLink();
        cancelProgressTimer();
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        VLog.info("OnPlayerStateCallback", "onInfo, what=" + what + " extra=" + extra + " " + mp);
        // Info code 209 replaces any open error dialog with a new network error dialog and logs an
        // error on the movie page; returning true marks it handled.
        if (what == 209) {
            dismissErrorDialog();
            showNetworkErrorDialog();
            if (isMoviePage()) {
                RoomLog3.INSTANCE.logMoviePlayError();
            }
            return true;
        }

        // For info code 213 the extra value is stored; on the movie page or with an extra of 1 or
        // less, track 1 is forced and enabled is posted.
        if (what == 213) {
            playerInfoExtra = extra;
            boolean enabled = false;
            if (extra <= 1 || isMoviePage()) {
                setAudioTrack(1);
                enabled = true;
                KtvEnabledEvent event = new KtvEnabledEvent(enabled);
                EventBusUtil.postEvent(event);

            } else {
                // Otherwise track 1 is also forced when the app is in the background and the
                // stored preference is true; else the event reports whether the current track is
                // not 2.
                if (com.talvetra.vchat.bb.common.service.ServiceManager.vchatApplicationLikeService != null
                        && com.talvetra.vchat.bb.common.service.ServiceManager.vchatApplicationLikeService.isInBackground()
                        && (boolean) PreferenceCache.getInstance().get("sp_key_for_ktv_origin", false)) {
                    setAudioTrack(1);
                    enabled = true;
                    KtvEnabledEvent event = new KtvEnabledEvent(enabled);
                    EventBusUtil.postEvent(event);
                } else {
                    if (getAudioTrack() == 2) {
                        enabled = false;
                        KtvEnabledEvent event = new KtvEnabledEvent(enabled);
                        EventBusUtil.postEvent(event);
                    } else {
                        enabled = true;
                        KtvEnabledEvent event = new KtvEnabledEvent(enabled);
                        EventBusUtil.postEvent(event);
                    }
                }
            }

            // Each 213 info ends with a track switch to the track chosen above.
            switchAudioTrack();
        }

        // Any code other than 209 returns false.
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        VLog.info("OnPlayerStateCallback", "onPrepared:" + mp);
        // Progress reports begin only once the player is prepared, and listeners are told the
        // position is 0.
        startProgressTimer();
        EventBusUtil.postEvent(new KtvPositionEvent(0));
    }

    public void releaseKtv() {
        // Reads whether a menu is held before songMenu is cleared below.
        setRoomLinkState(songMenu != null);

        cancelProgressTimer();
        // Releases the container's views and drops it, so the next playWithSurface or
        // copySurfaceHolder builds a new one.
        if (surfaceHolder != null) {
            surfaceHolder.releaseViews();
            surfaceHolder = null;
        }

        playedDuration = 0;
        totalTime = 0;
        songMenu = null;
        isKtvPage = false;
        isMoviePage = false;
        paused = false;
        audioSwitching = false;
        setAutoPlay(true);
        audioTrack = 2;
        playerInfoExtra = -1;
        countdown = 0;
        // stopCountdown cancels the timer before the reference is dropped and also clears playing.
        stopCountdown();
        timer = null;
        ktvLayout = null;
        movieLayout = null;
        // Unbinds before discarding so the old presenter is detached from its layout.
        if (presenter != null) {
            presenter.unbind();
        }
        presenter = null;
        pending = false;
        dismissErrorDialog();//弹窗释放
        // Also clears the room's shared song list, so refreshPlayingMenu returns false until it is
        // filled again.
        RoomStateManager.getInstance().clearSongMenus();
    }
}
