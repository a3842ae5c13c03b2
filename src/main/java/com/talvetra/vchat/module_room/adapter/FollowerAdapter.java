/*
 * Binds a list of FollowerEntity rows into a RecyclerView. Each row shows a name, a gender and age
 * badge, intimacy text, an avatar with an in-room ripple, an optional relation tag and one action
 * button. Callers feed data through updateFollowers or updateFollower, which change the shared
 * followerList and refresh the whole list, while selectUser, setUserSelected and markGroupMembers
 * flip flags on matching entries. onBindViewHolder stores each row's position and entity as view
 * tags, and the click listeners read those tags back to call the ItemClickListener, the
 * OnFollowerActionListener or the room service. countMode and inviteMode should be set before
 * binding, because they decide what the right-hand button area shows.
 */
package com.talvetra.vchat.module_room.adapter;

import android.graphics.Color;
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
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.callback.DebouncedClickListener;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.app.common.UiUtils;
import com.talvetra.vchat.bb.common.entity.FollowerEntity;
import com.talvetra.vchat.bb.common.entity.RelationType;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.chat.common.util.ViewUtil;
import com.talvetra.vchat.bb.common.widget.ExtRippleCircleFrameLayout;
import com.talvetra.vchat.bb.common.widget.PortraitView;
import com.talvetra.vchat.bb.common.widget.emoji.view.GifTextView;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.util.CollectionUtil;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.module_group.InviteCache;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.router.RoomBehaveService;
import com.talvetra.vchat.roomlink.router.ServiceManager;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meldatra.login.api.AccountHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝adapter
 */
