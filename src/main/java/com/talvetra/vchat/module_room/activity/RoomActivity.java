/*
 * Runs the voice room screen: onCreate wires the seat grid, chat list, banner and input
 * controllers, event subscribers and presenters, then initRoomPage reads the join response held in
 * CreatAndJoinRoomResponse.mInstance to set up RoomStateManager, the media link, the IM channel
 * and the member load. Presenter answers come back through the view interfaces this class
 * implements; most of them hide the loading dialog and either show the server's error or load the
 * members again, which redraws the seats. A static weak reference keeps one live room screen, and
 * the static destroyRoom releases the shared room singletons even when no screen is open. Every
 * subscriber registered in onCreate is unregistered in onDestroy, which also posts the summary of
 * a room the owner closed.
 */
package com.talvetra.vchat.module_room.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.meldatra.login.api.AccountHelper;
import com.talvetra.api.selectimage.SelectImageNavigator;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.app.common.base.BaseActivity;
import com.talvetra.vchat.app.common.event.AuctionBoxEvent;
import com.talvetra.vchat.app.common.event.RoomOverEvent;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.entity.BannerBean;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.bb.common.entity.RoomOverResponse;
import com.talvetra.vchat.bb.common.widget.LoadingDialog;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.PushOptions;
import com.talvetra.vchat.module_room.RoomCallback;
import com.talvetra.vchat.module_room.RoomFunctionHandler;
import com.talvetra.vchat.module_room.adapter.RoomMessageAdapter;
import com.talvetra.vchat.module_room.adapter.RoomMicAdapter;
import com.talvetra.vchat.module_room.api.response.RoomRoleInfoResponse;
import com.talvetra.vchat.module_room.eventcenter.event.RoomTimeoutEvent;
import com.talvetra.vchat.module_room.eventcenter.event.RoomVisibilityEvent;
import com.talvetra.vchat.module_room.treasurebox.TreasureBoxDialogActivity;
import com.talvetra.vchat.module_room.atmosphere.helper.AtmosphereDataHelper;
import com.talvetra.vchat.module_room.auction.api.response.RoomAuctionSellerResponse;
import com.talvetra.vchat.module_room.background.RoomBackgroundV2Dialog;
import com.talvetra.vchat.module_room.banner.RoomDialogHelper;
import com.talvetra.vchat.module_room.emotion.RoomEmotionPopupWindow;
import com.talvetra.vchat.module_room.eventcenter.event.RoomUpdateEvent;
import com.talvetra.vchat.module_room.gift.v2.RoomGiftPanelWindowV2;
import com.talvetra.vchat.module_room.guide.KtvGuidePopup;
import com.talvetra.vchat.module_room.live.fragment.LiveMenuFragment;
import com.talvetra.vchat.module_room.mic.callback.MicOperateCallback;
import com.talvetra.vchat.module_room.mic.presenter.MicOperatePresenter;
import com.talvetra.vchat.module_room.oldstyle.OtherUserProfileDialogFragmentOld;
import com.talvetra.vchat.module_room.presenter.RoomInteractionView;
import com.talvetra.vchat.module_room.presenter.RoomMembersPresenter;
import com.talvetra.vchat.module_room.presenter.RoomOperatePanelPresenter;
import com.talvetra.vchat.module_room.presenter.RoomPresenter;
import com.talvetra.vchat.module_room.quickreply.fragment.RoomQuickReplyFragment;
import com.talvetra.vchat.module_room.report.activity.ReportRoomActivity;
import com.talvetra.vchat.module_room.roomtop.RoomTopView;
import com.talvetra.vchat.module_room.service.ServiceManager;
import com.talvetra.vchat.module_room.slideswitch.SlideSwitchRoomHelper;
import com.talvetra.vchat.module_room.ui.KtvPlayRootLayout;
import com.talvetra.vchat.module_room.ui.MoviePlayRootLayout;
import com.talvetra.vchat.module_room.ui.RoomHostIncomeLayout;
import com.talvetra.vchat.module_room.view.RoomAuctionView;
import com.talvetra.vchat.module_room.view.RoomFollowView;
import com.talvetra.vchat.module_room.widget.RoomRootDragLayout;
import com.talvetra.vchat.module_room.widget.RoomTopicBoardLayout;
import com.talvetra.vchat.module_room.widget.popupwindow.RoomOnlineMemberPopupWindow;
import com.talvetra.vchat.module_room.widget.popupwindow.AtmospherePopupWindow;
import com.talvetra.vchat.module_room.widget.popupwindow.MusicPlayerDialog;
import com.talvetra.vchat.roomlink.RoomLanriTiaHelper;
import com.talvetra.vchat.roomlink.event.EventMessage;
import com.talvetra.vchat.room.api.RoomServiceRouter;
import com.talvetra.vchat.roomlink.room.RoomMessageManager;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.module_room_template_base.api.response.MicOperateResponse;
import com.talvetra.vchat.module_room_template_base.RoomGridMemberLayout;
import com.talvetra.vchat.module_room_template_base.event.InviteMemberEvent;
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2CandidateResponse;
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse;
import com.talvetra.vchat.roomlink.room.entity.RoomMessage;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The voice room screen. Callers store the join response in {@link CreatAndJoinRoomResponse#mInstance}
 * and start this activity; it sets the room state from that response, joins the room's media link,
 * loads the members and hosts the room's views in {@link #contentFrame}. Sliding up or down switches
 * to the next recommended room through {@link SlideSwitchRoomHelper}. Only one room screen is live:
 * {@link #releaseRoom()} and {@link #destroyRoom(boolean)} leave the room and close it.
 */
public class RoomActivity extends BaseActivity implements RoomFollowView, RoomInteractionView, RoomAuctionView,
        MicOperateCallback {

    private static final String TAG = "RoomActivity";
    /** Bundle flag set by the home lists: the room page is set up after the first frame. */
    public static final String KEY_DELAY_INIT = "bundle_key_4_room_delay_init";

    /**
     * The live room screen, held weakly so the static field never keeps a closed screen in memory;
     * onCreate replaces it, destroyRoom clears it before finishing, and onDestroy clears it only
     * when it still points at the same instance, so an older screen destroyed late cannot wipe a
     * newer one's entry.
     */
    private static WeakReference<RoomActivity> current = new WeakReference<>(null);

    /**
     * Attached in onCreate and also added as a lifecycle observer of this activity; detached in
     * onDestroy.
     */
    public RoomPresenter roomPresenter;
    /**
     * Loads the room's member list; the answer arrives in onMemberListLoaded, which updates
     * RoomMemberManager and redraws the seats.
     */
    public RoomMembersPresenter membersPresenter;
    /** Sends the room panel's requests (leave, close, privacy); its answers come back to this screen. */
    public RoomOperatePanelPresenter operatePresenter;
    /** Sends the seat requests of the screen (apply for a mic); its answers come back to this screen. */
    public MicOperatePresenter micPresenter;
    /** The handler of the room's function panel, made on its first opening by {@link #initRoomHelper()}. */
    public RoomFunctionHandler roomHelper;
    /** Holds the room's views and full-screen animations. */
    public FrameLayout contentFrame;
    /** The host's income bar, inflated by {@link RoomHostIncomeLayout#attach} in a custom-mode room. */
    public RoomHostIncomeLayout hostIncomeLayout;
    /** True between onPause and onResume. */
    public boolean isPaused;
    /** True until the room page of a newly joined room has been set up. */
    public boolean firstEnter = true;

    /**
     * Created in onCreate; its drag listener drives the root drag layout, and initRoomPage is run
     * with fromSlideSwitch set when it brings in the next room.
     */
    private SlideSwitchRoomHelper slideSwitch;
    private RoomTopicBoardLayout topicBoardLayout;
    /** The room's name, over its seats. */
    private TextView titleView;
    /** The room's top bar: its name, owner, ranks and buttons; a tap on it opens the room's introduction. */
    public RoomTopView roomTopView;
    /** The seats: the owner and the members on mic, from {@link RoomMemberManager}. */
    private RoomMicAdapter micAdapter;
    /**
     * One dialog per screen; showLoading shows it on the main thread, and hideLoading and
     * onDestroy dismiss it.
     */
    private LoadingDialog loadingDialog;
    /** The room input: its dialog sends the typed text to the room's chat. */
    public RoomInputController inputController;
    /** The banner slot at the top: carousel, the room's red envelope, the rank red envelope. */
    public RoomBannerController bannerController;
    /** The summary of the room the owner closed, handed to the next screen when this one is destroyed. */
    private RoomOverResponse closedRoom;
    /** The room's chat list, over {@link RoomMessageManager}'s messages. */
    private RoomMessageAdapter messageAdapter;
    /** Request code of the picture picker that the room input opens. */
    private static final int REQUEST_PICTURE = 1003;
    /**
     * A message added to {@link RoomMessageManager} is shown in the chat list; each new room message
     * also goes to the room's template panel.
     */
    private final EventSubscriber<EventMessage> messageSubscriber = new EventSubscriber<EventMessage>() {
        // Runs on the main thread, so the adapters and views below can be touched directly.
        @Override
        public void onEventMainThread(EventMessage event) {
            // This check stands apart from the else-if chain below, so a new room message reaches
            // the grid panel and can still refresh the red bag further down.
            if ("new_room_message".equals(event.getEventType()) && event.getPayload() instanceof RoomMessage) {
                ((RoomGridMemberLayout) findViewById(R.id.room_grid_member_layout)).showPanelMessage((RoomMessage) event.getPayload());
            }
            if ("ui_add_room_message".equals(event.getEventType())) {
                // the event comes after the message is in the list, and more may have come in since: the
                // list takes them all (an insert at the event's position put a shown list out of step)
                messageAdapter.notifyDataSetChanged();
            } else if ("new_room_message".equals(event.getEventType()) && event.getPayload() instanceof RoomMessage
                    && "roomRedPacket".equals(((RoomMessage) event.getPayload()).eventType)) {
                // A red packet message refreshes the banner slot's red envelope.
                bannerController.refreshRedBag(false);
            } else if ("room_banner".equals(event.getEventType())) {
                // Reloads the banner list through the controller.
                bannerController.loadBanners();
            }
        }
    };
    /** A treasure box to show (an auction's box message, the room's web page): the box screen over this one. */
    private final EventSubscriber<AuctionBoxEvent> boxSubscriber = new EventSubscriber<AuctionBoxEvent>() {
        @Override
        public void onEventMainThread(AuctionBoxEvent event) {
            // Every field of the event is copied into the box screen's extras; the dialog type
            // goes under the key bundle_key_type.
            Intent intent = new Intent(RoomActivity.this, TreasureBoxDialogActivity.class);
            intent.putExtra("boxSwingEffect", event.getBoxSwingEffect());
            intent.putExtra("boxPic", event.getBoxPic());
            intent.putExtra("boxDesc", event.getBoxDesc());
            intent.putExtra("boxLevel", event.getBoxLevel());
            intent.putExtra("boxGifts", event.getBoxGifts());
            intent.putExtra("panelBackGroundUrl", event.getPanelBackGroundUrl());
            intent.putExtra("buttonBackGroundUrl", event.getButtonBackGroundUrl());
            intent.putExtra("bundle_key_type", event.getDialogType());
            startActivity(intent);
        }
    };
    /** The room's background music asked for (the goto_room_bgm_change goto): the music dialog over this screen. */
    private final EventSubscriber<RoomVisibilityEvent> musicSubscriber = new EventSubscriber<RoomVisibilityEvent>() {
        // The event's content is not used; the new dialog is stored in popupWindow before it is
        // shown, so the field always holds the last one opened.
        @Override
        public void onEventMainThread(RoomVisibilityEvent event) {
            (popupWindow = MusicPlayerDialog.newInstance(RoomActivity.this)).show();
        }
    };
    /** The room's atmosphere asked for (the goto_room_atmosphere_change goto): the atmosphere popup over this screen. */
    private final EventSubscriber<RoomTimeoutEvent> atmosphereSubscriber = new EventSubscriber<RoomTimeoutEvent>() {
        @Override
        public void onEventMainThread(RoomTimeoutEvent event) {
            // The room id and mood id are read from the singletons when the event arrives; the
            // event's own content is not used.
            new AtmospherePopupWindow(RoomActivity.this, RoomStateManager.getInstance().roomId, AtmosphereDataHelper.getInstance().moodId, null).show();
        }
    };
    /** The user card's send-gift buttons name the card's user: the gift panel opens with that user as its receiver. */
    private final EventSubscriber<InviteMemberEvent> cardGiftSubscriber = new EventSubscriber<InviteMemberEvent>() {
        @Override
        public void onEventMainThread(InviteMemberEvent event) {
            // Only the event's user id is taken; it becomes the panel's receiver, and the other
            // arguments are fixed.
            RoomDialogHelper.showRoomGiftPanel(getSupportFragmentManager(), event.getUserId(), RoomStateManager.getInstance().roomId, null, null, false, 0);
        }
    };
    /** The room's music player dialog, last opened. */
    public MusicPlayerDialog popupWindow;
    /**
     * Made on the first call to showSlideGuideView and added to contentFrame; later calls reuse
     * it.
     */
    private TextView slideGuideView;
    /** The room's background entry (the goto_room_bg_change link of the function panel) opens the background picker. */
    private final EventSubscriber<RoomUpdateEvent> backgroundSubscriber = new EventSubscriber<RoomUpdateEvent>() {
        @Override
        public void onEventMainThread(RoomUpdateEvent event) {
            // The picker is shown through this screen's fragment manager.
            RoomBackgroundV2Dialog.showDialog(getSupportFragmentManager());
        }
    };

    /**
     * Leaves the current room: the live room screen closes and the room's link and state are
     * released. Callers run it before they join another room.
     */
    public static void releaseRoom() {
        // Passes false, so the left room's id is not saved the way a server-side close saves it.
        destroyRoom(false);
    }

    /**
     * Closes the live room screen, if any, and releases the media link, the room state and its
     * members. With fromServer the left room's id stays in {@code RoomStateManager.savedRoomId}.
     */
    public static void destroyRoom(boolean fromServer) {
        // The static entry is cleared before finish, so this screen's own onDestroy finds the
        // entry no longer pointing at itself and leaves it as it is.
        RoomActivity activity = current.get();
        current = new WeakReference<>(null);
        // A screen already closing is not finished a second time.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        // The message service may be unset; then there is no IM channel to release.
        if (ServiceManager.vchatMessageHelperService != null) {
            ServiceManager.vchatMessageHelperService.release();
        }
        // The release steps run even with no live screen, which also ends a room left running in
        // the floating window after onPackUpRequested closed its screen.
        RoomLanriTiaHelper.getInstance().releaseRoom();
        RoomStateManager.getInstance().release(fromServer);
        RoomMemberManager.getInstance().reset();
        // The slide switch's static state is reset last, after the room and its members are gone.
        SlideSwitchRoomHelper.reset();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any earlier room screen still open is finished, so only this one stays live.
        super.onCreate(savedInstanceState);
        RoomActivity previous = current.get();
        if (previous != null && previous != this && !previous.isFinishing()) {
            previous.finish();
        }
        current = new WeakReference<>(this);
        // Full screen, and a layout the keyboard does not resize; postSoftInputTask sets these
        // same two flags again after an input dialog closes.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        setContentView(R.layout.activity_room);
        contentFrame = findViewById(R.id.fl_room_content);
        roomTopView = findViewById(R.id.room_top_view);
        roomTopView.setActivity(this);
        titleView = findViewById(R.id.tv_room_title);
        RecyclerView micList = findViewById(R.id.rv_room_mic);
        // The seats are laid out four per row.
        micList.setLayoutManager(new GridLayoutManager(this, 4));
        micAdapter = new RoomMicAdapter();
        micList.setAdapter(micAdapter);
        // A tap on a seat opens that member's card; a long press does nothing.
        micAdapter.setMemberClickListener(new ItemClickListener<RoomMemberInfo>() {
            /** A seat's user: the room card of that user. */
            @Override
            public void onItemClick(View view, int index, RoomMemberInfo item) {
                OtherUserProfileDialogFragmentOld.showProfile(getSupportFragmentManager(), item, false, "native_room");
            }

            @Override
            public void onItemLongClick(View view, int index, RoomMemberInfo item) {
            }
        });
        micAdapter.setMicAdapterListener(new RoomMicAdapter.MicAdapterListener() {
            /** The seats have been redrawn; nothing else on this screen follows them. */
            @Override
            public void onMicChanged() {
            }

            /** The entry after the seats: apply for a mic of the room. */
            @Override
            public void onAddMicClick() {
                // Applies for a mic in the current room; the answer comes back in onMicLocked.
                micPresenter.operateMic(RoomStateManager.getInstance().roomId);
            }
        });
        findViewById(R.id.btn_room_gift).setOnClickListener(v -> showGiftPanel());
        findViewById(R.id.btn_room_emotion).setOnClickListener(v -> showEmotionPanel());
        RecyclerView messageList = findViewById(R.id.rv_room_message);
        messageList.setLayoutManager(new LinearLayoutManager(this));
        messageAdapter = new RoomMessageAdapter(this);
        messageList.setAdapter(messageAdapter);
        // The banner controller and the message adapter must exist before messageSubscriber is
        // registered, since its handler uses both.
        bannerController = new RoomBannerController(this);
        messageSubscriber.register();
        backgroundSubscriber.register();
        boxSubscriber.register();
        musicSubscriber.register();
        atmosphereSubscriber.register();
        cardGiftSubscriber.register();
        // The input controller's own subscriber is registered here and unregistered in onDestroy
        // together with the screen's.
        inputController = new RoomInputController(this);
        inputController.bindClickListeners();
        inputController.eventSubscriber.register();
        findViewById(R.id.btn_room_more).setOnClickListener(v -> RoomDialogHelper.showRoomFunctionDialog(this, getSupportFragmentManager()));
        findViewById(R.id.tv_room_online).setOnClickListener(v -> RoomOnlineMemberPopupWindow.Companion.newInstance(false)
                .show(getSupportFragmentManager(), "RoomOnlineMemberPopupWindow"));
        // Created before the presenters, because their requests call showLoading, which uses it.
        loadingDialog = new LoadingDialog(this);
        roomPresenter = new RoomPresenter(this);
        roomPresenter.attachView(this);
        // As an observer, the room presenter follows this screen's lifecycle events.
        getLifecycle().addObserver(roomPresenter);
        membersPresenter = new RoomMembersPresenter();
        membersPresenter.attachView(this);
        operatePresenter = new RoomOperatePanelPresenter();
        operatePresenter.attachView(this);
        micPresenter = new MicOperatePresenter();
        // Seat answers come back through the MicOperateCallback methods below.
        micPresenter.setView(this);
        slideSwitch = new SlideSwitchRoomHelper(this);
        RoomRootDragLayout dragLayout = findViewById(R.id.fl_room_root);
        dragLayout.setRoomRootDragStateCallback(slideSwitch.getDragListener());
        // The link helper is told, under this instance's hashCode, that a room screen is active;
        // onDestroy clears the same key.
        RoomLanriTiaHelper.getInstance().setRoomActivityActive(hashCode(), true);
        Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
        // With the delay flag, the setup is posted on contentFrame, so it runs after the current
        // main-thread work and the first layout; firstEnter stays true until then.
        if (extras != null && extras.getBoolean(KEY_DELAY_INIT)) {
            contentFrame.post(() -> initRoomPage(false, extras));
        } else {
            initRoomPage(false, extras);
        }
    }

    /** The carousel of the room's banners (the banner controller's loaded list). */
    public void loadWelcomeBanners(List<BannerBean> banners) {
        // Hands the loaded list to the banner controller's carousel.
        bannerController.showBanners(banners);
    }

    /**
     * Sets the page up for the room in {@link CreatAndJoinRoomResponse#mInstance}: the room state,
     * the media link (as a listener unless the user is on mic) and the member list. With no join
     * response there is no room to show and the screen closes.
     */
    public void initRoomPage(boolean fromSlideSwitch, @Nullable Bundle bundle) {
        // The join response is a static set by the caller before this screen starts.
        CreatAndJoinRoomResponse response = CreatAndJoinRoomResponse.mInstance;
        // With nothing to show, the screen closes; the subscribers from onCreate are still undone
        // in onDestroy.
        if (response == null) {
            finish();
            return;
        }
        RoomStateManager stateManager = RoomStateManager.getInstance();
        if (!fromSlideSwitch) {
            // The slide switch has already put the new response into the state manager.
            stateManager.initRoom(response);
            stateManager.updateRoomResponse(response);
        }
        // Before the member list is loaded there may be no self member; its uid and userid then go
        // to the media link as null.
        RoomMemberInfo self = RoomMemberManager.getInstance().selfMember;
        // The fourth argument is 1 when stateManager.micLinked is set and 2 otherwise; a response
        // without a profile gives a type of 0.
        RoomLanriTiaHelper.getInstance().initMediaPipe(this,
                self != null ? self.uid : null,
                response.token,
                stateManager.micLinked ? 1 : 2,
                false,
                response.profile != null ? response.profile.type : 0,
                response.session,
                self != null ? self.userid : null,
                response.providerid,
                response.channelkey,
                response.businessid,
                response.socket_timeout,
                response.audioProfile,
                response.link, null);
        // the room's IM channel, through which the room's chat messages come
        if (ServiceManager.vchatMessageHelperService != null) {
            ServiceManager.vchatMessageHelperService.init();
        }
        // With no room id the member list is not requested, and the seats show whatever
        // RoomMemberManager already holds.
        if (!TextUtils.isEmpty(stateManager.roomId)) {
            membersPresenter.loadMembers(stateManager.roomId);
        }
        // Rerun on every room switch, so the title and top bar follow the new room.
        titleView.setText(stateManager.roomName);
        refreshTopView();
        RoomGridMemberLayout grid = findViewById(R.id.room_grid_member_layout);
        grid.setMGridMicClickListener(new RoomGridMicHandler(this));
        // When the grid shows its own room panel, the RecyclerView of seats is hidden, so the
        // seats are not shown twice.
        findViewById(R.id.rv_room_mic).setVisibility(grid.showRoomPanel() ? View.GONE : View.VISIBLE);
        micAdapter.refreshItems();
        // Attaches the KTV or movie layout for the room's function type, or removes both.
        refreshPlayLayouts();
        // Cleared only after the whole setup, including the delayed case.
        firstEnter = false;
    }

    /** The KTV play layout over the room (null: none). */
    private KtvPlayRootLayout ktvPlayLayout;
    /** The movie play layout over the room (null: none). */
    private MoviePlayRootLayout moviePlayLayout;
    /**
     * Set once the KTV guide has been shown, so it shows at most once per screen instance.
     */
    private boolean ktvGuideShown;

    /** KTV mode: the room's content shows the play layout above the seats. */
    public void showKtvMode() {
        // Shows both the content frame holding the play layout and the seat list under it.
        contentFrame.setVisibility(View.VISIBLE);
        findViewById(R.id.rv_room_mic).setVisibility(View.VISIBLE);
    }

    public void setKtvPlayLayout(KtvPlayRootLayout layout) {
        ktvPlayLayout = layout;
    }

    public void setMoviePlayLayout(MoviePlayRootLayout layout) {
        moviePlayLayout = layout;
    }

    /** Back off the mic: the movie layout takes up its video views again. */
    public void resumeMoviePlay() {
        if (moviePlayLayout != null) {
            // Called only when a movie layout exists; otherwise there is nothing to resume.
            moviePlayLayout.onAttach();
        }
    }

    /** Gift effects and banners start below the play layout when there is one. */
    public void adjustGiftBottom() {
        // When both are set, the movie layout decides the offset.
        View playLayout = moviePlayLayout != null ? moviePlayLayout : ktvPlayLayout;
        // The top padding is the play layout's height while it is shown, else 0; for example a
        // shown movie layout 600 px tall pushes gift effects and banners 600 px down.
        contentFrame.setPadding(0, playLayout != null && playLayout.isShown() ? playLayout.getHeight() : 0, 0, 0);
    }

    /** Takes the KTV and movie play layouts off the screen; remove forgets them too. */
    public void resetPlayLayouts(boolean remove) {
        if (ktvPlayLayout != null) {
            // The layout leaves the screen but stays in the field unless remove is set, so a later
            // attach can reuse it.
            ktvPlayLayout.detachFromParent();
            if (remove) {
                ktvPlayLayout = null;
            }
        }
        if (moviePlayLayout != null) {
            moviePlayLayout.detachFromParent();
            if (remove) {
                moviePlayLayout = null;
            }
        }
        // The title goes back to the room's name.
        titleView.setText(RoomStateManager.getInstance().roomName);
        // A detached layout has no parent, so View.isShown is false for it and the padding drops
        // back to 0.
        adjustGiftBottom();
    }

    public void refreshMemberLayout() {
        // The seats are redrawn at once from the cached members, then again by onMemberListLoaded
        // when the fresh list arrives.
        micAdapter.refreshItems();
        if (!TextUtils.isEmpty(RoomStateManager.getInstance().roomId)) {
            membersPresenter.loadMembers(RoomStateManager.getInstance().roomId);
        }
    }

    /** Shows the play layout of the room's function: KTV (type 3), movie (type 4) or none. */
    public void refreshPlayLayouts() {
        // Any function type other than 3 or 4 removes and forgets both play layouts.
        if (RoomStateManager.getInstance().getFunctionType() == 3) {
            // The stored layout, which may be null, is passed with the content frame.
            KtvPlayRootLayout.attachTo(contentFrame, ktvPlayLayout, true);
        } else if (RoomStateManager.getInstance().getFunctionType() == 4) {
            MoviePlayRootLayout.attachTo(contentFrame, moviePlayLayout, true);
        } else {
            resetPlayLayouts(true);
        }
    }

    /** The KTV layout's order-song (点歌) entries: closes the panels and dialogs open over the room, then opens its song menu. */
    public void hideDialogs() {
        // Only DialogFragments are dismissed; other fragments stay.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
        // The song menu opens only after the other dialogs are dismissed, so it is not closed with
        // them.
        RoomDialogHelper.showKtvSongMenu(getSupportFragmentManager());
    }

    /** The KTV layout's room panel: the live channels' menu. */
    public void showLiveMenu() {
        // A new menu fragment each time.
        new LiveMenuFragment().show(getSupportFragmentManager(), "LiveMenuFragment");
    }

    /** The song playing ("name-artist") in the top bar's KTV title; null hides it. */
    public void updateKtvTitle(@Nullable String title) {
        roomTopView.setKtvTitleText(title);
    }

    /** The top bar shows the joined room: its owner, medals, ranks, notice entry and follow/VIP buttons. */
    private void refreshTopView() {
        // The owner may not be loaded yet; the top bar then gets a null name.
        RoomMemberInfo owner = RoomMemberManager.getInstance().ownerMember;
        roomTopView.setOwnerName(owner != null ? owner.name : null);
        roomTopView.refreshMedals();
        // The banner refresh takes the room's layout from RoomStateManager.
        roomTopView.refreshBanner(RoomStateManager.getInstance().getLayout());
        roomTopView.refreshCommonRank();
        roomTopView.refreshHotRankList();
        roomTopView.refreshAnnouncement();
        roomTopView.onFansGroupChanged();
        // Passes null as the owner subscriber.
        roomTopView.updateOwnerSubscriber(null);
        roomTopView.updateSettleCount(false);
    }

    /** Once per room screen: the guide pointing at the KTV play layout. */
    public void checkKtvGuide() {
        // Without a KTV layout there is no anchor; the flag stays unset, so a later call can still
        // show the guide.
        if (ktvGuideShown || ktvPlayLayout == null) {
            return;
        }
        ktvGuideShown = true;
        // The popup gets a new empty FrameLayout as its content view and wraps its content in both
        // directions.
        KtvGuidePopup popup = new KtvGuidePopup(new FrameLayout(this), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup.showKtvGuide(ktvPlayLayout);
    }

    /** The topic board shown over the room (null: none); the board clears it when it closes. */
    public void setTopicBoardLayout(RoomTopicBoardLayout layout) {
        // Kept in a field; the board itself clears it when it closes.
        topicBoardLayout = layout;
    }

    /** Redraws the seats from the room's members. */
    public void refreshSeats() {
        // Draws from RoomMemberManager without loading anything.
        micAdapter.refreshItems();
    }

    public SlideSwitchRoomHelper getSlideSwitch() {
        return slideSwitch;
    }

    /** The function panel's handler, sending its requests through {@link #operatePresenter}. */
    public void initRoomHelper() {
        // Each call makes a new handler, replacing the previous one along with its presenter and
        // listener.
        roomHelper = new RoomFunctionHandler(this);
        roomHelper.setPresenter(operatePresenter);
        roomHelper.setListener(functionListener);
    }

    /** The screens that the function panel's entries open; entries whose screen this room has not are not handled. */
    private final RoomFunctionHandler.RoomFunctionListener functionListener = new RoomFunctionHandler.RoomFunctionListener() {
        @Override
        public void onReportRequested(RoomCallback callback) {
            // Opens the report screen; the callback is not used.
            startActivity(new Intent(RoomActivity.this, ReportRoomActivity.class));
        }

        @Override
        public void onRoomNameRequested(RoomFunctionHandler handler) {
            // Opens the room name screen by its router path.
            ARouter.getInstance().build("/room_module/roomNameActivity").navigation(RoomActivity.this);
        }

        @Override
        public void onNoticeRequested(RoomFunctionHandler handler) {
            openNoticeEditor();
        }

        /** The room goes on in the floating window (with the overlay permission) and its screen closes. */
        @Override
        public void onPackUpRequested(RoomCallback callback) {
            // Without the overlay permission nothing happens and the room stays on screen.
            if (PushOptions.getInstance().checkFloatPermission(RoomActivity.this)) {
                RoomServiceRouter.showFloatingWindow();
                // Only the screen closes: the room link and state are not released, so the room
                // goes on in the floating window.
                finish();
            }
        }

        // The seat, mute, settings, seat setting, options, topic and mic entries have no screen
        // here and do nothing.
        @Override
        public void onSeatRequested(RoomCallback callback) {
        }

        @Override
        public void onMuteRequested(RoomCallback callback) {
        }

        @Override
        public void onRoomSettingsRequested(RoomCallback callback) {
        }

        @Override
        public void onSeatSettingRequested(RoomCallback callback) {
        }

        @Override
        public void onOptionsRequested(RoomCallback callback) {
        }

        @Override
        public void onTopicRequested(RoomFunctionHandler handler) {
        }

        @Override
        public void onMicRequested(RoomCallback callback) {
        }
    };

    /** Leaves the room and closes the screen. */
    public void finishRoom() {
        // If this is the live screen, releaseRoom has already finished it; otherwise it is
        // finished below.
        releaseRoom();
        if (!isFinishing()) {
            finish();
        }
    }

    /** The page may be dragged away to another room unless the slide switch is locked. */
    public boolean canExitRoom() {
        // False while the screen is closing or while the slide switch is locked.
        return !isFinishing() && !SlideSwitchRoomHelper.isSlideLocked();
    }

    /** Shows the hint for sliding between rooms for three seconds. */
    public void showSlideGuideView() {
        // Built the first time, white text on a translucent black strip centred in the content
        // frame.
        if (slideGuideView == null) {
            slideGuideView = new TextView(this);
            slideGuideView.setText(R.string.room_slide_switch_guide);
            slideGuideView.setTextColor(0xFFFFFFFF);
            slideGuideView.setBackgroundColor(0x99000000);
            slideGuideView.setGravity(Gravity.CENTER);
            contentFrame.addView(slideGuideView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        slideGuideView.setVisibility(View.VISIBLE);
        // An earlier pending hide is removed first, so each call restarts the full 3000 ms; shown
        // at 0 ms and again at 2000 ms, the hint hides at 5000 ms.
        slideGuideView.removeCallbacks(hideSlideGuide);
        slideGuideView.postDelayed(hideSlideGuide, 3000);
    }

    /**
     * A no-op if the hint view was never made.
     */
    private final Runnable hideSlideGuide = () -> {
        if (slideGuideView != null) {
            slideGuideView.setVisibility(View.GONE);
        }
    };

    /** Hides the party-pass task banner with its countdown, when it is shown. */
    public void hideTaskCountDownBanner() {
        // Nothing is hidden when no view with that id is found.
        View banner = findViewById(R.id.party_passport_task_banner_view_stub);
        if (banner != null) {
            banner.setVisibility(View.GONE);
        }
    }

    /**
     * After a dialog with an input closes, puts the room window back the way the room shows it:
     * full screen, and the layout not resized by the soft keyboard.
     */
    public void postSoftInputTask(boolean fullscreen, boolean adjustNothing) {
        // Posted to the decor view, so the flags are set on a later pass of the main loop, after
        // the work that closed the dialog.
        getWindow().getDecorView().post(() -> {
            if (fullscreen) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            if (adjustNothing) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
        });
    }

    /** Shows the quick-reply voice panel of the room (its default height). */
    public void showQuickReply() {
        // 0 gives the panel its default height.
        RoomQuickReplyFragment.newInstance(0, RoomStateManager.getInstance().roomId)
                .show(getSupportFragmentManager(), "RoomQuickReplyFragment");
    }

    /** Opens the room's gift panel, offering the members on mic as receivers. */
    public void showGiftPanel() {
        // Opened from the room with no preset receiver.
        RoomGiftPanelWindowV2.newInstance("room", null, RoomStateManager.getInstance().roomId)
                .show(getSupportFragmentManager(), "RoomGiftPanelWindowV2");
    }

    /** The bottom bar's emotion panel: a tapped emotion goes to the room as the user's emotion message. */
    public void showEmotionPanel() {
        RoomEmotionPopupWindow panel = new RoomEmotionPopupWindow();
        // A tapped emotion is built into a message with the room id, the user's id and the current
        // time, and sent through the input controller.
        panel.setOnDynamicEmotionClickListener(info -> inputController.sendMessage(ServiceManager.vchatMessageHelperService
                .createPayloadMessage(RoomStateManager.getInstance().roomId, AccountHelper.getUserId(), info, System.currentTimeMillis()), false));
        panel.show(getSupportFragmentManager(), "RoomEmotionPopupWindow");
    }

    /** Brings the seat grid (the members on mic) into view from its first row. */
    public void showOnMicGrid() {
        // Made visible first, since initRoomPage hides it when the grid shows its own panel.
        RecyclerView micList = findViewById(R.id.rv_room_mic);
        micList.setVisibility(View.VISIBLE);
        micList.scrollToPosition(0);
    }

    /** Opens the notice editor with the room's current notice. */
    public void openNoticeEditor() {
        Intent intent = new Intent(this, RoomNoticeEditActivity.class);
        // The room's current bulletin goes into the editor as notice_content.
        intent.putExtra("notice_content", RoomStateManager.getInstance().getBulletinText());
        startActivity(intent);
    }

    /** Opens the picture picker for an image message of the room input. */
    public void openPicturePicker() {
        // The picker starts with request code 1003.
        SelectImageNavigator.startSelect(this, REQUEST_PICTURE);
    }

    /** An image upload of the room input has ended. */
    public void dismissUploadingDialog() {
        // Shares hideLoading with the other request ends.
        hideLoading();
    }

    @Override
    /** Shown on the main thread: the seat requests call it from their worker thread when they start. */
    public void showLoading() {
        // The dialog is shown on the main thread, and not over a screen that is already closing.
        runOnUiThread(() -> {
            if (!isFinishing()) {
                loadingDialog.show();
            }
        });
    }

    /**
     * Dismisses on the calling thread.
     */
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    /** A request of the room's dialogs has ended. */
    public void onRequestFinished() {
        // Same as hideLoading.
        hideLoading();
    }

    @Override
    public void showError(@Nullable String message) {
        // The loading dialog is hidden even when there is no message; an empty or null message
        // shows no toast.
        hideLoading();
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(message);
        }
    }

    @NonNull
    @Override
    public Context getContext() {
        // The presenters get this activity as their context.
        return this;
    }

    @Override
    public void onLoadingFinished() {
    }

    @Override
    public void onRequestFailed() {
    }

    @Override
    public void onMemberListLoaded(VchatResponse<List<RoomMemberInfo>> response) {
        // A failed or missing answer leaves the members and seats as they were.
        if (response != null && response.isOk()) {
            RoomMemberManager.getInstance().updateMicInfo(response.getData());
            // Redraws only after RoomMemberManager has the new mic list.
            micAdapter.refreshItems();
        }
    }

    @Override
    public void onFollowRoleLoaded(VchatResponse<RoomRoleInfoResponse> response) {
        // Only an answer with data updates the member's role.
        if (response != null && response.isOk() && response.getData() != null) {
            RoomRoleInfoResponse role = response.getData();
            RoomMemberManager.getInstance().setRole(role.getUserid(), role.getRole());
        }
    }

    @Override
    public void onFollowToggled(VchatResponse<FollowToggleResponse> response) {
        // A null answer is ignored, with no error shown.
        if (response == null) {
            return;
        }
        if (response.isOk() && response.getData() != null) {
            // The new follow relation is stored on the self member.
            RoomMemberManager.getInstance().setSelfRelation(response.getData().relation);
        } else {
            // A failed answer shows the server's error message.
            showError(response.getEm());
        }
    }

    /** A member was kicked, blocked, unblocked or left: the member list is loaded again. */
    private void reloadMembers() {
        String roomId = RoomStateManager.getInstance().roomId;
        // With no room id there is nothing to reload.
        if (!TextUtils.isEmpty(roomId)) {
            membersPresenter.loadMembers(roomId);
        }
    }

    @Override
    public void showResult(VchatResponse<Object> response, String userId) {
        // A null answer only hides the loading dialog.
        hideLoading();
        if (response != null && response.isOk()) {
            // A successful action reloads the members so the seats show the change; the user id is
            // not used.
            reloadMembers();
        } else if (response != null) {
            showError(response.getEm());
        }
    }

    @Override
    public void showPickedTopic(String userId, String from) {
        // The topic pick, warning, notice and hint answers all only reload the members; their
        // arguments are not used.
        reloadMembers();
    }

    @Override
    public void showWarning(String userId) {
        reloadMembers();
    }

    @Override
    public void showNotice(String userId) {
        reloadMembers();
    }

    @Override
    public void showHint(String userId) {
        reloadMembers();
    }

    @Override
    public void onRequestStart() {
        // Shown on the main thread by showLoading.
        showLoading();
    }

    @Override
    public void showResponse(VchatResponse<Object> response) {
        // A null answer shows the generic network error; a successful one shows nothing.
        if (response == null) {
            showError(getString(R.string.bbc_net_error));
        } else if (!response.isOk()) {
            showError(response.getEm());
        }
    }

    /** The room's link has ended. */
    @Override
    public void onFinish() {
        // Leaves the room and closes the screen.
        finishRoom();
    }

    @Override
    public void onRoomLinkInfoChanged() {
        // Reloads the room's profile on the link helper when its link info changes.
        RoomLanriTiaHelper.getInstance().refreshRoomProfile(false);
    }

    /** The answer to leaving the room (quit): the room is left and the screen closes, unless the server refused. */
    @Override
    public void onAuctionActionDone(VchatResponse<Object> response) {
        hideLoading();
        // A null answer is not a refusal, so it also leaves the room.
        if (response != null && !response.isOk()) {
            showError(response.getEm());
        } else {
            finishRoom();
        }
    }

    /**
     * The answer to the owner closing the room: the room is left and the screen closes; its summary goes to the
     * screen in front once this one is gone.
     */
    @Override
    public void onAuctionOver(VchatResponse<RoomOverResponse> response) {
        hideLoading();
        // The summary is kept only from a successful answer, and onDestroy posts it as a
        // RoomOverEvent.
        if (response != null && response.isOk()) {
            closedRoom = response.getData();
        }
        // The room is left and the screen closes whether or not the request succeeded.
        finishRoom();
    }

    /** The auction answers go to the room's auction panels, not to the screen. */
    @Override
    public void onCandidateChanged(AuctionV2CandidateResponse response) {
    }

    /** The answer to making the room private or public: the function panel keeps the new permission. */
    @Override
    public void onAuctionBidDone(VchatResponse<Object> response, String price) {
        hideLoading();
        // Without a function handler, made when the panel first opens, the answer only hides the
        // loading dialog.
        if (roomHelper != null) {
            roomHelper.onSetPublicResponse(response, price);
        }
    }

    @Override
    public void onAuctionClosed() {
    }

    /** The profiles of the members on mic, loaded before leaving: the function panel offers to follow them, then leaves. */
    @Override
    public void onBidderListLoaded(List<BaseProfileNoCompanionResponse.Profile> profiles) {
        if (roomHelper != null) {
            // A null list becomes an empty one, so the handler always gets a list.
            roomHelper.showFollowMicUsers(profiles != null ? profiles : new java.util.ArrayList<>());
        }
    }

    @Override
    public void onSellerInfoLoaded(VchatResponse<RoomAuctionSellerResponse> response) {
    }

    @Override
    public void onCandidateLoaded(AuctionV2CandidateResponse response) {
    }

    /** A seat answer: a refusal is shown, else the seats are loaded again. */
    private void onMicResult(VchatResponse<MicOperateResponse> response) {
        hideLoading();
        // A null answer counts as success and reloads the members.
        if (response != null && !response.isOk()) {
            showError(response.getEm());
        } else {
            reloadMembers();
        }
    }

    /** The answer to applying for a mic (the repository has told the user the apply is sent). */
    @Override
    public void onMicLocked(VchatResponse<MicOperateResponse> response) {
        // The lock, close, invite, mute, open, unlock, unmute and user answers all go through
        // onMicResult.
        onMicResult(response);
    }

    @Override
    public void onMicClosed(VchatResponse<MicOperateResponse> response) {
        onMicResult(response);
    }

    @Override
    public void onMicInviteResult(VchatResponse<MicOperateResponse> response) {
        onMicResult(response);
    }

    @Override
    public void onMicKicked(String userId) {
        // A kicked member shows only after the member list is reloaded.
        reloadMembers();
    }

    @Override
    public void onMicMuted(VchatResponse<MicOperateResponse> response) {
        onMicResult(response);
    }

    @Override
    public void onMicOpened(VchatResponse<MicOperateResponse> response) {
        onMicResult(response);
    }

    @Override
    public void onMicUnlocked(VchatResponse<MicOperateResponse> response) {
        onMicResult(response);
    }

    @Override
    public void onMicUnmuted(VchatResponse<MicOperateResponse> response) {
        onMicResult(response);
    }

    @Override
    public void onUserMicResult(String userId, VchatResponse<MicOperateResponse> response) {
        onMicResult(response);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on resume and set on pause, so isPaused reads true only while the screen is not
        // in front.
        isPaused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onDestroy() {
        // The presenters are detached before the rest of the teardown.
        roomPresenter.detachView();
        membersPresenter.detachView();
        operatePresenter.detachView();
        micPresenter.detachView();
        loadingDialog.dismiss();
        micAdapter.unregisterListeners();
        // Each subscriber registered in onCreate is unregistered here, the input controller's
        // included.
        messageSubscriber.unregister();
        backgroundSubscriber.unregister();
        boxSubscriber.unregister();
        musicSubscriber.unregister();
        atmosphereSubscriber.unregister();
        cardGiftSubscriber.unregister();
        inputController.eventSubscriber.unregister();
        // Cancels the input controller's pending popup.
        inputController.cancelPendingPopup();
        // Uses the same hashCode key as onCreate, so only this instance's flag is cleared.
        RoomLanriTiaHelper.getInstance().setRoomActivityActive(hashCode(), false);
        // A newer screen that has already taken the static entry keeps it.
        if (current.get() == this) {
            current = new WeakReference<>(null);
        }
        // The summary is posted only when the owner closed the room, and before super.onDestroy.
        if (closedRoom != null) {
            EventBusUtil.postEvent(new RoomOverEvent(closedRoom));
        }
        super.onDestroy();
    }
}
