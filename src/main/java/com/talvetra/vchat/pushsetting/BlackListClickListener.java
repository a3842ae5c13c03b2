package com.talvetra.vchat.pushsetting;

import android.view.View;

import com.talvetra.vchat.app.common.api.response.PushSettingItemInfo;

/**
 * Click listener that captures an item's position and data at bind time and forwards clicks to
 * PushSettingAdapter.showTimePicker, so the indices reflect the row as bound, not its current
 * position.
 */
public final class BlackListClickListener implements View.OnClickListener {
    public final PushSettingAdapter adapter;
    public final PushSettingAdapter.ChildViewHolder holder;
    public final PushSettingItemInfo info;
    public final int groupIndex;
    public final int childIndex;

    public BlackListClickListener(PushSettingAdapter adapter, PushSettingAdapter.ChildViewHolder holder, PushSettingItemInfo info, int groupIndex, int childIndex) {
        this.adapter = adapter;
        this.holder = holder;
        this.info = info;
        this.groupIndex = groupIndex;
        this.childIndex = childIndex;
    }

    @Override
    public final void onClick(View view) {
        adapter.showTimePicker(holder, info, groupIndex, childIndex, view);
    }
}
