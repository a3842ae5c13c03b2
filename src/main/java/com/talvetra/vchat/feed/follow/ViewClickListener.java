/*
 * Single-method callback that receives the clicked View, so a lambda can implement it.
 */
package com.talvetra.vchat.feed.follow;

import android.view.View;

public interface ViewClickListener {
   void onClick(View v);
}
