/*
 * Shows a room's member header: an owner slot, a singer slot, a horizontal mic-member list, a
 * member count and a top-1-user badge, all filled from the RoomStateManager and RoomMemberManager
 * singletons. onFinishInflate looks up every child view, wires click handlers, builds the
 * RecyclerView adapter and fills the owner and singer slots, then may fetch the top-1 user over
 * the network. While the view is attached, two event subscribers keep the member count and emotion
 * playback current, and a scroll listener keeps RoomHorizontalOnMicMemberLayout scrolled in step
 * with the list. Callers push further changes through the public refresh, mute, decorator, emotion
 * and on-mic-animation methods, and setOnMicAnimLayout must be called before any method that
 * reaches onMicAnimLayout.
 */
package com.talvetra.vchat.module_room.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.bb.common.base.net.NetRequests;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.callback.DebouncedClickListener;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.bb.common.entity.FollowerEntity;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.bb.common.entity.UserRightEntity;
import com.talvetra.vchat.app.common.event.MemberCountEvent;
import com.talvetra.vchat.app.common.event.MemberCountRequestEvent;
import com.talvetra.vchat.app.common.eventtransmit.MemberCountEventSubscriber;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.chat.common.util.AnimationHelper;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.bb.common.widget.CircleImageView;
import com.talvetra.vchat.bb.common.widget.PortraitView;
import com.talvetra.vchat.bb.common.widget.WrapContentLinearLayoutManager;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.adapter.RoomMicAdapter;
import com.talvetra.vchat.module_room.adapter.RoomMicItemDecoration;
import com.talvetra.vchat.module_room.api.service.RoomTop1Service;
import com.talvetra.vchat.module_room.oldstyle.OtherUserProfileDialogFragmentOld;
import com.talvetra.vchat.module_room.profile.OtherUserProfileDialogFragment;
import com.talvetra.vchat.module_room.ui.RoomTopOneUserDialog;
import com.talvetra.vchat.module_room_template_base.event.EmotionEvent;
import com.talvetra.vchat.module_room_template_base.event.ItemArgsHolder;
import com.talvetra.vchat.module_room_template_base.onmicanim.widget.RoomHorizontalOnMicMemberLayout;
import com.talvetra.vchat.module_room_template_base.onmicanim.widget.RoomOnMicAnimLayout;
import com.talvetra.vchat.module_room_template_base.widget.DynamicEmotionLayout;
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout;
import com.talvetra.vchat.roomlink.event.EventMessage;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo;
import com.talvetra.vchat.roomlink.room.entity.RoomOnMicAnimMessage;
import com.talvetra.vchat.roomlink.room.entity.RoomTop1UserBean;
import com.talvetra.vchat.satistics.log.RichManPopLogger;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meldatra.login.api.AccountHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Root view of the member area. Its layout XML must contain every child id looked up in
 * onFinishInflate, because later code uses most of those fields without null checks.
 */
public class RoomMemberRootLayout extends LinearLayout {
    /**
     * Fixed at false, so every enableOnMicAnim check below takes its else branch and calls
     * showOwnerSinging or showSingerSinging directly, without consulting isMovieFunction.
     */
    private static final Boolean enableOnMicAnim = false;

    private RecyclerView memberRecyclerView;
    private RippleCircleFrameLayout ownerContainer;
    private PortraitView ownerPortrait;
    private View onLineView;
    private ImageView ownerMicStateView;
    private TextView ownerSingStateText;
    private RippleCircleFrameLayout singerContainer;
    private PortraitView singerPortrait;
    private ImageView singerMicTagView;
    private TextView singerSingingTag;
    private LottieAnimationView singerLottieView;
    private RoomHorizontalOnMicMemberLayout onMicMemberLayout;
    private TextView memberCountText;
    private LottieAnimationView ownerLottieView;

    private OnRoomMemberListener onRoomMemberListener;

    private RoomOnMicAnimLayout onMicAnimLayout;
    private FrameLayout top1UserLayout;
    private CircleImageView top1UserAvatar;
    private ImageView top1UserBg;

    /**
     * Callbacks to the hosting screen, set through setOnRoomMemberListener. Within this class,
     * onOwnerMuteChanged is only ever sent with true, from refreshOwnerMember.
     */
    public interface OnRoomMemberListener {
        void onMemberAreaClicked();

        void onOwnerMuteChanged(boolean mute);

        void onEmotionPlayed(RoomEmotionInfo emotionInfo);
    }

