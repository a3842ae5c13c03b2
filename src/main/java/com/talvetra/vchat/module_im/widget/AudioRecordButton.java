/*
 * Press-and-hold voice recording button. A press asks the AudioRecordManager to prepare, and only
 * when the manager calls wellPrepared while the finger is still down does the handler show the
 * popup, start recording and start a timer thread. The timer adds 0.1 s every 100 ms and posts
 * volume and countdown updates, or an end message once the maximum is passed. Moving past the
 * cancel bounds switches between the recording and cancel states, and the lift chooses between too
 * short, finished and cancelled, reporting to the RecordListener. resetState clears the shared
 * flags after each outcome.
 */
package com.talvetra.vchat.module_im.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.chat.common.util.StoragePaths;
import com.talvetra.vchat.bb.common.widget.voiceplay.file.AudioRecordManager;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;

/**
 * 功能描述：聊天界面录音按钮
 */
public class AudioRecordButton extends TextView implements AudioRecordManager.AudioPreparedListener {
    /**
     * Static hook read by each PatchProxy.proxy call below; when the proxy reports isSupported,
     * its result is used and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * In seconds and compared with recordTime on release; a shorter release is shown as too short
     * and gets no listener callback.
     */
    private static final float MIN_RECORD_TIME = 0.8F;//最小录制时间
    /**
     * In pixels beyond the top or bottom edge; see isOutOfBounds.
     */
    private static final int DISTANCE_CANCEL_Y = 50;//取消录制滑动的范围
    private static final int STATE_NORMAL = 1;//正常状态
    private static final int STATE_RECORDING = 2;//录制状态
    private static final int STATE_CANCEL = 3;//取消状态
    /**
     * Handler message codes; each one is handled by a case in the handler callback below.
     */
    private static final int DISMISS = 0x112;
    private static final int MSG_AUDIO_PREPARED = 0x110;//录音准备工作完毕
    private static final int MSG_VOICE_CHANGE = 0x111;//录制声音大小改变
    private static final int REALLY_ENDED = 4;//真正结束


