/*
 * Shows a room's members as rows, each with a portrait, a gender icon, a name and an action button
 * whose state depends on whether the member's role equals revocableRole. The list is filled by
 * setMembers or addMembers and changed by updateMemberRole or removeMember, which match members by
 * userid. Every change refreshes the whole list. Button taps go through a double-click filter to
 * the ItemClickListener, and portrait taps open a profile route through ARouter. Binding a row
 * near the end of the list asks the LoadMoreListener for more data.
 */
package com.talvetra.vchat.module_room.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.bb.common.widget.CircleImageView;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.api.response.RoomRoleInfoResponse;
import com.talvetra.vchat.util.DoubleClickInterceptor;

import java.util.ArrayList;
import java.util.List;

public class MemberManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows whose role equals this value show the revoke state. TextUtils.equals is used, so a null
     * role matches a null value here.
     */
    public String revocableRole = "";
    /**
     * Stays null until setMembers or addMembers runs. getItemCount and onBindViewHolder treat null
     * as an empty list.
     */
    public ArrayList<RoomMemberInfo> members;
    public ItemClickListener itemClickListener;
    private LoadMoreListener loadMoreListener;

    public LoadMoreListener getLoadMoreListener() {
        return loadMoreListener;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public MemberManageAdapter(String revocableRole, ItemClickListener itemClickListener) {
        this.revocableRole = revocableRole;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Only the first member with a matching userid gets the new role, and only then is the list
     * refreshed. If there is no match, nothing changes and no refresh happens.
     */
    public void updateMemberRole(RoomRoleInfoResponse roomRoleInfoResponse) {
        if (members == null || members.isEmpty()||roomRoleInfoResponse==null) {
            return;
        }
        for (RoomMemberInfo member : members) {
            if (TextUtils.equals(member.userid, roomRoleInfoResponse.getUserid())) {
                member.role = roomRoleInfoResponse.getRole();
                notifyDataSetChanged();
                return;
            }
        }

    }

    /**
     * A targetIndex of -1 means no member matched, so the list and the view stay as they are. Only
     * the first matching entry is removed.
     */
    public void removeMember(RoomRoleInfoResponse roomRoleInfoResponse) {
        if (members == null || members.isEmpty()||roomRoleInfoResponse==null) {
            return;
        }
        int targetIndex = -1;
        for (int i = 0; i < members.size(); i++) {
            RoomMemberInfo member = members.get(i);
            if (TextUtils.equals(member.userid, roomRoleInfoResponse.getUserid())) {
                targetIndex = i;
                break;
            }
        }
        if (targetIndex != -1) {
            members.remove(targetIndex);
            notifyDataSetChanged();
        }
    }

    /**
     * Clears and refills the same list object instead of replacing it. A null or empty argument
     * leaves the list empty but still refreshes the view.
     */
    public void setMembers(List<RoomMemberInfo> roomMembers) {
        if (members == null) {
            members = new ArrayList<>();
        }
        members.clear();
        if (roomMembers != null && !roomMembers.isEmpty()) {
            members.addAll(roomMembers);
        }
        notifyDataSetChanged();

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new MemberViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_managements_rooms, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MemberViewHolder viewHolder = (MemberViewHolder) holder;

        // When position is past the list size, filling the row is skipped but the load-more check
        // below still runs.
        if (members != null && members.size() > position) {
            RoomMemberInfo member = members.get(position);
            if (member == null) {
                return;
            }
            viewHolder.setButton.setTag(member);
            // The lambda captures this bind's position and member, and the listener receives those
            // values.
            viewHolder.setButton.setOnClickListener(v -> handleItemClick(position, member, v));
            // A member holding revocableRole gets a selected button with dimmed text and the
            // revoke label. Every other member gets an unselected button with white text and the
            // select label.
            if (TextUtils.equals(member.role, revocableRole)) {
                viewHolder.setButton.setSelected(true);
                viewHolder.setButton.setTextColor(DeviceInfo.INSTANCE.getColor(R.color.color_50_percent_000000));
                viewHolder.setButton.setText("撤销");
            } else {
                viewHolder.setButton.setSelected(false);
                viewHolder.setButton.setTextColor(DeviceInfo.INSTANCE.getColor(R.color.white));
                viewHolder.setButton.setText("选择");
            }
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.bbc_icon_home_placeholder_circle)
                    .error(R.drawable.bbc_icon_home_placeholder_circle)
                    .priority(Priority.HIGH);
            viewHolder.nameView.setText(member.name);
            // Only the exact value "M" shows the male icon. Any other value, null included, shows
            // the female icon.
            viewHolder.genderView.setImageResource("M".equals(member.sex) ? R.drawable.bbc_profile_sex_male : R.drawable.bbc_profile_sex_female);
            String imageUrl = UrlUtil.getAlbumImageUrl(member.avatar, UrlUtil.ImageSizeType.SMALL);
            Glide.with(viewHolder.portraitView)                                                          //上下文.
                    .load(imageUrl)                                                          //图片地址.
                    .apply(requestOptions)                                                         //传入RequestOptions对象.
                    .into(viewHolder.portraitView);

            viewHolder.portraitView.setOnClickListener(v -> openUserProfile(member, v));
        }
        if (getLoadMoreListener() != null) {
            // With 20 items, getItemCount() - 2 is 18, so binding position 18 or 19 calls
            // onLoadMore. It is called again on each later bind of those positions.
            if (position >= getItemCount() - 2) {//剩余一个时加载
                getLoadMoreListener().onLoadMore();
            }
        }
    }

    private void handleItemClick(int position, RoomMemberInfo member, View v) {
        // Taps the interceptor rejects as repeats stop here and never reach the listener.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, position, member);
        }

    }

    /**
     * Builds a Bundle with the member's userid and a fixed source tag, then navigates to the
     * other-user profile route.
     */
    private static void openUserProfile(RoomMemberInfo member, View v) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_4_user_id", member.userid);
        bundle.putString("bundle_key_4_source", "native_room");
        ARouter.getInstance().build("/profile/other_profile").with(bundle).navigation();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only reuses a holder for the same
        // position.
        return position;
    }

    @Override
    public int getItemCount() {
        return members != null ? members.size() : 0;
    }

    /**
     * Looks up the four child views once when the row is inflated, so binding does no lookups.
     */
    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        CircleImageView portraitView;
        ImageView genderView;
        TextView nameView;
        TextView setButton;

        public MemberViewHolder(@NonNull View itemView) {
            super(itemView);
            portraitView = itemView.findViewById(R.id.civ_manangements_portrait);
            genderView = itemView.findViewById(R.id.iv_user_gender);
            nameView = itemView.findViewById(R.id.tv_name);
            setButton = itemView.findViewById(R.id.tv_set_btn);
        }
    }

    /**
     * Adds to the end without clearing what is already there. A null or empty argument still
     * triggers a full refresh.
     */
    public void addMembers(List<RoomMemberInfo> roomMembers) {
        if (members == null) {
            members = new ArrayList<>();
        }
        if (roomMembers != null && !roomMembers.isEmpty()) {
            members.addAll(roomMembers);
        }
        notifyDataSetChanged();
    }

    /**
     * Called with the tapped button, the bound position and the member shown in that row.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position, RoomMemberInfo roomMemberInfo);

    }

    /**
     * Called from onBindViewHolder when one of the last two positions is bound.
     */
    public interface LoadMoreListener {
        void onLoadMore();
    }
}
