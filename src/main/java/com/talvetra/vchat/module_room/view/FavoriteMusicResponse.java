/*
 * A serializable holder of favorite-music results: a list of play info and three integer fields,
 * all public and set directly.
 */
package com.talvetra.vchat.module_room.view;

import com.talvetra.vchat.bb.common.entity.CreatroomPlayInfo;

import java.io.Serializable;
import java.util.List;

public class FavoriteMusicResponse implements Serializable {
    public List<CreatroomPlayInfo> lists;
    public int count;
    public int remain;
    public int index;

    public FavoriteMusicResponse() {
    }
}
