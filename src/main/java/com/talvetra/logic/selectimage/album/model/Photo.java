package com.talvetra.logic.selectimage.album.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One image or video of the device's media store, as the picker lists, selects and hands it on.
 * type: 1 image, 2 video; mSelectedIndex: the 1-based place in the selection, 0 or less when not selected.
 */
public class Photo implements Parcelable, Serializable {
    public long id;
    public String path;
    public String tempPath;
    public String thumbPath;
    public String mimeType;
    public int type;
    public int width;
    public int height;
    public boolean isLong;
    public long duration;
    public long size;
    public long dateAdded;
    public String bucketId;
    public String bucketName;
    public int mSelectedIndex;
    public String videoEditCompressPath;
    public String videoCoverPath;
    public Long videoSliceTimeStart;
    public Long videoSliceTimeEnd;

    public Photo() {
    }

    public static boolean isImage(String mimeType) {
        // A null mime type is neither an image nor a video.
        return mimeType != null && mimeType.startsWith("image/");
    }

    public static boolean isGif(String mimeType) {
        // Only the exact type "image/gif" counts.
        return "image/gif".equals(mimeType);
    }

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video/");
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A field added to or moved
     * in one method needs the same change in the other, or every later field is read from the
     * wrong bytes.
     */
    protected Photo(Parcel in) {
        id = in.readLong();
        path = in.readString();
        tempPath = in.readString();
        thumbPath = in.readString();
        mimeType = in.readString();
        type = in.readInt();
        width = in.readInt();
        height = in.readInt();
        // isLong travels as an int: 1 for true, 0 for false.
        isLong = in.readInt() != 0;
        duration = in.readLong();
        size = in.readLong();
        dateAdded = in.readLong();
        bucketId = in.readString();
        bucketName = in.readString();
        mSelectedIndex = in.readInt();
        videoEditCompressPath = in.readString();
        videoCoverPath = in.readString();
        // readValue/writeValue carry a null slice time, which readLong/writeLong could not, so an
        // unset slice stays null.
        videoSliceTimeStart = (Long) in.readValue(Long.class.getClassLoader());
        videoSliceTimeEnd = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeString(tempPath);
        dest.writeString(thumbPath);
        dest.writeString(mimeType);
        dest.writeInt(type);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(isLong ? 1 : 0);
        dest.writeLong(duration);
        dest.writeLong(size);
        dest.writeLong(dateAdded);
        dest.writeString(bucketId);
        dest.writeString(bucketName);
        dest.writeInt(mSelectedIndex);
        dest.writeString(videoEditCompressPath);
        dest.writeString(videoCoverPath);
        dest.writeValue(videoSliceTimeStart);
        dest.writeValue(videoSliceTimeEnd);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
