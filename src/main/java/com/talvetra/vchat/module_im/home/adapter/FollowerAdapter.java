/*
 * Shows a list of follower entries in a RecyclerView, each row with name, gender, intimacy and
 * relation tags, an avatar and a relation action button. Entries are held twice: in a SortedList
 * ordered by FollowerComparator, which drives every position and count, and in the plain followers
 * list, which updateData fills in step. Any change the SortedList reports redraws the whole list.
 * Row taps go to the ItemClickListener. The action button goes to the RelationClickListener, and
 * the avatar of a user who is in a room opens that room through RoomBehaveService.
 */
package com.talvetra.vchat.module_im.home.adapter;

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
import androidx.recyclerview.widget.SortedList;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talvetra.imageloader.module.GlideManagers;
import com.talvetra.vchat.bb.common.callback.DebouncedClickListener;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2;
import com.talvetra.vchat.bb.common.entity.FollowerEntity;
import com.talvetra.vchat.bb.common.entity.RelationType;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.chat.common.util.ViewUtil;
import com.talvetra.vchat.bb.common.widget.ExtRippleCircleFrameLayout;
import com.talvetra.vchat.bb.common.widget.PortraitView;
import com.talvetra.vchat.bb.common.widget.emoji.view.GifTextView;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.module_group.InviteCache;
import com.talvetra.vchat.R;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.router.RoomBehaveService;
import com.talvetra.vchat.roomlink.router.ServiceManager;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meldatra.login.api.AccountHelper;

import java.util.ArrayList;
import java.util.List;

