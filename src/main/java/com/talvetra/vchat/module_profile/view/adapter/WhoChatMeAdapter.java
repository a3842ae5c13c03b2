/*
 * Shows FollowerEntity rows in a RecyclerView, one inflated layout per row held in
 * FollowerViewHolder. onBindViewHolder tags the row with its position and entity and attaches the
 * shared relationClickListener. bindItem then fills in the name, avatar, gender, online, VIP and
 * in-room state. Whether the current user is VIP decides what they see: VIP users get the real
 * name and avatar, others a masked name and a blurred avatar. Tapping an in-room portrait either
 * enters that room or opens the VIP page. setData replaces or appends to the followers list and
 * then redraws everything.
 */
package com.talvetra.vchat.module_profile.view.adapter;


import com.talvetra.vchat.module_profile.R;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talvetra.imageloader.transform.BlurTransformation;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.callback.DebouncedClickListener;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.app.common.UiUtils;
import com.talvetra.vchat.bb.common.entity.FollowerEntity;
import com.talvetra.vchat.common.helper.VipHelper;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.bb.common.widget.ExtRippleCircleFrameLayout;
import com.talvetra.vchat.bb.common.widget.PortraitView;
import com.talvetra.vchat.bb.common.widget.emoji.view.GifTextView;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.util.CollectionUtil;
import com.talvetra.vchat.roomlink.router.RoomBehaveService;
import com.talvetra.vchat.roomlink.router.ServiceManager;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meldatra.login.api.AccountHelper;

import java.util.ArrayList;
import java.util.List;

