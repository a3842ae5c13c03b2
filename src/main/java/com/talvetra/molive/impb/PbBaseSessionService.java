/*
 * Android Service base that holds the IM connection, packet dispatcher and connection manager,
 * which subclasses set up. startConnect runs ConnectTask on a pool thread. On success,
 * onLoginSuccess resumes packet sending and resets the manager's relogin state. On a non-auth
 * error, disconnect(true) hands control to the manager's waitRelogin, which later calls
 * startConnect again through handler message 149. An AuthorException stops that loop, and the
 * connecting flag keeps only one ConnectTask in flight at a time.
 */
package com.talvetra.molive.impb;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.talvetra.im.client.AbsConnection;
import com.talvetra.im.client.ConnectionConfiguration;
import com.talvetra.im.client.auth.AuthorException;
import com.talvetra.molive.impb.bean.BackupIms;
import com.talvetra.molive.impb.packet.PbSendTaskDispatcher;
import com.talvetra.molive.utils.ThreadPoolUtils;
import com.lanritia.cache.LinkLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public abstract class PbBaseSessionService extends Service {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Must be set before startConnect, disconnect, setHostAndPort or releaseResources run, since
     * those dereference it without a check.
     */
    public AbsConnection connection;
    private SessionBinder binder;
    public PbSendTaskDispatcher packetManager = null;
    protected BackupIms backupIms;
    private boolean unusedFlag = false;
    /**
     * Set on the calling thread before a ConnectTask is submitted and cleared in that task's
     * finally block.
     */
    private boolean connecting = false;
    /**
     * Created by subclasses; it calls back into startConnect, onConnectFailed, disconnect and the
     * host setters.
     */
    protected PbBaseConnectionManager connectionManager = null;
    protected BroadcastReceiver netReceiver = null;


    public abstract AbsConnection createConnection();

    public abstract void destroyConnection();

    @Override
    public void onCreate() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7930, new Class[0], Void.TYPE).isSupported) {
            super.onCreate();
            ImStatus.serviceCreated = true;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 7931, new Class[]{Intent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else {
            return super.onUnbind(intent);
        }
    }

    /**
     * Tears down session state while keeping the connectivity receiver, since release(false)
     * leaves it registered. The synchronizer and packet security are handled only when the
     * connection has them.
     */
    public void releaseResources() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7932, new Class[0], Void.TYPE).isSupported) {
            this.packetManager.stop();
            this.connectionManager.release(false);
            this.connection.clearAllIdHandler();
            if (this.connection.getSynchronizer() != null) {
                this.connection.getSynchronizer().destroy();
            }

            if (this.connection.getPacketSecurity() != null) {
                this.connection.getPacketSecurity().reset();
            }

        }
    }

    /**
     * Does nothing if the connection is already authenticated or a ConnectTask is still running.
     */
    public void startConnect() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7933, new Class[0], Void.TYPE).isSupported) {
            if (this.connection.isAuthenticated()) {
                return;
            }

            if (this.connecting) {
                return;
            }

            this.connecting = true;
            ThreadPoolUtils.execute(2, new PbBaseSessionService.ConnectTask());
        }

    }

    /**
     * Runs on the pool thread from ConnectTask, right after connectAndLogin returns.
     */
    public void onLoginSuccess() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7934, new Class[0], Void.TYPE).isSupported) {
            this.packetManager.resume();
            this.connectionManager.reloginSuccess();
            ImStatus.loggedIn = true;
            ImStatus.connected = true;
        }
    }

    /**
     * With isRelogin false the connection is only torn down; with true the manager also schedules
     * the next attempt.
     */
    public void disconnect(boolean isRelogin) {
        if (!PatchProxy.proxy(new Object[]{new Byte(isRelogin ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7936, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            ImStatus.loggedIn = false;
            this.packetManager.pause();
            this.connection.disconnect();
            if (isRelogin) {
                this.connectionManager.waitRelogin();
            }

        }
    }

    /**
     * Called from the manager's handleFailure; it stops the dispatcher rather than pausing it.
     */
    public void onConnectFailed() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7937, new Class[0], Void.TYPE).isSupported) {
            this.packetManager.stop();
        }

    }

    /**
     * Writes into the configuration object that the next ConnectTask reads its host and port from.
     */
    public void setHostAndPort(String serverIp, int serverPort) {
        if (!PatchProxy.proxy(new Object[]{serverIp, new Integer(serverPort)}, this, changeQuickRedirect, false, 7938, new Class[]{String.class, int.class}, Void.TYPE).isSupported) {
            ConnectionConfiguration conf = this.connection.getConfiguration();
            conf.setHost(serverIp);
            conf.setPort(serverPort);
        }

    }

    public void setReconHost(boolean reconHost) {
        if (!PatchProxy.proxy(new Object[]{new Byte(reconHost ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7939, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            if (this.connection != null && this.connection.getConfiguration() != null) {
                this.connection.getConfiguration().setReconHost(reconHost);
            }

        }
    }

    /**
     * Returns false when there is no connection or no configuration yet.
     */
    public boolean isReconHost() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7940, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return this.connection != null && this.connection.getConfiguration() != null ? this.connection.getConfiguration().isReconHost() : false;
    }

    /**
     * The binder is created on the first bind, and the same instance is returned for later binds.
     */
    @Override
    public IBinder onBind(Intent intent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 7941, new Class[]{Intent.class}, IBinder.class);
        if (result.isSupported) {
            return (IBinder) result.result;
        } else {
            if (this.binder == null) {
                this.binder = new SessionBinder();
            }

            return this.binder;
        }
    }

    public PbBaseSessionService getService() {
        return this;
    }

    public class SessionBinder extends Binder {
        public static ChangeQuickRedirect changeQuickRedirect;

        public SessionBinder() {
        }
    }

    public class ConnectTask implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;

        private ConnectTask() {
        }

        @Override
        public void run() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7945, new Class[0], Void.TYPE).isSupported) {
                long curTime = System.currentTimeMillis();

                try {
                    ConnectionConfiguration conf = PbBaseSessionService.this.connection.getConfiguration();
                    LinkLog.logConnection("IMConnectAndLoginTask#start connect in thread, configuration.host:" + conf.getHost() + ", " + conf.getPort() + ", curTime: " + System.currentTimeMillis());
                    // Blocks until connect and login finish or throw, and the connected host and
                    // port are recorded only after a successful login.
                    PbBaseSessionService.this.connection.connectAndLogin();
                    PbBaseSessionService.this.onLoginSuccess();
                    ImStatus.connectedHost = conf.getHost();
                    ImStatus.connectedPort = conf.getPort();
                } catch (Exception e) {
                    LinkLog.logConnection("IMConnectAndLoginTask#connect failed: " + e);
                    // An auth failure blocks relogin in the manager first, then closes the
                    // connection directly instead of through disconnect(true), so waitRelogin is
                    // not called.
                    if (e instanceof AuthorException) {
                        PbBaseSessionService.this.connectionManager.authFailed(e.getMessage());
                        PbBaseSessionService.this.connection.disconnect();
                        PbBaseSessionService.this.packetManager.stop();
                    } else {
                        // Any other error goes through disconnect(true), which pauses the
                        // dispatcher and asks the manager for the next attempt.
                        PbBaseSessionService.this.disconnect(true);
                    }
                } finally {
                    // Cleared on every path so the next startConnect can run. The cost time covers
                    // the whole connect-and-login attempt, whether it succeeded or failed.
                    PbBaseSessionService.this.connecting = false;
                    ImStatus.connectCostTime = System.currentTimeMillis() - curTime;
                }

            }
        }
    }
}
