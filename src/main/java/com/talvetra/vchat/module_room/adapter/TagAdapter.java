/*
 * Shows room tags as rounded cells, three per row, each with a name over a gradient background.
 * Selection lives in each bean's selected field, where 1 means selected. The selected cell takes
 * the first two gradient stops from the bean's colours, other cells take stops 2 and 3, and
 * built-in pairs stand in when colours is too short. selectItem clears the first selected entry
 * and sets the new one, redrawing only those rows. Clicks pass the position and bean stored as
 * view tags to the listener. Every method but the constructor first offers the call to PatchProxy.
 */
package com.talvetra.vchat.module_room.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.util.Pair;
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
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class TagAdapter extends RecyclerView.Adapter {

    public static ChangeQuickRedirect changeQuickRedirect;
    private List<RoomTagBean> tagList;
    private ItemClickListener<RoomTagBean> itemClickListener;
    /**
     * Cell height and width in pixels, both fixed in the constructor and applied to every inflated
     * cell.
     */
    private int itemHeight;
    private int itemWidth;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (PatchProxy.proxy(new Object[]{viewHolder, new Integer(i)}, this, changeQuickRedirect, false, 44108, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        bindItem((TagViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{viewGroup, new Integer(i)}, this, changeQuickRedirect, false, 44109, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class);
        if (proxyResult.isSupported) {
            return (RecyclerView.ViewHolder) proxyResult.result;
        }
        return createItemHolder(viewGroup, i);
    }

    public TagAdapter(List<RoomTagBean> list, ItemClickListener<RoomTagBean> listener) {
        tagList = list;
        // Width example: a 1080 px screen at 3 px per dp loses 10 dp (30 px), leaving 1050 px.
        // Each of the three cells is then 350 px wide.
        int screenWidth = ScreenUtil.INSTANCE.getScreenWidth(DeviceInfo.INSTANCE.getAppContext2());
        DeviceInfo.INSTANCE.getResources2().getDimensionPixelOffset(R.dimen.dimens_1_dp);
        // three columns across the screen width
        itemWidth = (screenWidth - DeviceInfo.INSTANCE.getResources2().getDimensionPixelOffset(R.dimen.dimens_10_dp)) / 3;
        int spacing = DensityUtil.dpToPx(DeviceInfo.INSTANCE.getAppContext2(), 4.0f);
        int dimensionPixelOffset = DeviceInfo.INSTANCE.getResources2().getDimensionPixelOffset(R.dimen.dimens_6_dp);
        // The height is the 6 dp and 37 dp sizes plus 4 dp on each side. At 3 px per dp that is 12
        // + 18 + 111 + 12 = 153 px.
        itemHeight = spacing + dimensionPixelOffset + DeviceInfo.INSTANCE.getResources2().getDimensionPixelOffset(R.dimen.dimens_37_dp) + spacing;
        itemClickListener = listener;
    }

    public void setTagList(List<RoomTagBean> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 44100, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        tagList = list;
        notifyDataSetChanged();
    }

    public TagViewHolder createItemHolder(ViewGroup viewGroup, int i) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{viewGroup, new Integer(i)}, this, changeQuickRedirect, false, 44101, new Class[]{ViewGroup.class, Integer.TYPE}, TagViewHolder.class);
        if (proxyResult.isSupported) {
            return (TagViewHolder) proxyResult.result;
        }
        // With no parent given, the inflated view has no LayoutParams, so the fixed cell size is
        // set right after.
        View inflate = View.inflate(viewGroup.getContext(), R.layout.create_room_grid_item, null);
        inflate.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemHeight));
        return new TagViewHolder(inflate);
    }

    public void bindItem(TagViewHolder tagViewHolder, int i) {
        GradientDrawable gradientDrawable;
        if (PatchProxy.proxy(new Object[]{tagViewHolder, new Integer(i)}, this, changeQuickRedirect, false, 44102, new Class[]{TagViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // A null bean at the position leaves the recycled holder showing whatever it had before.
        RoomTagBean roomTagBean = tagList.get(i);
        if (roomTagBean == null) {
            return;
        }
        tagViewHolder.itemView.setTag(Integer.valueOf(i));
        // Both branches reset the container background, the icon visibility and the mask, since a
        // reused holder may still show the other state.
        if (roomTagBean.selected == 1) {
            ViewCompat.setBackground((View) tagViewHolder.container, (Drawable) null);
            tagViewHolder.selectedIconView.setVisibility(8);
            tagViewHolder.bgView.setShowMask(false);
            // Stops 0 and 1 are used only when at least two colours exist. Each Pair carries a
            // stop's point string and value string.
            if (roomTagBean.colours != null && roomTagBean.colours.size() >= 2) {
                gradientDrawable = TextFormatUtils.createGradientDrawable(new Pair<>(roomTagBean.colours.get(0).getPoint(), roomTagBean.colours.get(0).getValue()), new Pair<>(roomTagBean.colours.get(1).getPoint(), roomTagBean.colours.get(1).getValue()));
            } else {
                // Built-in stops used when the bean gives fewer than two colours.
                gradientDrawable = TextFormatUtils.createGradientDrawable(new Pair<>("0,0.5", "127,254,237"), new Pair<>("1,0.5", "127,219,254"));
            }
            // When no drawable comes back, the holder keeps the background it was last given.
            if (gradientDrawable != null) {
                // Every gradient gets a 25 dp corner radius before it becomes the background.
                gradientDrawable.setCornerRadius(DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_25_dp));
                tagViewHolder.bgView.setBackgroundDrawable(gradientDrawable);
            }
            tagViewHolder.nameView.setTextColor(AppEnvironment.INSTANCE.getColor(R.color.color_000000));
        } else {
            ViewCompat.setBackground((View) tagViewHolder.container, (Drawable) null);
            ViewCompat.setBackground((View) tagViewHolder.selectedIconView, (Drawable) null);
            tagViewHolder.selectedIconView.setVisibility(8);
            tagViewHolder.bgView.setShowMask(false);
            // Unselected cells need four colours and read stops 2 and 3. A list of two or three
            // colours falls back to the flat pair below.
            if (roomTagBean.colours != null && roomTagBean.colours.size() >= 4) {
                gradientDrawable = TextFormatUtils.createGradientDrawable(new Pair<>(roomTagBean.colours.get(2).getPoint(), roomTagBean.colours.get(2).getValue()), new Pair<>(roomTagBean.colours.get(3).getPoint(), roomTagBean.colours.get(3).getValue()));
            } else {
                gradientDrawable = TextFormatUtils.createGradientDrawable(new Pair<>("0,0.5", "247,247,247"), new Pair<>("1,0.5", "247,247,247"));
            }
            if (gradientDrawable != null) {
                gradientDrawable.setCornerRadius(DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_25_dp));
                tagViewHolder.bgView.setBackgroundDrawable(gradientDrawable);
            }
            tagViewHolder.nameView.setTextColor(Color.parseColor("#808080"));
        }
        tagViewHolder.nameView.setTypeface(Typeface.defaultFromStyle(0));
        tagViewHolder.nameView.setText(roomTagBean.name);
        // The tags carry the latest position and bean, so the click handler does not depend on the
        // holder's first bind.
        tagViewHolder.itemView.setTag(R.id.create_room_tag_item_position_id, Integer.valueOf(i));
        tagViewHolder.itemView.setTag(R.id.create_room_tag_item_bean_id, roomTagBean);
        tagViewHolder.itemView.setOnClickListener(view -> handleItemClick(view));
    }

    private void handleItemClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 44110, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Repeat taps that DoubleClickInterceptor rejects never reach the listener.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }
        int intValue = ((Integer) view.getTag(R.id.create_room_tag_item_position_id)).intValue();
        RoomTagBean roomTagBean = (RoomTagBean) view.getTag(R.id.create_room_tag_item_bean_id);
        // There is no null check on the listener, so the constructor needs a non-null one.
        // Changing the selection is left to the listener, for example by calling selectItem.
        itemClickListener.onItemClick(view, intValue, roomTagBean);
    }

    @Override
    public int getItemCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 44104, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // A null list counts as zero items.
        if (tagList != null) {
            return tagList.size();
        }
        return 0;
    }

    public boolean hasSelectedTag() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 44105, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (tagList == null || tagList.isEmpty()) {
            return false;
        }
        // Only a selected value equal to 1 counts.
        for (RoomTagBean roomTagBean : tagList) {
            if (roomTagBean.selected == 1) {
                return true;
            }
        }
        return false;
    }

    public void selectItem(int i) {
        if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 44106, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // For an out-of-range index or an empty list, nothing changes and no row is redrawn.
        if (tagList == null || tagList.isEmpty() || i < 0 || i >= tagList.size()) {
            return;
        }
        // Only the first selected entry is cleared. With the selection at 1 and a call for 4, rows
        // 1 and 4 are redrawn and the others keep their flags. Selecting the row that is already
        // selected clears it and sets it again, notifying that row twice.
        int selectedIndex = -1;
        for (int index = 0; index < tagList.size(); index++) {
            if (tagList.get(index).selected == 1) {
                selectedIndex = index;
                break;
            }
        }
        if (selectedIndex >= 0) {
            tagList.get(selectedIndex).selected = 0;
            notifyItemChanged(selectedIndex);
        }
        tagList.get(i).selected = 1;
        notifyItemChanged(i);
    }

    public RoomTagBean getSelectedTag() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 44107, new Class[0], RoomTagBean.class);
        if (proxyResult.isSupported) {
            return (RoomTagBean) proxyResult.result;
        }
        if (tagList == null || tagList.isEmpty()) {
            return null;
        }
        // Returns the first selected entry in list order, or null when none is selected.
        for (RoomTagBean roomTagBean : tagList) {
            if (roomTagBean.selected == 1) {
                return roomTagBean;
            }
        }
        return null;
    }

    /**
     * Holds the cell's views, looked up once by id. bgView is the masked image view whose
     * background carries the gradient.
     */
    public static class TagViewHolder extends RecyclerView.ViewHolder {
        BlackMaskImageView bgView;
        RelativeLayout container;
        TextView nameView;
        ImageView selectedIconView;

        TagViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.item_container_layout);
            selectedIconView = view.findViewById(R.id.item_selected_iv);
            nameView = view.findViewById(R.id.item_name);
            bgView = view.findViewById(R.id.item_bg_iv);
        }
    }
}
