/*
 * Holds one socket connection to the configured host and port. connect opens the socket through a
 * helper thread with a 10-second wait, then starts a packet reader and writer on its streams; both
 * use the parser set in the constructor. login must follow connect, since it authenticates over
 * the live link and only then starts the writer's keep-alive and sets the authenticated flag.
 * disconnect clears both flags, shuts down writer and reader, closes the socket and defers to the
 * base class, and onError runs it before notifying listeners.
 */
package com.talvetra.molive.impb;

import com.talvetra.im.client.AbsConnection;
import com.talvetra.im.client.ConnectionConfiguration;
import com.talvetra.im.client.IConnectionEventListener;
import com.talvetra.im.client.auth.AuthenticationFactory;
import com.talvetra.im.client.auth.IAuthentication;
import com.talvetra.im.client.exception.ConnectTimeoutException;
import com.talvetra.im.client.io.PBPacketReader;
import com.talvetra.im.client.io.PBPacketWriter;
import com.talvetra.im.client.packet.Packet;
import com.talvetra.im.client.util.UniqueIDentity;
import com.lanritia.cache.LinkLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;

public class PbConnection extends AbsConnection {

    /**
     * Replaced on each connect and set to null by disconnect; onCompressChanged reads its streams,
     * so that method needs a live connection.
     */
    protected Socket socket = null;
    /**
     * Created on the first connect and reused across reconnects; each connect restarts it on the
     * new socket's input stream.
     */
    private PBPacketReader packetReader = null;
    private PBPacketWriter packetWriter = null;
    /**
     * Set only after a login whose authenticate call returns normally; disconnect clears it even
     * when already disconnected.
     */
    private boolean authenticated = false;
    /**
     * True from a successful socket open until disconnect; isConnected and sendPacket rely on it.
     */
    private boolean connected = false;

    /**
     * The parser installed here is handed to the reader and writer when they are first built in
     * connect, so it has to be in place before connecting.
     */
    public PbConnection(ConnectionConfiguration conf, AuthenticationFactory factory) {
        super(conf);
        setAuthenticationFactory(factory);
        setPacketParser(new PbPacketParser());
    }

    @Override
    public void connect() throws Exception {

        // Reconnecting tears down the old socket and threads first, which also clears
        // authenticated, so login must be called again afterwards.
        if (isConnected()) {
            disconnect();
        }

        String host = configuration.getHost();
        int port = configuration.getPort();
        LinkLog.logConnection("PbConnection#connect: host: " + host + ", port: " + port);
        long t1 = System.currentTimeMillis();

        socket = openSocket(host, port);
        // A timeout of 0 makes reads on this socket block with no time limit.
        socket.setSoTimeout(0);
        long useTime = System.currentTimeMillis() - t1;
        LinkLog.logConnection("PbConnection#connect success , , " + host + ":" + port + " connectUseTime: " + useTime + ", hashCode: " + socket.hashCode());
        this.setHost(host);
        this.setPort(port);
        this.connected = true;

        // The null checks keep the same reader and writer objects across reconnects; only the
        // streams passed to startup change.
        if (this.packetWriter == null) {
            this.packetWriter = new PBPacketWriter(this, this.getPacketParser());
        }
        if (this.packetReader == null) {
            this.packetReader = new PBPacketReader(this, this.getPacketParser());
        }

        this.packetReader.startup(socket.getInputStream());
        this.packetWriter.startup(socket.getOutputStream());

        // Compression state on the configuration is reset once the new streams are running.
        configuration.clearCommpression();

    }

