/*
 * Callback contract for taps and long presses on an item, given its view and position.
 */
package com.talvetra.vchat.match.adapter;

import android.view.View;

import kotlin.Metadata;

@Metadata
public interface ItemClickListener {

    public void onItemClick(View view, int postion);

    public void onItemLongClick(View view, int postion);

}
