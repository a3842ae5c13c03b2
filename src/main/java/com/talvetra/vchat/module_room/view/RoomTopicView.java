/*
 * Declares callbacks for room topics: closing a topic, picking one, loading the next topic,
 * loading the focus list and loading the topic list.
 */
package com.talvetra.vchat.module_room.view;

import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.api.response.RoomTopicCloseResponse;
import com.talvetra.vchat.module_room.api.response.TopicFocusListResponse;
import com.talvetra.vchat.module_room.api.response.TopicListResponse;
import com.talvetra.vchat.module_room.api.response.TopicNextResponse;
import com.talvetra.vchat.roomlink.room.api.response.RoomTopicPickResponse;

/**
 * Every callback except onTopicPicked takes only a VchatResponse.
 */
public interface RoomTopicView extends BaseView {

    void onTopicClosed(VchatResponse<RoomTopicCloseResponse> roomTopicCloseResponseVchatResponse);

    /**
     * Besides the response, the picked topic string is handed back to the view.
     */
    void onTopicPicked(VchatResponse<RoomTopicPickResponse> roomTopicPickResponseVchatResponse, String topic);

    void onNextTopicLoaded(VchatResponse<TopicNextResponse> topicNextResponseVchatResponse);

    void onFocusTopicsLoaded(VchatResponse<TopicFocusListResponse> topicFocusListResponseVchatResponse);

    void onTopicsLoaded(VchatResponse<TopicListResponse> topicListResponseVchatResponse);
}
