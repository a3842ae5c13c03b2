/*
 * Drives the KTV video area of a room. It is a view whose height is fixed at 9/16 of its width,
 * with a video SurfaceView or TextureView at child index 0 and several overlay panels that are
 * inflated from ViewStubs only when first needed. Playback and song state live in the
 * RoomKtvPlayManager and RoomLanriTiaHelper singletons, and this layout reads that state to decide
 * which overlay to show; each show calls hideOtherPanels to close the rest. A song moves from
 * prepareForPlay (pre-play panel plus countdown) to CountdownTask, then to restartPlayer and
 * attachSurface, which either calls startSongPlayback at once or creates a TextureView and waits
 * for onSurfaceTextureAvailable. Event subscribers and stats listeners are registered in
 * onAttachedToWindow and removed in onDetachedFromWindow. Stats reach the view through runnables
 * posted to a shared handler, and they drive the loading overlay and an optional debug FPS
 * readout.
 */
package com.talvetra.vchat.module_room.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.FeatureSwitch;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.bb.common.widget.CircleImageView;
import com.talvetra.vchat.bb.common.widget.Slider;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.activity.RoomActivity;
import com.talvetra.vchat.module_room.banner.RoomDialogHelper;
import com.talvetra.vchat.module_room.eventcenter.event.RoomSwitchEvent;
import com.talvetra.vchat.module_room.eventcenter.listeners.KtvPlaybackListener;
import com.talvetra.vchat.module_room.eventcenter.listeners.KtvRoomEventListener;
import com.talvetra.vchat.module_room.eventcenter.listeners.KtvRoomStateListener;
import com.talvetra.vchat.module_room.eventcenter.listeners.RoomEventSubscriberAV;
import com.talvetra.vchat.roomlink.RoomLanriTiaHelper;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.api.response.KTVResponse;
import com.talvetra.vchat.roomlink.room.api.response.RoomStopResponse;
import com.talvetra.vchat.roomlink.room.entity.CreatRoomKTVInfo;
import com.talvetra.vchat.roomlink.room.entity.RoomKtvStreamData;
import com.talvetra.vchat.roomlink.room.entity.Setting;
import com.talvetra.vchat.roomlink.room.ktv.RoomKtvPlayManager;
import com.talvetra.vchat.roomlink.room.ktv.event.KtvEnabledEvent;
import com.talvetra.vchat.roomlink.room.ktv.event.KtvInfoEvent;
import com.talvetra.vchat.roomlink.room.ktv.event.KtvPositionEvent;
import com.talvetra.vchat.roomlink.room.ktv.ui.AbstractKtvPlayRootLayout;
import com.talvetra.vchat.roomlink.room.ktv.ui.KtvVideoContainer;
import com.talvetra.vchat.roomlink.room.ktv.ui.LifeControlTextureView;
import com.talvetra.vchat.roomlink.room.ktv.view.RoomKtvView;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.dorviria.piplineext.AudioStats;
import com.dorviria.piplineext.PipelineEventListener;

/**
 * Implements the texture listener so that the TextureView's surface lifecycle can start playback.
 * It implements RoomKtvView so that the presenter, attached in bindViews and in registerListeners,
 * can report room-stop and song-over results back to this view.
 */
public class KtvPlayRootLayout extends AbstractKtvPlayRootLayout implements TextureView.SurfaceTextureListener,  RoomKtvView {

    /**
     * Playback percentage, clamped to 0..100 by progressUpdater. refreshProgress writes it to
     * progressBar only while the singer control panel exists and is visible.
     */
    private int progressPercent;
    /**
     * Remaining-time text built by progressUpdater. resetProgress sets it to empty, and an empty
     * value makes showControlPanel restart the updater instead of only refreshing the bar.
     */
    private String progressTimeText;
    private String originVoiceOpenText;
    private String originVoiceCloseText;
    private Drawable playIcon;
    private Drawable pauseIcon;
    /**
     * Wall-clock millis of the last non-loading state seen by updateLoadingState. A value of 0
     * means no baseline, and it keeps the network-error hint hidden; prepareForPlay,
     * startSongPlayback and resetLoadingTime reset it to 0.
     */
    private long lastLoadingTime;
    /**
     * Set once showSingerInfo has filled the pre-play panel. CountdownTask calls showSingerInfo on
     * each tick only while this is still false.
     */
    private boolean singerInfoShown;
    /**
     * Debug overlay state, set only when FeatureSwitch is enabled at construction. dispatchDraw
     * checks the paint for null before drawing the FPS and kbps lines.
     */
    private TextPaint debugPaint;
    private String debugFpsText;
    private String debugKbpsText;
    private int debugTextX;
    private int debugTextY;
    private int debugLineHeight;
    /**
     * Holds the current video view (SurfaceView or TextureView) and its SurfaceTexture. Its
     * hasAnyView decides whether playback can start at once or must wait for a surface.
     */
    private KtvVideoContainer surfaceHolder;

    private LinearLayout prePlayLayout;

    private CircleImageView userAvatarView;
    private TextView userNameView;
    private TextView countDownView;

    private ViewGroup demandMusicLayout;
    private TextView demandCloseButton;

    private ConstraintLayout playControlLayout;
    private TextView singerOriginVoiceButton;
    private TextView closeKtvButton;
    private ImageView mvPauseButton;
    private ProgressBar progressBar;
    private TextView progressTimeView;

    private ConstraintLayout demandMusicPanel;
    private ConstraintLayout ownerPlayControlLayout;
    private TextView ownerOriginVoiceButton;
    private ImageView ownerMvPauseButton;

    private TextView originVoiceTagView;
    private FrameLayout loadingLayout;

    private TextView loadingNetErrorView;
    private ImageView loadingView;

    private ViewGroup pauseStatusLayout;

    /**
     * Created in registerListeners and set to null in onDetachedFromWindow. The stats listeners
     * check these fields and do not post while they are null.
     */
    private KtvPlayRootLayout.AudioStatsTask audioStatsTask;
    private KtvPlayRootLayout.VideoStatsTask videoStatsTask;

    /**
     * Set when attachSurface creates a fresh TextureView. It tells onSurfaceTextureAvailable to
     * start playback through restartPlayer rather than only handing the surface to the player.
     */
    private boolean textureInitPending = false;
    /**
     * Copied from RoomActivity.isPaused at construction. When true, bindViews neither starts
     * playback nor shows the request-song panel, and shouldShowDemand may take its countdown path.
     */
    private boolean hostRoom = false;

    private RoomLanriTiaHelper.LocalStatsListener audioStatsListener = new RoomLanriTiaHelper.LocalStatsListener() {
        @Override
        public void onLocalStats(AudioStats stats) {
            if(stats == null){
                return;
            }
            // Local stats matter only while this user is singing. Removing the pending task before
            // posting means a burst of reports is handled once, with the newest stats, on the
            // handler's thread.
            if(RoomKtvPlayManager.getInstance().isSelfSinging() && audioStatsTask != null){
                DeviceInfo.INSTANCE.getHandler().removeCallbacks(audioStatsTask);
                audioStatsTask.setStats(stats);
                DeviceInfo.INSTANCE.getHandler().post(audioStatsTask);
            }
        }
    };

    private RoomLanriTiaHelper.RemoteStatsListener videoStatsListener = new RoomLanriTiaHelper.RemoteStatsListener() {
        @Override
        public void onRemoteStats(PipelineEventListener stats) {
            if(stats == null){
                return;
            }
            // Remote stats feed the same loading overlay for listeners. As with the audio
            // listener, any pending run is dropped so only the latest stats object is processed.
            if (videoStatsTask != null) {
                DeviceInfo.INSTANCE.getHandler().removeCallbacks(videoStatsTask);
                videoStatsTask.setStats(stats);
                DeviceInfo.INSTANCE.getHandler().post(videoStatsTask);
            }
        }
    };

    private KtvRoomStateListener ktvPanelSubscriber = new KtvRoomStateListener() {
        @Override
        public void onEventMainThread(KtvEnabledEvent enabledEvent) {
            // Any KTV enable event only re-syncs the original-voice tag. Passing null leaves every
            // panel button untouched.
            if (enabledEvent == null) return;
            KtvPlayRootLayout.this.updateOriginVoiceText(null);
        }
    };

    private KtvRoomEventListener ktvReadySubscriber = new KtvRoomEventListener() {
        @Override
        public void onEventMainThread(KtvPositionEvent positionEvent) {
            // The event names the panel to keep, and hideOtherPanels closes every other overlay.
            if ((positionEvent == null) || (positionEvent.getPosition() == null)) return;
            KtvPlayRootLayout.this.hideOtherPanels(positionEvent.getPosition());
        }
    };