public class WhoChatMeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * When setData refreshes with no existing list, this becomes the caller's own list object.
     * Later clears and appends in setData then act on that same list.
     */
    public List<FollowerEntity> followers;
    /**
     * Both option sets show a light grey ColorDrawable while loading and the same color resource
     * on error. blurOptions also applies BlurTransformation(24, 1) for viewers who are not VIP.
     */
    private RequestOptions avatarOptions = new RequestOptions()
            .skipMemoryCache(false)
            .placeholder(new ColorDrawable(DeviceInfo.INSTANCE.getColor(R.color.color_EEEEEE)))
            .error(R.color.color_EEEEEE);
    private RequestOptions blurOptions = RequestOptions
            .bitmapTransform(new BlurTransformation(24, 1))
            .skipMemoryCache(false)
            .placeholder(new ColorDrawable(DeviceInfo.INSTANCE.getColor(R.color.color_EEEEEE)))
            .error(R.color.color_EEEEEE);

    /**
     * Attached only to portraits of users who are in a room. DoubleClickInterceptor drops repeated
     * taps, and the entity comes from the tag set in bindItem. A VIP viewer is sent to that user's
     * room if the room service is present; anyone else gets the default VIP web page with the
     * source "want_chat".
     */
    private View.OnClickListener itemClickListener = v -> {
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }
        FollowerEntity entity = (FollowerEntity) v.getTag(R.id.profile_relation_ship_item_bean_id);
        if (VipHelper.INSTANCE.isVip()) {
            RoomBehaveService roomBehaveService = ServiceManager.roomBehaveService;
            if (roomBehaveService != null && entity != null) {
                roomBehaveService.checkInRoomAndGoTo(entity.userid, "", true, "", null);
            }

        } else {
            VipHelper.INSTANCE.openVipWebPageDefault(AccountHelper.getSelfUserId(), "", "want_chat");
        }
    };

    /**
     * Shared by the row, the VIP icon and portraits of users not in a room. It reads back the
     * position and entity tags and passes them to the constructor's ItemClickListener. Every view
     * using it needs the position tag set, because casting to int requires a non-null Integer.
     */
    private View.OnClickListener relationClickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View view) {
            if (clickListener != null) {
                int pos = (int) view.getTag(R.id.profile_relation_ship_item_pos_id);
                FollowerEntity entity = (FollowerEntity) view.getTag(R.id.profile_relation_ship_item_bean_id);
                clickListener.onItemClick(view, pos, entity);
            }
        }
    };

    private ItemClickListener<FollowerEntity> clickListener;

    public WhoChatMeAdapter(ItemClickListener<FollowerEntity> clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.profile_item_who_chat_me, parent, false);
        return new FollowerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // A null or empty list returns here, before get(position) could be reached.
        if (CollectionUtil.isEmpty(followers)) {
            return;
        }
        final FollowerEntity entity = followers.get(position);
        final FollowerViewHolder viewHolder = (FollowerViewHolder) holder;
        // These two tags are what relationClickListener reads back on a click.
        viewHolder.itemView.setTag(R.id.profile_relation_ship_item_pos_id, holder.getAdapterPosition());
        viewHolder.itemView.setTag(R.id.profile_relation_ship_item_bean_id, entity);
        viewHolder.itemView.setOnClickListener(relationClickListener);
        bindItem(position, entity, viewHolder);
    }

    private void bindItem(int position, FollowerEntity followerEntity,
                          FollowerViewHolder viewHolder) {
        if (followerEntity == null || viewHolder == null) {
            return;
        }
        viewHolder.messageText.setText(followerEntity.callbookDesc);
        // Any sex value other than "M", null included, shows the female icon.
        int genderRes = "M".equals(followerEntity.sex) ?
                R.drawable.bbc_profile_sex_male :
                R.drawable.bbc_profile_sex_female;
        viewHolder.genderIcon.setImageResource(genderRes);
        viewHolder.onlineIcon.setVisibility(followerEntity.online ? View.VISIBLE : View.GONE);
        // 设置头像
        String avatarUrl = UrlUtil.getAlbumImageUrl(followerEntity.avatar, UrlUtil.ImageSizeType.SMALL);
        // VIP styling appears only when the user is a member and showVipIcon is set. SVIP gets the
        // svip label and one gradient, plain VIP the vip label and another; each gradient runs
        // vertically over one line height.
        if (followerEntity.vipIcon.vipMember && followerEntity.vipIcon.showVipIcon) {
            if (followerEntity.vipIcon.svipMember) {
                viewHolder.vipIcon.setImageResource(R.drawable.icon_svip_label);
            } else {
                viewHolder.vipIcon.setImageResource(R.drawable.icon_vip_label);
            }
            viewHolder.vipIcon.setVisibility(View.VISIBLE);
            viewHolder.vipIcon.setTag(R.id.profile_relation_ship_item_pos_id, viewHolder.getAdapterPosition());
            viewHolder.vipIcon.setTag(R.id.profile_relation_ship_item_bean_id, followerEntity);
            viewHolder.vipIcon.setOnClickListener(relationClickListener);
            if (followerEntity.vipIcon.svipMember) {
                viewHolder.nameText.setCustomGradient(new LinearGradient(
                        0f, 0f,
                        0f, viewHolder.nameText.getLineHeight(),
                        Color.parseColor("#A7FAFF"),
                        Color.parseColor("#FF67FE"),
                        Shader.TileMode.CLAMP));
            } else {
                viewHolder.nameText.setCustomGradient(new LinearGradient(
                        0f, 0f,
                        0f, viewHolder.nameText.getLineHeight(),
                        Color.parseColor("#FAD991"),
                        Color.parseColor("#83501B"),
                        Shader.TileMode.CLAMP));
            }
        } else {
            // Holders are recycled, so the icon, its listener and the gradient must be cleared
            // here. Otherwise a non-VIP row would keep the previous VIP row's look.
            viewHolder.vipIcon.setVisibility(View.GONE);
            viewHolder.vipIcon.setOnClickListener(null);
            viewHolder.nameText.setCustomGradient(null);
        }
        // This checks the viewer's own VIP status, not the listed user's, and it picks real or
        // masked name and avatar.
        if (VipHelper.INSTANCE.isVip()) {
            viewHolder.nameText.setText(followerEntity.name);
            Glide.with(viewHolder.portrait.mCircleImageView).load(avatarUrl).apply(avatarOptions).into(viewHolder.portrait.mCircleImageView);
        } else {
            viewHolder.nameText.setText("*****");
            Glide.with(viewHolder.portrait.mCircleImageView).load(avatarUrl).apply(blurOptions).into(viewHolder.portrait.mCircleImageView);
        }

        // In-room users get the ripple, a portrait border, the room tag and itemClickListener; all
        // of these are reset for other users. rippleLayout and onlineRoomTag are null-checked
        // because the layout may lack them. No position tag is needed here, since
        // itemClickListener reads only the entity.
        if (followerEntity.inRoom) {
            if (viewHolder.rippleLayout != null) {
                viewHolder.rippleLayout.setEnableRipple(true);
                viewHolder.rippleLayout.startRipple(true);
            }
            viewHolder.portrait.mCircleImageView.setEnableBorderDraw(true);
            if (viewHolder.onlineRoomTag != null) {
                viewHolder.onlineRoomTag.setVisibility(View.VISIBLE);
            }
            viewHolder.portrait.setTag(R.id.profile_relation_ship_item_bean_id, followerEntity);
            viewHolder.portrait.setOnClickListener(itemClickListener);
        } else {
            if (viewHolder.rippleLayout != null) {
                viewHolder.rippleLayout.hide();
                viewHolder.rippleLayout.setEnableRipple(false);
            }
            viewHolder.portrait.mCircleImageView.setEnableBorderDraw(false);
            if (viewHolder.onlineRoomTag != null) {
                viewHolder.onlineRoomTag.setVisibility(View.GONE);
            }
            viewHolder.portrait.setTag(R.id.profile_relation_ship_item_pos_id, viewHolder.getAdapterPosition());
            viewHolder.portrait.setTag(R.id.profile_relation_ship_item_bean_id, followerEntity);
            // Both branches replace the portrait's listener, so a recycled holder never keeps the
            // other branch's click behaviour.
            viewHolder.portrait.setOnClickListener(relationClickListener);
        }

        viewHolder.visitCountText.setText("访问" + followerEntity.count + "次");
    }

    @Override
    public int getItemCount() {
        return followers != null ? followers.size() : 0;
    }

    /**
     * With refresh true, an existing list is cleared and refilled; a null list is replaced by the
     * argument, which may itself be null and leaves the adapter empty. With refresh false, items
     * are appended, creating an empty list first if needed. Example: 10 items, then setData(false,
     * five items) gives 15, then setData(true, null) gives 0. Every path ends in a full
     * notifyDataSetChanged.
     */
    public void setData(boolean refresh, List<FollowerEntity> list) {
        if (refresh) {
            if (followers != null) {
                followers.clear();
                if (list != null && !list.isEmpty()) {
                    followers.addAll(list);
                }
            } else {
                followers = list;
            }
        } else {
            if (followers == null) {
                followers = new ArrayList<>();
            }
            if (list != null && !list.isEmpty()) {
                followers.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up every child view once. The ripple color, an 18dp ripple width, the portrait border
     * color and its 1dp width are set here once; bindItem only switches the ripple and border on
     * or off per row.
     */
    public static class FollowerViewHolder extends RecyclerView.ViewHolder {

        TextView visitCountText;
        PortraitView portrait;
        ImageView genderIcon;
        GifTextView nameText;
        TextView messageText;
        ImageView onlineIcon;
        ImageView vipIcon;
        ExtRippleCircleFrameLayout rippleLayout;
        TextView onlineRoomTag;

        FollowerViewHolder(View itemView) {
            super(itemView);

            visitCountText = itemView.findViewById(R.id.tv_saw_num);
            portrait = itemView.findViewById(R.id.civ_portrait);
            genderIcon = itemView.findViewById(R.id.iv_gender_logo);
            nameText = itemView.findViewById(R.id.tv_nick_name);
            messageText = itemView.findViewById(R.id.tv_other_msg);
            onlineIcon = itemView.findViewById(R.id.iv_online);
            vipIcon = itemView.findViewById(R.id.iv_vip_label);
            rippleLayout = itemView.findViewById(R.id.rl_portrait_parent);
            if (rippleLayout != null) {
                rippleLayout.setRippleColor(0xff, 0, 0xf1, 0xf7);
                rippleLayout.setRippleWidth((int) UiUtils.dpToPx(18f, AppEnvironment.context));
            }
            portrait.mCircleImageView.setBorderColor(0xffffffff);
            portrait.mCircleImageView.setBorderWidth(UiUtils.dpToPx(1, AppEnvironment.context));
            onlineRoomTag = itemView.findViewById(R.id.relation_user_online_room_tag);
        }
    }
}
