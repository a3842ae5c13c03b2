package com.talvetra.vchat.roomlink.room.ktv.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.roomlink.room.api.response.KTVResponse;
import com.talvetra.vchat.roomlink.room.api.response.RoomStopResponse;
import com.talvetra.vchat.roomlink.room.entity.RoomKtvStreamData;

/**
 * The KTV player panel of a room as RoomKtvPlayManager drives it. The panel itself (video,
 * lyrics, controls) is the subclass; the hooks the manager calls around a song change (prepared,
 * loading, reset) do nothing unless the panel overrides them.
 */
public abstract class AbstractKtvPlayRootLayout extends FrameLayout {

    public AbstractKtvPlayRootLayout(Context context) {
        super(context);
    }

    public AbstractKtvPlayRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractKtvPlayRootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The container of the video surface the player draws into. */
    public abstract Object getKtvSurfaceAndTextureView();

    public abstract void bindKtvInfo(RoomKtvStreamData.KtvInfo ktvInfo);

    /** The prepare countdown (seconds left) of the next song. */
    public abstract void setKtvState(int state);

    public abstract void attachSurface(boolean isSingEnd);

    public abstract void releaseSurface();

    public abstract void onAttach();

    public abstract void onDetach();

    public abstract void resetPlayback();

    public abstract void resetLoadingTime();

    public abstract void showSingerInfo();

    public abstract void checkDemandPanel();

    public abstract void updateTitle();

    public abstract void onRoomStop(VchatResponse<RoomStopResponse> response);

    public abstract void onMovieSongOver(int resCode, VchatResponse<KTVResponse.SongMenu> response);

    public abstract void onSongOver(int switchSongFrom, VchatResponse<KTVResponse.SongMenu> response);

    /**
     * Abstract here, unlike in the movie panel, where release defaults to doing nothing.
     */
    public abstract void release();

    /** Shown (true) or hidden (false) with the room's link state. */
    public void setMuted(Boolean show) {
        // Only Boolean.TRUE makes the panel visible; a null value hides it, the same as false.
        setVisibility(Boolean.TRUE.equals(show) ? VISIBLE : GONE);
    }

    /**
     * These empty hooks are optional. Override them only when the panel reacts to prepare, play
     * start, reset or loading.
     */
    public void onPrepared() {
    }

    /**
     * This startPlay takes no reset flag, whereas the movie panel's startPlay() forwards false.
     */
    public void startPlay() {
    }

    public void resetView() {
    }

    public void showLoading() {
    }

    public void hideLoading() {
    }
}
