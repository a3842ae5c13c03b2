/*
 * Shows the current room song's name, a play-state animation and a like toggle, and keeps them in
 * step with MusicPlayer's current play info. The views are bound and filled once in
 * onFinishInflate. While the view is in a window, eventListener pushes play-state and favorite
 * changes and the presenter stays attached. A like is applied to the button and the shared play
 * info at once; the presenter's callbacks then either confirm it from the server status or roll it
 * back. In horizontal orientation, onMeasure sizes the bar to the width its children actually use.
 */
package com.talvetra.vchat.module_room.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.widget.LikeAndUnlikeView;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.api.response.FavoriteResultResponse;
import com.talvetra.vchat.module_room.api.response.MusicAlbumPickResponse;
import com.talvetra.vchat.module_room.music.api.response.AlbumMusicResponse;
import com.talvetra.vchat.module_room.music.player.MusicPlayer;
import com.talvetra.vchat.module_room.presenter.RoomMusicPresenter;
import com.talvetra.vchat.module_room.view.FavoriteMusicResponse;
import com.talvetra.vchat.module_room.view.FavoriteMusicView;
import com.talvetra.vchat.module_room.widget.MusicFavoriteImageView;
import com.talvetra.vchat.roomlink.event.MusicPlayStatusEvent;
import com.talvetra.vchat.roomlink.event.handler.HeartbeatEventHandler;
import com.talvetra.vchat.roomlink.room.api.response.RoomStopResponse;
import com.talvetra.vchat.bb.common.entity.CreatroomPlayInfo;
import com.talvetra.vchat.roomlink.room.entity.MusicPlayStatus;
import com.talvetra.vchat.util.DoubleClickInterceptor;

public class MusicInfoBarRootLayout extends LinearLayout implements FavoriteMusicView {
    private TextView musicNameView;
    private MusicFavoriteImageView playAnimationView;
    private RoomMusicPresenter presenter;
    private LikeAndUnlikeView likeButton;

    /**
     * Receives music play-status events on the main thread between register in onAttachedToWindow
     * and unregister in onDetachedFromWindow. States other than 1, 2, 6 and 7 are ignored.
     */
    private HeartbeatEventHandler eventListener = new HeartbeatEventHandler() {
        @Override
        public void onEventMainThread(MusicPlayStatusEvent event) {
            MusicPlayStatus playStatus = event.getMusicPlayStatus();
            switch (playStatus.getState()) {
                case 1:
                    // 开始播放
                    refreshMusicInfo();
                    // Playing is passed as the bare int 1, while pause passes the whole status
                    // object.
                    playAnimationView.setMusicPlayStatus(1);
                    break;
                case 2:
                    // 播放暂停
                    playAnimationView.setMusicPlayStatus(playStatus);
                    break;
                case 6:
                    // 缓冲开始
                    refreshMusicInfo();
                    // Buffering refreshes the name and like state the same way starting playback
                    // does, but then shows the loading state instead of the playing state.
                    playAnimationView.showLoadingState();
                    break;
                case 7:
                    // 资料发生变化
                    CreatroomPlayInfo playInfo = MusicPlayer.getInstance().getCurrentPlayInfo();
                    // The like button is only touched when its state disagrees with the player's
                    // favorite flag, so a matching state is not redrawn.
                    if (playInfo != null) {
                        if (playInfo.favorite() && likeButton.getLikeState() == false) {
                            likeButton.showLikeImmediately();
                        } else if (!playInfo.favorite() && likeButton.getLikeState() == true) {
                            likeButton.showUnlikeImmediately();
                        }
                    }
                    break;
            }
        }
    };

    public MusicInfoBarRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The presenter is created here, not in the constructor. onAttachedToWindow attaches it
        // and so depends on inflation having finished first.
        presenter = new RoomMusicPresenter();

        playAnimationView = findViewById(R.id.music_animation_item);
        playAnimationView.setPlayRectColor(Color.parseColor("#ffffff"));
        playAnimationView.setPlayRectWidth(AppEnvironment.context.getResources().getDimensionPixelSize(R.dimen.dimens_1_dp));
        playAnimationView.setDrawBorder(false);
        // The animation view does not get events on its own; eventListener forwards play-status
        // changes to it.
        playAnimationView.setSubscribeEvent(false);

