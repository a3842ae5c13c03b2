/*
 * Hosts a room's shared movie player: one video view (a SurfaceView or a texture view, kept in a
 * KtvVideoContainer) under a set of overlay panels. The panels are a pre-play countdown, a
 * song-request prompt, a wait prompt and three control bars picked by the local user's role, and
 * each is inflated from a ViewStub the first time it is needed. Panels are addressed by index 0 to
 * 6 through showOrHidePanel and hidePanelsExcept, and each show method makes one panel visible and
 * hides the others. Playback runs from bindViews or a room event into preparePlay, then through
 * countdown ticks delivered by onCountDown, then startPlay. startPlay creates a texture view when
 * none exists and later hands its SurfaceTexture to RoomLanriTiaHelper in playSong. Stats
 * listeners and event subscribers are registered on window attach and removed on detach, and they
 * post their updates to the shared main handler.
 */
package com.talvetra.vchat.module_room.ui;

import android.content.Context;
import android.graphics.Canvas;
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

import com.talvetra.vchat.app.common.FeatureSwitch;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.activity.RoomActivity;
import com.talvetra.vchat.module_room.banner.RoomDialogHelper;
import com.talvetra.vchat.module_room.eventcenter.event.RoomSwitchEvent;
import com.talvetra.vchat.module_room.eventcenter.listeners.KtvPlaybackListener;
import com.talvetra.vchat.module_room.eventcenter.listeners.KtvRoomEventListener;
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
import com.talvetra.vchat.roomlink.room.ktv.event.KtvInfoEvent;
import com.talvetra.vchat.roomlink.room.ktv.event.KtvPositionEvent;
import com.talvetra.vchat.roomlink.room.ktv.ui.AbstractMoviePlayRootLayout;
import com.talvetra.vchat.roomlink.room.ktv.ui.KtvVideoContainer;
import com.talvetra.vchat.roomlink.room.ktv.ui.LifeControlTextureView;
import com.talvetra.vchat.roomlink.room.ktv.view.RoomKtvView;
import com.talvetra.vchat.satistics.log.RoomLog3;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.dorviria.piplineext.AudioStats;
import com.dorviria.piplineext.PipelineEventListener;

/**
 * Also serves as the SurfaceTextureListener for any texture view it hosts and as the RoomKtvView
 * the KTV presenter reports to. Almost every method starts with a PatchProxy.proxy check and
 * returns early, with the proxied result, whenever that check reports the call as supported.
 */
