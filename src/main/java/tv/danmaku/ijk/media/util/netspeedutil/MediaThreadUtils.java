/*
 * Supplies thread naming and a shared worker pool for media tasks. Work passed to execute or
 * submit goes to the normal pool, built once in the static initializer with two threads, an
 * unbounded queue and a factory that numbers threads from a global counter. The newThread helpers
 * build named threads with the same prefix, outside any pool.
 */
package tv.danmaku.ijk.media.util.netspeedutil;

import com.talvetra.mmutil.MMThreadFactory;
import com.talvetra.mmutil.task.MomoThreadPoolExecutor;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MediaThreadUtils {
    public static final String THREAD_PREFIX = "live-media";

    static MomoThreadPoolExecutor sNormalThreadPool;

    static MomoThreadPoolExecutor sLowThreadPool;
    static MomoThreadPoolExecutor sHighThreadPool;

    public static int getActiveCount() {
        // Counts running plus queued tasks in each pool, so it reflects the total backlog rather
        // than just busy threads.
        return sHighThreadPool.getActiveCount() + sHighThreadPool.getQueue().size() + sNormalThreadPool.getActiveCount() + sNormalThreadPool.getQueue().size() + sLowThreadPool.getActiveCount() + sLowThreadPool.getQueue().size();
    }

    static {
        sNormalThreadPool = new MomoThreadPoolExecutor(
                THREAD_PREFIX + "-normal", 2, 2, 30000, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), new MmlThreadFactory(THREAD_PREFIX + "-normal"),
                new MmlRejectedExecutionHandler()
        );
        // Idle core threads end after 30 seconds, so an unused pool can shrink to no threads at
        // all.
        sNormalThreadPool.allowCoreThreadTimeOut(true);
    }


    public static class MmlThreadFactory implements ThreadFactory {
        String mThreadPoolName;
        /**
         * The counter is static, so it is shared by every factory instance; the first thread made
         * gets a name like live-media-normal-0 and later threads from any factory continue from 1.
         */
        private static synchronized int nextThreadNum() {
            return threadInitNumber++;
        }
        private static int threadInitNumber;

        public MmlThreadFactory(String threadPoolName){
            mThreadPoolName = threadPoolName;
        }
        public Thread newThread(Runnable r) {
            return MMThreadFactory.newThread(mThreadPoolName+"-" + nextThreadNum(), r);
        }
    }

    public static class MmlRejectedExecutionHandler implements RejectedExecutionHandler {

        private MmlRejectedExecutionHandler() {
        }

        /**
         * The empty body drops any rejected runnable without raising an error.
         */
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
        }
    }


    public static Thread newThread(Runnable target, String taskName) {
        return MMThreadFactory.newThread(THREAD_PREFIX + "-" + taskName, target);
    }

    public static Thread newThread(String taskName, Runnable target) {
        return MMThreadFactory.newThread(THREAD_PREFIX + "-" + taskName, target);
    }

    public static Thread newThread(Runnable target) {
        return MMThreadFactory.newThread(THREAD_PREFIX + "-" + target.getClass().getName(), target);
    }

    public static void execute(Runnable runnable) {
        execute(sNormalThreadPool, runnable);
    }


    private static void execute(MomoThreadPoolExecutor pool, Runnable runnable) {
        // With no pool nothing runs and no error is raised; submit returns null in the same case,
        // which callers must check.
        if (pool != null) {
            pool.execute(runnable);
        }
    }

    public static <T> Future<T> submit(Callable<T> task) {
        return submit(sNormalThreadPool, task);
    }

    private static <T> Future<T> submit(MomoThreadPoolExecutor pool, Callable<T> task) {
        if (pool != null) {
            return pool.submit(task);
        } else {
            return null;
        }
    }
}
