/*
 * Uploads queued files through NetworkClient.uploadFile in three passes and reports a combined
 * result to a caller's listener. Tasks collect in uploadQueue through addTask or addTaskItem.
 * uploadPending then sorts them into three sub-queues and starts the first pass. Each pass runs
 * through uploadByStep, which hands a non-empty queue to uploadAll; when the queue finishes,
 * uploadByStep asks the shared stepper which pass comes next. A failing private pass may be
 * repeated once against a backup bucket, and reportResult closes the run with counts and failed
 * names. The single shared instance keeps its queues, counters and failure lists between calls, so
 * a new batch needs clearQueues or reset first, or earlier tasks are sorted again.
 */
package com.veldavan.face.network.upload;

import android.text.TextUtils;

import com.veldavan.face.config.OSSConfig;
import com.veldavan.face.network.APICallback;
import com.veldavan.face.network.NetworkClient;
import com.veldavan.face.thread.AsyncRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class OssUploader {

    /**
     * Shared instance returned by getInstance.
     */
    public static OssUploader instance = new OssUploader();
    /**
     * Every task added through addTask or addTaskItem; uploadPending sorts from it without
     * removing anything, and reportResult uses its size as the total.
     */
    public ArrayList<UploadTask> uploadQueue = new ArrayList<>();
    /**
     * The three sub-queues are filled only by uploadPending and emptied only by clearQueues.
     */
    public ArrayList<UploadTask> chameleonQueue = new ArrayList<>();
    public ArrayList<UploadTask> normalQueue = new ArrayList<>();
    public ArrayList<UploadTask> privateQueue = new ArrayList<>();
    /**
     * Source of ids for nextFileId; it starts at 1000 and is raised past any larger id added by
     * addTask or addTaskItem.
     */
    public AtomicInteger idCounter = new AtomicInteger(1000);
    public final Object lock = new Object();
    /**
     * Successes counted toward the final report; uploadPending resets it, and each pass adds to it
     * when it finishes.
     */
    public int successCount = 0;
    /**
     * Names that failed in the latest private pass; it is cleared when that pass starts, so a
     * backup retry replaces the first attempt's list.
     */
    public List<String> failedLocalNames = new ArrayList();
    /**
     * Names that failed in the normal pass, cleared when the normal pass starts.
     */
    public List<String> failedBackupNames = new ArrayList();
    /**
     * Set by switchToBackup so that a second private failure does not try the backup again;
     * cleared by uploadPending.
     */
    public boolean usingBackup = false;
    // Queues are uploaded in order: chameleon (0), private (1), normal (2).
    public UploadStepper stepper = new UploadStepper() {
        // Called with the queue that just ended. An empty queue arrives as 0 and 0, so an empty
        // private queue counts as all succeeded and goes straight to the normal pass.
        public void step(int queueType, int total, int success, UploadListener listener) {
            if (queueType == 0) {
                OssUploader.this.uploadByStep(1, OssUploader.this.stepper, listener);
            } else if (queueType == 1) {
                if (total == success) {
                    OssUploader.this.uploadByStep(2, OssUploader.this.stepper, listener);
                } else if (OssUploader.this.usingBackup) {
                    OssUploader.this.uploadByStep(2, OssUploader.this.stepper, listener);
                } else if (OssUploader.this.switchToBackup()) {
                    OssUploader.this.uploadByStep(1, OssUploader.this.stepper, listener);
                } else {
                    // No backup bucket or endpoint exists, so the caller is told through
                    // onErrorMessage and the run continues with the normal pass.
                    listener.onErrorMessage(new String[]{"errMsg", "backup config is null"});
                    OssUploader.this.uploadByStep(2, OssUploader.this.stepper, listener);
                }

            } else {
                // Reached only when the normal queue was empty; a non-empty normal pass reports
                // from its own onFinish with its bucket.
                OssUploader.this.reportResult(listener, "");
            }
        }
    };

    public static OssUploader getInstance() {
        return instance;
    }

    /**
     * Needs a non-empty list, because the first task's OSSConfig is read and applied to every
     * task; uploadByStep only calls it when the list has entries. The lock guards only the call to
     * AsyncRunner.execute.
     */
    private void uploadAll(final ArrayList<UploadTask> mList, final UploadListener listener) {
        synchronized (this.lock) {
            AsyncRunner.execute(new Runnable() {
                public void run() {
                    OSSConfig mOSSConfig = ((UploadTask) mList.get(0)).ossConfig;

                    boolean bStopUpload = false;
                    int n = 0;
                    final Object buliding = new Object();
                    final Map<String, Object> map = new HashMap();
                    Iterator iterator = mList.iterator();

                    while (true) {
                        while (iterator.hasNext()) {
                            UploadTask task = (UploadTask) iterator.next();
                            map.clear();
                            // Each task starts as failed. onResult sets result to true, while
                            // onError keeps it false and stores a non-empty error code as msg,
                            // which is later passed to onUploadError.
                            map.put("result", false);
                            Map<String, Object> bizParam = new HashMap();
                            bizParam.put("fileName", task.fileName);
                            bizParam.put("fileContent", task.fileContent);
                            bizParam.put("ossConfig", mOSSConfig);
                            APICallback apiCall = new APICallback() {
                                public void onSuccess(Object obj) {
                                    // onSuccess passes the returned object to onResult, so that
                                    // object must be a Map.
                                    this.onResult((Map) obj);
                                }

                                public void onError(String rpcId, String errorCode, String errorMessage) {
                                    map.put("result", false);
                                    if (!TextUtils.isEmpty(errorCode)) {
                                        map.put("msg", errorCode);
                                    }

                                    this.notifyWaiter();
                                }

                                private void notifyWaiter() {
                                    synchronized (buliding) {
                                        try {
                                            buliding.notifyAll();
                                        } catch (Throwable ignored) {
                                            ;
                                        }

                                    }
                                }

                                public void onResult(Map<String, Object> resultValue) {
                                    map.put("result", true);
                                    this.notifyWaiter();
                                }
                            };
                            bizParam.put("callback", apiCall);
                            NetworkClient.getInstance().uploadFile(bizParam, (APICallback) bizParam.get("callback"));
                            // Wait up to 20 seconds for the upload callback.
                            synchronized (buliding) {
                                if (map.size() == 0) {
                                    try {
                                        buliding.wait(20000L);
                                    } catch (Throwable ignored) {
                                        ;
                                    }
                                }
                            }

                            Object retObj = map.get("result");
                            if (retObj != null && retObj instanceof Boolean && ((Boolean) retObj).booleanValue()) {
                                // n counts the tasks whose result ended as true and becomes
                                // onFinish's successCount.
                                ++n;
                                if (listener != null) {
                                    bStopUpload = listener.onUploadSuccess(task.taskId, task.label, task.fileName);
                                }
                            } else if (listener != null) {
                                bStopUpload = listener.onUploadError(task.taskId, task.label, task.fileName, (String) map.get("msg"));
                            }
                        }

                        // bStopUpload holds only the value returned for the last task, because
                        // each iteration overwrites it. The listener built in uploadByStep always
                        // returns false, so onFinish always follows there.
                        if (listener != null && !bStopUpload) {
                            listener.onFinish(mList.size(), n, mOSSConfig.BucketName, (String[]) null);
                        }

                        return;
                    }
                }
            });
        }
    }

    /**
     * Linear search of uploadQueue; it returns the first task with a matching id, or an empty
     * string when none matches.
     */
    public String getFileNameById(int id) {
        synchronized (this.lock) {
            Iterator iterator = this.uploadQueue.iterator();

            while (iterator.hasNext()) {
                UploadTask task = (UploadTask) iterator.next();
                if (task.taskId == id) {
                    return task.fileName;
                }
            }

            return "";
        }
    }

    /**
     * Picks the list for the pass and clears that pass's failure list before uploading; any
     * queueType other than 0 or 1 selects the normal queue. An empty list skips uploadAll and
     * calls the stepper at once with 0 and 0.
     */
    public void uploadByStep(final int queueType, final UploadStepper stepper, final UploadListener listener) {
        ArrayList mList = this.normalQueue;
        if (queueType == 0) {
            mList = this.chameleonQueue;
        } else if (queueType == 1) {
            mList = this.privateQueue;
            this.failedLocalNames.clear();
        } else {
            this.failedBackupNames.clear();
        }

        if (mList != null && mList.size() != 0) {
            this.uploadAll((ArrayList) mList, new UploadListener() {
                public boolean onUploadSuccess(int taskId, String label, String filePath) {
                    // Per-file success and error reach the caller only in the normal pass;
                    // chameleon and private results reach it only through the totals.
                    if (queueType == 2) {
                        listener.onUploadSuccess(taskId, label, filePath);
                    }

                    return false;
                }

                public boolean onUploadError(int taskId, String label, String filePath, String errMsg) {
                    if (queueType == 2) {
                        listener.onUploadError(taskId, label, filePath, errMsg);
                        // failedBackupNames collects normal-queue failures, and failedLocalNames
                        // collects private-queue failures.
                        OssUploader.this.failedBackupNames.add(filePath);
                    } else if (queueType == 1) {
                        OssUploader.this.failedLocalNames.add(filePath);
                    }

                    return false;
                }

                public void onFinish(int total, int successCount, String bucket, String[] resultValue) {
                    if (queueType == 2) {
                        OssUploader.this.successCount += successCount;
                        OssUploader.this.reportResult(listener, bucket);
                    } else if (queueType == 1) {
                        // A private pass counts toward successCount only when every file
                        // succeeded: with 3 files and 2 successes it adds 0, and a fully passing
                        // backup retry adds its whole count.
                        if (total == successCount) {
                            OssUploader.this.successCount += successCount;
                        }

                        stepper.step(queueType, successCount, total, listener);
                    } else if (queueType == 0) {
                        // Chameleon successes are always counted, and chameleon failures are not
                        // recorded.
                        OssUploader.this.successCount += successCount;
                        stepper.step(queueType, total, successCount, listener);
                    }

                }

                public void onErrorMessage(String[] resultValue) {
                }
            });
        } else {
            stepper.step(queueType, 0, 0, listener);
        }
    }

    /**
     * Adds under the lock, then raises idCounter to taskId + 1 when taskId is larger. For example,
     * with the counter at 1000, id 1005 sets it to 1006 and the next nextFileId returns 1007,
     * while id 1000 leaves it unchanged.
     */
    public void addTask(int taskId, String label, String fileName, byte[] fileContent, OSSConfig ossConfig, boolean isPrivate) {
        synchronized (this.lock) {
            this.uploadQueue.add(new UploadTask(taskId, label, fileName, fileContent, ossConfig, isPrivate));
        }

        if (taskId > this.idCounter.get()) {
            this.idCounter.set(taskId + 1);
        }

    }

    /**
     * Resets successCount and usingBackup, then sorts uploadQueue. A name starting with the
     * config's chameleon prefix goes to the chameleon queue even when the task is private;
     * otherwise isPrivate chooses the private or the normal queue. Each task's ossConfig must be
     * non-null, since its prefix is read without a check.
     */
    public void uploadPending(UploadListener uploadListener) {
        this.successCount = 0;
        this.usingBackup = false;
        Iterator iterator = this.uploadQueue.iterator();

        while (iterator.hasNext()) {
            UploadTask task = (UploadTask) iterator.next();
            OSSConfig ossConfig = task.ossConfig;
            String fileName = task.fileName;
            if (fileName != null && ossConfig.chameleonFileNamePrefix != null && fileName.startsWith(ossConfig.chameleonFileNamePrefix)) {
                this.chameleonQueue.add(task);
            } else if (task.isPrivate) {
                this.privateQueue.add(task);
            } else {
                this.normalQueue.add(task);
            }
        }

        this.uploadByStep(0, this.stepper, uploadListener);
    }

    /**
     * The total is the size of uploadQueue, which covers all three passes, while successCount
     * leaves out private passes that were not fully successful. Positions 1, 3, 5 and 7 of the
     * array hold the normal queue size, the private queue size, the failed private names and the
     * failed normal names. Names appear in List.toString form such as [a.jpg, b.jpg], or as an
     * empty string when none failed.
     */
    public void reportResult(UploadListener listener, String bucket) {
        String[] resultValue = new String[]{"", String.valueOf(this.normalQueue.size()), "", String.valueOf(this.privateQueue.size()), "", this.failedLocalNames.size() == 0 ? "" : this.failedLocalNames.toString(), "", this.failedBackupNames.size() != 0 ? this.failedBackupNames.toString() : "", "", this.usingBackup ? "" : ""};
        listener.onFinish(this.uploadQueue.size(), this.successCount, bucket, resultValue);

    }

    /**
     * Replaces all four lists with new ones under the lock; the failure lists, successCount and
     * idCounter are left as they are.
     */
    public void clearQueues() {
        synchronized (this.lock) {
            this.uploadQueue = new ArrayList();
            this.chameleonQueue = new ArrayList();
            this.privateQueue = new ArrayList();
            this.normalQueue = new ArrayList();
        }
    }

    public void reset() {
        this.clearQueues();
    }

    /**
     * Returns the live list, not a copy, so changes made through it affect later uploads.
     */
    public ArrayList<UploadTask> getUploadQueue() {
        return this.uploadQueue;
    }

    /**
     * Increments first, so each call returns one more than the value the counter held.
     */
    public int nextFileId() {
        return this.idCounter.incrementAndGet();
    }

    /**
     * Reads the backup bucket and endpoint from the first private task's config and needs both to
     * be non-empty. It then overwrites the bucket and endpoint on the first private and first
     * normal task's configs, which uploadAll uses for the whole list. Finally it marks usingBackup
     * so the stepper does not switch again in this run.
     */
    public boolean switchToBackup() {
        String backupBucket = this.privateQueue.size() > 0 && this.privateQueue.get(0).ossConfig != null ? this.privateQueue.get(0).ossConfig.backupBucketName : "";
        String backupEndPoint = this.privateQueue.size() > 0 && this.privateQueue.get(0).ossConfig != null ? this.privateQueue.get(0).ossConfig.backupOssEndPoint : "";
        if (!TextUtils.isEmpty(backupBucket) && !TextUtils.isEmpty(backupEndPoint)) {
            if (this.privateQueue.size() > 0 && this.privateQueue.get(0).ossConfig != null) {
                this.privateQueue.get(0).ossConfig.BucketName = backupBucket;
                this.privateQueue.get(0).ossConfig.OssEndPoint = backupEndPoint;
            }

            if (this.normalQueue.size() > 0 && this.normalQueue.get(0).ossConfig != null) {
                this.normalQueue.get(0).ossConfig.BucketName = backupBucket;
                this.normalQueue.get(0).ossConfig.OssEndPoint = backupEndPoint;
            }

            this.usingBackup = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Null is ignored; otherwise it adds the ready-made task and updates idCounter the same way
     * addTask does.
     */
    public void addTaskItem(UploadTask uploadTask) {
        if (uploadTask != null) {
            synchronized (this.lock) {
                this.uploadQueue.add(uploadTask);
            }

            if (uploadTask.taskId > this.idCounter.get()) {
                this.idCounter.set(uploadTask.taskId + 1);
            }

        }
    }

    /**
     * One file to upload: its id, label, name, bytes, storage config and whether it belongs to the
     * private pass.
     */
    public static class UploadTask {
        public int taskId;
        public String label;
        public String fileName;
        public byte[] fileContent;
        public OSSConfig ossConfig;
        public boolean isPrivate;

        public UploadTask(int taskId, String label, String fileName, byte[] fileContent, OSSConfig ossConfig, boolean isPrivate) {
            this.taskId = taskId;
            this.label = label;
            this.fileName = fileName;
            this.fileContent = fileContent;
            this.ossConfig = ossConfig;
            this.isPrivate = isPrivate;
        }
    }

    /**
     * Chooses the next pass after one ends; uploadByStep calls it with the type of the queue that
     * just finished.
     */
    public interface UploadStepper {
        void step(int queueType, int total, int success, UploadListener listener);
    }

    /**
     * The per-file methods return a stop flag, and a true from the last file's call suppresses
     * onFinish in uploadAll.
     */
    public interface UploadListener {
        boolean onUploadSuccess(int taskId, String label, String fileName);

        boolean onUploadError(int taskId, String label, String fileName, String errorMessage);

        void onFinish(int total, int successCount, String bucket, String[] resultValue);

        void onErrorMessage(String[] message);
    }
}
