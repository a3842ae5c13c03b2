/*
 * Runs streaming speech recognition over audio that the caller pushes. While no session runs and
 * the base class intent flag is set, pushAudio posts a startASR to the UI thread, and it copies
 * each buffer into the current PcmQueueDataSource queue. startASR and stopASR both submit their
 * client work to one single-thread executor, so creating and cancelling a client happen in the
 * order they were requested. AsrResultListener returns recognized text through onRecognizingResult
 * and calls stopASR on failure.
 */
package app.asr;

import android.text.TextUtils;

import app.util.AppContext;
import app.util.ClassNames;

import com.tencent.aai.AAIClient;
import com.tencent.aai.auth.LocalCredentialProvider;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.model.AudioRecognizeConfiguration;
import com.tencent.aai.model.AudioRecognizeRequest;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tech.sud.logger.LogUtils;
import tech.sud.mgp.asr.base.BaseRealSudASRImpl;
import tech.sud.mgp.asr.base.model.InitASRParamModel;
import tech.sud.mgp.asr.base.utils.ByteArrayBlockingQueue;
import tech.sud.mgp.base.ThreadUtils;
import tech.sud.mgp.core.TccRtssCfg;
import tech.sud.mgp.logger.SudLogger;

public class TencentRealAsr extends BaseRealSudASRImpl {
    public final String tag = ClassNames.appendSimpleName(TencentRealAsr.class, new StringBuilder("SudMGP "));
    public final TccRtssCfg config;
    /**
     * A single thread keeps startRecognition and stopRecognition strictly ordered and off the UI
     * thread.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Becomes true as soon as a start is queued and false in stopASR. It blocks a second start,
     * and while it is false stopASR does nothing beyond clearing hasPcmData.
     */
    public boolean running;
    public AAIClient client;
    public PcmQueueDataSource pcmSource;
    /**
     * Set through setRestartPending by the result listener after a failure. The next pushAudio
     * that schedules a start clears it.
     */
    public boolean restartPending;
    /**
     * Set by pushAudio and cleared by stopASR. startASR refuses to start until audio has arrived.
     */
    public boolean hasPcmData;
    /**
     * Non-null while a posted start is pending, which stops pushAudio from posting a second one.
     */
    public Runnable startTask;

    public TencentRealAsr(InitASRParamModel asrParamModel, TccRtssCfg tccRtssCfg) {
        super(asrParamModel);
        config = tccRtssCfg;
        LogUtils.file("TxRealSudASRImpl", "tcc asr init:");
        SudLogger.d(tag, "tcc asr init:");
    }

    @Override
    public void startASR(String mLanguage) {
        super.startASR(mLanguage);
        String text = "startASR:" + mLanguage + " currentIsRunning:" + running + " isHavePcmData:" + hasPcmData;
        LogUtils.file("TxRealSudASRImpl", text);
        SudLogger.d(tag, text);
        // Both conditions are required. A startASR call made before any audio is pushed starts
        // nothing, and pushAudio's posted task may call it again once data exists.
        if (!running && hasPcmData) {
            running = true;
            try {
                executor.execute(() -> {
                    startRecognition(mLanguage);
                });
            } catch (Exception e) {
                displayException(e);
            }
        }
    }

