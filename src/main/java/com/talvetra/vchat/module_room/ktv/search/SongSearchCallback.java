/*
 * View callback, extending BaseView, that receives a song search reply still wrapped in
 * VchatResponse, so the receiver checks its status and data itself.
 */
package com.talvetra.vchat.module_room.ktv.search;

import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.api.response.KtvSongSearchResponse;

public interface SongSearchCallback extends BaseView {
    void onSongSearchResult(VchatResponse<KtvSongSearchResponse> ktvSongSearchResponseMSResponse);
}
