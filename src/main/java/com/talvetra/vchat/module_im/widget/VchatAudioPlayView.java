/*
 * A chat voice-message bubble that sizes itself by audio duration, shows the duration text, and
 * paints four pulsing bars over that text while audio plays or downloads. Playback goes through a
 * shared VoicePlayer reached via a VoicePlayProvider. play() resolves a local file, either a
 * direct path or a cache file named after the URL's last segment. When that file is missing, it
 * downloads the audio to a .tmp file, renames it on success and calls play() again. Player
 * callbacks are filtered by file path and voiceObjUUID, so only this view's own playback drives
 * the animation, which dispatchDraw advances at one sine cycle per second of uptime.
 */
package com.talvetra.vchat.module_im.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.talvetra.vchat.app.common.VchatLocalErrorType;
import com.talvetra.vchat.chat.common.util.StoragePaths;
import com.talvetra.vchat.bb.common.util.collection.StringUtil;
import com.talvetra.vchat.bb.common.util.download.DownloadManager;
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayer;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.FileUtils;
import com.talvetra.vchat.framework.util.ScreenUtil;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_im.VchatLogCache;
import com.talvetra.vchat.R;

import java.io.File;

import okhttp3.Call;

import org.json.JSONException;

/**
 * 播放音频的网络资源或者文件资源
 * 但是  接口只是暴露的  通过网络资源下载下来存在本地的临时文件路径来播放
 */
public class VchatAudioPlayView extends RelativeLayout implements VoicePlayer.PlayerListener {

    /**
     * Fill paint for the four bars; setColor changes its colour, and setLeftMode forces it to
     * black.
     */
    private Paint paint;

    private int barWidth;

    private int barGap;

    private int maxBarHeight;

    private int minBarHeight;

    private int edgePadding;

    private int centerY;

    private Rect barRectLeft;

    private Rect barRectMiddleLeft;

    private Rect barRectMiddleRight;

    private Rect barRectRight;

    /**
     * Animation phase in degrees, kept within 0..360 by computeAngle; a requested stop ends only
     * when the phase sits on 0 or 360.
     */
    private int animationAngle;

    /**
     * Uptime of the previous animated frame; 0 means there is no earlier frame, so the next
     * computeAngle call only records the time and does not advance the phase.
     */
    private long lastFrameTime;

    /**
     * True anchors the bars at edgePadding from the left edge; false anchors them at edgePadding
     * from the measured right edge.
     */
    private boolean leftMode;

    /**
     * True while playing or downloading. stopAnimation clears it, after which dispatchDraw keeps
     * drawing frames only until the phase reaches a rest angle.
     */
    private boolean animating = false;

    /**
     * Set by startAnimation and cleared by dispatchDraw once no further frame is needed, so the
     * bars can finish their motion after animating turns false.
     */
    private boolean stopRequested = false;

    private String audioUrl;
    //上述url在本地存储的文件路径
    private String audioFilePath;

    /**
     * Whether this view's own audio is playing: set in play(), cleared on finish or error, and
     * recomputed from the shared player on attach.
     */
    private boolean playing;

    /**
     * Tag passed to the player together with the file path; every callback must match both. play()
     * falls back to the file path when this is still null.
     */
    private String voiceObjUUID = null; //音频播放唯一标识

    int color = Color.WHITE;

