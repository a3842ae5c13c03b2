package com.talvetra.vchat_banner.contract;

import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

/**
 * What a banner adapter supplies: its page holders and how a page shows one item.
 */
public interface BannerAdapterContract<T, V extends RecyclerView.ViewHolder> {
    /**
     * The holder's page view must fill the pager, which ViewPager2 requires, and
     * BannerUtil.getView gives such a view.
     */
    V createItemViewHolder(ViewGroup parent, int viewType);

    void bindItemViewHolder(V holder, T data, int position, int size);
}
