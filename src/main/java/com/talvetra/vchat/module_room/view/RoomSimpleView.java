/*
 * Marker view type that adds nothing beyond BaseView's callbacks.
 */
package com.talvetra.vchat.module_room.view;

import com.talvetra.vchat.app.common.base.BaseView;

public interface RoomSimpleView extends BaseView {
}
