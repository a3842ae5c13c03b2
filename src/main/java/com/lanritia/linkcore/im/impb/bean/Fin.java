package com.lanritia.linkcore.im.impb.bean;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;
import java.util.List;

import okio.ByteString;

/**
 * Fin packet (packet type 5): tells the server how many messages of each type were received, as
 * msgid, msg_time and the per-type counts (MsgLvs), laid out like Fin.
 */
public final class Fin extends Message<Fin, Fin.FinBuilder> {
    /**
     * Shared stateless adapter used for encode, decode and redact of every Fin.
     */
    public static final ProtoAdapter<Fin> ADAPTER = new FinAdapter();
    /**
     * Defaults are for readers only; a null field is left out of the encoding, not written as
     * these values.
     */
    public static final String DEFAULT_MSGID = "";
    public static final Long DEFAULT_MSG_TIME = 0L;
    private static final long serialVersionUID = 0L;
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String msgid;
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long msg_time;
    @WireField(
            tag = 3,
            adapter = "com.lanritia.linkcore.im.impb.bean.MsgLvs#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<MsgLvs> lvs;

    /**
     * Same as the full constructor with no unknown fields.
     */
    public Fin(String msgid, Long msg_time, List<MsgLvs> lvs) {
        this(msgid, msg_time, lvs, okio.ByteString.EMPTY);
    }

    /**
     * A null lvs list or a null element in it throws here.
     */
    public Fin(String msgid, Long msg_time, List<MsgLvs> lvs, okio.ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.msgid = msgid;
        this.msg_time = msg_time;
        // List is held as an immutable copy so later builder edits cannot change this message.
        this.lvs = com.squareup.wire.internal.Internal.immutableCopyOf("lvs", lvs);
    }

    /**
     * The builder's field is named msgTime, not msg_time.
     */
    public FinBuilder newBuilder() {
        FinBuilder builder = new FinBuilder();
        builder.msgid = msgid;
        builder.msgTime = msg_time;
        // Builder gets a mutable copy so adding to it does not touch the immutable field.
        builder.lvs = com.squareup.wire.internal.Internal.copyOf("lvs", lvs);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Fin)) return false;
        Fin o = (Fin) other;
        // Unknown fields take part in equality, so two Fins with the same known fields can differ.
        return unknownFields().equals(o.unknownFields())
                && com.squareup.wire.internal.Internal.equals(msgid, o.msgid)
                && com.squareup.wire.internal.Internal.equals(msg_time, o.msg_time)
                && lvs.equals(o.lvs);
    }

    @Override
    public int hashCode() {
        // Hash is cached in the inherited field; 0 means not yet computed, so a real hash of 0 is
        // recomputed each call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (msgid != null ? msgid.hashCode() : 0);
            result = result * 37 + (msg_time != null ? msg_time.hashCode() : 0);
            result = result * 37 + lvs.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (msgid != null) builder.append(", msgid=").append(msgid);
        if (msg_time != null) builder.append(", msg_time=").append(msg_time);
        // Each part starts with ", "; the replace below swaps the first two characters for the
        // class prefix.
        if (!lvs.isEmpty()) builder.append(", lvs=").append(lvs);
        // Example: msgid "a", msg_time 5 gives "Fin{msgid=a, msg_time=5}"; with nothing set the
        // result is "Fin{}".
        return builder.replace(0, 2, "Fin{").append('}').toString();
    }

    public static final class FinAdapter extends ProtoAdapter<Fin> {
        public FinAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, Fin.class);
        }

        @Override
        public int encodedSize(Fin value) {
            // Must stay in step with encode: same tags and adapters, or the written length will
            // not match the bytes.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.msgid)
                    + ProtoAdapter.INT64.encodedSizeWithTag(2, value.msg_time)
                    + MsgLvs.ADAPTER.asRepeated().encodedSizeWithTag(3, value.lvs)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, Fin value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.msgid);
            ProtoAdapter.INT64.encodeWithTag(writer, 2, value.msg_time);
            // Repeated field is written element by element under tag 3; an empty list writes
            // nothing.
            MsgLvs.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.lvs);
            // Unknown fields are written last so fields from newer senders survive a decode-encode
            // round trip.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public Fin decode(ProtoReader reader) throws IOException {
            FinBuilder builder = new FinBuilder();
            long token = reader.beginMessage();
            // nextTag returns -1 at the end of this message's bytes.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        // A repeated tag 1 or 2 overwrites, so the last value read wins.
                        builder.setMsgid(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 2:
                        builder.setMsgTime(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 3:
                        // Each tag 3 occurrence appends one element, keeping wire order.
                        builder.lvs.add(MsgLvs.ADAPTER.decode(reader));
                        break;
                    default:
                        // Unrecognized tags are kept as unknown fields instead of being dropped.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            // Ends the nested message scope opened by beginMessage; the token must match.
            reader.endMessage(token);
            // Fields absent on the wire stay null in the result.
            return builder.buildFin();
        }

        @Override
        public Fin redact(Fin value) {
            // Redaction works on a copy; value itself is unchanged.
            FinBuilder builder = value.newBuilder();
            // Redaction recurses into list elements and drops unknown fields; scalar fields are
            // kept.
            com.squareup.wire.internal.Internal.redactElements(builder.lvs, MsgLvs.ADAPTER);
            builder.clearUnknownFields();
            return builder.buildFin();
        }
    }

    public static final class FinBuilder extends Message.Builder<Fin, FinBuilder> {
        public String msgid;
        public Long msgTime;
        public List<MsgLvs> lvs;

        public FinBuilder() {
            // Starts with an empty list so decode can add to it without a null check.
            lvs = Internal.newMutableList();
        }

        public FinBuilder setMsgid(String msgid) {
            this.msgid = msgid;
            return this;
        }

        public FinBuilder setMsgTime(Long msgTime) {
            this.msgTime = msgTime;
            return this;
        }

        /**
         * Keeps the given list itself, not a copy; it is copied when the Fin is built. A null list
         * or element throws here rather than at build.
         */
        public FinBuilder setMsgLvs(List<MsgLvs> lvs) {
            Internal.checkElementsNotNull(lvs);
            this.lvs = lvs;
            return this;
        }

        @Override
        public Fin build() {
            return buildFin();
        }

        public Fin buildFin() {
            // Unset msgid and msgTime pass through as null; no field is required.
            return new Fin(msgid, msgTime, lvs, super.buildUnknownFields());
        }
    }
}
