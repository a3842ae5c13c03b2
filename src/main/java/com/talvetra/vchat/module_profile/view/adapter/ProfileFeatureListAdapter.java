/*
 * Extends the feature list with a header spacer and a footer spacer, picked by items whose theme
 * is -1 or -2 and sized from a ListDataSource. Heights are read when a spacer is created and read
 * again on every bind. The last header height is kept so refreshHeaderHeight can tell when
 * position 0 needs a rebind. Binding either of the last two positions asks the load-more listener
 * for more data, and binding the last one with load-more off resets the height source.
 */
package com.talvetra.vchat.module_profile.view.adapter;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.bb.common.callback.ListDataSource;
import com.talvetra.vchat.bb.common.entity.profile.ProfileFetureInfo;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.module_profile.R;

public class ProfileFeatureListAdapter extends ProfileFeatureAdapter {

    /**
     * Gates the load-more callback; when false, binding the last row resets the height source
     * instead.
     */
    private boolean loadMoreEnabled = true;

    private OnLoadMoreListener loadMoreListener;
    private ListDataSource heightProvider;
    /**
     * Header height last applied; it stays 0 until a header is created or bound, and while it is 0
     * refreshHeaderHeight does nothing.
     */
    private int headerHeight = 0;

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == -1) {
            FrameLayout layout = new FrameLayout(parent.getContext());
            // Recorded here as well as on bind; with no provider it is WRAP_CONTENT.
            headerHeight = heightProvider != null ? heightProvider.getHeaderHeight() : ViewGroup.LayoutParams.WRAP_CONTENT;
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
            layout.setId(R.id.feed_profile_feed_recycler_header);
            layout.setLayoutParams(lp);
            return new RecyclerView.ViewHolder(layout) {
            };
        } else if (viewType == -2) {
            FrameLayout layout = new FrameLayout(parent.getContext());
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightProvider != null ? heightProvider.getFooterHeight() : ViewGroup.LayoutParams.WRAP_CONTENT);
            VLog.info("HomeTab feature footerHeight="+lp.height);
            layout.setId(R.id.feed_profile_feed_recycler_footer);
            layout.setLayoutParams(lp);
            // Clickable so the footer consumes touches that land on it.
            layout.setClickable(true);
            return new RecyclerView.ViewHolder(layout) {};
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == -1) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            // Layout params are rewritten only when the height differs, so a rebind at the same
            // height causes no relayout.
            final int footerHeight = heightProvider == null ? RecyclerView.LayoutParams.WRAP_CONTENT : heightProvider.getHeaderHeight();
            if (footerHeight != lp.height) {
                lp.height = footerHeight;
                headerHeight = footerHeight;
                VLog.info("HomeTab feature headerHeight=" + footerHeight);
                holder.itemView.setLayoutParams(lp);
            }
        } else if (type == -2) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            int finalHeight = (heightProvider == null ? 0 : heightProvider.getFooterHeight());
            // Negative values become 0; for example, a provider answer of WRAP_CONTENT (-2) gives
            // a 0 px footer, and a missing provider also gives 0.
            finalHeight = finalHeight >= 0 ? finalHeight : 0;
            if (lp.height != finalHeight) {
                lp.height = finalHeight;
                VLog.info("HomeTab feature footerHeight=" + finalHeight);
                holder.itemView.setLayoutParams(lp);
            }
        } else {
            super.onBindViewHolder(holder, position);
        }

        // Fires on each bind of the last two positions, for example positions 8 and 9 of 10 items,
        // so the listener may be called repeatedly.
        if (position >= getItemCount() - 2) {
            if (loadMoreEnabled && loadMoreListener != null) loadMoreListener.onLoadMore();
        }

        if (position == getItemCount() - 1 && !loadMoreEnabled) {
            // Posted so the reset runs after the current layout pass rather than during binding.
            holder.itemView.post(this::refreshFooter);
        }
    }

    public void refreshFooter() {
        if (heightProvider != null) {
            heightProvider.reset();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (getFeatures() == null) {
            return super.getItemViewType(position);
        }
        // -1 marks the header placeholder, -2 the footer placeholder
        if (getFeatures().get(position).getTheme() == -1) {
            return -1;
        } else if (getFeatures().get(position).getTheme() == -2) {
            return -2;
        }

        return super.getItemViewType(position);
    }

    public void refreshHeaderHeight() {
        // Compares the stored height with the provider's current one and rebinds only on a change.
        // For example, a stored 300 against a new 420 rebinds position 0, and onBindViewHolder
        // applies 420. This assumes the header is at position 0.
        if (headerHeight != 0) {
            int height = heightProvider == null ? 0 : heightProvider.getHeaderHeight();
            if (height != headerHeight) {
                VLog.info("refreshHeaderHeight", "ProfileFeedListAdapter new="+height+ ", old=" + headerHeight);
                notifyItemChanged(0);
            }
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
