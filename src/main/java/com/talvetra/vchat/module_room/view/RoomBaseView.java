/*
 * Marker view type for rooms that adds no callbacks to BaseView.
 */
package com.talvetra.vchat.module_room.view;

import com.talvetra.vchat.app.common.base.BaseView;

public interface RoomBaseView extends BaseView {
}
