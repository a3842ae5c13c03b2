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

/** A batch of down units (packet type 3) that the server pushes in one packet. */
public final class Group extends Message<Group, Group.GroupBuilder> {
    /**
     * Stateless adapter shared by every Group for encode, decode and redact.
     */
    public static final ProtoAdapter<Group> ADAPTER = new GroupAdapter();
    private static final long serialVersionUID = 0L;
    @WireField(
            tag = 1,
            adapter = "com.lanritia.linkcore.im.impb.bean.DownUnit#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<DownUnit> units;

    /**
     * Units are held as an immutable copy; a null list or null element throws.
     */
    public Group(List<DownUnit> units, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.units = Internal.immutableCopyOf("units", units);
    }

    @Override
    public GroupBuilder newBuilder() {
        GroupBuilder builder = new GroupBuilder();
        // Mutable copy, so edits to the builder leave this message unchanged.
        builder.units = Internal.copyOf("units", units);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Group)) return false;
        Group o = (Group) other;
        // Unknown fields count in equality, so equal units alone are not enough.
        return unknownFields().equals(o.unknownFields()) && units.equals(o.units);
    }

    @Override
    public int hashCode() {
        // Cached in the inherited field; 0 means not yet computed, so a true hash of 0 is
        // recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode() * 37 + units.hashCode();
            hashCode = result;
        }
        return result;
    }

    public static final class GroupAdapter extends ProtoAdapter<Group> {
        public GroupAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, Group.class);
        }

        @Override
        public int encodedSize(Group value) {
            return DownUnit.ADAPTER.asRepeated().encodedSizeWithTag(1, value.units) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, Group value) throws IOException {
            DownUnit.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.units);
            // Unknown fields go last so they survive a decode-encode round trip.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public Group decode(ProtoReader reader) throws IOException {
            GroupBuilder builder = new GroupBuilder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                if (tag == 1) {
                    // Each tag 1 occurrence appends one unit, keeping wire order.
                    builder.units.add(DownUnit.ADAPTER.decode(reader));
                } else {
                    // Other tags are kept as unknown fields instead of being dropped.
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public Group redact(Group value) {
            GroupBuilder builder = value.newBuilder();
            // Each unit is redacted in turn, and unknown fields are dropped.
            Internal.redactElements(builder.units, DownUnit.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class GroupBuilder extends Message.Builder<Group, GroupBuilder> {
        /**
         * Starts empty so decode can append without a null check; build copies it.
         */
        public List<DownUnit> units = Internal.newMutableList();

        @Override
        public Group build() {
            return new Group(units, super.buildUnknownFields());
        }
    }
}
