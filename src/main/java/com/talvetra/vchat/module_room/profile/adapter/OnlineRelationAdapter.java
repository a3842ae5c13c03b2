/*
 * Shows a list of FollowerEntity rows in a RecyclerView. Each row carries an avatar, nickname, age
 * and sex tag, VIP, level, wealth and lord badges, plus invite controls whose visibility depends
 * on the viewer's host rights and the row's memberStatus. The sing and accompany modes are read
 * once in the constructor and set both the button sizes in onCreateViewHolder and the button
 * labels in bindItemDetails. auctionMode and sourceType are set from outside. Invite taps go
 * through onInviteClick or onSeatApplyClick either to an auction API or to sendMicOperate, which
 * sends a mic change request and reports the outcome by toast and event. Most methods first ask
 * PatchProxy whether to take over the call, and return its result when it does.
 */
package com.talvetra.vchat.module_room.profile.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talvetra.imageloader.module.GlideManagers;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.FollowerEntity;
import com.talvetra.vchat.app.common.event.MicInviteSentEvent;
import com.talvetra.vchat.bb.common.callback.DebouncedClickListener;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.chat.common.util.ViewUtil;
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout;
import com.talvetra.vchat.bb.common.widget.MomoSVGARVFixImageView;
import com.talvetra.vchat.bb.common.widget.PortraitView;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.util.CollectionUtil;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.event.ProfileOpenEvent;
import com.talvetra.vchat.module_room.moudle.MicOperateRepository;
import com.talvetra.vchat.module_room.oldstyle.OtherUserProfileDialogFragmentOld;
import com.talvetra.vchat.module_room.pick_song.data.PickSongHelper;
import com.talvetra.vchat.module_room_template_auction.api.AuctionApi;
import com.talvetra.vchat.module_room_template_auction.data.AuctionDataManager;
import com.talvetra.vchat.module_room_template_backyard.api.BackyardApi;
import com.talvetra.vchat.module_room_template_backyard.data.BackyardAuctionManager;
import com.talvetra.vchat.module_room_template_base.api.response.MicOperateResponse;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomPlayTemplate;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.template.RoomModuleManager;
import com.talvetra.vchat.satistics.log.SongOrderTracker;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

import java.util.ArrayList;
import java.util.List;

