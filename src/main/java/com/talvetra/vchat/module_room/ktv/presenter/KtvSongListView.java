/*
 * View callbacks for a KTV song list screen: errors and failures with a code and message, a song
 * list, and an empty state.
 */
package com.talvetra.vchat.module_room.ktv.presenter;

import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.roomlink.room.api.response.KTVResponse;

import java.util.List;

public interface KtvSongListView extends BaseView {
    void showError(int i, String str);

    void showSongs(List<KTVResponse.SongEntity> list);

    void showFailure(int i, String str);

    void showEmptyState();
}
