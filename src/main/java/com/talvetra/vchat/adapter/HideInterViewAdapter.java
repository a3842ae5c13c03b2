/*
 * Shows a list of user rows in a RecyclerView, with a footer row for any entry whose isMore flag
 * is true. getItemViewType returns type 1 for such entries and 0 otherwise, and onCreateViewHolder
 * inflates the footer layout for every type other than 0. Each bound user row stores its adapter
 * position as a tag on the avatar, cancel text, VIP label and whole row. One shared debounced
 * click listener reads that tag back and passes the view and position to the ActionListener. The
 * list grows through addItems or addItem and shrinks through removeItem, and the public items
 * field can also be assigned directly.
 */
package com.talvetra.vchat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talvetra.vchat.R;
import com.talvetra.vchat.app.common.api.response.HideInterViewItemBean;
import com.talvetra.vchat.bb.common.callback.ActionListener;
import com.talvetra.vchat.bb.common.callback.DebouncedClickListener;
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.chat.common.util.ListUtil;
import com.talvetra.vchat.bb.common.widget.PortraitView;
import com.talvetra.vchat.bb.common.widget.emoji.view.GifTextView;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class HideInterViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be null until addItems runs or it is assigned; getItemCount then reports zero rows, but
     * addItem calls add on it directly and needs it to exist first.
     */
    public List<HideInterViewItemBean> items;

    private ActionListener listener;

    public HideInterViewAdapter(ActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 is a user row; any other value, including 1 from getItemViewType, gets the footer
        // layout, which binds no data.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_item_hide_interview, parent, false);
            HideInterviewViewHolder viewHolder = new HideInterviewViewHolder(view);
            return viewHolder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bbc_item_feed_comment_footer, parent, false);
            FooterViewHolder holder = new FooterViewHolder(view);
            return holder;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions out of range and null entries fall back to the superclass type, which
        // RecyclerView's default returns as 0, so they are laid out as user rows.
        if (items != null && !items.isEmpty() && position >= 0 && position < items.size()) {
            HideInterViewItemBean item = items.get(position);
            if (item == null) {
                return super.getItemViewType(position);
            }
            Boolean isMore = item.isMore();
            // A null isMore counts as false, so only an explicit true turns the entry into a
            // footer.
            return Boolean.TRUE.equals(isMore) ? 1 :0;

        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (CollectionUtil.isEmpty(items)) {
            return;
        }
        // Footers carry no data, so binding stops here, before the cast to HideInterviewViewHolder
        // below.
        if (holder instanceof FooterViewHolder) {
            return;
        }
        HideInterViewItemBean hideInterViewItemBean = items.get(position);
        HideInterviewViewHolder viewHolder = (HideInterviewViewHolder) holder;
        // The bind-time position is tagged on each clickable view so the shared clickListener can
        // report which row was tapped; the tags are refreshed on every rebind.
        viewHolder.cancelHideText.setTag(R.id.profile_relation_ship_item_pos_id, position);
        viewHolder.avatar.setTag(R.id.profile_relation_ship_item_pos_id, position);
        viewHolder.vipLabel.setTag(R.id.profile_relation_ship_item_pos_id, position);
        viewHolder.container.setTag(R.id.profile_relation_ship_item_pos_id, position);
        if (hideInterViewItemBean != null) {
            viewHolder.nickName.setText(hideInterViewItemBean.getName());
            // 性别
            int genderIconRes = "M".equals(hideInterViewItemBean.getSex()) ? R.drawable.bbc_profile_sex_male : R.drawable.bbc_profile_sex_female;
            // Any sex value other than exactly "M", null included, gets the female icon chosen
            // above.
            viewHolder.genderIcon.setImageResource(genderIconRes);
            Boolean online = hideInterViewItemBean.getOnline();
            // A null online value hides the icon the same way false does.
            viewHolder.onlineIcon.setVisibility(Boolean.TRUE.equals(online) ? View.VISIBLE : View.GONE);
            // The avatar is requested in the small image size before Glide loads it into the round
            // image view inside PortraitView.
            String avatar = UrlUtil.getAlbumImageUrl(hideInterViewItemBean.getAvatar(), UrlUtil.ImageSizeType.SMALL);
            Glide.with(viewHolder.avatar.mCircleImageView).load(avatar).into(viewHolder.avatar.mCircleImageView);
            viewHolder.avatar.setOnClickListener(clickListener);
            viewHolder.cancelHideText.setOnClickListener(clickListener);
            viewHolder.container.setOnClickListener(clickListener);
            // The label shows only when VIP icon data exists and both vipMember and showVipIcon
            // are set; svipMember then picks the SVIP image over the plain VIP one.
            if (hideInterViewItemBean.getVipIcon() != null && (hideInterViewItemBean.getVipIcon().vipMember ) && hideInterViewItemBean.getVipIcon().showVipIcon) {
               viewHolder.vipLabel.setVisibility(View.VISIBLE);
               if (hideInterViewItemBean.getVipIcon() != null && hideInterViewItemBean.getVipIcon().svipMember) {
                 viewHolder.vipLabel.setImageResource(R.drawable.icon_svip_label);
               } else {
                 viewHolder.vipLabel.setImageResource(R.drawable.icon_vip_label);
               }
            } else {
              // Explicitly hidden so a recycled holder does not keep the label from a row bound
              // earlier.
              viewHolder.vipLabel.setVisibility(View.GONE);
            }
            viewHolder.vipLabel.setOnClickListener(clickListener);
        }

    }

    /**
     * Shared by all rows; the cast of the tag to int needs the position tag set in
     * onBindViewHolder, so only views tagged there may use this listener.
     */
    private View.OnClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            if (listener != null) {
                int pos = (int) v.getTag(R.id.profile_relation_ship_item_pos_id);
                listener.onViewEvent(v, pos);
            }
        }
    };

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }


    /**
     * Looks up the row's views once when the holder is created; container is the row's root view
     * itself.
     */
    public static class HideInterviewViewHolder extends RecyclerView.ViewHolder {

        PortraitView avatar;
        GifTextView nickName;
        ImageView genderIcon;
        ImageView onlineIcon;
        TextView cancelHideText;
        View container;
        ImageView vipLabel;

        HideInterviewViewHolder(View itemView) {
            super(itemView);
            container = itemView;
            avatar = itemView.findViewById(R.id.civ_portrait);
            genderIcon = itemView.findViewById(R.id.iv_gender_logo);
            nickName = itemView.findViewById(R.id.tv_nick_name);
            onlineIcon = itemView.findViewById(R.id.iv_online);
            cancelHideText = itemView.findViewById(R.id.tv_cancel_hide_interview);
            vipLabel = itemView.findViewById(R.id.iv_vip_label);
            // Draws a 1 dp white border around the round avatar, converting dp to pixels through
            // the application context.
            avatar.mCircleImageView.setBorderColor(0xFFFFFFFF);
            avatar.mCircleImageView.setBorderWidth(DisplayUtils2.dpToPx(1, AppEnvironment.context));
        }
    }

    /**
     * Footer row with no bound views; its layout is shown as inflated.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Ignores a null or empty list and any position outside 0 to size minus 1.
     * notifyDataSetChanged rebinds every row, which also refreshes the position tags of rows that
     * moved up after the removal.
     */
    public void removeItem(int position) {
        if (ListUtil.isListEmpty(items)){
            return;
        }
        if (position < 0 || position >= items.size()) {
            return;
        }
        items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Appends at the end and announces only the new last position; rows already bound keep valid
     * tags because their positions do not change.
     */
    public void addItem(HideInterViewItemBean bean) {
        items.add(bean);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Creates the list on first use, appends a non-empty batch, and always requests a full rebind,
     * even when nothing was added.
     */
    public void addItems(List<HideInterViewItemBean> hideInterViewItemBeans) {
        if(items == null) {
            items = new ArrayList<>();
        }
        if (hideInterViewItemBeans != null && !hideInterViewItemBeans.isEmpty()) {
            items.addAll(hideInterViewItemBeans);
        }
        notifyDataSetChanged();
    }
}
