/*
 * View contract that extends BaseView and passes a list of RoomEmotionInfo entries to the UI
 * through showEmotions.
 */
package com.talvetra.vchat.module_room.emotion.presenter;

import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo;

import java.util.List;

import kotlin.Metadata;

@Metadata
public interface RoomEmotionView extends BaseView {

    void showEmotions(List<RoomEmotionInfo> emotionInfo);
}
