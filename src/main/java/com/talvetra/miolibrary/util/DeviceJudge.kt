package com.talvetra.miolibrary.util

import android.app.ActivityManager
import android.content.Context
import android.os.BatteryManager
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.view.Choreographer

/**
 * Device and app metrics for the core event: app CPU, frame rate, memory and battery.
 */
object DeviceJudge {

    /**
     * Baselines taken when the object initializes, so the first getCpuRate covers the time since
     * then.
     */
    private var lastCpuTime = Process.getElapsedCpuTime()
    private var lastWallTime = SystemClock.elapsedRealtime()

    /**
     * Written on the main thread and read from any thread.
     */
    @Volatile
    private var frames = 0
    private var frameCount = 0
    private var frameWindowStart = 0L
    private var monitoring = false

    /** Metrics are collected only while the app shows an activity. */
    fun canCollect(context: Context): Boolean {
        return ActivityCounter.count > 0
    }

    /** Percent of one CPU core that this process used since the last call. */
    @Synchronized
    fun getCpuRate(context: Context): Float {
        val cpu = Process.getElapsedCpuTime()
        val wall = SystemClock.elapsedRealtime()
        // For example, 50 ms of CPU over 200 ms of wall time gives 25. Several busy threads can
        // push it above 100. If no wall time has passed, the rate is 0.
        val rate = if (wall > lastWallTime) (cpu - lastCpuTime) * 100f / (wall - lastWallTime) else 0f
        lastCpuTime = cpu
        lastWallTime = wall
        return rate
    }

    /** Frames drawn in the last whole second, once startMonitor ran. */
    fun getFrames(): Int = frames

    /** Free memory of the device, in megabytes. */
    fun getAvailMemory(context: Context): Long {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return 0
        val info = ActivityManager.MemoryInfo()
        am.getMemoryInfo(info)
        // Bytes to megabytes: 1024 * 1024.
        return info.availMem / (1024 * 1024)
    }

    /** Memory this process uses (total PSS), in megabytes. */
    fun getMemUsage(context: Context): Long {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return 0
        val infos = am.getProcessMemoryInfo(intArrayOf(Process.myPid()))
        // totalPss is in kilobytes, hence the division by 1024.
        return if (infos.isNullOrEmpty()) 0 else infos[0].totalPss / 1024L
    }

    /** Battery level in percent. */
    fun getBattery(context: Context): Int {
        // 0 when the battery service is not available.
        val bm = context.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager ?: return 0
        return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
    }

    /** Starts counting drawn frames on the main thread; later calls do nothing. */
    @Synchronized
    fun startMonitor() {
        if (monitoring) {
            return
        }
        // Set before posting, so a second call made while the post is pending also returns.
        monitoring = true
        Handler(Looper.getMainLooper()).post {
            Choreographer.getInstance().postFrameCallback(object : Choreographer.FrameCallback {
                override fun doFrame(frameTimeNanos: Long) {
                    // Frame time in ms. Each window restarts at the frame that closes it, so
                    // frames holds the count of about one second, that closing frame included.
                    val now = frameTimeNanos / 1_000_000
                    if (frameWindowStart == 0L) {
                        frameWindowStart = now
                    }
                    frameCount++
                    if (now - frameWindowStart >= 1000) {
                        frames = frameCount
                        frameCount = 0
                        frameWindowStart = now
                    }
                    // Re-posts itself every frame, so counting goes on for the life of the
                    // process.
                    Choreographer.getInstance().postFrameCallback(this)
                }
            })
        }
    }
}
