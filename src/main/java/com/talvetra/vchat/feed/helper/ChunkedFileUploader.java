/*
 * Uploads a file to the feed video endpoint in pieces, on a background thread. uploadFile queues
 * the work, and uploadFileSync starts at offset 0 with 1,024,000-byte pieces. uploadChunks reads
 * the file into a buffer and calls uploadChunk each time the buffer reaches that size, then once
 * more for any remainder. uploadChunk sends one multipart request and returns the guid.
 * uploadChunks passes that guid into the next call, so later pieces carry the id that earlier
 * responses returned. Outcomes reach the ChunkUploadCallback on that worker thread.
 */
package com.talvetra.vchat.feed.helper;

import com.galravan.mdlog.MDLog;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.bb.common.util.collection.StringUtil;
import com.talvetra.vchat.feed.api.FeedApi;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频切片上传器
 */
public class ChunkedFileUploader {
    /**
     * Hot-patch hook checked at the top of each method here: when it is set and the patch reports
     * the call as supported, the method returns the patch's result instead of running its own
     * body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * onResult gets the guid and data.result from a response whose data.status is 200; onError
     * gets the message of an IOException thrown by a request.
     */
    public interface ChunkUploadCallback {
        void onResult(String guid, String result) throws JSONException;
        void onError(String message);
    }


