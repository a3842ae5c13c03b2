/*
 * Slides a panel listing the user's liked songs in from the right and back out again, with a
 * RecyclerView driven by MyLikeAdapter. showWithAnimation waits for a layout pass so the measured
 * width is known, then animates translationX from the full width to 0. dismiss runs the reverse
 * and removes the view from its parent at the end. Album updates that arrive while the show
 * animation runs are held and applied when it ends. setData also pushes the list into
 * MusicPlayer's play list and corrects the theme album's song count.
 */
package com.talvetra.vchat.module_room.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.adapter.MyLikeAdapter;
import com.talvetra.vchat.module_room.adapter.SpaceItemDecoration;
import com.talvetra.vchat.module_room.music.api.response.AlbumMusicResponse;
import com.talvetra.vchat.module_room.music.player.MusicPlayer;
import com.talvetra.vchat.module_room.view.FavoriteMusicResponse;
import com.talvetra.vchat.roomlink.room.entity.CreatRoomMusicInfo;
import com.talvetra.vchat.bb.common.entity.CreatroomPlayInfo;
import com.talvetra.vchat.util.DoubleClickInterceptor;

import java.util.concurrent.atomic.AtomicBoolean;

public class MusicMyLikeDetailLayout extends LinearLayout {
    private MyLikeAdapter adapter;
    /**
     * True only while the show animation runs; dismiss never sets it.
     */
    private AtomicBoolean animating = new AtomicBoolean(false);
    /**
     * Only the latest album item is kept, so a second call during the animation overwrites the
     * first.
     */
    private AlbumMusicResponse.AlbumMusicItem pendingAlbumItem;

    private FavoriteListener favoriteListener;

    public MusicMyLikeDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        ImageView backButton = findViewById(R.id.my_like_list_back);
        RecyclerView recyclerView = findViewById(R.id.my_like_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SpaceItemDecoration());
        adapter = new MyLikeAdapter();
        recyclerView.setAdapter(adapter);

        backButton.setOnClickListener(v -> onBackClicked(v));
    }

    private void onBackClicked(View v) {
        if(!DoubleClickInterceptor.isNoDoubleClick(v)){
            return;
        }
        dismiss();
    }

    public void setAlbumMusicItem(AlbumMusicResponse.AlbumMusicItem albumItem) {
        if (animating.get()) {
            pendingAlbumItem = albumItem;
            // 动画进行中先暂存，动画结束后再刷新
        } else {
            adapter.setAlbumItem(albumItem);
        }
    }

    /**
     * Needs onFinishInflate to have run, since the adapter is created there. The same listener is
     * also handed to the adapter.
     */
    public void setFavoriteListener(FavoriteListener favoriteListener) {
        this.favoriteListener = favoriteListener;
        adapter.setListener(favoriteListener);
    }

    public void setData(FavoriteMusicResponse data) {
        // The adapter and the player get the list before the null check, so a null list still
        // reaches both.
        adapter.setPlayInfoList(data.lists);
        MusicPlayer.getInstance().updatePlayList(data.lists);
        if(data.lists == null){
            return;
        }

        AlbumMusicResponse.AlbumMusicItem themeAlbumItem = MusicPlayer.getInstance().getThemeAlbumItem();

        // When the count disagrees, the count is corrected and the listener's onClosed is called;
        // for example, song_count 5 with 4 songs returned becomes 4. A matching count calls
        // nothing.
        if(themeAlbumItem!=null && themeAlbumItem.resource!=null && themeAlbumItem.resource.song_count != data.lists.size()){
            themeAlbumItem.resource.song_count = data.lists.size();
            if(favoriteListener!=null){
                favoriteListener.onClosed();
            }
        }
    }

    public void updateSongInfo(String songId, String status) {
        adapter.updateFavoriteState(songId, status);
    }

    public void removeFromParent() {
        ViewGroup parent = (ViewGroup) this.getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    /**
     * A non-null parent counts as shown. The return value tells whether a dismiss animation was
     * started.
     */
    public boolean dismissIfShown() {
        if (getParent() != null) {
            dismiss();
            return true;
        } else {
            return false;
        }
    }

    public void showWithAnimation() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed on its first callback, so the animation starts only
                // once, after a layout pass has set getMeasuredWidth.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
                animator.setDuration(300);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.addUpdateListener(anim -> onShowAnimationUpdate(anim));
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        animating.set(true);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animating.set(false);
                        if (pendingAlbumItem != null) {
                            adapter.setAlbumItem(pendingAlbumItem);
                            pendingAlbumItem = null;
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.start();
            }

            private void onShowAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                // Example: a width of 720 gives a starting offset of 720 px, fully off to the
                // right, which eases to 0 over 300 ms.
                int transX = (int) (fraction * getMeasuredWidth());
                VLog.info("testTranX show=" + transX);
                ViewCompat.setTranslationX(MusicMyLikeDetailLayout.this, transX);
            }
        });
    }

    public void dismiss() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(anim-> onDismissAnimationUpdate(anim));
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is only removed once the slide-out ends, so the panel stays visible
                // while it moves.
                removeFromParent();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    private void onDismissAnimationUpdate(ValueAnimator animation) {
        float fraction = (float) animation.getAnimatedValue();
        // The same mapping as the show animation, run from 0 up to the full width, e.g. 0 to 720
        // px.
        int transX = (int) (fraction * getMeasuredWidth());
        VLog.info("testTranX dismiss=" + transX);
        ViewCompat.setTranslationX(MusicMyLikeDetailLayout.this, transX);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the listener from both the adapter and this view when leaving the window, so
        // neither keeps holding it afterwards.
        adapter.setListener(null);
        favoriteListener = null;
    }

    public interface FavoriteListener {
        void onMusicSelected(CreatRoomMusicInfo musicInfo, AlbumMusicResponse.AlbumMusicItem albumItem, CreatroomPlayInfo info, int position);


        void onClosed();


        void onPlayInfoChanged(CreatroomPlayInfo info);
    }
}
