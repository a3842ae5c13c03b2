/*
 * Callback interface that receives a chosen time as separate hour and minute integers.
 */
package com.talvetra.vchat.fragment;

import kotlin.Metadata;

@Metadata
public interface TimeSelectListener {
   void onTimeSelected(int hour, int minute);
}