        musicNameView = findViewById(R.id.music_name);
        likeButton = findViewById(R.id.music_like_btn);

        // The initial state comes from the player's current play info, so the bar is right even
        // before the first event arrives.
        refreshPlayStatus();

        likeButton.setOnClickListener(v -> onLikeClicked(v));


        refreshMusicInfo();
    }

    private void onLikeClicked(View v) {
        // Repeated taps caught by DoubleClickInterceptor are dropped, and with no current song a
        // tap does nothing.
        if(!DoubleClickInterceptor.isNoDoubleClick(v)){
            return;
        }
        CreatroomPlayInfo playInfo = MusicPlayer.getInstance().getCurrentPlayInfo();
        if (playInfo == null) {
            return;
        }

        // Optimistic toggle: the button and isFavorite flip at once, and the presenter gets the
        // state from before the flip (true means unlike). Later, onFavoriteResult confirms it from
        // the server, or onFavoriteChanged restores it.
        if (playInfo.favorite()) {
            likeButton.showUnlikeImmediately();
            playInfo.isFavorite = "0";
            presenter.setMusicFavorite(playInfo.songid, true);
        } else {
            likeButton.animateToLike();
            playInfo.isFavorite = "1";
            presenter.setMusicFavorite(playInfo.songid, false);
        }

    }

    public void setMusicName(String name) {
        musicNameView.setText(name);
    }


    private void refreshPlayStatus() {
        CreatroomPlayInfo playInfo = MusicPlayer.getInstance().getCurrentPlayInfo();
        if (playInfo == null) {
            return;
        }
        // Status "2" shows the paused state. "1", or any other value, shows playing (state 1).
        switch (playInfo.status) {
            case "1":
                playAnimationView.setMusicPlayStatus(1);
                break;
            case "2":
                // A new MusicPlayStatus with state 2 mirrors what the pause event passes in
                // eventListener.
                MusicPlayStatus playStatus = new MusicPlayStatus();
                playStatus.setState(2);
                playAnimationView.setMusicPlayStatus(playStatus);
                break;
            default:
                playAnimationView.setMusicPlayStatus(1);
        }
    }

    /**
     * Does nothing when no song is current, so the previous name and like state stay on screen.
     */
    public void refreshMusicInfo() {
        CreatroomPlayInfo playInfo = MusicPlayer.getInstance().getCurrentPlayInfo();
        if (playInfo == null) {
            return;
        }
        setMusicName(playInfo.name);
        if (playInfo.favorite()) {
            likeButton.showLikeImmediately();
        } else {
            likeButton.showUnlikeImmediately();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow undoes these two steps in reverse order, so presenter callbacks and
        // events only reach this view while it is in a window.
        presenter.attachView(this);
        eventListener.register();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        eventListener.unregister();
        presenter.detachView();
    }


    // 专辑选择结果
    @Override
    public void onAlbumPicked(VchatResponse<MusicAlbumPickResponse> response) {

    }

    @Override
    public void onAlbumMusicLoaded(AlbumMusicResponse response) {

    }

    @Override
    public void onFavoriteMusicLoaded(FavoriteMusicResponse response) {

    }

    /**
     * The theme album's song_count moves by one per result: up when the server reports favorite,
     * down otherwise. This happens even when the result is for another song or no song is current.
     * For example, a count of 12 becomes 13 after a like succeeds.
     */
    @Override
    public void onFavoriteResult(String songId, boolean favorite, FavoriteResultResponse resultResponse) {

        AlbumMusicResponse.AlbumMusicItem themeAlbumItem = MusicPlayer.getInstance().getThemeAlbumItem();
        if (resultResponse != null && themeAlbumItem != null && themeAlbumItem.resource != null) {
            if (resultResponse.isFavorite()) {
                themeAlbumItem.resource.song_count++;
            } else {
                themeAlbumItem.resource.song_count--;
            }
        }
        CreatroomPlayInfo playInfo = MusicPlayer.getInstance().getCurrentPlayInfo();
        if (playInfo == null) {
            return;
        }

        // Only the current song is synced. Its stored flag takes the server's status string, and
        // the button follows the response's isFavorite().
        if (playInfo.songid.equals(songId) && resultResponse != null) {
            playInfo.isFavorite = resultResponse.status;
            if (resultResponse.isFavorite()) {
                likeButton.showLikeImmediately();
            } else {
                likeButton.showUnlikeImmediately();
            }

        }
    }

    /**
     * Reports a failed change: favorite true means unliking failed, false means liking failed. The
     * current song's flag is then set back to the given state, which undoes the optimistic flip
     * made in onLikeClicked.
     */
    @Override
    public void onFavoriteChanged(String songId, boolean favorite) {
        if(favorite){
            ToastUtil.show("取消喜欢歌曲失败");
        }else{
            ToastUtil.show("喜欢歌曲失败");
        }
        CreatroomPlayInfo playInfo = MusicPlayer.getInstance().getCurrentPlayInfo();
        if (playInfo == null) {
            return;
        }

        if (playInfo.songid.equals(songId)) {
            playInfo.isFavorite = favorite ? "1" : "0";
            if (playInfo.favorite()) {
                likeButton.showLikeImmediately();
            } else {
                likeButton.showUnlikeImmediately();
            }

        }
    }

    @Override
    public void onMusicError(String message) {
        // A null or empty message shows no toast.
        if(!TextUtils.isEmpty(message)){
            ToastUtil.show(message);
        }
    }

    @Override
    public void onMusicCleared() {

    }

    @Override
    public void onRoomStopped(RoomStopResponse response) {

    }

    /**
     * With horizontal orientation and an EXACTLY or AT_MOST width, children are measured one by
     * one against the width still left, and the layout takes only the width used. Every other case
     * falls back to LinearLayout's own measuring.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 水平排列时重新布局
        if (getOrientation() == HORIZONTAL) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int otherHeight;
            int widthModel = MeasureSpec.getMode(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);

            int heightSpec;
            int widthSpec;

            if (widthModel == MeasureSpec.EXACTLY || widthModel == MeasureSpec.AT_MOST) {
                int left = getPaddingLeft();
                int right = getPaddingRight();
                int remainingWidth = width - left - right;
                // Children are measured in this order: child 0, then children 2 through the last,
                // then child 1. So child 1 gets whatever width the others leave; with three
                // children the order is 0, 2, 1.
                for (int i = 0; i < getChildCount(); i++) {
                    View view;
                    if (i < 1) {
                        view = getChildAt(i);
                    } else if (i < getChildCount() - 1) {
                        view = getChildAt(i + 1);
                    } else {
                        view = getChildAt(1);
                    }
                    LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) view.getLayoutParams();
                    // A child's margins are taken out of the remaining width before the child is
                    // measured, and they stay subtracted afterwards.
                    int availableWidth = remainingWidth - (layout.leftMargin + layout.rightMargin);
                    switch (layout.width) {
                        case ViewGroup.LayoutParams.WRAP_CONTENT:
                            widthSpec = MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST);
                            break;
                        case ViewGroup.LayoutParams.MATCH_PARENT:
                            widthSpec = MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.EXACTLY);
                            break;
                        default:
                            // A fixed width larger than the space left is cut down to that space.
                            int childWidth = availableWidth > layout.width ? layout.width : availableWidth;
                            widthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
                            break;
                    }
                    switch (layout.height) {
                        case ViewGroup.LayoutParams.WRAP_CONTENT:
                            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
                            break;
                        case ViewGroup.LayoutParams.MATCH_PARENT:
                            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                            break;
                        default:
                            int childHeight = height > layout.height ? layout.height : heightMeasureSpec;
                            heightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
                            break;
                    }
                    view.measure(widthSpec, heightSpec);
                    // Example: a width of 300 with padding of 10 and 10 leaves 280. A child with
                    // no margins measured at 40 leaves 240. A child with 8 and 8 margins measured
                    // at 100 then leaves 116.
                    remainingWidth = availableWidth - (view.getMeasuredWidth());
                }

                // With the numbers above, the measured width is 300 - 116 = 184, which counts
                // padding and margins. The height is the full size from the height spec, whatever
                // the children measured.
                int measuredWidth = width - remainingWidth;
                otherHeight = height;

                setMeasuredDimension(measuredWidth, otherHeight);
                VLog.info("MusicInfoBarRootLayout", "measuredWidth=" + measuredWidth + " measuredHeight=" + otherHeight + " getMeasuredWidth=" + getMeasuredWidth());
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
