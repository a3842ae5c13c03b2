package com.talvetra.vchat.module_room.view;

import com.talvetra.vchat.app.common.base.BaseView;

/**
 * The room profile editor's view: its presenter shows a network error through BaseView's showError.
 */
public interface RoomProfileView extends BaseView {
}
