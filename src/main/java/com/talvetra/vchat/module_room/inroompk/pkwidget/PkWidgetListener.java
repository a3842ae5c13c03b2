/*
 * Gives a PK widget its view, either on its own or with a position index.
 */
package com.talvetra.vchat.module_room.inroompk.pkwidget;

import android.view.View;

public interface PkWidgetListener {
   void bindView(View view);

   void bindViewAt(View view, int index);
}
