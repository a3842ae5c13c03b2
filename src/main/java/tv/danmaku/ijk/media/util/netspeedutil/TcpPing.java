/*
 * Measures TCP round-trip latency to a host as a speed-test task. doPingTask submits the pingable
 * callable to the shared media pool once per round, waits up to the timeout, paces rounds to the
 * interval and records one result per round. Each call resolves the domain, opens a new socket to
 * port 80, writes one byte and closes it. The worker and the loop share the socket, start time and
 * RTT fields, so rounds must not overlap.
 */
package tv.danmaku.ijk.media.util.netspeedutil;

import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class TcpPing implements SpeedTask {

    private String domain;
    private int messageSize;
    private long mStartTime;
    private int port = 80;
    private Thread pingThread;
    private Socket mSocket;
    private ByteBuffer mDumpBuffer = null;
    private long mRttTime = 0;
    private String mCdnIp = "";
    private int mPingCount = 0;
    private int mTimeout = 500;
    private int mInterValTime = 500;
    private boolean mTaskQuit = false;

    private ArrayList<Long> mRttTimeArray;
    private OnPingCompleteListener mOnPingCompleteListener;

    /**
     * messageSize sets the buffer capacity, though only its first byte is ever sent; the ping
     * count must not be negative, since doPingTask counts it down to zero.
     */
    public TcpPing(String domain, int messageSize, int PingCountInt, int TimeOutInt, int IntervalTimeInt) throws IOException, InterruptedException {
        this.domain = domain;
        this.messageSize = messageSize;
        mDumpBuffer = ByteBuffer.allocate(messageSize);
        mPingCount = PingCountInt;
        mRttTimeArray = new ArrayList<>(mPingCount);

        mTimeout = TimeOutInt;
        mInterValTime = IntervalTimeInt;
    }

    public void initChannel(String ip) throws IOException {

        if (!TextUtils.isEmpty(ip)) {
            mSocket = new Socket();
            mCdnIp = ip;
            mSocket.connect(new InetSocketAddress(ip, port), mTimeout);
        }
    }

    private String getCdnIp() throws IOException {

        // The clock starts before the DNS lookup, so each RTT covers resolution, connect and the
        // write.
        mStartTime = System.nanoTime();
        InetAddress addr = InetAddress.getByName(domain);
        String ip = addr.getHostAddress();
        return ip;
    }

    /**
     * Writes the buffer's first byte, or nothing when the buffer is empty; the buffer's
     * position is left as it is, so every ping writes the same data.
     */
    public void ping(ByteBuffer buffer) throws IOException {

        OutputStream stream = mSocket.getOutputStream();
        stream.write(buffer.array(), 0, Math.min(1, buffer.capacity()));
        // Closing here means every ping opens a new connection in initChannel.
        mSocket.close();
        mRttTime = System.nanoTime() - mStartTime;
    }

    @Override
    public ResultBean startTask(String filepath) {
        return doPingTask();
    }

    @Override
    public int stopTestSpeed() {
        // The flag is only checked at the top of the loop, so a running round finishes first.
        mTaskQuit = true;
        return 0;
    }

    @Override
    public long getSendSize() {
        return 0;
    }

    @Override
    public int releaseTask() {
        return 0;
    }

    @Override
    public void setOnPushCompleteListener(OnPushCompleteListener onPushCompleteListener) {

    }

    @Override
    public void setOnPingCompleteListener(OnPingCompleteListener onPingCompleteListener) {
        mOnPingCompleteListener = onPingCompleteListener;
    }

    public void setTaskQuit() {
        mTaskQuit = true;
    }

    public ResultBean doPingTask() {
        long startTime = System.currentTimeMillis();
        ResultBean pingResult = new ResultBean();
        pingResult.setIp("");
        pingResult.setCdnip("");
        int pingCount = mPingCount;
        int errcode = 0;

        while (pingCount != 0 && !mTaskQuit) {
            Future<Long> ret = MediaThreadUtils.submit(pingable);
            // A null Future skips the round without using up a count, so the loop retries until a
            // submission succeeds or the task is quit.
            if (ret == null) {
                continue;
            }
            long rtt = -1;
            try {
                long lastTime = System.currentTimeMillis();
                // A ping still running when the timeout hits counts as failed, and the loop
                // waits for it to end before the next ping uses the shared socket and timing
                // fields.
                rtt = ret.get(mTimeout, TimeUnit.MILLISECONDS);
                long nowTime = System.currentTimeMillis();
                long currentTime = nowTime - lastTime;
                // wait out the rest of the interval before the next ping
                if (currentTime > 0 && currentTime < mInterValTime) {
                    Thread.sleep(mInterValTime - currentTime);
                }
            } catch (ExecutionException e) {
                e.printStackTrace();
                // errcode stays 1 once any round fails, even if later rounds succeed.
                errcode = 1;
                rtt = -1;
            } catch (InterruptedException e) {
                e.printStackTrace();
                errcode = 1;
                rtt = -1;
            } catch (TimeoutException te) {
                te.printStackTrace();
                errcode = 1;
                rtt = -1;
                try {
                    ret.get();
                } catch (ExecutionException | InterruptedException ignored) {
                }
            } finally {
                // Every round adds one entry, so three pings where the second timed out give a
                // list like [12, -1, 15].
                pingCount--;
                mRttTimeArray.add(rtt);
            }
        }

        // 返回值
        pingResult.setErrcode(errcode);
        // The IP of the last connection attempt, set even when that connect failed, or empty when
        // none was tried.
        pingResult.setCdnip(mCdnIp);
        pingResult.setIp(NetWorkUtil.getIpaddr());
        pingResult.setRtt(mRttTimeArray);
        return pingResult;
    }

    private boolean isBlocking() {
        return false;
    }

    Callable<Long> pingable = new Callable<Long>() {

        @Override
        public Long call() throws Exception {

            String cdnIp = getCdnIp();
            initChannel(cdnIp);
            if (mDumpBuffer != null) {
                ping(mDumpBuffer);
            }
            // Converts nanoseconds to whole milliseconds by truncating division: 42,700,000 ns
            // gives 42.
            return mRttTime / 1000000;

        }
    };

}
