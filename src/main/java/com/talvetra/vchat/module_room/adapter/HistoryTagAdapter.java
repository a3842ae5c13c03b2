/*
 * Shows a list of strings as clickable tag labels in a RecyclerView. Each row inflates one layout,
 * writes its string into a single TextView and forwards clicks that pass a double-click check to
 * the optional listener, along with the row's position and text. The list is held by reference,
 * and a null list shows no rows.
 */
package com.talvetra.vchat.module_room.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.util.DoubleClickInterceptor;

import java.util.List;

public class HistoryTagAdapter extends RecyclerView.Adapter {
    private List<String> items;
    private ItemClickListener<String> listener;


    public HistoryTagAdapter(List<String> items, ItemClickListener<String> listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((HistoryViewHolder) holder, position);
    }

    /**
     * Inflating with a null root means the layout's own root layout params are not applied, so
     * RecyclerView falls back to its default params for the row.
     */
    public HistoryViewHolder createItemView(@NonNull ViewGroup parent, int viewType) {
        View root = View.inflate(parent.getContext(), R.layout.history_tag_item, null);
        return new HistoryViewHolder(root);
    }

    public void bindItem(@NonNull HistoryViewHolder holder, int position) {
        String item = items.get(position);
        // A null entry keeps its row and is skipped here, so a recycled holder keeps the text and
        // click handler from its previous bind.
        if (item == null) {
            return;
        }
        holder.label.setText(item);
        // The position and item are captured when the row is bound, so the listener receives those
        // values and not ones looked up at click time.
        holder.label.setOnClickListener(v -> onItemClicked(position, item, v));
    }

    private void onItemClicked(int position, String item, View v) {
        // Clicks the interceptor rejects are dropped before the listener is reached.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }
        if (listener != null) {
            listener.onItemClick(v, position, item);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public static class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        HistoryViewHolder(@NonNull View view) {
            super(view);
            label = view.findViewById(R.id.item_name);
        }
    }
}
