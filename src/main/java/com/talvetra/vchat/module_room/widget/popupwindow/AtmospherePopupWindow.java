/*
 * A full-screen dialog lists room atmosphere moods in a grid and lets the user pick one, switch to
 * it from another room function, close it, or change the master volume. Requests go through
 * AtmospherePresenter, and the results come back through onListLoaded, onPickResult and
 * onCloseResult. Those methods update RoomStateManager, the adapter's selection state and the
 * playback views. Mood state lives in the AtmosphereDataHelper singleton (moodId, mediaFile, info,
 * request, cacheDir), so it outlives any one dialog instance. applyPick plays a cached media file
 * at once, or downloads it to a .tmp file that is renamed to .mp3 and then played on the main
 * thread.
 */
package com.talvetra.vchat.module_room.widget.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talvetra.base.EventListener2;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.chat.common.util.AnimationHelper;
import com.talvetra.vchat.chat.common.util.ThreadDispatcher;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.bb.common.util.download.DownloadManager;
import com.talvetra.vchat.bb.common.widget.CircleImageView;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.FileUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.adapter.AtmosphereAdapter;
import com.talvetra.vchat.module_room.adapter.AtmosphereItemDecoration;
import com.talvetra.vchat.module_room.api.response.AtmosphereListResponse;
import com.talvetra.vchat.module_room.api.response.AtmospherePickResponse;
import com.talvetra.vchat.module_room.api.response.CloseAtmosphereResponse;
import com.talvetra.vchat.module_room.atmosphere.bean.AtmosphereBeanInfo;
import com.talvetra.vchat.module_room.atmosphere.bean.AtmospherePickBeanInfo;
import com.talvetra.vchat.module_room.atmosphere.bean.AtmosphereResourceInfo;
import com.talvetra.vchat.module_room.atmosphere.bean.MoodPickInfo;
import com.talvetra.vchat.module_room.atmosphere.bean.MoodProfile;
import com.talvetra.vchat.module_room.atmosphere.helper.AtmosphereDataHelper;
import com.talvetra.vchat.module_room.atmosphere.presenter.AtmospherePresenter;
import com.talvetra.vchat.module_room.atmosphere.view.AtmosphereView;
import com.talvetra.vchat.module_room.music.player.MusicPlayer;
import com.talvetra.vchat.roomlink.RoomLanriTiaHelper;
import com.talvetra.vchat.roomlink.event.ErrorEvent;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomPlayTemplate;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.entity.CreatRoomMoodInfo;
import com.talvetra.vchat.bb.common.entity.CreatroomPlayInfo;
import com.talvetra.vchat.roomlink.room.ktv.RoomKtvPlayManager;
import com.talvetra.vchat.roomlink.room.template.RoomModuleManager;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The class acts as the presenter's view (AtmosphereView), as the data helper's player listener
 * (AtmosphereListener) and as an EventListener2, whose onEvent does nothing here.
 */
public class AtmospherePopupWindow extends Dialog implements EventListener2, AtmosphereDataHelper.AtmosphereListener, AtmosphereView {
    /**
     * Every method below starts with a PatchProxy.proxy guard that carries its own numeric id.
     * When the guard's result is isSupported, the method returns at once and its body is skipped,
     * or, in getExitMessage, the proxy's result is returned instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private AtmosphereAdapter adapter;
    private RecyclerView recyclerView;
    private ImageView closeButton;
    /**
     * Holds the item clicked last, and it is set even when that item is null. onSwitchConfirmed
     * reads it after the user accepts the switch dialog, and it stays set if the user cancels.
     */
    private AtmosphereBeanInfo selectedInfo;
    private CircleImageView coverView;
    private SeekBar volumeBar;
    private TextView typeNameView;
    private ImageView playStateView;
    private View bottomContainer;
    /**
     * Both builders are created once in setupView. Their messages are set just before each show,
     * because the text depends on the room state at click time.
     */
    private AlertDialog.Builder exitDialog, switchDialog;
    /**
     * Becomes true when bindData sends the first list request, and is reset to false by a failed
     * load, so that show() requests the list again the next time the dialog is shown.
     */
    private boolean requested = false;
    /**
     * This only takes effect when onPlayerShowStatusChanged runs after it is set, so it must be
     * set before the first show for the initial sync to refresh the cover.
     */
    private boolean showCover;
    private String roomId;
    private AtmospherePresenter presenter;
    private AtmosphereCallback listener;

