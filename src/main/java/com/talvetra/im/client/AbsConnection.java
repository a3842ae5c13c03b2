/*
 * Base class for an IM client connection: subclasses supply connect, login, packet sending, error
 * handling and state checks, while this class keeps the shared pieces those operations use. It
 * holds listeners, interruptables, and two handler maps, keyed by message id and by action, for
 * lookup by other code. connectAndLogin runs connect and then login, with missing credentials read
 * from the configuration. lanuchSynchronizer needs a live connection and replaces any earlier
 * synchronizer on a one-thread pool. disconnect tears down the synchronizer, the security state,
 * the listeners and the interruptables, in that order.
 */
package com.talvetra.im.client;

import com.talvetra.im.client.auth.AuthenticationFactory;
import com.talvetra.im.client.debugger.LogerFactory;
import com.talvetra.im.client.debugger.LogerFactoryImpl;
import com.talvetra.im.client.exception.IMPbException;
import com.talvetra.im.client.packet.Packet;
import com.talvetra.im.client.sync.SyncNetWorkMonitor;
import com.talvetra.im.client.sync.SyncPropertiesFactory;
import com.talvetra.im.client.sync.Synchronizer;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AbsConnection {
    /**
     * Patch redirect read by PatchProxy.proxy at the top of the guarded methods; when the result
     * reports isSupported, the patched result is used and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect = null;
    /**
     * Static, so every connection instance shares one map, and disconnect on any connection
     * interrupts all entries; ConcurrentHashMap rejects null keys and values with
     * NullPointerException.
     */
    private static Map<String, IInterruptable> interruptableMap = new ConcurrentHashMap();
    /**
     * Static default; setLogerFactory replaces it for all connections at once.
     */
    private static LogerFactory logerFactory = new LogerFactoryImpl();
    private AuthenticationFactory authenticationFactory;
    protected final ConnectionConfiguration configuration;
    /**
     * A set, so adding the same listener twice keeps a single entry, and add and remove lock the
     * set.
     */
    private Set<IConnectionEventListener> connectionEventListeners = Collections.synchronizedSet(new HashSet());
    /**
     * Public and mutable: registerIdHandler, removeIdHandler, clearAllIdHandler and
     * findHandlerById work on it, and outside code can also change it directly.
     */
    public final Map<String, IMessageHandler> idHandlers = new ConcurrentHashMap();
    private String host;
    /**
     * Handlers keyed by action, also handed out live through getPrefixAdapters.
     */
    private final Map<String, IMessageHandler> actionHandlers = new ConcurrentHashMap();
    /**
     * Zero means nothing has been recorded since construction or the last disconnect; callers set
     * it through setLastReceiveTime.
     */
    private long lastReceiveTime = 0;
    private IPacketParser packetParser;
    private IPacketSecurity packetSecurity = null;
    private int port;
    /**
     * Supplies sync properties per uid, plus the network monitor used when there is no earlier
     * synchronizer to take one from.
     */
    private SyncPropertiesFactory syncParameterFactory = new SyncPropertiesFactory();
    /**
     * Created in the constructor as a single-thread executor, so synchronizers run one at a time
     * and a new one starts only after the previous run has returned.
     */
    private ExecutorService synchronizerLaunchPool = null;
    /**
     * Null until the first lanuchSynchronizer call, and replaced on every later call.
     */
    private Synchronizer synchronizer = null;

    public abstract void connect() throws Exception;

    public abstract boolean isAuthenticated();

    public abstract boolean isConnected();

    public abstract boolean isSecureConnection();

    public abstract boolean isUsingCompression();

    /**
     * Target of every login overload; the zero- and two-argument versions fill in the missing
     * values from the configuration.
     */
    public abstract void login(String username, String password, String resource) throws Exception;

    public abstract void onCompressChanged() throws IOException;

    public abstract void onError(String message, Throwable throwable);

    public abstract void sendPacket(Packet packet) throws Exception;

    public IPacketParser getPacketParser() {
        return this.packetParser;
    }

    public void setPacketParser(IPacketParser packetParser) {
        this.packetParser = packetParser;
    }

    public static void setLogerFactory(LogerFactory logerFactory) {
        AbsConnection.logerFactory = logerFactory;
    }

    public static LogerFactory getLogerFactory() {
        return logerFactory;
    }

    public void setSyncPropertiesFactory(SyncPropertiesFactory syncParameterFactory) {
        this.syncParameterFactory = syncParameterFactory;
    }

    /**
     * The configuration is kept by reference, so later changes to it are seen by login and
     * lanuchSynchronizer.
     */
    public AbsConnection(ConnectionConfiguration configuration) {
        this.configuration = configuration;
        this.synchronizerLaunchPool = Executors.newSingleThreadExecutor();
    }

    public ConnectionConfiguration getConfiguration() {
        return this.configuration;
    }

    public String getHost() {
        return this.host;
    }

    public int getPort() {
        return this.port;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public IPacketSecurity getPacketSecurity() {
        return this.packetSecurity;
    }

    public void setPacketSecurity(IPacketSecurity packetSecurity) {
        this.packetSecurity = packetSecurity;
    }

    public AuthenticationFactory getAuthenticationFactory() {
        return this.authenticationFactory;
    }

    public void setAuthenticationFactory(AuthenticationFactory authenticationFactory) {
        this.authenticationFactory = authenticationFactory;
    }

    /**
     * Returns the live set rather than a copy, so changes made through it affect which listeners
     * disconnect notifies.
     */
    public Collection<IConnectionEventListener> getConnectionEventListeners() {
        return this.connectionEventListeners;
    }

    public void addConnectionEventListener(IConnectionEventListener connectionEventListener) {
        if (PatchProxy.proxy(new Object[]{connectionEventListener}, this, changeQuickRedirect, false, 529, new Class[]{IConnectionEventListener.class}, Void.TYPE).isSupported) {
            return;
        }
        this.connectionEventListeners.add(connectionEventListener);
    }

    public void removeConnectionEventListener(IConnectionEventListener connectionEventListener) {
        if (!PatchProxy.proxy(new Object[]{connectionEventListener}, this, changeQuickRedirect, false, 530, new Class[]{IConnectionEventListener.class}, Void.TYPE).isSupported) {
            this.connectionEventListeners.remove(connectionEventListener);
        }
    }

    /**
     * Stores the entry under index in the static map, replacing any entry already there; it stays
     * until removeInterruptable, and every disconnect in the meantime interrupts it again.
     */
    public void addInterruptable(String index, IInterruptable interruptable) {
        if (!PatchProxy.proxy(new Object[]{index, interruptable}, this, changeQuickRedirect, false, 531, new Class[]{String.class, IInterruptable.class}, Void.TYPE).isSupported) {
            interruptableMap.put(index, interruptable);
        }
    }

    /**
     * Returns the removed entry, or null when index had none.
     */
    public IInterruptable removeInterruptable(String index) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{index}, this, changeQuickRedirect, false, 532, new Class[]{String.class}, IInterruptable.class);
        if (result.isSupported) {
            return (IInterruptable) result.result;
        }
        return interruptableMap.remove(index);
    }

    /**
     * Returns the action-handler map itself, so entries put into it are found by
     * findHandlerByAction.
     */
    public Map<String, IMessageHandler> getPrefixAdapters() {
        return this.actionHandlers;
    }

    /**
     * A later registration for the same id replaces the earlier handler; a null id or null handler
     * makes ConcurrentHashMap throw NullPointerException.
     */
    public void registerIdHandler(String messageId, IMessageHandler handler) {
        if (!PatchProxy.proxy(new Object[]{messageId, handler}, this, changeQuickRedirect, false, 533, new Class[]{String.class, IMessageHandler.class}, Void.TYPE).isSupported) {
            this.idHandlers.put(messageId, handler);
        }
    }

    public void removeIdHandler(String messageId) {
        if (!PatchProxy.proxy(new Object[]{messageId}, this, changeQuickRedirect, false, 534, new Class[]{String.class}, Void.TYPE).isSupported) {
            this.idHandlers.remove(messageId);
        }
    }

    public void clearAllIdHandler() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 535, new Class[0], Void.TYPE).isSupported) {
            this.idHandlers.clear();
        }
    }

    /**
     * Returns null when no handler is registered for the id; a null id throws
     * NullPointerException.
     */
    public IMessageHandler findHandlerById(String messageId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{messageId}, this, changeQuickRedirect, false, 536, new Class[]{String.class}, IMessageHandler.class);
        if (result.isSupported) {
            return (IMessageHandler) result.result;
        }
        return this.idHandlers.get(messageId);
    }

    /**
     * Follows the same replace-on-duplicate and no-null rules as registerIdHandler, but on the
     * action map.
     */
    public void registerActionHandler(String action, IMessageHandler handler) {
        if (!PatchProxy.proxy(new Object[]{action, handler}, this, changeQuickRedirect, false, 537, new Class[]{String.class, IMessageHandler.class}, Void.TYPE).isSupported) {
            this.actionHandlers.put(action, handler);
        }
    }

    public void removeActionHandler(String action) {
        if (!PatchProxy.proxy(new Object[]{action}, this, changeQuickRedirect, false, 538, new Class[]{String.class}, Void.TYPE).isSupported) {
            this.actionHandlers.remove(action);
        }
    }

    public IMessageHandler findHandlerByAction(String action) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{action}, this, changeQuickRedirect, false, 539, new Class[]{String.class}, IMessageHandler.class);
        if (result.isSupported) {
            return (IMessageHandler) result.result;
        }
        return this.actionHandlers.get(action);
    }

    public void clearActionHandler() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 540, new Class[0], Void.TYPE).isSupported) {
            this.actionHandlers.clear();
        }
    }

    /**
     * Synchronized on this connection, so two callers cannot interleave their connect and login
     * steps; if connect throws, login is not attempted.
     */
    public synchronized void connectAndLogin() throws Exception {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 541, new Class[0], Void.TYPE).isSupported) {
            connect();
            login();
        }
    }

    public synchronized void connectAndLogin(String username, String password) throws Exception {
        if (!PatchProxy.proxy(new Object[]{username, password}, this, changeQuickRedirect, false, 542, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            connect();
            login(username, password);
        }
    }

    /**
     * Username, password and resource are all read from the configuration at call time.
     */
    public void login() throws Exception {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 543, new Class[0], Void.TYPE).isSupported) {
            login(this.configuration.getUsername(), this.configuration.getPassword(), this.configuration.getResource());
        }
    }

    /**
     * Only the resource comes from the configuration.
     */
    public void login(String username, String password) throws Exception {
        if (!PatchProxy.proxy(new Object[]{username, password}, this, changeQuickRedirect, false, 544, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            login(username, password, this.configuration.getResource());
        }
    }

    /**
     * Uses the UID stored in the configuration.
     */
    public void lanuchSynchronizer() throws Exception {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 545, new Class[0], Void.TYPE).isSupported) {
            lanuchSynchronizer(this.configuration.getUID());
        }
    }

    /**
     * Throws IMPbException when isConnected is false, before the old synchronizer is touched.
     */
    public void lanuchSynchronizer(String uid) throws Exception {
        SyncNetWorkMonitor monitor;
        if (!PatchProxy.proxy(new Object[]{uid}, this, changeQuickRedirect, false, 546, new Class[]{String.class}, Void.TYPE).isSupported) {
            if (!isConnected()) {
                throw new IMPbException("Server not connected");
            }
            // Saves the old synchronizer's network monitor so the replacement can reuse it, and
            // destroys the old one only while it is still running.
            if (this.synchronizer != null) {
                monitor = this.synchronizer.getNetWorkMonitor();
                if (this.synchronizer.isRuning()) {
                    this.synchronizer.destroy();
                }
            } else {
                monitor = null;
            }
            // Every call builds a fresh Synchronizer from the properties for uid; it gets the
            // saved monitor when there is one, otherwise the factory default.
            this.synchronizer = new Synchronizer(this, this.syncParameterFactory.getSyncProperties(uid));
            if (monitor != null) {
                this.synchronizer.setNetWorkMonitor(monitor);
            } else {
                this.synchronizer.setNetWorkMonitor(this.syncParameterFactory.getSyncNetWorkMonitor());
            }
            // Queued on the single-thread pool, so it runs once any earlier synchronizer's run has
            // returned.
            this.synchronizerLaunchPool.execute(this.synchronizer);
        }
    }

    public Synchronizer getSynchronizer() {
        return this.synchronizer;
    }

    public void setLastReceiveTime(long lastReceiveTime) {
        this.lastReceiveTime = lastReceiveTime;
    }

    public long getLastReceiveTime() {
        return this.lastReceiveTime;
    }

    /**
     * Destroys the synchronizer, resets the packet security, notifies each non-null listener, then
     * interrupts every registered interruptable, swallowing their exceptions so one failure does
     * not stop the rest. The synchronizer reference, the handler maps and the interruptable map
     * are all kept.
     */
    public void disconnect() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 547, new Class[0], Void.TYPE).isSupported) {
            if (getSynchronizer() != null) {
                getSynchronizer().destroy();
            }
            if (this.packetSecurity != null) {
                this.packetSecurity.reset();
            }
            Collection<IConnectionEventListener> listeners = getConnectionEventListeners();
            if (listeners != null) {
                for (IConnectionEventListener listener : listeners) {
                    if (listener != null) {
                        listener.onConnectionDisconnected();
                    }
                }
            }
            for (IInterruptable interruptable : interruptableMap.values()) {
                if (interruptable != null) {
                    try {
                        interruptable.interrupt();
                    } catch (Exception e) {
                    }
                }
            }
            // Reset so that getLastReceiveTime reports zero until new data is recorded.
            this.lastReceiveTime = 0;
        }
    }
}
