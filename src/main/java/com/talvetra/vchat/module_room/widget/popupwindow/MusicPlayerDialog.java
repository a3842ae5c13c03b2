/*
 * Presents a full-screen room music dialog: a three-column album grid, a now-playing strip with
 * cover, title, next and close buttons, a master-volume bar, and an overlay of liked songs.
 * Playback state lives in the MusicPlayer singleton. The dialog reads that state to draw itself
 * and registers a PlayListener to follow its changes. Album picks, favourites and stop requests go
 * through a RoomMusicPresenter, whose results come back through the FavoriteMusicView callbacks.
 * Showing and dismissing both refuse to act on a finishing or destroyed activity.
 */
package com.talvetra.vchat.module_room.widget.popupwindow;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog;
import com.talvetra.vchat.app.common.eventtransmit.EventTransmitter;
import com.talvetra.vchat.bb.common.dimen.ContextKt;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog;
import com.talvetra.vchat.framework.util.ScreenUtil;
import com.talvetra.vchat.framework.util.StatusBarUtil;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.adapter.AtmosphereItemDecoration;
import com.talvetra.vchat.module_room.adapter.MusicAlbumAdapter;
import com.talvetra.vchat.module_room.api.response.FavoriteResultResponse;
import com.talvetra.vchat.module_room.api.response.MusicAlbumPickResponse;
import com.talvetra.vchat.module_room.atmosphere.helper.AtmosphereDataHelper;
import com.talvetra.vchat.module_room.music.api.response.AlbumMusicResponse;
import com.talvetra.vchat.module_room.music.player.MusicPlayer;
import com.talvetra.vchat.module_room.presenter.RoomMusicPresenter;
import com.talvetra.vchat.module_room.ui.MusicMyLikeDetailLayout;
import com.talvetra.vchat.module_room.view.FavoriteMusicResponse;
import com.talvetra.vchat.module_room.view.FavoriteMusicView;
import com.talvetra.vchat.module_room.widget.MusicPlayImageView;
import com.talvetra.vchat.roomlink.RoomLanriTiaHelper;
import com.talvetra.vchat.roomlink.event.ErrorEvent;
import com.talvetra.vchat.roomlink.event.MusicPlayStatusEvent;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.api.response.RoomStopResponse;
import com.talvetra.vchat.roomlink.room.entity.CreatRoomMusicInfo;
import com.talvetra.vchat.bb.common.entity.CreatroomPlayInfo;
import com.talvetra.vchat.roomlink.room.entity.MusicPlayStatus;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class MusicPlayerDialog extends Dialog implements FavoriteMusicView {

    /**
     * Consulted by every PatchProxy.proxy call below, each with its own fixed id; when the
     * returned result is supported, the method returns that result (or just returns) instead of
     * running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Panel that holds the grid and controls; its height is fixed in initViews and later reused
     * both as the slide distance and as the height of the liked-songs overlay.
     */
    private LinearLayout contentLayout;

    /**
     * Created and attached in initViews; its answers arrive through the FavoriteMusicView
     * overrides, and it is detached again in dismiss.
     */
    private RoomMusicPresenter presenter;
    private MusicAlbumAdapter adapter;
    /**
     * Read only in onAlbumMusicLoaded: when no music is current, true lets a freshly loaded album
     * list start the room's playlist or an album.
     */
    private boolean autoPlay;

    /**
     * The only way to build the dialog from outside, since the constructor is private.
     */
    public static MusicPlayerDialog newInstance(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 56601, new Class[]{Context.class}, MusicPlayerDialog.class);
        if (result.isSupported) {
            return (MusicPlayerDialog) result.result;
        }
        return new MusicPlayerDialog(context);
    }

    private LinearLayout controlLayout;
    private MusicPlayImageView coverImage;
    private TextView nameText;
    private ImageView closeButton, nextButton;
    private SeekBar volumeSeekBar;
    /**
     * Inflated lazily on the first showFavoriteList call and reused afterwards; it stays null
     * until then, which handleBack checks for.
     */
    private MusicMyLikeDetailLayout likeDetailLayout;


    /**
     * Kept in a field so dismiss can remove the same instance that bindListeners added to
     * MusicPlayer.
     */
    private MusicPlayer.PlayListener musicListener;
    /**
     * Constructor context, used for inflation and screen size, and cast to Activity when tinting
     * the status bar in dismissWithAnimation.
     */
    private Context context;

    private MusicPlayerDialog(Context context) {
        super(context, R.style.bbc_VchatFullDialogTheme);
        this.context = context;
    }

    /**
     * Inflated root; showFavoriteList treats it as a FrameLayout, and its translationY is what the
     * slide animations move.
     */
    private View rootView;

    /**
     * initViews must finish before bindListeners, because bindListeners wires views and the
     * adapter that initViews creates; only then is the view set as content.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 56602, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Inflates with the constructor context rather than the dialog's themed context.
        View view = View.inflate(context, R.layout.music_channel_popup_window, null);
        initViews(view);
        bindListeners();
        setContentView(view);
    }

    /**
     * Caches the views, sizes the panel, seeds the volume bar and fills the grid from
     * MusicPlayer's cached album response, asking the presenter only when that cache is empty; it
     * ends by drawing whatever is currently playing.
     */
    public void initViews(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 56603, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }

        rootView = view;
        contentLayout = rootView.findViewById(R.id.ll_base_pop_content);

        // Caps the panel at 69% of the screen height; for example, a 2000-pixel screen gives
        // (int)(2000 * 0.69f) = 1380 pixels.
        int maxHeight = (int) (ScreenUtil.INSTANCE.getScreenHeight(context) * 0.69f);
        ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
        params.height = maxHeight;
        contentLayout.setLayoutParams(params);

        // Albums are laid out three per row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);

        controlLayout = rootView.findViewById(R.id.music_play_control_layout);
        coverImage = rootView.findViewById(R.id.play_music_cover_iv);
        nameText = rootView.findViewById(R.id.play_music_name);
        nextButton = rootView.findViewById(R.id.music_next);
        closeButton = rootView.findViewById(R.id.music_close);
        volumeSeekBar = rootView.findViewById(R.id.music_volume_seek_bar);
        // Seeds the bar from the engine's master volume before bindListeners attaches the seek
        // listener, so this setProgress call is not echoed back into setMasterVolume.
        int currentVolumeLevel = RoomLanriTiaHelper.getInstance().getMasterVolume();
        volumeSeekBar.setProgress(currentVolumeLevel);
        RecyclerView recyclerView = rootView.findViewById(R.id.music_list_recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new AtmosphereItemDecoration());
        adapter = new MusicAlbumAdapter();

        // Attached before loadAlbumMusic is called; the loaded list comes back through
        // onAlbumMusicLoaded.
        presenter = new RoomMusicPresenter();
        presenter.attachView(this);
        AlbumMusicResponse response = MusicPlayer.getInstance().getAlbumResponse();
        // A null response, a null list and an empty list all count as no cache and trigger a load
        // for the current room.
        if (response == null || response.lists == null || response.lists.isEmpty()) {
            presenter.loadAlbumMusic(RoomStateManager.getInstance().roomId);
        } else {
            adapter.setAlbums(response.lists);
        }
        recyclerView.setAdapter(adapter);

        // Runs before the PlayListener is registered, so the initial state is read directly from
        // MusicPlayer rather than waited for.
        refreshPlayState();
    }

    /**
     * Wires every click, seek, play and layout listener; relies on all views, the adapter and
     * rootView being set by initViews.
     */
    private void bindListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56604, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Taps on the root that no child consumes go to onRootClick, which slides the dialog away.
        rootView.setOnClickListener(v -> {
            onRootClick(v);
        });
        closeButton.setOnClickListener(v -> {
            onCloseClick(v);
        });
        // Tapping the cover runs onNextClick, which toggles play and pause; tapping the next
        // button runs onToggleClick, which skips to the next song.
        coverImage.setOnClickListener(v -> {
            onNextClick(v);
        });
        nextButton.setOnClickListener(v -> {
            onToggleClick(v);
        });
        // The detail and play actions on an album both go through playSelectedItem; the like
        // action opens the liked-songs overlay instead.
        adapter.setListener(new MusicAlbumAdapter.MusicItemListener() {
            @Override
            public void onAlbumDetailClick(AlbumMusicResponse.AlbumMusicItem item) {
                if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 56658, new Class[]{AlbumMusicResponse.AlbumMusicItem.class}, Void.TYPE).isSupported) {
                    return;
                }
                playSelectedItem(item);
            }

            @Override
            public void onAlbumPlayClick(AlbumMusicResponse.AlbumMusicItem item) {
                if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 56659, new Class[]{AlbumMusicResponse.AlbumMusicItem.class}, Void.TYPE).isSupported) {
                    return;
                }
                playSelectedItem(item);
            }

            @Override
            public void onAlbumLikeClick(AlbumMusicResponse.AlbumMusicItem item) {
                if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 56660, new Class[]{AlbumMusicResponse.AlbumMusicItem.class}, Void.TYPE).isSupported) {
                    return;
                }
                showFavoriteList(item);
            }
        });

        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (PatchProxy.proxy(new Object[]{seekBar, Integer.valueOf(progress), Byte.valueOf(fromUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 56661, new Class[]{SeekBar.class, Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // Every progress change, whether from the user or set in code, goes straight to
                // the master volume, since fromUser is not checked.
                RoomLanriTiaHelper.getInstance().setMasterVolume(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Forwards MusicPlayer events to the UI. Download progress and download completion both
        // show the loading state 1, failure shows the error state 4, progress codes go to
        // onAdapterAction, and state codes pass to onPlayStateChanged unchanged. onSongReady does
        // nothing.
        musicListener = new MusicPlayer.PlayListener() {

            @Override
            public void onSongReady() {

            }

            @Override
            public void onDownloadProgress(int loadingProgress) {
                if (PatchProxy.proxy(new Object[]{Integer.valueOf(loadingProgress)}, this, changeQuickRedirect, false, 56662, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                MusicPlayerDialog.this.onPlayStateChanged(1);
            }

            @Override
            public void onSongFailed() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56663, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                MusicPlayerDialog.this.onPlayStateChanged(4);
            }

            @Override
            public void onSongDownloaded() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56664, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                MusicPlayerDialog.this.onPlayStateChanged(1);
            }

            @Override
            public void onProgressChanged(int adapterAction) {
                if (PatchProxy.proxy(new Object[]{Integer.valueOf(adapterAction)}, this, changeQuickRedirect, false, 56665, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                onAdapterAction(adapterAction);
            }

            @Override
            public void onPlayStateChanged(int state) {
                if (PatchProxy.proxy(new Object[]{Integer.valueOf(state)}, this, changeQuickRedirect, false, 56666, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                MusicPlayerDialog.this.onPlayStateChanged(state);
            }
        };
        // Registered here and removed in dismiss; until then MusicPlayer holds a reference to this
        // dialog through the listener.
        MusicPlayer.getInstance().addListener(musicListener);

        // Runs once, after the first layout when measured heights are known, and unregisters
        // itself at once so later layouts do not repeat it.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56667, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // On API 28 and above only the status bar is tinted and no entry slide runs; below
                // 28 the panel is slid into place by slideOut. The cast expects the root view's
                // context to be an Activity.
                if (Build.VERSION.SDK_INT >= 28) {
                    StatusBarUtil.setStatusBarColor((Activity) rootView.getContext(), R.color.color_60000000);
                } else {
                    MusicPlayerDialog.this.slideOut();
                }
            }
        });
    }

    /**
     * Ignores taps that DoubleClickInterceptor flags as double clicks, then starts the animated
     * dismiss.
     */
    private void onRootClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 56650, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }
        dismissWithAnimation();
    }

    /**
     * Closing does not stop the music directly; it first asks for confirmation through
     * showCloseDialog.
     */
    private void onCloseClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 56649, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        showCloseDialog();
    }


    /**
     * Static because it touches only the MusicPlayer singleton.
     */
    private static void onNextClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, null, changeQuickRedirect, true, 56648, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        MusicPlayer.getInstance().togglePlay();
    }

    private static void onToggleClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, null, changeQuickRedirect, true, 56647, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Stops the engine's current track first. A new song is loaded only when playNext reports
        // one; otherwise the music simply stays stopped.
        RoomLanriTiaHelper.getInstance().stopMusic();
        if (MusicPlayer.getInstance().playNext()) {
            MusicPlayer.getInstance().loadAndPlay();
        }
    }

    /**
     * Redraws the now-playing strip from MusicPlayer. It hides the strip when there is no music
     * info; otherwise it shows the cover, title, album selection, progress animation and play
     * state.
     */
    private void refreshPlayState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56605, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Bails out when the dialog's context is an Activity that is finishing or destroyed, so
        // Glide and the view updates do not run against it.
        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
            return;
        }
        if (getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) {
            return;
        }
        CreatRoomMusicInfo musicInfo = MusicPlayer.getInstance().getMusicInfo();
        if (musicInfo == null) {
            controlLayout.setVisibility(View.GONE);
        } else {
            showControls();
            Glide.with(coverImage).load(musicInfo.cover).into(coverImage);
            updateTitle();
            // findAlbumPosition gives a negative value when the album is not in the grid; in that
            // case the current selection is left alone.
            int position = adapter.findAlbumPosition(MusicPlayer.getInstance().getMusicInfo().albumid);
            if (position >= 0) {
                adapter.updateSelection(position);
            }
            // Replays the player's stored progress and state through the same handlers the
            // listener uses, so a reopened dialog matches the player.
            onAdapterAction(MusicPlayer.getInstance().getProgress());
            onPlayStateChanged(MusicPlayer.getInstance().getPlayState());
        }
    }

    private void updateTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56606, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        CreatroomPlayInfo info = MusicPlayer.getInstance().getCurrentPlayInfo();
        // Sets the text only when the name differs from what is shown; a null info or name keeps
        // the old title.
        if (info != null && info.name != null && !info.name.equals(this.nameText.getText().toString())) {
            nameText.setText(info.name);
        }
    }

    /**
     * When the room is not in music function, looks for a tip describing what starting music will
     * switch off and asks for confirmation first. With no tip, or in music function, the item
     * plays at once.
     */
    private void playSelectedItem(AlbumMusicResponse.AlbumMusicItem item) {
        if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 56607, new Class[]{AlbumMusicResponse.AlbumMusicItem.class}, Void.TYPE).isSupported) {
            return;
        }
        boolean tipsPlayMusic = true;
        if (!RoomStateManager.getInstance().isMusicFunction()) {
            String tip = null;
            // A function-room type uses the scenes tip filled with the room's tag name. Otherwise
            // the function type picks the tip; types other than 2 to 6 leave it null, so playback
            // starts without asking.
            if (RoomStateManager.getInstance().isFunctionRoomType()) {
                tip = String.format(DeviceInfo.INSTANCE.getString2(
                        R.string.room_open_music_close_scenes),
                        RoomStateManager.getInstance().tagName);
            } else if (!RoomStateManager.getInstance().isMusicFunction()) {
                switch (RoomStateManager.getInstance().getFunctionType()) {
                    case 2:
                        tip = DeviceInfo.INSTANCE.getString2(
                                R.string.room_open_music_close_atmosphere_function);
                        break;
                    case 3:
                        tip = DeviceInfo.INSTANCE.getString2(
                                R.string.room_open_music_close_ktv_function);
                        break;
                    case 4:
                        tip = DeviceInfo.INSTANCE.getString2(
                                R.string.room_open_music_close_movie_function);
                        break;
                    case 5:
                        tip = DeviceInfo.INSTANCE.getString2(
                                R.string.room_open_music_close_auction_function);
                        break;
                    case 6:
                        tip = DeviceInfo.INSTANCE.getString2(
                                R.string.room_open_music_close_blind_date_function);
                        break;
                }
            }

            if (!TextUtils.isEmpty(tip)) {
                // Only confirming the alert plays the item; tipsPlayMusic becomes false, so
                // nothing plays if the alert is dismissed.
                HAlertDialog.createWithMessage(getContext(), tip, null, (View view) -> onConfirmPlayItem(item, view)).show();
                tipsPlayMusic = false;
            }
        }
        if (tipsPlayMusic) {
            doPlayItem(item);
        }
    }

    private void onConfirmPlayItem(AlbumMusicResponse.AlbumMusicItem item, View view) {
        if (PatchProxy.proxy(new Object[]{item, view}, this, changeQuickRedirect, false, 56646, new Class[]{AlbumMusicResponse.AlbumMusicItem.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        doPlayItem(item);
    }

    /**
     * When no song is current, posts an ErrorEvent carrying null before going on; the item is then
     * handed to playIfDifferent either way.
     */
    private void doPlayItem(AlbumMusicResponse.AlbumMusicItem item) {
        if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 56608, new Class[]{AlbumMusicResponse.AlbumMusicItem.class}, Void.TYPE).isSupported) {
            return;
        }
        CreatroomPlayInfo seletedMusic = MusicPlayer.getInstance().getCurrentPlayInfo();
        if (seletedMusic == null) {
            EventBusUtil.postEvent(new ErrorEvent(null));
        }
        playIfDifferent(item);
    }

    /**
     * Handles a song picked in the liked-songs overlay. In normal or music function, a song from
     * the current album just switches track, while a different album asks the server to pick the
     * song from it. In any other function, the same server pick waits behind a confirmation.
     */
    private void changeMusicForItem(CreatRoomMusicInfo musicInfo, AlbumMusicResponse.AlbumMusicItem item, CreatroomPlayInfo seletedMusic) {
        if (PatchProxy.proxy(new Object[]{musicInfo, item, seletedMusic}, this, changeQuickRedirect, false, 56609, new Class[]{CreatRoomMusicInfo.class, AlbumMusicResponse.AlbumMusicItem.class, CreatroomPlayInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        if (RoomStateManager.getInstance().isNormalFunction() || RoomStateManager.getInstance().isMusicFunction()) {
            CreatRoomMusicInfo current = MusicPlayer.getInstance().getMusicInfo();
            // Albums are compared by albumid with TextUtils.equals, so two null ids also count as
            // the same album.
            if (current != null && TextUtils.equals(current.albumid, musicInfo.albumid)) {
                if (MusicPlayer.getInstance().getCurrentPlayInfo() == null) {
                    // The room-background event is posted only when nothing was playing, so it
                    // marks music starting rather than changing.
                    EventTransmitter.INSTANCE.getDelegate().postEvent("event_update_room_background", null);
                }
                // seletedMusic must be non-null on this path and on every path below, since its
                // songid is read without a check.
                playSong(seletedMusic.songid);
            } else {
                if (MusicPlayer.getInstance().getCurrentPlayInfo() == null) {
                    EventTransmitter.INSTANCE.getDelegate().postEvent("event_update_room_background", null);
                }
                refreshCover(item);
                presenter.pickMusicFromAlbum(RoomStateManager.getInstance().roomId, item.resource.albumid, seletedMusic.songid);
            }
        } else {
            String tips = String.format(DeviceInfo.INSTANCE.getString2(
                    R.string.room_open_music_close_scenes),
                    RoomStateManager.getInstance().tagName);
            Activity activity = ContextKt.findActivity(getContext());
            if (activity instanceof FragmentActivity) {
                // A FragmentActivity host gets the shared confirm dialog under a fixed tag. Any
                // other host falls back to a platform AlertDialog whose confirm runs the same
                // steps in onChangeConfirm.
                CommonConfirmDialog.showAndGetTag(((FragmentActivity) activity).getSupportFragmentManager(),
                        "ChangeMusicTipDialogTag", "", tips, null, new CommonConfirmDialog.ClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 56668, new Class[]{View.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                if (MusicPlayer.getInstance().getCurrentPlayInfo() == null) {
                                    EventTransmitter.INSTANCE.getDelegate().postEvent("event_update_room_background", null);
                                }
                                refreshCover(item);
                                presenter.pickMusicFromAlbum(RoomStateManager.getInstance().roomId, item.resource.albumid, seletedMusic.songid);
                            }
                        });
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(tips);
                // The negative button only dismisses the alert and changes nothing.
                builder.setNegativeButton("取消", (dialog, which) -> onDialogCancel(dialog, which));
                builder.setPositiveButton("确定", (dialog, which) -> onChangeConfirm(item, seletedMusic, dialog, which));
                builder.show();
            }
        }
    }

    private static void onDialogCancel(DialogInterface dialog, int which) {
        if (PatchProxy.proxy(new Object[]{dialog, Integer.valueOf(which)}, null, changeQuickRedirect, true, 56645, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        dialog.dismiss();
    }

    /**
     * Same steps as the confirm-dialog click above, preceded by dismissing the AlertDialog.
     */
    private void onChangeConfirm(AlbumMusicResponse.AlbumMusicItem item, CreatroomPlayInfo seletedMusic, DialogInterface dialog, int which) {
        if (PatchProxy.proxy(new Object[]{item, seletedMusic, dialog, Integer.valueOf(which)}, this, changeQuickRedirect, false, 56644, new Class[]{AlbumMusicResponse.AlbumMusicItem.class, CreatroomPlayInfo.class, DialogInterface.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        dialog.dismiss();
        if (MusicPlayer.getInstance().getCurrentPlayInfo() == null) {
            EventTransmitter.INSTANCE.getDelegate().postEvent("event_update_room_background", null);
        }
        refreshCover(item);
        presenter.pickMusicFromAlbum(RoomStateManager.getInstance().roomId, item.resource.albumid, seletedMusic.songid);
    }

    /**
     * Picking the album that is already loaded does nothing; for example, a current albumid "a1"
     * and an item albumid "a1" return early. When music info exists, its albumid must be non-null.
     */
    private void playIfDifferent(AlbumMusicResponse.AlbumMusicItem item) {
        if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 56610, new Class[]{AlbumMusicResponse.AlbumMusicItem.class}, Void.TYPE).isSupported) {
            return;
        }
        CreatRoomMusicInfo musicInfo = MusicPlayer.getInstance().getMusicInfo();
        if (musicInfo != null && musicInfo.albumid.equals(item.resource.albumid)) {
            return;
        }
        switchAlbum(item);
    }

    /**
     * Stops the engine and sets progress and state to 1, which onAdapterAction treats as started
     * and onPlayStateChanged as loading. Then it records the album and asks the server for a song
     * from it.
     */
    private void switchAlbum(AlbumMusicResponse.AlbumMusicItem item) {
        if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 56611, new Class[]{AlbumMusicResponse.AlbumMusicItem.class}, Void.TYPE).isSupported) {
            return;
        }
        RoomLanriTiaHelper.getInstance().stopMusic();
        MusicPlayer.getInstance().setProgress(1);
        MusicPlayer.getInstance().setPlayState(1);
        playAlbumItem(item, true);
    }

    /**
     * Same reset as switchAlbum, but it plays a known song of the current album through
     * MusicPlayer, with no server pick.
     */
    private void playSong(String songId) {
        if (PatchProxy.proxy(new Object[]{songId}, this, changeQuickRedirect, false, 56612, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        RoomLanriTiaHelper.getInstance().stopMusic();
        MusicPlayer.getInstance().setProgress(1);
        MusicPlayer.getInstance().setPlayState(1);
        MusicPlayer.getInstance().playSong(songId);
    }

    /**
     * Records the album as current in MusicPlayer and shows its cover. With putNext true it also
     * asks the server to pick music from that album for the room; false, as used by playInfo, only
     * updates local state.
     */
    private void playAlbumItem(AlbumMusicResponse.AlbumMusicItem item, boolean putNext) {
        if (PatchProxy.proxy(new Object[]{item, Byte.valueOf(putNext ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 56613, new Class[]{AlbumMusicResponse.AlbumMusicItem.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        MusicPlayer.getInstance().setAlbumItem(item);
        refreshCover(item);

        if (putNext) {
            presenter.pickMusic(RoomStateManager.getInstance().roomId, item.resource.albumid);
        }
    }

    private void refreshCover(AlbumMusicResponse.AlbumMusicItem item) {
        if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 56614, new Class[]{AlbumMusicResponse.AlbumMusicItem.class}, Void.TYPE).isSupported) {
            return;
        }
        // Skipped while the dialog is hidden. The controls are made visible before the
        // finishing-activity check, so only the cover load is skipped for a dying activity.
        if (!isShowing()) {
            return;
        }
        showControls();
        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
            return;
        }
        Glide.with(coverImage).load(item.resource.cover).into(coverImage);
    }

    /**
     * Has effect only if set before the album list finishes loading, since onAlbumMusicLoaded is
     * its only reader.
     */
    public void setAutoPlay(boolean value) {
        autoPlay = value;
    }

    /**
     * Maps player state codes to the cover: 0 hides the strip, 1 shows loading, 2 playing, 3
     * paused, 4 error; any other code only makes the strip visible. The title is refreshed on 1
     * and 2.
     */
    private void onPlayStateChanged(int state) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(state)}, this, changeQuickRedirect, false, 56615, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Runs for every state, so state 0 first shows the strip and then hides it again.
        showControls();
        switch (state) {
            case 0:
                hideControls();
                coverImage.setMusicStatus(0);
                break;
            case 1:
                coverImage.showLoading();
                updateTitle();
                break;
            case 2:
                coverImage.showPlay();
                updateTitle();
                break;
            case 3:
                coverImage.showPause();
                break;
            case 4:
                coverImage.showError();
                break;
        }
    }


    /**
     * Maps progress codes to the grid's playing animation: 0 idle, 1 started, 2 stopped; other
     * values are ignored.
     */
    private void onAdapterAction(int action) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(action)}, this, changeQuickRedirect, false, 56616, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        switch (action) {
            case 0:
                adapter.setAnimationIdle();
                break;
            case 1:
                adapter.setAnimationStarted();
                break;
            case 2:
                adapter.setAnimationStopped();
                break;
        }
    }

    /**
     * Opens the liked-songs overlay over the panel and requests the liked list; the list is handed
     * to the overlay in onFavoriteMusicLoaded.
     */
    private void showFavoriteList(AlbumMusicResponse.AlbumMusicItem item) {
        if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 56617, new Class[]{AlbumMusicResponse.AlbumMusicItem.class}, Void.TYPE).isSupported) {
            return;
        }
        // Reuses one inflated overlay; if it is still attached, a second like tap returns here
        // instead of adding it twice.
        if (likeDetailLayout == null) {
            likeDetailLayout = (MusicMyLikeDetailLayout)
                    View.inflate(getContext(), R.layout.music_like_list_detail_layout, null);
        } else if (likeDetailLayout.getParent() != null) {
            return;
        }
        likeDetailLayout.setAlbumMusicItem(item);

        // Sized to the panel's current laid-out height (for example 1380) and pinned to the
        // bottom, so it covers the panel exactly. It is then inserted at index 1 of the root
        // FrameLayout, above the first child and beneath any later ones.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                contentLayout.getHeight());
        params.gravity = Gravity.BOTTOM;
        likeDetailLayout.setLayoutParams(params);
        ((FrameLayout) rootView).addView(likeDetailLayout, 1);
        likeDetailLayout.showWithAnimation();
        // The listener is replaced on each open, so its callbacks always work on the latest
        // overlay session.
        likeDetailLayout.setFavoriteListener(new MusicMyLikeDetailLayout.FavoriteListener() {
            @Override
            public void onClosed() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56671, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // Closing the overlay clears the grid selection by passing -1.
                adapter.updateSelection(-1);
            }

            @Override
            public void onMusicSelected(CreatRoomMusicInfo musicInfo, AlbumMusicResponse.AlbumMusicItem item, CreatroomPlayInfo seletedMusic, int index) {
                if (PatchProxy.proxy(new Object[]{musicInfo, item, seletedMusic, Integer.valueOf(index)}, this, changeQuickRedirect, false, 56669, new Class[]{CreatRoomMusicInfo.class, AlbumMusicResponse.AlbumMusicItem.class, CreatroomPlayInfo.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                CreatroomPlayInfo info = MusicPlayer.getInstance().getCurrentPlayInfo();
                // Picking the song that is already playing is ignored; a null or empty current
                // songid never matches, so the change goes ahead.
                if (info != null && !TextUtils.isEmpty(info.songid) && info.songid.equals(seletedMusic.songid)) {
                    return;
                }

                MusicPlayerDialog.this.changeMusicForItem(musicInfo, item, seletedMusic);
            }

            @Override
            public void onPlayInfoChanged(CreatroomPlayInfo musicInfo) {
                if (PatchProxy.proxy(new Object[]{musicInfo}, this, changeQuickRedirect, false, 56670, new Class[]{CreatroomPlayInfo.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Sends the song's new favourite flag to the server; the outcome returns through
                // onFavoriteResult or onFavoriteChanged.
                presenter.setMusicFavorite(musicInfo.songid, musicInfo.favorite());
            }
        });
        presenter.loadFavoriteMusic(RoomStateManager.getInstance().roomId);
    }

    /**
     * Sets visibility only when it changes, which avoids a needless layout request.
     */
    private void showControls() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56618, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (controlLayout.getVisibility() != View.VISIBLE) {
            controlLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The null check lets this run even before initViews has found the layout.
     */
    private void hideControls() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56619, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (controlLayout != null) {
            controlLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the list in MusicPlayer so a later dialog skips the load, then fills the grid. If
     * music is already set, it only redraws. Otherwise, with autoPlay, it starts the room's saved
     * playlist if there is one, else the album at index 1: a list of three albums starts the
     * second, and a list of zero or one starts nothing.
     */
    @Override
    public void onAlbumMusicLoaded(AlbumMusicResponse response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 56620, new Class[]{AlbumMusicResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        MusicPlayer.getInstance().setAlbumResponse(response);
        adapter.setAlbums(response.lists);
        if (MusicPlayer.getInstance().getMusicInfo() != null) {
            refreshPlayState();
            return;
        }
        if (!autoPlay) {
            return;
        }
        CreatRoomMusicInfo info = null;
        if (RoomStateManager.getInstance().roomResponse != null) {
            info = RoomStateManager.getInstance().roomResponse.music;
        }
        if (info != null && info.play_list != null && !info.play_list.isEmpty()) {
            playInfo(info, false);
        } else if (response.lists != null && response.lists.size() > 1) {
            // Goes through the server pick because putNext is true.
            playAlbumItem(response.lists.get(1), true);
        }
    }

    /**
     * Re-applies MusicPlayer's current music info to the grid without writing it back into the
     * player; that info must be non-null.
     */
    public void playCurrentSong() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56621, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        playInfo(MusicPlayer.getInstance().getMusicInfo(), true);
    }

    /**
     * Selects and shows the album that matches info.albumid; an album missing from the grid leaves
     * everything untouched. With fromCache false, info also comes from the room response and is
     * stored into MusicPlayer.
     */
    private void playInfo(CreatRoomMusicInfo info, boolean fromCache) {
        if (PatchProxy.proxy(new Object[]{info, Byte.valueOf(fromCache ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 56622, new Class[]{CreatRoomMusicInfo.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        int position = adapter.findAlbumPosition(info.albumid);
        if (position >= 0) {
            playAlbumItem(adapter.getAlbumItem(position), false);
            if (!fromCache) {
                MusicPlayer.getInstance().updateMusicInfo(info, true);
            }
            adapter.setSelectedPosition(position);
        }
    }

    /**
     * Null or empty messages are not shown.
     */
    @Override
    public void onMusicError(String message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 56623, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(message);
        }
    }

    /**
     * Handles the server's reply to an album or song pick. On success, the room's function mode is
     * updated from the returned profile. Then the singer is cleared, any running atmosphere mood
     * is stopped and the engine is stopped, before the new music info is stored. On failure,
     * progress and state fall to 0 and the server's message, or a fixed fallback text, is toasted.
     */
    @Override
    public void onAlbumPicked(VchatResponse<MusicAlbumPickResponse> response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 56624, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        if (response != null && response.isOk()) {
            MusicAlbumPickResponse wrapper = response.getData();
            if (wrapper != null && wrapper.profile != null) {
                if (wrapper.profile.isNotFunctionRoom()) {
                    RoomStateManager.getInstance().setFunctionRoomType(false);
                    RoomStateManager.getInstance().setFunctionTypeWithFlag(0, false);
                } else {
                    RoomStateManager.getInstance().setFunctionTypeWithFlag(1, false);
                    RoomStateManager.getInstance().setFunctionRoomType(true);
                }
                RoomStateManager.getInstance().onRoomInfoChanged(wrapper.profile);
                RoomStateManager.getInstance().refreshProfile(wrapper.profile);
            }
            // Runs whether or not a profile came back, so after a successful pick the function
            // type always ends as 1, even when the branch above set it to 0.
            RoomStateManager.getInstance().setFunctionTypeWithFlag(1, false);
            RoomMemberManager.getInstance().setSingerId(null);
            if (AtmosphereDataHelper.getInstance().hasMood()) {
                AtmosphereDataHelper.getInstance().stop();
            }
            RoomLanriTiaHelper.getInstance().stopMusic();
            // The reply's data may be null on a success; then no music info is stored.
            if (wrapper != null) {
                MusicPlayer.getInstance().updateMusicInfo(wrapper.music, true);
            }
        } else {
            MusicPlayer.getInstance().setProgress(0);
            MusicPlayer.getInstance().setPlayState(0);
            if (response != null && !TextUtils.isEmpty(response.getEm())) {
                ToastUtil.show(response.getEm());
            } else {
                ToastUtil.show("获取专辑歌曲失败");
            }
        }
    }


    /**
     * Writes into likeDetailLayout without a null check; the only loadFavoriteMusic call in this
     * class comes after showFavoriteList has created the overlay.
     */
    @Override
    public void onFavoriteMusicLoaded(FavoriteMusicResponse response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 56625, new Class[]{FavoriteMusicResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        likeDetailLayout.setData(response);
    }


    /**
     * Shows a failure toast; no state changes.
     */
    @Override
    public void onMusicCleared() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56626, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ToastUtil.show("请求我喜欢的歌数据失败");
    }

    /**
     * Keeps the liked-songs album's count in step with a favourite toggle: +1 when the reply says
     * favourite, -1 otherwise, so 12 becomes 13 on a like. The new status then goes into the
     * cached play info and the overlay.
     */
    @Override
    public void onFavoriteResult(String songId, boolean removed, FavoriteResultResponse response) {
        if (PatchProxy.proxy(new Object[]{songId, Byte.valueOf(removed ? (byte) 1 : (byte) 0), response}, this, changeQuickRedirect, false, 56627, new Class[]{String.class, Boolean.TYPE, FavoriteResultResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        AlbumMusicResponse.AlbumMusicItem item = MusicPlayer.getInstance().getThemeAlbumItem();
        if (response != null && item != null && item.resource != null) {
            if (response.isFavorite()) {
                item.resource.song_count++;
            } else {
                item.resource.song_count--;
            }
            adapter.notifyLikeItemChanged();
        }
        CreatroomPlayInfo info = MusicPlayer.getInstance().getPlayInfoBySongId(songId);
        // The status string is stored as returned by the server.
        if (info != null && info.songid.equals(songId) && response != null) {
            info.isFavorite = response.status;
            likeDetailLayout.updateSongInfo(songId, response.status);
        }
        MusicPlayStatus musicPlayStatus = new MusicPlayStatus();
        // Other listeners learn of the change through a MusicPlayStatusEvent with state 7, posted
        // even when the reply was null.
        musicPlayStatus.setState(7);
        EventBusUtil.postEvent(new MusicPlayStatusEvent(musicPlayStatus));
    }

    /**
     * Runs when a favourite toggle failed. It shows the failure toast that matches the flag, then
     * restores that flag on the current song if it is the one that failed.
     */
    @Override
    public void onFavoriteChanged(String songId, boolean favorite) {
        if (PatchProxy.proxy(new Object[]{songId, Byte.valueOf(favorite ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 56628, new Class[]{String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (favorite) {
            ToastUtil.show("取消喜欢歌曲失败");
        } else {
            ToastUtil.show("喜欢歌曲失败");
        }
        CreatroomPlayInfo info = MusicPlayer.getInstance().getCurrentPlayInfo();
        if (info == null) {
            return;
        }

        // Only the current song is restored; a failure for any other song changes nothing beyond
        // the toast.
        if (info.songid.equals(songId)) {
            info.isFavorite = favorite ? "1" : "0";
            if (info.favorite()) {
                likeDetailLayout.updateSongInfo(songId, "1");
            } else {
                likeDetailLayout.updateSongInfo(songId, "0");
            }
        }
    }


    /**
     * Result of the presenter's stop request: clears MusicPlayer's state and passes the reply to
     * RoomStateManager.
     */
    @Override
    public void onRoomStopped(RoomStopResponse response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 56629, new Class[]{RoomStopResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        MusicPlayer.getInstance().clearState(true);
        RoomStateManager.getInstance().onRoomStop(response);
    }

    /**
     * Chooses the plain close message in a non-function room and the back-to-chat message
     * otherwise; only the confirm action stops anything.
     */
    private void showCloseDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56630, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        String str = !RoomStateManager.getInstance().isFunctionRoomType() ? DeviceInfo.INSTANCE.getString2(R.string.room_close_music)
                : DeviceInfo.INSTANCE.getString2(R.string.room_close_music_to_chat);
        HAlertDialog.createWithMessage(getContext(), str, null, (View view) -> {
            onCloseConfirmed(view);
        }).show();
    }

    /**
     * Starts the slide-away and sends the stop at the same time; the animation does not wait for
     * the server.
     */
    private void onCloseConfirmed(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 56643, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        dismissWithAnimation();
        stopPlayback();
    }

    /**
     * Sends the server a stop with the current song id, or "0" when no song is current, and stops
     * the local engine without waiting for a reply.
     */
    public void stopPlayback() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56631, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        CreatroomPlayInfo artist = MusicPlayer.getInstance().getCurrentPlayInfo();
        String songId = artist == null ? "0" : artist.songid;
        presenter.stopMusic(RoomStateManager.getInstance().roomId, songId);
        RoomLanriTiaHelper.getInstance().stopMusic();
    }

    /**
     * One shared instance, so dismiss can cancel a pending post with removeCallbacks.
     */
    private Runnable showRunnable = () -> showOnLayout();

    /**
     * Defers showing by one pass through the main handler, then once more through the activity's
     * content-view queue in showOnLayout.
     */
    public void postShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56632, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        DeviceInfo.INSTANCE.getHandler().post(showRunnable);
    }

    /**
     * A non-Activity context shows at once. An Activity that is finishing, destroyed or without a
     * content view shows nothing.
     */
    private void showOnLayout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56642, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Context context = ContextKt.findActivity(getContext());
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            View content = activity.findViewById(android.R.id.content);
            if (content == null) {
                return;
            }
            content.post(this::showNow);
        } else {
            show();
        }
    }

    public void showNow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56633, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        show();
    }

    /**
     * Every show path ends here; it skips showing into a finishing or destroyed activity.
     */
    @Override
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56634, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Context context = ContextKt.findActivity(getContext());
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        super.show();
    }

    /**
     * Back-press hook for the host. It first closes the liked-songs overlay if that was showing,
     * otherwise it slides the dialog away. It returns false only when neither was open, so the
     * host can handle back itself.
     */
    public boolean handleBack() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56635, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (likeDetailLayout != null && likeDetailLayout.dismissIfShown()) {
            return true;
        }
        if (isShowing()) {
            dismissWithAnimation();
            return true;
        }
        return false;
    }

    /**
     * Entry animation: over 300 ms it moves the root from one panel height below to its resting
     * place.
     */
    private void slideOut() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56636, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.setDuration(300);
        animator.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
        animator.addUpdateListener(animation -> {
            onSlideOutUpdate(animation);
        });
        animator.start();
    }

    private void onSlideOutUpdate(ValueAnimator animation) {
        if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 56641, new Class[]{ValueAnimator.class}, Void.TYPE).isSupported) {
            return;
        }
        // The value runs from 1 to 0; with a 1380-pixel panel, 0.5 gives a translationY of 690.
        float value = (float) animation.getAnimatedValue();
        int top = (int) (contentLayout.getMeasuredHeight() * value);
        rootView.setTranslationY(top);
    }

    /**
     * Exit animation that mirrors slideOut, with the value rising from 0 to 1; the real dismiss
     * runs when it ends.
     */
    private void slideIn() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56637, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(300);
        animator.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
        animator.addUpdateListener(animation -> {
            onSlideInUpdate(animation);
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 56672, new Class[]{Animator.class}, Void.TYPE).isSupported) {
                    return;
                }
                dismiss();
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

    private void onSlideInUpdate(ValueAnimator animation) {
        if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 56640, new Class[]{ValueAnimator.class}, Void.TYPE).isSupported) {
            return;
        }
        // With the value rising, the root ends one full panel height below its resting place just
        // before dismiss.
        float value = (float) animation.getAnimatedValue();
        int top = (int) (contentLayout.getMeasuredHeight() * value);
        rootView.setTranslationY(top);
    }


    /**
     * On API 28 and above, clears the status-bar tint that was set on open, then starts the exit
     * slide; the window closes only when that slide ends. The constructor context is cast to
     * Activity here.
     */
    public void dismissWithAnimation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56638, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            StatusBarUtil.setStatusBarColor((Activity) context, R.color.color_00000000);
        }
        slideIn();
    }


    /**
     * Does nothing for a finishing or destroyed Activity context. Otherwise it drops any pending
     * show, closes the window, unregisters the play listener and detaches the presenter.
     */
    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56639, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        // Stops a postShow that is still waiting on the handler from reopening the dialog after
        // this dismiss.
        DeviceInfo.INSTANCE.getHandler().removeCallbacks(showRunnable);
        super.dismiss();
        MusicPlayer.getInstance().removeListener(musicListener);

        if (presenter != null) {
            presenter.detachView();
        }
    }
}
