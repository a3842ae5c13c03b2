/*
 * Reads device network and memory state, using a weakly held Context for the system services.
 * getNetWorkType and isWifi query the active connection, and getAvailMemory reads free system RAM,
 * while the static getMemory and getCpuPer need no Context. Once release clears the reference, or
 * the Context is collected, the Context-based methods return null, false or 0.
 */
package tv.danmaku.ijk.media.logManger;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

public class NetUtil {

    /**
     * Flag indicating that we're on the Wifi network.
     */
    public static final String NETWORK_TYPE_WIFI = "wifi";

    /**
     * Flag indicating that we're on the Mobile network.
     */
    public static final String NETWORK_TYPE_MOBILE = "mobile";

    /**
     * Weak so this helper does not keep an Activity or other Context alive; every Context-based
     * call has to cope with it being cleared.
     */
    private WeakReference<Context> mContextRef;

    public NetUtil(Context context) {
        this.mContextRef = new WeakReference<Context>(context);
    }

    protected Context getContext() {
        if (mContextRef == null) {
            return null;
        }
        return mContextRef.get() != null ? mContextRef.get() : null;
    }

    protected void releaseContext() {
        if (mContextRef != null) {
            mContextRef.clear();
        }
    }

    /**
     * Returns wifi or mobile only for those two connection types; no active network, any other
     * type, or a missing Context gives null.
     */
    public String getNetWorkType() {
        if (getContext() != null)
        {
            ConnectivityManager connectivityManager = (ConnectivityManager) getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // 获取当前活跃的网络信息
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null) {
                if (activeNetInfo.getType() == (ConnectivityManager.TYPE_WIFI))
                    return NETWORK_TYPE_WIFI;
                else if (activeNetInfo.getType() == (ConnectivityManager.TYPE_MOBILE))
                    return NETWORK_TYPE_MOBILE;
            }
        }
        return null;
    }

    public boolean isWifi() {
        return NETWORK_TYPE_WIFI.equals(getNetWorkType());
    }

    public long getAvailMemory() {
        long result = 0;

        try {
            /*
             * The MemoryInfo is used to get the info about RAM.
             * The ActivityManager for retrieving the memory info.
             * The activityManager is registered by every process (process == application)
             * and can be retrieved from the context if you pass the argument
             * Context.ACTIVITY_SERVICE.
             */
            ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

            // get the system info about the available/free memory
            activityManager.getMemoryInfo(memoryInfo);

            // Converts bytes to mebibytes with integer division, so 1,610,612,736 bytes becomes
            // 1536 and anything under 1 MiB becomes 0.
            result = memoryInfo.availMem / (1024 * 1024);
        } catch (Throwable throwable) {
        }

        // Stays 0 when the Context is gone or the query throws, because the catch swallows every
        // Throwable.
        return result;
    }

    /**
     * Runs a shell command, waits for it, joins its output lines with spaces, and parses a number
     * from the first four characters found 43 characters before the package name. A nonzero exit
     * is only printed, and an interrupt or any other exception prints a message and returns 0.0.
     */
    public static double getCpuPer(String packageName) throws IOException {
        double per = 0.0;
        Process exec = null;
        try {
            exec = Runtime.getRuntime().exec("adb shell top -n 1| grep " + packageName);
            try {
                if (exec.waitFor() != 0) {
                    System.err.println("exit value = " + exec.exitValue());
                }
                BufferedReader buffereader = new BufferedReader(new InputStreamReader(exec.getInputStream()));
                StringBuffer stringBuffer = new StringBuffer();
                String line;
                for (; (line = buffereader.readLine()) != null; ) {
                    stringBuffer.append(line + " ");
                }
                line = stringBuffer.toString();
                int start = line.indexOf(packageName);
                int end = line.indexOf(packageName);

                String mid = line.substring(start - 43, end);
                per = Double.parseDouble(mid.substring(0, 4).trim());
            } catch (InterruptedException e) {
                System.err.println(e);
            } finally {
                try {
                    exec.destroy();
                } catch (Exception e2) {
                }
            }
        } catch (Exception e3) {
            System.out.print("请检查设备是否连接");
        }
        return per;
    }

    /**
     * Unlike getAvailMemory, this measures the calling process rather than the whole device, and
     * it needs no Context.
     */
    public static int getMemory() {
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);

        // 以 PSS 作为应用程序占用内存的大小（已包含私有与按比例分摊的共享部分），结果的单位是 KB
        int result = memoryInfo.getTotalPss();

        return result;
    }

    /**
     * After this the instance cannot recover its Context, so a new NetUtil is needed to query
     * network or memory state again.
     */
    public void release() {
        releaseContext();
    }
}
