/*
 * Callbacks for a list item's click, long click and selection, each given the view, its position
 * and a string payload.
 */
package com.talvetra.vchat.module_room.charmstar.listener;

import android.view.View;

import kotlin.Metadata;

@Metadata
public interface CharmClickListener {
    void onItemClick(View view, int position, String data);
    void onItemLongClick(View view, int position, String data);
    void onItemSelected(View view, int position, String data);
}
