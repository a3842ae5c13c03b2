package com.galravan.photon.im.core.gen;

import java.util.HashMap;
import java.util.Map;

// Stand-in for the Photon IM native engine binding (JNI, not served): IMClientCross, the engine's
// connection to the IM access point. The engine (its socket, framing and packet queue) is not
// here: a connect attempt reports CONNECTING, then CONNECTFAILED and DISCONNECTED; a packet sent
// while not connected is answered with an error through its callback. Registered receivers and
// listeners are kept as the engine would keep them.
public final class IMClientCross {
    public static final int ERR_NOT_CONNECTED = -1;
    private static final IMClientCross INSTANCE = new IMClientCross();

    private final Map<Integer, PacketReceiverCross> receivers = new HashMap<>();
    private ConnectStateListenerCross connectStateListener;
    private ReceivePongListenerCross pongListener;
    private SyncEventListenerCross syncEventListener;
    private volatile ConnectStateCross state = ConnectStateCross.DISCONNECTED;
    private String currentUserId;
    private DBModeCross dbMode = DBModeCross.NODB;
    private boolean autoConsume = true;
    private boolean insertWithDrawMsg;
    private boolean console;

    public static IMClientCross GetInstance() {
        return INSTANCE;
    }

    public void SetConnectStateChangeListener(ConnectStateListenerCross listener) {
        connectStateListener = listener;
    }

    public void SetReceivePongListener(ReceivePongListenerCross listener) {
        pongListener = listener;
    }

    public void SetSyncEventListener(SyncEventListenerCross listener) {
        syncEventListener = listener;
    }

    public synchronized void RegisterPacketReceiver(int type, PacketReceiverCross receiver) {
        receivers.put(type, receiver);
    }

    public synchronized void RemoveAllPacketReceiver() {
        receivers.clear();
    }

    public void SetCurrentUserId(String userId) {
        currentUserId = userId;
    }

    public void SetDBMode(DBModeCross mode) {
        dbMode = mode;
    }

    public void SetAutoConsumePacker(boolean auto) {
        autoConsume = auto;
    }

    public void SetInsertWithDrawMsg(boolean insert) {
        insertWithDrawMsg = insert;
    }

    public void EnableConsole(boolean enable) {
        console = enable;
    }

    public void Connect(final String host, final int port, int timeoutSeconds) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                report(ConnectStateCross.CONNECTING, 0, "");
                report(ConnectStateCross.CONNECTFAILED, 1, "no native IM engine for " + host + ":" + port);
                report(ConnectStateCross.DISCONNECTED, 1, "connect failed");
            }
        }, "pim_cross_connect").start();
    }

    public void Disconnect() {
        if (state != ConnectStateCross.DISCONNECTED) {
            report(ConnectStateCross.DISCONNECTED, 0, "disconnect");
        }
    }

    public void Auth(byte[] data, int size, SendPacketCallbackCross callback) {
        answerNotConnected(callback);
    }

    public void SendPacketCallBack(byte[] data, int size, String id, SendPacketCallbackCross callback) {
        answerNotConnected(callback);
    }

    public void SendPacket(byte[] data, int size) {
    }

    public void SendPingPacket() {
    }

    /** Acknowledges the packets of one sequence up to luv; with no engine queue there is none pending. */
    public void ConsumePacketLV(String sequenceId, long luv) {
    }

    public void ConsumePacket(HashMap<String, Long> data) {
    }

    private void answerNotConnected(SendPacketCallbackCross callback) {
        if (callback != null) {
            callback.method(ERR_NOT_CONNECTED, "not connected", System.currentTimeMillis(), 0);
        }
    }

    private void report(ConnectStateCross newState, long duration, String reason) {
        state = newState;
        ConnectStateListenerCross listener = connectStateListener;
        if (listener != null) {
            listener.method(newState, duration, reason);
        }
    }
}
