/*
 * Records microphone PCM on a background thread, feeds it to an Opus encoder, and routes the
 * encoded chunks to a listener or to OpusLog and into a file. setOutputPath opens a mono 16-bit
 * AudioRecord and starts the "OpusRecord" thread, which waits 300 ms and then reads buffers while
 * state is 1, encoding each under the output file's name and tracking the peak sample. The
 * volatile state field is shared between callers and that thread: pause and resume, when
 * recording, end it with 3 or 2 through releaseInner, which joins the thread and then finishes or
 * cancels the encoding, and errors end it with 5. The encoder callbacks hold each name's first
 * chunk until a second arrives, then open the file and write both, closing it when encoding ends
 * or fails.
 */
package com.talvetra.momo.audio.opus.recorder;

import android.media.AudioRecord;
import android.text.TextUtils;

import com.talvetra.momo.audio.AudioRecorder;
import com.talvetra.momo.audio.opus.recorder.encoder.OpusEncoder;
import com.talvetra.momo.audio.opus.recorder.encoder.OpusEncoderImpl;
import com.talvetra.momo.audio.opus.log.OpusLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class OpusSmartRecorder extends AudioRecorder {
    private static final String TAG = OpusSmartRecorder.class.getName();

    /**
     * Body of the record thread; whatever happens inside, the finally block stops and releases the
     * AudioRecord and then calls stop().
     */
    public class RecordRunnable implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;

        RecordRunnable() {
        }

        @Override
        public void run() {
            // When PatchProxy reports the call as supported, its result replaces the method, so
            // the body below runs only when it is not; every method here follows this pattern.
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11468, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            try {
                try {
                    Thread.sleep(300);
                } catch (Exception e) {
                }
                // The state may have left 1 during the sleep through pause, resume or an error, in
                // which case recording never starts but the finally block still frees the device.
                if (OpusSmartRecorder.this.state == 1 && OpusSmartRecorder.this.audioRecord != null) {
                    OpusSmartRecorder.this.audioRecord.startRecording();
                    OpusLog.logDebug(OpusSmartRecorder.TAG, "duanqing OpusSmartRecorder start: " + OpusSmartRecorder.this.audioRecord.getState());
                    OpusSmartRecorder.this.readLoop();
                }
            } catch (Throwable th) {
                OpusLog.logError(OpusSmartRecorder.TAG, th);
                // onError releases with state 5, which cancels the encoding and tells the
                // listener.
                OpusSmartRecorder.this.onError(-4);
            } finally {
                // Set on every exit, so a later pause() takes its saving branch even when nothing
                // was read.
                OpusSmartRecorder.this.hasAudio = true;
                try {
                    if (OpusSmartRecorder.this.audioRecord != null) {
                        OpusSmartRecorder.this.audioRecord.stop();
                        OpusSmartRecorder.this.audioRecord.release();
                        OpusSmartRecorder.this.audioRecord = null;
                    }
                } catch (Throwable e2) {
                    OpusLog.logError(OpusSmartRecorder.TAG, e2);
                }
                OpusSmartRecorder.this.stop();
            }
        }
    }

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile OpusSmartRecorder instance;
    public static ChangeQuickRedirect changeQuickRedirect;
    private AudioRecord audioRecord = null;
    private int bufferSize = 0;
    private int bytesRecorded;
    private OpusEncoder encoder = null;
    private boolean hasAudio;
    /**
     * Guards the listener field: setListener swaps it under this lock and the onData and
     * onEncodeFailed callbacks read it under the same lock.
     */
    private Lock lock = new ReentrantLock();
    private int maxAmplitude = 0;
    private FileOutputStream outputStream;
    // first encoded chunk of each file, written ahead of the following chunks
    private Map<String, byte[]> pendingChunks = new ConcurrentHashMap();
    private int sampleRate = 16000;
    private Thread recordThread;
    /**
     * 0 before any recording and 1 while recording; releaseInner and pause set 2, 3 or 5, and only
     * 3 makes releaseInner finish rather than cancel the encoding.
     */
    private volatile int state = 0;

    public static OpusSmartRecorder getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 11450, new Class[0], OpusSmartRecorder.class);
        if (result.isSupported) {
            return (OpusSmartRecorder) result.result;
        }
        if (instance == null) {
            synchronized (OpusSmartRecorder.class) {
                if (instance == null) {
                    instance = new OpusSmartRecorder();
                }
            }
        }
        return instance;
    }

    /**
     * Each callback below is keyed by a name, which readLoop and releaseInner pass as the output
     * file's name.
     */
    public OpusSmartRecorder() {
        this.encoder = new OpusEncoderImpl();
        this.encoder.setListener(new OpusEncoder.EncoderListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onError(String name, int errorType) {
                if (!PatchProxy.proxy(new Object[]{name, new Integer(errorType)}, this, changeQuickRedirect, false, 11464, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    release(name);
                    OpusSmartRecorder.this.onError(errorType);
                }
            }

            @Override
            public void onData(String s, byte[] bytes, boolean isFirst) {
                Object[] objArr = new Object[3];
                objArr[0] = s;
                objArr[1] = bytes;
                objArr[2] = new Byte(isFirst ? (byte) 1 : (byte) 0);
                if (!PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 11463, new Class[]{String.class, byte[].class, Boolean.TYPE}, Void.TYPE).isSupported) {
                    try {
                        OpusSmartRecorder.this.lock.lock();
                        // With a listener set the chunk goes to it; otherwise it goes to OpusLog
                        // only when useOpus is on.
                        if (OpusSmartRecorder.this.listener != null) {
                            OpusSmartRecorder.this.listener.onData(s, bytes);
                        } else if (AudioRecorder.useOpus) {
                            OpusLog.writeData(s, bytes);
                        }
                    } finally {
                        OpusSmartRecorder.this.lock.unlock();
                    }
                    // File writing is independent of the listener. For chunks A (first), B, C the
                    // file is opened when B arrives and receives A, B, C; if only A ever arrives
                    // no file is created, and a chunk whose name holds no first chunk is not
                    // written.
                    if (isFirst) {
                        OpusSmartRecorder.this.pendingChunks.put(s, bytes);
                    } else if (OpusSmartRecorder.this.pendingChunks.containsKey(s)) {
                        try {
                            if (OpusSmartRecorder.this.outputStream == null) {
                                OpusSmartRecorder.this.outputStream = new FileOutputStream(OpusLog.getFilePath(s));
                                byte[] first = (byte[]) OpusSmartRecorder.this.pendingChunks.get(s);
                                OpusSmartRecorder.this.outputStream.write(first, 0, first.length);
                            }
                            OpusSmartRecorder.this.outputStream.write(bytes, 0, bytes.length);
                        } catch (Exception e) {
                            OpusLog.logError(OpusSmartRecorder.TAG, e);
                        }
                    }
                }
            }

            @Override
            public void onEncodeDone(String s) {
                if (!PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 11465, new Class[]{String.class}, Void.TYPE).isSupported) {
                    release(s);
                }
            }

            @Override
            public void onEncodeFailed(String s) {
                if (!PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 11466, new Class[]{String.class}, Void.TYPE).isSupported) {
                    try {
                        OpusSmartRecorder.this.lock.lock();
                        if (OpusSmartRecorder.this.listener != null) {
                            OpusSmartRecorder.this.listener.onFileError(s);
                        } else if (AudioRecorder.useOpus) {
                            OpusLog.handleFailure(s);
                        }
                    } finally {
                        OpusSmartRecorder.this.lock.unlock();
                    }
                    release(s);
                }
            }

            // Drops the held first chunk and flushes and closes the shared stream, so the next
            // file gets a fresh stream; a failure here is only logged.
            private void release(String s) {
                if (!PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 11467, new Class[]{String.class}, Void.TYPE).isSupported) {
                    try {
                        OpusSmartRecorder.this.pendingChunks.remove(s);
                        if (OpusSmartRecorder.this.outputStream != null) {
                            OpusSmartRecorder.this.outputStream.flush();
                            OpusSmartRecorder.this.outputStream.close();
                            OpusSmartRecorder.this.outputStream = null;
                        }
                    } catch (Exception e) {
                        OpusLog.logError(OpusSmartRecorder.TAG, e);
                    }
                }
            }
        });
    }

    /**
     * Must precede setOutputPath, since the sample rate sizes the AudioRecord buffer there and the
     * frame size in pause().
     */
    @Override
    public void setSampleRate(int sample) {
        if (!PatchProxy.proxy(new Object[]{new Integer(sample)}, this, changeQuickRedirect, false, 11451, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            this.sampleRate = sample;
            this.encoder.setSampleRate(sample);
        }
    }

    /**
     * Reaches only the encoder; the AudioRecord opened in setOutputPath is always mono.
     */
    @Override
    public void setChannels(int channels) {
        if (!PatchProxy.proxy(new Object[]{new Integer(channels)}, this, changeQuickRedirect, false, 11452, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            this.encoder.setChannels(channels);
        }
    }

    @Override
    public void setOutputPath(String path) {
        if (!PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 11453, new Class[]{String.class}, Void.TYPE).isSupported) {
            // Per-recording counters start over before anything else, even when the path turns out
            // to be empty.
            this.hasAudio = false;
            this.bytesRecorded = 0;
            // A recording still running is finished with state 3 first, so its encoding completes
            // before a new one starts.
            if (this.state == 1) {
                releaseInner(3);
            }
            // An empty or null path reports -1 and starts no thread.
            if (TextUtils.isEmpty(path)) {
                onError(-1);
                return;
            } else {
                try {
                    this.outputFile = new File(path);
                    // rounded up to whole multiples of 1920 bytes
                    this.bufferSize = ((AudioRecord.getMinBufferSize(this.sampleRate, 16, 2) / 1920) + 1) * 1920;
                    OpusLog.logDebug(TAG, "duanqing OpusSmartRecorder start " + this.bufferSize);
                    // Source 1 is the microphone, 16 selects mono input and 2 selects 16-bit PCM.
                    this.audioRecord = new AudioRecord(1, this.sampleRate, 16, 2, this.bufferSize);
                    // 1 is the initialized state; any other value is passed on as the error code.
                    if (this.audioRecord == null || (this.audioRecord.getState() != 1)) {
                        onError(this.audioRecord.getState());
                        return;
                    }
                    // Must be 1 before the thread starts, or its check after the sleep skips
                    // recording.
                    this.state = 1;
                    if (this.listener != null) {
                        this.listener.onStart();
                    }
                } catch (Exception e) {
                    onError(-2);
                    return;
                }
            }
            // Clears the peak and any held first chunk for this name before the thread begins
            // encoding.
            prepareRecord();
            this.recordThread = new Thread(new RecordRunnable(), "OpusRecord");
            this.recordThread.start();
        }
    }

    private void readLoop() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11454, new Class[0], Void.TYPE).isSupported && this.state == 1) {
            // One direct buffer of bufferSize is reused for every read; rewinding it each pass
            // makes get copy from its start.
            ByteBuffer buffer = ByteBuffer.allocateDirect(this.bufferSize);
            while (this.state == 1) {
                ((Buffer) buffer).rewind();
                // A negative result is an error code, not a byte count.
                int readSize = this.audioRecord.read(buffer, this.bufferSize);
                if (readSize >= 0) {
                    this.hasAudio = true;
                    // Sums all bytes read; pause() turns this total into a frame count.
                    this.bytesRecorded += readSize;
                    byte[] buffArray = new byte[readSize];
                    buffer.get(buffArray, 0, readSize);
                    try {
                        // Encoder exceptions are ignored so one bad chunk does not stop the loop.
                        this.encoder.encode(this.outputFile.getName(), buffArray);
                    } catch (Exception e) {
                    }
                    // The peak is tracked unless useOpus is on and recording is false.
                    if (!AudioRecorder.useOpus || this.recording) {
                        // readSize / 2 whole samples; an odd trailing byte is skipped.
                        for (int i = 0; i < readSize / 2; i++) {
                            short v = combineBytes(buffArray[i * 2], buffArray[(i * 2) + 1]);
                            // The peak starts at 0 and only positive samples can raise it, so
                            // negative swings never count.
                            if (((short) v) > this.maxAmplitude) {
                                this.maxAmplitude = v;
                            }
                        }
                    }
                } else if (this.state == 1) {
                    onError(-6);
                }
            }
        }
    }

    // little-endian 16-bit PCM sample
    private short combineBytes(byte head, byte tail) {
        // The low byte is masked and the high byte keeps its sign: head 0x34, tail 0x12 gives
        // 0x1234 = 4660, and head 0x00, tail 0xFF gives -256.
        return (short) ((head & 0xFF) | (((short) tail) << 8));
    }

    /**
     * Ends the recording. With audio seen it reports frameCount = bytesRecorded / (sampleRate /
     * 500) to onFileSaved before finishing the encoding with state 3; at 16000 Hz a frame is 32
     * bytes, so 64000 bytes give 2000 frames.
     */
    @Override
    public void pause() {
        int frameCount = 0;
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11455, new Class[0], Void.TYPE).isSupported) {
            OpusLog.logDebug(TAG, "duanqing OpusSmartRecorder stop");
            if (this.hasAudio) {
                int frameSize = getFrameSize();
                // Rates below 500 give a frame size of 0, and the count stays 0 rather than
                // dividing by zero.
                if (frameSize > 0) {
                    frameCount = this.bytesRecorded / frameSize;
                }
                if (this.listener != null) {
                    this.listener.onFileSaved(this.outputFile, this.outputFile.getName(), frameCount);
                }
                releaseInner(3);
                return;
            }
            // With no audio seen, state 3 makes the thread exit without a join, and onError(-7)
            // then only releases the encoder, because the state is no longer 1.
            if (this.state == 1) {
                this.state = 3;
            }
            onError(-7);
        }
    }

    /**
     * Readies a new recording: no peak is carried over, and no first chunk is left from an
     * earlier file of the same name.
     */
    private void prepareRecord() {
        this.maxAmplitude = 0;
        this.pendingChunks.remove(this.outputFile.getName());
    }

    private int getFrameSize() {
        return this.sampleRate / 500;
    }

    /**
     * Cancels the recording with state 2 and then calls onRecordStop, even when nothing was
     * recording, in which case only the encoder is released.
     */
    @Override
    public void resume() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11456, new Class[0], Void.TYPE).isSupported) {
            releaseInner(2);
            if (this.listener != null) {
                this.listener.onRecordStop();
            }
        }
    }

    /**
     * Outside recording this only releases the encoder. Otherwise the new state is set first, so
     * the read loop stops, the thread is joined so no encode for this name follows, and then state
     * 3 finishes the encoding and any other state cancels it.
     */
    private void releaseInner(int state) {
        if (!PatchProxy.proxy(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, 11457, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            if (this.state != 1) {
                if (this.encoder != null) {
                    this.encoder.release();
                }
                return;
            }
            this.state = state;
            OpusLog.logDebug(TAG, "duanqing releaseInner state:" + this.state);
            // the record thread itself may get here through onError
            if (this.recordThread != null && this.recordThread != Thread.currentThread()) {
                try {
                    this.recordThread.join();
                } catch (Exception e) {
                    OpusLog.logError(TAG, e);
                }
            }
            if (this.state == 3) {
                this.encoder.finish(this.outputFile.getName());
            } else {
                this.encoder.cancel(this.outputFile.getName());
            }
        }
    }

    @Override
    public boolean isRecording() {
        return this.state == 1;
    }

    /**
     * While recording, each call returns the peak since the previous call and resets it, so two
     * calls in a row give a value and then 0 when no samples arrive between them; outside
     * recording it returns 0.
     */
    @Override
    public int getState() {
        if (this.state != 1) {
            return 0;
        }
        int amp = this.maxAmplitude;
        this.maxAmplitude = 0;
        return amp;
    }

    /**
     * Code -8 also logs event 7. releaseInner(5) cancels a running encoding before the listener
     * hears the code, and the listener is read here without the lock.
     */
    private void onError(int error) {
        if (!PatchProxy.proxy(new Object[]{new Integer(error)}, this, changeQuickRedirect, false, 11458, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            if (error == -8) {
                OpusLog.logEvent(7);
            }
            releaseInner(5);
            OpusLog.logDebug(TAG, "OpusRecorder has an error:" + error);
            if (this.listener != null) {
                this.listener.onError(error);
            }
        }
    }

    /**
     * Taking the lock keeps a swap from landing in the middle of an onData or onEncodeFailed
     * callback.
     */
    @Override
    public void setListener(RecorderListener listener) {
        if (!PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 11459, new Class[]{RecorderListener.class}, Void.TYPE).isSupported) {
            try {
                this.lock.lock();
                this.listener = listener;
            } finally {
                this.lock.unlock();
            }
        }
    }
}
