/*
 * Binds the room's online members to RecyclerView seat cells. getItemViewType maps each member's
 * role and hidden flag to a cell type, onCreateViewHolder builds the matching view, and
 * onBindViewHolder fills avatar, ripple, border and mic-status views from the same
 * RoomMemberManager list. The item count is cached in memberCount and recomputed by refreshItems
 * and notifyMicChanged, which both end in notifyDataSetChanged. Two subscribers registered in the
 * constructor, plus the EventListener2 onEvent callback, drive these refreshes, and refreshItems
 * and the member-list subscriber also post a MemberCountEvent with the total. Clicks are resolved
 * back to a member for the ItemClickListener, and unregisterListeners undoes the constructor's
 * registration.
 */
package com.talvetra.vchat.module_room.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talvetra.base.EventListener2;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.bb.common.entity.RoomMicBean;
import com.talvetra.vchat.app.common.event.MemberCountEvent;
import com.talvetra.vchat.app.common.event.MemberListUpdateEvent;
import com.talvetra.vchat.app.common.eventtransmit.MemberListUpdateSubscriber;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.bb.common.widget.PortraitView;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout;
import com.talvetra.vchat.module_room_template_base.widget.VolumeChangeMicAnimationFrameLayout;
import com.talvetra.vchat.roomlink.event.handler.PingEventHandler;
import com.talvetra.vchat.roomlink.event.CountEvent;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.adapter.BaseRoomAdapter;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

/**
 * 房间成员普通麦位列表适配器
 */

public class RoomMicAdapter extends BaseRoomAdapter<RecyclerView.ViewHolder> implements EventListener2 {
    /**
     * Host callbacks: onMicChanged runs after every notifyMicChanged refresh, and onAddMicClick
     * runs when the add cell is tapped and the tap passes the double-click check.
     */
    public interface MicAdapterListener {
        void onMicChanged();

        void onAddMicClick();
    }

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * -1 means not yet counted, so getItemCount fills it on first use. After that it only changes
     * through updateMemberCount, so list changes stay invisible to RecyclerView until a refresh
     * runs.
     */
    private int memberCount = -1;
    private int micWidth;
    /**
     * Both border colours are read from the same colour resource in the constructor, so the sex
     * branches in the bind methods differ only in ripple colour.
     */
    private int maleBorderColor;
    private int femaleBorderColor;
    private int borderWidth;
    private ItemClickListener<RoomMemberInfo> memberClickListener;
    private MicAdapterListener micAdapterListener;