    /**
     * The constructor writes moodId straight into the shared helper, replacing any value left by
     * an earlier dialog. That mood is the one the adapter marks when the list arrives.
     */
    public AtmospherePopupWindow(Context context, String roomId, String moodId, AtmosphereCallback listener) {
        super(context, R.style.bbc_VchatFullDialogTheme);
        this.roomId = roomId;
        AtmosphereDataHelper.getInstance().moodId = moodId; // Set Initial moodId
        this.listener = listener;
        // Touches outside dismiss the dialog, and the click listener on the root view added in
        // setupView dismisses it as well.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Dialog.show() triggers onCreate on the first show only, so this runs inside that first
        // show() call, before show() checks the requested flag.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 56454, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        View rootView = View.inflate(getContext(), R.layout.dialog_new_atomsphere, null);
        // This must run before setupView and bindData, because bindData hands the adapter to the
        // RecyclerView and uses the presenter. Called later, the grid would get a null adapter and
        // no list request would be sent.
        initPresenter();

        setupView(rootView);
        bindData();

        setContentView(rootView);
    }

    public void setShowCover(boolean showCover) {
        this.showCover = showCover;

    }

    private void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56455, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (recyclerView != null) {
            // The moods are laid out in a grid of three columns.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            recyclerView.addItemDecoration(new AtmosphereItemDecoration());
            recyclerView.setAdapter(adapter);
        }

        if (presenter != null) {
            // The flag is set before the request goes out, so the show() that triggered this
            // onCreate does not send a second list request.
            requested = true;
            presenter.loadAtmosphereList(roomId);
        }

