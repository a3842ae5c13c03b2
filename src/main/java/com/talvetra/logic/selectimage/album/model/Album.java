/*
 * Holds one media bucket: its name and id, a cover path, a modification time and the photos it
 * contains. Two albums are equal when their bucket name and id match, so collections that rely on
 * equals treat two instances of the same bucket as one. updateCoverFromPhotos takes the cover from
 * the first photo in the list.
 */
package com.talvetra.logic.selectimage.album.model;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class Album {
    public static ChangeQuickRedirect changeQuickRedirect;

    private String bucketName;
    private String bucketId;
    private String coverPath;
    private long dateModified;
    /**
     * Created empty with the album and never replaced, so getPhotos always hands out this same
     * list and callers add photos to it directly.
     */
    private List<Photo> photos = new ArrayList<>();

    public Album() {
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 1312, new Class[]{Object.class}, Boolean.TYPE);

        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Album)) {
            return false;
        }
        Album other = (Album) obj;
        // TextUtils.equals accepts nulls, so two null names count as equal. The cover, date and
        // photos play no part in equality.
        if (TextUtils.equals(bucketName, other.bucketName) && TextUtils.equals(bucketId, other.bucketId)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1313, new Class[0], Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // Both fields must be non-null here. The hash uses the same two fields as equals, so equal
        // albums hash alike; for example, name "a" (hash 97) and id "b" (hash 98) give 97 * 31 +
        // 98 = 3105.
        return (bucketName.hashCode() * 31) + bucketId.hashCode();
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getBucketId() {
        return bucketId;
    }


    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void updateCoverFromPhotos() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1314, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // With a null or empty list, the current cover path is kept.
        if (null == photos || photos.isEmpty()) return;

        Photo photo = photos.get(0);
        // Uses the thumbnail when it exists; a null or empty thumbPath falls back to the full
        // path.
        this.coverPath = TextUtils.isEmpty(photo.thumbPath) ? photo.path : photo.thumbPath;
    }
}
