/*
 * Shows the members of a closed room in a RecyclerView, each row with an avatar, a gender icon, a
 * name, a trace message and a follow-state button. setMembers copies the incoming list into the
 * adapter's own list, and updateMember replaces one entry and redraws the whole list. Binding maps
 * each member's relation string to a button label and a selected state. Avatar taps pass through
 * DoubleClickInterceptor before reaching the OnMemberActionListener, while button taps go straight
 * to it.
 */
package com.talvetra.vchat.module_room.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talvetra.vchat.bb.common.entity.RoomOverMemberInfo;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.bb.common.widget.CircleImageView;
import com.talvetra.vchat.framework.util.CollectionUtil;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.util.DoubleClickInterceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 房间关闭后的成员列表适配器
 */
public class RoomOverMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private List<RoomOverMemberInfo> members;

    private OnMemberActionListener listener;

    /**
     * onRelationClick also carries the adapter position, which is the same index that updateMember
     * takes.
     */
    public interface OnMemberActionListener {
        void onMemberClick(RoomOverMemberInfo user);
        void onRelationClick(RoomOverMemberInfo user, int position);
    }


    public void setListener(OnMemberActionListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the given list rather than keeping it, so later changes to the caller's list do not
     * reach the adapter; null leaves the current contents as they are. No notify call is made
     * here, so the caller has to refresh the adapter afterwards.
     */
    public void setMembers(List<RoomOverMemberInfo> members) {
        if (this.members == null) {
            this.members = new ArrayList<>();
        }
        if (members != null) {
            this.members.clear();
            this.members.addAll(members);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_relation_4_room_closed,
                        parent, false);
        return new MemberViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (members == null || members.isEmpty()) {
            return;
        }

        RoomOverMemberInfo data = members.get(position);
        if (data != null) {
            bindMemberView(holder.getAdapterPosition(), (MemberViewHolder) holder, data);
        }
    }

    private void bindMemberView(int position, MemberViewHolder holder, final RoomOverMemberInfo data) {

        if (holder == null || data == null){
            return;
        }

        final String gender = data.sex;
        final String name = data.name;
        final String relation = data.relation;
        String avatar =data.avatar;
        // Only the exact string "M" gets the male icon; null or any other value falls back to the
        // female icon.
        int genderResId = "M".equals(gender) ? R.drawable.bbc_profile_sex_male :
                R.drawable.bbc_profile_sex_female;

        // An isowner value of exactly 1 prefixes the name with the owner label; any other value
        // shows the plain name.
        if (1 == data.isowner) {
            holder.nameView.setText("房主·" + name);
        }else {
            holder.nameView.setText(name);
        }
        holder.messageView.setText(data.trace);
        holder.genderIcon.setImageResource(genderResId);

        if (!TextUtils.isEmpty(avatar)) { // 头像

            Glide.with(holder.avatarView).load(UrlUtil.getAlbumImageUrl(avatar, UrlUtil.ImageSizeType.SMALL)).into(holder.avatarView);
        }
        holder.avatarView.setOnClickListener(v -> {
            onMemberClick(data, v);
        });

        // unfollowed ends up true only for "friend" and "follow", the two cases with
        // followed-style labels, and it becomes the button's selected state.
        boolean unfollowed = false;
        String relationText = "";
        // A null relation is treated as "none". A value matching no case leaves the button with
        // empty text and unselected. For example, "follower" shows the same follow label as
        // "none", with selected set to false.
        switch (relation == null ?"none":data.relation) {
            case "none":
                // 未关注
                relationText = "关注";
                break;
            case "friend":
                // 互相关注
                unfollowed = true;
                relationText = "互相关注";
                break;
            case "follow":
                // 已关注
                unfollowed = true;
                relationText = "已关注";
                break;
            case "follower":
                // 对我感兴趣
                relationText = "关注";
        }

        holder.relationButton.setText(relationText);
        holder.relationButton.setSelected(unfollowed);
        holder.relationButton.setOnClickListener(v -> {
            onRelationClick(data, position, v);
        });
    }

    private void onRelationClick(RoomOverMemberInfo user, int position, View view) {
        if (listener != null) {
            listener.onRelationClick(user, position);
        }
    }

    private void onMemberClick(RoomOverMemberInfo user, View view) {
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }
        if (listener != null) {
            listener.onMemberClick(user);
        }
    }

    @Override
    public int getItemCount() {
        return members != null ? members.size() : 0;
    }


    /**
     * targetposition has to be a valid index into members, because List.set throws otherwise. A
     * null member or an empty list skips the replacement but still triggers a full redraw.
     */
    public void updateMember(RoomOverMemberInfo roomOverMemberInfo, int targetposition) {
        if (null != roomOverMemberInfo && !CollectionUtil.isEmpty(members)) {
            members.set(targetposition, roomOverMemberInfo);
        }
        notifyDataSetChanged();
    }

    /**
     * Finds the row's child views once at creation, so binding does not search the layout again.
     */
    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;
        ImageView genderIcon;
        TextView nameView;
        TextView messageView;
        TextView relationButton;

        MemberViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.civ_portrait);
            genderIcon = itemView.findViewById(R.id.iv_gender_logo);
            nameView = itemView.findViewById(R.id.tv_nick_name);
            messageView = itemView.findViewById(R.id.tv_other_msg);
            relationButton = itemView.findViewById(R.id.tv_relation_button);
        }
    }
}
