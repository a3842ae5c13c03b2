package com.talvetra.vchat.module_room.view;

import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.module_room.entity.VoiceResourceInfo;

import java.util.List;

/**
 * Receives voice resources already unwrapped from their response envelope.
 */
public interface VoiceResourceView extends BaseView {

    void onVoiceResourcesLoaded(List<VoiceResourceInfo> voiceResourceInfoList);

    /** The request shown by showLoading has ended; views that show no loading state leave it. */
    default void hideLoading() {
    }
}
