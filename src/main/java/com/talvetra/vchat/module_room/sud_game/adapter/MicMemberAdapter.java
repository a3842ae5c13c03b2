/*
 * Shows the room's on-mic members in a RecyclerView and picks each tile's layout from the member's
 * role: a member tile, a late tile, or an add-seat tile. Rows are read from RoomMemberManager when
 * each row is bound. The item count is cached in memberCount and recomputed only by
 * recountMembers. Two event subscribers are registered in the constructor and stay registered
 * until unregisterEvents is called. Those event callbacks, and refreshItems, recount, notify the
 * list and post a MicCountEvent with the number of occupied seats.
 */
package com.talvetra.vchat.module_room.sud_game.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talvetra.base.EventListener2;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.app.common.event.MicCountEvent;
import com.talvetra.vchat.app.common.event.MicSeatEvent;
import com.talvetra.vchat.app.common.eventtransmit.MicSeatEventSubscriber;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.chat.common.util.ViewUtil;
import com.talvetra.vchat.bb.common.util.collection.StringUtil;
import com.talvetra.vchat.bb.common.widget.PortraitView;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.module_room_template_base.widget.DynamicEmotionLayout;
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout;
import com.talvetra.vchat.res.R;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.adapter.BaseRoomAdapter;
import com.talvetra.vchat.roomlink.event.CountEvent;
import com.talvetra.vchat.roomlink.event.handler.PingEventHandler;
import com.talvetra.vchat.util.DoubleClickInterceptor;

import java.util.List;

public class MicMemberAdapter extends BaseRoomAdapter<RecyclerView.ViewHolder> implements EventListener2 {

    /**
     * Receives member taps after they pass the double-click guard and the position clamping in
     * memberClickListener.
     */
    private ItemClickListener<RoomMemberInfo> itemClickListener;
    private Callback2 callback;
    /**
     * -1 means the members have not been counted yet, so getItemCount counts them on first use;
     * after that only recountMembers changes it.
     */
    private int memberCount = -1;
    /**
     * Set by recountMembers when any member has role "23"; refreshItems then takes that member out
     * of the posted count.
     */
    private boolean hasIsoLateMember = false;
    private int maleBorderColor;
    private int femaleBorderColor;
    private int avatarSizePx;
    private int borderWidthPx;

