/*
 * Callbacks by which home list items report a text change at a float position, clicks and long
 * clicks.
 */
package com.talvetra.vchat.module_im.home;

import android.view.View;

public interface HomeItemListener {
    void onItemUpdate(View view, float x, String textOri, String textNow);
    void onItemClick(View view , int position);
    void onItemLongClick(View view,int position);
}
