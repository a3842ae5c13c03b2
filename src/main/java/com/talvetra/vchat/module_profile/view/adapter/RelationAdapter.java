/*
 * Shows a list of FollowerEntity rows in a RecyclerView. Each row has an avatar, a styled name, a
 * VIP label, gender, online and in-room state, and an action area. The content of that area
 * depends on relationMode, group mode and select mode. Data arrives through updateFollowers, which
 * appends to or replaces the list, re-applies invite selections from InviteCache and then
 * refreshes. Taps leave the adapter by three routes: the ItemClickListener from the constructor
 * gets row, VIP label and portrait taps and long taps; OnItemActionListener gets hide, follow and
 * invite button taps; and portraits of users in a room go to RoomBehaveService instead. The mode
 * flags are read only while binding, and their setters do not refresh.
 */
package com.talvetra.vchat.module_profile.view.adapter;


import com.talvetra.vchat.module_profile.R;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talvetra.imageloader.module.GlideManagers;
import com.talvetra.imageloader.transform.BlurTransformation;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.callback.DebouncedClickListener;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2;
import com.talvetra.vchat.bb.common.entity.FollowerEntity;
import com.talvetra.vchat.bb.common.entity.RelationType;
import com.talvetra.vchat.common.helper.VipHelper;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.chat.common.util.ViewUtil;
import com.talvetra.vchat.bb.common.util.collection.StringUtil;
import com.talvetra.vchat.bb.common.widget.ExtRippleCircleFrameLayout;
import com.talvetra.vchat.bb.common.widget.PortraitView;
import com.talvetra.vchat.bb.common.widget.emoji.view.GifTextView;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.util.CollectionUtil;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.module_group.InviteCache;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.router.RoomBehaveService;
import com.talvetra.vchat.roomlink.router.ServiceManager;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meldatra.login.api.AccountHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @Describe: 关注, 粉丝
 */
