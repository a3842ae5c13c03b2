/*
 * Feeds a RecyclerView with FollowerEntity rows for a follows, followers or friends list. Each row
 * shows avatar, name, signature, gender icon and a relation or chat button. Callers load rows
 * through setData or updateItem, which change the shared followers list and redraw every row.
 * onBindViewHolder stores each row's position and entity as view tags, and the shared click
 * listeners read those tags back to report clicks to itemEventListener or listener. A user in a
 * room gets a rippling portrait whose tap goes to the room service, with listType choosing the
 * source string.
 */
package com.talvetra.vchat.module_profile.view.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2;
import com.talvetra.vchat.bb.common.entity.FollowerEntity;
import com.talvetra.vchat.bb.common.callback.DebouncedClickListener;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.bb.common.widget.ExtRippleCircleFrameLayout;
import com.talvetra.vchat.bb.common.widget.PortraitView;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.util.CollectionUtil;
import com.talvetra.vchat.module_profile.R;
import com.talvetra.vchat.roomlink.router.RoomBehaveService;
import com.talvetra.vchat.roomlink.router.ServiceManager;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meldatra.login.api.AccountHelper;

import java.util.ArrayList;
import java.util.List;

public class FollowerAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<FollowerEntity> followers;
    /**
     * Shared Glide options for every avatar: a light grey colour is shown while loading and again
     * if the load fails.
     */
    private RequestOptions listOptions = new RequestOptions().skipMemoryCache(false).placeholder(new ColorDrawable(DeviceInfo.INSTANCE.getColor(R.color.color_EEEEEE))).error(R.color.color_EEEEEE);
    private FollowClickListener listener;
    /**
     * Fixed row height in pixels, applied in onCreateViewHolder so it overrides whatever height
     * the row layout declares.
     */
    private int itemHeight = DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_75_dp);
    private boolean showChatButton = false;
    /**
     * Chooses the source string in onRoomClick; set only once, through the constructor.
     */
    private int listType;

    /**
     * With refresh true the list is emptied and refilled, so a null or empty data leaves it empty;
     * with refresh false data is appended. On the first refresh the caller's list object itself is
     * kept, so later clear and addAll calls change that same list.
     */
    public void setData(boolean refresh, List<FollowerEntity> data) {
        if (refresh) {
            if (followers != null) {
                followers.clear();
                if (data != null && !data.isEmpty()) {
                    followers.addAll(data);
                }
            } else {
                followers = data;
            }
        } else {
            // An append before any refresh starts from a new empty list, so rows are never
            // null-checked after this point.
            if (followers == null) {
                followers = new ArrayList<>();
            }
            if (data != null && !data.isEmpty()) {
                followers.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    public List<FollowerEntity> getFollowers() {
        return followers;
    }

    public void setListener(FollowClickListener listener) {
        this.listener = listener;
    }

    public void setShowChatButton(boolean showChatButton) {
        this.showChatButton = showChatButton;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both branches build the same holder, so every view type gets the same layout and height.
        if (viewType == 66) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_relation, parent, false);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            view.setLayoutParams(params);
            FollowerViewHolder foRecommendViewHolder = new FollowerViewHolder(view);
            return foRecommendViewHolder;

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_relation, parent, false);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            view.setLayoutParams(params);
            FollowerViewHolder foRecommendViewHolder = new FollowerViewHolder(view);
            return foRecommendViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Guards get(position) when the list is null or emptied while a bind is pending.
        if (CollectionUtil.isEmpty(followers)) {
            return;
        }
        FollowerEntity entity = followers.get(position);
        FollowerViewHolder followerViewHolder = (FollowerViewHolder) holder;
        // The tags carry position and entity to the shared itemClickListener and to
        // handleItemLongClick, which read them back instead of capturing them per row.
        followerViewHolder.itemView.setTag(R.id.profile_relation_ship_item_pos_id, holder.getAdapterPosition());
        followerViewHolder.itemView.setTag(R.id.profile_relation_ship_item_bean_id, entity);
        followerViewHolder.itemView.setOnClickListener(itemClickListener);
        followerViewHolder.itemView.setOnLongClickListener(view -> {
            return handleItemLongClick(view);
        });
        bindItemView(position, entity, followerViewHolder);
    }

    public FollowerAdapter2(ItemClickListener<FollowerEntity> itemEventListener, int listType) {
        this.itemEventListener = itemEventListener;
        this.listType = listType;
    }

    private ItemClickListener<FollowerEntity> itemEventListener;


    /**
     * Always returns true, so the long press is consumed and no click follows it, even when no
     * listener is set. Position is unboxed from the tag set in onBindViewHolder.
     */
    private boolean handleItemLongClick(View view) {

        if (itemEventListener != null) {
            int position = (int) view.getTag(R.id.profile_relation_ship_item_pos_id);
            FollowerEntity follower = (FollowerEntity) view.getTag(R.id.profile_relation_ship_item_bean_id);
            itemEventListener.onItemLongClick(view, position, follower);
        }

        return true;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the entity's own itemType; a null entity or an empty list falls back to the
        // RecyclerView default type.
        if (followers != null && !followers.isEmpty()) {
            FollowerEntity followerEntity = followers.get(position);
            if (followerEntity != null) {
                return followerEntity.itemType;
            }
        }
        return super.getItemViewType(position);
    }

    private View.OnClickListener roomClickListener = view -> onRoomClick(view);


    private void onRoomClick(View v) {
        // A tap that DoubleClickInterceptor rejects is dropped before any tag is read.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }
        FollowerEntity follower = (FollowerEntity) v.getTag(R.id.profile_relation_ship_item_bean_id);
        RoomBehaveService roomService = ServiceManager.roomBehaveService;
        if (null != roomService && null != follower) {
            String source;
            String enterSource;

            // list type: 0 follows, 1 followers, anything else friends
            switch (listType) {
                case 0:
                    // The same string is passed as both source and enter source; for example
                    // listType 1 sends the followers string twice.
                    source = enterSource = "message_contacts_follows";
                    break;
                case 1:
                    source = enterSource = "message_contacts_followers";
                    break;
                default:
                    source = enterSource = "message_contacts_friends";
                    break;

            }
            roomService.checkInRoomAndGoTo(follower.userid, source, true, enterSource, null);
        }

    }


    /**
     * Every visual state is set on both sides of each condition, because recycled holders still
     * carry the previous row's ripple, border, tag and listeners.
     */
    private void bindItemView(int pos, FollowerEntity item, FollowerViewHolder viewHolder) {
        if (null == item || null == viewHolder) {
            return;
        }
        viewHolder.nameText.setText(item.name);
        viewHolder.signText.setText(item.sign);
        // Only the exact string "M" picks the male icon; null, lower case "m" or any other value
        // shows the female icon.
        int genderResId = "M".equals(item.sex) ? R.drawable.bbc_profile_sex_male : R.drawable.bbc_profile_sex_female;
        viewHolder.genderIcon.setImageResource(genderResId);
        // The avatar URL is first converted to its small-size variant before Glide loads it into
        // the circle image.
        String iconUrl = UrlUtil.getSizedUrl(item.avatar, UrlUtil.ImageSizeType.SMALL);
        Glide.with(viewHolder.portrait.mCircleImageView).load(iconUrl).apply(listOptions).into(viewHolder.portrait.mCircleImageView);
        viewHolder.portrait.setDecorators(item.decorators);
        boolean followState = false;
        // A null relation is treated as "none", so it gets the same label as an explicit none.
        String relation = item.relation == null ? "none" : item.relation;
        // In a room the portrait opens the room through roomClickListener, which needs only the
        // entity tag. Otherwise it behaves like a tap on the row and also needs the position tag.
        if (item.inRoom) {
            if (viewHolder.rippleLayout != null) {
                viewHolder.rippleLayout.setEnableRipple(true);
                viewHolder.rippleLayout.startRipple(true);
            }
            viewHolder.portrait.mCircleImageView.setEnableBorderDraw(true);
            if (viewHolder.onlineRoomTag != null) {
                viewHolder.onlineRoomTag.setVisibility(View.VISIBLE);
            }
            viewHolder.portrait.setTag(R.id.profile_relation_ship_item_bean_id, item);
            viewHolder.portrait.setOnClickListener(roomClickListener);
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
            viewHolder.portrait.setTag(R.id.profile_relation_ship_item_bean_id, item);
            viewHolder.portrait.setOnClickListener(itemClickListener);
        }

        String text = "";
        // Chat mode forces the button visible with the chat label and returns early. The relation
        // switch and the self-user check are both skipped, so even the user's own row shows the
        // button.
        if (showChatButton) {
            viewHolder.followButton.setVisibility(View.VISIBLE);
            viewHolder.followButton.setText("聊天");
            viewHolder.followButton.setTag(R.id.profile_relation_ship_follow_btn_pos_id, pos);
            viewHolder.followButton.setTag(R.id.profile_relation_ship_follow_btn_bean_id, item);
            viewHolder.followButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    int position = (int) v.getTag(R.id.profile_relation_ship_follow_btn_pos_id);
                    FollowerEntity follower = (FollowerEntity) v.getTag(R.id.profile_relation_ship_follow_btn_bean_id);
                    if (listener != null) {
                        listener.onFollowClick(position, follower);
                    }
                }
            });
            return;
        }
        // Example: "friend" sets the mutual label and selects the button. A relation outside the
        // four cases leaves the text empty and the button unselected.
        switch (relation) {
            case "none":
                text = "关注";
                followState = false;
                break;
            case "follow":
                text = "已关注";
                followState = true;
                break;
            case "friend":
                text = "互相关注";
                followState = true;
                break;
            case "follower":
                followState = false;
                text = "关注";
                break;
        }
        // Position here is the bind position, not getAdapterPosition as on the row tags; the
        // follow callback receives this value.
        viewHolder.followButton.setTag(R.id.profile_relation_ship_follow_btn_pos_id, pos);
        viewHolder.followButton.setTag(R.id.profile_relation_ship_follow_btn_bean_id, item);
        // For itemType 68 the text, selected state and listener are not set here, so that button
        // keeps whatever a recycled holder last showed.
        if (item.itemType != 68) {
            viewHolder.followButton.setText(text);
            viewHolder.followButton.setSelected(followState);
            viewHolder.followButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    int position = (int) v.getTag(R.id.profile_relation_ship_follow_btn_pos_id);
                    FollowerEntity follower = (FollowerEntity) v.getTag(R.id.profile_relation_ship_follow_btn_bean_id);
                    if (listener != null) {
                        listener.onFollowClick(position, follower);
                    }
                }
            });
            viewHolder.followButton.setVisibility(View.VISIBLE);
        }

        // This check runs last and decides visibility for every non-chat row: the signed-in user's
        // own row hides the button, all others show it.
        if (TextUtils.equals(item.userid, AccountHelper.getSelfUserId())) {
            viewHolder.followButton.setVisibility(View.GONE);
        } else {
            viewHolder.followButton.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public int getItemCount() {
        return null != followers ? followers.size() : 0;
    }

    /**
     * Replaces one row and then redraws the whole list. pos must be inside the list, since set
     * throws for an out-of-range index; a null follower or empty list only triggers the redraw.
     */
    public void updateItem(FollowerEntity follower, int pos) {
        if (follower != null && !CollectionUtil.isEmpty(followers)) {
            followers.set(pos, follower);
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's child views once. rippleLayout and onlineRoomTag may be absent and are
     * null-checked wherever used, but portrait is used directly.
     */
    public static class FollowerViewHolder extends RecyclerView.ViewHolder {
        PortraitView portrait;
        ImageView genderIcon;
        TextView nameText;
        TextView signText;
        TextView followButton;
        ExtRippleCircleFrameLayout rippleLayout;
        TextView onlineRoomTag;

        FollowerViewHolder(View itemView) {
            super(itemView);
            portrait = itemView.findViewById(R.id.civ_portrait);
            genderIcon = itemView.findViewById(R.id.iv_gender_logo);
            nameText = itemView.findViewById(R.id.tv_nick_name);
            signText = itemView.findViewById(R.id.tv_other_msg);
            followButton = itemView.findViewById(R.id.tv_relation_button);
            rippleLayout = itemView.findViewById(R.id.rl_portrait_parent);

            if (rippleLayout != null) {
                rippleLayout.setRippleColor(255, 0, 241, 247);
                // Ripple width is 18 dp converted to pixels with the application context.
                rippleLayout.setRippleWidth((int) DisplayUtils2.dpToPx(18f, AppEnvironment.context));
            }

            // A one-dp white border is prepared here but drawn only when bindItemView enables it
            // for a user in a room.
            portrait.mCircleImageView.setBorderColor(Color.WHITE);
            portrait.mCircleImageView.setBorderWidth(DisplayUtils2.dpToPx(1, AppEnvironment.context));

            onlineRoomTag = itemView.findViewById(R.id.relation_user_online_room_tag);

        }
    }


    public interface FollowClickListener {
        public void onFollowClick(int pos, FollowerEntity follower);
    }


    /**
     * Shared by every row and by non-room portraits. The debounce drops rapid repeat taps, and the
     * boxed position from the tag is passed on unchanged.
     */
    private View.OnClickListener itemClickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            if (null != itemEventListener) {
                Integer pos = (Integer) v.getTag(R.id.profile_relation_ship_item_pos_id);
                FollowerEntity entity = (FollowerEntity) v.getTag(R.id.profile_relation_ship_item_bean_id);
                itemEventListener.onItemClick(v, pos, entity);
            }
        }
    };
}
