/*
 * Declares callbacks for KTV songs: a loaded song list, with a refresh flag passed alongside its
 * response, and the response to demanding a song.
 */
package com.talvetra.vchat.module_room.view;

import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.roomlink.room.api.response.KTVResponse;

import kotlin.Metadata;

@Metadata
public interface KtvSongView extends BaseView {
    void onSongListLoaded(boolean refresh, VchatResponse<KTVResponse.SongListEntity> response);

    void onSongDemanded(VchatResponse<KTVResponse.SongDemand> response);
}
