/*
 * Groups the device's media-store images and videos into albums and hands them to an
 * AlbumListener. A LoaderManager loader with id 2 delivers a cursor to onLoadFinished, which
 * passes it to an AlbumSource flowable. That source first emits a quick single all-photos album,
 * then queries the video and image thumbnail tables and emits the full list: an all album, an
 * optional video album and one album per bucket. Each emission reaches the listener through
 * onAlbumsParsed. The parsing flag rejects new cursors until the first emission lands, and
 * release() drops the loader, cancels the pending parse and detaches the context and listener.
 */
package com.talvetra.logic.selectimage.album.loader;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.LongSparseArray;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.talvetra.logic.selectimage.album.model.Album;
import com.talvetra.logic.selectimage.album.model.Photo;
import com.talvetra.vchat.app.common.VchatLocalErrorType;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.bb.common.service.VchatLogCacheDataHelperService;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.framework.util.ToastUtil;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.subscribers.DisposableSubscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumCollector implements LoaderManager.LoaderCallbacks<Cursor> {
    private Context context;
    private AlbumListener listener;
    private final LoaderManager loaderManager;
    //是否在扫描cusor
    private boolean parsing = false;
    /**
     * Becomes true after the first list is handed to the listener; from then on each parsed list
     * is passed with isReloadAlbums true and the loader is destroyed before delivery.
     */
    private boolean firstLoadDone = false;
    /**
     * Media filter code passed to MediaCursorLoader: 1 images, 2 videos, 8 images or GIFs,
     * anything else images and videos; readPhoto only distinguishes 8 from the rest.
     */
    private int mediaType = 1;

    /**
     * Captured once at construction, so every load-time log measures from creation of the
     * collector, not from the start of that particular load.
     */
    private final long startTime = System.currentTimeMillis();

    /**
     * Subscriber of the parse in progress; on each accepted cursor the old one is disposed and
     * replaced, and release() disposes it too.
     */
    private DisposableSubscriber<ArrayList<Album>> disposable;

    public AlbumCollector(FragmentActivity activity, int mediaType, AlbumListener listener) {
        this.context = activity;
        this.mediaType = mediaType;
        this.listener = listener;
        loaderManager = LoaderManager.getInstance(activity);
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The loader is built with the mediaType fixed at construction, so the query filter cannot
        // change for this collector.
        return new MediaCursorLoader(context, mediaType);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        long now = System.currentTimeMillis();
        VLog.infoWithoutReport("forTest, 1 - load album use time:" + (now - startTime));

        // A cursor that arrives while the previous one is still being parsed is ignored, as is any
        // cursor after release() has cleared the listener.
        if (parsing || listener == null) {
            VLog.infoWithoutReport("AlbumCollection listener=" + listener + " mIsParseCursor=" + parsing);
            return;
        }
        parsing = true;

        if (data == null) {
            VLog.infoWithoutReport("AlbumCollection data return");
            // With a null cursor, parsing is cleared and the loader dropped, so a later reload()
            // queries again.
            parsing = false;
            loaderManager.destroyLoader(2);
            listener.onAlbumsLoaded(null, false);
            return;
        }
        try {
            // Cancels a previous parse so its late results cannot reach the listener after this
            // cursor's.
            if (null != disposable) {
                disposable.dispose();
            }
        } catch (Exception ignored) {
        }
        disposable = ThreadPool.INSTANCE
                .subscribeWithObserver(
                        Flowable.create(new AlbumSource(this, data), BackpressureStrategy.LATEST),
                        new DisposableSubscriber<ArrayList<Album>>() {
                            @Override
                            public void onNext(ArrayList<Album> albums) {
                                onAlbumsParsed(albums);
                            }

                            @Override
                            public void onError(Throwable e) {
                                VLog.infoWithoutReport("forTest, onError:" + e.getMessage());
                            }

                            @Override
                            public void onComplete() {
                                //do nothing
                            }

                            // On a first load the source's quick list clears parsing and reaches
                            // the listener with false, setting firstLoadDone; the full list that
                            // follows then takes the true branch, destroying the loader and being
                            // delivered with true.
                            protected void onAlbumsParsed(ArrayList<Album> albums) {
                                if (firstLoadDone) {
                                    //非首次加载时销毁loader
                                    try {
                                        // With the loader destroyed, the next reload() creates a
                                        // fresh one and queries again instead of having initLoader
                                        // hand back the cursor it already holds.
                                        loaderManager.destroyLoader(2);
                                    } catch (Exception ignored) {
                                    }
                                }
                                // Cleared on the first emission, so a new cursor may be accepted
                                // while the full list is still being built.
                                parsing = false;
                                VLog.infoWithoutReport("forTest, 1 - parse album use time:" + (System.currentTimeMillis() - now));
                                if (listener != null) {
                                    listener.onAlbumsLoaded(albums, firstLoadDone);
                                    firstLoadDone = true;
                                } else {
                                    VLog.infoWithoutReport("forTest listener is null");
                                }
                            }
                        });
    }

    /**
     * Walks the cursor forward from its current position using only the cheap readPhoto fields,
     * with no file checks, sizes or thumbnails; buildAlbums later rewinds with moveToFirst, so
     * consuming the cursor here does not starve it.
     */
    private ArrayList<Album> loadAllAlbum(Cursor data) {
        Album album = new Album();
        album.setBucketName("ALL");
        // Name and id set here match the all album that buildAlbums creates.
        album.setBucketId("\u6240\u6709\u7167\u7247");
        Photo photo;
        while (data.moveToNext()) {
            photo = readPhoto(data);
            if (photo == null) {
                continue;
            }
            album.getPhotos().add(photo);
        }
        ArrayList<Album> albums = new ArrayList<>();
        albums.add(album);
        return albums;
    }

    /**
     * Result order is the all album at index 0, the video album at index 1 only when at least one
     * video was kept, then one album per bucket in first-seen order; with the loader's
     * newest-first sort, each bucket's cover and date come from its newest file. Synchronized so
     * two builds on this collector never interleave.
     */
    private synchronized ArrayList<Album> buildAlbums(Cursor data, LongSparseArray<String> videoThumbMap, LongSparseArray<String> imageThumbMap) {
        ArrayList<Album> albums = new ArrayList<>();
        // A closed or empty cursor yields an empty list, without even the all album.
        if (data.isClosed()) {
            return albums;
        }
        if (!data.moveToFirst()) {
            return albums;
        }

        Album allAlbum = new Album();
        allAlbum.setBucketName("ALL");
        allAlbum.setBucketId("\u6240\u6709\u7167\u7247");

        Album videoAlbum = new Album();
        videoAlbum.setBucketName("\u89c6\u9891");
        videoAlbum.setBucketId("\u89c6\u9891");

        albums.add(0, allAlbum);

        Album bucketAlbum;
        Photo photo;
        do {
            photo = readPhotoWithThumbs(data, videoThumbMap, imageThumbMap);
            if (photo == null) {
                continue;
            }
            bucketAlbum = new Album();
            bucketAlbum.setBucketName(photo.bucketId);
            bucketAlbum.setBucketId(photo.bucketName);

            // Matching goes through Album equality, so which photos share an album depends on the
            // fields that equality compares; on a match the photo joins the existing album and the
            // new object is discarded.
            if (albums.contains(bucketAlbum)) {
                albums.get(albums.indexOf(bucketAlbum)).getPhotos().add(photo);
            } else {
                // Only the first photo seen for a bucket sets its cover and date; an empty
                // thumbnail path falls back to the full file path.
                bucketAlbum.setCoverPath(TextUtils.isEmpty(photo.thumbPath) ? photo.path : photo.thumbPath);
                bucketAlbum.getPhotos().add(photo);
                bucketAlbum.setDateModified(photo.dateAdded);
                albums.add(bucketAlbum);
            }
            // 2: 视频
            if (photo.type == 2) {
                videoAlbum.getPhotos().add(photo);
            }

            allAlbum.getPhotos().add(photo);
        } while (data.moveToNext());


        // Inserted after the loop at index 1 so it sits right after the all album, and left out
        // entirely when no video was kept.
        if (!videoAlbum.getPhotos().isEmpty()) {
            videoAlbum.updateCoverFromPhotos();
            albums.add(1, videoAlbum);
        }

        allAlbum.updateCoverFromPhotos();
        return albums;
    }

    /**
     * Returns null, so callers skip the row, for a null cursor, a filtered-out mime type or an
     * empty file path; otherwise only id, path, temp path, mime type and type are filled.
     */
    private Photo readPhoto(Cursor data) {
        if (data == null) {
            return null;
        }
        String mimeType = getStringColumn(data, MediaStore.Files.FileColumns.MIME_TYPE);

        boolean isImage = Photo.isImage(mimeType);
        boolean isVideo = Photo.isVideo(mimeType);
        boolean isGif = Photo.isGif(mimeType);

        // 8: 图片和GIF，不要视频
        if (mediaType == 8) {
            if (isVideo) {
                return null;
            }
        } else {
            // Outside mode 8 a row is kept only if it is a video or a non-GIF image; a GIF makes
            // both sides of the condition true and is dropped.
            if ((!isImage || isGif) && !isVideo) {
                return null;
            }
        }

        String path = getStringColumn(data, MediaStore.MediaColumns.DATA);
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        Photo photo = new Photo();
        photo.id = getLongColumn(data, MediaStore.MediaColumns._ID);
        photo.path = path;
        photo.tempPath = path;
        photo.mimeType = mimeType;

        // 1: 图片, 2: 视频
        if (isImage) {
            photo.type = 1;
        } else {
            photo.type = 2;
        }

        return photo;
    }

    /**
     * 读取数据并填充尺寸和缩略图
     */
    private Photo readPhotoWithThumbs(Cursor data, LongSparseArray<String> videoThumbMap, LongSparseArray<String> imageThumbMap) {

        // Adds the costlier fields on top of readPhoto; rows whose file is missing or empty on
        // disk are dropped here, unlike in loadAllAlbum.
        Photo photo = readPhoto(data);
        if (photo == null) {
            return null;
        }
        File photoFile = new File(photo.path);
        if (!photoFile.exists() || photoFile.length() <= 0) {
            return null;
        }

        if (photo.type == 1) {
            int w = getIntColumn(data, MediaStore.MediaColumns.WIDTH);
            int h = getIntColumn(data, MediaStore.MediaColumns.HEIGHT);

            // Missing or unreadable dimensions (the column helpers give -1) fall back to decoding
            // only the image header; if that decode also fails, BitmapFactory leaves outWidth and
            // outHeight at -1.
            if (w <= 0 || h <= 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(photo.path, options);
                w = options.outWidth;
                h = options.outHeight;
            }

            photo.width = w;
            photo.height = h;
            photo.isLong = isLongImage(w, h);

            if (imageThumbMap != null) {
                // Thumbnail lookup by media id; with no entry the path stays null and album covers
                // fall back to the file path.
                photo.thumbPath = imageThumbMap.get((int) photo.id);
            }
        } else {
            // Video dimensions come straight from the columns with no decode fallback, so they can
            // be -1.
            photo.width = getIntColumn(data, MediaStore.MediaColumns.WIDTH);
            photo.height = getIntColumn(data, MediaStore.MediaColumns.HEIGHT);
            photo.duration = getLongColumn(data, MediaStore.Video.VideoColumns.DURATION);

            if (videoThumbMap != null) {
                photo.thumbPath = videoThumbMap.get((int) photo.id);
            }
        }
        photo.size = getLongColumn(data, MediaStore.MediaColumns.SIZE);
        photo.dateAdded = getLongColumn(data, MediaStore.MediaColumns.DATE_ADDED);
        photo.bucketId = getStringColumn(data, MediaStore.MediaColumns.BUCKET_ID);
        photo.bucketName = getStringColumn(data, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME);

        return photo;
    }

    /**
     * Flowable source that does the parse work: at most two emissions, the quick all-photos list
     * and then the full album list, followed by onComplete. Each step catches its own failure so
     * the later steps still run.
     */
    public static class AlbumSource implements FlowableOnSubscribe<ArrayList<Album>> {
        private AlbumCollector collector;
        private Cursor cursor;

        public AlbumSource(AlbumCollector collector, Cursor cursor) {
            this.collector = collector;
            this.cursor = cursor;
        }

        @Override
        public void subscribe(FlowableEmitter<ArrayList<Album>> e) throws Exception {
            ThreadPool.INSTANCE.setThreadName("Thread-AlbumC-onLoad");

            try {
                // A failure here only loses the quick list; the error is logged and a toast shown,
                // and the full build still runs.
                e.onNext(collector.loadAllAlbum(cursor));
            } catch (Exception ex) {
                ex.printStackTrace();
                VchatLogCacheDataHelperService logHelper = ServiceManager.vchatLogCacheDataHelperService;
                if (logHelper != null) {
                    logHelper.cacheErrorLog("AlbumLoadLog", "load error1:" + ex.getMessage(), VchatLocalErrorType.ERROR_API);
                    logHelper.flushCache();
                }
                ToastUtil.show("\u83b7\u53d6\u76f8\u518c\u76ee\u5f55\u5931\u8d25");
            }

            LongSparseArray<String> videoThumbMap;
            LongSparseArray<String> imageThumbMap;
            // A failed thumbnail query falls back to an empty map, so albums are still built, with
            // covers then using file paths.
            try {
                videoThumbMap = collector.queryVideoThumbs();
            } catch (Exception e1) {
                videoThumbMap = new LongSparseArray<>();
                e1.printStackTrace();
                VchatLogCacheDataHelperService logHelper = ServiceManager.vchatLogCacheDataHelperService;
                if (logHelper != null) {
                    logHelper.cacheErrorLog("AlbumLoadLog", "load error2:" + e1.getMessage(), VchatLocalErrorType.ERROR_API);
                    logHelper.flushCache();
                }
                ToastUtil.show("\u83b7\u53d6\u89c6\u9891\u76ee\u5f55\u7f29\u7565\u56fe\u5931\u8d25");
            }

            try {
                imageThumbMap = collector.queryImageThumbs();
            } catch (Exception e3) {
                imageThumbMap = new LongSparseArray<>();
                e3.printStackTrace();
                VchatLogCacheDataHelperService logHelper = ServiceManager.vchatLogCacheDataHelperService;
                if (logHelper != null) {
                    logHelper.cacheErrorLog("AlbumLoadLog", "load error3:" + e3.getMessage(), VchatLocalErrorType.ERROR_API);
                    logHelper.flushCache();
                }
                ToastUtil.show("\u83b7\u53d6\u56fe\u7247\u76ee\u5f55\u7f29\u7565\u56fe\u5931\u8d25");
            }

            try {
                // A failure in the full build is only logged, with no toast, and the stream still
                // completes.
                e.onNext(collector.buildAlbums(cursor, videoThumbMap, imageThumbMap));
            } catch (Exception e2) {
                e2.printStackTrace();
                VchatLogCacheDataHelperService logHelper = ServiceManager.vchatLogCacheDataHelperService;
                if (logHelper != null) {
                    logHelper.cacheErrorLog("AlbumLoadLog", "load error4:" + e2.getMessage(), VchatLocalErrorType.ERROR_API);
                    logHelper.flushCache();
                }
            }

            e.onComplete();

        }
    }


    /**
     * Maps video id to thumbnail file path, keeping only thumbnails whose file exists with
     * non-zero length; a null context or cursor yields an empty map.
     */
    private LongSparseArray<String> queryVideoThumbs() {
        LongSparseArray<String> thumbs = new LongSparseArray<>();
        if (context == null) {
            return thumbs;
        }
        Uri uri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Video.Thumbnails.VIDEO_ID, MediaStore.Video.Thumbnails.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return thumbs;
        }
        while (cursor.moveToNext()) {
            long id = getLongColumn(cursor, MediaStore.Video.Thumbnails.VIDEO_ID);
            String path = getStringColumn(cursor, MediaStore.Video.Thumbnails.DATA);
            if (path != null && !TextUtils.isEmpty(path)) {
                File thumbFile = new File(path);
                if (thumbFile.exists() && thumbFile.length() > 0) {
                    thumbs.put(id, path);
                }
            }
        }
        cursor.close();
        return thumbs;
    }

    /**
     * Same as queryVideoThumbs but for image thumbnails, keyed by image id.
     */
    private LongSparseArray<String> queryImageThumbs() {
        LongSparseArray<String> thumbs = new LongSparseArray<>();
        if (context == null) {
            return thumbs;
        }
        Uri uri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);

        if (cursor == null) {
            return thumbs;
        }

        while (cursor.moveToNext()) {
            long id = getLongColumn(cursor, MediaStore.Images.Thumbnails.IMAGE_ID);
            String path = getStringColumn(cursor, MediaStore.Images.Thumbnails.DATA);
            if (path != null && !TextUtils.isEmpty(path)) {
                File thumbFile = new File(path);
                if (thumbFile.exists() && thumbFile.length() > 0) {
                    thumbs.put(id, path);
                }
            }
        }
        cursor.close();
        return thumbs;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Forwards only while not released, since release() clears both context and listener.
        if (context != null && listener != null) {
            listener.onReset();
        }
    }

    public void release() {
        if (null != loaderManager) {
            loaderManager.destroyLoader(2);
        }
        try {
            if (null != disposable) {
                disposable.dispose();
            }
        } catch (Exception ignored) {
        }
        // After this, callbacks that still arrive find a null listener and return early, and
        // thumbnail queries return empty maps.
        context = null;
        listener = null;
    }

    public void reload() {
        if (null != loaderManager) {
            // Starts loader 2 if absent; if it already exists with data, LoaderManager delivers
            // that data again instead of querying, which is why parsed non-first loads destroy it.
            loaderManager.initLoader(2, null, this);
        }
    }

    /**
     * Called with null albums when the loader yields no cursor, and once for each parsed list
     * otherwise.
     */
    public interface AlbumListener {
        /**
         * 相册数据加载完成
         *
         * @param albums         所有相册数据
         * @param isReloadAlbums 是否更新过了
         */
        void onAlbumsLoaded(List<Album> albums, boolean isReloadAlbums);

        /**
         * reset
         */
        void onReset();
    }

    /**
     * Returns -1 when the column is absent from the projection or reading fails; for images, -1 is
     * what triggers the header decode.
     */
    private static int getIntColumn(Cursor cursor, String columnName) {
        try {
            final int index = cursor.getColumnIndex(columnName);
            return index >= 0 ? cursor.getInt(index) : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Same -1 convention for long columns, so a missing id, size or date becomes -1.
     */
    private static long getLongColumn(Cursor cursor, String columnName) {
        try {
            final int index = cursor.getColumnIndex(columnName);
            return index >= 0 ? cursor.getLong(index) : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Returns null when the column is absent or unreadable; readPhoto then drops rows whose path
     * is empty.
     */
    private static String getStringColumn(Cursor cursor, String columnName) {
        try {
            final int index = cursor.getColumnIndex(columnName);
            return index >= 0 ? cursor.getString(index) : null;
        } catch (Exception ignored) {
            return null;
        }
    }

    private static final float MINIMUM_RATIO = 3.1f;
    private static final float MAXIMUM_RATIO = 60f;

    /**
     * True when either side exceeds the other by a factor strictly between 3.1 and 60. Example:
     * 1080x4000 gives 3.70, long; 1000x3000 gives 3.0, not long; 100x7000 gives 70 one way and
     * 0.014 the other, not long; a zero side is never long.
     */
    private static boolean isLongImage(int width, int height) {
        boolean res = false;
        if (height != 0 && width != 0) {
            float ratio = (float) height / (float) width;
            if (ratio > MINIMUM_RATIO && ratio < MAXIMUM_RATIO) {
                res = true;
            } else {
                ratio = (float) width / (float) height;
                res = ratio > MINIMUM_RATIO && ratio < MAXIMUM_RATIO;
            }
        }
        return res;
    }

}
