/*
 * Drives a three-column grid of selectable room modes on the same cell layout used for games: each
 * cell is a rounded gradient behind a name, coloured by whether its bean is flagged selected.
 * Sizes are computed once in the constructor and applied in createHolder. bindViewHolder paints a
 * cell and stores its position and bean as tags, which handleItemClick hands to the listener after
 * a double-click check. Selection is the selected flag on the beans themselves; selectPosition
 * moves it, and hasSelected, getSelectedBean and getItems read it back. Each method except
 * getItems first consults PatchProxy and returns its result when it reports the call supported.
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
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.ScreenUtil;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.entity.RoomModeBean;
import com.talvetra.vchat.module_room.widget.BlackMaskImageView;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

/**
 * Holds no selection state of its own; every selection query walks the bean list.
 */
public class RoomModeAdapter extends RecyclerView.Adapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Kept by reference: selectPosition edits the flags of these same beans, and getItems returns
     * this same list.
     */
    private List<RoomModeBean> items;
    private ItemClickListener<RoomModeBean> listener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 44086, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Casts unconditionally, relying on onCreateViewHolder producing only ModeViewHolder
        // instances.
        bindViewHolder((ModeViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 44087, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class);
        if (proxy.isSupported) {
            return (RecyclerView.ViewHolder) proxy.result;
        }
        return createHolder(parent, viewType);
    }

    /**
     * Looks up the container, icon, label and background image once per inflated cell.
     */
    public static class ModeViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        ImageView selectedIcon;
        TextView nameView;
        BlackMaskImageView bgView;

        ModeViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.item_container_layout);
            selectedIcon = itemView.findViewById(R.id.item_selected_iv);
            nameView = itemView.findViewById(R.id.item_name);
            bgView = itemView.findViewById(R.id.item_bg_iv);
        }
    }


    public RoomModeAdapter(List<RoomModeBean> items, ItemClickListener<RoomModeBean> listener) {
        this.items = items;
        int screenWidth = ScreenUtil.INSTANCE.getScreenWidth(DeviceInfo.INSTANCE.getAppContext2());
        int itemSpace = DeviceInfo.INSTANCE.getResources2().getDimensionPixelOffset(R.dimen.dimens_1_dp);  // 空出item间隔
        int marginWidth = DeviceInfo.INSTANCE.getResources2().getDimensionPixelOffset(R.dimen.dimens_18_dp);//整体的padding
        // Two item gaps are also subtracted before splitting into three: with a 1080 px screen, a
        // 54 px margin and a 3 px gap, (1080 - 54 - 3 * 2) / 3 = 340 px, with any remainder
        // truncated.
        itemWidth = (screenWidth - marginWidth - itemSpace * 2) / 3;
        int verticalSpacing = DensityUtil.dpToPx(DeviceInfo.INSTANCE.getAppContext2(), 4.0F);
        int marginDp = DeviceInfo.INSTANCE.getResources2().getDimensionPixelOffset(R.dimen.dimens_6_dp);
        // If the two resources resolve to 111 px and 18 px and 4 dp becomes 12 px, each cell is
        // 111 + 2 * 12 + 18 = 153 px tall.
        itemHeight = DeviceInfo.INSTANCE.getResources2().getDimensionPixelOffset(R.dimen.dimens_37_dp) + verticalSpacing * 2 + marginDp;
        this.listener = listener;
    }

    /**
     * Assigned in the constructor above even though declared here; createHolder reads them for
     * every cell, so they never follow a later screen-size change.
     */
    private int itemWidth;
    private int itemHeight;

    public void setItems(List<RoomModeBean> items) {
        if (PatchProxy.proxy(new Object[]{items}, this, changeQuickRedirect, false, 44078, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        this.items = items;
        // A full refresh, since nothing is known about how the new list relates to the old one.
        notifyDataSetChanged();
    }

    public ModeViewHolder createHolder(ViewGroup parent, int viewType) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 44079, new Class[]{ViewGroup.class, Integer.TYPE}, ModeViewHolder.class);
        if (proxy.isSupported) {
            return (ModeViewHolder) proxy.result;
        }
        // With a null parent the root's own layout size is dropped, so the explicit params carry
        // the precomputed size.
        View itemView = View.inflate(parent.getContext(), R.layout.create_room_grid_item, null);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemWidth, itemHeight);
        itemView.setLayoutParams(params);
        return new ModeViewHolder(itemView);
    }

    public void bindViewHolder(ModeViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 44080, new Class[]{ModeViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Only positions below getItemCount are bound, so items exists here; a null bean returns
        // early and the reused cell keeps whatever it showed before.
        RoomModeBean bean = items.get(position);
        if (bean == null) {
            return;
        }
        holder.itemView.setTag(position);
        if (bean.getSelected() == 1) { // 选中
            ViewCompat.setBackground(holder.container, null);
            holder.selectedIcon.setVisibility(View.GONE);
            holder.bgView.setShowMask(false);
            GradientDrawable createRectF = null;
            // The selected state reads stops 0 and 1 and needs at least two colours; otherwise the
            // fixed pair below is used.
            if (bean.getColours() != null && bean.getColours().size() >= 2) {
                createRectF = TextFormatUtils.createGradientDrawable(
                        new Pair<>(bean.getColours().get(0).getPoint(), bean.getColours().get(0).getValue()),
                        new Pair<>(bean.getColours().get(1).getPoint(), bean.getColours().get(1).getValue())
                );
            } else {
                createRectF = TextFormatUtils.createGradientDrawable(
                        new Pair<>("0,0.5", "127,254,237"),
                        new Pair<>("1,0.5", "127,219,254")
                );
            }
            if (createRectF != null) {
                // Both states round the drawable with the same 25 dp dimension and put it behind
                // the background image view.
                createRectF.setCornerRadius(DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_25_dp));
                holder.bgView.setBackgroundDrawable(createRectF);
            }
            holder.nameView.setTextColor(AppEnvironment.INSTANCE.getColor(R.color.color_000000));
        } else {
            ViewCompat.setBackground(holder.container, null);
            ViewCompat.setBackground(holder.selectedIcon, null);
            holder.selectedIcon.setVisibility(View.GONE);
            holder.bgView.setShowMask(false);
            GradientDrawable createRectF = null;
            // The unselected state reads stops 2 and 3, so it needs four colours; with two or
            // three, only the selected look is custom, and this state falls back to a pair whose
            // two stops carry the same value.
            if (bean.getColours() != null && bean.getColours().size() >= 4) {
                createRectF = TextFormatUtils.createGradientDrawable(
                        new Pair<>(bean.getColours().get(2).getPoint(), bean.getColours().get(2).getValue()),
                        new Pair<>(bean.getColours().get(3).getPoint(), bean.getColours().get(3).getValue())
                );
            } else {
                createRectF = TextFormatUtils.createGradientDrawable(
                        new Pair<>("0,0.5", "247,247,247"),
                        new Pair<>("1,0.5", "247,247,247")
                );
            }
            if (createRectF != null) {
                createRectF.setCornerRadius(DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_25_dp));
                holder.bgView.setBackgroundDrawable(createRectF);
            }
            // Grey for unselected names; the selected branch uses the color_000000 resource
            // instead.
            holder.nameView.setTextColor(Color.parseColor("#808080"));
        }

        // Reset on every bind, because a recycled holder may carry settings from another row.
        holder.nameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        holder.nameView.setText(bean.getName());


        // handleItemClick depends on these two keyed tags, so they are written before the click
        // listener is attached.
        holder.itemView.setTag(R.id.create_room_tag_item_position_id, position);
        holder.itemView.setTag(R.id.create_room_tag_item_bean_id, bean);
        holder.itemView.setOnClickListener(this::handleItemClick);
    }


    private void handleItemClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 44088, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // A tap that DoubleClickInterceptor treats as a repeat is swallowed here.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }
        int position = (int) v.getTag(R.id.create_room_tag_item_position_id);
        RoomModeBean bean = (RoomModeBean) v.getTag(R.id.create_room_tag_item_bean_id);
        listener.onItemClick(v, position, bean);
    }

    @Override
    public int getItemCount() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 44082, new Class[0], Integer.TYPE);
        if (proxy.isSupported) {
            return (Integer) proxy.result;
        }
        // Null is reported as zero rows.
        return items != null ? items.size() : 0;
    }

    /**
     * Stops at the first bean whose flag is 1; null or empty lists yield false.
     */
    public boolean hasSelected() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 44083, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        if (items == null || items.isEmpty()) return false;
        for (RoomModeBean roomModeBean : items) {
            if (roomModeBean.getSelected() == 1) return true;
        }
        return false;
    }

    /**
     * First flagged bean in list order, or null when there is none or the list is null or empty.
     */
    public RoomModeBean getSelectedBean() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 44084, new Class[0], RoomModeBean.class);
        if (proxy.isSupported) {
            return (RoomModeBean) proxy.result;
        }
        if (items == null || items.isEmpty()) return null;
        for (RoomModeBean roomModeBean : items) {
            if (roomModeBean.getSelected() == 1) return roomModeBean;
        }
        return null;
    }

    /**
     * Out-of-range positions change nothing. The loop clears only the first flagged bean it meets,
     * then the target is flagged and both rows are rebound: with row 0 selected, selectPosition(2)
     * refreshes rows 0 and 2. Re-selecting the current row clears and re-sets the same bean, so it
     * stays selected and is notified twice.
     */
    public void selectPosition(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 44085, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (items == null || items.isEmpty() || position < 0 || position >= items.size()) return;
        int oldPosition = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getSelected() == 1) {
                oldPosition = i;
                break;
            }
        }
        if (oldPosition >= 0) {
            items.get(oldPosition).setSelected(0);
            notifyItemChanged(oldPosition);
        }
        items.get(position).setSelected(1);
        notifyItemChanged(position);
    }

    /**
     * Exposes the live list, including the selection flags that selectPosition has written.
     */
    public List<RoomModeBean> getItems() {
        return items;
    }
}
