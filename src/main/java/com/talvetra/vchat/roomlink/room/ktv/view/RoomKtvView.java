/*
 * MVP view callbacks that receive the server replies for stopping a room and for finishing a song
 * or movie; the finish callbacks also get the reported status.
 */
package com.talvetra.vchat.roomlink.room.ktv.view;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.framework.mvp.LifeCycleCallback;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.roomlink.room.api.response.KTVResponse;
import com.talvetra.vchat.roomlink.room.api.response.RoomStopResponse;

public interface RoomKtvView extends MvpView, LifeCycleCallback {

    void onRoomStop(VchatResponse<RoomStopResponse> response);

    void onSongOver(int status, VchatResponse<KTVResponse.SongMenu> response);

    void onMovieSongOver(int status, VchatResponse<KTVResponse.SongMenu> response);


}
