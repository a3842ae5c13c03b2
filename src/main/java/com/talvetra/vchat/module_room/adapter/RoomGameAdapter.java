/*
 * Feeds a three-column grid of selectable game entries, each cell a rounded gradient behind a
 * name. The constructor sizes every cell once from the screen width, and createHolder inflates
 * cells at that size. bindViewHolder paints each cell from its bean's selected flag and colour
 * list, then stores the position and bean as view tags that handleItemClick reads back for the
 * listener. Selection lives in the beans themselves: selectPosition moves the flag and refreshes
 * the two affected rows, while hasSelected and getSelectedBean scan for the first bean whose flag
 * is 1. Each method first asks PatchProxy and, when it reports the call supported, returns its
 * result instead of running the body.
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
import com.talvetra.vchat.module_room.entity.RoomGameBean;
import com.talvetra.vchat.module_room.widget.BlackMaskImageView;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

/**
 * 创建房间时 游戏玩法 需要的item
 */
public class RoomGameAdapter extends RecyclerView.Adapter {
    /**
     * Shared by all instances and handed to every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Kept by reference, not copied: selectPosition changes the selected flags of these beans in
     * place, so the caller's list sees the change.
     */
    private List<RoomGameBean> items;
    /**
     * Receives taps that pass the double-click check, with the tapped position and bean.
     */
    private ItemClickListener<RoomGameBean> listener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // When the proxy reports the call supported, the body is skipped; otherwise binding goes
        // through bindViewHolder, which assumes every holder came from createHolder as a
        // GameViewHolder.
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 44075, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        bindViewHolder((GameViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 44076, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class);
        if (proxy.isSupported) {
            return (RecyclerView.ViewHolder) proxy.result;
        }
        // Cells are all one type, so viewType is only passed through.
        return createHolder(parent, viewType);
    }

    /**
     * Caches the four child views of a create_room_grid_item cell so binding avoids repeated
     * lookups.
     */
    public static class GameViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        ImageView selectedIcon;
        TextView nameView;
        BlackMaskImageView bgView;

        GameViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.item_container_layout);
            selectedIcon = itemView.findViewById(R.id.item_selected_iv);
            nameView = itemView.findViewById(R.id.item_name);
            bgView = itemView.findViewById(R.id.item_bg_iv);
        }
    }

    /**
     * Cell size in pixels, fixed when the adapter is built and applied to every inflated cell; a
     * later change of screen width does not resize them.
     */
    private int itemWidth;
    private int itemHeight;

    public RoomGameAdapter(List<RoomGameBean> items, ItemClickListener<RoomGameBean> listener) {
        this.items = items;
        int screenWidth = ScreenUtil.INSTANCE.getScreenWidth(DeviceInfo.INSTANCE.getAppContext2());
        int itemSpace = DeviceInfo.INSTANCE.getResources2().getDimensionPixelOffset(R.dimen.dimens_1_dp);
        int marginWidth = DeviceInfo.INSTANCE.getResources2().getDimensionPixelOffset(R.dimen.dimens_10_dp);//整体的padding
        // Three cells share the width left after the margin, with integer division dropping the
        // remainder: a 1080 px screen with a 30 px margin gives (1080 - 30) / 3 = 350 px.
        itemWidth = (screenWidth - marginWidth) / 3;
        int verticalSpacing = DensityUtil.dpToPx(DeviceInfo.INSTANCE.getAppContext2(), 4.0F);
        int marginDp = DeviceInfo.INSTANCE.getResources2().getDimensionPixelOffset(R.dimen.dimens_6_dp);
        // If the two resources resolve to 111 px and 18 px and 4 dp converts to 12 px, the height
        // is 111 + 2 * 12 + 18 = 153 px.
        itemHeight = DeviceInfo.INSTANCE.getResources2().getDimensionPixelOffset(R.dimen.dimens_37_dp) + verticalSpacing * 2 + marginDp;
        this.listener = listener;
    }

    public void setItems(List<RoomGameBean> items) {
        if (PatchProxy.proxy(new Object[]{items}, this, changeQuickRedirect, false, 44067, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // Replaces the list reference and redraws every row, since the new list may differ in size
        // and order.
        this.items = items;
        notifyDataSetChanged();
    }

    public GameViewHolder createHolder(ViewGroup parent, int viewType) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 44068, new Class[]{ViewGroup.class, Integer.TYPE}, GameViewHolder.class);
        if (proxy.isSupported) {
            return (GameViewHolder) proxy.result;
        }
        // Inflated with no parent, so the XML root's layout size is not kept; the explicit
        // LayoutParams below impose the precomputed cell size.
        View itemView = View.inflate(parent.getContext(), R.layout.create_room_grid_item, null);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemWidth, itemHeight);
        itemView.setLayoutParams(params);
        return new GameViewHolder(itemView);
    }

    public void bindViewHolder(GameViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 44069, new Class[]{GameViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // RecyclerView binds only positions below getItemCount, so items is non-null here; a null
        // entry returns early and leaves the recycled cell showing its previous content.
        RoomGameBean bean = items.get(position);
        if (bean == null) {
            return;
        }
        holder.itemView.setTag(position);
        // Selected cells take their gradient from colours 0 and 1; unselected ones take it from
        // colours 2 and 3.
        if (bean.getSelected() == 1) { // 选中
            ViewCompat.setBackground(holder.container, null);
            holder.selectedIcon.setVisibility(View.GONE);
            holder.bgView.setShowMask(false);
            GradientDrawable createRectF = null;
            // Two stops are enough here; a list of one entry or none falls back to the built-in
            // pair.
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
            // Both states round the drawable with the same 25 dp dimension and set it as the
            // background of the image view.
            if (createRectF != null) {
                createRectF.setCornerRadius(DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_25_dp));
                holder.bgView.setBackgroundDrawable(createRectF);
            }
            holder.nameView.setTextColor(AppEnvironment.INSTANCE.getColor(R.color.color_000000));
        } else {
            ViewCompat.setBackground(holder.container, null);
            // Unlike the selected branch, this one also clears the icon's background.
            ViewCompat.setBackground(holder.selectedIcon, null);
            holder.selectedIcon.setVisibility(View.GONE);
            holder.bgView.setShowMask(false);
            GradientDrawable createRectF = null;
            // Needs at least four entries because stops 2 and 3 are read: a bean with exactly
            // three colours shows its own gradient when selected but the fallback when not.
            if (bean.getColours() != null && bean.getColours().size() >= 4) {
                createRectF = TextFormatUtils.createGradientDrawable(
                        new Pair<>(bean.getColours().get(2).getPoint(), bean.getColours().get(2).getValue()),
                        new Pair<>(bean.getColours().get(3).getPoint(), bean.getColours().get(3).getValue())
                );
            } else {
                createRectF = TextFormatUtils.createGradientDrawable(
                        new Pair<>("0,0.5", "248,249,251"),
                        new Pair<>("1,0.5", "248,249,251")
                );
            }
            if (createRectF != null) {
                createRectF.setCornerRadius(DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_25_dp));
                holder.bgView.setBackgroundDrawable(createRectF);
            }
            // Unselected names use a fixed grey, while selected names use the color_000000
            // resource.
            holder.nameView.setTextColor(Color.parseColor("#808080"));
        }

        // Typeface, text and click handler are reset on every bind because holders are reused for
        // other positions and states.
        holder.nameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        holder.nameView.setText(bean.getName());

        // handleItemClick reads these keyed tags back, so a click reports the position and bean as
        // of the last bind.
        holder.itemView.setTag(R.id.create_room_tag_item_position_id, position);
        holder.itemView.setTag(R.id.create_room_tag_item_bean_id, bean);
        holder.itemView.setOnClickListener(this::handleItemClick);
    }

    private void handleItemClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 44077, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Taps that DoubleClickInterceptor rejects as repeats are dropped without reaching the
        // listener.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }
        int position = (int) v.getTag(R.id.create_room_tag_item_position_id);
        RoomGameBean bean = (RoomGameBean) v.getTag(R.id.create_room_tag_item_bean_id);
        listener.onItemClick(v, position, bean);
    }

    @Override
    public int getItemCount() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 44071, new Class[0], Integer.TYPE);
        if (proxy.isSupported) {
            return (Integer) proxy.result;
        }
        // A null list counts as empty, so nothing is bound.
        return items != null ? items.size() : 0;
    }

    /**
     * True as soon as any bean's flag equals 1; an empty or null list gives false.
     */
    public boolean hasSelected() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 44072, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        if (items == null || items.isEmpty()) return false;
        for (RoomGameBean roomModeBean : items) {
            if (roomModeBean.getSelected() == 1) return true;
        }
        return false;
    }

    /**
     * Returns the first bean with flag 1 in list order, or null when none has it or the list is
     * null or empty.
     */
    public RoomGameBean getSelectedBean() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 44073, new Class[0], RoomGameBean.class);
        if (proxy.isSupported) {
            return (RoomGameBean) proxy.result;
        }
        if (items == null || items.isEmpty()) return null;
        for (RoomGameBean roomModeBean : items) {
            if (roomModeBean.getSelected() == 1) return roomModeBean;
        }
        return null;
    }

    /**
     * Ignores positions outside the list. Only the first flagged bean found is cleared, then the
     * target is flagged, and each changed row is rebound. Example: with bean 1 selected,
     * selectPosition(3) clears 1, flags 3 and refreshes rows 1 and 3; selecting the already
     * selected row clears and re-flags it, leaving it selected.
     */
    public void selectPosition(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 44074, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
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

}
