/*
 * Shows a grid of emoji effect images with one layout for every row: each row loads the bean's
 * thumb URL with Glide and shows its thumb name as a caption. setEffects replaces the list and
 * redraws every row, and setOnEffectClickListener sets the receiver that gets the bean behind a
 * tapped row, read back from the row's tag.
 */
package com.talvetra.vchat.bb.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talvetra.vchat.app.common.R;
import com.talvetra.vchat.bb.common.entity.ImEmojiEffectImageBean;
import com.talvetra.vchat.bb.common.util.collection.ListUtil;
import com.talvetra.vchat.bb.common.util.collection.StringUtil;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.util.DoubleClickInterceptor;

import java.util.List;

public class EmojiEffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ImEmojiEffectImageBean> effects;
    private OnEffectClickListener listener;

    public void setEffects(List<ImEmojiEffectImageBean> effects) {
        this.effects = effects;
        notifyDataSetChanged();
    }

    public void setOnEffectClickListener(OnEffectClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bbc_emoji_effect_item_layout, viewGroup, false);
        return new EffectViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Returns early when ListUtil reports the list empty, so no image or caption is set.
        if (ListUtil.isListEmpty(effects)) return;

        if (viewHolder instanceof EffectViewHolder) {
            // Loads through the context held by AppEnvironment rather than the row's own context.
            Glide.with(AppEnvironment.context).load(effects.get(i).getThumb()).into(((EffectViewHolder) viewHolder).image);
            // The caption is cleared explicitly when the name is empty, because a recycled row
            // would otherwise keep the text of the item it showed before.
            if (StringUtil.isEmpty(effects.get(i).getThumbName())) {
                ((EffectViewHolder) viewHolder).name.setText("");
            } else {
                ((EffectViewHolder) viewHolder).name.setText(effects.get(i).getThumbName());
            }
            // Storing the bean as the tag lets the one click handler find the row's current item
            // at click time without holding a position.
            viewHolder.itemView.setTag(effects.get(i));
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A click rejected by DoubleClickInterceptor is ignored before the tag is
                    // read.
                    if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                        return;
                    }
                    if (view.getTag() instanceof ImEmojiEffectImageBean) {
                        ImEmojiEffectImageBean emoji = (ImEmojiEffectImageBean) view.getTag();
                        listener.onClick(view, emoji);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return effects != null ? effects.size() : 0;
    }

    public static class EffectViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView name;

        public EffectViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.emoji_image);
            name = itemView.findViewById(R.id.emoji_name);
        }
    }

    /**
     * Receives the tapped view and the effect bean bound to it.
     */
    public interface OnEffectClickListener {
        void onClick(View v, ImEmojiEffectImageBean item);
    }
}
