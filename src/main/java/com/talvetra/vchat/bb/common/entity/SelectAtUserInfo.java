package com.talvetra.vchat.bb.common.entity;

import java.util.Objects;

/**
 * A user picked with "@" in a text, with the span [start, end) that the mention takes in it.
 * Two picks are the same user when their uids match.
 */
public class SelectAtUserInfo {
    public String uid;
    public String name;
    private final int start;
    private final int end;

    public SelectAtUserInfo(String uid, String name, int start, int end) {
        this.uid = uid;
        this.name = name;
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SelectAtUserInfo)) {
            return false;
        }
        // Only the uid counts, so the same user at two spans is equal and a set keeps just one.
        return Objects.equals(uid, ((SelectAtUserInfo) o).uid);
    }

    @Override
    public int hashCode() {
        // The hash uses the uid alone, to match equals.
        return Objects.hashCode(uid);
    }
}
