/*
 * Marker view type that adds no callbacks to BaseView.
 */
package com.talvetra.vchat.module_room.view;

import com.talvetra.vchat.app.common.base.BaseView;

import kotlin.Metadata;

@Metadata
public interface RoomPlaceholderView extends BaseView {
}
