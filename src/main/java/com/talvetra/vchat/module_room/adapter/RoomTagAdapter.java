/*
 * Shows room tags as fixed-size cells in a three-column grid, with sizes computed once in the
 * constructor from the screen width. Each bind paints a gradient background and text colour
 * depending on whether the row is the stored selected index. Gradient stops come from the tag's
 * own colours, and a fixed fallback is used when too few are given. Clicks pass through a
 * double-click check, then reach the listener with the position and tag read back from tags stored
 * on the view. Replacing the list diffs old against new and dispatches fine-grained change events.
 */
package com.talvetra.vchat.module_room.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.ScreenUtil;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.entity.RoomTagBean;
import com.talvetra.vchat.module_room.widget.BlackMaskImageView;
import com.talvetra.vchat.util.DoubleClickInterceptor;

import java.util.List;

public class RoomTagAdapter extends RecyclerView.Adapter {
    private List<RoomTagBean> tags;
    private ItemClickListener<RoomTagBean> listener;
    /**
     * -1 means nothing is selected; setSelectedPosition only stores the index, so rows repaint
     * only when they are next bound.
     */
    private int selectedPosition = -1;
    private int itemWidth;
    private int itemHeight;

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setTags(List<RoomTagBean> newTags) {
        List<RoomTagBean> oldTags = tags;
        // The field is swapped before the diff is dispatched, so getItemCount already reports the
        // new size when RecyclerView handles the change events.
        tags = newTags;
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldTags != null ? oldTags.size() : 0;
            }

