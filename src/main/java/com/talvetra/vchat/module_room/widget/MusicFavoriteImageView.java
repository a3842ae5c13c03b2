/*
 * Shows a song's playback state as this view's image, switching among a pause drawable, a rotating
 * loading drawable and a LoadingBarsDrawable wave, each built on first use. setMusicPlayStatus
 * maps a status code to one of these and stores the code. While the view is attached and
 * subscribeEvents is set, a subscriber applies each MusicPlayStatusEvent if MusicPlayer reports
 * songId as playing; otherwise it resets to pause. Detaching clears the image, unhooks the
 * drawables and unregisters. Attaching hooks them back and reapplies the stored status.
 */
package com.talvetra.vchat.module_room.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.music.player.MusicPlayer;
import com.talvetra.vchat.roomlink.event.handler.HeartbeatEventHandler;
import com.talvetra.vchat.roomlink.event.MusicPlayStatusEvent;
import com.talvetra.vchat.roomlink.room.entity.MusicPlayStatus;

public class MusicFavoriteImageView extends AppCompatImageView {

    private String songId;
    //播放状态
    private int playStatus = 0;
    private boolean drawBorder = true;
    private boolean subscribeEvents = true;

    private int playRectColor = Color.parseColor("#50e3c2");
    /**
     * Read from the global application context when the view is built, not from the view's own
     * context.
     */
    private int playRectWidth = AppEnvironment.context.getResources().getDimensionPixelSize(R.dimen.dimens_2_dp);
    private Drawable pauseDrawable;
    private RotatingBitmapDrawable loadingDrawable;
    private LoadingBarsDrawable playWave;
    
    public MusicFavoriteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setSongId(String songID){
        songId = songID;
    }
    
    public void setMusicPlayStatus(int playStatus){
        this.playStatus = playStatus;
        // 1 shows the wave and restarts it on later calls, 2 shows a stopped wave, 6 shows the
        // loading icon, 7 leaves the current image, and any other value shows pause.
        switch (playStatus){
            case 1:{
                showPlayWave();
                break;
            }
            case 2:{
                // The wave must exist before stop can be called, so a first status of 2 builds it,
                // shows it and then stops it.
                if (playWave == null){
                    showPlayWave();
                }
                if (playWave != null){
                    setImageDrawable(playWave);
                    playWave.stop();
                }
                break;
            }
            case 6:{
                showLoadingIcon();
                break;
            }
            case 7:
                // 保持当前显示的图标
                break;
            default:
                showPauseIcon();
                break;
        }
    }
    
    public void setMusicPlayStatus(MusicPlayStatus playStatus){
        setMusicPlayStatus(playStatus.getState());
    }
    
    public void resetState(){
        playStatus = 0;
        showPauseIcon();
    }

    public void showLoadingState(){
        playStatus = 6;
        showLoadingIcon();
    }

    private HeartbeatEventHandler statusSubscriber = new HeartbeatEventHandler() {
        @Override
        public void onEventMainThread(MusicPlayStatusEvent event) {
            MusicPlayStatus status = event.getMusicPlayStatus();
            if (MusicPlayer.getInstance().isPlayingSong(songId)){
                setMusicPlayStatus(status);
            }else{
                // Skipping when the status is already 0 avoids resetting again on every event for
                // another song.
                if (playStatus != 0){
                    resetState();
                }
            }
        }
    };

    /**
     * Width, color and border are read only when the wave is first built, so they take effect only
     * if set before the first status of 1 or 2.
     */
    public void setPlayRectWidth(int width){
        playRectWidth = width;
    }

    public void setPlayRectColor(int color){
        playRectColor = color;
    }

    private void showPlayWave(){
        // The first call only builds and shows the wave; start runs only on later calls.
        if(playWave == null) {
            playWave = new LoadingBarsDrawable(this);
            playWave.setHighlighted(drawBorder);
            playWave.setShowShadow(drawBorder);
            playWave.setBarColor(playRectColor);
            playWave.setBarWidth(playRectWidth);
        }else{
            playWave.start();
        }
        setImageDrawable(playWave);
    }

    public void setDrawBorder(boolean drawBorder){
        this.drawBorder = drawBorder;
    }

    /**
     * Read on both attach and detach, so keep it unchanged while attached so that register and
     * unregister stay paired.
     */
    public void setSubscribeEvent(boolean subscribe){
        this.subscribeEvents = subscribe;
    }

    private void showLoadingIcon() {
        if(loadingDrawable == null) {
            loadingDrawable = new RotatingBitmapDrawable(getContext().getResources(), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.music_loading_icon));
            loadingDrawable.setTargetView(this);
        }
        setImageDrawable(loadingDrawable);
    }
    
    private void showPauseIcon(){
        if (pauseDrawable == null){
            pauseDrawable = ContextCompat.getDrawable(getContext(), R.drawable.favorite_music_pause);
        }
        setImageDrawable(pauseDrawable);
    }
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playWave != null){
            playWave.setView(this);
        }
        if (loadingDrawable != null){
            loadingDrawable.setTargetView(this);
        }
        if (loadingDrawable != null){
            loadingDrawable.setTargetView(this);
        }
        // Reapplies the stored status because detaching cleared the image.
        setMusicPlayStatus(playStatus);
        if (subscribeEvents){
            statusSubscriber.register();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The drawables are unhooked from this view here and hooked back in onAttachedToWindow.
        setImageDrawable(null);
        if (playWave != null){
            playWave.detachView();
        }
        if (loadingDrawable != null){
            loadingDrawable.setTargetView(null);
        }
        if (subscribeEvents){
            statusSubscriber.unregister();
        }
    }

}
