/*
 * Shows a list of icon-and-text entries, each bound from one YoungModeEntity.ItemEntity. The list
 * is handed in through setItems, and the icon is loaded before the text is filled.
 */
package com.talvetra.vchat.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.imageloader.module.GlideManagers;
import com.talvetra.vchat.R;
import com.talvetra.vchat.bb.common.entity.YoungModeEntity;

import java.util.List;

public class YoungModeContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<YoungModeEntity.ItemEntity> items;

    /**
     * Keeps the given list without notifying the RecyclerView, so callers refresh it themselves
     * after setting.
     */
    public void setItems(List<YoungModeEntity.ItemEntity> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_young_mode_desc, parent, false);
        return new YoungModeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (items == null) {
            return;
        }
        YoungModeViewHolder viewHolder = (YoungModeViewHolder) holder;
        YoungModeEntity.ItemEntity itemEntity = items.get(position);
        if (itemEntity == null) {
            return;
        }
        // The icon is loaded even when msg is empty and the text step below is skipped.
        GlideManagers.with(viewHolder.icon).load(itemEntity.icon).into(viewHolder.icon);
        // An empty msg returns early, leaving descText as it was last bound.
        if (TextUtils.isEmpty(itemEntity.msg)) return;
        if (TextUtils.isEmpty(itemEntity.replace)) {
            viewHolder.descText.setText(itemEntity.msg);
        } else {
            // Each "%s" in msg is replaced, for example msg "Limit %s minutes" with replace "40"
            // shows "Limit 40 minutes".
            viewHolder.descText.setText(itemEntity.msg.replace("%s", itemEntity.replace));
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }


    public static class YoungModeViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView descText;

        YoungModeViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            descText = itemView.findViewById(R.id.tv_desc);
        }
    }

}
