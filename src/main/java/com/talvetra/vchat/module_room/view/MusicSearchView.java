/*
 * Marker view type for music search that adds nothing to BaseView.
 */
package com.talvetra.vchat.module_room.view;

import com.talvetra.vchat.app.common.base.BaseView;

public interface MusicSearchView extends BaseView {

}
