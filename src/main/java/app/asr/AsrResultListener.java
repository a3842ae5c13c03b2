/*
 * Receives recognition callbacks from the speech SDK and hands them to the owning TencentRealAsr
 * on the UI thread through ThreadUtils.postUITask. Partial slice texts and finished segment texts
 * both end in owner.onRecognizingResult, so the owner cannot tell them apart. A failure sets the
 * owner's restart flag and then stops it, so the next start scheduled by pushAudio waits 5
 * seconds.
 */
package app.asr;

import com.tencent.aai.exception.ClientException;
import com.tencent.aai.exception.ServerException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.AudioRecognizeResult;

import tech.sud.logger.LogUtils;
import tech.sud.mgp.base.ThreadUtils;
import tech.sud.mgp.logger.SudLogger;

public class AsrResultListener implements AudioRecognizeResultListener {
    /**
     * Supplies the log tag, receives each recognized text, and is stopped on failure.
     */
    public final TencentRealAsr owner;

    public AsrResultListener(TencentRealAsr owner) {
        this.owner = owner;
    }

    @Override
    public void onSliceSuccess(AudioRecognizeRequest request, AudioRecognizeResult result, int i) {
        // Results that are null or have no text are dropped. The text is read here on the SDK's
        // callback thread and captured by the posted lambda.
        if (result != null && result.getText() != null) {
            String text = result.getText();
            // ui线程
            ThreadUtils.postUITask(() -> dispatchSlice(text));
        }
    }

    @Override
    public void onSegmentSuccess(AudioRecognizeRequest request, AudioRecognizeResult result, int i) {
        if (result != null && result.getText() != null) {
            String text = result.getText();
            // ui线程
            ThreadUtils.postUITask(() -> dispatchSegment(text));
        }
    }

    @Override
    public void onSuccess(AudioRecognizeRequest request, String response) {
    }

    @Override
    public void onFailure(AudioRecognizeRequest request, ClientException clientException, ServerException serverException, String response) {
        // ui线程
        ThreadUtils.postUITask(() -> this.handleFailure(clientException, serverException, response));
    }

    private void handleFailure(ClientException clientException, ServerException serverException, String response) {
        String text = "tcc asr onFailure";
        LogUtils.file("TxRealSudASRImpl", text);
        SudLogger.d(owner.tag, text);
        // The flag is set before stopASR clears running. The next pushAudio that schedules a start
        // then reads it and uses the delayed post.
        TencentRealAsr.setRestartPending(owner, true);
        owner.stopASR();
        // The stop has already happened at this point. Each of the three failure details is logged
        // only when it is non-null, so a failure with none of them logs only the first line.
        if (clientException != null) {
            text = "tcc asr onFailure clientException：" + clientException;
            LogUtils.file("TxRealSudASRImpl", text);
            SudLogger.d(owner.tag, text);
        }

        if (serverException != null) {
            text = "tcc asr onFailure serverException：" + serverException;
            LogUtils.file("TxRealSudASRImpl", text);
            SudLogger.d(owner.tag, text);
        }

        if (response != null) {
            text = "tcc asr onFailure response：" + response;
            LogUtils.file("TxRealSudASRImpl", text);
            SudLogger.d(owner.tag, text);
        }
    }

    /**
     * The text is written to the file log and the debug log before it is forwarded, so every
     * dispatched result is traceable.
     */
    private void dispatchSlice(String result) {
        String text = "onSliceSuccess:" + result;
        LogUtils.file("TxRealSudASRImpl", text);
        SudLogger.d(owner.tag, "onSliceSuccess: " + result);
        owner.onRecognizingResult(result);
    }

    private void dispatchSegment(String result) {
        String text = "onSegmentSuccess:" + result;
        LogUtils.file("TxRealSudASRImpl", text);
        SudLogger.d(owner.tag, "onSegmentSuccess: " + result);

        owner.onRecognizingResult(result);
    }
}
