/*
 * Shows room modes as fixed-size cards, each with a name, an icon and a background image. Which
 * mode is picked is kept in each bean's selected flag, where 1 means selected. The adapter holds
 * the caller's list itself, so selectItem changes flags in that same list, and hasSelectedMode and
 * getSelectedMode read them back. Clicks go through handleItemClick, which takes the position and
 * bean from view tags set in bindItem and hands them to the listener. Most methods first offer the
 * call to PatchProxy and return its result when it reports the call as supported.
 */
package com.talvetra.vchat.module_room.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.ScreenUtil;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.entity.RoomModeBean;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class ModeAdapter extends RecyclerView.Adapter {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The list is held by reference, not copied. It may be null, in which case the grid shows no
     * items.
     */
    private List<RoomModeBean> modeList;
    private ItemClickListener<RoomModeBean> itemClickListener;
    /**
     * Pixel width of each card, worked out once in the constructor and applied in
     * createItemHolder.
     */
    private int itemWidth;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (PatchProxy.proxy(new Object[]{viewHolder, new Integer(i)}, this, changeQuickRedirect, false, 44097, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Holders come from createItemHolder, so the cast to ModeViewHolder holds.
        bindItem((ModeViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{viewGroup, new Integer(i)}, this, changeQuickRedirect, false, 44098, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class);
        if (proxyResult.isSupported) {
            return (RecyclerView.ViewHolder) proxyResult.result;
        }
        return createItemHolder(viewGroup, i);
    }

    public ModeAdapter(List<RoomModeBean> list, ItemClickListener<RoomModeBean> listener) {
        modeList = list;
        int screenWidth = ScreenUtil.INSTANCE.getScreenWidth(DeviceInfo.INSTANCE.getAppContext2());
        // Example with a 1080 px screen at 3 px per dp: 18 dp is 54 px and twice 1 dp is 6 px, so
        // each card is (1080 - 54 - 6) / 4 = 255 px wide. Integer division drops any remainder.
        int dimensionPixelOffset = DeviceInfo.INSTANCE.getResources2().getDimensionPixelOffset(R.dimen.dimens_1_dp);
        // four columns across the screen width, minus the outer margins
        itemWidth = (((screenWidth - DeviceInfo.INSTANCE.getResources2().getDimensionPixelOffset(R.dimen.dimens_18_dp)) - (dimensionPixelOffset * 2)) / 4);
        DensityUtil.dpToPx(DeviceInfo.INSTANCE.getAppContext2(), 4.0f);
        DeviceInfo.INSTANCE.getResources2().getDimensionPixelOffset(R.dimen.dimens_6_dp);
        itemClickListener = listener;
    }

    public void setModeList(List<RoomModeBean> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 44089, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        modeList = list;
        notifyDataSetChanged();
    }

    public ModeViewHolder createItemHolder(ViewGroup viewGroup, int i) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{viewGroup, new Integer(i)}, this, changeQuickRedirect, false, 44090, new Class[]{ViewGroup.class, Integer.TYPE}, ModeViewHolder.class);
        if (proxyResult.isSupported) {
            return (ModeViewHolder) proxyResult.result;
        }
        // The view is inflated with no parent, so the layout gets no LayoutParams of its own. The
        // next line supplies them with the card width and an 85 dp height.
        View inflate = View.inflate(viewGroup.getContext(), R.layout.create_room_grid_v3_item, null);
        inflate.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, DeviceInfo.INSTANCE.dpToPx(85.0f)));
        return new ModeViewHolder(inflate);
    }

    public void bindItem(ModeViewHolder modeViewHolder, int i) {
        if (PatchProxy.proxy(new Object[]{modeViewHolder, new Integer(i)}, this, changeQuickRedirect, false, 44091, new Class[]{ModeViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The position must be within the list. A null bean at that position leaves the holder as
        // it was.
        RoomModeBean roomModeBean = modeList.get(i);
        if (roomModeBean == null) {
            return;
        }
        modeViewHolder.itemView.setTag(Integer.valueOf(i));
        // Both branches set alpha and text colour because holders are reused. A card that was
        // selected on an earlier bind must be dimmed to 0.4 again.
        if (roomModeBean.getSelected() == 1) {
            modeViewHolder.nameView.setTextColor(AppEnvironment.INSTANCE.getColor(R.color.white));
            modeViewHolder.itemView.setAlpha(1.0f);
        } else {
            modeViewHolder.itemView.setAlpha(0.4f);
            modeViewHolder.nameView.setTextColor(Color.parseColor("#FFFFFFFF"));
        }
        modeViewHolder.nameView.setTypeface(Typeface.defaultFromStyle(0));
        modeViewHolder.nameView.setText(roomModeBean.getName());
        // Position and bean are stored on the view, so the click listener reads the values of the
        // latest bind and not those from the holder's first use.
        modeViewHolder.itemView.setTag(R.id.create_room_tag_item_position_id, Integer.valueOf(i));
        modeViewHolder.itemView.setTag(R.id.create_room_tag_item_bean_id, roomModeBean);
        modeViewHolder.itemView.setOnClickListener(view -> handleItemClick(view));
        // Glide loads the bean's icon and background values, each request tied to its own
        // ImageView.
        Glide.with(modeViewHolder.iconView).load(roomModeBean.getIcon()).into(modeViewHolder.iconView);
        Glide.with(modeViewHolder.bgView).load(roomModeBean.getBg()).into(modeViewHolder.bgView);
    }

    private void handleItemClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 44099, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Repeat taps that DoubleClickInterceptor rejects are dropped here.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }
        int intValue = ((Integer) view.getTag(R.id.create_room_tag_item_position_id)).intValue();
        RoomModeBean roomModeBean = (RoomModeBean) view.getTag(R.id.create_room_tag_item_bean_id);
        // The listener is called without a null check, so the constructor must be given a non-null
        // one. This method leaves the selection itself unchanged.
        itemClickListener.onItemClick(view, intValue, roomModeBean);
    }

    @Override
    public int getItemCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 44093, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // A null list counts as zero items.
        if (modeList != null) {
            return modeList.size();
        }
        return 0;
    }

    public boolean hasSelectedMode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 44094, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (modeList == null || modeList.isEmpty()) {
            return false;
        }
        // Any entry whose selected value equals 1 is enough. Every other value counts as not
        // selected.
        for (RoomModeBean roomModeBean : modeList) {
            if (roomModeBean.getSelected() == 1) {
                return true;
            }
        }
        return false;
    }

    public RoomModeBean getSelectedMode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 44095, new Class[0], RoomModeBean.class);
        if (proxyResult.isSupported) {
            return (RoomModeBean) proxyResult.result;
        }
        if (modeList == null || modeList.isEmpty()) {
            return null;
        }
        // Returns the first selected entry in list order, or null when none is selected.
        for (RoomModeBean roomModeBean : modeList) {
            if (roomModeBean.getSelected() == 1) {
                return roomModeBean;
            }
        }
        return null;
    }

    public List<RoomModeBean> getModeList() {
        // Gives out the same list the adapter shows. Changes made through it reach the screen only
        // after a notify call.
        return modeList;
    }

    public void selectItem(int i) {
        if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 44096, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Negative or too-large indexes, and empty or null lists, are ignored and leave the flags
        // unchanged.
        if (modeList == null || modeList.isEmpty() || i < 0 || i >= modeList.size()) {
            return;
        }
        // Every entry is rewritten, so after selecting 2 among four items the flags read 0, 0, 1,
        // 0 even if several were set before. The whole list is then redrawn.
        for (int index = 0; index < modeList.size(); index++) {
            if (i == index) {
                modeList.get(index).setSelected(1);
            } else {
                modeList.get(index).setSelected(0);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Caches the child views found by id in the item layout, so binding does not look them up
     * again.
     */
    public static class ModeViewHolder extends RecyclerView.ViewHolder {
        ImageView bgView;
        RelativeLayout container;
        ImageView iconView;
        TextView nameView;

        ModeViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.item_container_layout);
            nameView = view.findViewById(R.id.item_name);
            iconView = view.findViewById(R.id.iv_item_icon);
            bgView = view.findViewById(R.id.iv_item_bg);
        }
    }
}
