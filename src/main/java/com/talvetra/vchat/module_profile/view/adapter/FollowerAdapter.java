/*
 * Shows a list of FollowerEntity rows with name styling, avatar, gender icon, online marker, an
 * optional relation tag and an @ button. Rows arrive through setFollowers, which either replaces
 * or appends, then re-marks users cached in InviteCache when a room is active and no search
 * keyword is set. Tapping a row adds or removes that user in the list held by AtSelectionCallback.
 * The click handler chooses which by reading the "1"/"0" tag that fillItemViews last wrote on the
 * @ button. Selection and group-member flags live on the FollowerEntity objects themselves, so
 * they survive rebinding.
 */
package com.talvetra.vchat.module_profile.view.adapter;


import com.talvetra.vchat.module_profile.R;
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
import com.talvetra.imageloader.module.GlideManagers;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.callback.DebouncedClickListener;
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2;
import com.talvetra.vchat.bb.common.entity.FollowerEntity;
import com.talvetra.vchat.bb.common.entity.SelectAtUserInfo;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.chat.common.util.ViewUtil;
import com.talvetra.vchat.bb.common.util.collection.StringUtil;
import com.talvetra.vchat.bb.common.widget.ExtRippleCircleFrameLayout;
import com.talvetra.vchat.bb.common.widget.PortraitView;
import com.talvetra.vchat.bb.common.widget.emoji.view.GifTextView;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.util.CollectionUtil;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_group.InviteCache;
import com.talvetra.vchat.roomlink.room.RoomStateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * - 关注者adapter
 */
