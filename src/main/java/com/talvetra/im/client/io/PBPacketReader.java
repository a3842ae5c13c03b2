/*
 * Reads length-prefixed packets from an input stream on a background thread and hands each one to
 * an IPacketParser. ReadThread reads a four-byte big-endian length, rejects lengths above 16384,
 * and reads that many bytes. It then decodes them into a Packet with decodeBuffer and dispatches
 * it with parseMessage for the owning AbsConnection. startup stops any running reader before
 * wrapping the new stream and starting a fresh thread, while release clears the flags the thread
 * polls, interrupts it and closes the stream. Any read or parse exception ends the thread and is
 * reported through the connection's onError.
 */
package com.talvetra.im.client.io;

import com.talvetra.im.client.AbsConnection;
import com.talvetra.im.client.IPacketParser;
import com.talvetra.im.client.packet.Packet;
import com.lanritia.cache.LinkLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class PBPacketReader {
    /**
     * Largest frame body in bytes; the read loop checks the same 16384 as a literal.
     */
    private static final int MAX_LENGTH = 16384;
    public static ChangeQuickRedirect changeQuickRedirect;
    private AbsConnection connection = null;
    private IPacketParser packetParser = null;
    private ReadThread readThread = null;
    private InputStream reader = null;
    /**
     * Shared with ReadThread, which stops once this is false; it is volatile so the thread sees
     * the write made by release.
     */
    private volatile boolean running;

    public PBPacketReader(AbsConnection connection, IPacketParser parser) {
        this.connection = connection;
        this.packetParser = parser;
    }

    public synchronized void startup(InputStream reader) throws IOException {
        if(PatchProxy.proxy(new Object[]{reader}, this, changeQuickRedirect, false, 561, new Class[]{InputStream.class}, Void.TYPE).isSupported) {
            return;
        }
            // The previous thread is told to stop and its stream is closed before a new thread
            // starts on the new stream.
            if(this.running) {
                this.release();
            }

            this.running = true;
            // The DataInputStream wrapper supplies the readInt and readFully calls used for
            // framing.
            this.reader = new DataInputStream(reader);
        this.readThread = new ReadThread((DataInputStream) this.reader);
            this.readThread.start();
    }

    public void changeReader(InputStream reader) throws IOException {
        if(!PatchProxy.proxy(new Object[]{reader}, this, changeQuickRedirect, false, 562, new Class[]{InputStream.class}, Void.TYPE).isSupported) {
            if(!this.isRunning()) {
                this.startup(reader);
            } else {
                // Restarting closes the old stream and starts a ReadThread on the new one.
                this.startup(reader);
            }

        }
    }

    public synchronized void shutdown() {
        if(!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 563, new Class[0], Void.TYPE).isSupported) {
            this.release();
        }
    }

    public void release() {
        if(!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 564, new Class[0], Void.TYPE).isSupported) {
            this.running = false;
            if(this.readThread != null) {
                this.readThread.reading = false;
                LinkLog.logConnection("PBPacketReader#release: " + this.readThread.reading);
                try {
                    // Clearing the flags stops the loop at its next check; a read that is already
                    // blocked ends only when the stream returns or fails.
                    this.readThread.interrupt();
                } catch (Exception e) {
                    ;
                }
            }

            if(this.reader != null) {
                try {
                    this.reader.close();
                } catch (Throwable e) {
                    ;
                }

                // Nulling the field lets a later release skip the close.
                this.reader = null;
            }

        }
    }

    public synchronized boolean isRunning() { return this.running;}

    public final class ReadThread extends Thread {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Per-thread stop flag, so release can stop this thread even after a later startup sets
         * the shared running flag again.
         */
        private volatile boolean reading = true;
        private DataInputStream is = null;

        ReadThread(DataInputStream reader) {
            super("IMReadThread");
            this.is = reader;
        }

        public void run() {
            if(!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 565, new Class[0], Void.TYPE).isSupported) {
                while(this.reading && PBPacketReader.this.running) {
                    try {
                        if(!this.reading || !PBPacketReader.this.running) {
                            break;
                        }

                        int length = this.is.readInt();
                        // Example: a length header of 20000 throws here, and the catch stops the
                        // thread and reports to onError; a negative length fails at the array
                        // allocation below with the same outcome.
                        if(length > 16384) {
                            throw new Exception("reader packet length is so long to read->" + length);
                        }

                        byte[] bytes = new byte[length];
                        this.is.readFully(bytes);
                        // A zero length reads no bytes and is skipped as an empty frame.
                        if(length <= 0) {
                            continue;
                        }

                        ByteBuffer buffer = ByteBuffer.wrap(bytes);
                        // Decoding and dispatch run on this thread, so a slow parseMessage delays
                        // the next read.
                        Packet packet = PBPacketReader.this.packetParser.decodeBuffer(buffer);
                        PBPacketReader.this.packetParser.parseMessage(PBPacketReader.this.connection, packet);
                        buffer.clear();
                    } catch (Exception e) {
                        // Clearing reading ends the loop, so a single error stops this thread for
                        // good, and reading resumes only after a new startup call.
                        this.reading = false;
                        PBPacketReader.this.connection.onError("packetreader stoped. threadid=" + this.getId() + ". ", e);
                    }
                }

            }
        }
    }
}