public class OnlineRelationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Passed to the PatchProxy.proxy checks at the top of the methods below. When a check reports
     * isSupported, that method returns the proxy's result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Backing rows. Null until updateFollowers first runs, and getItemCount reports 0 while it is
     * null. After a reset with no list held yet, this may be the caller's own list object, so
     * later clear and addAll calls act on that list.
     */
    private List<FollowerEntity> followers; // 关注列表内容
    /**
     * Shared Glide options for the avatar, VIP, level and accompany images. A light grey colour
     * drawable is shown while loading and the same colour on error, and the memory cache stays
     * enabled.
     */
    private RequestOptions imageOptions = new RequestOptions().skipMemoryCache(false)
            .placeholder(new ColorDrawable(DeviceInfo.INSTANCE.getColor(R.color.color_EEEEEE)))
            .error(R.color.color_EEEEEE);

    private ItemClickListener<FollowerEntity> itemClickListener;// 点击事件回调
    /**
     * Read once from PickSongHelper when the adapter is built. A later change of the pick-song
     * state does not change the button sizes or the sing-invite label. The invite label,
     * onInviteClick and sendMicOperate still query PickSongHelper on each call.
     */
    private boolean singMode;//点歌玩法是否开启
    /**
     * True when the accompany play template module is enabled or the room is in the accompany-all
     * PK layout, as evaluated in the constructor.
     */
    private boolean accompanyMode;
    /**
     * Default source value sent with changeMicPosition. sendMicOperate replaces it with 2 only for
     * TYPE_CODE_2 requests while pick-song is active.
     */
    private int sourceType;
    /**
     * Fixed pixel height for every row, resolved from a dimension resource and forced onto each
     * inflated row in onCreateViewHolder.
     */
    private int itemHeight = DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_75_dp);
    private FragmentManager fragmentManager;
    /**
     * Created lazily by the first sendMicOperate call and reused for every later request.
     */
    private MicOperateRepository micOperateHelper;
    /**
     * When true, the invite button reads as an auction-seat action, and onInviteClick calls an
     * auction API instead of sending a mic operation.
     */
    private boolean auctionMode;

    public OnlineRelationAdapter(FragmentManager fm, ItemClickListener<FollowerEntity> itemClickListener) {
        this.itemClickListener = itemClickListener;
        singMode = PickSongHelper.instance.getPickSongActive();
        accompanyMode = RoomModuleManager.INSTANCE.isEnabledById(RoomPlayTemplate.ACCOMPANY_PLAY_TYPE.getLayoutValue())
                || RoomStateManager.getInstance().isAccompanyAllPkLayout();
        fragmentManager = fm;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setAuctionMode(boolean auctionMode) {
        this.auctionMode = auctionMode;
    }

    /**
     * With resetData the held list is cleared and refilled from items. If no list is held yet,
     * items itself becomes the list, even when it is null. Without resetData, items are appended,
     * and an empty ArrayList is created first if needed. Example: 3 rows held, then
     * updateFollowers(false, two more) gives 5 rows. updateFollowers(true, null) on that list
     * leaves 0 rows.
     */
    public void updateFollowers(boolean resetData, List<FollowerEntity> items) {
        if (PatchProxy.proxy(new Object[]{new Byte(resetData ? (byte) 1 : (byte) 0), items}, this, changeQuickRedirect, false, 53533, new Class[]{Boolean.TYPE, List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (resetData) {
            if (this.followers != null) {
                this.followers.clear();
                if (items != null && !items.isEmpty()) {
                    this.followers.addAll(items);
                }
            } else {
                this.followers = items;
            }
        } else {
            if (this.followers == null) {
                this.followers = new ArrayList<>();
            }
            if (items != null && !items.isEmpty()) {
                this.followers.addAll(items);
            }
        }
        // A full rebind of every visible row, because the method does not track which positions
        // changed.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used below, so every row inflates the same layout whatever
        // getItemViewType returned.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 53534, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class);
        if (proxyResult.isSupported) {
            return (RecyclerView.ViewHolder) proxyResult.result;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_online_relation, parent, false);
        // Replaces the layout params from the XML so each row is exactly itemHeight tall and as
        // wide as the list.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        RelationViewHolder viewHolder = new RelationViewHolder(view);
        // With neither sing nor accompany mode, the buttons and the status text are 34dp tall and
        // the status text is 74dp wide. In either mode they shrink to 24dp tall and 64dp wide,
        // which leaves room for both invite buttons.
        if (!singMode && !accompanyMode) {
            viewHolder.singInviteButton.getLayoutParams().height= DeviceInfo.INSTANCE.dpToPx(34.0F);
            viewHolder.inviteButton.getLayoutParams().height= DeviceInfo.INSTANCE.dpToPx(34.0F);
            viewHolder.agreeText.getLayoutParams().width=DeviceInfo.INSTANCE.dpToPx(74.0F);
            viewHolder.agreeText.getLayoutParams().height= DeviceInfo.INSTANCE.dpToPx(34.0F);
        } else {
            viewHolder.singInviteButton.getLayoutParams().height= DeviceInfo.INSTANCE.dpToPx(24.0F);
            viewHolder.inviteButton.getLayoutParams().height= DeviceInfo.INSTANCE.dpToPx(24.0F);
            viewHolder.agreeText.getLayoutParams().width= DeviceInfo.INSTANCE.dpToPx(64.0F);
            viewHolder.agreeText.getLayoutParams().height= DeviceInfo.INSTANCE.dpToPx(24.0F);

        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 53535, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Nothing is bound when the list is null or empty.
        if (CollectionUtil.isEmpty(followers)) {
            return;
        }
        FollowerEntity data = followers.get(position);
        if (data == null) {
            return;
        }
        RelationViewHolder viewHolder = (RelationViewHolder) holder;
        // Position and entity are stored as view tags so the click and long-click handlers read
        // whatever was bound most recently to this recycled view. The position is the adapter
        // position at bind time.
        viewHolder.itemView.setTag(R.id.profile_relation_ship_item_pos_id, holder.getAdapterPosition());
        viewHolder.itemView.setTag(R.id.profile_relation_ship_item_bean_id, data);
        // A tap on the whole row is forwarded to itemClickListener with the tagged position and
        // entity. DebouncedClickListener filters out repeated taps.
        viewHolder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 53546, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (itemClickListener != null) {
                    int pos = (int) v.getTag(R.id.profile_relation_ship_item_pos_id);
                    FollowerEntity item = (FollowerEntity) v.getTag(R.id.profile_relation_ship_item_bean_id);
                    itemClickListener.onItemClick(v, pos, item);
                }
            }
        });
        // A long press is forwarded through dispatchLongClick, which always consumes it.
        viewHolder.itemView.setOnLongClickListener(view -> dispatchLongClick(view));
        // Only the exact string "M" gets the male icon and background. Any other value, including
        // null, gets the female ones.
        if ("M".equals(data.sex)) {
            viewHolder.otherMsg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bbc_room_member_black_male, 0, 0, 0);
            viewHolder.otherMsg.setBackgroundResource(R.drawable.bbc_room_member_black_male_tag_bg);
        } else {
            viewHolder.otherMsg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bbc_room_member_black_female, 0, 0, 0);
            viewHolder.otherMsg.setBackgroundResource(R.drawable.bbc_room_member_black_female_tag_bg);
        }

        // memberStatus 1 shows "Invited". Status 2 shows "Host" if the user is on the host mic,
        // otherwise "Already on mic". Whether this text is visible is decided in bindItemDetails.
        if (data.memberStatus == 1) {
            viewHolder.agreeText.setText("已邀请");
        } else if (data.memberStatus == 2) {
            if (RoomMemberManager.getInstance().isOnHostMic(data.userid)) {
                viewHolder.agreeText.setText("主持人");
            } else {
                viewHolder.agreeText.setText("已在麦上");
            }
        }
        // The VIP block is shown only when there is vipInfo with a non-empty level icon. Otherwise
        // the whole block is hidden.
        if (data.vipInfo != null && !TextUtils.isEmpty(data.vipInfo.getLevelIcon())) {
            viewHolder.vipLayout.setVisibility(View.VISIBLE);
            Glide.with(viewHolder.vipIcon).load(data.vipInfo.getLevelIcon()).apply(imageOptions).into(viewHolder.vipIcon);
            viewHolder.vipName.setText(data.vipInfo.getName());
            // The text colour follows the VIP level. Level 8 and above uses dark #31314A text, so
            // level 9 is dark and level 7 is white.
            if (data.vipInfo.getLevel() >= 8) {
                viewHolder.vipName.setTextColor(Color.parseColor("#31314A"));
            } else {
                viewHolder.vipName.setTextColor(Color.parseColor("#ffffff"));
            }
            viewHolder.vipLevel.setText(String.valueOf(data.vipInfo.getLevel()));
        } else {
            viewHolder.vipLayout.setVisibility(View.GONE);
        }

        // The level icon is hidden when userRight is missing or has no icon URL, and loaded with
        // the shared placeholder options otherwise.
        if (data.userRight == null || TextFormatUtils.isNullOrEmpty(data.userRight.getLevelIcon())) {
            viewHolder.levelIcon.setVisibility(View.GONE);
        } else {
            viewHolder.levelIcon.setVisibility(View.VISIBLE);
            Glide.with(viewHolder.levelIcon).load(data.userRight.getLevelIcon()).apply(imageOptions).into(viewHolder.levelIcon);
        }
        bindItemDetails(position, data, viewHolder);
    }

    /**
     * Reads the position and entity from the view tags set in onBindViewHolder. It returns true
     * even without a listener, so the long press is always consumed and no click follows it.
     */
    private boolean dispatchLongClick(View view) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 53545, new Class[]{View.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        if (itemClickListener != null) {
            int pos = (int) view.getTag(R.id.profile_relation_ship_item_pos_id);
            FollowerEntity item = (FollowerEntity) view.getTag(R.id.profile_relation_ship_item_bean_id);
            itemClickListener.onItemLongClick(view, pos, item);
        }
        return true;
    }

    /**
     * 加载财富等级图标
     */
    private void loadWealthIcon(ImageView imageView, MomoSVGARVFixImageView svgaImageView, String wealthIconUrl) {
        if (PatchProxy.proxy(new Object[]{imageView, svgaImageView, wealthIconUrl}, this, changeQuickRedirect, false, 53536, new Class[]{ImageView.class, MomoSVGARVFixImageView.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // URLs containing ".svga" play as an SVGA animation in the SVGA view and hide the plain
        // image. Any other URL loads into the ImageView through Glide without the shared options.
        // An empty or null URL hides both views.
        if (!TextUtils.isEmpty(wealthIconUrl)) {
            if (wealthIconUrl.contains(".svga")){
                imageView.setVisibility(View.GONE);
                svgaImageView.setVisibility(View.VISIBLE);
                svgaImageView.startSVGAAnim(wealthIconUrl, -1);
            } else {
                svgaImageView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                Glide.with(imageView).load(wealthIconUrl).into(imageView);
            }
        } else {
            imageView.setVisibility(View.GONE);
            svgaImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 53537, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        if (followers != null && !followers.isEmpty()) {
            FollowerEntity item = followers.get(position);
            if (item != null) {
                return item.itemType;
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * Binds the parts of the row that depend on roles and modes: avatar and profile tap, accompany
     * tag, name, wealth icon, age, the invite controls and the lord badge. It is called only from
     * onBindViewHolder, after the sex and status text are set.
     */
    private void bindItemDetails(final int pos, final FollowerEntity item, final RelationViewHolder viewHolder) {
        if (PatchProxy.proxy(new Object[]{new Integer(pos), item, viewHolder}, this, changeQuickRedirect, false, 53538, new Class[]{Integer.TYPE, FollowerEntity.class, RelationViewHolder.class}, Void.TYPE).isSupported) {
            return;
        }
        if (item == null || viewHolder == null) {
            return;
        }
        // An avatar tap opens the profile for this bind's entity. The row-level click listener is
        // not used for this.
        viewHolder.portrait.setOnClickListener((v) -> {
            openUserProfile(item, v);
        });

        // The accompany picture tag is shown only when the entity supplies a picture URL.
        if (TextFormatUtils.isNullOrEmpty(item.getAccompanyPic())) {
            viewHolder.accompanyTag.setVisibility(View.GONE);
        } else {
            viewHolder.accompanyTag.setVisibility(View.VISIBLE);
            Glide.with(viewHolder.accompanyTag).load(item.getAccompanyPic()).apply(imageOptions).into(viewHolder.accompanyTag);
        }

        viewHolder.nickName.setText(item.name);
        loadWealthIcon(viewHolder.wealthIcon, viewHolder.wealthSvga, item.wealthIcon);

        // Requests the small-size variant of the avatar URL from UrlUtil before loading it into
        // the portrait's inner circle image. Decorators are applied to the portrait separately.
        String imageUrl = UrlUtil.getAlbumImageUrl(item.avatar, UrlUtil.ImageSizeType.SMALL);
        Glide.with(viewHolder.portrait.mCircleImageView).load(imageUrl).apply(imageOptions).into(viewHolder.portrait.mCircleImageView);
        viewHolder.portrait.setDecorators(item.decorators);
        // An age of 0 hides the whole age tag, including the sex icon and background set in
        // onBindViewHolder.
        if (item.age == 0) {
            viewHolder.otherMsg.setVisibility(View.GONE);
        } else {
            viewHolder.otherMsg.setVisibility(View.VISIBLE);
            viewHolder.otherMsg.setText(String.valueOf(item.age));
        }

        // There are three cases. If the viewer is not host or room owner, or the row has no
        // userid, only "on mic" rows show status text and no invite buttons appear. If the row is
        // the viewer's own, the same holds. Only a host or owner looking at someone else can get
        // invite buttons. Example: a host sees memberStatus 0 and gets invite buttons, while
        // memberStatus 1 or 2 shows the status text instead.
        if ((TextUtils.isEmpty(item.userid) || !RoomMemberManager.getInstance().isSelfHostOrRoomOwner())) {
            if (item.memberStatus == 2) {
                viewHolder.agreeText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.agreeText.setVisibility(View.GONE);
            }
            viewHolder.inviteButton.setVisibility(View.GONE);
            viewHolder.singInviteButton.setVisibility(View.GONE);
        } else if (item.userid.equals(AccountHelper.getSelfUserId())) {
            if (item.memberStatus == 2) {
                viewHolder.agreeText.setVisibility(View.VISIBLE);
                viewHolder.inviteButton.setVisibility(View.GONE);
                viewHolder.singInviteButton.setVisibility(View.GONE);
            } else {
                viewHolder.inviteButton.setVisibility(View.GONE);
                viewHolder.singInviteButton.setVisibility(View.GONE);
                viewHolder.agreeText.setVisibility(View.GONE);
            }
        } else {
            // memberStatus 0 means neither invited nor on mic, so the invite controls are offered.
            if (item.memberStatus == 0) {
                viewHolder.inviteButton.setVisibility(View.VISIBLE);
                // The sing-invite button shows in sing or accompany mode. When only accompany mode
                // applies, the line below narrows it to rows where isAccompanyHealer is true.
                viewHolder.singInviteButton.setVisibility((singMode || accompanyMode) ? View.VISIBLE : View.GONE);
                if (singMode) {
                    viewHolder.singInviteButton.setText("演唱邀请");
                } else if (accompanyMode) {
                    viewHolder.singInviteButton.setVisibility(item.isAccompanyHealer() ? View.VISIBLE : View.GONE);
                    viewHolder.singInviteButton.setText("聊愈师邀请");
                }
                viewHolder.agreeText.setVisibility(View.GONE);
                // Label priority for the main button is auction first, then a live pick-song
                // check, then accompany, then the plain connect invite.
                if (auctionMode) {
                    viewHolder.inviteButton.setText("抱上拍卖位");
                } else if (PickSongHelper.instance.getPickSongActive()) {
                    viewHolder.inviteButton.setText("嘉宾邀请");
                } else if (accompanyMode) {
                    viewHolder.inviteButton.setText("贵宾邀请");
                } else {
                    viewHolder.inviteButton.setText("邀请连线");
                }
                // Each listener captures this bind's entity and position. The entity is used for
                // tracking, and the position is the fallback lookup in the click handlers.
                viewHolder.inviteButton.setOnClickListener(view -> onInviteClick(item, pos, view));
                viewHolder.singInviteButton.setOnClickListener(view -> onSeatApplyClick(item, pos, view));
            } else {
                viewHolder.agreeText.setVisibility(View.VISIBLE);
                viewHolder.inviteButton.setVisibility(View.GONE);
                viewHolder.singInviteButton.setVisibility(View.GONE);
            }
        }
        // The lord badge prefers lordIcon. Otherwise it uses lordLabel's icon, but only when that
        // label's level is above 0. In all other cases the badge is hidden.
        if (!TextUtils.isEmpty(item.lordIcon)) {
            viewHolder.lordLevel.setVisibility(View.VISIBLE);
            GlideManagers.with(viewHolder.lordLevel).load(item.lordIcon).into(viewHolder.lordLevel);
        } else if (item.lordLabel != null && !TextUtils.isEmpty(item.lordLabel.icon) && item.lordLabel.level > 0) {
            viewHolder.lordLevel.setVisibility(View.VISIBLE);
            GlideManagers.with(viewHolder.lordLevel).load(item.lordLabel.icon).into(viewHolder.lordLevel);
        } else {
            viewHolder.lordLevel.setVisibility(View.GONE);
        }
    }

    /**
     * Ignores rapid repeat taps through DoubleClickInterceptor. It looks up the room member by the
     * row's userid and shows the profile dialog on the adapter's FragmentManager, then posts
     * ProfileOpenEvent.
     */
    private void openUserProfile(FollowerEntity item, View v) {
        if(PatchProxy.proxy(new Object[]{item,v},this,changeQuickRedirect,false,53544,new Class[]{FollowerEntity.class,View.class},Void.TYPE).isSupported){
            return;
        }
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }
        OtherUserProfileDialogFragmentOld.showProfile(fragmentManager, RoomMemberManager.getInstance().getMember(item.userid), false, null);
        EventBusUtil.postEvent(new ProfileOpenEvent());
    }

    /**
     * 邀请
     */
    private void onInviteClick(FollowerEntity item, int position, View view) {
        if (PatchProxy.proxy(new Object[]{item, new Integer(position), view}, this, changeQuickRedirect, false, 53543, new Class[]{FollowerEntity.class, Integer.TYPE, View.class}, Void.TYPE).isSupported) {
            return;
        }
        // The guest-invite click is reported to SongOrderTracker only while pick-song is active.
        // This happens before any check on the target entity.
        if (PickSongHelper.instance.getPickSongActive()) {
            SongOrderTracker.INSTANCE.reportSingGuestClick(item.userid);
        }
        // An entity tagged on the button under the follow-button key takes precedence. Otherwise
        // the entity comes from followers at the captured position. A position past the end of the
        // list stops the invite, for example position 5 when only 5 rows remain.
        FollowerEntity followerEntity = (FollowerEntity) view.getTag(R.id.profile_relation_ship_follow_btn_bean_id);
        if (followerEntity == null) {
            if (position >= followers.size()) {
                return;
            }
            followerEntity = followers.get(position);
        }
        // In auction mode the request goes to one of three auction endpoints, chosen by checking
        // the backyard layout first and then the auction layout. No mic operation is sent
        // afterwards.
        if (auctionMode) {
            if (BackyardAuctionManager.isAuctionLayout()) {
                BackyardApi.INSTANCE.removeRoom(RoomStateManager.getInstance().roomId, followerEntity.userid);
            } else if (AuctionDataManager.isAuctionLayout()) {
                AuctionApi.INSTANCE.inviteSellerMic(RoomStateManager.getInstance().roomId, followerEntity.userid);
            } else {
                com.talvetra.vchat.module_room.auction.api.AuctionApi.INSTANCE.invite(RoomStateManager.getInstance().roomId, followerEntity.userid);
            }
            return;
        }
        // Accompany mode sends TYPE_CODE_4. Otherwise the room's default play type is sent.
        String type = accompanyMode ? RoomStateManager.TYPE_CODE_4 : RoomStateManager.getInstance().getDefaultPlayType();
        sendMicOperate(followerEntity, type);
    }

    /**
     * 邀请演唱
     */
    private void onSeatApplyClick(FollowerEntity item, int position, View view) {
        if (PatchProxy.proxy(new Object[]{item, new Integer(position), view}, this, changeQuickRedirect, false, 53542, new Class[]{FollowerEntity.class, Integer.TYPE, View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (PickSongHelper.instance.getPickSongActive()) {
            SongOrderTracker.INSTANCE.reportSingInviteClick(item.userid);
        }
        FollowerEntity followerEntity = (FollowerEntity) view.getTag(R.id.profile_relation_ship_follow_btn_bean_id);
        if (followerEntity == null) {
            if (position >= followers.size()) {
                return;
            }
            followerEntity = followers.get(position);
        }
        String type = accompanyMode ? RoomStateManager.TYPE_CODE_5 : RoomStateManager.TYPE_CODE_3;
        sendMicOperate(followerEntity, type);
    }

    /**
     * 邀请连麦
     */
    private void sendMicOperate(FollowerEntity item, String type) {
        if (PatchProxy.proxy(new Object[]{item, type}, this, changeQuickRedirect, false, 53539, new Class[]{FollowerEntity.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (micOperateHelper == null) {
            micOperateHelper = new MicOperateRepository();
        }
        if (item == null) {
            return;
        }
        int source = sourceType;
        // A TYPE_CODE_2 request made while pick-song is active is sent with source 2 instead of
        // sourceType. Every other request uses sourceType.
        if (PickSongHelper.instance.getPickSongActive() && RoomStateManager.TYPE_CODE_2.equals(type)) {
            source = 2;
        }
        // The request targets the current room id from RoomStateManager and the row's userid. The
        // outcome arrives in the callback built below.
        micOperateHelper.changeMicPosition(RoomStateManager.getInstance().roomId, item.userid, source, type, createOperateCallback());
    }

    /**
     * Builds a fresh callback for each request. Only onSuccess and onFailure act; the loading,
     * complete and error hooks do nothing.
     */
    private ResponseCallback<MicOperateResponse> createOperateCallback() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53540, new Class[0], ResponseCallback.class);
        if (proxy.isSupported) {
            return (ResponseCallback<MicOperateResponse>) proxy.result;
        }
        return new ResponseCallback<MicOperateResponse>() {
            @Override
            public void showLoading() {
            }

            @Override
            public void dissMissLoading() {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(VchatResponse<MicOperateResponse> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 53547, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                // An ok response shows the "invited, waiting for the user to agree" toast and
                // posts MicInviteSentEvent. A non-ok response shows the server's em message, or a
                // generic "network error, please retry" text when em is empty.
                if (response.isOk()) {
                    ToastUtil.show("已邀请，等待用户同意");
                    EventBusUtil.postEvent(new MicInviteSentEvent());
                } else {
                    if (!TextUtils.isEmpty(response.getEm())) {
                        ToastUtil.show(response.getEm());
                    } else {
                        ToastUtil.show("网络错误，请重试");
                    }
                }
            }

            @Override
            public void onError() {
            }

            // Shows the failure string exactly as the repository passes it.
            @Override
            public void onFailure(String s) {
                if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 53548, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                ToastUtil.show(s);
            }
        };
    }

    @Override
    public int getItemCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53541, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        return followers != null ? followers.size() : 0;
    }

    /**
     * Finds all child views once per inflated row, so binding never repeats the lookups.
     * rippleLayout and itemRoot are looked up but not read anywhere in this adapter.
     */
    public static class RelationViewHolder extends RecyclerView.ViewHolder {
        ImageView levelIcon;// 用户等级图标
        TextView agreeText;// 邀请或麦上状态
        PortraitView portrait;// 用户头像
        TextView nickName;// 用户昵称
        TextView otherMsg;// 性别、年龄
        ImageView wealthIcon;
        ImageView lordLevel;
        MomoSVGARVFixImageView wealthSvga;
        TextView singInviteButton;
        TextView inviteButton;// 邀请
        RippleCircleFrameLayout rippleLayout;
        View itemRoot;// 整个item部分

        View vipLayout;
        ImageView vipIcon;
        TextView vipName;
        TextView vipLevel;
        ImageView accompanyTag;

        RelationViewHolder(View itemView) {
            super(itemView);
            levelIcon = itemView.findViewById(R.id.iv_level);
            agreeText = itemView.findViewById(R.id.tv_relation_agree);
            portrait = itemView.findViewById(R.id.civ_portrait);
            nickName = itemView.findViewById(R.id.tv_nick_name);
            otherMsg = itemView.findViewById(R.id.tv_other_msg);
            wealthIcon = itemView.findViewById(R.id.user_wealth_image_view);
            lordLevel = itemView.findViewById(R.id.lord_level);
            wealthSvga = itemView.findViewById(R.id.user_wealth_svga_image_view);
            singInviteButton = itemView.findViewById(R.id.tv_sing_relation_button);
            inviteButton = itemView.findViewById(R.id.tv_relation_button);
            rippleLayout = itemView.findViewById(R.id.fl_ripple);
            itemRoot = itemView.findViewById(R.id.ll_item_root);

            vipLayout = itemView.findViewById(R.id.vip_info_layout);
            vipIcon = itemView.findViewById(R.id.vip_info_icon);
            vipName = itemView.findViewById(R.id.vip_info_name);
            vipLevel = itemView.findViewById(R.id.vip_info_level);
            accompanyTag = itemView.findViewById(R.id.iv_accompany_tag);
            // Only the VIP level number gets the custom typeface from ViewUtil.
            ViewUtil.applyTypeface(vipLevel);
        }
    }
}
