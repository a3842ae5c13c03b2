/*
 * Generic listener for selecting and deselecting an item, given its view, an int and the item.
 */
package com.talvetra.vchat.bb.common.callback;

import android.view.View;

public interface ItemSelectionListener<T> {
    void onItemSelected(View view, int i, T t);

    void onItemDeselected(View view, int i, T t);
}
