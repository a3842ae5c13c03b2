package com.galravan.photon.im.message;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The IM packet's wire form: a single chat message survives encoding and parsing in its oneof case. */
public class ImPacket2Test {

    @Test
    public void singleChatMessageRoundTripsThroughTheWire() throws Exception {
        ChatMessage2 msg = ChatMessage2.newBuilder().setId("m1").setFr("u1").setTo("u2").setTime(1700000000000L)
                .setText(TextMessage.newBuilder().setText("hello").build()).build();
        byte[] bytes = ImPacket2.newBuilder().setMsg(msg).build().toByteArray();

        ImPacket2 parsed = ImPacket2.parseFrom(bytes);

        // dataCase_ is read raw and mapped with forNumber, so this checks the oneof number parsed
        // off the wire.
        assertEquals(ImPacket2.DataCase.MSG, ImPacket2.DataCase.forNumber(parsed.dataCase_));
        ChatMessage2 back = parsed.getMsg();
        assertEquals("m1", back.id_);
        assertEquals("u1", back.fr_);
        assertEquals("u2", back.to_);
        assertEquals(1700000000000L, back.time_);
        assertEquals(ChatMessage2.DataCase.TEXT, ChatMessage2.DataCase.forNumber(back.dataCase_));
        // data_ holds whichever message the oneof carries; the cast is sound only because the case
        // is TEXT.
        assertEquals("hello", ((TextMessage) back.data_).text_);
    }
}
