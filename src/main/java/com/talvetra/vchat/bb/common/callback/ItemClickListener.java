/*
 * Generic listener for clicks and long clicks on an item, given its view, an int and the item.
 */
package com.talvetra.vchat.bb.common.callback;

import android.view.View;

public interface ItemClickListener<T> {
    void onItemClick(View view, int i, T t);

    void onItemLongClick(View view, int i, T t);
}
