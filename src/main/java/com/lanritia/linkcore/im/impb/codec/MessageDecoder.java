/*
 * Turns an incoming PbPacket into a typed Wire message by picking the adapter from the packet's
 * type byte and decoding the packet's data with it. Callers dispatch on the class of the result,
 * and a null result falls into their error handling, as in LinkPbAuthAction.
 */
package com.lanritia.linkcore.im.impb.codec;

import com.talvetra.molive.impb.packet.PbPacket;
import com.lanritia.linkcore.im.impb.bean.Ack;
import com.lanritia.linkcore.im.impb.bean.Group;
import com.lanritia.linkcore.im.impb.bean.Psh;
import com.lanritia.linkcore.im.impb.bean.Ret;
import com.lanritia.linkcore.im.impb.bean.SauthReturn;
import com.squareup.wire.Message;

import java.io.IOException;

public class MessageDecoder {

    /**
     * The type and data are passed on as the packet holds them; no header or length handling
     * happens here.
     */
    public static Message decode(PbPacket packet) {
        return decodeByType(packet.getType(), packet.getData());
    }

    // Decodes the payload by packet type; unknown types and decode failures give null
    private static Message decodeByType(byte msgType, byte data[]) {
        Message msg = null;
        try {
            switch (msgType) {
                case 3:
                    msg = Group.ADAPTER.decode(data);
                    break;
                case 7:
                    msg = Ack.ADAPTER.decode(data);
                    break;
                case 6:
                    msg = Psh.ADAPTER.decode(data);
                    break;
                // Type 2 is also the type LinkAuthorPacket sets on its outgoing auth request;
                // incoming packets of this type are read as SauthReturn.
                case 2:
                    msg = SauthReturn.ADAPTER.decode(data);
                    break;
                case 5:
                    msg = Ret.ADAPTER.decode(data);
                    break;
            }
        } catch (IOException e) {
            // Only IOException is caught and printed; any other exception from an adapter reaches
            // the caller.
            e.printStackTrace();
        }
        return msg;
    }
}
