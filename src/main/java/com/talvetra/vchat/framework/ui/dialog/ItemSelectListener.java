/*
 * Callback that receives the zero-based position of a selected list item.
 */
package com.talvetra.vchat.framework.ui.dialog;

public interface ItemSelectListener {
    void onItemSelected(int position);
}
