/*
 * Singleton Android client for an IM service that drives a native client object (IMClientCross)
 * from four HandlerThreads: job (connect, auth, listener assignment, state callbacks), send,
 * receive and ping/pong. init must run first, in the app's main process, to create the threads and
 * register native listeners; login then posts to the job thread, registers one packet receiver for
 * twelve packet types and connects. The native connect-state listener sends the auth request on
 * CONNECTED and schedules backoff reconnects on DISCONNECTED. Authentication starts the heartbeat
 * and resends stored messages. Outgoing messages take either a timed path (scheduleSend) or a
 * stored path (sendStoredMessage). Incoming packets are turned into PhotonIMMessage objects by
 * convertReceivedPacket and handed to the receiver on the receive thread.
 */
package com.galravan.photon.im;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.galravan.photon.im.util.AppConfig;
import com.galravan.photon.im.util.DeviceIdUtil;
import com.galravan.photon.im.util.DeviceInfoUtil;
import com.galravan.photon.im.util.Logger;
import com.galravan.photon.im.util.NetworkUtil2;
import com.galravan.photon.im.util.NetworkUtil2.NetworkChangeListener;
import com.galravan.photon.im.core.app.NativeCoreInit;
import com.galravan.photon.im.app.HostProvider;
import com.galravan.photon.im.message.AudioMessage;
import com.galravan.photon.im.message.AuthRequest;
import com.galravan.photon.im.message.BadgeInfo;
import com.galravan.photon.im.message.ChatDelivery;
import com.galravan.photon.im.message.ChatMessage;
import com.galravan.photon.im.message.ChatMessage2;
import com.galravan.photon.im.message.ChatMessage3;
import com.galravan.photon.im.message.ChatMessage4;
import com.galravan.photon.im.message.ChatMessage5;
import com.galravan.photon.im.message.ChatMessage6;
import com.galravan.photon.im.message.ChunkData;
import com.galravan.photon.im.message.CoordinateType;
import com.galravan.photon.im.message.DisconnectPacket;
import com.galravan.photon.im.message.FileInfo;
import com.galravan.photon.im.message.HashAlgorithm;
import com.galravan.photon.im.message.HeartbeatConfig;
import com.galravan.photon.im.message.ImPacket2;
import com.galravan.photon.im.message.ImStatLogConfigPacket;
import com.galravan.photon.im.message.ImTraceConfigPacket;
import com.galravan.photon.im.message.ImageBody;
import com.galravan.photon.im.message.IndicatorList;
import com.galravan.photon.im.message.LocationInfo;
import com.galravan.photon.im.message.Message2;
import com.galravan.photon.im.message.ReadReceipt;
import com.galravan.photon.im.message.RoomEnter;
import com.galravan.photon.im.message.RoomMessage2;
import com.galravan.photon.im.message.TextMessage;
import com.galravan.photon.im.message.VideoMessage;
import com.galravan.photon.im.core.gen.ConnectStateCross;
import com.galravan.photon.im.core.gen.ConnectStateListenerCross;
import com.galravan.photon.im.core.gen.DBModeCross;
import com.galravan.photon.im.core.gen.IMClientCross;
import com.galravan.photon.im.core.gen.IMDatabaseCross;
import com.galravan.photon.im.core.gen.PacketReceiverCross;
import com.galravan.photon.im.core.gen.ReceivePongListenerCross;
import com.galravan.photon.im.core.gen.SendPacketCallbackCross;
import com.galravan.photon.im.core.gen.SendingMessageCross;
import com.galravan.photon.im.core.gen.SyncEventCross;
import com.galravan.photon.im.core.gen.SyncEventListenerCross;
import com.galravan.photon.im.messagebody.PhotonIMAudioBody;
import com.galravan.photon.im.messagebody.PhotonIMBaseBody;
import com.galravan.photon.im.messagebody.PhotonIMCustomBody;
import com.galravan.photon.im.messagebody.PhotonIMFileBody;
import com.galravan.photon.im.messagebody.PhotonIMImageBody;
import com.galravan.photon.im.messagebody.PhotonIMLocationBody;
import com.galravan.photon.im.messagebody.PhotonIMTextBody;
import com.galravan.photon.im.messagebody.PhotonIMVideoBody;
import com.galravan.photon.im.statistic.IMPeriodicReport;
import com.galravan.photon.im.statistic.IMRealTimeReport;
import com.galravan.photon.im.statistic.IMTraceSpan;
import com.galravan.photon.im.statistic.StatisticManager;
import com.google.gson.Gson;
import com.google.protobuf.ByteString;
import com.talvetra.referee.resolver.HostResolver;
import com.mm.mmfile.MMFileFacade;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * IM SDK 主接口类
 */
public final class PhotonIMClient {

    static {
        // Runs once when the class is first initialized, so the library is loaded before
        // getInstance can create an instance.
        System.loadLibrary("photon_im_jni");
    }

    /**
     * Created lazily by getInstance; every public entry point works on this single object.
     */
    private static PhotonIMClient instance;

    /**
     * The only code notifyException passes to PhotonIMExceptionListener.onException, whatever the
     * message text says.
     */
    public static final int IM_EXCEPTION_NULL_PARAM = 0;

    /**
     * im sdk 状态回调接口
     */
    public interface PhotonIMStateListener {

        /**
         * @param state 状态
         * @param error error  code
         * @param msg   others
         */
        void onStateChange(int state, int error, String msg);
    }

    /**
     * im sdk 异常回调接口
     */
    public interface PhotonIMExceptionListener {
        /**
         * @param code 异常码
         * @param msg  备注信息
         */
        void onException(int code, String msg);
    }

    /**
     * setDBMode maps DB_SYNC and DB_ASYNC to their native modes and any other value to
     * DBModeCross.NODB. sendMessageInternal skips the local message save only when the stored int
     * equals NO_DB exactly.
     */
    public final static int DB_SYNC = 1;
    public final static int DB_ASYNC = 2;
    public final static int NO_DB = 0;

    /**
     * 接入server的类型
     */
    public final static int IM_SERVER_TYPE_INLAND = 0;
    /**
     * Passed unchanged to PhotonIMHelper.saveIMServerType by setPhotonIMServerType; nothing else
     * in this class reads these values.
     */
    public final static int IM_SERVER_TYPE_OVERSEAS = 1;

    /**
     * 同步状态
     */
    public final static int SYNC_START = 0;
    /**
     * Values passed to PhotonIMSyncEventListener.onSyncEvent. The native sync listener installed
     * here only produces SYNC_START and SYNC_END.
     */
    public final static int SYNC_END = 1;
    public final static int SYNCT_IMEOUT = 2;

    /**
     * 连接状态
     */
    public final static int IM_STATE_CONNECTING = 0;
    /**
     * First argument of PhotonIMStateListener.onStateChange. Each value is sent through
     * notifyStateChange, so the listener always receives it on the job thread.
     */
    public final static int IM_STATE_AUTH_SUCCESS = 1;
    public final static int IM_STATE_AUTH_FAILED = 2;
    public final static int IM_STATE_KICK = 3;
    public final static int IM_STATE_NET_UNAVAILABLE = 4;
    public final static int IM_STATE_CONNECT_FAILED = 5;
    public final static int IM_STATE_CONNECT_SUCCESS = 6;
    public final static int IM_STATE_CONNECT_DISCONN = 7;

    /**
     * All three are in seconds and are multiplied by 1000 where they are scheduled.
     * getPingInterval raises any custom interval below 20 up to 20.
     */
    public final static int PING_INTERVAL_MIN = 20;//最小心跳间隔
    public final static int PING_INTREVAL_DEFAULT = 50;//默认心跳间隔
    public final static int PONG_TIMEOUT_DEFALUT = 15;//默认的pong超时时长

    /**
     * current user authToken
     */
    String authToken;

    /**
     * current user userId
     */
    String userId;

    /**
     * Set by init. attachUserId needs it, and the auth request is skipped when it is empty.
     */
    String appId;

    /**
     * 打开数据库时使用的 userId
     */
    private String currentUserId;

    /**
     * jobThread 主要负责连接、重连等工作
     */
    private HandlerThread jobThread;
    /**
     * Job-thread handler, null until init runs in the main process. It serializes login, logout,
     * disconnect, reconnect, auth and listener assignment, and its Callback (pingCallback) handles
     * message codes 3 and 7–11.
     */
    Handler jobHandler;

    /**
     * 收取包的 thread
     */
    private HandlerThread receiveThread;
    /**
     * Receive-thread handler. Every onReceive* callback to messageReceiver is posted here, after
     * duplicate ids are filtered by PhotonIMHelper.isRepeat.
     */
    Handler receiveHandler;

    /**
     * 发送包的 thread
     */
    private HandlerThread sendThread;
    /**
     * Send-thread handler. Packets are handed to the native client here, and send results and
     * timeouts are reported to callers on this thread.
     */
    Handler sendHandler;


    /**
     * ping pong 心跳的thread
     */
    private HandlerThread pingPongThread;
    /**
     * Heartbeat handler driven by pingPongCallback. Code 1 is a periodic ping, 2 a pong timeout, 5
     * a one-off probe ping and 6 a probe timeout.
     */
    Handler pingPongHandler;


    private Context context;
    /**
     * Last state reported by the native listener. It is written before that listener's switch runs
     * so handleForeground can skip reconnecting while CONNECTED.
     */
    private ConnectStateCross connectState = ConnectStateCross.CONNECTING;
    private PhotonIMStateListener stateListener;
    /**
     * Assigned on the job thread through message code 8. It is read both by the native sync
     * listener and by the runnable that delivers sync events.
     */
    PhotonIMSyncEventListener syncEventListener;//full sync状态监听
    /**
     * Assigned through job message code 9. It reports results of messages resent after auth, and
     * logout does not clear it.
     */
    PhotonIMReSendCallback reSendCallback;//消息重发更新回调
    /**
     * Assigned through job message code 10 and cleared by logout. Receive-thread runnables read it
     * when they run, so a receiver cleared in the meantime gets nothing.
     */
    PhotonIMMessageReceiver messageReceiver;
    /**
     * Holds the receiver registered by the latest login so it stays referenced while native code
     * uses it.
     */
    private PacketReceiverCross packetReceiver;
    private PhotonIMExceptionListener exceptionListener;
    /**
     * Static and written by the three-argument init even when init then returns early outside the
     * main process.
     */
    static public String outDeviceId;
    /**
     * im sdk 数据库缓存模式
     */
    private int dbMode;
    private IMClientCross imClient = IMClientCross.GetInstance();

    /**
     * Counts reconnect attempts made while the system reported no network. It is capped by
     * maxNetAccessRetry and zeroed by resetReconnectState.
     */
    private AtomicInteger netRetryCount = new AtomicInteger(0);//网络变化的重试次数
    /**
     * Default number of pong timeouts answered with an immediate re-ping. With 2, timeouts one and
     * two re-ping (count goes 0→1→2), and the third finds 2 < 2 false and disconnects, so three
     * consecutive missed pongs drop the connection.
     */
    public final static int PINGPONG_TIMEOUT_RETRY_NUM = 2;
    /**
     * Offline reconnects continue while netRetryCount is at most 2000, so up to 2001 attempts
     * happen before reconnects pause and wait for the network listener.
     */
    private final int maxNetAccessRetry = 2000;

    /**
     * Overwritten by connect() with the address AddressReferee picks. Trace events and state
     * messages read it, and the connect listener reports it back to the referee as a success or
     * failure.
     */
    volatile ApAddress currentServerAddress = new ApAddress("default_Address", 8001);
    /**
     * Set true only by a successful auth callback and cleared by disconnect, logout and
     * DISCONNECTED. Sends read it on other threads, which is why it is volatile; while it is
     * false, packets only go into the pending queue.
     */
    volatile boolean authSuccess = false;
    /**
     * Set by reconnectTask and cleared only when the native state becomes CONNECTED or
     * DISCONNECTED. The network listener and handleForeground check it so they do not start a
     * second attempt while one is in flight.
     */
    private volatile boolean connecting = false;
    /**
     * Once supportGroup sets it, every later auth request carries the group_switch extra.
     */
    private volatile boolean groupSupported = false;

    /**
     * Index into retryLevels. reconnectTask raises it, and resetReconnectState returns it to 0
     * when the network recovers, the app returns to the foreground, logout runs or a DISCONNECT
     * packet arrives.
     */
    private volatile int reconnectLevel = 0;
    /**
     * Sent as the reconnect_reason auth extra. login sets it to biz_init and no path here sets it
     * back to empty, so the io_error/close_by_peer defaults are filled in only before any reason
     * has been recorded.
     */
    volatile String reconnectReason;
    /**
     * Copied into the auth request's extras when non-empty, on every auth after login.
     */
    private Map<String, String> extraParams;
    /**
     * -1 means use the default. The three values are read each time a ping or pong timeout is
     * scheduled, so a change applies from the next heartbeat.
     */
    private int customPingInterval = -1;
    private int customPongTimeout = -1;
    private int customPongRetryNum = -1;

    /**
     * 标识当前网络是否可用，可变量，获取时先存入本地变量中
     */
    private volatile boolean netAvailable = true;

    /**
     * 标识检测到网络不可用前的网络状态，可变量，获取时先存入本地变量中
     */
    private volatile boolean pausedNetAvailable = false;

    /**
     * 标识当前连接是否被禁止自动重连：1. 409踢下线后，不再尝试连接 2. logout后，不再尝试连接
     */
    volatile boolean forbiddenAutoConnect = false;

    /**
     * Consecutive pong timeouts. It is zeroed by any pong, by reconnectTask and disconnect, and
     * after the final timeout.
     */
    private volatile int pingTimeoutCount = 0;
    /**
     * True while a probe ping waits for its 3-second timeout (code 6). It keeps the sync listener
     * and handleForeground from stacking probes, and any pong clears it.
     */
    private volatile boolean probeSent = false;
    /**
     * Set on the first CONNECTED event (before auth) and never reset here. Foreground reconnects,
     * probes and probe-timeout disconnects all require it.
     */
    private boolean onceAuthed = false;


    /**
     * One backoff tier: each reconnect in this tier waits delaySeconds, and after maxRetries
     * attempts reconnectTask moves to the next tier.
     */
    public final static class RetryLevel {
        int delaySeconds;
        int maxRetries;
        int retryCount;

        RetryLevel(int delaySeconds, int maxRetries) {
            this.delaySeconds = delaySeconds;
            this.maxRetries = maxRetries;
            retryCount = 0;
        }
    }


    /**
     * Backoff table walked by reconnectTask. Starting from level 0, the attempts run 1 immediate,
     * 2 at 1 s, 8 at 2 s, 32 at 4 s, 64 at 8 s and 128 at 16 s, 235 in all, before staying at 32
     * s. The last tier's 0 limit is reached immediately but there is no higher tier to move to.
     */
    RetryLevel retryLevels[] = new RetryLevel[]{
            new RetryLevel(0, 1),           //立即尝试1次
            new RetryLevel(1, 2),           //1s后尝试2次
            new RetryLevel(2, 8),           //2s后尝试8次
            new RetryLevel(4, 32),          //4s后尝试32次
            new RetryLevel(8, 64),          //8s后尝试64次
            new RetryLevel(16, 128),        //16s后尝试128次
            new RetryLevel(32, 0)           //最高级别，32s后一直尝试
    };