        if (closeButton != null) {
            closeButton.setOnClickListener(this::onCloseClicked);
        }
        // The volume value is used unscaled in both directions: it is read here into the bar and
        // written back from onProgressChanged.
        int volume = RoomLanriTiaHelper.getInstance().getMasterVolume();
        if (volumeBar != null) {
            volumeBar.setProgress(volume);
            // The listener is attached after setProgress, so the initial value is not written back
            // to the helper.
            volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (PatchProxy.proxy(new Object[]{seekBar, progress, new Byte(fromUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 56478, new Class[]{SeekBar.class, Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
                        return;
                    }
                    // Every progress change is applied, including changes made from code, because
                    // fromUser is ignored.
                    RoomLanriTiaHelper.getInstance().setMasterVolume(progress);

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }

        // Leftover .tmp files in the cache directory are deleted on a background executor, so file
        // I/O stays off the main thread.
        ThreadDispatcher.executor.execute(() -> {
            clearTempFiles();
        });
        // The bottom bar starts hidden. onPlayerShowStatusChanged below shows it again if a mood is
        // playing.
        if (bottomContainer != null) {
            bottomContainer.setVisibility(View.GONE);
        }
        // Registers this dialog for player callbacks; unregisterListener clears the registration
        // by passing null. The direct call below then syncs the bottom bar with the current
        // info.playIndex.
        AtmosphereDataHelper.getInstance().setListener(this);
        onPlayerShowStatusChanged();
    }

    private void onCloseClicked(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 56477, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Taps that DoubleClickInterceptor sees as repeated clicks are ignored, so the exit dialog
        // opens only once per burst of taps.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }

        // The message is chosen at click time, because it depends on the room's current function.
        exitDialog.setMessage(getExitMessage());
        exitDialog.show();
    }

    private static void clearTempFiles() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 56476, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Any exception from the deletion is printed and swallowed, so a failed delete cannot end
        // the executor task with an error.
        try {
            FileUtils.deleteFilesEndingWith(AtmosphereDataHelper.getInstance().cacheDir, ".tmp");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupView(View rootView) {
        if (PatchProxy.proxy(new Object[]{rootView}, this, changeQuickRedirect, false, 56456, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // With a null rootView, every view field and both dialog builders stay null.
        if (rootView != null) {
            recyclerView = rootView.findViewById(R.id.rlv_atmosphere_bottom_list);
            coverView = rootView.findViewById(R.id.civ_atmosphere_cover);
            typeNameView = rootView.findViewById(R.id.tv_atmosphere_type_name);
            volumeBar = rootView.findViewById(R.id.seek_bar_volume);
            closeButton = rootView.findViewById(R.id.iv_atmosphere_close);
            playStateView = rootView.findViewById(R.id.iv_play_state);

            bottomContainer = rootView.findViewById(R.id.ll_base_pop_bottom_container);
            exitDialog = new AlertDialog.Builder(rootView.getContext());
            // Both builders use the root view's context. The positive buttons route to the confirm
            // handlers, and the negative buttons have no listener, so they only close the alert.
            exitDialog.setPositiveButton("确定", (dialog, which) -> onExitConfirmed(dialog, which));
            exitDialog.setNegativeButton("取消", null);
            switchDialog = new AlertDialog.Builder(rootView.getContext());
            switchDialog.setPositiveButton("确定", (dialog, which) -> onSwitchConfirmed(dialog, which));
            switchDialog.setNegativeButton("取消", null);
            // Taps on the root area dismiss the popup.
            rootView.setOnClickListener(view1 -> onCancelClicked(view1));
            // A no-op listener makes the cover clickable, so taps on it are consumed there and do
            // not fall through to the root view's dismiss listener.
            coverView.setOnClickListener(AtmospherePopupWindow::onPlaceholderClick);
        }
    }

    private static void onPlaceholderClick(View view) {
    }

    /**
     * This only sends the close request. The dialog is dismissed later, in onCloseResult, and only
     * when the response has ec 0.
     */
    private void onExitConfirmed(DialogInterface dialog, int which) {
        if (PatchProxy.proxy(new Object[]{dialog, which}, this, changeQuickRedirect, false, 56475, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        closeAtmosphere();
    }

    /**
     * Runs after the user accepts closing another room function. It applies the stored
     * selectedInfo just as a direct pick would: it updates moodId, marks the mood with state 2,
     * sends pickSong and posts ErrorEvent(null). A null selectedInfo or resource does nothing.
     */
    private void onSwitchConfirmed(DialogInterface dialog, int which) {
        if (PatchProxy.proxy(new Object[]{dialog, which}, this, changeQuickRedirect, false, 56474, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (selectedInfo != null && selectedInfo.resource != null) {
            AtmosphereDataHelper.getInstance().moodId = selectedInfo.resource.moodid;
            // The state numbers passed to selectAtmosphere follow a fixed pattern across this
            // class: 2 is used on a click or for a list without a cached file, 1 once the media
            // file exists or plays, and 3 after a failed pick or download.
            adapter.selectAtmosphere(AtmosphereDataHelper.getInstance().moodId, 2);
        }

        if (selectedInfo != null) {
            AtmosphereResourceInfo resource = selectedInfo.resource;
            if (resource != null) {
                AtmosphereDataHelper.getInstance().moodId = resource.moodid;
                adapter.selectAtmosphere(AtmosphereDataHelper.getInstance().moodId, 2);
                presenter.pickSong(roomId, resource.moodid);
                EventBusUtil.postEvent(new ErrorEvent(null));
            }
        }
    }

    private void onCancelClicked(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 56473, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        dismiss();
    }

    /**
     * The close request uses the moodId currently in the shared helper, not the one passed to the
     * constructor.
     */
    public void closeAtmosphere() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56457, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        presenter.closeAtmosphere(roomId, AtmosphereDataHelper.getInstance().moodId);
    }

    private void initPresenter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56458, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        presenter = new AtmospherePresenter();
        // Attaching the view makes the presenter deliver its results to onListLoaded, onPickResult
        // and onCloseResult on this dialog.
        presenter.attachView(this);

        adapter = new AtmosphereAdapter();
        adapter.setOnItemClickListener(new ItemClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemClick(View view, int position, Object data) {
                if (PatchProxy.proxy(new Object[]{view, position, data}, this, changeQuickRedirect, false, 56481, new Class[]{View.class, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The adapter's data object is cast to AtmosphereBeanInfo, so any other type would
                // throw ClassCastException here.
                handleItemClick(view, position, (AtmosphereBeanInfo) data);
            }

            @Override
            public void onItemLongClick(View view, int position, Object data) {
                if (PatchProxy.proxy(new Object[]{view, position, data}, this, changeQuickRedirect, false, 56480, new Class[]{View.class, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                handleItemLongClick(view, position, (AtmosphereBeanInfo) data);
            }

            public void handleItemClick(View view, int position, AtmosphereBeanInfo atmosphereBeanInfo) {
                if (PatchProxy.proxy(new Object[]{view, position, atmosphereBeanInfo}, this, changeQuickRedirect, false, 56479, new Class[]{View.class, Integer.TYPE, AtmosphereBeanInfo.class}, Void.TYPE).isSupported) {
                    return;
                }
                // some room functions must be closed (after confirmation) before the atmosphere starts
                switch (RoomStateManager.getInstance().getFunctionType()) {
                    case 0:
                    case 11:
                    {
                        selectedInfo = atmosphereBeanInfo;
                        // With a null item or resource, the selection and moodId are left
                        // unchanged and no pick is sent, yet the ErrorEvent below is still posted.
                        if (atmosphereBeanInfo != null && atmosphereBeanInfo.resource != null) {
                            AtmosphereDataHelper.getInstance().moodId = atmosphereBeanInfo.resource.moodid;
                            adapter.selectAtmosphere(AtmosphereDataHelper.getInstance().moodId, 2);
                        }
                        if (atmosphereBeanInfo != null) {
                            AtmosphereResourceInfo resource = atmosphereBeanInfo.resource;
                            if (resource != null) {
                                AtmosphereDataHelper.getInstance().moodId = resource.moodid;
                                presenter.pickSong(roomId, resource.moodid);
                            }
                        }
                        EventBusUtil.postEvent(new ErrorEvent(null));
                        break;
                    }
                    case 1:
                    {
                        // The selection is only stored here. Nothing is sent until
                        // onSwitchConfirmed runs after the user accepts.
                        selectedInfo = atmosphereBeanInfo;
                        switchDialog.setMessage("确定关闭 「听歌」功能并开启 「环境氛围」 ?");
                        switchDialog.show();
                        break;
                    }
                    case 2:
                    case 13:
                    {
                        selectedInfo = atmosphereBeanInfo;
                        if (atmosphereBeanInfo != null && atmosphereBeanInfo.resource != null) {
                            AtmosphereDataHelper.getInstance().moodId = atmosphereBeanInfo.resource.moodid;
                            adapter.selectAtmosphere(AtmosphereDataHelper.getInstance().moodId, 2);
                        }
                        if (atmosphereBeanInfo != null) {
                            AtmosphereResourceInfo resource = atmosphereBeanInfo.resource;
                            if (resource != null) {
                                AtmosphereDataHelper.getInstance().moodId = resource.moodid;
                                presenter.pickSong(roomId, resource.moodid);
                            }
                        }
                        break;
                    }
                    case 3:
                    {
                        selectedInfo = atmosphereBeanInfo;
                        switchDialog.setMessage("确定关闭 「KTV」功能并开启 「环境氛围」 ?");
                        switchDialog.show();
                        break;
                    }
                    case 4:
                    {
                        selectedInfo = atmosphereBeanInfo;
                        switchDialog.setMessage("确定关闭 「电影」功能并开启 「环境氛围」 ?");
                        switchDialog.show();
                        break;
                    }
                    case 5:
                    case 12:
                    {
                        selectedInfo = atmosphereBeanInfo;
                        switchDialog.setMessage("确定关闭 「抢拍」功能并开启 「环境氛围」 ?");
                        switchDialog.show();
                        break;
                    }
                    case 6:
                    {
                        selectedInfo = atmosphereBeanInfo;
                        switchDialog.setMessage("确定关闭 「同频的你」功能并开启 「环境氛围」 ?");
                        switchDialog.show();
                        break;
                    }
                }
            }

            public void handleItemLongClick(View view, int position, AtmosphereBeanInfo atmosphereBeanInfo) {
            }
        });
    }


    /**
     * A successful load fills the grid and marks the shared moodId: state 1 if the mood's media
     * file is already cached on disk, otherwise state 2. A failed load shows the server's message,
     * or a generic network error when there is none, then resets requested and dismisses the
     * dialog.
     */
    @Override
    public void onListLoaded(VchatResponse<AtmosphereListResponse> response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 56459, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        // All three checks must pass. A null response goes to the generic error toast at the end.
        if (response != null && response.isOk() && response.getData() != null) {
            AtmosphereListResponse data = response.getData();
            if (adapter != null) {
                adapter.setData(data.lists);
                if (AtmosphereDataHelper.getInstance().mediaFile != null && AtmosphereDataHelper.getInstance().mediaFile.exists()) {
                    VLog.d("AtmospherePopupWindow", "bindMoodList: --->绑定氛围列表" + AtmosphereDataHelper.getInstance().mediaFile.getAbsolutePath());
                    adapter.selectAtmosphere(AtmosphereDataHelper.getInstance().moodId, 1);
                } else {
                    adapter.selectAtmosphere(AtmosphereDataHelper.getInstance().moodId, 2);
                }
            }
        } else if (response != null && !TextUtils.isEmpty(response.getEm())) {
            ToastUtil.show(response.getEm());
            // The reset flag makes the next show() issue the list request again.
            requested = false;
            dismiss();
        } else {
            ToastUtil.show("网络错误，请稍后重试");
            requested = false;
            dismiss();
        }
    }

    /**
     * On ec 0, the bottom bar is hidden, the selection is cleared, music is stopped, and the
     * room's next function type is derived from the response in priority order. Not a function
     * room gives type 0 and a non-function room; otherwise music gives 1, mood 2, ktv 3, movie 4,
     * auction 5, and else 0. For example, an empty music list with ktv present gives type 3. A
     * non-zero ec only shows the message and keeps the dialog open.
     */
    @Override
    public void onCloseResult(VchatResponse<CloseAtmosphereResponse> response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 56460, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        if (response != null) {
            if (response.getEc() == 0) {
                bottomContainer.setVisibility(View.GONE);
                adapter.clearSelection();
                RoomLanriTiaHelper.getInstance().stopMusic();
                CloseAtmosphereResponse data = response.getData();
                // With null data or a null profile, the room state is left alone, but the dialog
                // is still dismissed and onClosed still fires.
                if (data != null && data.profile != null) {
                    if (data.profile.isNotFunctionRoom()) {
                        // The music and mood branches require a non-empty list, while ktv, movie
                        // and auction only need to be non-null.
                        RoomStateManager.getInstance().setFunctionTypeWithFlag(0, true);
                        RoomStateManager.getInstance().setFunctionRoomType(false);
                    } else if (data.music != null && !data.music.isEmpty()) {
                        RoomStateManager.getInstance().setFunctionTypeWithFlag(1, true);
                        RoomStateManager.getInstance().setFunctionRoomType(true);
                    } else if (data.mood != null && !data.mood.isEmpty()) {
                        RoomStateManager.getInstance().setFunctionTypeWithFlag(2, true);
                        RoomStateManager.getInstance().setFunctionRoomType(true);
                    } else if (data.ktv != null) {
                        RoomStateManager.getInstance().setFunctionTypeWithFlag(3, true);
                        RoomStateManager.getInstance().setFunctionRoomType(true);
                    } else if (data.movie != null) {
                        RoomStateManager.getInstance().setFunctionTypeWithFlag(4, true);
                        RoomStateManager.getInstance().setFunctionRoomType(true);
                    } else if (data.auction != null) {
                        RoomStateManager.getInstance().setFunctionTypeWithFlag(5, true);
                        RoomStateManager.getInstance().setFunctionRoomType(true);
                    } else {
                        RoomStateManager.getInstance().setFunctionTypeWithFlag(0, true);
                        RoomStateManager.getInstance().setFunctionRoomType(false);
                    }
                    RoomStateManager.getInstance().onRoomInfoChanged(data.profile);
                    RoomStateManager.getInstance().refreshProfile(data.profile);
                }
                dismiss();
                if (listener != null) {
                    listener.onClosed();
                }
            } else {
                if (!TextUtils.isEmpty(response.getEm())) {
                    ToastUtil.show(response.getEm());
                }
            }
        }
    }

    /**
     * On success, the singer id is cleared, the room is marked as function type 2 when a profile
     * comes back, the other players are shut down, and applyPick starts the mood. On failure, the
     * mood is marked with state 1 if its file is cached, otherwise state 3, and the server message
     * is shown.
     */
    @Override
    public void onPickResult(VchatResponse<AtmospherePickResponse> response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 56461, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        if (response != null) {
            if (response.isOk()) {
                RoomMemberManager.getInstance().setSingerId(null);
                AtmospherePickResponse data = response.getData();
                if (data != null) {
                    if (data.profile != null) {
                        RoomStateManager.getInstance().setFunctionType(2);
                        RoomStateManager.getInstance().setFunctionRoomType(true);
                        RoomStateManager.getInstance().onRoomInfoChanged(data.profile);
                        RoomStateManager.getInstance().refreshProfile(data.profile);
                    }
                    // The music player is reset only while it holds a current play info, and KTV
                    // is released only while a song menu exists.
                    if (MusicPlayer.getInstance().getCurrentPlayInfo() != null) {
                        MusicPlayer.getInstance().reset();
                    }
                    if (RoomKtvPlayManager.getInstance().getSongMenu() != null) {
                        RoomKtvPlayManager.getInstance().releaseKtv();
                    }
                    // Each hideExcept call gets a single template layout value; which room modules
                    // are hidden is decided inside RoomModuleManager.
                    RoomModuleManager.INSTANCE.hideExcept(new int[]{RoomPlayTemplate.AUCTION_V1_TYPE.getLayoutValue()});
                    RoomModuleManager.INSTANCE.hideExcept(new int[]{RoomPlayTemplate.AUCTION_V2_TYPE.getLayoutValue()});
                    RoomModuleManager.INSTANCE.hideExcept(new int[]{RoomPlayTemplate.AUCTION_V3_TYPE.getLayoutValue()});
                    RoomModuleManager.INSTANCE.hideExcept(new int[]{RoomPlayTemplate.BLIND_DATE_TYPE.getLayoutValue()});
                    RoomModuleManager.INSTANCE.hideExcept(new int[]{RoomPlayTemplate.GROUP_PK_TYPE.getLayoutValue()});
                    RoomModuleManager.INSTANCE.hideExcept(new int[]{RoomPlayTemplate.ALL_PK_TYPE.getLayoutValue()});
                    RoomModuleManager.INSTANCE.hideExcept(new int[]{RoomPlayTemplate.PICK_SONG_TYPE.getLayoutValue()});
                    // This runs even when the response had no profile, so the function type
                    // becomes 2 either way, here with the flag false.
                    RoomStateManager.getInstance().setFunctionTypeWithFlag(2, false);
                    applyPick(data);
                    // The callback fires only when info exists, and applyPick creates info only
                    // when the mood has play entries, so a first pick without play info sends no
                    // callback.
                    if (listener != null && AtmosphereDataHelper.getInstance().info != null) {
                        // The background falls back to an empty string when the response has no
                        // mood.
                        listener.onMoodSelected(AtmosphereDataHelper.getInstance().info.name, data.mood == null ? "" : data.mood.background);
                    }
                }
            } else {
                if (AtmosphereDataHelper.getInstance().mediaFile != null && AtmosphereDataHelper.getInstance().mediaFile.exists()) {
                    adapter.selectAtmosphere(AtmosphereDataHelper.getInstance().moodId, 1);
                    VLog.d("AtmospherePopupWindow", "bindPickMood: --->选择氛围" + AtmosphereDataHelper.getInstance().mediaFile.getAbsolutePath());
                } else {
                    adapter.selectAtmosphere(AtmosphereDataHelper.getInstance().moodId, 3);
                }
                if (!TextUtils.isEmpty(response.getEm())) {
                    ToastUtil.show(response.getEm());
                }
            }
        }
    }

    /**
     * Takes a pick response, whether real or built by showCreatedMood. It shows the bar, applies
     * the cover and name, records the mood in the shared helper and starts playback of the first
     * play entry. With a null coverView or mood, only the bar is shown.
     */
    private void applyPick(AtmospherePickResponse data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 56462, new Class[]{AtmospherePickResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        if (data != null) {
            if (bottomContainer != null) {
                bottomContainer.setVisibility(View.VISIBLE);
            }
            // Set cover and type name
            if (coverView != null && data.mood != null) {
                AtmosphereDataHelper.getInstance().moodId = data.mood.moodid;
                Glide.with(coverView).load(data.mood.cover).into(coverView);
                if (typeNameView != null) {
                    typeNameView.setText(data.mood.name);
                }

                List<AtmospherePickBeanInfo> playInfo = data.mood.playInfo;
                if (playInfo != null && !playInfo.isEmpty()) {
                    // Only the first play entry is used; any others are ignored.
                    AtmospherePickBeanInfo info = playInfo.get(0);
                    String media = info.media;
                    String fileName = UrlUtil.getFileName(media);

                    // mediaFile is set to cacheDir/fileName before the empty-name check below,
                    // which may clear it again.
                    AtmosphereDataHelper.getInstance().mediaFile = new File(AtmosphereDataHelper.getInstance().cacheDir.concat("/").concat(fileName));

                    if (AtmosphereDataHelper.getInstance().info == null) {
                        // info is created lazily and then reused across picks, so fields not
                        // assigned below, such as playIndex, keep their earlier values.
                        AtmosphereDataHelper.getInstance().info = new AtmosphereDataHelper.MoodInfo();
                    }

                    // The title field holds the absolute path of the media file.
                    AtmosphereDataHelper.getInstance().info.title = AtmosphereDataHelper.getInstance().mediaFile.getAbsolutePath();
                    AtmosphereDataHelper.getInstance().info.moodId = data.mood.moodid;
                    AtmosphereDataHelper.getInstance().info.name = data.mood.name;
                    AtmosphereDataHelper.getInstance().info.cover = data.mood.cover;

                    // A pending request means an earlier download may still be running. Cancelling
                    // that call stops it from finishing later and overwriting mediaFile with the
                    // previous mood; other downloads on the shared client keep running.
                    if (AtmosphereDataHelper.getInstance().request != null) {
                        AtmosphereDataHelper.getInstance().request.cancel();
                        VLog.d("OkHttpDownloadUtil", "取消任务: ");
                    }
                    // Without media the name is empty and the path above is the cache directory
                    // itself: nothing is played, and the directory is not kept as the mood's file.
                    if (TextUtils.isEmpty(fileName)) {
                        AtmosphereDataHelper.getInstance().mediaFile = null;
                        return;
                    }

                    // A cached file plays at once. Room media is stopped first so two sources
                    // never play together, and playIndex 1 marks the mood as playing for
                    // onPlayerShowStatusChanged.
                    if (AtmosphereDataHelper.getInstance().mediaFile.exists()) {
                        RoomLanriTiaHelper.getInstance().stopMusic();
                        // The status icon is hidden, because no download runs for a cached file.
                        playStateView.setVisibility(View.GONE);
                        RoomStateManager.getInstance().playMediaInfo.setPlayingMediaInfo(2, AtmosphereDataHelper.getInstance().mediaFile.getAbsolutePath());
                        RoomLanriTiaHelper.getInstance().playMusic(AtmosphereDataHelper.getInstance().mediaFile.getAbsolutePath());
                        AtmosphereDataHelper.getInstance().info.playIndex = 1;
                        adapter.selectAtmosphere(AtmosphereDataHelper.getInstance().moodId, 1);
                        VLog.d("AtmospherePopupWindow", "bindAtmosphereMedia: --->文件存在-->直接播放" + AtmosphereDataHelper.getInstance().mediaFile.getAbsolutePath());
                    } else if (!TextUtils.isEmpty(info.media)) {
                        // download to a .tmp file first, renamed to .mp3 once complete
                        AtmosphereDataHelper.getInstance().request = DownloadManager.getInstance().downloadAsync(info.media, AtmosphereDataHelper.getInstance().cacheDir, UrlUtil.getFileName(info.media).replace(".mp3", ".tmp"), new DownloadManager.DownloadListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onSuccess(File file) {
                                if (PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 56482, new Class[]{File.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                String absolutePath = file.getAbsolutePath();
                                String mp3Path = absolutePath.replace(".tmp", ".mp3");
                                File mp3File = new File(mp3Path);
                                // File.renameTo reports failure by returning false rather than
                                // throwing. In that case, mediaFile keeps the path assigned in
                                // applyPick.
                                if (file.renameTo(mp3File)) {
                                    AtmosphereDataHelper.getInstance().mediaFile = mp3File;
                                }
                                if (AtmosphereDataHelper.getInstance().mediaFile != null) {
                                    VLog.d("AtmospherePopupWindow", "onDownloadSuccess: 文件不存在,下载完成" + AtmosphereDataHelper.getInstance().mediaFile.getAbsolutePath());
                                }
                                DeviceInfo.INSTANCE.getHandler().post(() -> showDownloadedAtmosphere());
                            }

                            // Any current music is stopped before the new file plays. The method
                            // returns early when mediaFile was cleared in the meantime, for
                            // example by a later pick that had no media.
                            private void showDownloadedAtmosphere() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56487, new Class[0], Void.TYPE).isSupported) {
                                    return;
                                }
                                playStateView.setVisibility(View.GONE);
                                AnimationHelper.stopRotation(playStateView);
                                RoomLanriTiaHelper.getInstance().stopMusic();
                                if (AtmosphereDataHelper.getInstance().mediaFile == null)
                                    return;
                                String path = AtmosphereDataHelper.getInstance().mediaFile.getAbsolutePath();
                                RoomLanriTiaHelper.getInstance().playMusic(path);
                                RoomStateManager.getInstance().playMediaInfo.setPlayingMediaInfo(2, path);
                                VLog.d("AtmospherePopupWindow", "onDownloadSuccess: 文件不存在,下载完成.播放" + path);

                                if (AtmosphereDataHelper.getInstance().info != null) {
                                    AtmosphereDataHelper.getInstance().info.playIndex = 1;
                                    AtmosphereDataHelper.getInstance().info.title = path;
                                }
                                // The moodId is read when the posted task runs, so it is the
                                // helper's value at that moment.
                                adapter.selectAtmosphere(AtmosphereDataHelper.getInstance().moodId, 1);
                            }

                            @Override
                            public void onError(Exception e) {
                                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 56483, new Class[]{Exception.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                VLog.d("AtmospherePopupWindow", "onDownloadFailed: " + e.toString());
                                if (playStateView != null) {
                                    // View.post runs the error display on the UI thread, and
                                    // nothing is posted when the status view is null.
                                    playStateView.post(() -> showDownloadFailure());
                                }
                            }

                            private void showDownloadFailure() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56486, new Class[0], Void.TYPE).isSupported) {
                                    return;
                                }
                                AnimationHelper.stopRotation(playStateView);
                                playStateView.setVisibility(View.VISIBLE);
                                playStateView.setImageResource(R.drawable.icon_atmosphere_error);
                                // State 3 marks the failed mood in the grid, next to the error
                                // icon.
                                adapter.selectAtmosphere(AtmosphereDataHelper.getInstance().moodId, 3);
                            }

                            @Override
                            public void onStart() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56484, new Class[0], Void.TYPE).isSupported) {
                                    return;
                                }
                                if (playStateView != null) {
                                    playStateView.post(() -> showDownloadingState());
                                }
                            }

                            private void showDownloadingState() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56485, new Class[0], Void.TYPE).isSupported) {
                                    return;
                                }
                                playStateView.setVisibility(View.VISIBLE);
                                // The loading icon spins through AnimationHelper, and
                                // showDownloadedAtmosphere or showDownloadFailure stops the
                                // rotation.
                                AnimationHelper.startRotation(playStateView, 2000);
                                playStateView.setImageResource(R.drawable.icon_vchat_loading);
                            }

                            @Override
                            public void onProgress(int progress) {
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Builds a pick response from a created room's mood (name, cover, moodid and the songid and
     * media of its first play-list entry) and passes it to applyPick. Playback starts without a
     * pick request and without any change to RoomStateManager. An empty play list still yields one
     * play entry, just without media.
     */
    public void showCreatedMood(CreatRoomMoodInfo moodInfo) {
        if (PatchProxy.proxy(new Object[]{moodInfo}, this, changeQuickRedirect, false, 56463, new Class[]{CreatRoomMoodInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        if (moodInfo != null) {
            AtmospherePickResponse resp = new AtmospherePickResponse();
            MoodPickInfo moodPickInfo = new MoodPickInfo();
            MoodProfile moodProfile = new MoodProfile();
            moodPickInfo.name = moodInfo.name;
            moodPickInfo.cover = moodInfo.cover;
            moodPickInfo.moodid = moodInfo.moodid;
            AtmospherePickBeanInfo playInfo = new AtmospherePickBeanInfo();
            playInfo.author = moodInfo.author;
            playInfo.name = moodInfo.name;
            List<CreatroomPlayInfo> playList = moodInfo.playList;
            if (playList != null && !playList.isEmpty()) {
                CreatroomPlayInfo info = playList.get(0);
                if (info != null) {
                    playInfo.songid = info.songid;
                    playInfo.media = info.media;
                }
            }
            moodPickInfo.playInfo = new ArrayList<>();
            moodPickInfo.playInfo.add(playInfo);
            resp.mood = moodPickInfo;
            // applyPick reads only resp.mood, so moodProfile is set here but not used on this
            // path.
            resp.moodProfile = moodProfile;
            applyPick(resp);
        }
    }


    @Override
    public void onReleased() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56464, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (adapter != null)
            adapter.clearSelection();

    }

    @Override
    public void onPlayerIdle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56465, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        VLog.d("AtmospherePopupWindow", "initEvent: 默认状态");
    }

    @Override
    public void onPlayerPlaying() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56466, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (bottomContainer != null) {
            bottomContainer.setVisibility(View.VISIBLE);
        }
        VLog.d("AtmospherePopupWindow", "initEvent: 播放中");
    }

    @Override
    public void onPlayerError() {

    }

    /**
     * Any stop hides the bottom bar. onPlayerPlaying shows it again.
     */
    @Override
    public void onPlayerStop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56467, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (bottomContainer != null) {
            bottomContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPlayerComplete() {

    }

    @Override
    public void onLoadingFinished() {

    }

    @Override
    public void onRequestFailed() {

    }

    @Override
    public void onPlayerShowStatusChanged() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56468, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (AtmosphereDataHelper.getInstance().info != null && AtmosphereDataHelper.getInstance().info.playIndex == 1) {
            if (showCover) {
                // This path uses coverView and bottomContainer without null checks, so the views
                // must be set up first; bindData calls this only after setupView.
                Glide.with(coverView).load(AtmosphereDataHelper.getInstance().info.cover).into(coverView);
                if (typeNameView != null) {
                    typeNameView.setText(AtmosphereDataHelper.getInstance().info.name);
                }
                bottomContainer.setVisibility(View.VISIBLE);
                adapter.selectAtmosphere(AtmosphereDataHelper.getInstance().info.moodId, 1);
            } else {
                bottomContainer.setVisibility(View.VISIBLE);
            }
        } else {
            bottomContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void onEvent(String event, Object params) {

    }

    /**
     * Picks between two confirmation texts. The longer one, which also mentions switching the
     * room, applies when roomFunction is non-null, the room is a function room and the function
     * type is 2.
     */
    private String getExitMessage() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56469, new Class[0], String.class);
        if (result.isSupported) {
            // Here the guard's proxy result is returned as the message text instead of being
            // ignored.
            return (String) result.result;
        }
        return RoomStateManager.getInstance().roomFunction != null && RoomStateManager.getInstance().isFunctionRoomType() && RoomStateManager.getInstance().getFunctionType() == 2 ? "确定关闭 「环境氛围」 ,并把房间切换到 「聊天」 ?" : "确定关闭 「环境氛围」 功能?";
    }

    /**
     * Clears the data helper's listener by passing null, undoing the registration done in
     * bindData.
     */
    public void unregisterListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56470, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        AtmosphereDataHelper.getInstance().setListener((AtmosphereDataHelper.AtmosphereListener) null);
    }

    @Override
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56471, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // super.show() runs onCreate on the first show, and that sets requested before the check
        // below.
        super.show();
        // When the room is not in the mood function, any stale selection is cleared on every show.
        if (!RoomStateManager.getInstance().isMoodFunction()) {
            if (adapter != null) {
                adapter.clearSelection();
            }
        }
        if (!requested && presenter != null) {
            // This retry runs only after a failed load reset requested, and it uses
            // RoomStateManager's roomId rather than the roomId given to the constructor.
            presenter.loadAtmosphereList(RoomStateManager.getInstance().roomId);
        }
    }

    /**
     * Public entry point that only delegates to show(), passing through the same guard path.
     */
    public void showDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56472, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        show();
    }


    // Callback interface for listener
    public interface AtmosphereCallback {
        void onMoodSelected(String name, String background);

        void onClosed();
    }
}
