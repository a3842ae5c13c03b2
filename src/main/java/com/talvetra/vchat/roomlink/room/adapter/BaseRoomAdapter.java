/*
 * Base RecyclerView adapter for room lists that makes subclasses implement the refreshItems hook.
 */
package com.talvetra.vchat.roomlink.room.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;

public abstract class BaseRoomAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public static ChangeQuickRedirect changeQuickRedirect;

    public abstract void refreshItems();
}