    /**
     * 上传文件
     * @param filePath 文件路径
     * @param uploadCode 上传代码
     * @param callback 上传回调
     * @throws Exception 异常
     */
    public static void uploadFile(final String filePath, final String uploadCode, final ChunkUploadCallback callback) throws Exception {
        if (changeQuickRedirect != null) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{filePath, uploadCode, callback}, (Object)null, changeQuickRedirect, true, 23752, new Class[]{String.class, String.class, ChunkUploadCallback.class}, Void.TYPE);
            if (result.isSupported) {
                return;
            }
        }

        // The upload itself runs in uploadFileSync through the thread pool's runAsync, and results
        // come back only through the callback.
        ThreadPool.INSTANCE.runAsync(() -> {
            uploadFileSync(filePath, uploadCode, callback);
        });
    }

    private static void uploadFileSync(String filePath, String uploadCode, ChunkUploadCallback callback) {
        if (changeQuickRedirect != null) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{filePath, uploadCode, callback}, (Object)null, changeQuickRedirect, true, 23755, new Class[]{String.class, String.class, ChunkUploadCallback.class}, Void.TYPE);
            if (result.isSupported) {
                return;
            }
        }

        File file = new File(filePath);

        try {
            // Always starts at offset 0 with 1,024,000-byte pieces; any checked failure, including
            // the file failing to open, is rethrown unchecked on the worker thread.
            uploadChunks(file, uploadCode, 0L, 1024000, callback);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 上传切片
     * @throws Exception
     */
    private static void uploadChunks(File file, String uploadCode, long offset, int BLOCK_SIZE, ChunkUploadCallback callback) throws Exception {
        if (changeQuickRedirect != null) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{file, uploadCode, offset, BLOCK_SIZE, callback}, (Object)null, changeQuickRedirect, true, 23753, new Class[]{File.class, String.class, Long.TYPE, Integer.TYPE, ChunkUploadCallback.class}, Void.TYPE);
            if (result.isSupported) {
                return;
            }
        }

        // Starts empty for the first piece and is replaced by each in-loop uploadChunk return
        // value.
        String guid = "";
        String fileName = file.getName();
        long length = file.length();
        MDLog.i("LogUpdateUtil", "准备上传，文件总大小：" + length + ", offset:" + offset + "   BLOCK SIZE " + BLOCK_SIZE + "::" + Thread.currentThread().getName());
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;

        inputStream = new BufferedInputStream(new FileInputStream(file));

        long skipSize;
        try {
            // Only a positive offset no larger than the file length is kept; any other value, or a
            // skip that moves a different number of bytes than asked, sets offset to 0.
            if(offset > 0 && offset <= length) {
                skipSize = ((InputStream)inputStream).skip(offset);
                if(skipSize < 0 || skipSize != offset) {
                    skipSize = ((InputStream)inputStream).skip(0L);
                    offset = 0;
                }
            } else {
                offset = 0;
            }

            MDLog.i("LogUpdateUtil", "开始位置：" + offset);
            byteArrayOutputStream = new ByteArrayOutputStream(BLOCK_SIZE);
            skipSize = (long)0;
            // Reads of up to 2048 bytes accumulate in the piece buffer until it holds BLOCK_SIZE
            // bytes.
            byte[] buffer = new byte[2048];

            int bytesRead;
            while((bytesRead = ((InputStream)inputStream).read(buffer)) > 0) {
                byteArrayOutputStream.write(buffer, 0, bytesRead);
                int bufferedSize = byteArrayOutputStream.size();
                // With full 2048-byte reads, 500 reads fill exactly 1,024,000 bytes; a short read
                // can make a piece overshoot BLOCK_SIZE by up to 2047 bytes.
                if(bufferedSize >= BLOCK_SIZE) {
                    // 累积到足够大小，上传
                    guid = uploadChunk(file, byteArrayOutputStream, offset, length, (long)BLOCK_SIZE, uploadCode, guid, callback);

                    // 如果是一次性上传完成的（不切片），就直接结束上传
                    if(offset == 0 && bufferedSize >= length) {
                        // Reached when the first piece already covers the whole file, for example
                        // a file of exactly 1,024,000 bytes; the remainder step is skipped.
                        MDLog.i("LogUpdateUtil", "-----不切片上传成功,  已上传大小：" + bufferedSize);
                        byteArrayOutputStream.close();
                        ((InputStream)inputStream).close();
                        return;
                    }

                    // 准备下一次上传
                    skipSize = bufferedSize;
                    // offset advances by the bytes just sent (0, then 1,024,000, then 2,048,000),
                    // and uploadChunk derives the piece index from it.
                    offset += skipSize;
                    byteArrayOutputStream.close();
                    byteArrayOutputStream = new ByteArrayOutputStream(BLOCK_SIZE);
                }
            }

            // 处理最后剩余的数据
            if (byteArrayOutputStream.size() > 0) {
                // Sends the tail, which is shorter than BLOCK_SIZE; its returned guid is not kept
                // because no piece follows. For a file smaller than BLOCK_SIZE this is the only
                // request.
                uploadChunk(file, byteArrayOutputStream, offset, length, (long)BLOCK_SIZE, uploadCode, guid, callback);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            // Runs on every exit, including after the early return, where both streams were
            // already closed.
            if (byteArrayOutputStream != null) {
                byteArrayOutputStream.close();
            }

            if (inputStream != null) {
                ((InputStream)inputStream).close();
            }

        }
    }


    /**
     * 上传单个切片
     */
    private static String uploadChunk(File file, ByteArrayOutputStream byteArrayOutputStream, long offset, long length, long BLOCK_SIZE, String uploadCode, String guid, ChunkUploadCallback callback) throws Exception {
        if (changeQuickRedirect != null) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{file, byteArrayOutputStream, offset, length, BLOCK_SIZE, uploadCode, guid, callback}, (Object)null, changeQuickRedirect, true, 23754, new Class[]{File.class, ByteArrayOutputStream.class, Long.TYPE, Long.TYPE, Long.TYPE, String.class, String.class, ChunkUploadCallback.class}, String.class);
            if (result.isSupported) {
                return (String)result.result;
            }
        }

        int bufferedSize = byteArrayOutputStream.size();
        byte[] data = byteArrayOutputStream.toByteArray();
        // Piece number from the byte offset: offset 2,048,000 with BLOCK_SIZE 1,024,000 gives
        // index 2.
        int index = (int)(offset / BLOCK_SIZE);
        MDLog.i("LogUpdateUtil", "正在上传,  大小：" + bufferedSize + ", offset=" + offset + ", index=" + index);
        Map<String, String> params = new HashMap();
        params.put("guid", guid);
        params.put("offset", "" + offset);
        params.put("index", "" + index);
        params.put("length", "" + length);
        params.put("uploadCode", uploadCode);
        // entire is 1 only when this single piece is the whole file and starts at 0.
        if (bufferedSize == length && offset == 0L) {
            params.put("entire", "1");
        } else {
            params.put("entire", "0");
        }

        params.put("chunk", "1");
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), data);
        // The form field is named by uploadCode and carries the file's name, but the body holds
        // only this piece's bytes.
        MultipartBody.Part part = MultipartBody.Part.createFormData(uploadCode, file.getName(), fileBody);

        try {
            // Blocking request on the calling worker thread.
            String json = ((ResponseBody)ServiceLocator.instance.createDefaultService(FeedApi.class).uploadVideo(params, part).execute().body()).string();
            MDLog.i("LogUpdateUtil", json);
            // Final piece (its end reaches length): guid is read from data whatever the status,
            // and onResult fires only on status 200; ec is not checked on this branch.
            if (offset + (long)bufferedSize >= length) {
                if (!StringUtil.isEmpty(json)) {
                    int status = (new JSONObject(json)).getJSONObject("data").optInt("status");
                    guid = (new JSONObject(json)).getJSONObject("data").optString("guid");
                    if (status == 200) {
                        callback.onResult(guid, (new JSONObject(json)).getJSONObject("data").optString("result"));
                    }
                }
            } else if (!StringUtil.isEmpty(json)) {
                // Earlier pieces act only on ec 0. Status 200 calls onResult, message ACCEPT just
                // records the guid for the next piece, and any other reply leaves guid unchanged.
                int ec = (new JSONObject(json)).optInt("ec");
                if (ec == 0) {
                    int status = (new JSONObject(json)).getJSONObject("data").optInt("status");
                    String message = (new JSONObject(json)).getJSONObject("data").optString("message");
                    if (status == 200) {
                        guid = (new JSONObject(json)).getJSONObject("data").optString("guid");
                        callback.onResult(guid, (new JSONObject(json)).getJSONObject("data").optString("result"));
                    } else if (message.equals("ACCEPT")) {
                        guid = (new JSONObject(json)).getJSONObject("data").optString("guid");
                    }
                }
            }

            return guid;
        } catch (IOException e) {
            // Only IOException is caught here: the callback hears the error and an empty guid goes
            // back. JSON errors propagate to uploadChunks instead.
            MDLog.i("LogUpdateUtil", e.getMessage());
            e.printStackTrace();
            callback.onError(e.getMessage());
            return "";
        }
    }

}
