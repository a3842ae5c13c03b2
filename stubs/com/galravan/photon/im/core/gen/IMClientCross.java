package com.galravan.photon.im.core.gen;

import com.galravan.photon.im.message.ChatMessage2;
import com.galravan.photon.im.message.ChunkData;
import com.galravan.photon.im.message.ImPacket2;
import com.galravan.photon.im.message.Message2;
import com.galravan.photon.im.message.RoomMessage2;
import com.galravan.photon.im.message.TextMessage;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

// Stand-in for the Photon IM native engine binding (JNI, not served): IMClientCross, the engine's
// connection to the IM access point, here a plain reachable IM server in the same process. A connect
// reports CONNECTING then CONNECTED; an auth packet on that connection is accepted; after auth a ping
// is answered with a pong and each packet sent is acknowledged (code 0) and its message, kept by the client in IMDatabaseCross, is
// marked SENT. Messages for the user come from the run's data: the system property photon.im.inbox
// names a JSON file, an array of {"id", "from", "to", "text", "time"} ("to" defaults to the current
// user), or with "raw" (the custom payload a sender's client puts in its message, an object or a string)
// in place of "text"; after each auth, and with each pong on the live connection (so messages the run
// hands in later come in too), the ones not yet delivered arrive as received single-chat packets, text or custom.
// An entry with "room" is a message of that voice room: it arrives as a room packet once the user joins the
// room's channel (a join-room packet).
public final class IMClientCross {
    public static final int ERR_NOT_CONNECTED = -1;
    private static final IMClientCross INSTANCE = new IMClientCross();

    private final Map<Integer, PacketReceiverCross> receivers = new HashMap<>();
    private ConnectStateListenerCross connectStateListener;
    private ReceivePongListenerCross pongListener;
    private SyncEventListenerCross syncEventListener;
    private volatile ConnectStateCross state = ConnectStateCross.DISCONNECTED;
    private volatile boolean authed;
    private final Set<String> delivered = new HashSet<>();
    /** The packets the server received and acknowledged, as the client sent them (the server's log). */
    private final java.util.List<byte[]> received = new java.util.ArrayList<>();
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
                report(ConnectStateCross.CONNECTED, 1, host + ":" + port);
            }
        }, "pim_cross_connect").start();
    }

    public void Disconnect() {
        authed = false;
        if (state != ConnectStateCross.DISCONNECTED) {
            report(ConnectStateCross.DISCONNECTED, 0, "disconnect");
        }
    }

    public void Auth(byte[] data, int size, SendPacketCallbackCross callback) {
        if (state != ConnectStateCross.CONNECTED || size <= 0) {
            answerNotConnected(callback);
            return;
        }
        authed = true;
        if (callback != null) {
            callback.method(0, "", System.currentTimeMillis(), 0);
        }
        deliver("");
    }

    public void SendPacketCallBack(byte[] data, int size, String id, SendPacketCallbackCross callback) {
        if (!authed) {
            answerNotConnected(callback);
            return;
        }
        IMDatabaseCross.GetInstance().MarkSent(id);
        synchronized (received) {
            received.add(java.util.Arrays.copyOf(data, size));
        }
        if (callback != null) {
            callback.method(0, "", System.currentTimeMillis(), 0);
        }
        String room = joinedRoom(data, size);
        if (room != null && !room.isEmpty()) {
            deliver(room);
        }
    }

    /** The packets received and acknowledged so far, oldest first. */
    public java.util.List<byte[]> ReceivedPackets() {
        synchronized (received) {
            return new java.util.ArrayList<>(received);
        }
    }

    /** The room id of a join-room packet (ImPacket2 field joinRoom, its field roomId), or null for another packet. */
    private static String joinedRoom(byte[] data, int size) {
        try {
            CodedInputStream in = CodedInputStream.newInstance(data, 0, size);
            for (int tag; (tag = in.readTag()) != 0; ) {
                if (tag != (ImPacket2.JOINROOM_FIELD_NUMBER << 3 | 2)) {
                    in.skipField(tag);
                    continue;
                }
                CodedInputStream join = in.readBytes().newCodedInput();
                for (int t; (t = join.readTag()) != 0; ) {
                    if (t == (RoomMessage2.ROOMID_FIELD_NUMBER << 3 | 2)) {
                        return join.readString();
                    }
                    join.skipField(t);
                }
            }
        } catch (java.io.IOException e) {
            System.err.println("photon im stand-in: packet not read: " + e);
        }
        return null;
    }

    public void SendPacket(byte[] data, int size) {
    }

    /** The server answers a ping after auth with a pong, as a reply off the caller's thread. */
    public void SendPingPacket() {
        final ReceivePongListenerCross listener = pongListener;
        if (!authed || listener == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
                listener.method();
                deliver("");
            }
        }, "pim_cross_pong").start();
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

    /**
     * Hands the inbox file's messages of the room ("": the single-chat ones) not yet delivered to the receiver of
     * single-chat or room packets.
     */
    private synchronized void deliver(String room) {
        String path = System.getProperty("photon.im.inbox");
        PacketReceiverCross receiver;
        synchronized (this) {
            receiver = receivers.get(room.isEmpty() ? ImPacket2.MSG_FIELD_NUMBER : ImPacket2.ROOMMSG_FIELD_NUMBER);
        }
        if (path == null || path.isEmpty() || receiver == null) {
            return;
        }
        try {
            JSONArray inbox = new JSONArray(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < inbox.length(); i++) {
                JSONObject m = inbox.getJSONObject(i);
                String id = m.optString("id", path + "#" + i);
                if (!room.equals(m.optString("room")) || !delivered.add(id)) {
                    continue;
                }
                if (!room.isEmpty()) {
                    Message2.Builder msg = Message2.newBuilder().setId(id).setTime(m.optLong("time", System.currentTimeMillis()))
                            .setFr(m.getString("from")).setTo(room);
                    if (m.has("raw")) {
                        byte[] raw = m.get("raw").toString().getBytes(StandardCharsets.UTF_8);
                        msg.setRaw(ChunkData.newBuilder().setData(ByteString.copyFrom(raw)).setSize(raw.length).build());
                    } else {
                        msg.setText(TextMessage.newBuilder().setText(m.optString("text")).build());
                    }
                    receiver.method(ImPacket2.newBuilder().setRoomMsg(msg.build()).build().toByteArray());
                    continue;
                }
                ChatMessage2.Builder msg = ChatMessage2.newBuilder().setId(id).setTime(m.optLong("time", System.currentTimeMillis()))
                        .setFr(m.getString("from")).setTo(m.optString("to", currentUserId));
                if (m.has("raw")) {
                    byte[] raw = m.get("raw").toString().getBytes(StandardCharsets.UTF_8);
                    msg.setRaw(ChunkData.newBuilder().setData(ByteString.copyFrom(raw)).setSize(raw.length).build());
                } else {
                    msg.setText(TextMessage.newBuilder().setText(m.optString("text")).build());
                }
                receiver.method(ImPacket2.newBuilder().setMsg(msg.build()).build().toByteArray());
            }
        } catch (Exception e) {
            System.err.println("photon im stand-in: inbox " + path + " not read: " + e);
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
