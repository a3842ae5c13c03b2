/*
 * Lists blocked users in a RecyclerView, one row per BlackUserEntity with avatar, name, age,
 * gender, VIP badge and level icon. updateData either replaces or appends entries and then
 * redraws. onBindViewHolder fills each row, sends taps on the action text to the injected
 * ItemClickListener and taps on the portrait to the profile screen. When the last row is bound and
 * loading more is enabled, it asks the OnLoadMoreListener for more data. The activity passed to
 * the constructor is used to open profiles.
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
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.entity.BlackUserEntity;
import com.talvetra.vchat.bb.common.callback.DebouncedClickListener;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.bb.common.profilenav.ProfileNavigator;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.chat.common.util.ViewUtil;
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout;
import com.talvetra.vchat.bb.common.widget.PortraitView;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.util.CollectionUtil;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.util.DoubleClickInterceptor;

import java.util.ArrayList;
import java.util.List;

public class
BlackUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<BlackUserEntity> blackUsers;
    private ItemClickListener<BlackUserEntity> itemClickListener;
    /**
     * One set of Glide options shared by the VIP, level and avatar loads: a light grey colour as
     * placeholder and on error, with the memory cache left on.
     */
    private RequestOptions requestOptions = new RequestOptions()
            .skipMemoryCache(false)
            .placeholder(new ColorDrawable(DeviceInfo.INSTANCE.getColor(R.color.color_EEEEEE)))
            .error(R.color.color_EEEEEE);
    private FragmentManager fragmentManager;
    /**
     * Fixed row height in pixels, read once per adapter and applied to every inflated row.
     */
    private int itemHeight = DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_75_dp);
    private FragmentActivity activity;

    public BlackUserAdapter(FragmentActivity activity, FragmentManager fragmentManager, ItemClickListener<BlackUserEntity> itemClickListener) {
        this.itemClickListener = itemClickListener;
        this.fragmentManager = fragmentManager;
        this.activity = activity;
    }

    /**
     * With clear, the held list is emptied and refilled from blackUsers; if no list is held yet,
     * the given list object itself is kept, so later calls clear or append to the caller's list.
     * Without clear, entries are appended to a list created when needed. Null or empty input adds
     * nothing, and every row is redrawn in each case.
     */
    public void updateData(boolean clear, List<BlackUserEntity> blackUsers) {
        if (clear){
            if (this.blackUsers != null) {
                this.blackUsers.clear();
                if (blackUsers != null && !blackUsers.isEmpty()){
                    this.blackUsers.addAll(blackUsers);
                }
            }else{
                this.blackUsers=blackUsers;
            }
        }else{
            if (this.blackUsers == null) {
                this.blackUsers = new ArrayList<>();
            }
            if (blackUsers != null && !blackUsers.isEmpty()){
                this.blackUsers.addAll(blackUsers);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_black_list_relation, viewGroup, false);
        // Replaces the layout's own root size so that every row is itemHeight tall. The action
        // text is set to 74 by 34 dp, converted to pixels.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        BlackUserViewHolder viewHolder = new BlackUserViewHolder(view);
        viewHolder.agreeText.getLayoutParams().width = DeviceInfo.INSTANCE.dpToPx(74.0F);
        viewHolder.agreeText.getLayoutParams().height =DeviceInfo.INSTANCE.dpToPx(34.0F);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (CollectionUtil.isEmpty(blackUsers)){
            return;
        }
        final BlackUserEntity user = blackUsers.get(position);
        if (user == null){
            return;
        }
        BlackUserViewHolder vh = (BlackUserViewHolder) holder;
        //设置内容
        vh.agreeText.setTag(R.id.profile_relation_ship_item_pos_id, holder.getAdapterPosition());
        vh.agreeText.setTag(R.id.profile_relation_ship_item_bean_id, user);
        // A new debounced listener is installed on every bind. The null check runs at click time,
        // so with a null itemClickListener taps do nothing.
        vh.agreeText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (itemClickListener != null) {
                    int pos = (int) v.getTag(R.id.profile_relation_ship_item_pos_id);
                    BlackUserEntity bean = (BlackUserEntity) v.getTag(R.id.profile_relation_ship_item_bean_id);
                    itemClickListener.onItemClick(v, pos, bean);
                }
            }
        });

        // Only the exact string M picks the male icon; any other non-null value shows the female
        // icon.
        if (user.sex == null) {
            vh.genderIcon.setVisibility(View.GONE);
        } else {
            vh.genderIcon.setVisibility(View.VISIBLE);
            int resId = "M".equals(user.sex) ? R.drawable.bbc_profile_sex_male : R.drawable.bbc_profile_sex_female;
            vh.genderIcon.setImageResource(resId);
        }
        if (user.vipInfo != null && !TextUtils.isEmpty(user.vipInfo.getLevelIcon())) {
            vh.vipInfoLayout.setVisibility(View.VISIBLE);
            Glide.with(vh.vipIcon).load(user.vipInfo.getLevelIcon()).apply(requestOptions).into(vh.vipIcon);
            vh.vipName.setText(user.vipInfo.getName());
            // Level 8 and above gets dark text #31314A and lower levels get white text; for
            // example, level 7 shows white and level 8 shows dark.
            if(user.vipInfo.getLevel() >= 8){
                vh.vipName.setTextColor(Color.parseColor("#31314A"));
            }else{
                vh.vipName.setTextColor(Color.parseColor("#ffffff"));
            }
            vh.vipLevel.setText(String.valueOf(user.vipInfo.getLevel()));
        } else {
            vh.vipInfoLayout.setVisibility(View.GONE);
        }

        // The icon is shown only when planetInfo has a non-empty level icon URL.
        if (user.planetInfo == null || TextFormatUtils.isNullOrEmpty(user.planetInfo.getLevelIcon())) {
            vh.levelIcon.setVisibility(View.GONE);
        } else {
            vh.levelIcon.setVisibility(View.VISIBLE);
            Glide.with(vh.levelIcon).load(user.planetInfo.getLevelIcon()).apply(requestOptions).into(vh.levelIcon);
        }

        bindItemExtras(position, user, vh);

        // 控制是否开启自动加载更多
        if (loadMoreEnabled && position == getItemCount() - 1 && loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the default view type, so one layout and one holder class serve the whole
        // list.
        return super.getItemViewType(position);
    }

    /**
     * Binds the portrait tap, the nickname, the avatar with its decorators, and the age line.
     */
    private void bindItemExtras(int position, final BlackUserEntity user, BlackUserViewHolder vh) {
        if (user == null || vh == null) {
            return;
        }
        vh.portrait.setOnClickListener(v -> {
            this.openUserProfile(user, v);
        });
        vh.nickName.setText(user.name);

        // The avatar URL is converted to the small image size before it is loaded into the
        // portrait's inner circle image.
        String avatarUrl = UrlUtil.getAlbumImageUrl(user.avatar, UrlUtil.ImageSizeType.SMALL);
        Glide.with(vh.portrait.mCircleImageView).load(avatarUrl).apply(requestOptions).into(vh.portrait.mCircleImageView);
        vh.portrait.setDecorators(user.decorators);

        // An age of 0 hides the line; any other age is shown as the number followed by 岁, so 25
        // gives 25岁.
        if (user.age == 0) {
            vh.otherMsg.setVisibility(View.GONE);
        } else {
            vh.otherMsg.setVisibility(View.VISIBLE);
            vh.otherMsg.setText(String.format("%d岁", user.age));
        }

    }

    /**
     * 跳转到他人的个人主页
     */
    private void openUserProfile(final BlackUserEntity bean, View view) {
        // Repeated taps that DoubleClickInterceptor filters out are ignored. The profile opens
        // with the user's id and an empty second argument.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) return;
        ProfileNavigator.Companion.openProfile(activity, bean.userid, "");
    }

    @Override
    public int getItemCount() {
        return blackUsers == null ? 0 : blackUsers.size();
    }

    /**
     * Views are looked up once per row from item_black_list_relation. The font for the VIP level
     * text is applied here, so it is set once per holder rather than on every bind.
     */
    static public class BlackUserViewHolder extends RecyclerView.ViewHolder {
        ImageView genderIcon;//性别
        ImageView levelIcon;//等级
        TextView agreeText;
        PortraitView portrait;
        TextView nickName;
        TextView otherMsg;
        RippleCircleFrameLayout rippleLayout;
        View itemRoot;
        View vipInfoLayout;
        ImageView vipIcon;
        TextView vipName;
        TextView vipLevel;

        BlackUserViewHolder(View itemView) {
            super(itemView);
            this.genderIcon = itemView.findViewById(R.id.iv_gender_logo);
            this.levelIcon = itemView.findViewById(R.id.iv_level);
            this.agreeText = itemView.findViewById(R.id.tv_relation_agree);
            this.portrait = itemView.findViewById(R.id.civ_portrait);
            this.nickName = itemView.findViewById(R.id.tv_nick_name);
            this.otherMsg = itemView.findViewById(R.id.tv_other_msg);
            this.rippleLayout = itemView.findViewById(R.id.fl_ripple);
            this.itemRoot = itemView.findViewById(R.id.ll_item_root);
            this.vipInfoLayout = itemView.findViewById(R.id.vip_info_layout);
            this.vipIcon = itemView.findViewById(R.id.vip_info_icon);
            this.vipName = itemView.findViewById(R.id.vip_info_name);
            this.vipLevel = itemView.findViewById(R.id.vip_info_level);
            ViewUtil.applyFont(AppEnvironment.context, vipLevel);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * On by default, so binding the last row calls loadMoreListener until
     * setLoadMoreEnabled(false) is called.
     */
    boolean loadMoreEnabled = true;
    OnLoadMoreListener loadMoreListener;

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.loadMoreListener = onLoadMoreListener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }
}