    private void startRecognition(String language) {
        boolean success = true;
        // When the config or either credential is missing, no client is built and only a log line
        // records why.
        if (config == null) {
            success = false;
            String msg = "mTccRtssCfg can not be empty";
            SudLogger.d(tag, msg);
            LogUtils.file("TxRealSudASRImpl", msg);
        } else if (TextUtils.isEmpty(config.secret_id) || TextUtils.isEmpty(config.secret_key)) {
            success = false;
            String msg = "secret_id and secret_key can not be empty";
            SudLogger.d(tag, msg);
            LogUtils.file("TxRealSudASRImpl", msg);
        }

        if (success) {

            // Any earlier client is cancelled before it is replaced, so two recognitions never
            // share the data flow.
            if (client != null) {
                client.cancelAudioRecognize();
            }
            client = new AAIClient(AppContext.get(), config.app_id, 0, config.secret_id, new LocalCredentialProvider(config.secret_key));

            AudioRecognizeRequest.Builder builder = new AudioRecognizeRequest.Builder();
            if (!TextUtils.isEmpty(config.hotword_list)) {
                builder.setApiParam("hotword_list", config.hotword_list);
            }
            if (!TextUtils.isEmpty(config.hotword_id)) {
                builder.setHotWordId(config.hotword_id);
            }

            // The old source is stopped first so that its blocked reader is released. pushAudio
            // always writes into whichever pcmSource is current.
            releasePcmSource();

            pcmSource = new PcmQueueDataSource();

            builder.pcmAudioDataSource(pcmSource);

            // The engine type is looked up per language. A null language, a null map or a language
            // missing from the map all fall back to "16k_zh".
            String engineModelType = null;
            if (language != null && null != config) {
                if (null != config.engine_model_type) {
                    engineModelType = config.engine_model_type.get(language);
                }
            }
            if (TextUtils.isEmpty(engineModelType)) {
                engineModelType = "16k_zh";
            }
            String text = "engineModelType:" + engineModelType;
            LogUtils.file("TxRealSudASRImpl", text);
            SudLogger.d(tag, text);


            AudioRecognizeRequest audioRecognizeRequest = builder
                    .setEngineModelType(engineModelType) // 设置引擎
                    .setFilterDirty(0)
                    .setFilterModal(0)
                    .setFilterPunc(0)
                    .setConvert_num_mode(1)
                    .setNeedvad(1)
                    .build();

            // The listener gets this instance so it can deliver text, set restartPending and call
            // stopASR.
            AudioRecognizeResultListener audioRecognizeResultListener = new AsrResultListener(this);
            AudioRecognizeConfiguration audioRecognizeConfiguration = new AudioRecognizeConfiguration.Builder()
                    .setSilentDetectTimeOut(false)
                    .audioFlowSilenceTimeOut(5000)// 设置静音时长5s
                    .minVolumeCallbackTime(80)// 设置音量大小监测回调间隔时间(80ms回调一次)
                    .build();

            AudioRecognizeStateListener audioRecognizeStateListener = new AsrStateListener();
            client.startAudioRecognize(audioRecognizeRequest, audioRecognizeResultListener, audioRecognizeStateListener, audioRecognizeConfiguration);
            LogUtils.file("TxRealSudASRImpl", "recognize success ");
            SudLogger.d(tag, "recognize success ");
        }
    }

    @Override
    public void stopASR() {
        super.stopASR();
        hasPcmData = false;
        String text = "stopASR currentIsRunning:" + running;
        LogUtils.file("TxRealSudASRImpl", text);
        SudLogger.d(tag, text);
        if (!running) return;
        running = false;
        if (client != null) {
            // The source is released on the caller's thread so that pushAudio stops feeding at
            // once. The client cancel is queued behind any pending startRecognition.
            releasePcmSource();
            executor.execute(this::stopRecognition);
        }
    }

    public final void releasePcmSource() {
        if (pcmSource != null) {
            pcmSource.stop();
            pcmSource = null;
        }
    }

    private void stopRecognition() {
        if (client != null) {
            client.cancelAudioRecognize();
            client = null;
            LogUtils.file("TxRealSudASRImpl", "Continuous recognition stopped.");
            SudLogger.d(tag, "Continuous recognition stopped.");
        }
    }

    /**
     * Static setter used by AsrResultListener. It returns the value it stored.
     */
    public static boolean setRestartPending(TencentRealAsr asr, boolean restartPending) {
        asr.restartPending = restartPending;
        return restartPending;
    }

    @Override
    public void pushAudio(ByteBuffer buffer, int len) {
        if (buffer == null || len <= 0) return;
        // A start is scheduled only when nothing runs and the base class says recognition is
        // wanted.
        if (running == false && isIntentRunning)  {
            hasPcmData = true;
            if (startTask == null) {
                startTask = new Runnable() {
                    @Override
                    public void run() {
                        // Clearing the task after the call lets a later pushAudio schedule a new
                        // start.
                        startASR(mLanguage);
                        startTask = null;
                    }
                };
                // After a failure the start is delayed by 5000 ms; otherwise it is posted right
                // away. The flag is consumed either way.
                if (restartPending) {
                    restartPending = false;
                    ThreadUtils.postDelayedUITask(startTask, 5000);
                } else {
                    ThreadUtils.postUITask(startTask);
                }
            }
        }
        if (pcmSource != null) {
            try {
                // Copies len bytes, which advances the buffer's position. Any exception drops this
                // chunk.
                byte[] dst = new byte[len];
                buffer.get(dst, 0, len);
                // Local copies keep a concurrent releasePcmSource or stop from nulling the source
                // or queue between the check and the offer.
                PcmQueueDataSource source = pcmSource;
                ByteArrayBlockingQueue queue = source.queue;
                if (queue != null) {
                    queue.offerBuffer(dst);
                }
            } catch (Exception e) {
            }
        }
    }
}
