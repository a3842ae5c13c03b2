/*
 * Declares the MVP view callbacks through which custom room tag results arrive: the tag list, a
 * super-room application, and the saving or deleting of one tag.
 */
package com.talvetra.vchat.module_room.view;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.module_room.api.response.ApplySuperRoomResponse;
import com.talvetra.vchat.module_room.api.response.CustomTag;
import com.talvetra.vchat.module_room.api.response.CustomTagResponse;

import kotlin.Metadata;

@Metadata
public interface CustomTagView extends MvpView {
    void onTagsLoaded(VchatResponse<CustomTagResponse> response);

    void onSuperRoomApplied(VchatResponse<ApplySuperRoomResponse> response);

    /**
     * Saving and deleting both deliver a response that wraps a single CustomTag.
     */
    void onTagSaved(VchatResponse<CustomTag> response);

    void onTagDeleted(VchatResponse<CustomTag> response);
}
