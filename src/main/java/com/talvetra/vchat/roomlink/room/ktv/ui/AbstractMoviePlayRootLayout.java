package com.talvetra.vchat.roomlink.room.ktv.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.roomlink.room.api.response.KTVResponse;
import com.talvetra.vchat.roomlink.room.api.response.RoomStopResponse;
import com.talvetra.vchat.roomlink.room.entity.RoomKtvStreamData;

/**
 * The movie player panel of a room as RoomKtvPlayManager drives it. The manager's calls are
 * handed to the panel's own hooks: new stream info to onKtvInfoChanged, the prepare countdown to
 * onCountDown, a start to startPlay(false).
 */
public abstract class AbstractMoviePlayRootLayout extends FrameLayout {

    public AbstractMoviePlayRootLayout(Context context) {
        super(context);
    }

    public AbstractMoviePlayRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractMoviePlayRootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The container of the video surface the player draws into. */
    public abstract Object getKtvSurfaceAndTextureView();

    public abstract void onKtvInfoChanged(RoomKtvStreamData.KtvInfo info);

    public abstract void onCountDown(int startTime);

    public abstract void startPlay(boolean reset);

    public abstract void showNoSongPanel();

    public abstract void updatePlaybackState();

    public abstract void showPrePlayInfo();

    public abstract void resetLoadingTime();

    public abstract void updatePlayingTitle();

    public abstract void clearPlayingTitle();

    public abstract void onRoomStop(VchatResponse<RoomStopResponse> response);

    public abstract void onMovieSongOver(int status, VchatResponse<KTVResponse.SongMenu> response);

    public abstract void onSongOver(int what, VchatResponse<KTVResponse.SongMenu> response);

    public abstract void onAttach();

    public abstract void onDetach();

    public void bindKtvInfo(RoomKtvStreamData.KtvInfo ktvInfo) {
        // The work lives in onKtvInfoChanged, so overriding bindKtvInfo without calling super
        // skips it.
        onKtvInfoChanged(ktvInfo);
    }

    public void setKtvState(int state) {
        // The state value is the countdown start, handed unchanged to onCountDown.
        onCountDown(state);
    }

    public void startPlay() {
        // The no-argument start never resets; callers that need a reset call startPlay(true).
        startPlay(false);
    }

    /** Shown (true) or hidden (false) with the room's link state. */
    public void setMuted(Boolean show) {
        // Only Boolean.TRUE shows the panel; a null value hides it, the same as false.
        setVisibility(Boolean.TRUE.equals(show) ? VISIBLE : GONE);
    }

    public void onPrepared() {
    }

    /**
     * Does nothing unless overridden, unlike the KTV panel, where release is abstract.
     */
    public void release() {
    }

    public void resetView() {
    }

    public void showLoading() {
    }

    public void hideLoading() {
    }
}