    /**
     * Reads the position and duration in ms from the player, derives the percentage and the
     * remaining-time text, then reposts itself every second on progressBar while time remains.
     * Example: position 90000 and duration 240000 give 37 percent and 150 s left, which formats as
     * 2 min 30 s. With a duration of 0, or once the position reaches the duration, delayMills
     * stays 0 and the loop ends.
     */
    private Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {
            long delayMills = 0;
            long progress = RoomLanriTiaHelper.getInstance().getMusicPosition();
            long duration = RoomLanriTiaHelper.getInstance().getMusicDuration();
            if (duration > 0) {
                KtvPlayRootLayout.this.progressPercent = (int) (100 * progress / duration);
                // The position can run past the duration at the end of a track, and clamping keeps
                // the bar at 100.
                if (KtvPlayRootLayout.this.progressPercent > 100) {
                    KtvPlayRootLayout.this.progressPercent = 100;
                }

                // remaining play time in seconds
                delayMills = duration >= progress ? (duration - progress) / 1000 : 0;

                long remain = delayMills;
                int min = (int) (remain / 60);
                int sec = (int) (remain % 60);

                KtvPlayRootLayout.this.progressTimeText = String.format(DeviceInfo.INSTANCE.getString2(R.string.room_ktv_play_progress_time), min, sec);
                KtvPlayRootLayout.this.refreshProgress();
            }

            if (delayMills > 0) {
                // The loop is tied to progressBar, so progressBar must already be bound.
                // showControlPanel binds it before the first run.
                KtvPlayRootLayout.this.progressBar.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Kept as fields so that removeCallbacks cancels the exact runnable that scheduleControlHide,
     * scheduleOwnerHide and showDemandMusicPanel posted.
     */
    private Runnable hideControlTask = this::hideControlPanel;
    private Runnable hideOwnerTask = this::hideOwnerPanel;
    private Runnable hideDemandTask = this::hideDemandMusicPanel;

    private RoomEventSubscriberAV ktvInfoSubscriber = new RoomEventSubscriberAV<RoomSwitchEvent>() {
        @Override
        public void onEventMainThread(RoomSwitchEvent switchEvent) {
            // On a room switch, fetches the playing menu only when none is cached. It starts the
            // pre-play countdown only if this user is the singer.
            if (RoomKtvPlayManager.getInstance().getSongMenu() == null) {
                RoomKtvPlayManager.getInstance().refreshPlayingMenu();
                if (RoomKtvPlayManager.getInstance().isSelfSinging()) {
                    prepareForPlay();
                }
            }
        }
    };

    private KtvPlaybackListener ktvInfoSubscriberPlayback = new KtvPlaybackListener() {
        @Override
        public void onEventMainThread(KtvInfoEvent infoEvent) {
            // Stream info carries audio-track and pause state, and bindKtvInfo refreshes the
            // matching buttons from it.
            if ((infoEvent == null) || (infoEvent.getKtvInfo() == null)) return;
            RoomKtvStreamData.KtvInfo info = infoEvent.getKtvInfo();
            KtvPlayRootLayout.this.bindKtvInfo(info);
        }
    };

    public KtvPlayRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * Marks the manager as being on the KTV page and resets the player info before any view is
     * bound. The two labels and two drawables loaded at the end are compared later by equality and
     * by identity, so they must be loaded once here. The debug line height is descent minus
     * ascent, which places the kbps line exactly one text line below the FPS line.
     */
    private void initialize(Context context) {
        RoomKtvPlayManager.getInstance().setMoviePage(false);
        RoomKtvPlayManager.getInstance().setKtvPage(true);
        RoomKtvPlayManager.getInstance().initProxyPreload();
        if (FeatureSwitch.INSTANCE.isFeatureEnabled()) {
            this.debugPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            this.debugPaint.setColor(Color.WHITE);
            this.debugPaint.setTextSize(DensityUtil.spToPx(context, 12.0F));
            this.debugLineHeight = (int) (this.debugPaint.descent() - this.debugPaint.ascent());
            this.debugTextX = context.getResources().getDimensionPixelOffset(R.dimen.dimens_10_dp);
            this.debugTextY = context.getResources().getDimensionPixelOffset(R.dimen.dimens_18_dp);
        }
        RoomKtvPlayManager.getInstance().resetPlayerInfo();
        this.surfaceHolder = new KtvVideoContainer();
        if (getContext() instanceof RoomActivity) {
            // hostRoom is read once here and does not follow later pause changes of the activity.
            hostRoom = ((RoomActivity) context).isPaused;
        }
        this.originVoiceOpenText = context.getResources().getString(R.string.ktv_control_origin_voice_open);
        this.originVoiceCloseText = context.getResources().getString(R.string.ktv_control_origin_voice_close);
        this.playIcon = ContextCompat.getDrawable(context, R.drawable.room_ktv_control_play);
        this.pauseIcon = ContextCompat.getDrawable(context, R.drawable.room_ktv_control_pause);
    }

    /**
     * Child views exist only after inflation, so binding and the first playback decision happen
     * here rather than in the constructor.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.bindViews();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces the height to 9/16 of the measured width, a 16:9 frame. Example: a width of 1080
        // px gives 1080 × 0.5625 = 607.5, which is truncated to a height of exactly 607 px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) * 0.5625f),
                MeasureSpec.EXACTLY));
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Re-sends the song title to RoomActivity on every layout pass.
        this.updateTitle();
    }

    private void bindViews() {

        this.originVoiceTagView = this.findViewById(R.id.room_ktv_play_origin_voice_tag);

        // originVoiceTagView must be found first, because updateOriginVoiceText reads it without a
        // null check.
        this.updateOriginVoiceText((TextView)null);

        // Attaches the presenter so that server results reach this view's callbacks.
        RoomKtvPlayManager.getInstance().getPresenter().attachView(this);

        // Unless hostRoom is set: a cached menu starts the countdown. Otherwise the menu is
        // refreshed and checked again, and an empty result shows the request-song panel.
        if (!hostRoom) {
            if (RoomKtvPlayManager.getInstance().getSongMenu() == null) {
                RoomKtvPlayManager.getInstance().refreshPlayingMenu();
                if (RoomKtvPlayManager.getInstance().getSongMenu() != null) {
                    prepareForPlay();
                }
                else
                    checkDemandPanel();
            } else {
                this.prepareForPlay();
            }
        }
    }

    /**
     * Inflates the loading stub only once. ViewStub.inflate removes the stub from the hierarchy,
     * so later calls must use the cached loadingLayout.
     */
    private void ensureLoadingView() {
        if (this.loadingLayout == null) {
            this.loadingLayout = (FrameLayout) ((ViewStub) this.findViewById(R.id.room_ktv_play_loading_view_stub)).inflate();
            this.loadingView = this.loadingLayout.findViewById(R.id.ktv_loading_view);
            this.loadingNetErrorView = this.loadingLayout.findViewById(R.id.ktv_loading_net_error_view);
        }
    }

    /*
    * The loading view stays hidden while the demand panel is shown or no video view is attached.
    * */
    private void updateLoadingState(boolean loading) {
        // Set to false only when the spinner animation is already running, so that repeated
        // loading reports do not restart it.
        boolean needShowLoading = true;
        this.ensureLoadingView();
        // Loading is shown only when a song is queued. Without one, the else branch runs and
        // records this moment as non-loading.
        if (loading && RoomKtvPlayManager.getInstance().getSongMenu() != null) {
            // The overlay is hidden while the request-song panel is on screen or while no video
            // view exists.
            if (((this.demandMusicLayout != null) && (this.demandMusicLayout.isShown())) || !this.surfaceHolder.hasAnyView()) {
                this.loadingView.clearAnimation();
                this.loadingLayout.setVisibility(View.GONE);
                this.loadingNetErrorView.setVisibility(View.INVISIBLE);
                return;
            }

            if (this.loadingLayout.getVisibility() == View.VISIBLE) {
                Animation animate = this.loadingView.getAnimation();
                if ((animate != null) && (animate.hasStarted())
                        && !animate.hasEnded()) {
                    needShowLoading = false;
                }
            } else {
                this.loadingLayout.setVisibility(View.VISIBLE);
            }

            if (needShowLoading) {
                this.loadingView.clearAnimation();
                this.loadingView.startAnimation(AnimationUtils.loadAnimation(this.getContext(), R.anim.ktv_loading_anim));
            }

            // Shows the network-error hint once loading has lasted more than 5 s past the last
            // non-loading report. Example: a last non-loading time of 10000 ms and a current time
            // of 16000 ms give a delta of 6000, so the hint appears. A lastLoadingTime of 0 never
            // shows it.
            long delta = System.currentTimeMillis() - this.lastLoadingTime;
            if (((delta > 5000) && (this.lastLoadingTime != 0)) && (this.loadingNetErrorView.getVisibility() != View.VISIBLE)) {
                this.loadingNetErrorView.setVisibility(View.VISIBLE);
            }
        } else {
            if (this.loadingView.getAnimation() != null) {
                this.loadingView.clearAnimation();
            }

            this.loadingLayout.setVisibility(View.GONE);
            this.loadingNetErrorView.setVisibility(View.INVISIBLE);
            // This timestamp is the baseline for the 5 s network-error check above.
            this.lastLoadingTime = System.currentTimeMillis();
        }
    }

    /**
     * Takes over another container's views. They are removed from their old parent, this
     * container's own views are released, and then the view references and the SurfaceTexture are
     * copied. A SurfaceView path stops the countdown; a TextureView path makes this layout its
     * surface listener again. A null or empty container does nothing.
     */
    public void attachSurfaceHolder(KtvVideoContainer surfaceHolder) {
        if ((surfaceHolder != null) && (surfaceHolder.hasAnyView())) {
            this.hideOtherPanels(Status.PLAYING);
            surfaceHolder.removeViews();
            this.surfaceHolder.releaseViews();
            this.surfaceHolder.surfaceView = surfaceHolder.surfaceView;
            this.surfaceHolder.textureView = surfaceHolder.textureView;
            this.surfaceHolder.surfaceTexture = surfaceHolder.surfaceTexture;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (this.surfaceHolder.surfaceView != null) {
                this.surfaceHolder.surfaceView.setLayoutParams(lp);
                this.setKtvSurfaceView(this.surfaceHolder.surfaceView);
                RoomKtvPlayManager.getInstance().stopCountdown();
            } else {
                this.surfaceHolder.textureView.setLayoutParams(lp);
                this.surfaceHolder.textureView.setSurfaceTextureListener(this);
                this.setKtvTextureView(this.surfaceHolder.textureView);
            }

            // When the song is paused, ensures the pause overlay is inflated; otherwise syncs the
            // original-voice tag.
            if (RoomKtvPlayManager.getInstance().isPaused()) {
                this.ensurePausePanel();
            } else {
                this.updateOriginVoiceText((TextView) null);
            }

            // The request-song panel appears only when no song is queued and shouldShowDemand has
            // not taken its countdown path.
            if (shouldShowDemand() && RoomKtvPlayManager.getInstance().getSongMenu() == null) {
                this.checkDemandPanel();
            }
        }
    }

    public void showDemandPanelIfNeeded()
    {
        if (shouldShowDemand()) {
            this.checkDemandPanel();
        }
    }

    /**
     * Returns false only for a hostRoom where this user sings and the countdown is negative. In
     * that case the negative value is posted through setKtvState, so CountdownTask takes its start
     * branch, and the countdown is reset. Every other case allows the request-song panel.
     */
    private boolean shouldShowDemand() {
        if ((hostRoom) && RoomKtvPlayManager.getInstance().isSelfSinging() && RoomKtvPlayManager.getInstance().getCountdown() < 0) {
            setKtvState(RoomKtvPlayManager.getInstance().getCountdown());
            RoomKtvPlayManager.getInstance().resetCountdown();
            return false;
        }
        return true;
    }

    private void setKtvSurfaceView(SurfaceView view) {
        // Removes the previous SurfaceView only if it is still this layout's child. The new one
        // goes in at index 0 so that it stays beneath every overlay panel.
        if ((this.surfaceHolder.surfaceView != null) && (this.surfaceHolder.surfaceView.getParent() == this)) {
            this.removeView(this.surfaceHolder.surfaceView);
        }
        this.addView(view, 0);
        this.surfaceHolder.surfaceView = view;
        RoomKtvPlayManager.setRoundOutline(this.surfaceHolder.surfaceView);
        this.surfaceHolder.surfaceView.setOnClickListener((view1 -> {
            onSurfaceViewClick(view1);
        }));
        this.showPlayerPanel();
    }

    /**
     * Filtered by DoubleClickInterceptor. A singer gets the control panel, a host or owner gets
     * the owner panel, and everyone else gets the request-song panel.
     */
    private void onSurfaceViewClick(View view) {
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }
        if ((RoomMemberManager.getInstance().selfMember != null) && RoomMemberManager.getInstance().selfMember.isSinging()) {
            this.showControlPanel();
        } else if (RoomMemberManager.getInstance().isSelfHostOrRoomOwner()) {
            this.showOwnerPanel();
        } else {
            this.showDemandMusicPanel();
        }
    }

    @Override
    public KtvVideoContainer getKtvSurfaceAndTextureView() {
        return surfaceHolder;
    }

    private void setKtvTextureView(LifeControlTextureView view) {
        // Clears any SurfaceView and the previous TextureView before inserting the new one at
        // index 0. The listener set here leads to onSurfaceTextureAvailable.
        this.surfaceHolder.releaseSurfaceView();
        this.surfaceHolder.removeTextureView();
        this.addView(view, 0);
        this.surfaceHolder.textureView = view;

        RoomKtvPlayManager.setRoundOutline((View) this.surfaceHolder.textureView);

        this.surfaceHolder.textureView.setSurfaceTextureListener(this);
        this.surfaceHolder.textureView.setOnClickListener((view1 ->
        {
            onTextureViewClick(view1);
        }));
        this.showPlayerPanel();
    }

    /**
     * Makes the same role-based choice as onSurfaceViewClick, but without the double-click filter.
     */
    private void onTextureViewClick(View view) {
        if ((RoomMemberManager.getInstance().selfMember != null) && RoomMemberManager.getInstance().selfMember.isSinging()) {
            this.showControlPanel();
        } else if (RoomMemberManager.getInstance().isSelfHostOrRoomOwner()) {
            this.showOwnerPanel();
        } else {
            this.showDemandMusicPanel();
        }
    }

    /**
     * Shows the video view and closes every overlay panel.
     */
    private void showPlayerPanel() {
        this.showOrHideKtvPanel(Status.PLAYING, true);
        this.hideOtherPanels(Status.PLAYING);
    }

    private void refreshProgress() {
        // The control panel is inflated lazily, so progress is written only while it exists and is
        // visible. Until then the values wait in the fields.
        if ((this.playControlLayout != null) && (this.playControlLayout.getVisibility() == View.VISIBLE)) {
            this.progressBar.setProgress(this.progressPercent);
            this.progressTimeView.setText(this.progressTimeText);
        }
    }

    /**
     * Empty text tells showControlPanel to restart progressUpdater the next time the panel opens.
     */
    private void resetProgress() {
        this.progressTimeText = "";
        this.progressPercent = 0;
        this.refreshProgress();
    }

    /**
     * The first call inflates the stub, binds the singer views and fills the headset tip. Later
     * calls re-show a hidden panel with a fresh tip. Every call closes the other overlays.
     */
    private void showPrePlayPanel() {
        if (this.prePlayLayout == null) {

            this.prePlayLayout = (LinearLayout) ((ViewStub) this.findViewById(R.id.room_ktv_play_pre_view_stub)).inflate();

            this.userAvatarView = this.findViewById(R.id.ktv_user_avatar_iv);
            this.userNameView = this.findViewById(R.id.ktv_user_name);
            this.countDownView = this.findViewById(R.id.ktv_count_down_tv);
            this.showHeadsetTip();
        } else if (this.prePlayLayout.getVisibility() != View.VISIBLE) {
            this.showHeadsetTip();
            this.showOrHideKtvPanel(Status.PLAY_PREVIEWING, true);
        }

        this.hideOtherPanels(Status.PLAY_PREVIEWING);
    }

    /**
     * Uses the first player hint for a singer and the first audience hint otherwise. With no
     * setting, or with an empty list, the text is left as it was.
     */
    private void showHeadsetTip() {
        TextView headsetView = this.findViewById(R.id.ktv_headset_tip);
        Setting setting = this.getSetting(this.getKtvInfo());
        RoomMemberInfo member = RoomMemberManager.getInstance().selfMember;
        if ((member != null) && member.isSinging()) {
            if (setting != null && !setting.getPlayerSlide().isEmpty()) {
                headsetView.setText(setting.getPlayerSlide().get(0));
            }

        } else if (setting != null && !setting.getAudienceSlide().isEmpty()) {
            headsetView.setText(setting.getAudienceSlide().get(0));
        }

    }

    /**
     * True only when the pre-play panel has been inflated and is currently VISIBLE.
     */
    private boolean isPrePlayVisible() {
        return !(this.prePlayLayout == null || this.prePlayLayout.getVisibility() != View.VISIBLE);
    }

    /**
     * Inflates the request-song panel once, wiring its start, close and optional long-press
     * handlers, or re-shows it if hidden. Every call also hides the other overlays, the loading
     * overlay and the pause overlay.
     */
    @Override
    public void checkDemandPanel() {
        if (this.demandMusicLayout == null) {

            this.demandMusicLayout = (ViewGroup) ((ViewStub) this.findViewById(R.id.room_ktv_play_demand_view_stub)).inflate();

            TextView startView = this.demandMusicLayout.findViewById(R.id.room_ktv_demand_start_btn);
            this.demandCloseButton = this.demandMusicLayout.findViewById(R.id.room_ktv_demand_close_btn);
            TextView headsetView = this.demandMusicLayout.findViewById( R.id.room_ktv_demand_headset_tip);

            startView.setOnClickListener((v -> {onDemandStartClick(v); }));

            if (FeatureSwitch.INSTANCE.isFeatureEnabled()) {
                // The long-press entry to the room menu exists only when FeatureSwitch is enabled
                // at the time the panel is first inflated.
                startView.setOnLongClickListener((v -> {return onDemandLongClick(v);}));
            }

            this.demandCloseButton.setOnClickListener((v ->{ onDemandCloseClick(v);}));

            Setting setting = this.getSetting(this.getKtvInfo());
            if (setting != null) {
                headsetView.setText(setting.getCanvasDesc());
            }

            // The close button's visibility depends on the user's role. It is refreshed again each
            // time showOrHideKtvPanel toggles this panel.
            this.updateDemandCloseButton();
        } else if (this.demandMusicLayout.getVisibility() != View.VISIBLE) {
            this.showOrHideKtvPanel(Status.PLAY_DEMAND, true);
        }

        this.updateOriginVoiceText((TextView) null);
        this.hideOtherPanels(Status.PLAY_DEMAND);
        this.updateLoadingState(false);

        this.setKtvPlayPauseStatusLayoutVisible(false);
    }

    private void onDemandStartClick(View v){
        this.backToRoom();
    }

    /**
     * Returns false, so the long press is not reported as consumed.
     */
    private boolean onDemandLongClick(View v){
        this.openRoomPanel();
        return false;
    }

    private void onDemandCloseClick(View v){
        this.confirmCloseKtv();
    }

    /**
     * Singer control panel. The first call inflates it, binds its controls, loads the current
     * volume levels into the sliders and starts progressUpdater. Later calls re-show it,
     * restarting the updater only when no time text exists yet. Every call re-arms the 3 s
     * auto-hide.
     */
    private void showControlPanel() {
        if (this.playControlLayout == null) {
            this.playControlLayout = (ConstraintLayout) ((ViewStub) this.findViewById(R.id.room_ktv_play_control_view_stub)).inflate();

            this.singerOriginVoiceButton = this.playControlLayout.findViewById(R.id.room_ktv_singer_origin_voice);
            TextView demandButton = this.playControlLayout.findViewById(R.id.room_ktv_demand_music);

            this.closeKtvButton = this.playControlLayout.findViewById(R.id.room_ktv_close_ktv);
            Slider singerVolumeSeekBar = this.playControlLayout.findViewById(R.id.singer_volume_progress_bar);
            Slider musicVolumeSeekBar = this.playControlLayout.findViewById(R.id.accompaniment_volume_progress_bar);
            this.mvPauseButton = this.playControlLayout.findViewById(R.id.room_ktv_mv_pause);
            this.updatePlayPauseIcon(this.mvPauseButton);
            ImageView nextButton = this.playControlLayout.findViewById(R.id.room_ktv_mv_next);
            this.progressBar = this.playControlLayout.findViewById(R.id.room_ktv_play_progress);
            this.progressTimeView = this.playControlLayout.findViewById(R.id.room_ktv_play_progress_time);
            this.playControlLayout.setOnClickListener((v ->
            {
                onControlPanelClick(v);
            }));

            demandButton.setOnClickListener((v ->
            {
                onDemandMusicClick(v);
            }));
            this.closeKtvButton.setOnClickListener((v ->
            {
                onCloseKtvClick(v);
            }));
            this.mvPauseButton.setOnClickListener((v ->
            {
                onPauseClick(v);
            }));
            nextButton.setOnClickListener((v ->
            {
                onNextClick(v);
            }));
            this.singerOriginVoiceButton.setOnClickListener((v ->
            {
                onOriginVoiceClick(v);
            }));

            singerVolumeSeekBar.setPosition(RoomLanriTiaHelper.getInstance().getMasterLevel(), false);
            singerVolumeSeekBar.setOnPositionChangeDetailListener(new Slider.SliderPositionListener() {
                @Override
                public void onTrackingStarted(Slider seeker, boolean fromUser, int lastValue, int currentValue, int targetValue, int progress) {
                    if (fromUser) {
                        // The master level is written to the helper only while no link is
                        // connected. Dragging cancels the auto-hide until tracking stops.
                        if (!RoomStateManager.getInstance().linkConnected) {
                            RoomLanriTiaHelper.getInstance().setMasterAudioLevel(progress);
                        }

                        KtvPlayRootLayout.this.playControlLayout.removeCallbacks(KtvPlayRootLayout.this.hideControlTask);
                    }
                }

                @Override
                public void onTrackingStopped(Slider seeker, boolean fromUser, int lastValue, int currentValue, int targetValue, int progress) {
                    if (fromUser) {
                        if (!RoomStateManager.getInstance().linkConnected) {
                            RoomLanriTiaHelper.getInstance().setMasterAudioLevel(progress);
                        }

                        KtvPlayRootLayout.this.scheduleControlHide();
                    }
                }
            });

            // The accompaniment volume is always applied, whatever the link state.
            musicVolumeSeekBar.setPosition((RoomLanriTiaHelper.getInstance().getSlaveVolume()), false);
            musicVolumeSeekBar.setOnPositionChangeDetailListener(new Slider.SliderPositionListener() {
                @Override
                public void onTrackingStarted(Slider seeker, boolean fromUser, int lastValue, int currentValue, int targetValue, int progress) {
                    if (fromUser) {
                        RoomLanriTiaHelper.getInstance().setSlaveVolume(progress);
                        KtvPlayRootLayout.this.playControlLayout.removeCallbacks(KtvPlayRootLayout.this.hideControlTask);
                    }
                }

                @Override
                public void onTrackingStopped(Slider seeker, boolean fromUser, int lastValue, int currentValue, int targetValue, int progress) {
                    if (fromUser) {
                        RoomLanriTiaHelper.getInstance().setSlaveVolume(progress);
                        KtvPlayRootLayout.this.scheduleControlHide();
                    }
                }
            });

            this.progressBar.setVisibility(View.VISIBLE);
            this.progressTimeView.setVisibility(View.VISIBLE);

            this.progressUpdater.run();
        } else if (this.playControlLayout.getVisibility() != View.VISIBLE) {
            this.showOrHideKtvPanel(Status.PLAY_CONTROL, true);
            if (TextUtils.isEmpty(this.progressTimeText)) {
                this.progressBar.removeCallbacks(this.progressUpdater);
                this.progressUpdater.run();
            } else {
                this.refreshProgress();
            }
        }

        this.updateOriginVoiceText(this.singerOriginVoiceButton);
        this.updateCloseButton();
        this.scheduleControlHide();
        this.hideOtherPanels(Status.PLAY_CONTROL);
    }

    /**
     * A tap on the panel background hides the panel at once.
     */
    private void onControlPanelClick(View v){
        this.showOrHideKtvPanel(Status.PLAY_CONTROL,false);
    }

    private void onDemandMusicClick(View v) {
        this.backToRoom();
    }

    private void onCloseKtvClick(View v) {
        this.confirmCloseKtv();
    }

    private void onPauseClick(View v) {
        this.onPlayPauseAction(this.mvPauseButton);
    }

    private void onNextClick(View v){
        this.playNextSong();
    }

    private void onOriginVoiceClick(View v){
        this.onToggleAudioTrack(singerOriginVoiceButton);
    }

    private void updateCloseButton() {
        // Only a host or room owner may close KTV. INVISIBLE keeps the button's space in the
        // layout.
        if (RoomMemberManager.getInstance().isSelfHostOrRoomOwner()) {
            this.closeKtvButton.setVisibility(View.VISIBLE);
        } else {
            this.closeKtvButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Owner panel: inflated once with its pause, next, request-song, close and original-voice
     * handlers, then synced with the current track and auto-hidden after 3 s.
     */
    private void showOwnerPanel() {
        if (this.ownerPlayControlLayout == null) {

            this.ownerPlayControlLayout = (ConstraintLayout) ((ViewStub) this.findViewById(R.id.room_ktv_owner_play_control_view_stub)).inflate();

            this.ownerOriginVoiceButton = this.ownerPlayControlLayout.findViewById(R.id.room_ktv_singer_origin_voice);
            this.ownerMvPauseButton = this.ownerPlayControlLayout.findViewById(R.id.room_ktv_mv_pause);//暂停按钮
            TextView demandButton = this.ownerPlayControlLayout.findViewById(R.id.room_ktv_demand_music);//点歌
            TextView closeButton = this.ownerPlayControlLayout.findViewById(R.id.room_ktv_close_ktv);//关闭
            ImageView nextButton = this.ownerPlayControlLayout.findViewById(R.id.room_ktv_mv_next);

            this.ownerPlayControlLayout.setOnClickListener((v ->
            {
                this.onOwnerPanelClick(v);
            }));
            this.ownerOriginVoiceButton.setOnClickListener((v ->
            {
                this.onOwnerOriginVoiceClick(v);
            }));
            this.ownerMvPauseButton.setOnClickListener((v ->
            {
                this.onOwnerPauseClick(v);
            }));
            demandButton.setOnClickListener((v ->
            {
                this.onOwnerDemandClick(v);
            }));
            closeButton.setOnClickListener((v ->
            {
                this.onOwnerCloseClick(v);
            }));
            nextButton.setOnClickListener((v ->
            {
                this.onOwnerNextClick(v);
            }));
        } else if (this.ownerPlayControlLayout.getVisibility() != View.VISIBLE) {
            this.showOrHideKtvPanel(Status.PLAY_OWNER, true);
        }

        this.updateOriginVoiceText(this.ownerOriginVoiceButton);

        this.scheduleOwnerHide();
        this.hideOtherPanels(Status.PLAY_OWNER);
    }

    private void onOwnerPanelClick(View v){
        this.showOrHideKtvPanel(Status.PLAY_OWNER,false);
    }

    private void onOwnerOriginVoiceClick(View v){
        this.onToggleAudioTrack(this.ownerOriginVoiceButton);
    }

    private void onOwnerPauseClick(View v){
        this.onPlayPauseAction(this.ownerMvPauseButton);
    }

    private void onOwnerDemandClick(View v)
    {
        this.backToRoom();
    }

    private void onOwnerCloseClick(View v)
    {
        this.confirmCloseKtv();
    }

    private void onOwnerNextClick(View v){
        this.playNextSong();
    }

    /**
     * Request-song prompt for listeners. It auto-hides after 3 s, and each call re-arms that timer
     * by removing the pending hide first.
     */
    private void showDemandMusicPanel() {
        if (this.demandMusicPanel == null) {

            this.demandMusicPanel = (ConstraintLayout) ((ViewStub) (this.findViewById(R.id.room_ktv_demand_music_view_stub))).inflate();

            this.demandMusicPanel.setOnClickListener(v -> { onDemandMusicPanelClick(v); });
            this.demandMusicPanel.findViewById(R.id.room_ktv_demand_music_btn).setOnClickListener((view -> { onDemandMusicButtonClick(view); }));
        } else if (this.demandMusicPanel.getVisibility() != View.VISIBLE) {
            this.showOrHideKtvPanel(Status.PLAY_DEMAND_MUSIC, true);
        }

        this.demandMusicPanel.removeCallbacks(this.hideDemandTask);
        this.demandMusicPanel.postDelayed(this.hideDemandTask, 3000);
        this.hideOtherPanels(Status.PLAY_DEMAND_MUSIC);
    }

    /**
     * Hides the prompt immediately and cancels the pending 3 s hide so it does not run later.
     */
    private void onDemandMusicPanelClick(View v){
        this.showOrHideKtvPanel(Status.PLAY_DEMAND_MUSIC,false);
        this.demandMusicPanel.removeCallbacks(hideDemandTask);
    }

    private void onDemandMusicButtonClick(View sender) {
        ToastUtil.show("开始点歌");

        this.backToRoom();
    }

    /**
     * Toggles the paused flag first and then branches on the new state. The singer button controls
     * local playback and reports pauseSong with 2 on pause and 1 on resume, only when a menu
     * exists. The owner button only reports progress with true or false. The matching auto-hide is
     * re-armed afterwards.
     */
    private void onPlayPauseAction(ImageView pauseView) {
        RoomKtvPlayManager.getInstance().togglePaused();
        updatePlayPauseIcon(pauseView);
        if (RoomKtvPlayManager.getInstance().isPaused()) {
            if (pauseView == this.mvPauseButton) {
                RoomLanriTiaHelper.getInstance().stopMusicPlayback();
                KTVResponse.SongMenu songMenu = RoomKtvPlayManager.getInstance().getSongMenu();
                if (songMenu != null) {
                    RoomKtvPlayManager.getInstance().getPresenter().pauseSong(
                            RoomStateManager.getInstance().roomId, songMenu.getMenuid(), 2);
                }

            } else {
                RoomKtvPlayManager.getInstance().reportPlayProgress(true);
            }

        } else if (pauseView == this.mvPauseButton) {
            RoomLanriTiaHelper.getInstance().startPlayer();
            KTVResponse.SongMenu songMenu = RoomKtvPlayManager.getInstance().getSongMenu();
            if (songMenu != null) {
                RoomKtvPlayManager.getInstance().getPresenter().pauseSong(
                        RoomStateManager.getInstance().roomId, songMenu.getMenuid(), 1);
            }
        } else {
            RoomKtvPlayManager.getInstance().reportPlayProgress(false);
        }

        if (pauseView == this.mvPauseButton) {
            this.scheduleControlHide();
        }
        else {
            this.scheduleOwnerHide();
        }
    }

    /**
     * While not paused, shows the video and hides the request-song and pre-play panels if nothing
     * is playing yet; a paused state shows the pause overlay. The icon is then swapped only if the
     * current drawable is not already the cached one, compared by identity.
     */
    private void updatePlayPauseIcon(ImageView pauseView) {
        if (!RoomKtvPlayManager.getInstance().isPaused()) {
            if (!RoomKtvPlayManager.getInstance().isPlaying() ) {
                this.showOrHideKtvPanel(Status.PLAYING, true);
                this.showOrHideKtvPanel(Status.PLAY_DEMAND, false);
                this.showOrHideKtvPanel(Status.PLAY_PREVIEWING, false);
            }

            this.setKtvPlayPauseStatusLayoutVisible(false);
        } else {
            this.setKtvPlayPauseStatusLayoutVisible(true);
        }
        if (pauseView == null) {
            return;
        }

        if (RoomKtvPlayManager.getInstance().isPaused()) {
            if (pauseView.getDrawable() != this.playIcon) {
                pauseView.setImageDrawable(this.playIcon);
            }

        } else if (pauseView.getDrawable() != this.pauseIcon) {
            pauseView.setImageDrawable(this.pauseIcon);
        }
    }

    /**
     * Uses the stub while it still exists. After inflation the stub is gone, so the panel is found
     * by its own id.
     */
    private void ensurePausePanel() {
        if (this.pauseStatusLayout == null) {
            ViewStub stub = this.findViewById(R.id.room_ktv_play_pause_status_view_stub);
            if (stub != null) {
                this.pauseStatusLayout = (ViewGroup) stub.inflate();
            } else {
                this.pauseStatusLayout = this.findViewById(R.id.room_ktv_play_pause_status);
            }
        }
    }

    /**
     * Showing the overlay first closes every other panel. Hiding sets GONE only when the overlay
     * exists and is visible.
     */
    private void setKtvPlayPauseStatusLayoutVisible(boolean show) {
        if (show) {
            this.ensurePausePanel();
            this.hideOtherPanels(Status.PLAYING);
            if (this.pauseStatusLayout == null || this.pauseStatusLayout.getVisibility() == View.VISIBLE) {
                return;
            }
            this.pauseStatusLayout.setVisibility(View.VISIBLE);
        } else if ((this.pauseStatusLayout != null) && (this.pauseStatusLayout.getVisibility() == View.VISIBLE)) {
            this.pauseStatusLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Reports the current song as over, with the seconds played. For the singer this is the player
     * position divided by 1000, as in progressUpdater; otherwise it is the manager's played
     * duration. With no song queued, the request-song panel is shown instead.
     */
    private void playNextSong() {

        ToastUtil.show( "播放下一首");

        this.scheduleControlHide();

        KTVResponse.SongMenu songMenu = RoomKtvPlayManager.getInstance().getSongMenu();
        if (songMenu != null) {
            long playedDuration = 0;

            if (RoomKtvPlayManager.getInstance().isSelfSinging()) {
                playedDuration = RoomLanriTiaHelper.getInstance().getMusicPosition() / 1000;
            } else {
                playedDuration = RoomKtvPlayManager.getInstance().getPlayedDuration();
            }

            RoomKtvPlayManager.getInstance().getPresenter().reportSongOver(
                    RoomStateManager.getInstance().roomId,
                    songMenu.getMenuid(), 1,playedDuration);
        }
        else {
            this.checkDemandPanel();
        }
    }

    private void onToggleAudioTrack(TextView audioTrackView) {
        // Only logs when there is at most one track; the toggle still runs.
        if (RoomKtvPlayManager.getInstance().getPlayerInfoExtra() <= 1) {
            VLog.info("toggleAudioTrackIndex", "只有一条音轨");
        }

        RoomKtvPlayManager.getInstance().toggleAudioTrack();
        this.updateOriginVoiceText(audioTrackView);
        // The singer button also switches the local track, while the owner button reports the new
        // track to the manager.
        if (audioTrackView == this.singerOriginVoiceButton) {
            switchAudioTrack();
            this.scheduleControlHide();
        } else {
            this.scheduleOwnerHide();
            RoomKtvPlayManager.getInstance().reportAudioTrack();
        }

    }

    /**
     * Track 1 shows the open label in the highlight color together with the tag; any other track
     * shows the close label and hides the tag. Text and color are set only when the label differs.
     * A null view updates only the tag.
     */
    private void updateOriginVoiceText(TextView audioTrackView) {
        if (RoomKtvPlayManager.getInstance().getAudioTrack() == 1) {

            if (audioTrackView != null && !audioTrackView.getText().equals(this.originVoiceOpenText)) {
                audioTrackView.setText(this.originVoiceOpenText);
                audioTrackView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.color_68F9FF));
            }

            if (this.originVoiceTagView.getVisibility() != View.VISIBLE) {
                this.originVoiceTagView.setVisibility(View.VISIBLE);
            }
        } else {

            if (audioTrackView != null && !audioTrackView.getText().equals(this.originVoiceCloseText)) {
                audioTrackView.setText(this.originVoiceCloseText);
                audioTrackView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.color_FFFFFF));
            }

            if (this.originVoiceTagView.getVisibility() != View.GONE) {
                this.originVoiceTagView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps a Status value to its panel and sets it to VISIBLE or GONE. Panels not yet inflated are
     * skipped, and values outside 0..5 do nothing.
     */
    private void showOrHideKtvPanel(int status, boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;

        switch (status) {
            case Status.PLAYING:
                if (this.surfaceHolder.hasAnyView()) {
                    this.surfaceHolder.setViewVisibility(visibility);

                    VLog.info("KtvPlayRootLayout", "showOrHideKtvPanel: mKtvSurfaceView=" + show);
                }
                break;
            case Status.PLAY_PREVIEWING:
                if (this.prePlayLayout != null) {
                    // Hiding a visible pre-play panel first checks that the current singer's video
                    // is registered.
                    if (!show && this.prePlayLayout.getVisibility() == View.VISIBLE) {
                        this.checkPlayingSongSurface();
                    }

                    this.prePlayLayout.setVisibility(visibility);
                    VLog.info("KtvPlayRootLayout", "showOrHideKtvPanel: mKtvPrePlayLayout=" + show);
                }
                break;
            case Status.PLAY_DEMAND:
                if (this.demandMusicLayout != null) {
                    this.demandMusicLayout.setVisibility(visibility);
                    // Hiding the request-song panel also stops the countdown.
                    if (!show) {
                        RoomKtvPlayManager.getInstance().stopCountdown();
                    }

                    this.updateDemandCloseButton();
                    VLog.info("KtvPlayRootLayout", "showOrHideKtvPanel: mKtvDemandMusicLayout=" + show);
                }
                break;
            case Status.PLAY_CONTROL:
                if (this.playControlLayout != null) {
                    this.playControlLayout.setVisibility(visibility);
                    this.updateCloseButton();
                    VLog.info("KtvPlayRootLayout", "showOrHideKtvPanel: mKtvPlayControlLayout=" + show);
                }
                break;
            case Status.PLAY_OWNER:
                if (this.ownerPlayControlLayout != null) {
                    this.ownerPlayControlLayout.setVisibility(visibility);
                    VLog.info("KtvPlayRootLayout", "showOrHideKtvPanel: mKtvOwnerPlayControlLayout=" + show);
                }
                break;
            case Status.PLAY_DEMAND_MUSIC:
                if (this.demandMusicPanel != null) {
                    this.demandMusicPanel.setVisibility(visibility);
                    VLog.info("KtvPlayRootLayout", "showOrHideKtvPanel: mKtvPlayDemandMusicLayout=" + show);
                }
                break;
        }

    }

    /**
     * For listeners only: looks up the current singer's SurfaceView by numeric uid and registers
     * it with the helper when it differs from the one this layout holds. An empty id, a
     * non-numeric id such as "abc" (which leaves uid at 0) or a uid of 0 makes it return early.
     */
    private void checkPlayingSongSurface() {
        VLog.info("KtvPlayRootLayout", "checkPlayingSongSurfaceView");
        if (RoomKtvPlayManager.getInstance().isSelfSinging()) {
            return;
        }

        String playingSongUid = RoomKtvPlayManager.getInstance().getSongUserId();
        if (TextUtils.isEmpty(playingSongUid)) {
            return;
        }

        int uid = 0;

        try {
            uid = Integer.parseInt(playingSongUid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (uid == 0) {
            return;
        }

        SurfaceView surfaceView = RoomLanriTiaHelper.getInstance().getSurfaceView(uid);
        if (surfaceView != null
                && (this.surfaceHolder == null || this.surfaceHolder.surfaceView != surfaceView)) {
            VLog.info("KtvPlayRootLayout", "checkPlayingSongSurfaceView onVideoChannelAdd uid=" + uid
                    + " surfaceView=" + surfaceView);
            RoomLanriTiaHelper.getInstance().putSurfaceView(uid, surfaceView);
        }
    }

    /**
     * Called only after demandMusicLayout is bound, so demandCloseButton is set. INVISIBLE keeps
     * the layout stable for users without the close right.
     */
    private void updateDemandCloseButton() {
        if (RoomMemberManager.getInstance().isSelfHostOrRoomOwner()) {
            this.demandCloseButton.setVisibility(View.VISIBLE);
        } else {
            this.demandCloseButton.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Closes every inflated overlay except the one named, and never touches the video view.
     * Closing the request-song panel also stops the countdown, and closing the control panel
     * cancels its pending auto-hide.
     */
    private void hideOtherPanels(int notHideStatus) {
        int status = notHideStatus;
        if (status != Status.PLAY_PREVIEWING) {
            if (this.prePlayLayout != null && this.prePlayLayout.getVisibility() == View.VISIBLE) {
                this.prePlayLayout.setVisibility(View.GONE);
                VLog.info("KtvPlayRootLayout", "hideKtvPanel: mKtvPrePlayLayout");
            }
        }

        if (status != Status.PLAY_DEMAND) {
            if (this.demandMusicLayout != null && this.demandMusicLayout.getVisibility() == View.VISIBLE) {
                this.demandMusicLayout.setVisibility(View.GONE);
                RoomKtvPlayManager.getInstance().stopCountdown();
                VLog.info("KtvPlayRootLayout", "hideKtvPanel: mKtvDemandMusicLayout");
            }
        }

        if (status != Status.PLAY_CONTROL) {
            if (this.playControlLayout != null && this.playControlLayout.getVisibility() == View.VISIBLE) {
                this.playControlLayout.setVisibility(View.GONE);
                VLog.info("KtvPlayRootLayout", "hideKtvPanel: mKtvPlayControlLayout");
                this.playControlLayout.removeCallbacks(this.hideControlTask);
            }
        }

        if (status != Status.PLAY_OWNER) {
            if (this.ownerPlayControlLayout != null && ownerPlayControlLayout.getVisibility() == View.VISIBLE) {
                ownerPlayControlLayout.setVisibility(View.GONE);
                VLog.info("KtvPlayRootLayout", "hideKtvPanel: mKtvOwnerPlayControlLayout");
            }
        }

        if (status != Status.PLAY_DEMAND_MUSIC) {
            if (demandMusicPanel != null && demandMusicPanel.getVisibility() == View.VISIBLE) {
                demandMusicPanel.setVisibility(View.GONE);
                VLog.info("KtvPlayRootLayout", "hideKtvPanel: mKtvPlayDemandMusicLayout");
            }
        }

    }

    /**
     * Removes any pending hide before posting a new one, so repeated taps extend the 3 s timeout
     * instead of stacking hides.
     */
    private void scheduleControlHide() {
        if (this.playControlLayout != null) {
            this.playControlLayout.removeCallbacks(this.hideControlTask);
            this.playControlLayout.postDelayed(this.hideControlTask, 3000);
        }
    }

    private void scheduleOwnerHide() {

        if (this.ownerPlayControlLayout != null) {
            this.ownerPlayControlLayout.removeCallbacks(this.hideOwnerTask);
            this.ownerPlayControlLayout.postDelayed(this.hideOwnerTask, 3000);
        }
    }

    private void hideControlPanel() {
        this.showOrHideKtvPanel(Status.PLAY_CONTROL,false);
    }

    private void hideOwnerPanel() {
        this.showOrHideKtvPanel(Status.PLAY_OWNER,false);
    }

    private void hideDemandMusicPanel() {
        this.showOrHideKtvPanel(Status.PLAY_DEMAND_MUSIC,false);
    }

    /**
     * Starts or resumes playback as a normal start, not the end of a song.
     */
    public void restartPlayer() {
        this.attachSurface(false);
    }

    @Override
    public void attachSurface(boolean isSingEnd) {
        if (!this.surfaceHolder.hasAnyView()) {
            LifeControlTextureView textureView = RoomKtvPlayManager.createTextureView((TextureView.SurfaceTextureListener) this);
            this.textureInitPending = true;
            this.setKtvTextureView(textureView);
        } else {
            this.startSongPlayback(RoomKtvPlayManager.getInstance().getSongMenu(), isSingEnd);
        }
    }

    /**
     * Does nothing without a song. It resets progress and playback state and marks this user as
     * singing. The old player and music are released before the new source is set, and then the
     * source, state callback, effects and start are applied in that order. Any exception is logged
     * and playback stays stopped.
     */
    private void startSongPlayback(KTVResponse.SongMenu songMenu, boolean isSingEnd) {
        if (songMenu == null) {
            return;
        } else {
            try {
                this.resetProgress();
                this.resetPlaybackState(isSingEnd);
                if (RoomMemberManager.getInstance().selfMember != null) {
                    RoomMemberManager.getInstance().selfMember.setSinging(true);
                }

                RoomLanriTiaHelper.getInstance().releasePlayer();
                RoomLanriTiaHelper.getInstance().stopMusic();

                RoomKtvPlayManager.getInstance().reportPlayStatus();

                // A missing song or a null media value becomes an empty url, so the endsWith check
                // below cannot fail.
                String mediaUrl = songMenu.getSong() == null ? "" : songMenu.getSong().getMedia();

                if (mediaUrl == null) {
                    mediaUrl = "";
                }

                String proxyUrl = null;
                // Only .mp4 media with a menu id other than "noproxy" go through the preload
                // proxy. An empty proxy result keeps the direct url.
                if ((!"noproxy".equals(songMenu.getMenuid())) && (mediaUrl.endsWith(".mp4"))) {
                    proxyUrl = RoomKtvPlayManager.getInstance().getPreloadProxyUrl(mediaUrl);
                    if (!TextUtils.isEmpty(proxyUrl)) {
                        mediaUrl = proxyUrl;
                    }
                }

                // Plays into the SurfaceTexture captured in onSurfaceTextureAvailable.
                RoomLanriTiaHelper.getInstance().setPlaySource(this.surfaceHolder.surfaceTexture, mediaUrl);
                RoomLanriTiaHelper.getInstance().prepareVideoPlayer(false);
                RoomLanriTiaHelper.getInstance().setPlayerStateCallback(RoomKtvPlayManager.getInstance());

                updateTitle();

                RoomLanriTiaHelper.getInstance().setVoiceBackwardsEnable(false);
                RoomLanriTiaHelper.getInstance().refreshMasterAudioLevel();
                RoomLanriTiaHelper.getInstance().applyKtvEffects();
                RoomLanriTiaHelper.getInstance().startPlayer();

                // Clears the loading baseline so that a fresh start does not immediately show the
                // network-error hint.
                this.lastLoadingTime = 0;
                if (getContext() instanceof RoomActivity) {
                    ((RoomActivity) getContext()).checkKtvGuide();
                }

            } catch (Exception e) {
                VLog.error("KtvPlayRootLayout", e.toString());
            }

        }
    }

    private void switchAudioTrack()
    {
        RoomKtvPlayManager.getInstance().switchAudioTrack();
    }

    @Override
    public void resetPlayback() {
        this.resetPlaybackState(false);
    }

    /**
     * Resets the manager's player, re-syncs both original-voice buttons and hides the pause
     * overlay. Only the pause buttons that have been inflated get their icons refreshed.
     */
    public void resetPlaybackState(boolean isSingEnd) {
        RoomKtvPlayManager.getInstance().resetPlayer(isSingEnd);
        this.updateOriginVoiceText(this.ownerOriginVoiceButton);
        this.updateOriginVoiceText(this.singerOriginVoiceButton);
        this.setKtvPlayPauseStatusLayoutVisible(false);
        if (this.mvPauseButton != null) {
            this.updatePlayPauseIcon(this.mvPauseButton);
        }

        if (this.ownerMvPauseButton != null) {
            this.updatePlayPauseIcon(this.ownerMvPauseButton);
        }
    }

    /**
     * Stops preloading, shows the singer in the pre-play panel and starts the manager's countdown.
     * The countdown defaults to 5 s; a positive setting replaces it, so a value of 0 keeps 5 and a
     * value of 8 gives 8.
     */
    public void prepareForPlay() {
        RoomKtvPlayManager.getInstance().stopPreload();
        this.showSingerInfo();
        Setting setting = this.getSetting(this.getKtvInfo());
        int countdown = 5;
        if ((setting != null) && (setting.getPlayPrepareTime() > 0)) {
            countdown = setting.getPlayPrepareTime();
        }

        RoomKtvPlayManager.getInstance().startCountdown(countdown);
        this.lastLoadingTime = 0;
    }

    @Override
    public void showSingerInfo() {
        KTVResponse.SongMenu songMenu = RoomKtvPlayManager.getInstance().getSongMenu();
        if (songMenu != null && songMenu.getUser() != null) {
            KtvPlayRootLayout.this.showPreparingInfo(songMenu.getUser().getName(), UrlUtil.getAlbumImageUrl(songMenu.getUser().getAvatar(), UrlUtil.ImageSizeType.SMALL));
            this.singerInfoShown = true;
        }
    }

    @Override
    public void resetLoadingTime() {
        this.lastLoadingTime = 0;
    }

    @Override
    public void setKtvState(int state) {
        post(new CountdownTask(state));
    }

    /**
     * Ready means the container holds only a TextureView; CountdownTask releases any other mix
     * before restarting the player.
     */
    private boolean isSurfaceReady() {
        return this.surfaceHolder.hasTextureOnly();
    }

    public void showPreparingInfo(String userName, String avatarUrl) {
        this.showPrePlayPanel();
        String value = String.format(DeviceInfo.INSTANCE.getString2(R.string.room_ktv_singing_name_prepare), userName);
        this.userNameView.setText(value);
        Context context = this.getContext();
        // Skips the avatar load while the hosting Activity is finishing. Any non-Activity context
        // still loads.
        if ((context != null) && ((!(context instanceof Activity)) || (!((Activity) context).isFinishing()))) {
            Glide.with(userAvatarView).load(avatarUrl).into(userAvatarView);
        }

    }

    /**
     * The confirmation text differs for function-type rooms. Confirming asks the presenter to
     * close the room, and the outcome arrives in onRoomStop.
     */
    private void confirmCloseKtv() {
        String content;
        if (!RoomStateManager.getInstance().isFunctionRoomType()) {
            content = "确定关闭 「KTV」 ？";
        } else {
            content = "确定关闭 「KTV」 ,并把房间切换到 「聊天」 ？";
        }

        HAlertDialog.createWithMessage(this.getContext(), content, null, (view -> KtvPlayRootLayout.closeKtvRoom((View) view))).show();
    }

    private static void closeKtvRoom(View v) {
        RoomKtvPlayManager.getInstance().getPresenter().closeRoom(RoomStateManager.getInstance().roomId);
    }

    /**
     * Null when the room response or its ktv data is missing; getSetting passes that null on, and
     * callers fall back to defaults.
     */
    private CreatRoomKTVInfo getKtvInfo() {
        return RoomStateManager.getInstance().roomResponse !=null ? RoomStateManager.getInstance().roomResponse.ktv : null;
    }

    private Setting getSetting(CreatRoomKTVInfo ktvInfo) {
        return (ktvInfo != null) ? ktvInfo.getSetting() : null;
    }

    public void backToRoom() {
        if (this.getContext() instanceof RoomActivity) {
            ((RoomActivity) this.getContext()).hideDialogs();
        }

    }

    public void openRoomPanel() {
        if (this.getContext() instanceof RoomActivity) {
            ((RoomActivity) this.getContext()).showLiveMenu();
        }

    }

    @Override
    public void updateTitle() {

        KTVResponse.SongMenu songMenu =  RoomKtvPlayManager.getInstance().getSongMenu();

        if (songMenu != null) {
            String artist = songMenu.getSong() == null ? "" : songMenu.getSong().getAuthor();
            String name = songMenu.getSong() != null ? songMenu.getSong().getName() : "";

            if (this.getContext() instanceof RoomActivity) {
                ((RoomActivity) this.getContext()).updateKtvTitle(name + "-" + artist);
            }
        }
    }

    @Override
    public void onRoomStop(VchatResponse<RoomStopResponse> response) {
        if ((response != null) && response.isOk()) {
            ToastUtil.show( "关闭KTV成功");
            RoomMemberManager.getInstance().setSingerIdAndNotify("");
            RoomKtvPlayManager.getInstance().setKtvPage(false);
            RoomKtvPlayManager.getInstance().releaseKtv();
            RoomStateManager.getInstance().onRoomStop(response.getData());
            if (this.getContext() instanceof RoomActivity) {
                RoomActivity activity = (RoomActivity) this.getContext();
                activity.resetPlayLayouts(true);
                activity.refreshMemberLayout();
                RoomDialogHelper.dismissKtvSongMenu(activity.getSupportFragmentManager());
                RoomStateManager.getInstance().setLayout(2);
                activity.refreshPlayLayouts();
            }
        } else if (response != null && !TextUtils.isEmpty(response.getEm())) {
            ToastUtil.show( response.getEm());
        } else {
            ToastUtil.show( "关闭KTV失败");
        }

    }

    @Override
    public void onMovieSongOver(int resCode, VchatResponse<KTVResponse.SongMenu> response) {
    }

    @Override
    public void onSongOver(int switchSongFrom, VchatResponse<KTVResponse.SongMenu> response) {
        if ((response != null) && response.isOk()) {
            ToastUtil.show( "切歌成功");
        } else if (response != null && !TextUtils.isEmpty(response.getEm())) {
            ToastUtil.show( response.getEm());
        } else {
            ToastUtil.show( "切歌失败");
        }
    }

    /**
     * Does nothing when there is no parent. Otherwise removes this view, which triggers
     * onDetachedFromWindow, and clears the title.
     */
    public void detachFromParent() {
        if (getParent() == null) return;
        ViewGroup viewGroup = (ViewGroup) getParent();
        viewGroup.removeView(this);
        this.releaseSurface();
    }

    @Override
    public void releaseSurface() {

        if (this.getContext() instanceof RoomActivity) {
            ((RoomActivity) this.getContext()).updateKtvTitle((String) null);
        }

    }

    /**
     * Only when attached and holding views: detaches them, drops this layout as texture listener
     * and hands the holder to the manager through copySurfaceHolder before clearing the local
     * references.
     */
    public void release() {
        if ((this.getParent() != null) && (this.surfaceHolder.hasAnyView())) {
            this.surfaceHolder.removeViews();
            if (this.surfaceHolder.textureView != null) {
                this.surfaceHolder.textureView.setSurfaceTextureListener(null);
            }

            RoomKtvPlayManager.getInstance().copySurfaceHolder(this.surfaceHolder);
            this.surfaceHolder.clearViews();
        }

    }

    /**
     * Releases the player and preload and resets playback. It then either shows the request-song
     * panel or keeps the title, sets the singing flag from the manager, and finally starts the
     * countdown only when a song is queued.
     */
    public void onRoomRefresh() {
        RoomLanriTiaHelper.getInstance().releasePlayer();
        RoomKtvPlayManager.getInstance().stopPreload();
        this.resetPlayback();
        if (RoomKtvPlayManager.getInstance().getSongMenu() == null) {
            this.releaseSurface();
            this.checkDemandPanel();
        } else {
            this.updateTitle();
        }

        boolean selfSinging = RoomKtvPlayManager.getInstance().isSelfSinging();
        if (RoomMemberManager.getInstance().selfMember != null) {
            RoomMemberManager.getInstance().selfMember.setSinging(selfSinging);
        }

        if (RoomKtvPlayManager.getInstance().getSongMenu() != null) {
            this.prepareForPlay();
        } else {
            RoomKtvPlayManager.getInstance().stopCountdown();
            RoomLanriTiaHelper.getInstance().releasePlayer();
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Draws the debug text after the children so it sits on top of the video and the panels.
        super.dispatchDraw(canvas);
        if (FeatureSwitch.INSTANCE.isFeatureEnabled() && (!TextUtils.isEmpty(this.debugFpsText)) && (this.debugPaint != null)) {
            canvas.drawText(this.debugFpsText, this.debugTextX, this.debugTextY, this.debugPaint);
            canvas.drawText(this.debugKbpsText, this.debugTextX, this.debugTextY + this.debugLineHeight, this.debugPaint);
        }

    }

    /**
     * Reuses the given layout, inflates it from the stub, finds an existing child, or inflates a
     * new one, in that order. Only a new or parentless layout gets the 192dp params and is added
     * at index 0. Because && binds tighter than ||, the request-song panel opens when show is set
     * and either no song is queued, or no video is attached and the pre-play panel is not visible.
     */
    public static void attachTo(FrameLayout parent, KtvPlayRootLayout rootLayout, boolean show) {
        boolean isNew = false;
        if (rootLayout == null) {
            ViewStub viewStub = parent.findViewById(R.id.room_ktv_play_view_stub);
            if (viewStub != null) {
                rootLayout = (KtvPlayRootLayout) viewStub.inflate();
            } else {
                // The loop keeps the last matching child if there are several.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    if (child instanceof KtvPlayRootLayout) {
                        rootLayout = (KtvPlayRootLayout) child;
                    }
                }

                if (rootLayout == null) {

                    rootLayout = (KtvPlayRootLayout) View.inflate(parent.getContext(), R.layout.room_ktv_play_layout, null);
                    rootLayout.setId(R.id.room_ktv_play_root_layout);
                    isNew = true;
                }
            }
        } else if (rootLayout.getParent() != null) {
            rootLayout.setVisibility(View.VISIBLE);
        } else {
            isNew = true;
        }

        if (isNew) {

            int height = DeviceInfo.INSTANCE.getAppContext2().getResources().getDimensionPixelOffset(R.dimen.dimens_192_dp);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            lp.leftMargin = lp.rightMargin = DeviceInfo.INSTANCE.getAppContext2().getResources().getDimensionPixelOffset(R.dimen.dimens_9_dp);
            lp.topMargin = DeviceInfo.INSTANCE.getAppContext2().getResources().getDimensionPixelOffset(R.dimen.dimens_12_dp);
            rootLayout.setLayoutParams(lp);

            parent.addView(rootLayout, 0);
        }

        if ((show)
                && (RoomKtvPlayManager.getInstance().getSongMenu() == null || (!rootLayout.isSurfaceAttached()) && !rootLayout.isPrePlayVisible())) {
            rootLayout.checkDemandPanel();
        }

        if (parent.getContext() instanceof RoomActivity) {
            RoomActivity activity = (RoomActivity) parent.getContext();
            activity.showKtvMode();
            activity.setKtvPlayLayout(rootLayout);
            activity.adjustGiftBottom();
        }

    }

    /**
     * True while the container holds a SurfaceView or a TextureView.
     */
    public boolean isSurfaceAttached() {
        return this.surfaceHolder.hasAnyView();
    }

    @Override
    public void bindKtvInfo(RoomKtvStreamData.KtvInfo ktvInfo) {
        if (ktvInfo == null) return;
        if ((ktvInfo.ktv_audio_track >= 1) && (ktvInfo.ktv_audio_track <= 2)) {
            if (RoomKtvPlayManager.getInstance().isSelfSinging()) {
                this.updateOriginVoiceText(this.singerOriginVoiceButton);
            } else {
                this.updateOriginVoiceText(this.ownerOriginVoiceButton);
            }
        }

        if ((ktvInfo.is_paused <= 1) && (ktvInfo.is_paused >= 0)) {
            if (RoomKtvPlayManager.getInstance().isSelfSinging()) {
                this.updatePlayPauseIcon(this.mvPauseButton);
            } else {
                this.updatePlayPauseIcon(this.ownerMvPauseButton);
            }
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.registerListeners();
    }

    /**
     * Registers this layout with the manager, subscribes all four event listeners, creates fresh
     * stats tasks before adding the stats listeners that use them, enables callbacks and
     * re-attaches the presenter.
     */
    public void registerListeners() {
        RoomStateManager.getInstance().setFunctionTypeWithFlag(3, false);
        RoomKtvPlayManager.getInstance().setKtvLayout((AbstractKtvPlayRootLayout) this);
        this.ktvInfoSubscriber.register();
        ktvInfoSubscriberPlayback.register();
        this.ktvReadySubscriber.register();
        this.ktvPanelSubscriber.register();
        this.audioStatsTask = new AudioStatsTask();
        this.videoStatsTask = new VideoStatsTask();
        RoomLanriTiaHelper.getInstance().addLocalStatsListener(this.audioStatsListener);
        RoomLanriTiaHelper.getInstance().addRemoteStatsListener(this.videoStatsListener);

        RoomLanriTiaHelper.getInstance().setCallbackEnabled(true);
        RoomKtvPlayManager.getInstance().getPresenter().attachView(this);

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        RoomKtvPlayManager.getInstance().removeKtvLayout(this);
        this.ktvInfoSubscriber.unregister();
        ktvInfoSubscriberPlayback.unregister();
        this.ktvReadySubscriber.unregister();
        this.ktvPanelSubscriber.unregister();
        if (this.audioStatsTask != null) {
            DeviceInfo.INSTANCE.getHandler().removeCallbacks(this.audioStatsTask);
            this.audioStatsTask = null;
        }

        if (this.videoStatsTask != null) {
            DeviceInfo.INSTANCE.getHandler().removeCallbacks(this.videoStatsTask);
            this.videoStatsTask = null;
        }

        RoomLanriTiaHelper.getInstance().removeLocalStatsListener(this.audioStatsListener);
        RoomLanriTiaHelper.getInstance().removeRemoteStatsListener(this.videoStatsListener);

        if ((this.surfaceHolder != null) && (this.surfaceHolder.textureView != null)) {
            this.surfaceHolder.textureView.setSurfaceTextureListener(null);
        }

    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.surfaceHolder.surfaceTexture = surface;
        this.applyTextureBufferSize(surface, 640, 360);
        RoomLanriTiaHelper.getInstance().setPlayerStateCallback(RoomKtvPlayManager.getInstance());
        if (this.textureInitPending || RoomKtvPlayManager.getInstance().isRoomLinkIdEmpty()) {
            this.textureInitPending = false;
            this.restartPlayer();
        } else if (RoomKtvPlayManager.getInstance().isSelfSinging()) {
            RoomLanriTiaHelper.getInstance().setSurface(surface);
        }

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        VLog.info("KtvPlayRootLayout", "onSurfaceTextureSizeChanged：" + width + "x" + height + " " + surface);
        this.applyTextureBufferSize(surface, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        VLog.info("KtvPlayRootLayout", "onSurfaceTextureDestroyed：" + surface);
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Ignores non-positive sizes and a null surface.
     */
    private void applyTextureBufferSize(SurfaceTexture surface, int width, int height) {
        if (width > 0 && height > 0 && Build.VERSION.SDK_INT >= 15 && surface != null) {
            surface.setDefaultBufferSize(width, height);
        }
    }

    @Override
    public void onAttach() {
        if (this.surfaceHolder != null) {
            this.surfaceHolder.onAttach();
        }
    }

    @Override
    public void onDetach() {
        if (this.surfaceHolder != null) {
            this.surfaceHolder.onDetach();
        }
    }

    /**
     * One countdown tick posted by setKtvState. It shows the pre-play panel with the remaining
     * seconds or the start text. At zero or below it stops the countdown and, for the singer,
     * drops a non-ready video setup before restarting the player.
     */
    public class CountdownTask implements Runnable {
        private int secondsLeft;

        public CountdownTask(int time) {
            this.secondsLeft = time;
        }

        @Override
        public void run() {
            KtvPlayRootLayout.this.showPrePlayPanel();
            if (!KtvPlayRootLayout.this.singerInfoShown) {
                KtvPlayRootLayout.this.showSingerInfo();
            }

            KTVResponse.SongMenu songMenu = RoomKtvPlayManager.getInstance().getSongMenu();
            String author = ((songMenu != null) && (songMenu.getSong() != null)) ? songMenu.getSong().getAuthor() : "";
            String songName = ((songMenu != null) && (songMenu.getSong() != null)) ? songMenu.getSong().getName() : "";
            String countdownText;
            if (this.secondsLeft > 0) {
                countdownText = String.format(DeviceInfo.INSTANCE.getString2(R.string.room_ktv_count_down_play), this.secondsLeft, songName, author);
            } else {
                countdownText = String.format(DeviceInfo.INSTANCE.getString2(R.string.room_ktv_count_down_play_start), songName, author);
            }

            countDownView.setText(countdownText);
            if (this.secondsLeft <= 0) {
                RoomKtvPlayManager.getInstance().stopCountdown();
                if (RoomKtvPlayManager.getInstance().isSelfSinging()) {
                    // A container holding a SurfaceView cannot take the player's output, so its
                    // views are released and attachSurface creates a TextureView.
                    if (KtvPlayRootLayout.this.surfaceHolder.hasAnyView() && !KtvPlayRootLayout.this.isSurfaceReady()) {
                        KtvPlayRootLayout.this.surfaceHolder.releaseViews();
                    }

                    KtvPlayRootLayout.this.restartPlayer();
                }
            }

        }
    }

    /**
     * Runs on the shared handler with the latest local stats. A frame rate of 0 counts as loading,
     * and debug text is redrawn when the feature is on.
     */
    public class AudioStatsTask implements Runnable {
        private AudioStats stats = null;

        void setStats(AudioStats stats) {
            this.stats = stats;
        }

        private AudioStatsTask() {
        }

        @Override
        public void run() {
            if (stats == null) {
                return;
            }
            updateLoadingState(stats.fps == 0);
            if (FeatureSwitch.INSTANCE.isFeatureEnabled()) {
                KtvPlayRootLayout.this.debugFpsText = "FPS:" + stats.fps;
                KtvPlayRootLayout.this.debugKbpsText = stats.bitrate + "kbps";
                ViewCompat.postInvalidateOnAnimation(KtvPlayRootLayout.this);
            }
        }
    }

    /**
     * Runs on the shared handler with the latest remote stats. It shows loading only for a
     * listener whose song is queued and whose frame rate is 0, and it then returns the stats item
     * to the helper's pool.
     */
    public class VideoStatsTask implements Runnable {
        private PipelineEventListener stats;

        void setStats(PipelineEventListener stats) {
            this.stats = stats;
        }

        private VideoStatsTask() {
        }

        @Override
        public void run() {
            if (stats == null) {
                return;
            }
            boolean singing = RoomKtvPlayManager.getInstance().isSelfSinging();
            KTVResponse.SongMenu songMenu = RoomKtvPlayManager.getInstance().getSongMenu();

            KtvPlayRootLayout.this.updateLoadingState((stats.fps == 0) && (songMenu != null) && !singing);

            if (FeatureSwitch.INSTANCE.isFeatureEnabled()) {
                KtvPlayRootLayout.this.debugFpsText = "FPS:" + stats.fps;
                KtvPlayRootLayout.this.debugKbpsText = stats.bitrate + "kbps";
                ViewCompat.postInvalidateOnAnimation(KtvPlayRootLayout.this);
            }
            // The stats object is handed back after use, so it must not be kept past this run.
            RoomLanriTiaHelper.getInstance().recycleStatsItem(stats);
        }
    }

    /**
     * Annotation type used only as a holder of int constants. The values 0..5 select panels in
     * showOrHideKtvPanel and hideOtherPanels.
     */
    public @interface Status {
        int PLAYING = 0;
        int PLAY_PREVIEWING = 1;
        int PLAY_DEMAND = 2;
        int PLAY_CONTROL = 3;
        int PLAY_OWNER = 4;
        int PLAY_DEMAND_MUSIC = 5;
    }
}
