/*
 * Background service that owns the IM session. Each start shuts down any earlier session, may
 * promote the service to the foreground, builds a connection to a fixed server list and begins
 * connecting. connect wires the shared send-task dispatcher, a reconnect manager and the packet
 * handlers onto the connection. A receiver registered in onCreate rebuilds the connection through
 * destroyConnection whenever the restart action is broadcast. shutdownSession runs on every start
 * and on destroy: it stops the dispatcher, releases the manager, disconnects, closes the ack
 * handler and resets the global ImStatus flags.
 */
package com.lanritia.linkcore.im.im;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;

import com.talvetra.im.client.AbsConnection;
import com.talvetra.im.client.ConnectionConfiguration;
import com.talvetra.im.client.debugger.LogerFactoryImpl;
import com.talvetra.im.client.sync.SyncPropertiesFactory;
import com.talvetra.molive.impb.ImStatus;
import com.talvetra.molive.impb.PbBaseSessionService;
import com.talvetra.molive.impb.PbConnection;
import com.talvetra.molive.impb.app.ImConfig;
import com.talvetra.molive.impb.event.ServerEventPoster;
import com.talvetra.molive.impb.bean.BackupIms;
import com.talvetra.molive.impb.bean.MessageTypeNames;
import com.talvetra.molive.impb.bean.ServerAddress;
import com.talvetra.molive.impb.bean.UserSessionIMServer;
import com.talvetra.molive.impb.packet.PbSendTaskDispatcher;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.util.ChannelUtils;
import com.lanritia.cache.LinkLog;
import com.lanritia.linkcore.config.LinkConfig;
import com.lanritia.linkcore.im.impb.author.PbAuthFactory;
import com.lanritia.linkcore.im.impb.dispatch.PullLinkProfileTask;
import com.lanritia.linkcore.im.impb.packethandler.PBGroupMsgHandler;
import com.lanritia.linkcore.im.impb.packethandler.PbPshAckHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LinkSessionService extends PbBaseSessionService {

    public static final Uri MSG_URI = Uri.parse("content://com_talvetra_honeyapp_db_provider_ImMsgContentProvider/im");
    // 连接状态
    boolean connected;
    //是否停止service
    private boolean stopRequested = false;
    /**
     * Kept in a field so shutdownSession can close it.
     */
    private PbPshAckHandler ackHandler;

    @Override
    public AbsConnection createConnection() {
        // The list is stored before connect runs; connect assigns the same field again.
        backupIms = createBackupIms();
        return connect(backupIms);
    }

    /**
     * Builds the server list from one fixed address instead of fetching it, so connect always
     * targets that single entry.
     */
    private BackupIms createBackupIms(){
        // 不从服务器取地址，在客户端写死
        BackupIms backupIms = new BackupIms();
        List serverAddresses = new ArrayList<>();
        serverAddresses.add(new ServerAddress("live-link-im.example", 443));
        backupIms.setImServers(serverAddresses);
        return backupIms;
    }

    /**
     * Requires backupIms to be non-null with at least one entry, because the first entry's host
     * and port are read without a check.
     */
    protected AbsConnection connect(BackupIms backupIms) {
        AbsConnection.setLogerFactory(new LogerFactoryImpl());
        ConnectionConfiguration connConfig = new ConnectionConfiguration();
        connConfig.setResource("android");
        connConfig.setKeepAliveInterval(10);
        connConfig.setKeepAliveTimeout(30);
        connConfig.setGuest(false);
        connConfig.setRoleType(3);

        // 更新当前连接的ims
        this.backupIms = backupIms;

        // Only the first entry becomes the connect target; the full list also goes to the
        // reconnect manager through getIms.
        connConfig.setHost(((UserSessionIMServer) backupIms.getIms().get(0)).getHost());
        connConfig.setPort(((UserSessionIMServer) backupIms.getIms().get(0)).getPort());

        connection = new PbConnection(connConfig, new PbAuthFactory());
        connection.setSyncPropertiesFactory(new SyncPropertiesFactory());

        // The dispatcher is a process-wide singleton. initConnection points it at this new
        // connection before start lets queued send tasks flow.
        packetManager = PbSendTaskDispatcher.getInstance();
        packetManager.initConnection(connection);
        packetManager.start();

        // The manager is added as a connection event listener, which is how it learns about
        // disconnects and drives reconnects.
        connectionManager = new LinkConnectionManager(getService(), backupIms == null ? null : backupIms.getIms(), LinkConfig.getInstance().getReconnectIntervalSec());
        connection.addConnectionEventListener(connectionManager);

        ackHandler = new PbPshAckHandler();
        // The same handler serves both message types, so closing it once in shutdownSession
        // covers both.
        connection.registerActionHandler(MessageTypeNames.getTypeName(6), ackHandler);
        connection.registerActionHandler(MessageTypeNames.getTypeName(7), ackHandler);
        // Group messages get a fresh handler on every connect; only the ack handler is kept for
        // closing.
        connection.registerActionHandler(MessageTypeNames.getTypeName(3), new PBGroupMsgHandler());

        return connection;
    }

    @Override
    public void destroyConnection() {
        // After the inherited releaseResources, the method takes one of two paths. With no
        // connection object it rebuilds everything from the stored server list. Otherwise it
        // reuses the existing connection and reconnects.
        releaseResources();
        packetManager = PbSendTaskDispatcher.getInstance();
        // A rebuild happens only when a server list is known; without one the service stays
        // unconnected.
        if (connection == null) {
            try {
                if (backupIms != null) {
                    connect(backupIms);
                    startConnect();
                    ensureConnectionManager();
                }
            } catch (Exception e) {

            }
        } else {
            // The existing connection is re-registered with the dispatcher, and a manager is added
            // only if missing, before connecting again.
            ensureConnectionManager();
            startConnect();
        }
    }

    /**
     * Requires a non-null connection. It creates a manager only when none exists, so repeated
     * calls don't attach duplicate event listeners.
     */
    private void ensureConnectionManager() {
        {
            packetManager = PbSendTaskDispatcher.getInstance();
            packetManager.initConnection(connection);

            if (connectionManager == null) {
                connectionManager = new LinkConnectionManager(getService(), backupIms == null ? null : backupIms.getIms(), LinkConfig.getInstance().getReconnectIntervalSec());
                connection.addConnectionEventListener(connectionManager);
            }
        }
    }

    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();
        // connected becomes true only after the base class has handled the login.
        connected = true;
        LinkLog.info("Service#onConnectSuccess,include login: curTime: " + System.currentTimeMillis());

        if (LinkConfig.getInstance().getRole() == 2) {
            // With role 2 the link profile is pulled once per login. The callback is null, so
            // PullLinkProfileTask's notifyResult returns early and the outcome is not delivered
            // anywhere.
            PullLinkProfileTask.request(null);
        }
    }

    @Override
    public void disconnect(boolean restart) {
        LinkLog.info("LinkSessionService#onDisconnected: " + restart);

        ImStatus.pushStatus = false;
        // Pausing the dispatcher holds queued tasks while the connection is down. Requires
        // packetManager, connection and connectionManager to be set, since none is null-checked.
        packetManager.pause();

        connection.disconnect();

        // On restart the manager waits to log in again and connected keeps its value; otherwise
        // the session is marked disconnected.
        if (restart) {
            connectionManager.waitRelogin();
        } else {
            connected = false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Any broadcast of the restart action rebuilds or reconnects through destroyConnection.
        // Priority 500 orders this receiver among ordered-broadcast receivers.
        netReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LinkLog.info("IM重连");
                destroyConnection();
            }
        };
        IntentFilter filter = new IntentFilter("com.talvetra.im.action.honeyapp.im.restartxmpp");
        filter.setPriority(500);
        try {
            // A failed registration is ignored; onDestroy's unregister also tolerates a receiver
            // that was never registered.
            registerReceiver(netReceiver, filter);
        } catch (Exception e) {
        }
    }

    /**
     * Never returns null: an exception or a null from ChannelUtils both become an empty string.
     */
    private String getChannelName(boolean isDev) {
        String app_channel = "";
        try {
            app_channel = ChannelUtils.getChannel(isDev);
        } catch (Exception e) {
        }
        if (app_channel == null) {
            app_channel = "";
        }
        return app_channel;
    }

    @Override
    public void onStart(Intent intent, int flags) {
        super.onStart(intent, flags);
        // Shutting down first means repeated start commands replace the session instead of
        // stacking a second connection and dispatcher loop.
        shutdownSession();
        LinkLog.info("Service#onStart");

        // Foreground promotion is skipped when the channel name contains a fixed marker. It is
        // attempted only on API 26 and up, where notification channels exist; any failure leaves
        // the service in the background.
        if (!getChannelName(AppEnvironment.INSTANCE.isDebug()).contains("baidu")) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    showForegroundNotification();
                }
            } catch (Exception e) {
                //ignore
            }
        }

        if (createConnection() == null) {
            // Records the stop request before stopSelf so the service's state reflects that it is
            // ending.
            stopRequested = true;
            stopSelf();
            return;
        }

        startConnect();
    }

    /**
     * Creates the Link channel, which is reused if it already exists, and builds an empty
     * notification. Below API 30 it uses the plain startForeground. From API 30 it asks for the
     * microphone and media-playback types and falls back to the untyped call if the system throws
     * SecurityException.
     */
    private void showForegroundNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel("Link", "连线", NotificationManager.IMPORTANCE_HIGH);
        manager.createNotificationChannel(channel);
        Notification notification = new Notification.Builder(getApplicationContext(), "Link").build();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            startForeground(1, notification);
            return;
        }
        try {
            startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE | ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } catch (SecurityException e) {
            startForeground(1, notification);
            return;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // Shuts down the session after the base teardown. Then it unregisters the restart receiver
        // and posts event code 10 through ServerEventPoster.
        super.onDestroy();
        shutdownSession();
        try {
            unregisterReceiver(netReceiver);
        } catch (Exception e) {
        }
        ServerEventPoster.postEvent(10);
        LinkLog.info("Service#onDestory");
    }

    private void shutdownSession() {
        // Teardown order: the dispatcher stops first so no task sends on a closing connection,
        // then the manager is released and detached before the disconnect. Each step is
        // null-checked, so this also works on the first start, before anything exists.
        if (packetManager != null) {
            packetManager.stop();
        }
        if (connectionManager != null) {
            connectionManager.release(true);
        }
        if (connection != null) {
            connection.removeConnectionEventListener(connectionManager);
            connection.disconnect();
        }
        try {
            if (ackHandler != null) {
                ackHandler.close();
            }
        } catch (IOException e) {
            LinkLog.info("Service#onDestory: " + e);
        }
        // The ImStatus flags are static and shared, so other components see the session as closed
        // right away.
        ImStatus.pushStatus = false;
        ImStatus.connected = false;
        ImStatus.statusMessage = "IM Service closed";
        ImStatus.loggedIn = false;
        ImConfig.resetLevel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStart runs for every command, including a restart with a null intent. Only an intent
        // carrying the HANIGONE extra gets the base class's return value; all others, including
        // null, return START_NOT_STICKY.
        onStart(intent, startId);
        if (intent != null && intent.hasExtra("HANIGONE")) {
            int startResult = super.onStartCommand(intent, flags, startId);
            return startResult;
        }
        return START_NOT_STICKY;
    }
}
