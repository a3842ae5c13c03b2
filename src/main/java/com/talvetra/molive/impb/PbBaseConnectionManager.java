/*
 * Drives reconnection for an IM session service. After a disconnect, waitRelogin calls relogin,
 * which posts handler message 149 so the service's startConnect runs again; it changes server
 * address on every second attempt and steps through the backoff levels in LEVEL. One handler on
 * the service's main looper carries three messages: 147 closes the whole relogin window after
 * timeoutMillis, 148 marks a connect timeout, and 149 starts the next attempt. A successful login
 * (reloginSuccess) or an auth failure (authFailed) clears counters, levels and pending messages
 * through resetRelogin. Results are published as ServerEventPoster codes and in the static
 * ImStatus fields.
 */
package com.talvetra.molive.impb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.talvetra.im.client.IConnectionEventListener;
import com.talvetra.im.client.IMessageHandler;
import com.talvetra.im.client.packet.Packet;
import com.talvetra.molive.impb.bean.UserSessionIMServer;
import com.talvetra.molive.impb.event.ServerEventPoster;
import com.talvetra.molive.impb.packet.PbPacket;
import com.talvetra.molive.utils.NetworkUtils;
import com.lanritia.cache.LinkLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class PbBaseConnectionManager implements IConnectionEventListener, IMessageHandler {
    public static ChangeQuickRedirect changeQuickRedirect;
    private PbBaseSessionService sessionService = null;
    private Context context = null;
    private NetChangeBrocastReceiver netChangeReceiver = null;

    /**
     * Ordered backoff stages, indexed by levelIndex: LEVEL_0 retries after 1 s up to 5 times, then
     * LEVEL_1 retries every 5 s and, because it loops, never runs out.
     */
    private LEVEL[] levels = new LEVEL[]{LEVEL.LEVEL_0, LEVEL.LEVEL_1};

    private int levelIndex;
    /**
     * Position in addresses of the host picked last; relogin advances it before each pick.
     */
    private int addressIndex = 0;
    /**
     * Attempts since the last resetRelogin; the value 0 marks the start of a new relogin window.
     */
    private int reloginCount = 0;
    /**
     * Time at which the first attempt of the current window started; connectTime is the time
     * elapsed since then, measured at each attempt.
     */
    private long connectStartTime;
    private long connectTime;
    /**
     * Length of the whole relogin window in milliseconds, from the constructor's seconds argument
     * times 1000.
     */
    private final long timeoutMillis;

    private boolean isRelogining = false;
    /**
     * Cleared by handleFailure, and by updateLoginState when login completes after the 147 window
     * timer has already fired.
     */
    private boolean isReady = true;
    private boolean connectTimeoutFlag = false;
    /**
     * Set when message 147 fires; if it is still set when login state 2 arrives, that login is
     * turned into failure 1.
     */
    private boolean reloginTimeoutFlag = false;
    /**
     * Sampled once in the constructor; waitRelogin schedules nothing while it is false.
     */
    private boolean networkAvailable = true;
    /**
     * Blocks waitRelogin after an AuthorException until reloginSuccess or demoteRelogin clears it.
     */
    private boolean authFailed = false;
    /**
     * Once kick() sets it, waitRelogin stops scheduling attempts; only the constructor sets it to
     * false.
     */
    private boolean kicked = false;

    protected ArrayList<WeightedHost> addresses = new ArrayList<>();
    private Handler handler = null;

    /**
     * Runs one step of the relogin schedule, working from the levelIndex field. It checks the
     * window, arms the 147 timer, may switch host, then either posts 149 or moves to the next
     * level.
     */
    private void relogin(int levelIndex) {
        if (!PatchProxy.proxy(new Object[]{levelIndex}, this, changeQuickRedirect, false, 7913, new Class[]{int.class}, Void.TYPE).isSupported) {
            LinkLog.logConnection("PbBaseConnectionManager#relogin, connectTime: " + this.connectTime);
            // connectTime was measured at the previous attempt, so once it reaches timeoutMillis
            // the window is over: levels are reset and failure 7 is posted instead of another
            // attempt.
            if (this.connectTime >= this.timeoutMillis) {
                LinkLog.logConnection("PbBaseConnectionManager#relogin, connectTimeout: " + this.reloginCount + ", " + this.connectTime);
                this.cancelRelogin();
                this.handleFailure(7);
            } else {
                LinkLog.logConnection("PbBaseConnectionManager#relog，重试次数: " + this.reloginCount);
                // The test uses the count before the increment. On the first attempt of a window
                // it stamps the start time and arms 147, so with timeout 30 the window ends 30000
                // ms later. Later attempts re-arm 147 only if none is pending.
                if (this.reloginCount++ == 0) {
                    this.connectStartTime = System.currentTimeMillis();
                    this.handler.sendEmptyMessageDelayed(147, this.timeoutMillis);
                    ImStatus.reloginSeconds = 0L;
                } else if (!this.handler.hasMessages(147)) {
                    this.handler.sendEmptyMessageDelayed(147, this.timeoutMillis);
                }

                // Elapsed time is published in whole seconds, for example 4500 ms gives 4.
                this.connectTime = System.currentTimeMillis() - this.connectStartTime;
                ImStatus.reloginSeconds = this.connectTime / 1000L;
                ImStatus.reloginCount = this.reloginCount;
                // every second retry moves on to another server address
                if (this.addresses != null && this.addresses.size() > 0 && this.reloginCount % 2 == 0) {
                    // addressIndex advances once per pick and wraps. With 3 hosts and index 0,
                    // host 1 is chosen and the index becomes 1.
                    int nextIndex = this.addressIndex = (this.addressIndex + 1) % this.addresses.size();
                    if (nextIndex < this.addresses.size()) {
                        WeightedHost host = (WeightedHost) this.addresses.get(this.addressIndex);
                        if (this.addressIndex > this.addresses.size() - 1) {
                            this.addressIndex = 0;
                        }

                        if (host != null) {
                            // If the connection configuration has reconHost set, this rotation
                            // only clears that flag and keeps the current host. Otherwise the
                            // picked host and port go into the configuration that the next
                            // ConnectTask reads.
                            if (this.sessionService.isReconHost()) {
                                this.sessionService.setReconHost(false);
                            } else {
                                this.sessionService.setHostAndPort(host.host, host.port);
                            }

                            LinkLog.logConnection("PbBaseConnectionManager#changeAddress_host：" + host.host);
                            LinkLog.logConnection("PbBaseConnectionManager#changeAddress_port：" + host.port);
                        }
                    }
                }

                // While the current level can repeat, message 149 is posted after its wait (1000
                // ms for LEVEL_0, 5000 ms for LEVEL_1) and leads to startConnect. Example: the 6th
                // call at LEVEL_0 gets false, levelIndex becomes 1, and the recursive call counts
                // as attempt 7 and posts 149 after 5000 ms.
                LEVEL level = this.levels[this.levelIndex];
                if (level.checkCanRepeat()) {
                    this.handler.sendEmptyMessageDelayed(149, level.waitTime());
                } else {
                    int nextLevel = this.levelIndex + 1;
                    this.levelIndex = nextLevel;
                    // Reached only when the last level stops repeating. The index is clamped so
                    // levels[levelIndex] stays in range, and failure 7 is reported.
                    if (nextLevel >= this.levels.length) {
                        this.levelIndex = this.levels.length - 1;
                        this.cancelRelogin();
                        this.handleFailure(7);
                    } else {
                        this.relogin(nextLevel);
                    }
                }

            }
        }
    }

    /**
     * Returns the manager to idle after a success, an auth failure or a release. It also removes
     * the 147 window timer, which cancelRelogin leaves in place, so a late timeout cannot report
     * failure 1 afterwards.
     */
    private void resetRelogin() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7914, new Class[0], Void.TYPE).isSupported) {
            this.isReady = true;
            this.reloginTimeoutFlag = false;
            this.connectTimeoutFlag = false;
            this.connectTime = 0L;
            this.connectStartTime = 0L;
            this.reloginCount = 0;
            this.cancelRelogin();
            this.handler.removeMessages(147);
        }
    }

    /**
     * Drops the pending attempt (149) and goes back to LEVEL_0. Only levels up to levelIndex are
     * reset, because levels above it have not been counted since the last cancel. It then posts
     * event 4.
     */
    private void cancelRelogin() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7915, new Class[0], Void.TYPE).isSupported) {
            LinkLog.logConnection("PbBaseConnectionManager#cancleRelogin");
            this.handler.removeMessages(149);

            for (int i = 0; i <= this.levelIndex; ++i) {
                this.levels[i].reset();
            }

            this.levelIndex = 0;
            ServerEventPoster.postEvent(4);
        }
    }

    /**
     * Shared failure path. Causes used here: 1 when the relogin window times out, 3 for an auth
     * failure, 7 for a connect timeout or an exhausted schedule. The service's onConnectFailed
     * stops the packet dispatcher.
     */
    private void handleFailure(int cause) {
        if (!PatchProxy.proxy(new Object[]{cause}, this, changeQuickRedirect, false, 7916, new Class[]{int.class}, Void.TYPE).isSupported) {
            ServerEventPoster.postEvent(cause);
            this.isReady = false;
            ImStatus.connected = false;
            this.sessionService.onConnectFailed();
        }
    }

    /**
     * Status 1 clears the relogin-timeout flag and posts 4. Status 2 completes the login unless
     * 147 already fired, in which case it reports failure 1 and returns before event 0. Event 0
     * follows status 1, a successful status 2 and any other value.
     */
    private void updateLoginState(int status) {
        if (!PatchProxy.proxy(new Object[]{status}, this, changeQuickRedirect, false, 7917, new Class[]{int.class}, Void.TYPE).isSupported) {
            if (status == 1) {
                this.reloginTimeoutFlag = false;
                ServerEventPoster.postEvent(4);
            } else if (status == 2) {
                this.connectTimeoutFlag = false;
                this.isReady = !this.reloginTimeoutFlag;
                if (!this.isReady) {
                    ImStatus.connected = false;
                    this.handleFailure(1);
                    return;
                }

                ImStatus.connected = true;
                ImStatus.errorMessage = "";
                ServerEventPoster.postEvent(5);
            }
            ServerEventPoster.postEvent(0);
        }
    }

    /**
     * Removes the auth-failure block and, if the schedule had moved to LEVEL_1, restarts it from
     * LEVEL_0.
     */
    public void demoteRelogin() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7918, new Class[0], Void.TYPE).isSupported) {
            this.authFailed = false;
            if (this.levelIndex > 0) {
                this.cancelRelogin();
            }

        }
    }

    /**
     * The session service is also the Context, since an Android Service is one; timeout is in
     * seconds. The connectivity receiver registered here stays registered until release(true). The
     * handler runs on the main looper, so the timer messages and startConnect calls happen on the
     * main thread, while ConnectTask callbacks come from a pool thread.
     */
    public PbBaseConnectionManager(PbBaseSessionService sessionService, long timeout) {
        this.sessionService = sessionService;
        this.context = sessionService;
        this.timeoutMillis = timeout * 1000L;
        this.levelIndex = 0;
        this.kicked = false;
        this.networkAvailable = NetworkUtils.isNetworkConnected(sessionService.getApplicationContext());
        this.netChangeReceiver = new NetChangeBrocastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.context.registerReceiver(this.netChangeReceiver, filter);
        ImStatus.connected = true;
        ImStatus.loggedIn = false;
        this.handler = new Handler(this.context.getMainLooper()) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void handleMessage(Message message) {
                if (!PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 7926, new Class[]{Message.class}, Void.TYPE).isSupported) {
                    // Only 149 reaches startConnect below: the other cases return, and the empty
                    // case 149 leaves the switch.
                    switch (message.what) {
                        default:
                            return;
                        case 147:
                            PbBaseConnectionManager.this.reloginTimeoutFlag = true;
                            PbBaseConnectionManager.this.handleFailure(1);
                            return;
                        case 148:
                            PbBaseConnectionManager.this.connectTimeoutFlag = true;
                            PbBaseConnectionManager.this.handleFailure(7);
                            return;
                        case 149:
                    }
                    PbBaseConnectionManager.this.sessionService.startConnect();
                }
            }
        };
    }

    public void kick() {
        this.kicked = true;
    }

    /**
     * Connection-level success callback: it completes both login-state steps and then posts event
     * 9.
     */
    @Override
    public void onConnectSuccess() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7921, new Class[0], Void.TYPE).isSupported) {
            this.markLoginSuccess();
            ServerEventPoster.postEvent(9);
        }
    }

    /**
     * The order matters: step 1 clears reloginTimeoutFlag, so step 2 here always ends in the
     * connected state.
     */
    private void markLoginSuccess() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7922, new Class[0], Void.TYPE).isSupported) {
            this.updateLoginState(1);
            this.updateLoginState(2);
        }
    }

    /**
     * Called from the service's onLoginSuccess once connectAndLogin returns. It resets the
     * schedule, runs only login state 1 (events 4 and 0), and clears the auth-failure block.
     */
    public void reloginSuccess() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7909, new Class[0], Void.TYPE).isSupported) {
            LinkLog.logConnection("PbBaseConnectionManager#reloginSuccess");
            this.resetRelogin();
            this.updateLoginState(1);
            this.isRelogining = true;
            this.authFailed = false;
        }
    }

    /**
     * Entry point from the service's disconnect(true). It does nothing while the network flag is
     * false, after an auth failure, or after kick().
     */
    public void waitRelogin() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7910, new Class[0], Void.TYPE).isSupported) {
            this.isRelogining = false;
            if (this.networkAvailable && !this.authFailed && !kicked) {
                this.relogin(this.levelIndex);
            }
        }
    }

    /**
     * Resets first so that no pending attempt or window timer survives. It then blocks further
     * relogins and reports cause 3.
     */
    public void authFailed(String error) {
        if (!PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 7912, new Class[]{String.class}, Void.TYPE).isSupported) {
            this.resetRelogin();
            this.authFailed = true;
            this.handleFailure(3);
        }

    }

    /**
     * Replaces the host list. Any entry whose cast throws is logged and skipped. addressIndex is
     * kept, and the next pick wraps it with the new size: index 4 with 3 hosts picks (4+1)%3 = 2.
     */
    public void initAddress(List<WeightedHost> addrs) {
        if (!PatchProxy.proxy(new Object[]{addrs}, this, changeQuickRedirect, false, 7911, new Class[]{List.class}, Void.TYPE).isSupported) {
            this.addresses.clear();

            for (int i = 0; i < addrs.size(); ++i) {
                try {
                    WeightedHost weightedHost = (WeightedHost) addrs.get(i);
                    this.addresses.add(weightedHost);
                } catch (Exception e) {
                    LinkLog.logConnection("PbBaseConnectionManager#initAddress: " + e);
                }
            }

        }
    }

    /**
     * With false (as releaseResources uses it) the connectivity receiver stays registered. With
     * true it is unregistered and the field is nulled, so a second call does not unregister it
     * again.
     */
    public void release(boolean stopService) {
        if (!PatchProxy.proxy(new Object[]{new Byte(stopService ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7908, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            this.resetRelogin();
            if (stopService && this.netChangeReceiver != null) {
                this.context.unregisterReceiver(this.netChangeReceiver);
                this.netChangeReceiver = null;
            }

        }
    }

    public void refreshIMServer(List<UserSessionIMServer> servers) {
    }

    /**
     * A dropped connection goes through the service's disconnect(true), which leads back into
     * waitRelogin and the relogin loop.
     */
    @Override
    public void onConnectionDisconnected() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7923, new Class[0], Void.TYPE).isSupported) {
            this.sessionService.disconnect(true);
        }
    }

    @Override
    public void onError(String error, Throwable throwable) {
    }

    @Override
    public void registerHandler(Object packetID, IMessageHandler hdl) {
    }

    /**
     * Narrows the generic packet to PbPacket and delegates to the overload below; a packet of
     * another type makes the cast throw.
     */
    @Override
    public boolean matchReceive(Packet packet) throws Exception {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{packet}, this, changeQuickRedirect, false, 7924, new Class[]{Packet.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else {
            return this.matchReceive((PbPacket) packet);
        }
    }

    /**
     * The base version matches no packet.
     */
    public boolean matchReceive(PbPacket packet) throws Exception {
        return false;
    }

    @Override
    public void onServerDisconnection(int code, String reason) {
    }

    /**
     * Each constant holds its wait in seconds, how many repeats it allows, and whether it loops
     * without counting.
     */
    public enum LEVEL {
        LEVEL_0(1, 5, false),
        LEVEL_1(5, 20, true);


        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Enum constants are single instances, so this counter is shared by every connection
         * manager in the process.
         */
        private int count = 0;
        private final int repeatedCount;
        private final int waitTime;
        private final boolean isLoop;

        LEVEL(int waitSeconds, int repeatedCount, boolean isLoop) {
            this.repeatedCount = repeatedCount;
            this.waitTime = waitSeconds * 1000;
            this.isLoop = isLoop;
            this.count = 0;
        }

        public int waitTime() {
            return this.waitTime;
        }

        public int repeatedCount() {
            return this.repeatedCount;
        }

        /**
         * A looping level always returns true and does not count. Any other level counts calls,
         * allows repeatedCount of them, then resets and returns false: for LEVEL_0, calls 1 to 5
         * return true, and the 6th returns false with count back at 0.
         */
        public boolean checkCanRepeat() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7929, new Class[0], Boolean.TYPE);
            if (result.isSupported) {
                return (Boolean) result.result;
            } else if (this.isLoop) {
                return true;
            } else {
                this.count++;
                if (this.count > this.repeatedCount) {
                    reset();
                    return false;
                }
                return true;
            }
        }

        public void reset() {
            this.count = 0;
        }

        public int getRepeateCount() {
            return this.count;
        }
    }

    /**
     * 网络接收广播
     */
    public class NetChangeBrocastReceiver extends BroadcastReceiver {
        public static ChangeQuickRedirect changeQuickRedirect;

        private NetChangeBrocastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
