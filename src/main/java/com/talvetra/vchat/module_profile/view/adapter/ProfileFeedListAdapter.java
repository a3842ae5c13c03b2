/*
 * Extends the voice list adapter with a header item and a footer item, chosen by an entry's theme
 * of -1 or -2. Each is an empty FrameLayout whose height comes from heightProvider.
 * onCreateViewHolder sets the starting heights, and onBindViewHolder reapplies them only when they
 * change, recording the header's height in headerHeight. refreshHeaderHeight compares that stored
 * value with the provider to decide whether to rebind position 0. Binding also drives paging:
 * while canLoadMore is true, binding either of the last two positions calls the load-more
 * listener, and once it is false, binding the last position posts refreshFooter to reset the
 * provider.
 */
package com.talvetra.vchat.module_profile.view.adapter;


import com.talvetra.vchat.module_profile.R;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.bb.common.callback.ListDataSource;
import com.talvetra.vchat.framework.log.VLog;

public class ProfileFeedListAdapter extends VoiceListAdapter {

    /**
     * Starts true and gates two things in onBindViewHolder: the load-more trigger and the deferred
     * footer reset.
     */
    private boolean canLoadMore = true;
    private OnLoadMoreListener loadMoreListener;
    private ListDataSource heightProvider;
    /**
     * Last header height applied to the header view. While it is 0, refreshHeaderHeight does
     * nothing; WRAP_CONTENT (-2) counts as a real value here.
     */
    private int headerHeight = 0;

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A type of -1 comes from getItemViewType for an entry whose theme is -1, and it marks the
        // header.
        if (viewType == -1) {
            FrameLayout theme = new FrameLayout(parent.getContext()); //这里子布局不要了
            // heightProvider's getHeaderHeight() is read as a pixel height for the header;
            // without a provider the header wraps its content. The height is stored so
            // refreshHeaderHeight can tell when it goes stale.
            headerHeight = heightProvider != null ? heightProvider.getHeaderHeight() : RecyclerView.LayoutParams.WRAP_CONTENT;
            final RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, headerHeight);
            VLog.info("HomeTab voice headerHeight=" + layoutParams.height);
            theme.setId(R.id.feed_profile_feed_recycler_header);
            theme.setLayoutParams(layoutParams);
            return new RecyclerView.ViewHolder(theme) {
            };
        } else if (viewType == -2) {
            FrameLayout theme = new FrameLayout(parent.getContext()); //这里子布局不要了
            // The footer's height comes from heightProvider.getFooterHeight(); without a provider
            // it wraps its content. It is made clickable so taps on the blank space are consumed
            // by the footer.
            final RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, heightProvider != null ? heightProvider.getFooterHeight() : RecyclerView.LayoutParams.WRAP_CONTENT);
            theme.setId(R.id.feed_profile_feed_recycler_footer);
            VLog.info("HomeTab voice footerHeight=" + layoutParams.height);
            theme.setLayoutParams(layoutParams);
            theme.setClickable(true);
            return new RecyclerView.ViewHolder(theme) {
            };
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position so header and footer items skip the parent's
        // binding.
        int itemType = getItemViewType(position);

        if (itemType == -1) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            int theme = heightProvider != null ? heightProvider.getHeaderHeight() : RecyclerView.LayoutParams.WRAP_CONTENT;
            // Layout params are touched only when the height differs, so a rebind with an
            // unchanged height requests no new layout. For example, if the provider returns 300
            // and the view is already 300, nothing happens.
            if (theme != layoutParams.height) {
                layoutParams.height = theme;
                headerHeight = layoutParams.height;
                VLog.info("HomeTab voice headerHeight=" + theme);
                holder.itemView.setLayoutParams(layoutParams);
            }
        } else if (itemType == -2) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            // Unlike at creation, a missing provider gives 0 here. Any negative value is clamped
            // to 0, including WRAP_CONTENT (-2) returned by the provider, so the footer collapses
            // instead of wrapping its content.
            int height = heightProvider == null ? 0 : heightProvider.getFooterHeight();
            if (height < 0) {
                height = 0;
            }
            if (layoutParams.height != height) {
                layoutParams.height = height;
                VLog.info("HomeTab voice footerHeight=" + height);
                holder.itemView.setLayoutParams(layoutParams);
            }

        } else {
            super.onBindViewHolder(holder, position);
        }

        // With 20 items, binding position 18 or 19 calls onLoadMore. Positions can be bound
        // repeatedly, so the listener may be called more than once for the same page and has to
        // tolerate that.
        if (position >= getItemCount() - 2 && canLoadMore) {
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }

        if (position == getItemCount() - 1 && !canLoadMore) {
            // Posting delays the provider reset until after the current bind and layout pass.
            holder.itemView.post(this::refreshFooter);
        }
    }

    public void refreshFooter(){
        if(heightProvider!=null) heightProvider.reset();
    }

    @Override
    public int getItemViewType(int position) {
        // theme -1 marks the header item, -2 the footer item
        if (getSonicInfos() == null) {
            return super.getItemViewType(position);
        } else if (getSonicInfos().get(position).getTheme() == -1) {
            return -1;
        } else if (getSonicInfos().get(position).getTheme() == -2) {
            return -2;
        } else {
            return super.getItemViewType(position);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * 刷新 header 高度
     */
    public void refreshHeaderHeight() {
        // Only position 0 is notified, so the header is assumed to be the first item. The rebind
        // then applies the new height in onBindViewHolder.
        if (headerHeight != 0) {
            int itemCount = heightProvider == null ? 0 : heightProvider.getHeaderHeight();
            if (itemCount != headerHeight) {
                VLog.info("refreshHeaderHeight","ProfileFeedListAdapter new=" + itemCount + ", old=" + headerHeight);
                notifyItemChanged(0);
            }
        }
    }
}