public class FollowerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owns the list of @-selected users; while null, taps do nothing and every @ button is drawn
     * unselected.
     */
    private AtSelectionCallback atCallback;
    /**
     * Compared with "qin_mi" in fillItemViews to decide whether the relation tag is shown.
     */
    private String sourceType;
    /**
     * Null until the first setFollowers call; getItemCount then reports 0.
     */
    private List<FollowerEntity> followers;
    /**
     * Shared by every avatar load: the placeholder and the error image both use color_EEEEEE, and
     * the memory cache stays enabled.
     */
    private RequestOptions avatarOptions = new RequestOptions().skipMemoryCache(false)
            .placeholder(new ColorDrawable(DeviceInfo.INSTANCE.getColor(R.color.color_EEEEEE)))
            .error(R.color.color_EEEEEE);
    /**
     * Pixel height forced onto every row in createItemHolder, overriding the layout's own height.
     */
    private int itemHeight = DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_75_dp);
    /**
     * In this adapter its only effect is to let the relation tag show even when sourceType is not
     * "qin_mi".
     */
    boolean selectMode = false;
    boolean showNickname = false;
    /**
     * Set directly by the caller; while it is non-empty, syncSelectedFromGroup leaves selections
     * untouched.
     */
    public String keyword;

    /**
     * Flags every entity whose userid matches, so duplicates are all marked. It returns true only
     * if at least one flag changed from false, so a repeat call with the same id returns false. It
     * never clears a flag, and with refresh set it notifies even when nothing matched.
     */
    public boolean selectUserById(String userId, boolean refresh) {
        boolean selected = false;
        if (!TextUtils.isEmpty(userId) && followers != null && !followers.isEmpty()) {
            for (FollowerEntity entity : followers) {
                if (entity == null) continue;
                if (userId.equals(entity.userid) && !entity.selected) {
                    entity.selected = true;
                    selected = true;
                }
            }
        }
        if (refresh) {
            notifyDataSetChanged();
        }
        return selected;
    }

    public void selectUser(String userId) {
        selectUserById(userId, true);
    }

    /**
     * Same matching rule as selectUserById, applied to the group-member flag. The flag only ever
     * goes from false to true.
     */
    public boolean markGroupMember(String userId, boolean refresh) {
        boolean updated = false;
        if (!TextUtils.isEmpty(userId) && followers != null && !followers.isEmpty()) {
            for (FollowerEntity entity : followers) {
                if (entity == null) continue;
                if (userId.equals(entity.userid) && !entity.isGroupMember) {
                    entity.isGroupMember = true;
                    updated = true;
                }
            }
        }
        if (refresh) {
            notifyDataSetChanged();
        }
        return updated;
    }

    public FollowerAdapter(String sourceType) {
        this.sourceType = sourceType;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public boolean isShowNickname() {
        return showNickname;
    }

    public void setShowNickname(boolean showNickname) {
        this.showNickname = showNickname;
    }

    /**
     * With clearData and an existing list, the list is emptied in place and refilled. With
     * clearData and no list yet, the passed list object itself is kept, even if null. Otherwise
     * rows are appended to a list created on demand, e.g. 20 rows plus 10 gives 30. Either way,
     * invite selections are re-applied before the full refresh.
     */
    public void setFollowers(boolean clearData, List<FollowerEntity> followers) {
        if (clearData) {
            if (this.followers != null) {
                this.followers.clear();
                if (followers != null && !followers.isEmpty())
                    this.followers.addAll(followers);
            } else {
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
        syncSelectedFromGroup();
        notifyDataSetChanged();
    }

    /**
     * Runs only with a non-empty roomId and an empty keyword. Each cached invite id is flagged
     * without its own refresh, and a single notify follows. The early returns skip that notify,
     * which setFollowers then supplies.
     */
    public void syncSelectedFromGroup() {
        if (TextUtils.isEmpty(RoomStateManager.getInstance().roomId)) return;
        if (TextUtils.isEmpty(keyword)) {
            List<String> selectedUserIds = InviteCache.INSTANCE.getInviteUserIds();
            if (selectedUserIds == null) return;
            if (selectedUserIds.isEmpty()) return;
            for (String uid: selectedUserIds) {
                if (TextUtils.isEmpty(uid)) continue;
                selectUserById(uid, false);
            }

            notifyDataSetChanged();
        }
    }

    public List<FollowerEntity> getFollowers() {
        return followers;
    }

    /**
     * itemType is ignored: every view type gets the same layout and becomes a ProfileViewHolder,
     * which is why onBindViewHolder can cast unconditionally.
     */
    public ProfileViewHolder createItemHolder(ViewGroup viewGroup, int itemType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.profile_item_relation_feed_share, viewGroup, false);
        v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        return new ProfileViewHolder(v);
    }

    /**
     * A new listener is made on each bind, capturing this bind's entity and position. It reads the
     * button tag at click time, so it sees the state fillItemViews set on the most recent bind.
     */
    public void bindItemHolder(ProfileViewHolder holder, int position) {
        if (CollectionUtil.isEmpty(followers)) return;
        FollowerEntity entity = followers.get(position);
        DebouncedClickListener listener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                boolean isAt = StringUtil.isEqualStrings("1", (String) holder.relationButton.getTag());
                toggleAtUser(entity, position, isAt);
            }
        };
        holder.itemView.setOnClickListener(listener);
        fillItemViews(position, entity, holder, listener);
    }

    /**
     * The display name prefers ps_name over name. Removal, and the lookup in isAtUser, rely on
     * SelectAtUserInfo equality. When canAddMore is false a toast is shown and the list is left
     * alone, but refresh and the row update still run.
     */
    private void toggleAtUser(FollowerEntity entity, int position, boolean isAt) {
        if (atCallback != null) {
            SelectAtUserInfo user = new SelectAtUserInfo(
                    entity.userid,
                    !TextFormatUtils.isNullOrEmpty(entity.ps_name) ? entity.ps_name : entity.name,
                    0,
                    0);
            if (isAt) {
                atCallback.getSelectedUsers().remove(user);
            } else if (atCallback.canAddMore()) {
                atCallback.getSelectedUsers().add(user);
            } else {
                ToastUtil.show("最多可@10人");
            }
            atCallback.refresh();
            // Notifies the tapped position itself, as the adapter has no header row. Any change to
            // headers or offsets must keep these two numbers in step.
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the entity's own itemType; an empty list or a null entity falls back to
        // RecyclerView's default of 0.
        if (followers != null && !followers.isEmpty()) {
            FollowerEntity entity = followers.get(position);
            if (entity != null) {
                return entity.itemType;
            }
        }

        return super.getItemViewType(position);
    }

    /**
     * Holders are recycled, so every branch below resets color and gradient explicitly; skipping
     * one would leak the previous row's styling.
     */
    private void fillItemViews(int position, FollowerEntity entity, ProfileViewHolder viewHolder, View.OnClickListener holderClickListener) {
        if (entity == null || viewHolder == null) return;

        viewHolder.nickName.setText(!TextFormatUtils.isNullOrEmpty(entity.ps_name) ? entity.ps_name : entity.name);
        // Value 1 or 2 gives a fixed solid color, and 3 gives a three-stop gradient at angle 184.
        // Any other value, including 0 or a negative one, gives the plain color_000000 resource.
        if (entity.nameHighlightColor > 0) {
            if (entity.nameHighlightColor == 1) {
                viewHolder.nickName.clearGradient();
                viewHolder.nickName.setTextColor(Color.parseColor("#A32EFF"));
            } else if (entity.nameHighlightColor == 2) {
                viewHolder.nickName.clearGradient();
                viewHolder.nickName.setTextColor(Color.parseColor("#FF7E00"));
            } else if (entity.nameHighlightColor == 3) {
                viewHolder.nickName.setTextColor(DeviceInfo.INSTANCE.getColor(R.color.color_000000));
                viewHolder.nickName.setAngle(184);
                viewHolder.nickName.setGradientColors(new int[]{Color.parseColor("#F300E8"), Color.parseColor("#FF2C66"), Color.parseColor("#FF7E00")});
            } else {
                viewHolder.nickName.clearGradient();
                viewHolder.nickName.setTextColor(DeviceInfo.INSTANCE.getColor(R.color.color_000000));
            }
        }else {
            viewHolder.nickName.clearGradient();
            viewHolder.nickName.setTextColor(DeviceInfo.INSTANCE.getColor(R.color.color_000000));
        }

        // The secondary line shows the raw name after a fixed prefix, even when the main line
        // shows ps_name.
        if (isShowNickname()) {     // show nick name
            viewHolder.nameView.setText("昵称:" + entity.name);
            viewHolder.nameView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.nameView.setVisibility(View.GONE);
        }
        viewHolder.otherMsg.setText(entity.callbookDesc);
        // sex
        int resId = "M".equals(entity.sex) ? R.drawable.bbc_profile_sex_male : R.drawable.bbc_profile_sex_female;
        viewHolder.genderIcon.setImageResource(resId);
        // relation graph
        if (("qin_mi".equals(sourceType) || isSelectMode()) && null != entity.relationGraphVo) {
            viewHolder.relationTagLayout.setVisibility(View.VISIBLE);
            GlideManagers.with(viewHolder.relationTagImage)
                    .load(entity.relationGraphVo.relationNameBgIcon)
                    .into(viewHolder.relationTagImage);
            ViewUtil.applyFont(AppEnvironment.context, viewHolder.qinMiView);
            viewHolder.qinMiView.setText(entity.relationGraphVo.relationName + "Lv" + entity.relationGraphVo.relationLevel);
        } else {
            viewHolder.relationTagLayout.setVisibility(View.GONE);
        }

        // online status
        if (entity.online) {
            viewHolder.onlineIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.onlineIcon.setVisibility(View.GONE);
        }
        // avatar
        String avatar = UrlUtil.getAlbumImageUrl(entity.avatar, UrlUtil.ImageSizeType.SMALL);
        Glide.with(viewHolder.avatar.mCircleImageView)
                .load(avatar)
                .apply(avatarOptions)
                .into(viewHolder.avatar.mCircleImageView);
        // The ripple ring is hidden and disabled on every bind, although the holder configures its
        // color and width.
        if (viewHolder.portraitParent != null) {
            viewHolder.portraitParent.hide();
            viewHolder.portraitParent.setEnableRipple(false);
        }
        // The holder sets a border color and width, but drawing is switched off here on every
        // bind.
        viewHolder.avatar.mCircleImageView.setEnableBorderDraw(false);
        // 隐藏在线房间tag
        if (viewHolder.onlineRoomTag != null) {
            viewHolder.onlineRoomTag.setVisibility(View.GONE);
        }
        // The "1"/"0" tag is the only state the click handler reads to decide between removing and
        // adding.
        if (isAtUser(entity.userid)) {
            viewHolder.relationButton.setImageResource(R.drawable.selector_feed_at_enable);
            viewHolder.relationButton.setTag("1");
        } else {
            viewHolder.relationButton.setImageResource(R.drawable.selector_feed_at_un);
            viewHolder.relationButton.setTag("0");
        }
    }

    /**
     * Builds a probe with a null name and zero values, so the match depends on how
     * SelectAtUserInfo defines equality.
     */
    private boolean isAtUser(String userId) {
        if (atCallback == null) return false;
        return atCallback.getSelectedUsers().contains(new SelectAtUserInfo(userId, null, 0, 0));
    }

    @Override
    public int getItemCount() {
        return followers != null ? followers.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((ProfileViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Looks up each child view once per inflated row. portraitParent and onlineRoomTag are
     * null-checked wherever they are used; the other views are not.
     */
    public static class ProfileViewHolder extends RecyclerView.ViewHolder {
        ImageView relationButton;
        TextView nameView;
        PortraitView avatar;
        ImageView genderIcon;
        GifTextView nickName;
        TextView otherMsg;
        ImageView onlineIcon;
        TextView qinMiView;
        ImageView relationTagImage;
        View relationTagLayout;
        TextView onlineRoomTag;
        ExtRippleCircleFrameLayout portraitParent;

        ProfileViewHolder(View itemView) {
            super(itemView);
            relationButton = itemView.findViewById(R.id.iv_relation_button);
            nameView = itemView.findViewById(R.id.tv_named);
            avatar = itemView.findViewById(R.id.civ_portrait);
            genderIcon = itemView.findViewById(R.id.iv_gender_logo);
            nickName = itemView.findViewById(R.id.tv_nick_name);
            otherMsg = itemView.findViewById(R.id.tv_other_msg);
            onlineIcon = itemView.findViewById(R.id.iv_online);
            qinMiView = itemView.findViewById(R.id.tv_qin_mi);
            relationTagImage = itemView.findViewById(R.id.iv_relation_graph_tag_image);
            relationTagLayout = itemView.findViewById(R.id.fl_relation_graph_tag_layout);
            portraitParent = itemView.findViewById(R.id.rl_portrait_parent);
            if (portraitParent != null) {
                portraitParent.setRippleColor(0xFF, 0x00, 0xF1, 0xF7);
                // The 18 dp ripple width is converted to pixels with the app context.
                portraitParent.setRippleWidth((int) DisplayUtils2.dpToPx(18.0F, AppEnvironment.context));
            }

            avatar.mCircleImageView.setBorderColor(Color.WHITE);
            avatar.mCircleImageView.setBorderWidth(DisplayUtils2.dpToPx(1, AppEnvironment.context));
            onlineRoomTag = itemView.findViewById(R.id.relation_user_online_room_tag);
        }
    }

    /**
     * Replaces the row only for a non-null entity at a position inside the list. The full refresh
     * runs even when nothing was replaced.
     */
    public void updateItem(FollowerEntity entity, int position) {
        if (entity != null && !CollectionUtil.isEmpty(followers) && position >= 0 && position < followers.size()) {
            followers.set(position, entity);
        }
        notifyDataSetChanged();
    }

    public void setAtCallback(AtSelectionCallback callback) {
        this.atCallback = callback;
    }

    /**
     * getSelectedUsers must return a mutable list, because the adapter adds and removes entries on
     * it directly. canAddMore is checked before each add, and refresh is called after every
     * toggle.
     */
    public interface AtSelectionCallback {
        List<SelectAtUserInfo> getSelectedUsers();
        void refresh();
        boolean canAddMore();
    }
}
