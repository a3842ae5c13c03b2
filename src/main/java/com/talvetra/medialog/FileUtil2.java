/*
 * Holds one process-wide set of media tuning values (timeouts, retry limits, scaling, codec and
 * device-level flags, adaptive-size lists) plus a clock offset for estimating server time. Callers
 * reach it through getInstance, which lazily builds a single instance through a holder class; the
 * getters and setters then read and write that shared state without any locking. Many flags are
 * stored as ints and reported as true only when exactly 1. The time methods work as a set: syncNtp
 * records a server time and offset, getNtpCurrentTime applies that offset to the local clock, and
 * needsNtpSync decides when to refresh. Several methods first ask the Robust PatchProxy whether a
 * hot patch replaces them, and return the patched result if so.
 */
package com.talvetra.medialog;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public final class FileUtil2 {
    /**
     * Hot-patch hook passed to each PatchProxy.proxy call in this class; a method's own body runs
     * only when the proxy reports the call as not supported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private int encodeMode = 0;

    private int decodeMode = 0;

    private int widthFlag = 0;

    private int minHeight = 0;

    private int sampleRate = 0;

    private int hardwareFlag = 0;

    private int maxWidth = 0;

    private int maxHeight = 0;

    private int softCodec = 0;

    private int sizeStepW = 0;

    private int fastFlag = 0;

    private int cpuLevel = 0;

    private int gpuLevel = 0;

    private int memLevel = 0;

    private int thermalLevel = 0;

    private int scaleMode = 0;

    private int scalePercent = 0;

    private int retryCount = 0;

    private int minDelay = 0;

    private int maxDelay = 0;

    private int pauseLevel = 0;

    private int resumeLevel = 0;

    private int sampleCount = 0;

    private int qualityFlag = 0;

    private int retryInterval = 0;

    private int bufferSize = 0;

    private int maxFps = 0;

    private int sizeStepMin = 0;

    private int sizeStepMax = 0;

    private int sizeLimitCount = 0;

    private int baseTimeout = 1000;

    private int retryWait = 200;

    private int sampleSize = 5;

    private int pollInterval = 15;

    private int reportInterval = 500;

    private int idleWait = 200;

    private int adaptEnabled = 0;

    private int maxTimeout = 1000;

    /**
     * Kept in seconds and converted on read by getMaxWaitMillis, so the default of 200 comes out
     * as 200,000 ms.
     */
    private int maxWaitSeconds = 200;

    private double ratio = 0.8D;

    /**
     * Adaptive-size entries handed out by reference through getAdaptItems, so callers fill and
     * sort this very list.
     */
    private List<AdaptSizeItem> adaptItems = new ArrayList<>();

    private int currentIndex = 0;

    private int selectedIndex = -1;

    private int sizeBase = 0;

    private float scaleLow = 0.7F;

    private float scaleHigh = 1.2F;

    private float scaleStep = 1.1F;

    private int frameStep = 1;

    private int adaptMode = 0;

    private float defaultScale = 1.0F;

    private int fastMode = 0;

    private int lowEnd = 0;

    private int spareCounter = 0;

    private int hdrEnabled = 0;

    private int unusedCounter = 0;

    private int minSamples = 1;

    private int maxItems = 1;

    private int maxRetries = 3;

    private int minRetries = 1;

    private boolean sizeCheckEnabled = true;

    private boolean pendingFlag = false;

    /**
     * A value of -1 means unset; hasCodes needs all three codes to differ from -1, and setCodes is
     * the only shown method that changes them.
     */
    private int widthCode = -1;

    private int heightCode = -1;

    private int levelCode = -1;

    private String tag = null;

    private int unusedIndex = -1;

    private boolean netEnabled = true;

    private boolean warmupFlag = false;

    private boolean debugFlag = false;

    private boolean calibrated = false;

    private int bitrateHint = 0;

    private int startIndex = 1;

    private int dynamicFlag = 0;

    private int connectTimeout = 15000;

    private int readTimeout = 2000;

    private int cacheFlag = 0;

    private List<AdaptSizeItem> pendingItems = new ArrayList<>();

    /**
     * Zero means no sync has happened yet, which hasNtpBaseTime and needsNtpSync rely on.
     */
    private long ntpBaseTime = 0L;

    /**
     * Local clock minus estimated server time, in ms; it stays 0 until the first sync, so
     * getNtpCurrentTime returns plain local time before then.
     */
    private long ntpOffset = 0L;

    /**
     * One hour in ms; an older sync makes needsNtpSync report true.
     */
    private long ntpValidityMs = 3600000L;

    private int requestRetries = 6;

    private int requestTimeout = 5000;

    private int retryLimit = 6;

    private int retryBackoff = 60000;

    private int cacheMaxAge = 0;

    private int pollTimeout = 5000;

    public static FileUtil2 getInstance() {
        // A hot patch, when present, supplies the instance; otherwise the holder's single instance
        // is returned.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1997, new Class[0], FileUtil2.class);
        if (result.isSupported)
            return (FileUtil2) result.result;
        // Touching ConfigHolder here triggers its class initialisation on first use, and the JVM
        // runs that initialisation once, so every caller gets the same object.
        return ConfigHolder.INSTANCE;
    }

    /**
     * Private so that the holder's field stays the only instance.
     */
    private FileUtil2() {}

    public static class ConfigHolder {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Created when ConfigHolder is initialised, not when FileUtil2 is loaded.
         */
        private static FileUtil2 INSTANCE = new FileUtil2();
    }

    public int getBaseTimeout() {
        return this.baseTimeout;
    }

    public int getRetryWait() {
        return this.retryWait;
    }

    public int getSampleSize() {
        return this.sampleSize;
    }

    public int getPollInterval() {
        return this.pollInterval;
    }

    public boolean isAdaptEnabled() {
        // Only the exact value 1 counts as enabled; 2 or -1 read as false.
        return (this.adaptEnabled == 1);
    }

    public int getMaxTimeout() {
        return this.maxTimeout;
    }

    public int getMaxWaitMillis() {
        // Converts the stored seconds to ms with int arithmetic.
        return this.maxWaitSeconds * 1000;
    }

    public int getIdleWait() {
        return this.idleWait;
    }

    public double getRatio() {
        return this.ratio;
    }

    public int getReportInterval() {
        return this.reportInterval;
    }

    public List<AdaptSizeItem> getAdaptItems() {
        // Returns the field itself, not a copy, so changes made by the caller are seen by every
        // other user of the singleton.
        return this.adaptItems;
    }

    public boolean isAdaptItemsEmpty() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2000, new Class[0], boolean.class);
        if (result.isSupported)
            return ((Boolean) result.result).booleanValue();
        // Skipped when a hot patch answers instead.
        return this.adaptItems.isEmpty();
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getMaxDelay() {
        return this.maxDelay;
    }

    public void setMaxDelay(int maxDelay) {
        this.maxDelay = maxDelay;
    }

    public int getPauseLevel() {
        return this.pauseLevel;
    }

    public int getResumeLevel() {
        return this.resumeLevel;
    }

    public int getQualityFlag() {
        return this.qualityFlag;
    }

    public int getSampleCount() {
        return this.sampleCount;
    }

    public int getRetryInterval() {
        return this.retryInterval;
    }

    public int getMinDelay() {
        return this.minDelay;
    }

    public void setMinDelay(int minDelay) {
        // Negative values are ignored and the previous delay is kept.
        if (minDelay >= 0)
            this.minDelay = minDelay;
    }

    public int getMaxFps() {
        return this.maxFps;
    }

    public boolean isCpuLevelOn() {
        return (this.cpuLevel == 1);
    }

    public boolean isGpuLevelOn() {
        return (this.gpuLevel == 1);
    }

    public boolean isThermalLevelOn() {
        return (this.thermalLevel == 1);
    }

    /**
     * Sets all four levels at once; only cpu, gpu and thermal are read back through the is...On
     * checks, each true only for 1.
     */
    public void setLevels(int cpu, int gpu, int mem, int thermal) {
        this.cpuLevel = cpu;
        this.gpuLevel = gpu;
        this.memLevel = mem;
        this.thermalLevel = thermal;
    }

    public void setGpuAndThermal(int gpu, int thermal) {
        this.gpuLevel = gpu;
        this.thermalLevel = thermal;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public boolean isScaleEnabled() {
        // Needs both a percent in 1 to 100 and scaleMode 1; getScaleRatio checks only the percent,
        // so it may return a factor below 1.0 even when this is false.
        return (this.scalePercent >= 1 && this.scalePercent <= 100 && this.scaleMode == 1);
    }

    // Percentage in [1, 100] as a factor, otherwise no scaling
    public float getScaleRatio() {
        // Example: scalePercent 75 gives 0.75F, while 0 or 150 falls back to 1.0F.
        return (this.scalePercent >= 1 && this.scalePercent <= 100) ? (this.scalePercent / 100.0F) : 1.0F;
    }

    public int getSampleRate() {
        return this.sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public boolean isHardwareFlag() {
        return (this.hardwareFlag == 1);
    }

    public void setEncodeMode(int encodeMode) {
        this.encodeMode = encodeMode;
    }

    public void setDecodeMode(int decodeMode) {
        this.decodeMode = decodeMode;
    }

    public boolean isWidthFlag() {
        return (this.widthFlag == 1);
    }

    public int getMinHeight() {
        return this.minHeight;
    }

    /**
     * The first argument goes into widthFlag, which isWidthFlag reads as true only when it is 1,
     * and the second goes into minHeight.
     */
    public void setMinSize(int minSize, int maxSize) {
        this.widthFlag = minSize;
        this.minHeight = maxSize;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public boolean isSoftCodec() {
        return (this.softCodec == 1);
    }

    public void setSoftCodec(int softCodec) {
        this.softCodec = softCodec;
    }

    public boolean isFastFlag() {
        return (this.fastFlag == 1);
    }

    public void setFastFlag(int fastFlag) {
        this.fastFlag = fastFlag;
    }

    public void setSizeStepW(int sizeStepW) {
        this.sizeStepW = sizeStepW;
    }

    public void setScaleFactors(int mode, int percent) {
        this.scaleMode = mode;
        this.scalePercent = percent;
    }

    public int getBufferSize() {
        return this.bufferSize;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    /**
     * Argument order is height, width, level, which differs from the order of the getters below.
     */
    public void setCodes(int heightCode, int widthCode, int levelCode) {
        this.heightCode = heightCode;
        this.widthCode = widthCode;
        this.levelCode = levelCode;
    }

    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
    }

    public boolean isHdrEnabled() {
        return (this.hdrEnabled == 1);
    }

    public void setHdrEnabled(boolean hdrEnabled) {
        // Stored as 1 or 0 so that isHdrEnabled can use the same equals-1 test as the other int
        // flags.
        if (hdrEnabled) {
            this.hdrEnabled = 1;
        } else {
            this.hdrEnabled = 0;
        }
    }

    public boolean isFastMode() {
        return (this.fastMode == 1);
    }

    public int getMinSamples() {
        return this.minSamples;
    }

    public int getMaxRetries() {
        return this.maxRetries;
    }

    public int getMinRetries() {
        return this.minRetries;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setSizeBase(int sizeBase) {
        this.sizeBase = sizeBase;
    }

    public void setScaleLow(float scaleLow) {
        this.scaleLow = scaleLow;
    }

    public void setScaleHigh(float scaleHigh) {
        this.scaleHigh = scaleHigh;
    }

    public void setFrameStep(int frameStep) {
        this.frameStep = frameStep;
    }

    public void setCalibrated(boolean calibrated) {
        this.calibrated = calibrated;
    }

    public boolean isCalibrated() {
        return this.calibrated;
    }

    public void setNetEnabled(boolean netEnabled) {
        this.netEnabled = netEnabled;
    }

    public void setSizeCheckEnabled(boolean sizeCheckEnabled) {
        this.sizeCheckEnabled = sizeCheckEnabled;
    }

    public boolean isPendingFlag() {
        return this.pendingFlag;
    }

    public int getWidthCode() {
        return this.widthCode;
    }

    public int getHeightCode() {
        return this.heightCode;
    }

    public int getLevelCode() {
        return this.levelCode;
    }

    public boolean hasCodes() {
        // True only after setCodes has given all three codes a value other than -1.
        return (this.widthCode != -1 && this.heightCode != -1 && this.levelCode != -1);
    }

    public int getBitrateHint() {
        return this.bitrateHint;
    }

    public int getStartIndex() {
        return this.startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public boolean isDynamicFlag() {
        return (this.dynamicFlag == 1);
    }

    public int getConnectTimeout() {
        return this.connectTimeout;
    }

    public int getReadTimeout() {
        return this.readTimeout;
    }

    public void setTimeouts(int dynamicFlag, int readTimeout, int connectTimeout) {
        // Argument order is flag, read timeout, connect timeout; passing them swapped gives no
        // error because all three are ints.
        this.dynamicFlag = dynamicFlag;
        this.readTimeout = readTimeout;
        this.connectTimeout = connectTimeout;
    }

    public boolean isCacheFlag() {
        return (this.cacheFlag == 1);
    }

    public List<AdaptSizeItem> getPendingItems() {
        // Like getAdaptItems, this hands out the live list rather than a copy.
        return this.pendingItems;
    }

    public boolean isPendingItemsEmpty() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2003, new Class[0], boolean.class);
        if (result.isSupported)
            return ((Boolean) result.result).booleanValue();
        return this.pendingItems.isEmpty();
    }

    public boolean hasNtpBaseTime() {
        // Relies on 0 as the never-synced marker, so a sync whose base plus cost adds up to
        // exactly 0 reads as not synced.
        return (this.ntpBaseTime != 0L);
    }

    // A sync is due when none happened yet or the last one is older than the validity window
    public boolean needsNtpSync() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2006, new Class[0], boolean.class);
        if (result.isSupported)
            return ((Boolean) result.result).booleanValue();
        // Example: after a sync that set the base to 10,050, this stays false until the estimated
        // server time passes 3,610,050; with no sync at all it is true right away.
        return (!hasNtpBaseTime() || getNtpCurrentTime() - this.ntpBaseTime > this.ntpValidityMs);
    }

    public void syncNtp(long baseTime, long networkCost) {
        if (PatchProxy.proxy(new Object[] { new Long(baseTime), new Long(networkCost) }, this, changeQuickRedirect, false, 2007, new Class[] { long.class, long.class }, void.class).isSupported)
            return;
        // The network cost is added so the base reflects server time at arrival; baseTime 10,000
        // with cost 50 gives 10,050.
        this.ntpBaseTime = baseTime + networkCost;
        // Difference between the local clock and the server time
        this.ntpOffset = System.currentTimeMillis() - this.ntpBaseTime;
        MediaLogger.log("HttpRequester", "momoNtpTimeMs " + this.ntpOffset + " / cost " + networkCost);
    }

    public long getNtpCurrentTime() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2008, new Class[0], long.class);
        if (result.isSupported)
            return ((Long) result.result).longValue();
        // Continuing the example, with local time 10,300 at sync the offset is 250, so a later
        // local reading of 11,300 yields 11,050.
        return System.currentTimeMillis() - this.ntpOffset;
    }

    public int getRequestRetries() {
        return this.requestRetries;
    }

    public void setRequestRetries(int requestRetries) {
        this.requestRetries = requestRetries;
    }

    public int getRequestTimeout() {
        return this.requestTimeout;
    }

    public void setRequestTimeout(int requestTimeout) {
        this.requestTimeout = requestTimeout;
    }

    public int getRetryLimit() {
        return this.retryLimit;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    public int getRetryBackoff() {
        return this.retryBackoff;
    }

    public void setRetryBackoff(int retryBackoff) {
        this.retryBackoff = retryBackoff;
    }

    public int getCacheMaxAge() {
        return this.cacheMaxAge;
    }

    public void setCacheMaxAge(int cacheMaxAge) {
        this.cacheMaxAge = cacheMaxAge;
    }

    public int getPollTimeout() {
        return this.pollTimeout;
    }

    public void setPollTimeout(int pollTimeout) {
        this.pollTimeout = pollTimeout;
    }

    /**
     * Inner rather than static, so each item is tied to an enclosing FileUtil2 instance; its three
     * fields are package-private and read through the getters.
     */
    public class AdaptSizeItem implements Comparable {
        public static ChangeQuickRedirect changeQuickRedirect;

        Integer bitrate;

        int width;

        int height;

        @Override
        public int compareTo(Object o) {
            PatchProxyResult result = PatchProxy.proxy(new Object[] { o }, this, changeQuickRedirect, false, 2011, new Class[] { Object.class }, int.class);
            if (result.isSupported)
                return ((Integer) result.result).intValue();
            // Casts without a type check, so comparing against anything other than an
            // AdaptSizeItem throws ClassCastException.
            return compareBitrate((FileUtil2.AdaptSizeItem) o);
        }

        // Descending order by bitrate
        public int compareBitrate(AdaptSizeItem o) {
            PatchProxyResult result = PatchProxy.proxy(new Object[] { o }, this, changeQuickRedirect, false, 2009, new Class[] { AdaptSizeItem.class }, int.class);
            if (result.isSupported)
                return ((Integer) result.result).intValue();
            // The argument is compared against this item, which reverses the usual order: sorting
            // items with bitrates 800 and 1200 yields 1200 first. Both bitrates must be non-null
            // because Integer.compareTo unboxes them.
            return o.getBitrate().compareTo(getBitrate());
        }

        public Integer getBitrate() {
            return this.bitrate;
        }

        public int getWidth() {
            return this.width;
        }

        public int getHeight() {
            return this.height;
        }

        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2010, new Class[0], String.class);
            if (result.isSupported)
                return (String) result.result;
            // Concatenation prints a null bitrate as the text null instead of throwing.
            return "AdaptSizeItem{br=" + this.bitrate + ", w=" + this.width + ", h=" + this.height + '}';
        }
    }
}
