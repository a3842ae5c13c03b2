/*
 * Marker type for room views; it adds no methods to BaseView.
 */
package com.talvetra.vchat.module_room.presenter;

import com.talvetra.vchat.app.common.base.BaseView;

public interface RoomBaseView extends BaseView {
}
