/*
 * Shows a numbered list of rooms, each row with its id, name, owner avatar and a guild mark, and
 * opens the room's goto target when a row is tapped. setRooms refills the adapter's own list and
 * redraws everything. onBindViewHolder reads that list by position and wires each row's click to
 * onRoomClick, which drops repeated taps through DoubleClickInterceptor.
 */
package com.talvetra.vchat.module_room.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.bb.common.widget.CircleImageView;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.api.response.HosterRoomBean;
import com.talvetra.vchat.util.DoubleClickInterceptor;

import java.util.ArrayList;
import java.util.List;

public class HosterRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter's own list: setRooms copies the elements into it rather than keeping the
     * caller's list, so later changes to the passed list do not show here.
     */
    public List<HosterRoomBean> rooms;

    @MainThread
    public void setRooms(List<HosterRoomBean> rooms) {
        // Created on the first call; later calls clear and refill the same list, and a null or
        // empty argument leaves it empty.
        if (this.rooms == null) {
            this.rooms = new ArrayList<>();
        } else {
            this.rooms.clear();
        }
        if (rooms != null && !rooms.isEmpty()) {
            this.rooms.addAll(rooms);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new RoomViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_my_hoster_rooms, parent, false));
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RoomViewHolder roomViewHolder = (RoomViewHolder) holder;
        // Skips a bind for a position past the current list, which would otherwise throw on get.
        if (rooms == null || rooms.size() <= position) {
            return;
        }
        HosterRoomBean bean = rooms.get(position);
        if (bean == null) {
            return;
        }
        roomViewHolder.itemView.setOnClickListener(v -> {
            onRoomClick(bean, roomViewHolder, v);
        });
        roomViewHolder.roomIdView.setText("HZFM:" + bean.getRoomid());
        roomViewHolder.titleView.setText(bean.getRoomName());
        // Rows are numbered from 1, so position 0 shows "1".
        String indexText = String.valueOf(position + 1);
        roomViewHolder.indexView.setText(indexText);
        RequestOptions commonOption = new RequestOptions()
                .placeholder(R.drawable.bbc_icon_home_placeholder_circle)
                .error(R.drawable.bbc_icon_home_placeholder_circle)
                .priority(Priority.HIGH);
        // Avatar and guild mark are only touched when the owner has a non-empty avatar; otherwise
        // these views keep whatever they already show.
        if (bean.getOwner() != null && !TextFormatUtils.isNullOrEmpty(bean.getOwner().getAvatar())) {
            String avatarUrl = UrlUtil.getImageUrl(bean.getOwner().getAvatar(), UrlUtil.ImageSizeType.SMALL);
            Glide.with(roomViewHolder.avatarView).load(avatarUrl).apply(commonOption)
                    .into(roomViewHolder.avatarView);
            // Label "1" shows the guild mark; any other value, null included, hides it.
            roomViewHolder.guildMarkView.setVisibility(!"1".equals(bean.getLabel()) ? View.GONE : View.VISIBLE);
        }
    }

    private static void onRoomClick(HosterRoomBean bean, RoomViewHolder roomViewHolder, View v) {
        // A repeated tap filtered by DoubleClickInterceptor returns early, and a room without a
        // goto target does nothing.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }
        if (!TextFormatUtils.isNullOrEmpty(bean.getGoto())) {
            ServiceManager.gotoHelperService.gotoPage(roomViewHolder.itemView.getContext(), bean.getGoto());
        }
    }

    @Override
    public int getItemCount() {
        return rooms != null ? rooms.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row a distinct view type, so RecyclerView does not
        // reuse a holder from one position for another.
        return position;
    }

    public static class RoomViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;
        TextView titleView;
        TextView roomIdView;
        TextView indexView;
        TextView guildMarkView;

        public RoomViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.civ_friend_portrait);
            titleView = itemView.findViewById(R.id.tv_room_title);
            roomIdView = itemView.findViewById(R.id.tv_room_id);
            indexView = itemView.findViewById(R.id.tv_room_index);
            guildMarkView = itemView.findViewById(R.id.tv_guild_mark);
        }
    }
}
