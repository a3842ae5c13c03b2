/*
 * Shows a list of atmosphere entries in a RecyclerView. Each row has a cover, a name and a status
 * area driven by the entry's itemSelected value. setData replaces the adapter's own list.
 * selectAtmosphere and clearSelection rewrite itemSelected on the entries already held and redraw
 * every row. onBindViewHolder attaches an optional click callback, filtered through
 * DoubleClickInterceptor, and leaves the drawing to bindAtmosphere.
 */
package com.talvetra.vchat.module_room.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.chat.common.util.AnimationHelper;
import com.talvetra.vchat.bb.common.widget.CircleImageView;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.atmosphere.bean.AtmosphereBeanInfo;
import com.talvetra.vchat.module_room.atmosphere.bean.AtmosphereResourceInfo;
import com.talvetra.vchat.util.DoubleClickInterceptor;

import java.util.ArrayList;
import java.util.List;

public class AtmosphereAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * List owned by the adapter. It is created on the first setData and refilled in place after
     * that; while it is null, getItemCount and onBindViewHolder treat the list as empty.
     */
    private List<AtmosphereBeanInfo> atmospheres;
    private ItemClickListener<AtmosphereBeanInfo> itemClickListener;

    /**
     * Copies the entries into the adapter's own list instead of keeping the caller's list, so
     * later changes to datas need another setData. A null argument leaves the list empty, and
     * every row is redrawn either way.
     */
    public void setData(List<AtmosphereBeanInfo> datas) {

        if (atmospheres!= null) {
            atmospheres.clear();
        }else {
            atmospheres = new ArrayList<>();
        }

        if (null != datas) {
            atmospheres.addAll(datas);
        }

        notifyDataSetChanged();
    }

    /**
     * Read only when a row is bound, so a listener set after rows are on screen takes effect once
     * those rows are bound again.
     */
    public void setOnItemClickListener(ItemClickListener<AtmosphereBeanInfo> listener){
        itemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        return new AtmosphereViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_room_atmosphere, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (atmospheres == null) {
            return;
        }

        // Position captured at bind time and handed to the click callback; it is not read again
        // when the click happens.
        int selectPos = holder.getAdapterPosition();

        final AtmosphereBeanInfo atmosphere = atmospheres.get(position);

        if (atmosphere == null) {
            return;
        }

        // With no listener set, no click handler is attached to the row in this bind.
        if (itemClickListener != null) {

            holder.itemView.setOnClickListener(v -> notifyItemClicked(selectPos, atmosphere, v));
        }

        bindAtmosphere((AtmosphereViewHolder) holder, atmosphere);
    }

    /**
     * Clicks that DoubleClickInterceptor rejects for this view are dropped before the callback
     * runs.
     */
    private void notifyItemClicked(int selectIndex, AtmosphereBeanInfo data,  View view) {
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) return;
        itemClickListener.onItemClick(view, selectIndex, data);
    }

    /**
     * Maps itemSelected to the status area. Value 1 shows the note container with the Lottie
     * animation playing. Value 2 shows the loading icon, rotated by AnimationHelper with 2000 as
     * its duration. Value 3 stops the rotation and shows the error icon. Any other value, such as
     * the -1 written by clearSelection, hides both.
     */
    private void bindAtmosphere(AtmosphereViewHolder holder, AtmosphereBeanInfo item) {

        if (holder == null||item==null) return;

        AtmosphereResourceInfo atmosphere = item.resource;
        if (atmosphere != null) {
            holder.name.setText(atmosphere.name);
            // The same colour is shown while the cover loads and if the load fails.
            RequestOptions requestOptions = RequestOptions.placeholderOf(R.color.color_EEEEEE)
                    .error(R.color.color_EEEEEE);
            Glide.with(holder.cover).load(atmosphere.cover).apply(requestOptions).into(holder.cover);
        }

        // A recycled holder may still show or play the animation from its previous entry, so it is
        // hidden and cancelled first; only case 1 turns it back on.
        holder.lottieView.setVisibility(View.GONE);
        if (holder.lottieView.isAnimating()) {
            holder.lottieView.cancelAnimation();
        }

        switch (item.itemSelected) {
            case 1:
                holder.downloadStateIcon.setVisibility(View.GONE);
                holder.noteContainer.setVisibility(View.VISIBLE);
                holder.lottieView.setVisibility(View.VISIBLE);
                holder.lottieView.playAnimation();
                break;
            case 2:
                holder.noteContainer.setVisibility(View.GONE);
                holder.downloadStateIcon.setVisibility(View.VISIBLE);
                holder.downloadStateIcon.setImageResource(R.drawable.icon_vchat_loading);
                AnimationHelper.startRotation(holder.downloadStateIcon, 2000);
                break;
            case 3:
                holder.noteContainer.setVisibility(View.GONE);
                holder.downloadStateIcon.setVisibility(View.VISIBLE);
                AnimationHelper.stopRotation(holder.downloadStateIcon);
                holder.downloadStateIcon.setImageResource(R.drawable.icon_atmosphere_error);
                break;
            default:
                holder.noteContainer.setVisibility(View.GONE);
                holder.downloadStateIcon.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public int getItemCount() {
        return atmospheres == null ? 0 : atmospheres.size();
    }

    /**
     * 选中指定id
     */
    public void selectAtmosphere(String id, int selectState) {
        // Every entry whose resource.moodid equals id gets selectState, and every other non-null
        // entry is reset to -1. For example, with id "a" and selectState 2, the entry with moodid
        // "a" shows the spinner and all the others fall to the default case. An empty id or an
        // empty list changes nothing, but the rows are still redrawn.
        if (!TextUtils.isEmpty(id) && atmospheres != null && !atmospheres.isEmpty()) {
            for (AtmosphereBeanInfo a : atmospheres) {
                if (a == null) {
                    continue;
                }

                if (a.resource != null && id.equals(a.resource.moodid)) {
                    // 更新选择状态
                    a.itemSelected = selectState;
                } else {
                    a.itemSelected = -1;
                }

            }
        }

        notifyDataSetChanged();
    }

    /**
     * Resets every non-null entry to -1 so that bindAtmosphere hides all status views. Unlike
     * selectAtmosphere, it skips the redraw when the list is null or empty.
     */
    public void clearSelection() {

        if (atmospheres == null || atmospheres.isEmpty()) {
            return;
        }

        for (AtmosphereBeanInfo a : atmospheres) {
            if (a == null) {
                continue;
            }
            a.itemSelected = -1;
        }

        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once from item_room_atmosphere, so binding does no view lookups.
     */
    public static class AtmosphereViewHolder extends RecyclerView.ViewHolder {

        CircleImageView cover;
        TextView name;
        FrameLayout noteContainer;
        ImageView noteIcon;
        ImageView downloadStateIcon;
        LottieAnimationView lottieView;

        AtmosphereViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.civ_room_atmosphere_type_cover);
            name = itemView.findViewById(R.id.tv_room_atmosphere_type_name);
            noteContainer = itemView.findViewById(R.id.fl_atmosphere_note_container);
            noteIcon = itemView.findViewById(R.id.iv_atmosphere_note);
            downloadStateIcon = itemView.findViewById(R.id.iv_download_state);
            lottieView = itemView.findViewById(R.id.latv_view);
        }
    }

}
