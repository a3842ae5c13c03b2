/*
 * Builds the CursorLoader query over the external media-store files table with a fixed projection
 * of id, size, date, path, mime type, bucket, duration and dimensions. Rows come back newest first
 * and are filtered by a media type code and by size above zero. Any exception during the
 * background query becomes a null cursor, which AlbumCollector.onLoadFinished treats as no data.
 */
package com.talvetra.logic.selectimage.album.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

public class MediaCursorLoader extends CursorLoader {

    private static final String[] PROJECTION_COLUMNS = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.MediaColumns.DATA,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Video.VideoColumns.DURATION,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT};

    private static final Uri FILES_URI = MediaStore.Files.getContentUri("external");

    public MediaCursorLoader(Context context, int mediaType) {
        super(context);
        this.setUri(FILES_URI);
        this.setProjection(PROJECTION_COLUMNS);
        // Newest-first order is what lets AlbumCollector take each bucket's cover and date from
        // its first row.
        this.setSortOrder(MediaStore.MediaColumns.DATE_ADDED + " DESC");

        applyMediaTypeFilter(mediaType);
    }

    private void applyMediaTypeFilter(int mediaType) {
        // Base selection for the single-type cases 1 and 2; case 8 and the default replace it with
        // a two-placeholder OR form, so the argument count matches in each case.
        String selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?) AND " + MediaStore.MediaColumns.SIZE + ">0";
        String[] selectionArgs;
        switch (mediaType) {
            case 2:
                // 仅视频
                selectionArgs = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
                break;
            case 1:
                // 仅图片
                selectionArgs = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)};
                break;
            case 8:
                // 图片或GIF
                selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?) AND " + MediaStore.MediaColumns.SIZE + ">0";
                selectionArgs = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE), "image/gif"};
                break;
            // Any other code, including 0, selects both images and videos.
            default:
                selectionArgs = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                        String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
                selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?) AND " + MediaStore.MediaColumns.SIZE + ">0";
        }
        setSelection(selection);
        setSelectionArgs(selectionArgs);
    }

    @Override
    public Cursor loadInBackground() {
        //读取失败时返回null
        Cursor cursor = null;
        try {
            cursor = super.loadInBackground();
        } catch (Exception ignored) {
        }
        return cursor;
    }
}
