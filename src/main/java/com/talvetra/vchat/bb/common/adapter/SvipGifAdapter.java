/*
 * Backs a grid of dynamic images: each row shows the bean's main image over a grey placeholder,
 * plus a "no pass" mark driven by its status, except that a first row with show type 1 shows a
 * fixed add icon. setGifs supplies the list, getGifs hands back that same reference, and
 * setActionListener sets the receiver for both taps and long presses. Taps go through
 * DebouncedClickListener; long presses pass the item's list index and id, except on show-type-1
 * entries, which consume the press with no callback.
 */
package com.talvetra.vchat.bb.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talvetra.vchat.app.common.R;
import com.talvetra.vchat.bb.common.callback.DebouncedClickListener;
import com.talvetra.vchat.bb.common.entity.ImDynamicImageBean;
import com.talvetra.vchat.bb.common.util.collection.ListUtil;
import com.talvetra.vchat.bb.common.util.collection.StringUtil;
import com.talvetra.vchat.framework.AppEnvironment;

import java.util.List;

public class SvipGifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ImDynamicImageBean> gifs;
    private SvipGifActionListener listener;
    /**
     * Built once per adapter and applied to every main-image load.
     */
    private final RequestOptions placeholderOptions = new RequestOptions()
            .placeholder(R.drawable.bbc_a9a9a9_gif_bg);

    public void setGifs(List<ImDynamicImageBean> gifs) {
        this.gifs = gifs;
        notifyDataSetChanged();
    }

    public List<ImDynamicImageBean> getGifs() {
        return gifs;
    }

    public void setActionListener(SvipGifActionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bbc_gif_svip_item_layout, viewGroup, false);
        return new SvipGifViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (ListUtil.isListEmpty(gifs)) return;

        if (viewHolder instanceof SvipGifViewHolder) {
            // A first item with show type 1 is the "add" entry and shows a fixed icon.
            if (gifs.get(i).getShowType() == 1 && i == 0) {
                ((SvipGifViewHolder) viewHolder).noPassLabel.setVisibility(View.GONE);
                ((SvipGifViewHolder) viewHolder).image.setImageResource(R.drawable.bbc_icon_svip_add);
            } else {
                // The placeholder is shown while the main image loads, so a recycled row shows it
                // in place of the picture it held before.
                Glide.with(AppEnvironment.context).load(gifs.get(i).getMain())
                        .apply(placeholderOptions)
                        .into(((SvipGifViewHolder) viewHolder).image);
                // Only a status of "0" shows the no pass mark; every other status hides it, so a
                // recycled row does not keep a stale mark.
                if (StringUtil.isEqualStrings(gifs.get(i).getStatus(), "0")) {
                    ((SvipGifViewHolder) viewHolder).noPassLabel.setVisibility(View.VISIBLE);
                } else {
                    ((SvipGifViewHolder) viewHolder).noPassLabel.setVisibility(View.GONE);
                }
            }
            viewHolder.itemView.setTag(gifs.get(i));
            viewHolder.itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    if (view.getTag() instanceof ImDynamicImageBean) {
                        ImDynamicImageBean emoji = (ImDynamicImageBean) view.getTag();
                        listener.onItemClick(view, emoji);
                    }
                }
            });
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (view.getTag() instanceof ImDynamicImageBean) {
                        ImDynamicImageBean emoji = (ImDynamicImageBean) view.getTag();
                        // Show-type-1 entries at any position return true here, consuming the
                        // press without a callback.
                        if (emoji != null && emoji.getShowType() == 1) {
                            return true;
                        }
                        // The position comes from indexOf on the current list, which finds the
                        // first element equal to the tag, not the adapter position of the view; if
                        // the tagged bean sits at index 3, onItemLongClick receives 3.
                        int position = gifs.indexOf(emoji);
                        listener.onItemLongClick(view, position, emoji.getId());
                    }
                    // Returning true marks the long press as handled, so no plain click follows
                    // it.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return gifs != null ? gifs.size() : 0;
    }

    public static class SvipGifViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public ImageView noPassLabel;

        public SvipGifViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.emoji_image);
            noPassLabel = itemView.findViewById(R.id.emoji_no_pass);
        }
    }

    public interface SvipGifActionListener {
        void onItemClick(View v, ImDynamicImageBean gif);

        void onItemLongClick(View v, int position, String itemId);
    }

}
