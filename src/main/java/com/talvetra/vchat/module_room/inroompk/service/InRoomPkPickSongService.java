/*
 * ARouter provider interface that supplies the title and URL for song picking in in-room PK.
 */
package com.talvetra.vchat.module_room.inroompk.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface InRoomPkPickSongService extends IProvider {
    String getPickSongTitle();

    String getPickSongUrl();
}
