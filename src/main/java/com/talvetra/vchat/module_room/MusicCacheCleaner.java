/*
 * Deletes .tmp files from the music storage directory on a background thread and logs how many
 * were removed. startAutoClean wraps countTmpFiles in a Flowable and hands it to ThreadPool with a
 * subscriber. That subscriber's onNext passes the emitted count to logCleanResult. countTmpFiles
 * filters the directory listing through isTmpFile, deletes each match and emits the number of
 * successful deletions before completing. Each non-empty method first calls PatchProxy.proxy and
 * returns early when the result reports the call as supported.
 */
package com.talvetra.vchat.module_room;

import com.talvetra.vchat.chat.common.util.StoragePaths;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.framework.util.FileUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.io.File;

public class MusicCacheCleaner {
    /**
     * Read by each PatchProxy.proxy call in this class, including the calls inside the anonymous
     * subscriber.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 在后台线程删除音乐缓存目录中的 .tmp 文件，并记录删除的数量
     */
    public static void startAutoClean(){
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42123, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        FlowableOnSubscribe subscribe = emitter -> countTmpFiles(emitter);

        // LATEST backpressure has no effect on the result here because the source emits at most
        // one count.
        ThreadPool.INSTANCE.subscribeWithObserver(Flowable.create(subscribe, BackpressureStrategy.LATEST),
                new io.reactivex.subscribers.DisposableSubscriber() {

                    @Override
                    public void onNext(Object o) {
                        if (PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 42127, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        logCleanResult((Integer) o);
                    }

                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onComplete() {
                    }


                    public void logCleanResult(Integer deletedAmount) {
                        if (PatchProxy.proxy(new Object[]{deletedAmount}, this, changeQuickRedirect, false, 42126, new Class[]{Integer.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        VLog.info("RoomMusicCacheHelper", "autoCleanTmpFile=" + deletedAmount);
                    }
                });
    }

    /**
     * 后台删除临时文件，并发出删除成功的文件数量
     */
    private static void countTmpFiles(FlowableEmitter emitter) throws Exception {
        if (PatchProxy.proxy(new Object[]{emitter}, null, changeQuickRedirect, true, 42124, new Class[]{FlowableEmitter.class}, Void.TYPE).isSupported) {
            return;
        }
        int deletedFileAmount = 0;
        ThreadPool.INSTANCE.setThreadName("Thread-RoomMCH-autoCMTF");

        File accountFileDir = new File(StoragePaths.getMusicDir());
        // listFiles returns null when the directory is missing or cannot be read, and the next
        // check treats that as nothing to delete.
        File[] tmpFiles = accountFileDir.listFiles((dir, name) -> isTmpFile(dir, name));
        if (tmpFiles != null && tmpFiles.length > 0) {
            for (File f : tmpFiles) {
                // Only files that FileUtils reports as deleted are counted, so three matches with
                // one failed deletion emit a count of 2.
                if (FileUtils.deleteFile(f.getAbsolutePath())) {
                    deletedFileAmount += 1;
                }
            }
        }
        // A count of 0 is still emitted, so the log line appears even when no .tmp file was found.
        emitter.onNext(deletedFileAmount);
        emitter.onComplete();
    }

    /**
     * 是否属于要删除的文件
     */
    private static boolean isTmpFile(File dir, String name) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{dir, name}, null, changeQuickRedirect, true, 42125, new Class[]{File.class, String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The suffix test is case-sensitive: song.tmp matches, but SONG.TMP and song.tmp.bak do
        // not.
        if (name.endsWith(".tmp")) {
            return true;
        }
        return false;
    }
}
