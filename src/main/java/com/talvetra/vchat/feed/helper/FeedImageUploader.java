/*
 * Uploads one image file whole to the feed picture endpoint on a background thread, and posts the
 * outcome through the handler from DeviceInfo. doUpload measures the image, sends uploadCode,
 * width and height as form params with the file as a multipart part, and builds an
 * UploadFeedImageInfo from the returned guid. A reply with ec 0, a reply with another ec, and an
 * exception each post one callback call. An empty response posts none.
 */
package com.talvetra.vchat.feed.helper;

import android.graphics.Point;

import com.galravan.mdlog.MDLog;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.entity.UploadFeedImageInfo;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.bb.common.util.collection.StringUtil;
import com.talvetra.vchat.feed.api.FeedApi;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.framework.util.BitmapUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 动态图片上传器
 */
public class FeedImageUploader {
    /**
     * Hot-patch hook checked at the top of each method here: when it is set and the patch reports
     * the call as supported, the method returns early instead of running its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 上传图片回调接口
     */
    public interface UploadCallback {
        void onSuccess(UploadFeedImageInfo imageInfo);
        /**
         * Used both when the server rejects the upload and when the request or parsing throws.
         */
        void onFailure();
    }

    /**
     * 异步上传图片（整包上传）
     * @param width 随上传结果一起返回的图片参数
     * @param imagePath 图片文件
     * @param callback 上传结果回调
     */
    public static void uploadImage(int width, File imagePath, String defaultSegmentId, UploadCallback callback) throws Exception {
        if (changeQuickRedirect != null) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{width, imagePath, defaultSegmentId, callback}, (Object)null, changeQuickRedirect, true, 23701, new Class[]{Integer.TYPE, File.class, String.class, UploadCallback.class}, Void.TYPE);
            if (result.isSupported) {
                return;
            }
        }

        // doUpload runs through the thread pool, so all outcomes arrive through callback.
        ThreadPool.INSTANCE.runAsync(() -> {
            doUpload(imagePath, defaultSegmentId, width, callback);
        });
    }


    private static void doUpload(File imagePath, String defaultSegmentId, int width, UploadCallback callback) {
        if (changeQuickRedirect != null) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{imagePath, defaultSegmentId, width, callback}, (Object)null, changeQuickRedirect, true, 23702, new Class[]{File.class, String.class, Integer.TYPE, UploadCallback.class}, Void.TYPE);
            if (result.isSupported) {
                return;
            }
        }

        // 上传图片
        Point point = BitmapUtils.getImageSize(imagePath.getAbsolutePath());
        // x and y of the measured image are sent as width and height; the caller's width argument
        // is not sent and only comes back in the result.
        Map<String, String> params = new HashMap();
        params.put("uploadCode", defaultSegmentId);
        params.put("width", "" + point.x);
        params.put("height", "" + point.y);
        // The file itself is the request body, streamed when the call runs; the part is named by
        // defaultSegmentId, the same value sent as uploadCode.
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg"), imagePath);
        MultipartBody.Part part = MultipartBody.Part.createFormData(defaultSegmentId, imagePath.getName(), fileBody);

        try {
            // Blocking call on the pool thread.
            String json = ((ResponseBody)ServiceLocator.instance.createDefaultService(FeedApi.class).uploadPicture(params, part).execute().body()).string();
            MDLog.i("LogUpdateUtil", json);
            if (!StringUtil.isEmpty(json)) {
                int ec = (new JSONObject(json)).optInt("ec");
                if (ec == 0) {
                    // A reply with ec 0 but no data object throws JSONException here, which lands
                    // in the catch and reports failure.
                    String guid = (new JSONObject(json)).getJSONObject("data").optString("guid");
                    UploadFeedImageInfo imageInfo = new UploadFeedImageInfo(guid, point.x, point.y, width);
                    // Posted so that the callback runs on the handler's thread, not the upload
                    // thread.
                    DeviceInfo.INSTANCE.getHandler().post(() -> {
                        notifySuccess(callback, imageInfo);
                    });
                } else {
                    DeviceInfo.INSTANCE.getHandler().post(() -> {
                        notifyFailure(callback);
                    });
                }
            }
        } catch (Exception e) {
            // Catches network errors, JSON errors and a null response body alike.
            MDLog.i("LogUpdateUtil", "Exception:" + e.getMessage());
            e.printStackTrace();
            DeviceInfo.INSTANCE.getHandler().post(() -> {
                notifyError(callback);
            });
        }

    }

    private static void notifySuccess(UploadCallback callback, UploadFeedImageInfo imageInfo) {
        if (changeQuickRedirect != null) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{callback, imageInfo}, (Object)null, changeQuickRedirect, true, 23705, new Class[]{UploadCallback.class, UploadFeedImageInfo.class}, Void.TYPE);
            if (result.isSupported) {
                return;
            }
        }

        callback.onSuccess(imageInfo);
    }

    private static void notifyFailure(UploadCallback callback) {
        if (changeQuickRedirect != null) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{callback}, (Object)null, changeQuickRedirect, true, 23704, new Class[]{UploadCallback.class}, Void.TYPE);
            if (result.isSupported) {
                return;
            }
        }

        callback.onFailure();
    }

    private static void notifyError(UploadCallback callback) {
        if (changeQuickRedirect != null) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{callback}, (Object)null, changeQuickRedirect, true, 23703, new Class[]{UploadCallback.class}, Void.TYPE);
            if (result.isSupported) {
                return;
            }
        }

        // Same callback as notifyFailure, so the caller cannot tell an exception from a rejected
        // upload.
        callback.onFailure();
    }
}
