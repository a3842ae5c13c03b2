/*
 * Zips a crash directory into the uploading directory, deletes the source directory, posts the zip
 * through RifleApi, and reports each outcome to CrashEventManager. handleLocalFiles runs on a pool
 * thread. It first uploads leftover crash log directories, then retries pending zips, then handles
 * recent .dmp files. With no network, a connectivity receiver re-runs the sweep once the network
 * returns. isBootUpload lets the sweep pass its network check at most once while the class is
 * loaded.
 */
package com.mm.rifle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.mm.rifle.http.Response;
import com.mm.rifle.log.CrashEventManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashUploader {
    /**
     * With 1, performUpload sends the request up to twice: the call with 1 fails, recurses with 0,
     * and a second failure is reported.
     */
    private static final int DEFAULT_RETRY_COUNT = 1;

    /**
     * Returns true only when the server accepts the zip. After zipping, the directory is gone even
     * if the upload fails, and the zip stays in the uploading directory for a later sweep.
     */
    public static boolean uploadCrashSync(File crashDir, int crashType) {
        if (!crashDir.isDirectory()) {
            CrashLog.i("uploadCrashSync failed, error crash dir");
            return false;
        }
        File[] fs = crashDir.listFiles();
        if (fs == null || fs.length == 0) {
            // crashType is used only for this empty-directory report; the boot sweep passes -1.
            CrashEventManager.getInstance().emptyCrashDir(crashType);
            return false;
        }

        String crashPath = crashDir.getAbsolutePath();
        if (TextUtils.isEmpty(crashPath)) {
            return false;
        }

        try {
            // 判断是否正在dump
            if (RifleHandler.get().handling(crashPath)) {
                // The directory is still being written by the crash handler, so it is left in
                // place for a later attempt.
                CrashLog.d("crash is dumping, can not upload it");
                return false;
            }
            CrashLog.i("uploadCrashSync");

            File up = CrashUtil.getUploadingDir();
            // 合并文件
            CrashLog.i("start compress file");
            // The zip name comes from the directory's path, so the same directory always maps to
            // the same zip, and a stale copy is removed first.
            String crashMd5 = CrashUtil.md5(crashDir.getAbsolutePath());
            File zip = new File(up, crashMd5 + ".zip");
            if (zip.exists()) {
                zip.delete();
            }

            ZipOutputStream zout = null;
            try {
                zout = new ZipOutputStream(new FileOutputStream(zip));
                long t = System.currentTimeMillis();
                ZipUtils.compress(crashDir, zout, "crash", true);
                long diff = System.currentTimeMillis() - t;
                CrashLog.i("compress log file time: %s", diff);
            } catch (Throwable e) {
                CrashLog.printErrStackTrace(e);
                // Compression failure is reported as abort code 7 and the partial zip is deleted,
                // while the crash directory is kept.
                CrashEventManager.getInstance().abort(7,
                        Log.getStackTraceString(e));
                // some error, clean zip
                zip.delete();
                // if error, remove zip don't upload,
                return false;
            } finally {
                if (zout != null) {
                    try {
                        zout.close();
                    } catch (IOException e) {
                        CrashLog.printErrStackTrace(e);
                    }
                }
            }

            if (!zip.exists()) {
                // Code 6 marks a compress step that threw nothing but left no zip behind.
                CrashEventManager.getInstance().abort(6, null);
                return false;
            }

            String name = crashDir.getName();
            // From here the zip is the only copy of the crash data, which keeps the sweep from
            // zipping the same directory twice.
            CrashUtil.deleteDir(crashDir);

            long t = System.currentTimeMillis();

            long zipLen = zip.length();
            // tryAgain true makes performUpload delete the zip once the server accepts it.
            boolean res = performUpload(zip, DEFAULT_RETRY_COUNT, true);
            long diff = System.currentTimeMillis() - t;
            CrashLog.i("upload zip(%d) file %s cost time: %d", zipLen, name, diff);

            return res;
        } catch (Throwable e) {
            CrashLog.printErrStackTrace(e);
        }
        return false;
    }

    private static boolean performUpload(File zipFile, int retryCount, boolean tryAgain) {
        return performUpload(zipFile, retryCount, tryAgain, true);
    }

    /**
     * Success requires an HTTP success with a non-empty body whose JSON "code" is 10000 or 10005.
     * A missing or non-numeric code throws JSONException and counts as a failure. fromCrashDir is
     * passed on to CrashEventManager to mark whether the zip came from a fresh directory.
     */
    private static boolean performUpload(File zipFile, int retryCount, boolean tryAgain,
                                         boolean fromCrashDir) {
        CrashLog.i("perform upload crash, retry count: %d", retryCount);
        Response response = RifleApi.uploadCrash(zipFile);
        boolean uploadSuccess = false;
        if (response != null && response.isSuccessful() && !TextUtils.isEmpty(response.getResponseStr())) {
            // 上传成功或者log已重复上传 业务码是10005
            try {
                JSONObject jsonObject = new JSONObject(response.getResponseStr());
                int responseCode = jsonObject.getInt("code");
                if (responseCode == 10000
                    || responseCode == 10005) {
                    uploadSuccess = true;
                }
            } catch (JSONException e) {
                CrashLog.printErrStackTrace(e);
            }
        }

        if (uploadSuccess) {
            // clean local data
            CrashEventManager.getInstance().uploadSuccess(fromCrashDir, Crc32c.getCrc32(zipFile));
            if (tryAgain) {
                zipFile.delete();
            }
            return true;
        } else {
            // Example with retryCount 1: failure recurses with 0, and a second failure lands in
            // the else branch.
            if (retryCount > 0) {
                final int nextRetry = retryCount - 1;
                return performUpload(zipFile, nextRetry, tryAgain);
            } else {
                // On final failure the zip is not deleted here; each caller decides whether to
                // keep it.
                CrashEventManager.getInstance().uploadFailed(response, fromCrashDir,
                        Crc32c.getCrc32(zipFile), CrashUtil.getZipContent(zipFile));
                return false;
            }
        }
    }

    public static void handleLocalFiles() {
        // 先处理 java异常， 然后处理上个进程 native异常
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Both steps run in order on one pooled task, so the .dmp check starts only after
                // the upload sweep returns or has registered its receiver.
                uploadLocalCrashFiles();
                checkNativeCrashFiles();
            }
        });
    }

    /**
     * Scans getHomeDir for .dmp files. Only files modified within the last 15 s are reported as
     * native-handling errors and deleted; older ones are left untouched.
     */
    private static void checkNativeCrashFiles() {
        File home = CrashUtil.getHomeDir();
        File[] files = home.listFiles();
        if (files != null && files.length != 0) {
            for (File file : files) {
                String name = file.getName();
                if (name.endsWith(".dmp")) {
                    if (isCurrentCrashFile(file)) {
                        CrashEventManager.getInstance().onNativeCrashHandleError();
                        file.delete();
                    }
                }
            }
        }
    }

    private static boolean isCurrentCrashFile(File file) {
        // 修改时间在最近 15 秒内的文件视为当前的 crash 文件
        Date d = new Date(file.lastModified());
        // Example: a file modified 10,000 ms ago gives true, and one modified 20,000 ms ago gives
        // false.
        boolean isNeedReport = (System.currentTimeMillis() - d.getTime()) < 1000 * 15;
        CrashLog.i(file.getName() + " isCurrentCrashFile: " + isNeedReport);
        return isNeedReport;
    }

    /**
     * Set only after the network check passes, so offline calls never consume it.
     */
    private static AtomicBoolean isBootUpload = new AtomicBoolean(false);

    private static void uploadLocalCrashFiles() {
        // When offline, a receiver is registered and the method returns without setting the flag,
        // which lets the receiver's later run proceed.
        if (!NetworkUtil.isNetworkAvailable(Global.context)) {
            IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            Global.context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, Intent intent) {
                    // Each connectivity broadcast unregisters this receiver once a sweep has
                    // started. Otherwise, if the network is up, the broadcast schedules another
                    // sweep.
                    if (isBootUpload.get()) {
                        Global.context.unregisterReceiver(this);
                    }
                    if (NetworkUtil.isNetworkAvailable(context) && !isBootUpload.get()) {
                        ThreadUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                uploadLocalCrashFiles();
                            }
                        });
                    }
                }
            }, intentFilter);
            return;
        }

        // set flag
        if (isBootUpload.getAndSet(true)) {
            // Another run already claimed the flag, so this one does nothing.
            return;
        }
        // Expected layout is crash home / event type / event id / log directory. Each non-empty
        // log directory is uploaded through uploadCrashSync, and each empty one is deleted.
        File home = CrashUtil.getCrashHomeDir();
        File[] eventTypeDirs = home.listFiles();
        if (eventTypeDirs == null || eventTypeDirs.length == 0) {
            return;
        }
        CrashLog.i("-->  start upload origin files");
        // upload complete log
        for (File eventTypeDir : eventTypeDirs) {
            File[] eventIdDirs = eventTypeDir.listFiles();
            if (eventIdDirs == null || eventIdDirs.length == 0) {
                continue;
            }
            for (File eventIdDir : eventIdDirs) {
                File[] logDirs = eventIdDir.listFiles();
                if (logDirs == null || logDirs.length == 0) {
                    continue;
                }
                for (File logDir : logDirs) {
                    String name = logDir.getName();
                    File[] content = logDir.listFiles();
                    if (content != null && content.length > 0) {
                        boolean res = uploadCrashSync(logDir, -1);
                        CrashLog.i("==> %s : %b", name, res);
                    } else {
                        CrashUtil.deleteDir(logDir);
                    }
                }
            }
        }
        // upload zip
        File dir = CrashUtil.getUploadingDir();
        // Listed after the first pass, so zips whose upload just failed above get one more round
        // here.
        File[] files = dir.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }

        CrashLog.i("--> start upload zip files");
        for (File f : files) {
            String name = f.getName();
            if (name.endsWith(".zip")) {
                // Zips that pass checkZipFile are uploaded with fromCrashDir false. Every other
                // entry, including failed zips and non-zip files or directories, is deleted, so
                // nothing is retried past this pass.
                if (CrashUtil.checkZipFile(f)) {
                    boolean res = performUpload(f, DEFAULT_RETRY_COUNT, true, false);
                    CrashLog.i("==> %s : %b", name, res);
                    if (!res) {
                        f.delete();
                    }
                } else {
                    CrashLog.i("zip file is block");
                    f.delete();
                }
            } else {
                if (f.isDirectory()) {
                    CrashUtil.deleteDir(f);
                } else {
                    if (f.exists()) {
                        f.delete();
                    }
                }
            }
        }
    }

}
