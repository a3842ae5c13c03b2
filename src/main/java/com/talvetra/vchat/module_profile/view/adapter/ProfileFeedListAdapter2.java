/*
 * Adds a header spacer and a footer spacer to the profile data list, marked by items whose age is
 * -1 or -2, with heights taken from the ListDataSource given to setHeightProvider. Heights are
 * read when a spacer is created and checked again on each bind. The last header height is kept so
 * refreshHeaderHeight can rebind position 0 when it changes. adjustHeaderHeight and
 * adjustFooterHeight resize an attached view directly, without a rebind. Binding near the end
 * requests more data while load-more is enabled; when it is disabled, binding the last row resets
 * the height source.
 */
package com.talvetra.vchat.module_profile.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.bb.common.callback.ListDataSource;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.module_profile.R;
import com.talvetra.vchat.module_profile.model.data.entity.ProfileEntity;

public class ProfileFeedListAdapter2 extends ProfileDataAdapter {

    /**
     * When false, stops load-more requests, and binding the last row resets the height source
     * instead.
     */
    private boolean loadMoreEnabled = true;

    /**
     * Spacers created before this is set start at WRAP_CONTENT and pick up provider heights only
     * when rebound or adjusted.
     */
    public void setHeightProvider(ListDataSource heightProvider) {
        this.heightProvider = heightProvider;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    private OnLoadMoreListener loadMoreListener;
    private ListDataSource heightProvider;
    /**
     * Header height last applied; it stays 0 until a header is created, bound or adjusted, and
     * while it is 0 refreshHeaderHeight does nothing.
     */
    private int headerHeight = 0;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Header spacer: its height is heightProvider.getHeaderHeight(), or WRAP_CONTENT when no
        // provider is set.
        if (viewType == -1) {
            FrameLayout layout = new FrameLayout(parent.getContext());
            headerHeight = heightProvider != null ? heightProvider.getHeaderHeight() : ViewGroup.LayoutParams.WRAP_CONTENT;
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
            layout.setId(R.id.feed_profile_feed_recycler_header);
            layout.setLayoutParams(lp);
            return new RecyclerView.ViewHolder(layout) {
            };
        } else if (viewType == -2) {
            FrameLayout layout = new FrameLayout(parent.getContext());
            // Footer spacer: its height is heightProvider.getFooterHeight(), or WRAP_CONTENT when
            // no provider is set.
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightProvider != null ? heightProvider.getFooterHeight() : ViewGroup.LayoutParams.WRAP_CONTENT);
            VLog.info("HomeTab data footerHeight="+lp.height);
            layout.setId(R.id.feed_profile_feed_recycler_footer);
            layout.setLayoutParams(lp);
            layout.setClickable(true);
            return new RecyclerView.ViewHolder(layout) {
            };
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == -1) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            // Params are rewritten only when the provider's header height differs, so a rebind at
            // the same height causes no relayout; the value is also stored for
            // refreshHeaderHeight.
            final int footerHeight = heightProvider == null ? RecyclerView.LayoutParams.WRAP_CONTENT : heightProvider.getHeaderHeight();
            if (footerHeight != lp.height) {
                lp.height = footerHeight;
                headerHeight = footerHeight;
                VLog.info("HomeTab data headerHeight=" + footerHeight);
                holder.itemView.setLayoutParams(lp);
            }
        } else if (type == -2) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            int finalHeight = (heightProvider == null ? 0 : heightProvider.getFooterHeight());
            // Negative answers are clamped to 0; for example, WRAP_CONTENT (-2) gives a 0 px
            // footer, and a missing provider also gives 0.
            finalHeight = finalHeight >= 0 ? finalHeight : 0;
            if (lp.height != finalHeight) {
                lp.height = finalHeight;
                VLog.info("HomeTab data footerHeight=" + finalHeight);
                holder.itemView.setLayoutParams(lp);
            }
        } else {
            super.onBindViewHolder(holder, position);
        }

        // Triggers on every bind of the last two positions, for example 8 and 9 of 10 items, so
        // the listener can be called more than once for the same end of list.
        if (position >= getItemCount() - 2) {
            if (loadMoreEnabled && loadMoreListener != null) loadMoreListener.onLoadMore();
        }

        if (position == getItemCount() - 1 && !loadMoreEnabled) {
            // Posted so the height source is reset after the current layout pass, not during
            // binding.
            holder.itemView.post(this::hasNoVoiceItem);
        }
    }

    public void hasNoVoiceItem() {
        if (heightProvider != null) {
            heightProvider.reset();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (getItems() == null) {
            return super.getItemViewType(position);
        }
        // -1 marks the header placeholder, -2 the footer placeholder
        if (getItems().get(position).getAge() == -1) {
            return -1;
        } else if (getItems().get(position).getAge() == -2) {
            return -2;
        }

        return super.getItemViewType(position);
    }

    public void refreshHeaderHeight() {
        // Does nothing until a header height has been recorded. After that, a stored 300 against a
        // new 420, for example, rebinds position 0 so that onBindViewHolder applies 420. This
        // assumes the header is at position 0.
        if (headerHeight != 0) {
            int height = heightProvider == null ? 0 : heightProvider.getHeaderHeight();
            if (height != headerHeight) {
                VLog.info("refreshHeaderHeight", "ProfileFeedListAdapter new=" + height+ ", old=" + headerHeight);
                notifyItemChanged(0);
            }
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void adjustHeaderHeight(LinearLayoutManager llm, View view) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        int newHeight = heightProvider == null ? ViewGroup.LayoutParams.WRAP_CONTENT : heightProvider.getHeaderHeight();
        if (newHeight != lp.height) {
            // keep the header's visible offset while its height changes
            int offset = view.getTop();
            lp.height = newHeight;
            headerHeight = newHeight;
            VLog.info("HomeTab data headerHeight=" + newHeight);
            view.setLayoutParams(lp);
            // Re-anchors position 0 at the saved top. For example, a header whose top is at -120
            // and which grows from 500 to 600 px keeps its top at -120, so the content below moves
            // down 100 px instead of the list jumping.
            llm.scrollToPositionWithOffset(0, offset);
        }
    }

    /**
     * Resizes the footer view to heightProvider.getFooterHeight().
     */
    public void adjustFooterHeight(View footer) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) footer.getLayoutParams();
        int newHeight = heightProvider == null ? ViewGroup.LayoutParams.WRAP_CONTENT : heightProvider.getFooterHeight();
        if (newHeight != lp.height) {
            // Unlike the bind path, no clamp to 0 applies here, and a missing provider yields
            // WRAP_CONTENT.
            lp.height = newHeight;
            VLog.info("HomeTab data footerHeight=" + newHeight);
            footer.setLayoutParams(lp);
        }
    }
}
