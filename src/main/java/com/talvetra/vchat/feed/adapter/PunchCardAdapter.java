/*
 * RecyclerView adapter for a list of FeedPunchCardInfo set from outside and read on each bind.
 * Each item shows a Glide-loaded icon, a tinted background, a name and an action-button label. A
 * button click first passes the DoubleClickInterceptor check. It then reaches the registered
 * ItemClickListener with the button, the position and the item.
 */
package com.talvetra.vchat.feed.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.imageloader.module.GlideManagers;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.bb.common.entity.feed.FeedPunchCardInfo;
import com.talvetra.vchat.feed.R;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.util.DoubleClickInterceptor;

import java.util.List;

public class PunchCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FeedPunchCardInfo> punchCards;

    private ItemClickListener<FeedPunchCardInfo> itemClickListener;
    private Context context;

    public PunchCardAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only the reference is stored, so the RecyclerView redraws only after a notify call. A null
     * list makes getItemCount return 0 and onBindViewHolder return early.
     */
    public void setPunchCards(List<FeedPunchCardInfo> punchCards) {
        this.punchCards = punchCards;
    }

    public List<FeedPunchCardInfo> getPunchCards() {
        return this.punchCards;
    }

    public void setOnItemClickListener(ItemClickListener<FeedPunchCardInfo> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PunchCardViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.feed_item_feed_punch_card_info, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (punchCards == null) {
            return;
        }

        PunchCardViewHolder viewHolder = (PunchCardViewHolder) holder;
        // Read once at bind and captured in the click lambda. The click therefore reports the
        // position from this bind, not one re-read at click time.
        final int adapterPosition = viewHolder.getAdapterPosition();

        FeedPunchCardInfo info = punchCards.get(position);
        // Null entries leave the recycled holder showing whatever it was last bound with, because
        // no views are reset.
        if (info == null) {
            return;
        }
        GlideManagers.with(viewHolder.topicIcon).load(info.bgimg).into(viewHolder.topicIcon);


        // The background is tinted only when it is a GradientDrawable; any other background keeps
        // its layout colour.
        Drawable gradientDrawable = viewHolder.bgView.getBackground();
        if (gradientDrawable instanceof GradientDrawable) {
            ((GradientDrawable) gradientDrawable).setColor(TextFormatUtils.parseColor(info.bgcolour));
        }

        viewHolder.topicName.setText(info.name);
        viewHolder.actionButton.setText(info.bttext);

        viewHolder.actionButton.setOnClickListener(view -> onPunchCardClick(viewHolder, adapterPosition, info, view));

    }

    private void onPunchCardClick(PunchCardViewHolder viewHolder, int position, FeedPunchCardInfo info, View view) {
        // The listener is reached only when DoubleClickInterceptor.isNoDoubleClick returns true
        // for this view.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }
        // setOnItemClickListener must be called before any click, because the listener is used
        // without a null check.
        itemClickListener.onItemClick(viewHolder.actionButton, position, info);
    }

    @Override
    public int getItemCount() {
        return this.punchCards != null ? this.punchCards.size() : 0;
    }

    /**
     * Looks up the four child views once per inflated item, so each bind reuses them without
     * calling findViewById.
     */
    public static class PunchCardViewHolder extends RecyclerView.ViewHolder {

        ImageView topicIcon;
        LinearLayout bgView;
        TextView topicName;
        TextView actionButton;

        PunchCardViewHolder(View itemView) {
            super(itemView);

            bgView = itemView.findViewById(R.id.view_bg);
            topicIcon = itemView.findViewById(R.id.iv_feed_topic);
            topicName = itemView.findViewById(R.id.tv_feed_topic);
            actionButton = itemView.findViewById(R.id.tv_btn_action);
        }
    }
}
