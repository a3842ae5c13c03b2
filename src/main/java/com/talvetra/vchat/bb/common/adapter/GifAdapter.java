/*
 * Fills a grid with dynamic image thumbnails: each row shows only the bean's thumb image loaded
 * with Glide and carries the bean as its tag. setGifs swaps in a new list and redraws every row;
 * taps that pass DoubleClickInterceptor hand the tagged bean to the GifGridView listener set
 * through setOnGifClickListener.
 */
package com.talvetra.vchat.bb.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talvetra.vchat.app.common.R;
import com.talvetra.vchat.bb.common.entity.ImDynamicImageBean;
import com.talvetra.vchat.bb.common.util.collection.ListUtil;
import com.talvetra.vchat.bb.common.widget.GifGridView;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.util.DoubleClickInterceptor;

import java.util.List;

public class GifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ImDynamicImageBean> gifs;
    private GifGridView.OnEmojiItemClickListener listener;

    /**
     * Stores the caller's list itself and calls notifyDataSetChanged, which rebinds every visible
     * row.
     */
    public void setGifs(List<ImDynamicImageBean> gifs) {
        this.gifs = gifs;
        notifyDataSetChanged();
    }

    public void setOnGifClickListener(GifGridView.OnEmojiItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bbc_gif_item_layout, viewGroup, false);
        return new GifViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Returns early when ListUtil reports the list empty.
        if (ListUtil.isListEmpty(gifs)) return;

        if (viewHolder instanceof GifViewHolder) {
            Glide.with(AppEnvironment.context)
                    .load(gifs.get(i).getThumb())
                    .into(((GifViewHolder) viewHolder).image);
            // The tag is rewritten on each bind, so a recycled row reports the bean it is
            // currently showing.
            viewHolder.itemView.setTag(gifs.get(i));
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                        return;
                    }
                    // Only an ImDynamicImageBean tag is forwarded; any other tag is ignored.
                    if (view.getTag() instanceof ImDynamicImageBean) {
                        ImDynamicImageBean emoji = (ImDynamicImageBean) view.getTag();
                        listener.onClick(view, emoji);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return gifs != null ? gifs.size() : 0;
    }

    public static class GifViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;

        public GifViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.emoji_image);
        }
    }

}
