/*
 * Search results split into two lists, one of matching authors and one of matching songs, with no
 * logic.
 */
package com.talvetra.vchat.module_room.api.response;

import com.talvetra.vchat.module_room.entity.KtvSongAuthorBean;
import com.talvetra.vchat.module_room.entity.KtvSongBean;

import java.io.Serializable;
import java.util.List;

public class KtvSongSearchResponse implements Serializable {
    public List<KtvSongAuthorBean> authors;
    public List<KtvSongBean> songs;
}
