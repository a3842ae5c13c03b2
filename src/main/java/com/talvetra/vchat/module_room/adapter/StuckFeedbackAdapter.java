/*
 * Lists stuck-feedback options as check boxes. The caller supplies the options and a list of
 * ticked stuckids, and the selection listener is told about each tap. The tick on each row is read
 * again from that list on every bind. setOptions does not rebind, so the caller must notify the
 * adapter after changing options.
 */
package com.talvetra.vchat.module_room.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.roomlink.room.entity.StuckFeedbackOptionBean;
import com.talvetra.vchat.util.DoubleClickInterceptor;

import java.util.Collections;
import java.util.List;

public class StuckFeedbackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<StuckFeedbackOptionBean> options;
    private ItemClickListener<String> selectionListener;
    /**
     * Starts as an empty list so binding works before setCheckedIds is called.
     */
    private List<String> checkedIds = Collections.emptyList();

    public void setOptions(List<StuckFeedbackOptionBean> options) {
        // Keeps the caller's list by reference and does not call notifyDataSetChanged.
        this.options = options;
    }

    /** The ids shown as ticked; the caller's list, kept by reference and updated by the selection listener. */
    public void setCheckedIds(List<String> checkedIds) {
        this.checkedIds = checkedIds;
    }

    public void setSelectionListener(ItemClickListener<String> itemClickListener) {
        this.selectionListener = itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FeedbackViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stuck_feedback,
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (options == null) {
            return;
        }
        final FeedbackViewHolder viewHolder = (FeedbackViewHolder) holder;
        // The position is taken at bind time and captured by the click lambda, so a tap reports
        // the position the row had when it was last bound.
        final int pos = viewHolder.getAdapterPosition();
        final StuckFeedbackOptionBean info = options.get(position);
        if (info != null) {
            holder.itemView.setOnClickListener(v -> {
                if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                    return;
                }
                // The box is flipped before the listener runs, so the listener receives the check
                // box already showing its new state.
                viewHolder.checkBox.setChecked(!viewHolder.checkBox.isChecked());
                selectionListener.onItemClick(viewHolder.checkBox, pos, info.getStuckid());
            });
            // Checked state is read from the caller's list of ticked stuckids on every bind.
            viewHolder.checkBox.setChecked(checkedIds.contains(info.getStuckid()));
            // The same tip text is set on both the check box and the separate text view.
            viewHolder.checkBox.setText(info.getTipmsg());
            viewHolder.feedbackText.setText(info.getTipmsg());
        }
    }

    @Override
    public int getItemCount() {
        return options != null ? options.size() : 0;
    }

    public static class FeedbackViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        TextView feedbackText;

        FeedbackViewHolder(@NonNull View itemView) {
            super(itemView);
            this.checkBox = itemView.findViewById(R.id.cb_feedback);
            this.feedbackText = itemView.findViewById(R.id.tv_feedback);
        }
    }

}