    /**
     * 标识网络变化
     */
    private final NetworkChangeListener networkChangeListener = new NetworkChangeListener() {
        // Called by NetworkUtil2 on connectivity changes. It reconnects after a recorded loss and
        // disconnects on loss.
        @Override
        public void onNetworkChanged() {

            // Before login sets the user and token there is nothing to reconnect, so the change is
            // only logged.
            if (TextUtils.isEmpty(authToken) || TextUtils.isEmpty(userId)) {
                Logger.info("PIM_CONN", "AuthToken Or AuthUserId is Null");
                return;
            }

            netAvailable = NetworkUtil2.isNetworkAvailable();
            if (netAvailable) {

                Logger.info("PIM_CONN", String.format("NetworkChanged available pausedNetAvailable %s , forbiddenAutoConnect %s", pausedNetAvailable ? "true" : "false", forbiddenAutoConnect ? "true" : "false"));

                // A recovered network restarts backoff at level 0. Removing code 6 keeps a probe
                // sent over the old network from forcing a disconnect.
                resetReconnectState();
                removeMessages(pingPongHandler, 6);
                // Reconnect only if an earlier loss was recorded and neither logout, a 409 kick
                // nor a failed auth has forbidden auto-connect.
                if (pausedNetAvailable && !forbiddenAutoConnect) {
                    pausedNetAvailable = false;
                    Logger.info("PIM_CONN", String.format("Reconnect when network recover,isConnecting %s", connecting ? "true" : "false"));

                    // Skipped while a reconnect is already running or the session is still
                    // authenticated.
                    if (!connecting && !authSuccess) {
                        reconnectReason = "net_change";
                        // reconnectTask removes any other queued copy of itself before connecting,
                        // so only one attempt results even if a backoff delay was pending.
                        postDelayed(jobHandler, reconnectTask, 0);
                    }
                }

                ConfigEndpointBase.getInstance().traceEvent(userId, "client_net_available", currentServerAddress.host, currentServerAddress.port);
            } else {
                Logger.error("PIM_CONN", "NetworkChanged Unavailable");
                // Recorded so the next available event, or handleForeground, knows a reconnect is
                // owed.
                pausedNetAvailable = true;
                // Stops the heartbeat and asks the native client to disconnect. The resulting
                // DISCONNECTED event still schedules backoff reconnects while netRetryCount stays
                // within its cap.
                disconnect();
                notifyStateChange(IM_STATE_NET_UNAVAILABLE, -1, "net unavailable");
                ConfigEndpointBase.getInstance().traceEvent(userId, "client_net_unavailable", currentServerAddress.host, currentServerAddress.port);
            }
        }
    };

    /**
     * 处理pingpong的事件回调Callback
     */
    private final Handler.Callback pingPongCallback;