public class RelationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Looks up each row's views once per inflated row, so later binds only change their content.
     * The portrait's white border and the ripple look are also configured here once; bindItem
     * decides per row whether they show.
     */
    public static class RelationViewHolder extends RecyclerView.ViewHolder {

        TextView sawNumView;
        TextView namedView;
        PortraitView portraitView;
        ImageView genderView;
        ImageView vipLabelView;
        GifTextView nameView;
        TextView otherMsgView;
        ImageView onlineView;
        TextView qinMiView;
        TextView hideIconView;
        TextView hideRemoteView;
        ImageView relationGraphImage;
        View relationGraphLayout;
        TextView relationButton;
        ExtRippleCircleFrameLayout rippleLayout;
        // 房间中
        TextView onlineRoomTagView;

        RelationViewHolder(@NonNull View itemView) {
            super(itemView);

            sawNumView = itemView.findViewById(R.id.tv_saw_num);
            namedView = itemView.findViewById(R.id.tv_named);
            portraitView = itemView.findViewById(R.id.civ_portrait);
            genderView = itemView.findViewById(R.id.iv_gender_logo);
            vipLabelView = itemView.findViewById(R.id.iv_vip_label);
            nameView = itemView.findViewById(R.id.tv_nick_name);
            otherMsgView = itemView.findViewById(R.id.tv_other_msg);
            onlineView = itemView.findViewById(R.id.iv_online);
            qinMiView = itemView.findViewById(R.id.tv_qin_mi);
            hideIconView = itemView.findViewById(R.id.iv_has_hide);
            hideRemoteView = itemView.findViewById(R.id.tv_hide_for_remote);
            relationGraphImage = itemView.findViewById(R.id.iv_relation_graph_tag_image);
            relationGraphLayout = itemView.findViewById(R.id.fl_relation_graph_tag_layout);
            relationButton = itemView.findViewById(R.id.tv_relation_button);
            rippleLayout = itemView.findViewById(R.id.rl_portrait_parent);
            // The ripple container may be absent from the layout, so it is null-checked here and
            // again in bindItem, while the portrait view is used without a check.
            if (rippleLayout != null) {
                rippleLayout.setRippleColor(255,0,241,247);
                rippleLayout.setRippleWidth((int) DisplayUtils2.dpToPx(18.0F, AppEnvironment.context));
            }
            // The border is set up for every row but is drawn only when bindItem turns border
            // drawing on for users who are in a room.
            portraitView.mCircleImageView.setBorderColor(Color.WHITE);
            portraitView.mCircleImageView.setBorderWidth(DisplayUtils2.dpToPx(1, AppEnvironment.context));
            // This tag view may be missing, so bindItem checks it for null before changing its
            // visibility.
            onlineRoomTagView = itemView.findViewById(R.id.relation_user_online_room_tag);
        }
    }

    /**
     * 项目列表
     */
    private List<FollowerEntity> followers;
    /**
     * 操作监听
     */
    private OnItemActionListener itemListener;

    /**
     * Marks the user as selected and always refreshes the whole list, whether or not anything
     * changed.
     */
    public void selectUser(String remoteId){
        this.setUserSelected(remoteId,true);
    }

    /**
     * Marks every entry whose userid equals remoteId as selected, so duplicate entries for one
     * user all flip. Returns true only if at least one entry went from unselected to selected:
     * with two entries for "42", one already selected, one flips and the result is true. It
     * refreshes whenever notify is true, even for an empty remoteId or no change. Selection is
     * never cleared here.
     */
    public boolean setUserSelected(String remoteId,boolean notify){
        boolean ret = false;
        if (!TextUtils.isEmpty(remoteId)&&followers != null&&!followers.isEmpty()){
            for (FollowerEntity follow : followers) {
                if (follow != null && remoteId.equals(follow.userid) && !follow.selected){
                    follow.selected = true;
                    ret = true;
                }
            }
        }
        if (notify){
            this.notifyDataSetChanged();
        }
        return ret;
    }
    /**
     * Works like setUserSelected but sets isGroupMember; in select mode those rows then show the
     * joined label and grey text.
     */
    public boolean markGroupMember(String remoteId,boolean notify){
        boolean ret = false;
        if (!TextUtils.isEmpty(remoteId)&&followers != null&&!followers.isEmpty()){
            for (FollowerEntity follow : followers) {
                if (follow != null && remoteId.equals(follow.userid) && !follow.isGroupMember){
                    follow.isGroupMember = true;
                    ret = true;
                }
            }
        }
        if (notify){
            this.notifyDataSetChanged();
        }
        return ret;
    }

    /**
     * 头像占位图
     */
    private RequestOptions defaultOptions = new RequestOptions().skipMemoryCache(false)
            .placeholder(new ColorDrawable(DeviceInfo.INSTANCE.getColor(R.color.color_EEEEEE)))
            .error(R.color.color_EEEEEE);
    /**
     * 模糊头像
     */
    private RequestOptions blurOptions =  RequestOptions.bitmapTransform(new BlurTransformation(24, 1)).skipMemoryCache(false)
            .placeholder(new ColorDrawable(DeviceInfo.INSTANCE.getColor(R.color.color_EEEEEE)))
            .error(R.color.color_EEEEEE);
    /**
     * 单行item高度
     */
    private int itemHeight = DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_75_dp);
    /**
     * 隐藏标识
     */
    private boolean hiddenFlag = false;
    /**
     * Package-private flags that bindItem reads through the getters. Group mode also shows the
     * relation tag, vip mode shows ps_name plus a nickname line, and select mode shows invite
     * state. Precedence is relationMode 3 first, then group mode, then select mode. Changing a
     * flag does not refresh the list.
     */
    boolean groupMode = false;
    boolean vipMode = false;
    boolean selectMode = false;

    /**
     * The value 3 masks names and blurs avatars for non-VIP viewers and shows a count instead of
     * the action button; any other value uses the normal button logic.
     */
    private int relationMode;

    /**
     * When this is non-empty, syncGroupMembers skips syncing invited users.
     */
    public String roomSource;

    /**
     * Key used by getMessageSource, by the relation tag check for "qin_mi", and by the VIP gate
     * for "visited"; it is assigned only in the constructor.
     */
    private String source;

    /**
     * The mode and source are fixed for the adapter's lifetime; the item action listener is set
     * separately through setOnItemActionListener.
     */
    public RelationAdapter(ItemClickListener<FollowerEntity> listener, int mode, String source) {
        this.eventListener = listener;
        this.relationMode = mode;
        this.source = source;
    }

    public boolean getSelectMode(){
        return selectMode;
    }

    public void setSelectMode(boolean selectMode){
        this.selectMode = selectMode;
    }

    public boolean getGroupMode() {
        return groupMode;
    }

    public void setGroupMode(boolean groupMode) {
        this.groupMode = groupMode;
    }

    public boolean getVipMode() {
        return vipMode;
    }

    public void setVipMode(boolean vipMode) {
        this.vipMode = vipMode;
    }

    /**
     * 更新数据
     * @param updateData
     */
    public void updateFollowers(boolean clear,List<FollowerEntity> updateData) {
        // With clear set and a list already present, the list is emptied and refilled in place, so
        // the adapter keeps the same list object. With no list yet, the caller's list itself
        // becomes the backing list, so later updates change the caller's list.
        if (clear){
            if (followers != null) {
                followers.clear();
                if (updateData != null && !updateData.isEmpty()){
                    followers.addAll(updateData);
                }
            }else {
                followers = updateData;
            }
        }else {
            // On the appending path the list is created lazily, so a first update without clear
            // still works.
            if (followers == null){
                followers = new ArrayList<>();
            }
            if (updateData != null && !updateData.isEmpty()){
                followers.addAll(updateData);
            }
        }
        // Invite selections are re-applied after each data change, so entries just added pick up
        // users already in InviteCache before the refresh.
        syncGroupMembers();
        notifyDataSetChanged();
    }

    /**
     * Runs only when a current room id exists and roomSource is empty. Each invited id is marked
     * selected with notify false, and the list is refreshed once at the end. An empty or null
     * invite list returns early with no refresh.
     */
    public void syncGroupMembers(){
        if (!TextUtils.isEmpty(RoomStateManager.getInstance().roomId)&&TextUtils.isEmpty(roomSource)){
            List<String> inviteUsers = InviteCache.INSTANCE.getInviteUserIds();
            if (inviteUsers==null||inviteUsers.isEmpty()){
                return;
            }
            for (String inviteUser:inviteUsers){
                if (!TextUtils.isEmpty(inviteUser)){
                    //sync selected
                    setUserSelected(inviteUser,false);
                }
            }
            this.notifyDataSetChanged();
        }
    }

    public String groupId;

    /**
     * Returns the live backing list rather than a copy; changes made through it appear after the
     * next refresh.
     */
    public List<FollowerEntity> getFollowers(){
        return followers;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.itemListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both branches inflate the same layout with the fixed itemHeight, so view type 66 and
        // every other type get identical holders.
        if (viewType == 66) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_item_relation_v2, parent, false);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) itemHeight));
            return new RelationViewHolder(itemView);
        }else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_item_relation_v2, parent, false);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) itemHeight));
            return new RelationViewHolder(itemView);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // With a null or empty list nothing is bound.
        if (CollectionUtil.isEmpty(followers)) {
            return;
        }

        FollowerEntity follow = followers.get(position);
        RelationViewHolder viewHolder = (RelationViewHolder)holder;
        // The position and entity are stored as view tags so that the shared entityClickListener
        // and the long-click lambda can tell which row was tapped without capturing per-bind
        // values.
        viewHolder.itemView.setTag(R.id.profile_relation_ship_item_pos_id, holder.getAdapterPosition());
        viewHolder.itemView.setTag(R.id.profile_relation_ship_item_bean_id, follow);
        viewHolder.itemView.setOnClickListener(entityClickListener);
        // A long tap is always consumed by returning true, even when no eventListener is set.
        viewHolder.itemView.setOnLongClickListener((v)->{
            if (eventListener != null) {
                int pos = (int) v.getTag(R.id.profile_relation_ship_item_pos_id);
                FollowerEntity entity = (FollowerEntity) v.getTag(R.id.profile_relation_ship_item_bean_id);
                eventListener.onItemLongClick(v, pos, entity);
            }
            return true;
        });

        bindItem(position, follow, (RelationViewHolder)holder);
    }

    @Override
    public int getItemViewType(int position) {
        // The entity's itemType becomes the RecyclerView view type; a null entry or an empty list
        // falls back to the superclass default.
        if (followers != null && !followers.isEmpty()) {
            FollowerEntity entity = followers.get(position);
            if (entity != null){
                return entity.itemType;
            }
        }
        return super.getItemViewType(position);
    }

    private ItemClickListener<FollowerEntity> eventListener;
    /**
     * Attached only to portraits of users who are currently in a room.
     */
    private View.OnClickListener itemClickListener = (v)->{
        handleItemClick(v);
    };

    /**
     * Rapid repeat taps are dropped through DoubleClickInterceptor. For a non-VIP viewer with
     * source "visited", the VIP page opens instead. Otherwise RoomBehaveService is asked to check
     * the user's room and go there, with the mapped message source passed in two places. Nothing
     * happens if the service or the tagged entity is null.
     */
    private void handleItemClick(View v){
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }
        FollowerEntity bean = (FollowerEntity) v.getTag(R.id.profile_relation_ship_item_bean_id);
        if (!VipHelper.INSTANCE.isVip() && StringUtil.isEqualStrings(source,"visited")) {
            VipHelper.INSTANCE.openVipWebPageDefault(AccountHelper.getSelfUserId(), "", "i_seen");
            return;
        }
        RoomBehaveService roomBehaveService = ServiceManager.roomBehaveService;
        if (roomBehaveService != null && bean != null) {
            String mSource = getMessageSource();
            roomBehaveService.checkInRoomAndGoTo(bean.userid, mSource, true, mSource, null);
        }
    }

    /**
     * Shared by the row, the VIP label and the out-of-room portrait. It reads position and entity
     * from the tags that bind sets on the same view before attaching this listener.
     */
    private DebouncedClickListener entityClickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            if (eventListener != null) {
                int pos = (int) v.getTag(R.id.profile_relation_ship_item_pos_id);
                FollowerEntity entity = (FollowerEntity) v.getTag(R.id.profile_relation_ship_item_bean_id);
                eventListener.onItemClick(v, pos, entity);
            }
        }
    };

    /**
     * Several keys share one value: "follow_me", "receive_week" and "receive_all" all give
     * "message_contacts_followers". An unmatched key yields the empty string.
     */
    private String getMessageSource(){
        String mSource = "";
        switch (source){
            case "follow_me":
                mSource = "message_contacts_followers";
                break;
            case "receive_week":
            case "receive_all":
                mSource = "message_contacts_followers";
                break;
            case "me_follow":
            case "send_all":
                mSource = "message_contacts_follows";
                break;
            case "send_receive_all":
            case "friend":
            case "send_receive_week":
            case "qin_mi":
                mSource = "message_contacts_friends";
                break;
            case "visitor":
                mSource = "message_visitors";
                break;
            case "named":
                mSource = "message_contacts_namedfriends";
                break;
            default:
                break;
        }
        return mSource;
    }

    /**
     * Each branch below resets the visibility and styling of the views it touches, because holders
     * are recycled and otherwise keep the previous row's state.
     */
    private void bindItem(final int position, final FollowerEntity entity, final RelationViewHolder holder) {
        if (entity == null || holder == null) {
            return;
        }
        // Compared with the signed-in user's id; a match shows the user's own VIP label regardless
        // of showVipIcon and hides the action button on their own row.
        boolean isSelf = StringUtil.isEqualStrings(entity.userid, AccountHelper.getSelfUserId());

        // Non-VIP viewers in relationMode 3 see a masked name and no nickname line, whatever vip
        // mode is set to.
        if (relationMode == 3 && !VipHelper.INSTANCE.isVip()) {
            holder.nameView.setText("*****");
            holder.namedView.setVisibility(View.GONE);
        } else {
            // 昵称
            holder.nameView.setText(getVipMode() && !StringUtil.isEmpty(entity.ps_name) ? entity.ps_name : entity.name);
            // 备注名
            if (getVipMode()) {
                // In vip mode the main line may show the remark name ps_name, so this line keeps
                // the real nickname visible.
                holder.namedView.setText("昵称:" + entity.name);
                holder.namedView.setVisibility(View.VISIBLE);
            } else {
                holder.namedView.setVisibility(View.GONE);
            }
        }
        holder.otherMsgView.setText(entity.callbookDesc);
        // VIP标识
        if (entity.vipIcon != null && entity.vipIcon.vipMember && (isSelf || entity.vipIcon.showVipIcon)) {
            // The name width cap shrinks from 125dp to 105dp when the VIP label is shown, which
            // leaves room for the label next to the name.
            holder.nameView.setMaxWidth(DensityUtil.dip2px(DeviceInfo.INSTANCE.getAppContext2(), 105.0F));
            if (entity.vipIcon.svipMember) {
                holder.vipLabelView.setImageResource(R.drawable.icon_svip_label);
            } else {
                holder.vipLabelView.setImageResource(R.drawable.icon_vip_label);
            }
            holder.vipLabelView.setVisibility(View.VISIBLE);
            // These tags let the shared entityClickListener treat a label tap like a row tap.
            holder.vipLabelView.setTag(R.id.profile_relation_ship_item_pos_id, holder.getAdapterPosition());
            holder.vipLabelView.setTag(R.id.profile_relation_ship_item_bean_id, entity);
            holder.vipLabelView.setOnClickListener(entityClickListener);
        } else {
            holder.nameView.setMaxWidth(DensityUtil.dip2px(DeviceInfo.INSTANCE.getAppContext2(), 125.0F));
            // Removing the listener stops a recycled label from firing for a row without a VIP
            // label.
            holder.vipLabelView.setOnClickListener(null);
            holder.vipLabelView.setVisibility(View.GONE);
        }
        // The custom gradient is reset first so that a recycled holder drops any earlier VIP
        // shader before the color rules below apply.
        holder.nameView.setCustomGradient(null);
        // 昵称颜色
        if (entity.nameHighlightColor > 0) {
            // A positive nameHighlightColor overrides the VIP styling. A value of 1 or 2 gives a
            // solid color, 3 gives a three-color gradient at an angle, and any other positive
            // value gives black.
            if(entity.nameHighlightColor == 1){
                holder.nameView.clearGradient();
                holder.nameView.setTextColor(Color.parseColor("#A32EFF"));
            }else if(entity.nameHighlightColor == 2){
                holder.nameView.clearGradient();
                holder.nameView.setTextColor(Color.parseColor("#FF7E00"));
            }else if(entity.nameHighlightColor == 3){
                holder.nameView.setTextColor(DeviceInfo.INSTANCE.getColor(R.color.color_000000));
                holder.nameView.setAngle(184.0F);
                holder.nameView.setGradientColors(new int[]{Color.parseColor("#F300E8"),Color.parseColor("#FF2C66"),Color.parseColor("#FF7E00")});
            }else{
                holder.nameView.clearGradient();
                holder.nameView.setTextColor(DeviceInfo.INSTANCE.getColor(R.color.color_000000));
            }
        } else if (entity.vipIcon != null && entity.vipIcon.vipMember && (isSelf || entity.vipIcon.showVipIcon)) {
            if (entity.vipIcon.svipMember) {
                // A vertical gradient that runs from the top to one line height down; CLAMP
                // extends the end colors beyond that span. SVIP and VIP use different color pairs.
                LinearGradient shader = new LinearGradient(0, 0, 0, holder.nameView.getLineHeight(), Color.parseColor("#A7FAFF"), Color.parseColor("#FF67FE"), Shader.TileMode.CLAMP);
                holder.nameView.setCustomGradient(shader);
            } else {
                LinearGradient shader = new LinearGradient(0, 0, 0, holder.nameView.getLineHeight(), Color.parseColor("#FAD991"), Color.parseColor("#83501B"), Shader.TileMode.CLAMP);
                holder.nameView.setCustomGradient(shader);
            }
        } else {
            holder.nameView.clearGradient();
            holder.nameView.setTextColor(DeviceInfo.INSTANCE.getColor(R.color.color_000000));
        }
        // 设置性别
        int sexRes = R.drawable.bbc_profile_sex_female;
        // Any sex value other than "M", null included, shows the female icon.
        if ("M".equals(entity.sex)) {
            sexRes = R.drawable.bbc_profile_sex_male;
        }
        holder.genderView.setImageResource(sexRes);

        // --------------------- 亲密关系标签 ----------------------------- //
        if (("qin_mi".equals(source) || getGroupMode()) && entity.relationGraphVo != null) {
            holder.relationGraphLayout.setVisibility(View.VISIBLE);
            GlideManagers.with(holder.relationGraphImage).load(entity.relationGraphVo.relationNameBgIcon).into(holder.relationGraphImage);
            ViewUtil.INSTANCE.applyFont(AppEnvironment.context, holder.qinMiView);
            holder.qinMiView.setText(entity.relationGraphVo.relationName + "Lv" + entity.relationGraphVo.relationLevel);
        } else {
            holder.relationGraphLayout.setVisibility(View.GONE);
        }

        // --------------------- 是否在线 ----------------------------- //
        if (entity.online) {
            holder.onlineView.setVisibility(View.VISIBLE);
        } else {
            holder.onlineView.setVisibility(View.GONE);
        }
        // --------------------- 头像 ----------------------------- //
        String url = UrlUtil.getAlbumImageUrl(entity.avatar, UrlUtil.ImageSizeType.SMALL);
        if (relationMode == 3 && !VipHelper.INSTANCE.isVip()) {
            Glide.with(holder.portraitView.mCircleImageView).load(url).apply(blurOptions).into(holder.portraitView.mCircleImageView);
        }else {
            Glide.with(holder.portraitView.mCircleImageView).load(url).apply(defaultOptions).into(holder.portraitView.mCircleImageView);
        }
        //房间中
        if (entity.inRoom) {
            if (holder.rippleLayout!=null){
                holder.rippleLayout.setEnableRipple(true);
                holder.rippleLayout.startRipple(true);
            }
            holder.portraitView.mCircleImageView.setEnableBorderDraw(true);
            if (holder.onlineRoomTagView != null) {
                holder.onlineRoomTagView.setVisibility(View.VISIBLE);
            }
            // Only the entity tag is set here, because handleItemClick reads nothing else.
            holder.portraitView.setTag(R.id.profile_relation_ship_item_bean_id, entity);
            holder.portraitView.setOnClickListener(itemClickListener);
        } else {
            if (holder.rippleLayout!=null){
                holder.rippleLayout.stop();
                holder.rippleLayout.setEnableRipple(false);
            }
            holder.portraitView.mCircleImageView.setEnableBorderDraw(false);
            if (holder.onlineRoomTagView != null) {
                holder.onlineRoomTagView.setVisibility(View.GONE);
            }
            holder.portraitView.setTag(R.id.profile_relation_ship_item_pos_id, holder.getAdapterPosition());
            holder.portraitView.setTag(R.id.profile_relation_ship_item_bean_id, entity);
            holder.portraitView.setOnClickListener(entityClickListener);
        }

        // --------------------- 关系按钮 ----------------------------- //
        String type = RelationType.buildVoButtonType(entity.relation, entity.callbookType);
        String text = "";
        boolean selected = false;
        switch (type) {
            case "follow":
                text = "关注";
                selected = true;
                break;
            case "chat":
                text = "聊天";
                selected = false;
                break;
            case "follow_back":
                text = "回关";
                selected = true;
                break;
            case "invite_follow_back":
                text = "邀请回关";
                selected = true;
                break;
            default:
                break;
        }
        final String valueText = text;
        final boolean valueSelected = selected;
        // In relationMode 3 the count replaces the button; for example, a count of 5 shows "5次".
        // Incognito visits show the hide icon, and other visits show a hide control.
        if (relationMode == 3) {
            holder.relationButton.setVisibility(View.GONE);
            holder.sawNumView.setVisibility(View.VISIBLE);
            holder.sawNumView.setText(entity.count + "次");
            if (entity.isVipIncognitoAccess) {
                holder.hideRemoteView.setVisibility(View.GONE);
                holder.hideIconView.setVisibility(View.VISIBLE);
                holder.hideIconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                            return;
                        }
                    }
                });
            } else {
                holder.hideRemoteView.setVisibility(View.VISIBLE);
                holder.hideIconView.setVisibility(View.GONE);
                // These tags feed the hide control's listener, which reports the user id and the
                // bind-time position.
                holder.hideRemoteView.setTag(R.id.profile_relation_ship_item_pos_id, position);
                holder.hideRemoteView.setTag(R.id.profile_relation_ship_item_bean_id, entity);
                holder.hideRemoteView.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        int pos = (int) v.getTag(R.id.profile_relation_ship_item_pos_id);
                        FollowerEntity entity = (FollowerEntity) v.getTag(R.id.profile_relation_ship_item_bean_id);
                        // The callback fires only when a listener is set and the user id is
                        // non-empty.
                        if (itemListener != null && !StringUtil.isEmpty(entity.userid)) {
                            itemListener.onHideClick(entity.userid, pos);
                        }
                    }
                });
            }
        } else {
            holder.hideIconView.setVisibility(View.GONE);
            holder.hideRemoteView.setVisibility(View.GONE);
            // Group mode takes precedence over select mode, and both apply only outside
            // relationMode 3.
            if (getGroupMode()) {
                holder.relationButton.setVisibility(View.GONE);
                holder.sawNumView.setVisibility(View.VISIBLE);
                holder.sawNumView.setText(entity.count + "次");
            } else if(getSelectMode()){
                holder.sawNumView.setVisibility(View.GONE);
                if (entity.isGroupMember){
                    holder.relationButton.setText("已加入");
                }else {
                    holder.relationButton.setText(entity.selected?"已邀请":"邀请");
                }
                // Rows already invited or already in the group get grey text and are not marked
                // selected; other rows get dark text and the selected state.
                holder.relationButton.setTextColor(entity.selected||entity.isGroupMember?Color.parseColor("#FF999999"):Color.parseColor("#242323"));
                holder.relationButton.setSelected(entity.selected||entity.isGroupMember?false:true);
                holder.relationButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // entity.selected is read at tap time, so a row that setUserSelected has
                        // marked stops sending invites even before it is rebound.
                        if (itemListener != null&&!entity.selected) {
                            itemListener.onInviteClick(RoomStateManager.getInstance().roomId,entity.userid);
                        }
                    }
                });
                holder.relationButton.setVisibility(View.VISIBLE);
            } else {
                holder.sawNumView.setVisibility(View.GONE);
                // Rows of item type 68 skip the label and listener setup here; only the visibility
                // check below applies to them.
                if (entity.itemType != 68) {
                    // A followed or friend user whose computed label is not "关注" shows "已关注" with
                    // a tap handler that does nothing. Every other row shows the computed label,
                    // and a tap reports the bind-time position and entity to onFollowClick.
                    if (RelationType.isFollowOrFriend(entity.relation) && !"关注".equals(valueText)) {
                        holder.relationButton.setText("已关注");
                        holder.relationButton.setTextColor(Color.parseColor("#999999"));
                        holder.relationButton.setSelected(false);
                        holder.relationButton.setOnClickListener(new DebouncedClickListener() {
                            @Override
                            public void onDebouncedClick(View v) {

                            }
                        });

                    } else {
                        holder.relationButton.setText(valueText);
                        holder.relationButton.setTextColor(Color.parseColor("#242323"));
                        holder.relationButton.setSelected(valueSelected);
                        holder.relationButton.setOnClickListener(new DebouncedClickListener() {
                            @Override
                            public void onDebouncedClick(View v) {
                                if (itemListener != null) {
                                    itemListener.onFollowClick(position, entity);
                                }
                            }
                        });
                    }
                    holder.relationButton.setVisibility(View.VISIBLE);
                }
                // This runs after the branch above, so this color is the one that shows on every
                // row that reaches this point.
                holder.relationButton.setTextColor(Color.parseColor("#242323"));

                // The user's own row never shows the button; every other row shows it, type 68
                // rows included.
                if(TextUtils.equals(entity.userid,AccountHelper.getSelfUserId())) {
                    holder.relationButton.setVisibility(View.GONE);
                }else {
                    holder.relationButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return followers != null ? followers.size() : 0;
    }

    /**
     * A null entity or an out-of-range position leaves the list unchanged, but the list is
     * refreshed anyway.
     */
    public void replaceItem(FollowerEntity entity, int itemPosition) {
        if (entity != null && !CollectionUtil.isEmpty(followers)) {
            if (itemPosition >= 0 && itemPosition < followers.size()) {
                followers.set(itemPosition, entity);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Callbacks for the action controls, registered through setOnItemActionListener; every call
     * site checks the listener for null first.
     */
    public interface OnItemActionListener {
        /**
         * 隐藏事件
         * @param remoteId
         * @param itemPosition
         */
        void onHideClick(String remoteId, int itemPosition);

        /**
         * 关注事件
         * @param itemPosition
         * @param entity
         */
        void onFollowClick(int itemPosition, FollowerEntity entity);
        /**
         * 邀请事件
         * @param roomId
         * @param remoteId
         */
        void onInviteClick(String roomId, String remoteId);

    }
}