public class FollowerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * When true, each row shows the count text instead of the relation button and also shows the
     * relation tag. bindItem checks it before inviteMode, so it wins if both are set.
     */
    boolean countMode = false;
    /**
     * When true and countMode is false, the button becomes an invite toggle driven by the entry's
     * selected and isGroupMember flags.
     */
    boolean inviteMode = false;

    /**
     * Holds each row's views, looked up once. bindItem null-checks only ripplePortrait and
     * onlineRoomTag, so those are the views a layout may leave out.
     */
    public static class FollowerViewHolder extends RecyclerView.ViewHolder {
        TextView sawNumText;
        TextView gameIntimacyText;
        PortraitView portrait;
        ImageView genderLogo;
        TextView ageText;
        View genderLayout;
        GifTextView nickNameText;
        TextView otherMsgText;
        ImageView onlineIcon;
        TextView qinMiText;
        ImageView relationTagImage;
        View relationTagLayout;
        TextView relationButton;
        ExtRippleCircleFrameLayout ripplePortrait;
        TextView onlineRoomTag;

        FollowerViewHolder(View itemView) {
            super(itemView);
            sawNumText = itemView.findViewById(R.id.tv_saw_num);
            gameIntimacyText = itemView.findViewById(R.id.tv_named);
            portrait = itemView.findViewById(R.id.civ_portrait);
            genderLogo = itemView.findViewById(R.id.iv_gender_logo);
            ageText = itemView.findViewById(R.id.tv_age);
            genderLayout = itemView.findViewById(R.id.ll_gender_logo);
            nickNameText = itemView.findViewById(R.id.tv_nick_name);
            otherMsgText = itemView.findViewById(R.id.tv_other_msg);
            onlineIcon = itemView.findViewById(R.id.iv_online);
            qinMiText = itemView.findViewById(R.id.tv_qin_mi);
            relationTagImage = itemView.findViewById(R.id.iv_relation_graph_tag_image);
            relationTagLayout = itemView.findViewById(R.id.fl_relation_graph_tag_layout);
            relationButton = itemView.findViewById(R.id.tv_relation_button);
            ripplePortrait = itemView.findViewById(R.id.rl_portrait_parent);
            // The ripple layout is optional in the layout. Its ripple width is 18dp converted to
            // pixels for the current screen density.
            if (ripplePortrait != null) {
                ripplePortrait.setRippleColor(0xFF,0x00,0xF1,0xF7);
                ripplePortrait.setRippleWidth((int) UiUtils.dp2px(18.0F, AppEnvironment.context));
            }
            // portrait is used without a null check, so the inflated layout must contain
            // civ_portrait. The white 1dp border is set up here but is drawn only when bindItem
            // turns border drawing on for users who are in a room.
            portrait.mCircleImageView.setBorderColor(Color.WHITE);
            portrait.mCircleImageView.setBorderWidth(UiUtils.dp2px(1, AppEnvironment.context));
            onlineRoomTag = itemView.findViewById(R.id.relation_user_online_room_tag);
        }
    }

    /**
     * Backing data for every position; null means zero items. When updateFollowers gets
     * clearOld=true while this is still null, the caller's own list object becomes this field, so
     * later clear and addAll calls change that list.
     */
    private List<FollowerEntity> followerList;
    private OnFollowerActionListener actionListener;
    /**
     * Avatar request options: a flat color placeholder while the image loads, and the same color
     * resource if loading fails.
     */
    private RequestOptions imageOptions = new RequestOptions().skipMemoryCache(false)
            .placeholder(new ColorDrawable(DeviceInfo.INSTANCE.getColor(R.color.color_EEEEEE))).error(R.color.color_EEEEEE);
    /**
     * Fixed row height that onCreateViewHolder applies to every inflated row.
     */
    private int itemHeight = DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_75_dp);

    /**
     * Receives row clicks, portrait clicks for users who are not in a room, and long clicks.
     */
    private ItemClickListener<FollowerEntity> followers;
    private boolean pendingFlag = false;
    /**
     * While this is non-empty, markGroupMembers does nothing.
     */
    public String tabType;
    private int sourceType;
    /**
     * Tab key that getContactsSource maps to a source string. The value qin_mi also turns on the
     * relation tag in bindItem.
     */
    private String tabType2;

    public FollowerAdapter(ItemClickListener<FollowerEntity> followers, int sourceType, String tabType2) {
        this.followers = followers;
        this.sourceType = sourceType;
        this.tabType2 = tabType2;
    }

    /**
     * Shared portrait listener for users who are in a room. The entity is read back from the
     * portrait's tag, which bindItem sets.
     */
    private View.OnClickListener chatClickListener = this::onChatClick;

    private void onChatClick(final View v) {
        // Drops a repeated click on the same view when the interceptor treats it as a double
        // click.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }
        FollowerEntity bean = (FollowerEntity) v.getTag(R.id.profile_relation_ship_item_bean_id);
        RoomBehaveService roomBehaveService = ServiceManager.roomBehaveService;
        // Nothing happens if no room service is registered or the tapped view carries no entity.
        // The source mapped from tabType2 is passed in both source positions.
        if (roomBehaveService != null && bean != null) {
            final String source = getContactsSource();
            roomBehaveService.checkInRoomAndGoTo(bean.userid, source, true, source, null);
        }
    }

    public void selectUser(String uid) {
        setUserSelected(uid, true);
    }

    /**
     * Marks every entry whose userid equals uid and that is not yet selected, and returns true
     * only if at least one entry changed. An empty uid or an empty list changes nothing, but the
     * list is still refreshed when isRefresh is true. Example: uid a matching two unselected rows
     * sets both and returns true, and a second call returns false.
     */
    public boolean setUserSelected(String uid, boolean isRefresh) {
        boolean isSuccess = false;
        if (!TextUtils.isEmpty(uid) && followerList != null && !followerList.isEmpty()) {
            for (FollowerEntity entity : followerList) {
                if (entity != null && uid.equals(entity.userid) && !entity.selected) {
                    entity.selected = true;
                    isSuccess = true;
                }
            }
        }
        if (isRefresh) {
            notifyDataSetChanged();
        }
        return isSuccess;
    }

    /**
     * 标记已经是群成员
     */
    public boolean markGroupMember(final String uid, final boolean isRefresh) {
        // Same pass as setUserSelected, but on isGroupMember. In invite mode a member row is drawn
        // with the joined label and gray text.
        boolean isSuccess = false;
        if (!TextUtils.isEmpty(uid) && followerList != null && !followerList.isEmpty()) {
            for (FollowerEntity entity : followerList) {
                if (entity != null && uid.equals(entity.userid) && !entity.isGroupMember) {
                    entity.isGroupMember = true;
                    isSuccess = true;
                }
            }
        }
        if (isRefresh) {
            notifyDataSetChanged();
        }
        return isSuccess;
    }

    public boolean isInviteMode() {
        return inviteMode;
    }

    public void setInviteMode(boolean inviteMode) {
        this.inviteMode = inviteMode;
    }

    public boolean isCountMode() {
        return countMode;
    }

    public void setCountMode(boolean countMode) {
        this.countMode = countMode;
    }

    /**
     * With clearOld, an existing list is emptied and refilled; if there is no list yet, the
     * argument itself, possibly null, becomes followerList. Without clearOld, items are appended,
     * and the list is created first if needed. Either way, invited users are marked again and all
     * rows are redrawn. Example: with 20 rows, clearOld=false and 10 new items gives 30 rows, and
     * clearOld=true gives 10.
     */
    public void updateFollowers(boolean clearOld, List<FollowerEntity> list) {
        if (clearOld) {
            if (followerList != null) {
                followerList.clear();
                if (list != null && !list.isEmpty()) {
                    followerList.addAll(list);
                }
            } else {
                followerList = list;
            }
        } else {
            if (followerList == null) {
                followerList = new ArrayList<>();
            }
            if (list != null && !list.isEmpty()) {
                followerList.addAll(list);
            }
        }
        markGroupMembers();
        notifyDataSetChanged();
    }

    public void markGroupMembers() {
        // Runs only while RoomStateManager holds a room id and tabType is empty. Each cached
        // invited user id is marked as selected, skipping empty ids, and the list is refreshed
        // once at the end.
        if (TextUtils.isEmpty(RoomStateManager.getInstance().roomId)) {
            return;
        }
        if (!TextUtils.isEmpty(tabType)) {
            return;
        }
        List<String> inviteUserIds = InviteCache.INSTANCE.getInviteUserIds();
        if (inviteUserIds == null) {
            return;
        }
        if (inviteUserIds.isEmpty()) {
            return;
        }
        for (String groupMemberId : inviteUserIds) {
            if (TextUtils.isEmpty(groupMemberId)) {
                continue;
            }
            // Passing false avoids a full refresh for every id; the single notifyDataSetChanged
            // call after the loop covers them all.
            setUserSelected(groupMemberId, false);
        }
        notifyDataSetChanged();
    }

    public List<FollowerEntity> getFollowers() {
        return followerList;
    }

    public void setActionListener(OnFollowerActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both branches inflate the same layout with the same fixed height, so the view type from
        // getItemViewType does not change how a row looks.
        if (viewType == 66) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_game_rank_item, parent, false);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, itemHeight));
            return new FollowerViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_game_rank_item, parent, false);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, itemHeight));
            return new FollowerViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Guards against binding while the list is null or empty.
        if (CollectionUtil.isEmpty(followerList)) {
            return;
        }

        FollowerEntity bean = followerList.get(position);
        FollowerViewHolder vh = (FollowerViewHolder) holder;
        // Position and entity are stored as tags so the shared itemClickListener and the
        // long-click handler can read them without a separate closure per row. The position is
        // captured at bind time.
        vh.itemView.setTag(R.id.profile_relation_ship_item_pos_id, holder.getAdapterPosition());
        vh.itemView.setTag(R.id.profile_relation_ship_item_bean_id, bean);
        vh.itemView.setOnClickListener(itemClickListener);
        vh.itemView.setOnLongClickListener(this::onItemLongClick);

        bindItem(position, bean, vh);
    }

    /**
     * Debounced row click. It unboxes the position tag to int, so both tags must already be on the
     * tapped view, either from onBindViewHolder or from bindItem on the portrait.
     */
    private View.OnClickListener itemClickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            if (followers != null) {
                int position = (int) v.getTag(R.id.profile_relation_ship_item_pos_id);
                FollowerEntity bean = (FollowerEntity) v.getTag(R.id.profile_relation_ship_item_bean_id);
                followers.onItemClick(v, position, bean);
            }
        }
    };

    /**
     * Always consumes the long click by returning true, even when no listener is set, so no other
     * long-click handling runs.
     */
    private boolean onItemLongClick(View v) {
        if (followers != null) {
            int position = (int) v.getTag(R.id.profile_relation_ship_item_pos_id);
            FollowerEntity bean = (FollowerEntity) v.getTag(R.id.profile_relation_ship_item_bean_id);
            followers.onItemLongClick(v, position, bean);
        }
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        // Each entry's itemType is used as the view type. With no list or a null entry, the
        // default type is returned.
        if (followerList != null && !followerList.isEmpty()) {
            FollowerEntity bean = followerList.get(position);
            if (bean != null) {
                return bean.itemType;
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * Maps tabType2 to the source string sent with room navigation, and any unmatched key yields
     * the empty string. Example: receive_week gives message_contacts_followers.
     */
    private String getContactsSource() {
        String source = "";
        switch (tabType2) {
            case "me_follow":
            case "send_all":
                source = "message_contacts_follows";
                break;
            case "follow_me":
            case "receive_all":
            case "receive_week":
                source = "message_contacts_followers";
                break;
            case "qin_mi":
            case "friend":
            case "send_receive_all":
            case "send_receive_week":
                source = "message_contacts_friends";
                break;
            case "named":
                source = "message_contacts_namedfriends";
                break;
            case "visitor":
                source = "message_visitors";
        }
        return source;
    }

    /**
     * Fills one row. The null guard returns before any view is touched, so a recycled row keeps
     * its earlier contents for a null entity.
     */
    private void bindItem(final int position, final FollowerEntity bean, FollowerViewHolder item) {
        if (bean == null || item == null) {
            return;
        }
        item.nickNameText.setText(bean.name);
        item.gameIntimacyText.setText("游戏同局+"+bean.gameIntimacy);
        item.gameIntimacyText.setVisibility(View.VISIBLE);
        // 当前亲密度
        item.otherMsgText.setText("当前亲密度" + bean.intimacy);

        String sexStr = bean.sex;
        // Any sex value other than M, including null, gets the female icon and background.
        int logoImg = "M".equals(sexStr) ? R.drawable.bbc_room_member_black_male : R.drawable.bbc_room_member_black_female;
        int bgImg = "M".equals(sexStr) ? R.drawable.bbc_room_member_black_male_tag_bg : R.drawable.bbc_room_member_black_female_tag_bg;

        item.genderLogo.setImageResource(logoImg);
        item.genderLayout.setBackgroundResource(bgImg);
        item.ageText.setText(String.valueOf(bean.age));

        // The relation tag needs both a non-null relationGraphVo and either the qin_mi tab or
        // countMode; otherwise it is hidden, so recycled rows do not keep an old tag. The label
        // joins the name, Lv and the level, so a level-3 relation named X reads XLv3.
        if (("qin_mi".equals(tabType2) || isCountMode()) && bean.relationGraphVo != null) {
            item.relationTagLayout.setVisibility(View.VISIBLE);
            GlideManagers.with(item.relationTagImage)
                    .load(bean.relationGraphVo.relationNameBgIcon).into(item.relationTagImage);
            ViewUtil.applyFont(AppEnvironment.context, item.qinMiText);
            item.qinMiText.setText(bean.relationGraphVo.relationName + "Lv" + bean.relationGraphVo.relationLevel);
        } else {
            item.relationTagLayout.setVisibility(View.GONE);
        }
        // The online dot shows only for online users with no inRoomGoto; users in a room get the
        // ripple and the room tag instead.
        item.onlineIcon.setVisibility(
                (bean.online && TextFormatUtils.isNullOrEmpty(bean.inRoomGoto)) ? View.VISIBLE : View.GONE
        );
        String aliveImg = UrlUtil.getAlbumImageUrl(bean.avatar, UrlUtil.ImageSizeType.SMALL);
        Glide.with(item.portrait.mCircleImageView).load(aliveImg).apply(imageOptions).into(item.portrait.mCircleImageView);

        // A non-empty inRoomGoto puts the portrait in room mode: the ripple is on, the border is
        // drawn, the room tag is shown, and portrait taps go through chatClickListener instead of
        // the row listener. The else branch undoes each of these so that recycled rows reset.
        if (!TextFormatUtils.isNullOrEmpty(bean.inRoomGoto)) {
            //头像要有房间光圈以及设置
            if (item.ripplePortrait != null) {
                item.ripplePortrait.setEnableRipple(true);//开启光圈
                item.ripplePortrait.startRipple(true);//添加光圈
            }

            item.portrait.mCircleImageView.setEnableBorderDraw(true);

            if (item.onlineRoomTag != null) {
                item.onlineRoomTag.setVisibility(View.VISIBLE);
            }
            item.portrait.setTag(R.id.profile_relation_ship_item_bean_id, bean);
            item.portrait.setOnClickListener(chatClickListener);

        } else {
            if (item.ripplePortrait != null) {
                item.ripplePortrait.hide();
                item.ripplePortrait.setEnableRipple(false);//关闭光圈
            }

            item.portrait.mCircleImageView.setEnableBorderDraw(false);

            if (item.onlineRoomTag != null) {
                item.onlineRoomTag.setVisibility(View.GONE);
            }
            // The portrait gets its own position tag because itemClickListener reads the tags from
            // whichever view was tapped.
            item.portrait.setTag(R.id.profile_relation_ship_item_pos_id, item.getAdapterPosition());
            item.portrait.setTag(R.id.profile_relation_ship_item_bean_id, bean);
            item.portrait.setOnClickListener(itemClickListener);
        }

        // The button type built from relation and callbookType picks the label. The three
        // follow-type labels set buttonSelect, chat does not, and an unmatched type leaves the
        // text empty.
        String type = RelationType.buildVoButtonType(bean.relation, bean.callbookType);
        String text = "";
        boolean buttonSelect = false;
        switch (type) {
            case "invite_follow_back":
                text = "邀请回关";
                buttonSelect = true;
                break;
            case "follow_back":
                text = "回关";
                buttonSelect = true;
                break;
            case "follow":
                text = "关注";
                buttonSelect = true;
                break;
            case "chat":
                text = "聊天";
                break;
        }
        // countMode hides the button and shows the count followed by the times suffix; for
        // example, a count of 5 shows 5次.
        if (isCountMode()) {
            item.relationButton.setVisibility(View.GONE);
            item.sawNumText.setVisibility(View.VISIBLE);
            item.sawNumText.setText(bean.count + "次");

        } else {
            // Invite-mode labels: a group member shows joined, otherwise a selected entry shows
            // invited and any other entry shows invite. Selected or member rows get gray text and
            // the unselected state. A click calls onInviteUser with the current room id only while
            // the entry is not selected.
            if (isInviteMode()) {
                item.sawNumText.setVisibility(View.GONE);
                if (bean.isGroupMember) {
                    item.relationButton.setText("已加入");
                } else {
                    item.relationButton.setText(bean.selected ? "已邀请" : "邀请");
                }
                item.relationButton.setTextColor(bean.selected || bean.isGroupMember ? Color.parseColor("#FF999999") : Color.parseColor("#242323"));
                item.relationButton.setSelected(bean.selected || bean.isGroupMember ? false : true);
                item.relationButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (actionListener != null && !bean.selected) {
                            actionListener.onInviteUser(RoomStateManager.getInstance().roomId, bean.userid);
                        }
                    }
                });
                item.relationButton.setVisibility(View.VISIBLE);
            } else {
                item.sawNumText.setVisibility(View.GONE);
                // Rows whose itemType is 68 skip the label and listener setup here.
                if (bean.itemType != 68) {
                    // For user ids that DeviceInfo flags as special, any label other than follow
                    // is replaced by a followed label with gray text and a click that does
                    // nothing.
                    if (DeviceInfo.INSTANCE.isSpecialCode(bean.userid) && !"关注".equals(text)) {
                        item.relationButton.setText("已关注");
                        item.relationButton.setTextColor(Color.parseColor("#999999"));
                        item.relationButton.setSelected(false);
                        item.relationButton.setOnClickListener(new DebouncedClickListener() {
                            @Override
                            public void onDebouncedClick(View v) {
                            }
                        });
                    } else {
                        item.relationButton.setText(text);
                        item.relationButton.setTextColor(Color.parseColor("#242323"));
                        item.relationButton.setSelected(buttonSelect);
                        item.relationButton.setOnClickListener(new DebouncedClickListener() {
                            @Override
                            public void onDebouncedClick(View v) {
                                if (actionListener != null) {
                                    actionListener.onRelationButtonClick(position, bean);
                                }
                            }
                        });
                    }
                    item.relationButton.setVisibility(View.VISIBLE);
                }

                item.relationButton.setTextColor(Color.parseColor("#242323"));
                // Whichever branch ran, the button is hidden on the signed-in user's own row and
                // shown on every other row, including rows with itemType 68.
                if (TextUtils.equals(bean.userid, AccountHelper.getSelfUserId())) {
                    item.relationButton.setVisibility(View.GONE);
                } else {
                    item.relationButton.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        return followerList != null ? followerList.size() : 0;
    }

    /**
     * Replaces one entry only when bean is non-null and the position is within range, but redraws
     * all rows in every case.
     */
    public void updateFollower(FollowerEntity bean, int position) {
        if (bean != null && !CollectionUtil.isEmpty(followerList)) {
            if (position >= 0 && position < followerList.size()) {
                followerList.set(position, bean);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Implemented by the host to handle relation-button taps, which pass the bound position, and
     * invite taps, which pass the room id and the target user id.
     */
    public interface OnFollowerActionListener {
        void onRelationButtonClick(int position, FollowerEntity bean);
        void onInviteUser(String rid, String targetUid);
    }
}
