/*
 * Pulls the first audio track out of a video file, re-encodes it to Opus at the given output path
 * and reports the result through AudioExtractCallback. extractAudio only hands the work to the
 * shared thread pool. encodeAudio checks for an audio track with MediaExtractor, then reads PCM
 * from AudioSampleReader in fixed-size chunks and passes each chunk to an OpusEncoder. The
 * encoder's callback writes each encoded block to the output stream and closes that stream and
 * releases the reader when encoding ends or fails.
 */
package com.talvetra.logic.selectimage.album.loader;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.galravan.mdlog.MDLog;
import com.talvetra.moment.mediautils.AudioSampleReader;
import com.talvetra.momo.audio.opus.recorder.encoder.OpusEncoder;
import com.talvetra.momo.audio.opus.recorder.encoder.OpusEncoderImpl;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class AudioExtractor {
   public static ChangeQuickRedirect changeQuickRedirect;
   public static String TAG = AudioExtractor.class.getSimpleName();

   /**
    * Calls arrive on a background thread rather than the caller's. onError can come from the read
    * loop's catch block, from a failed write or from the encoder's error callback.
    */
   public interface AudioExtractCallback {
      void onSuccess(String audioPath);

      void onError(String errorMsg);
   }

   public static void extractAudio(String videoPath, String audioPath, AudioExtractCallback callback) {
      // When the patch proxy reports the call as handled, the method returns without doing its own
      // work; the same guard heads the other proxied methods below.
      if (PatchProxy.proxy(
              new Object[]{videoPath, audioPath, callback},
              null,
              changeQuickRedirect,
              true,
              1351,
              new Class[]{String.class, String.class, AudioExtractCallback.class},
              Void.TYPE
      ).isSupported) {
         return;
      }
      // Returns at once. The lambda passes the paths in encodeAudio's (audioPath, videoPath)
      // order, which is the reverse of this method's.
      ThreadPool.INSTANCE.runAsync(() -> encodeAudio(audioPath, videoPath, callback));
   }

   private static void encodeAudio(final String audioPath, String videoPath, final AudioExtractCallback callback) {
      if (PatchProxy.proxy(
              new Object[]{audioPath, videoPath, callback},
              null,
              changeQuickRedirect,
              true,
              1358,
              new Class[]{String.class, String.class, AudioExtractCallback.class},
              Void.TYPE
      ).isSupported) {
         return;
      }
      try {
         MDLog.i(TAG, "EndcodingAudio start:" + audioPath);
         MediaExtractor extractor = new MediaExtractor();
         extractor.setDataSource(videoPath);
         int audioTrackIndex = -1;

         // Only the first track whose MIME type starts with "audio/" counts. This extractor is
         // used only for this check; AudioSampleReader opens the same path again to do the
         // decoding.
         for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString("mime");
            if (mime.startsWith("audio/")) {
               audioTrackIndex = i;
               break;
            }
         }

         // A video without audio ends here, before the output stream is opened, so no output file
         // is created.
         if (audioTrackIndex == -1) {
            if (callback != null) {
               callback.onError("该视频无音频");
            }

            return;
         }

         // Decode the audio track to 48 kHz mono 16-bit PCM and feed it to the Opus encoder
         final AudioSampleReader audioExtractor = new AudioSampleReader();
         audioExtractor.setDataSource(videoPath);
         // The range covers the whole duration, so the entire track is decoded.
         audioExtractor.setRange(0L, audioExtractor.getDuration());
         audioExtractor.setOutputFormat(48000, 1, 16);
         audioExtractor.start();
         // Creates or truncates the output before encoding starts; only onFinish or onError closes
         // it.
         FileOutputStream fos = new FileOutputStream(audioPath);
         final OpusEncoder encoder = new OpusEncoderImpl();
         encoder.setSampleRate(48000);
         encoder.setBitRate(16000);
         encoder.setCallback(
                 new OpusEncoder.Callback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onStart(String path) {
                    }

                    // Appends encoded blocks in the order the encoder delivers them. A failed
                    // write reports an error, but the read loop keeps feeding later chunks.
                    @Override
                    public void onEncoded(String path, byte[] data, boolean finishConvert) {
                       if (PatchProxy.proxy(
                               new Object[]{path, data, finishConvert ? (byte) 1 : (byte) 0},
                               this,
                               changeQuickRedirect,
                               false,
                               1359,
                               new Class[]{String.class, byte[].class, boolean.class},
                               Void.TYPE
                       ).isSupported) {
                          return;
                       }
                       MDLog.i(AudioExtractor.TAG, "EndcodingAudio opus data :" + data.length);

                       try {
                          fos.write(data, 0, data.length);
                       } catch (IOException e) {
                          e.printStackTrace();
                          if (callback != null) {
                             callback.onError("音频提取失败");
                          }
                       }
                    }

                    @Override
                    public void onError(String path, int errCode) {
                       if (PatchProxy.proxy(
                               new Object[]{path, errCode},
                               this,
                               changeQuickRedirect,
                               false,
                               1360,
                               new Class[]{String.class, int.class},
                               Void.TYPE
                       ).isSupported) {
                          return;
                       }
                       if (callback != null) {
                          callback.onError("音频提取失败");
                       }

                       try {
                          fos.flush();
                          fos.close();
                          audioExtractor.release();
                       } catch (IOException e) {
                          e.printStackTrace();
                       }
                    }

                    // Ends a successful run: reports the output path, then flushes and closes the
                    // stream and releases the reader.
                    @Override
                    public void onFinish(String path) {
                       if (PatchProxy.proxy(
                               new Object[]{path},
                               this,
                               changeQuickRedirect,
                               false,
                               1361,
                               new Class[]{String.class},
                               Void.TYPE
                       ).isSupported) {
                          return;
                       }
                       if (callback != null) {
                          callback.onSuccess(audioPath);
                       }

                       try {
                          fos.flush();
                          fos.close();
                          audioExtractor.release();
                       } catch (IOException e) {
                          e.printStackTrace();
                       }

                       MDLog.i(AudioExtractor.TAG, "EndcodingAudio end");
                    }
                 }
         );
         // With 16-bit mono at 48 kHz, 1920 bytes is 960 samples, or 20 ms of audio per read.
         ByteBuffer buffer = ByteBuffer.allocateDirect(1920);

         while (true) {
            buffer.rewind();
            int size = audioExtractor.readSample(buffer, 1920, 0);
            MDLog.i(TAG, "EndcodingAudio sample size:" + size);
            // A size of zero or less ends the input, so finish is called once and the loop exits.
            if (size <= 0) {
               encoder.finish(audioPath);
               break;
            }

            // The array is sized to the bytes actually read, so a short last read of, say, 640
            // bytes sends only those 640 bytes and no leftover data from the previous chunk.
            byte[] data = new byte[size];
            buffer.get(data);
            encoder.encode(audioPath, data);
            buffer.clear();
         }
      } catch (Exception e) {
         e.printStackTrace();
         if (callback != null) {
            callback.onError("音频提取失败");
         }
      }
   }
}
