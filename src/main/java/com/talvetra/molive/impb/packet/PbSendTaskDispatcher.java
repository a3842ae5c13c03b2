/*
 * Routes outgoing PbTask objects by task type onto four send workers. Each worker is a thread that
 * takes tasks from its own blocking queue and calls trySend, then execute on success or cancel on
 * failure. initConnection must run first, then start or resume launches the workers, and put only
 * dispatches once started, cancelling tasks otherwise. pause and resume toggle a flag that every
 * worker except the connected one checks before each send. stop cancels queued tasks and ends the
 * threads.
 */
package com.talvetra.molive.impb.packet;

import com.talvetra.im.client.AbsConnection;
import com.talvetra.im.client.debugger.LogerFactory;
import com.talvetra.im.client.debugger.LogerFactoryImpl;
import com.talvetra.molive.impb.util.ImThreadPool;
import com.lanritia.cache.LinkLog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

public class PbSendTaskDispatcher {
    private AbsConnection connection = null;
    private SendWorker longtimeChannel = null;
    private SendWorker successionChannel = null;
    private SendWorker asyncChannel = null;
    private SendWorker finesseChannel = null;

    /**
     * paused is the mode that startChannels gives to newly started workers, and stop clears it.
     */
    private volatile boolean paused = false;
    private volatile boolean started = false;
    private volatile boolean initialized = false;
    private static PbSendTaskDispatcher instance = null;

    private static LogerFactory sLogerFactory = new LogerFactoryImpl();

    // ----------------------static util----------------------------------------------------

    public static PbSendTaskDispatcher getInstance() {
        if (instance == null) {
            instance = new PbSendTaskDispatcher();
        }
        return instance;
    }

    private PbSendTaskDispatcher() {
        started = false;
        paused = false;
        initialized = false;
    }

    /**
     * Must run before start or resume, which throw IllegalStateException otherwise; it builds the
     * workers but does not start their threads.
     */
    public void initConnection(AbsConnection connection) {
        this.connection = connection;
        createChannels();
        initialized = true;
    }

    /**
     * Builds fresh worker objects on every call because a Thread can be started only once, so
     * startChannels calls this again before each start; the old workers are replaced, not reused.
     */
    private void createChannels() {
        longtimeChannel = new SendWorker(connection);
        successionChannel = new SendWorker(connection);
        asyncChannel = new PoolSendWorker(connection);
        finesseChannel = new ConnectedSendWorker(connection);
    }

    /**
     * Reached only through put, under the dispatcher lock. AsyncExpress goes to the pooled worker
     * and FinesseExpress to the connected worker. Succession and SuccessionLongtime go to the two
     * plain workers, which send one task at a time in queue order. Any other type, or an
     * uninitialized dispatcher, cancels the task.
     */
    private void dispatch(PbTask task) {
        if (initialized) {
            switch (task.taskType) {
                case AsyncExpress:
                    asyncChannel.enqueue(task);
                    break;
                case Succession:
                    successionChannel.enqueue(task);
                    break;
                case SuccessionLongtime:
                    longtimeChannel.enqueue(task);
                    break;
                case FinesseExpress:
                    finesseChannel.enqueue(task);
                break;
                default:
                    LinkLog.log("tasktype not support");
                    task.cancel();
                    break;
            }
        } else {
            LinkLog.log("dispather not inited");
            task.cancel();
        }
    }

