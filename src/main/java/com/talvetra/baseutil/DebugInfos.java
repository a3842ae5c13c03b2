/*
 * Collects playback statistics from a player and renders them as multi-line text in a TextView for
 * on-screen debugging. Callers feed it through the setters and dropFrameMessage. showInfos then
 * turns the stored fields into text, chosen by the mode given at construction.
 * setPullDebugInfoParms keeps the previous cumulative byte and frame counts plus a timestamp, so
 * fps and bitrates come from the difference between two successive calls. reset returns the
 * counters and that baseline to their start state, so the next sample begins a fresh interval.
 * Several methods first ask the Robust PatchProxy hook whether a patch handles the call, and
 * return early if so.
 */
package com.talvetra.baseutil;

import android.content.Context;
import android.os.SystemClock;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

public final class DebugInfos
{
    public static final String TAG = "DebugInfos";
    public static final int PUSH = 2;
    public static final int PULL = 1;
    /**
     * Robust hot-patch redirect passed to PatchProxy.proxy; when a patch claims a call, the method
     * returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Counter shown on the first line of each pull display; it is pre-incremented, so the first
     * render reads 1, and reset clears it.
     */
    private long mShowupDebugInfoIndex;
    private TextView mDebugInfoView;
    /**
     * Number of dropFrameMessage(true) calls since construction or the last reset.
     */
    private int dropingCount;
    private int videoBuffer;
    /**
     * enable, baseMark, speedupMark, dropMark and speedRate stay at -1 until setSpeedupParms
     * supplies values; they are only displayed, never interpreted here.
     */
    private int baseMark;
    private int videoFirstRender;
    private int audioFistRender;
    private int speedupMark;
    private int mode;
    private int dropMark;
    private int enable;
    private float speedRate;
    private int audioBuffer;
    private boolean droping;
    private String pullDetects;
    private int fps;
    private int delay;
    private String url;
    private String dns;
    private String cpuAndMem;
    private int mTransferType;
    private List<String> mTargets;
    private String mUserPeer;
    /**
     * elapsedRealtime of the previous setPullDebugInfoParms call; -1 means no baseline yet, which
     * forces the rates to zero on the next call.
     */
    private long currentTimeMs;
    /**
     * Cumulative frame count and audio/video byte totals from the previous sample, subtracted from
     * the next sample to get per-interval rates.
     */
    private long pre_VideoOutputFrames;
    private long pre_AudioSize;
    private long pre_VideoSize;
    private long audioBitRate;
    private long videoBitRate;
    private int width;
    private int height;
    
    /**
     * Uses the caller's view as it is; dns stays empty because only the Context constructor
     * queries it.
     */
    public DebugInfos(final TextView debugInfoView, final int mode) {
        super();
        this.mode = 0;
        this.enable = -1;
        this.baseMark = -1;
        this.speedupMark = -1;
        this.dropMark = -1;
        this.speedRate = -1.0f;
        this.videoFirstRender = -1;
        this.audioFistRender = -1;
        this.droping = false;
        this.dropingCount = 0;
        this.mShowupDebugInfoIndex = 0L;
        this.dns = "";
        this.mTransferType = 0;
        this.mUserPeer = null;
        this.currentTimeMs = -1L;
        this.pre_VideoOutputFrames = 0L;
        this.pre_AudioSize = 0L;
        this.pre_VideoSize = 0L;
        this.width = 0;
        this.height = 0;
        this.mode = mode;
        this.mDebugInfoView = debugInfoView;
        DebugLog.d("DebugInfos", "DebugInfos mode" + this.mode);
    }
    
    /**
     * Builds its own TextView and fills dns by running getprop; the layout rules only take effect
     * if the caller adds getTextView() to a RelativeLayout.
     */
    public DebugInfos(final Context context, final int mode) {
        boolean b = false;
        this.mode = 0;
        this.enable = -1;
        this.baseMark = -1;
        this.speedupMark = -1;
        this.dropMark = -1;
        this.speedRate = -1.0f;
        this.videoFirstRender = -1;
        this.audioFistRender = -1;
        this.droping = false;
        this.dropingCount = 0;
        this.mShowupDebugInfoIndex = 0L;
        this.dns = "";
        this.mTransferType = 0;
        this.mUserPeer = null;
        this.currentTimeMs = -1L;
        this.pre_VideoOutputFrames = 0L;
        this.pre_AudioSize = 0L;
        this.pre_VideoSize = 0L;
        this.width = 0;
        this.height = 0;
        this.mode = mode;
        // Logs the mode and whether the view is unset; mDebugInfoView has not been assigned yet in
        // this constructor.
        StringBuilder append = new StringBuilder().append("DebugInfos mode").append(this.mode).append(" ");
        if (this.mDebugInfoView == null) {
            b = true;
        }
        DebugLog.d("DebugInfos", append.append(b).toString());
        if (this.mDebugInfoView == null) {
            this.mDebugInfoView = new TextView(context);
            this.mDebugInfoView.setTextColor(-65536);
            this.mDebugInfoView.setGravity(5);
            // Full width and wrap-content height (-1 and -2 are MATCH_PARENT and WRAP_CONTENT);
            // the two rules pin the view to the parent's right edge and centre it vertically.
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
            layoutParams.addRule(11, -1);
            layoutParams.addRule(15, -1);
            this.mDebugInfoView.setLayoutParams(layoutParams);
            // Starts a shell process once per construction; dns is null if the command fails.
            this.dns = this.getLocalDNS();
        }
    }
    