    /**
     * The pong-timeout and probe logic reads instance fields, so the Callback is built here. Its
     * handler is only created in init.
     */
    private PhotonIMClient() {
        pingPongCallback = new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // The next periodic ping is scheduled before any pong arrives, so the
                        // heartbeat keeps running. The pong timeout (code 2) is armed alongside
                        // it; with defaults the next ping is due in 50 s and the timeout in 15 s.
                        IMClientCross.GetInstance().SendPingPacket();
                        sendMessageWithObject(pingPongHandler, 1, null, getPingInterval() * 1000);
                        sendMessageWithObject(pingPongHandler, 2, null, (customPongTimeout == -1 ? PONG_TIMEOUT_DEFALUT : customPongTimeout) * 1000);

                        IMTraceSpan traceSpan = ConfigEndpointBase.getInstance().createSpan(userId, "ping");
                        Map<String, Object> msgAnnotations = traceSpan.getAnnotations();
                        msgAnnotations.put("send", "ping");
                        traceSpan.setAnnotations(msgAnnotations);
                        ConfigEndpointBase.report(traceSpan);
                        break;

                    case 2:
                        Logger.info("PIM_INFO", "Ping TimeOut");
                        ConfigEndpointBase.getInstance().traceEvent(userId, "ping_timeout", currentServerAddress.host, currentServerAddress.port);
                        // Uses customPongRetryNum when it is not -1, so 0 means the first missed
                        // pong disconnects.
                        if (pingTimeoutCount < (customPongRetryNum == -1 ? PINGPONG_TIMEOUT_RETRY_NUM : customPongRetryNum)) { // 未超过重试次数，再发一次Ping
                            // Drops the pending periodic ping and pings now. That immediate ping
                            // reschedules the next periodic ping and arms a new pong timeout
                            // itself.
                            removeMessages(pingPongHandler, 1);
                            sendMessageWithObject(pingPongHandler, 1, null, 0);
                            pingTimeoutCount++;
                        } else {
                            Logger.info("PIM_INFO", "Ping TimeOut Twice，Disconnect");
                            // Both heartbeat messages are removed so no stale ping or timeout runs
                            // against the connection being torn down.
                            removeMessages(pingPongHandler, 1);
                            removeMessages(pingPongHandler, 2);
                            pingTimeoutCount = 0;
                            // Recorded so the auth request after the reconnect reports
                            // ping_timeout.
                            reconnectReason = "ping_timeout";
                            disconnect();
                        }

                        break;

                    case 5:

                        // A probe is a single ping that neither reschedules itself nor arms code
                        // 2. Its timeout is the code 6 message the caller posts with a 3000 ms
                        // delay.
                        IMClientCross.GetInstance().SendPingPacket();

                        break;

                    case 6:

                        Logger.info("PIM_INFO", "ProbePacket TimeOut");
                        // Cleared whether or not a disconnect follows, so a later sync event or
                        // foreground entry can probe again.
                        probeSent = false;

                        netAvailable = NetworkUtil2.isNetworkAvailable();
                        // Only forces a reconnect when the network is up, auto-connect is allowed
                        // and a connection has succeeded before. Otherwise the missing pong is put
                        // down to having no network.
                        if (netAvailable && !forbiddenAutoConnect && onceAuthed) {
                            Logger.info("PIM_INFO", "ProbePacket TimeOut,Disconnect");
                            reconnectReason = "probe_timeout";
                            disconnect();
                        }
                        break;

                    default:
                        break;
                }
                // Returning true tells the Handler the message was consumed, so the Handler's own
                // handleMessage is not called.
                return true;
            }
        };
    }

    /**
     * 获取SDK 实例
     *
     * @return instance
     */
    public static PhotonIMClient getInstance() {
        // Double-checked locking: the class lock is taken only while the instance is still null,
        // and the second check prevents two constructions.
        if (instance == null) {
            synchronized (PhotonIMClient.class) {
                if (instance == null) {
                    instance = new PhotonIMClient();
                }
            }
        }
        return instance;
    }

    /**
     * 消息发送时的onException 函数回调，用于调试
     */
    public static PhotonIMDebugFailedListener photonIMDebugFailedListener;

    /**
     * Static holder for a debug listener; this class only stores it.
     */
    public static void setPhotonIMDebugFailedListener(PhotonIMDebugFailedListener listener) {
        photonIMDebugFailedListener = listener;
    }

    /**
     * 设置PhotonIMCommonListener ，用于获取http 或者 im server 等配置域名
     *
     * @param listener
     */
    public final void setPhotonIMCommonListener(PhotonIMCommonListener listener) {
        // Stored in PhotonIMHelper, which the auth code later queries for the outer app version.
        PhotonIMHelper.setPhotonIMCommonListener(listener);

    }

    /**
     * sdk 初始化
     *
     * @param context 应用上下文
     * @param appId   业务 appId
     */
    public final void init(Context context, String appId) {
        // Same as the three-argument form with a null device id.
        init(context, appId, null);
    }

    public final void init(Context context, String appId, String deviceId) {
        PhotonIMClient.outDeviceId = deviceId;
        // AppConfig and HostResolver are set up in every process. The rest of init runs only when
        // the process name equals the package name, so in other processes the handlers stay null
        // and every post or send becomes a no-op or reports an init error.
        AppConfig.init(context);
        HostResolver.init(context, new HostProvider());
        //只允许在主进程中初始化SDK
        if (!AppConfig.getProcessName().equals(context.getPackageName()))
            return;
        // From here on, work runs only in the main process.
        AppConfig.setAppId(appId);
        //注册网络改变监听
        NetworkUtil2.init(context);

        this.context = context;
        this.appId = appId;

        StatisticManager.init(context);
        NativeCoreInit.init();

        ((Application) context.getApplicationContext()).
                registerActivityLifecycleCallbacks(new ForegroundCallbacks());

        // Init Listener in Native SDK
        IMClientCross.GetInstance().SetConnectStateChangeListener(connectStateListener);
        // The native listeners are installed before the threads exist. Anything they post to a
        // handler that is still null is dropped by the null-safe helpers.
        IMClientCross.GetInstance().SetReceivePongListener(pongListener);

        // Set Network Listener
        NetworkUtil2.setListener(networkChangeListener);

        // Thread names are fixed. Each handler takes the looper of a thread already started, so
        // messages posted from this point on are processed.
        jobThread = new HandlerThread("pim_j_proc");
        jobThread.start();
        // Job messages with codes 3 and 7–11 are handled by pingCallback; plain runnables posted
        // here simply run.
        jobHandler = new Handler(jobThread.getLooper(), pingCallback);

        receiveThread = new HandlerThread("pim_recv_thread");
        receiveThread.start();
        receiveHandler = new Handler(receiveThread.getLooper());

        sendThread = new HandlerThread("pim_send_thread");
        sendThread.start();
        sendHandler = new Handler(sendThread.getLooper());

        pingPongThread = new HandlerThread("pim_pingpong");
        pingPongThread.start();
        // Heartbeat messages are handled by pingPongCallback built in the constructor.
        pingPongHandler = new Handler(pingPongThread.getLooper(), pingPongCallback);
    }

    /**
     * Null-safe wrapper: before init, or outside the main process, posting silently does nothing.
     */
    static void postDelayed(Handler handler, Runnable run, long delayMillis) {
        if (handler == null)
            return;
        handler.postDelayed(run, delayMillis);
    }

    static void removeCallbacks(Handler handler, Runnable run) {
        if (handler == null)
            return;
        handler.removeCallbacks(run);
    }

    /**
     * A null object becomes an empty message with only the code; otherwise a pooled Message
     * carries the object, as the listener setters need.
     */
    static void sendMessageWithObject(Handler handler, int what, Object object, long delayMillis) {
        if (handler == null)
            return;
        if (object == null) {
            handler.sendEmptyMessageDelayed(what, delayMillis);
        } else {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = object;
            handler.sendMessageDelayed(msg, delayMillis);
        }
    }


    /**
     * Null-safe, and removes every queued message with that code on the handler.
     */
    static void removeMessages(Handler handler, int what) {
        if (handler == null)
            return;
        handler.removeMessages(what);
    }


    /**
     * 业务方还需初始化sdk，提供用户信息，以便于登录im ，拉取离线数据等
     *
     * @param userId      用户Id
     * @param authToken   unique auth token
     * @param extraParams set of extra param
     */
    public final void login(String userId, String authToken, Map<String, String> extraParams) {
        // The whole login runs on the job thread, after any listener setters posted earlier, so
        // the receiver and state listener are in place before connect() runs.
        postDelayed(jobHandler, new Runnable() {
            @Override
            public void run() {
                PhotonIMClient.this.userId = userId;
                PhotonIMClient.this.authToken = authToken;
                PhotonIMClient.this.extraParams = extraParams;
                // Re-enables auto-connect after a logout, a 409 kick or a failed auth.
                forbiddenAutoConnect = false;
                PhotonIMHelper.setUserInFo(userId, authToken, dbMode);
                // One receiver serves all registered packet types. Bytes that fail to parse are
                // logged and dropped.
                PacketReceiverCross impl = new PacketReceiverCross() {
                    @Override
                    public void method(byte[] data) {
                        final ImPacket2 packetData;
                        try {
                            packetData = ImPacket2.parseFrom(data);
                        } catch (Exception e) {
                            Logger.printException("PIM_INFO", e);
                            return;
                        }
                        // convertReceivedPacket already dispatches room, read, recall and delete
                        // packets and acts on control packets, so only the three chat kinds are
                        // forwarded here.
                        final PhotonIMMessage message = convertReceivedPacket(packetData);
                        ImPacket2.DataCase dataCase = ImPacket2.DataCase.forNumber(packetData.dataCase_);
                        // 单聊、群聊和自定义消息在这里分发，其余类型在转换时已分发
                        if (message == null || (dataCase != ImPacket2.DataCase.MSG
                                && dataCase != ImPacket2.DataCase.GMSG
                                && dataCase != ImPacket2.DataCase.CUSTOMMSG)) {
                            return;
                        }
                        // Delivered on the receive thread. isRepeat drops ids already seen, and
                        // messageReceiver is read when the runnable runs, not when the packet
                        // arrived.
                        postDelayed(receiveHandler, new Runnable() {
                            @Override
                            public void run() {
                                if (!PhotonIMHelper.isRepeat(message.id) && messageReceiver != null)
                                    messageReceiver.onReceiveMessage(message, packetData.lt_, packetData.lv_);
                            }
                        }, 0);
                    }
                };
                // Kept in a field so the object handed to native code stays referenced.
                PhotonIMClient.this.packetReceiver = impl;
                // Twelve packet types are registered. Types not listed here never reach
                // convertReceivedPacket through this receiver, and logout removes all of them.
                IMClientCross.GetInstance().RegisterPacketReceiver(ImPacket2.DataCase.MSG.getNumber(), impl);
                IMClientCross.GetInstance().RegisterPacketReceiver(ImPacket2.DataCase.GMSG.getNumber(), impl);
                IMClientCross.GetInstance().RegisterPacketReceiver(ImPacket2.DataCase.MSGREAD.getNumber(), impl);
                IMClientCross.GetInstance().RegisterPacketReceiver(ImPacket2.DataCase.RECALLMSG.getNumber(), impl);
                IMClientCross.GetInstance().RegisterPacketReceiver(ImPacket2.DataCase.RECALLGMSG.getNumber(), impl);
                IMClientCross.GetInstance().RegisterPacketReceiver(ImPacket2.DataCase.CUSTOMMSG.getNumber(), impl);
                IMClientCross.GetInstance().RegisterPacketReceiver(ImPacket2.DataCase.DISCONNECT.getNumber(), impl);
                IMClientCross.GetInstance().RegisterPacketReceiver(ImPacket2.DataCase.IMTRACECONFIG.getNumber(), impl);
                IMClientCross.GetInstance().RegisterPacketReceiver(ImPacket2.DataCase.DELMSG.getNumber(), impl);
                IMClientCross.GetInstance().RegisterPacketReceiver(ImPacket2.DataCase.DELGMSG.getNumber(), impl);
                IMClientCross.GetInstance().RegisterPacketReceiver(ImPacket2.DataCase.IMSTATLOGCONFIG.getNumber(), impl);
                IMClientCross.GetInstance().RegisterPacketReceiver(ImPacket2.DataCase.ROOMMSG.getNumber(), impl);
                // The auth request built after CONNECTED runs in another runnable on this same job
                // thread, so it cannot run before this one finishes and will see biz_init as the
                // reason set below.
                connect();
                ConfigEndpointBase.getInstance().setUserInfo(PhotonIMClient.this.authToken, PhotonIMClient.this.appId, PhotonIMClient.this.userId);
                ConfigEndpointBase.getInstance().traceEvent(userId, "start_login", currentServerAddress.host, currentServerAddress.port);

                reconnectReason = "biz_init"; //首次连接原因
            }
        }, 0);
    }

    /**
     * attach sdk to specific userId
     *
     * @param userId userId of user
     */
    public final void attachUserId(String userId) {
        // Closing first means the previous user's database is never left open, even when the
        // checks below reject the call.
        IMDatabaseCross.GetInstance().Close(); // 先关闭数据库，后面重新Open
        // Needs init to have set appId and context. On failure the exception listener is called
        // synchronously on the caller's thread.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(appId) || context == null) {
            notifyException("attachUserId check : parameter illegal ");
            return;
        }
        currentUserId = userId;
        // currentUserId, not the login userId, is what resolveChatWith compares packet sender and
        // receiver against.
        IMClientCross.GetInstance().SetCurrentUserId(userId);
        File dir = new File(this.context.getFilesDir(), "cosmos");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // One file per user under files/cosmos; for user u1 the path ends in cosmos/imdb_u1.db.
        String dbPath = dir.getAbsolutePath() + File.separator + "imdb_" + userId + ".db";
        IMDatabaseCross.GetInstance().Open(dbPath);

        // sendStoredMessage reports send statistics only while this flag is on, and logout turns
        // it off again.
        LogEndpointBase.getInstance().active = true;
        StatisticManager.attachUser(this.context, this.appId, userId);
    }

    /**
     * 关闭当前用户的数据库
     */
    public final void detachUserId() {
        // Runs on the caller's thread, unlike most of logout.
        IMDatabaseCross.GetInstance().Close();
    }

    /**
     * 设置sdk数据缓存模式
     * <p>
     * DB_SYNC : 采用存储都在io线程中同步
     * <p>
     * DB_ASYNC : 采用存储都在io线程中异步
     *
     * @param dbMode
     */
    public final void setDBMode(int dbMode) {
        // The raw int is kept for sendMessageInternal, and the native client gets the matching
        // mode; unknown ints fall back to NODB natively.
        this.dbMode = dbMode;
        DBModeCross mode = DBModeCross.NODB;
        if (dbMode == DB_SYNC) {
            mode = DBModeCross.DBSYNC;
        } else if (dbMode == DB_ASYNC) {
            mode = DBModeCross.DBASYNC;
        }
        IMClientCross.GetInstance().SetDBMode(mode);
    }

    /**
     * 设置IM 状态监听器
     *
     * @param listener
     */
    public final void setPhotonIMStateListener(PhotonIMStateListener listener) {
        // Assigned on the job thread through code 7 so it lines up with notifyStateChange, which
        // reads stateListener on that thread.
        sendMessageWithObject(jobHandler, 7, listener, 0);
    }

    /**
     * 设置Sync状态监听器
     *
     * @param listener
     */
    public final void setPhotonIMSyncEventListener(PhotonIMSyncEventListener listener) {
        // Assigns the Java listener through job code 8, and installs a fresh native sync listener
        // on every call.
        sendMessageWithObject(jobHandler, 8, listener, 0);

        IMClientCross.GetInstance().SetSyncEventListener(new SyncEventListenerCross() {
            @Override
            public void method(SyncEventCross event) {
                // A null event is ignored.
                if (event == null)
                    return;
                // With no sync listener set, all events are ignored, including the ones that would
                // otherwise send a probe ping.
                if (syncEventListener != null) {
                    int what = 0;
                    PhotonIMClient client = null;
                    boolean probe = false;

                    // SYNCSTART and SYNCEND are forwarded as SYNC_START and SYNC_END; any other
                    // event value triggers a probe ping instead.
                    switch (event) {
                        case SYNCSTART:
                            client = PhotonIMClient.this;
                            what = SYNC_START;
                            break;

                        case SYNCEND:
                            client = PhotonIMClient.this;
                            what = SYNC_END;

                            break;
                        default:
                            probe = true;
                    }
                    if (probe) {
                        Logger.info("PIM_INFO", "Send ProbePacket");
                        // Probe: ping now (code 5) and arm a 3-second timeout (code 6). The pong
                        // listener cancels the timeout, or else pingPongCallback may disconnect.
                        if (!probeSent) {
                            probeSent = true;
                            sendMessageWithObject(pingPongHandler, 5, null, 0);
                            sendMessageWithObject(pingPongHandler, 6, null, 3000);
                        }
                    } else {
                        final int fWhat = what;
                        final PhotonIMClient fClient = client;
                        // Delivered on the job thread, and syncEventListener is checked again in
                        // case it was cleared before the runnable runs.
                        postDelayed(fClient.jobHandler, new Runnable() {
                            @Override
                            public void run() {
                                if (fClient.syncEventListener != null) {
                                    fClient.syncEventListener.onSyncEvent(fWhat);
                                }
                            }
                        }, 0);
                    }
                }
            }
        });
    }

    /**
     * 设置消息重发回调监听器
     *
     * @param listener
     */
    public final void setPhotonIMReSendCallback(PhotonIMReSendCallback listener) {
        // Assigned on the job thread through code 9.
        sendMessageWithObject(jobHandler, 9, listener, 0);
    }

    /**
     * 设置IM SDK 消息接收监听器，这里接收 普通消息、群消息等
     *
     * @param receiver
     */
    public final void setPhotonIMMessageReceiver(PhotonIMMessageReceiver receiver) {
        // Assigned on the job thread through code 10, so a receiver set before login is in place
        // before any packet is dispatched.
        sendMessageWithObject(jobHandler, 10, receiver, 0);
    }

    /**
     * 设置IM SDK 异常监听器
     *
     * @param listener
     */
    public final void setPhotonIMExceptionListener(PhotonIMExceptionListener listener) {
        // Unlike the other listeners, this one is assigned directly on the caller's thread.
        this.exceptionListener = listener;
    }

    /**
     * 清除缓存的接入点
     */
    public final void clearCachedAp() {
        // Asks AddressReferee to download its list, then empties the cached addressList if one
        // exists.
        AddressReferee.getInstance().downloadReferee();
        AddressReferee referee = AddressReferee.getInstance();
        if (referee.addressList != null) {
            referee.addressList.clear();
        }
    }

    /**
     * Called for each pong. It cancels the pending pong timeout, resets the consecutive-timeout
     * count and, if a probe is outstanding, cancels its code 6 timeout; any pong counts as the
     * probe's answer.
     */
    private final ReceivePongListenerCross pongListener = new ReceivePongListenerCross() {
        @Override
        public void method() {
            IMTraceSpan traceSpan = ConfigEndpointBase.getInstance().createSpan(userId, "pong");
            Map<String, Object> msgAnnotations = traceSpan.getAnnotations();
            msgAnnotations.put("receive", "pong");
            traceSpan.setAnnotations(msgAnnotations);
            ConfigEndpointBase.report(traceSpan);
            removeMessages(pingPongHandler, 2);
            pingTimeoutCount = 0;
            if (probeSent) {
                Logger.info("PIM_INFO", "Recv ProbePacket");
                removeMessages(pingPongHandler, 6);
                probeSent = false;
            }
        }
    };


    /**
     * 观察App是否由后台进入到前台
     */
    public final class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

        /**
         * Number of activities started and not yet stopped. foreground is true only when a start
         * takes the count from 0 to 1.
         */
        private int startedCount = 0;
        private boolean foreground = false;

        private ForegroundCallbacks() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Do nothing
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // foreground stays true after the first activity starts until another one starts, so
            // resuming that first activity also re-runs the foreground checks.
            if (foreground) {
                Logger.info("PIM_INFO", "onActivityResumed !!!");
                handleForeground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            // Do nothing
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Example: activity A starts (count 1, foreground true, checks run); B starts (count
            // 2, foreground false); A stops (count 1, flag stays false).
            startedCount++;
            if (startedCount == 1)
                foreground = true;
            else
                foreground = false;

            if (foreground) {
                handleForeground();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Reaching zero means the app has gone to the background.
            startedCount--;
            if (startedCount == 0)
                foreground = false;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Do nothing
        }

        /**
         * Restarts backoff, reconnects when the session is not authenticated, and probes an
         * existing connection.
         */
        private void handleForeground() {
            // 用户进入前台
            Logger.info("PIM_INFO", new StringBuilder("Now is foreGround,isAuthSuccess :")
                    .append(authSuccess ? "true" : "false")
                    .append(",isNetAvailable :")
                    .append(netAvailable ? "true" : "false")
                    .append(",forbiddemAutoConnect :")
                    .append(forbiddenAutoConnect ? "true" : "false")
                    .append(",isOnceAuth :")
                    .append(onceAuthed ? "true" : "false")
                    .toString());
            // Returning to the foreground restarts backoff at the immediate tier.
            resetReconnectState();

            boolean reconnect = false;

            // Only the main process reconnects, and only while not authenticated.
            if (AppConfig.getProcessName().equals(context.getPackageName()) && !authSuccess) {
                Logger.info("PIM_CONN", String.format("isNetAccessible : %s (%b, %d)",
                        (!netAvailable && netRetryCount.get() > 3) ? "Unavailable" : "Available",
                        netAvailable, netRetryCount.get()));

                // 网络不可用时，重试次数超过上限则认为网络无法恢复
                reconnect = NetworkUtil2.isNetworkAvailable();
                if (!reconnect && netRetryCount.get() <= maxNetAccessRetry) {
                    netRetryCount.incrementAndGet();
                    reconnect = true;
                }
            }
            // Also requires auto-connect allowed, an earlier successful connect, a native state
            // other than CONNECTED and no attempt already running.
            if (reconnect && !forbiddenAutoConnect && onceAuthed && connectState != ConnectStateCross.CONNECTED && !connecting) {
                reconnectReason = "enter_foreground";
                postDelayed(jobHandler, reconnectTask, 0);
                ConfigEndpointBase.getInstance().traceEvent(userId, "client_foreground_try_connect", AddressReferee.getInstance().getAddress().host, AddressReferee.getInstance().getAddress().port);
            }

            // Even while authenticated, a probe checks that the existing connection still answers,
            // unless a connect is in progress.
            if (onceAuthed && !connecting) {
                Logger.info("PIM_INFO", "Send ProbePacket");
                if (!probeSent) {
                    probeSent = true;
                    sendMessageWithObject(pingPongHandler, 5, null, 0);
                    sendMessageWithObject(pingPongHandler, 6, null, 3000);
                }
            }
        }
    }

    /**
     * Zeroes the offline counter, the backoff level and every tier's retry count, so the next
     * DISCONNECTED reconnects immediately.
     */
    final void resetReconnectState() {
        netRetryCount.set(0);
        reconnectLevel = 0;
        for (RetryLevel level : retryLevels) {
            level.retryCount = 0;
        }
    }

    /**
     * 登出 im sdk
     */
    public final void logout() {
        // Set on the caller's thread before anything else, so a DISCONNECTED event arriving
        // meanwhile does not schedule a reconnect. The database is also closed synchronously.
        forbiddenAutoConnect = true;
        detachUserId();
        postDelayed(jobHandler, new Runnable() {
            @Override
            public void run() {
                // Flags are reset so a later network change sees no recorded loss and does not
                // reconnect.
                authSuccess = false;

                netAvailable = true;
                pausedNetAvailable = false;

                // Drops unacknowledged messages held in memory; this runnable does not delete
                // stored sending rows.
                PhotonIMHelper.clearSendingMessageQueue();

                // disconnect posts its own job-thread runnable, which runs after this one
                // finishes.
                disconnect();
                IMTraceSpan traceSpan = ConfigEndpointBase.getInstance().createSpan(userId, "stop_ping_pong");
                Map<String, Object> msgAnnotations = traceSpan.getAnnotations();
                msgAnnotations.put("stop_ping_pong", "logout");
                traceSpan.setAnnotations(msgAnnotations);
                ConfigEndpointBase.report(traceSpan);
                removeMessages(pingPongHandler, 1);
                removeMessages(pingPongHandler, 2);
                pingTimeoutCount = 0;

                // The state listener, sync listener and receiver are cleared, but reSendCallback
                // and exceptionListener are kept.
                stateListener = null;
                syncEventListener = null;
                messageReceiver = null;
                resetReconnectState();
                if (jobHandler != null) {
                    // Cancels any queued backoff reconnect and the pending auth timeout (code 3),
                    // then stops trace and stat reporting.
                    removeCallbacks(jobHandler, reconnectTask);
                    removeMessages(jobHandler, 3);
                    ConfigEndpointBase.getInstance();
                    ConfigEndpointBase.stop();
                    LogEndpointBase.getInstance().active = false;
                }
                // Removes the receivers login registered; the next login registers them again.
                IMClientCross.GetInstance().RemoveAllPacketReceiver();

                ConfigEndpointBase.getInstance().traceEvent(userId, "start_logout", currentServerAddress.host, currentServerAddress.port);
            }
        }, 0);
    }

    /**
     * 测试方法，业务方无需关注
     *
     * @param chatType
     * @param from
     * @param to
     * @param msgId
     * @param originMsgTime
     * @param listener
     */
    public final void recallMessage(final int chatType, final String from, final String to, final String msgId, final long originMsgTime, final PhotonIMSendCallback listener) {

        // Error codes: -200 for missing arguments, -201 before init, -203 for unsupported types or
        // a packet that could not be built.
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to) || TextUtils.isEmpty(msgId)) {
            if (listener != null)
                listener.onSent(-200, "Recall Msg Parameter is Null", 0);
            return;
        }
        if (sendHandler == null) {
            if (listener != null) listener.onSent(-201, "IM SDK No init Succ", 0);
            return;
        }
        // A one-element holder lets the runnable below read a byte array that is assigned only
        // after the packet is built.
        final byte[][] bytes = new byte[1][1];
        ImPacket2 packet = null;
        final String uuid = UUID.randomUUID().toString();
        // chatType 1 builds a single recall, 2 a group recall carrying the original message time,
        // 3 is rejected; any other value leaves packet null and reports -203.
        if (chatType == 1) {
            ChatMessage4 single = ChatMessage4.newBuilder().setId(uuid).setTime(System.currentTimeMillis()).setFr(from).setTo(to).setMsgId(msgId).build();
            packet = ImPacket2.newBuilder().setRecallMsg(single).build();
        } else if (chatType == 2) {
            ChatMessage3 group = ChatMessage3.newBuilder().setId(uuid).setTime(System.currentTimeMillis()).setFr(from).setTo(to).setMsgId(msgId).setOriginMsgTime(originMsgTime).build();
            packet = ImPacket2.newBuilder().setRecallGroupMsg(group).build();
        } else if (chatType == 3) {
            if (listener != null) listener.onSent(-203, "Custom No Support", 0);
            return;
        }
        if (packet == null) {
            if (listener != null) listener.onSent(-203, "PB Build Failed", 0);
            return;
        }
        bytes[0] = packet.toByteArray();
        // Sent on the send thread with no timeout and no pending-queue entry, so only the native
        // callback reports the result.
        postDelayed(sendHandler, new Runnable() {
            @Override
            public void run() {
                Logger.info("PIM_INFO", "recall Msg ");
                IMClientCross.GetInstance().SendPacketCallBack(bytes[0], bytes[0].length, uuid, new SendPacketCallbackCross() {
                    @Override
                    public void method(final int errCode, final String errMsg, final long errTime, long errSize) {
                        if (listener != null) {
                            // The native result is reposted so the listener always runs on the
                            // send thread.
                            postDelayed(sendHandler, new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSent(errCode, errMsg, errTime);

                                }
                            }, 0);
                        }
                    }
                });
            }
        }, 0);
    }

    /**
     * 设置消息已读
     *
     * @param from
     * @param to
     * @param msgIds
     * @param listener
     */
    public final void sendReadMessage(String from, String to, List<String> msgIds, final PhotonIMSendCallback listener) {

        // Error codes -300 for missing arguments or an empty id list, -301 before init and -303
        // for a packet that could not be built.
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to) || msgIds == null || msgIds.isEmpty()) {
            if (listener != null)
                listener.onSent(-300, "send Read Msg Parameter is Null or MsgIds.size()<=0", 0);
            return;
        }
        if (sendHandler == null) {
            if (listener != null) listener.onSent(-301, "IM SDK No init Succ", 0);
            return;
        }
        final String uuid = UUID.randomUUID().toString();
        // The read receipt lists every given message id under one new uuid, which is also the id
        // used for the send callback.
        final ChatDelivery.ChatDeliveryBuilder builder = ChatDelivery.newBuilder().setId(uuid).setFr(from).setTo(to);
        builder.addAllMsgIds(msgIds);
        final ImPacket2 packet = ImPacket2.newBuilder().setMsgRead(builder.build()).build();
        if (packet == null) {
            if (listener != null) listener.onSent(-303, "PB Build Failed", 0);
            return;
        }
        final byte[] bytes = packet.toByteArray();
        postDelayed(sendHandler, new Runnable() {
            @Override
            public void run() {
                Logger.info("PIM_INFO", "send read Msg ");
                IMClientCross.GetInstance().SendPacketCallBack(bytes, bytes.length, uuid, new SendPacketCallbackCross() {
                    @Override
                    public void method(final int errCode, final String errMsg, final long errTime, long errSize) {
                        if (listener != null) {
                            // Like recall, there is no timeout task; the listener runs on the send
                            // thread when native reports a result.
                            postDelayed(sendHandler, new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSent(errCode, errMsg, errTime);
                                }
                            }, 0);
                        }
                    }
                });
            }
        }, 0);
    }


    /**
     * 发送消息
     *
     * @param message
     * @param timeOut
     * @param listener
     */

    public final void sendMessage(PhotonIMMessage message, long timeOut, PhotonIMSendCallback listener) {
        // A non-positive timeout becomes 15000, so this overload always uses the timed
        // scheduleSend path and never the stored path.
        sendMessageInternal(message, timeOut > 0 ? timeOut : 15000, listener);
    }

    /**
     * 发送消息
     *
     * @param message
     * @param listener
     */

    public final void sendMessage(PhotonIMMessage message, PhotonIMSendCallback listener) {
        // Passing 0 selects the stored path when the message allows saving; see
        // sendMessageInternal.
        sendMessageInternal(message, 0, listener);
    }

    /**
     * 删除Msg， 当前user不参与，to的消息列表中会被删除
     *
     * @param chatType
     * @param to
     * @param msgIds
     * @param listener
     */
    public final void sendDeleteMessage(int chatType, String to, List<String> msgIds, final PhotonIMSendCallback listener) {

        // Deleting in a conversation with oneself is rejected with -400, like missing arguments.
        if (TextUtils.isEmpty(to) || msgIds == null || msgIds.isEmpty()
                || TextUtils.equals(to, userId)) {
            if (listener != null)
                listener.onSent(-400, "send Del Msg Parameter is Null or MsgIds.size()<=0", 0);
            return;

        }
        if (sendHandler == null) {
            if (listener != null)
                listener.onSent(-401, "IM SDK No init Succ",
                        0);
            return;
        }
        // Unlike the other send methods, deletion requires a current authenticated session (-402)
        // rather than queueing.
        if (!authSuccess) {
            if (listener != null) listener.onSent(-402, "Auth Not Succ", 0);
            return;
        }
        final String uuid = UUID.randomUUID().toString();
        ImPacket2 packet = null;
        // chatType 1 deletes from a one-to-one chat, 2 from a group identified by to, 3 is
        // rejected, and other values report -403.
        if (1 == chatType) {
            ReadReceipt del = ReadReceipt.newBuilder().setId(uuid).
                    setTime(System.currentTimeMillis()).setFr(userId).setTo(to).addAllMsgIds(msgIds).build();
            packet = ImPacket2.newBuilder().setDelMsg(del).build();
        } else if (2 == chatType) {
            ChatMessage6 delGroup = ChatMessage6.newBuilder().setId(uuid).setTime(System.currentTimeMillis()).setGroupId(to).addAllMsgIds(msgIds).build();
            packet = ImPacket2.newBuilder().setDelGroupMsg(delGroup).build();
        } else if (3 == chatType) {
            if (listener != null) listener.onSent(-403, "Custom No Support", 0);
            return;
        }
        if (packet == null) {
            if (listener != null) listener.onSent(-403, "PB Build Failed", 0);
            return;
        }
        final byte[] bytes = packet.toByteArray();
        // Fixed 5-second timeout. On timeout scheduleSend marks the uuid's database status as 3
        // and reports -1.
        scheduleSend(chatType, to, uuid, 5000, bytes, listener);
    }

    /**
     * 发送自定义的channel消息
     *
     * @param from
     * @param to
     * @param isFullSync true 通过full sync 拉取消息列表，false : 通过 incre sync 拉取消息列表
     * @param needPush
     * @param timeout
     * @param listener
     * @return 消息 id，参数非法时为 null
     */
    public final String sendChannelMessage(String from, String to, boolean isFullSync, boolean needPush, long timeout, PhotonIMCustomBody customBody, PhotonIMSendCallback listener) {
        // Invalid arguments or a missing init return null without calling the listener; only the
        // log records why.
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to) || customBody == null) {
            Logger.error("PIM_INFO", "sendChannelMessage Parameter is Null ");
            return null;
        }

        if (sendHandler == null) {
            Logger.error("PIM_INFO", "IM SDK No init Succ");
            return null;
        }

        String id = UUID.randomUUID().toString();
        // Fixed flags: not kept in history, not saved, push on request, and protocol_type sync for
        // full sync or set otherwise. For needPush false and isFullSync true the map is history 0,
        // save_msg 0, push 0, protocol_type sync.
        Map<String, String> interExtra = new HashMap<>();
        interExtra.put("history", "0");
        interExtra.put("save_msg", "0");
        interExtra.put("push", needPush ? "1" : "0");
        interExtra.put("protocol_type", isFullSync ? "sync" : "set");

        // customBody.data is copied into the packet, so later changes to the caller's array do not
        // affect what is sent.
        ChunkData ck = ChunkData.newBuilder().setArg1(customBody.arg1).
                setArg2(customBody.arg2).setData(ByteString.copyFrom(customBody.data)).setSize(customBody.size).build();

        ChatMessage5 customMessage = ChatMessage5.newBuilder().setId(id).setFrom(from).setTo(to)
                .setTime(System.currentTimeMillis()).setData(ck).putAllInterExtra(interExtra).build();
        ImPacket2 packet = ImPacket2.newBuilder().setCustomMsg(customMessage).build();
        if (packet == null) {
            Logger.error("PIM_INFO", "PB Build Failed");
            return null;
        } else {
            final byte[] bytes = packet.toByteArray();
            // Uses chatType 3 and a 15000 ms default timeout; the returned id matches the one used
            // for the send callback.
            scheduleSend(3, to, id, timeout > 0 ? timeout : 15000, bytes, listener);
            return id;
        }
    }

    /**
     * 加入多人会话房间
     *
     * @param roomId   房间号
     * @param timeOut
     * @param listener
     */
    public final void sendJoinRoom(String roomId, long timeOut, final PhotonIMSendCallback listener) {

        // Error codes -101 for an empty room id, -102 before init, -103 for a packet that could
        // not be built.
        if (TextUtils.isEmpty(roomId)) {
            if (listener != null)
                listener.onSent(-101, "Send Msg Param is Null", 0);
            return;
        }
        if (sendHandler == null) {
            if (listener != null)
                listener.onSent(-102, "IM SDK No init Succ", 0);
            return;
        }


        final String uuid = UUID.randomUUID().toString();
        RoomMessage2 msg = RoomMessage2.newBuilder().setId(uuid)
                .setRoomId(roomId)
                .setTime(System.currentTimeMillis())
                .build();
        final ImPacket2 packet = ImPacket2.newBuilder().setJoinRoom(msg).build();
        if (packet == null) {
            listener.onSent(-103, "PB Build Failed", 0);

            return;
        }
        // Room operations use chatType 4 and the room id as chatWith in scheduleSend, with a 15000
        // ms default timeout.
        scheduleSend(4, roomId, uuid, timeOut > 0 ? timeOut : 15000, packet.toByteArray(), listener);
    }

    /**
     * 退出多人会话房间
     *
     * @param roomId   房间号
     * @param timeOut
     * @param listener
     */

    public final void sendQuitRoom(String roomId, long timeOut, final PhotonIMSendCallback listener) {
        if (TextUtils.isEmpty(roomId)) {
            if (listener != null)
                listener.onSent(-101, "RoomId is Null", 0);
            return;
        }
        if (sendHandler == null) {
            if (listener != null)
                listener.onSent(-102, "IM SDK No init Succ", 0);
            return;
        }


        final String uuid = UUID.randomUUID().toString();
        // The quit request carries only the id and room id, without a timestamp.
        RoomEnter msg = RoomEnter.newBuilder().setId(uuid)
                .setRoomId(roomId)
                .build();
        final ImPacket2 packet = ImPacket2.newBuilder().setQuitRoom(msg).build();
        if (packet == null) {
            listener.onSent(-103, "PB Build Failed", 0);

            return;
        }
        scheduleSend(4, roomId, uuid, timeOut > 0 ? timeOut : 15000, packet.toByteArray(), listener);
    }


    /**
     * 是否需要 im sdk 内部自动消费数据包
     *
     * @param autoConsume
     */

    public final void setAutoConsumePacket(boolean autoConsume) {
        // Forwarded to the native client unchanged.
        IMClientCross.GetInstance().SetAutoConsumePacker(autoConsume);

    }

    /**
     * 业务方手动消费数据包
     *
     * @param sequenceId
     */
    public final void consumePacket(String sequenceId, long luv) {
        // Acknowledges one packet by sequence id and the lv value given to the receiver callbacks.
        IMClientCross.GetInstance().ConsumePacketLV(sequenceId, luv);

    }

    /**
     * 需要业务方批量消费数据包
     *
     * @param data
     */
    public final void consumePacket(Map<String, Long> data) {
        // The caller's map is copied into a HashMap before it is handed to the native client, so
        // the caller keeps ownership of the original.
        HashMap<String, Long> copy = new HashMap<>(data);
        IMClientCross.GetInstance().ConsumePacket(copy);
    }

    /**
     * @return 当前登录状态
     */
    public final boolean currentIMLoginStatus() {
        // Reflects authSuccess, which only the auth callback sets true.
        return authSuccess;
    }

    /**
     * 业务方主动传递badge过来，sdk透出给其他用户
     *
     * @param badge
     */
    public final void sendCurrentBadge(int badge) {
        // Fire-and-forget: no callback and no timeout, and nothing is sent before init.
        if (sendHandler == null)
            return;
        final ImPacket2 packet = ImPacket2.newBuilder()
                .setBadge(BadgeInfo.newBuilder().setCurrentBadge(badge).build()).build();
        if (packet == null)
            return;

        final byte[] bytes = packet.toByteArray();
        postDelayed(sendHandler, new Runnable() {
            @Override
            public void run() {
                IMClientCross.GetInstance().SendPacket(bytes, bytes.length);
            }
        }, 0);
    }

    public final void openDebugLog() {
        Logger.openDebug();
        // Turns on both Java logging and the native console output.
        IMClientCross.GetInstance().EnableConsole(true);
    }


    final int getPingInterval() {
        // -1 selects 50 seconds; any other value is at least 20, so 10 becomes 20, 30 stays 30 and
        // a negative value such as -5 becomes 20.
        return customPingInterval == -1 ? PING_INTREVAL_DEFAULT : Math.max(customPingInterval, PING_INTERVAL_MIN);
    }

    /**
     * 设置自定义PingPong间隔，小于 PING_INTERVAL_MIN 时按 PING_INTERVAL_MIN 计算
     *
     * @param customPingInterval
     */
    public final void setCustomPingInterval(int customPingInterval) {
        // Takes effect the next time a ping is scheduled.
        this.customPingInterval = customPingInterval;
    }

    /**
     * 设置自定义PongTimeOut
     *
     * @param customPongTimeout
     */
    public final void setCustomPongTimeOut(int customPongTimeout) {
        // In seconds and not clamped; -1 restores the 15-second default.
        this.customPongTimeout = customPongTimeout;
    }

    public final void setCustomPongTimeoutRetryNum(int num) {
        // -1 restores the default of 2; 0 makes the first missed pong disconnect.
        this.customPongRetryNum = num;
    }

    public final void setPhotonIMServerType(int type) {
        PhotonIMHelper.saveIMServerType(type);
    }

    public final void supportGroup() {
        // Read only when an auth request is built, so it applies from the next connection.
        groupSupported = true;
    }

    /**********************************
     * private methods
     ******************************************/
    private static ChatMessage.AtType toAtType(int atType) {
        // 0 maps to AtTypeDefault, 1 to AtTypeNotAll, and every other value, negative ones
        // included, to AtTypeAll.
        ChatMessage.AtType type = ChatMessage.AtType.AtTypeDefault;
        if (atType == 0) {
            type = ChatMessage.AtType.AtTypeDefault;
        } else if (atType == 1) {
            type = ChatMessage.AtType.AtTypeNotAll;
        } else {
            type = ChatMessage.AtType.AtTypeAll;
        }
        return type;
    }

    /**
     * A null content is replaced by an empty string and written back into the caller's body before
     * it is copied.
     */
    private static TextMessage toTextProto(PhotonIMBaseBody body) {
        PhotonIMTextBody textBody = (PhotonIMTextBody) body;
        textBody.content = textBody.content == null ? "" : textBody.content;
        return TextMessage.newBuilder().setText(textBody.content).build();
    }

    /**
     * Null url or thumbUrl become empty strings in the caller's body. whRatio is narrowed to
     * float, so very precise ratios may round.
     */
    private static ImageBody toImageProto(PhotonIMBaseBody body) {
        PhotonIMImageBody imageBody = (PhotonIMImageBody) body;
        imageBody.url = imageBody.url == null ? "" : imageBody.url;
        imageBody.thumbUrl = imageBody.thumbUrl != null ? imageBody.thumbUrl : "";
        return ImageBody.newBuilder()
                .setUrl(imageBody.url)
                .setThumbUrl(imageBody.thumbUrl)
                .setWhRatio((float) imageBody.whRatio)
                .build();
    }

    private static AudioMessage toAudioProto(PhotonIMBaseBody body) {
        PhotonIMAudioBody audioBody = (PhotonIMAudioBody) body;
        audioBody.url = audioBody.url == null ? "" : audioBody.url;
        return AudioMessage.newBuilder()
                .setUrl(audioBody.url)
                .setAudioTime(audioBody.audioTime)
                .build();
    }

    private static VideoMessage toVideoProto(PhotonIMBaseBody body) {
        PhotonIMVideoBody videoBody = (PhotonIMVideoBody) body;
        videoBody.url = videoBody.url == null ? "" : videoBody.url;
        videoBody.coverUrl = videoBody.coverUrl != null ? videoBody.coverUrl : "";
        return VideoMessage.newBuilder()
                .setUrl(videoBody.url)
                .setVideoTime(videoBody.videoTime)
                .setWhRatio((float) videoBody.whRatio)
                .setCoverUrl(videoBody.coverUrl)
                .build();
    }

    /**
     * coordinateSystem 0 maps to WGS84, 1 to GCJ02, and any other value to BD09. fromLocationProto
     * copies the stored int back unchanged.
     */
    private static LocationInfo toLocationProto(PhotonIMBaseBody body) {
        PhotonIMLocationBody locationBody = (PhotonIMLocationBody) body;
        CoordinateType coordinateType = CoordinateType.WGS84;
        if (locationBody.coordinateSystem == 0) {
            coordinateType = CoordinateType.WGS84;
        } else if (locationBody.coordinateSystem == 1) {
            coordinateType = CoordinateType.GCJ02;
        } else {
            coordinateType = CoordinateType.BD09;
        }

        return LocationInfo.newBuilder()
                .setCoordinateSystem(coordinateType)
                .setLng(locationBody.lng)
                .setLat(locationBody.lat)
                .setAddress(locationBody.address)
                .setDetailedAddress(locationBody.detailedAddress)
                .build();
    }

    /**
     * Null url, hash and localFile become empty strings in the caller's body. localFile is sent as
     * the file name. hashAlg 0 maps to NONE, 1 to MD5, 2 to SHA1, anything else to SHA256.
     */
    private static FileInfo toFileProto(PhotonIMBaseBody body) {

        PhotonIMFileBody fileBody = (PhotonIMFileBody) body;
        fileBody.url = fileBody.url == null ? "" : fileBody.url;
        fileBody.hash = fileBody.hash == null ? "" : fileBody.hash;
        fileBody.localFile = fileBody.localFile != null ? fileBody.localFile : "";
        int hashAlg = fileBody.hashAlg;
        HashAlgorithm algorithm = HashAlgorithm.NONE;
        if (hashAlg == 0) {
            algorithm = HashAlgorithm.NONE;
        } else if (hashAlg == 1) {
            algorithm = HashAlgorithm.MD5;
        } else if (hashAlg == 2) {
            algorithm = HashAlgorithm.SHA1;
        } else {
            algorithm = HashAlgorithm.SHA256;
        }
        return FileInfo.newBuilder()
                .setName(fileBody.localFile)
                .setSize(fileBody.size)
                .setHashAlg(algorithm)
                .setHash(fileBody.hash)
                .setUrl(fileBody.url)
                .build();
    }

    /**
     * Custom payloads carry the two args, the declared size and a copy of the data bytes.
     */
    private static ChunkData toCustomProto(PhotonIMBaseBody body) {
        PhotonIMCustomBody customBody = (PhotonIMCustomBody) body;
        return ChunkData.newBuilder()
                .setArg1(customBody.arg1)
                .setArg2(customBody.arg2)
                .setSize(customBody.size)
                .setData(ByteString.copyFrom(customBody.data))
                .build();
    }

    /**
     * Reverses the interExtra keys that sendMessageInternal writes, turning them back into message
     * flags; a flag changes only when its key has exactly the value checked.
     */
    private static void applyMessageFlags(PhotonIMMessage message, Map<String, String> extMap) {
        if (extMap == null)
            return;

        if (extMap.get("remain_history") != null && extMap.get("remain_history").equals("1")) {
            message.remainHistory = true;
        }

        if (extMap.get("history") != null && extMap.get("history").equals("0")) {
            message.unSaveMessageOnServer();
        }

        if (extMap.get("push") != null && extMap.get("push").equals("0")) {
            message.unSendPush();
        }

        if (extMap.get("auto_inc_unread_count") != null && extMap.get("auto_inc_unread_count").equals("0")) {
            message.unIncreaseUnRead();
        }

        if (extMap.get("save_msg") != null && extMap.get("save_msg").equals("0")) {
            message.unSaveMessage();
        }

        // Non-text bodies get srcDescription from the map, even null when the key is absent,
        // overwriting any earlier value.
        if (message.messageType != 2 && message.body != null) {
            message.body.srcDescription = extMap.get("src_description");

        }
        if (extMap.get("auto_update_session_orderid") != null && extMap.get("auto_update_session_orderid").equals("0")) {
            message.unUpdateSessionOrderId();
        }

        // is_retry_msg=1 is added by resendPendingMessages, so receivers can tell resent messages
        // apart.
        if (extMap.get("is_retry_msg") != null && extMap.get("is_retry_msg").equals("1")) {
            message.markResendMsg();
        }


    }

    /**
     * Copies the raw coordinate int without mapping it back to an enum.
     */
    private static PhotonIMLocationBody fromLocationProto(LocationInfo locationInfo) {
        PhotonIMLocationBody body = new PhotonIMLocationBody();
        body.coordinateSystem = locationInfo.coordinateSystem_;
        body.lng = locationInfo.lng_;
        body.lat = locationInfo.lat_;
        body.address = locationInfo.address_;
        body.detailedAddress = locationInfo.detailedAddress_;
        return body;
    }

    private static PhotonIMTextBody fromTextProto(TextMessage textMessage) {
        PhotonIMTextBody body = new PhotonIMTextBody();
        body.content = textMessage.text_;
        return body;
    }

    private static PhotonIMImageBody fromImageProto(ImageBody imageBody) {
        PhotonIMImageBody body = new PhotonIMImageBody();
        body.url = imageBody.url_;
        body.thumbUrl = imageBody.thumbUrl_;
        body.whRatio = imageBody.whRatio_;
        return body;
    }

    private static PhotonIMAudioBody fromAudioProto(AudioMessage audio) {
        PhotonIMAudioBody body = new PhotonIMAudioBody();
        body.url = audio.url_;
        body.audioTime = audio.audioTime_;
        return body;
    }

    private static PhotonIMVideoBody fromVideoProto(VideoMessage video) {
        PhotonIMVideoBody body = new PhotonIMVideoBody();
        body.url = video.url_;
        body.videoTime = video.videoTime_;
        body.whRatio = video.whRatio_;
        body.coverUrl = video.coverUrl_;
        return body;
    }

    /**
     * The proto name field fills localFile, mirroring toFileProto.
     */
    private static PhotonIMFileBody fromFileProto(FileInfo fileInfo) {
        PhotonIMFileBody body = new PhotonIMFileBody();
        body.localFile = fileInfo.name_;
        body.size = fileInfo.size_;
        body.hashAlg = fileInfo.hashAlg_;
        body.hash = fileInfo.hash_;
        body.url = fileInfo.url_;
        return body;
    }

    private static PhotonIMCustomBody fromCustomProto(ChunkData chunkData) {
        PhotonIMCustomBody body = new PhotonIMCustomBody();
        body.arg1 = chunkData.arg1_;
        body.arg2 = chunkData.arg2_;
        // The data bytes are copied into a new array.
        body.data = chunkData.data_.toByteArray();
        body.size = chunkData.size_;
        return body;
    }

    /**
     * Base class with empty methods, so only the callbacks needed have to be overridden.
     * onReceiveMessage serves single, group and custom messages; recalls of both kinds share
     * onReceiveRecallMessage, and deletes share onReceiveDelMessage.
     */
    public static class PhotonIMMessageReceiver {

        public void onReceiveMessage(PhotonIMMessage message, String luv, long lv) {
        }

        public void onReceiveRoomMessage(PhotonIMMessage message) {
        }

        public void onReceiveReadMessage(PhotonIMMessage message, String luv, long lv) {
        }

        public void onReceiveDelMessage(PhotonIMMessage message, String luv, long lv) {
        }

        public void onReceiveRecallMessage(PhotonIMMessage message, String luv, long lv) {
        }
    }

    /**
     * code is the native result or a local negative code; -1 means the send timed out in
     * scheduleSend.
     */
    public interface PhotonIMSendCallback {
        void onSent(int code, String msg, long time);
    }

    /**
     * Every method returns an empty string or null unless overridden.
     */
    public static class PhotonIMCommonListener {

        /**
         * @return 连接 Host
         */
        @Deprecated
        public String onConnectHost() {
            return "";
        }

        /**
         * @return Http Host
         */

        public String onHttpReqHost() {
            return "";
        }

        /**
         * @return App的版本号 as String
         */

        public String onAppVersion() {
            return "";
        }

        public DefaultDomain getDefaultDomain() {
            return null;
        }


    }

    /**
     * Called by resendPendingMessages for each resent message, with the pending message's chat
     * type, chat partner and id after the result fields.
     */
    public interface PhotonIMReSendCallback {
        void onSent(int code, String msg, long time, int chatType, String
                from, String to);
    }

    public interface PhotonIMSyncEventListener {
        void onSyncEvent(int state);
    }

    public interface PhotonIMDebugFailedListener {
        void onException(String tag, Exception ex);
    }

    private void notifyException(String msg) {
        // Read once into a local so a concurrent change cannot null it between the check and the
        // call; the callback runs on the caller's thread.
        PhotonIMExceptionListener listener = exceptionListener;
        if (listener != null)
            listener.onException(IM_EXCEPTION_NULL_PARAM, msg);
    }

    private void notifyStateChange(int state, int error, String msg) {

        // Posted to the job thread so the listener sees states in order. Exceptions it throws are
        // caught so they cannot end the job thread's loop.
        postDelayed(jobHandler, new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    try {
                        stateListener.onStateChange(state, error, msg);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
        }, 0);
    }

    private static void parseAndSaveAddress(String address) {
        // Expects exactly one colon: "h:8001" gives host h and port 8001. More or fewer parts, an
        // IPv6 literal included, are ignored, and a non-numeric port is only logged.
        String[] addressParts = address.split(":");
        if (addressParts.length != 2) {
            return;
        }
        String host = addressParts[0];
        try {
            int port = Integer.parseInt(addressParts[1]);
            AddressReferee.getInstance().setCurrentAddress(new ApAddress(host, port));
        } catch (Exception ex) {
            Logger.printException("PIM_INFO", ex);
        }
    }

    /**
     * 检查Handler是否hasCallbacks，低版本通过反射调用
     *
     * @param handler
     * @param r
     * @return
     */
    private static boolean hasCallbacks(Handler handler, Runnable r) {
        // hasCallbacks is public from API 29; below that it is looked up reflectively. Any
        // reflection failure returns false, which scheduleSend treats as the timeout already
        // having fired.
        if (Build.VERSION.SDK_INT >= 29) {
            return handler.hasCallbacks(r);
        }
        try {
            return (Boolean) Handler.class.getMethod("hasCallbacks", Runnable.class).invoke(handler, r);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 向 jobThread 投入 Disconnect 任务
     */
    final void disconnect() {
        // Posted to the job thread so it runs in order with auth and reconnect work. authSuccess
        // is cleared first so new sends only queue, and the heartbeat stops before the native
        // disconnect.
        postDelayed(jobHandler, new Runnable() {
            @Override
            public void run() {
                authSuccess = false;

                IMTraceSpan traceSpan = ConfigEndpointBase.getInstance().createSpan(userId, "stop_ping_pong");
                Map<String, Object> msgAnnotations = traceSpan.getAnnotations();
                msgAnnotations.put("stop_ping_pong", "disconnect");
                traceSpan.setAnnotations(msgAnnotations);
                ConfigEndpointBase.report(traceSpan);
                removeMessages(pingPongHandler, 1);
                removeMessages(pingPongHandler, 2);
                pingTimeoutCount = 0;
                IMClientCross.GetInstance().Disconnect();
            }
        }, 0);
    }

    /**
     * Central connection state machine, called with each native state change, its duration and a
     * reason string.
     */
    private final ConnectStateListenerCross connectStateListener = new ConnectStateListenerCross() {
        @Override
        public void method(final ConnectStateCross state, long duration, String reason) {
            connectState = state;

            // A connect duration is reported for every state except CONNECTING, with status true
            // only for CONNECTED.
            if (duration > 0 && state != ConnectStateCross.CONNECTING) {
                String status = state == ConnectStateCross.CONNECTED ? "true" : "false";
                LogEndpointBase.getInstance().reportConnect(status, duration);
            }

            switch (state) {

                case CONNECTING: {

                    Logger.info("PIM_CONN", "CONNECTING");

                    notifyStateChange(IM_STATE_CONNECTING, -1, "connecting");
                    break;
                }

                case CONNECTED: {

                    Logger.info("PIM_CONN", "CONNECTED");

                    // Tells the referee this address worked, just as DISCONNECTED reports
                    // failures.
                    AddressReferee.getInstance().onConnectSuccess(currentServerAddress);

                    ConfigEndpointBase.getInstance().traceEvent(userId, "start_auth", currentServerAddress.host, currentServerAddress.port);
                    // Set when the socket connects, before auth, so foreground reconnects and
                    // probes stay enabled even if auth later fails.
                    onceAuthed = true;

                    notifyStateChange(IM_STATE_CONNECT_SUCCESS, 0, "connected;duration:" + duration + ";currentIp[" + currentServerAddress + "]");
                    postDelayed(jobHandler, new Runnable() {
                        @Override
                        public void run() {
                            // With any auth field missing, no request is sent and no auth timeout
                            // is armed, so the connection stays up but unauthenticated.
                            if (TextUtils.isEmpty(appId) ||
                                    TextUtils.isEmpty(authToken) ||
                                    TextUtils.isEmpty(userId) ||
                                    TextUtils.isEmpty(DeviceIdUtil.getDeviceId())) {
                                Logger.error("PIM_CONN", "Check that the AUTH parameter is valid ");
                                notifyException("Check that the AUTH parameter is valid");
                                return;
                            }

                            // The client type combines the OS version and device model after the
                            // android@ prefix.
                            AuthRequest.Builder authBuilder = AuthRequest.newBuilder().
                                    setAppId(appId).
                                    setToken(authToken).
                                    setUserId(userId).
                                    setDeviceId(DeviceIdUtil.getDeviceId()).
                                    setClientType("android@" + DeviceInfoUtil.getOsVersion() + " " + DeviceInfoUtil.getModel()).
                                    initExtra();

                            Map<String, String> params = extraParams;
                            if (params != null && params.size() > 0) {
                                authBuilder.putAllExtra(extraParams);
                            }
                            if (groupSupported) {
                                authBuilder.putExtra("group_switch", "true");
                            }
                            // inner_version is fixed here; outer_version is added only when the
                            // common listener supplies an app version.
                            authBuilder.putExtra("inner_version", "2.2.20");
                            String outVersion = PhotonIMHelper.getAppVersion();
                            if (!TextUtils.isEmpty(outVersion)) {
                                authBuilder.putExtra("outer_version", outVersion);
                            }
                            // The current millisecond time makes each auth's channel_sn distinct.
                            authBuilder.putExtra("channel_sn", "" + System.currentTimeMillis());
                            if (!TextUtils.isEmpty(reconnectReason)) {
                                authBuilder.putExtra("reconnect_reason", reconnectReason);
                            }

                            byte[] bytes = ImPacket2.newBuilder().setAuth(authBuilder.build()).build().toByteArray();
                            // The 5-second auth timeout (code 3) is armed before sending.
                            // pingCallback turns it into a disconnect with reason auth_timeout.
                            sendMessageWithObject(jobHandler, 3, null, 5000);
                            IMClientCross.GetInstance().Auth(bytes, bytes.length, new SendPacketCallbackCross() {
                                @Override
                                public void method(int errCode, String errMsg, long time, long cost) {
                                    // Any auth result cancels the timeout.
                                    removeMessages(jobHandler, 3);
                                    if (errCode == 0) {
                                        authSuccess = true;
                                        notifyStateChange(IM_STATE_AUTH_SUCCESS, 0, "auth success");
                                        // The heartbeat starts only after auth, and its first ping
                                        // goes out one interval later. Stored messages are resent
                                        // on the send thread.
                                        startPingPong();
                                        postDelayed(sendHandler, new Runnable() {
                                            @Override
                                            public void run() {
                                                resendPendingMessages();
                                            }
                                        }, 0);
                                    } else {
                                        // A failed auth forbids auto-connect until the next login,
                                        // so the following DISCONNECTED does not retry with the
                                        // same token.
                                        forbiddenAutoConnect = true;
                                        notifyStateChange(IM_STATE_AUTH_FAILED, errCode, errMsg);
                                        disconnect();
                                    }
                                }
                            });
                        }
                    }, 0);
                    break;
                }

                case CONNECTFAILED: {

                    Logger.info("PIM_CONN", "CONNECTFAILED");
                    // The reason is recorded for the auth that follows the next successful
                    // connect.
                    reconnectReason = "connect_timeout";
                    ConfigEndpointBase.getInstance().traceEventWithReason(userId, "connect_failed", currentServerAddress.host, currentServerAddress.port, reason);
                    notifyStateChange(IM_STATE_CONNECT_FAILED, 0, "connectFailed;duration:" + duration + ";currentIp[" + currentServerAddress + "]");

                    break;
                }

                case DISCONNECTING: {

                    Logger.info("PIM_CONN", "DISCONNECTING");

                    break;
                }

                case DISCONNECTED: {

                    Logger.info("PIM_CONN", "DISCONNECTED");
                    ConfigEndpointBase.getInstance().traceEventWithReason(userId, "dis_connect", currentServerAddress.host, currentServerAddress.port, reason);
                    // Cleared here as well as in disconnect, because the native side can drop the
                    // connection on its own.
                    authSuccess = false;

                    notifyStateChange(IM_STATE_CONNECT_DISCONN, 0, "disconnect;forbiddenAutoConnect:" + forbiddenAutoConnect + ";currentIp[" + currentServerAddress + "]");

                    // Returning here also skips the connecting reset at the end of this method.
                    if (forbiddenAutoConnect) {
                        return;
                    }

                    // A pending auth timeout must not fire against the connection being rebuilt.
                    removeMessages(jobHandler, 3);

                    boolean reconnect = false;

                    if (!forbiddenAutoConnect) {
                        // The referee is told this address failed before connect() asks it for the
                        // next one.
                        AddressReferee.getInstance().onConnectFailed(currentServerAddress);
                    }

                    Logger.info("PIM_CONN", String.format("isNetAccessible : %s (%b, %d)",
                            (!netAvailable && netRetryCount.get() > 3) ? "Unavailable" : "Available",
                            netAvailable, netRetryCount.get()));

                    // 网络不可用时，重试次数超过上限则认为网络不可恢复
                    reconnect = NetworkUtil2.isNetworkAvailable();
                    if (!reconnect && netRetryCount.get() <= maxNetAccessRetry) {
                        netRetryCount.incrementAndGet();
                        reconnect = true;
                    }

                    if (reconnect) {
                        Logger.info("PIM_CONN", String.format("Reconnect Delay %d Seconds",
                                retryLevels[reconnectLevel].delaySeconds));
                        // The delay comes from the current tier: at level 2 the task is posted
                        // with 2000 ms.
                        postDelayed(jobHandler, reconnectTask, retryLevels[reconnectLevel].delaySeconds * 1000);
                    } else {
                        Logger.info("PIM_CONN", "Network Unavailable 1, Pause Reconnect");
                        // Reached only after 2001 offline attempts; the network listener resumes
                        // reconnecting once pausedNetAvailable is set.
                        pausedNetAvailable = true;
                    }
                    break;
                }

                case ERRORDISCONNECT:
                case SERVERCLOSE: {

                    Logger.info("PIM_INFO", "reconnectReason = " + reconnectReason);

                    Logger.info("PIM_INFO", "ERRORDISCONNECT");

                    // A reason is filled in only if none is recorded: close_by_peer for
                    // SERVERCLOSE, otherwise io_error.
                    if (TextUtils.isEmpty(reconnectReason)) {
                        reconnectReason = "io_error";
                        if (state == ConnectStateCross.SERVERCLOSE) {
                            reconnectReason = "close_by_peer";
                        }
                    }

                    disconnect();
                    break;
                }

                default:
                    break;
            }

            // CONNECTFAILED and the other states leave connecting set until a later CONNECTED or
            // DISCONNECTED.
            if (connectState == ConnectStateCross.CONNECTED || connectState == ConnectStateCross.DISCONNECTED) {
                connecting = false;
            }

        }

    };

    /**
     * The first ping is delayed by one full interval, not sent at once.
     */
    private void startPingPong() {
        sendMessageWithObject(pingPongHandler, 1, null, getPingInterval() * 1000);
    }

    /**
     * 认证成功后重发未收到回执的消息，内存队列为空时从数据库加载
     */
    private void resendPendingMessages() {
        // Runs on the send thread after auth. If the in-memory queue is empty, for example after
        // logout cleared it, stored sending rows are loaded from the database into it.
        if (PhotonIMHelper.isEmptySendingMessageQueue()) {
            PhotonIMDatabase.getInstance();
            List<PendingMessage> pendingMessages = new ArrayList<>();
            for (SendingMessageCross sendingMessage : IMDatabaseCross.GetInstance().FindSendingMessages()) {
                pendingMessages.add(PhotonIMDatabase.toPendingMessage(sendingMessage));
            }
            Logger.info("PIM_INFO", "Load Resend Msg From DB");
            for (PendingMessage pending : pendingMessages) {
                PhotonIMHelper.putSendingMessageQueue(pending.id, pending);
            }
        }
        // A resend trace carrying the auth state and queue size is reported only when something is
        // pending.
        if (!PhotonIMHelper.isEmptySendingMessageQueue()) {
            int size = PhotonIMHelper.getSendingMessageQueue().size();
            boolean authState = authSuccess;
            IMTraceSpan traceSpan = ConfigEndpointBase.getInstance().createSpan(userId, "resend_msg");
            Map<String, Object> msgAnnotations = traceSpan.getAnnotations();
            msgAnnotations.put("auth_state", authState);
            msgAnnotations.put("msg_size", size);
            traceSpan.setAnnotations(msgAnnotations);
            ConfigEndpointBase.report(traceSpan);
        }
        // The loop walks a clone, so removing entries from the live queue is safe. It stops as
        // soon as auth is lost, and the remaining entries stay queued for the next auth.
        Iterator<Map.Entry<String, PendingMessage>> iterator = PhotonIMHelper.cloneSendingMessageQueue().entrySet().iterator();
        while (iterator.hasNext() && authSuccess) {
            final PendingMessage pending = iterator.next().getValue();
            ConfigEndpointBase.getInstance().traceSend(pending.id, "send_msg", "msg", authSuccess, true);
            byte[] bytes = null;
            try {
                // Stored bytes are parsed again and tagged is_retry_msg=1 for single, group and
                // custom messages; other packet kinds are resent unchanged.
                ImPacket2.Builder packetBuilder = ImPacket2.parseFrom(pending.pbData).toBuilder();
                if (packetBuilder.getDataCase() == ImPacket2.DataCase.MSG) {
                    ChatMessage2.Builder singleBuilder = ChatMessage2.newBuilder(packetBuilder.getMsg());
                    singleBuilder.putAllInterExtra(singleBuilder.putInterExtra("is_retry_msg", "1").getInterExtraMap());
                    packetBuilder.setMsg(singleBuilder.build());
                } else if (packetBuilder.getDataCase() == ImPacket2.DataCase.GMSG) {
                    ChatMessage.Builder groupBuilder = ChatMessage.newBuilder(packetBuilder.getGroupMsg());
                    groupBuilder.putAllInterExtra(groupBuilder.putInterExtra("is_retry_msg", "1").getInterExtraMap());
                    packetBuilder.setGroupMsg(groupBuilder.build());
                } else if (packetBuilder.getDataCase() == ImPacket2.DataCase.CUSTOMMSG) {
                    ChatMessage5.ChatMessageBuilder customBuilder = ChatMessage5.newBuilderFrom(packetBuilder.getCustomMsg());
                    customBuilder.putAllInterExtra(customBuilder.putInterExtra("is_retry_msg", "1").getInterExtra());
                    packetBuilder.setCustomMsg(customBuilder.build());
                }
                bytes = packetBuilder.build().toByteArray();
            } catch (Exception e) {
                Logger.error("PIM_INFO", "resend exption:" + e.toString());
            }
            if (bytes != null && bytes.length > 0) {
                // The result deletes the stored row and goes to reSendCallback; the listener kept
                // in the pending entry is not called on this path.
                IMClientCross.GetInstance().SendPacketCallBack(bytes, bytes.length, pending.id, new SendPacketCallbackCross() {
                    @Override
                    public void method(int errCode, String errMsg, long errTime, long errSize) {
                        PhotonIMDatabase.getInstance();
                        PhotonIMDatabase.deleteSendingMessage(pending.id);
                        if (reSendCallback != null) {
                            reSendCallback.onSent(errCode, errMsg, errTime, pending.chatType, pending.chatWith, pending.id);
                        }
                    }
                });
                // The entry leaves both the clone and the live queue as soon as it is handed to
                // native code, before any result arrives.
                iterator.remove();
                PhotonIMHelper.removeSendingMessageQueue(pending.id);
                try {
                    // A 100 ms pause between resends blocks the send thread: 20 pending messages
                    // take about two seconds.
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
            // A message whose packet could not be rebuilt is logged and left in the live queue.
            Logger.error("PIM_INFO", "\u6d88\u606f\u6784\u9020\u5931\u8d25");
        }
    }

    /**
     * A single Runnable instance, so removeCallbacks can cancel every queued copy at once.
     */
    private final Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {

            // Removes other queued copies so a network or foreground trigger and a backoff delay
            // do not produce two attempts.
            removeCallbacks(jobHandler, reconnectTask);
            IMTraceSpan traceSpan = ConfigEndpointBase.getInstance().createSpan(userId, "stop_ping_pong");
            Map<String, Object> msgAnnotations = traceSpan.getAnnotations();
            msgAnnotations.put("stop_ping_pong", "reconnect");
            traceSpan.setAnnotations(msgAnnotations);
            ConfigEndpointBase.report(traceSpan);
            // The old connection's heartbeat is stopped before connecting again.
            removeMessages(pingPongHandler, 1);
            removeMessages(pingPongHandler, 2);
            pingTimeoutCount = 0;
            connecting = true;
            connect();
            // Counts the attempt in the current tier. At level 1 (limit 2), the second attempt
            // brings retryCount to 2 and the level moves to 2.
            ++retryLevels[reconnectLevel].retryCount;
            if (retryLevels[reconnectLevel].retryCount >= retryLevels[reconnectLevel].maxRetries) {
                // At the last tier the level stays put, so attempts repeat every 32 seconds until
                // something resets the backoff.
                if (reconnectLevel < retryLevels.length - 1) {
                    ++reconnectLevel;
                    Logger.error("PIM_CONN", String.format("Auto Connect retry level increase to %d", reconnectLevel));
                } else {
                    Logger.error("PIM_IM", "Auto Connect at highest level");
                }
            }
        }
    };


    /**
     * 连接接入点，成功以后会走auth请求。初始化，以及断开重连时调用
     */

    private void connect() {
        // The address is recorded before connecting so later state events trace and report the
        // address actually tried.
        currentServerAddress = AddressReferee.getInstance().getAddress();
        IMClientCross.GetInstance().Connect(currentServerAddress.host, currentServerAddress.port, 8);
    }

    public final void setInsertWithDrawMsg(boolean insertWithDrawMsg) {
        IMClientCross.GetInstance().SetInsertWithDrawMsg(insertWithDrawMsg);
    }


    /**
     * Builds a PhotonIMMessage from one packet. Room, read, recall and delete packets are
     * dispatched here on the receive thread; single, group and custom messages are returned for
     * the caller to dispatch; disconnect and config packets are acted on and return an empty
     * message, or null for a disabled stat config.
     */
    final PhotonIMMessage convertReceivedPacket(final ImPacket2 p) {

        final PhotonIMMessage message = new PhotonIMMessage();

        if (ImPacket2.DataCase.forNumber(p.dataCase_) == ImPacket2.DataCase.MSG) {

            final ChatMessage2 singleMsg = p.getMsg();

            message.id = singleMsg.id_;
            message.chatWith = this.resolveChatWith(p);
            message.from = singleMsg.fr_;
            message.to = singleMsg.to_;
            message.time = singleMsg.time_;
            // messageType is the body case number, and sendMessageInternal's switch uses the same
            // numbers: 1 raw, 2 text, 3 image, 4 audio, 5 video, 6 file, 7 location.
            message.messageType = ChatMessage2.DataCase.forNumber(singleMsg.dataCase_).getNumber();
            message.chatType = 1;
            message.status = 0;
            // Wrapped as an unmodifiable view, so receivers cannot change the packet's map.
            message.extra = Collections.unmodifiableMap(singleMsg.extra_);
            final Map interExtra = Collections.unmodifiableMap(singleMsg.interExtra_);

            ChatMessage2.DataCase dataCase = ChatMessage2.DataCase.forNumber(singleMsg.dataCase_);
            if (ChatMessage2.DataCase.RAW == dataCase) {
                // Each body cast is guarded by the case number again, and the default instance is
                // used when it does not match.
                message.body = fromCustomProto(singleMsg.dataCase_ == 1 ? (ChunkData) singleMsg.data_ : ChunkData.getDefaultInstance());
            }
            if (ChatMessage2.DataCase.TEXT == dataCase) {
                message.body = fromTextProto(singleMsg.dataCase_ == 2 ? (TextMessage) singleMsg.data_ : TextMessage.getDefaultInstance());
            }
            if (ChatMessage2.DataCase.IMAGE == dataCase) {
                message.body = fromImageProto(singleMsg.dataCase_ == 3 ? (ImageBody) singleMsg.data_ : ImageBody.getDefaultInstance());
            }
            if (ChatMessage2.DataCase.AUDIO == dataCase) {
                message.body = fromAudioProto(singleMsg.dataCase_ == 4 ? (AudioMessage) singleMsg.data_ : AudioMessage.getDefaultInstance());
            }
            if (ChatMessage2.DataCase.VIDEO == dataCase) {
                message.body = fromVideoProto(singleMsg.dataCase_ == 5 ? (VideoMessage) singleMsg.data_ : VideoMessage.getDefaultInstance());
            }
            if (ChatMessage2.DataCase.LOCATION == dataCase) {
                message.body = fromLocationProto(singleMsg.dataCase_ == 7 ? (LocationInfo) singleMsg.data_ : LocationInfo.getDefaultInstance());
            }
            if (ChatMessage2.DataCase.FILE == dataCase) {
                message.body = fromFileProto(singleMsg.dataCase_ == 6 ? (FileInfo) singleMsg.data_ : FileInfo.getDefaultInstance());
            }

            // Only single and group messages get their flags restored from interExtra.
            applyMessageFlags(message, interExtra);

            ConfigEndpointBase.getInstance().traceReceive(message.id, "recv_msg", "msg");

        } else if (ImPacket2.DataCase.forNumber(p.dataCase_) == ImPacket2.DataCase.GMSG) {

            ChatMessage groupMsg = p.getGroupMsg();

            message.id = groupMsg.id_;
            message.chatWith = this.resolveChatWith(p);
            message.from = groupMsg.fr_;
            message.to = groupMsg.to_;
            message.time = groupMsg.time_;
            message.messageType = ChatMessage.DataCase.forNumber(groupMsg.dataCase_).getNumber();
            message.chatType = 2;
            message.status = 0;
            message.extra = Collections.unmodifiableMap(groupMsg.extra_);
            // Mention data (at type and list) exist only on group messages.
            message.atType = groupMsg.atType_;
            message.msgAtList = groupMsg.atList_;
            final Map interExtra = Collections.unmodifiableMap(groupMsg.interExtra_);
            ChatMessage.DataCase dataCase = ChatMessage.DataCase.forNumber(groupMsg.dataCase_);
            if (ChatMessage.DataCase.RAW == dataCase) {
                message.body = fromCustomProto(groupMsg.dataCase_ == 1 ? (ChunkData) groupMsg.data_ : ChunkData.getDefaultInstance());
            }
            if (ChatMessage.DataCase.TEXT == dataCase) {
                message.body = fromTextProto(groupMsg.dataCase_ == 2 ? (TextMessage) groupMsg.data_ : TextMessage.getDefaultInstance());
            }
            if (ChatMessage.DataCase.IMAGE == dataCase) {
                message.body = fromImageProto(groupMsg.dataCase_ == 3 ? (ImageBody) groupMsg.data_ : ImageBody.getDefaultInstance());
            }
            if (ChatMessage.DataCase.AUDIO == dataCase) {
                message.body = fromAudioProto(groupMsg.dataCase_ == 4 ? (AudioMessage) groupMsg.data_ : AudioMessage.getDefaultInstance());
            }
            if (ChatMessage.DataCase.VIDEO == dataCase) {
                message.body = fromVideoProto(groupMsg.dataCase_ == 5 ? (VideoMessage) groupMsg.data_ : VideoMessage.getDefaultInstance());
            }
            if (ChatMessage.DataCase.LOCATION == dataCase) {
                message.body = fromLocationProto(groupMsg.dataCase_ == 7 ? (LocationInfo) groupMsg.data_ : LocationInfo.getDefaultInstance());
            }
            if (ChatMessage.DataCase.FILE == dataCase) {
                message.body = fromFileProto(groupMsg.dataCase_ == 6 ? (FileInfo) groupMsg.data_ : FileInfo.getDefaultInstance());
            }

            applyMessageFlags(message, interExtra);

            ConfigEndpointBase.getInstance().traceReceive(message.id, "recv_msg", "gmsg");

        } else if (ImPacket2.DataCase.forNumber(p.dataCase_) == ImPacket2.DataCase.ROOMMSG) { //房间消息，在receiveHandler里面分发

            Message2 roomMsg = p.getRoomMsg();
            message.id = roomMsg.id_;
            message.chatWith = this.resolveChatWith(p);
            message.from = roomMsg.fr_;
            message.to = roomMsg.to_;
            message.time = roomMsg.time_;
            message.messageType = Message2.DataCase.forNumber(roomMsg.dataCase_).getNumber();
            // Room messages use chatType 4 and carry no interExtra flags.
            message.chatType = 4;
            message.status = 0;
            message.extra = Collections.unmodifiableMap(roomMsg.extra_);

            Message2.DataCase dataCase = Message2.DataCase.forNumber(roomMsg.dataCase_);
            if (Message2.DataCase.RAW == dataCase) {
                message.body = fromCustomProto(roomMsg.dataCase_ == 1 ? (ChunkData) roomMsg.data_ : ChunkData.getDefaultInstance());
            }
            if (Message2.DataCase.TEXT == dataCase) {
                message.body = fromTextProto(roomMsg.dataCase_ == 2 ? (TextMessage) roomMsg.data_ : TextMessage.getDefaultInstance());
            }
            if (Message2.DataCase.IMAGE == dataCase) {
                message.body = fromImageProto(roomMsg.dataCase_ == 3 ? (ImageBody) roomMsg.data_ : ImageBody.getDefaultInstance());
            }
            if (Message2.DataCase.AUDIO == dataCase) {
                message.body = fromAudioProto(roomMsg.dataCase_ == 4 ? (AudioMessage) roomMsg.data_ : AudioMessage.getDefaultInstance());
            }
            if (Message2.DataCase.VIDEO == dataCase) {
                message.body = fromVideoProto(roomMsg.dataCase_ == 5 ? (VideoMessage) roomMsg.data_ : VideoMessage.getDefaultInstance());
            }
            if (Message2.DataCase.LOCATION == dataCase) {
                message.body = fromLocationProto(roomMsg.dataCase_ == 7 ? (LocationInfo) roomMsg.data_ : LocationInfo.getDefaultInstance());
            }
            if (Message2.DataCase.FILE == dataCase) {
                message.body = fromFileProto(roomMsg.dataCase_ == 6 ? (FileInfo) roomMsg.data_ : FileInfo.getDefaultInstance());
            }

            // Dispatched here because the login receiver forwards only the three chat kinds.
            postDelayed(receiveHandler, new Runnable() {
                @Override
                public void run() {
                    if (!PhotonIMHelper.isRepeat(message.id) && messageReceiver != null)
                        messageReceiver.onReceiveRoomMessage(message);
                }
            }, 0);

            ConfigEndpointBase.getInstance().traceReceive(message.id, "recv_msg", "room");

        } else if (ImPacket2.DataCase.forNumber(p.dataCase_) == ImPacket2.DataCase.MSGREAD) {

            final ChatDelivery msgRead = p.getMsgRead();
            message.id = msgRead.id_;
            message.chatWith = this.resolveChatWith(p);
            message.from = msgRead.fr_;
            message.to = msgRead.to_;
            message.time = msgRead.time_;
            // Read receipts use status 6 and list the ids that were read in msgIds.
            message.status = 6;
            message.msgIds = msgRead.msgIds_;
            message.chatType = 1;

            postDelayed(receiveHandler, new Runnable() {
                @Override
                public void run() {
                    if (!PhotonIMHelper.isRepeat(message.id) && messageReceiver != null)
                        messageReceiver.onReceiveReadMessage(message, p.lt_, p.lv_);
                }
            }, 0);
            ConfigEndpointBase.getInstance().traceReceive(message.id, "recv_msg", "msgRead");
        } else if (ImPacket2.DataCase.forNumber(p.dataCase_) == ImPacket2.DataCase.RECALLMSG) {
            final ChatMessage4 singleRecallMsg = p.getRecallMsg();
            message.id = singleRecallMsg.id_;
            message.chatWith = this.resolveChatWith(p);
            message.from = singleRecallMsg.fr_;
            message.to = singleRecallMsg.to_;
            message.time = singleRecallMsg.time_;
            // A single recall takes the packet's case number as messageType; the group branch
            // leaves messageType unset.
            message.messageType = ImPacket2.DataCase.forNumber(p.dataCase_).getNumber();
            // Recalls use status 1 and add the recalled message id to msgIds.
            message.status = 1;
            message.chatType = 1;
            message.notic = singleRecallMsg.notice_;
            message.msgIds.add(singleRecallMsg.msgId_);

            postDelayed(receiveHandler, new Runnable() {
                @Override
                public void run() {
                    if (!PhotonIMHelper.isRepeat(message.id) && messageReceiver != null)
                        messageReceiver.onReceiveRecallMessage(message, p.lt_, p.lv_);
                }
            }, 0);
            ConfigEndpointBase.getInstance().traceReceive(message.id, "recv_msg", "recallMsg");

        } else if (ImPacket2.DataCase.forNumber(p.dataCase_) == ImPacket2.DataCase.RECALLGMSG) {
            final ChatMessage3 groupRecallMsg = p.getRecallGroupMsg();
            message.id = groupRecallMsg.id_;
            message.chatWith = this.resolveChatWith(p);
            message.from = groupRecallMsg.fr_;
            message.to = groupRecallMsg.to_;
            message.time = groupRecallMsg.time_;
            message.status = 1;
            message.chatType = 2;
            message.notic = groupRecallMsg.notice_;
            message.msgIds.add(groupRecallMsg.msgId_);

            postDelayed(receiveHandler, new Runnable() {
                @Override
                public void run() {
                    if (!PhotonIMHelper.isRepeat(message.id) && messageReceiver != null)
                        messageReceiver.onReceiveRecallMessage(message, p.lt_, p.lv_);
                }
            }, 0);
            ConfigEndpointBase.getInstance().traceReceive(message.id, "recv_msg", "recallGMsg");

        } else if (ImPacket2.DataCase.forNumber(p.dataCase_) == ImPacket2.DataCase.CUSTOMMSG) {

            ConfigEndpointBase.getInstance().traceReceive(message.id, "recv_msg", "customMsg");

            ChatMessage5 custom = p.getCustomMsg();
            final PhotonIMCustomBody photonIMCustomBody = new PhotonIMCustomBody();
            message.chatType = 3;
            message.id = custom.id_;
            message.chatWith = this.resolveChatWith(p);
            message.from = custom.fr_;
            message.to = custom.to_;
            message.time = custom.time_;
            message.extra = Collections.unmodifiableMap(custom.extra_);
            photonIMCustomBody.arg1 = custom.getData().arg1_;
            photonIMCustomBody.arg2 = custom.getData().arg2_;
            // size comes from the data length, not from the packet's size field.
            photonIMCustomBody.data = custom.getData().data_.toByteArray();
            if (custom.getData().data_ != null)
                photonIMCustomBody.size = custom.getData().data_.size();

            message.body = photonIMCustomBody;
            // Returned without interExtra flags; the login receiver dispatches it to
            // onReceiveMessage.
            return message;

        } else if (ImPacket2.DataCase.forNumber(p.dataCase_) == ImPacket2.DataCase.DELMSG) {

            // Deletes are dropped when no receiver is set. The posted runnable tests the receiver
            // again, since it may be cleared before the runnable runs.
            if (messageReceiver == null) {
                return message;
            }

            ReadReceipt delMsg = p.dataCase_ == 16 ? (ReadReceipt) p.data_ : ReadReceipt.getDefaultInstance();
            message.chatType = 1;
            message.id = delMsg.id_;
            message.from = delMsg.fr_;
            message.to = delMsg.to_;
            message.time = delMsg.time_;
            message.msgIds = delMsg.msgIds_;
            // Unlike resolveChatWith, this compares against the login userId: a delete sent by
            // this user points at to, any other at fr.
            message.chatWith = TextUtils.equals(userId, delMsg.fr_) ? delMsg.to_ : delMsg.fr_;

            postDelayed(receiveHandler, new Runnable() {
                @Override
                public void run() {
                    PhotonIMMessageReceiver receiver = messageReceiver;
                    if (!PhotonIMHelper.isRepeat(message.id) && receiver != null) {
                        receiver.onReceiveDelMessage(message, p.lt_, p.lv_);
                    }
                }
            }, 0);
            ConfigEndpointBase.getInstance().traceReceive(message.id, "recv_msg", "delMsg");

        } else if (ImPacket2.DataCase.forNumber(p.dataCase_) == ImPacket2.DataCase.DELGMSG) {

            if (messageReceiver == null)
                return message;
            ChatMessage6 delGMsg = p.dataCase_ == 17 ? (ChatMessage6) p.data_ : ChatMessage6.getDefaultInstance();

            message.chatType = 2;
            message.id = delGMsg.id_;
            // A group delete has no sender; to and chatWith both hold the group id.
            message.to = delGMsg.groupId_;
            message.chatWith = delGMsg.groupId_;
            message.time = delGMsg.time_;
            message.msgIds = delGMsg.msgIds_;

            postDelayed(receiveHandler, new Runnable() {
                @Override
                public void run() {
                    PhotonIMMessageReceiver receiver = messageReceiver;
                    if (!PhotonIMHelper.isRepeat(message.id) && receiver != null) {
                        receiver.onReceiveDelMessage(message, p.lt_, p.lv_);
                    }
                }
            }, 0);
            ConfigEndpointBase.getInstance().traceReceive(message.id, "recv_msg", "delGmsg");

        } else if (ImPacket2.DataCase.forNumber(p.dataCase_) == ImPacket2.DataCase.DISCONNECT) {
            DisconnectPacket disconnectPacket = p.dataCase_ == 4 ? (DisconnectPacket) p.data_ : DisconnectPacket.getDefaultInstance();
            // Every DISCONNECT packet restarts backoff at the immediate tier.
            resetReconnectState();
            // 409 forbids auto-connect until the next login and reports IM_STATE_KICK. 410 and 411
            // may carry a host:port to connect to next.
            if (disconnectPacket.ec_ == 409) {
                // 被踢下线后不再自动重连
                forbiddenAutoConnect = true;
                notifyStateChange(IM_STATE_KICK, 409, "be kicked!");

            } else if (disconnectPacket.ec_ == 410 || disconnectPacket.ec_ == 411) {
                String updateAddress = disconnectPacket.ap_;
                if (!TextUtils.isEmpty(updateAddress)) {
                    parseAndSaveAddress(updateAddress);
                }
                // The reason is built from the code, so 411 gives "dis_411".
                reconnectReason = "dis_".concat(String.valueOf(disconnectPacket.ec_));
            }

            // Every code ends in a disconnect; whether a reconnect follows depends on
            // forbiddenAutoConnect.
            disconnect();
            IMTraceSpan traceSpan = ConfigEndpointBase.getInstance().createSpan(userId, "recv_msg");
            Map<String, Object> msgAnnotations = traceSpan.getAnnotations();
            msgAnnotations.put("ec", disconnectPacket.ec_);
            msgAnnotations.put("em", disconnectPacket.em_);
            msgAnnotations.put("msg_type", "disconnect");
            traceSpan.setAnnotations(msgAnnotations);
            ConfigEndpointBase.report(traceSpan);

            return message;

        } else if (ImPacket2.DataCase.forNumber(p.dataCase_) == ImPacket2.DataCase.IMTRACECONFIG) {
            ImTraceConfigPacket imTraceConfigPacket = p.dataCase_ == 56 ? (ImTraceConfigPacket) p.data_ : ImTraceConfigPacket.getDefaultInstance();
            // The enable flag and interval are stored first, and reporting starts only when the
            // stored flag reads true.
            PhotonPrefs.setTraceReportEnable(imTraceConfigPacket.enable_);
            PhotonPrefs.setTraceReportInterval(imTraceConfigPacket.reportInterval_);
            if (!PhotonPrefs.isTraceReportEnabled()) {
                Logger.error("PIM_INFO", "TraceConfig Enable False");
                return message;
            }
            ConfigEndpointBase.getInstance().startReport();
            return message;

        } else if (ImPacket2.DataCase.forNumber(p.dataCase_) == ImPacket2.DataCase.IMSTATLOGCONFIG) {

            ImStatLogConfigPacket imStatLogConfigPacket = p.dataCase_ == 57 ? (ImStatLogConfigPacket) p.data_ : ImStatLogConfigPacket.getDefaultInstance();
            LogEndpointBase.getInstance().statEnabled = imStatLogConfigPacket.enable_;

            // The only null return from this method, which makes the login receiver stop.
            if (!LogEndpointBase.getInstance().statEnabled) {
                return null;
            }

            IndicatorList indicators = imStatLogConfigPacket.getIndicatorList();
            LogEndpointBase.getInstance().indicators = indicators.indicators_;

            // Real-time and periodic reporting are turned on separately depending on the strategy
            // case; neither flag is turned off here.
            if (ImStatLogConfigPacket.ReportStrategyCase.forNumber(imStatLogConfigPacket.reportStrategyCase_) == ImStatLogConfigPacket.ReportStrategyCase.REALTIMEREPORT) {
                LogEndpointBase.getInstance().realTimeEnabled = true;

                LogEndpointBase.getInstance().reportRealTime();
            } else if (ImStatLogConfigPacket.ReportStrategyCase.forNumber(imStatLogConfigPacket.reportStrategyCase_) == ImStatLogConfigPacket.ReportStrategyCase.PERIODICREPORT) {

                LogEndpointBase.getInstance().periodicEnabled = true;

                HeartbeatConfig heartbeatConfig = imStatLogConfigPacket.reportStrategyCase_ == 102 ? (HeartbeatConfig) imStatLogConfigPacket.reportStrategy_ : HeartbeatConfig.getDefaultInstance();
                int period = heartbeatConfig.period_;
                // The period is raised to at least 60: 30 becomes 60, while 120 stays 120.
                if (period <= 60) {
                    period = 60;
                }
                LogEndpointBase.getInstance().reportPeriod = period;

                LogEndpointBase.getInstance().startPeriodicReport();
            }

            return message;
        }
        return message;
    }

    /**
     * @param message
     * @param timeout <= 0 且需要保存消息时不设置超时
     * @param listener
     */
    private void sendMessageInternal(final PhotonIMMessage message, long timeout, final PhotonIMSendCallback listener) {
        // Error codes -100 for a null message, -101 for a missing from or to, -102 before init,
        // -103 when no packet was built.
        if (message == null) {
            if (listener != null) {
                listener.onSent(-100, "send Msg is Null", 0);
            }
            return;
        }

        if (TextUtils.isEmpty(message.from) || TextUtils.isEmpty(message.to)) {
            if (listener != null) {
                listener.onSent(-101, "Send Msg Param is Null", 0);
            }
            return;
        }

        if (sendHandler == null) {
            if (listener != null) {
                listener.onSent(-102, "IM SDK No init Succ", 0);
            }
            return;
        }

        // A message without an id gets a random UUID, which is also used for the queue, database
        // row and callbacks.
        if (TextUtils.isEmpty(message.id)) {
            message.id = UUID.randomUUID().toString();
        }

        // One-to-one chats point chatWith at the party other than the login userId; group and room
        // chats use to; other chat types keep the caller's value.
        if (message.chatType == 1) {
            if (!TextUtils.equals(this.userId, message.from)) {
                message.chatWith = message.from;
            } else {
                message.chatWith = message.to;
            }

        } else if (message.chatType == 2 || message.chatType == 4) {
            message.chatWith = message.to;

        }

        // Flags are encoded as interExtra strings that applyMessageFlags decodes on the other
        // side. A message with saving and push off sends push 0, save_msg 0 and history 0, because
        // turning saving off also forces history 0.
        final Map<String, String> interExtra = new HashMap<>();
        if (!message.getSaveMessageOnServerValue()) {
            interExtra.put("history", "0");
        }
        if (!message.getSendPushValue()) {
            interExtra.put("push", "0");
        }
        if (!message.getIncreaseUnReadValue()) {
            interExtra.put("auto_inc_unread_count", "0");
        }
        if (!message.getSaveMessageValue()) {
            interExtra.put("save_msg", "0");
            interExtra.put("history", "0");
        }
        if (!message.getUpdateSessionOrderIdValue()) {
            interExtra.put("auto_update_session_orderid", "0");
        }
        if (message.body != null && !TextUtils.isEmpty(message.body.srcDescription) && message.messageType != 2) {
            interExtra.put("src_description", message.body.srcDescription);
        }
        if (message.getMarkResendMsgValue()) {
            interExtra.put("is_retry_msg", "1");
        }

        // Saved locally before the packet is built, so even a message that later fails with -103
        // has been written when a database mode is set.
        if (dbMode != NO_DB) {
            PhotonIMDatabase.getInstance().saveOrUpdateMessage(message);
        }

        ImPacket2 packet = null;
        // chatType 1, 2 and 4 build a packet; any other chat type, custom 3 included, leaves
        // packet null and reports -103.
        if (message.chatType == 1) {

            ChatMessage2.Builder singleBuilder = ChatMessage2.newBuilder().setId(message.id).setTime(message.time).setFr(message.from).setTo(message.to)
                    .putAllExtra(message.extra == null ? new HashMap<String, String>() : message.extra)
                    .putAllInterExtra(interExtra);
            if (message.body != null) {

                PhotonIMBaseBody body = message.body;
                switch (message.messageType) {
                    case 1:
                        singleBuilder.setRaw(toCustomProto(body));
                        break;
                    case 2:
                        singleBuilder.setText(toTextProto(body));
                        break;
                    case 3:
                        singleBuilder.setImage(toImageProto(body));
                        break;
                    case 4:
                        singleBuilder.setAudio(toAudioProto(body));
                        break;
                    case 5:
                        singleBuilder.setVideo(toVideoProto(body));
                        break;
                    case 6:
                        singleBuilder.setFile(toFileProto(body));
                        break;
                    case 7:
                        singleBuilder.setLocation(toLocationProto(body));
                        break;
                    default:
                        break;
                }
            }

            packet = ImPacket2.newBuilder().setMsg(singleBuilder.build()).build();

        } else if (message.chatType == 2) {

            // Group messages also carry the mention type and the optional mention list.
            ChatMessage.Builder groupBuilder = ChatMessage.newBuilder().setId(message.id).setTime(message.time).setFr(message.from).setTo(message.to)
                    .setAtType(toAtType(message.atType))
                    .putAllExtra(message.extra == null ? new HashMap<String, String>() : message.extra)
                    .putAllInterExtra(interExtra);
            if (message.msgAtList != null) {
                groupBuilder.addAllAtList(message.msgAtList);
            }

            if (message.body != null) {
                PhotonIMBaseBody body = message.body;
                switch (message.messageType) {
                    case 1:
                        groupBuilder.setRaw(toCustomProto(body));
                        break;
                    case 2:
                        groupBuilder.setText(toTextProto(body));
                        break;
                    case 3:
                        groupBuilder.setImage(toImageProto(body));
                        break;
                    case 4:
                        groupBuilder.setAudio(toAudioProto(body));
                        break;
                    case 5:
                        groupBuilder.setVideo(toVideoProto(body));
                        break;
                    case 6:
                        groupBuilder.setFile(toFileProto(body));
                        break;
                    case 7:
                        groupBuilder.setLocation(toLocationProto(body));
                        break;
                    default:
                        break;
                }
            }

            packet = ImPacket2.newBuilder().setGroupMsg(groupBuilder.build()).build();
        } else if (message.chatType == 4) {
            // Room messages carry no interExtra, so their flags are not sent.
            Message2.Builder roomBuilder = Message2.newBuilder().setId(message.id).setTime(message.time).setFr(message.from).setTo(message.to)
                    .putAllExtra(message.extra == null ? new HashMap<String, String>() : message.extra);
            if (message.body != null) {
                PhotonIMBaseBody body = message.body;
                switch (message.messageType) {
                    case 1:
                        roomBuilder.setRaw(toCustomProto(body));
                        break;
                    case 2:
                        roomBuilder.setText(toTextProto(body));
                        break;
                    case 3:
                        roomBuilder.setImage(toImageProto(body));
                        break;
                    case 4:
                        roomBuilder.setAudio(toAudioProto(body));
                        break;
                    case 5:
                        roomBuilder.setVideo(toVideoProto(body));
                        break;
                    case 6:
                        roomBuilder.setFile(toFileProto(body));
                        break;
                    case 7:
                        roomBuilder.setLocation(toLocationProto(body));
                        break;
                    default:
                        break;
                }
            }

            packet = ImPacket2.newBuilder().setRoomMsg(roomBuilder.build()).build();
        }

        if (packet == null) {
            if (listener != null) {
                listener.onSent(-103, "PB Build Failed", 0);
            }
            return;
        }

        final byte[] bytes = packet.toByteArray();
        // A non-positive timeout with saving allowed selects the stored path: no timeout, a
        // database row and a resend after auth. Otherwise the timed path is used with a 15000 ms
        // default.
        if (timeout <= 0 && message.getSaveMessageValue()) {
            sendStoredMessage(message.chatType, message.chatWith, message.id, bytes, listener);
        } else {
            long duration = timeout <= 0 ? 15000 : timeout;
            scheduleSend(message.chatType, message.chatWith, message.id, duration, bytes, listener);
        }

    }


    /**
     * 这类消息会写入数据库，不设超时，等待回执或重连后重发
     *
     * @param chatType
     * @param chatWith
     * @param id
     * @param bytes
     * @param listener
     */
    private void sendStoredMessage(final int chatType, final String chatWith, final String id, final byte[] bytes, final PhotonIMSendCallback listener) {
        // Runs on the send thread. The message is queued in memory with its listener and stored
        // without it; if not authenticated, it waits for resendPendingMessages after the next
        // auth.
        postDelayed(sendHandler, new Runnable() {
            @Override
            public void run() {
                ConfigEndpointBase.getInstance().traceSend(id, "send_msg", "msg", authSuccess, false);

                PhotonIMHelper.putSendingMessageQueue(id, new PendingMessage(id, chatWith, chatType, bytes, bytes.length, listener));
                PhotonIMDatabase.getInstance();
                PhotonIMDatabase.saveSendingMessage(new PendingMessage(id, chatWith, chatType, bytes, bytes.length));

                if (!authSuccess) {
                    return;
                }

                IMClientCross.GetInstance().SendPacketCallBack(bytes, bytes.length, id, new SendPacketCallbackCross() {
                    @Override
                    public void method(final int errCode, final String errMsg, final long errTime, long cost) {
                        // The stat report below is written only when stats are enabled and active,
                        // and the indicator list is empty, null or contains im-connect-ap.
                        ConfigEndpointBase.getInstance().traceResult(id, "msg_ret", errCode, errMsg);
                        LogEndpointBase logEndpoint = LogEndpointBase.getInstance();
                        if (logEndpoint.statEnabled && logEndpoint.active && (logEndpoint.indicators == null || logEndpoint.indicators.isEmpty() || logEndpoint.indicators.contains("im-connect-ap"))) {
                            // The cost is capped at 5000, so 7200 is reported as 5000.
                            if (cost > 5000L) {
                                cost = 5000L;
                            }
                            Logger.error("PIM", "reportSendMsg retEc:" + errCode + " cost:" + cost);
                            if (logEndpoint.realTimeEnabled) {
                                Map<String, Object> attributes = logEndpoint.buildAttributes(cost);
                                attributes.put("ret_ec", errCode);
                                IMRealTimeReport.LogsBean bean = new IMRealTimeReport.LogsBean();
                                bean.setAttributes(attributes);
                                bean.setIndicator("im-send-msg");
                                bean.setTime(System.currentTimeMillis());
                                // The real-time log is held at 1000 entries by dropping the oldest
                                // before adding.
                                if (logEndpoint.realTimeReport.getLogs().size() >= 1000) {
                                    logEndpoint.realTimeReport.getLogs().remove(0);
                                }
                                logEndpoint.realTimeReport.getLogs().add(bean);
                                logEndpoint.reportRealTime();
                            }
                            if (logEndpoint.periodicEnabled) {
                                IMPeriodicReport report = new IMPeriodicReport();
                                report.setIndicator("im-send-msg");
                                report.setTime(System.currentTimeMillis());
                                Map<String, Object> attributes = logEndpoint.buildAttributes(cost);
                                attributes.put("ret_ec", errCode);
                                report.setAttributes(attributes);
                                // The periodic record is written as JSON under the PIM_REPORT tag.
                                MMFileFacade.write("PIM_REPORT", new Gson().toJson(report));
                            }
                        }
                        PhotonIMDatabase.getInstance();
                        // The stored row is deleted whatever the result code, so a failed send is
                        // not resent after a later auth.
                        PhotonIMDatabase.deleteSendingMessage(id);
                        postDelayed(sendHandler, new Runnable() {
                            @Override
                            public void run() {
                                PhotonIMHelper.removeSendingMessageQueue(id);
                                if (listener != null) {
                                    listener.onSent(errCode, errMsg, errTime);
                                }
                            }
                        }, 0);
                    }
                });
            }
        }, 0);
    }

    /**
     * Timed send. The timeout task is posted first; whichever of the timeout or the native result
     * runs first decides what the listener sees.
     */
    private void scheduleSend(final int chatType, final String chatWith, final String id, long duration, final byte[] bytes, final PhotonIMSendCallback listener) {
        final Runnable timeOutTask = new Runnable() {
            @Override
            public void run() {
                // On timeout the message leaves the queue, its database status becomes 3 and the
                // listener gets -1.
                PhotonIMHelper.removeSendingMessageQueue(id);
                PhotonIMDatabase.getInstance().updateMessageStatus(chatType, chatWith, id, 3);
                if (listener != null) {
                    listener.onSent(-1, "sendPacket timeOut", 0);
                }
            }
        };

        postDelayed(sendHandler, timeOutTask, duration);
        postDelayed(sendHandler, new Runnable() {
            @Override
            public void run() {


                // Queued even when not authenticated, so resendPendingMessages can send it if auth
                // completes before the timeout removes it.
                PhotonIMHelper.putSendingMessageQueue(id, new PendingMessage(id, chatWith, chatType, bytes, bytes.length, listener));

                if (!authSuccess) {
                    return;
                }

                IMClientCross.GetInstance().SendPacketCallBack(bytes, bytes.length, id, new SendPacketCallbackCross() {
                    @Override
                    public void method(final int errCode, final String errMsg, final long errTime, long errSize) {
                        // A missing timeout task means the timeout has already reported, so the
                        // late result is dropped. With 15000 ms, a result at 3 s reaches the
                        // listener, and one at 20 s is ignored.
                        if (!hasCallbacks(sendHandler, timeOutTask)) {
                            return;
                        }
                        removeCallbacks(sendHandler, timeOutTask);
                        postDelayed(sendHandler, new Runnable() {
                            @Override
                            public void run() {
                                PhotonIMHelper.removeSendingMessageQueue(id);
                                if (listener != null) {
                                    listener.onSent(errCode, errMsg, errTime);
                                }
                            }
                        }, 0);
                    }
                });
            }
        }, 0);
    }


    /**
     * One-to-one kinds (message, recall, read) compare sender and receiver against currentUserId
     * from attachUserId and return the other party, or "" if neither matches; group and room kinds
     * return to; other packet types return "".
     */
    private String resolveChatWith(ImPacket2 p) {
        String from;
        String to;
        if (ImPacket2.DataCase.forNumber(p.dataCase_) == ImPacket2.DataCase.MSG) {
            from = p.getMsg().fr_;
            to = p.getMsg().to_;
            if (TextUtils.equals(from, currentUserId)) {
                return to;
            }

            if (TextUtils.equals(to, currentUserId)) {
                return from;
            }

            return "";

        } else if (ImPacket2.DataCase.forNumber(p.dataCase_) == ImPacket2.DataCase.GMSG) {
            to = p.getGroupMsg().to_;
            return to;

        } else if (ImPacket2.DataCase.forNumber(p.dataCase_) == ImPacket2.DataCase.ROOMMSG) {
            to = p.getRoomMsg().to_;
            return to;

        } else if (ImPacket2.DataCase.forNumber(p.dataCase_) == ImPacket2.DataCase.RECALLMSG) {
            from = p.getRecallMsg().fr_;
            to = p.getRecallMsg().to_;
            if (TextUtils.equals(from, currentUserId)) {
                return to;
            }

            if (TextUtils.equals(to, currentUserId)) {
                return from;
            }

            return "";
        } else if (ImPacket2.DataCase.forNumber(p.dataCase_) == ImPacket2.DataCase.RECALLGMSG) {
            to = p.getRecallGroupMsg().to_;
            return to;

        } else if (ImPacket2.DataCase.forNumber(p.dataCase_) == ImPacket2.DataCase.MSGREAD) {
            from = p.getMsgRead().fr_;
            to = p.getMsgRead().to_;
            if (TextUtils.equals(from, currentUserId)) {
                return to;
            }

            if (TextUtils.equals(to, currentUserId)) {
                return from;
            }

            return "";
        }

        return "";
    }

    /**
     * jobThread 的消息回调：认证超时与各类监听器的设置
     */
    private final Handler.Callback pingCallback = new Handler.Callback() {
        // Runs on the job thread, so listener fields assigned here are ordered with login, logout
        // and auth work.
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 3: {
                    ConfigEndpointBase.getInstance().traceEvent(userId, "auth_timeout", currentServerAddress.host, currentServerAddress.port);
                    Logger.info("PIM_CONN", "Auth TimeOut, Disconnect");
                    // Recorded so the auth after the reconnect reports auth_timeout.
                    reconnectReason = "auth_timeout";
                    disconnect();
                    break;
                }

                case 7: {
                    stateListener = (PhotonIMStateListener) msg.obj;

                    break;
                }

                case 8: {
                    syncEventListener = (PhotonIMSyncEventListener) msg.obj;

                    break;
                }

                case 9: {
                    PhotonIMReSendCallback reSendCb = (PhotonIMReSendCallback) msg.obj;
                    reSendCallback = reSendCb;
                    break;
                }

                case 10: {
                    PhotonIMMessageReceiver receiver = (PhotonIMMessageReceiver) msg.obj;
                    messageReceiver = receiver;
                    break;
                }

                case 11: {
                    // Assigns the exception listener carried by a code 11 message.
                    exceptionListener = (PhotonIMExceptionListener) msg.obj;
                    break;
                }

                default:
                    break;
            }

            // Returning true marks every code as consumed, including unknown ones.
            return true;
        }
    };

}