    /**
     * Holds one of the STATE_ values; setState compares against it so that only real changes
     * update the text and popup.
     */
    private int state = STATE_NORMAL;//当前状态
    /**
     * Set true only when the prepared message arrives; it keeps the timer loop running and gates
     * both move handling and the release outcome.
     */
    private boolean recording = false;//是否正在录制
    private AudioDialogManager recordPopup;//弹出窗口显示类
    private AudioRecordManager voicePlayer;//录音管理类
    /**
     * Seconds recorded so far, accumulated by the timer thread in 0.1 s steps and read by the
     * handler and the touch code.
     */
    private float recordTime = 0;//录制时间
    boolean vibrated;//是否已振动提醒
    private boolean finished = false;
    private RecordListener audioFinishListener;
    /**
     * In seconds; the timer ends recording once recordTime passes this value, and the last ten
     * seconds show a countdown.
     */
    private int maxRecordTime = 60;//最大录制时间
    private boolean hasRecordPermission = true;
    Context context;
    /**
     * True from a permitted press until resetState; a release without it skips all recorder work.
     */
    private boolean touching;

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        recordPopup = new AudioDialogManager(getContext());
        // The recorder is obtained for the record/ folder under the audio storage directory.
        voicePlayer = AudioRecordManager.getInstance(StoragePaths.getAudioRecordDir(this.context, "record/").toString());
    }

    public boolean getHasRecordPermission() {
        return hasRecordPermission;
    }

    public void setHasRecordPromission(boolean hasRecordPermission) {
        this.hasRecordPermission = hasRecordPermission;
    }

    /**
     * 设置录制回调
     *
     * @param listener
     */
    public void setAudioFinishRecorderListener(RecordListener listener) {
        audioFinishListener = listener;
    }

    public void cancelRecord() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38226, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The recorder is released only if a permitted press started it.
        if (touching && voicePlayer != null) {
            voicePlayer.release();
        }
        // Clearing pressed makes a late wellPrepared ignore this gesture, and removing queued
        // messages stops pending prepared, timer or end messages from acting after the cancel.
        pressed = false;
        resetState();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (recordPopup != null) {
            recordPopup.dismiss();
        }
    }

    @Override
    public void wellPrepared() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38227, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Preparation may finish after the finger has lifted, and checking pressed keeps recording
        // from starting then. Posting through the handler runs the start-up work on the handler's
        // thread, whichever thread calls this method.
        if (pressed) {
            handler.sendEmptyMessage(MSG_AUDIO_PREPARED);
        }
    }

    @Override
    public boolean onPreDraw() {
        return super.onPreDraw();
    }

    /**
     * Handler that forwards each message to its callback; because it is built with no Looper
     * argument, it uses the Looper of the thread that creates it.
     */
    public static class RecordHandler extends Handler {

        public static ChangeQuickRedirect changeQuickRedirect;
        private MessageCallback callback;

        RecordHandler(MessageCallback callback) {
            this.callback = callback;
        }

        void setCallback(MessageCallback callback) {
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 38239, new Class[]{Message.class}, Void.TYPE).isSupported) {
                return;
            }
            super.handleMessage(msg);
            if (callback != null) {
                callback.onMessage(msg);
            }

        }
    }

    /**
     * 线程操作长按进行时间统计
     */
    private Runnable timerRunnable = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38235, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            // Loops until resetState clears recording; each pass sleeps 100 ms, adds 0.1 s and
            // asks the handler to refresh the volume and countdown. With the default of 60 s, the
            // end message is posted after about 601 passes.
            while (recording) {
                try {
                    if (recordTime > maxRecordTime) {
                        handler.sendEmptyMessage(REALLY_ENDED);//录制最大时间，触发后直接结束录制
                        return;
                    }

                    Thread.sleep(100);//休眠0.1秒

                    recordTime += 0.1f;//录制时间增加0.1秒

                    handler.sendEmptyMessage(MSG_VOICE_CHANGE);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Runs on the thread that built the button, so the popup and text changes made here stay off
     * the timer thread.
     */
    private RecordHandler handler = new RecordHandler(new MessageCallback() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onMessage(Message message) {
            if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 38236, new Class[]{Message.class}, Void.TYPE).isSupported) {
                return;
            }
            switch (message.what) {
                case MSG_AUDIO_PREPARED:
                    recordPopup.show();//显示录制弹窗
                    // recording must become true before the timer starts, or its while loop would
                    // exit at once.
                    recording = true;
                    new Thread(timerRunnable).start();
                    voicePlayer.scheduleDefaultRecord();
                    break;
                case MSG_VOICE_CHANGE:
                    // While cancelling, the countdown is left alone so it does not replace the
                    // cancel hint; the volume still updates.
                    if (state != STATE_CANCEL) {
                        showRemainingTime();//判断是否要变换右上角文字为提示剩余时间快到了
                    }

                    recordPopup.setVolume(voicePlayer.getVolume());//设置音量

                    break;
                case REALLY_ENDED:
                    // Reaching the maximum finishes the recording as a normal release would.
                    // resetState then clears touching, so the later ACTION_UP takes the early
                    // return and sends no second result.
                    finished = true;
                    recordPopup.dismiss();//隐藏弹窗
                    voicePlayer.cancelSafely();
                    audioFinishListener.onRecordFinished(recordTime, voicePlayer.getFilePath(), voicePlayer.getFileName(), voicePlayer.getAudioFile());
                    resetState();
                    break;
                case DISMISS:
                    recordPopup.dismiss();
                    break;
            }
        }

        //判断是否要变换右上角文字为提示剩余时间快到了
        private void showRemainingTime() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38237, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            // Example: a maximum of 60 and a recordTime of 51.3 give ceil(8.7) = 9, so the hint
            // shows 9 seconds; at 50.05 the result is 10 and nothing changes yet.
            final int remainTime = (int) Math.ceil(maxRecordTime - recordTime);
            VLog.error("TIME", "mMaxRecordTime=" + maxRecordTime + "---mTime=" + recordTime + "----remainTime=" + remainTime);
            if (remainTime < 10) {
                // vibrated limits the alert to once per recording; resetState clears it.
                if (!vibrated) {
                    vibrated = true;
                    vibrate();//振动提醒
                }
                // In normal popup mode the text goes to the state view, and only outside the
                // cancel state; otherwise it is written to the popup's normal text view.
                if (recordPopup.isNormalMode) {
                    if (state != STATE_CANCEL) {
                        recordPopup.getStateView().setCancelMode(false);
                        recordPopup.getStateView().setAudioNormalDesc("还可以说" + remainTime + "秒" + "  ");
                    }
                } else {
                    recordPopup.getNormalText().setText("还可以说" + remainTime + "秒" + "  ");
                }
            }
        }

        private void vibrate() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38238, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            long[] pattern = {100, 400, 100, 400};   // 停止 开启 停止 开启
            vibrator.vibrate(pattern, -1);           //-1 表示不重复
        }
    });

    /**
     * 上次触发按下按钮
     */
    private boolean pressed = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 38228, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        VLog.error("TTTTT", "onTouchEvent: action=" + action);
        switch (action) {
            // pressed is set even without permission, but touching and prepare happen only when
            // permission is held.
            case MotionEvent.ACTION_DOWN://触发长按事件
                pressed = true;
                if (getHasRecordPermission()) {
                    touching = true;
                    voicePlayer.prepare();
                    setState(STATE_RECORDING);//按下转为上滑取消状态
                    VLog.error("TTTTT", "onTouchEvent: ACTION_DOWN");
                }
                break;
            case MotionEvent.ACTION_MOVE://触发移动事件
                // Moves that arrive before the prepared message are ignored, since the popup is
                // not showing yet.
                if (recording) {
                    if (isOutOfBounds(x, y)) {
                        setState(STATE_CANCEL);
                    } else {
                        if (!finished) {//处理取消后还在手指还在移动的干扰
                            setState(STATE_RECORDING);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL://触发取消事件
            case MotionEvent.ACTION_UP://取消长按事件，根据状态触发相应事件
                pressed = false;
                VLog.error("TTTTT", "onTouchEvent: ACTION_UP");
                // No permitted press is active, so only the flags are reset.
                if (!touching) {
                    resetState();
                    return true;
                }

                // Example: a release 0.5 s into recording, or before the recorder reported ready,
                // shows the too-short hint, frees the recorder and closes the popup 200 ms later.
                if (!recording || recordTime < MIN_RECORD_TIME) {
                    recordPopup.showTooShort();
                    voicePlayer.release();
                    setState(STATE_NORMAL);
                    handler.sendEmptyMessageDelayed(DISMISS, 200);//延迟段时间再关闭对话框
                } else if (state == STATE_RECORDING) {//正常录制下长按结束，手指离开屏幕录制结束
                    if (finished) {
                        break;
                    }
                    recordPopup.dismiss();
                    voicePlayer.cancelSafely();

                    if (audioFinishListener != null) {//回调录制完成接口,并传递值
                        audioFinishListener.onRecordFinished(recordTime, voicePlayer.getFilePath(), voicePlayer.getFileName(), voicePlayer.getAudioFile());
                    }
                } else if (state == STATE_CANCEL) {//取消录制状态下长按结束，录制失败
                    voicePlayer.release();
                    recordPopup.dismiss();

                    if (audioFinishListener != null) {//回调录制取消接口
                        audioFinishListener.onRecordCancelled();
                    }
                }
                resetState();//恢复标志位
                break;
        }

        // Every event is consumed so that this view keeps receiving the MOVE and UP events of the
        // gesture.
        return true;
    }

    /**
     * 恢复状态及标志位
     */
    private void resetState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38229, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Clearing recording also ends the timer thread at its next loop check.
        recording = false;//停止录音
        setState(STATE_NORMAL);//正常状态
        touching = false;
        recordTime = 0;//时间清零
        finished = false;//长按结束标记改为false
        vibrated = false;//振动标记改为false
    }

    /**
     * Example with a height of 120: a point at y = -40 is still inside, while y = -60 or y = 171
     * is outside; any x left of 0 or past the width is outside.
     */
    private boolean isOutOfBounds(int x, int y) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{Integer.valueOf(x), Integer.valueOf(y)}, this, changeQuickRedirect, false, 38230, new Class[]{Integer.TYPE, Integer.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (x < 0 || x > getWidth()) {
            return true;
        } else {
            if (y < -DISTANCE_CANCEL_Y || y > getHeight() + DISTANCE_CANCEL_Y) {
                return true;
            }
            return false;
        }
    }

    //设置状态，状态不一样，text不一样
    private void setState(int state) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(state)}, this, changeQuickRedirect, false, 38231, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Without this early return, each MOVE inside the bounds would rerun the RECORDING branch
        // and call onReadyToFinish again.
        if (this.state == state) {
            return;
        }
        this.state = state;
        switch (state) {
            case STATE_NORMAL://正常录制状态，长按说话
                ViewParent viewParent = getParent();
                if (viewParent instanceof View)
                    ((View) viewParent).setSelected(false);
                setText(context.getString(R.string.long_click_record));
                break;
            case STATE_RECORDING://手指上滑取消操作，松开手指
                ViewParent viewParent1 = getParent();
                if (viewParent1 instanceof View)
                    ((View) viewParent1).setSelected(true);
                setText(R.string.hang_up_finsh);
                setTextColor(DeviceInfo.INSTANCE.getResources2().getColor(R.color.color_000000));
                // The popup is switched only when it is already showing, which happens after the
                // prepared message.
                if (recording) {
                    recordPopup.showNormalState();
                }
                // Called on every change into RECORDING: the first press and each return from the
                // cancel area.
                if (audioFinishListener != null) {
                    audioFinishListener.onReadyToFinish();
                }
                break;
            case STATE_CANCEL://手指滑出范围，取消录制
                ViewParent viewParent2 = getParent();
                if (viewParent2 instanceof View)
                    ((View) viewParent2).setSelected(true);
                setText(R.string.release_cancel);
                recordPopup.showCancelState();
                break;
        }
    }

    /**
     * 注册录音准备监听
     */
    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38232, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onAttachedToWindow();
        // Registering on attach and removing on detach means wellPrepared only reaches a button
        // that is attached to a window.
        if (this.voicePlayer != null) {
            this.voicePlayer.addListener(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38233, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDetachedFromWindow();
        if (this.voicePlayer != null) {
            this.voicePlayer.removeListener(this);
        }
    }

    public int getMaxRecordTime() {
        return maxRecordTime;
    }

    public void setMaxRecordTime(int maxRecordTime) {
        this.maxRecordTime = maxRecordTime;
    }

    @Override
    public boolean isInEditMode() {
        return true;
    }

    public interface MessageCallback {
        void onMessage(Message message);
    }

    /**
     * 录制完成后回调函数
     */
    public interface RecordListener {
        void onReadyToFinish();

        /**
         * recordTime is in seconds; the path, name and file come from the recorder after
         * cancelSafely.
         */
        void onRecordFinished(float recordTime, String filePath, String fileName, File file);

        void onRecordCancelled();
    }
}
