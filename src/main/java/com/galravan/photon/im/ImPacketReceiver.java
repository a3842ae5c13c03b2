/*
 * Parses raw packet bytes from the generated callback base class and hands chat messages to the
 * client's message receiver. Only GMSG, MSG and CUSTOMMSG payloads are delivered, each message id
 * once within the recent-id window kept by PhotonIMHelper. Delivery is posted to the receive
 * handler so the listener runs there. Unexpected exceptions are passed to the debug listener and
 * then rethrown.
 */
package com.galravan.photon.im;

import com.galravan.photon.im.core.gen.PacketReceiverCross;
import com.galravan.photon.im.message.ImPacket2;
import com.galravan.photon.im.statistic.IMTraceSpan;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Map;

/**
 * PacketReceiverCross.
 */
public final class ImPacketReceiver extends PacketReceiverCross {

    final PhotonIMClient client;

    ImPacketReceiver(PhotonIMClient client) {
        this.client = client;
    }

    @Override
    public final void method(final byte[] buf, long createTime) {
        try {
            final ImPacket2 packet = ImPacket2.parseFromBytes(buf);
            if (packet == null) {
                return;
            }
            // Conversion runs before the payload check, so it happens for every parsed packet,
            // including the ones dropped on the next lines.
            final PhotonIMMessage message = client.convertReceivedPacket(packet);
            ImPacket2.DataCase dataCase = ImPacket2.DataCase.forNumber(packet.dataCase_);
            if (dataCase != ImPacket2.DataCase.GMSG && dataCase != ImPacket2.DataCase.MSG && dataCase != ImPacket2.DataCase.CUSTOMMSG) {
                return;
            } else if (message != null) {
                // isRepeat also records the id, so a second packet carrying the same id is dropped
                // with no trace span.
                if (!PhotonIMHelper.isRepeat(message.id)) {
                    ConfigEndpointBase configEndpoint = ConfigEndpointBase.getInstance();
                    String host = client.currentServerAddress.host;
                    int port = client.currentServerAddress.port;
                    IMTraceSpan span = configEndpoint.createMessageSpan(message.id, "callback_biz");
                    Map<String, Object> annotations = span.getAnnotations();
                    annotations.put("ap", host + ":" + port);
                    span.setAnnotations(annotations);
                    ConfigEndpointBase.report(span);
                    if (client.messageReceiver != null) {
                        client.postDelayed(client.receiveHandler, new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The receiver is checked again inside the runnable because it
                                    // can be cleared between posting and running; listener
                                    // exceptions are printed, not propagated.
                                    if (client.messageReceiver != null) {
                                        client.messageReceiver.onReceiveMessage(message, packet.lt_, packet.lv_);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 0L);
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // A malformed protobuf is only printed and ignored, while any other exception is
            // rethrown after the debug listener has seen it.
            e.printStackTrace();
        } catch (Exception e) {
            final String info = "PacketReceiverCross";
            if (PhotonIMClient.photonIMDebugFailedListener != null) {
                PhotonIMClient.photonIMDebugFailedListener.onException(info, e);
            }
            throw e;
        }
    }

}
