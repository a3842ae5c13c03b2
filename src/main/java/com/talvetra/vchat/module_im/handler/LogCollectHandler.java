/*
 * On a message, reads flags from the JSON body, picks one log source, lists the matching files in
 * that source's directory and uploads each one through LogFileUploadApi. The flags are checked in
 * a fixed order: media log, Tencent xlog, Agora, room event, then IM database. Only the first flag
 * that is set decides what is collected. When no flag is set, nothing is uploaded. The file
 * predicates are used as FileFilter method references, and uploads run on the io scheduler.
 */
package com.talvetra.vchat.module_im.handler;

import android.text.TextUtils;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.chat.common.util.StoragePaths;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.satistics.upload.LogFileUploadApi;
import com.meldatra.login.api.AccountHelper;

import java.io.File;
import java.io.FileFilter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 此消息需要收集log
 */
public class LogCollectHandler implements MessageHandler {
    private LogCollectHandler() {

    }

    private static final LogCollectHandler INSTANCE = new LogCollectHandler();

    public static LogCollectHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage vchatMessage) {
        // All flags start false, so a body that fails to parse leaves every branch below untaken.
        boolean onlyCollectImDb = false;
        boolean onlyCollectRoomEvent = false;
        boolean isOnlyCollectAgoraLog = false;
        boolean isOnlyCollectTxLog = false;
        boolean isOnlyCollectMmMediaLog = false;
        try {
            // A null or empty body ends handling before any parsing happens.
            if (TextUtils.isEmpty(vchatMessage.getBody())) {
                return;
            }
        } catch (Exception ex) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(vchatMessage.getBody());
            // A flag counts only when its value is exactly 1; a missing key gives 0 from optInt
            // and so counts as off.
            onlyCollectImDb = (jsonObject.optInt("onlyCollectImDb") == 1);
            onlyCollectRoomEvent = (jsonObject.optInt("isOnlyCollectRoomEvent") == 1);
            isOnlyCollectAgoraLog = (jsonObject.optInt("isOnlyCollectAgoraLog") == 1);
            isOnlyCollectTxLog = (jsonObject.optInt("isOnlyCollectTxLog") == 1);
            isOnlyCollectMmMediaLog = (jsonObject.optInt("isOnlyCollectMmMediaLog") == 1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // Only one branch runs; for example, a body with
            // {"isOnlyCollectAgoraLog":1,"onlyCollectImDb":1} uploads the Agora files only.
            if(isOnlyCollectMmMediaLog){
                File baseFile = new File(AppEnvironment.INSTANCE.getContext().getExternalFilesDir(""), "mediaLog");
                collectFiles(baseFile, LogCollectHandler::isMediaLogFile);
            }else if (isOnlyCollectTxLog) {
                // Files are looked for in log/tencent/liteav under the app's external files
                // directory.
                File baseFile = new File(AppEnvironment.INSTANCE.getContext().getExternalFilesDir(""), "log" + File.separator + "tencent" + File.separator + "liteav");
                collectFiles(baseFile, LogCollectHandler::isXlogFile);
            } else if (isOnlyCollectAgoraLog) {
                // getExternalFilesDir can return null when storage is unavailable; collectFiles
                // then returns without uploading.
                File baseFile = AppEnvironment.INSTANCE.getContext().getExternalFilesDir("");
                // listFiles does not go into subfolders, so only agoraapi.log and agorasdk.log at
                // the top of the external files directory match.
                collectFiles(baseFile, LogCollectHandler::isAgoraLogFile);
            } else if (onlyCollectRoomEvent) {
                File baseFile = new File(StoragePaths.getEventLogDirPath());
                collectFiles(baseFile, LogCollectHandler::isTextLogFile);
            } else if (onlyCollectImDb) {
                // The database files live in the parent directory of the path named by the user
                // id, and isImDbFile picks files whose name starts with that same id.
                File baseFile = AppEnvironment.INSTANCE.getContext().getDatabasePath(AccountHelper.getSelfUserId()).getParentFile();
                collectFiles(baseFile, LogCollectHandler::isImDbFile);
            }
        } catch (Exception ignored) {
            // 收集过程中的异常直接忽略
        }
    }

    private static boolean isMediaLogFile(File file) {
        if (file.isFile() && TextUtils.equals(file.getName(), "mediaLog.log")) {
            return true;
        }
        return false;
    }

    /**
     * Both a regular file and the .xlog suffix are needed; a folder named with that suffix is
     * skipped.
     */
    private static boolean isXlogFile(File file) {
        if (file.isFile() && file.getName().endsWith(".xlog")) {
            return true;
        }
        return false;
    }

    private static boolean isAgoraLogFile(File file) {
        if (!file.isFile()) {
            return false;
        }
        if (TextUtils.equals(file.getName(), "agoraapi.log") || TextUtils.equals(file.getName(), "agorasdk.log")) {
            return true;
        }

        return false;
    }

    private static boolean isTextLogFile(File file) {
        if (file.isFile() && file.getName().endsWith(".log")) {
            return true;
        }
        return false;
    }

    /**
     * Unlike the other predicates, this one does not check isFile, so any entry whose name starts
     * with the user id matches. Side files of the database also match, for example 123.db-journal
     * when the id is 123.
     */
    private static boolean isImDbFile(File file) {
        return file.getName().startsWith(AccountHelper.getSelfUserId());
    }

    /**
     * Returns early on a null directory or filter. listFiles returns null when the path is not a
     * readable directory, and that case is skipped too. Each matching file is sent as its own
     * upload request.
     */
    private void collectFiles(File targetFile, FileFilter filter) {
        if (targetFile == null || filter == null) return;
        File[] files = targetFile.listFiles(filter);
        if (files != null && files.length > 0) {
            for (File file : files) {
                uploadFile(file);
            }
        }
    }

    private void uploadFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }

        // The upload name is the file name without its last extension: agorasdk.log becomes
        // agorasdk. A name whose only dot is at index 0, such as .log, is kept whole.
        String filePath = file.getName();
        int lastDotIndex = filePath.lastIndexOf(".");
        if (lastDotIndex > 0) {
            filePath = filePath.substring(0, lastDotIndex);
        }
        // The whole file becomes the part body. The stripped name serves as both the form file
        // name and the first argument to uploadLogFile.
        RequestBody request = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part requestBody = MultipartBody.Part.createFormData("file", filePath, request);

        LogFileUploadApi uploadApi = ServiceLocator.instance.createDefaultService(LogFileUploadApi.class);
        // The request is made on the io scheduler and its callbacks run on the main thread; the
        // Disposable is not kept, so the upload cannot be cancelled from here.
        uploadApi.uploadLogFile(filePath, requestBody)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<Object>>() {
                               @Override
                               public void onSubscribe(Disposable disposable) {

                               }

                               @Override
                               public void onNext(VchatResponse<Object> response) {
                                   handleResponse(response);
                               }

                               public void handleResponse(VchatResponse<Object> response) {

                               }

                               @Override
                               public void onError(Throwable e) {

                               }

                               @Override
                               public void onComplete() {

                               }
                           }
                );
    }

    @Override
    public int getType() {
        return 30000;
    }
}
