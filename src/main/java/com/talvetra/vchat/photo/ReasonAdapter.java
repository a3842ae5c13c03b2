/*
 * Lists report reasons as RecyclerView rows with a title and an icon, and keeps a single selection
 * across all rows. setReasons fills the adapter's own list, read by the item count, span lookup
 * and binding. Each accepted click notifies the listener, moves the selection to that row and
 * rebinds the old and new rows so bindReason can swap their icons.
 */
package com.talvetra.vchat.photo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.R;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.entity.ReasonEntity;
import com.talvetra.vchat.util.DoubleClickInterceptor;

import java.util.ArrayList;
import java.util.List;

public class ReasonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owned copy, null until setReasons first runs; getItemCount reports 0 until then.
     */
    private List<ReasonEntity> reasons;

    private ItemClickListener<ReasonEntity> itemClickListener;

    /**
     * Adapter position of the selected row, or NO_POSITION before any click.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    private int lastSelectedPosition = RecyclerView.NO_POSITION;


    public ReasonAdapter(ItemClickListener<ReasonEntity> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Copies the elements into the adapter's own list; null or empty input leaves zero rows, and
     * the selection fields keep their values.
     */
    public void setReasons(List<ReasonEntity> reasons) {
        if (this.reasons == null) {
            this.reasons = new ArrayList<>();
        }
        this.reasons.clear();
        if (reasons != null && !reasons.isEmpty()) {
            this.reasons.addAll(reasons);
        }
        notifyDataSetChanged();
    }

    /**
     * Span width per row comes from calculateRowByReason, with 1 for a null entity or an empty
     * list.
     */
    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            if (reasons == null || reasons.isEmpty()) {
                return 1;
            }
            ReasonEntity reasonEntity = reasons.get(position);
            if (reasonEntity != null) {
                return reasonEntity.calculateRowByReason();
            }
            return 1;
        }
    };

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager recyclerViewLayoutManager = recyclerView.getLayoutManager();
        // The lookup is installed only if a GridLayoutManager is already set when the adapter
        // attaches.
        if (recyclerViewLayoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) recyclerViewLayoutManager).setSpanSizeLookup(spanSizeLookup);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_reason, parent, false);

        // viewType is ignored, so every holder is a ReasonViewHolder and the cast when binding
        // holds.
        return new ReasonViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReasonEntity reasonEntity = reasons.get(position);
        if (reasonEntity != null) {
            // Reset on every bind so a recycled holder captures the entity it now shows; a null
            // entity skips both the listener and the content.
            holder.itemView.setOnClickListener(view -> handleItemClick(holder, reasonEntity, view));
            bindReason(reasonEntity, (ReasonViewHolder) holder, selectedPosition, lastSelectedPosition);
        }
    }

    private void handleItemClick(RecyclerView.ViewHolder holder, ReasonEntity reasonEntity, View view) {

        // Clicks for which DoubleClickInterceptor.isNoDoubleClick returns false change nothing.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }

        if (itemClickListener != null) {
            // The listener runs before the selection moves, and the position is read at click
            // time.
            itemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition(), reasonEntity);
        }
        // 处理选中状态显示
        if (selectedPosition == RecyclerView.NO_POSITION) {
            selectedPosition = holder.getAdapterPosition();
        } else {
            // Example: with row 3 selected, tapping row 1 gives last 3 and selected 1, and both
            // rows rebind. Tapping the same row again sets both fields to that row.
            lastSelectedPosition = selectedPosition;
            selectedPosition = holder.getAdapterPosition();
        }
        notifyItemChanged(selectedPosition);
        notifyItemChanged(lastSelectedPosition);
    }

    /**
     * 绑定原因标题，并按选中位置设置选中图标
     */
    private void bindReason(ReasonEntity reasonEntity, ReasonViewHolder reasonViewHolder, int selectedPosition, int lastSelectedPosition) {
        if (reasonEntity == null || reasonViewHolder == null) {
            return;
        }

        reasonViewHolder.titleView.setText(reasonEntity.reason);

        int adapterPosition = reasonViewHolder.getAdapterPosition();
        // Only the selected row gets icon_reason_selected; every other row, the previous selection
        // included, gets icon_reason_defalut.
        if (adapterPosition == selectedPosition) {
            reasonViewHolder.selectedIcon.setImageResource(R.drawable.icon_reason_selected);
        } else if (adapterPosition == lastSelectedPosition) {
            reasonViewHolder.selectedIcon.setImageResource(R.drawable.icon_reason_defalut);
        } else {
            reasonViewHolder.selectedIcon.setImageResource(R.drawable.icon_reason_defalut);
        }
    }

    @Override
    public int getItemCount() {
        return this.reasons == null ? 0 : this.reasons.size();
    }

    public static class ReasonViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView selectedIcon;

        ReasonViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_reason_title);
            selectedIcon = itemView.findViewById(R.id.iv_reason_selected);
        }
    }
}
