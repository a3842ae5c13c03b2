/*
 * Shows follower entries in a RecyclerView: each row has an avatar, name, age tag, level, wealth,
 * VIP and companion icons, plus action buttons when a room host or owner views someone else.
 * Callers feed data through updateFollowers, which replaces or appends to the held list and
 * redraws all rows. onBindViewHolder then fills each row through bindItem and bindWealthIcon.
 * Tapping the avatar opens a profile dialog through the stored FragmentManager, while both action
 * buttons report the row's entity to the ItemClickListener given at construction. Most methods
 * first offer the call to PatchProxy and return early when a replacement implementation reports
 * itself supported.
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
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.bb.common.entity.FollowerEntity;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.chat.common.util.ViewUtil;
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout;
import com.talvetra.vchat.bb.common.widget.MomoSVGARVFixImageView;
import com.talvetra.vchat.bb.common.widget.PortraitView;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.util.CollectionUtil;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.event.ProfileDialogShowEvent;
import com.talvetra.vchat.module_room.oldstyle.OtherUserProfileDialogFragmentOld;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

import java.util.ArrayList;
import java.util.List;

public class FollowerRelationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Passed to every PatchProxy.proxy call; when a method is routed elsewhere, that method
     * returns the proxy's result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Backing list, null until the first updateFollowers call. After a clearing update while it is
     * null, it is the caller's own list object, so later updates clear or add to that same list.
     */
    private List<FollowerEntity> followers;

    private FragmentManager fragmentManager;

    /**
     * Shared by the level, companion, VIP and avatar loads: a flat color drawable shows while
     * loading and the same color resource on error, with memory caching left on. The wealth icon
     * loads without these options.
     */
    private RequestOptions placeholderOptions = new RequestOptions()
            .skipMemoryCache(false)
            .placeholder(new ColorDrawable(DeviceInfo.INSTANCE.getColor(R.color.color_EEEEEE)))
            .error(R.color.color_EEEEEE);

    /**
     * Row height in pixels, read once from a dimension resource and forced onto every inflated
     * row.
     */
    private int itemHeight;

    private ItemClickListener<FollowerEntity> itemClickListener;

    private boolean editable;


    public void setEditable(boolean editable) {
        this.editable = editable;
    }


    /**
     * The listener must be non-null, since both action clicks call it without a check.
     */
    public FollowerRelationAdapter(FragmentManager fragmentManager, ItemClickListener<FollowerEntity> itemClickListener) {
        itemHeight = DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_75_dp);
        this.itemClickListener = itemClickListener;
        this.fragmentManager = fragmentManager;
    }


    /**
     * With clear set, the held list is emptied and refilled with the new items; without it, the
     * new items are appended, creating an empty list first if needed. Null or empty input adds
     * nothing, so a clearing call with null empties the rows. Example: holding 3 items,
     * updateFollowers(false, two items) gives 5 rows, while updateFollowers(true, two items) gives
     * 2.
     */
    public void updateFollowers(boolean clear, List<FollowerEntity> followers) {
        if (PatchProxy.proxy(new Object[]{new Byte(clear ? (byte) 1 : (byte) 0), followers},this,changeQuickRedirect,false,53506,new Class[]{Boolean.TYPE,List.class},Void.TYPE).isSupported) return;
        if (clear) {
            if (this.followers != null) {
                this.followers.clear();
                if (followers != null && !followers.isEmpty()) {
                    this.followers.addAll(followers);
                }
            } else {
                // Keeps the caller's list itself rather than a copy, and it may be null;
                // getItemCount treats null as zero rows.
                this.followers = followers;
            }
        } else {
            if (this.followers == null) {
                this.followers = new ArrayList<>();
            }
            if (followers != null && !followers.isEmpty()) {
                this.followers.addAll(followers);
            }
        }
        // Redraws every row, however few items changed.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)},this,changeQuickRedirect,false,53507,new Class[]{ViewGroup.class,Integer.TYPE},RecyclerView.ViewHolder.class);
        if (result.isSupported) return (RecyclerView.ViewHolder) result.result;
        // viewType is ignored: every row inflates the same layout, even though getItemViewType can
        // return an entity's itemType.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apply_relation, parent, false);
        // Width -1 is MATCH_PARENT; the height is fixed to itemHeight instead of the layout's own
        // value.
        view.setLayoutParams(new RecyclerView.LayoutParams(-1, itemHeight));
        return new RelationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)},this,changeQuickRedirect,false,53508,new Class[]{RecyclerView.ViewHolder.class,Integer.TYPE},Void.TYPE).isSupported) return;
        // Guards against a bind arriving while the list is null or empty.
        if (CollectionUtil.isEmpty(followers)) {
            return;
        }
        FollowerEntity follower = followers.get(position);
        RelationViewHolder relationViewHolder = (RelationViewHolder) holder;
        // Position and entity are stored on the row view under separate tag keys so code holding
        // only the view can find its item.
        relationViewHolder.itemView.setTag(R.id.profile_relation_ship_item_pos_id, holder.getAdapterPosition());
        relationViewHolder.itemView.setTag(R.id.profile_relation_ship_item_bean_id, follower);
        // The level icon is hidden when there is no userRight or no icon URL.
        if (follower.userRight == null || TextFormatUtils.isNullOrEmpty(follower.userRight.getLevelIcon())) {
            relationViewHolder.levelIcon.setVisibility(View.GONE);
        } else {
            relationViewHolder.levelIcon.setVisibility(View.VISIBLE);
            Glide.with(relationViewHolder.levelIcon).load(follower.userRight.getLevelIcon()).apply(placeholderOptions).into(relationViewHolder.levelIcon);
        }
        bindItem(position, follower, relationViewHolder);
    }

    @Override
    public int getItemViewType(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)},this,changeQuickRedirect,false,53509,new Class[]{Integer.TYPE},Integer.TYPE);
        if (result.isSupported) return (Integer) result.result;
        // With no data the default type is used; a null entry also falls back to it.
        if (followers == null || followers.isEmpty()) {
            return super.getItemViewType(position);

        }
        FollowerEntity relationShipBean = followers.get(position);
        return relationShipBean != null ? relationShipBean.itemType : super.getItemViewType(position);
    }

    /**
     * Each optional element is explicitly shown or hidden on every bind, because rows are recycled
     * and would otherwise keep the previous entity's state.
     */
    private void bindItem(int position, final FollowerEntity relationShipBean, final RelationViewHolder holder) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), relationShipBean, holder},this,changeQuickRedirect,false,53510,new Class[]{Integer.TYPE,FollowerEntity.class,RelationViewHolder.class},Void.TYPE).isSupported) return;
        if (relationShipBean == null || holder == null) {
            return;
        }
        // The avatar opens this entity's profile dialog.
        holder.portrait.setOnClickListener(v ->showProfileDialog(relationShipBean, v));
        holder.nickName.setText(relationShipBean.name);
        // An age of 0 hides the age tag, though its male or female styling below is still applied.
        if (relationShipBean.age == 0) {
            holder.otherMessage.setVisibility(View.GONE);
        } else {
            holder.otherMessage.setVisibility(View.VISIBLE);
            holder.otherMessage.setText(String.valueOf(relationShipBean.age));
        }
        if (TextFormatUtils.isNullOrEmpty(relationShipBean.getAccompanyPic())) {
            holder.accompanyTag.setVisibility(View.GONE);
        } else {
            holder.accompanyTag.setVisibility(View.VISIBLE);
            Glide.with(holder.accompanyTag).load(relationShipBean.getAccompanyPic()).apply(placeholderOptions).into(holder.accompanyTag);
        }
        bindWealthIcon(holder.wealthImage, holder.wealthSvgaImage, relationShipBean.wealthIcon);

        // Only the exact string M selects male styling; any other value, including null, gets
        // female styling.
        if ("M".equals(relationShipBean.sex)) {
            holder.otherMessage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bbc_room_member_black_male, 0, 0, 0);
            holder.otherMessage.setBackgroundResource(R.drawable.bbc_room_member_black_male_tag_bg);
        } else {
            holder.otherMessage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bbc_room_member_black_female, 0, 0, 0);
            holder.otherMessage.setBackgroundResource(R.drawable.bbc_room_member_black_female_tag_bg);
        }

        if (relationShipBean.vipInfo == null || TextUtils.isEmpty(relationShipBean.vipInfo.getLevelIcon())) {
            holder.vipInfoLayout.setVisibility(View.GONE);
        } else {
            holder.vipInfoLayout.setVisibility(View.VISIBLE);
            Glide.with(holder.vipIcon).load(relationShipBean.vipInfo.getLevelIcon()).apply(placeholderOptions).into(holder.vipIcon);
            holder.vipNameText.setText(relationShipBean.vipInfo.getName());
            // VIP level 8 and above gets the first of two fixed name colors, lower levels the
            // second; for example, level 8 uses the first and level 7 the second.
            if(relationShipBean.vipInfo.getLevel()>= 8) {
                holder.vipNameText.setTextColor(Color.parseColor("#31314A"));
            }else {
                holder.vipNameText.setTextColor(Color.parseColor("#ffffff"));
            }
            holder.vipLevelText.setText(String.valueOf(relationShipBean.vipInfo.getLevel()));
        }

        // Requests the small-size variant of the avatar URL, then loads it into the portrait's
        // inner circle view.
        String avatarUrl = UrlUtil.getAlbumImageUrl(relationShipBean.avatar, UrlUtil.ImageSizeType.SMALL);
        Glide.with(holder.portrait.mCircleImageView).load(avatarUrl).apply(placeholderOptions).into(holder.portrait.mCircleImageView);
        holder.portrait.setDecorators(relationShipBean.decorators);

        // Action controls appear only when the entity has a user id and the current user is host
        // or owner of the room; otherwise both are hidden and binding stops here.
        if (TextUtils.isEmpty(relationShipBean.userid) || !RoomMemberManager.getInstance().isSelfHostOrRoomOwner()) {
            holder.relationRoot.setVisibility(View.GONE);
            holder.agreeButton.setVisibility(View.GONE);
            return;
        }
        // The current user's own row never shows actions.
        if (relationShipBean.userid.equals(AccountHelper.getSelfUserId())) {
            holder.relationRoot.setVisibility(View.GONE);
            holder.agreeButton.setVisibility(View.GONE);

        } else if (relationShipBean.memberStatus == 0) {
            // memberStatus 0 shows the relation and reject pair, wired to this row; any other
            // status shows agreeButton alone.
            holder.relationRoot.setVisibility(View.VISIBLE);
            holder.agreeButton.setVisibility(View.GONE);
            // Both listeners capture the position at bind time, not the current adapter position.
            holder.relationButton.setOnClickListener(v-> onAgreeClick(position, v));
            holder.rejectButton.setOnClickListener(v->onRejectClick(position, v));
        } else {
            holder.agreeButton.setVisibility(View.VISIBLE);
            holder.relationRoot.setVisibility(View.GONE);
        }

    }

    /**
     * Rapid repeat taps are dropped by DoubleClickInterceptor. The member is looked up in
     * RoomMemberManager by user id, and ProfileDialogShowEvent is posted after the dialog is
     * requested.
     */
    private void showProfileDialog(final FollowerEntity relationShipBean, View v) {
        if (PatchProxy.proxy(new Object[]{relationShipBean, v},this,changeQuickRedirect,false,53515,new Class[]{FollowerEntity.class,View.class},Void.TYPE).isSupported) return;
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) return;
        OtherUserProfileDialogFragmentOld.showProfile(fragmentManager, RoomMemberManager.getInstance().getMember(relationShipBean.userid), false,null);
        EventBusUtil.postEvent(new ProfileDialogShowEvent());
    }

    /**
     * Prefers an entity tagged on the clicked view. Otherwise it falls back to the list item at
     * the captured position while that position is still inside the list. Nothing is reported when
     * neither is found.
     */
    private void onAgreeClick(int position, View v) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), v},this,changeQuickRedirect,false,53514,new Class[]{Integer.TYPE,View.class},Void.TYPE).isSupported) return;
        FollowerEntity tag = (FollowerEntity) v.getTag(R.id.profile_relation_ship_follow_btn_bean_id);
        // The size check covers a list that shrank after this row was bound.
        if (tag == null && position < followers.size()) {
            tag = followers.get(position);
        }
        if (tag != null) {
            itemClickListener.onItemClick(v, position, tag);
        }
    }

    /**
     * Same lookup and callback as onAgreeClick; the listener receives this button's view, which is
     * what tells the two apart.
     */
    private void onRejectClick(int position, View v) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), v},this,changeQuickRedirect,false,53513,new Class[]{Integer.TYPE,View.class},Void.TYPE).isSupported) return;
        FollowerEntity tag = (FollowerEntity) v.getTag(R.id.profile_relation_ship_follow_btn_bean_id);
        if (tag == null && position < followers.size()) {
            tag = followers.get(position);
        }
        if (tag != null) {
            itemClickListener.onItemClick(v, position, tag);
        }
    }

    /**
     * 绑定贵族图标
     *
     * @param wealthNormal:普通图标的ImageView
     * @param wealthSvga:svg动画的svg ImageView
     * @param wealthIcon:显示的贵族图标url
     */
    private void bindWealthIcon(ImageView wealthNormal, MomoSVGARVFixImageView wealthSvga, String wealthIcon) {
        if (PatchProxy.proxy(new Object[]{wealthNormal, wealthSvga, wealthIcon},this,changeQuickRedirect,false,53511,new Class[]{ImageView.class,MomoSVGARVFixImageView.class,String.class},Void.TYPE).isSupported) return;
        // An empty or null URL hides both views. A URL containing .svga anywhere, such as one
        // ending in icon.svga, plays in the animated view and hides the static one. Any other URL
        // loads through Glide into the static view, and the -1 is passed to startSVGAAnim as is.
        if (!TextUtils.isEmpty(wealthIcon)) {
            if (wealthIcon.contains(".svga")) {
                wealthNormal.setVisibility(View.GONE);
                wealthSvga.setVisibility(View.VISIBLE);
                wealthSvga.startSVGAAnim(wealthIcon, -1);
            } else {
                wealthSvga.setVisibility(View.GONE);
                wealthNormal.setVisibility(View.VISIBLE);
                Glide.with(wealthNormal).load(wealthIcon).into(wealthNormal);
            }
        } else {
            wealthNormal.setVisibility(View.GONE);
            wealthSvga.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,53512,new Class[0],Integer.TYPE);
        if (result.isSupported) return (Integer) result.result;
        // A null list counts as zero rows.
        return followers != null ? followers.size() : 0;
    }

    /**
     * Looks up each row view once at creation so binding does no view searches.
     */
    public static class RelationViewHolder extends RecyclerView.ViewHolder {
        ImageView levelIcon;
        View relationRoot;
        ImageView wealthImage;
        MomoSVGARVFixImageView wealthSvgaImage;
        View vipInfoLayout;
        ImageView vipIcon;
        TextView vipNameText;
        TextView vipLevelText;
        TextView rejectButton;
        TextView agreeButton;
        PortraitView portrait;
        TextView nickName;
        TextView otherMessage;
        TextView relationButton;
        RippleCircleFrameLayout rippleLayout;
        View itemRoot;
        ImageView accompanyTag;

        RelationViewHolder(View itemView) {
            super(itemView);
            levelIcon = itemView.findViewById(R.id.iv_level);
            relationRoot = itemView.findViewById(R.id.tv_relation_root);
            rippleLayout = itemView.findViewById(R.id.fl_ripple);
            itemRoot = itemView.findViewById(R.id.ll_item_root);
            wealthImage = itemView.findViewById(R.id.user_wealth_image_view);
            wealthSvgaImage = itemView.findViewById(R.id.user_wealth_svga_image_view);
            vipInfoLayout = itemView.findViewById(R.id.vip_info_layout);
            vipIcon = itemView.findViewById(R.id.vip_info_icon);
            vipNameText = itemView.findViewById(R.id.vip_info_name);
            vipLevelText = itemView.findViewById(R.id.vip_info_level);
            rejectButton = itemView.findViewById(R.id.tv_relation_reject_button);
            agreeButton = itemView.findViewById(R.id.tv_relation_agree);
            portrait = itemView.findViewById(R.id.civ_portrait);
            nickName = itemView.findViewById(R.id.tv_nick_name);
            otherMessage = itemView.findViewById(R.id.tv_other_msg);
            relationButton = itemView.findViewById(R.id.tv_relation_button);
            accompanyTag = itemView.findViewById(R.id.iv_accompany_tag);
            // The VIP level number gets the typeface ViewUtil applies.
            ViewUtil.applyTypeface(vipLevelText);

        }

    }
}
