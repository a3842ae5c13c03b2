/*
 * Declares what a room template panel exposes: a count, view lookup, the top user, enabled and
 * visible flags, and show, hide and reset.
 */
package com.talvetra.vchat.module_room_template_base;

import android.view.View;

import com.talvetra.vchat.roomlink.room.entity.RoomTop1UserBean;

public interface RoomTemplateView {

    void setCount(int count);

    View findView(String type);

    void showTopUser(RoomTop1UserBean user);

    void setEnabled(boolean enabled);

    void setVisible(boolean visible);

    void showPanel();

    void hidePanel();

    void resetPanel();
}