    public void setUrl(final String url) {
        this.url = url;
    }
    
    public TextView getTextView() {
        return this.mDebugInfoView;
    }
    
    /**
     * Refreshes the view from the stored fields: PULL (1) goes to the pull layout, and every other
     * value, PUSH included, goes to showPushInfos.
     */
    public void showInfos() {
        if (PatchProxy.proxy(new Object[0], this, DebugInfos.changeQuickRedirect, false, 182, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        DebugLog.d("DebugInfos", "showInfos mode" + this.mode);
        if (this.mode == 1) {
            this.showPullInfos();
        }
        else {
            this.showPushInfos();
        }
    }
    
    /**
     * Stores the values only for the speedUp display line; nothing here checks or applies them.
     */
    public void setSpeedupParms(final int enable, final int baseMark, final int speedupMark, final int dropMark, final float speedRate) {
        this.enable = enable;
        this.baseMark = baseMark;
        this.speedupMark = speedupMark;
        this.dropMark = dropMark;
        this.speedRate = speedRate;
    }
    
    public void setPullDebugInfoWH(final int width, final int height) {
        this.width = width;
        this.height = height;
    }
    
    /**
     * Keeps the caller's list reference, so later changes to that list appear on the next display.
     */
    public void setP2PInfo(final int mTransferType, final List<String> mTargets, final String mUserPeer) {
        this.mTransferType = mTransferType;
        this.mTargets = mTargets;
        this.mUserPeer = mUserPeer;
    }
    
    /**
     * Derives fps and kbps from the change in cumulative counters since the previous call, then
     * stores the new counters as the next baseline, so it is meant to be called periodically.
     */
    public void setPullDebugInfoParms(final long pre_AudioSize, final long pre_VideoSize, final long pre_VideoOutputFrames, final int audioFistRender, final int videoFirstRender, final int videoBuffer, final int audioBuffer, final int delay, final String cpuAndMem, final String pullDetects) {
        if (PatchProxy.proxy(new Object[] { pre_AudioSize, pre_VideoSize, pre_VideoOutputFrames, audioFistRender, videoFirstRender, videoBuffer, audioBuffer, delay, cpuAndMem, pullDetects }, this, DebugInfos.changeQuickRedirect, false, 183, new Class[] { Long.TYPE, Long.TYPE, Long.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, String.class, String.class }, Void.TYPE).isSupported) {
            return;
        }
        if (this.currentTimeMs == -1L) {
            this.videoBitRate = (this.audioBitRate = 0L);
            this.fps = 0;
        }
        else {
            // Elapsed time is cut to whole seconds, so calls less than a second apart give n = 0
            // and zero rates, yet the baseline still moves forward.
            final long n = (SystemClock.elapsedRealtime() - this.currentTimeMs) / 1000L;
            if (n != 0L) {
                this.fps = (int)((pre_VideoOutputFrames - this.pre_VideoOutputFrames) / n);
                // Bytes become kilobits per second: 256000 new audio bytes over n = 2 gives
                // 256000*8/(2*1024) = 1000 kbps. Likewise 50 new frames over n = 2 gives an fps of
                // 25.
                this.audioBitRate = (pre_AudioSize - this.pre_AudioSize) * 8L / (n * 1024L);
                this.videoBitRate = (pre_VideoSize - this.pre_VideoSize) * 8L / (n * 1024L);
                DebugLog.d("DebugInfos", "fps " + (pre_VideoOutputFrames - this.pre_VideoOutputFrames) + "   " + this.fps);
                DebugLog.d("DebugInfos", "audioBitRate " + (pre_AudioSize - this.pre_AudioSize) + "   " + this.audioBitRate);
                DebugLog.d("DebugInfos", "videoBitRate " + (pre_VideoSize - this.pre_VideoSize) + "   " + this.videoBitRate);
            }
            else {
                this.videoBitRate = (this.audioBitRate = 0L);
                this.fps = 0;
            }
        }
        // The baseline is updated on every call, including the first call and the zero-interval
        // case.
        this.pre_AudioSize = pre_AudioSize;
        this.pre_VideoSize = pre_VideoSize;
        this.pre_VideoOutputFrames = pre_VideoOutputFrames;
        this.currentTimeMs = SystemClock.elapsedRealtime();
        this.videoBuffer = videoBuffer;
        this.audioBuffer = audioBuffer;
        this.delay = delay;
        this.cpuAndMem = cpuAndMem;
        this.pullDetects = pullDetects;
        this.videoFirstRender = videoFirstRender;
        this.audioFistRender = audioFistRender;
    }
    
    /**
     * The assignment inside the condition records the latest state and counts only true reports;
     * only reset clears the counter.
     */
    public void dropFrameMessage(final boolean droping) {
        if (this.droping = droping) {
            ++this.dropingCount;
        }
    }
    
    /**
     * Rebuilds the whole text block on each call, and does nothing if no view exists.
     */
    private void showPullInfos() {
        if (PatchProxy.proxy(new Object[0], this, DebugInfos.changeQuickRedirect, false, 184, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.mDebugInfoView != null) {
            final StringBuilder sb = new StringBuilder();
            sb.append("i: " + ++this.mShowupDebugInfoIndex + "\n");
            sb.append("fps: " + this.fps + "/" + this.width + "/" + this.height + "\n");
            sb.append("delay: " + this.delay + "\n");
            sb.append("dns: " + this.dns + "\n");
            sb.append("droping: " + this.droping + "/" + this.dropingCount + "\n");
            sb.append("v buffer: " + this.videoBuffer + " Ms\n");
            sb.append("a buffer: " + this.audioBuffer + " Ms\n");
            // Video is printed first, then audio, matching the v/a label.
            sb.append("bitrate/v/a: " + this.videoBitRate + "/" + this.audioBitRate + " kbps\n");
            sb.append("cpu/mem : " + this.cpuAndMem + " MB\n");
            sb.append("pullDetect:" + this.pullDetects + "\n");
            sb.append("firstRender v/a: " + this.videoFirstRender + "/" + this.audioFistRender + " Ms\n");
            sb.append("speedUp: " + this.enable + "," + this.baseMark + "," + this.speedupMark + "," + this.dropMark + "," + this.speedRate + "\n");
            // Printed as it is, so a url that was never set shows as the text null.
            sb.append(this.url + "\n");
            // Transfer type 0 is labelled P2P, and any other value HTTP.
            sb.append("proxy mode :" + ((this.mTransferType == 0) ? "TRANSFER_TYPE_P2P" : "TRANSFER_TYPE_HTTP") + "\n");
            // Adds one TargetId line per list entry; a null list or a null peer simply leaves
            // those lines out.
            if (this.mTargets != null) {
                final Iterator<String> iterator = this.mTargets.iterator();
                while (iterator.hasNext()) {
                    sb.append("TargetId :" + iterator.next() + "\n");
                }
            }
            if (this.mUserPeer != null) {
                sb.append("CurrentId :" + this.mUserPeer + "\n");
            }
            this.mDebugInfoView.setText(sb.toString());
        }
    }
    
    private void showPushInfos() {
    }
    
    /**
     * Clears the statistics and the rate baseline but keeps mode, the view, dns and the P2P info;
     * the firstRender values become 0 here, while the constructors set -1.
     */
    public void reset() {
        if (PatchProxy.proxy(new Object[0], this, DebugInfos.changeQuickRedirect, false, 185, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        DebugLog.d("DebugInfos", "reset");
        final int n = 0;
        this.audioBitRate = (long)n;
        this.videoBitRate = (long)n;
        this.fps = n;
        this.videoBuffer = n;
        this.audioBuffer = n;
        this.delay = n;
        this.cpuAndMem = "";
        this.mShowupDebugInfoIndex = 0L;
        this.droping = false;
        this.dropingCount = n;
        this.enable = -1;
        this.baseMark = -1;
        this.speedupMark = -1;
        this.dropMark = -1;
        this.speedRate = -1.0f;
        this.videoFirstRender = 0;
        this.audioFistRender = 0;
        this.pullDetects = "";
        this.url = "";
        // With the baseline cleared, the next setPullDebugInfoParms reports zero rates and starts
        // a new interval.
        this.currentTimeMs = -1L;
        this.pre_VideoOutputFrames = 0L;
        this.pre_AudioSize = 0L;
        this.pre_VideoSize = 0L;
        this.width = 0;
        this.height = 0;
    }
    
    // Reads the primary DNS server from the system property via getprop; null on I/O failure.
    private String getLocalDNS() {
        final PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, DebugInfos.changeQuickRedirect, false, 186, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String)proxy.result;
        }
        Process process = null;
        BufferedReader bufferedReader = null;
        try {
            process = Runtime.getRuntime().exec("getprop net.dns1");
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Returns only the first output line, or null if the command printed nothing.
            return bufferedReader.readLine();
        }
        catch (IOException ex) {
            return null;
        }
        finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                }
                catch (IOException ignored) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
    }
}
