package com.talvetra.vchat.bb.common.adapter2;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 持有RecyclerView适配器的标记接口
 */
public interface RecyclerAdapterHolder<T extends RecyclerView.Adapter<?>> {
}
