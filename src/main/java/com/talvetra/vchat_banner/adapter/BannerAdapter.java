/*
 * Adapts a list of banner items to RecyclerView so the banner can loop: it reports more positions
 * than there are items and maps each adapter position back to a real index through BannerUtil
 * before binding. Creating and binding views are left to the subclass through createItemViewHolder
 * and bindItemViewHolder, which receive real indexes and the real count. When a click listener is
 * set, each bound item view reports clicks by real index, dropping clicks that
 * DoubleClickInterceptor rejects.
 */
package com.talvetra.vchat_banner.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.talvetra.vchat_banner.contract.BannerAdapterContract;
import com.talvetra.vchat_banner.listener.ItemClickListener;
import com.talvetra.vchat_banner.util.BannerUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description wrapper from BannerAdapterContract&RecyclerView.Adapter for other RecyclerView.Adapter
 */
public abstract class BannerAdapter<T, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> implements BannerAdapterContract<T, V> {
    public static ChangeQuickRedirect changeQuickRedirect;
    protected List<T> items = new ArrayList<>();
    /*last bound view holder*/
    private V currentHolder;
    /*extra items added to the real count for looping*/
    private int loopCount = 2;
    /*item click listener*/
    private ItemClickListener clickListener;

    public BannerAdapter(List<T> items) {
        setItems(items);
    }

    /**
     * A null list is replaced by an empty one, so items is non-null after this call; a non-null
     * list is stored as given, not copied, so later changes to the caller's list show through.
     */
    public void setItems(List<T> items) {
        if (PatchProxy.proxy(new Object[]{items}, this, changeQuickRedirect, false, 63616, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        {
            if (items == null) {
                items = new ArrayList<>();
            }
            this.items = items;
        }
    }

    /*wrapper for method bindItemViewHolder*/
    @Override
    public final void onBindViewHolder(V holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, position}, this, changeQuickRedirect, false, 63618, new Class[]{RecyclerView.ViewHolder.class,int.class}, Void.TYPE).isSupported) {
            return;
        }
        {
            // Recorded before binding, so it always holds the most recently bound holder.
            currentHolder = holder;
            int realPosition = getRealPosition(position);
            bindItemViewHolder(holder, items.get(realPosition), realPosition, getRealCount());
            if (clickListener != null) {
                // The lambda captures realPosition at bind time, so the click reports the index
                // this holder was bound to.
                holder.itemView.setOnClickListener(view -> onItemClick(realPosition, view));
            }
        }
    }

    private void onItemClick(int position, View view) {
        if (PatchProxy.proxy(new Object[]{position, view}, this, changeQuickRedirect,false, 63623, new Class[]{int.class,View.class}, Void.TYPE).isSupported) return;
        {
            // A click is dropped when isNoDoubleClick returns false, and the listener is not told.
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) return;
            clickListener.onClick(items.get(position), position);
        }
    }

    /*wrapper for method createItemViewHolder*/
    @Override
    public V onCreateViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{parent, viewType}, this, changeQuickRedirect, false, 63619, new Class[]{ViewGroup.class,int.class}, RecyclerView.ViewHolder.class);
        if (proxyResult.isSupported) {
            return (V) proxyResult.result;
        } else {
            return (V) createItemViewHolder(parent, viewType);
        }
    }

    @Override
    public int getItemCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 63620, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        } else {
            // Looping adds loopCount extra positions only when there are two or more items: with 3
            // items and the default loopCount of 2 this returns 5, while 1 item returns 1 and an
            // empty list returns 0.
            return getRealCount() > 1 ? getRealCount() + loopCount : getRealCount();
        }
    }

    public int getRealCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 63621, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        } else {
            return items != null ? items.size() : 0;
        }
    }

    public int getRealPosition(int normalPosition) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{normalPosition}, this, changeQuickRedirect, false, 63622, new Class[]{int.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        } else {
            // The first argument is true only while loopCount is exactly 2, so any other value
            // changes how BannerUtil maps positions as well as the extra count in getItemCount.
            return BannerUtil.computeRealPosition(loopCount == 2, normalPosition, getRealCount());
        }
    }

    /**
     * Not checked against any range; for example, setting 0 makes 3 items report 3 positions and
     * also sends false to computeRealPosition.
     */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }
}