    /**
     * Also updates the paint directly, so the new colour shows on the next draw; a later
     * setLeftMode call replaces it with black.
     */
    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
    }

    public VchatAudioPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }


    public VchatAudioPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context);
    }

    /**
     * Bar width, gap and edge padding come from dimension resources, and the minimum height is
     * half the maximum (14dp gives 7dp).
     */
    private void init(Context context) {
        //分隔条矩形
        // |    |    |    |
        barRectLeft = new Rect();
        barRectMiddleLeft = new Rect();
        barRectMiddleRight = new Rect();
        barRectRight = new Rect();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);

        barWidth = context.getResources().getDimensionPixelOffset(R.dimen.dimens_2_dp);
        maxBarHeight = context.getResources().getDimensionPixelOffset(R.dimen.dimens_14_dp);
        minBarHeight = maxBarHeight / 2;
        barGap = context.getResources().getDimensionPixelOffset(R.dimen.dimens_4_dp);
        edgePadding = context.getResources().getDimensionPixelOffset(R.dimen.dimens_16_dp);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Bar geometry depends on the measured height (vertical centre) and, in right-aligned
        // mode, on the measured width, so it is rebuilt on every measure.
        centerY = (getMeasuredHeight() / 2);
        layoutBarRects();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the bars paint on top of the duration text.
        super.dispatchDraw(canvas);
        int angle;
        //首次调用dispatchDraw 缓存angle=0
        if (animating || stopRequested) {
            // A stop that is still settling keeps reading the clock so the bars can glide to rest
            // instead of jumping there.
            angle = computeAngle();
        } else {
            // When idle, the phase and clock are reset so the next start begins from the rest
            // shape.
            angle = 0;
            resetAnimation();
        }
        updateBarRects(angle);
        canvas.drawRect(barRectLeft, paint);
        canvas.drawRect(barRectMiddleLeft, paint);
        canvas.drawRect(barRectMiddleRight, paint);
        canvas.drawRect(barRectRight, paint);


        // Requests another frame while animating, or after a stop until the phase lands exactly on
        // 0 or 360; once it does, stopRequested is cleared and frames stop.
        if (animating || (stopRequested && angle != 0 && angle != 360)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            stopRequested = false;
        }
    }

    /**
     * 设置纯语音聊天bubble的背景、时长文字和宽度
     *
     * @param duration  音频秒数
     * @param selfFrume true 自己发送的消息 false 对方的消息
     */
    public void setAudioBubble(int duration, boolean selfFrume) {

        // Rebuilds the bubble from scratch: chooses the background by sender, adds a fresh
        // duration label and sets this view's width from the duration.
        if (selfFrume) {
            setBackgroundResource(R.drawable.shape_chat_self);
        } else {
            setBackgroundResource(R.drawable.shape_chat_others);
        }

        TextView chatMessageAudioTextTag = new TextView(getContext());
        chatMessageAudioTextTag.setId(R.id.im_chat_msg_audio_text_tag);
        chatMessageAudioTextTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        chatMessageAudioTextTag.setTextColor(ContextCompat.getColor(getContext(), R.color.color_000000));
        // The label reads as the seconds count followed by a double-prime mark, for example 12″.
        chatMessageAudioTextTag.setText((duration + "″"));
        LayoutParams tvLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        int durationWidth = calculateWidth(duration);


        // Both branches add the same two rules, so the label sits vertically centred at the right
        // edge in either case.
        if (selfFrume) {//设置文字位置
            tvLayoutParams.addRule(CENTER_VERTICAL);
            tvLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        } else {
            tvLayoutParams.addRule(ALIGN_PARENT_RIGHT);
            tvLayoutParams.addRule(CENTER_VERTICAL);
        }
        chatMessageAudioTextTag.setLayoutParams(tvLayoutParams);
        // Clears any earlier label, so calling this repeatedly on a reused view never stacks text
        // views.
        removeAllViews();
        addView(chatMessageAudioTextTag, chatMessageAudioTextTag.getLayoutParams());
        // Layout params must already exist, because the view has a parent or was given params,
        // before this runs; their width is overwritten with the computed bubble width.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = durationWidth;
        setLayoutParams(layoutParams);
    }

    public void setLeftMode(boolean isLeftMode) {
        this.leftMode = isLeftMode;
        // Forces the bar colour to black and repositions the bars for the new anchor side.
        paint.setColor(Color.BLACK);
        layoutBarRects();
    }

    public void startAnimation() {
        animating = true;
        // Reset clears the clock, so the first frame after starting does not jump by the time
        // spent idle.
        stopRequested = true;
        resetAnimation();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void stopAnimation() {
        // Only lowers the flag; dispatchDraw then runs on until the phase reaches a rest angle.
        animating = false;
    }

    /**
     * 根据录制时长 计算弹框宽度
     *
     * @param duration 秒单位
     */
    private int calculateWidth(int duration) {
        // The width scales with duration against a full screen for 60 seconds. On a 1080px screen,
        // 30s gives 540px; 5s gives 90px, which is raised to the 270px minimum; 50s gives 900px,
        // which is capped near 714px. Zero or negative durations also end at the minimum.
        int width = (int) (ScreenUtil.INSTANCE.getScreenWidth(getContext()) * ((duration * 1.0f) / 60));//与分辨率有关
        int minWidth = (int) (ScreenUtil.INSTANCE.getScreenWidth(getContext()) * 0.25f);
        int maxWidth = (int) (ScreenUtil.INSTANCE.getScreenWidth(getContext()) * 0.6611111f);

        if (width <= minWidth) {
            width = minWidth;
        } else if (width >= maxWidth) {
            width = maxWidth;
        }
        return width;
    }

    private void updateBarRects(int angle) {
        // The left bar follows |sin(angle)| and the middle-left bar follows |sin(angle+90)|, so
        // one grows while the other shrinks. At 0° they are 7dp and 14dp tall; at 45° both are
        // about 11.9dp. Halving with integer division can drop a pixel from odd heights.
        double s = Math.abs(Math.sin(angle * Math.PI / 180));
        int h = (int) (minBarHeight + (maxBarHeight - minBarHeight) * s);
        barRectLeft.top = centerY - h / 2;
        barRectLeft.bottom = centerY + h / 2;

        s = Math.abs(Math.sin((angle + 90) * Math.PI / 180));
        h = (int) (minBarHeight + (maxBarHeight - minBarHeight) * s);

        barRectMiddleLeft.top = centerY - h / 2;
        barRectMiddleLeft.bottom = centerY + h / 2;

        // The middle-right bar copies the left bar's height and the right bar copies the
        // middle-left bar's, giving a short-tall-short-tall pattern.
        barRectMiddleRight.top = centerY - barRectLeft.height() / 2;
        barRectMiddleRight.bottom = centerY + barRectLeft.height() / 2;

        barRectRight.top = centerY - barRectMiddleLeft.height() / 2;
        barRectRight.bottom = centerY + barRectMiddleLeft.height() / 2;
    }

    private int computeAngle() {
        long now = SystemClock.uptimeMillis();
        if (lastFrameTime != 0) {
            // Elapsed milliseconds are scaled to 360 degrees per second, so 50ms between frames
            // gives a delta of 18.
            int delta = (int) ((now - lastFrameTime) * 360f / 1000f);

            // Each call to reachedAngle snaps the phase onto a quarter mark it would skip past.
            // For example, phase 80 with delta 20 becomes exactly 90 and does not advance further
            // that frame, so the rest angle 360 is always hit rather than jumped over.
            if (reachedAngle(delta, 90)
                    && reachedAngle(delta, 180)
                    && reachedAngle(delta, 270)
                    && reachedAngle(delta, 360)) {
                // Reached only when no quarter mark was crossed. From 360 the phase wraps: delta
                // 18 gives 378 % 360 = 18.
                animationAngle = (animationAngle + delta) % 360;
            }
        }

        lastFrameTime = now;
        return animationAngle;
    }

    private boolean reachedAngle(int delta, int checkedAngle) {
        // Returns false after snapping onto checkedAngle, which blocks the normal advance for this
        // frame; a phase already at or past the mark, or one that would not exceed it, returns
        // true.
        if (animationAngle >= checkedAngle)
            return true;

        if (animationAngle + delta > checkedAngle) {
            animationAngle = checkedAngle;
            return false;
        }

        return true;
    }

    private void layoutBarRects() {
        if (leftMode) {
            // With a 2dp width, 4dp gap and 16dp padding, the bars span 16–18, 22–24, 28–30 and
            // 34–36dp from the left edge.
            barRectLeft.left = edgePadding;
            barRectLeft.right = barRectLeft.left + barWidth;

            barRectMiddleLeft.left = barRectLeft.right + barGap;
            barRectMiddleLeft.right = barRectMiddleLeft.left + barWidth;

            barRectMiddleRight.left = barRectMiddleLeft.right + barGap;
            barRectMiddleRight.right = barRectMiddleRight.left + barWidth;

            barRectRight.left = barRectMiddleRight.right + barGap;
            barRectRight.right = barRectRight.left + barWidth;
        } else {
            // Mirrors the left-mode layout from the right edge, which needs the measured width;
            // that is why onMeasure calls this again.
            barRectRight.right = getMeasuredWidth() - edgePadding;
            barRectRight.left = barRectRight.right - barWidth;

            barRectMiddleRight.right = barRectRight.left - barGap;
            barRectMiddleRight.left = barRectMiddleRight.right - barWidth;

            barRectMiddleLeft.right = barRectMiddleRight.left - barGap;
            barRectMiddleLeft.left = barRectMiddleLeft.right - barWidth;

            barRectLeft.right = barRectMiddleLeft.left - barGap;
            barRectLeft.left = barRectLeft.right - barWidth;
        }
    }

    private void resetAnimation() {
        // A zero lastFrameTime makes computeAngle skip the advance on the next frame.
        animationAngle = 0;
        lastFrameTime = 0;
    }

    private VoicePlayProvider voicePlayManagerHolder;

    /**
     * Supplies the shared player; without it play() still resolves and downloads files but starts
     * no playback and registers no listener.
     */
    public void setOnVoiceAudioPlayManagerHolder(VoicePlayProvider holder) {
        this.voicePlayManagerHolder = holder;
    }

    public void setVoiceObjUUID(String uuid) {
        this.voiceObjUUID = uuid;
    }

    //清空音频文件地址
    public void clearFilePath() {
        this.audioFilePath = null;
    }

    /**
     * 设置 纯音频url是否是本地的文件 还是网络url
     */
    public void setOnlyAudioFileUrl(String url) {
        // An empty value returns at once and keeps the previous source. Anything starting with
        // "http" (which also covers https) is treated as remote, and its cached copy is used if
        // present; any other value is taken as a local file path and the URL is cleared.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        //初始化先清空下
        this.audioFilePath = null;
        if (url != null && url.startsWith("http")) {
            audioUrl = url;
            String voiceCacheFilePathFromUrl = getVoiceCacheFilePathFromUrl();
            if (FileUtils.isExistingFile(voiceCacheFilePathFromUrl)) {
                //文件路径存在
                this.audioFilePath = voiceCacheFilePathFromUrl;
            }
        } else {
            //本地资源的文件路径
            this.audioUrl = null;
            this.audioFilePath = url;
        }
    }


    public void play() {
        //不允许本地播放和网络播放都无效的情况
        if (TextUtils.isEmpty(audioFilePath) && TextUtils.isEmpty(audioUrl)) {
            ToastUtil.show("音频文件url无效");
            return;
        }
        //处理本地文件丢失的情况   去找寻网络上的地址
        if (TextUtils.isEmpty(audioFilePath) && !TextUtils.isEmpty(audioUrl)) {
            //第一次调用本地路径都是空但是网络url有值的情况  解析url中的最后一部分字符串作为文件名是否存在
            String voiceCacheFilePathFromUrl = getVoiceCacheFilePathFromUrl();
            // The download callback calls play() again, so this call only starts the download.
            if (!FileUtils.isExistingFile(voiceCacheFilePathFromUrl)) {
                //文件不存在 触发重新下载音频文件
                downloadAudio();
                return;
            } else {
                this.audioFilePath = voiceCacheFilePathFromUrl;
            }
        }

        //校验
        if (!FileUtils.isExistingFile(audioFilePath)) {
            //音频文件不存在
            if (!TextUtils.isEmpty(audioUrl)) {
                //有网络的地址的情况触发重新下载文件
                audioFilePath = null;
                // The path was cleared just above so that nothing stale remains until the download
                // callback sets the renamed file.
                downloadAudio();
            } else {
                ToastUtil.show("音频文件不存在");
            }
            return;
        }

        // Stops the shared player before starting again, so a second tap restarts playback instead
        // of overlapping it.
        if (playing) {
            stopPlaying();
        }
        playing = true;
        registerListener();
        // When no tag was given, the file path doubles as the tag, which keeps the callback
        // filters matching.
        if (voiceObjUUID == null) {
            voiceObjUUID = audioFilePath;
        }

        startPlaying();
    }

    /**
     * Failures from the player are swallowed; in that case no callback arrives to reset playing.
     */
    private void startPlaying() {
        try {
            if (voicePlayManagerHolder != null && voicePlayManagerHolder.getVoicePlayer() != null) {
                voicePlayManagerHolder.getVoicePlayer().play(audioFilePath, voiceObjUUID);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    private void stopPlaying() {
        try {
            if (voicePlayManagerHolder != null && voicePlayManagerHolder.getVoicePlayer() != null) {
                voicePlayManagerHolder.getVoicePlayer().stop();
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Adds this view to the shared player's listeners; each callback filters on path and tag
     * because other bubbles also listen.
     */
    private void registerListener() {//只关注对当前对象进行播放动画监听
        if (voicePlayManagerHolder != null && voicePlayManagerHolder.getVoicePlayer() != null) {
            voicePlayManagerHolder.getVoicePlayer().addListener(this);
        }
    }

    /**
     * The cache name is the text after the last slash, for example …/b/voice.aac maps to the
     * record directory plus voice.aac. A URL ending in a slash yields an empty name, and any query
     * string stays part of the name.
     */
    private String getVoiceCacheFilePathFromUrl() {
        //根据url找到本地存储路径
        if (TextUtils.isEmpty(audioUrl)) {
            return null;
        }
        int splitIndex = audioUrl.lastIndexOf("/");
        if (splitIndex >= 0) {
            String fileName = audioUrl.substring(splitIndex + 1);
            return StoragePaths.getRecordDir() + File.separator + fileName;
        }
        return null;
    }

    private Call downloadCall;

    private AudioDownloadCallback downloadCallback;

    private void downloadAudio() {
        // Cancels any earlier request and detaches its callback, so only the newest download can
        // reach downloadListener.
        cancelDownload();

        String audioFileName = null;

        if (!TextUtils.isEmpty(audioUrl)) {
            int splitIndex = audioUrl.lastIndexOf("/");
            if (splitIndex >= 0) {
                audioFileName = audioUrl.substring(splitIndex + 1);
            }
        }

        if (TextUtils.isEmpty(audioFileName)) {
            ToastUtil.show("音频文件url文件名无效");
            return;
        }

        //先下载为 .tmp 临时文件，下载完成后去掉后缀
        String tempFileName = audioFileName + ".tmp";

        // The file is saved under the same name plus ".tmp", so play() never treats a partial
        // download as the cached file.
        downloadCallback = new AudioDownloadCallback();
        downloadCallback.listener = downloadListener;
        downloadCall = DownloadManager.getInstance().downloadAsync(audioUrl, StoragePaths.getRecordDir(), tempFileName, downloadCallback);
        // The bars animate during the download as a busy indicator; onError or a null file stops
        // them.
        startAnimation();
    }

    private void cancelDownload() {
        if (downloadCall != null) {
            downloadCall.cancel();
            downloadCall = null;
        }
        if (downloadCallback != null) {
            downloadCallback.listener = null;
        }
    }

    private DownloadManager.DownloadListener downloadListener = new DownloadManager.DownloadListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onSuccess(File file) {


            if (file != null) {
                String absoluteFilePath = file.getAbsolutePath();
                // Removes the last four characters, which are the ".tmp" suffix added in
                // downloadAudio, to get the final cache path.
                audioFilePath = absoluteFilePath.substring(0, absoluteFilePath.length() - 4);
                boolean renameSuc = file.renameTo(new File(audioFilePath));
                if (!renameSuc) {
                    VLog.error("VchatAudioPlayView", "rename audio file fail");
                }
                // Re-enters play() with the renamed path set, and this time the existence check
                // lets playback start.
                play();
            } else {
                ToastUtil.show("语音文件下载失败，请检查网络后重试");
                stopAnimation();
            }
        }

        @Override
        public void onError(Exception e) {
            ToastUtil.show("语音文件下载失败，请检查网络后重试");
            stopAnimation();
        }
    };


    @Override
    public void onStart(String absoluteFilePath, String uuid) {
        // The animation change is posted to the view's UI thread queue, and only for this view's
        // own path and tag.
        if (TextUtils.equals(absoluteFilePath, audioFilePath) && TextUtils.equals(uuid, voiceObjUUID)) {
            post(new Runnable() {
                @Override
                public void run() {
                    startAnimation();
                }
            });
        }
    }

    @Override
    public void onStop(String absoluteFilePath, String uuid) {
        if (TextUtils.equals(absoluteFilePath, audioFilePath) && TextUtils.equals(uuid, voiceObjUUID)) {
            // The 100ms delay before stopping the animation gives a restart within that window a
            // chance to start it again first.
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopAnimation();
                }
            }, 100);
        }
    }

    @Override
    public void onCompletion(String absoluteFilePath, String uuid) {

    }

    @Override
    public void onFinish(String absoluteFilePath, String uuid) {
        if (TextUtils.equals(absoluteFilePath, audioFilePath) && TextUtils.equals(uuid, voiceObjUUID)) {
            // Clears playing along with the animation, so the next play() does not stop the shared
            // player first.
            this.post(new Runnable() {
                @Override
                public void run() {
                    onPlayFinished();
                }
            });
        }
    }

    @Override
    public void onProgress(String absoluteFilePath, String uuid, long progress, long duration) {

    }

    @Override
    public void onPrepare(String absoluteFilePath, String uuid) {

    }

    private void onPlayFinished() {
        stopAnimation();
        playing = false;
    }

    @Override
    public void onError(final int errorCode, final String absoluteFilePath, final String uuid) {
        // Logs one of three categories (empty path, missing file or other), each with the error
        // code, and flushes immediately; an exception while checking is logged as its own
        // category.
        try {
            if (StringUtil.isEmpty(absoluteFilePath)) {
                VchatLogCache.instance.saveLocalError("audio_fail", "filepath is empty " + errorCode,
                        VchatLocalErrorType.ERROR_MSG_UNREAD);
                VchatLogCache.instance.flush();
            } else {
                if (!new File(absoluteFilePath).exists()) {
                    VchatLogCache.instance.saveLocalError("audio_fail", "file no exit " + errorCode,
                            VchatLocalErrorType.ERROR_MSG_UNREAD);
                    VchatLogCache.instance.flush();
                } else {
                    VchatLogCache.instance.saveLocalError("audio_fail", "other " + errorCode,
                            VchatLocalErrorType.ERROR_MSG_UNREAD);
                    VchatLogCache.instance.flush();
                }
            }
        } catch (Exception e) {
            VchatLogCache.instance.saveLocalError("audio_fail", "exception " + errorCode + " " + e.getMessage(),
                    VchatLocalErrorType.ERROR_MSG_UNREAD);
            VchatLogCache.instance.flush();
        }


        // The toast and animation stop happen only for this view's own path and tag, even though
        // every error is logged.
        if (TextUtils.equals(absoluteFilePath, audioFilePath) && TextUtils.equals(uuid, voiceObjUUID)) {
            post(
                    new Runnable() {
                        public void run() {
                            onPlayError();
                        }
                    });
        }
    }

    private void onPlayError() {
        stopAnimation();
        playing = false;
        ToastUtil.show("音频播放出错");
    }

    @Override
    public void onStatus(int state, String uuid) {

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers with the shared player and resumes the animation if that player is
        // currently playing this view's tag.
        if (voicePlayManagerHolder != null && voicePlayManagerHolder.getVoicePlayer() != null) {
            VoicePlayer voicePlayer = voicePlayManagerHolder.getVoicePlayer();
            voicePlayer.addListener(this);
            //判断当前播放的是否是自己的音频  更新 动画
            playing = voicePlayer.isPlaying() && TextUtils.equals(voiceObjUUID, voicePlayer.getCurrentTag());
            if (playing) {
                startAnimation();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels any pending download and unregisters from the player; playback itself keeps
        // going, and only the animation is stopped.
        cancelDownload();
        if (voicePlayManagerHolder != null && voicePlayManagerHolder.getVoicePlayer() != null) {
            VoicePlayer voicePlayer = voicePlayManagerHolder.getVoicePlayer();
            voicePlayer.removeListener(this);
            if (playing) {
                stopAnimation();
            }
        }
    }

    /**
     * Forwards download events to a replaceable listener; cancelDownload nulls that field, so late
     * events from a cancelled request are dropped instead of reaching the view.
     */
    public static class AudioDownloadCallback implements DownloadManager.DownloadListener {
        public DownloadManager.DownloadListener listener = null;

        /**
         * The private constructor means only the enclosing view can create instances.
         */
        private AudioDownloadCallback() {
        }

        @Override
        public void onStart() {
            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        public void onSuccess(File file) {
            if (listener != null) {
                listener.onSuccess(file);
            }
        }

        @Override
        public void onError(Exception e) {
            if (listener != null) {
                listener.onError(e);
            }

        }

        @Override
        public void onProgress(int progress) {
            if (listener != null) {
                listener.onProgress(progress);
            }
        }
    }
}