            @Override
            public int getNewListSize() {
                return newTags != null ? newTags.size() : 0;
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // Out-of-range or null lists count as different items. Identity and content both
                // use equals, so a changed tag shows up as a removal plus an insertion rather than
                // an in-place change.
                if (oldTags == null || oldTags.size() <= oldItemPosition || newTags == null || newTags.size() <= newItemPosition) {
                    return false;
                }
                return oldTags.get(oldItemPosition).equals(newTags.get(newItemPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                if (oldTags == null || oldTags.size() <= oldItemPosition || newTags == null || newTags.size() <= newItemPosition) {
                    return false;
                }
                return oldTags.get(oldItemPosition).equals(newTags.get(newItemPosition));
            }
        }).dispatchUpdatesTo(this);
    }

    public RoomTagAdapter(List<RoomTagBean> tags, ItemClickListener<RoomTagBean> listener) {
        this.tags = tags;
        // Worked example: a 1080 px screen with spacing 12 and padding 126 gives (1080 - 126 - 24)
        // / 3 = 310 px per cell, using integer division.
        int screenWidth = ScreenUtil.INSTANCE.getScreenWidth(DeviceInfo.INSTANCE.getAppContext2());
        int spacing = DeviceInfo.INSTANCE.getResources2().getDimensionPixelOffset(R.dimen.dimens_4_dp);
        int horizonPadding = DeviceInfo.INSTANCE.getResources2().getDimensionPixelOffset(R.dimen.dimens_42_dp);
        // Three items per row
        itemWidth = (screenWidth - horizonPadding - spacing * 2) / 3;
        int sp_4 = DensityUtil.dpToPx(DeviceInfo.INSTANCE.getAppContext2(), 4.0F);
        int iconHeight = DeviceInfo.INSTANCE.getResources2().getDimensionPixelOffset(R.dimen.dimens_6_dp);
        // The inner area, inset by sp_4 on each side, keeps a 50:96 height-to-width ratio, with
        // the icon height added on top. With itemWidth 310, sp_4 12 and icon 18: (310 - 24) * 50 /
        // 96 = 148, then 148 + 24 + 18 = 190 px.
        itemHeight = (itemWidth - sp_4 * 2) * 50 / 96 + sp_4 * 2 + iconHeight;        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((TagViewHolder) holder, position);
    }

    public TagViewHolder createItemView(@NonNull ViewGroup parent, int viewType) {
        View root = View.inflate(parent.getContext(), R.layout.create_room_grid_item, null);
        // View.inflate with a null root drops the layout's own params, so the computed cell size
        // is set explicitly.
        root.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemHeight));
        return new TagViewHolder(root);
    }

    public void bindItem(@NonNull TagViewHolder holder, int position) {
        RoomTagBean bean = tags.get(position);
        if (bean == null) {
            return;
        }
        // Each bind writes the position again, so a recycled view never carries a stale index.
        holder.itemView.setTag(position);
        if (position == selectedPosition) {
            // Selected
            ViewCompat.setBackground(holder.container, null);
            holder.selectedIcon.setVisibility(View.GONE);
            holder.background.setShowMask(false);
            GradientDrawable drawable;
            // The selected state uses colour stops 0 and 1 and needs at least two of them;
            // otherwise it falls back to a fixed two-stop gradient.
            if (bean.colours == null || bean.colours.size() < 2) {
                drawable = TextFormatUtils.createGradientDrawable(new Pair<>("0,0.5", "127,254,237"), new Pair<>("1,0.5", "127,219,254"));
            } else {
                drawable = TextFormatUtils.createGradientDrawable(new Pair<>(bean.colours.get(0).getPoint(), bean.colours.get(0).getValue()), new Pair<>(bean.colours.get(1).getPoint(), bean.colours.get(1).getValue()));
            }
            if (drawable != null) {
                drawable.setCornerRadius(DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_25_dp));
                holder.background.setBackgroundDrawable(drawable);
            }
            holder.nameView.setTextColor(AppEnvironment.INSTANCE.getColor(R.color.color_000000));
        } else {
            // Unselected
            ViewCompat.setBackground(holder.container, null);
            ViewCompat.setBackground(holder.selectedIcon, null);
            holder.selectedIcon.setVisibility(View.GONE);
            holder.background.setShowMask(false);
            GradientDrawable drawable;
            // The unselected state uses colour stops 2 and 3, so it needs at least four entries;
            // otherwise it falls back to a flat fixed gradient.
            if (bean.colours == null || bean.colours.size() < 4) {
                drawable = TextFormatUtils.createGradientDrawable(new Pair<>("0,0.5", "247,247,247"), new Pair<>("1,0.5", "247,247,247"));
            } else {
                drawable = TextFormatUtils.createGradientDrawable(new Pair<>(bean.colours.get(2).getPoint(), bean.colours.get(2).getValue()), new Pair<>(bean.colours.get(3).getPoint(), bean.colours.get(3).getValue()));
            }
            if (drawable != null) {
                drawable.setCornerRadius(DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_25_dp));
                holder.background.setBackgroundDrawable(drawable);
            }
            holder.nameView.setTextColor(Color.parseColor("#808080"));
        }
        holder.nameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        holder.nameView.setText(bean.name);
        // The click handler reads these keyed tags, not captured variables, so it always reflects
        // the most recent bind of this view.
        holder.itemView.setTag(R.id.create_room_tag_item_position_id, position);
        holder.itemView.setTag(R.id.create_room_tag_item_bean_id, bean);
        holder.itemView.setOnClickListener(v -> onItemClicked(v));
    }

    private void onItemClicked(View v) {
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }
        int position = (int) v.getTag(R.id.create_room_tag_item_position_id);
        RoomTagBean bean = (RoomTagBean) v.getTag(R.id.create_room_tag_item_bean_id);
        // The listener is called without a null check, so this adapter must be built with a
        // non-null listener.
        listener.onItemClick(v, position, bean);
    }

    @Override
    public int getItemCount() {
        return tags != null ? tags.size() : 0;
    }

    public RoomTagBean getItem(int position) {
        // Returns null unless the stored selected index is in range. The element returned is the
        // one at the given position, so callers pass the selected index.
        if(!isSelectionValid())
            return null;

        return tags.get(position);
    }

    public boolean isSelectionValid(){
        // Valid means the stored index falls within the current list, so the result can change
        // after setTags shrinks the list.
        return (selectedPosition >= 0 && selectedPosition < getItemCount());
    }

    public static class TagViewHolder extends RecyclerView.ViewHolder {
         RelativeLayout container;
         ImageView selectedIcon;
         TextView nameView;
        BlackMaskImageView background;

        TagViewHolder(@NonNull View view) {
            super(view);
            container = view.findViewById(R.id.item_container_layout);
            selectedIcon = view.findViewById(R.id.item_selected_iv);
            nameView = view.findViewById(R.id.item_name);
            background = view.findViewById(R.id.item_bg_iv);
        }
    }
}
