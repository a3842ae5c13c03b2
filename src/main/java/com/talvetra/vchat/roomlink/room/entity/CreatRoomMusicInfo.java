package com.talvetra.vchat.roomlink.room.entity;

import com.talvetra.vchat.bb.common.entity.CreatroomPlayInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * The music album a room plays: album id, name, cover and its play list.
 */
public class CreatRoomMusicInfo implements Serializable {
    public String albumid;
    public String name;
    public String cover;
    public List<CreatroomPlayInfo> play_list;

    /**
     * An album with no id and no tracks is no music.
     */
    public boolean isEmpty() {
        return (albumid == null || albumid.isEmpty()) && (play_list == null || play_list.isEmpty());
    }

    /**
     * Takes album, name, cover and play list from the music message of the room.
     */
    public void refresh(RoomMessage.SenceTagMusic music) {
        // A null message leaves the current values unchanged.
        if (music == null) {
            return;
        }
        albumid = music.albumid;
        name = music.name;
        cover = music.cover;
        // The list reference is shared with the message, not copied.
        play_list = music.play_list;
    }

    /**
     * The same album with the same songs in the same order.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CreatRoomMusicInfo)) return false;
        CreatRoomMusicInfo other = (CreatRoomMusicInfo) o;
        if (!Objects.equals(albumid, other.albumid)) return false;
        // A null list counts as size 0, so a null list and an empty list are equal.
        int size = play_list == null ? 0 : play_list.size();
        int otherSize = other.play_list == null ? 0 : other.play_list.size();
        if (size != otherSize) return false;
        for (int i = 0; i < size; i++) {
            CreatroomPlayInfo a = play_list.get(i);
            CreatroomPlayInfo b = other.play_list.get(i);
            // Only song ids are compared, and name and cover are ignored. A null entry matches one
            // whose songid is null.
            if (!Objects.equals(a == null ? null : a.songid, b == null ? null : b.songid)) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the album id only; this is consistent with equals, which requires equal album
        // ids.
        return Objects.hashCode(albumid);
    }
}