public class FollowerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Memory caching stays on, and both the placeholder and the error image use the same light
     * grey colour while avatars load or fail.
     */
    private RequestOptions imageOptions = new RequestOptions().skipMemoryCache(false).placeholder(new ColorDrawable( DeviceInfo.INSTANCE.getColor(R.color.color_EEEEEE))).error(R.color.color_EEEEEE);

    /**
     * Receives row taps, row long presses and taps on avatars of users not in a room; a null
     * listener turns these into no-ops.
     */
    private ItemClickListener<FollowerEntity> itemListener;

    /**
     * sourceType is not kept; tabs sets tabType, which getMessageType later switches on.
     */
    public FollowerAdapter(ItemClickListener<FollowerEntity> listener, int sourceType, String tabs) {
        itemListener = listener;
        tabType = tabs;
        // The comparator is assigned before the SortedList is built, so it exists by the time the
        // first add needs to compare entries.
        sortComparator =  new FollowerComparator(){};
        followers = new ArrayList<>();
        sortedList = new SortedList<FollowerEntity>(FollowerEntity.class, new SortedList.Callback<FollowerEntity>() {

            @Override
            public boolean areContentsTheSame(FollowerEntity item1, FollowerEntity item2) {
                // Two nulls count as equal, one null does not, and otherwise the entity's own
                // equals decides.
                return contentsEqual(item1, item2);
            }

            @Override
            public boolean areItemsTheSame(FollowerEntity item1, FollowerEntity item2) {
                // Identity is by reference, so a new FollowerEntity object for the same user
                // counts as a different item and is not merged with the old one.
                return sameInstance(item1, item2);
            }

            @Override
            public int compare(FollowerEntity item1, FollowerEntity item2) {
                return compareEntities(item1, item2);
            }

            @Override
            public void onInserted(int position, int count) {
                // Every SortedList callback triggers a full notifyDataSetChanged, so batch adds,
                // removes and moves redraw all rows rather than animating single positions.
                FollowerAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onRemoved(int position, int count) {
                FollowerAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onMoved(int position, int count) {
                FollowerAdapter.this.notifyDataSetChanged();
            }

            public int compareEntities(FollowerEntity item1, FollowerEntity item2) {
                // Sort order comes entirely from FollowerComparator.compareFollowers, so changing
                // the order means changing that comparator.
                return sortComparator.compareFollowers(item1, item2);
            }

            @Override
            public void onChanged(int position, int count) {
                FollowerAdapter.this.notifyDataSetChanged();
            }

            public boolean contentsEqual(FollowerEntity oldItem, FollowerEntity newItem) {
                if (oldItem == null && newItem == null) return true;
                if (oldItem == null) return false;
                return oldItem.equals(newItem);
            }

            public boolean sameInstance(FollowerEntity item1, FollowerEntity item2) {
                return item1 == item2;
            }
        });
    }

    /**
     * Set on an avatar only for users in a room; field initialisers run before the constructor
     * body, so this listener exists before any bind.
     */
    private View.OnClickListener roomClickListener = (view) -> {
        onAvatarClick(view);
    };

    private void onAvatarClick(View view) {
        // Repeated taps within the interceptor's window are dropped before any room lookup
        // happens.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) return;
        FollowerEntity data = (FollowerEntity) view.getTag(R.id.profile_relation_ship_item_bean_id);
        RoomBehaveService roomBehaveService = ServiceManager.roomBehaveService;
        // Does nothing if the room service is not registered or the avatar carries no entity tag.
        if (roomBehaveService != null && data != null) {
            // The tab-derived type is passed for both string arguments of checkInRoomAndGoTo.
            final String messageType = getMessageType();
            roomBehaveService.checkInRoomAndGoTo(data.userid, messageType, true, messageType, null);
        }
    }

    /**
     * Shared by whole rows and by avatars of users not in a room; both views must carry the
     * position and entity tags, which bind sets before attaching this listener.
     */
    private View.OnClickListener itemClickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            if (itemListener != null) {
                // The position is the one stored at bind time, not looked up at the moment of the
                // click.
                int position = (int) v.getTag(R.id.profile_relation_ship_item_pos_id);
                FollowerEntity data = (FollowerEntity) v.getTag(R.id.profile_relation_ship_item_bean_id);
                itemListener.onItemClick(v, position, data);
            }
        }
    };
    /**
     * When set, loadGroupMembers skips its auto-selection of invited users.
     */
    public String groupId;
    /**
     * Kept in step with sortedList by updateData and used as the source that refreshSortedList
     * re-sorts from.
     */
    private ArrayList<FollowerEntity> followers;
    private SortedList<FollowerEntity> sortedList;
    private FollowerComparator sortComparator;
    private String tabType;

    private boolean hideHeader = false;
    private boolean showAvatar = false;
    // 假设每一个Item高度相同
    private int itemHeight = DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_75_dp);

    /**
     * Copies followers into an array sized to the current sorted list, then clears and re-adds it
     * so every entry passes through the comparator again.
     */
    public void refreshSortedList() {
        FollowerEntity[] datas = new FollowerEntity[sortedList.size()];
        for (int i = 0; i < followers.size(); i++) {
            datas[i] = followers.get(i);
        }

        sortedList.clear();
        sortedList.addAll(datas);
    }

    /**
     * 选中某个用户
     */
    public void selectUser(String applyUserIds) {
        // Always forces a full redraw after marking the user.
        selectUserById(applyUserIds, true);
    }

    /**
     * 选中用户
     */
    public boolean selectUserById(String userId, boolean foreRefresh) {
        // Scans every entry rather than stopping at the first match, so all entries with the same
        // userid get selected. Returns true only if at least one entry changed from unselected to
        // selected.
        boolean changed = false;
        if (!TextUtils.isEmpty(userId) && sortedList != null && sortedList.size() != 0) {
            for (int i = 0; i < sortedList.size(); i ++) {
                if (sortedList.get(i) == null || !userId.equals(sortedList.get(i).userid)) {
                    continue;
                }
                if (!sortedList.get(i).selected) {
                    // Changes the entity in place without a SortedList callback, so the row only
                    // redraws through the foreRefresh notify or a later one.
                    sortedList.get(i).selected = true;
                    changed = true;
                }
            }
        }
        // Redraws even when nothing changed, as long as foreRefresh is set.
        if (foreRefresh) notifyDataSetChanged();

        return changed;

    }

    /**
     * 标记群关系
     */
    public boolean markGroupMember(String userId, boolean foreRefresh) {
        // Works like selectUserById but sets isGroupMember. For example, two entries with the same
        // userid, one already a member, give true because the other one changes.
        boolean changed = false;
        if (!TextUtils.isEmpty(userId) && sortedList != null && sortedList.size() != 0) {

            for (int i = 0; i < sortedList.size(); i ++) {
                if (sortedList.get(i) == null || !userId.equals(sortedList.get(i).userid)) {
                    continue;
                }
                if (!sortedList.get(i).isGroupMember) {
                    sortedList.get(i).isGroupMember = true;
                    changed = true;
                }
            }
        }
        if (foreRefresh) notifyDataSetChanged();

        return changed;

    }

    /**
     * clears=true replaces the contents of both lists with datas (or empties them if datas is null
     * or empty); clears=false appends datas to both. Appended entries are merged in by the
     * comparator, not placed at the end.
     */
    public void updateData(boolean clears, List<FollowerEntity> datas) {
        if (clears) {
            if (sortedList != null) {
                sortedList.clear();
                if (datas != null && !datas.isEmpty()) {
                    sortedList.addAll(datas);
                }
            }
        } else {
            if (datas != null && !datas.isEmpty()) {
                // Entries are only treated as duplicates through areItemsTheSame, which compares
                // references.
                sortedList.addAll(datas);
            }
        }

        if (clears) {
            if (followers != null) {
                followers.clear();
                if (datas != null && !datas.isEmpty()) {
                    followers.addAll(datas);
                }
            }
        } else {
            if (datas != null && !datas.isEmpty()) {
                followers.addAll(datas);
            }
        }
        // Invited users are reselected after each load, because newly loaded entities start with
        // their own selected flags.
        loadGroupMembers();
        notifyDataSetChanged();
    }

    public void loadGroupMembers() {
        // Runs only while a room id is set and no group id is set on this adapter.
        if (!TextUtils.isEmpty(RoomStateManager.getInstance().roomId) && TextUtils.isEmpty(groupId)) {
            List<String> userIds = InviteCache.INSTANCE.getInviteUserIds();
            if (userIds == null || userIds.isEmpty()) return;

            for (String userId : userIds) {
                if (!TextUtils.isEmpty(userId)) {
                    // Passes false so the loop does not redraw once per user; the single notify
                    // below covers them all.
                    selectUserById(userId, false);
                }
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list itself, so callers that change it trigger this adapter's full-refresh
     * callbacks.
     */
    public SortedList<FollowerEntity> getSortedList() {
        return sortedList;
    }

    private RelationClickListener relationClickListener;
    public void setRelationClickListener(RelationClickListener relationClickListener) {
        this.relationClickListener = relationClickListener;
    }

    public interface RelationClickListener {
        void onRelationClick(int position, FollowerEntity data);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both branches inflate the same row layout with the fixed itemHeight, so view type 66
        // looks the same as any other type.
        if (viewType == 66) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_msg_gift_item, parent, false);
            v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, itemHeight));
            return new FollowerViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_msg_gift_item, parent, false);
            v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, itemHeight));
            return new FollowerViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Nothing is bound while the sorted list is empty.
        if (sortedList.size() == 0) {
            return;
        }
        final FollowerEntity data = sortedList.get(position);
        FollowerViewHolder follower = (FollowerViewHolder) holder;


        // Tags the row with its adapter position and entity so the shared click and long-click
        // listeners can read them back.
        follower.itemView.setTag(R.id.profile_relation_ship_item_pos_id, holder.getAdapterPosition());
        follower.itemView.setTag(R.id.profile_relation_ship_item_bean_id, data);
        follower.itemView.setOnClickListener(itemClickListener);
        follower.itemView.setOnLongClickListener((view) -> {
            return onItemLongClick(view);
        });

        bindItem(position, data, follower);
    }

    /**
     * Always returns true, so the long press is consumed and no normal click follows, even when no
     * listener is set.
     */
    private boolean onItemLongClick(View view) {
        if (itemListener != null) {
            int position = (int) view.getTag(R.id.profile_relation_ship_item_pos_id);
            FollowerEntity bean = (FollowerEntity) view.getTag(R.id.profile_relation_ship_item_bean_id);
            itemListener.onItemLongClick(view, position, bean);
        }
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the entity's itemType. A null entity, or an empty list, falls
        // back to the default type.
        if (sortedList != null && sortedList.size() != 0) {
            FollowerEntity entity = sortedList.get(position);
            if (entity != null) return entity.itemType;
        }

        return super.getItemViewType(position);
    }

    /**
     * Maps tabType to the message type passed to the room service. Tabs not listed give an empty
     * string, and a null tabType throws NullPointerException because the switch is on a String.
     */
    private String getMessageType() {
        String messageType = "";
        switch (tabType) {
            case "follow_me":
            case "receive_all":
            case "receive_week":
                messageType = "message_contacts_followers";
                break;
            case "send_all":
            case "me_follow":
                messageType = "message_contacts_follows";
                break;
            case "send_receive_all":
            case "qin_mi":
            case "send_receive_week":
            case "friend":
                messageType = "message_contacts_friends";
                break;
            case "named":
                messageType = "message_contacts_namedfriends";
                break;
            case "visitor":
                messageType = "message_visitors";
                break;
        }
        return messageType;
    }

    private void bindItem(int position, FollowerEntity data, FollowerViewHolder holder) {
        // Rows are recycled, so every branch below sets both the visible and hidden state of each
        // view it touches.
        if (data == null || holder == null) return;
        // A non-empty ps_name takes priority over the plain name.
        holder.nameText.setText(!TextFormatUtils.isNullOrEmpty(data.ps_name) ? data.ps_name : data.name);
        // Values 1 and 2 give a solid colour and 3 gives a three-stop gradient at angle 184. Every
        // other value, including zero and negatives, gives plain black with any gradient cleared.
        if (data.nameHighlightColor > 0) {
            if (data.nameHighlightColor == 1) {
                holder.nameText.clearGradient();
                holder.nameText.setTextColor(Color.parseColor("#A32EFF"));
            } else if (data.nameHighlightColor == 2) {
                holder.nameText.clearGradient();
                holder.nameText.setTextColor(Color.parseColor("#FF7E00"));
            }else if (data.nameHighlightColor == 3) {
                holder.nameText.setTextColor(DeviceInfo.INSTANCE.getColor(R.color.color_000000));
                holder.nameText.setAngle(184);
                holder.nameText.setGradientColors(new int[]{Color.parseColor("#F300E8"), Color.parseColor("#FF2C66"), Color.parseColor("#FF7E00")});
            } else {
                holder.nameText.clearGradient();
                holder.nameText.setTextColor(DeviceInfo.INSTANCE.getColor(R.color.color_000000));
            }
        } else {
            holder.nameText.clearGradient();
            holder.nameText.setTextColor(DeviceInfo.INSTANCE.getColor(R.color.color_000000));
        }

        holder.messageText.setText(data.callbookDesc);

        // Only an exact "M" selects the male icon; null or any other value shows the female icon.
        int sexDrawable = "M".equals(data.sex) ? R.drawable.bbc_profile_sex_male : R.drawable.bbc_profile_sex_female;
        holder.genderIcon.setImageResource(sexDrawable);

        // The intimacy tag appears only for values above zero. Values above 10000 switch to the
        // large background, so 10000 itself still uses the small one.
        if (data.relationGraphVo != null && data.relationGraphVo.nowIntimacyValue > 0) {
            holder.roomTag.setVisibility(View.VISIBLE);
            holder.roomTag.setText("亲密值" + formatCount(data.relationGraphVo.nowIntimacyValue));
            if (data.relationGraphVo.nowIntimacyValue > 10000) {
                holder.roomTag.setBackgroundResource(R.drawable.qinmi_value_big_bg);
                holder.roomTag.setTextColor(Color.parseColor("#FFFF67CF"));
            } else {
                holder.roomTag.setBackgroundResource(R.drawable.qinmi_value_small_bg);
                holder.roomTag.setTextColor(Color.parseColor("#66000000"));
            }

        } else {
            holder.roomTag.setVisibility(View.GONE);
        }
        // The relation tag needs a non-empty relationName. Its icon loads from relationNameBgIcon,
        // and its text joins the name, "Lv" and the level, for example "XLv3".
        if (data.relationGraphVo != null && !TextFormatUtils.isNullOrEmpty(data.relationGraphVo.relationName)) {
            holder.relationTagLayout.setVisibility(View.VISIBLE);
            GlideManagers.with(holder.relationTagIcon).load(data.relationGraphVo.relationNameBgIcon).into(holder.relationTagIcon);
            ViewUtil.INSTANCE.applyFont(AppEnvironment.context, holder.intimacyText);
            holder.intimacyText.setText(data.relationGraphVo.relationName + "Lv" + data.relationGraphVo.relationLevel);
        } else {
            holder.relationTagLayout.setVisibility(View.GONE);
        }

        holder.onlineIcon.setVisibility(data.online ? android.view.View.VISIBLE : android.view.View.GONE);

        String url = UrlUtil.getImageUrl(data.avatar, UrlUtil.ImageSizeType.SMALL);
        Glide.with(holder.avatar.mCircleImageView).load(url).apply(imageOptions).into(holder.avatar.mCircleImageView);

        // Users in a room get a running ripple, an avatar border and the room click listener, and
        // their online icon is hidden even when online is true.
        if (data.inRoom) {
            if (holder.ripple != null) {
                holder.ripple.setEnableRipple(true);
                holder.ripple.startRipple(true);
            }
            holder.avatar.mCircleImageView.setEnableBorderDraw(true);
            holder.avatar.setTag(R.id.profile_relation_ship_item_bean_id, data);
            holder.avatar.setOnClickListener(roomClickListener);
            holder.onlineIcon.setVisibility(android.view.View.GONE);
        } else {
            if (holder.ripple != null) {
                holder.ripple.pause();
                holder.ripple.setEnableRipple(false);
            }
            holder.avatar.mCircleImageView.setEnableBorderDraw(false);
            // The avatar needs the position tag too, because itemClickListener reads it.
            holder.avatar.setTag(R.id.profile_relation_ship_item_pos_id, holder.getAdapterPosition());
            holder.avatar.setTag(R.id.profile_relation_ship_item_bean_id, data);
            holder.avatar.setOnClickListener(itemClickListener);

        }

        String buttonText = "";
        boolean selected = true;
        // The follow and follow-back labels leave the button selected; chat and invite_follow_back
        // show the chat label unselected. Any other type gives an empty, unselected label.
        switch (RelationType.buildVoButtonType(data.relation, data.callbookType)) {
            case "follow":
                buttonText = "关注";
                break;
            case "follow_back":
                buttonText = "回关";
                break;
            case "chat":
            case "invite_follow_back":
                buttonText = "聊天";
                selected = false;
                break;
            default:
                selected = false;
                break;
        }
        // For item type 68 this block leaves the button's text, selection and listener as they
        // are.
        if (data.itemType != 68) {
            // For a special-code user whose label is not the follow label, the button shows the
            // followed text in grey with a listener that does nothing.
            if (DeviceInfo.INSTANCE.isSpecialCode(data.userid) && !"关注".equals(buttonText)) {
                holder.actionButton.setText("已关注");
                holder.actionButton.setTextColor(Color.parseColor("#999999"));
                holder.actionButton.setSelected(false);
                holder.actionButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // 已关注时点击不做处理
                    }
                });
            } else {
                holder.actionButton.setText(buttonText);
                holder.actionButton.setTextColor(Color.parseColor("#242323"));
                holder.actionButton.setSelected(selected);
                // position and data are captured at bind time, so the callback gets the row's
                // position from its last bind.
                holder.actionButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (relationClickListener != null) {
                            relationClickListener.onRelationClick(position, data);
                        }
                    }
                });
            }
            holder.actionButton.setVisibility(View.VISIBLE);
        }
        holder.actionButton.setTextColor(Color.parseColor("#242323"));
        // 自己点击自己 不可点击
        if (TextUtils.equals(data.userid, AccountHelper.getSelfUserId())) {
            holder.actionButton.setVisibility(View.GONE);
        } else {
            holder.actionButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Values above 10000 are shown in units of 10000 with two truncated decimals: 12345 gives 1 +
     * "." + 2 + 3 + "w" = "1.23w". 10000 and below print as plain digits, and negatives print as
     * "0".
     */
    public String formatCount(int count) {
        if (count > 10000) {
            return count / 10000 + "." + (count % 10000) / 1000 + (count % 1000) / 100 + "w";
        } else {
            return String.valueOf(count < 0 ? 0 : count);
        }
    }

    @Override
    public int getItemCount() {
        return sortedList != null? sortedList.size() : 0;
    }

    /**
     * Ignores null data and out-of-range positions. updateItemAt may move the entry to a new
     * sorted position, and both the change and any move cause a full redraw.
     */
    public void updateItem(FollowerEntity data, int position) {
        if (data != null && sortedList.size() != 0 && (position >= 0 && position < sortedList.size())) {
            sortedList.updateItemAt(position, data);
        }
    }

    /**
     * Looks up every row view once. The ripple container may be missing from the layout, while the
     * avatar is assumed to exist.
     */
    public static class FollowerViewHolder extends RecyclerView.ViewHolder {
        GifTextView nameText;
        PortraitView avatar;
        ImageView genderIcon;
        TextView messageText;
        ImageView onlineIcon;

        TextView intimacyText;
        ImageView relationTagIcon;
        View relationTagLayout;
        TextView actionButton;
        TextView roomTag;

        ExtRippleCircleFrameLayout ripple;

        FollowerViewHolder(View itemView) {
            super(itemView);
            avatar = (PortraitView) itemView.findViewById(R.id.civ_portrait);
            genderIcon = itemView.findViewById(R.id.iv_gender_logo);
            nameText = (GifTextView) itemView.findViewById(R.id.tv_nick_name);
            messageText = itemView.findViewById(R.id.tv_other_msg);
            onlineIcon = itemView.findViewById(R.id.iv_online);
            intimacyText = itemView.findViewById(R.id.tv_qin_mi);
            relationTagIcon = itemView.findViewById(R.id.iv_relation_graph_tag_image);
            relationTagLayout = itemView.findViewById(R.id.fl_relation_graph_tag_layout);
            actionButton = itemView.findViewById(R.id.tv_relation_button);
            ripple = itemView.findViewById(R.id.rl_portrait_parent);

            if (ripple != null) {
                // Ripple colour and an 18 dp width are set once per holder; bind only turns the
                // ripple on or off.
                ripple.setRippleColor(255, 0, 241,247);
                ripple.setRippleWidth((int)DisplayUtils2.dpToPx(18, AppEnvironment.context));
            }
            // The white 1 dp border is set up here but is drawn only when bind enables it for
            // users in a room.
            avatar.mCircleImageView.setBorderColor(Color.WHITE);
            avatar.mCircleImageView.setBorderWidth(DisplayUtils2.dpToPx(1, AppEnvironment.context));

            roomTag = (TextView)itemView.findViewById(R.id.relation_user_online_room_tag);
        }
    }

}
