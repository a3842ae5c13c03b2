package config.schema;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Part of the stand-in for the Justice SDK's generated FlatBuffers config reader (see
 * {@link RootTableReader}): one FlatBuffers table, a position in the buffer and its vtable of field
 * offsets.
 */
abstract class Table {
    final ByteBuffer bb;
    final int position;

    Table(ByteBuffer bb, int position) {
        this.bb = bb;
        this.position = position;
    }

    /** The absolute position of field {@code id}, or 0 when the table does not hold it. */
    int field(int id) {
        int vtable = position - bb.getInt(position);
        int slot = 4 + 2 * id;
        if (slot >= (bb.getShort(vtable) & 0xFFFF)) {
            return 0;
        }
        int offset = bb.getShort(vtable + slot) & 0xFFFF;
        return offset != 0 ? position + offset : 0;
    }

    int indirect(int at) {
        return at + bb.getInt(at);
    }

    int intField(int id) {
        int o = field(id);
        return o != 0 ? bb.getInt(o) : 0;
    }

    String stringAt(int at) {
        int length = bb.getInt(at);
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = bb.get(at + 4 + i);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    String stringField(int id) {
        int o = field(id);
        return o != 0 ? stringAt(indirect(o)) : null;
    }

    int vectorLength(int id) {
        int o = field(id);
        return o != 0 ? bb.getInt(indirect(o)) : 0;
    }

    /** The target of the j-th offset element of the vector in field {@code id}. */
    int vectorElement(int id, int j) {
        // Unchecked for a missing field; FlatBuffers-generated accessors give null then.
        int element = indirect(field(id)) + 4 + 4 * j;
        return indirect(element);
    }
}
