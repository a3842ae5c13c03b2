package com.talvetra.vchat.module_room.view;

import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.api.response.RoomRecommendResponse;

/**
 * clickPosition is the position of the item that asked for recommendations, echoed back so the
 * result can be matched to it.
 */
public interface RoomRecommendView extends BaseView {

    void onRecommendLoaded(int clickPosition, VchatResponse<RoomRecommendResponse> roomRecommendResponseVchatResponse);

    void onRecommendCleared();

    /** The request shown by showLoading has ended; views that show no loading state leave it. */
    default void hideLoading() {
    }
}
