/*
 * Sends packets over an output stream from a queue that one background writer thread drains, and
 * runs an optional ping keep-alive. Callers enqueue with writePacket; WriteThread takes each
 * packet, writes and flushes its body bytes, and stops at a QuitListPacket, on any error, or when
 * the running flag is cleared. startup and release bracket each session: startup clears the queue,
 * buffers the stream and starts a writer, while release wakes the writer with a QuitListPacket,
 * interrupts it, closes the stream and stops the keep-alive task. startKeepAlive registers
 * KeepAliveTask as the PONG handler on the connection, and each pong refreshes lastPingTime, which
 * the task's thread compares against interval plus timeout; the task only loops while the writer
 * is running. Errors from both threads are reported through the connection's onError.
 */
package com.talvetra.im.client.io;

import com.talvetra.im.client.AbsConnection;
import com.talvetra.im.client.IMessageHandler;
import com.talvetra.im.client.IPacketParser;
import com.talvetra.im.client.packet.Packet;
import com.talvetra.im.client.packet.QuitListPacket;
import com.lanritia.cache.LinkLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeoutException;

public class PBPacketWriter {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Action type under which the keep-alive task is registered to receive pong packets.
     */
    public static final String TYPE_PONG = "PONG";
    private AbsConnection connection = null;
    private WriteThread runingThread = null;
    private KeepAliveTask keepAliveTask = null;
    private OutputStream streamWriter = null;
    /**
     * Time of the last pong handled by matchReceive, or of the keep-alive task's creation; it is
     * not updated when a ping is sent.
     */
    private long lastPingTime = 0L;
    private IPacketParser packetParser;
    /**
     * Cleared by release and read by both worker threads; it is volatile so they see the change
     * without locking.
     */
    private volatile boolean running;
    /**
     * Unbounded queue, so put never waits for space; it is shared across sessions and cleared by
     * both startup and release.
     */
    private final BlockingQueue<Packet> queue;

    public PBPacketWriter(AbsConnection connection, IPacketParser packetParser) {
        this.connection = connection;
        this.packetParser = packetParser;
        this.queue = new LinkedBlockingQueue<>();
    }

    public synchronized void startup(OutputStream writer) throws IOException {
        if(PatchProxy.proxy(new Object[]{writer}, this, changeQuickRedirect, false, 566, new Class[]{OutputStream.class}, Void.TYPE).isSupported) {
            return;
        }if(this.running) {
                this.release();
            }

            this.running = true;
            // Clearing drops packets left from the previous session, including the QuitListPacket
            // that release queued, so the new writer does not stop at once.
            this.queue.clear();
            // Buffered, so bytes reach the underlying stream only when WriteThread flushes after
            // each packet.
            this.streamWriter = new BufferedOutputStream(writer);
            this.runingThread = new WriteThread("IMWriteThread");
            this.runingThread.start();

    }

    public void changeWriter(OutputStream writer) throws IOException {
        if(!PatchProxy.proxy(new Object[]{writer}, this, changeQuickRedirect, false, 567, new Class[]{OutputStream.class}, Void.TYPE).isSupported) {
            // Only the stream is swapped; the running thread keeps draining the same queue into
            // the new buffer, and the old buffered stream is not flushed or closed here.
            this.streamWriter = new BufferedOutputStream(writer);
        }
    }