public class MoviePlayRootLayout
        extends AbstractMoviePlayRootLayout
        implements TextureView.SurfaceTextureListener, RoomKtvView {
    /**
     * Passed to every PatchProxy.proxy check in this class; a method's own body runs only when
     * that check does not report the call as supported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Object getKtvSurfaceAndTextureView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54657, new Class[0],
                Object.class);
        if (result.isSupported) {
            return result.result;
        }
        return getKtvContainer();
    }

    /**
     * Decides whether the no-song prompt should appear. When isOwner is set, the local user is
     * singing and the manager's countdown is below zero, it replays that countdown value through
     * onCountDown, resets it and returns false so the prompt stays hidden; in every other case it
     * returns true.
     */
    private boolean needsPlayPrompt() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54596, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (isOwner && RoomKtvPlayManager.getInstance().isSelfSinging() && (RoomKtvPlayManager.getInstance().getCountdown() < 0)) {
            onCountDown(RoomKtvPlayManager.getInstance().getCountdown());
            RoomKtvPlayManager.getInstance().resetCountdown();
            return false;
        }
        return true;
    }

    /**
     * Reports whether the container holds any video view, through ktvViews.hasAnyView(). attachTo
     * combines it with isPrePlayShowing to decide whether a first attach needs the no-song panel.
     */
    public boolean isTextureShowing() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54646, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return ktvViews.hasAnyView();
    }

    /**
     * Installs a SurfaceView as the video layer. An old surface that is still a child of this
     * layout is removed first, so two surfaces are not left stacked. The new surface gets the
     * rounded outline and the role-based click handler, and then showKtvView clears the overlays.
     */
    private void setKtvSurfaceView(SurfaceView surfaceView) {
        if (PatchProxy.proxy(new Object[]{surfaceView}, this, changeQuickRedirect, false, 54597,
                new Class[]{SurfaceView.class}, void.class).isSupported) {
            return;
        }
        // Checks the parent so that a surface already moved to another layout is not removed from
        // here.
        if ((ktvViews.surfaceView != null) &&
                (ktvViews.surfaceView.getParent() == this)) {
            removeView(ktvViews.surfaceView);
        }
        // Child index 0 draws first, which keeps the video behind every overlay inflated from the
        // layout's stubs.
        addView(surfaceView, 0);
        ktvViews.surfaceView = surfaceView;
        RoomKtvPlayManager.setRoundOutline(ktvViews.surfaceView);
        // A tap opens the control bar for the local role, after the double-tap filter in
        // onSurfaceClicked.
        ktvViews.surfaceView.setOnClickListener(view -> onSurfaceClicked(view));
        showKtvView();
    }

    /**
     * Texture-view counterpart of setKtvSurfaceView. It first clears whatever surface or texture
     * the container held, then registers this layout as the SurfaceTextureListener, so that
     * onSurfaceTextureAvailable can start playback once the texture exists.
     */
    private void setKtvTextureView(LifeControlTextureView textureView) {
        if (PatchProxy.proxy(new Object[]{textureView}, this, changeQuickRedirect, false, 54598,
                new Class[]{LifeControlTextureView.class}, void.class).isSupported) {
            return;
        }
        ktvViews.removeSurfaceView();
        ktvViews.removeTextureView();


        // Added at index 0 so the texture sits beneath the overlay panels, as with the surface
        // path.
        addView(textureView, 0);
        ktvViews.textureView = textureView;
        RoomKtvPlayManager.setRoundOutline((View) ktvViews.textureView);
        ktvViews.textureView.setSurfaceTextureListener(this);
        // Texture taps use onTextureClicked, which skips the double-tap filter that surface taps
        // go through.
        ktvViews.textureView.setOnClickListener(view -> onTextureClicked(view));

        showKtvView();
    }

    /**
     * Leaves only the video on screen. It drops the dim background, makes panel 0 (the video view)
     * visible and hides every inflated overlay panel.
     */
    private void showKtvView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54599, new Class[0], void.class).isSupported) {
            return;
        }
        movieControlBgView.setVisibility(8);
        VLog.error("mMovieControlBgView", "ensureKtvSurfaceViewVisible");
        showOrHidePanel(0, true);


        hidePanelsExcept(0);
    }

    /**
     * Pushes the shared progressPercent and time texts into one bar: the owner bar for hosts and
     * room owners, the audience bar for everyone else. It writes only when that bar exists and is
     * visible; otherwise the values stay cached for the next run.
     */
    private void updateDemandProgress() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54602, new Class[0], void.class).isSupported) {
            return;
        }
        if (RoomMemberManager.getInstance().isSelfHostOrRoomOwner()) {
            if ((ownerControlLayout != null) &&
                    (ownerControlLayout.getVisibility() == View.VISIBLE)) {
                ownerProgress.setProgress(progressPercent);
                ownerProgressTime.setText(remainingTimeText);
                ownerProgressTimeLeft.setText(currentTimeText);
            }
        } else if ((audienceControlLayout != null) &&
                (audienceControlLayout.getVisibility() == View.VISIBLE)) {
            audienceProgress.setProgress(progressPercent);
            audienceProgressTime.setText(remainingTimeText);
            audienceProgressTimeLeft.setText(currentTimeText);
        }
    }

    /**
     * Clears both time texts and sets the percent to 0, then refreshes the singer bar and the
     * owner or audience bar. This way a new song does not briefly show the previous song's
     * position.
     */
    private void resetProgress() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54603, new Class[0], void.class).isSupported) {
            return;
        }
        currentTimeText = (this.remainingTimeText = "");
        progressPercent = 0;
        updatePlayControlProgress();
        updateDemandProgress();
    }

    /**
     * The first call inflates the pre-play stub and caches its title and countdown text views. A
     * ViewStub inflates as visible, so only later calls need showOrHidePanel(1) to bring the panel
     * back. In both cases every other panel is then hidden.
     */
    private void showPrePlayPanel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54604, new Class[0], void.class).isSupported) {
            return;
        }
        if (prePlayLayout == null) {
            movieControlBgView.setVisibility(0);
            // ViewStub.inflate replaces the stub in the hierarchy, so the stub is looked up only
            // while prePlayLayout is still null and the inflated layout is cached.
            prePlayLayout = ((LinearLayout) ((ViewStub) findViewById(R.id.room_movie_play_pre_view_stub)).inflate());


            movieNameView = ((TextView) findViewById(R.id.movie_name));
            countDownView = ((TextView) findViewById(R.id.ktv_count_down_tv));
        } else if (prePlayLayout.getVisibility() != View.VISIBLE) {
            movieControlBgView.setVisibility(0);
            showOrHidePanel(1, true);
        }


        hidePanelsExcept(1);
    }

    /**
     * False until the pre-play stub has been inflated, and false again whenever that panel is
     * hidden.
     */
    private boolean isPrePlayShowing() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54605, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return (prePlayLayout != null) && (prePlayLayout.getVisibility() == View.VISIBLE);
    }

    /**
     * Picks the empty-state prompt from the mic state. With micLinked set it shows the request
     * panel (index 2), which has a request button and an optional description from the room's KTV
     * setting. Otherwise it shows the wait panel (index 3). It then hides the other panels, the
     * loading spinner and the pause-status overlay.
     */
    @Override
    public void showNoSongPanel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54606, new Class[0], void.class).isSupported) {
            return;
        }
        if (RoomStateManager.getInstance().micLinked) {
            if (demandMusicLayout == null) {
                movieControlBgView.setVisibility(0);
                demandMusicLayout = ((ViewGroup) ((ViewStub) findViewById(R.id.room_movie_play_demand_view_stub)).inflate());


                TextView demandStartBtn = (TextView) demandMusicLayout.findViewById(R.id.room_movie_demand_start_btn);
                demandStartBtn.setOnClickListener(view -> onDemandClick(view));
                TextView demandDescView = (TextView) demandMusicLayout.findViewById(R.id.movie_play_demand_desc);
                // The description is read only when the panel is first inflated; a missing setting
                // or an empty canvas text keeps the layout's own text.
                Setting setting = getSetting(getKtvInfo());
                if ((setting != null) &&
                        (!TextUtils.isEmpty(setting.getCanvasDesc()))) {
                    demandDescView.setText(setting.getCanvasDesc());
                }
                // The long-press shortcut to the live menu is attached only when FeatureSwitch
                // reports the feature enabled, and only at inflate time.
                if (FeatureSwitch.INSTANCE.isFeatureEnabled()) {
                    demandStartBtn.setOnLongClickListener(view -> onDemandLongClick(view));
                }
            } else if (demandMusicLayout.getVisibility() != View.VISIBLE) {
                movieControlBgView.setVisibility(0);
                showOrHidePanel(2, true);
            }
            hidePanelsExcept(2);
        } else {
            if (waitPlayLayout == null) {
                movieControlBgView.setVisibility(0);
                waitPlayLayout = ((ViewGroup) ((ViewStub) findViewById(R.id.room_movie_wait_play_view_stub)).inflate());
            } else if (waitPlayLayout.getVisibility() != View.VISIBLE) {
                movieControlBgView.setVisibility(0);
                showOrHidePanel(3, true);
            }
            hidePanelsExcept(3);
        }

        // Hiding the spinner goes through the hide branch of updateLoadingView, which also stamps
        // loadingStartTime with the current time.
        setLoadingIndicator(false);
        setKtvPlayPauseStatusLayoutVisible(false);
    }

    /**
     * Shows the singer's bar (panel 4), which has pause, next and request buttons and a progress
     * bar. On first inflate it wires the buttons and starts progressUpdater. On a later show it
     * cancels any pending progressUpdater post before running it again, so only one one-second
     * loop exists. Every call restarts the three-second auto-hide.
     */
    private void showPlayControl() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54607, new Class[0], void.class).isSupported) {
            return;
        }
        if (playControlLayout == null) {
            movieControlBgView.setVisibility(0);
            playControlLayout = ((ConstraintLayout) ((ViewStub) findViewById(R.id.room_movie_play_control_view_stub)).inflate());


            TextView musicBtn = (TextView) playControlLayout.findViewById(R.id.room_movie_demand_music);
            playControlPauseView = ((ImageView) playControlLayout.findViewById(R.id.room_movie_mv_pause));
            // Sets the starting icon from the manager's paused flag. isPlayFinish is false here,
            // so a pending load is not cleared.
            updatePlayPauseIcon(playControlPauseView, false);
            ImageView nextView = (ImageView) playControlLayout.findViewById(R.id.room_movie_mv_next);
            playControlProgress = ((ProgressBar) playControlLayout.findViewById(R.id.room_movie_play_progress));
            playProgressTimeLeft = ((TextView) playControlLayout.findViewById(R.id.room_movie_play_progress_time_left));
            playProgressTime = ((TextView) playControlLayout.findViewById(R.id.room_movie_play_progress_time));


            // Tapping empty space on the bar dismisses it at once; the buttons have their own
            // listeners.
            playControlLayout.setOnClickListener(view -> onPlayControlBgClick(view));

            musicBtn.setOnClickListener(view -> onPlayControlMusicClick(view));
            playControlPauseView.setOnClickListener(view -> onPlayControlPauseClick(view));
            nextView.setOnClickListener(view -> onPlayControlNextClick(view));

            playControlProgress.setVisibility(View.VISIBLE);
            playProgressTime.setVisibility(View.VISIBLE);
            playProgressTimeLeft.setVisibility(View.VISIBLE);

            // Runs once right away to fill the bar. progressUpdater reposts itself only while time
            // remains and the bar is visible.
            progressUpdater.run();
        } else if (playControlLayout.getVisibility() != View.VISIBLE) {
            movieControlBgView.setVisibility(0);

            showOrHidePanel(4, true);


            // The loop posts itself on playControlProgress, so the pending run is removed through
            // that same view before a fresh run starts.
            playControlProgress.removeCallbacks(progressUpdater);
            progressUpdater.run();
        }
        // Called on both branches, so a tap on the video while the bar is already visible pushes
        // the hide time back to three seconds after that tap.
        scheduleHidePlayControl();
        hidePanelsExcept(4);
    }

    /**
     * Returns the field itself, so callers share and can change the same surface, texture and
     * SurfaceTexture references this layout uses.
     */
    public KtvVideoContainer getKtvContainer() {
        return ktvViews;
    }

    /**
     * Shows the host and room-owner bar (panel 5). It is wired like the singer's bar but driven by
     * demandProgressUpdater, which reads the manager's played time instead of the player position.
     * Pause from this bar reports progress rather than driving the local player.
     */
    private void showOwnerControl() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54608, new Class[0], void.class).isSupported) {
            return;
        }
        if (ownerControlLayout == null) {
            movieControlBgView.setVisibility(0);
            ownerControlLayout = (ConstraintLayout) ((ViewStub) findViewById(R.id.room_movie_play_owner_control_view_stub)).inflate();


            ownerPauseView = (ImageView) ownerControlLayout.findViewById(R.id.room_movie_mv_pause);
            TextView musicBtn = (TextView) ownerControlLayout.findViewById(R.id.room_movie_demand_music);
            ImageView nextView = (ImageView) ownerControlLayout.findViewById(R.id.room_movie_mv_next);
            ownerProgress = ((ProgressBar) ownerControlLayout.findViewById(R.id.room_movie_play_progress));
            ownerProgressTimeLeft = ((TextView) ownerControlLayout.findViewById(R.id.room_movie_play_progress_time_left));
            ownerProgressTime = ((TextView) ownerControlLayout.findViewById(R.id.room_movie_play_progress_time));


            ownerControlLayout.setOnClickListener(view -> onOwnerControlBgClick(view));

            ownerPauseView.setOnClickListener(view -> onOwnerPauseClick(view));
            musicBtn.setOnClickListener(view -> onOwnerMusicClick(view));
            nextView.setOnClickListener(view -> onOwnerNextClick(view));

            // Fills the bar immediately; demandProgressUpdater reposts only while the role's bar
            // is visible and time remains.
            demandProgressUpdater.run();
        } else if (ownerControlLayout.getVisibility() != View.VISIBLE) {
            movieControlBgView.setVisibility(0);

            showOrHidePanel(5, true);


            // Clears a pending run before starting a new one, so the one-second loop is not
            // doubled after the bar is re-shown.
            ownerProgress.removeCallbacks(demandProgressUpdater);
            demandProgressUpdater.run();
        }
        scheduleHideOwnerControl();
        hidePanelsExcept(5);
    }

    /**
     * Shows panel 6 for users who are neither singing nor a host or owner: a request button and
     * progress only. Its three-second auto-hide is scheduled inline here rather than through a
     * helper like the other two bars.
     */
    private void showAudienceControl() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54609, new Class[0], void.class).isSupported) {
            return;
        }
        if (audienceControlLayout == null) {
            movieControlBgView.setVisibility(0);
            audienceControlLayout = ((ConstraintLayout) ((ViewStub) findViewById(R.id.room_movie_demand_music_view_stub)).inflate());




            // Tapping the bar's empty area hides it and cancels its auto-hide.
            audienceControlLayout.setOnClickListener(view -> onAudienceControlBgClick(view));

            TextView musicBtn = (TextView) audienceControlLayout.findViewById(R.id.room_ktv_demand_music);
            musicBtn.setOnClickListener(view -> onAudienceMusicClick(view));
            audienceProgress = ((ProgressBar) audienceControlLayout.findViewById(R.id.room_movie_play_progress));
            audienceProgressTimeLeft = ((TextView) audienceControlLayout.findViewById(R.id.room_movie_play_progress_time_left));
            audienceProgressTime = ((TextView) audienceControlLayout.findViewById(R.id.room_movie_play_progress_time));

            // Shares demandProgressUpdater with the owner bar; the runnable chooses where to
            // repost based on the local role.
            demandProgressUpdater.run();
        } else if (audienceControlLayout.getVisibility() != View.VISIBLE) {
            movieControlBgView.setVisibility(0);

            showOrHidePanel(6, true);


            audienceProgress.removeCallbacks(demandProgressUpdater);
            demandProgressUpdater.run();
        }
        // Removing before posting keeps a single pending hide, so repeated taps extend the
        // deadline to three seconds after the latest tap.
        audienceControlLayout.removeCallbacks(hideAudienceControlRunnable);
        audienceControlLayout.postDelayed(hideAudienceControlRunnable, 3000L);
        hidePanelsExcept(6);
    }

    /**
     * Syncs the overlays and an optional pause button to the manager's state. While paused, the
     * pause-status overlay is shown. Otherwise that overlay is hidden, and if nothing is playing
     * the video is re-shown and the prompt panels are hidden; with isPlayFinish set, a pending
     * load is also cleared. A given button shows pauseDrawable while paused and playDrawable
     * otherwise.
     */
    private void updatePlayPauseIcon(ImageView pauseView, boolean isPlayFinish) {
        if (PatchProxy.proxy(new Object[]{pauseView, Byte.valueOf(isPlayFinish ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 54611, new Class[]{ImageView.class, boolean.class}, void.class).isSupported) {
            return;
        }
        if (RoomKtvPlayManager.getInstance().isPaused()) {
            setKtvPlayPauseStatusLayoutVisible(true);
        } else {
            if (!RoomKtvPlayManager.getInstance().isPlaying()) {
                // With the player neither paused nor playing, the video layer is forced visible
                // and the pre-play, request and wait panels are hidden.
                showOrHidePanel(0, true);
                showOrHidePanel(2, false);
                showOrHidePanel(3, false);
                showOrHidePanel(1, false);
                // Only a finish notice clears a pending load, which avoids hiding the spinner
                // during an ordinary icon refresh.
                if ((isPlayFinish) && (RoomKtvPlayManager.getInstance().isPending())) {
                    setLoadingIndicator(false);
                    RoomKtvPlayManager.getInstance().setPending(false);
                }
                // The dim background is dropped only when each control bar is uninflated or GONE
                // (8). A bar that is INVISIBLE still counts as showing and keeps the background.
                if (((playControlLayout == null) || (playControlLayout.getVisibility() == 8)) && ((ownerControlLayout == null) || (ownerControlLayout.getVisibility() == 8)) && ((audienceControlLayout == null) || (audienceControlLayout.getVisibility() == 8))) {
                    movieControlBgView.setVisibility(8);
                    VLog.error("mMovieControlBgView", "refreshPlayPauseStatus");
                }
            }
            setKtvPlayPauseStatusLayoutVisible(false);
        }
        if (null == pauseView) {
            return;
        }
        if (RoomKtvPlayManager.getInstance().isPaused()) {
            // Drawables are compared by identity, so setImageDrawable is skipped when the right
            // icon is already set.
            if (pauseView.getDrawable() != pauseDrawable) {
                pauseView.setImageDrawable(pauseDrawable);
            }
        } else if (pauseView.getDrawable() != playDrawable) {
            pauseView.setImageDrawable(playDrawable);
        }
    }

    /**
     * Showing inflates the status overlay on demand, drops the dim background and hides every
     * overlay panel, leaving the video and the status. Hiding acts only when the overlay exists
     * and is visible, so it does nothing before the first inflate.
     */
    private void setKtvPlayPauseStatusLayoutVisible(boolean visible) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
                54613, new Class[]{boolean.class}, void.class).isSupported) {
            return;
        }
        if (visible) {
            if ((playPauseStatusLayout == null) || (playPauseStatusLayout.getVisibility() != View.VISIBLE)) {

                ensurePlayPauseStatusView();
                movieControlBgView.setVisibility(8);
                VLog.error("mMovieControlBgView", "setKtvPlayPauseStatusLayoutVisible");

                hidePanelsExcept(0);

                // Checked again because ensurePlayPauseStatusView can leave the field null when
                // neither the stub nor the inflated view is found.
                if ((playPauseStatusLayout != null) && (playPauseStatusLayout.getVisibility() != View.VISIBLE)) {
                    playPauseStatusLayout.setVisibility(VISIBLE);
                }
            }
        } else if ((playPauseStatusLayout != null) && (playPauseStatusLayout.getVisibility() == View.VISIBLE)) {
            playPauseStatusLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a toast, restarts the singer bar's auto-hide and reports the current song as over to
     * the presenter together with the position reached; the reply arrives in onMovieSongOver. With
     * no current song it falls back to the no-song panel.
     */
    private void playNextSong() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54614, new Class[0], void.class).isSupported) {
            return;
        }
        ToastUtil.INSTANCE.show("播放下一部");
        scheduleHidePlayControl();
        KTVResponse.SongMenu currentSong = RoomKtvPlayManager.getInstance().getSongMenu();
        if (currentSong != null) {
            // A local singer's position comes from the player in milliseconds and is divided down,
            // so 83500 becomes 83. Everyone else uses the manager's played duration, which is the
            // unit demandProgressUpdater also treats as seconds.
            long playPosition = RoomKtvPlayManager.getInstance().isSelfSinging() ? RoomLanriTiaHelper.getInstance().getMusicPosition() / 1000L : RoomKtvPlayManager.getInstance().getPlayedDuration();
            RoomKtvPlayManager.getInstance().getPresenter().reportMovieSongOver(RoomStateManager.getInstance().roomId, currentSong.getMenuid(), 1, playPosition);
        } else {

            showNoSongPanel();
        }
    }

    /**
     * Shows or hides one panel by index: 0 video, 1 pre-play, 2 request prompt, 3 wait prompt, 4
     * singer bar, 5 owner bar, 6 audience bar. A panel not yet inflated is skipped without error,
     * and an unknown index does nothing. Hiding 2 or 3 also stops the manager's countdown, and
     * hiding 1 first re-checks the singer's remote surface.
     */
    private void showOrHidePanel(int panel, boolean show) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(panel), Byte.valueOf(show ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 54615, new Class[]{int.class, boolean.class}, void.class).isSupported) {
            return;
        }
        switch (panel) {
            case 0:
                if (ktvViews.hasAnyView()) {
                    // 8 and 0 are View.GONE and View.VISIBLE; the container applies them to
                    // whichever video view it holds.
                    ktvViews.setViewVisibility(!show ? 8 : 0);
                    VLog.info("MoviePlayRootLayout", "showOrHideKtvPanel: mKtvSurfaceView=" + show);
                }
                break;
            case 1:
                if (prePlayLayout != null) {
                    if (!show) {
                        // Runs before the pre-play panel disappears, so the singing member's
                        // surface is re-registered just as the video takes over the space.
                        checkPlayingSurface();
                    }
                    prePlayLayout.setVisibility(!show ? 8 : 0);
                    VLog.info("MoviePlayRootLayout", "showOrHideKtvPanel: mKtvPrePlayLayout=" + show);
                }
                break;
            case 2:
                if (demandMusicLayout != null) {
                    demandMusicLayout.setVisibility(!show ? 8 : 0);
                    if (!show) {
                        RoomKtvPlayManager.getInstance().stopCountdown();
                    }
                    VLog.info("MoviePlayRootLayout", "showOrHideKtvPanel: mKtvDemandMusicLayout=" + show);
                }
                break;
            case 3:
                if (waitPlayLayout != null) {
                    waitPlayLayout.setVisibility(!show ? 8 : 0);
                    if (!show) {
                        RoomKtvPlayManager.getInstance().stopCountdown();
                    }
                    VLog.info("MoviePlayRootLayout", "showOrHideKtvPanel: mKtvDemandMusicLayout=" + show);
                }
                break;
            case 4:
                if (playControlLayout != null) {
                    playControlLayout.setVisibility(!show ? 8 : 0);
                    VLog.info("MoviePlayRootLayout", "showOrHideKtvPanel: mKtvPlayControlLayout=" + show);
                }
                break;
            case 5:
                if (ownerControlLayout != null) {
                    ownerControlLayout.setVisibility(!show ? 8 : 0);
                    VLog.info("MoviePlayRootLayout", "showOrHideKtvPanel: mKtvOwnerPlayControlLayout=" + show);
                }
                break;
            case 6:
                if (audienceControlLayout != null) {
                    audienceControlLayout.setVisibility(!show ? 8 : 0);
                    VLog.info("MoviePlayRootLayout", "showOrHideKtvPanel: mKtvPlayDemandMusicLayout=" + show);
                }
                break;
            default:
                break;
        }
    }

    /**
     * For listeners only, it looks up the singer's SurfaceView by numeric uid and puts it back
     * into RoomLanriTiaHelper when the container holds a different surface. Any of these ends the
     * check: the local user singing, an empty uid, a non-numeric uid, a uid of 0, or no surface
     * found.
     */
    private void checkPlayingSurface() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54616, new Class[0], void.class).isSupported) {
            return;
        }
        VLog.info("MoviePlayRootLayout", "checkPlayingSongSurfaceView");
        if (RoomKtvPlayManager.getInstance().isSelfSinging()) {
            return;
        }
        String playingUid = RoomKtvPlayManager.getInstance().getSongUserId();
        if (TextUtils.isEmpty(playingUid)) {
            return;
        }
        int uid = 0;
        try {
            // A parse failure is logged and leaves uid at 0, which the next check treats as no
            // singer. For example, a uid string of "abc" ends the method there.
            uid = Integer.parseInt(playingUid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (uid == 0) {
            return;
        }
        SurfaceView view = RoomLanriTiaHelper.getInstance().getSurfaceView(uid);
        if (view != null) {
            // The surface is put back only when it differs from the one already held, so an
            // attached view is not registered again.
            if ((ktvViews == null) || (ktvViews.surfaceView != view)) {
                VLog.info("MoviePlayRootLayout", "checkPlayingSongSurfaceView onVideoChannelAdd uid=" + uid + " surfaceView=" + view);
                RoomLanriTiaHelper.getInstance().putSurfaceView(uid, view);
            }
        }
    }

    /**
     * Hides every visible inflated panel except the one at the given index. Hiding 2 or 3 stops
     * the countdown, and hiding 4 also cancels the singer bar's pending auto-hide. The video view
     * is not touched, so passing 0 leaves only the video. Unlike showOrHidePanel(1, false), hiding
     * the pre-play panel here does not run checkPlayingSurface.
     */
    private void hidePanelsExcept(int panel) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(panel)}, this, changeQuickRedirect, false, 54617,
                new Class[]{int.class}, void.class).isSupported) {
            return;
        }
        if (panel != 1) {
            if ((prePlayLayout != null) &&
                    (prePlayLayout.getVisibility() == View.VISIBLE)) {

                prePlayLayout.setVisibility(8);
                VLog.info("MoviePlayRootLayout", "hideKtvPanel: mKtvPrePlayLayout");
            }
        }
        if (panel != 2) {
            if ((demandMusicLayout != null) &&
                    (demandMusicLayout.getVisibility() == View.VISIBLE)) {

                demandMusicLayout.setVisibility(8);
                RoomKtvPlayManager.getInstance().stopCountdown();
                VLog.info("MoviePlayRootLayout", "hideKtvPanel: mKtvDemandMusicLayout");
            }
        }
        if (panel != 3) {
            if ((waitPlayLayout != null) &&
                    (waitPlayLayout.getVisibility() == View.VISIBLE)) {

                waitPlayLayout.setVisibility(8);
                RoomKtvPlayManager.getInstance().stopCountdown();
                VLog.info("MoviePlayRootLayout", "hideKtvPanel: mKtvMicOffDemandMusicLayout");
            }
        }
        if (panel != 4) {
            if ((playControlLayout != null) &&
                    (playControlLayout.getVisibility() == View.VISIBLE)) {

                playControlLayout.setVisibility(8);
                VLog.info("MoviePlayRootLayout", "hideKtvPanel: mKtvPlayControlLayout");
                playControlLayout.removeCallbacks(hidePlayControlRunnable);
            }
        }
        if (panel != 5) {
            if ((ownerControlLayout != null) &&
                    (ownerControlLayout.getVisibility() == View.VISIBLE)) {

                ownerControlLayout.setVisibility(8);
                VLog.info("MoviePlayRootLayout", "hideKtvPanel: mKtvOwnerPlayControlLayout");
            }
        }
        if (panel != 6) {
            if ((audienceControlLayout != null) &&
                    (audienceControlLayout.getVisibility() == View.VISIBLE)) {

                audienceControlLayout.setVisibility(8);
                VLog.info("MoviePlayRootLayout", "hideKtvPanel: mKtvPlayDemandMusicLayout");
            }
        }
    }

    /**
     * Restarts the singer bar's three-second timer; it does nothing before the bar is inflated.
     */
    private void scheduleHidePlayControl() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54618, new Class[0], void.class).isSupported) {
            return;
        }
        if (playControlLayout != null) {
            playControlLayout.removeCallbacks(hidePlayControlRunnable);
            playControlLayout.postDelayed(hidePlayControlRunnable, 3000L);
        }
    }

    /**
     * Restarts the owner bar's three-second timer; it does nothing before that bar is inflated.
     */
    private void scheduleHideOwnerControl() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54619, new Class[0], void.class).isSupported) {
            return;
        }
        if (ownerControlLayout != null) {
            ownerControlLayout.removeCallbacks(hideOwnerControlRunnable);
            ownerControlLayout.postDelayed(hideOwnerControlRunnable, 3000L);
        }
    }

    /**
     * No-argument start, used by the surface callback and the countdown; it passes reset as false.
     */
    public void startPlay() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54620, new Class[0], void.class).isSupported) {
            return;
        }
        startPlay(false);
    }

    @Override
    public void startPlay(boolean reset) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(reset ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
                54621, new Class[]{boolean.class}, void.class).isSupported) {
            return;
        }
        if (!ktvViews.hasAnyView()) {
            LifeControlTextureView textureView = RoomKtvPlayManager.createTextureView((TextureView.SurfaceTextureListener) this);
            textureRequested = true;
            setKtvTextureView(textureView);
        } else {
            playSong(RoomKtvPlayManager.getInstance().getSongMenu(), reset);
        }
    }

    /**
     * Does nothing unless there is a song and the container already holds a SurfaceTexture. It
     * resets progress and pause state, marks the local member as singing, re-arms the helper's
     * player, picks a source and starts it. Any exception is caught and logged, so the view keeps
     * running after a failed start.
     */
    private void playSong(KTVResponse.SongMenu songMenu, boolean isFirst) {
        if (PatchProxy.proxy(new Object[]{songMenu, Byte.valueOf(isFirst ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 54622, new Class[]{KTVResponse.SongMenu.class, boolean.class},
                void.class).isSupported) {
            return;
        }
        try {
            if ((songMenu != null) && (ktvViews.surfaceTexture != null)) {
                resetProgress();
                updatePlaybackState(isFirst);


                if (RoomMemberManager.getInstance().selfMember != null) {
                    RoomMemberManager.getInstance().selfMember.setSinging(true);
                }
                RoomLanriTiaHelper.getInstance().resetPlayer();
                RoomLanriTiaHelper.getInstance().muteLocalVideo(false);
                RoomKtvPlayManager.getInstance().reportPlayStatus();
                // A song with no details, or with null media, yields an empty source string
                // instead of null.
                String media = songMenu.getSong() == null ? "" : songMenu.getSong().getMedia();
                media = media != null ? media : "";
                String localPath = null;
                // The menu id noproxy and media not ending in .mp4 both skip the preload proxy. In
                // other cases a non-empty proxy URL from the manager replaces the remote media URL
                // below.
                if (!"noproxy".equals(songMenu.getMenuid())) {
                    if (media.endsWith(".mp4")) {
                        localPath = RoomKtvPlayManager.getInstance().getPreloadProxyUrl(media);
                    }
                }
                RoomLog3.INSTANCE.logMoviePlayStart();
                RoomLanriTiaHelper.getInstance().setPlaySource(ktvViews.surfaceTexture, !TextUtils.isEmpty(localPath) ? localPath : media);
                // Set before prepare and start so that the manager receives the player's first
                // state changes for this source.
                RoomLanriTiaHelper.getInstance().setPlayerStateCallback(RoomKtvPlayManager.getInstance());
                updatePlayingTitle();
                RoomLanriTiaHelper.getInstance().prepareVideoPlayer(false);
                RoomKtvPlayManager.getInstance().setAutoPlay(true);
                RoomLanriTiaHelper.getInstance().startPlayer();
                // Zero means no load wait is being timed; updateLoadingView shows the
                // network-error text only while this value is non-zero.
                loadingStartTime = 0L;
                if ((getContext() instanceof RoomActivity)) {
                    ((RoomActivity) getContext()).checkKtvGuide();
                }
            }
        } catch (Exception e) {
            VLog.error("MoviePlayRootLayout", e.toString());
        }
    }

    /**
     * Takes over video views handed in from elsewhere. It detaches them from their old parent,
     * releases this container's own views, copies the three references, and adds the surface or
     * texture here at full size. Null input or a container with no views is ignored.
     */
    public void attachKtvViews(KtvVideoContainer playerView) {
        if (PatchProxy.proxy(new Object[]{playerView}, this, changeQuickRedirect, false, 54594,
                new Class[]{KtvVideoContainer.class}, void.class).isSupported) {
            return;
        }
        if ((playerView == null) || (!playerView.hasAnyView())) {
            return;
        }
        movieControlBgView.setVisibility(8);
        VLog.error("mMovieControlBgView", "onSurfaceViewCreate");
        hidePanelsExcept(0);

        // Detaching from the old parent has to come first: addView in setKtvSurfaceView or
        // setKtvTextureView throws if the view still has a parent.
        playerView.removeViews();
        ktvViews.releaseViews();
        ktvViews.surfaceView = playerView.surfaceView;
        ktvViews.textureView = playerView.textureView;
        ktvViews.surfaceTexture = playerView.surfaceTexture;

        // -1 is MATCH_PARENT for both width and height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        if (ktvViews.surfaceView != null) {
            ktvViews.surfaceView.setLayoutParams(params);
            setKtvSurfaceView(ktvViews.surfaceView);
            // Only the surface path stops the countdown; the texture path leaves any countdown
            // running.
            RoomKtvPlayManager.getInstance().stopCountdown();
        } else {
            ktvViews.textureView.setLayoutParams(params);
            ktvViews.textureView.setSurfaceTextureListener(this);
            setKtvTextureView(ktvViews.textureView);
        }
        if (RoomKtvPlayManager.getInstance().isPaused()) {
            // Makes sure the pause-status view exists while paused, without changing its
            // visibility.
            ensurePlayPauseStatusView();
        }
        // needsPlayPrompt runs first and may itself replay a stored countdown, in which case it
        // returns false and the prompt is skipped.
        if ((needsPlayPrompt()) && (RoomKtvPlayManager.getInstance().getSongMenu() == null)) {
            showNoSongPanel();
        }
    }

    /**
     * Shows the no-song panel unless needsPlayPrompt consumes a pending countdown. Unlike
     * attachKtvViews, it does not check for a current song.
     */
    public void checkPendingPlay() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54595, new Class[0], void.class).isSupported) {
            return;
        }
        if (needsPlayPrompt()) {
            showNoSongPanel();
        }
    }

    @Override
    public void updatePlaybackState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54623, new Class[0], void.class).isSupported) {
            return;
        }
        updatePlaybackState(false);
    }

    /**
     * Resets the manager's player state, passing isFirst through, hides the pause overlay and
     * refreshes whichever pause buttons have been inflated.
     */
    public void updatePlaybackState(boolean isFirst) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(isFirst ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
                54624, new Class[]{boolean.class}, void.class).isSupported) {
            return;
        }
        RoomKtvPlayManager.getInstance().resetPlayer(isFirst);
        setKtvPlayPauseStatusLayoutVisible(false);
        if (playControlPauseView != null) {
            updatePlayPauseIcon(playControlPauseView, false);
        }
        if (ownerPauseView != null) {
            updatePlayPauseIcon(ownerPauseView, false);
        }
    }

    /**
     * Starts the pre-play phase: it resets player state, fills the title when a song is set and
     * starts the manager's countdown, whose ticks come back through onCountDown. The count is the
     * setting's play-prepare time when positive, otherwise 3; for example, a setting of 0 or
     * missing KTV info gives 3.
     */
    public void preparePlay() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54625, new Class[0], void.class).isSupported) {
            return;
        }
        RoomKtvPlayManager.getInstance().resetPlayerState();
        showPrePlayInfo();
        Setting setting = getSetting(getKtvInfo());
        int playPrepareTime = (setting != null) && (setting.getPlayPrepareTime() > 0) ? setting.getPlayPrepareTime() : 3;
        RoomKtvPlayManager.getInstance().startCountdown(playPrepareTime);
        loadingStartTime = 0L;
    }

    @Override
    public void showPrePlayInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54626, new Class[0], void.class).isSupported) {
            return;
        }
        if (RoomKtvPlayManager.getInstance().getSongMenu() != null) {
            updateSongName();
            songStarted = true;
        }
    }

    @Override
    public void resetLoadingTime() {
        loadingStartTime = 0L;
    }

    @Override
    public void onCountDown(int startTime) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(startTime)}, this, changeQuickRedirect, false, 54627,
                new Class[]{int.class}, void.class).isSupported) {
            return;
        }
        post(new CountDownRunnable(startTime));
    }

    /**
     * Reports ktvViews.hasTextureOnly(). When this is false and views exist, CountDownRunnable
     * releases those views before calling startPlay.
     */
    private boolean isSurfaceReady() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54628, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return ktvViews.hasTextureOnly();
    }

    /**
     * Shows the pre-play panel first, because that call inflates the panel and binds
     * movieNameView. The name is wrapped in 《 》 marks, so a song named Alpha shows 《Alpha》; a
     * missing song or missing details clear the text.
     */
    public void updateSongName() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54629, new Class[0], void.class).isSupported) {
            return;
        }
        showPrePlayPanel();


        KTVResponse.SongMenu songMenu = RoomKtvPlayManager.getInstance().getSongMenu();
        if ((songMenu != null) && (songMenu.getSong() != null)) {
            String name = songMenu.getSong().getName();
            movieNameView.setText("《" + name + "》");
        } else {

            movieNameView.setText(null);
        }
    }

    /**
     * Reads the KTV section of the current room response, or returns null while there is no
     * response.
     */
    private CreatRoomKTVInfo getKtvInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54630, new Class[0],
                CreatRoomKTVInfo.class);
        if (result.isSupported) {
            return (CreatRoomKTVInfo) result.result;
        }
        return RoomStateManager.getInstance().roomResponse != null ? RoomStateManager.getInstance().roomResponse.ktv : null;
    }

    /**
     * A null KTV info gives a null setting; callers then fall back to their own defaults.
     */
    private Setting getSetting(CreatRoomKTVInfo ktvInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ktvInfo}, this, changeQuickRedirect, false, 54631,
                new Class[]{CreatRoomKTVInfo.class}, Setting.class);
        if (result.isSupported) {
            return (Setting) result.result;
        }
        return ktvInfo != null ? ktvInfo.getSetting() : null;
    }

    /**
     * Opens the recommendation menu; nothing happens when the host is not a RoomActivity.
     */
    public void showSongList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54632, new Class[0], void.class).isSupported) {
            return;
        }
        if ((getContext() instanceof RoomActivity)) {
            RoomDialogHelper.showMovieRecommendMenu(((RoomActivity) getContext()).getSupportFragmentManager());
        }
    }

    /**
     * Opens the order menu. All three bars call this from their music buttons.
     */
    public void showSongSearch() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54633, new Class[0], void.class).isSupported) {
            return;
        }
        if ((getContext() instanceof RoomActivity)) {
            RoomDialogHelper.showMovieOrderMenu(((RoomActivity) getContext()).getSupportFragmentManager());
        }
    }

    /**
     * Re-runs showNoSongPanel only while the wait prompt is visible, so a change in mic state can
     * replace it with the request prompt.
     */
    public void refreshWaitingPanel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54634, new Class[0], void.class).isSupported) {
            return;
        }
        if ((waitPlayLayout != null) &&
                (waitPlayLayout.getVisibility() == View.VISIBLE)) {
            showNoSongPanel();
        }
    }

    /**
     * Re-runs showNoSongPanel only while the request prompt is visible, so a change in mic state
     * can replace it with the wait prompt.
     */
    public void refreshDemandPanel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54635, new Class[0], void.class).isSupported) {
            return;
        }
        if ((demandMusicLayout != null) &&
                (demandMusicLayout.getVisibility() == View.VISIBLE)) {
            showNoSongPanel();
        }
    }

    /**
     * Reached by a long press on the request button; it opens the host activity's live menu.
     */
    public void onBackRequested() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54636, new Class[0], void.class).isSupported) {
            return;
        }
        if ((getContext() instanceof RoomActivity)) {
            ((RoomActivity) getContext()).showLiveMenu();
        }
    }

    @Override
    public void updatePlayingTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54637, new Class[0], void.class).isSupported) {
            return;
        }
        KTVResponse.SongMenu songMenu = RoomKtvPlayManager.getInstance().getSongMenu();
        if ((songMenu != null) && ((getContext() instanceof RoomActivity))) {
            String name = songMenu.getSong() == null ? "" : songMenu.getSong().getName();
            ((RoomActivity) getContext()).updateKtvTitle("正在播放:《" + name + "》");
        }
    }

    @Override
    public void onRoomStop(VchatResponse<RoomStopResponse> response) {}

    @Override
    public void onMovieSongOver(int status, VchatResponse<KTVResponse.SongMenu> response) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(status), response}, this, changeQuickRedirect, false, 54639,
                new Class[]{int.class, VchatResponse.class}, void.class).isSupported) {
            return;
        }
        if ((response != null) && (!response.isOk()) && (!TextUtils.isEmpty(response.getEm()))) {
            ToastUtil.INSTANCE.show(response.getEm());
        } else if ((response == null) || (!response.isOk())) {
            ToastUtil.INSTANCE.show("切换失败");
        }
    }

    @Override
    public void onSongOver(int what, VchatResponse<KTVResponse.SongMenu> response) {}

    /**
     * Removes this view from its parent and clears the activity title. A view that has no parent
     * is left alone, title included.
     */
    public void detachFromParent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54640, new Class[0], void.class).isSupported) {
            return;
        }
        if (getParent() == null) {
            return;
        }
        ViewGroup parentView = (ViewGroup) getParent();
        parentView.removeView(this);

        clearPlayingTitle();
    }

    @Override
    public void clearPlayingTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54641, new Class[0], void.class).isSupported) {
            return;
        }
        if ((getContext() instanceof RoomActivity)) {
            ((RoomActivity) getContext()).updateKtvTitle((String) null);
        }
    }

    /**
     * Hands the video views back to the manager before the layout goes away. It removes them from
     * this layout, stops texture callbacks to this view, lets the manager copy the holder and then
     * empties the container. It is skipped when the layout is detached or holds no views.
     */
    public void release() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54642, new Class[0], void.class).isSupported) {
            return;
        }
        if ((getParent() != null) && (ktvViews.hasAnyView())) {
            ktvViews.removeViews();
            if (ktvViews.textureView != null) {
                ktvViews.textureView.setSurfaceTextureListener(null);
            }
            // Runs before clearViews empties the container, so the manager copies the references
            // while they are still set.
            RoomKtvPlayManager.getInstance().copySurfaceHolder(ktvViews);
            ktvViews.clearViews();
        }
    }

    /**
     * Tears playback down and rebuilds it for the current song. It releases the player, resets
     * state and pause UI, refreshes either the title or the no-song panel, and syncs the member's
     * singing flag. With a song it then re-enters preparePlay; without one it stops the countdown
     * and releases the player again.
     */
    public void reloadPlayer() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54643, new Class[0], void.class).isSupported) {
            return;
        }
        RoomLanriTiaHelper.getInstance().releasePlayer();
        RoomKtvPlayManager.getInstance().resetPlayerState();
        updatePlaybackState();
        if (RoomKtvPlayManager.getInstance().getSongMenu() == null) {
            clearPlayingTitle();
            showNoSongPanel();
        } else {
            updatePlayingTitle();
        }
        boolean isPlaying = RoomKtvPlayManager.getInstance().isSelfSinging();
        if (RoomMemberManager.getInstance().selfMember != null) {
            RoomMemberManager.getInstance().selfMember.setSinging(isPlaying);
        }
        if (RoomKtvPlayManager.getInstance().getSongMenu() != null) {
            preparePlay();
        } else {
            RoomKtvPlayManager.getInstance().stopCountdown();
            RoomLanriTiaHelper.getInstance().releasePlayer();
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 54644, new Class[]{Canvas.class},
                void.class).isSupported) {
            return;
        }
        super.dispatchDraw(canvas);
        if ((FeatureSwitch.INSTANCE.isFeatureEnabled()) && (!TextUtils.isEmpty(fpsText)) && (textPaint != null)) {
            canvas.drawText(fpsText, textMarginX, textMarginY, textPaint);
            canvas.drawText(bitrateText, textMarginX, textMarginY + textLineHeight, textPaint);
        }
    }


    /**
     * Finds or creates the layout inside parent and shows it. With no instance given it inflates
     * the stub, or else reuses a child of this type, or else inflates a fresh layout; a given
     * instance that already has a parent is simply made visible. A new or unparented layout is
     * added at index 0 with margins. The layout is then registered with the activity, and on first
     * attach it may show the no-song panel.
     */
    public static void attachTo(FrameLayout parent, MoviePlayRootLayout rootLayout, boolean isFirst) {
        if (PatchProxy.proxy(new Object[]{parent, rootLayout, Byte.valueOf(isFirst ? (byte) 1 : (byte) 0)}, null,
                changeQuickRedirect, true, 54645,
                new Class[]{FrameLayout.class, MoviePlayRootLayout.class, boolean.class}, void.class).isSupported) {
            return;
        }
        // Stays true only for a freshly inflated layout or a given instance with no parent; the
        // stub, reuse and already-parented paths all skip addView.
        boolean needAdd = true;
        if (rootLayout == null) {
            ViewStub stubView = (ViewStub) parent.findViewById(R.id.room_movie_play_view_stub);
            if (null != stubView) {
                // A stub inflates straight into its parent, so this path needs no addView.
                rootLayout = (MoviePlayRootLayout) stubView.inflate();
                needAdd = false;
            } else {
                // If several children are MoviePlayRootLayout, the loop keeps the last one found.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View childView = parent.getChildAt(i);
                    if ((childView instanceof MoviePlayRootLayout)) {
                        rootLayout = (MoviePlayRootLayout) childView;
                    }
                }
                if (null == rootLayout) {


                    // Inflated without a parent, so the view has no layout params until
                    // playerParams are set below.
                    rootLayout = (MoviePlayRootLayout) View.inflate(parent.getContext(), R.layout.room_movie_play_layout, null);


                    rootLayout.setId(R.id.room_movie_play_root_layout);
                } else {
                    needAdd = false;
                }
            }
        } else if (rootLayout.getParent() != null) {
            rootLayout.setVisibility(0);
            needAdd = false;
        }
        if (needAdd) {
            // This height is only a request: onMeasure replaces it with an exact height of 9/16 of
            // the measured width.
            int height = DeviceInfo.INSTANCE.getAppContext2().getResources().getDimensionPixelOffset(R.dimen.dimens_192_dp);
            FrameLayout.LayoutParams playerParams = new FrameLayout.LayoutParams(-1, height);
            // The chained assignment gives the left and right margins the same dimens_9_dp value.
            playerParams.rightMargin = (playerParams.leftMargin = DeviceInfo.INSTANCE.getAppContext2().getResources().getDimensionPixelOffset(R.dimen.dimens_9_dp));
            playerParams.topMargin = DeviceInfo.INSTANCE.getAppContext2().getResources().getDimensionPixelOffset(R.dimen.dimens_12_dp);
            rootLayout.setLayoutParams(playerParams);
            parent.addView(rootLayout, 0);
        }
        // On first attach, the no-song panel appears when there is no song, or when there is a
        // song but neither a video view nor the pre-play panel is up. For example, a song with no
        // views yet still gets the prompt.
        if ((isFirst) && ((RoomKtvPlayManager.getInstance().getSongMenu() == null) || ((!rootLayout.isTextureShowing()) && (!rootLayout.isPrePlayShowing())))) {
            rootLayout.showNoSongPanel();
        }
        if ((parent.getContext() instanceof RoomActivity)) {
            RoomActivity roomActivity = (RoomActivity) parent.getContext();
            roomActivity.showKtvMode();
            roomActivity.setMoviePlayLayout(rootLayout);
            roomActivity.adjustGiftBottom();
        }
    }

    @Override
    public void onKtvInfoChanged(RoomKtvStreamData.KtvInfo info) {
        if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 54647,
                new Class[]{RoomKtvStreamData.KtvInfo.class}, void.class).isSupported) {
            return;
        }
        if (info == null) {
            return;
        }
        if ((info.is_paused <= 1) && (info.is_paused >= 0)) {
            if (RoomKtvPlayManager.getInstance().isSelfSinging()) {
                updatePlayPauseIcon(playControlPauseView, true);
            } else {
                updatePlayPauseIcon(ownerPauseView, true);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54648, new Class[0], void.class).isSupported) {
            return;
        }
        super.onAttachedToWindow();

        registerSubscribers();
    }

    /**
     * Registers this layout with the manager and the presenter, subscribes the three event
     * listeners, and creates new stats runnables before adding the listeners that post them. Until
     * those runnables exist, the listeners drop incoming stats.
     */
    public void registerSubscribers() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54649, new Class[0], void.class).isSupported) {
            return;
        }
        RoomStateManager.getInstance().setFunctionTypeWithFlag(4, false);
        RoomKtvPlayManager.getInstance().setMovieLayout((AbstractMoviePlayRootLayout) this);
        playSubscriber.register();
        streamSubscriber.register();
        playStateSubscriber.register();

        // Created before the listeners are added, so the first stats callback already finds a task
        // to post.
        streamStatusTask = new StreamStatusRunnable();
        pipelineStatusTask = new PipelineStatusRunnable();
        RoomLanriTiaHelper.getInstance().addLocalStatsListener(localStatsListener);
        RoomLanriTiaHelper.getInstance().addRemoteStatsListener(pipelineSizeListener);
        RoomLanriTiaHelper.getInstance().setCallbackEnabled(true);
        RoomKtvPlayManager.getInstance().getPresenter().attachView(this);
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54650, new Class[0], void.class).isSupported) {
            return;
        }
        super.onDetachedFromWindow();
        RoomKtvPlayManager.getInstance().removeMovieLayout(this);

        playSubscriber.unregister();
        streamSubscriber.unregister();
        playStateSubscriber.unregister();
        if (streamStatusTask != null) {
            DeviceInfo.INSTANCE.getHandler().removeCallbacks(streamStatusTask);
            streamStatusTask = null;
        }
        if (pipelineStatusTask != null) {
            DeviceInfo.INSTANCE.getHandler().removeCallbacks(pipelineStatusTask);
            pipelineStatusTask = null;
        }
        RoomLanriTiaHelper.getInstance().removeLocalStatsListener(localStatsListener);
        RoomLanriTiaHelper.getInstance().removeRemoteStatsListener(pipelineSizeListener);
        if ((ktvViews != null) && (ktvViews.textureView != null)) {
            ktvViews.textureView.setSurfaceTextureListener(null);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (PatchProxy.proxy(new Object[]{surface, Integer.valueOf(width), Integer.valueOf(height)}, this,
                changeQuickRedirect, false, 54651, new Class[]{SurfaceTexture.class, int.class, int.class},
                void.class).isSupported) {
            return;
        }
        ktvViews.surfaceTexture = surface;
        setBufferSize(surface, 640, 360);
        RoomLanriTiaHelper.getInstance().setPlayerStateCallback(RoomKtvPlayManager.getInstance());
        if ((textureRequested) || (RoomKtvPlayManager.getInstance().isRoomLinkIdEmpty())) {
            // Cleared before startPlay, so a later availability callback, such as after
            // re-attaching, does not start playback by itself.
            textureRequested = false;
            startPlay();
        } else if (RoomKtvPlayManager.getInstance().isSelfSinging()) {
            RoomLanriTiaHelper.getInstance().setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (PatchProxy.proxy(new Object[]{surface, Integer.valueOf(width), Integer.valueOf(height)}, this,
                changeQuickRedirect, false, 54652, new Class[]{SurfaceTexture.class, int.class, int.class},
                void.class).isSupported) {
            return;
        }
        VLog.info("MoviePlayRootLayout", "onSurfaceTextureSizeChanged：" + width + "x" + height + " " + surface);
        setBufferSize(surface, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{surface}, this, changeQuickRedirect, false, 54653,
                new Class[]{SurfaceTexture.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        VLog.info("MoviePlayRootLayout", "onSurfaceTextureDestroyed：" + surface);



        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {}

    /**
     * Applies the size only when both sides are positive, the texture is non-null and the API
     * level is 15 or higher, which is where setDefaultBufferSize was added.
     */
    private void setBufferSize(SurfaceTexture surface, int width, int height) {
        if (PatchProxy.proxy(new Object[]{surface, Integer.valueOf(width), Integer.valueOf(height)}, this,
                changeQuickRedirect, false, 54654, new Class[]{SurfaceTexture.class, int.class, int.class},
                void.class).isSupported) {
            return;
        }
        if ((width > 0) && (height > 0) && (surface != null) && (Build.VERSION.SDK_INT >= 15)) {
            surface.setDefaultBufferSize(width, height);
        }
    }

    /**
     * Non-null only between registerSubscribers and onDetachedFromWindow; pipelineSizeListener
     * drops stats while it is null.
     */
    private PipelineStatusRunnable pipelineStatusTask;

    @Override
    public void onAttach() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54655, new Class[0], void.class).isSupported) {
            return;
        }
        if (ktvViews != null) {
            ktvViews.onAttach();
        }
    }

    @Override
    public void onDetach() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54656, new Class[0], void.class).isSupported) {
            return;
        }
        if (ktvViews != null) {
            ktvViews.onDetach();
        }
    }

    /**
     * Same lifetime as pipelineStatusTask; localStatsListener drops stats while it is null.
     */
    private StreamStatusRunnable streamStatusTask;
    /**
     * Shared 0-to-100 value, capped at 100, written by whichever progress runnable ran last and
     * read by both bar updaters.
     */
    private int progressPercent;
    /**
     * Elapsed and remaining time texts shared by both progress loops; resetProgress empties them
     * for a new song.
     */
    private String currentTimeText;
    private String remainingTimeText;
    /**
     * Loaded once in initState. updatePlayPauseIcon compares against these exact instances to skip
     * redundant updates.
     */
    private Drawable playDrawable;
    private Drawable pauseDrawable;
    /**
     * Wall-clock milliseconds of the last time the spinner was hidden; 0 means no wait is being
     * timed. It is zeroed at play start, at prepare and through resetLoadingTime.
     */
    private long loadingStartTime;
    /**
     * Set when startPlay creates a texture, and cleared in onSurfaceTextureAvailable just before
     * playback starts from there.
     */
    private boolean textureRequested = false;
    /**
     * Set once showPrePlayInfo has filled the title; nothing in this class sets it back to false.
     */
    private boolean songStarted;
    /**
     * Created only when the feature switch is on at construction time; dispatchDraw skips the
     * stats text while it is null.
     */
    private TextPaint textPaint;
    private String fpsText;
    private String bitrateText;
    /**
     * Descent minus ascent of textPaint, used as the vertical gap between the FPS and bitrate
     * lines.
     */
    private int textLineHeight;
    private int textMarginX;
    private int textMarginY;
    /**
     * Dim background behind the overlay panels. It is bound in bindViews, so every method that
     * uses it relies on onFinishInflate having run.
     */
    private View movieControlBgView;
    /**
     * Created in initState and never replaced; its fields are reassigned by attachKtvViews, the
     * texture callback and release.
     */
    private KtvVideoContainer ktvViews;
    /**
     * Overlay views from ViewStubs stay null until their panel is first shown, which is why most
     * accesses check for null first.
     */
    private LinearLayout prePlayLayout;
    private TextView movieNameView;
    private TextView countDownView;
    private ViewGroup demandMusicLayout;
    private ViewGroup waitPlayLayout;
    private ConstraintLayout playControlLayout;
    private ImageView playControlPauseView;
    private ProgressBar playControlProgress;
    private TextView playProgressTimeLeft;
    private TextView playProgressTime;
    private ConstraintLayout ownerControlLayout;
    private ImageView ownerPauseView;
    private ProgressBar ownerProgress;
    private TextView ownerProgressTimeLeft;
    private TextView ownerProgressTime;
    private ConstraintLayout audienceControlLayout;
    private ProgressBar audienceProgress;
    private TextView audienceProgressTimeLeft;
    private TextView audienceProgressTime;
    private FrameLayout loadingLayout;
    private ImageView loadingImage;
    private TextView loadingErrorView;
    private ViewGroup playPauseStatusLayout;
    /**
     * Kept as fields so that removeCallbacks can cancel exactly the instance that was posted.
     */
    private Runnable hidePlayControlRunnable = () -> hidePlayControl();
    private Runnable hideOwnerControlRunnable = () -> hideOwnerControl();
    private Runnable hideAudienceControlRunnable = () -> hideAudienceControl();
    /**
     * Copied from the host activity in initState. When true, bindViews skips the automatic
     * prepare-or-prompt step and needsPlayPrompt may replay a countdown.
     */
    private boolean isOwner = false;

    /**
     * Inflation constructor. It runs initState before the children exist, so view lookups wait
     * until onFinishInflate.
     */
    public MoviePlayRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initState(context);
    }

    /**
     * Puts the shared manager into movie mode with autoplay off and player info cleared, and
     * starts the preload proxy. It also prepares the optional stats paint, creates the empty video
     * container and loads both pause-button drawables.
     */
    private void initState(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 54586, new Class[]{Context.class},
                void.class).isSupported) {
            return;
        }
        RoomKtvPlayManager.getInstance().setAutoPlay(false);
        RoomKtvPlayManager.getInstance().setMoviePage(true);

        RoomKtvPlayManager.getInstance().resetPlayerInfo();


        if ((FeatureSwitch.INSTANCE.isFeatureEnabled())) {
            // Flag 1 is ANTI_ALIAS_FLAG and color -1 is opaque white, giving smooth white 12 dp
            // text for the stats.
            textPaint = new TextPaint(1);
            textPaint.setColor(-1);
            textPaint.setTextSize(DensityUtil.dp2px(context, 12.0F));
            textLineHeight = ((int) (textPaint.descent() - textPaint.ascent()));
            textMarginX = context.getResources().getDimensionPixelOffset(R.dimen.dimens_10_dp);
            textMarginY = context.getResources().getDimensionPixelOffset(R.dimen.dimens_18_dp);
        }
        RoomKtvPlayManager.getInstance().initProxyPreload();
        ktvViews = new KtvVideoContainer();
        if ((getContext() instanceof RoomActivity)) {
            isOwner = ((RoomActivity) context).isPaused;
        }
        pauseDrawable = ContextCompat.getDrawable(context, R.drawable.movie_pause_status);
        playDrawable = ContextCompat.getDrawable(context, R.drawable.movie_play_status);
    }

    @Override
    public void onFinishInflate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54587, new Class[0], void.class).isSupported) {
            return;
        }
        super.onFinishInflate();
        bindViews();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(widthMeasureSpec), Integer.valueOf(heightMeasureSpec)}, this,
                changeQuickRedirect, false, 54588, new Class[]{int.class, int.class}, void.class).isSupported) {
            return;
        }
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec((int) (View.MeasureSpec.getSize(widthMeasureSpec) * 0.5625F), 1073741824));
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(changed ? (byte) 1 : (byte) 0), Integer.valueOf(left),
                Integer.valueOf(top), Integer.valueOf(right), Integer.valueOf(bottom)}, this, changeQuickRedirect, false,
                54589, new Class[]{boolean.class, int.class, int.class, int.class, int.class}, void.class).isSupported) {
            return;
        }
        super.onLayout(changed, left, top, right, bottom);
        updatePlayingTitle();
    }

    /**
     * Binds the dim background and attaches the presenter. Unless isOwner is set, it starts the
     * pre-play phase when a song is known, refreshing the manager's menu once if none is cached,
     * and shows the no-song panel when no song is found after that refresh.
     */
    private void bindViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54590, new Class[0], void.class).isSupported) {
            return;
        }
        movieControlBgView = findViewById(R.id.movie_control_bg_layout);
        RoomKtvPlayManager.getInstance().getPresenter().attachView(this);
        if (isOwner) {
            return;
        }
        if (RoomKtvPlayManager.getInstance().getSongMenu() == null) {
            RoomKtvPlayManager.getInstance().refreshPlayingMenu();
            if (RoomKtvPlayManager.getInstance().getSongMenu() != null) {
                preparePlay();
            } else {
                showNoSongPanel();
            }
        } else {
            preparePlay();
        }
    }

    /**
     * Inflates the loading overlay once and caches its spinner image and network-error text.
     */
    private void ensureLoadingView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54591, new Class[0], void.class).isSupported) {
            return;
        }
        if (loadingLayout == null) {
            ViewStub loadingStub = (ViewStub) findViewById(R.id.room_movie_play_loading_view_stub);
            loadingLayout = ((FrameLayout) loadingStub.inflate());
            loadingImage = (ImageView) loadingLayout.findViewById(R.id.ktv_loading_view);
            loadingErrorView = (TextView) loadingLayout.findViewById(R.id.ktv_loading_net_error_view);
        }
    }

    /**
     * Plain show or hide with a transparent background; the countdown path calls updateLoadingView
     * directly to get an opaque cover.
     */
    private void setLoadingIndicator(boolean show) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(show ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
                54592, new Class[]{boolean.class}, void.class).isSupported) {
            return;
        }
        updateLoadingView(show, false);
    }

    /**
     * Shows the spinner only when asked and a song is set. It hides it instead while the request
     * prompt is on screen or there is no video view. A spin that is already running is kept, and
     * coverCover picks opaque black over transparent. Hiding clears the animation and records the
     * time, which starts the five-second wait for the error text.
     */
    private void updateLoadingView(boolean show, boolean coverCover) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(show ? (byte) 1 : (byte) 0),
                Byte.valueOf(coverCover ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 54593,
                new Class[]{boolean.class, boolean.class}, void.class).isSupported) {
            return;
        }
        ensureLoadingView();
        if ((show) && (RoomKtvPlayManager.getInstance().getSongMenu() != null)) {
            // A visible request prompt or a missing video view means there is nothing to load
            // over, so everything is hidden and the error text is reset.
            if (((demandMusicLayout != null) && (demandMusicLayout.isShown())) || (!ktvViews.hasAnyView())) {
                loadingImage.clearAnimation();
                loadingLayout.setVisibility(8);
                loadingErrorView.setVisibility(4);
                return;
            }
            boolean needRegenerate = true;
            if (loadingLayout.getVisibility() == View.VISIBLE) {
                Animation anim = loadingImage.getAnimation();
                // An animation that has started and not ended is left running, so frequent stats
                // callbacks do not restart the spin each time.
                if ((anim != null) && (anim.hasStarted()) && (!anim.hasEnded())) {
                    needRegenerate = false;
                }
            } else {
                loadingLayout.setVisibility(VISIBLE);
            }
            if (coverCover) {
                // -16777216 is opaque black (0xFF000000), which covers the video completely; 0
                // below is fully transparent.
                loadingLayout.setBackgroundColor(-16777216);
            } else {
                loadingLayout.setBackgroundColor(0);
            }
            if (needRegenerate) {
                loadingImage.clearAnimation();
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.ktv_loading_anim);
                loadingImage.startAnimation(animation);
            }
            long nowTime = System.currentTimeMillis();
            // The error text appears on a show request more than 5000 ms after the last hide. For
            // example, hidden at t=10000 and still loading at t=15001 shows it. A start time of 0
            // never shows it.
            if ((loadingStartTime != 0L) && (nowTime - loadingStartTime > 5000L) &&
                    (loadingErrorView.getVisibility() != View.VISIBLE)) {
                loadingErrorView.setVisibility(View.VISIBLE);
            }
        } else {
            if (loadingImage.getAnimation() != null) {
                loadingImage.clearAnimation();
            }
            loadingLayout.setVisibility(8);
            loadingErrorView.setVisibility(4);
            // The next show request measures the error delay from this moment.
            loadingStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Opens the bar for the local role: the singer bar when the local member is singing, the owner
     * bar for hosts and room owners, otherwise the audience bar. Fast repeat taps are filtered
     * first by DoubleClickInterceptor.
     */
    private void onSurfaceClicked(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 54674, new Class[]{View.class},
                void.class).isSupported) {
            return;
        }
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }
        if ((RoomMemberManager.getInstance().selfMember != null) &&
                (RoomMemberManager.getInstance().selfMember.isSinging())) {
            showPlayControl();
        } else if (RoomMemberManager.getInstance().isSelfHostOrRoomOwner()) {
            showOwnerControl();
        } else {
            showAudienceControl();
        }
    }

    /**
     * Same role choice as onSurfaceClicked, but without the repeat-tap filter.
     */
    private void onTextureClicked(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 54673, new Class[]{View.class},
                void.class).isSupported) {
            return;
        }
        if ((RoomMemberManager.getInstance().selfMember != null) &&
                (RoomMemberManager.getInstance().selfMember.isSinging())) {
            showPlayControl();
        } else if (RoomMemberManager.getInstance().isSelfHostOrRoomOwner()) {
            showOwnerControl();
        } else {
            showAudienceControl();
        }
    }

    /**
     * Auto-hide target for the singer bar. It drops the dim background and the bar, then restores
     * the background if the request prompt is still visible underneath.
     */
    private void hidePlayControl() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54660, new Class[0], void.class).isSupported) {
            return;
        }
        movieControlBgView.setVisibility(8);
        VLog.error("mMovieControlBgView", "mHiddenPlayControlRunnable");
        showOrHidePanel(4, false);
        if ((demandMusicLayout != null) &&
                (demandMusicLayout.getVisibility() == View.VISIBLE)) {
            movieControlBgView.setVisibility(0);
        }
    }

    /**
     * Auto-hide target for the owner bar. Like hidePlayControl, it restores the background when
     * the request prompt is still visible.
     */
    private void hideOwnerControl() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54659, new Class[0], void.class).isSupported) {
            return;
        }
        movieControlBgView.setVisibility(8);
        VLog.error("mMovieControlBgView", "mHiddenOwnerPlayControlRunnable");
        showOrHidePanel(5, false);
        if ((demandMusicLayout != null) &&
                (demandMusicLayout.getVisibility() == View.VISIBLE)) {
            movieControlBgView.setVisibility(0);
        }
    }

    /**
     * Auto-hide target for the audience bar; unlike the other two, it does not restore the
     * background for a visible request prompt.
     */
    private void hideAudienceControl() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54658, new Class[0], void.class).isSupported) {
            return;
        }
        movieControlBgView.setVisibility(8);
        VLog.error("mMovieControlBgView", "mHiddenPlayDemandMusicRunnable");
        showOrHidePanel(6, false);
    }

    /**
     * Tapping the bar's empty area hides it at once and cancels its pending auto-hide.
     */
    private void onPlayControlBgClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 54670, new Class[]{View.class},
                void.class).isSupported) {
            return;
        }
        movieControlBgView.setVisibility(8);
        VLog.error("mMovieControlBgView", "mMoviePlayControlLayout.setOnClickListener");
        showOrHidePanel(4, false);
        playControlLayout.removeCallbacks(hidePlayControlRunnable);
    }

    private void onPlayControlMusicClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 54669, new Class[]{View.class},
                void.class).isSupported) {
            return;
        }

        showSongSearch();
    }

    /**
     * Passes the singer's own pause view, so onPlayPauseClick takes the branch that drives the
     * local player.
     */
    private void onPlayControlPauseClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 54668, new Class[]{View.class},
                void.class).isSupported) {
            return;
        }

        onPlayPauseClick(playControlPauseView);
    }

    /**
     * The next button reports the current song over; the panels change when the presenter and
     * manager respond.
     */
    private void onPlayControlNextClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 54667, new Class[]{View.class},
                void.class).isSupported) {
            return;
        }

        playNextSong();
    }

    /**
     * Tapping the owner bar's empty area hides it at once along with the dim background.
     */
    private void onOwnerControlBgClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 54666, new Class[]{View.class},
                void.class).isSupported) {
            return;
        }
        movieControlBgView.setVisibility(8);
        VLog.error("mMovieControlBgView", " mMovieOwnerPlayControlLayout.setOnClickListener");
        showOrHidePanel(5, false);
        ownerControlLayout.removeCallbacks(hidePlayControlRunnable);
    }

    /**
     * Passes ownerPauseView, which sends onPlayPauseClick down the progress-report branch instead
     * of pausing the local player.
     */
    private void onOwnerPauseClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 54665, new Class[]{View.class},
                void.class).isSupported) {
            return;
        }

        onPlayPauseClick(ownerPauseView);
    }

    private void onOwnerMusicClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 54664, new Class[]{View.class},
                void.class).isSupported) {
            return;
        }

        showSongSearch();
    }

    private void onOwnerNextClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 54663, new Class[]{View.class},
                void.class).isSupported) {
            return;
        }

        playNextSong();
    }

    /**
     * Tapping the audience bar's empty area hides it and cancels its pending auto-hide.
     */
    private void onAudienceControlBgClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 54662, new Class[]{View.class},
                void.class).isSupported) {
            return;
        }
        movieControlBgView.setVisibility(8);
        VLog.error("mMovieControlBgView", "mMovieAudiencePlayControlLayout.setOnClickListener");
        showOrHidePanel(6, false);
        audienceControlLayout.removeCallbacks(hideAudienceControlRunnable);
    }

    private void onAudienceMusicClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 54661, new Class[]{View.class},
                void.class).isSupported) {
            return;
        }

        showSongSearch();
    }

    /**
     * Writes the shared progress into the singer bar only when it is inflated and visible;
     * otherwise the values stay cached for the next show.
     */
    private void updatePlayControlProgress() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54601, new Class[0], void.class).isSupported) {
            return;
        }
        if ((playControlLayout != null) &&
                (playControlLayout.getVisibility() == View.VISIBLE)) {
            playControlProgress.setProgress(progressPercent);
            playProgressTime.setText(remainingTimeText);
            playProgressTimeLeft.setText(currentTimeText);
        }
    }

    // Player position is in milliseconds here; reschedules itself every second while the control panel is visible.
    private Runnable progressUpdater = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            int remainingSec = 0;
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54687, new Class[0], void.class).isSupported) {
                return;
            }
            long currPosition = RoomLanriTiaHelper.getInstance().getMusicPosition();

            long duration = RoomLanriTiaHelper.getInstance().getMusicDuration();
            if (duration > 0L) {
                progressPercent = ((int) (100L * currPosition / duration));
                // Capped at 100 so that a position past the reported duration cannot overfill the
                // bar.
                progressPercent = (progressPercent > 100 ? 100 : progressPercent);

                currentTimeText = formatTime((int) (currPosition / 1000L));
                // Remaining time is clamped to 0 once the position passes the duration, and that 0
                // stops the repost below.
                remainingSec = duration < currPosition ? 0 : (int) ((duration - currPosition) / 1000L);
                remainingTimeText = formatTime(remainingSec);
                updatePlayControlProgress();
            }
            // Reposts only while time remains and the bar is visible, so hiding the bar or
            // reaching the end ends the loop.
            if ((remainingSec > 0) && (playControlLayout != null) &&
                    (playControlLayout.getVisibility() == View.VISIBLE)) {
                playControlProgress.postDelayed(progressUpdater, 1000L);
            }
        }
    };

    // Position from the KTV manager is already in seconds.
    private Runnable demandProgressUpdater = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            int remainingSec = 0;
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54688, new Class[0], void.class).isSupported) {
                return;
            }
            long currPosition = RoomKtvPlayManager.getInstance().getPlayedDuration();

            long duration = RoomKtvPlayManager.getInstance().getTotalTime();
            if (duration > 0L) {
                progressPercent = ((int) (100L * currPosition / duration));
                progressPercent = (progressPercent > 100 ? 100 : progressPercent);

                // No division here, unlike progressUpdater, because the manager's played duration
                // is taken as seconds already.
                currentTimeText = formatTime((int) currPosition);
                remainingSec = duration < currPosition ? 0 : (int) (duration - currPosition);
                remainingTimeText = formatTime(remainingSec);
                updateDemandProgress();
            }
            if (remainingSec > 0) {
                if (RoomMemberManager.getInstance().isSelfHostOrRoomOwner()) {
                    if ((ownerControlLayout != null) &&
                            (ownerControlLayout.getVisibility() == View.VISIBLE)) {
                        ownerProgress.postDelayed(demandProgressUpdater, 1000L);
                    }
                } else if ((audienceControlLayout != null) &&
                        (audienceControlLayout.getVisibility() == View.VISIBLE)) {
                    audienceProgress.postDelayed(demandProgressUpdater, 1000L);
                }
            }
        }
    };

    /**
     * Uses the hour format from 3600 s up: 3725 gives 1 hour, 2 minutes, 5 seconds. Below that it
     * gives minutes and seconds, so 125 gives 2 and 5. The layout of the digits comes from the
     * string resources.
     */
    private String formatTime(int seconds) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{Integer.valueOf(seconds)}, this, changeQuickRedirect,
                false, 54600, new Class[]{int.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (seconds >= 3600) {
            int hour = seconds / 3600;
            int minute = (seconds - 3600 * hour) / 60;
            int second = seconds % 60;
            return String.format(DeviceInfo.INSTANCE.getString2(R.string.room_ktv_play_progress_hour_time), new Object[]{
                    Integer.valueOf(hour), Integer.valueOf(minute), Integer.valueOf(second)
            });
        }
        int minute = seconds / 60;
        int second = seconds % 60;
        return String.format(DeviceInfo.INSTANCE.getString2(R.string.room_ktv_play_progress_time), new Object[]{
                Integer.valueOf(minute), Integer.valueOf(second)
        });
    }

    /**
     * Toggles the manager's paused flag, updates the icon, then acts by source. The singer's
     * button pauses or restarts the local player and tells the presenter, passing 2 on pause and 1
     * on resume. The owner's button reports progress with the new paused flag. Resuming from the
     * singer's button clears all overlays; resuming from the owner's button re-arms the owner
     * auto-hide.
     */
    private void onPlayPauseClick(ImageView playPause) {
        if (PatchProxy.proxy(new Object[]{playPause}, this, changeQuickRedirect, false, 54610,
                new Class[]{ImageView.class}, void.class).isSupported) {
            return;
        }
        // Toggled first, so every check below reads the new state: a tap while playing takes the
        // isPaused branch.
        RoomKtvPlayManager.getInstance().togglePaused();
        updatePlayPauseIcon(playPause, false);
        if (RoomKtvPlayManager.getInstance().isPaused()) {
            if (playPause == playControlPauseView) {
                RoomLanriTiaHelper.getInstance().pausePlayer();
                KTVResponse.SongMenu songMenu = RoomKtvPlayManager.getInstance().getSongMenu();
                if (null != songMenu) {
                    RoomKtvPlayManager.getInstance().getPresenter().pauseMovie(RoomStateManager.getInstance().roomId, songMenu.getMenuid(), 2);
                }
            } else {
                RoomKtvPlayManager.getInstance().reportPlayProgress(true);
            }
        } else if (playPause == playControlPauseView) {
            RoomLanriTiaHelper.getInstance().startPlayer();
            KTVResponse.SongMenu songMenu = RoomKtvPlayManager.getInstance().getSongMenu();
            if (null != songMenu) {
                RoomKtvPlayManager.getInstance().getPresenter().pauseMovie(RoomStateManager.getInstance().roomId, songMenu.getMenuid(), 1);
            }
            movieControlBgView.setVisibility(8);
            VLog.error("mMovieControlBgView", "playControlPauseIv == mMoviePlayControlPauseTv");
            hidePanelsExcept(0);
            if (playControlLayout != null) {
                playControlLayout.removeCallbacks(hidePlayControlRunnable);
            }
        } else {
            RoomKtvPlayManager.getInstance().reportPlayProgress(false);
            scheduleHideOwnerControl();
        }
    }

    /**
     * Inflates the status overlay from its stub on first use. If the stub is already gone it looks
     * up the inflated view's id, and the field can still end up null.
     */
    private void ensurePlayPauseStatusView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54612, new Class[0], void.class).isSupported) {
            return;
        }
        if (playPauseStatusLayout == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.room_ktv_play_pause_status_view_stub);
            if (stub != null) {
                playPauseStatusLayout = ((ViewGroup) stub.inflate());
            } else {
                playPauseStatusLayout = ((ViewGroup) findViewById(R.id.room_ktv_play_pause_status));
            }
        }
    }

    /**
     * The request prompt's button opens the recommendation list, not the order menu that the bars
     * use.
     */
    private void onDemandClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 54672, new Class[]{View.class},
                void.class).isSupported) {
            return;
        }
        showSongList();
    }

    /**
     * Returning false leaves the long press unconsumed, so releasing the finger can still deliver
     * the normal click.
     */
    private boolean onDemandLongClick(View v) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 54671,
                new Class[]{View.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        onBackRequested();
        return false;
    }

    /**
     * Main-thread step for remote stats. It shows the spinner when the frame rate is 0, a song is
     * set and the local user is not singing, updates the stats text when the feature switch is on,
     * and then passes the stats object to recycleStatsItem.
     */
    public class PipelineStatusRunnable implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Latest stats, set by pipelineSizeListener just before posting; a newer callback replaces
         * it and cancels the earlier post.
         */
        private PipelineEventListener pipelineData;

        private PipelineStatusRunnable() {}

        void setPipelineData(PipelineEventListener pipelineData) {this.pipelineData = pipelineData;}

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54694, new Class[0], void.class).isSupported) {
                return;
            }
            if (pipelineData == null) {
                return;
            }
            boolean isOwerPlayingMusic = RoomKtvPlayManager.getInstance().isSelfSinging();
            KTVResponse.SongMenu songMenu = RoomKtvPlayManager.getInstance().getSongMenu();
            MoviePlayRootLayout.this.setLoadingIndicator((pipelineData.fps == 0) && (songMenu != null) && (!isOwerPlayingMusic));
            if (FeatureSwitch.INSTANCE.isFeatureEnabled()) {
                fpsText = ("FPS:" + pipelineData.fps);
                bitrateText = (pipelineData.bitrate + "kbps");
                androidx.core.view.ViewCompat.postInvalidateOnAnimation(MoviePlayRootLayout.this);
            }
            RoomLanriTiaHelper.getInstance().recycleStatsItem(pipelineData);
        }
    }

    /**
     * Local-stats counterpart of PipelineStatusRunnable: a frame rate of 0 shows the spinner and
     * any other value hides it. It has no recycle step.
     */
    public class StreamStatusRunnable implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;
        private AudioStats pipelineData = null;

        private StreamStatusRunnable() {}

        void setPipelineData(AudioStats pipelineData) {this.pipelineData = pipelineData;}

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54693, new Class[0], void.class).isSupported) {
                return;
            }
            if (pipelineData == null) {
                return;
            }
            setLoadingIndicator(pipelineData.fps == 0);
            if (FeatureSwitch.INSTANCE.isFeatureEnabled()) {
                fpsText = ("FPS:" + pipelineData.fps);
                bitrateText = (pipelineData.bitrate + "kbps");
                androidx.core.view.ViewCompat.postInvalidateOnAnimation(MoviePlayRootLayout.this);
            }
        }
    }

    /**
     * One countdown tick on the UI thread. It keeps the pre-play panel up, fills the title if that
     * has not happened, and shows or clears the count. At zero or below it stops the countdown. A
     * singer then starts playback; a listener gets the video layer with an opaque loading cover
     * until stats show frames.
     */
    public class CountDownRunnable implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;
        private int countDown;

        public CountDownRunnable(int countDown) {
            this.countDown = countDown;
        }

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54695, new Class[0], void.class).isSupported) {
                return;
            }
            showPrePlayPanel();
            if (!songStarted) {
                showPrePlayInfo();
            }
            // Positive counts are formatted into the resource text; zero or below clears it, so
            // the last tick leaves no number showing.
            if (countDown > 0) {
                countDownView.setText(String.format(DeviceInfo.INSTANCE.getString2(R.string.room_movie_count_down_play),
                        Integer.valueOf(countDown)));
            } else {
                countDownView.setText(null);
            }
            if (countDown <= 0) {
                RoomKtvPlayManager.getInstance().stopCountdown();
                if (RoomKtvPlayManager.getInstance().isSelfSinging()) {
                    // Views that fail isSurfaceReady are released first, so startPlay can take its
                    // create-texture branch and start from onSurfaceTextureAvailable.
                    if (ktvViews.hasAnyView() && !isSurfaceReady()) {
                        ktvViews.releaseViews();
                    }
                    startPlay();
                } else {
                    movieControlBgView.setVisibility(8);
                    VLog.error("mMovieControlBgView", "PlayCountDownRunnable");
                    hidePanelsExcept(0);
                    updateLoadingView(true, true);
                }
            }
        }
    }

    /**
     * Forwards local stats only while the local user is singing and the task exists. Removing the
     * pending post before re-posting collapses bursts, so only the newest stats reach the UI.
     */
    private RoomLanriTiaHelper.LocalStatsListener localStatsListener = new RoomLanriTiaHelper.LocalStatsListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onLocalStats(AudioStats stats) {
            if (PatchProxy.proxy(new Object[]{stats}, this, changeQuickRedirect, false, 54683,
                    new Class[]{AudioStats.class}, void.class).isSupported) {
                return;
            }
            if (stats == null) {
                return;
            }
            if (!RoomKtvPlayManager.getInstance().isSelfSinging()) {
                return;
            }
            if (streamStatusTask == null) {
                return;
            }
            DeviceInfo.INSTANCE.getHandler().removeCallbacks(streamStatusTask);
            streamStatusTask.setPipelineData(stats);
            DeviceInfo.INSTANCE.getHandler().post(streamStatusTask);
        }
    };

    /**
     * Same burst collapsing for remote stats, without the singing check; PipelineStatusRunnable
     * applies its own role test.
     */
    private RoomLanriTiaHelper.RemoteStatsListener pipelineSizeListener = new RoomLanriTiaHelper.RemoteStatsListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onRemoteStats(PipelineEventListener stats) {
            if (PatchProxy.proxy(new Object[]{stats}, this, changeQuickRedirect, false, 54684,
                    new Class[]{PipelineEventListener.class}, void.class).isSupported) {
                return;
            }
            if (stats == null) {
                return;
            }
            if (pipelineStatusTask == null) {
                return;
            }
            DeviceInfo.INSTANCE.getHandler().removeCallbacks(pipelineStatusTask);
            pipelineStatusTask.setPipelineData(stats);
            DeviceInfo.INSTANCE.getHandler().post(pipelineStatusTask);
        }
    };

    private RoomEventSubscriberAV playSubscriber = new RoomEventSubscriberAV()
    {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onEventMainThread(BaseEvent event) {
            if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 54690,
                    new Class[]{BaseEvent.class}, void.class).isSupported) {
                return;
            }
            onEventMainThread((RoomSwitchEvent) event);
        }

        // After a room switch with no cached song, it refreshes the menu and restarts the pre-play
        // phase only if the local user is now the singer.
        public void onEventMainThread(RoomSwitchEvent event) {
            if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 54689,
                    new Class[]{RoomSwitchEvent.class}, void.class).isSupported) {
                return;
            }
            if (RoomKtvPlayManager.getInstance().getSongMenu() == null) {
                RoomKtvPlayManager.getInstance().refreshPlayingMenu();
                if (RoomKtvPlayManager.getInstance().isSelfSinging()) {
                    preparePlay();
                }
            }
        }
    };

    private KtvPlaybackListener streamSubscriber = new KtvPlaybackListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onEventMainThread(BaseEvent event) {
            if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 54692,
                    new Class[]{BaseEvent.class}, void.class).isSupported) {
                return;
            }
            onEventMainThread((KtvInfoEvent) event);
        }

        // Ignores events with no KTV info and passes the rest to onKtvInfoChanged.
        public void onEventMainThread(KtvInfoEvent event) {
            if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 54691,
                    new Class[]{KtvInfoEvent.class}, void.class).isSupported) {
                return;
            }
            if ((event == null) || (event.getKtvInfo() == null)) {
                return;
            }
            RoomKtvStreamData.KtvInfo ktvInfo = event.getKtvInfo();
            onKtvInfoChanged(ktvInfo);
        }
    };

    private KtvRoomEventListener playStateSubscriber = new KtvRoomEventListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onEventMainThread(BaseEvent event) {
            if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 54686,
                    new Class[]{BaseEvent.class}, void.class).isSupported) {
                return;
            }
            onEventMainThread((KtvPositionEvent) event);
        }

        // Uses the event's position as a panel index for hidePanelsExcept. Position 0 also drops
        // the dim background, leaving only the video.
        public void onEventMainThread(KtvPositionEvent ktvPositionEvent) {
            if (PatchProxy.proxy(new Object[]{ktvPositionEvent}, this, changeQuickRedirect, false, 54685,
                    new Class[]{KtvPositionEvent.class}, void.class).isSupported) {
                return;
            }
            // getPosition is boxed, so it is null-checked before being compared and unboxed.
            if ((ktvPositionEvent == null) || (ktvPositionEvent.getPosition() == null)) {
                return;
            }
            if (ktvPositionEvent.getPosition() == 0) {
                movieControlBgView.setVisibility(8);
                VLog.error("mMovieControlBgView", "RoomKtvHidePanelSubscriber");
            }
            hidePanelsExcept(ktvPositionEvent.getPosition());
        }
    };

}
