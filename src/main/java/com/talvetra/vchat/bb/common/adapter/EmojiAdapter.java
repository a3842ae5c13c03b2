/*
 * Supplies rows for a RecyclerView of emoji: each row shows a small image from
 * EmojiResourceManager, the emoji code with its brackets stripped, and a VIP badge, while the
 * final position uses a separate footer layout. Callers hand in the list with setEmojis and the
 * click receiver with setOnEmojiClickListener. Binding stores each EmojiInfo as the row's tag, and
 * the click handler reads that tag back and forwards it.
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
import com.talvetra.vchat.bb.common.util.collection.ListUtil;
import com.talvetra.vchat.bb.common.widget.EmojiGridView;
import com.talvetra.vchat.bb.common.widget.emoji.EmojiResourceManager;
import com.talvetra.vchat.bb.common.widget.emoji.model.EmojiInfo;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.util.DoubleClickInterceptor;

import java.util.List;

public class EmojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, not copied, so later changes to the caller's list are not announced to
     * the RecyclerView until setEmojis or a notify call runs.
     */
    private List<EmojiInfo> emojis;
    private EmojiGridView.OnEmojiItemClickListener listener;
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_FOOTER = 1;

    public void setEmojis(List<EmojiInfo> emojis) {
        this.emojis = emojis;
        notifyDataSetChanged();
    }

    public void setOnEmojiClickListener(EmojiGridView.OnEmojiItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        if (type == TYPE_FOOTER) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bbc_emoji_list_footer_view, viewGroup, false);
            return new FooterViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bbc_emoji_item_layout, viewGroup, false);
            return new EmojiViewHolder(itemView);
        }


    }

    @Override
    public int getItemViewType(int position) {
        // The last position is rendered as the list footer.
        if (position == emojis.size() - 1) {
            return TYPE_FOOTER;
        } else {
            return TYPE_NORMAL;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Returns early when ListUtil reports the list empty, leaving the holder as inflated.
        if (ListUtil.isListEmpty(emojis)) return;
        // Footer holders fail this check and are never bound, so the data of the last entry is not
        // drawn.
        if (viewHolder instanceof EmojiViewHolder) {
            // The VIP test looks only at the part after the last slash: "pack/smile_vip" gives
            // "smile_vip", which contains "_vip" and shows the badge; a name with no slash gives
            // index -1, and the whole name is tested.
            int lastIndex = emojis.get(i).emojiName.lastIndexOf("/");
            if (emojis.get(i).emojiName.substring(lastIndex + 1).contains("_vip")) {
                ((EmojiViewHolder) viewHolder).vipLabel.setVisibility(View.VISIBLE);
            } else {
                ((EmojiViewHolder) viewHolder).vipLabel.setVisibility(View.GONE);
            }
            Glide.with(AppEnvironment.context)
                    .load(EmojiResourceManager.INSTANCE.getSmallUrl(emojis.get(i).emojiName))
                    .into(((EmojiViewHolder) viewHolder).image);

            ((EmojiViewHolder) viewHolder).name.setText(EmojiResourceManager.INSTANCE.stripBrackets(emojis.get(i).emojiCode));
            // The tag is reset on every bind, so a recycled row reports the emoji it currently
            // shows rather than the one it was first bound to.
            viewHolder.itemView.setTag(emojis.get(i));
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Clicks that DoubleClickInterceptor rejects for this view are dropped before
                    // the tag is read.
                    if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                        return;
                    }
                    if (view.getTag() instanceof EmojiInfo) {
                        EmojiInfo emoji = (EmojiInfo) view.getTag();
                        listener.onClick(view, emoji);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return emojis != null ? emojis.size() : 0;
    }

    public static class EmojiViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView name;
        public ImageView vipLabel;

        EmojiViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.emoji_image);
            name = itemView.findViewById(R.id.emoji_name);
            vipLabel = itemView.findViewById(R.id.emoji_vip_label);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
