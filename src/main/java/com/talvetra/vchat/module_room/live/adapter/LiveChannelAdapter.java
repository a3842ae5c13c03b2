/*
 * RecyclerView adapter that shows song entries as cards, each titled with the entry's name on a
 * fixed background colour. setSongs copies the given entries into a list the adapter owns. Item
 * clicks pass through DoubleClickInterceptor and then go to the ItemClickListener with the item
 * view, its current position and the entry.
 */
package com.talvetra.vchat.module_room.live.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.roomlink.room.api.response.KTVResponse;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class LiveChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ItemClickListener<KTVResponse.SongEntity> itemClickListener;
    /**
     * Stays null until setSongs is first called, and getItemCount treats null as zero items.
     */
    public List<KTVResponse.SongEntity> songs;

    public LiveChannelAdapter(ItemClickListener<KTVResponse.SongEntity> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Reuses one list: it clears it and copies the entries in, so later changes to the caller's
     * list don't show here. Null or empty input leaves it empty. It doesn't notify the adapter, so
     * set the songs before the list is attached or refresh it separately.
     */
    public void setSongs(List<KTVResponse.SongEntity> songs) {
        if (this.songs == null) {
            this.songs = new ArrayList<>();
        }
        this.songs.clear();
        if (songs != null && !songs.isEmpty()) {
            this.songs.addAll(songs);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChannelViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (songs != null && !songs.isEmpty()) {
            final KTVResponse.SongEntity song = songs.get(position);
            // Title and colour are set only for non-null entries, so a null entry keeps whatever
            // the recycled holder last showed.
            if (song != null) {
                ChannelViewHolder viewHolder = (ChannelViewHolder) holder;
                viewHolder.titleView.setText(song.getName());
                viewHolder.cardView.setCardBackgroundColor(DeviceInfo.INSTANCE.getResources2().getColor(R.color.color_A4B1FF));
            }
            if (itemClickListener != null) {
                // The click handler captures this position's song, but the position it reports is
                // read from the holder at click time through getAdapterPosition.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click goes through only when isNoDoubleClick returns true, so a
                        // rapid repeat tap is ignored.
                        if (!com.talvetra.vchat.util.DoubleClickInterceptor.isNoDoubleClick(view)) {
                        } else {
                            itemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition(), song);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return songs != null ? songs.size() : 0;
    }


    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        AutofitTextView titleView;
        ImageView selectedIcon;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cv_item_parent);
            titleView = itemView.findViewById(R.id.tv_topic);
            selectedIcon = itemView.findViewById(R.id.iv_topic_selcted);
        }
    }
}