    // Connects on a separate thread and waits at most 10s for it to finish.
    private Socket openSocket(final String host, final int port) throws Exception {
        // One-element arrays carry the socket or the error out of the runnable, because captured
        // locals must be final.
        final Socket[] result = new Socket[1];
        final Exception[] exception = new Exception[1];
        final Object lock = new Object();
        final AtomicBoolean timeout = new AtomicBoolean(false);
        Runnable target = new Runnable() {
            public void run() {
                try {
                    LinkLog.logConnection("PbConnection#Socket线程开始连接");
                    result[0] = new Socket(host, port);
                    // If the caller has already given up waiting, a socket that opens late is
                    // closed and dropped rather than handed back.
                    if (timeout.get()) {
                        result[0].close();
                        result[0] = null;
                    }
                } catch (Exception e) {
                    LinkLog.logConnection("PbConnection#Socket线程连接出错: " + e.toString());
                    exception[0] = e;
                } finally {
                    // Notifying in finally wakes the caller on success and on failure alike, so a
                    // quick refusal does not wait out the full 10 seconds.
                    synchronized (lock) {
                        lock.notify();
                    }
                }
            }
        };

        new Thread(target).start();

        synchronized (lock) {
            try {
                LinkLog.logConnection("PbConnection#连接线程锁等待10s");
                // The wait ends on notify, after 10000 ms, or spuriously; the checks below tell
                // these apart by reading the shared arrays, and an interrupt is only printed
                // before falling through to the same checks.
                lock.wait(10000);
                LinkLog.logConnection("PbConnection#连接线程唤醒,10s内锁唤醒触发");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        LinkLog.logConnection("PbConnection#连接线程唤醒2");

        // An error from the connect thread wins over a timeout and is rethrown unchanged, for
        // example a refused connection.
        Exception possibleException = exception[0];
        if (possibleException != null) {
            throw possibleException;
        }
        Socket socket = result[0];
        // No socket and no error means the thread has not finished; setting the flag tells it to
        // close any socket it opens later.
        if (socket == null) {
            timeout.set(true);
            throw new ConnectTimeoutException("[" + host + ":" + port + "] connect timeout, total time=" + 10000);
        }
        return socket;
    }

    @Override
    public void onCompressChanged() throws IOException {
        // The raw socket streams are handed back to the reader and writer.
        InputStream inputStream = socket.getInputStream();
        OutputStream outputStream = socket.getOutputStream();
        // Compression has no stream wrapper; the socket streams are used directly.
        getConfiguration().isUsingCompression();
        packetReader.changeReader(inputStream);
        packetWriter.changeWriter(outputStream);
    }

    @Override
    public void sendPacket(Packet packet) throws Exception {
        // The connected check comes first, so a null packet on a closed connection raises
        // IllegalStateException, not NullPointerException.
        if (!this.isConnected()) {
            throw new IllegalStateException("Not connected to server.");
        }

        if (packet == null || packetWriter == null) {
            throw new NullPointerException("Packet or Writer is null.");
        }

        packetWriter.writePacket(packet);
    }

    @Override
    public void login(String loginUid, String password, String loginMessage) throws Exception {

        // Each login gets a fresh authentication object, registered with addInterruptable under a
        // random five-character key.
        IAuthentication authentication = getAuthenticationFactory().getAuthentication(this);
        addInterruptable(UniqueIDentity.randomString(5), authentication);

        LinkLog.logConnection("PbConnection#authenticate,after connected");
        // If authenticate throws, the exception propagates, keep-alive is not started and
        // authenticated stays false.
        authentication.authenticate();

        LinkLog.logConnection("PbConnection#auth success: now send pi-po");
        packetWriter.startKeepAlive();

        authenticated = true;
    }

    @Override
    public void disconnect() {
        LinkLog.logConnection("PbConnection#disconnect: " + connected);

        // Cleared before the connected check, so calling this on a closed connection still resets
        // authentication.
        this.authenticated = false;

        if (!isConnected()) {
            return;
        }

        // Clearing the flag before teardown makes a second call return at the check above.
        this.connected = false;

        // The writer stops first, then the reader, then the socket; a close failure is only logged
        // so the rest of teardown still runs.
        if (packetWriter != null) {
            packetWriter.shutdown();
        }

        if (packetReader != null) {
            packetReader.shutdown();
        }

        if (socket != null) {
            try {
                socket.close();
                LinkLog.logConnection("PbConnection#disconnected: " + socket.hashCode() + ", " + socket.isClosed() + ", " + socket.isConnected() + ", " + socket.isInputShutdown() + ", " + socket.isOutputShutdown());
            } catch (Throwable e) {
                LinkLog.logConnection("PbConnection#socket.close:" + e);
            }
        }

        socket = null;

        super.disconnect();
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isAuthenticated() {
        return authenticated;
    }

    @Override
    public boolean isUsingCompression() {
        return configuration.isUsingCompression();
    }

    @Override
    public boolean isSecureConnection() {
        // True only when a packet security object exists and reports encryption in use; a missing
        // one counts as not secure.
        return !(this.getPacketSecurity() == null || !this.getPacketSecurity().isUsingEncrypt());
    }

    @Override
    public void onError(String reason, Throwable error) {
        // toString is called on error here, so error must not be null.
        LinkLog.logConnection("PbConnection#onError: " + reason + ", " + error.toString());
        // Disconnect runs before listeners are told, so they see a closed connection; an exception
        // from one listener skips the rest and is only printed.
        disconnect();
        try {
            for (IConnectionEventListener listener : this.getConnectionEventListeners()) {
                listener.onError(reason, error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
