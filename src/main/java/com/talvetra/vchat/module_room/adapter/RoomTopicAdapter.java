/*
 * Binds a paged list of room topics to cards whose tint comes from each topic's comma-separated
 * colour string. setTopics replaces the rows and appendTopics adds a further page; both rebind
 * everything. markPicked sets the pick flag on matching topics, and that flag controls the tick
 * icon. Taps are debounced to 700 ms and passed to the listener given to the constructor.
 */
package com.talvetra.vchat.module_room.adapter;

import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.bb.common.callback.DebouncedClickListener;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.roomlink.room.entity.RoomTopicInfo;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class RoomTopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<RoomTopicInfo> topics;
    /**
     * This listener may be null; taps are then ignored.
     */
    private ItemClickListener<RoomTopicInfo> itemClickListener;

    public RoomTopicAdapter(ItemClickListener<RoomTopicInfo> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Null or empty input leaves the list empty but still triggers a rebind.
     */
    public void setTopics(List<RoomTopicInfo> topics) {
        if (this.topics == null) {
            this.topics = new ArrayList<>();
        }
        this.topics.clear();
        if (topics != null && !topics.isEmpty()) {
            this.topics.addAll(topics);
        }
        notifyDataSetChanged();
    }

    /**
     * Adds to the end of the current rows, so calling it twice with the same page shows those
     * topics twice.
     */
    public void appendTopics(List<RoomTopicInfo> topics) {
        if (this.topics == null) {
            this.topics = new ArrayList<>();
        }
        if (topics != null && !topics.isEmpty()) {
            this.topics.addAll(topics);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TopicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic,
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Reached only when getItemCount is above 0, which means topics is not null.
        final RoomTopicInfo info = topics.get(position);
        if (info != null) {
            holder.itemView.setOnClickListener(new DebouncedClickListener(700) {
                @Override
                public void onDebouncedClick(View v) {
                    if (itemClickListener != null) {
                        // The position is read at click time, not bind time, so it stays correct
                        // after rows are inserted before this one.
                        itemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition(), info);
                    }
                }
            });
            bindTopicItem(info, (TopicViewHolder) holder);
        }
    }

    /**
     * 标记用户选中
     */
    public void markPicked(String themeId) {
        // Sets is_pick to 1 on every topic whose themeid matches and never clears it, so topics
        // picked earlier keep their tick. An empty themeId changes nothing, but the rebind still
        // runs.
        if (topics != null && !topics.isEmpty() && !TextUtils.isEmpty(themeId)) {
            for (RoomTopicInfo info : topics) {
                if (info != null && themeId.equals(info.themeid)) {
                    info.is_pick = 1;
                }
            }
        }
        notifyDataSetChanged();
    }

    private void bindTopicItem(RoomTopicInfo info, TopicViewHolder viewHolder) {
        if (info == null || viewHolder == null) return;

        // On API 26 and higher the plain text view is shown; below that the AutofitTextView is
        // used. Both visibilities are set on every bind because holders are recycled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            viewHolder.topicText.setVisibility(View.GONE);
            viewHolder.topicTextCompat.setVisibility(View.VISIBLE);
            viewHolder.topicTextCompat.setText(info.name);
        } else {
            viewHolder.topicText.setVisibility(View.VISIBLE);
            viewHolder.topicTextCompat.setVisibility(View.GONE);
            viewHolder.topicText.setText(info.name);
        }

        if (!TextUtils.isEmpty(info.colour)) {
            // Example: "255,128,0" gives Color.argb(255, 255, 128, 0), an opaque tint. Any count
            // of parts other than three skips the tint, and each part must be a bare integer or
            // parseInt throws NumberFormatException.
            String[] bgColors = info.colour.split(",");
            if (bgColors.length == 3) {
                int backColor = Color.argb(255,
                        Integer.parseInt(bgColors[0]),
                        Integer.parseInt(bgColors[1]),
                        Integer.parseInt(bgColors[2]));
                viewHolder.cardView.setCardBackgroundColor(backColor);
            }
        }

        // Only the value 1 shows the tick; any other value hides it.
        if (info.is_pick == 1) {
            viewHolder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return topics != null ? topics.size() : 0;
    }

    public static class TopicViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        AutofitTextView topicText;
        TextView topicTextCompat;
        ImageView selectedIcon;

        public TopicViewHolder(@NonNull View itemView) {
            super(itemView);
            this.cardView = itemView.findViewById(R.id.cv_item_parent);
            this.topicText = itemView.findViewById(R.id.tv_topic);
            this.topicTextCompat = itemView.findViewById(R.id.tv_topic_higher_sdk);
            this.selectedIcon = itemView.findViewById(R.id.iv_topic_selcted);
        }
    }

}