    /**
     * Before start the task is marked finished and cancelled rather than queued, so nothing waits
     * in a queue for workers that are not running.
     */
    public synchronized void put(PbTask task) {
        if (!started) {
            LinkLog.log("PbSendTaskDispatcher#put: Dispatcher not started" + started);
            task.markFinished();
            task.cancel();
        } else {
            dispatch(task);
        }
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Starts every worker paused: plain and pooled workers take a task and then wait in
     * waitIfPaused until resume, while the connected worker never waits.
     */
    public synchronized void start() {
        paused = true;
        startChannels();
    }

    /**
     * If already running, this restarts the workers; stop clears paused, so its value is saved and
     * restored and the new workers start in the same mode.
     */
    private void startChannels() {
        LinkLog.log("PbSendTaskDispatcher#startChannels: " + initialized + ", " + started);

        if (!initialized) {
            throw new IllegalStateException(
                    "dispather not inited\u3002@see #initIMJConnection(PbConnection)");
        }
        if (started) {
            boolean wasPaused = paused;
            stop();
            paused = wasPaused;
        }

        createChannels();
        longtimeChannel.startWorker(paused);
        successionChannel.startWorker(paused);
        asyncChannel.startWorker(paused);
        finesseChannel.startWorker(paused);
        started = true;
    }

    /**
     * Each queue is drained, cancelling pending tasks, before its thread is told to stop; a task a
     * thread already holds is finished or cancelled by that thread.
     */
    public synchronized void stop() {
        if (longtimeChannel == null) {
            // init not invoked
            return;
        }

        LinkLog.log("PbSendTaskDispatcher#stopDispatcher");

        started = false;
        paused = false;

        longtimeChannel.drainQueue();
        longtimeChannel.shutdown();

        asyncChannel.drainQueue();
        asyncChannel.shutdown();

        successionChannel.drainQueue();
        successionChannel.shutdown();

        finesseChannel.drainQueue();
        finesseChannel.shutdown();
    }

    /**
     * Only sets the workers' flags; a thread blocked in take or mid-send is not interrupted and
     * pauses before its next send. Calls while stopped or already paused only log.
     */
    public synchronized void pause() {
        if (!paused && started) {
            paused = true;
            longtimeChannel.pauseWorker();
            asyncChannel.pauseWorker();
            successionChannel.pauseWorker();
            finesseChannel.pauseWorker();
        } else {
            LinkLog.log("PbSendTaskDispatcher#pauseDispatcher: " + paused + ", " + started);
        }
    }

    public synchronized void resume() {
        LinkLog.log("PbSendTaskDispatcher#resumeDiapather: " + started);
        paused = false;

        // Resume also performs the first start when start was never called, so the workers begin
        // unpaused.
        if (!started) {
            startChannels();
        } else {
            // Each resumeWorker clears the flag and wakes a thread blocked in waitIfPaused.
            longtimeChannel.resumeWorker();
            asyncChannel.resumeWorker();
            successionChannel.resumeWorker();
            finesseChannel.resumeWorker();
        }
    }

    // Sends only while the connection is up; never waits when paused
    public static class ConnectedSendWorker extends PoolSendWorker {
        private AbsConnection connection = null;

        ConnectedSendWorker(AbsConnection connection) {
            super(connection);
            this.connection = connection;
        }

        /**
         * With this override, pause and resume have no effect here: tasks taken while paused are
         * still dispatched.
         */
        @Override
        public void waitIfPaused() {
            // do not wait
        }

        /**
         * The connection is checked when the task is taken from the queue, so tasks queued while
         * disconnected are cancelled, not held until reconnect.
         */
        @Override
        public void dispatch(PbTask task) {
            if (connection.isConnected()) {
                super.dispatch(task);
            } else {
                task.cancel();
            }
        }
    }

    /**
     * The worker thread only dequeues and honours pause; the send runs on an ImThreadPool, so the
     * thread returns to its queue without waiting for each send.
     */
    public static class PoolSendWorker extends SendWorker {
        private ThreadPoolExecutor mPool = null;
        private AbsConnection connection = null;

        PoolSendWorker(AbsConnection connection) {
            super(connection);
            mPool = new ImThreadPool(5, 5);
            this.connection = connection;
        }

        @Override
        public void dispatch(final PbTask task) {

            mPool.execute(new Runnable() {
                @Override
                public void run() {
                    if (task.trySend(connection)) {
                        task.execute();
                    } else {
                        task.cancel();
                    }
                }
            });
        }
    }

    /**
     * Base worker, a thread looping over its own LinkedBlockingQueue and sending each task on this
     * thread.
     */
    public static class SendWorker extends Thread {
        private BlockingQueue<PbTask> queue = null;
        private AbsConnection connection = null;
        /**
         * Volatile because shutdown and pauseWorker set these from other threads while run reads
         * them.
         */
        private volatile boolean running = true;
        private volatile boolean paused = false;

        SendWorker(AbsConnection connection) {
            queue = new LinkedBlockingQueue<>();
            this.connection = connection;
        }

        /**
         * Polls until the queue is empty, cancelling each task; the thread itself keeps running
         * until shutdown.
         */
        void drainQueue() {
            if (queue != null) {
                while (true) {
                    PbTask poll = queue.poll();
                    if (poll != null) {
                        poll.cancel();
                    } else {
                        break;
                    }
                }
            }
        }

        /**
         * The only way to launch the thread, since start is overridden to throw; paused is set
         * before the thread exists, so its first waitIfPaused sees it.
         */
        public synchronized void startWorker(boolean paused) {
            this.paused = paused;
            super.start();
        }

        @Override
        @Deprecated
        public synchronized void start() {
            throw new IllegalAccessError("Please call #start(boolean)");
        }

        /**
         * The queue has no capacity bound, so put does not wait for space; an interrupt still
         * cancels the task rather than losing it.
         */
        public void enqueue(PbTask task) {
            try {
                queue.put(task);
            } catch (InterruptedException e) {
                task.cancel();
            }
        }

        /**
         * running false ends the loop on its next check; interrupt breaks the thread out of take
         * or wait, and a paused worker is also resumed so its flag no longer holds it.
         */
        void shutdown() {
            running = false;
            super.interrupt();
            if (paused) {
                resumeWorker();
            }
        }

        @Override
        public void run() {
            // An interrupt during waitIfPaused cancels the task already taken, while one during
            // take has no task yet. The loop then rechecks running, so an interrupt without
            // shutdown just continues.
            while (running) {
                PbTask task = null;
                try {
                    task = queue.take();
                    waitIfPaused();
                    dispatch(task);
                } catch (InterruptedException e) {
                    if (task != null) {
                        task.cancel();
                    }
                }
            }
        }

        /**
         * The pooled and connected workers override this; here the send runs on the worker thread,
         * so a slow trySend delays the rest of the queue.
         */
        public void dispatch(PbTask task) {
            if (task.trySend(connection)) {
                task.execute();
            } else {
                task.cancel();
            }
        }

        /**
         * Holds the worker's monitor, which resumeWorker also takes before notifyAll, so the flag
         * check and the wait cannot miss a resume in between.
         */
        public synchronized void waitIfPaused() throws InterruptedException {
            if (paused) {
                wait();
            }
        }

        synchronized void resumeWorker() {
            paused = false;
            notifyAll();
        }

        /**
         * Only sets the flag; the thread reads it before its next send.
         */
        void pauseWorker() {
            paused = true;
        }

    }
}