    public synchronized void shutdown() {
        if(!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 568, new Class[0], Void.TYPE).isSupported) {
            this.release();
        }
    }

    public void release() {
        if(!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 569, new Class[0], Void.TYPE).isSupported) {
            // Cleared first so writePacket stops enqueuing and the writer thread exits at its next
            // check.
            this.running = false;

            try {
                this.queue.clear();
                // The QuitListPacket wakes a writer blocked in take, which then breaks out of its
                // loop.
                this.queue.put(new QuitListPacket());
            } catch (InterruptedException e) {
                ;
            }

            if(this.runingThread != null) {
                // Cleared before the interrupt so the writer's catch can tell a requested stop
                // from a write failure.
                this.runingThread.writing = false;
                LinkLog.logConnection("PBPacketWriter#release: " + this.runingThread.writing);
                try {
                    this.runingThread.interrupt();
                } catch (Exception e) {
                    ;
                }

                // Nulling the field tells the old thread's clearQueueIfCurrent that it no longer
                // owns the queue.
                this.runingThread = null;
            }

            if(this.streamWriter != null) {
                try {
                    this.streamWriter.close();
                } catch (Throwable e) {
                    ;
                }

                this.streamWriter = null;
            }

            if(this.keepAliveTask != null) {
                // The keep-alive thread is not interrupted; it notices the cleared flag after its
                // current sleep.
                this.keepAliveTask.writing = false;
                this.keepAliveTask = null;
            }

        }
    }

    public synchronized boolean isRunning() { return this.running;}

    public void writePacket(Packet packet) {
        if(!PatchProxy.proxy(new Object[]{packet}, this, changeQuickRedirect, false, 570, new Class[]{Packet.class}, Void.TYPE).isSupported) {
            // Packets offered while not running are dropped silently, not kept for the next
            // session.
            if(this.isRunning()) {
                try {
                    this.queue.put(packet);
                } catch (InterruptedException e) {
            // An interrupted put loses the packet, which is only logged.
            LinkLog.logConnection("PBPacketWriter#writePacket: " + e);
                }

            }
        }
    }

    public synchronized void startKeepAlive() {
        if(!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 571, new Class[0], Void.TYPE).isSupported) {
            // The earlier ping loop ends at its next wake-up instead of running alongside the new
            // one.
            if(this.keepAliveTask != null) {
                this.keepAliveTask.writing = false;
            }

            // An interval of zero or less disables keep-alive, and any earlier task still stays
            // stopped.
            if(this.connection.getConfiguration().getKeepAliveInterval() > 0) {
                this.keepAliveTask = new KeepAliveTask(this.connection.getConfiguration().getKeepAliveInterval(), this.connection.getConfiguration().getKeepAliveTimeout());
                // Registering under PONG routes pong packets to matchReceive, which refreshes
                // lastPingTime.
                this.connection.registerActionHandler(TYPE_PONG, this.keepAliveTask);
                Thread pingPong = new Thread(this.keepAliveTask, "PingPong");
                pingPong.start();
            }

        }
    }

    /**
     * Each interval, it sends a ping, or reports an error when no pong has arrived within the
     * interval plus the configured timeout.
     */
    public class KeepAliveTask implements IMessageHandler, Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;
        private volatile boolean writing;
        /**
         * Seconds between rounds, reloaded from the configuration on every wake-up.
         */
        int interval = 0;
        /**
         * Id of the most recent ping queued; matchReceive does not compare against it.
         */
        String pingSeqId = "-1";
        /**
         * Extra seconds allowed beyond the interval before a missing pong counts as a timeout.
         */
        int pipoTimeout;
        Packet keepAlivePacket;

        KeepAliveTask(int keepAliveInterval, int keepAliveTimeout) {
            this.writing = true;
            this.interval = keepAliveInterval;
            this.pipoTimeout = keepAliveTimeout;
            // Both clocks start at creation, so the first check measures from now rather than from
            // an earlier session.
            PBPacketWriter.this.connection.setLastReceiveTime(System.currentTimeMillis());
            PBPacketWriter.this.lastPingTime = System.currentTimeMillis();
            this.keepAlivePacket = PBPacketWriter.this.packetParser.generatePingPacket();
            LinkLog.logConnection("PBPacketWriter#keepAlivePacket: " + "interval" + this.interval + ", timeOut: " + this.pipoTimeout);
        }

        public void run() {
            if(!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 572, new Class[0], Void.TYPE).isSupported) {
                LinkLog.logConnection("PBPacketWriter#KeepAliveTask: run while true, run ping-pong");
                while(this.writing && PBPacketWriter.this.isRunning()) {
                    try {
                        // Example: an interval of 15 sleeps 15000 ms; an interrupt only cuts the
                        // sleep short, and the round goes on.
                        Thread.sleep((long)(this.interval * 1000));
                    } catch (InterruptedException e) {
                        ;
                    }

                    if(!this.writing) {
                        break;
                    }
                        // Reloading lets configuration changes take effect on the next round
                        // without restarting the task.
                        this.interval = PBPacketWriter.this.connection.getConfiguration().getKeepAliveInterval();
                        this.pipoTimeout = PBPacketWriter.this.connection.getConfiguration().getKeepAliveTimeout();
                        long cur = System.currentTimeMillis();
                        // span counts from the last pong, not the last ping, so each reply resets
                        // it.
                        long span = cur - PBPacketWriter.this.lastPingTime;
                        // Example: with an interval of 15 and a timeout of 5, a span of 21000 ms
                        // reports an error. No ping is sent that round, and the loop goes on.
                        if(span >= (long)(this.interval + this.pipoTimeout) * 1000L) {
                            PBPacketWriter.this.connection.onError("ping pong timeout: " + span + ", curTime: " + System.currentTimeMillis(), new TimeoutException("pi po timeout"));
                        } else {

                            this.keepAlivePacket = PBPacketWriter.this.packetParser.generatePingPacket();
                            this.pingSeqId = this.keepAlivePacket.getId();
                            // Queued like any other packet, and dropped by writePacket when the
                            // writer is not running.
                            PBPacketWriter.this.writePacket(this.keepAlivePacket);

                        }
                }

            }
        }

        public boolean matchReceive(Packet packet) throws Exception {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{packet}, this, changeQuickRedirect, false, 573, new Class[]{Packet.class}, Boolean.TYPE);
            if(proxyResult.isSupported) {
                return ((Boolean) proxyResult.result).booleanValue();
            } else {
                // Any packet routed here refreshes the timestamp whatever its id, and true is
                // returned.
                PBPacketWriter.this.lastPingTime = System.currentTimeMillis();
                return true;
            }
        }

        /**
         * Empty body: this task holds no nested handlers.
         */
        public void registerHandler(Object obj, IMessageHandler innerHandler) {
        }
    }

    public final class WriteThread extends Thread {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Per-thread stop flag, so release can stop this thread even after a later startup sets
         * running again.
         */
        private volatile boolean writing = true;

        public WriteThread(String name) {
            super(name);
        }

        public void run() {
            if(!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 574, new Class[0], Void.TYPE).isSupported) {
                try {
                while(this.writing && PBPacketWriter.this.running) {
                    if (!this.writing || !PBPacketWriter.this.running) {
                        break;
                    }
                    try {
                        // Blocks until a packet or the QuitListPacket from release arrives; an
                        // interrupt here lands in the catch below.
                        Packet packet = (Packet) PBPacketWriter.this.queue.take();
                        if (PBPacketWriter.this.running && this.writing && !(packet instanceof QuitListPacket)) {
                            byte[] body = packet.getBody();
                            // Null or empty bodies are skipped without writing anything.
                            if (body != null && body.length > 0) {
                                PBPacketWriter.this.streamWriter.write(body);
                                // Flushing after every packet sends each one at once instead of
                                // waiting for the buffer to fill.
                                PBPacketWriter.this.streamWriter.flush();
                            }
                        } else {
                            break;
                        }
                    } catch (Exception e) {
                        OutputStream out = PBPacketWriter.this.streamWriter;
                        // Example: a write that fails during a live session finds writing true, so
                        // this thread closes the stream before reporting; after release, writing
                        // is already false and the stream is left to release.
                        boolean active = this.writing;
                        this.writing = false;
                        // The stream is closed only while this thread is still the active writer.
                        if (active && out != null) {
                            out.close();
                        }
                        if (PBPacketWriter.this.connection != null) {
                            // Reported whatever the cause, including an interrupt triggered by
                            // release.
                            PBPacketWriter.this.connection.onError("packetwriter stoped. thread id=" + this.getId() + ". ", e);
                        }
                    }
                }
            } catch (Throwable t) {
                // Reached when close throws or an Error escapes the loop; it reports the failure
                // and still clears the queue.
                try{
                        this.writing = false;
                        if (PBPacketWriter.this.connection != null) {
                            PBPacketWriter.this.connection.onError("packetwriter stoped. thread id=" + this.getId() + ". ", t);
                        }
                    } finally {
                        // The finally keeps the queue cleared even if onError throws.
                        clearQueueIfCurrent();
                    }
			    }
                // Packets still queued when this writer exits on its own are dropped.
                clearQueueIfCurrent();

            }
        }

        private void clearQueueIfCurrent() {
            synchronized (PBPacketWriter.this) {
                // Only the current writer clears, so an old thread exiting after a new startup
                // cannot empty the new session's queue; the lock is the same monitor that startup
                // and shutdown hold.
                if (PBPacketWriter.this.runingThread == this) {
                    PBPacketWriter.this.queue.clear();
                }
            }
        }
    }
}
