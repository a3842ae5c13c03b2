/*
 * Downloads named zip resources by md5, unpacks each one into its own folder under a cache
 * directory supplied by the subclass, and reports to one callback per name. request records the
 * callback and starts a download through startDownload. UnzipTask then downloads, unzips and
 * deletes the zip; onResult reports success, and cleanup reports an error to any callback that is
 * still registered. Three collections share this state: callbacks by name, the names already
 * started, and queued tasks that have not yet run. Every task carries the describe() tag, so clear
 * can cancel all of them together.
 */
package com.talvetra.vchat.module_gift.shape;

import com.talvetra.vchat.bb.common.util.download.DownloadManager;
import com.talvetra.vchat.framework.log.VLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.talvetra.vchat.framework.util.FileUtils;
import com.mm.mmutil.StringUtils;
import com.mm.mmutil.task.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ResourceDownloadHelper<T> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * One callback per resource name: a second request for the same name replaces the earlier
     * callback, which then gets no result.
     */
    protected HashMap<String, ResourceCallback> callbacks = new HashMap<>();
    /**
     * Names whose download has been started; each is removed on success or in cleanup.
     */
    protected List<String> pending = new ArrayList<>();
    /**
     * Holds the tasks that startDownload queues with postAsync false. unzip removes its own entry
     * when it begins, so an entry means the task has not run yet. unzip runs inside executeTask,
     * so the map is a ConcurrentHashMap.
     */
    protected ConcurrentHashMap<String, TaskExecutor.Task> tasks = new ConcurrentHashMap<>();
    /**
     * One download-and-unpack job for a single resource; it works on the outer helper's
     * collections and uses its getCacheDir.
     */
    public class UnzipTask extends TaskExecutor.Task {
        public static ChangeQuickRedirect changeQuickRedirect;
        private String resourceName;
        private String md5;
        private File zipFile;

        @Override
        public void onTaskSuccess(Object object) {
            if (PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 31292, new Class[]{Object.class}, Void.TYPE).isSupported) {
                return;
            }
            // The executor's result is the Boolean that unzip returned.
            onResult((Boolean) object);
        }

        @Override
        public Object executeTask(Object[] objects) throws Exception {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{objects}, this, changeQuickRedirect, false, 31293, new Class[]{Object[].class}, Object.class);
            if (result.isSupported) {
                return result.result;
            }
            // The executor's arguments are passed along, but unzip does not use them.
            return unzip(objects);
        }

        UnzipTask(String resourceName, String md5, File zipFile) {
            this.resourceName = resourceName;
            this.md5 = md5;
            this.zipFile = zipFile;
        }

        public Boolean unzip(Object... params) throws Exception {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 31287, new Class[]{Object[].class}, Boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            // Removing the entry first marks the task as started, so a later request for this name
            // no longer treats it as queued.
            if ( ResourceDownloadHelper.this.tasks != null ) {
                ResourceDownloadHelper.this.tasks.remove(resourceName);
            }
            DownloadManager manager = DownloadManager.getInstance();
            // The md5 is the key handed to DownloadManager; a failed download returns false before
            // anything is unpacked.
            boolean downloadOk = manager.downloadToFile(md5, zipFile);
            if (!downloadOk) {
                return false;
            }
            String cacheDirPath = ResourceDownloadHelper.this.getCacheDir() + "/" + resourceName;
            // Unpacks into getCacheDir()/resourceName, the folder that isDownloaded checks; the
            // zip is deleted whether or not the unzip worked.
            boolean unzipOk = FileUtils.unzipFile(zipFile.getAbsolutePath(), cacheDirPath, true);
            FileUtils.deleteFile(zipFile);

            if (!unzipOk) {
                // A failed unzip removes the partly written folder, so isDownloaded does not
                // report it as present.
                File cache = new File(cacheDirPath);
                FileUtils.deleteRecursively(cache);
                return false;
            }
            return true;
        }

        public void onResult(Boolean success) {
            if (PatchProxy.proxy(new Object[]{success}, this, changeQuickRedirect, false, 31288, new Class[]{Boolean.class}, Void.TYPE).isSupported) {
                return;
            }
            super.onTaskSuccess(success);
            // A false or null result leaves the callback registered, so cleanup later calls
            // onError on it.
            if (!Boolean.TRUE.equals(success)) {
                return;
            }
            VLog.info("BaseDownloadResourceHelper", resourceName + "下载解压成功..");
            if (ResourceDownloadHelper.this.callbacks != null && callbacks.containsKey(resourceName)) {
                // The callback receives the unpacked folder and is then removed, so a later
                // cleanup finds no callback to report an error to.
                callbacks.get(resourceName).onSuccess(new File(getCacheDir(), resourceName));
                callbacks.remove(resourceName);
            }
            if (pending != null) {
                pending.remove(resourceName);
            }
        }

        @Override
        public void onTaskFinish() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31289, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            super.onTaskFinish();
            // After a task finishes, cleanup deletes any leftover zip and calls onError on a
            // callback that is still registered; after a successful onResult none is left.
            cleanup();
        }

        @Override
        public void onTaskError(Exception e) {
            if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 31290, new Class[]{Exception.class}, Void.TYPE).isSupported) {
                return;
            }
            VLog.error("BaseDownloadResourceHelper", resourceName + "下载解压失败.." + e);
            cleanup();
        }

        private void cleanup() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31291, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            if (zipFile != null && zipFile.exists()) {
                zipFile.delete();
            }
            if (callbacks != null && callbacks.containsKey(resourceName)) {
                callbacks.get(resourceName).onError();
                callbacks.remove(resourceName);
            }
            if (pending != null) {
                pending.remove(resourceName);
            }
        }
    }

    /**
     * 描述当前的下载对象，用作任务的 tag
     */
    public Object describe() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31277, new Class[0], Object.class);
        if (result.isSupported) {
            return result.result;
        }
        // Built from the class name, "@" and the hex hashCode; used as the tag for execute,
        // enqueue, cancel and cancelAll.
        return this.getClass().getName() + "@" + Integer.toHexString(this.hashCode());
    }

    /**
     * 获取下载后资源解压后的文件夹
     */
    public abstract File getCacheDir();

    public boolean isDownloaded(String resourceName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{resourceName}, this, changeQuickRedirect, false, 31279, new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Null or empty names never count as downloaded. Otherwise only the existence of the
        // unpacked folder is checked, not its contents.
        if (StringUtils.isEmpty(resourceName)) {
            return false;
        }
        return new File(getCacheDir(), resourceName).exists();
    }

    public void request(String resourceName, String resourceMd5, ResourceCallback callback) {
        if (PatchProxy.proxy(new Object[]{resourceName, resourceMd5, callback}, this, changeQuickRedirect, false, 31280, new Class[]{String.class, String.class, ResourceCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // Any of these fields that a subclass has set to null is recreated before use.
        if (callbacks == null) {
            callbacks = new HashMap<String, ResourceCallback>();
        }
        if (pending == null) {
            pending = new ArrayList<String>();
        }
        if (tasks == null) {
            tasks = new ConcurrentHashMap<>();
        }
        // The callback is stored even when no download starts, for example when this name is
        // already pending, so the running download's result still reaches it.
        callbacks.put(resourceName, callback);
        // 有排队中的同名任务，或没有进行中的同名下载且允许自动下载时，立即开始下载
        if (tasks.containsKey(resourceName) || !pending.contains(resourceName) && isAutoDownload()) {
            VLog.info("BaseDownloadResourceHelper", "开始下载资源.." + resourceName);
            pending.add(resourceName);
            // When a queued task exists, postAsync true makes startDownload cancel that task and
            // run a fresh one at once.
            startDownload(resourceName, resourceMd5, true);
        }
    }

    public void removeCallback(String resourceName) {
        if (PatchProxy.proxy(new Object[]{resourceName}, this, changeQuickRedirect, false, 31281, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (callbacks != null) {
            // The download itself keeps running; its result is simply not reported.
            callbacks.remove(resourceName);
        }
    }

    /**
     * A subclass that returns false here makes request start a download only for a name that
     * already has a queued task.
     */
    public boolean isAutoDownload() {
        return true;
    }

    public void clear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31283, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Cancels every task that carries this helper's tag, then forgets all callbacks and
        // pending names, so those callbacks hear nothing afterwards.
        TaskExecutor.cancelAll(describe());
        if (callbacks != null) {
            callbacks.clear();
        }
        if (pending != null) {
            pending.clear();
        }
    }

    public void startDownload(String resourceName, String resourceMd5, boolean postAsync) {
        if (PatchProxy.proxy(new Object[]{resourceName, resourceMd5, new Byte(postAsync ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 31285, new Class[]{String.class, String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (tasks == null) {
            tasks = new ConcurrentHashMap<>();
        }
        // The zip is written next to the unpacked folders, as resourceName.zip inside
        // getCacheDir().
        File zipfile = new File(getCacheDir(), resourceName + ".zip");
        UnzipTask task = new UnzipTask(resourceName, resourceMd5, zipfile);
        if (postAsync) {
            // 避重 ： 已经存在相同资源的下载任务时，取消之前的任务
            if (tasks.containsKey(resourceName)) {
                TaskExecutor.cancel(describe(), tasks.get(resourceName));
                tasks.remove(resourceName);
            }
            TaskExecutor.execute(describe(), task);
        } else {
            // Queued only; recording the task lets request, or a later call with postAsync true,
            // find it and replace it before it starts.
            tasks.put(resourceName, task);
            TaskExecutor.enqueue(describe(), task);
        }
    }

    /**
     * Each registered callback is removed after its first call, so it hears at most once per
     * registration.
     */
    public interface ResourceCallback {
        /**
         * 资源下载成功回调
         *
         * @param file 资源解压后的文件
         */
        void onSuccess(File file);

        /**
         * 资源下载失败回调
         */
        void onError();
    }
}
