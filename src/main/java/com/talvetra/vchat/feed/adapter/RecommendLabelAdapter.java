/*
 * Shows at most six labels from the list given to setLabels, each row inflated from one layout
 * with its text in a single TextView. Taps pass a double-click filter before reaching the
 * ItemClickListener with the row view, its position and the label. setLabels only stores the list,
 * so the caller must notify the adapter after changing it.
 */
package com.talvetra.vchat.feed.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.bb.common.entity.FeedLableBean;
import com.talvetra.vchat.feed.R;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class RecommendLabelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static hook read by each PatchProxy.proxy call; a supported result replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private List<FeedLableBean> labels;
    private ItemClickListener<FeedLableBean> itemClickListener;

    public void setLabels(List<FeedLableBean> labels) {
        this.labels = labels;
    }

    public void setItemClickListener(ItemClickListener<FeedLableBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 22852, new Class[]{ViewGroup.class, int.class}, RecyclerView.ViewHolder.class);
        if (result.isSupported) {
            return (RecyclerView.ViewHolder) result.result;
        }
        return new LabelViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.feed_item_recommend_label, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 22853, new Class[]{RecyclerView.ViewHolder.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        if (labels == null || labels.isEmpty()) {
            return;
        }
        LabelViewHolder labelViewHolder = (LabelViewHolder) holder;
        // The index comes from getAdapterPosition rather than from the bind argument, and the
        // click lambda captures it at bind time.
        int realPosition = labelViewHolder.getAdapterPosition();
        FeedLableBean label = labels.get(realPosition);
        if (label == null) {
            return;
        }
        labelViewHolder.itemView.setOnClickListener(view -> onLabelClick(labelViewHolder, realPosition, label, view));
        // The name is trimmed and every '#' removed, e.g. " #travel# " becomes "travel".
        labelViewHolder.labelText.setText(label.name.trim().replaceAll("#", ""));
    }

    private void onLabelClick(LabelViewHolder holder, int position, FeedLableBean feedLableBean, View view) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position), feedLableBean, view}, this, changeQuickRedirect, false, 22855, new Class[]{LabelViewHolder.class, Integer.TYPE, FeedLableBean.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only clicks that the filter lets through reach the listener.
        if (DoubleClickInterceptor.isNoDoubleClick(view)) {
            itemClickListener.onItemClick(holder.itemView, position, feedLableBean);
        }
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22854, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // Caps the count at six, so labels past index 5 are never shown; a null list gives 0 rows.
        return labels != null ? Math.min(labels.size(), 6) : 0;
    }

    public static class LabelViewHolder extends RecyclerView.ViewHolder {

        TextView labelText;

        LabelViewHolder(View itemView) {
            super(itemView);
            labelText = itemView.findViewById(R.id.tv_recommend_label);
        }
    }
}