    public MicMemberAdapter() {
        // Pixel sizes are resolved once here and reused on every bind rather than looked up per
        // row.
        this.avatarSizePx = DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_60_dp);
        this.borderWidthPx = DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_1_5_dp);

        // Registration happens on construction, so every instance needs a matching
        // unregisterEvents call to stop receiving count and seat events.
        micEventListener.register();
        seatEventListener.register();
        maleBorderColor = ContextCompat.getColor(DeviceInfo.INSTANCE.getAppContext2(), R.color.color_FFFFFF);
        femaleBorderColor = ContextCompat.getColor(DeviceInfo.INSTANCE.getAppContext2(), R.color.color_FFFFFF);
    }

    public void setItemClickListener(ItemClickListener<RoomMemberInfo> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        Context context = parent.getContext();
        // Type 3 (roles 1 to 4) and type 23 get their own layouts; any other type, including 22
        // and the base adapter's default, falls through to the add-seat layout.
        switch (viewType) {
            case 3:
                itemView = View.inflate(context, R.layout.room_game_on_mic_grid_member_item, null);
                return new MemberViewHolder(itemView);
            case 23:
                itemView = View.inflate(context, R.layout.game_item_room_mic_iso_late, null);
                return new LateViewHolder(itemView);
            default:
                itemView = View.inflate(context, R.layout.game_item_room_mic_add, null);
                return new AddViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding reads getMicMembers(false), while the item count comes from getMicMembers(true)
        // in recountMembers; a position past the end of this list is hidden instead of bound.
        List<RoomMemberInfo> members = RoomMemberManager.getInstance().getMicMembers(false);
        if ((members == null) || (members.isEmpty()) || (position >= members.size())) {
            if (holder.itemView != null) {
                holder.itemView.setVisibility(View.GONE);
            }
            return;
        }

        RoomMemberInfo member = members.get(position);
        // The position and userid tags are what memberClickListener reads back, so they must be
        // set before the click listener is attached.
        holder.itemView.setTag(R.id.other_profile_item_position, position);
        holder.itemView.setTag(R.id.other_profile_item_bean, member.userid);
        holder.itemView.setOnClickListener(memberClickListener);

        if (holder instanceof MemberViewHolder) {
            bindMemberViewHolder(member, (MemberViewHolder) holder);
        } else if (holder instanceof AddViewHolder) {
            bindAddViewHolder((AddViewHolder) holder);
        } else if (holder instanceof LateViewHolder) {
            bindLateViewHolder((LateViewHolder) holder);
        }
    }

    private void bindAddViewHolder(@NonNull AddViewHolder holder) {
        if (holder != null) {
            // In rooms where isRoomTypeThree is true the add-seat tile is hidden, but its click
            // handler is still attached.
            if (RoomStateManager.getInstance().isRoomTypeThree()) {
                holder.itemView.setVisibility(View.GONE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
            }

            holder.addFlag.setOnClickListener(view -> onAddClick(view));
        }
    }

    private void onAddClick(View view) {
        // Repeated taps are dropped by DoubleClickInterceptor before the callback is asked to add
        // a seat.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }

        if (callback != null) {
            callback.onAddSeat();
        }
    }

    private void bindMemberViewHolder(@NonNull RoomMemberInfo member, @NonNull MemberViewHolder holder) {
        holder.memberRipple.setUid(member.uid);
        holder.memberRipple.setMicWave(member.micwave);
        // Decorators are set again further down, once mystery mode has been checked.
        holder.avatar.setDecorators(member.decorators);

        holder.avatar.mCircleImageView.setBorderWidth(borderWidthPx);
        // Sex "M" gets one ripple ARGB and the male border colour; any other value, including
        // null, gets the other pair.
        if ("M".equals(member.sex)) {
            holder.memberRipple.setArgbColor(255, 244, 79, 73);
            holder.avatar.mCircleImageView.setBorderColor(maleBorderColor);
        } else {
            holder.memberRipple.setArgbColor(255, 0, 189, 255);
            holder.avatar.mCircleImageView.setBorderColor(femaleBorderColor);
        }
        String avatar;
        String avatarSmall = UrlUtil.getSizedUrl(member.avatar, UrlUtil.ImageSizeType.SMALL);
        // Mystery mode needs both the flag equal to 1 and a non-null mysteryMen object; otherwise
        // the member's own small avatar URL is used.
        if (member.isMysteryMen == 1 && member.mysteryMen != null) {
            avatar = UrlUtil.getSizedUrl(member.mysteryMen.avatar, UrlUtil.ImageSizeType.SMALL);
        } else {
            avatar = avatarSmall;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.bbc_icon_home_placeholder_circle)
                .error(R.drawable.bbc_icon_home_placeholder_circle);
        Glide.with(holder.avatar.mCircleImageView).load(avatar).apply(options).into(holder.avatar.mCircleImageView);

        //神秘人模式下不显示头饰
        if ((member.mysteryMen != null) && (member.isMysteryMen == 1)) {
            holder.avatar.setDecorators(null);
        } else {
            holder.avatar.setDecorators(member.decorators);
        }
        //麦位状态
        if (member.mic != null && "1".equals(member.mic.is_on)) {
            holder.micState.setVisibility(View.VISIBLE);
            if ("M".equals(member.sex)) {
                if ("1".equals(member.mic.mute)) {
                    holder.micState.setImageResource(R.drawable.icon_mic_off_v2);
                } else {
                    holder.micState.setImageResource(R.drawable.icon_mic_on_male_v2);
                }
            } else {
                if ("1".equals(member.mic.mute)) {
                    holder.micState.setImageResource(R.drawable.icon_mic_off_v2);
                } else {
                    holder.micState.setImageResource(R.drawable.icon_mic_on_female_v2);
                }
            }
        } else {
            holder.micState.setVisibility(View.GONE);
        }

        // The hot value shows only in custom mode with the mic on; zero or negative values display
        // as "0".
        if ((member.mic != null) && (RoomStateManager.getInstance().isCustomMode()) && ("1".equals(member.mic.is_on))) {
            holder.hotValueText.setVisibility(View.VISIBLE);
            if (member.hotValue > 0) {
                holder.hotValueText.setText(formatHotValue(member.hotValue));
            } else {
                holder.hotValueText.setText("0");
            }
        } else {
            holder.hotValueText.setVisibility(View.GONE);
            holder.hotValueText.setText("");
        }
        // Hat ranks 1, 2 and 3 get the hat icon; every other rank, including 0, gets the plain
        // hot-value icon.
        if (member.hotValueHatRank == 1 || member.hotValueHatRank == 2 || member.hotValueHatRank == 3) {
            holder.hotValueText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.room_game_on_mic_hot_value_hat_rank_icon, 0, 0, 0);
        } else {
            holder.hotValueText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.room_game_on_mic_hot_value_icon, 0, 0, 0);
        }

        // This untagged setTag stores the whole member and is separate from the keyed position and
        // userid tags that the click handler uses.
        holder.itemView.setTag(member);
    }

    private void bindLateViewHolder(@NonNull LateViewHolder holder) {
    }

    private View.OnClickListener memberClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return;
            }

            // The stored member count bounds the clicked position; with no stored members the tap
            // is ignored.
            int itemCount = RoomMemberManager.getInstance().getStoredMemberCount();
            if (itemCount <= 0) return;

            int lastItemIndex = itemCount - 1;
            int position = (Integer) view.getTag(R.id.other_profile_item_position);
            String userid = (String) view.getTag(R.id.other_profile_item_bean);

            RoomMemberInfo member = null;
            // A stale position is clamped to the last index and looked up by index. For example,
            // with 4 stored members a tag position of 6 becomes 3, and getMemberAtIndex(3) is
            // reported.
            if (position > lastItemIndex) {
                position = lastItemIndex;
                member = RoomMemberManager.getInstance().getMemberAtIndex(position);
            } else {
                // An in-range tap is resolved by userid first, so reordering since binding still
                // finds the right member; the index lookup is used only when that id is gone.
                member = RoomMemberManager.getInstance().getMember(userid);
                if (member == null) {
                    member = RoomMemberManager.getInstance().getMemberAtIndex(position);
                }
            }

            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, position, member);
            }
        }
    };

    @Override
    public int getItemCount() {
        // The count is computed lazily only while memberCount is still -1; later changes need
        // refreshItems or reloadData to take effect.
        if (memberCount < 0) {
            recountMembers();
        }
        return memberCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The base type is the fallback whenever the position has no member or the role does not
        // map to a known type.
        int viewType = super.getItemViewType(position);
        List<RoomMemberInfo> members = RoomMemberManager.getInstance().getMicMembers(false);
        if ((members == null) || (position >= members.size())) {
            return viewType;
        }

        RoomMemberInfo member = members.get(position);
        if (member == null) return viewType;

        int roleType = -1;
        // A role that is missing or not a number leaves roleType at -1, which the switch's default
        // case maps to the base view type.
        try {
            roleType = Integer.parseInt(member.role);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 角色1~4共用成员视图，角色22、23各有自己的视图类型
        switch (roleType) {
            case 1:
            case 2:
            case 3:
            case 4:
                viewType = 3;
                break;
            case 22:
                viewType = 22;
                break;
            case 23:
                viewType = 23;
                break;
            default:
                break;
        }
        return viewType;
    }

    @Override
    public void refreshItems() {
        recountMembers();
        // startOffset is 0 only in a permanent room with no first mic member, and 1 otherwise.
        int startOffset = RoomStateManager.getInstance().isPermanentRoom()
                && RoomMemberManager.getInstance().getFirstMicMember() == null ? 0 : 1;
        // Example: a non-permanent room (offset 1) with 5 members, one of them role 23, posts 1 +
        // 5 - 1 = "5".
        String count = String.valueOf(startOffset + memberCount - (hasIsoLateMember ? 1 : 0));
        // Passing false avoids a second recount, because recountMembers has already run above.
        refresh(false);

        EventBusUtil.postEvent(new MicCountEvent(count));
    }

    private void reloadData() {
        refresh(true);
    }

    private void refresh(boolean shouldRecount) {
        if (shouldRecount) {
            recountMembers();
        }
        // The whole list is redrawn, and the callback is told about it afterwards.
        notifyDataSetChanged();

        if (callback != null) {
            callback.onDataChanged();
        }
    }

    private void recountMembers() {
        // A null list sets the count to 0 and leaves hasIsoLateMember as it was.
        List<RoomMemberInfo> members = RoomMemberManager.getInstance().getMicMembers(true);
        if (members != null) {
            memberCount = members.size();
            hasIsoLateMember = false;
            for (RoomMemberInfo member : members) {
                // Role 23 is compared as the string "23", so a role stored with other formatting
                // is not matched.
                if (StringUtil.isEqual(String.valueOf(23), member.role)) {
                    hasIsoLateMember = true;
                    break;
                }
            }
        } else {
            memberCount = 0;
        }
    }

    /**
     * 计数事件为1或2时刷新麦位
     */
    private PingEventHandler micEventListener = new PingEventHandler() {
        @Override
        public void onEventMainThread(CountEvent event) {
            // Events without a count are ignored, and only counts 1 and 2 trigger a refresh.
            if (event != null && event.getCount() != null) {
                int count = event.getCount();
                if (count == 1 || count == 2) {
                    refreshItems();
                }
            }
        }
    };

    @Override
    public void onEvent(String eventName, Object param) {
        // param must be a non-null Integer, or this unboxing cast throws; 1 recounts and posts the
        // mic count, 2 recounts and redraws without posting.
        int index = (int) param;
        if (index == 1) {
            refreshItems();
        } else if (index == 2) {
            reloadData();
        }
    }

    /**
     * 收到麦位事件时重新发送麦上人数
     */
    private MicSeatEventSubscriber seatEventListener = new MicSeatEventSubscriber() {
        @Override
        public void onEventMainThread(MicSeatEvent event) {
            super.onEventMainThread(event);
            if (event == null) return;
            // Unlike refreshItems, this count uses getItemCount as cached and does not subtract a
            // role-23 member. With offset 1 and 4 cached members it posts "5".
            int startOffset = RoomStateManager.getInstance().isPermanentRoom()
                    && RoomMemberManager.getInstance().getFirstMicMember() == null ? 0 : 1;
            String count = String.valueOf(startOffset + getItemCount());
            EventBusUtil.postEvent(new MicCountEvent(count));
        }
    };

    /**
     * This is the counterpart to the registrations in the constructor; call it when the adapter is
     * no longer used.
     */
    public void unregisterEvents() {
        if (micEventListener != null) {
            micEventListener.unregister();
        }
        if (seatEventListener != null) {
            seatEventListener.unregister();
        }
    }

    /**
     * onAddSeat comes from the add-seat tile after the double-click guard; onDataChanged runs
     * after every notifyDataSetChanged made through refresh.
     */
    public interface Callback2 {
        void onAddSeat();

        void onDataChanged();
    }

    private String formatHotValue(int hotValue) {
        // Values under 100000 are shown in full; larger ones use integer division by 10000 with a
        // "w" suffix, so 99999 shows as "99999" and 123456 as "12w".
        if (hotValue < 100000) {
            return hotValue + "";
        } else {
            return (hotValue / 10000) + "w";
        }
    }

    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        RippleCircleFrameLayout memberRipple;
        PortraitView avatar;
        ImageView micState;
        DynamicEmotionLayout emotionView;
        TextView hotValueText;

        MemberViewHolder(View itemView) {
            super(itemView);
            memberRipple = itemView.findViewById(R.id.iv_member_parent);
            avatar = (PortraitView) itemView.findViewById(R.id.on_mic_user_avatar_iv);
            micState = itemView.findViewById(R.id.iv_room_mic_state);
            emotionView = itemView.findViewById(R.id.room_owner_dynamic_emotion_iv);
            hotValueText = itemView.findViewById(R.id.on_mic_member_hot_value);
            // The typeface is applied once per holder, so rebinding does not repeat it.
            ViewUtil.applyTypeface(hotValueText);
        }
    }

    public static class AddViewHolder extends RecyclerView.ViewHolder {
        ImageView addFlag;

        AddViewHolder(View itemView) {
            super(itemView);
            addFlag = (ImageView) itemView.findViewById(R.id.iv_add_flag);
        }
    }

    public static class LateViewHolder extends RecyclerView.ViewHolder {
        View lateView;

        LateViewHolder(View itemView) {
            super(itemView);
            lateView = itemView.findViewById(R.id.tv_on_line_late);
        }
    }
}
