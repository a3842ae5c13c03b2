/*
 * Lists report reasons as RecyclerView rows with a title and an icon, and keeps one selection
 * among reasons without sub-reasons. setReasons fills the adapter's own list, which the item
 * count, span lookup and binding all read. A click notifies the listener. Then, for leaf reasons
 * only, it moves the selection and rebinds the old and new rows, and bindReason chooses their
 * icons.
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

/**
 * 举报原因列表，有子原因的条目显示箭头
 */
public class NewReasonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owned copy, null until setReasons first runs; getItemCount reports 0 until then, so binding
     * never reads it.
     */
    private List<ReasonEntity> reasons;

    private ItemClickListener<ReasonEntity> itemClickListener;

    /**
     * Adapter position of the selected leaf row, or NO_POSITION before the first selection.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    private int lastSelectedPosition = RecyclerView.NO_POSITION;


    public NewReasonAdapter(ItemClickListener<ReasonEntity> itemClickListener) {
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
     * Row width in spans comes from the entity's calculateRowByReason, with 1 span for a null
     * entity or an empty list.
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
        // The lookup is installed only if a GridLayoutManager is already set when the adapter
        // attaches.
        RecyclerView.LayoutManager recyclerViewLayoutManager = recyclerView.getLayoutManager();
        if (recyclerViewLayoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) recyclerViewLayoutManager).setSpanSizeLookup(spanSizeLookup);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_new_reason, parent, false);

        // viewType is ignored, so every holder is a NewReasonViewHolder and the cast in
        // onBindViewHolder holds.
        return new NewReasonViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReasonEntity reasonEntity = reasons.get(position);
        if (reasonEntity != null) {
            // Reset on every bind so a recycled holder captures the entity it now shows.
            holder.itemView.setOnClickListener(view -> handleItemClick(holder, reasonEntity, view));
            bindReason(reasonEntity, (NewReasonViewHolder) holder, selectedPosition, lastSelectedPosition);
        }
    }

    private void handleItemClick(RecyclerView.ViewHolder holder, ReasonEntity reasonEntity, View view) {

        // When DoubleClickInterceptor.isNoDoubleClick returns false, the click is dropped before
        // the listener or the selection sees it.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }

        if (itemClickListener != null) {
            // Position is read at click time, so it tracks moves made since binding.
            itemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition(), reasonEntity);
        }

        // Rows with sub-reasons stop after the listener call, so they never become selected and
        // the previous selection stays shown.
        if (reasonEntity.subReasons != null && !reasonEntity.subReasons.isEmpty()) {
            return;
        }

        // 处理选中状态显示
        if (selectedPosition == RecyclerView.NO_POSITION) {
            selectedPosition = holder.getAdapterPosition();
        } else {
            // Example: with row 2 selected, tapping row 5 gives last 2 and selected 5. Both rows
            // rebind, row 5 showing the selected icon and row 2 the normal one.
            lastSelectedPosition = selectedPosition;
            selectedPosition = holder.getAdapterPosition();
        }
        notifyItemChanged(selectedPosition);
        notifyItemChanged(lastSelectedPosition);
    }

    /**
     * 绑定原因标题，并按子原因和选中位置设置图标
     */
    private void bindReason(ReasonEntity reasonEntity, NewReasonViewHolder reasonViewHolder, int selectedPosition, int lastSelectedPosition) {
        if (reasonEntity == null || reasonViewHolder == null) {
            return;
        }

        reasonViewHolder.titleView.setText(reasonEntity.reason);

        int adapterPosition = reasonViewHolder.getAdapterPosition();

        if (reasonEntity.subReasons != null && !reasonEntity.subReasons.isEmpty()) {
            // 有子列表
            reasonViewHolder.selectedIcon.setImageResource(R.drawable.icon_report_new_arrow);
        } else if (adapterPosition == selectedPosition) {
            reasonViewHolder.selectedIcon.setImageResource(R.drawable.icon_report_new_selected);
        } else {
            reasonViewHolder.selectedIcon.setImageResource(R.drawable.icon_report_new_normal);
        }
    }

    @Override
    public int getItemCount() {
        return this.reasons == null ? 0 : this.reasons.size();
    }

    public static class NewReasonViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView selectedIcon;

        NewReasonViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_reason_title);
            selectedIcon = itemView.findViewById(R.id.iv_reason_selected);
        }
    }
}
