package com.talvetra.vchat.bb.common.dimen

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.removeAllItemDecorations() {
    // Removing the last index on each pass keeps the remaining indices valid while the count drops
    // to zero.
    while (itemDecorationCount > 0) {
        removeItemDecorationAt(itemDecorationCount - 1)
    }
}