    /**
     * Only the XML-inflation constructor exists, so the view is created from a layout file and its
     * children are resolved later, in onFinishInflate.
     */
    public RoomMemberRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Avatar border width in pixels for 1.5dp. It is applied to the owner and singer portraits
     * when a member is bound, and refreshOwnerMember sets the border to 0 when the owner seat is
     * empty.
     */
    private int borderWidth = DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_1_5_dp);
    private RoomMicAdapter roomMemberAdapter;
    private DynamicEmotionLayout ownerEmotionLayout;
    private DynamicEmotionLayout singerEmotionLayout;
    /**
     * Negative 12dp in pixels. The scroll listener adds it to each item width, so neighbouring
     * list items count as overlapping by 12dp when the horizontal offset is computed.
     */
    private int memberMarginTop = -DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_12_dp);


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Shows the manager's current total first, so the text is right before any count event
        // arrives.
        setMemberCount(getMemberCount());
        memberCountSubscriber.register();

        micAnimSubscriber.register();

        // Posted only after both subscribers are registered, so a MemberCountEvent sent in reply
        // to this request can reach memberCountSubscriber.
        EventBusUtil.postEvent(new MemberCountRequestEvent());
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Undoes the registrations made in onAttachedToWindow, so a detached view stops receiving
        // count and emotion events; the next attach registers them again.
        memberCountSubscriber.unregister();

        micAnimSubscriber.unregister();
    }

    /**
     * Receives member-count updates on the main thread while the view is attached. A null or empty
     * value falls back to "1", which setMemberCount shows as 1. Any other value goes through
     * Integer.parseInt, so it must be a plain decimal integer or a NumberFormatException is
     * thrown.
     */
    private MemberCountEventSubscriber memberCountSubscriber = new MemberCountEventSubscriber() {
        @Override
        public void onEventMainThread(MemberCountEvent event) {
            if (event == null) {
                return;
            }
            String value = event.getValue();
            if (value == null || value.length() == 0) {
                value = "1";
            }
            setMemberCount(Integer.parseInt(value));
        }
    };

    /**
     * Shows the count minus one, never below 1: a count of 5 shows 4, while 1 or 0 both show 1. It
     * does nothing until onFinishInflate has found memberCountText.
     */
    public void setMemberCount(int count) {
        if (memberCountText != null) {
            memberCountText.setText(String.valueOf(Math.max(count - 1, 1)));
        }
    }

    /**
     * Reads the total from RoomMemberManager; onAttachedToWindow uses it as the starting value.
     */
    private int getMemberCount() {
        return RoomMemberManager.getInstance().getTotalMemberCount();
    }

    /**
     * Stays null until onFinishInflate has run initMemberList.
     */
    public RoomMicAdapter getRoomMemberAdapter() {
        return roomMemberAdapter;
    }

    public RecyclerView getRoomMemberRecyclerView() {
        return memberRecyclerView;
    }

    public void setOnRoomMemberListener(OnRoomMemberListener onRoomMemberListener) {
        this.onRoomMemberListener = onRoomMemberListener;
    }

    /**
     * Must be called before showOnMicAnim can start anything. playMicAnimForUser,
     * removeRelationUser and onSingStateChanged use onMicAnimLayout directly and also need it set.
     */
    public void setOnMicAnimLayout(RoomOnMicAnimLayout onMicAnimLayout) {
        this.onMicAnimLayout = onMicAnimLayout;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Every child is looked up before bindClickListeners runs, because that method sets
        // listeners on these views and fills the owner, singer and list views.
        memberRecyclerView = findViewById(R.id.rcv_room_members);
        ownerContainer = findViewById(R.id.fl_owner_container);
        ownerPortrait = findViewById(R.id.civ_mic_owner_portrait);
        onLineView = findViewById(R.id.tv_on_line);
        ownerMicStateView = findViewById(R.id.iv_room_mic_statre);
        ownerSingStateText = findViewById(R.id.tv_sing_state_owner);
        ownerLottieView = findViewById(R.id.lottie_av_owner);

        singerContainer = findViewById(R.id.fl_singer_container);
        singerPortrait = findViewById(R.id.civ_mic_singer_portrait);
        singerMicTagView = findViewById(R.id.civ_mic_singer_tag_mic_tv);
        singerSingingTag = findViewById(R.id.civ_mic_singer_singing_tag);
        singerLottieView = findViewById(R.id.lottie_av);

        onMicMemberLayout = findViewById(R.id.on_mic_member);
        ownerEmotionLayout = findViewById(R.id.room_owner_dynamic_emotion_iv);
        singerEmotionLayout = findViewById(R.id.room_singing_dynamic_emotion_iv);
        memberCountText = findViewById(R.id.room_member_count_tv);

        this.top1UserLayout = findViewById(R.id.fl_top1_user);
        this.top1UserAvatar = findViewById(R.id.iv_top1_user_avatar);
        this.top1UserBg = findViewById(R.id.iv_bg_top1_user);

        bindClickListeners();
        // Starts at 1 (setMemberCount shows max(1 - 1, 1) = 1) until onAttachedToWindow supplies
        // the real total.
        setMemberCount(1);

        // The top-1 user is requested only when young mode is off and roomTypeCode is not 3. In
        // every other case the badge is hidden and no request is made.
        if (!VchatCloundConfig.INSTANCE.isYoungModeActive()) {
            if (RoomStateManager.getInstance().roomTypeCode != 3) {
                getData();
            } else {
                top1UserLayout.setVisibility(GONE);
            }
        } else {
            top1UserLayout.setVisibility(GONE);
        }
    }

    /**
     * Created while the view is being constructed, so it exists before onFinishInflate can call
     * getData.
     */
    private RoomTop1Service roomApi = ServiceLocator.instance.createDefaultService(RoomTop1Service.class);

    /**
     * Requests the top-1 user for the current roomId. A successful response with data goes to
     * showTop1User; a non-OK response, null data or a failure hides the badge.
     */
    private void getData() {
        NetRequests.subscribe(getContext(), roomApi.getTop1User(RoomStateManager.getInstance().roomId), new ResponseCallback<RoomTop1UserBean>() {
            @Override
            public void onSuccess(VchatResponse<RoomTop1UserBean> response) {
                if (response.isOk() && response.getData() != null) {
                    showTop1User(response.getData());
                } else {
                    top1UserLayout.setVisibility(GONE);
                }
            }

            @Override
            public void onFailure(String error) {
                top1UserLayout.setVisibility(GONE);
            }
        });

    }

    /**
     * Public, so it checks young mode again: the badge is shown only when the bean is enabled and
     * young mode is off, and hidden otherwise. Null data returns early and leaves the visibility
     * unchanged.
     */
    public void showTop1User(RoomTop1UserBean data) {
        if (data == null) {
            return;
        }

        if (data.getEnabled() && !VchatCloundConfig.INSTANCE.isYoungModeActive()) {
            top1UserLayout.setVisibility(VISIBLE);
            // Avatar and background load separately through Glide, and the container and both
            // image views are made visible.
            Glide.with(top1UserAvatar).load(data.getAvatar()).into(top1UserAvatar);
            Glide.with(top1UserBg).load(data.getBackground()).into(top1UserBg);

            top1UserAvatar.setVisibility(VISIBLE);
            top1UserBg.setVisibility(VISIBLE);
        } else {
            top1UserLayout.setVisibility(GONE);
        }
    }

    /**
     * Sets the click handlers, builds the list, then fills the owner and singer slots. It runs
     * once from onFinishInflate, after every view field has been assigned.
     */
    private void bindClickListeners() {

        // 房主头像的点击事件
        ownerContainer.setOnClickListener(RoomMemberRootLayout::onOwnerClick);
        // 麦上歌手头像的点击事件
        singerContainer.setOnClickListener(RoomMemberRootLayout::onSingerClick);
        // 麦上成员表情被播放的回调
        onMicMemberLayout.setOnDynamicEmotionListener(this::onMicMemberEmotion);

        // Debounced. The cast requires the view's context to be a FragmentActivity, since the
        // dialog is shown on its fragment manager. The dialog gets the room id and "1", and the
        // click is logged with the same room id.
        this.top1UserLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                FragmentActivity manager = (FragmentActivity) getContext();
                RoomTopOneUserDialog.Companion.newInstance(RoomStateManager.getInstance().roomId, "1").show(manager.getSupportFragmentManager(), "RoomTopOneUserDialog");
                RichManPopLogger.instance.logRichManPositionClick(RoomStateManager.getInstance().roomId);
            }
        });

        // roomMemberAdapter is created here. Until then, refreshMemberList does nothing and
        // getRoomMemberAdapter returns null.
        initMemberList();
        refreshOwnerMember();
        refreshSingerMember();
    }

    /**
     * Static, so it works only from the clicked view's context and the singletons. Clicks rejected
     * by DoubleClickInterceptor, and views whose context is not a FragmentActivity, are ignored.
     */
    private static void onOwnerClick(View view) {
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }
        Context context = view.getContext();
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        // Empty host seat in a permanent room: a self host or owner is asked to confirm taking the
        // seat, and confirming posts the apply event. Anyone else gets a toast saying they may not
        // take the host seat, and no profile opens.
        if (RoomStateManager.getInstance().isPermanentRoom() && RoomMemberManager.getInstance().getFirstMicMember() == null) {
            if (RoomMemberManager.getInstance().isSelfHostOrOwner()) {
                RoomStateManager.getInstance().showConfirmDialog(view.getContext(), RoomMemberRootLayout::onApplyHostMicClick);
            } else {
                ToastUtil.show("你无权上主持位");
            }
            return;
        }
        // Otherwise the profile dialog opens on the follower list at position 0, with the owner's
        // user id (or an empty string when ownerMember is null), in whichever card style the cloud
        // config selects.
        FragmentActivity activity = (FragmentActivity) context;
        ArrayList<FollowerEntity> list = RoomMemberManager.getInstance().buildFollowerList();
        String ownerUserId = RoomMemberManager.getInstance().ownerMember != null ? RoomMemberManager.getInstance().ownerMember.userid : "";
        if (VchatCloundConfig.INSTANCE.isRoomCardOldStyle()) {
            OtherUserProfileDialogFragmentOld.showFollowerProfile(
                    activity.getSupportFragmentManager(),
                    list,
                    0,
                    ownerUserId,
                    false,
                    "native_room"
            );
        } else {
            OtherUserProfileDialogFragment.showForList(
                    activity.getSupportFragmentManager(),
                    list,
                    0,
                    ownerUserId,
                    false,
                    "native_room"
            );
        }
    }

    /**
     * Confirm callback for the host seat. It posts an "event_apply_for_host_mic" EventMessage with
     * a plain new Object as payload and leaves the request itself to that event's subscriber.
     */
    private static void onApplyHostMicClick(View view) {
        EventBusUtil.postEvent(
                new EventMessage(
                        "event_apply_for_host_mic",
                        new Object()));
    }

    /**
     * Follows the same profile path as onOwnerClick but opens at position 1, with no double-click
     * guard and no empty-seat check. onSingStateChanged may replace this listener with one bound
     * to a specific singer.
     */
    private static void onSingerClick(View view) {
        Context context = view.getContext();
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity activity = (FragmentActivity) context;
        ArrayList<FollowerEntity> list = RoomMemberManager.getInstance().buildFollowerList();
        String ownerUserId = RoomMemberManager.getInstance().ownerMember != null ? RoomMemberManager.getInstance().ownerMember.userid : "";
        if (VchatCloundConfig.INSTANCE.isRoomCardOldStyle()) {
            OtherUserProfileDialogFragmentOld.showFollowerProfile(
                    activity.getSupportFragmentManager(),
                    list,
                    1,
                    ownerUserId,
                    false,
                    "native_room"
            );
        } else {
            OtherUserProfileDialogFragment.showForList(
                    activity.getSupportFragmentManager(),
                    list,
                    1,
                    ownerUserId,
                    false,
                    "native_room");
        }
    }

    /**
     * Forwards emotions played by RoomHorizontalOnMicMemberLayout to the host listener, when one
     * is set.
     */
    private void onMicMemberEmotion(RoomEmotionInfo emotionInfo) {
        if (onRoomMemberListener != null) {
            onRoomMemberListener.onEmotionPlayed(emotionInfo);
        }
    }

    private void initMemberList() {
        roomMemberAdapter = new RoomMicAdapter();
        // onMicListChanged keeps RoomHorizontalOnMicMemberLayout's members in step with the
        // adapter's list.
        roomMemberAdapter.setMicAdapterListener(new RoomMicAdapter.MicAdapterListener() {
            @Override
            public void onMicAreaClick() {
                // 麦位区域的点击事件
                if (onRoomMemberListener != null) {
                    onRoomMemberListener.onMemberAreaClicked();
                }
            }

            @Override
            public void onMicListChanged() {
                onMicMemberLayout.updateMembers();
            }
        });
        // Tapping a list item opens the profile for that item's RoomMemberInfo, skipping views
        // whose context is not a FragmentActivity; long presses do nothing.
        roomMemberAdapter.setMemberClickListener(new ItemClickListener<RoomMemberInfo>() {
            @Override
            public void onItemClick(View view, int index, RoomMemberInfo item) {
                Context context = view.getContext();
                if (!(context instanceof FragmentActivity)) {
                    return;
                }
                FragmentActivity activity = (FragmentActivity) context;
                if (VchatCloundConfig.INSTANCE.isRoomCardOldStyle()) {
                    OtherUserProfileDialogFragmentOld.showProfile(activity.getSupportFragmentManager(), item, false, "native_room");
                } else {
                    OtherUserProfileDialogFragment.showForMember(activity.getSupportFragmentManager(), item, false, "native_room");
                }
            }

            @Override
            public void onItemLongClick(View view, int index, RoomMemberInfo item) {

            }
        });
        // Horizontal and not reversed. The scroll listener below casts this manager to
        // LinearLayoutManager to read item positions.
        memberRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        memberRecyclerView.addItemDecoration(new RoomMicItemDecoration());
        memberRecyclerView.setAdapter(roomMemberAdapter);
        // Fills the list now that the adapter is attached.
        refreshMemberList();
        // Copies the list's horizontal scroll onto onMicMemberLayout so both rows stay aligned.
        memberRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                View firstItemView = layoutManager.findViewByPosition(firstPosition);
                if (firstItemView == null) {
                    return;
                }

                // When a singer id exists and its mic index lies before the first visible
                // position, one position is left out of the offset count. A negative index, or an
                // index at or after firstPosition, leaves the count at 0.
                int singInvisibleCount = 0;
                if (!TextUtils.isEmpty(RoomMemberManager.getInstance().getSingerId())) {
                    int singIndex = RoomMemberManager.getInstance().findMicIndex();
                    if (firstPosition > singIndex && singIndex >= 0) {
                        singInvisibleCount = 1;
                    }

                }
                // 当前recyclerview左滑了多少距离
                int itemHeight = firstItemView.getWidth();
                // itemHeight holds the first visible item's width. Each position before
                // firstPosition counts as that width plus memberMarginTop, and subtracting getLeft
                // (zero or negative for a partly hidden item) adds the partial scroll. Example:
                // width 150, memberMarginTop -36, firstPosition 3, singer at index 1, left -40
                // gives (150 - 36) * (3 - 1) + 40 = 268.
                int scrollHeight = (itemHeight + memberMarginTop) * (firstPosition - singInvisibleCount) - firstItemView.getLeft();
                // scrollTo sets an absolute position, so the offset is recomputed on every
                // callback rather than accumulated from dx.
                onMicMemberLayout.scrollTo(scrollHeight, 0);
                VLog.info("verticalOnMicMemberLayout",
                        "scrollHeight=" + scrollHeight +
                                " itemHeight" + itemHeight +
                                " marginTop=" + memberMarginTop +
                                " firstPosition=" + firstPosition +
                                " singInvisibleCount=" + singInvisibleCount +
                                " firstTop=" + firstItemView.getTop()
                );
            }
        });
    }

    /**
     * Acts only in permanent rooms, where the owner slot shows the first mic member, and refreshes
     * the slot when that member has the given user id.
     */
    public void refreshOwnerIfUser(String userId) {
        if (RoomStateManager.getInstance().isPermanentRoom()) {
            RoomMemberInfo info = RoomMemberManager.getInstance().getFirstMicMember();
            if (info != null && TextUtils.equals(info.userid, userId)) {
                refreshOwnerMember();
            }
        }
    }

    /**
     * Clears a stale owner slot: in a permanent room with no first mic member while the container
     * is still visible, refreshOwnerMember takes its empty-seat path.
     */
    public void refreshOwnerIfEmpty() {
        if (RoomStateManager.getInstance().isPermanentRoom()
                && RoomMemberManager.getInstance().getFirstMicMember() == null
                && ownerContainer.getVisibility() == View.VISIBLE) {
            refreshOwnerMember();
        }
    }

    public void refreshOwnerMember() {
        RoomMemberInfo ownerInfo;
        // The owner slot shows the first mic member in permanent rooms and ownerMember otherwise;
        // the same choice is made in dispatchEmotion and findMemberPortrait.
        if (RoomStateManager.getInstance().isPermanentRoom()) {
            ownerInfo = RoomMemberManager.getInstance().getFirstMicMember();
        } else {
            ownerInfo = RoomMemberManager.getInstance().ownerMember;
        }
        // Empty seat: stops the ripple and rotation, drops the border and decorators, shows the
        // default portrait, and hides the sing text and mic icon. The container's own visibility
        // is left as it is.
        if (ownerInfo == null) {
            ownerContainer.stopRipple();
            AnimationHelper.stopRotation(ownerPortrait.avatar);
            ownerPortrait.avatar.setBorderWidth(0);
            ownerPortrait.avatar.setImageResource(R.drawable.icon_game_portrait_defalut);
            ownerPortrait.setDecorators(null);
            ownerContainer.reset();
            ownerSingStateText.setVisibility(View.GONE);
            ownerMicStateView.setVisibility(View.GONE);
            return;
        }
        ownerContainer.setVisibility(View.VISIBLE);
        onLineView.setVisibility(View.VISIBLE);
        // The mic icon is shown only while the sing-state text is hidden, so a singing owner keeps
        // the singing indicators.
        if (ownerSingStateText.getVisibility() != View.VISIBLE) {
            ownerMicStateView.setVisibility(View.VISIBLE);
        }
        ownerContainer.setUid(ownerInfo.uid);
        ownerContainer.setMicWave(ownerInfo.micwave);
        // Placeholder and error use the same circle drawable, so a loading avatar and a failed
        // load look the same.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.bbc_icon_home_placeholder_circle).error(R.drawable.bbc_icon_home_placeholder_circle);
        // With isMysteryMen equal to 1 and a mysteryMen object present, the mysteryMen avatar
        // replaces the member's own. If isMysteryMen is 1 but mysteryMen is null, the member's own
        // avatar is used.
        if (ownerInfo.isMysteryMen == 1 && ownerInfo.mysteryMen != null) {
            Glide.with(ownerPortrait.avatar)
                    .load(UrlUtil.getAlbumImageUrl(ownerInfo.mysteryMen.avatar,
                            UrlUtil.ImageSizeType.SMALL))
                    .apply(options)
                    .into(ownerPortrait.avatar);
        } else {
            Glide.with(ownerPortrait.avatar)
                    .load(UrlUtil.getAlbumImageUrl(ownerInfo.avatar,
                            UrlUtil.ImageSizeType.SMALL))
                    .apply(options)
                    .into(ownerPortrait.avatar);
        }
        ownerPortrait.setDecorators(ownerInfo.decorators);
        // The mute state is applied only when the member's mic is on. The listener hears about a
        // mute from here, never an unmute.
        if (ownerInfo.mic != null && ownerInfo.mic.isMicOn()) {
            setOwnerMemberMicMute(ownerInfo.mic.isMute());
            if (ownerInfo.mic.isMute() && onRoomMemberListener != null) {
                onRoomMemberListener.onOwnerMuteChanged(true);
            }
        }
        // Restores the border that the empty-seat path sets to 0.
        ownerPortrait.avatar.setBorderWidth(borderWidth);
        // Only the exact string "M" picks the male style; any other value, including null, gets
        // the female style.
        if ("M".equals(ownerInfo.sex)) {
            setMaleStyle(ownerContainer, ownerPortrait);
        } else {
            setFemaleStyle(ownerContainer, ownerPortrait);
        }
    }

    /**
     * Updates the matching member's rights, then refreshes onMicMemberLayout whether or not a
     * member matched.
     */
    public void updateUserRights(String userId, UserRightEntity user) {
        updateRightsInList(userId, user);
        if (onMicMemberLayout != null) {
            onMicMemberLayout.updateMembers();
        }
    }

    /**
     * Assigns the rights to the first online member whose userid equals userId and refreshes the
     * adapter once. An empty id, a null or empty list, or no match changes nothing. Before
     * onFinishInflate, memberRecyclerView is null and the method returns at once.
     */
    private void updateRightsInList(String userId, UserRightEntity user) {
        if (memberRecyclerView == null) {
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        List<RoomMemberInfo> infoList = RoomMemberManager.getInstance().getOnlineMembers(false);
        if (infoList == null) {
            return;
        }
        if (infoList.isEmpty()) {
            return;
        }
        for (RoomMemberInfo item : infoList) {
            if (item != null && userId.equals(item.userid)) {
                item.userRights = user;
                refreshMemberList();
                return;
            }
        }
    }

    /**
     * Chooses one of three states from RoomMemberManager. When isSinging() is true, the singer
     * slot is cleared and hidden. When the owner is singing, the singer slot is hidden and reset
     * and the owner slot shows its singing state. Otherwise the owner slot is reset and the singer
     * slot is bound and shown singing.
     */
    public void refreshSingerMember() {
        if (RoomMemberManager.getInstance().isSinging()) {
            singerContainer.setUid("");
            singerContainer.setMicWave(null);
            singerContainer.setVisibility(View.GONE);
        } else {
            if (RoomMemberManager.getInstance().isOwnerSinging()) {
                singerContainer.setVisibility(View.GONE);
                resetSingerView();
                if (enableOnMicAnim) {
                    if (RoomStateManager.getInstance().isMovieFunction()) {
                        resetOwnerView();
                    } else {
                        showOwnerSinging();
                    }
                } else {
                    showOwnerSinging();
                }
            } else {
                resetOwnerView();
                // The singer's avatar, uid and style come from getSingerInfo; binding is skipped
                // when it returns null.
                RoomMemberInfo singerInfo = RoomMemberManager.getInstance().getSingerInfo();
                if (singerInfo != null) {
                    bindSingerMember(singerInfo);
                }

                if (enableOnMicAnim) {
                    if (RoomStateManager.getInstance().isMovieFunction()) {
                        if (singerContainer.getVisibility() != View.VISIBLE) {
                            singerContainer.setVisibility(VISIBLE);
                        }
                        resetSingerView();
                    } else {
                        showSingerSinging();
                    }
                } else {
                    showSingerSinging();
                }
            }

        }
    }

    /**
     * Uses the same three-way layout as refreshSingerMember, but keyed on an explicit user id. An
     * empty id clears and hides the singer slot.
     */
    public void refreshSingerByUid(String userId) {
        if (TextUtils.isEmpty(userId)) {
            singerContainer.setUid("");
            singerContainer.setMicWave(null);
            singerContainer.setVisibility(View.GONE);
        } else {
            // The current user's own id goes to the owner slot: the singer slot is hidden and
            // reset, and the owner slot shows singing.
            if (RoomMemberManager.getInstance().isSelfUser(userId)) {
                singerContainer.setVisibility(View.GONE);
                resetSingerView();

                if (enableOnMicAnim) {
                    if (RoomStateManager.getInstance().isMovieFunction()) {
                        resetOwnerView();
                    } else {
                        showOwnerSinging();
                    }
                } else {
                    showOwnerSinging();
                }
            } else {
                resetOwnerView();
                // The cached member is tried first and getMember is the fallback; binding is
                // skipped when both return null.
                RoomMemberInfo singerInfo = RoomMemberManager.getInstance().getCachedMemberById(userId);
                if (singerInfo == null) {
                    singerInfo = RoomMemberManager.getInstance().getMember(userId);
                    if (singerInfo != null) {
                        bindSingerMember(singerInfo);
                    }
                } else {
                    bindSingerMember(singerInfo);
                }

                if (enableOnMicAnim) {
                    if (RoomStateManager.getInstance().isMovieFunction()) {
                        if (singerContainer.getVisibility() != View.VISIBLE) {
                            singerContainer.setVisibility(View.VISIBLE);
                        }
                        resetSingerView();
                    } else {
                        showSingerSinging();
                    }
                } else {
                    showSingerSinging();
                }
            }
        }
    }

    /**
     * Handles a sing-state change with the same three branches as refreshSingerMember. Each branch
     * also asks RoomMemberManager to refresh, and passes the previously bound singer's id to
     * playMicAnimForUser, which removes that user from onMicAnimLayout.
     */
    public void onSingStateChanged() {

        if (RoomMemberManager.getInstance().isSinging()) {
            RoomMemberManager.getInstance().refreshIfAny();
            // The previous singer's id is read from the portrait tag before resetSingerView,
            // because that reset sets the tag to null.
            Object userobj = singerPortrait.getTag(R.id.room_singing_member_user_id_tag);
            singerContainer.setVisibility(View.GONE);
            resetSingerView();
            resetOwnerView();
            if (userobj != null) {
                playMicAnimForUser((String) userobj);
            }
        } else if (RoomMemberManager.getInstance().isOwnerSinging()) {
            RoomMemberManager.getInstance().refreshAll();
            // Also read before resetSingerView clears it. A null tag means no singer was bound, so
            // nothing is removed from onMicAnimLayout.
            Object userobj = singerPortrait.getTag(R.id.room_singing_member_user_id_tag);
            resetSingerView();

            if (enableOnMicAnim) {
                if (RoomStateManager.getInstance().isMovieFunction()) {
                    resetOwnerView();
                } else {
                    showOwnerSinging();
                }
            } else {
                showOwnerSinging();
            }

            if (userobj != null) {
                playMicAnimForUser((String) userobj);
            }
            // If the singer container is still visible here, it is reset and hidden.
            if (singerContainer != null && singerContainer.getVisibility() == View.VISIBLE) {
                resetSingerView();
                singerContainer.setVisibility(View.GONE);
            }
        } else {
            // singerInfo is read before refreshSinger is called. That same object is then bound,
            // captured by the new click listener and passed to playMicAnimForUser.
            RoomMemberInfo singerInfo = RoomMemberManager.getInstance().getSingerInfo();
            RoomMemberManager.getInstance().refreshSinger();
            resetOwnerView();

            if (singerInfo != null) {
                bindSingerMember(singerInfo);
                // Replaces onSingerClick with a listener that opens this singer's own profile,
                // rather than position 1 of the follower list.
                singerContainer.setOnClickListener(view -> showSingerProfile(singerInfo, view));
                playMicAnimForUser(singerInfo.userid);
            }

            if (enableOnMicAnim) {
                if (RoomStateManager.getInstance().isMovieFunction()) {
                    if (singerContainer.getVisibility() != View.VISIBLE) {
                        singerContainer.setVisibility(View.VISIBLE);
                    }
                    resetSingerView();
                } else {
                    showSingerSinging();
                }
            } else {
                showSingerSinging();
            }
        }
    }

    /**
     * Opens the profile dialog for one member, in the card style chosen by cloud config. The call
     * is ignored unless the view's context is a FragmentActivity.
     */
    private static void showSingerProfile(@NonNull RoomMemberInfo info, @NonNull View view) {
        Context context = view.getContext();
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity activity = (FragmentActivity) context;
        if (VchatCloundConfig.INSTANCE.isRoomCardOldStyle()) {
            OtherUserProfileDialogFragmentOld.showProfile(activity.getSupportFragmentManager(), info, false, "native_room");
        } else {
            OtherUserProfileDialogFragment.showForMember(activity.getSupportFragmentManager(), info, false, "native_room");
        }
    }

    /**
     * 设置男女主样式
     */
    private void setMaleStyle(RippleCircleFrameLayout rippleLayout, PortraitView portrait) {
        // Passes three hex components to the ripple. Both styles use the same white border
        // resource, so only the ripple colour differs between them.
        rippleLayout.setColorHex("0", "BD", "FF");
        portrait.avatar.setBorderColor(ContextCompat.getColor(getContext(), R.color.color_FFFFFF));
    }

    private void setFemaleStyle(RippleCircleFrameLayout rippleLayout, PortraitView portrait) {
        rippleLayout.setColorHex("F4", "4F", "49");
        portrait.avatar.setBorderColor(ContextCompat.getColor(getContext(), R.color.color_FFFFFF));
    }

    /**
     * Returns the owner slot to idle. The mic icon is made visible unless this is a permanent room
     * with no first mic member, so an empty host seat stays without an icon.
     */
    private void resetOwnerView() {
        if ((!RoomStateManager.getInstance().isPermanentRoom() //非长期房
                //长期房有主播
                || (RoomStateManager.getInstance().isPermanentRoom() && RoomMemberManager.getInstance().getFirstMicMember() != null))
                //麦状态未显示
                && ownerMicStateView.getVisibility() != View.VISIBLE) {
            ownerMicStateView.setVisibility(View.VISIBLE);
        }
        //房主正在唱歌 TextView
        if (ownerSingStateText.getVisibility() != View.GONE) {
            ownerSingStateText.setVisibility(View.GONE);
        }
        //麦上正在唱歌 Lottie
        if (ownerLottieView.isAnimating()) {
            ownerLottieView.cancelAnimation();
            // Rewinds to the first frame after cancelling, so the hidden Lottie does not stay on a
            // mid-animation frame.
            ownerLottieView.setProgress(0);
        }
        if (ownerLottieView.getVisibility() == View.VISIBLE) {
            ownerLottieView.setVisibility(View.GONE);
        }
        //房主正在唱歌水波纹动画
        ownerContainer.stopRipple();
        //麦上用户 头像动画
        AnimationHelper.stopRotation(ownerPortrait.avatar);
    }

    /**
     * Clears the singer binding and the singing indicators and shows the mic tag again. Because
     * the user-id tag is cleared here, onSingStateChanged has to read it first.
     */
    private void resetSingerView() {
        singerContainer.setUid("");
        singerContainer.setMicWave(null);
        singerPortrait.setTag(R.id.room_singing_member_user_id_tag, null);
        if (singerMicTagView.getVisibility() != View.VISIBLE) {
            singerMicTagView.setVisibility(View.VISIBLE);
        }
        if (singerSingingTag.getVisibility() != View.GONE) {
            singerSingingTag.setVisibility(View.GONE);
        }
        if (singerLottieView.isAnimating()) {
            singerLottieView.cancelAnimation();
            singerLottieView.setProgress(0);
        }
        if (singerLottieView.getVisibility() == View.VISIBLE) {
            singerLottieView.setVisibility(View.GONE);
        }
        singerContainer.stopRipple();
        AnimationHelper.stopRotation(singerPortrait.avatar);
    }

    /**
     * Swaps the mic icon for the singing text, plays the Lottie only when it is not already
     * running, and starts the ripple loop and the avatar rotation, with 7000 passed to
     * AnimationHelper.
     */
    private void showOwnerSinging() {
        if (ownerMicStateView.getVisibility() != View.GONE) {
            ownerMicStateView.setVisibility(View.GONE);
        }
        if (ownerSingStateText.getVisibility() != View.VISIBLE) {
            ownerSingStateText.setVisibility(View.VISIBLE);
        }
        if (ownerLottieView.getVisibility() != View.VISIBLE) {
            ownerLottieView.setVisibility(View.VISIBLE);
        }
        if (!ownerLottieView.isAnimating()) {
            ownerLottieView.playAnimation();
        }
        ownerContainer.startRippleLoop();
        AnimationHelper.startRotation(ownerPortrait.avatar, 7000);
    }

    /**
     * Does the same as showOwnerSinging for the singer slot, and also makes the singer container
     * visible, because the other paths hide it.
     */
    private void showSingerSinging() {
        if (singerContainer.getVisibility() != View.VISIBLE) {
            singerContainer.setVisibility(View.VISIBLE);
        }
        if (singerMicTagView.getVisibility() != View.GONE) {
            singerMicTagView.setVisibility(View.GONE);
        }
        if (singerSingingTag.getVisibility() != View.VISIBLE) {
            singerSingingTag.setVisibility(View.VISIBLE);
        }
        if (singerLottieView.getVisibility() != View.VISIBLE) {
            singerLottieView.setVisibility(View.VISIBLE);
        }
        if (!singerLottieView.isAnimating()) {
            singerLottieView.playAnimation();
        }
        singerContainer.startRippleLoop();
        AnimationHelper.startRotation(singerPortrait.avatar, 7000);
    }

    /**
     * Binds a singer to the slot; the user id stored in the portrait tag is read back later by
     * onSingStateChanged. The mysteryMen avatar replaces the member's own when isMysteryMen is 1
     * and mysteryMen is set. Unlike the owner slot, no placeholder or error image is applied.
     */
    private void bindSingerMember(@NonNull RoomMemberInfo singerInfo) {
        singerContainer.setUid(singerInfo.uid);
        singerContainer.setMicWave(singerInfo.micwave);
        singerPortrait.setTag(R.id.room_singing_member_user_id_tag, singerInfo.userid);
        singerPortrait.avatar.setBorderWidth(borderWidth);
        if ("M".equals(singerInfo.sex)) {
            setMaleStyle(singerContainer, singerPortrait);
        } else {
            setFemaleStyle(singerContainer, singerPortrait);
        }

        String url = UrlUtil.getAlbumImageUrl(singerInfo.avatar,
                UrlUtil.ImageSizeType.SMALL);
        if (singerInfo.isMysteryMen == 1 && singerInfo.mysteryMen != null) {
            url = UrlUtil.getAlbumImageUrl(singerInfo.mysteryMen.avatar,
                    UrlUtil.ImageSizeType.SMALL);
        }
        Glide.with(singerPortrait.avatar).load(url).into(singerPortrait.avatar);
        singerPortrait.setDecorators(singerInfo.decorators);
    }

    public void setSelfOwnerMemberMicMute(boolean isMute) {
        // The owner's mic icon only follows the current user's mute state when isSelfHostOrRoomOwner
        // allows it.
        if (RoomMemberManager.getInstance().isSelfHostOrRoomOwner()) {
            if (ownerMicStateView != null) {
                setOwnerMemberMicMute(isMute);
            }
        }
    }

    public void setOwnerMemberMicMute(boolean isMute) {
        setMicIcon(ownerMicStateView, isMute);
    }

    public void setSingingMemberMicMute(boolean isMute) {
        setMicIcon(singerMicTagView, isMute);
    }

    /**
     * The icon colour comes from the member found for getSingerId, whichever image view is passed
     * in. "F" in any case picks the female set; any other sex, or no member, picks the male set.
     * Muted shows the off icon; unmuted sets the on icon and hides the view.
     */
    private void setMicIcon(ImageView imageView, boolean isMute) {
        RoomMemberInfo member = RoomMemberManager.getInstance().getMember(
                RoomMemberManager.getInstance().getSingerId());
        if (member != null && "F".equalsIgnoreCase(member.sex)) {
            if (isMute) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.icon_mic_off_female);
            } else {
                imageView.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.icon_mic_on_female);
            }
        } else {
            if (isMute) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.icon_mic_off_male);
            } else {
                imageView.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.icon_mic_on_male);
            }
        }
    }

    public void setOwnerMemberDecorators(List<String> contracts) {
        ownerPortrait.setDecorators(contracts);
    }

    public void setSingingMemberDecorators(List<String> contracts) {
        singerPortrait.setDecorators(contracts);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE and applies it to the whole singer
     * container.
     */
    public void setSingingMemberRippleVisible(int visible) {
        singerContainer.setVisibility(visible);
    }

    /**
     * Shows an emotion sent by the current user in whichever slot that user occupies.
     */
    public void onRoomEmotion(@NonNull RoomEmotionInfo emotionInfo) {
        dispatchEmotion(AccountHelper.getSelfUserId(), emotionInfo);
    }

    /**
     * Routes an emotion to the owner slot, then the singer slot, then the on-mic row, stopping at
     * the first slot whose member has this user id. userId must be non-null because equals is
     * called on it.
     */
    private void dispatchEmotion(String userId, @NonNull RoomEmotionInfo emotionInfo) {
        RoomMemberInfo owner;
        if (RoomStateManager.getInstance().isPermanentRoom()) {
            owner = RoomMemberManager.getInstance().getFirstMicMember();
        } else {
            owner = RoomMemberManager.getInstance().ownerMember;
        }
        if (owner != null && userId.equals(owner.userid)) {
            ownerEmotionLayout.showEmotion(owner, emotionInfo);
            // The host listener hears only about the current user's own emotions, and it must
            // already be set, because it is called directly here.
            if (AccountHelper.getSelfUserId().equals(owner.userid)) {
                onRoomMemberListener.onEmotionPlayed(emotionInfo);
            }
            return;
        }
        RoomMemberInfo singer = RoomMemberManager.getInstance().getSingerInfo();
        if (singer != null && userId.equals(singer.userid)) {
            singerEmotionLayout.showEmotion(singer, emotionInfo);
            if (AccountHelper.getSelfUserId().equals(singer.userid)) {
                onRoomMemberListener.onEmotionPlayed(emotionInfo);
            }
            return;
        }
        // When no slot matches, RoomHorizontalOnMicMemberLayout looks the user up among its own
        // members.
        onMicMemberLayout.showDynamicEmotion(userId, emotionInfo);
    }

    public void refreshMemberList() {
        if (roomMemberAdapter != null) {
            roomMemberAdapter.refreshItems();
        }
    }

    /**
     * Checks the slot where the current user's emotion would play. It follows dispatchEmotion's
     * owner, singer, on-mic order but decides by role checks instead of user ids.
     */
    public boolean isEmotionPlaying() {
        if (RoomMemberManager.getInstance().isSelfHostOrRoomOwner()) {
            return ownerEmotionLayout.hasEmotion();
        } else if (RoomMemberManager.getInstance().isSelfSinging()) {
            return singerEmotionLayout.hasEmotion();
        } else {
            return onMicMemberLayout.isSelfEmotionPlaying();
        }
    }

    /**
     * Delegates to playMicAnimForUser, so both methods end in onMicAnimLayout.removeRelationUser.
     */
    public void removeRelationUser(@NonNull String userId) {
        playMicAnimForUser(userId);
    }

    /**
     * Requires setOnMicAnimLayout to have been called, because onMicAnimLayout is used directly.
     */
    public void playMicAnimForUser(@NonNull String userId) {
        onMicAnimLayout.removeRelationUser(userId);
    }

    /**
     * Registered and unregistered together with memberCountSubscriber. An event is dropped if it
     * lacks a user id or emotion info, or if the view is not attached or not VISIBLE; every other
     * event is routed through dispatchEmotion.
     */
    private ItemArgsHolder micAnimSubscriber = new ItemArgsHolder() {

        @Override
        public void onEventMainThread(EmotionEvent event) {
            if (event == null || TextUtils.isEmpty(event.getUserId()) || event.getEmotionInfo() == null) {
                return;
            }
            if (isAttachedToWindow()) {
                if (getVisibility() == View.VISIBLE) {
                    dispatchEmotion(event.getUserId(), event.getEmotionInfo());
                }
            }
        }
    };

    /**
     * Starts a paired animation between two members' portraits and returns the layout's result. It
     * returns -1 when it cannot start: no onMicAnimLayout, no SVGA resource or an empty URL, a
     * null type, or neither user found on screen. One missing portrait is allowed and is passed as
     * null.
     */
    public int showOnMicAnim(@NonNull RoomOnMicAnimMessage msg) {
        if (onMicAnimLayout == null) {
            return -1;
        }
        if (msg.getSvgaResource() == null || TextUtils.isEmpty(msg.getSvgaResource().getUrl())) {
            return -1;
        }
        String type = msg.getType();
        String resUrl = msg.getSvgaResource().getUrl();

        if (null == type || null == resUrl) {
            return -1;
        }
        View viewFirst = null;
        if (!TextFormatUtils.isNullOrEmpty(msg.getFirstUserId())) {
            viewFirst = findMemberPortrait(msg.getFirstUserId());
        }
        View viewSecond = null;
        if (!TextFormatUtils.isNullOrEmpty(msg.getSecondUserId())) {
            viewSecond = findMemberPortrait(msg.getSecondUserId());
        }
        if (viewFirst == null && viewSecond == null) {
            return -1;
        }
        return onMicAnimLayout.startHorizontalPairAnim(msg.getFirstUserId(),
                viewFirst, msg.getSecondUserId(), viewSecond,
                onMicMemberLayout, type, resUrl);
    }

    /**
     * Finds a user's on-screen portrait by checking, in order, the owner slot, the singer slot,
     * and each child of onMicMemberLayout tagged with a matching RoomMemberInfo, for which it
     * returns the child's portrait view. It returns null for a null id or no match; items in the
     * RecyclerView are not searched.
     */
    private View findMemberPortrait(String userId) {
        if (userId == null) {
            return null;
        }
        if (RoomStateManager.getInstance().isPermanentRoom()) {
            RoomMemberInfo info = RoomMemberManager.getInstance().getFirstMicMember();
            if (info != null && userId.equals(info.userid)) {
                return ownerPortrait;
            }
        } else {
            RoomMemberInfo info = RoomMemberManager.getInstance().ownerMember;
            if (info != null && userId.equals(info.userid)) {
                return ownerPortrait;
            }
        }
        if (userId.equals(RoomMemberManager.getInstance().getSingerId())) {
            return singerPortrait;
        }
        for (int i = 0; i < onMicMemberLayout.getChildCount(); i++) {
            View childView = onMicMemberLayout.getChildAt(i);
            Object userTag = childView.getTag(R.id.room_vertical_on_mic_member_info);
            if (userTag instanceof RoomMemberInfo && userId.equals(((RoomMemberInfo) userTag).userid)) {
                return childView.findViewById(R.id.civ_mic_member_portrait);
            }
        }
        return null;
    }
}