    /**
     * Refreshes the seats on CountEvent types 1 and 2; other types, a null event or a null count
     * are ignored.
     */
    private PingEventHandler roomEventListener = new PingEventHandler() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onEventMainThread(CountEvent event) {
            if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 44455, new Class[]{CountEvent.class}, Void.TYPE).isSupported) {
                return;
            }
            // The null check on getCount comes before it is unboxed into an int, so a missing
            // count cannot throw here.
            if (event != null && event.getCount() != null) {
                int type = event.getCount();
                switch (type) {
                    case 1:
                    case 2:
                        refreshItems();
                        break;
                }
            }
        }
    };

    public void setMemberClickListener(ItemClickListener<RoomMemberInfo> listener) {
        this.memberClickListener = listener;
    }

    public void setMicAdapterListener(MicAdapterListener listener) {
        this.micAdapterListener = listener;
    }

    /**
     * Both subscribers are registered as soon as the adapter exists and stay registered until
     * unregisterListeners is called.
     */
    public RoomMicAdapter() {
        // Pixel sizes are resolved once; micWidth becomes the width of the empty-seat placeholder
        // cell.
        micWidth = DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_69_dp);
        borderWidth = DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_1_5_dp);
        roomEventListener.register();
        eventTransmitListener.register();
        maleBorderColor = ContextCompat.getColor(DeviceInfo.INSTANCE.getAppContext2(), R.color.color_FFFFFF);
        femaleBorderColor = ContextCompat.getColor(DeviceInfo.INSTANCE.getAppContext2(), R.color.color_FFFFFF);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(type)}, this, changeQuickRedirect, false, 44441, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class);
        if (result.isSupported) {
            return (RecyclerView.ViewHolder) result.result;
        }
        // Type 1 inflates the owner layout, 3 the guest layout, 6 a blank view micWidth wide, and
        // 22 the add button. Any other type, including the hidden type 5, gets a 0x0 blank view,
        // so that seat takes no space.
        Context context = parent.getContext();
        RecyclerView.ViewHolder holder = null;
        switch (type) {
            case 1://房主
                View downPackageView = View.inflate(context, R.layout.item_room_mic_portrait_owner, null);
                holder = new OwnerMicViewHolder(downPackageView);
                break;
            case 3: //嘉宾
                downPackageView = View.inflate(context, R.layout.item_room_mic_portrait_member, null);
                holder = new MemberMicViewHolder(downPackageView);
                break;
            case 6://空麦位
                View emptyView = new View(context);
                emptyView.setLayoutParams(new RecyclerView.LayoutParams(micWidth, RecyclerView.LayoutParams.MATCH_PARENT));
                holder = new EmptyMicViewHolder(emptyView);
                break;
            case 22://添加麦位按钮
                holder = new AddMicViewHolder(View.inflate(context, R.layout.item_room_mic_add, null));
                break;
            default:
                emptyView = new View(context);
                emptyView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                holder = new EmptyMicViewHolder(emptyView);
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 44442, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The list is read fresh on every bind. The count comes from getOnlineMembers(true), so
        // binding returns early for any position this list does not reach.
        List<RoomMemberInfo> memberInfoList = RoomMemberManager.getInstance().getOnlineMembers(false);
        if (memberInfoList == null || memberInfoList.isEmpty() || position >= memberInfoList.size()) {
            return;
        }
        RoomMemberInfo member = memberInfoList.get(position);
        // Position and userid are stored as view tags so the shared itemClickListener can find the
        // member at tap time without keeping the holder.
        holder.itemView.setTag(R.id.other_profile_item_position, position);
        holder.itemView.setTag(R.id.other_profile_item_bean, member.userid);
        // Every bound cell type gets the same click listener, including empty and add cells.
        holder.itemView.setOnClickListener(itemClickListener);

        int type = getItemViewType(position);
        switch (type) {
            case 1://房主
                bindOwnerMic(member, (OwnerMicViewHolder) holder);
                break;
            case 3: //嘉宾
                bindMemberMic(member, (MemberMicViewHolder) holder);
                break;
            // A hidden seat is kept at zero height; the check skips setLayoutParams, and the
            // relayout it causes, when the height is already zero.
            case 5:
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                if (params.height != 0) {
                    params.height = 0;
                    holder.itemView.setLayoutParams(params);
                }
                break;
            case 6://空麦位
                holder.itemView.setClickable(true);
                break;
            case 22://添加麦位按钮
                bindAddMic((AddMicViewHolder) holder);
                break;
        }
    }

    private void bindAddMic(AddMicViewHolder holder) {
        if (PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 44443, new Class[]{AddMicViewHolder.class}, Void.TYPE).isSupported) {
            return;
        }
        if (holder != null) {
            // The listener is set again on each bind, and onAddMicClick filters out repeated taps
            // before telling the host.
            holder.addFlag.setOnClickListener(v -> onAddMicClick(v));
        }
    }

    private void onAddMicClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 44454, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // A tap that DoubleClickInterceptor reports as a repeat is dropped silently.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }
        if (micAdapterListener != null) {
            micAdapterListener.onAddMicClick();
        }
    }

    /**
     * 绑定嘉宾麦位数据
     */
    private void bindMemberMic(RoomMemberInfo memberInfo, MemberMicViewHolder holder) {
        if (PatchProxy.proxy(new Object[]{memberInfo, holder}, this, changeQuickRedirect, false, 44444, new Class[]{RoomMemberInfo.class, MemberMicViewHolder.class}, Void.TYPE).isSupported) {
            return;
        }
        if (memberInfo == null || holder == null) {
            return;
        }
        // The uid and mic wave go to the ripple layout first. Sex "M" picks one colour set, and
        // any other value, including null, takes the else branch.
        holder.rippleLayout.setUid(memberInfo.uid);
        holder.rippleLayout.setMicWave(memberInfo.micwave);
        {
            holder.portraitView.setDecorators(memberInfo.decorators);
        }
        holder.portraitView.mCircleImageView.setBorderWidth(borderWidth);
        if ("M".equals(memberInfo.sex)) {
            holder.rippleLayout.setColorHex("0", "BD", "FF");
            holder.portraitView.mCircleImageView.setBorderColor(maleBorderColor);
        } else {
            holder.rippleLayout.setColorHex("F4", "4F", "49");
            holder.portraitView.mCircleImageView.setBorderColor(femaleBorderColor);
        }
        // When isMysteryMen is 1 and mysteryMen is present, its avatar replaces the member's own.
        // For example, flag 1 with mysteryMen null still shows the member's avatar.
        String avatar = UrlUtil.getAlbumImageUrl(memberInfo.avatar, UrlUtil.ImageSizeType.SMALL);
        if (memberInfo.isMysteryMen == 1 && memberInfo.mysteryMen != null)
            avatar = UrlUtil.getAlbumImageUrl(memberInfo.mysteryMen.avatar, UrlUtil.ImageSizeType.SMALL);
        // Placeholder and error share one circle drawable, so a failed load still shows a round
        // image.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.bbc_icon_home_placeholder_circle)
                .error(R.drawable.bbc_icon_home_placeholder_circle);
        Glide.with(holder.portraitView.mCircleImageView).load(avatar).apply(options).into(holder.portraitView.mCircleImageView);
        {
            holder.portraitView.setDecorators(memberInfo.decorators);
        }
        {
            // Status views appear only when mic exists and is_on is "1". Mute "1" shows the off
            // icon and stops the ripple. Otherwise the on icon is shown and border and ripple are
            // styled again, and for "M" this ripple colour replaces the one set above.
            RoomMicBean micBean = memberInfo.mic;
            if (micBean != null && "1".equals(micBean.is_on)) {
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.micParentView.setVisibility(View.VISIBLE);
                if ("1".equals(micBean.mute)) {
                    holder.statusIcon.setImageResource(R.drawable.icon_mic_off);
                    holder.rippleLayout.stopRipple();
                } else {
                    holder.statusIcon.setImageResource(R.drawable.icon_mic_on);
                    holder.portraitView.mCircleImageView.setBorderWidth(borderWidth);
                    if ("M".equals(memberInfo.sex)) {
                        holder.rippleLayout.setColorHex("FF", "FF", "FF");
                        holder.portraitView.mCircleImageView.setBorderColor(maleBorderColor);
                    } else {
                        holder.rippleLayout.setColorHex("F4", "4F", "49");
                        holder.portraitView.mCircleImageView.setBorderColor(femaleBorderColor);
                    }
                }

                // Only the level icon's visibility is set in this method; no image is loaded into
                // it here.
                if (memberInfo.userRights != null && !TextUtils.isEmpty(memberInfo.userRights.getMicIcon())) {
                    holder.levelIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.levelIcon.setVisibility(View.GONE);
                }
            } else {
                // With no mic or the mic off, all three status views are hidden, so a recycled
                // holder does not keep a previous member's state.
                holder.statusIcon.setVisibility(View.GONE);
                holder.micParentView.setVisibility(View.GONE);
                holder.levelIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 绑定房主麦位数据
     */
    private void bindOwnerMic(RoomMemberInfo uinfo, OwnerMicViewHolder holder) {
        // Follows bindMemberMic, except that the ripple is styled once and not stopped when muted,
        // the avatar loads without placeholder options, and the level icon image is loaded from
        // getMicIcon.
        if (PatchProxy.proxy(new Object[]{uinfo, holder}, this, changeQuickRedirect, false, 44445, new Class[]{RoomMemberInfo.class, OwnerMicViewHolder.class}, Void.TYPE).isSupported) {
            return;
        }
        if (uinfo == null || holder == null) {
            return;
        }

        {
            holder.portraitView.setDecorators(uinfo.decorators);
        }
        String avatar = UrlUtil.getAlbumImageUrl(uinfo.avatar, UrlUtil.ImageSizeType.SMALL);
        if (uinfo.isMysteryMen == 1 && uinfo.mysteryMen != null)
            avatar = UrlUtil.getAlbumImageUrl(uinfo.mysteryMen.avatar, UrlUtil.ImageSizeType.SMALL);
        holder.rippleLayout.setUid(uinfo.uid);
        holder.rippleLayout.setMicWave(uinfo.micwave);
        holder.portraitView.mCircleImageView.setBorderWidth(borderWidth);
        if ("M".equals(uinfo.sex)) {
            holder.rippleLayout.setColorHex("FF", "FF", "FF");
            holder.portraitView.mCircleImageView.setBorderColor(maleBorderColor);
        } else {
            holder.rippleLayout.setColorHex("F4", "4F", "49");
            holder.portraitView.mCircleImageView.setBorderColor(femaleBorderColor);
        }
        Glide.with(holder.portraitView.mCircleImageView).load(avatar).into(holder.portraitView.mCircleImageView);
        {
            holder.portraitView.setDecorators(uinfo.decorators);
        }
        {
            RoomMicBean micBean = uinfo.mic;
            if (micBean != null && "1".equals(micBean.is_on)) {
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.micParentView.setVisibility(View.VISIBLE);
                if ("1".equals(micBean.mute)) {
                    holder.statusIcon.setImageResource(R.drawable.icon_mic_off);
                } else {
                    holder.statusIcon.setImageResource(R.drawable.icon_mic_on);
                }

                if (uinfo.userRights != null && !TextUtils.isEmpty(uinfo.userRights.getMicIcon())) {
                    holder.levelIcon.setVisibility(View.VISIBLE);
                    Glide.with(holder.levelIcon).load(uinfo.userRights.getMicIcon()).into(holder.levelIcon);
                } else {
                    holder.levelIcon.setVisibility(View.GONE);
                }
            } else {
                holder.statusIcon.setVisibility(View.GONE);
                holder.levelIcon.setVisibility(View.GONE);
                holder.micParentView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 44446, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // The count is computed only while the -1 sentinel is present; later calls return the
        // cached value even if the member list has changed.
        if (memberCount < 0) {
            updateMemberCount();
        }
        return memberCount;
    }

    @Override
    public int getItemViewType(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 44447, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Worked case: role "2" gives type 3, or 5 if fakeHideState is set; role "1" gives 1 or 5;
        // role "22" gives 22.
        List<RoomMemberInfo> memberInfoList = RoomMemberManager.getInstance().getOnlineMembers(false);
        if (memberInfoList != null && position < memberInfoList.size()) {
            RoomMemberInfo member = memberInfoList.get(position);
            if (member == null) {
                return super.getItemViewType(position);
            }
            int role;
            try {
                // A null or non-numeric role makes parseInt throw, so role becomes -1 and falls
                // through to the base adapter's type.
                role = Integer.parseInt(member.role);
            } catch (Exception ex) {
                role = -1;
                ex.printStackTrace();
            }
            switch (role) {
                case 1://房主
                    // A hidden owner uses type 5, which gets a zero-size cell, so hiding removes
                    // the seat from view without changing positions.
                    if (member.fakeHideState) {
                        return 5;//返回一个空的itemviewType
                    }
                    return 1;
                case 2:
                case 3:
                case 4:
                    // Roles 2 to 4 are guests. Hidden takes priority; otherwise a guest maps to
                    // the guest seat type 3.
                    if (member.fakeHideState) {
                        return 5;//返回一个空的itemviewType
                    } else {
                        return 3;//嘉宾麦位
                    }
                // A list entry with role 22 is drawn as the add-seat button instead of a member.
                case 22:
                    return 22;//添加座席按钮

            }
            // Other roles take whatever BaseRoomAdapter returns; unless that is one of the handled
            // types, the cell is created at zero size.
            return super.getItemViewType(position);
        } else {
            return super.getItemViewType(position);
        }
    }

    private void refreshMicList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 44449, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The true argument recounts members before notifying.
        notifyMicChanged(true);
    }

    /**
     * 当麦上成员发生改变时调用该方法更新麦上列表ui
     */
    @Override
    public void refreshItems() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 44448, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Worked count: with 4 online members, a permanent room without a first mic member posts
        // "4"; any other case posts "5".
        updateMemberCount();
        int size = RoomStateManager.getInstance().isPermanentRoom() && RoomMemberManager.getInstance().getFirstMicMember() == null ? 0 : 1;
        String count = String.valueOf(memberCount + size);//成员总数
        // false skips a second recount, since updateMemberCount has just run.
        notifyMicChanged(false);
        EventBusUtil.postEvent(new MemberCountEvent(count));
    }


    /**
     * 通知麦位发生改变
     *
     * @param fromList 是否需要更新麦上成员数
     */
    private void notifyMicChanged(boolean fromList) {
        if (PatchProxy.proxy(new Object[]{new Byte(fromList ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 44450, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Only callers passing true recount here; the host listener is called after
        // notifyDataSetChanged so it sees the updated list.
        if (fromList) {
            updateMemberCount();
        }
        notifyDataSetChanged();
        if (micAdapterListener != null) {
            micAdapterListener.onMicChanged();
        }
    }

    /**
     * 更新麦上成员
     */
    private void updateMemberCount() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 44451, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A null list counts as 0, so after this runs getItemCount no longer sees the -1 sentinel.
        List<RoomMemberInfo> memberInfos = RoomMemberManager.getInstance().getOnlineMembers(true);
        this.memberCount = memberInfos != null ? memberInfos.size() : 0;
    }

    @Override
    public void onEvent(String s, Object o) {
        if (PatchProxy.proxy(new Object[]{s, o}, this, changeQuickRedirect, false, 44452, new Class[]{String.class, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        // The payload is cast to int, so a null or non-Integer object throws. The string is not
        // read, and codes other than 1 and 2 are ignored.
        int code = (int) o;
        switch (code) {
            case 1://房间成员列表更新事件
                refreshItems();
                break;
            case 2: //麦位更新
                refreshMicList();
                break;
        }
    }

    /**
     * Caches the owner layout's child views once per holder, with the ripple container at
     * fl_owner_container.
     */
    public static class OwnerMicViewHolder extends RecyclerView.ViewHolder {

        VolumeChangeMicAnimationFrameLayout volumeLayout;
        RippleCircleFrameLayout rippleLayout;
        PortraitView portraitView;
        ImageView statusIcon;
        View micParentView;
        ImageView levelIcon;

        OwnerMicViewHolder(View view) {
            super(view);
            volumeLayout = (VolumeChangeMicAnimationFrameLayout) view.findViewById(R.id.volume_change_mic_animation_frame_layout);
            rippleLayout = (RippleCircleFrameLayout) view.findViewById(R.id.fl_owner_container);
            portraitView = (PortraitView) view.findViewById(R.id.civ_mic_owner_portrait);
            statusIcon = (ImageView) view.findViewById(R.id.iv_room_mic_statre);
            micParentView = view.findViewById(R.id.ll_mic_parent);
            levelIcon = (ImageView) view.findViewById(R.id.iv_room_level);
        }
    }

    public static class AddMicViewHolder extends RecyclerView.ViewHolder {

        ImageView addFlag;

        AddMicViewHolder(View view) {
            super(view);
            addFlag = (ImageView) view.findViewById(R.id.iv_add_flag);
        }
    }

    /**
     * Same fields as the owner holder, but the ripple and portrait come from the guest layout's
     * own ids.
     */
    public static class MemberMicViewHolder extends RecyclerView.ViewHolder {

        VolumeChangeMicAnimationFrameLayout volumeLayout;
        RippleCircleFrameLayout rippleLayout;
        PortraitView portraitView;
        ImageView statusIcon;
        View micParentView;
        ImageView levelIcon;

        MemberMicViewHolder(View view) {
            super(view);
            volumeLayout = (VolumeChangeMicAnimationFrameLayout) view.findViewById(R.id.volume_change_mic_animation_frame_layout);
            rippleLayout = (RippleCircleFrameLayout) view.findViewById(R.id.iv_member_parent);
            portraitView = (PortraitView) view.findViewById(R.id.civ_mic_member_portrait);
            statusIcon = (ImageView) view.findViewById(R.id.iv_room_mic_statre);
            micParentView = view.findViewById(R.id.ll_mic_parent);
            levelIcon = (ImageView) view.findViewById(R.id.iv_room_level);
        }
    }

    /**
     * Holds no child views; it serves the blank placeholder and the zero-size cells.
     */
    public static class EmptyMicViewHolder extends RecyclerView.ViewHolder {
        EmptyMicViewHolder(View view) {
            super(view);
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 44459, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return;
            }
            // The stored member count bounds the index. With no stored members the tap is ignored.
            int size = RoomMemberManager.getInstance().getStoredMemberCount();
            if (size <= 0) {
                return;
            }
            int lastIndex = size - 1;

            // Worked clamp: with 3 stored members and a tagged position of 5, lastIndex is 2, so
            // position becomes 2 and the member at index 2 is used.
            int position = (int) v.getTag(R.id.other_profile_item_position);
            String uid = (String) v.getTag(R.id.other_profile_item_bean);
            RoomMemberInfo info = null;
            if (position > lastIndex) {//如果索引大于麦上成员数，则将位置置为最后一位
                position = lastIndex;
                info = RoomMemberManager.getInstance().getMemberAtIndex(position);
            } else {
                // Within range the uid tag is tried first, so the tapped member is found even if
                // indexes have moved since binding; the index is used only if that lookup returns
                // null.
                info = RoomMemberManager.getInstance().getMember(uid);
                if (null == info) {
                    info = RoomMemberManager.getInstance().getMemberAtIndex(position);
                }
            }
            // The reported position is the clamped one, which can differ from the cell's adapter
            // position.
            if (memberClickListener != null) {
                memberClickListener.onItemClick(v, position, info);
            }
            return;
        }
    };

    public void unregisterListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 44453, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The null checks let this run safely more than once.
        if (null != roomEventListener) {
            roomEventListener.unregister();
        }
        if (eventTransmitListener != null) {
            eventTransmitListener.unregister();
        }
    }

    private MemberListUpdateSubscriber eventTransmitListener = new MemberListUpdateSubscriber() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void onEventMainThread(MemberListUpdateEvent event) {
            if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 44457, new Class[]{MemberListUpdateEvent.class}, Void.TYPE).isSupported) {
                return;
            }
            // The base handling runs before the total is posted.
            super.onEventMainThread(event);
            if (event != null) {//通知房间成员列表发生更新,只更新总数
                // Only the total is posted here. getItemCount returns the cached count, recounting
                // only if it was never set, and no notifyDataSetChanged is issued.
                int size = RoomStateManager.getInstance().isPermanentRoom() && RoomMemberManager.getInstance().getFirstMicMember() == null ? 0 : 1;
                String count = String.valueOf(getItemCount() + size);//成员总数

                EventBusUtil.postEvent(new MemberCountEvent(count));
            }
        }
    };
}
